/*
 * Wraps the action listener of a TopSnackbar so that each click first runs the given listener and
 * then dismisses the snackbar with event code 1.
 */
package snackbar;

import android.view.View;

import com.branovo.mybsnl.controls.topsnackbar.TopSnackbar;

public final class SnackbarClickListener implements View.OnClickListener {
    public final TopSnackbar snackbar;
    public final View.OnClickListener clickListener;
    public final boolean hideOnClick = true;

    public SnackbarClickListener(TopSnackbar snackbar, View.OnClickListener onClickListener) {
        this.snackbar = snackbar;
        this.clickListener = onClickListener;
    }

    @Override
    public final void onClick(View view) {
        TopSnackbar snackbar = this.snackbar;
        View.OnClickListener listener = this.clickListener;
        boolean hide = this.hideOnClick;
        listener.onClick(view);
        if (hide) {
            // hideOnClick is fixed to true, so every click reaches this dismiss unless the wrapped
            // listener throws first.
            snackbar.dispatchDismiss(1);
        }

    }
}
