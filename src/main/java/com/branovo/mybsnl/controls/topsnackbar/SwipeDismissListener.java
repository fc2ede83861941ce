/*
 * Connects the bar's swipe behaviour to TopSnackbar: a finished swipe hides and dismisses it, and
 * dragging holds off the timeout.
 */
package com.branovo.mybsnl.controls.topsnackbar;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

/** A swiped-away bar is dismissed with event 0; the timeout waits while the bar is dragged. */
public final class SwipeDismissListener implements SwipeDismissBehavior.OnDismissListener {
    public final TopSnackbar snackbar;

    public SwipeDismissListener(TopSnackbar snackbar) {
        this.snackbar = snackbar;
    }

    @Override
    public void onDismiss(View view) {
        // Hidden at once so the bar does not show while the dismiss message waits in the queue.
        view.setVisibility(View.GONE);
        snackbar.dispatchDismiss(0);
    }

    @Override
    public void onDragStateChanged(int state) {
        if (state == SwipeDismissBehavior.STATE_IDLE) {
            // Going idle restarts the full 2750 ms, not the time that was left.
            snackbar.restartTimeout();
        } else {
            snackbar.pauseTimeout();
        }
    }
}
