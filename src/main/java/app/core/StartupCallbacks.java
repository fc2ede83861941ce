/*
 * Serves as both the success and the failure listener for the startup module install task. Either
 * outcome closes the controller's loading dialog if it is showing and then reports to
 * resultListener, 0 on success and 1 on failure. Both paths check resultListener for null because
 * the controller leaves it null until it is set.
 */
package app.core;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public final class StartupCallbacks implements OnFailureListener, OnSuccessListener<Object> {

    public final StartupDialogController owner;

    public StartupCallbacks(StartupDialogController controller) {
        this.owner = controller;
    }

    @Override
    public void onFailure(Exception exception) {
        StartupDialogController controller = owner;
        if (controller.dialog != null) {
            boolean showing = controller.dialog.isShowing();
            if (showing) {
                controller.dialog.dismiss();
            }
        }
        if(controller.resultListener != null)controller.resultListener.onDismiss(1);
    }

    @Override
    public void onSuccess(Object results) {
        StartupDialogController controller = owner;
        // The cast needs the task result to be an Integer, as startInstall's Task provides.
        Integer regAccountId = (Integer) results;
        if (controller.dialog != null) {
            boolean showing = controller.dialog.isShowing();
            if (showing) {
                controller.dialog.dismiss();
            }
        }
        if (controller.resultListener != null) {
            regAccountId.intValue();
            controller.resultListener.onDismiss(0);
        }
    }
}
