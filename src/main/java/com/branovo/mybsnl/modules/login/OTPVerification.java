/*
 * Verifies a one-time code sent to a mobile number or e-mail, then continues whichever flow opened
 * the screen, as chosen by the "type" argument. onCreate reads the arguments and starts SMS
 * listening. A code can arrive through onOtpReceived or be typed by the user, and both paths end
 * in onVerifyOtp, which posts transid and otp as request 1. onResponse dispatches by request code:
 * 1 goes to proceedByType, 2 to the resend handler, and 3 to 5 to follow-up calls that end in a
 * success dialog whose positive button returns through onPositive with the type as its code. The
 * fragment runs under either loginActivity or activity and checks which one is non-null before
 * most host calls.
 */
package com.branovo.mybsnl.modules.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomOtpLayout;
import com.branovo.mybsnl.modules.BaseFragment;

import org.json.JSONObject;

import app.accounts.AccountsViewModel;
import app.callbacks.DialogCallback;
import app.callbacks.OtpLayoutCallback;
import app.callbacks.OtpListener;
import app.core.AppConfig;
import app.core.BannerManager;
import app.core.DashboardApi;
import app.core.PrefsStore;
import app.core.SmsRetrieverHelper;
import app.core.SmsRetrieverManager;
import app.core.StringResolver;
import app.download.ApiRequest;
import app.util.AppUtils;

import login.NewPasswordFragment;

public class OTPVerification extends BaseFragment implements OtpLayoutCallback, DialogCallback, OtpListener {

    /**
     * Passed back unchanged to sendOtp when the user asks for a resend.
     */
    public String action;
    /**
     * Selects the branch in proceedByType and is also handed to showAlertDialog as the dialog
     * code, so onPositive receives it back.
     */
    public int type;
    public String mobileNumber = "";
    public String email = "";
    public String subType = "";
    public SmsRetrieverHelper smsRetriever;
    /**
     * transId is set from the arguments, replaced by each resend, and sent with every verification
     * and follow-up call; message is a description template that may contain !MSISDN!; formDetails
     * is a JSON string forwarded to the registration and account calls.
     */
    public String transId, message, formDetails;
    /**
     * Handed to the OTP layout to switch it into its login variant.
     */
    public boolean isLogin;
    public Context context;
    public CustomOtpLayout otpLayout;

    @Override
    public final void onModifyNumberClicked() {
        // Goes back through the login host's back-key handling when it exists, otherwise pops the
        // main host's navigation graph.
        if (loginActivity != null) {
            loginActivity.trackEvent("OtpClicks", "ModifyNumber");
            loginActivity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        } else if (activity != null) {
            activity.trackEvent("OtpClicks", "ModifyNumber");
            activity.navController.navigateUp();
        }
    }

    /**
     * Runs after a successful verification; a type with no matching case does nothing.
     */
    public final void proceedByType(JSONObject jsonResponse) {
        switch (type) {
            case 1: {
                // hand over to the password screen with the verified number or e-mail
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                bundle.putString("mobilenumber", mobileNumber.isEmpty() ? email : mobileNumber);
                bundle.putString("transId", transId);
                NewPasswordFragment fragment = new NewPasswordFragment();
                fragment.setArguments(bundle);
                loginActivity.showFragment(fragment, NewPasswordFragment.class.getName());
                break;
            }
            // Login flow: stores the returned user data and refreshes banners using the stored
            // "allpromobannertime" before routing onward.
            case 2:
                loginActivity.saveUserData(jsonResponse, getContext());
                BannerManager.getInstance().refreshBanners(loginActivity.getApplicationContext(), PrefsStore.getInstance(loginActivity).getString("allpromobannertime"));
                if (loginActivity != null) loginActivity.routeAfterTutorial();
                break;
            // Registration flow: the result returns to onResponse as request 3.
            case 4:
                DashboardApi.registerUser(formDetails, getContext(), this, 3, transId);
                break;
            // Account flows share one call but use different request codes: type 15 uses 5 and
            // type 16 uses 4, so their results take different branches in onResponse.
            case 15:
            case 16:
                try {
                    if (type == 15) {
                        // Type 15 first reads "subtype" from formDetails; if that key is missing,
                        // getString throws, the catch swallows it, and no submit is sent.
                        JSONObject subType = new JSONObject(formDetails);
                        this.subType = subType.getString("subtype");
                        DashboardApi.submitAccountOtp(getContext(), this, 5, formDetails, transId, mobileNumber, true);
                    } else
                        DashboardApi.submitAccountOtp(getContext(), this, 4, formDetails, transId, mobileNumber, true);
                } catch (Exception ex) {
                }

        }
    }


