/*
 * Handles the result of a Play in-app update check using the tracker's state. restartOnReady
 * chooses an immediate or a flexible update, and the flow is launched on the application's
 * foreground activity.
 */
package app.tasks;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.branovo.mybsnl.BSNLApp;

import app.ui.BaseActivity;
import app.ui2.InstallUpdateTracker;

/**
 * Answer of the in-app update check (BSNLApp.initialize). A flexible update already downloaded
 * is offered for install (status 1); an available update starts the Play update flow, immediate
 * when it is mandatory, over the screen in front (request code 11).
 */
public final class CompletionListener implements OnSuccessListener<AppUpdateInfo> {
    public final InstallUpdateTracker tracker;
    public final boolean fromDialog;
    public final int kind;

    public CompletionListener(InstallUpdateTracker tracker, boolean fromDialog, int kind) {
        this.tracker = tracker;
        this.fromDialog = fromDialog;
        this.kind = kind;
    }

    @Override
    public void onSuccess(AppUpdateInfo info) {
        // A finished download starts no new flow; the tracker only gets status 1.
        if (info.installStatus() == InstallStatus.DOWNLOADED) {
            tracker.reportStatus(1);
            return;
        }
        if (info.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE) {
            return;
        }
        int type = tracker.restartOnReady ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE;
        // tracker.context must be the application object, or the cast throws; a null
        // foregroundActivity skips the flow.
        BaseActivity activity = ((BSNLApp) tracker.context).foregroundActivity;
        try {
            // isUpdateTypeAllowed stops a type that Play does not offer for this update from being
            // started, such as immediate when only flexible is allowed.
            if (activity != null && info.isUpdateTypeAllowed(type)) {
                // Play reports the user's choice to that activity's onActivityResult with request
                // code 11.
                tracker.updateManager.startUpdateFlowForResult(info, type, activity, 11);
            }
        } catch (Exception ignored) {
        }
    }
}
