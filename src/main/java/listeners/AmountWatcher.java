/*
 * A TextWatcher that acts only after an edit: any change, including clearing the field, hides the
 * fragment's amount error layout.
 */
package listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.branovo.mybsnl.modules.balancetransfer.BalanceTransferFragment;

/** Balance transfer: editing the amount clears the amount error shown by the last Proceed. */
public final class AmountWatcher implements TextWatcher {

    public final BalanceTransferFragment fragment;

    public AmountWatcher(BalanceTransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null errorLayout is skipped, so the watcher does nothing until the fragment has set
        // that field.
        if (fragment.errorLayout != null) {
            fragment.errorLayout.setVisibility(View.GONE);
        }
    }
}
