/*
 * Single callback; the chosen account type arrives as its JSON row.
 */
package app.callbacks;

import org.json.JSONObject;

/** The account type chosen in an account-type list. */
public interface ResultCallback {
    void onAccountSelected(JSONObject item);
}
