package stubserver;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The kept state of the replacement for the operator's server (for tests and runs on this machine):
 * subscribers with their linked lines, profile, balance, plan and bill; transactions; inbox messages;
 * claimed rewards; OTPs; the multi-recharge queue. It starts from stubs/server/data/stubserver/*.json.
 * The rules that change it (payments, transfers, OTP checks) are here; StubServer maps requests to them.
 */
final class State {

    /** A refusal with the server's error code, sent back as {status: code, message}. */
    static final class Refused extends RuntimeException {
        final String code;

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final JSONObject catalogue;
    final Map<String, JSONObject> subscribers = new HashMap<>();
    final List<JSONObject> transactions = new ArrayList<>();
    final Map<String, List<JSONObject>> inbox = new HashMap<>();
    final Map<String, JSONObject> otps = new LinkedHashMap<>();
    final Map<String, List<JSONObject>> queue = new HashMap<>();
    final Map<String, byte[]> photos = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int counter = 1000100;

    State() throws JSONException {
        catalogue = read("/stubserver/catalogue.json");
        JSONObject seed = read("/stubserver/subscribers.json");
        JSONArray subs = seed.getJSONArray("subscribers");
        for (int i = 0; i < subs.length(); i++) {
            JSONObject s = subs.getJSONObject(i);
            subscribers.put(s.getString("msisdn"), s);
            note(s.getString("msisdn"), "offers", "Welcome", "Welcome to the self-care app, " + s.optString("firstname"), "");
        }
        JSONArray txs = seed.getJSONArray("transactions");
        for (int i = 0; i < txs.length(); i++) {
            JSONObject t = complete(txs.getJSONObject(i));
            transactions.add(t);
            // the payment's outcome was told to the payer's inbox, as settle does for new payments
            note(t.getString("msisdn"), "payments", "2".equals(t.getString("status")) ? "Payment successful" : "Payment failed", "Rs " + t.getString("price") + " for " + t.getString("tomsisdn") + ": " + t.getString("statusdescription"), t.getString("tid"));
        }
    }

