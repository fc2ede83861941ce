/*
 * Spinner adapter of strings that styles both the selected view and drop-down rows with
 * CardTextStyler against the card view and applies one font size from the list_font_size
 * dimension. getDimension returns pixels and dividing by density turns that back into a
 * density-independent number, which is then applied as sp. For example, 28 px on a density-2
 * screen gives 14, used as 14 sp.
 */
package app.emi.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sydavik.sdk.CreditCardView;
import com.solletor.bsnl.selfcare.R;

import app.payment.ui.CardTextStyler;

import java.util.List;

/**
 * Spinner adapter that styles its items for the card view
 */
public final class EmiSpinnerAdapter extends ArrayAdapter<String> {
    /** The cardView. */
    public final CreditCardView cardView;

    /**
     * Instantiates a new spinner adapter.
     *
     * @param cardView  the cardView
     * @param context       the context
     * @param objects       the objects
     */
    public EmiSpinnerAdapter(final CreditCardView cardView, final Context context, final List objects) {
        super(context, android.R.layout.simple_spinner_item, objects);
        this.cardView = cardView;
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getDropDownView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public final View getDropDownView(final int position, final View convertView,
        final ViewGroup parent) {
        final View v = super.getDropDownView(position, convertView, parent);
        final TextView title = v.findViewById(android.R.id.text1);
        CardTextStyler.styleText(title, false, cardView);
        final DisplayMetrics displayMetrics = cardView.getResources().getDisplayMetrics();
        final float fontSize = cardView.getResources().getDimension(R.dimen.list_font_size)
                / displayMetrics.density;
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        return v;
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        // The cast assumes simple_spinner_item, passed in the constructor, has a TextView as its
        // root.
        final TextView v = (TextView) super.getView(position, convertView, parent);
        CardTextStyler.styleText(v, false, cardView);
        final DisplayMetrics displayMetrics = cardView.getResources().getDisplayMetrics();
        final float fontSize = cardView.getResources().getDimension(R.dimen.list_font_size)
                / displayMetrics.density;
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        return v;
    }
}
