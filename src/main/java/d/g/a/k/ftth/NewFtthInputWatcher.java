/*
 * Enables the form's Continue button only while the mobile number, name and email inputs are all
 * non-empty. All three are checked again on every change to any of them.
 */
package d.g.a.k.ftth;

import android.text.TextUtils;

import com.branovo.mybsnl.controls.CustomInput;
import com.branovo.mybsnl.modules.newftth.NewFtthFragment;

/**
 * The one text-change listener of the new-fibre form's inputs: Continue is enabled once the
 * number, name and email are filled in.
 */
public final class NewFtthInputWatcher implements CustomInput.InputTextChangeListener {

    public final NewFtthFragment fragment;

    public NewFtthInputWatcher(NewFtthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInputChanged(int length) {
        // The length argument is not used; each input's text is read instead. A missing input
        // counts as empty, which keeps Continue disabled.
        if (fragment.continueButton == null) return;
        boolean filled = fragment.mobileNumberInput != null && !TextUtils.isEmpty(fragment.mobileNumberInput.getText())
                && fragment.nameInput != null && !TextUtils.isEmpty(fragment.nameInput.getText())
                && fragment.emailInput != null && !TextUtils.isEmpty(fragment.emailInput.getText());
        fragment.continueButton.setEnabled(filled);
    }
}
