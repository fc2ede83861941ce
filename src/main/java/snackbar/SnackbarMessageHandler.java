package snackbar;

import callback.FragmentCallback;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.branovo.mybsnl.controls.topsnackbar.SnackbarAnimatorListener;
import com.branovo.mybsnl.controls.topsnackbar.SnackbarAttachListener;
import com.branovo.mybsnl.controls.topsnackbar.SwipeDismissListener;
import com.branovo.mybsnl.controls.topsnackbar.TopSnackbar;

import java.util.WeakHashMap;

import p0.f0_2;
import p0.z_2;

import w0.c_2;

/**
 * Handles the two snackbar messages: what 0 shows a TopSnackbar and what 1 hides one, passing arg1
 * on as the dismiss event. Any other what returns false, so the Handler's own handleMessage gets
 * it.
 */
public final class SnackbarMessageHandler implements Handler.Callback {
    public static final SnackbarMessageHandler INSTANCE = new SnackbarMessageHandler();

    @Override
    public final boolean handleMessage(Message message) {
        Handler handler = TopSnackbar.handler;
        int what = message.what;
        if (what != 0) {
            if (what != 1) {
                return false;
            }
            TopSnackbar snackbar = (TopSnackbar) message.obj;
            int arg1 = message.arg1;
            // A snackbar that is not VISIBLE (0) skips the exit animation and is marked hidden at
            // once.
            if (!(snackbar.view.getVisibility() == 0)) {
                snackbar.onViewHidden();
            } else {
                ViewGroup.LayoutParams layoutParams = snackbar.view.getLayoutParams();
                boolean dragActive = false;
                if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
                    CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) layoutParams).a;
                    if (behavior instanceof SwipeDismissBehavior) {
                        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) behavior;
                        c_2 dragHelper = swipeDismissBehavior.a;
                        // A non-zero helper state means the view is being dragged
                        if ((dragHelper != null ? dragHelper.a_5 : 0) != 0) {
                            dragActive = true;
                        }
                    }
                }
                // While a swipe drag is in progress the snackbar is hidden immediately, without
                // the exit animation.
                if (!dragActive) {
                    f0_2 animator = z_2.b(snackbar.view);
                    animator.j(-snackbar.view.getHeight());
                    animator.d(snackbar.interpolator);
                    animator.c(250L);
                    animator.e(new SnackbarAnimatorListener(snackbar, arg1));
                    animator.i();
                } else {
                    snackbar.onViewHidden();
                }
            }
        } else {
            TopSnackbar snackbar2 = (TopSnackbar) message.obj;
            // The view is only added when it has no parent, so a repeat show reuses the attached
            // view. Adding a view that already has a parent throws.
            if (snackbar2.view.getParent() == null) {
                ViewGroup.LayoutParams layoutParams2 = snackbar2.view.getLayoutParams();
                // The swipe-dismiss behavior is only installed under a CoordinatorLayout, since
                // only its LayoutParams carry a behavior.
                if (layoutParams2 instanceof CoordinatorLayout.LayoutParams) {
                    SwipeDismissBehavior swipeDismissBehaviorImpl = new TopSnackbar.SwipeDismissBehaviorImpl();
                    swipeDismissBehaviorImpl.f = SwipeDismissBehavior.t(0.1f);
                    swipeDismissBehaviorImpl.g = SwipeDismissBehavior.t(0.6f);
                    swipeDismissBehaviorImpl.d = 2;
                    swipeDismissBehaviorImpl.b = new SwipeDismissListener(snackbar2);
                    ((CoordinatorLayout.LayoutParams) layoutParams2).setBehavior(swipeDismissBehaviorImpl);
                }
                snackbar2.parent.addView(snackbar2.view);
            }
            TopSnackbar.SnackbarLayout snackbarLayout = snackbar2.view;
            // The attach listener is set on every show, including when the view was already
            // attached.
            snackbarLayout.setOnAttachStateChangeListener(new SnackbarAttachListener(snackbar2));
            WeakHashMap<View, f0_2> weakHashMap = z_2.a;
            if (z_2.g_2.c(snackbarLayout)) {
                snackbar2.animateViewIn();
            } else {
                snackbar2.view.setOnLayoutChangeListener(new FragmentCallback(snackbar2, 14));
            }
        }
        return true;
    }
}
