/*
 * Requests installation of the "startup" feature module through SplitInstallManager while a
 * LoadingDialog is shown. The task's success and failure listeners are StartupCallbacks, which
 * close the dialog and report the outcome to resultListener. resultListener therefore has to be
 * set before the task finishes, or the outcome is lost. hasStartupTag lets callers check whether
 * the module is already installed.
 */
package app.core;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;

import java.util.concurrent.Executor;

import app.listeners.DismissListener;
import app.ui2.LoadingDialog;

public final class StartupDialogController {
    public SplitInstallManager session;
    public LoadingDialog dialog;

    public DismissListener resultListener = null;

    /**
     * Both the dialog and the install session are built here, so the activity must be usable as a
     * context.
     */
    public StartupDialogController(AppCompatActivity activity) {
        Context context = activity;
        dialog = new LoadingDialog(activity);
        session = SplitInstallManagerFactory.create(context);
    }

    public void runStartup() {
        try {
            // Shown only when not already visible, so repeated calls do not stack dialogs.
            if (this.dialog != null && !this.dialog.isShowing()) {
                this.dialog.show();
            }
            final SplitInstallRequest.Builder builder = SplitInstallRequest.newBuilder();
            builder.addModule("startup");
            final SplitInstallRequest request = builder.build();
            final Task<Integer> task = this.session.startInstall(request);
            final StartupCallbacks listener = new StartupCallbacks(this);
            // Listeners run on the main thread, where dismissing the dialog is allowed.
            final Executor executor = TaskExecutors.MAIN_THREAD;
            task.addOnSuccessListener(executor, listener);
            final StartupCallbacks listener2 = new StartupCallbacks(this);
            task.addOnFailureListener(executor, listener2);
        } catch (Exception ignored) {
        }
    }

    /**
     * True only when the installed modules include "startup"; a null session or any exception
     * gives false.
     */
    public boolean hasStartupTag() {
        try {
            if (this.session == null) {
                return false;
            }
            return this.session.getInstalledModules().contains("startup");
        } catch (Exception ignored) {
            return false;
        }
    }
}
