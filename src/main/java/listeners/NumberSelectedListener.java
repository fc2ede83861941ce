/*
 * Hides the receiver-number error once the spinner settles on an actual number.
 */
package listeners;

import android.view.View;
import android.widget.AdapterView;

import com.branovo.mybsnl.modules.balancetransfer.BalanceTransferFragment;

/** Balance transfer: picking a receiver clears the "select a number" error. */
public final class NumberSelectedListener implements AdapterView.OnItemSelectedListener {

    public final BalanceTransferFragment fragment;

    public NumberSelectedListener(BalanceTransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the "select" placeholder row, so choosing it leaves the error showing. A
        // null layout is skipped.
        if (position > 0 && fragment.msisdnErrorLayout != null) {
            fragment.msisdnErrorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
