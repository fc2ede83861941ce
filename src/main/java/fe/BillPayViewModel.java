/*
 * Receives network replies through ResponseListener and publishes them on two LiveData fields that
 * bill pay observes. Only request 2 is handled on success, while every error, whatever the
 * request, becomes a StatusEvent.
 */
package fe;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callbacks.ResponseListener;
import app.events.StatusEvent;

/**
 * Bill pay's activity-scoped state: the recent postpaid payments (request 2, transactionhistory)
 * and the failures of its requests as StatusEvents (type = request code).
 */
public final class BillPayViewModel extends ViewModel implements ResponseListener {

    public final MutableLiveData<StatusEvent> billPayStatus = new MutableLiveData<>();
    public final MutableLiveData<JSONArray> transactionHistory = new MutableLiveData<>();

    @Override
    public void onResponse(int requestCode, Object response) {
        if (requestCode != 2) return;
        // The list is read from data.transactions. A reply that is not a JSONObject, or that lacks
        // either level, counts as empty.
        JSONObject reply = response instanceof JSONObject ? ((JSONObject) response).optJSONObject("data") : null;
        JSONArray data = reply == null ? null : reply.optJSONArray("transactions");
        if (data != null && data.length() > 0) {
            transactionHistory.setValue(data);
        } else {
            // An empty history is reported as a status with an empty message and code -1, not as
            // an empty list.
            billPayStatus.setValue(new StatusEvent(requestCode, "", -1));
        }
    }

    @Override
    public void onError(int requestCode, String message, int errorCode) {
        billPayStatus.setValue(new StatusEvent(requestCode, message, errorCode));
    }
}
