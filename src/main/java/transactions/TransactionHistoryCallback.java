/*
 * Observes transaction-history updates and applies them to the fragment's list. Mode 0 takes a
 * StatusEvent, reports the error and shows its message as the empty-list text. Any other mode
 * takes ResponseData whose data is a JSON object with data.transactions. Status 2 appends those
 * records as a further page, and other statuses load them as a fresh list. In both success paths
 * fragment.cachedData ends up pointing at the adapter's transactions array.
 */
package transactions;

import androidx.lifecycle.Observer;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.modules.transactionhistory.TransactionHistoryFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import events.ResponseData;
import app.events.StatusEvent;

import app.adapters.TransactionHistoryAdapter;
import app.core.StringResolver;

public final class TransactionHistoryCallback implements Observer{
    /**
     * Mode 0 handles StatusEvent values, and every other value handles ResponseData.
     */
    public final int type;
    public final TransactionHistoryFragment fragment;

    public TransactionHistoryCallback(TransactionHistoryFragment fragment, int type){
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object o) {

        switch (type) {
            case 0: {
                StatusEvent event = (StatusEvent) o;
                if (event != null) {

                    fragment.onError(event.type, event.message, event.code);
                    fragment.recyclerView.setNoRecordMessages(new String[]{event.message});
                }
                break;
            }
            default: {
                ResponseData response = (ResponseData) o;
                if (response != null) {

                    Object data = response.data;
                    int status = response.status;
                    try {

                        JSONObject object = (JSONObject) data;
                        // The image and "nrf" message are set before the key check, so they apply
                        // whenever the object parses. They are replaced by "norecords" below when
                        // data.transactions is absent.
                        fragment.recyclerView.setNoRecordImage(R.drawable.ic_nodocuments_illustration);
                        fragment.recyclerView.setNoRecordMessages(new String[]{
                                StringResolver.getInstance().getString(fragment.activity, "nrf", R.string.nrf)});

                        if (object.has("data") && object.getJSONObject("data").has("transactions")) {

                            JSONArray records = object.getJSONObject("data").getJSONArray("transactions");
                            // Status 2 appends a further page; any other status replaces the list
                            if (status == 2) {

                                // Each record is appended to the adapter's existing array, so a
                                // second page of 10 extends a 10-row list to 20.
                                for (int i = 0; i < records.length(); i++) {
                                    fragment.adapter.transactions.put(records.getJSONObject(i));
                                }
                                TransactionHistoryAdapter adapter = fragment.adapter;
                                // fragment.cachedData is pointed back at the adapter's array so
                                // both keep the same list.
                                fragment.cachedData = adapter.transactions;
                                adapter.notifyDataSetChanged();
                            } else {

                                // Only the replace path resets paging: the per-page count comes
                                // from the fragment, and totalRecords, when present, is copied
                                // into the view model as well.
                                fragment.recyclerView.setmPerPageCount(fragment.perPageCount);
                                if (object.getJSONObject("data").has("totalRecords")) {
                                    fragment.recyclerView.setmTotalPageRecords(object.getJSONObject("data").optInt("totalRecords"));
                                    fragment.viewModel.totalRecords = object.getJSONObject("data").optInt("totalRecords");
                                }
                                fragment.adapter.setTransactions(records);
                                // cachedData is read back from the adapter after setTransactions
                                // rather than being set to records.
                                fragment.cachedData = fragment.adapter.transactions;
                            }
                        } else {

                            fragment.recyclerView.setNoRecordMessages(new String[]{StringResolver.getInstance().getString(fragment.activity, "norecords", R.string.norecords)});
                        }
                    } catch (Exception ignore) {}
                }
                break;
            }
        }
    }
}
