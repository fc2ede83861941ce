/*
 * Checks the card form's validation and hand-off: setUp puts a payment message into LoanConfig.msg
 * and opens CreditCardView from the intent PaymentOptions builds, and each pay call fills every
 * field and taps Pay. Errors are read back as the latest toast; an accepted card is read from the
 * activity it starts.
 */
package com.sydavik.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solletor.bsnl.selfcare.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import config.LoanConfig;

@RunWith(RobolectricTestRunner.class)
public class CardChecksTest {
    private CreditCardView form;

    @Before
    public void openCardForm() {
        // Set before the activity is built; the url extra asserted in the valid-card test is the
        // first of the two local addresses in this message.
        LoanConfig.msg = "MYBSNL|T100|NA|250|NA|NA|NA|INR|NA|http://127.0.0.1:9/pg|http://127.0.0.1:9/ret";
        Intent intent = PaymentOptions.cardIntent(RuntimeEnvironment.getApplication(), false, false);
        form = Robolectric.buildActivity(CreditCardView.class, intent).setup().get();
    }

    private void pay(String number, String cvv, int month, int yearIndex, String holder) {
        form.cardNumber.setText(number);
        form.cvv.setText(cvv);
        form.monthSpinner.setSelection(month);
        form.yearSpinner.setSelection(yearIndex);
        form.cardHolderName.setText(holder);
        form.payButton.performClick();
    }

    @Test
    public void rejectsANumberFailingLuhnAShortCvvAPastExpiryAndNoHolder() {
        // Every case changes one field from the accepted baseline (month 12, year index 2, a
        // holder name), so each toast names that one field's error.
        pay("4111111111111112", "123", 12, 2, "Asha Rao");
        assertEquals(form.getString(R.string.ERR20), ShadowToast.getTextOfLatestToast());
        pay("4111111111111111", "12", 12, 2, "Asha Rao");
        assertEquals(form.getString(R.string.ERR21), ShadowToast.getTextOfLatestToast());
        pay("4111111111111111", "123", 0, 2, "Asha Rao");
        assertEquals(form.getString(R.string.ERR22), ShadowToast.getTextOfLatestToast());
        pay("4111111111111111", "123", 12, 2, " ");
        assertEquals(form.getString(R.string.ERR24), ShadowToast.getTextOfLatestToast());
        // A 15-digit number starting with 37 is expected to give ERR40; the valid-card test lists
        // only the V, M and D types.
        pay("378282246310005", "123", 12, 2, "Asha Rao");
        assertEquals(form.getString(R.string.ERR40), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aValidCardGoesToTheGatewayWithTheTypeItsNumberGives() {
        String[][] cards = {{"4111111111111111", "V"}, {"5555555555554444", "M"}, {"36227206271667", "D"}};
        for (String[] card : cards) {
            pay(card[0], "123", 12, 2, "Asha Rao");
            // getNextStartedActivity removes the intent it returns, so each loop sees only the
            // activity its own pay started.
            Intent next = shadowOf(form).getNextStartedActivity();
            assertEquals(PaymentWebView.class.getName(), next.getComponent().getClassName());
            HashMap<?, ?> detail = (HashMap<?, ?>) next.getSerializableExtra("paymentDetail");
            assertEquals(card[1], detail.get("cardType"));
            assertEquals(card[0], detail.get("cnumber"));
            assertEquals("http://127.0.0.1:9/pg", next.getStringExtra("url"));
        }
    }
}
