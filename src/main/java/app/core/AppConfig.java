/*
 * Holds one parsed settings object in a lazily created singleton. load stores it under all four
 * field names, then parses the number-length range and the balance-transfer numbers into int
 * fields with fallbacks. getString, getConfig and getValue are the same lookup. Before any load
 * they read an empty object, so every key gives "" and the int fields keep their initial values.
 */
package app.core;

import org.json.JSONObject;

/**
 * The app's global settings: the "data" of the getvalue (MOBAPP_SETTINGS) reply, cached as the
 * "globalsettings" pref. config, json, configJson and data are the same object; callers use all
 * four names. The number fields are read from it on load:
 * MSISDN_LENGTH "min|max" (or one number) gives secondaryLimit / primaryLimit (the shortest and
 * longest mobile number), PREPAID_BT_SERVICECRG, PREPAID_BT_MINBAL, PREPAID_BT_MAXAMT and
 * PREPAID_BT_MULTIPLE give the balance-transfer charge, kept balance, largest amount and step.
 */
public final class AppConfig {
    public static AppConfig instance = null;

    public JSONObject config = null;
    public JSONObject json = new JSONObject();
    public JSONObject configJson = json;
    public JSONObject data = json;
    public int primaryLimit = 10;
    public int secondaryLimit = 10;
    public int serviceCharge = 0;
    public int minBalance = 0;
    public int maxAmount = 0;
    public int multiple = 1;

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * settings must be non-null, since getString reads it at once.
     */
    public void load(JSONObject settings) {
        // One chained assignment keeps the four names pointing at the same object.
        config = json = configJson = data = settings;
        // "9|10" gives secondaryLimit 9 and primaryLimit 10; "10" gives 10 for both; an absent key
        // splits to one "" entry, so both fall back to 10.
        String[] range = getString("MSISDN_LENGTH").split("\\|");
        secondaryLimit = toInt(range[0], 10);
        // Falls back to secondaryLimit, so a single number is both the lower and the upper limit.
        primaryLimit = toInt(range[range.length - 1], secondaryLimit);
        serviceCharge = toInt(getString("PREPAID_BT_SERVICECRG"), 0);
        minBalance = toInt(getString("PREPAID_BT_MINBAL"), 0);
        maxAmount = toInt(getString("PREPAID_BT_MAXAMT"), 0);
        // Step defaults to 1 while the other balance-transfer values default to 0.
        multiple = toInt(getString("PREPAID_BT_MULTIPLE"), 1);
    }

    /**
     * Same as load; both names are kept for callers.
     */
    public void init(JSONObject settings) {
        load(settings);
    }

    /** The setting as text; "" when it is absent or nothing is loaded. */
    public String getString(String key) {
        return json.optString(key);
    }

    public String getConfig(String key) {
        return getString(key);
    }

    public String getValue(String key) {
        return getString(key);
    }

    /**
     * Trims before parsing; an empty or non-numeric string gives the fallback, and optString never
     * hands it null.
     */
    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
