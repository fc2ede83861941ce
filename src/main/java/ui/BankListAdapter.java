/*
 * Adapts a list of bank-name strings into simple one-line list rows. Each row's text view is
 * restyled through CardTextStyler every time it is drawn, then sized to the parent's width.
 */
package ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.payment.ui.CardTextStyler;
import com.sydavik.sdk.BankList;
import com.solletor.bsnl.selfcare.R;

import java.util.List;

public final class BankListAdapter extends ArrayAdapter<String> {

    public final BankList bankList;

    public BankListAdapter(BankList bankList, Context context, List<String> allBanks) {
        super(context, android.R.layout.simple_list_item_1, allBanks);
        this.bankList = bankList;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView textView = (TextView) super.getView(i,view,viewGroup);

        CardTextStyler.styleText(textView,false,this.bankList);
        // getDimension returns pixels, and dividing by display density turns that into a
        // density-independent number, which is applied as sp; for example, 32px at density 2.0
        // becomes 16sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.bankList.getResources().getDimension(R.dimen.list_font_size) / this.bankList.getResources().getDisplayMetrics().density);
        // Setting the width to the parent's current width makes each row span the whole list.
        textView.setWidth(viewGroup.getWidth());

        return textView;

    }

}
