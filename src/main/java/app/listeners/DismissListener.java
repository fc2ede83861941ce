/*
 * A single-method callback; implementers act on the result code passed to onDismiss.
 */
package app.listeners;

/** The outcome of a startup dialog: 0 when the module is installed, 1 when it failed. */
public interface DismissListener {
    void onDismiss(int result);
}