    private static JSONObject read(String name) throws JSONException {
        try (InputStream in = State.class.getResourceAsStream(name)) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + name, e);
        }
    }

    synchronized String nextId(String prefix) {
        return prefix + (++counter);
    }

    // ---------------------------------------------------------------- subscribers

    JSONObject subscriber(String msisdn) throws JSONException {
        JSONObject s = subscribers.get(msisdn);
        if (s == null) {
            throw new Refused("26117", "The number " + msisdn + " is not a subscriber of this operator");
        }
        return s;
    }

    JSONObject byLogin(String loginId) throws JSONException {
        for (JSONObject s : subscribers.values()) {
            if (s.optString("msisdn").equals(loginId) || (!s.optString("emailid").isEmpty() && s.optString("emailid").equalsIgnoreCase(loginId))) {
                return s;
            }
        }
        return null;
    }

    JSONObject pack(String id) throws JSONException {
        JSONArray packs = catalogue.getJSONArray("packs");
        for (int i = 0; i < packs.length(); i++) {
            if (packs.getJSONObject(i).optString("packageid").equals(id)) {
                return packs.getJSONObject(i);
            }
        }
        return null;
    }

    JSONObject packByPrice(String usertype, String price) throws JSONException {
        JSONArray packs = catalogue.getJSONArray("packs");
        for (int i = 0; i < packs.length(); i++) {
            JSONObject p = packs.getJSONObject(i);
            if (p.optString("usertype").equals(usertype) && money(p.optString("price")) == money(price)) {
                return p;
            }
        }
        return null;
    }

    static double money(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            throw new Refused("1", "Enter a valid amount");
        }
    }

    static String amount(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
    }

    static LocalDate today() {
        return LocalDate.now();
    }

    boolean planActive(JSONObject s) throws JSONException {
        String end = s.optString("planend");
        return !s.optString("planid").isEmpty() && !end.isEmpty() && !LocalDate.parse(end).isBefore(today());
    }

    /** Gives a pack to a line: a plan or data pack replaces the plan and its quota, a top-up adds talktime. */
    void applyPack(JSONObject s, JSONObject p) throws JSONException {
        if ("topup".equals(p.optString("type"))) {
            s.put("balance", s.optDouble("balance") + p.optDouble("talktime"));
            return;
        }
        s.put("planid", p.getString("packageid"));
        s.put("planend", today().plusDays(p.optInt("days")).toString());
        s.put("usedgb", 0);
    }

    // ---------------------------------------------------------------- OTPs

    /** A random six-digit OTP for the number; the caller prints it (the console is the SMS). */
    synchronized JSONObject newOtp(String msisdn, String action) throws JSONException {
        JSONObject otp = new JSONObject().put("transid", nextId("OTP")).put("msisdn", msisdn).put("action", action)
                .put("otp", String.format("%06d", random.nextInt(1000000))).put("validated", false).put("used", false);
        otps.put(otp.getString("transid"), otp);
        return otp;
    }

    synchronized JSONObject validateOtp(String transid, String code) throws JSONException {
        JSONObject otp = otps.get(transid);
        if (otp == null || otp.optBoolean("used")) {
            throw new Refused("1", "The OTP has expired; ask for a new one");
        }
        if (!otp.getString("otp").equals(code)) {
            throw new Refused("1", "The OTP is not correct");
        }
        otp.put("validated", true);
        return otp;
    }

    /** Uses up a validated OTP of this number and action: by its id, or (id blank) the latest one. */
    synchronized void useOtp(String transid, String msisdn, String action) throws JSONException {
        JSONObject found = null;
        for (JSONObject otp : otps.values()) {
            if (otp.optBoolean("validated") && !otp.optBoolean("used") && otp.getString("msisdn").equals(msisdn)
                    && (transid.isEmpty() ? otp.getString("action").equalsIgnoreCase(action) : otp.getString("transid").equals(transid))) {
                found = otp;
            }
        }
        if (found == null) {
            throw new Refused("1", "Verify the OTP sent to " + msisdn + " first");
        }
        found.put("used", true);
    }

    // ---------------------------------------------------------------- transactions

    private JSONObject complete(JSONObject t) throws JSONException {
        String st = t.optString("status");
        t.put("fulfillmentstatusid", "2".equals(st) ? "1" : "0");
        t.put("fulfillmentstatus", "2".equals(st) ? "Completed" : "3".equals(st) ? "Not done" : "Waiting for payment");
        t.put("statusdescription", "2".equals(st) ? "Successful" : "3".equals(st) ? "Payment not received" : "Payment pending");
        t.put("receiptnum", "2".equals(st) ? "RC" + t.getString("tid").substring(1) : "");
        t.put("paymenttype", t.optString("paymenttype", "CARD"));
        t.put("operationtype", t.optString("operationtype", t.optString("transactiontype")));
        t.put("refund_description", "3".equals(st) ? "Nothing was charged" : "");
        t.put("discountpercentage", t.optString("discountpercentage", "0"));
        return t;
    }

    synchronized JSONObject addTransaction(String payer, String to, String type, String packageid, double price, double paid, String promo) throws JSONException {
        JSONObject t = new JSONObject().put("tid", nextId("T")).put("msisdn", payer).put("tomsisdn", to)
                .put("transactiontype", type).put("packageid", packageid).put("price", amount(price)).put("discountprice", amount(paid))
                .put("discountpercentage", price > 0 ? amount(Math.round((price - paid) * 100 / price)) : "0").put("promocode", promo)
                .put("status", "1").put("transdate", LocalDateTime.now().format(STAMP));
        transactions.add(complete(t));
        return t;
    }

    JSONObject transaction(String tid) throws JSONException {
        for (JSONObject t : transactions) {
            if (t.getString("tid").equals(tid)) {
                return t;
            }
        }
        throw new Refused("1", "No transaction " + tid);
    }

    /** The outcome of a card payment: paid applies what was bought; unpaid fails the transaction. */
    synchronized void settle(String tid, boolean paid) throws JSONException {
        JSONObject t = transaction(tid);
        if (!"1".equals(t.getString("status"))) {
            return;
        }
        t.put("status", paid ? "2" : "3");
        complete(t);
        if (!paid) {
            note(t.getString("msisdn"), "payments", "Payment failed", "Payment of Rs " + t.getString("discountprice") + " for " + t.getString("tomsisdn") + " was not received", tid);
            return;
        }
        JSONObject to = subscribers.get(t.getString("tomsisdn"));
        if ("PAYBILL".equals(t.getString("transactiontype"))) {
            JSONObject bill = to.getJSONObject("bill");
            bill.put("due_amount", Math.max(0, bill.optDouble("due_amount") - money(t.getString("price"))));
        } else {
            JSONObject p = pack(t.optString("packageid"));
            if (p == null) {
                to.put("balance", to.optDouble("balance") + money(t.getString("price")));
            } else if ("plan".equals(p.optString("type")) && planActive(to)) {
                List<JSONObject> q = queue.computeIfAbsent(to.getString("msisdn"), k -> new ArrayList<>());
                q.add(new JSONObject().put("recordId", nextId("Q")).put("plan", p.getString("title")).put("packageid", p.getString("packageid"))
                        .put("purchaseon", t.getString("transdate")).put("plandetails", p.optString("description")).put("eligibility", "true"));
            } else {
                applyPack(to, p);
            }
        }
        note(t.getString("msisdn"), "payments", "Payment successful", "Rs " + t.getString("discountprice") + " paid for " + t.getString("tomsisdn"), tid);
    }

    /** Prepaid balance transfer rules: both numbers prepaid and active, the amount in range, the sender keeps the minimum. */
    JSONObject checkTransfer(String from, String to, String amountText) throws JSONException {
        JSONObject settings = catalogue.getJSONObject("settings");
        double amount = money(amountText);
        double charge = Double.parseDouble(settings.getString("PREPAID_BT_SERVICECRG"));
        JSONObject sender = subscriber(from);
        JSONObject receiver = subscriber(to);
        if (from.equals(to)) {
            throw new Refused("1", "Balance cannot be transferred to the same number");
        }
        if (!"PREPAID".equals(sender.optString("subtype")) || !"PREPAID".equals(receiver.optString("subtype")) || !receiver.optBoolean("active")) {
            throw new Refused("1", "Both numbers must be active prepaid numbers");
        }
        if (amount <= 0 || amount > Double.parseDouble(settings.getString("PREPAID_BT_MAXAMT")) || amount % Double.parseDouble(settings.getString("PREPAID_BT_MULTIPLE")) != 0) {
            throw new Refused("1", "Enter an amount up to Rs " + settings.getString("PREPAID_BT_MAXAMT") + " in multiples of " + settings.getString("PREPAID_BT_MULTIPLE"));
        }
        if (sender.optDouble("balance") - amount - charge < Double.parseDouble(settings.getString("PREPAID_BT_MINBAL"))) {
            throw new Refused("1", "Not enough balance: Rs " + settings.getString("PREPAID_BT_MINBAL") + " must stay after the transfer and its charge");
        }
        return new JSONObject().put("amount", amount(amount)).put("servcharge", amount(charge)).put("total", amount(amount + charge));
    }

    synchronized JSONObject transfer(String from, String to, String amountText) throws JSONException {
        JSONObject check = checkTransfer(from, to, amountText);
        double amount = money(amountText);
        JSONObject sender = subscriber(from);
        JSONObject receiver = subscriber(to);
        sender.put("balance", sender.optDouble("balance") - money(check.getString("total")));
        receiver.put("balance", receiver.optDouble("balance") + amount);
        JSONObject t = addTransaction(from, to, "BALANCETRANSFER", "", amount, money(check.getString("total")), "");
        t.put("status", "2").put("paymenttype", "BALANCE");
        complete(t);
        note(from, "payments", "Balance transferred", "Rs " + amount(amount) + " sent to " + to, t.getString("tid"));
        note(to, "payments", "Balance received", "Rs " + amount(amount) + " received from " + from, t.getString("tid"));
        return t;
    }

    /** Transaction history of a number, newest first, filtered as the history screen asks. */
    List<JSONObject> history(String msisdn, JSONObject f) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        String statuses = "," + f.optString("status").replace(" ", "") + ",";
        for (JSONObject t : transactions) {
            String day = t.getString("transdate").substring(0, 10);
            if (!t.getString("msisdn").equals(msisdn)
                    || (!f.optString("fromdate").isEmpty() && day.compareTo(f.optString("fromdate")) < 0)
                    || (!f.optString("todate").isEmpty() && day.compareTo(f.optString("todate")) > 0)
                    || (!f.optString("amount").isEmpty() && money(t.getString("price")) != money(f.optString("amount")))
                    || (!f.optString("tomsisdn").isEmpty() && !t.getString("tomsisdn").equals(f.optString("tomsisdn")))
                    || (!statuses.equals(",,") && !statuses.equals(",-1,") && !statuses.contains("," + t.getString("status") + ","))
                    || ("postpaid".equalsIgnoreCase(f.optString("category")) && !"PAYBILL".equals(t.getString("transactiontype")))
                    || ("prepaid".equalsIgnoreCase(f.optString("category")) && "PAYBILL".equals(t.getString("transactiontype")))) {
                continue;
            }
            out.add(t);
        }
        out.sort((a, b) -> b.optString("transdate").compareTo(a.optString("transdate")));
        return out;
    }

    // ---------------------------------------------------------------- inbox and rewards

    void note(String msisdn, String type, String title, String message, String tid) throws JSONException {
        inbox.computeIfAbsent(msisdn, k -> new ArrayList<>()).add(new JSONObject().put("id", nextId("N")).put("transactionid", tid.isEmpty() ? nextId("N") : tid)
                .put("type", type).put("title", title).put("summary", message).put("message", message).put("icon", "")
                .put("status", "U").put("created_on", LocalDateTime.now().format(STAMP)));
    }

    /** Rewards of a number: each reward is earned by a paid recharge of at least its minimum; claimed ones are kept. */
    JSONArray rewards(JSONObject s) throws JSONException {
        double best = 0;
        for (JSONObject t : transactions) {
            if (t.getString("msisdn").equals(s.getString("msisdn")) && "RELOAD".equals(t.getString("transactiontype")) && "2".equals(t.getString("status"))) {
                best = Math.max(best, money(t.getString("price")));
            }
        }
        JSONArray out = new JSONArray();
        JSONArray all = catalogue.getJSONArray("rewards");
        JSONArray claimed = s.optJSONArray("claimed") == null ? new JSONArray() : s.getJSONArray("claimed");
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = new JSONObject(all.getJSONObject(i).toString());
            if (best < r.optDouble("min_recharge")) {
                continue;
            }
            boolean isClaimed = has(claimed, r.getString("rewardid"));
            r.put("status", isClaimed ? "1" : LocalDate.parse(r.getString("end_date")).isBefore(today()) ? "2" : "0");
            out.put(r);
        }
        return out;
    }

    static boolean has(JSONArray list, Object value) {
        for (int i = 0; i < list.length(); i++) {
            if (String.valueOf(list.opt(i)).equals(String.valueOf(value))) {
                return true;
            }
        }
        return false;
    }

    synchronized void claim(JSONObject s, String rewardid) throws JSONException {
        JSONArray mine = rewards(s);
        for (int i = 0; i < mine.length(); i++) {
            JSONObject r = mine.getJSONObject(i);
            if (r.getString("rewardid").equals(rewardid)) {
                if (!"0".equals(r.getString("status"))) {
                    throw new Refused("1", "The reward " + r.getString("reward_name") + " cannot be claimed");
                }
                if (s.optJSONArray("claimed") == null) {
                    s.put("claimed", new JSONArray());
                }
                s.getJSONArray("claimed").put(rewardid);
                s.put("balance", s.optDouble("balance") + r.optDouble("talktime", 0));
                return;
            }
        }
        throw new Refused("1", "No reward " + rewardid + " for this number");
    }
}
