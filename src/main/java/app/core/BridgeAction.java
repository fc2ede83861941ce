/*
 * Runs one follow-up step for a JsBridge on the UI thread, and the kind code picks which step.
 * JsBridge and sendFailure build these actions and queue them with runOnUiThread. Kind 0 posts an
 * updatestatus request through ApiRequest. Kind 1 passes a deep link to DeeplinkHandler, and kinds
 * 2 and up call a function in the page's WebView with the given JSON.
 */
package app.core;

import com.branovo.mybsnl.activities.MyBSNL;

import app.download.ApiRequest;
import app.ui.BaseActivity;

import org.json.JSONObject;

public final class BridgeAction implements Runnable {
    public final int kind;
    public final JsBridge bridge;
    public final JSONObject data;

    public BridgeAction(JsBridge bridge, JSONObject data, int kind) {
        this.kind = kind;
        this.bridge = bridge;
        this.data = data;
    }

    @Override
    public final void run() {
        // Every kind other than 0, 1 or 2 falls to default, so sendFailure's kind 3 ends up
        // calling RandomizedOffer with its status object.
        switch (kind) {
            case 0:
                try {
                    // This changes the caller's nested "data" object in place by adding
                    // gamificationId before it is serialized as the post body; any exception here
                    // skips the post without notice.
                    data.getJSONObject("data").put("gamificationid", bridge.gamificationId);
                    DashboardApi.getInstance();
                    BaseActivity activity = bridge.activity;
                    JsBridge.BridgeNoOp noOpListener = new JsBridge.BridgeNoOp();
                    String postBody = data.getJSONObject("data").toString();
                    ApiRequest request = new ApiRequest(activity, noOpListener);
                    request.showLoader = false;
                    request.execute(1001, "updatestatus", postBody);
                } catch (Exception ignored) {
                }
                break;
            case 1:
                DeeplinkHandler.getInstance().handleAction((MyBSNL) bridge.activity, data);
                break;
            case 2:
                // The data object goes in through its toString, so the page receives an object
                // literal as the argument, e.g. RenderWheel({"a":1}).
                bridge.webView.evaluateJavascript("javascript:RenderWheel(" + data + ")", null);
                break;
            default:
                bridge.webView.evaluateJavascript("javascript:RandomizedOffer(" + data + ")", null);
                break;
        }

    }
}
