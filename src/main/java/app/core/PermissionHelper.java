/*
 * Requests runtime permissions only from API level M onward, and only when one is not yet granted;
 * otherwise it calls the callback at once with the request code. When a request is made, the
 * callback is not called here, so the result has to come through the activity's own
 * permission-result handling.
 */
package app.core;

import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;


public final class PermissionHelper {

    public interface PermissionCallback {
        void onPermissionResult(int requestCode);
    }

    public final boolean needsRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public final void requestPermission(AppCompatActivity activity, String permission, PermissionCallback callback, int requestCode) {
        // checkSelfPermission returns 0 for PERMISSION_GRANTED, so any other value counts as
        // missing.
        boolean needsRequest = needsRuntimePermission() && ContextCompat.checkSelfPermission(activity, permission) != 0;
        if (needsRequest) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        } else {
            callback.onPermissionResult(requestCode);
        }
    }

    public final void requestPermissions(AppCompatActivity activity, String[] permissions, PermissionCallback callback) {
        boolean needsRequest = false;
        if (needsRuntimePermission()) {
            // a request is needed as soon as one permission is not granted yet
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != 0) {
                    needsRequest = true;
                    break;
                }
            }
        }

        if (needsRequest) {
            // The list request always uses code 1000, the same code the callback receives when
            // nothing has to be asked.
            ActivityCompat.requestPermissions(activity, permissions, 1000);
        } else {
            if (callback != null) {
                callback.onPermissionResult(1000);
            }
        }
    }
}
