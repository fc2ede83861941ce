/*
 * Follows an in-app update install through a Play Core AppUpdateManager created from the given
 * context. installListener reacts to install-state updates. On status 11 it asks the current
 * foreground activity to show an update dialog with code 1, unless restartOnReady is set. On
 * status 4 it unregisters itself from the manager.
 */
package app.ui2;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.branovo.mybsnl.BSNLApp;

import org.json.JSONObject;

import app.ui.BaseActivity;

public final class InstallUpdateTracker {
    public Context context;
    public InstallStateUpdatedListener installListener = new InstallStateUpdatedListener() {
        @Override
        public final void onStateUpdate(InstallState obj) {
            InstallState installState = (InstallState) obj;
            if (installState.installStatus() == 11) {
                InstallUpdateTracker installUpdateTracker = InstallUpdateTracker.this;
                // When restartOnReady is true, no dialog is shown for status 11.
                if (!installUpdateTracker.restartOnReady) {
                    installUpdateTracker.reportStatus(1);
                }
            } else if (installState.installStatus() == 4) {
                InstallUpdateTracker installUpdateTracker2 = InstallUpdateTracker.this;
                if (installUpdateTracker2.updateManager != null) {
                    installUpdateTracker2.updateManager.unregisterListener(installUpdateTracker2.installListener);
                }
            }
        }
    };
    public JSONObject config;
    public boolean restartOnReady;
    public final AppUpdateManager updateManager;

    public InstallUpdateTracker(Context context2, boolean restartOnReady2, JSONObject config2) {
        this.context = context2;
        this.restartOnReady = restartOnReady2;
        this.config = config2;
        this.updateManager = AppUpdateManagerFactory.create(context2);
    }

    public final void reportStatus(int i) {
        // The context must be the BSNLApp application object, or this cast throws
        // ClassCastException; with no foreground activity, the status is dropped.
        BaseActivity baseActivity = ((BSNLApp) this.context).foregroundActivity;
        if (baseActivity != null) {
            baseActivity.showUpdateDialog(i, this.config);
        }
    }
}
