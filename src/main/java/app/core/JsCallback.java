/*
 * Receives the reply to JsBridge's getoffer request. A JSONObject reply that has "data" is queued
 * on the UI thread as a DelayedStatusTask with code 28, and any other reply or error goes back to
 * the page through JsBridge.sendFailure.
 */
package app.core;

import app.callbacks.ResponseListener;
import org.json.JSONObject;
import tasks.DelayedStatusTask;

public final class JsCallback implements ResponseListener {
    public final JsBridge bridge;

    public JsCallback(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void onResponse(int requestCode, Object data) {
        try {
            if (this.bridge.webView != null && data != null && ((JSONObject) data).has("data")) {
                JSONObject dataObject = ((JSONObject) data).getJSONObject("data");
                String dataString = dataObject.toString();
                this.bridge.activity.runOnUiThread(new DelayedStatusTask(this, dataObject, 28));
            } else {
                JsBridge.sendFailure(this.bridge);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onError(int category, String message, int statusCode) {
        // Every error, whatever its category or status, reaches the page as the same status -1
        // failure.
        JsBridge.sendFailure(this.bridge);
    }
}
