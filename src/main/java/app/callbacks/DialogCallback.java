/*
 * Both methods get the dialog's request id and data, so one listener can tell dialogs apart.
 */
package app.callbacks;

/** The two answers of a dialog: the positive action and the negative or closing one. */
public interface DialogCallback {
    void onPositive(int requestId, Object data);

    void onNegative(int requestId, Object data);
}
