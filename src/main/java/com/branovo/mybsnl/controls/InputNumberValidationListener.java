/*
 * Stores the number check's result on the CustomInput as the valid flag and the error text, then
 * forwards it with the input's view id to its validation listener.
 */
package com.branovo.mybsnl.controls;

import app.callbacks.InputView;

/** Takes NumberValidator's verdict on CustomInput's mobile number and passes it to the input's validation listener. */
public final class InputNumberValidationListener implements InputView {
    public final CustomInput input;

    public InputNumberValidationListener(CustomInput input) {
        this.input = input;
    }

    @Override
    public void showError(String message) {
        input.valid = false;
        input.errorMessage = message;
        // validationListener has no null check here, so it must be set before a check reports
        // back.
        input.validationListener.onValidationFailed(message, input.getId());
    }

    @Override
    public void onNumberValid(boolean resend) {
        input.valid = true;
        input.errorMessage = "";
        input.validationListener.onValidated(resend, input.getId());
    }
}
