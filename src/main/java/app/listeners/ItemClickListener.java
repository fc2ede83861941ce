/*
 * Fills the recharge number field from a picked suggestion. The item at the tapped position must
 * be a ContactItem, or the tap is ignored; its phoneNo goes through AppUtils.stripCountryCode into
 * the field.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.branovo.mybsnl.modules.recharge.RechargeFragment;

import app.contacts.ContactItem;
import app.util.AppUtils;

/** Recharge's number suggestions (kind 1): a picked line's number goes into the number field. */
public final class ItemClickListener implements AdapterView.OnItemClickListener {

    public final RechargeFragment fragment;
    public final int kind;

    public ItemClickListener(RechargeFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof ContactItem)) return;
        fragment.mobileNumberInput.setText(AppUtils.stripCountryCode(((ContactItem) item).phoneNo));
        // Moves the cursor to the end of the inserted number so that typing continues after it.
        fragment.mobileNumberInput.setSelection(fragment.mobileNumberInput.getText().length());
    }
}
