/*
 * After each edit of the contact field, calls the input's requestContact and then reports the new
 * text length to its listener when one is set.
 */
package com.branovo.mybsnl.controls;

import android.text.Editable;
import android.text.TextWatcher;

/** Tells CustomContactInput's text-change listener the new length of the number. */
public final class ContactInputWatcher implements TextWatcher {
    public final CustomContactInput input;

    public ContactInputWatcher(CustomContactInput input) {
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
        // the number is validated as it is typed (NumberValidator matches a short input as a prefix's start)
        input.requestContact();
        if (input.inputTextChangeListener != null) {
            // The length counts characters, so "98765" reports 5.
            input.inputTextChangeListener.onInputChanged(s.length());
        }
    }
}
