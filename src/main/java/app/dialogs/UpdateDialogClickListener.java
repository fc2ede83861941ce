package app.dialogs;

import android.view.View;

import app.callbacks.DialogCallback;

/**
 * requestId is passed back unchanged to the callback, so one callback can tell several dialogs
 * apart.
 */
public final class UpdateDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final UpdateDialogFragment fragment;
    public final int requestId;

    public UpdateDialogClickListener(UpdateDialogFragment f, int id, int kind) {
        this.kind = kind;
        this.fragment = f;
        this.requestId = id;
    }

    // kind 0 is the update button, any other kind the cancel link
    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                UpdateDialogFragment f = this.fragment;
                int id = this.requestId;
                DialogCallback listener = f.callback;
                // A null listener is allowed. Either way the callback runs before dismissAllowingStateLoss, and anything
                // dismissAllowingStateLoss throws is dropped inside the click.
                if (listener != null)
                    listener.onPositive(id, f.data);
                try {
                    f.dismissAllowingStateLoss();
                } catch (Exception ignored) {
                }
                return;
            }
            default: {
                UpdateDialogFragment f = this.fragment;
                int id = this.requestId;
                DialogCallback listener = f.callback;
                if (listener != null)
                    listener.onNegative(id, f.data);
                try {
                    f.dismissAllowingStateLoss();
                } catch (Exception ignored) {
                }
                return;
            }
        }
    }
}
