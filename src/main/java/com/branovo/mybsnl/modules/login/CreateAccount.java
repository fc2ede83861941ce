/*
 * Runs a sign-up form in two modes picked by the "from" argument: one where the user types a
 * mobile number and gets an OTP, and one that registers an already known number directly.
 * onViewCreated sets the form up for the chosen mode and wires text, validation and editor-action
 * listeners to this fragment. validateInputs turns the field states into the submit button's
 * enabled flag, and sendRequest starts the network call for the mode. The result comes back
 * through onResponse, keyed by request code 1 or 2. Code 1 opens the OTP screen on loginActivity;
 * code 2 shows a success dialog whose positive button navigates up.
 */
package com.branovo.mybsnl.modules.login;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomInput;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.modules.BaseFragment;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.callbacks.DialogCallback;
import app.core.DashboardApi;
import app.core.NumberValidator;
import app.core.PrefsStore;
import app.core.StringResolver;
import home.HomeHeaderViewModel;
import login.OptionClickListener;
import app.ui.BaseActivity;
import app.util.AppUtils;

public class CreateAccount extends BaseFragment implements
        View.OnClickListener, DialogCallback,
        CustomInput.ValidationListener, CustomInput.EditorActionListener {
    public static final int DEFAULT_SOURCE = 0;
    /**
     * Argument keys read in onCreate; the caller must put values under these exact names.
     */
    private static final String EXTRA_FROM = "from";
    private static final String EXTRA_MOBILE = "mobilenumber";
    private static final String EXTRA_ACTION = "action";
    public CustomInput mobileNumberInput;
    public CustomInput nameInput;
    public CustomInput emailInput;
    public CustomInput newPasswordInput;
    public CustomInput confirmPasswordInput;
    public CustomButton submitButton;
    /**
     * Stays at DEFAULT_SOURCE when no arguments arrive, and then neither mode branch in
     * onViewCreated or sendRequest runs.
     */
    public int source;
    /**
     * Starts empty so that a fragment created without arguments never prefills a null number.
     */
    public String mobileNumber = "";
    public View rootView;
    /**
     * Set only in the 14 mode; showSuccessDialog relies on it, which holds because only that mode
     * sends request code 2.
     */
    public HomeHeaderViewModel registrationViewModel;
    public String action;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses activity when both hosts exist, otherwise loginActivity, so the screen is tracked
        // once.
        if (activity != null || loginActivity != null) {
            BaseActivity host = activity != null ? activity : loginActivity;
            host.trackScreen("Create Account Screen");
        }

        // Any failure while reading arguments is swallowed, leaving the defaults in place.
        try {
            Bundle args = getArguments();
            if (args != null) {
                // 4 opens the create-account flow, 14 the registration of a given number
                source = args.getInt(EXTRA_FROM, DEFAULT_SOURCE);
                mobileNumber = args.getString(EXTRA_MOBILE);
                action = args.getString(EXTRA_ACTION);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onValidationFailed(String error, int requestCode) {
        int id = requestCode;
        if (id == R.id.ciMobileNumber) {
            rootView.findViewById(R.id.rlInfo).setVisibility(View.GONE);
            rootView.findViewById(R.id.leMobileNumber).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.leMobileNumber)
                    .findViewById(R.id.tvErrorMessage)).setText(error);
        }

    }


    @Override
    public void onValidated(boolean state, int requestCode) {
        int id = requestCode;
        if (id == R.id.ciMobileNumber) {
            rootView.findViewById(R.id.leMobileNumber).setVisibility(View.GONE);
        }
    }

    @Override
    public void onEditorAction() {
        if (source == 4) {
            CustomInput input = mobileNumberInput;
            NumberValidator validator = input.resendTimer;
            if (validator != null) {
                validator.validate(input.getContext(), input.editText.getText().toString(), true);
            }
        }
        boolean isValid = validateInputs(true, true, true);
        if (isValid) {
            sendRequest();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.rootView = view;
        mobileNumberInput = view.findViewById(R.id.ciMobileNumber);
        // The 4 mode makes the number editable and numeric, then starts the field's validator with
        // the configured limits and prefix, reporting back to this fragment.
        if (source == 4) {
            mobileNumberInput.setHintText(StringResolver.getInstance().
                    getString(this.activity, "emn", R.string.emn));
            mobileNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            mobileNumberInput.setValueType(1);
            mobileNumberInput.startResendTimer(AppUtils.getPrimaryLimit(),
                    AppUtils.getSecondaryLimit(), AppUtils.getMsisdnPrefix(), this);
            ((CustomButton) view.findViewById(R.id.btnCreateAccount)).setText(StringResolver.getInstance().getString(this.activity, "createaccount", R.string.createaccount));
            View waveLayout = view.findViewById(R.id.layoutWave);
            waveLayout.setVisibility(View.GONE);
        } else if (source == 14)   {
            // The ViewModel is scoped to the activity, so the state posted in showSuccessDialog is
            // shared with other screens of that activity.
            registrationViewModel = new ViewModelProvider(activity).get(HomeHeaderViewModel.class);
            mobileNumberInput.setInputText(mobileNumber);
            // Prefills the known number and sets the input type to TYPE_NULL.
            mobileNumberInput.setInputType(InputType.TYPE_NULL);
            ((CustomButton) view.findViewById(R.id.btnCreateAccount)).setText(StringResolver.getInstance().getString(this.activity, "register_", R.string.register_));
            View waveLayout = view.findViewById(R.id.layoutWave);
            waveLayout.setVisibility(View.VISIBLE);
            View infoLayout = view.findViewById(R.id.rlInfo);
            infoLayout.setVisibility(View.GONE);
        }
        view.findViewById(R.id.btnCreateAccount).setOnClickListener(this);

        {
            submitButton = view.findViewById(R.id.btnCreateAccount);

            nameInput = view.findViewById(R.id.ciName);
            emailInput = view.findViewById(R.id.ciEmailId);
            newPasswordInput = view.findViewById(R.id.ciNewPassword);
            confirmPasswordInput = view.findViewById(R.id.ciConfirmPassword);

            // The second argument tells OptionClickListener which field changed: 0 name, 1 email,
            // 2 new password, 3 confirm password, 4 mobile number.
            nameInput.setInputTextChangeListener(new OptionClickListener(this, 0));
            emailInput.setInputTextChangeListener(new OptionClickListener(this, 1));
            newPasswordInput.setInputTextChangeListener(new OptionClickListener(this, 2));
            confirmPasswordInput.setInputTextChangeListener(new OptionClickListener(this, 3));

            AppUtils.getPasswordPolicy();
            // Both password fields report validation results to onValidationFailed and
            // onValidated, which only act on the mobile number id.
            newPasswordInput.setOtpValidationListener(this);
            AppUtils.getPasswordPolicy();
            confirmPasswordInput.setOtpValidationListener(this);
            confirmPasswordInput.setEditorActionListener(this);

            mobileNumberInput.setInputTextChangeListener(new OptionClickListener(this, 4));
        }
        updateToolbar();
    }

    public void updateToolbar() {
        // With a session listener, the listener is told the user is not logged in. Otherwise the
        // toolbar host gets an orange toolbar with a back icon and no title.
        if (sessionListener != null) {
            String tooltitle = StringResolver.getInstance().getString(this.activity, "createaccount", R.string.createaccount);
            String toolSubtitle = StringResolver.getInstance().getString(this.activity, "caatc", R.string.caatc);
            sessionListener.onLoginStateChanged(false);
        } else {
            if (toolbarHost != null)
                toolbarHost.showToolbar(R.color.orange_ffd,
                        R.drawable.ic_back_circle,
                        "",
                        -1,
                        -1,
                        -1,
                        false,
                        true);
        }
    }

    @Override
    public void onHiddenChanged(boolean visible) {
        // Reads isHidden() rather than the parameter, so the toolbar is refreshed only when the
        // fragment is shown again.
        if (!isHidden()) {
            updateToolbar();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The tracked label is "Register" when activity exists and "CreateAccount" otherwise. The
        // request is sent without checking the fields again; it relies on the button's enabled
        // state, which validateInputs sets.
        if (id == R.id.btnCreateAccount) {
            if (this.activity != null) {
                this.activity.trackEvent("Create Account Clicks", "Register");
            } else if (loginActivity != null) {
                loginActivity.trackEvent("Create Account Clicks", "CreateAccount");
            }
            sendRequest();
        }
    }

    /**
     * Request code 1 is an OTP request carrying the number, action and email. Code 2 registers
     * with the JSON payload and the transaction id saved under "mtransid". Any other source sends
     * nothing, and exceptions are swallowed.
     */
    public void sendRequest() {
        try {
            if (source == 4)
                DashboardApi.sendOtp(getContext(), this, mobileNumberInput.getText(), 1,
                        action, emailInput.getText());
            else if (source == 14) {
                DashboardApi.registerUser(buildRequestJson().toString(), getContext(), this, 2,
                        PrefsStore.getInstance(getContext()).getString("mtransid"));

            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Each flag only decides whether an error row is shown for an invalid field; a valid field
     * always hides its row.
     */
    public boolean validateInputs(boolean showNameError, boolean showEmailError, boolean showPasswordError) {
        // The set collects one result per check, so containing false means at least one failed.
        // For example, a valid name and an invalid email give {true, false}, which disables the
        // button and returns false.
        Set<Boolean> errorSet = new HashSet<>();

        boolean nameValid = !TextUtils.isEmpty(nameInput.getText()) &&
                nameInput.getText().length() >= AppUtils.getProfileNameMinLength();
        if (nameValid) {
            rootView.findViewById(R.id.elName).setVisibility(View.GONE);
        } else if (showNameError) {
            rootView.findViewById(R.id.elName).setVisibility(View.VISIBLE);
            ((CustomTextView) rootView.findViewById(R.id.elName).findViewById(R.id.tvErrorMessage))
                    .setText(StringResolver.getInstance().getString(this.activity, "pevu", R.string.pevu));
        }
        errorSet.add(nameValid);

        boolean emailValid = !TextUtils.isEmpty(emailInput.getText())
                && AppUtils.isValidEmail(emailInput.getText()) &&
                emailInput.getText().length() >= AppUtils.getEmailMinLength();
        if (emailValid) {
            rootView.findViewById(R.id.elEmailId).setVisibility(View.GONE);
        } else if (showEmailError) {
            rootView.findViewById(R.id.elEmailId).setVisibility(View.VISIBLE);
            ((CustomTextView) rootView.findViewById(R.id.elEmailId).findViewById(R.id.tvErrorMessage))
                    .setText(StringResolver.getInstance().getString(this.activity, "pevei", R.string.pevei));
        }
        errorSet.add(emailValid);


        boolean passValid = false;
        // Both password fields must pass their own checks before equality is compared. This picks
        // between the mismatch message and the invalid-password message.
        if (confirmPasswordInput.isValid() && newPasswordInput.isValid()) {
            if (newPasswordInput.getText().equals(confirmPasswordInput.getText())) {
                rootView.findViewById(R.id.elPassword).setVisibility(View.GONE);
                passValid = true;
            } else if (showPasswordError) {
                rootView.findViewById(R.id.elPassword).setVisibility(View.VISIBLE);
                ((CustomTextView) rootView.findViewById(R.id.elPassword).findViewById(R.id.tvErrorMessage))
                        .setText(StringResolver.getInstance().getString(this.activity, "pacnpdm", R.string.pacnpdm));
            }
        } else if (showPasswordError) {
            rootView.findViewById(R.id.elPassword).setVisibility(View.VISIBLE);
            ((CustomTextView) rootView.findViewById(R.id.elPassword).findViewById(R.id.tvErrorMessage))
                    .setText(StringResolver.getInstance().getString(this.activity, "invalidpassword", R.string.invalidpassword));
        }
        errorSet.add(passValid);
        // The number is checked only in the 4 mode; in the 14 mode it is prefilled and not
        // editable.
        if (source == 4) {
            errorSet.add(mobileNumberInput.isValid());
        }
        submitButton.setEnabled(!errorSet.contains(false));
        // Returns the enabled state just set, so the caller's result and the button always agree.
        return submitButton.isEnabled();
    }

    public void onProgress(int requestCode, Object status) {

    }

    @Override
    public void onResponse(int requestCode, Object data) {
        try {
            // A non-JSON payload or a missing field throws and is swallowed, so nothing happens
            // for that response.
            JSONObject response = (JSONObject) data;
            int id = requestCode;
            if (id == 1) {
                handleOtpResponse(response);
            } else if (id == 2) {
                // The saved transaction id is removed once registration succeeds, so a later
                // registration call no longer finds it.
                PrefsStore.getInstance(getContext()).remove("mtransid");
                showSuccessDialog(response);
            }
        } catch (Exception ignored) {
        }
    }

    public void handleOtpResponse(JSONObject response) throws JSONException {
        // getJSONObject throws if "data" is missing, and the caller swallows that. The OTP screen
        // also gets the registration payload so it can finish sign-up after verification.
        loginActivity.showOtpScreen(mobileNumberInput.getText(),
                response.getJSONObject("data").optString("transid"),
                response.optString("message"), source, "register", buildRequestJson().toString(),
                emailInput.getText(), false);
    }


    public void showSuccessDialog(JSONObject response) {
        this.activity.saveUserData(response, getContext());
        registrationViewModel.setProgressVisible(true);
        registrationViewModel.enabled.postValue(Boolean.TRUE);
        // If the server message matches the localized "success" string, ignoring case, a localized
        // confirmation text is shown instead; otherwise the server's own message is shown.
        String message = response.optString("message").equalsIgnoreCase(StringResolver.getInstance().getString(this.activity, "success", R.string.success))
                ? StringResolver.getInstance().getString(this.activity, "yasc", R.string.yasc) : response.optString("message");
        {
            // Dialog id 1 with this fragment as callback routes the proceed button to onPositive.
            this.activity.showAlertDialog(R.drawable.dialog_success,
                    StringResolver.getInstance().getString(this.activity, "congratulations", R.string.congratulations),
                    message, 1, StringResolver.getInstance().getString(this.activity, "proceed_1", R.string.proceed_1), "", this, (Object) null, false);
        }
    }

    /**
     * Key names are what the registration call and the OTP screen receive; both paths use this one
     * builder.
     */
    public JSONObject buildRequestJson() throws JSONException {
        JSONObject requestObject = new JSONObject();
        requestObject.put("name", nameInput.getText());
        requestObject.put("emailid", emailInput.getText());
        requestObject.put("password", newPasswordInput.getText());
        requestObject.put("mobilenumber", mobileNumberInput.getText());

        return requestObject;
    }

    @Override
    public void onError(int requestCode, String error, int responseErrorCode) {
        super.onError(requestCode, error, responseErrorCode);
        // Prefers loginActivity here, the opposite order from onCreate.
        if (loginActivity != null || activity != null) {
            (loginActivity != null ? loginActivity : this.activity).showTopSnackbarTitled("", error);
        }
    }

    @Override
    public void onPositive(int dialogId, Object data) {
        // Only the success dialog (id 1) leads back out of the screen.
        if (dialogId == 1) {
            this.activity.navController.navigateUp();
        }
    }

    @Override
    public void onNegative(int dialogId, Object data) {
    }
}
