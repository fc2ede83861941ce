/*
 * Attach listener that hides the top bar when its view leaves the window; attaching does nothing.
 */
package com.branovo.mybsnl.controls.topsnackbar;

import android.view.View;

/** A bar detached from the window (the screen went away) is treated as hidden. */
public final class SnackbarAttachListener implements View.OnAttachStateChangeListener {
    public final TopSnackbar snackbar;

    public SnackbarAttachListener(TopSnackbar snackbar) {
        this.snackbar = snackbar;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        // Posted on the main-looper handler, so the removal runs after the detach callback returns
        // rather than inside it.
        TopSnackbar.handler.post(snackbar::onViewHidden);
    }
}
