/*
 * Routes LiveData updates to the recharge fragment by a type code fixed at construction. Type 0
 * shows recommended packs from a JSON array, and type 1 hands a status event to the fragment's
 * static handler. Type 2 turns a JSON array of name and msisdn objects into autocomplete
 * suggestions, and any other type clears those suggestions. RechargeLiveDataObserver registers
 * types 2 and 3 on the plan view model's lines and result data.
 */
package app.recharge;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;

import app.contacts.ContactItem;
import app.core.StringResolver;
import app.events.StatusEvent;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.modules.recharge.RechargeFragment;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RechargeObserver implements Observer<Object> {
    public final int type;
    public final RechargeFragment fragment;

    public RechargeObserver(RechargeFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object param) {
        switch (type) {
            case 0:
                RechargeFragment obj = fragment;
                JSONArray data = (JSONArray) param;
                Objects.requireNonNull(obj);
                if (data != null) {
                    // Packs are shown only while the amount field is empty, so a prefilled or
                    // typed amount leaves the list untouched. A null array is ignored, and an
                    // empty array shows the npa message instead of packs.
                    if (TextUtils.isEmpty(obj.amountEditText.getText().toString())) {
                        if (data.length() != 0) {
                            obj.resetPacks();
                            obj.choosePlanLabel.setVisibility(View.VISIBLE);
                            obj.packsAdapter.setPacks(data);
                            obj.packsAdapter.notifyDataSetChanged();

                        } else {
                            obj.showMessage(StringResolver.getInstance().getString(obj.activity, "npa", R.string.npa));
                        }
                    }
                }
                break;
            case 1:
                RechargeFragment rechargeFragment = fragment;
                StatusEvent result = (StatusEvent) param;
                RechargeFragment.handleStatusEvent(rechargeFragment, result);
                break;
            case 2:
                RechargeFragment rechargeFragment1 = fragment;
                JSONArray jsonArray = (JSONArray) param;
                Objects.requireNonNull(rechargeFragment1);
                // Any exception drops the whole update. Because the adapter is set only after
                // every entry is read, the suggestions keep their previous contents. optString
                // yields an empty string for a missing name or msisdn.
                try {
                    final ArrayList<ContactItem> friendsList = new ArrayList<>();
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ContactItem friendsListAdapter = new ContactItem(jsonObject.optString("name"), jsonObject.optString("msisdn"));
                            friendsList.add(friendsListAdapter);
                        }
                        rechargeFragment1.autoCompleteAdapter.setItems(friendsList);
                    }
                } catch (Exception ignore) {
                }
                break;
            default:
                RechargeFragment rechargeFragment2 = fragment;
                StatusEvent event = (StatusEvent) param;
                // The event's contents are not read. Any status from the result data empties the
                // suggestions and refreshes the list.
                rechargeFragment2.autoCompleteAdapter.setItems(new ArrayList<>());
                rechargeFragment2.autoCompleteAdapter.notifyDataSetChanged();
                break;
        }
    }
}
