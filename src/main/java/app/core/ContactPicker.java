/*
 * Looks up the number column of a picked contact URI through the content resolver, strips
 * formatting and normalizes it. Every failure path ends in an empty string rather than null.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import app.util.AppUtils;

/** Reads the phone number of a contact picked with ACTION_PICK on ContactsContract.CommonDataKinds.Phone.CONTENT_URI. */
public final class ContactPicker {
    private static ContactPicker instance;

    public static synchronized ContactPicker getInstance() {
        if (instance == null) {
            instance = new ContactPicker();
        }
        return instance;
    }

    /**
     * Returns the picked contact's number without spaces or dashes, normalized by
     * AppUtils.normalizePhoneNumber (country code 91), or "" when the result holds no number.
     */
    public String readContactNumber(Intent data, Context ctx) {
        String number = null;
        Uri uri = data == null ? null : data.getData();
        // A null intent, intent data or context skips the query and yields "".
        if (uri != null && ctx != null) {
            // Try-with-resources closes the cursor; the projection has only NUMBER, which is why
            // index 0 is read.
            try (Cursor cursor = ctx.getContentResolver().query(uri,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
                // Only the first row is read; a query that throws is swallowed and yields "".
                if (cursor != null && cursor.moveToFirst()) {
                    number = cursor.getString(0);
                }
            } catch (Exception ignored) {
            }
        }
        if (number == null) {
            return "";
        }
        // Keeps digits and plus signs only, e.g. "+91 98765-43210" becomes "+919876543210" before
        // normalization.
        return AppUtils.normalizePhoneNumber(number.replaceAll("[^0-9+]", ""));
    }
}
