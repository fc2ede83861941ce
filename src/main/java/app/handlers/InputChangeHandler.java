/*
 * Forwards CustomInput text changes by kind: with kind 15 each change, whatever its length, calls
 * updateApplyState on the target, which must then be a TransactionFilterDialog or the cast throws;
 * other kinds do nothing.
 */
package app.handlers;

import app.dialogs.TransactionFilterDialog;

import com.branovo.mybsnl.controls.CustomInput;

/**
 * A CustomInput text-change listener whose kind picks what the change refreshes: 15, the
 * transaction filter's Apply button.
 */
public final class InputChangeHandler implements CustomInput.InputTextChangeListener {
    public final Object target;
    public final int kind;

    public InputChangeHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onInputChanged(int length) {
        if (kind == 15) {
            ((TransactionFilterDialog) target).updateApplyState();
        }
    }
}
