/*
 * Checks a typed phone number against allowed prefixes and a length range, and reports to an
 * InputView. It calls onNumberValid with the caller's flag, or showError with the same localized
 * message for every failure.
 */
package app.core;

import android.content.Context;

import com.solletor.bsnl.selfcare.R;

import app.callbacks.InputView;

public final class NumberValidator {

    public final String[] prefixes;
    public final InputView view;
    public int maxLength;
    public int minLength;

    public NumberValidator(int maxLength, int minLength, String phone, InputView view) {
        this.view = view;
        this.maxLength = maxLength;
        this.minLength = minLength;
        // A comma-separated list such as "944,945" gives two prefixes; spaces are kept, so "944,
        // 945" yields " 945".
        if (phone.contains(",")) {
            prefixes = phone.split(",");
        } else {
            prefixes = new String[]{phone};
        }
    }

    public void validate(Context context, String phone, boolean valid) {
        String number = phone.trim();
        String error = StringResolver.getInstance().getString(context, "emni", R.string.emni);
        boolean prefixValid = false;
        if (prefixes != null) {
            for (String value : prefixes) {
                boolean match;
                // Short input is matched as the start of a prefix, longer input must start with one.
                if (number.length() <= 3) {
                    // With prefixes "944,945", input "94" passes here while "9441234567" passes in
                    // the branch below; an empty input matches every prefix and is left to the
                    // length check.
                    match = value.startsWith(number);
                } else {
                    match = number.startsWith(value);
                }
                if (match) {
                    prefixValid = true;
                    break;
                }
            }
        }
        if (!prefixValid) {
            view.showError(error);
            return;
        }
        if (number.length() >= minLength && number.length() <= maxLength) {
            view.onNumberValid(valid);
        } else {
            view.showError(error);
        }
    }
}
