/*
 * Forwards each input change to CreateAccount.validateInputs, setting one of its three flags
 * according to the type given at construction; the changed value itself is ignored.
 */
package login;

import com.branovo.mybsnl.controls.CustomInput;
import com.branovo.mybsnl.modules.login.CreateAccount;

public final class OptionClickListener implements CustomInput.InputTextChangeListener {

    public final int type;
    public final CreateAccount createAccount;
    public OptionClickListener(CreateAccount createAccount, int type) {
        this.type = type;
        this.createAccount = createAccount;
    }

    @Override
    public final void onInputChanged(int value) {

        // Types 2 and 3 both set only the third flag, and any type outside 0 to 3 passes all three
        // flags as false.
        switch (type) {
            case 0:
                createAccount.validateInputs(true, false, false);
                break;
            case 1:
                createAccount.validateInputs(false, true, false);
                break;
            case 2:
                createAccount.validateInputs(false, false, true);
                break;
            case 3:
                createAccount.validateInputs(false, false, true);
                break;
            default:
                createAccount.validateInputs(false, false, false);
                break;


        }
    }
}
