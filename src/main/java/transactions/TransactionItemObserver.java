/*
 * Observes the transaction detail data and fills the detail screen. Mode 0 reports a StatusEvent
 * error and hides both the details list and the receipt layout. Any other mode expects a JSON
 * object, stores the first entry of data.transactions as fragment.transactionData and binds it.
 */
package transactions;

import android.view.View;

import androidx.lifecycle.Observer;

import com.branovo.mybsnl.modules.transactionhistory.TransactionItemFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import app.events.StatusEvent;

public final class TransactionItemObserver implements Observer{
    /**
     * 0 means the status observer, and every other value means the JSON result observer.
     */
    public final int mode;
    public final TransactionItemFragment fragment;

    public TransactionItemObserver(TransactionItemFragment fragment, int type){
        this.mode = type;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object o) {

        switch (mode) {
            case 0: {
                StatusEvent event = (StatusEvent) o;
                if (event != null) {

                    fragment.onError(event.type, event.message, event.code);
                    fragment.detailsList.setVisibility(View.GONE);
                    fragment.receiptLayout.setVisibility(View.GONE);
                }
                break;
            }
            default: {
                JSONObject object = (JSONObject) o;
                if (object != null) {
                    try {

                        // Objects without data.transactions, or with an empty array, leave the
                        // previous transactionData and views untouched.
                        if (object.has("data") && object.getJSONObject("data").has("transactions")) {

                            JSONArray records = object.getJSONObject("data").getJSONArray("transactions");
                            // Only the first matching transaction is shown
                            if (records.length() > 0) {
                                // This is stored before binding because bindTransactionData and
                                // the click handlers read it.
                                fragment.transactionData = records.getJSONObject(0);
                                // transactionData is set first because bindTransactionData and the
                                // click handlers read it.
                                fragment.bindTransactionData();
                            }
                        }
                    } catch (Exception ignore) {}
                }
                break;
            }
        }
    }
}
