/*
 * Only afterTextChanged acts, so each edit is handled once, with the field's final text. The other
 * two TextWatcher callbacks are empty.
 */
package fe;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.branovo.mybsnl.modules.billpay.BillPayFragment;

/**
 * Bill pay's number field: shows the clear icon while there is text and checks the number, which
 * ends in BillPayFragment.onNumberValid or showError.
 */
public final class MobileNumberWatcher implements TextWatcher {

    public final BillPayFragment fragment;

    public MobileNumberWatcher(BillPayFragment fragment) {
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
        // Either view may be missing, and that step is then skipped. GONE also frees the space the
        // clear icon takes.
        if (fragment.closeButton != null) {
            fragment.closeButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }
        if (fragment.customToast != null) {
            fragment.customToast.validate(fragment.activity, s.toString(), true);
        }
    }
}
