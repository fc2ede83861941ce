/*
 * Reruns the fragment's amount validation after each edit of the watched field. The before-change
 * and on-change callbacks do nothing, so validation only ever sees the text once the edit is
 * complete.
 */
package app.recharge;

import android.text.Editable;
import android.text.TextWatcher;

import com.branovo.mybsnl.modules.recharge.RechargeFragment;

public final class RechargeTextWatcher implements TextWatcher {
    public final RechargeFragment fragment;

    public RechargeTextWatcher(RechargeFragment fragment) {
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
        RechargeFragment obj = fragment;
        obj.validateAmount();
    }
}
