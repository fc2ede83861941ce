/*
 * Holds a single payment's state in static fields that every screen of the payment flow shares.
 * There is one set of values for the whole process, and it lasts as long as the process does.
 */
package config;

import android.app.Activity;
import android.graphics.Bitmap;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.emi.ui.PaymentCallback;

/**
 * The payment SDK's state for the payment in progress, set by PaymentOptions from the gateway
 * message and read by the pay-mode screens.
 */
public final class LoanConfig {
    public static Activity currentActivity;
    public static boolean termsLocked;
    public static boolean saveCardEnabled;
    public static boolean canRestore;
    public static boolean restoreRequested;
    /**
     * Set when a pay-mode screen opens and cleared on the gateway return.
     */
    public static boolean paymentInProgress;
    public static boolean quickPayEnabled;
    /** Prefix of the SDK's keys in SharedPrefs. */
    public static String keyPrefix = "bdsdk";
    /**
     * Copied from keyPrefix when the class loads, so a later change to keyPrefix does not change
     * it.
     */
    public static String prefKeyPrefix = keyPrefix;
    public static String amount = "0";
    /** Codes of the pay modes: quick pay, credit card, debit card, combined card, net banking, EMI. */
    public static String[] payModeCodes = {"QP", "CC", "DC", "CDC", "NB", "EMI"};
    public static JSONObject quickPayConfig;
    public static Map<String, Bitmap> imageCache = new HashMap<>();
    /** The gateway message, its transaction id and return address (which ends the payment page), and whether it ended. */
    public static String msg = "";
    public static String transId = "";
    /**
     * Reset by PaymentOptions on a fresh start and set by PaymentWebView on the gateway return.
     * PaymentOptions closes itself on resume while it is true.
     */
    public static boolean paymentDone;
    public static String returnUrl = "";
    /** Told the transaction id when the gateway returns. */
    public static PaymentCallback paymentCallback;
}
