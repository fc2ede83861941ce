/*
 * Checks CustomInput's two jobs: which characters each value type lets into its edit text, and the
 * verdicts of its password and mobile-number validation. Every case builds a fresh input on a
 * newly set-up activity through input(). typed() then reads back what the edit text kept after its
 * filtering.
 */
package com.branovo.mybsnl.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputValidationTest {
    private Context context;
    /**
     * Does nothing; the tests read the outcome from the input's valid field, not from these
     * callbacks.
     */
    private final CustomInput.ValidationListener listener = new CustomInput.ValidationListener() {
        public void onValidated(boolean resend, int viewId) {
        }

        public void onValidationFailed(String exception, int viewId) {
        }
    };

    private CustomInput input(int valueType) {
        // Also kept in the field, because the mobile test passes this same context to validate.
        context = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CustomInput input = new CustomInput(context, null);
        input.setValueType(valueType);
        return input;
    }

    private String typed(CustomInput input, String text) {
        input.editText.setText(text);
        return input.editText.getText().toString();
    }

    @Test
    public void eachValueTypeKeepsOnlyItsCharacters() {
        // Type 4 drops the "!" but keeps letters and the space; type 5 drops every space; type 2
        // drops the space and "(" but keeps the digit and "!".
        assertEquals("Ab c", typed(input(4), "Ab c!"));
        assertEquals("ab@c.in", typed(input(5), " a b@c.in"));
        assertEquals("abc1!", typed(input(2), "ab c(1!"));
    }

    @Test
    public void passwordNeedsEightCharactersADigitAndASymbol() {
        CustomInput input = input(2);
        input.validationListener = listener;
        // "abcdefg1!" has nine characters, a digit and a symbol. "abcdefgh" is long enough but has
        // neither. "abc1!" has both but only five characters.
        input.validatePassword("abcdefg1!", false);
        assertTrue(input.valid);
        input.validatePassword("abcdefgh", false);
        assertFalse(input.valid);
        input.validatePassword("abc1!", false);
        assertFalse(input.valid);
    }

    /** The number rules themselves are NumberValidatorTest's; here the input takes the validator's verdict. */
    @Test
    public void mobileInputIsValidOnlyWhenItsNumberValidatorSaysSo() {
        CustomInput input = input(1);
        // With "94,98" given, 9412345678 passes and 8412345678, which starts with 84, fails.
        input.startResendTimer(10, 10, "94,98", listener);
        input.resendTimer.validate(context, "9412345678", false);
        assertTrue(input.valid);
        input.resendTimer.validate(context, "8412345678", false);
        assertFalse(input.valid);
    }
}
