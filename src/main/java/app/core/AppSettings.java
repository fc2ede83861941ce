/*
 * Holds a shared config JSON object, null until assigned, in one of two independent lazily created
 * instances.
 */
package app.core;

import android.content.Context;

import org.json.JSONObject;

public final class AppSettings {
    public static AppSettings instance = null;
    public static AppSettings contextInstance = null;

    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    /**
     * The context is not used, and this instance is separate from the one getInstance returns.
     */
    public static AppSettings getContextInstance(Context context) {
        if (contextInstance == null) {
            contextInstance = new AppSettings();
        }
        return contextInstance;
    }

    public JSONObject config = null;

}
