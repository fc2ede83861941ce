/*
 * Removes the bar through onViewHidden when the view animation it listens to ends; start and
 * cancel do nothing.
 */
package com.branovo.mybsnl.controls.topsnackbar;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

/** Ends the slide-out of a bar dismissed with event `event`: the bar is removed. */
public final class SnackbarAnimatorListener implements ViewPropertyAnimatorListener {
    public final TopSnackbar snackbar;
    public final int event;

    public SnackbarAnimatorListener(TopSnackbar snackbar, int event) {
        this.snackbar = snackbar;
        this.event = event;
    }

    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public void onAnimationEnd(View view) {
        // onViewHidden also clears the pending timeout, so the bar cannot time out after it has
        // been removed.
        snackbar.onViewHidden();
    }

    @Override
    public void onAnimationCancel(View view) {
    }
}