    @Override
    public final void onDestroy() {
        // Releases both SMS listeners: the receiver registered in onCreate, and the manager
        // started in onCreate and again in onResendOtpClicked.
        super.onDestroy();
        if (smsRetriever != null)
            smsRetriever.unregisterReceiver();
        SmsRetrieverManager.getInstance().stop();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Kept because onCreate builds the SMS helper with it and string lookups need it; onAttach
        // always runs before onCreate.
        this.context = context;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_otp_verification, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        otpLayout = view.findViewById(R.id.customOtpLayout);
        otpLayout.setLoginOtpView(isLogin);
        otpLayout.setICustomOTPLayoutCallback(this);
        // OTP_RESEND_TIME is read as minutes: a value of "2" gives a 120-second timer, and an
        // empty value falls back to 60 seconds.
        if (!AppConfig.getInstance().getString("OTP_RESEND_TIME").isEmpty())
            otpLayout.setTimerValue(Integer.parseInt(AppConfig.getInstance().getString("OTP_RESEND_TIME")) * 60);
        else
            otpLayout.setTimerValue(60);
        // Must come after otpLayout is assigned, because updateDescription writes into it.
        updateDescription();
        setupToolbar();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the helper and the manager report to this fragment through onOtpReceived; the
        // manager is given whichever host is non-null.
        smsRetriever = new SmsRetrieverHelper(context, this);
        smsRetriever.registerReceiver();
        SmsRetrieverManager.getInstance().start((activity != null) ? activity : loginActivity, this);

        if (activity != null) activity.trackScreen("Otp Verification Screen");
        else if (loginActivity != null) loginActivity.trackScreen("Otp Verification Screen");
        try {
            Bundle arguments = getArguments();
            // message, action, formdetails and email default to empty strings so the later isEmpty
            // checks can run; a missing "login" defaults to false.
            if (arguments != null) {
                type = arguments.getInt("type");
                mobileNumber = arguments.getString("mobilenumber");
                transId = arguments.getString("transId");
                message = arguments.getString("message", "");
                action = arguments.getString("action", "");
                formDetails = arguments.getString("formdetails", "");
                email = arguments.getString("email", "");
                isLogin = arguments.getBoolean("login");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onError(int responseCode, String error, int extra) {
        super.onError(responseCode, error, extra);
        // Request 1, the verification itself, shows its error inline in the OTP layout; other
        // failures go to a titled snackbar on whichever host exists.
        if (responseCode == 1)
            otpLayout.showError(View.VISIBLE, error);
        else if (loginActivity != null)
            loginActivity.showTopSnackbarTitled(StringResolver.getInstance().getString(context, "message", R.string.message), error);
        else if (activity != null)
            activity.showTopSnackbarTitled(StringResolver.getInstance().getString(context, "message", R.string.message), error);
    }

    /**
     * Handles request 2, the resend response.
     */
    public final void handleResendResponse(JSONObject response) {
        if (loginActivity != null)
            loginActivity.showTopSnackbarTitled("", StringResolver.getInstance().getString(context, "oss", R.string.oss));
        else if (activity != null)
            activity.showTopSnackbarTitled("", StringResolver.getInstance().getString(context, "oss", R.string.oss));
        // The new transid replaces the old one, so the next verification refers to the new code;
        // it is also stored in preferences under "mtransid".
        message = response.optString("message");
        transId = response.optString("transid");
        PrefsStore.getInstance(getContext()).putString("mtransid", transId);
        // Re-renders the description from the server's message; if that message is empty,
        // updateDescription builds the default text instead.
        updateDescription();
        if (!AppConfig.getInstance().getString("OTP_RESEND_TIME").isEmpty())
            otpLayout.setTimerValue(Integer.parseInt(AppConfig.getInstance().getString("OTP_RESEND_TIME")) * 60);
        else
            otpLayout.setTimerValue(60);
        // The countdown restarts with the same minutes-to-seconds rule used when the view was
        // created.
        otpLayout.startTimer();
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        if (!isHidden())
            setupToolbar();
    }

    public final void setupToolbar() {
        // Without a toolbar host, only notifies the session listener with true.
        if (toolbarHost != null)
            toolbarHost.showToolbar(R.drawable.wave_toolbar, R.drawable.ic_back_circle, StringResolver.getInstance().getString(context, "ana", R.string.ana), R.drawable.ic_accounts_black, -1, -1, false, true);
        else if (sessionListener != null)
            sessionListener.onLoginStateChanged(true);
    }

    public final void updateDescription() {
        // masks the middle digits of the number shown to the user
        StringBuilder formattedNumber = new StringBuilder();
        if (!mobileNumber.isEmpty()) {
            formattedNumber = new StringBuilder(AppUtils.stripCountryCode(mobileNumber));
            // After the country code is stripped, characters 3 to 6 are overwritten, so 9876543210
            // becomes 987****210.
            formattedNumber.replace(3, 7, "****");
        }
        // When no message was supplied, a localized default is built around the masked number, or
        // around the e-mail when there is no number.
        if (message.isEmpty())
            message = StringResolver.getInstance().getFormattedString(context, "ohbss", R.string.ohbss, mobileNumber.isEmpty() ? email : formattedNumber.toString());
        // The placeholder is substituted in both cases, so server-supplied text containing
        // !MSISDN! also shows the masked number or the e-mail.
        message = message.replace("!MSISDN!", mobileNumber.isEmpty() ? email : formattedNumber.toString());
        otpLayout.setDescription(message);
    }

    @Override
    public final void onResendOtpClicked() {
        try {
            if (activity != null)
                activity.trackEvent("OtpClicks", "ResendOtp");
            else if (loginActivity != null)
                loginActivity.trackEvent("OtpClicks", "ResendOtp");

            // Clears any inline error left from a failed attempt.
            otpLayout.showError(View.GONE, "");
            // Request code 2 routes the reply to handleResendResponse.
            DashboardApi.sendOtp(getContext(), this, mobileNumber, 2, action, email);
            // Restarting the manager makes it listen for the SMS carrying the new code.
            SmsRetrieverManager.getInstance().stop();
            SmsRetrieverManager.getInstance().start((activity != null) ? activity : loginActivity, this);
        } catch (Exception ex) {

        }
    }

    @Override
    public final void onResponse(int responseType, Object obj) {
        try {
            // A non-JSON result throws, and the catch below swallows it silently.
            JSONObject jObj = (JSONObject) obj;
            switch (responseType) {
                case 1:
                    proceedByType(jObj);
                    break;
                case 2:
                    handleResendResponse(jObj);
                    break;
                // Registration result (type 4): if the message equals the localized "success",
                // ignoring case, a fixed localized text is shown instead; the dialog code is the
                // type, so onPositive routes onward.
                case 3:
                    loginActivity.saveUserData(jObj, getContext());
                    String registerUserMsg = jObj.optString("message").equalsIgnoreCase(StringResolver.getInstance().getString(context, "success", R.string.success))
                            ? StringResolver.getInstance().getString(context, "yasc", R.string.yasc) : jObj.optString("message");
                    loginActivity.showAlertDialog(R.drawable.dialog_success, StringResolver.getInstance().getString(context, "congratulations", R.string.congratulations),
                            registerUserMsg, type, StringResolver.getInstance().getString(context, "proceed", R.string.proceed),
                            "", this, null, false);
                    break;
                // Result of type 16: marks the accounts view model as loading before showing the
                // dialog, whose positive button later pops back to home.
                case 4:
                    new ViewModelProvider(activity).get(AccountsViewModel.class).setLoading(true);
                    String activateMsg = jObj.optString("message").equalsIgnoreCase(StringResolver.getInstance().getString(context, "success", R.string.success))
                            ? StringResolver.getInstance().getString(context, "yasa", R.string.yasa) : jObj.optString("message");
                    activity.showAlertDialog(R.drawable.dialog_success, StringResolver.getInstance().getString(context, "congratulations", R.string.congratulations),
                            activateMsg, type, StringResolver.getInstance().getString(context, "oktxt", R.string.oktxt),
                            "", this, null, false);
                    break;
                // Result of type 15: when the response has no "data", "isbsnl" is set only if
                // "newuser" is not set, and the subtype read in proceedByType is saved.
                case 5:
                    activity.saveUserData(jObj, getContext());
                    if (!jObj.has("data"))
                    {
                        if (!PrefsStore.getInstance(activity).getBoolean("newuser"))
                            PrefsStore.getInstance(activity).putBoolean("isbsnl", true);
                        if (!subType.isEmpty())
                            PrefsStore.getInstance(activity).putString("subtype", subType);
                    }
                    String akMsg = jObj.optString("message").equalsIgnoreCase(StringResolver.getInstance().getString(context, "success", R.string.success))
                            ? StringResolver.getInstance().getString(context, "yasa", R.string.yasa) : jObj.optString("message");
                    activity.showAlertDialog(R.drawable.dialog_success, StringResolver.getInstance().getString(context, "congratulations", R.string.congratulations),
                            akMsg, type, StringResolver.getInstance().getString(context, "oktxt", R.string.oktxt),
                            "", this, null, false);
                    break;
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onPositive(int responseCode, Object data) {
        // The codes here are the types passed to showAlertDialog: 15 and 16 return to nav_home,
        // and 4 continues the login route.
        if (responseCode == 16 || responseCode == 15)
            activity.navController.popBackStack(R.id.nav_home, false);
        else if (responseCode == 4 && loginActivity != null)
            loginActivity.routeAfterTutorial();
    }

    @Override
    public final void onNegative(int responseCode, Object data) {

    }

    @Override
    public final void onOtpReceived(String otp) {
        // An empty code is ignored; otherwise the boxes are filled and verification starts without
        // a tap.
        if (!TextUtils.isEmpty(otp)) {
            otpLayout.setOTPText(otp);
            onVerifyOtp(otp);
        }
    }

    @Override
    public final void onVerifyOtp(String otp) {
        if (activity != null)
            activity.trackEvent("OtpClicks", "VerifyNProceed");
        else if (loginActivity != null) loginActivity.trackEvent("OtpClicks", "VerifyNProceed");
        try {
            // Builds the body {"transid":"…","otp":"…"} by concatenation; request code 1 sends
            // success to proceedByType and failure to the inline error.
            String input = "{" +
                    "\"transid\":" + "\"" + transId + "\"" + ","
                    + "\"otp\":" + "\"" + otp + "\"" + "}";
            new ApiRequest(getContext(), this).execute(1, "validateotp", input);
        } catch (Exception ignored) {
        }
    }
}
