/*
 * Runs ApiRequest against a local StubServer that the endpoint properties point to, and checks
 * what the listener receives. Cases covered: the full reply on success, the server's code on
 * refusal, -111 on timeout, -1000 on an expired session, caching by mode, and the headers sent.
 * The endpoint, preference and header singletons are cleared before each test, so each one is
 * rebuilt from the current properties and store.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import app.callbacks.ResponseListener;
import app.core.ApiEndpoints;
import app.core.HeaderProvider;
import app.core.PrefsStore;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    static StubServer server;
    final Context context = RuntimeEnvironment.getApplication();
    int cacheMode;
    String cacheKey;

    @BeforeClass
    public static void startServer() {
        // Port 0 lets the system pick a free port. The URLs built from it are set as properties
        // before any test creates ApiEndpoints.
        server = StubServer.start(0);
        System.setProperty("domain", "http://127.0.0.1:" + server.port() + "/api/v2/");
        System.setProperty("gettoken", "http://127.0.0.1:" + server.port() + "/api/v2/token/get");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("domain");
        System.clearProperty("gettoken");
    }

    @Before
    public void reset() {
        // Dropping these instances forces them to be created again from the current properties and
        // preferences.
        ApiEndpoints.instance = null;
        PrefsStore.instance = null;
        HeaderProvider.instance = null;
    }

    /** Sends one request and returns what reached the listener on the main thread: {code, reply or message, error code}. */
    Object[] call(int requestCode, String key, String body, int timeout) throws InterruptedException {
        // Slot 0 is set by either callback and ends the wait; slot 2 stays null on success.
        Object[] result = new Object[3];
        ApiRequest request = new ApiRequest(context, new ResponseListener() {
            public void onResponse(int code, Object reply) {
                result[0] = code;
                result[1] = reply;
            }

            public void onError(int code, String message, int errorCode) {
                result[0] = code;
                result[1] = message;
                result[2] = errorCode;
            }
        });
        request.timeout = timeout;
        request.cacheMode = cacheMode;
        request.cacheKey = cacheKey;
        request.execute(requestCode, key, body);
        // Waits at most 500 × 10 ms = 5 s, idling the main looper on each turn so callbacks posted
        // to the main thread run inside the test thread.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    String token(int cacheMode) throws Exception {
        this.cacheMode = cacheMode;
        // The tokenid is read from data in the whole reply that onResponse received.
        return ((JSONObject) call(1, "gettoken", "{}", 0)[1]).getJSONObject("data").getString("tokenid");
    }

    String newSession() throws Exception {
        Object[] token = call(1, "gettoken", "{}", 0);
        String tokenid = ((JSONObject) token[1]).getJSONObject("data").getString("tokenid");
        // Storing tokenid in preferences makes later requests carry it as the session token.
        PrefsStore.getInstance(context).putString("tokenid", tokenid);
        return tokenid;
    }

    @Test
    public void successGivesTheWholeReplyAndAServerRefusalItsCode() throws Exception {
        Object[] token = call(1, "gettoken", "{}", 0);
        assertEquals(1, token[0]);
        assertEquals("0", ((JSONObject) token[1]).getString("status"));
        assertNotNull(((JSONObject) token[1]).getJSONObject("data").getString("tokenid"));

        // An unknown menu type is refused: request code 2 comes back with error code 1.
        Object[] refused = call(2, "templatejson", "{\"type\":\"nosuchmenu\"}", 0);
        assertEquals(2, refused[0]);
        assertEquals(1, refused[2]);
    }

    @Test
    public void aServerThatNeverAnswersGivesMinus111() throws Exception {
        // This socket accepts the connection but never replies, so only the 300 ms timeout can end
        // the request.
        try (ServerSocket silent = new ServerSocket(0)) {
            Object[] result = call(1, "http://127.0.0.1:" + silent.getLocalPort() + "/api/v2/token/get", "{}", 300);
            assertEquals(1, result[0]);
            assertEquals(-111, result[2]);
        }
    }

    @Test
    public void anExpiredSessionGivesMinus1000() throws Exception {
        newSession();
        assertEquals("0", ((JSONObject) call(1, "packagesearch", "{\"keyword\":\"data\"}", 0)[1]).getString("status"));
        // After the server expires its sessions, the same search comes back with -1000 as both the
        // request code and the error code.
        server.expireSessions();
        Object[] expired = call(1, "packagesearch", "{\"keyword\":\"data\"}", 0);
        assertEquals(-1000, expired[0]);
        assertEquals(-1000, expired[2]);
    }

    @Test
    public void theServerDecryptsAFieldTheAppEncrypts() throws Exception {
        // The number is encrypted before it is sent. The server records an OTP under the plain
        // number only if it decrypted the field.
        String msisdn = new app.feedback.RatingHelper().encryptToHex("9412345678");
        newSession();
        Object[] sent = call(1, "sendotp", "{\"msisdn\":\"" + msisdn + "\",\"action\":\"register\"}", 0);
        assertEquals("0", ((JSONObject) sent[1]).getString("status"));
        assertNotNull(server.otpFor("9412345678"));
    }

    @Test
    public void mode3AnswersFromTheCacheAndMode7AlwaysAsksAndSaves() throws Exception {
        // Without a session each token request gets a new token, so a repeated one came from the cache.
        cacheKey = "token" + System.nanoTime();
        // The first mode-3 call asks the server and saves the token, so the second mode-3 call
        // returns the same token. Mode 7 asks again and gets a new token. The final mode-3 call
        // returns that new token, which shows mode 7 saved it too.
        String fetched = token(3);
        assertEquals(fetched, token(3));
        String asked = token(7);
        assertNotEquals(fetched, asked);
        assertEquals(asked, token(3));
    }

    @Test
    public void requestsCarryTheSessionTokenElseTheTimeTheVersionsAndJsonType() throws Exception {
        List<Headers> seen = new ArrayList<>();
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", ex -> {
            seen.add(ex.getRequestHeaders());
            byte[] reply = "{\"status\":\"0\"}".getBytes();
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        echo.start();
        try {
            String url = "http://127.0.0.1:" + echo.getAddress().getPort() + "/api/v2/x";
            long before = System.currentTimeMillis();
            call(1, url, "{}", 0);
            PrefsStore.getInstance(context).putString("tokenid", "TK42");
            call(1, url, "{}", 0);
            // The first request went out with no stored token, so the header held the current time
            // in milliseconds, between before and now.
            long millis = Long.parseLong(seen.get(0).getFirst("X-IMI-TOKENID"));
            assertTrue(millis >= before && millis <= System.currentTimeMillis());
            assertEquals("TK42", seen.get(1).getFirst("X-IMI-TOKENID"));
            PackageInfo app = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Both version headers come from the installed package's versionName and long version
            // code.
            assertEquals(app.versionName + " " + app.getLongVersionCode(), seen.get(1).getFirst("X-IMI-VERSION") + " " + seen.get(1).getFirst("X-IMI-VERSIONCODE"));
            assertEquals("application/json; charset=utf-8", seen.get(1).getFirst("Content-Type"));
        } finally {
            echo.stop(0);
        }
    }
}
