/*
 * Looks up display text by key in a server-supplied config JSON, and falls back to the Android
 * string resource when the key is missing or empty. For config text, the message methods fill
 * positional placeholders by plain replacement instead of formatting.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.solletor.bsnl.selfcare.R;

import org.json.JSONObject;

public final class StringResolver {

    public JSONObject config = null;
    public static StringResolver instance = null;

    public static StringResolver getInstance() {
        if (instance == null) {
            instance = new StringResolver();
        }
        return instance;
    }

    public String getString(Context context, String key, int id) {
        String text = "";
        if (config != null) {
            text = config.optString(key);
        }
        // With no config text and a null context, the result is an empty string.
        if (TextUtils.isEmpty(text) && context != null) {
            text = context.getString(id);
        }
        return text;
    }

    public String getFormattedString(Context context, String key, int id, String value) {
        String text = "";
        if (config != null) {
            text = config.optString(key);
        }
        if (TextUtils.isEmpty(text) && context != null) {
            text = context.getString(id, value);
        } else {
            // Only the exact token "%1$s" is replaced; other format codes stay as written.
            text = text.replace("%1$s", value);
        }
        return text;
    }

    public String getGreetingMessage(Context context, String name, String refId) {
        String text = "";
        if (config != null) {
            text = config.optString("greetingmessage");
        }
        if (TextUtils.isEmpty(text) && context != null) {
            text = context.getString(R.string.greetingmessage, name, refId);
        } else {
            text = text.replace("%1$s", name).replace("%2$s", refId);
        }
        return text;
    }

    public String getBpdoMessage(Context context, String name, String refId, String date) {
        String text = "";
        if (config != null) {
            text = config.optString("bpdo");
        }
        if (TextUtils.isEmpty(text) && context != null) {
            text = context.getString(R.string.bpdo, name, refId, date);
        } else {
            // The first two placeholders are replaced only as the pair "%1$s %2$s": "Dear %1$s
            // %2$s, due %3$s" with A, 7 and D gives "Dear A 7, due D".
            text = text.replace("%1$s %2$s", name + " " + refId);
            text = text.replace("%3$s", date);
        }
        return text;
    }

    /**
     * There is no resource fallback, so a missing key gives an empty string.
     */
    public String getConfigString(String key) {
        String text = "";
        if (config != null) {
            text = config.optString(key);
        }
        return text;
    }
}
