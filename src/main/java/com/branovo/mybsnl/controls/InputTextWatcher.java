/*
 * Reports the new text length of a CustomInput to its text-change listener after each edit, when
 * one is set; the other hooks do nothing.
 */
package com.branovo.mybsnl.controls;

import android.text.Editable;
import android.text.TextWatcher;

/** Tells CustomInput's text-change listener the new length of the text. */
public final class InputTextWatcher implements TextWatcher {
    public final CustomInput input;

    public InputTextWatcher(CustomInput input) {
        this.input = input;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (input.textChangeListener != null) {
            // The count is taken after the edit, so clearing the field reports 0.
            input.textChangeListener.onInputChanged(s.length());
        }
    }
}
