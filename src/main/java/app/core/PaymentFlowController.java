/*
 * Runs two payment flows from one shared instance. Buying a pack first sends an eligibility check
 * with request code 1; an eligible reply opens the promo dialog, and onPositive with code 19
 * submits the payment with code 2. Paying a bill submits the payment directly with code 3.
 * onResponse dispatches on these codes, and a payment reply carrying data opens the payment
 * options activity while statusReceiver waits for the payment status broadcast. Each start call
 * overwrites the flow fields, so the instance tracks one flow at a time.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sydavik.sdk.PaymentOptions;
import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL;

import org.json.JSONArray;
import org.json.JSONObject;

import app.feedback.RatingHelper;
import app.callbacks.DialogCallback;
import app.callbacks.ResponseListener;
import app.download.ApiRequest;
import app.util.AppUtils;

public final class PaymentFlowController implements ResponseListener, DialogCallback {
    public String msisdn;
    public String price;
    public JSONObject packageInfo;
    public JSONObject eligibilityData;
    public MyBSNL activity;
    /**
     * Set to "buy pack" or "bill pay" by the start methods.
     */
    public String flowType;
    /**
     * Registered in launchPaymentOptions just before the payment screen starts. On the payment
     * status action it posts a DelayedStatusTask for the broadcast's transid after 500 ms, then
     * unregisters itself, so each registration handles one status broadcast.
     */
    public final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("com.branovo.paymentstatus")) {
                    final String transId = intent.getStringExtra("transid");
                    new Handler(Looper.myLooper()).postDelayed(new tasks.DelayedStatusTask(this, transId, 29), 500);
                    if (PaymentFlowController.this.statusReceiver != null) {
                        LocalBroadcastManager.getInstance(PaymentFlowController.this.activity).unregisterReceiver(PaymentFlowController.this.statusReceiver);
                    }
                }
            } catch (Exception unused) {
            }
        }
    };
    public static PaymentFlowController instance;

    public static PaymentFlowController getInstance() {
        if (instance == null) {
            instance = new PaymentFlowController();
        }
        return instance;
    }

    public final void startBuyPack(MyBSNL activity, String price, String msisdn, JSONObject packageInfo) {
        // The gamification preview is fired first with its own callback, independent of the
        // eligibility request below.
        DashboardApi.getInstance().fetchGamificationPreview(activity, new GamificationCallback(), "1013", msisdn);
        // The fields are set before the request goes out because handleEligibilityResponse and
        // onPositive read activity, msisdn, price and packageInfo from them.
        this.flowType = "buy pack";
        this.activity = activity;
        this.price = price;
        this.msisdn = msisdn;
        this.packageInfo = packageInfo;
        try {
            RatingHelper crypto = new RatingHelper();
            ApiRequest request = new ApiRequest(activity, this);
            JSONObject body = new JSONObject();
            body.put("price", price);
            body.put("msisdn", crypto.encryptToHex(AppUtils.normalizePhoneNumber(this.msisdn)));
            request.execute(1, "eligibilitycheck", body.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Skips the eligibility step and submits the payment at once with request code 3. It passes
     * "paybill" as both operation and pay type, and an empty offer id and promo code.
     */
    public final void startBillPay(MyBSNL activity, String msisdn, String price) {
        this.flowType = "bill pay";
        this.activity = activity;
        this.msisdn = msisdn;
        this.price = price;
        DashboardApi.getInstance().submitPayment(activity, this, 3, "paybill", "", this.msisdn, this.price, "paybill", "");
    }

    public final void launchPaymentOptions(JSONObject data) {
        String msg = data.optString("msg");
        RatingHelper crypto = new RatingHelper();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        // The message arrives hex-encoded; decode it pair by pair.
        try {
            // Example: "4142" becomes the characters 0x41 and 0x42, that is "AB". An odd length or
            // a non-hex pair throws, and the catch keeps only the characters decoded before that
            // point, so "414" yields "A".
            while (i < msg.length()) {
                int next = i + 2;
                sb.append((char) Integer.parseInt(msg.substring(i, next), 16));
                i = next;
            }
        } catch (Exception unused) {
        }
        // The decoded text is encrypted again with RatingHelper.encrypt before it is handed to the
        // payment screen as the msg extra.
        msg = crypto.encrypt(sb.toString());
        String userEmail = data.optString("user-email");
        String userMobile = data.optString("user-mobile");
        app.ui.PaymentResultHandler callback = new app.ui.PaymentResultHandler();
        Intent intent = new Intent(this.activity, PaymentOptions.class);
        intent.putExtra("msg", msg);
        intent.putExtra("user-email", userEmail);
        intent.putExtra("user-mobile", userMobile);
        intent.putExtra("callback", callback);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.branovo.paymentstatus");
        // The receiver is registered before startActivity, so it is in place once the payment
        // screen can broadcast its status.
        LocalBroadcastManager.getInstance(this.activity).registerReceiver(this.statusReceiver, intentFilter);
        this.activity.startActivity(intent);
    }

    @Override
    public final void onError(int statusCode, String message, int errorType) {
        // Code -1000 shows the "yshe" string in a snackbar and logs the user out. Any other error
        // opens the failure dialog with the server message.
        if (statusCode == -1000) {
            this.activity.showTopSnackbar(app.core.StringResolver.getInstance().getString(this.activity, "yshe", R.string.yshe));
            this.activity.logout();
            return;
        }
        this.activity.showAlertDialog(R.drawable.ic_failure_illustration, "", message, -1, app.core.StringResolver.getInstance().getString(this.activity, "oktxt", R.string.oktxt), "", this, null, true);
    }

    @Override
    public final void onNegative(int statusCode, Object data) {
    }

    @Override
    public final void onPositive(int statusCode, Object data) {
        // Reads operationtype and packageid from eligibilityData, which handleEligibilityResponse
        // stored. It sends data as the promo code, with pay type "reload" and request code 2.
        if (statusCode == 19) {
            DashboardApi.getInstance().submitPayment(this.activity, this, 2, this.eligibilityData.optString("operationtype"), this.eligibilityData.optString("packageid"), this.msisdn, this.price, "reload", "" + data);
        }
    }

    @Override
    public final void onResponse(int statusCode, Object data) {
        try {
            // The codes match the requests sent here: 1 is the eligibility check, 2 the pack
            // payment and 3 the bill payment. Any other code is ignored.
            if (statusCode == 1) {
                handleEligibilityResponse(data);
            } else if (statusCode == 2 || statusCode == 3) {
                handlePaymentResponse(data);
            }
        } catch (Exception e) {
        }
    }

    public final void handlePaymentResponse(Object response) {
        try {
            JSONObject json = (JSONObject) response;

            // A data object goes on to launchPaymentOptions. Without it, the reply's message is
            // shown in the failure dialog.
            if (json.has("data")) {
                launchPaymentOptions(json.getJSONObject("data"));

                return;
            }

            this.activity.showAlertDialog(R.drawable.ic_failure_illustration, "", json.optString("message"), -1, app.core.StringResolver.getInstance().getString(this.activity, "oktxt", R.string.oktxt), "", this, null, true);
        } catch (Exception e) {
        }
    }

    public final void handleEligibilityResponse(Object response) {
        try {
            JSONObject json = (JSONObject) response;
            if (json.has("data")) {
                JSONObject data = json.getJSONObject("data");
                // Eligibility must be the string "true" in any letter case. Anything else,
                // including a missing key, shows the data's message instead.
                if (data.optString("eligibility").equalsIgnoreCase("true")) {
                    // If promo is missing, or is neither an array nor an object, null is passed to
                    // the promo dialog.
                    JSONArray promos = null;
                    // "promo" may come as a single object or as an array
                    if (data.has("promo")) {
                        Object promo = data.get("promo");
                        if (promo instanceof JSONArray) {
                            promos = (JSONArray) promo;
                        } else if (promo instanceof JSONObject) {
                            promos = new JSONArray();
                            promos.put(promo);
                        }
                    }
                    // Stored before the dialog opens so onPositive can read the operation
                    // type and package id. packageInfo is the caller's object and gets the two
                    // extra keys in place.
                    this.eligibilityData = data;
                    this.packageInfo.put("multirecharge_info_custom", data.optString("multirecharge_info"));
                    this.packageInfo.put("dispMsisdn", this.msisdn);
                    this.activity.showPromoDialog(this.packageInfo, promos, this);
                } else {
                    this.activity.showAlertDialog(R.drawable.ic_failure_illustration, "", data.optString("message"), -1, app.core.StringResolver.getInstance().getString(this.activity, "oktxt", R.string.oktxt), "", this, null, true);
                }
            } else {
                this.activity.showAlertDialog(R.drawable.ic_failure_illustration, "", json.optString("message"), -1, app.core.StringResolver.getInstance().getString(this.activity, "oktxt", R.string.oktxt), "", this, null, true);
            }
        } catch (Exception e) {
        }
    }

    public PaymentFlowController() {
    }
}
