/*
 * Sets a new password after OTP verification. Two inputs validate through this fragment, which
 * enables reset only when both are valid and their texts match. resetPassword sends the
 * hex-encrypted login id and password, together with the OTP transaction id, as a setpassword
 * request. A response to request 1 shows a success dialog whose positive button steps the activity
 * back. The mobile number and transaction id come from the mobilenumber and transId arguments and
 * the views from onViewCreated, so both must be in place before validation or reset runs.
 */
package login;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomInput;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.modules.BaseFragment;

import app.core.StringResolver;
import app.callbacks.DialogCallback;
import app.download.ApiRequest;
import app.feedback.RatingHelper;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPasswordFragment extends BaseFragment implements CustomInput.ValidationListener, View.OnClickListener, DialogCallback {

    public CustomInput newPasswordInput;
    public CustomInput confirmPasswordInput;
    public CustomButton resetButton;
    public View errorLayout;
    public String mobileNumber;
    public String transactionId;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newpassword, container, false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginActivity.trackScreen("New Password Screen");
        try {
            // Without arguments, both values stay null.
            if (getArguments() != null) {
                mobileNumber = getArguments().getString("mobilenumber");
                transactionId = getArguments().getString("transId");
            }
        } catch (Exception ignored) {
        }
    }


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        newPasswordInput = view.findViewById(R.id.ciNewPassword);
        confirmPasswordInput = view.findViewById(R.id.ciConfirmPassword);
        AppUtils.getPasswordMaxLength();
        newPasswordInput.setOtpValidationListener(this);
        AppUtils.getPasswordMaxLength();
        confirmPasswordInput.setOtpValidationListener(this);
        resetButton = view.findViewById(R.id.btnResetPassword);
        resetButton.setOnClickListener(this);
        errorLayout = view.findViewById(R.id.layoutError);

        showScreenTitle();
    }


    /**
     * Resolves the title strings against loginActivity and calls
     * sessionListener.onLoginStateChanged with true, the same step LoginFragment takes each time
     * it is shown.
     */
    public final void showScreenTitle() {
        StringResolver.getInstance().getString(loginActivity, "cnp", R.string.cnp);
        StringResolver.getInstance().getString(loginActivity, "ynpmbdfpup", R.string.ynpmbdfpup);
        sessionListener.onLoginStateChanged(true);
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        // The title step runs again whenever the fragment is not hidden, whatever the visible flag
        // says.
        if (!isHidden()) {
            showScreenTitle();
        }
    }

    @Override
    public final void onValidationFailed(String msg, int type) {
        errorLayout.setVisibility(View.VISIBLE);
        ((CustomTextView) errorLayout.findViewById(R.id.tvErrorMessage)).setText(msg);
        updateResetButton(false);
    }

    @Override
    public final void onValidated(boolean submit, int type) {

        // The reset update runs first and may send the request. The confirm input's message is set
        // last, so it wins when both inputs are invalid, and an empty message hides the error row.
        updateResetButton(submit);

        if (!newPasswordInput.isValid()) {
            ((CustomTextView) errorLayout.findViewById(R.id.tvErrorMessage)).setText(newPasswordInput.getErrorMessage());
            errorLayout.setVisibility(newPasswordInput.getErrorMessage().isEmpty() ? View.GONE : View.VISIBLE);
        }
        if (!confirmPasswordInput.isValid()) {
            ((CustomTextView) errorLayout.findViewById(R.id.tvErrorMessage)).setText(confirmPasswordInput.getErrorMessage());
            errorLayout.setVisibility(confirmPasswordInput.getErrorMessage().isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    public final void updateResetButton(boolean isResetPassword) {

        // Validity alone is not enough, because the two texts must also be equal; a mismatch keeps
        // reset disabled and shows the mismatch string even when both inputs pass.
        if (!confirmPasswordInput.isValid() || !newPasswordInput.isValid()) {
            resetButton.setEnabled(false);
        } else {
            if (newPasswordInput.getText().equals(confirmPasswordInput.getText())) {
                errorLayout.setVisibility(View.GONE);
                resetButton.setEnabled(true);

                // With isResetPassword set, the request goes out directly, just as when reset is
                // tapped.
                if (isResetPassword) {
                    loginActivity.trackEvent("NewPassword Clicks", "ActionDone_ResetPassword");
                    resetPassword();
                }

            } else {
                resetButton.setEnabled(false);

                errorLayout.setVisibility(View.VISIBLE);
                ((CustomTextView) errorLayout.findViewById(R.id.tvErrorMessage)).setText(StringResolver.getInstance().getString(loginActivity, "pacnpdm", R.string.pacnpdm));

            }
        }
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.btnResetPassword) {
            loginActivity.trackEvent("NewPassword Clicks", "ResetPassword");
            resetPassword();
        }
    }

    public final void resetPassword() {
        String password = newPasswordInput.getText();
        String mode = mobileNumber;
        String transid = transactionId;
        Context context = getContext();

        // Only JSONException is caught here; any other exception from encryption or the request
        // reaches the caller.
        try {
            RatingHelper ratingHelper = new RatingHelper();
            String modetype;

            // A valid email is sent as typed, and anything else is first passed through
            // normalizePhoneNumber.
            modetype = (AppUtils.isValidEmail(mode)) ? mode : AppUtils.normalizePhoneNumber(mode);

            // RatingHelper encrypts both the login id and the new password to hex before they are
            // put in the body.
            String loginid = ratingHelper.encryptToHex(modetype);
            String newpasswd = ratingHelper.encryptToHex(password);
            JSONObject jobj = new JSONObject();
            jobj.put("password", newpasswd);
            jobj.put("loginid", loginid);
            jobj.put("otptid", transid);
            // Request id 1 is the id onResponse matches.
            new ApiRequest(context, this)
                    .execute(1, "setpassword", jobj.toString());

        } catch (JSONException ignored) {
        }

    }

    @Override
    public final void onResponse(int requestId, Object response) {
        // Any response to request 1 opens the success dialog; optString gives an empty message
        // when the response has none.
        if (requestId == 1) {
            JSONObject jobj = (JSONObject) response;
            String message1 = jobj.optString("message");
            // Dialog id 1 with this as callback routes the dismissal to onPositive.
            loginActivity.showAlertDialog(R.drawable.dialog_success,
                    StringResolver.getInstance().getString(loginActivity, "congratulations_1", R.string.congratulations_1),
                    message1,
                    1,
                    StringResolver.getInstance().getString(loginActivity, "loginnow_fp", R.string.loginnow_fp), "", this, null, false);
        }
    }

    @Override
    public final void onNegative(int id, Object requestObject) {

    }

    @Override
    public final void onPositive(int id, Object requestObject) {
        // Only dialog 1 is handled, by sending three back key events to the activity's onKeyDown,
        // each handled as a separate back press.
        if (id == 1) {
            loginActivity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            loginActivity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            loginActivity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }
    }

    @Override
    public final void onError(int requestId, String action, int errorCode) {
        super.onError(requestId, action, errorCode);
        // The action argument is shown as the error text.
        errorLayout.setVisibility(View.VISIBLE);
        ((CustomTextView) errorLayout.findViewById(R.id.tvErrorMessage)).setText(action);
    }
}
