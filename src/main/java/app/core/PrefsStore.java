/*
 * Stores settings in one private SharedPreferences file, opened with the context of the first
 * getInstance call. Keys and non-empty string values pass through AssetInstaller.encrypt on write,
 * and lookups encrypt the key the same way. When encrypting a key throws, the plain key is used.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import ba.AssetInstaller;

public final class PrefsStore {


    public static PrefsStore instance;


    public SharedPreferences prefs = null;

    public void putBoolean(final String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        String encryptedKey = key;
        try {
            encryptedKey = AssetInstaller.encrypt(key);
        } catch (Exception e) {

        }
        editor.putBoolean(encryptedKey, value);
        editor.apply();
    }

    public boolean getBoolean(String key) {
        String encryptedKey = key;
        try {
            encryptedKey = AssetInstaller.encrypt(key);
        } catch (Exception e) {

        }

        // A missing key reads as false.
        return prefs.getBoolean(encryptedKey, false);
    }

    public String getString(String key) {
        String encryptedKey = key;
        try {
            encryptedKey = AssetInstaller.encrypt(key);
        } catch (Exception e) {

        }

        // A missing key gives "", which skips decryption. A stored value that fails to decrypt is
        // returned as stored.
        String value = prefs.getString(encryptedKey, "");
        if (value.trim().length() > 0) {
            try {
                value = AssetInstaller.decrypt(value);
            } catch (Exception e) {

            }
        }

        return value;
    }

    public void putString(String key, String value) {

        SharedPreferences.Editor editor = prefs.edit();
        try {
            // Empty values are stored as they are, which matches getString skipping decryption for
            // blank values.
            value = (value.length() > 0) ? AssetInstaller.encrypt(value) : value;
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        try {
            key = AssetInstaller.encrypt(key);
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Unlike the put and get methods, a failure to encrypt the key here removes nothing.
     */
    public void remove(String key) {
        try {
            String encryptedKey = AssetInstaller.encrypt(key);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(encryptedKey);
            editor.apply();
        } catch (Exception e) {

        }
    }


    public static PrefsStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsStore(context);
        }
        return instance;
    }

    public PrefsStore(Context context) {

        prefs = context.getSharedPreferences("mybsnlsa", Context.MODE_PRIVATE);
    }
}
