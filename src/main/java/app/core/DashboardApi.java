/*
 * Builds the JSON bodies for the app's server calls and hands each one to a fresh ApiRequest,
 * together with a listener, a request code and a short endpoint name such as "login" or "payment".
 * Phone numbers go through AppUtils.normalizePhoneNumber and then RatingHelper.encryptToHex before
 * they enter a body, and emails and passwords go through encryptToHex. Most methods wrap the work
 * in a try with an empty catch, so a JSON error or a failing helper means no request is sent and
 * the listener gets no callback. ApiRequest flags such as showLoader and cacheEnabled are set
 * before execute is called.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

import app.feedback.RatingHelper;
import app.callbacks.ResponseListener;
import app.download.ApiRequest;
import app.util.AppUtils;

public final class DashboardApi {
    /**
     * Creates the shared instance on the first call. The non-static methods are reached through
     * it, and the static ones need no instance.
     */
    public static DashboardApi getInstance() {
        if (instance == null) {
            instance = new DashboardApi();
        }
        return instance;
    }

    public static DashboardApi instance;

    /**
     * Sends a FileMissing log entry for the given file name with request code 1. The reply goes to
     * an EmptyCallback, so neither success nor failure reaches any caller.
     */
    public final void logMissingFile(Context context, String filename) {
        try {
            JSONObject body = new JSONObject();
            body.put("filename", filename);
            body.put("status", "FileMissing");
            ApiRequest request = new ApiRequest(context, new EmptyCallback());
            request.showLoader = false;
            request.execute(1, "addlog", body.toString());
        } catch (Exception e) {
        }
    }

    public final void searchPackages(Context context, ResponseListener listener, int requestCode, String keyword, int pageno, int pagesize, String msisdn) {
        try {
            RatingHelper crypto = new RatingHelper();
            ApiRequest request = new ApiRequest(context, listener);
            JSONObject body = new JSONObject();
            body.put("keyword", keyword);
            // Page number and size go as JSON strings, not numbers: pageno 2 is sent as "2".
            body.put("pageno", "" + pageno);
            body.put("pagesize", "" + pagesize);
            // The number is normalized first and only then encrypted to hex. Phone numbers are
            // sent in this same order throughout the class, except that submitAccountOtp makes
            // normalizing optional and login and sendOtp skip it for email ids.
            body.put("msisdn", crypto.encryptToHex(AppUtils.normalizePhoneNumber(msisdn)));
            request.showLoader = false;
            request.execute(requestCode, "packagesearch", body.toString());
        } catch (Exception e) {
        }
    }


    /**
     * The ApiRequest is built before the try, so an exception from its constructor reaches the
     * caller. The body carries only the event id and uses fixed request code 5.
     */
    public final void fetchWheelDesign(Context context, String eventid, ResponseListener listener) {
        ApiRequest request = new ApiRequest(context, listener);
        try {
            JSONObject body = new JSONObject();
            body.put("eventid", eventid);
            request.execute(5, "getwheeldesign", body.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Uses fixed request code 2 and clears showLoader; the body holds only the encrypted number.
     */
    public final void fetchSubscriberInfo(Context context, ResponseListener listener, String msisdn) {
        try {
            RatingHelper crypto = new RatingHelper();
            JSONObject body = new JSONObject();
            body.put("msisdn", crypto.encryptToHex(AppUtils.normalizePhoneNumber(msisdn)));
            ApiRequest request = new ApiRequest(context, listener);
            request.showLoader = false;
            request.execute(2, "subscriberinfo", body.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Same body as fetchSubscriberInfo, but it takes the caller's request code and keeps
     * ApiRequest's default loader setting.
     */
    public final void inquiryBill(Context context, ResponseListener listener, int requestCode, String msisdn) {
        try {
            RatingHelper crypto = new RatingHelper();
            ApiRequest request = new ApiRequest(context, listener);
            JSONObject body = new JSONObject();
            body.put("msisdn", crypto.encryptToHex(AppUtils.normalizePhoneNumber(msisdn)));
            request.execute(requestCode, "inquirybill", body.toString());
        } catch (Exception e) {
        }
    }

    public static void fetchTransactionReceipt(Context context, ResponseListener listener, int requestCode, String transId, boolean withReceipt, boolean showLoader) {
        try {
            ApiRequest request = new ApiRequest(context, listener);
            // showLoader is only ever cleared here, never set, so passing true keeps whatever
            // default ApiRequest has.
            if (!showLoader) {
                request.showLoader = false;
            }
            JSONObject body = new JSONObject();
            body.put("transid", transId);
            // The receipt key is added as the string "true" only when asked for. Otherwise the key
            // is absent rather than "false".
            if (withReceipt) {
                body.put("receipt", "true");
            }
            request.execute(requestCode, "transactiongetbyid", body.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Fixed request code 1 with the default loader setting; the body is just the encrypted number.
     */
    public final void downloadBill(Context context, ResponseListener listener, String msisdn) {
        try {
            RatingHelper crypto = new RatingHelper();
            ApiRequest request = new ApiRequest(context, listener);
            JSONObject body = new JSONObject();
            body.put("msisdn", crypto.encryptToHex(AppUtils.normalizePhoneNumber(msisdn)));
            request.execute(1, "downloadbill", body.toString());
        } catch (Exception e) {
        }
    }

    /**
     * transtype takes pay_type and operationtype takes operation_type, the channel is fixed to
     * CARD, and transid and walletmsisdn go empty. Amount and promocode are sent exactly as given.
     * PaymentFlowController calls this with pay_type "paybill" for bills and "reload" for packs.
     */
    public final void submitPayment(Context context, ResponseListener listener, int requestCode, String operation_type, String offerid, String msisdn, String price, String pay_type, String promo_code) {
        try {
            RatingHelper crypto = new RatingHelper();
            ApiRequest request = new ApiRequest(context, listener);
            JSONObject body = new JSONObject();
            body.put("transtype", pay_type);
            body.put("operationtype", operation_type);
            body.put("paymentchannel", "CARD");
            body.put("offerid", offerid);
            body.put("transid", "");
            body.put("tomsisdn", crypto.encryptToHex(AppUtils.normalizePhoneNumber(msisdn)));
            body.put("walletmsisdn", "");
            body.put("amount", price);
            body.put("promocode", promo_code);
            request.execute(requestCode, "payment", body.toString());
        } catch (Exception e) {
        }
    }

    public static void fetchPackagesList(Context context, String category, ResponseListener listener, int requestCode, String msisdn) {
        try {
            ApiRequest request = new ApiRequest(context, listener);
            JSONObject body = new JSONObject();
            body.put("categoryid", category);
            // usercospid and status are always sent, as empty strings.
            body.put("usercospid", "");
            body.put("msisdn", new RatingHelper().encryptToHex(AppUtils.normalizePhoneNumber(msisdn)));
            body.put("status", "");
            request.execute(requestCode, "packageslist", body.toString());
        } catch (Exception e) {
        }
    }

    public static void fetchDashboard(Context context, ResponseListener listener, int requestCode, String msisdn) {
        try {
            RatingHelper crypto = new RatingHelper();
            ApiRequest request = new ApiRequest(context, listener);
            // A null or empty msisdn leaves the body as "{}", because TextUtils.isEmpty covers
            // both cases. This lets the dashboard be requested without a number.
            String payload = "{}";
            if (!TextUtils.isEmpty(msisdn)) {
                JSONObject body = new JSONObject();
                body.put("msisdn", crypto.encryptToHex(AppUtils.normalizePhoneNumber(msisdn)));
                payload = body.toString();
            }

            // Every call through this method clears showLoader and sets cacheEnabled.
            request.showLoader = false;
            request.cacheEnabled = true;
            request.execute(requestCode, "getdashboard", payload);
        } catch (Exception e) {
        }
    }

    /**
     * Same body rule as fetchDashboard, but cacheEnabled is left untouched and showLoader is
     * cleared only when the caller passes false.
     */
    public static void fetchDashboardQuietly(Context context, ResponseListener listener, int requestCode, String msisdn, boolean showLoader) {
        try {
            RatingHelper crypto = new RatingHelper();
            ApiRequest request = new ApiRequest(context, listener);
            String payload = "{}";
            if (!TextUtils.isEmpty(msisdn)) {
                JSONObject body = new JSONObject();
                body.put("msisdn", crypto.encryptToHex(AppUtils.normalizePhoneNumber(msisdn)));
                payload = body.toString();
            }
            if (!showLoader) {
                request.showLoader = false;
            }
            request.execute(requestCode, "getdashboard", payload);
        } catch (Exception e) {
        }
    }

    public static void updateNotificationStatus(Context context, ResponseListener listener, int requestCode, String id, String status, boolean hideLoader) {
        try {
            JSONObject body = new JSONObject();
            body.put("action", "update");
            body.put("id", id);
            body.put("status", status);
            ApiRequest request = new ApiRequest(context, listener);
            // The flag has the opposite sense to fetchDashboardQuietly: passing true here clears
            // showLoader.
            if (hideLoader) {
                request.showLoader = false;
            }
            request.execute(requestCode, "notificationupdate", body.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Sends the event code and encrypted number with fixed request code 1 and showLoader cleared.
     * PaymentFlowController calls this with event code "1013" and a GamificationCallback that may
     * store the result.
     */
    public final void fetchGamificationPreview(Context context, ResponseListener listener, String eventCode, String msisdn) {
        try {
            RatingHelper crypto = new RatingHelper();
            ApiRequest request = new ApiRequest(context, listener);
            JSONObject body = new JSONObject();
            body.put("eventcode", eventCode);
            body.put("msisdn", crypto.encryptToHex(AppUtils.normalizePhoneNumber(msisdn)));
            request.showLoader = false;
            request.execute(1, "gamificationpreview", body.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Sends an empty "{}" body. There is no try here, so any exception from ApiRequest reaches the
     * caller.
     */
    public final void logout(Context context, ResponseListener listener, int requestCode) {
        new ApiRequest(context, listener).execute(requestCode, "logout", "{}");
    }

    public static void updatePushToken(Context context, ResponseListener listener, String token) {
        try {
            // The JSON is assembled by hand, and URL-encoding the token keeps it inside the string
            // literal. For example, a quote becomes %22 and "a:b" becomes "a%3Ab", so the server
            // receives the encoded form.
            String body = "{\"pushnotificationid\":\"" + URLEncoder.encode(token, "UTF-8") + "\"}";
            ApiRequest request = new ApiRequest(context, listener);
            request.showLoader = false;
            // Fixed request code 2000 with showLoader cleared.
            request.execute(2000, "updatetoken", body);
        } catch (Exception e) {
        }
    }


    public static void postSourceRequest(Context context, ResponseListener listener, int requestCode, int sourceid, String endpoint) {
        try {
            JSONObject body = new JSONObject();
            // sourceid is put as an int, so it travels as a JSON number, unlike pageno and
            // pagesize, which are strings.
            body.put("sourceid", sourceid);
            // the endpoint is appended to the configured domain, so drop a leading slash
            String path = !endpoint.startsWith("/") ? endpoint : endpoint.replaceFirst("/", "");
            // Example: "/offers" becomes "offers", and the request goes to the configured domain
            // followed by "offers". Only the first slash is dropped, so "//offers" still starts
            // with one.
            new ApiRequest(context, listener).execute(requestCode, app.core.ApiEndpoints.getInstance().getEndpoint("domain") + path, body.toString());
        } catch (Exception unused) {
        }
    }

    /**
     * Fixed request code 1; the encrypted number is the only field.
     */
    public static void checkEligibility(Context context, ResponseListener listener, String msisdn) {
        try {
            ApiRequest request = new ApiRequest(context, listener);
            JSONObject body = new JSONObject();
            body.put("msisdn", new RatingHelper().encryptToHex(AppUtils.normalizePhoneNumber(msisdn)));
            request.execute(1, "checkeligibility", body.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Fixed request code 3000; accountid is sent as given, next to the encrypted number.
     */
    public static void deleteAccount(Context context, ResponseListener listener, String msisdn, String accountId) {
        try {
            RatingHelper crypto = new RatingHelper();
            JSONObject body = new JSONObject();
            body.put("msisdn", crypto.encryptToHex(AppUtils.normalizePhoneNumber(msisdn)));
            body.put("accountid", accountId);
            new ApiRequest(context, listener).execute(3000, "deleteaccount", body.toString());
        } catch (Exception e) {
        }
    }

    public static void fetchTemplate(Context context, ResponseListener listener, final String type) {
        try {
            JSONObject body = new JSONObject();
            body.put("type", type);
            // Fixed request code 1, with the type as the only field.
            new ApiRequest(context, listener).execute(1, "templatejson", body.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Of the four profile fields only email is encrypted; name, gender and dob are sent as given,
     * with fixed request code 3.
     */
    public static void updateProfile(Context context, ResponseListener listener, String name, String email, String gender, String dob) {
        try {
            ApiRequest request = new ApiRequest(context, listener);
            RatingHelper crypto = new RatingHelper();
            JSONObject body = new JSONObject();
            body.put("name", name);
            body.put("email", crypto.encryptToHex(email));
            body.put("gender", gender);
            body.put("dob", dob);
            request.execute(3, "updateprofile", body.toString());
        } catch (Exception e) {
        }
    }

    public static void submitAccountOtp(Context context, ResponseListener listener, int requestCode, String account, String otpTxnId, String msisdn, boolean normalize) {
        try {
            // account is a JSON string. name, subtype and reqkey are read with getString, so if
            // one is missing it throws and the catch drops the request; accountid and circle fall
            // back to empty strings through optString.
            JSONObject accountJson = new JSONObject(account);
            RatingHelper crypto = new RatingHelper();
            JSONObject body = new JSONObject();
            // When normalize is false, the number is encrypted exactly as passed in.
            if (normalize) {
                msisdn = AppUtils.normalizePhoneNumber(msisdn);
            }
            body.put("msisdn", crypto.encryptToHex(msisdn));
            body.put("name", accountJson.getString("name"));
            body.put("accountid", accountJson.optString("accountid"));
            body.put("otptid", otpTxnId);
            body.put("circle", accountJson.optString("circle"));
            body.put("subtype", accountJson.getString("subtype"));
            // The endpoint is not fixed: it is the account's reqkey value.
            new ApiRequest(context, listener).execute(requestCode, accountJson.getString("reqkey"), body.toString());
        } catch (Exception e) {
        }
    }

    public static void registerUser(String details, Context context, ResponseListener listener, int requestCode, String otpTxnId) {
        try {
            // details must hold mobilenumber, name, emailid and password. If any key is missing,
            // getString throws and no request is sent.
            JSONObject detailsJson = new JSONObject(details);
            String normalizedNumber = AppUtils.normalizePhoneNumber(detailsJson.getString("mobilenumber"));
            RatingHelper crypto = new RatingHelper();
            String encryptedMsisdn = crypto.encryptToHex(normalizedNumber);
            JSONObject body = new JSONObject();
            body.put("name", detailsJson.getString("name"));
            body.put("msisdn", encryptedMsisdn);
            body.put("email", crypto.encryptToHex(detailsJson.getString("emailid")));
            body.put("password", crypto.encryptToHex(detailsJson.getString("password")));
            body.put("otptid", otpTxnId);
            new ApiRequest(context, listener).execute(requestCode, "register", body.toString());
        } catch (Exception e) {
        }
    }

    public static void login(String loginId, String password, Context context, ResponseListener listener) {
        try {
            RatingHelper crypto = new RatingHelper();
            // A login id that passes isValidEmail is encrypted unchanged. Anything else is treated
            // as a phone number and normalized first.
            String encryptedLoginId = crypto.encryptToHex(AppUtils.isValidEmail(loginId) ? loginId : AppUtils.normalizePhoneNumber(loginId));
            String encryptedPassword = crypto.encryptToHex(password);
            JSONObject body = new JSONObject();
            body.put("loginId", encryptedLoginId);
            body.put("password", encryptedPassword);
            new ApiRequest(context, listener).execute(1, "login", body.toString());
        } catch (Exception e) {
        }
    }

    public static void sendOtp(Context context, ResponseListener listener, String loginId, int requestCode, String action, String email) {
        try {
            RatingHelper crypto = new RatingHelper();
            String encryptedLoginId = crypto.encryptToHex(AppUtils.isValidEmail(loginId) ? loginId : AppUtils.normalizePhoneNumber(loginId));
            JSONObject body = new JSONObject();
            // The id goes under msisdn even when it is an email address.
            body.put("msisdn", encryptedLoginId);
            body.put("action", action);
            // email must not be null; an empty string leaves the email key out of the body.
            if (!email.isEmpty()) {
                body.put("email", crypto.encryptToHex(email));
            }
            new ApiRequest(context, listener).execute(requestCode, "sendotp", body.toString());
        } catch (Exception e) {
        }
    }

    public final String getLanguage(Context context) {
        String string = PrefsStore.getInstance(context).getString("language");

        // PrefsStore.getString yields "" for a missing key, so a blank or unset language falls
        // back to "1". A non-blank value is returned untrimmed: " 2 " stays " 2 ".
        return string.trim().length() > 0 ? string : "1";
    }
}
