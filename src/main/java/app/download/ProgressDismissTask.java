/*
 * Reports an error code, message and type to an ApiRequest's callback, then dismisses and drops
 * that request's progress dialog.
 */
package app.download;

import android.app.Dialog;

public final class ProgressDismissTask implements Runnable {
    public final ApiRequest request;
    public final int code;
    public final String message;
    public final int type;

    public ProgressDismissTask(ApiRequest apiRequest, int code, String message, int type) {
        this.request = apiRequest;
        this.code = code;
        this.message = message;
        this.type = type;
    }

    @Override
    public final void run() {
        ApiRequest apiRequest = this.request;
        int code = this.code;
        String message = this.message;
        int type = this.type;
        apiRequest.callback.onError(code, message, type);
        // The callback runs first, while the dialog is still shown. Any exception from dismiss is
        // ignored, and the field is nulled only after a successful dismiss.
        try {
            Dialog dialog = apiRequest.progressDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            apiRequest.progressDialog = null;
        } catch (Exception ignored) {
        }
    }
}
