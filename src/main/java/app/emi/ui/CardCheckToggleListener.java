/*
 * Flips the card view's terms checkbox on each click of whatever view this listener is set on, so
 * that view acts as a second tap target for the checkbox.
 */
package app.emi.ui;

import android.view.View;

import com.sydavik.sdk.CreditCardView;

public final class CardCheckToggleListener implements View.OnClickListener {
    public final CreditCardView creditCardView;

    public CardCheckToggleListener(CreditCardView creditCardView) {
        this.creditCardView = creditCardView;
    }

    @Override
    public final void onClick(View view) {
        this.creditCardView.termsCheckBox.setChecked(!this.creditCardView.termsCheckBox.isChecked());
    }
}
