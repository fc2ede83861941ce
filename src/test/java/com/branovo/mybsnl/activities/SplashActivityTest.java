/*
 * Runs the splash screen under Robolectric against a local stub server and checks which screen it
 * opens after the token reply. Before each test the stub starts on a free port and the "domain"
 * and "gettoken" system properties are pointed at it. The ApiEndpoints, PrefsStore and
 * HeaderProvider instances are also nulled, so nothing stored by an earlier test carries over. The
 * first test runs the real startup exchange over HTTP; the second skips the network and hands
 * replies straight to onResponse.
 */
package com.branovo.mybsnl.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.core.ApiEndpoints;
import app.core.HeaderProvider;
import app.core.PrefsStore;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * A new stub server for each test; its port is only known after start, so both URLs below are
     * built from port().
     */
    StubServer server;

    @Before
    public void startServer() {
        // Port 0 lets the server take any free port, which port() then reports.
        server = StubServer.start(0);
        System.setProperty("domain", "http://127.0.0.1:" + server.port() + "/api/v2/");
        System.setProperty("gettoken", "http://127.0.0.1:" + server.port() + "/api/v2/token/get");
        // The shared instances are dropped so this test starts with none and does not reuse state
        // from an earlier test.
        ApiEndpoints.instance = null;
        PrefsStore.instance = null;
        HeaderProvider.instance = null;
        // Granted up front so the startup checks for these permissions pass without any prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.POST_NOTIFICATIONS");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("domain");
        System.clearProperty("gettoken");
    }

    @Test
    public void aFirstRunGoesFromTheTokenAndSettingsRepliesToTheLanguageScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Polls at most 100 rounds. Each round advances the main looper by 100 ms, sleeps 50 ms of
        // real time so replies from background threads can land, then checks for a started
        // activity. If nothing starts, next stays null and the first assertion fails with a
        // NullPointerException.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(LanguageSelectionActivity.class.getName(), next.getComponent().getClassName());
        // On a first run the clientid extra is the string "false", not a boolean.
        assertEquals("false", next.getStringExtra("clientid"));
        // A token must already be stored by the time the language screen opens.
        assertEquals(false, PrefsStore.getInstance(splash).getString("tokenid").isEmpty());
    }

    /**
     * A token reply without "data" takes the error path to the language screen; one whose splash settings have no
     * duration is still handled, and a signed-in user goes home.
     */
    @Test
    public void aTokenReplyWithoutDataOrSplashDurationStillLeavesTheSplash() throws Exception {
        // Built with create() only, not setup(); the reply is given to onResponse by hand with
        // request code 1.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        splash.onResponse(1, new JSONObject("{\"status\":\"0\"}"));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The null check turns "no activity started" into an assertion failure instead of an
        // exception.
        assertEquals(LanguageSelectionActivity.class.getName(), next == null ? null : next.getComponent().getClassName());

        // A chosen language and a shown tutorial are stored before the next activity is built, so
        // it takes the signed-in route.
        PrefsStore.getInstance(splash).putString("language", "en");
        PrefsStore.getInstance(splash).putBoolean("tutorialshown", true);
        splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // The splash settings object is present but empty, so there is no duration to read.
        splash.onResponse(1, new JSONObject("{\"status\":\"0\",\"data\":{\"tokenid\":\"T1\",\"clientid\":true,\"info\":{\"splash\":{}}}}"));
        next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MyBSNL.class.getName(), next == null ? null : next.getComponent().getClassName());
    }
}
