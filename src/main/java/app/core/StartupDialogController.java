package app.core;

import android.content.Context;

import app.listeners.DismissListener;
import app.ui2.LoadingDialog;

public final class StartupDialogController {
    public ba.b_2 session;
    public LoadingDialog dialog;

    public DismissListener resultListener = null;

    public StartupDialogController(androidx.appcompat.app.e_2 activity) {
        Context context = activity;
        dialog = new LoadingDialog(activity);
        ba.o_2 component;
        synchronized (ba.y_2.class) {
            if (ba.y_2.t == null) {
                Context applicationContext = activity.getApplicationContext();
                ba.h_2 module = new ba.h_2(applicationContext != null ? applicationContext : context);
                ba.y_2.t = new ba.o_2(module);
            }
            component = ba.y_2.t;
        }
        session = (ba.b_2) component.c.a_6();
    }

    public void runStartup() {
        try {
            if (this.dialog != null && !this.dialog.isShowing()) {
                this.dialog.show();
            }
            final ba.c_2.a_2 builder = new ba.c_2.a_2();
            builder.a.add("startup");
            final ba.c_2 request = new ba.c_2(builder);
            final ea.i task = this.session.c(request);
            final StartupCallbacks listener = new StartupCallbacks(this);
            final m7.r executor = ea.d_2.a;
            task.b(executor, listener);
            final StartupCallbacks listener2 = new StartupCallbacks(this);
            task.a(executor, listener2);
        } catch (Exception ignored) {
        }
    }

    public boolean hasStartupTag() {
        try {
            if (this.session == null) {
                return false;
            }
            return this.session.b().contains("startup");
        } catch (Exception ignored) {
            return false;
        }
    }
}
