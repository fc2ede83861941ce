/*
 * Gives the page in a WebView one entry point, exec, which routes each "mybsnl" request by its
 * service name. Most services first check a hash of the payload with verifyHash, then hand the
 * work to the UI thread as a BridgeAction with a kind code, or send an ApiRequest whose reply goes
 * to JsCallback. gamificationId and eventId come from the four-argument constructor, and the
 * getoffer request and BridgeAction's updatestatus post both read them. A failed hash check shows
 * a snackbar and backs out of the screen, so each branch just returns.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL;

import app.dialogs.TransactionSuccessSheet;
import app.callbacks.ResponseListener;
import app.download.ApiRequest;
import app.ui.BaseActivity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsBridge {
    public final WebView webView;
    public final BaseActivity activity;
    /**
     * Only the four-argument constructor sets this and eventId; with the two-argument constructor
     * both stay null when requests are built.
     */
    public String gamificationId;
    public String eventId;

    public JsBridge(BaseActivity activity, WebView webView) {

        this.activity = activity;
        this.webView = webView;
    }

    public JsBridge(BaseActivity activity, WebView webView, String gamificationId, String eventId) {
        this.activity = activity;
        this.webView = webView;
        this.gamificationId = gamificationId;
        this.eventId = eventId;
    }

    /**
     * JavascriptInterface methods are called on a WebView background thread, so all UI work below
     * is posted with runOnUiThread.
     */
    @JavascriptInterface
    public void exec(String action, String service, String data) throws CloneNotSupportedException, JSONException {
        // Only the "mybsnl" action with non-empty data is routed; any other action goes to the
        // "back" check, which ignores data.
        if (action.equalsIgnoreCase("mybsnl") && data != null && data.length() > 0) {
            JSONObject jsonData = new JSONObject(data);
            if (service.equalsIgnoreCase("wheeldesign") && jsonData.has("data")) {
                JSONObject e = jsonData.getJSONObject("data");
                String eventString = e.toString();
                // The hash covers the nested object's own toString, so the page must hash exactly
                // the string org.json produces here, with the same key order and spacing.
                if (!this.verifyHash(jsonData.optString("hashed_data"), eventString)) {
                    return;
                }

                try {
                    if (service.equalsIgnoreCase("wheeldesign") && this.webView != null) {
                        // The page payload only gates this step: the wheel is drawn from the
                        // "data" object in AppSettings config, not from what the page sent.
                        JSONObject wheelDesignData = AppSettings.getContextInstance(this.activity).config.getJSONObject("data");
                        this.activity.runOnUiThread(new BridgeAction(this, wheelDesignData, 2));
                    }
                } catch (Exception ignored) {
                }
                return;
            }

            if (service.equalsIgnoreCase("offer") && jsonData.has("data")) {
                JSONObject offerData = jsonData.getJSONObject("data");
                String offerDataString = offerData.toString();
                if (!this.verifyHash(jsonData.optString("hashed_data"), offerDataString)) {
                    return;
                }

                try {
                    JSONObject request_data = new JSONObject();
                    request_data.put("gamificationid", this.gamificationId);
                    request_data.put("eventid", this.eventId);
                    // The offer reply is not returned from exec. JsCallback receives it later and
                    // either queues a DelayedStatusTask or calls sendFailure.
                    ApiRequest request = new ApiRequest(this.activity, new JsCallback(this));
                    request.showLoader = false;
                    request.execute(1, "getoffer", request_data.toString());
                } catch (Exception ignored) {
                }
                return;
            }

            if (service.equalsIgnoreCase("showgratification")) {
                JSONObject gratificationData = jsonData.getJSONObject("data");
                // Backslashes are removed before hashing, so the escaped slash that toString
                // writes is compared as a plain one: {"u":"a\/b"} is hashed as {"u":"a/b"}.
                String gratificationDataString = gratificationData.toString().replaceAll("\\\\", "");
                if (!this.verifyHash(jsonData.optString("hashed_data"), gratificationDataString)) {
                    return;
                }

                if (jsonData.has("data")) {
                    // The cast requires the host activity to be MyBSNL, because only then is the
                    // support fragment manager used below available.
                    androidx.fragment.app.FragmentActivity fragmentActivity = (MyBSNL) this.activity;
                    // success is true only when category is "spinwin-offerwon", ignoring case; any
                    // other category gives the sheet false.
                    boolean success = jsonData.getJSONObject("data").optString("category").equalsIgnoreCase("spinwin-offerwon");
                    String sheetData = jsonData.getJSONObject("data").toString();
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("success", success);
                        bundle.putString("data", sheetData);
                        TransactionSuccessSheet sheet = new TransactionSuccessSheet();
                        sheet.setArguments(bundle);
                        sheet.show(fragmentActivity.getSupportFragmentManager(), TransactionSuccessSheet.class.getName());
                    } catch (Exception ignored) {
                    }
                }
                return;
            }

            if (service.equalsIgnoreCase("updatestatus")) {
                // Unlike deeplink and showgratification, this hash keeps backslashes, and the
                // whole request goes to kind 0, which reads "data" from it itself.
                if (this.verifyHash(jsonData.optString("hashed_data"), jsonData.optJSONObject("data").toString())) {
                    this.activity.runOnUiThread(new BridgeAction(this, jsonData, 0));
                }
                return;
            }

            if (service.equalsIgnoreCase("deeplink") && jsonData.has("data")) {
                JSONObject deeplinkData = jsonData.getJSONObject("data");
                String deeplinkDataString = deeplinkData.toString().replaceAll("\\\\", "");
                if (!this.verifyHash(jsonData.optString("hashed_data"), deeplinkDataString)) {
                    return;
                }

                this.activity.runOnUiThread(new BridgeAction(this, deeplinkData, 1));
                return;
            }
        } else if (service.equalsIgnoreCase("back")) {
            if (this.activity != null) {
                // Back needs no hash or data; it only requires a non-null activity.
                this.activity.runOnUiThread(this.activity::onBackPressed);
                return;
            }
        }

    }

    /**
     * JsCallback calls this for any failed offer request; the page's RandomizedOffer then receives
     * {"status":"-1"} through kind 3.
     */
    public static void sendFailure(JsBridge jsBridge) {
        try {
            JSONObject failureData = new JSONObject();
            failureData.put("status", "-1");
            jsBridge.activity.runOnUiThread(new BridgeAction(jsBridge, failureData, 3));
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds data + "&SALT=" + the stored DT_TIME pref + the trimmed X-IMI-TOKENID header, hashes
     * it with SHA-512, writes the digest as lower-case hex (64 bytes give 128 characters), and
     * compares that with the trimmed received hash.
     */
    public final boolean verifyHash(String receivedHash, String data) throws CloneNotSupportedException {
        String requestValue = data + "&SALT=";
        // The token header is read from a clone of the built headers, not from the map the
        // provider returns.
        HeaderMap headerMap = (HeaderMap) HeaderProvider.getInstance().buildHeaders(this.activity).clone();
        // payload + salt + session time + token, hashed with SHA-512
        String hashInput = new StringBuilder(requestValue)
                .append(PrefsStore.getInstance(this.activity).getString("DT_TIME"))
                .append(headerMap.getHeader("X-IMI-TOKENID").trim())
                .toString();
        String buffer = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            byte[] hash = digest.digest(hashInput.getBytes(StandardCharsets.UTF_8));
            StringBuilder hexString = new StringBuilder();

            for (byte b : hash) {
                // Masking with 255 maps the signed byte to 0..255: byte -1 becomes "ff", and byte
                // 10 gives "a", which is padded to "0a" so every byte takes two characters.
                String hex = Integer.toHexString(255 & b);
                if (hex.length() == 1) {
                    hexString.append('0');
                }

                hexString.append(hex);
            }

            buffer = hexString.toString();
        } catch (Exception ignored) {
        }

        // On a mismatch this method itself tells the user and backs out, so callers only need to
        // stop on false.
        if (!receivedHash.trim().equals(buffer)) {
            this.activity.showTopSnackbarTitled("", StringResolver.getInstance().getString(this.activity, "oswwptaas", R.string.oswwptaas));
            Activity activity = this.activity;
            activity.runOnUiThread(activity::onBackPressed);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Listener for the updatestatus post, whose reply and errors the bridge does not use.
     */
    public static final class BridgeNoOp implements ResponseListener {
        @Override
        public final void onResponse(int requestCode, Object data) {
        }

        @Override
        public final void onError(int requestCode, String message, int type) {
        }
    }
}
