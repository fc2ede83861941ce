/*
 * Drives the real home activity by handing it new intents, letting the app settle, and then
 * reading the navigation controller's current destination. A plain key, a promotion URL carrying
 * pagename, and a push payload's action_url each route to a screen. An unknown key falls back to
 * home. A push url in the CALL form starts a dialer instead of navigating.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.branovo.mybsnl.activities.MyBSNL;
import com.solletor.bsnl.selfcare.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.AppRun;

/** DeeplinkHandler's routing of keys, reached as the program reaches it: the intents MyBSNL receives (page key, promotion, push). */
@RunWith(RobolectricTestRunner.class)
public class DeeplinkRoutingTest {
    private final AppRun run = AppRun.start();
    private MyBSNL home;

    @After
    public void stop() {
        run.stop();
    }

    private int open(String extra, String value) {
        home.onNewIntent(new Intent().putExtra(extra, value));
        // Routing can post work to run later, so the 300 ms settle lets it finish before the
        // destination is read.
        run.settle(300);
        return home.navController.getCurrentDestination().getId();
    }

    @Test
    public void keysOpenTheirScreens() {
        home = run.signIn("9400000001", "Asha@1234");

        assertEquals(R.id.nav_transaction_history, open("action_url", "transhistory"));
        assertEquals(R.id.nav_support, open("action_url", "help"));
        assertEquals(R.id.nav_settings, open("promocontent", "https://x.in/api/v2/deeplink?action=page&pagename=settings"));
        assertEquals(R.id.nav_all_packs, open("pushdata", "{\"action_url\":\"redirect##allpacks##2\"}"));
        // The arguments are read right after the all-packs jump, before the next open replaces the
        // back stack entry. The trailing 2 of the action becomes tab "2", and the signed-in number
        // arrives with a 91 prefix.
        Bundle args = home.navController.getCurrentBackStackEntry().getArguments();
        assertEquals("919400000001|2", args.getString("msisdn") + "|" + args.getString("tab"));
        assertEquals(R.id.nav_home, open("action_url", "nosuchpage"));

        open("pushdata", "{\"url\":\"All##CALL##1503\"}");
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:1503", dial.getAction() + " " + dial.getData());
    }
}
