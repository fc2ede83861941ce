/*
 * Fills rows from a list of strings using the ArrayAdapter base class, then restyles every row
 * with the card view's shared text styling and a font size read from a dimension resource. The
 * closed view and each dropdown row go through the same two steps, so both show the same look.
 */
package app.emi.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.payment.ui.CardTextStyler;
import com.sydavik.sdk.CreditCardView;
import com.solletor.bsnl.selfcare.R;

import java.util.List;

public final class CardDropdownAdapter extends ArrayAdapter<String> {
    public final CreditCardView creditCardView;

    public CardDropdownAdapter(CreditCardView creditCardView, Context context, List<String> list) {
        super(context, 17367048, list);
        this.creditCardView = creditCardView;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        // The inflated row is cast straight to a TextView, which holds only while the row layout
        // given to the constructor is a single text view.
        TextView textView = (TextView) super.getView(i, view, viewGroup);
        CardTextStyler.styleText(textView, false, this.creditCardView);
        // getDimension returns pixels, so dividing by the display density undoes the scaling: 24
        // px at density 1.5 gives 16.
        textView.setTextSize(2, this.creditCardView.getResources().getDimension(R.dimen.list_font_size) / this.creditCardView.getResources().getDisplayMetrics().density);
        return textView;
    }

    @Override
    public final View getDropDownView(int i, View view, ViewGroup viewGroup) {
        // Here the text is found inside the row by id, and the row itself is returned so any other
        // children of it stay in place.
        View dropDownView = super.getDropDownView(i, view, viewGroup);
        TextView textView = (TextView) dropDownView.findViewById(16908308);
        CardTextStyler.styleText(textView, false, this.creditCardView);
        textView.setTextSize(2, this.creditCardView.getResources().getDimension(R.dimen.list_font_size) / this.creditCardView.getResources().getDisplayMetrics().density);
        return dropDownView;
    }
}
