/*
 * Exercises the stub server directly over HTTP: setUp starts it on a free port, fetches a token
 * and logs in, and every later call posts JSON to the path PATHS maps for a key, carrying that
 * token. Helpers on the server (encrypt, otpFor, markPaid, expireSessions) let each test reach its
 * states without a client app.
 */
package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The replacement server's rules that the app's jobs rest on, over HTTP on a free port. */
public class StubServerTest {

    private StubServer server;
    private String token;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // The token call itself runs while token is still null, so String.valueOf sends the header
        // as the text null.
        token = call("gettoken", new JSONObject()).getJSONObject("data").getString("tokenid");
        // Every test then runs signed in as 9400000001, with both credentials passed through the
        // server's encrypt.
        call("login", new JSONObject().put("loginId", server.encrypt("9400000001")).put("password", server.encrypt("Asha@1234")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONObject call(String key, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/v2/" + StubServer.PATHS.get(key)).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("X-IMI-TOKENID", String.valueOf(token));
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // Statuses of 400 and above come from the error stream, so error bodies still parse as
        // JSON and their status field can be asserted.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private String sendOtp(String msisdn, String action) throws Exception {
        return call("sendotp", new JSONObject().put("msisdn", server.encrypt(msisdn)).put("action", action)).getString("transid");
    }

    @Test
    public void otpIsCheckedAndSessionsExpire() throws Exception {
        String transid = sendOtp("9400000003", "register");
        String otp = server.otpFor("9400000003");
        // Picks a six-digit code sure to differ from the real one: 000001 when the OTP happens to
        // be 000000.
        String wrong = otp.equals("000000") ? "000001" : "000000";
        assertNotEquals("0", call("validateotp", new JSONObject().put("transid", transid).put("otp", wrong)).getString("status"));
        JSONObject ok = call("validateotp", new JSONObject().put("transid", transid).put("otp", otp));
        assertEquals("0", ok.getString("status"));
        assertEquals(true, ok.getJSONObject("data").getBoolean("newuser"));
        // The expiry shows as the status field 401 in the response body.
        server.expireSessions();
        assertEquals("401", call("getprofile", new JSONObject()).getString("status"));
    }

    @Test
    public void balanceTransferMovesBalanceAfterTheOtp() throws Exception {
        JSONObject transfer = new JSONObject().put("receiver_msisdn", server.encrypt("9400000003")).put("amount", "50");
        assertEquals("0", call("prepaidvalidation", transfer).getString("status"));
        // Validation alone is not enough: the transfer itself is refused until the sender
        // validates a balancetransfer OTP.
        assertNotEquals("0", call("prepaidBt", transfer).getString("status"));
        String transid = sendOtp("9400000001", "balancetransfer");
        call("validateotp", new JSONObject().put("transid", transid).put("otp", server.otpFor("9400000001")));
        assertEquals("0", call("prepaidBt", transfer).getString("status"));
        assertEquals("195", call("getdashboard", new JSONObject()).getJSONObject("data").getJSONObject("prepaidinfo").getString("balance"));
        assertEquals("90", call("getdashboard", new JSONObject().put("msisdn", server.encrypt("9400000003")))
                .getJSONObject("data").getJSONObject("prepaidinfo").getString("balance"));
        // A repeat is refused, so one OTP validation allows one transfer.
        assertNotEquals("0", call("prepaidBt", transfer).getString("status"));
    }

    @Test
    public void cardPaymentsAreUnpaidUnlessMarkedAndHistoryFilters() throws Exception {
        String[] tids = new String[2];
        for (int i = 0; i < 2; i++) {
            tids[i] = call("payment", new JSONObject().put("transtype", "reload").put("offerid", "D98").put("amount", "98")
                    .put("tomsisdn", server.encrypt("9400000003")).put("promocode", "")).getString("transid");
        }
        // Only the first payment is marked paid; the second is left as created.
        server.markPaid(tids[0]);
        for (String tid : tids) {
            HttpURLConnection gate = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/gateway/pay?transid=" + tid).openConnection();
            // Redirects are not followed, so the 302 from the gateway is what gets asserted.
            gate.setInstanceFollowRedirects(false);
            assertEquals(302, gate.getResponseCode());
        }
        // The filter matches both payments by date, amount and number; status 2,5 keeps the paid
        // one and 1,3,4 the other.
        JSONObject filter = new JSONObject().put("fromdate", java.time.LocalDate.now().toString()).put("todate", "").put("amount", "98")
                .put("tomsisdn", server.encrypt("9400000003")).put("category", "").put("status", "2,5")
                .put("pagination", new JSONObject().put("start", 0).put("end", 20));
        JSONArray paid = call("transactionhistory", filter).getJSONObject("data").getJSONArray("transactions");
        assertEquals(1, paid.length());
        assertEquals(tids[0], paid.getJSONObject(0).getString("tid"));
        // put changes the same object, so later queries keep the amount and number and change only
        // status and dates.
        JSONArray failed = call("transactionhistory", filter.put("status", "1,3,4")).getJSONObject("data").getJSONArray("transactions");
        assertEquals(1, failed.length());
        assertEquals(tids[1], failed.getJSONObject(0).getString("tid"));
        // An empty status with a past date range is expected to match nothing.
        assertEquals(0, call("transactionhistory", filter.put("status", "").put("fromdate", "2020-01-01").put("todate", "2020-12-31"))
                .getJSONObject("data").getJSONArray("transactions").length());
    }
}
