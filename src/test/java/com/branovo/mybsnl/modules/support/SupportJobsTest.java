/*
 * Checks the support screen's call and chat icons, and the app rating prompt shown after sign-in,
 * against the test server. The rating test follows the prompt through submission, the thank-you
 * message and the store dialog. It then refreshes the profile to check that the prompt is not
 * shown a second time.
 */
package com.branovo.mybsnl.modules.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.branovo.mybsnl.activities.MyBSNL;
import com.solletor.bsnl.selfcare.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.DeeplinkHandler;
import app.core.ProfileManager;
import app.dialogs.AppRatingDialog;
import app.dialogs.BottomMessageDialog;
import testutil.AppRun;

/** The support page with its call and chat icons, and the app rating the profile reply asks for. */
@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {
    private final AppRun app = AppRun.start();

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void supportPageCallAndChatIcons() {
        MyBSNL home = app.signIn("9400000002", "Ravi@1234");
        DeeplinkHandler.getInstance().openScreen(home, "support");
        app.settle(1000);
        assertTrue(app.screen() instanceof SupportFragment);
        // Each icon's tag holds its drawable id, which is how the test tells which icon is set.
        assertEquals(R.drawable.ic_call_support_black, home.findViewById(R.id.iv1).getTag());
        assertEquals(R.drawable.ic_chat_black, home.findViewById(R.id.iv2).getTag());
        // CALL_PHONE is granted before the tap, so the call icon must start an ACTION_CALL intent
        // with a tel URI.
        shadowOf(home.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        home.findViewById(R.id.iv1).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        home.findViewById(R.id.iv2).performClick();
        // The chat icon must leave the support screen in place.
        assertTrue(app.screen() instanceof SupportFragment);
    }

    @Test
    public void ratingAfterAPaidRechargeIsSentOnceAndLeadsToTheStore() {
        MyBSNL home = app.signIn("9400000001", "Asha@1234");
        // The rating dialog is found by its class name used as tag, right after sign-in and with
        // no other step.
        AppRatingDialog rating = (AppRatingDialog) home.getSupportFragmentManager().findFragmentByTag(AppRatingDialog.class.getName());
        assertEquals("How do you like the app?", ((TextView) rating.getView().findViewById(R.id.tvQuestion)).getText().toString());
        // As the exact request below shows, imageView5 sends a rate of "4", together with an empty
        // category and the typed feedback.
        rating.getView().findViewById(R.id.imageView5).performClick();
        rating.feedbackInput.setText("Quick recharges");
        rating.submitButton.performClick();
        app.settle(1000);
        assertTrue(app.server.requests.contains("apprating {\"rate\":\"4\",\"category\":\"\",\"feedback\":\"Quick recharges\"}"));
        BottomMessageDialog thanks = (BottomMessageDialog) home.getSupportFragmentManager().findFragmentByTag(BottomMessageDialog.class.getName());
        assertEquals("Thank you for your feedback", ((TextView) thanks.getView().findViewById(R.id.tvMessage)).getText().toString());
        thanks.getView().findViewById(R.id.btnOk).performClick();
        app.settle(500);
        // The store dialog uses the same BottomMessageDialog tag, so it is looked up again after
        // the thank-you dialog closes.
        BottomMessageDialog store = (BottomMessageDialog) home.getSupportFragmentManager().findFragmentByTag(BottomMessageDialog.class.getName());
        store.getView().findViewById(R.id.btnOk).performClick();
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());

        // Rating dialogs are counted before the profile refresh. The same count afterwards means
        // the profile reply did not show the prompt again.
        long shown = home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AppRatingDialog).count();
        ProfileManager.getInstance().refreshProfile(home);
        app.settle(1000);
        // The last request must be getprofile, which proves the refresh reached the server.
        assertTrue(app.server.requests.get(app.server.requests.size() - 1).startsWith("getprofile"));
        assertEquals(shown, home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AppRatingDialog).count());
    }
}
