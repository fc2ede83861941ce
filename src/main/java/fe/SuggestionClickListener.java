/*
 * Handles a tap on a suggestion row by writing that contact's number, minus its country code, into
 * the fragment's account field and moving the cursor to its end.
 */
package fe;

import android.view.View;
import android.widget.AdapterView;

import com.branovo.mybsnl.modules.billpay.BillPayFragment;

import app.contacts.ContactItem;
import app.util.AppUtils;

/** Bill pay's number suggestions (kind 0): a picked line's number goes into the field. */
public final class SuggestionClickListener implements AdapterView.OnItemClickListener {

    public final BillPayFragment fragment;
    public final int kind;

    public SuggestionClickListener(BillPayFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Any item that is not a ContactItem, null included, leaves the field unchanged.
        if (!(item instanceof ContactItem)) return;
        fragment.accountSuggestionField.setText(AppUtils.stripCountryCode(((ContactItem) item).phoneNo));
        // Setting the selection at the text length puts the cursor after the last digit.
        fragment.accountSuggestionField.setSelection(fragment.accountSuggestionField.getText().length());
    }
}
