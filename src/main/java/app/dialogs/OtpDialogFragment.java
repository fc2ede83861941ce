/*
 * Runs an OTP check in a bottom sheet. Once the sheet is attached, it registers an SMS receiver
 * and starts SmsRetrieverManager, and an OTP typed or read from SMS is sent with the transId to
 * validateotp under request code 1. A validation reply containing data goes to callback and closes
 * the sheet. Resend sends a new OTP under request code 2 and replaces transId with the one
 * returned. The from argument picks the analytics labels and the OTP purpose sent on resend.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.DialogCallback;
import app.callbacks.OtpLayoutCallback;
import app.callbacks.OtpListener;
import app.callbacks.ResponseListener;
import app.core.AppConfig;
import app.core.DashboardApi;
import app.core.PrefsStore;
import app.core.SmsRetrieverHelper;
import app.core.SmsRetrieverManager;
import app.core.StringResolver;
import app.download.ApiRequest;
import app.listeners.SwitchClickListener;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.controls.CustomOtpLayout;
import com.branovo.mybsnl.controls.custombottomsheet.BaseBottomSheetWithFloatingButton;

import org.json.JSONObject;

/**
 * OTP sheet: it listens for the SMS, sends validateotp on verify, and reports a successful
 * validation to callback.
 */
public class OtpDialogFragment extends BaseBillBottomSheet
        implements ResponseListener, OtpLayoutCallback, OtpListener {
    public static final int DEFAULT_REQUEST = 0;

    public DialogCallback callback;
    /**
     * Set in onAttach by casting the host, so the sheet must be shown from a MyBSNL.
     */
    public MyBSNL activity = null;
    public CustomOtpLayout otpLayout;
    public String from = "";
    /**
     * transId changes after each successful resend, and onVerifyOtp sends the current value.
     */
    public String transId, message, title, btnName;
    public SmsRetrieverHelper smsRetriever;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        configureDialog();
        if (getDialog() != null) {
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
        }
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // Missing arguments default to empty strings. With no bundle at all, these stay null
            // and from stays empty.
            transId = bundle.getString("transId", "");
            message = bundle.getString("message", "");
            title = bundle.getString("title", "");
            btnName = bundle.getString("btnName", "");
            from = bundle.getString("from", "");
        }
        // activity is assigned in onAttach, which runs first; both the SMS helper and trackScreen use
        // it.
        smsRetriever = new SmsRetrieverHelper(activity, this);
        // This registration and the manager start are undone in onDestroy.
        smsRetriever.registerReceiver();
        SmsRetrieverManager.getInstance().start(activity, this);
        activity.trackScreen("MultiRecharge OTP Verification Screen");
        return inflater.inflate(R.layout.bottom_otpverification_dialog, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (smsRetriever != null)
            smsRetriever.unregisterReceiver();
        SmsRetrieverManager.getInstance().stop();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        otpLayout = view.findViewById(R.id.customOtpLayout2);
        otpLayout.setICustomOTPLayoutCallback(this);
        otpLayout.setDescription(message);
        // An empty btnName or title keeps the layout's own texts, but message is set even when
        // empty.
        if (!TextUtils.isEmpty(btnName))
            otpLayout.setVerifyButtonText(btnName);
        if (!TextUtils.isEmpty(title))
            otpLayout.setTitle(title);
        // resend time is configured in minutes
        if (!AppConfig.getInstance().getConfig("OTP_RESEND_TIME").isEmpty()) {
            // OTP_RESEND_TIME is read as whole minutes: a value of 2 gives 120, and an empty value
            // falls back to 60. A non-integer value makes parseInt throw here.
            otpLayout.setTimerValue(Integer.parseInt(AppConfig.getInstance().getConfig("OTP_RESEND_TIME")) * 60);
        } else {
            otpLayout.setTimerValue(60);
        }
        BaseBottomSheetWithFloatingButton bottomSheet = view.findViewById(R.id.bbMain);
        bottomSheet.setCloseClickListner(new SwitchClickListener(this, 29));
    }

    // request 1 validates the OTP, request 2 resends it
    @Override
    public final void onResponse(int requestCode, Object obj) {
        try {
            // A reply that is not a JSONObject throws here and, like every failure in this method,
            // is swallowed.
            JSONObject jsonObject = (JSONObject) obj;
            if (requestCode == 1) {
                // A code 1 reply without data does nothing, leaving the sheet open for another
                // try.
                if (jsonObject.has("data")) {
                    if (callback != null) {
                        // With a transId the callback gets onPositive with it. Otherwise it gets
                        // onNegative with the raw reply.
                        if (!TextUtils.isEmpty(transId))
                            callback.onPositive(requestCode, transId);
                        else
                            callback.onNegative(requestCode, obj);
                    }
                    // Dismisses even when callback is null.
                    this.dismissAllowingStateLoss();
                }
            } else if (requestCode == 2) {
                // The timer restarts before transId is read, and the new transId is also stored
                // under mtransid.
                restartOtpTimer();
                transId = jsonObject.optString("transid");
                PrefsStore.getInstance(getActivity()).putString("mtransid", transId);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onModifyNumberClicked() {
    }

    /**
     * Shows a sent notice, then resets the countdown with the same minutes-to-seconds rule as
     * onViewCreated. otpLayout must already be bound, so this needs the view to exist.
     */
    public final void restartOtpTimer() {
        if (activity != null)
            activity.showTopSnackbarTitled("", StringResolver.getInstance().getString(activity, "oss", R.string.oss));
        if (!AppConfig.getInstance().getConfig("OTP_RESEND_TIME").isEmpty()) {
            otpLayout.setTimerValue(Integer.parseInt(AppConfig.getInstance().getConfig("OTP_RESEND_TIME")) * 60);
        } else {
            otpLayout.setTimerValue(60);
        }
        otpLayout.startTimer();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        activity = (MyBSNL) context;
    }

    @Override
    public final void onError(int requestCode, String error, int code) {
        // A validation failure is shown inline under the OTP field. Errors for other request
        // codes, such as a resend, go to a snackbar titled message.
        if (requestCode == 1)
            otpLayout.showError(View.VISIBLE, error);
        else if (activity != null)
            activity.showTopSnackbarTitled(StringResolver.getInstance().getString(activity, "message", R.string.message), error);
    }

    @Override
    public final void onResendOtpClicked() {
        try {
            if (activity != null)
                activity.trackEvent("OtpClicks", "MultiRecharge ResendOtp");
            // Clears any earlier inline error before the new code is requested.
            otpLayout.showError(View.GONE, "");
            // Request code 2 routes the reply to the resend branch of onResult; the new OTP is for
            // the same action as the first (a balance transfer, else the multi-recharge queue).
            DashboardApi.sendOtp(getActivity(), this, "", 2, from.equalsIgnoreCase("balanceTransfer") ? "balancetransfer" : "multirecharge", "");
            // Stopping and then starting the manager begins listening again for the SMS carrying
            // the new code.
            SmsRetrieverManager.getInstance().stop();
            SmsRetrieverManager.getInstance().start(activity, this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onOtpReceived(String otp) {
        if (!TextUtils.isEmpty(otp)) {
            otpLayout.setOTPText(otp);
            // A code from SMS is filled into the layout and verified at once, without a button
            // press.
            onVerifyOtp(otp);
        }
    }

    @Override
    public final void onVerifyOtp(String otp) {
        if (activity != null) {
            String category = from.equalsIgnoreCase("balanceTransfer") ? "BalanceTransfer Proceed" : "MultiRecharge VerifyNProceed";
            activity.trackEvent("OtpClicks", category);
        }
        try {
            // The body carries transid and otp as strings. Request code 1 sends the reply to the
            // validation branch of onResponse.
            String data = new JSONObject()
                    .put("transid", String.valueOf(transId))
                    .put("otp", String.valueOf(otp))
                    .toString();
            new ApiRequest(getActivity(), this).execute(1, "validateotp", data);
        } catch (Exception ignored) {
        }
    }
}
