/*
 * Handles the show and hide messages for TopSnackbar instances as one shared Handler.Callback,
 * with the snackbar carried in the message's obj. what 0 attaches the snackbar's view to its
 * parent if needed, giving it a swipe-to-dismiss behavior when the layout params belong to a
 * CoordinatorLayout, and animates it in once the view has been laid out. what 1 slides a visible,
 * undragged view upward and hands arg1 to the animator listener, or calls onViewHidden at once
 * when there is nothing to animate. Any other what returns false so the Handler processes the
 * message itself.
 */
package snackbar;

import app.callbacks.FragmentCallback;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.branovo.mybsnl.controls.topsnackbar.SnackbarAnimatorListener;
import com.branovo.mybsnl.controls.topsnackbar.SnackbarAttachListener;
import com.branovo.mybsnl.controls.topsnackbar.SwipeDismissListener;
import com.branovo.mybsnl.controls.topsnackbar.TopSnackbar;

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
            // Visibility 0 is View.VISIBLE; a view that is not visible is finished at once without
            // animation.
            if (!(snackbar.view.getVisibility() == 0)) {
                snackbar.onViewHidden();
            } else {
                ViewGroup.LayoutParams layoutParams = snackbar.view.getLayoutParams();
                boolean dragActive = false;
                if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
                    CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) layoutParams).getBehavior();
                    if (behavior instanceof SwipeDismissBehavior) {
                        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) behavior;
                        // A non-zero helper state means the view is being dragged
                        if (swipeDismissBehavior.getDragState() != 0) {
                            dragActive = true;
                        }
                    }
                }
                // A view the user is dragging is not animated and is treated as already hidden.
                if (!dragActive) {
                    ViewPropertyAnimatorCompat animator = ViewCompat.animate(snackbar.view);
                    // Moves the view up by its full height over 250 ms, e.g. a view 48 px high
                    // ends at translationY -48.
                    animator.translationY(-snackbar.view.getHeight());
                    animator.setInterpolator(snackbar.interpolator);
                    animator.setDuration(250L);
                    // arg1 is handed to the animator listener together with the snackbar.
                    animator.setListener(new SnackbarAnimatorListener(snackbar, arg1));
                    animator.start();
                } else {
                    snackbar.onViewHidden();
                }
            }
        } else {
            TopSnackbar snackbar2 = (TopSnackbar) message.obj;
            // Only an unattached view gets a behavior and is added, so a repeated show message
            // does not add the view a second time.
            if (snackbar2.view.getParent() == null) {
                ViewGroup.LayoutParams layoutParams2 = snackbar2.view.getLayoutParams();
                if (layoutParams2 instanceof CoordinatorLayout.LayoutParams) {
                    SwipeDismissBehavior swipeDismissBehaviorImpl = new TopSnackbar.SwipeDismissBehaviorImpl();
                    // The view starts fading once swiped 10% of its width and is fully faded at
                    // 60%.
                    swipeDismissBehaviorImpl.setStartAlphaSwipeDistance(0.1f);
                    swipeDismissBehaviorImpl.setEndAlphaSwipeDistance(0.6f);
                    swipeDismissBehaviorImpl.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_ANY);
                    swipeDismissBehaviorImpl.setListener(new SwipeDismissListener(snackbar2));
                    ((CoordinatorLayout.LayoutParams) layoutParams2).setBehavior(swipeDismissBehaviorImpl);
                }
                snackbar2.parent.addView(snackbar2.view);
            }
            TopSnackbar.SnackbarLayout snackbarLayout = snackbar2.view;
            snackbarLayout.setOnAttachStateChangeListener(new SnackbarAttachListener(snackbar2));
            // If the view has not been laid out yet, the entry animation is deferred to a
            // layout-change callback.
            if (ViewCompat.isLaidOut(snackbarLayout)) {
                snackbar2.animateViewIn();
            } else {
                snackbar2.view.setOnLayoutChangeListener(new FragmentCallback(snackbar2, 14));
            }
        }
        return true;
    }
}
