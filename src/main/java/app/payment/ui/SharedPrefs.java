/*
 * Opens the app-private preferences file "bdsdk" once per instance and reads string settings from
 * it, returning the caller's default when a key is missing.
 */
package app.payment.ui;

import android.content.Context;
import android.content.SharedPreferences;

/** The payment SDK's stored settings (keys begin with LoanConfig.keyPrefix). */
public final class SharedPrefs {
    public final SharedPreferences prefs;

    public SharedPrefs(Context context) {
        this.prefs = context.getSharedPreferences("bdsdk", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
}
