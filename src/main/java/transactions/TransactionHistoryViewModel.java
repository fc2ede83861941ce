/*
 * Turns network callbacks into LiveData updates for the transaction screens. Statuses 1 and 2 go
 * to responseLiveData wrapped with their status, status 3 goes to jsonLiveData as a bare JSON
 * object, and errors go to statusLiveData. totalRecords is written by the history observer.
 */
package transactions;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import org.json.JSONObject;

import events.ResponseData;
import app.events.StatusEvent;

import app.models.PaymentForm;

import app.callbacks.ResponseListener;

public final class TransactionHistoryViewModel extends ViewModel implements ResponseListener {

    public MutableLiveData<ResponseData> responseLiveData = new MutableLiveData<>();
    public MutableLiveData<JSONObject> jsonLiveData = new MutableLiveData<>();
    public MutableLiveData<StatusEvent> statusLiveData = new MutableLiveData<>();
    public int totalRecords;
    public int pageIndex;
    public PaymentForm form;

    public TransactionHistoryViewModel() {

        // Setting null explicitly means observers attached now first receive null, which the
        // observers skip through their null checks.
        responseLiveData.setValue(null);
        jsonLiveData.setValue(null);
        form = new PaymentForm("", "", "", "", false);
    }

    @Override
    public final void onResponse(int status, Object data) {

        // The cast comes before the switch, so data is treated as a JSON object for every status.
        // Statuses other than 1, 2 and 3 are ignored.
        JSONObject object = (JSONObject) data;
        switch (status) {
            case 1:
            case 2:
                // The status is kept so the observer can tell an appended page (2) from a fresh
                // load.
                responseLiveData.setValue(new ResponseData(status, data));
                break;
            case 3:
                jsonLiveData.setValue(object);
                break;
        }
    }

    @Override
    public final void onError(int type, String action, int code) {

        statusLiveData.setValue(new StatusEvent(type, action, code));
    }
}
