/*
 * Drives NumberValidator through an InputView that records its callbacks. Each check clears both
 * recorded values first. Afterwards, a null valid means onNumberValid was not called, and a null
 * error means showError was not called.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.callbacks.InputView;

// Phone-number and input validation: prefixes and lengths from the settings.
@RunWith(RobolectricTestRunner.class)
public class NumberValidatorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private String error;
    private Boolean valid;
    private final InputView view = new InputView() {
        @Override
        public void showError(String message) {
            error = message;
        }

        @Override
        public void onNumberValid(boolean flag) {
            valid = flag;
        }
    };

    private void check(NumberValidator validator, String number) {
        error = null;
        valid = null;
        validator.validate(context, number, true);
    }

    @Test
    public void numberMustStartWithAPrefixAndFitTheLengths() {
        // Both limits are 10 and the prefixes are 94 or 98. The padded number passes, so
        // surrounding spaces do not count against it. A number starting 97 fails the prefix rule.
        // Nine digits fail the length rule with the same message and no validity callback.
        NumberValidator validator = new NumberValidator(10, 10, "94,98", view);
        check(validator, " 9812345678 ");
        assertEquals(Boolean.TRUE, valid);
        check(validator, "9712345678");
        assertEquals("Enter a valid mobile number.", error);
        check(validator, "981234567");
        assertNull(valid);
        assertEquals("Enter a valid mobile number.", error);
    }

    @Test
    public void settingsGiveTheNumberLimits() throws Exception {
        AppConfig config = new AppConfig();
        // With MSISDN_LENGTH "8|11" loaded, AppConfig's limits let a nine-digit number with prefix
        // 9 pass and reject a thirteen-digit one.
        config.load(new JSONObject("{\"MSISDN_LENGTH\":\"8|11\",\"MSISDN_PREFIX\":\"9\"}"));
        NumberValidator validator = new NumberValidator(config.primaryLimit, config.secondaryLimit,
                config.getString("MSISDN_PREFIX"), view);
        check(validator, "912345678");
        assertEquals(Boolean.TRUE, valid);
        check(validator, "9123456789012");
        assertNull(valid);
    }
}
