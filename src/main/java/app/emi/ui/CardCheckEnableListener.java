/*
 * Keeps the card view's pay button enabled exactly while the watched compound button is checked,
 * passing each new checked state straight to setEnabled.
 */
package app.emi.ui;

import android.widget.CompoundButton;

import com.sydavik.sdk.CreditCardView;

public final class CardCheckEnableListener implements CompoundButton.OnCheckedChangeListener {
    public final CreditCardView creditCardView;

    public CardCheckEnableListener(CreditCardView creditCardView) {
        this.creditCardView = creditCardView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.creditCardView.payButton.setEnabled(isChecked);
    }
}
