/*
 * Reacts to each edit of the card number by choosing a maximum length, showing or hiding rows of
 * the card form, and inserting dashes between groups of four digits. Only afterTextChanged does
 * work, reading the amexEnabled, debitEnabled, maestro16Enabled and maestro19Enabled flags,
 * redirectCode and the rowLayouts array from the shared card view. The layout step runs first and
 * the dash step second, and both write to the same cardNumber field.
 */
package app.emi.ui;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.sydavik.sdk.CreditCardView;

import java.util.regex.Pattern;

public final class CardNumberTextWatcher implements TextWatcher {
    public final CreditCardView creditCardView;

    public CardNumberTextWatcher(CreditCardView creditCardView) {
        this.creditCardView = creditCardView;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // The Amex branch fires only when the whole text is exactly 34 or 37, the moment the
        // second digit is typed; for 341 the else-if test is false as well, so longer Amex numbers
        // keep the filter and rows set earlier.
        if ((editable.toString().equals("34") || editable.toString().equals("37")) && this.creditCardView.amexEnabled) {
            // 18 fits the dashed form of 15 digits, as the dash step gives 1234-5678-9012-345.
            this.creditCardView.cardNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            // Calling equalsIgnoreCase on the constant means a null redirectCode simply takes the
            // else branch.
            if ("CCPSI".equalsIgnoreCase(this.creditCardView.redirectCode) || "CCPSI-C".equalsIgnoreCase(this.creditCardView.redirectCode)) {
                this.creditCardView.rowLayouts[2].setVisibility(View.GONE);
                this.creditCardView.rowLayouts[5].setVisibility(View.VISIBLE);
                this.creditCardView.rowLayouts[6].setVisibility(View.GONE);
                this.creditCardView.rowLayouts[8].setVisibility(View.VISIBLE);
                this.creditCardView.rowLayouts[9].setVisibility(View.VISIBLE);
            } else {
                // Rows 7, 8 and 9 are not touched on this path, so they keep the visibility an
                // earlier pass left them with.
                this.creditCardView.rowLayouts[4].setVisibility(View.VISIBLE);
                this.creditCardView.rowLayouts[2].setVisibility(View.GONE);
                this.creditCardView.rowLayouts[3].setVisibility(View.VISIBLE);
                this.creditCardView.rowLayouts[5].setVisibility(View.VISIBLE);
                this.creditCardView.rowLayouts[6].setVisibility(View.VISIBLE);
            }
        } else if (!(editable.toString().startsWith("34") || editable.toString().startsWith("37")) || !this.creditCardView.amexEnabled) {
            // This branch resets the length filter for the non-amex card types.
            if (this.creditCardView.debitEnabled && (this.creditCardView.maestro16Enabled || this.creditCardView.maestro19Enabled)) {
                // 23 allows 19 digits plus four dashes; 19 allows 16 digits plus three dashes.
                this.creditCardView.cardNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.creditCardView.maestro19Enabled ? 23 : 19)});
                // The radio group is cleared on each keystroke that reaches this branch, not only
                // when the card type changes.
                this.creditCardView.nameTypeGroup.clearCheck();
                this.creditCardView.rowLayouts[2].setVisibility(View.VISIBLE);
                this.creditCardView.rowLayouts[3].setVisibility(View.VISIBLE);
                this.creditCardView.rowLayouts[4].setVisibility(View.VISIBLE);
                this.creditCardView.rowLayouts[5].setVisibility(View.GONE);
                this.creditCardView.rowLayouts[6].setVisibility(View.GONE);
                this.creditCardView.rowLayouts[7].setVisibility(View.GONE);
                this.creditCardView.rowLayouts[8].setVisibility(View.GONE);
                this.creditCardView.rowLayouts[9].setVisibility(View.GONE);
                // Dashes are removed before both tests: 5012-3456-7890-1234-5 gives 17 digits,
                // more than 16, and matches 50 followed by 15 digits, so rows 2 and 3 are hidden.
                // With only maestro16Enabled set, this check is skipped.
                if (this.creditCardView.maestro19Enabled && editable.toString().replace("-", "").length() > 16 && Pattern.compile("50[0-9]{15,17}|63[0-9]{15,17}|66[0-9]{15,17}|5[6-8][0-9]{15,17}|6[8-9][0-9]{15,17}|600[0-9]{14,16}|6010[0-9]{13,15}|601[2-9][0-9]{13,15}|60[2-9][0-9]{14,16}|61[0-9]{15,17}|620[0-9]{14,16}|621[0-9]{14,16}|6220[0-9]{13,15}|6221[0-1][0-9]{12,14}").matcher(editable.toString().replace("-", "")).matches()) {
                    // These hides override the shows made a few lines above in the same pass.
                    this.creditCardView.rowLayouts[2].setVisibility(View.GONE);
                    this.creditCardView.rowLayouts[3].setVisibility(View.GONE);
                }
            } else {
                // Reached when debit is off or neither Maestro flag is set; it shows the same rows
                // as the Maestro branch but runs no Maestro pattern check.
                this.creditCardView.cardNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});
                this.creditCardView.nameTypeGroup.clearCheck();
                this.creditCardView.rowLayouts[2].setVisibility(View.VISIBLE);
                this.creditCardView.rowLayouts[3].setVisibility(View.VISIBLE);
                this.creditCardView.rowLayouts[4].setVisibility(View.VISIBLE);
                this.creditCardView.rowLayouts[5].setVisibility(View.GONE);
                this.creditCardView.rowLayouts[6].setVisibility(View.GONE);
                this.creditCardView.rowLayouts[7].setVisibility(View.GONE);
                this.creditCardView.rowLayouts[8].setVisibility(View.GONE);
                this.creditCardView.rowLayouts[9].setVisibility(View.GONE);
            }
        }
        // Insert a dash after every group of four digits
        if (editable.length() > 2 && editable.length() % 5 == 0) {
            // The length guard keeps an empty field, whose length 0 divides by 5, out of this
            // step. A trailing dash at length 10, as after deleting the last digit of 1234-5678-9,
            // is trimmed to 1234-5678.
            if (editable.charAt(editable.length() - 1) == '-') {
                this.creditCardView.cardNumber.setText(editable.toString().substring(0, editable.length() - 1));
            } else {
                String text = editable.toString();
                // Otherwise the fifth, tenth or fifteenth character is a digit, and a dash goes
                // before it: 12345 becomes 1234-5.
                this.creditCardView.cardNumber.setText(text.substring(0, editable.length() - 1) + "-" + text.substring(editable.length() - 1));
            }
            EditText cardNumberField = this.creditCardView.cardNumber;
            // Rewriting the text moves the caret, so it is put back after the last character and
            // typing continues at the end.
            cardNumberField.setSelection(cardNumberField.getText().length());
        }
    }

    /**
     * Only the final text is used, so this callback and onTextChanged stay empty.
     */
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
