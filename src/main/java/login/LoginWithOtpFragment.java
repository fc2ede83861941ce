/*
 * Collects a mobile number and requests an OTP for it through DashboardApi.sendOtp, passing the
 * action from the fragment's arguments. The number input validates through this fragment, which
 * toggles the proceed button and can send the request directly when validation arrives with submit
 * set. A response with data stores its transid and opens the OTP screen with the same type and
 * action, and any other response shows a failure dialog. When callOTP is set and msisdn is
 * non-empty, the request goes out as soon as the view is created.
 */
package login;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletor.bsnl.selfcare.R;
import de.hdodenhof.circleimageview.CircleImageView;
import com.branovo.mybsnl.controls.CustomInput;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.modules.BaseFragment;

import app.core.DashboardApi;
import app.core.PrefsStore;
import app.core.StringResolver;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWithOtpFragment extends BaseFragment implements View.OnClickListener, CustomInput.ValidationListener {

    public int type;
    public String action;
    public boolean callOtp;
    public CustomInput mobileInput;
    public View rootView;
    public boolean otpRequested;
    public String msisdn;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_otplogin_forgotpassword, container, false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Without arguments the fields keep their Java defaults, so type is 0. With arguments
            // but no type key, type falls back to 2, and a missing msisdn becomes an empty string.
            if (getArguments() != null) {
                type = getArguments().getInt("type", 2);
                action = getArguments().getString("action");
                callOtp = getArguments().getBoolean("callOTP");
                msisdn = getArguments().getString("msisdn", "");
            }
        } catch (Exception ignored) {
        }

        loginActivity.trackScreen("Login With Otp Screen");

    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        mobileInput = view.findViewById(R.id.ciOtpMobileNumber);
        CircleImageView proceedButton = view.findViewById(R.id.btnProceed);
        proceedButton.setEnabled(false);
        proceedButton.setOnClickListener(this);
        mobileInput.setValueType(1);
        int primarylimit = AppUtils.getPrimaryLimit();
        int seconday = AppUtils.getSecondaryLimit();
        String prefix = AppUtils.getMsisdnPrefix();
        // The limits and prefix come from AppUtils, the same values LoginFragment passes to its
        // NumberValidator.
        mobileInput.startResendTimer(primarylimit, seconday, prefix, this);
        mobileInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        mobileInput.setHintText(StringResolver.getInstance().getString(activity == null ? loginActivity : activity, "emn", R.string.emn));
        // Prefilled number: request the OTP once straight away
        if (callOtp && !TextUtils.isEmpty(msisdn)) {
            mobileInput.setInputText(msisdn);
            proceedButton.performClick();
            // The flag is cleared so a later onViewCreated on this instance does not send a second
            // automatic request.
            callOtp = false;
        }
    }

    @Override
    public final void onValidationFailed(String msg, int type) {
        rootView.findViewById(R.id.layoutError).setVisibility(View.VISIBLE);
        ((CustomTextView) rootView.findViewById(R.id.tvErrorMessage)).setText(msg);
        // Passing valid as false disables proceed and never sends a request.
        updateProceedButton(false, false);
    }

    @Override
    public final void onValidated(boolean submit, int type) {
        rootView.findViewById(R.id.layoutError).setVisibility(View.GONE);
        // The error row is cleared before the button update, which sends the OTP when submit is
        // set.
        updateProceedButton(submit, true);
    }

    @Override
    public final void onClick(View v) {
        // Exceptions are swallowed here and in updateProceedButton, so a send that fails leaves
        // the screen as it was.
        try {
            if (v.getId() == R.id.btnProceed) {
                loginActivity.trackEvent("Login With Otp Clicks", "Proceed");
                DashboardApi.sendOtp(loginActivity, this, mobileInput.getText(), 1, action, "");
            }
        } catch (Exception ignored) {
        }
    }

    public final void updateProceedButton(boolean proceed, boolean valid) {
        try {

            rootView.findViewById(R.id.btnProceed).setEnabled(valid);
            if (proceed && valid) {
                loginActivity.trackEvent("Login With Otp Clicks", "ActionDone_Proceed");
                DashboardApi.sendOtp(loginActivity, this, mobileInput.getText(), 1, action, "");
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onError(int requestId, String action, int errorCode) {
        super.onError(requestId, action, errorCode);
        rootView.findViewById(R.id.layoutError).setVisibility(View.VISIBLE);
        ((CustomTextView) rootView.findViewById(R.id.tvErrorMessage)).setText(action);
    }

    @Override
    public final void onResponse(int requestId, Object response) {
        // Every request id is passed to the handler, unlike in LoginFragment; a wrong response
        // type or a JSON error is swallowed.
        try {
            handleOtpResponse((JSONObject) response);
        } catch (Exception ignored) {
        }
    }

    public final void handleOtpResponse(JSONObject response) throws JSONException {
        if (response.has("data")) {
            otpRequested = true;
            // getJSONObject throws JSONException if data is not an object, which skips both
            // storing the transid and the navigation; a missing transid is stored as an empty
            // string by optString.
            PrefsStore.getInstance(getContext()).putString("mtransid", (response.getJSONObject("data")).optString("transid"));
            loginActivity.showOtpScreen(mobileInput.getText(), (response.getJSONObject("data")).optString("transid"), response.optString("message"), type, action, "", "", true);

        } else {
            loginActivity.showAlertDialog(R.drawable.ic_failure_illustration, "", StringResolver.getInstance().getString(loginActivity, "oswwptaas", R.string.oswwptaas), -1, StringResolver.getInstance().getString(loginActivity, "oktxt", R.string.oktxt), "", loginActivity, null, false);


        }
    }

}
