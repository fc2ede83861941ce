/*
 * Drives the in-app browser screen end to end against the local server started by AppRun. It
 * covers opening pages through the deeplink handler, the headers sent with the load, and how the
 * web view client routes external links, deeplinks and downloads. It also covers the JavaScript
 * bridge the page calls. Bridge calls carry JSON data plus a hash that call() computes the way a
 * page would, so a wrong hash can be shown being refused. Every test signs in first and lets the
 * main thread settle after each step before reading the screen.
 */
package com.branovo.mybsnl.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.modules.myrewards.MyRewardsNewFragment;
import com.solletor.bsnl.selfcare.R;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.DeeplinkHandler;
import app.core.JsBridge;
import app.dialogs.MessageDialogFragment;
import app.dialogs.TransactionSuccessSheet;
import testutil.AppRun;

/** The in-app browser (headers, redirects, external links, downloads, SSL) and the spin-wheel bridge. */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {
    /**
     * One AppRun per test instance; stop() shuts it and its server down after each test.
     */
    private final AppRun app = AppRun.start();

    @After
    public void stop() {
        app.stop();
    }

    private String base() {
        // Loopback address on the port this run's server listens on, so the page URLs reach it.
        return "http://127.0.0.1:" + app.server.port() + "/";
    }

    private BrowserFragment open(MyBSNL home, JSONObject page) {
        // Opens the page the way a home link does. After the settle the current screen must be a
        // BrowserFragment, or the cast fails.
        DeeplinkHandler.getInstance().handleAction(home, page);
        app.settle(1000);
        return (BrowserFragment) app.screen();
    }

    private <T extends Fragment> T shown(MyBSNL home, Class<T> type) {
        // Looks the fragment up by a tag equal to its class name. If nothing was added under that
        // tag, the result is null.
        return type.cast(home.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    /** What a page sends through the bridge: the data and its SHA-512 with the token the app hands the page (getheaders). */
    private static String call(BrowserFragment page, JSONObject data) throws Exception {
        String token = page.webView.headers.get("X-IMI-TOKENID");
        // The token is appended after "&SALT=" to the data's JSON text before hashing.
        byte[] hash = MessageDigest.getInstance("SHA-512").digest((data + "&SALT=" + token).getBytes(StandardCharsets.UTF_8));
        // %0128x pads to 128 hex digits, the full 64 bytes of SHA-512, so a digest that begins
        // with zero bytes keeps its length.
        return new JSONObject().put("data", data).put("hashed_data", String.format("%0128x", new BigInteger(1, hash))).toString();
    }

    @Test
    public void pageWithHeadersRedirectsExternalLinkDownloadAndSsl() throws Exception {
        MyBSNL home = app.signIn("9400000002", "Ravi@1234");
        BrowserFragment page = open(home, new JSONObject().put("url", base() + "files/help").put("title", "Help")
                .put("headers", new JSONObject().put("X-PARTNER", "p1")));
        assertEquals(base() + "files/help", shadowOf(page.webView).getLastLoadedUrl());
        // The app's own headers and those given in the page JSON arrive together, and no
        // Authorization header is sent.
        Map<String, String> headers = shadowOf(page.webView).getLastAdditionalHttpHeaders();
        assertFalse(headers.get("X-IMI-TOKENID").isEmpty());
        assertEquals("en", headers.get("X-IMI-LANGUAGE"));
        assertFalse(headers.get("X-IMI-HASH").isEmpty());
        assertEquals("p1", headers.get("X-PARTNER"));
        assertFalse(headers.containsKey("Authorization"));

        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/x"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        // Registers an app for the VIEW intent so the package manager reports a handler for the
        // external link.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, browser);
        // The client takes over the openexternaldeeplink action and hands its url to that app.
        assertTrue(client.shouldOverrideUrlLoading(page.webView, base() + "deeplink?action=openexternaldeeplink&url=https://example.org/x"));
        assertEquals(Uri.parse("https://example.org/x"), shadowOf(home).getNextStartedActivity().getData());

        boolean[] proceeded = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }
        };
        client.onReceivedSslError(page.webView, handler, new SslError(SslError.SSL_EXPIRED, new android.net.http.SslCertificate("pages", "ca", (java.util.Date) null, (java.util.Date) null), base()));
        app.settle(300);
        shown(home, MessageDialogFragment.class).getView().findViewById(R.id.tvOK).performClick();
        assertTrue(proceeded[0]);

        // Downloading a bill URL opens a fresh browser screen on that URL titled "Bill", which is
        // why page is read again below.
        shadowOf(page.webView).getDownloadListener().onDownloadStart(base() + "files/bill/9400000002?invoice=1", "", "", "text/html", 0);
        app.settle(1500);
        page = (BrowserFragment) app.screen();
        assertEquals(base() + "files/bill/9400000002?invoice=1", page.url);
        assertEquals("Bill", page.title);

        // A deeplink URL that names a page moves the app to that screen instead of loading it in
        // the web view.
        assertTrue(client.shouldOverrideUrlLoading(page.webView, base() + "deeplink?action=page&pagename=rewards"));
        app.settle(1000);
        assertTrue(app.screen() instanceof MyRewardsNewFragment);
    }

    @Test
    public void spinWheelThroughTheBridge() throws Exception {
        MyBSNL home = app.signIn("9400000001", "Asha@1234");
        BrowserFragment page = open(home, new JSONObject().put("url", base() + "files/wheel-preview").put("category", "spinwin")
                .put("eventid", "E1").put("gamificationid", "G1"));
        // Opening a spinwin page asks the server for the wheel design of its event id.
        assertTrue(app.asked("getwheeldesign {\"eventid\":\"E1\"}"));
        JsBridge bridge = (JsBridge) shadowOf(page.webView).getJavascriptInterface("jsInterface");
        JSONObject game = new JSONObject().put("eventid", "E1");

        // Each exec passes a namespace, an action and the hashed JSON. The replies come back as
        // JavaScript evaluated in the page.
        bridge.exec("mybsnl", "wheeldesign", call(page, game));
        assertTrue(shadowOf(page.webView).getLastEvaluatedJavascript().startsWith("javascript:RenderWheel({\"gamificationid\":\"G1\""));
        bridge.exec("mybsnl", "offer", call(page, game));
        app.settle(1000);
        // The request carries the game id from the page JSON alongside the event id from the
        // bridge data.
        assertTrue(app.asked("getoffer {\"gamificationid\":\"G1\",\"eventid\":\"E1\"}"));
        String offer = shadowOf(page.webView).getLastEvaluatedJavascript();
        assertTrue(offer, offer.startsWith("javascript:RandomizedOffer({\"offerid\":\"W"));
        bridge.exec("mybsnl", "updatestatus", call(page, new JSONObject().put("status", "played")));
        app.settle(500);
        // The game id is added to the status that is sent on.
        assertTrue(app.asked("updatestatus {\"status\":\"played\",\"gamificationid\":\"G1\"}"));

        // The sheet's image leads to the url given here.
        bridge.exec("mybsnl", "showgratification", call(page, new JSONObject().put("category", "spinwin-offerwon").put("img_url", "").put("url", "myrewards")));
        app.settle(500);
        TransactionSuccessSheet sheet = shown(home, TransactionSuccessSheet.class);
        assertNotNull(sheet);
        sheet.getView().findViewById(R.id.iv_image).performClick();
        app.settle(1000);
        assertTrue(app.screen() instanceof MyRewardsNewFragment);
    }

    @Test
    public void bridgeBackAndAWrongHashRefusedWithABack() throws Exception {
        MyBSNL home = app.signIn("9400000001", "Asha@1234");
        BrowserFragment page = open(home, new JSONObject().put("url", base() + "files/help"));
        JsBridge bridge = (JsBridge) shadowOf(page.webView).getJavascriptInterface("jsInterface");
        // The back action is sent with an empty payload and still leaves the page.
        bridge.exec("mybsnl", "back", "");
        app.settle(500);
        assertTrue(app.screen() instanceof com.branovo.mybsnl.modules.home.HomeFragment);

        // The earlier page was popped, so each step opens a new one and fetches its bridge again.
        page = open(home, new JSONObject().put("url", base() + "files/help"));
        bridge = (JsBridge) shadowOf(page.webView).getJavascriptInterface("jsInterface");
        // A hash of "00" does not match, so the deeplink is refused and the app goes back to home.
        bridge.exec("mybsnl", "deeplink", new JSONObject().put("data", new JSONObject().put("url", "myrewards")).put("hashed_data", "00").toString());
        app.settle(500);
        assertTrue(app.screen() instanceof com.branovo.mybsnl.modules.home.HomeFragment);

        page = open(home, new JSONObject().put("url", base() + "files/help"));
        bridge = (JsBridge) shadowOf(page.webView).getJavascriptInterface("jsInterface");
        // The same data with the right hash is followed through to rewards.
        bridge.exec("mybsnl", "deeplink", call(page, new JSONObject().put("url", "myrewards")));
        app.settle(1000);
        assertTrue(app.screen() instanceof MyRewardsNewFragment);
    }
}
