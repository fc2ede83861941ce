/*
 * Routes text changes and the editor action of the AddNewAccount inputs back into that screen's
 * form validation.
 */
package app.accounts;

import com.branovo.mybsnl.controls.CustomInput;
import com.branovo.mybsnl.modules.subaccounts.AddNewAccount;

/**
 * A {@link CustomInput.InputTextChangeListener} and {@link CustomInput.EditorActionListener} for {@link AddNewAccount} screen.
 */
public final class AddAccountCallback implements CustomInput.InputTextChangeListener, CustomInput.EditorActionListener {

    public final int mode;
    public final AddNewAccount account;

    public AddAccountCallback(AddNewAccount account, int mode) {
        this.mode = mode;
        this.account = account;
    }

    @Override
    public final void onInputChanged(int action) {
        // Mode picks which single flag of validateForm is true: none for 0, the first for 1, the
        // third for 2 and the fourth for any other value.
        switch (mode) {
            case 0:
                account.validateForm(false, false, false, false);
                break;

            case 1:
                account.validateForm(true, false, false, false);
                break;

            case 2:
                account.validateForm(false, false, true, false);
                break;

            default:
                account.validateForm(false, false, false, true);
                break;
        }

    }

    @Override
    public final void onEditorAction() {
        account.mobileNumberInput.hideKeyboard();
        // The editor action validates with every flag set and submits the OTP request only when
        // that returns true.
        if (account.validateForm(true, true, true, true)) {
            account.submitOtpRequest();
        }

    }
}
