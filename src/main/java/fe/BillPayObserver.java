/*
 * One Observer class serves bill pay's LiveData streams and chooses its action by the kind given
 * at construction. Kinds 1 and 2 update the fragment's recents adapter and number suggestions.
 * Every other kind, 0 and 3 included, passes the value to BillPayFragment.dispatchCallbackResult
 * as a StatusEvent.
 */
package fe;

import androidx.lifecycle.Observer;

import com.branovo.mybsnl.modules.billpay.BillPayFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.contacts.ContactItem;
import app.events.StatusEvent;

/**
 * Bill pay observers. Kind 0: the screen's StatusEvents; 1: the recent payments, shown in the
 * recents list; 2: the linked lines, offered as number suggestions; 3: the lines' StatusEvent.
 */
public final class BillPayObserver implements Observer<Object> {

    public final BillPayFragment fragment;
    public final int kind;

    public BillPayObserver(BillPayFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        // Any exception is swallowed, whether a wrong value type for the kind or a JSON error, so
        // a bad value leaves the screen unchanged.
        try {
            switch (kind) {
                case 1: {
                    JSONArray history = (JSONArray) value;
                    // A null or empty history hides the recents section instead of showing an
                    // empty list.
                    if (history == null || history.length() == 0) {
                        fragment.hideRecents();
                        return;
                    }
                    fragment.pendingListAdapter.history = history;
                    fragment.pendingListAdapter.notifyDataSetChanged();
                    break;
                }
                case 2: {
                    JSONArray lines = (JSONArray) value;
                    ArrayList<ContactItem> items = new ArrayList<>();
                    // A null lines value gives an empty suggestion list. A missing name or msisdn
                    // becomes an empty string through optString.
                    for (int i = 0; lines != null && i < lines.length(); i++) {
                        JSONObject line = lines.getJSONObject(i);
                        items.add(new ContactItem(line.optString("name"), line.optString("msisdn")));
                    }
                    fragment.accountDropdownAdapter.setItems(items);
                    break;
                }
                default:
                    BillPayFragment.dispatchCallbackResult(fragment, (StatusEvent) value);
                    break;
            }
        } catch (Exception ignored) {
        }
    }
}
