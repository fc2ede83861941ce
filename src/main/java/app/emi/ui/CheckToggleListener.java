package app.emi.ui;

import android.view.View;

import com.sydavik.sdk.CreditCardView;

/**
 * Toggles the check box of the card view on click.
 */
public final class CheckToggleListener implements View.OnClickListener {
    public final CreditCardView cardView;

    /**
     * Instantiates a new check toggle listener.
     * 
     * @param cardView
     *            the cardView
     */
    public CheckToggleListener(final CreditCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public final void onClick(final View v) {
        // Flips the box on every click, so the clicked view acts as the check box. m0 must be set
        // before the first click.
        if (cardView.saveCardCheckBox.isChecked()) {
            cardView.saveCardCheckBox.setChecked(false);
        } else {
            cardView.saveCardCheckBox.setChecked(true);
        }
    }
}
