package app.emi.ui;

import android.view.View;
import android.widget.AdapterView;

import com.sydavik.sdk.CreditCardView;

/**
 * Stores the value at the selected position in the card view.
 */
public final class ValueSelectedListener implements AdapterView.OnItemSelectedListener {
    public final CreditCardView cardView;

    /**
     * Instantiates a new value selected listener.
     * 
     * @param cardView
     *            the cardView
     */
    public ValueSelectedListener(final CreditCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public final void onItemSelected(final AdapterView<?> parent, final View view,
        final int position, final long id) {
        // l0 must have an entry for every spinner position, or selecting a later item throws
        // ArrayIndexOutOfBoundsException.
        cardView.stateCode = cardView.optionLabels[position];
    }

    /**
     * Keeps the last stored value.
     */
    @Override
    public final void onNothingSelected(final AdapterView<?> parent) {
    }
}
