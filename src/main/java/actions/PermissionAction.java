/*
 * Starts the stored intent from the stored activity whenever any permission result arrives:
 * neither requestCode nor kind is read, and an exception thrown by startActivity is swallowed, so
 * a launch that fails ends silently.
 */
package actions;

import android.app.Activity;
import android.content.Intent;

import app.core.PermissionHelper;

/**
 * Runs an intent once its permission is settled: MyBSNL's support call (kind 2) places the call
 * when the CALL_PHONE request needs no prompt.
 */
public final class PermissionAction implements PermissionHelper.PermissionCallback {

    public final Activity activity;
    public final Intent intent;
    public final int kind;

    public PermissionAction(Activity activity, Intent intent, int kind) {
        this.activity = activity;
        this.intent = intent;
        this.kind = kind;
    }

    @Override
    public void onPermissionResult(int requestCode) {
        try {
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
