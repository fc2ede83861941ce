package app.ui2;

import android.content.Context;

import com.google.android.play.core.install.InstallState;
import com.branovo.mybsnl.BSNLApp;

import org.json.JSONObject;

import app.ui.BaseActivity;

import s9.AppContextModule;
import s9.ScheduledTask;
import s9.UpdateManagerFactory;

import t9.UpdateComponent;

import w9.StateListener;

public final class InstallUpdateTracker {
    public Context context;
    /**
     * In Play Core, status 11 is DOWNLOADED and 4 is INSTALLED. A download reports code 1 only
     * when restartOnReady is false, and an install unregisters this listener.
     */
    public StateListener installListener = new StateListener() {
        @Override
        public final void onStateUpdate(Object obj) {
            InstallState installState = (InstallState) obj;
            if (installState.installStatus() == 11) {
                InstallUpdateTracker installUpdateTracker = InstallUpdateTracker.this;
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
    public final ScheduledTask updateManager;

    public InstallUpdateTracker(Context context2, boolean restartOnReady2, JSONObject config2) {
        this.context = context2;
        this.restartOnReady = restartOnReady2;
        this.config = config2;
        UpdateComponent component;
        // Builds the shared component once under a class lock. It prefers the application context
        // and falls back to the given one.
        synchronized (UpdateManagerFactory.class) {
            if (UpdateManagerFactory.instance == null) {
                Context applicationContext = context2.getApplicationContext();
                AppContextModule module = new AppContextModule(applicationContext != null ? applicationContext : context2);
                UpdateManagerFactory.instance = new UpdateComponent(module);
            }
            component = UpdateManagerFactory.instance;
        }
        this.updateManager = (ScheduledTask) component.managerProvider.get();
    }

    public final void reportStatus(int i) {
        // The context must be the BSNLApp instance or this cast throws. Nothing is shown when no
        // activity is in the foreground.
        BaseActivity baseActivity = ((BSNLApp) this.context).foregroundActivity;
        if (baseActivity != null) {
            baseActivity.showUpdateDialog(i, this.config);
        }
    }
}
