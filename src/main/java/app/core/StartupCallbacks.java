package app.core;

public final class StartupCallbacks implements ea.b_2, ea.a_2 {

    public final StartupDialogController owner;

    public StartupCallbacks(StartupDialogController controller) {
        this.owner = controller;
    }

    @Override
    public void b(Exception exception) {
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
    public void d(Object results) {
        StartupDialogController controller = owner;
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
