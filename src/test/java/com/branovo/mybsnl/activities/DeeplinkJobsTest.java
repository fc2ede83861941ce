package com.branovo.mybsnl.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import com.branovo.mybsnl.controls.CustomInput;
import com.solletor.bsnl.selfcare.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.AppRun;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkJobsTest {
    AppRun run;

    @Before
    public void start() {
        run = AppRun.start();
    }

    @After
    public void stop() {
        run.stop();
    }

    /** A link opened from outside (Deeplinking) and a dynamic link (FirebaseDeeplinking) reach MyBSNL, which routes their page keys. */
    @Test
    public void linksOpenTheirScreens() {
        MyBSNL home = run.signIn("9400000001", "Asha@1234");
        Robolectric.buildActivity(Deeplinking.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://selfcare.example/api/v2/deeplink?action=page&pagename=inbox"))).setup();
        home.onNewIntent(next(MyBSNL.class));
        run.settle(1000);
        assertEquals("InboxFragment", run.screen().getClass().getSimpleName());

        String link = "https://selfcare.example/api/v2/deeplink?action=page&pagename=transhistory";
        Robolectric.buildActivity(FirebaseDeeplinking.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://selfcare.example/link?link=" + Uri.encode(link)))).setup();
        run.settle(300);
        Intent routed = next(MyBSNL.class);
        assertEquals(link, routed.getStringExtra("promocontent"));
        home.onNewIntent(routed);
        run.settle(1000);
        assertEquals("TransactionHistoryFragment", run.screen().getClass().getSimpleName());
    }

    /** The app's shortcuts (recharge, pay bill) start the splash with their key; after sign-in MyBSNL opens that screen. */
    @Test
    public void shortcutOpensItsScreenAfterSignIn() {
        MyBSNL home = run.signIn("9400000001", "Asha@1234");
        List<ShortcutInfoCompat> shortcuts = ShortcutManagerCompat.getDynamicShortcuts(home);
        assertEquals("recharge", shortcuts.get(0).getIntent().getStringExtra("action_url"));
        assertEquals("paybill", shortcuts.get(1).getIntent().getStringExtra("action_url"));

        run.current = Robolectric.buildActivity(SplashActivity.class, shortcuts.get(1).getIntent()).setup().get();
        LoginActivity login = run.follow(LoginActivity.class);
        login.findViewById(R.id.ctUserPass).performClick();
        run.settle(300);
        type(login.findViewById(R.id.ciMobileNumber), "9400000001");
        type(login.findViewById(R.id.ciPassword), "Asha@1234");
        run.follow(MyBSNL.class);
        run.settle(3000);
        assertEquals("BillPayFragment", run.screen().getClass().getSimpleName());
    }

    Intent next(Class<?> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    void type(CustomInput input, String text) {
        input.editText.setText(text);
        input.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        run.settle(200);
    }
}
