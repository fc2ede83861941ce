/*
 * Drives the password login screen. The mobile-or-email input and the password input report
 * validation to this fragment, which enables login only when both are valid and shows the most
 * recent error. Login goes through DashboardApi either from the button or when a validation
 * callback arrives with submit set. A response to request 1 either saves the user and routes
 * onward or shows a failure dialog, while the forgot-password link opens LoginWithOtpFragment
 * instead. The view fields are assigned in onViewCreated, so the callbacks that use them depend on
 * it having run.
 */
package login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletor.bsnl.selfcare.R;
import de.hdodenhof.circleimageview.CircleImageView;
import com.branovo.mybsnl.controls.CustomInput;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.controls.InputNumberValidationListener;
import com.branovo.mybsnl.modules.BaseFragment;

import app.core.BannerManager;
import app.core.DashboardApi;
import app.core.NumberValidator;
import app.core.PrefsStore;
import app.core.StringResolver;
import app.util.AppUtils;

import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements View.OnClickListener, CustomInput.ValidationListener {

    public CustomInput mobileInput;
    public CustomInput passwordInput;
    public CircleImageView loginButton;
    public View errorLayout;
    public CustomTextView errorText;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginActivity.trackScreen("Login Screen");
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        loginButton = view.findViewById(R.id.btnLogin);
        // The button starts disabled, and updateLoginButton enables it once both inputs validate.
        loginButton.setEnabled(false);
        loginButton.setOnClickListener(this);
        // Forgot password: the OTP screen of type 1 (verify, then NewPasswordFragment sets the new one).
        view.findViewById(R.id.tvForgotPassword).setOnClickListener(this);

        mobileInput = view.findViewById(R.id.ciMobileNumber);
        int primarylimit = AppUtils.getPrimaryLimit();
        int seconday = AppUtils.getSecondaryLimit();
        String prefix = AppUtils.getMsisdnPrefix();
        mobileInput.validationListener = this;
        // The layout must declare the mobile input with value type 3; any other value makes view
        // creation fail with IllegalArgumentException.
        if (mobileInput.valueType != 3) {
            throw new IllegalArgumentException("Value Type should be defined as VALUE_TYPE_MOBILE_OR_EMAIL");
        }
        // Attaches a NumberValidator built from the app's primary and secondary limits and number
        // prefix, which reports back through an InputNumberValidationListener that wraps the same
        // input.
        mobileInput.resendTimer = new NumberValidator(primarylimit, seconday, prefix, new InputNumberValidationListener(mobileInput));


        passwordInput = view.findViewById(R.id.ciPassword);
        AppUtils.getPasswordMaxLength();
        passwordInput.setOtpValidationListener(this);
        errorLayout = view.findViewById(R.id.layoutError);
        errorText = errorLayout.findViewById(R.id.tvErrorMessage);

        showWelcomeMessage();
    }


    public final void showWelcomeMessage() {
        // Strings are resolved against activity when it is attached and against loginActivity
        // otherwise, and afterwards sessionListener.onLoginStateChanged is called with true.
        StringResolver.getInstance().getString(activity == null ? loginActivity : activity, "welcome", R.string.welcome);
        StringResolver.getInstance().getString(activity == null ? loginActivity : activity, "etbbsbsknl", R.string.etbbsbsknl);
        sessionListener.onLoginStateChanged(true);
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        // The check uses isHidden rather than the visible flag, so this step runs again whenever
        // the fragment is shown.
        if (!isHidden()) {
            showWelcomeMessage();
        }
    }

    @Override
    public final void onValidationFailed(String msg, int type) {
        errorLayout.setVisibility(View.VISIBLE);
        errorText.setText(msg);
        updateLoginButton(false);

    }

    @Override
    public final void onValidated(boolean submit, int type) {
        // The button update runs first and may send the login. The password message is set second,
        // so it replaces the mobile message when both inputs are invalid, and an empty message
        // hides the error row.
        updateLoginButton(submit);

        if (!mobileInput.isValid()) {
            errorText.setText(mobileInput.getErrorMessage());
            errorLayout.setVisibility(mobileInput.getErrorMessage().isEmpty() ? View.GONE : View.VISIBLE);
        }
        if (!passwordInput.isValid()) {
            errorText.setText(passwordInput.getErrorMessage());
            errorLayout.setVisibility(passwordInput.getErrorMessage().isEmpty() ? View.GONE : View.VISIBLE);
        }

    }

    @Override
    public final void onClick(View v) {
        // Any exception from tracking, the request or the fragment transaction is swallowed, so a
        // tap that fails does nothing visible.
        try {
            if (v.getId() == R.id.btnLogin) {
                loginActivity.trackEvent("Login Clicks", "LoginNow");
                DashboardApi.login(mobileInput.getText(), passwordInput.getText(), loginActivity, this);
            } else if (v.getId() == R.id.tvForgotPassword) {
                Bundle bundle = new Bundle();
                // LoginWithOtpFragment reads these values in onCreate; no callOTP flag is set, so
                // it does not request an OTP on its own.
                bundle.putInt("type", 1);
                bundle.putString("action", "forgotpassword");
                LoginWithOtpFragment fragment = new LoginWithOtpFragment();
                fragment.setArguments(bundle);
                loginActivity.showFragment(fragment, LoginWithOtpFragment.class.getName());
            }
        } catch (Exception ignored) {
        }
    }


    public final void updateLoginButton(boolean performLogin) {
        // Both inputs must be valid. With performLogin set, the login is sent from here, tracked
        // as ActionDone_LoginNow instead of the button's LoginNow event.
        if (!mobileInput.isValid() || !passwordInput.isValid()) {
            loginButton.setEnabled(false);
        } else {
            loginButton.setEnabled(true);
            errorLayout.setVisibility(View.GONE);
            if (performLogin) {
                loginActivity.trackEvent("Login Clicks", "ActionDone_LoginNow");
                DashboardApi.login(mobileInput.getText(), passwordInput.getText(), loginActivity, this);
            }
        }
    }

    @Override
    public final void onError(int requestId, String action, int errorCode) {
        super.onError(requestId, action, errorCode);
        errorLayout.setVisibility(View.VISIBLE);
        // The action argument is what appears as the error text.
        errorText.setText(action);
    }

    @Override
    public final void onResponse(int requestId, Object response) {
        // Only request 1 is handled and other ids are ignored; a response that is not a
        // JSONObject, or any failure while saving or routing, is swallowed.
        if (requestId == 1) {
            try {

                JSONObject jobj = (JSONObject) response;
                // A data key marks success, and banners are then refreshed using the stored
                // allpromobannertime value before routing.
                if (jobj.has("data")) {
                    loginActivity.saveUserData(jobj, getContext());
                    BannerManager.getInstance().refreshBanners(loginActivity.getApplicationContext(), PrefsStore.getInstance(loginActivity).getString("allpromobannertime"));
                    loginActivity.routeAfterTutorial();

                } else {
                    loginActivity.showAlertDialog(R.drawable.ic_failure_illustration, "", StringResolver.getInstance().getString(loginActivity, "oswwptaas", R.string.oswwptaas), -1, StringResolver.getInstance().getString(loginActivity, "oktxt", R.string.oktxt), "", loginActivity, null, false);
                }
            } catch (Exception ignored) {
            }


        }
    }

}
