/*
 * Both kinds receive untyped LiveData values and cast them. Kind 1 expects a JSONArray of line
 * objects, and any other kind expects a JSONObject reply. Kind 1 rebuilds numberList and
 * numberAdapter on every update, so the spinner always reflects the latest lines. Positions in the
 * spinner follow the order of numbers, with position 0 as the placeholder.
 */
package listeners;

import androidx.lifecycle.Observer;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.modules.balancetransfer.BalanceTransferFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapters.ContactSpinnerAdapter;
import app.core.PrefsStore;
import app.core.StringResolver;

/**
 * Balance transfer observers. Kind 1 gets the linked lines and fills the receiver spinner: a
 * "select" placeholder first, then the prepaid lines other than the user's own, then the row with
 * the add-number button (its error shows when no line can receive). Kind 0 gets the dashboard and
 * shows the prepaid balance.
 */
public final class ValidationObserver implements Observer<Object> {

    public final BalanceTransferFragment fragment;
    public final int kind;

    public ValidationObserver(BalanceTransferFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        // Any exception, such as a value of the wrong type, is swallowed, and the spinner or
        // balance keeps what it showed before.
        try {
            if (kind == 1) {
                JSONArray lines = (JSONArray) value;
                // Lines whose msisdn equals this stored value are left out of the receiver list.
                String own = PrefsStore.getInstance(fragment.activity).getString("msisdn");
                JSONArray numbers = new JSONArray();
                numbers.put(new JSONObject().put("msisdn",
                        StringResolver.getInstance().getString(fragment.activity, "select", R.string.select)));
                // A null array is treated as empty, which leaves just the placeholder and the add
                // row.
                for (int i = 0; lines != null && i < lines.length(); i++) {
                    JSONObject line = lines.optJSONObject(i);
                    // serviceType is compared ignoring case, so "Prepaid" also qualifies. Entries
                    // that are not JSON objects are skipped.
                    if (line != null && line.optString("serviceType").equalsIgnoreCase("PREPAID")
                            && !line.optString("msisdn").equals(own)) {
                        numbers.put(line);
                    }
                }
                // showError is true only when nothing but the placeholder was added. For example,
                // two prepaid lines give numbers 3 entries and the flag is false, while none give
                // 1 entry and the flag is true.
                numbers.put(new JSONObject().put("msisdn", "").put("showError", numbers.length() == 1));
                fragment.numberList = numbers;
                // numberList and the adapter's contacts share the same array, so a position in one
                // indexes the other.
                fragment.numberAdapter = new ContactSpinnerAdapter(fragment.activity);
                fragment.numberAdapter.contacts = numbers;
                fragment.numberSpinner.setAdapter(fragment.numberAdapter);
            } else if (value != null) {
                JSONObject data = ((JSONObject) value).optJSONObject("data");
                // The balance is set only when data.prepaidinfo exists. A null value or missing
                // block leaves the view's earlier text.
                if (data != null && data.optJSONObject("prepaidinfo") != null) {
                    fragment.balanceView.setText(data.optJSONObject("prepaidinfo").optString("balance"));
                }
            }
        } catch (Exception ignored) {
        }
    }
}
