package transactions;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.r;

import org.json.JSONObject;

import events.ResponseData;
import events.StatusEvent;

import models.PaymentForm;

import callbacks.ResponseListener;

/**
 * Holds the history screen state and turns backend callbacks into observable values.
 */
public final class TransactionHistoryViewModel extends ViewModel implements ResponseListener {

    public r<ResponseData> responseLiveData = new r<>();
    public r<JSONObject> jsonLiveData = new r<>();
    public r<StatusEvent> statusLiveData = new r<>();
    public int totalRecords;
    public int pageIndex;
    public PaymentForm form;

    public TransactionHistoryViewModel() {

        responseLiveData.k(null);
        jsonLiveData.k(null);
        // Starts with an empty payment form.
        form = new PaymentForm("", "", "", "", false);
    }

    @Override
    public final void postResponse(int status, Object data) {

        // data is cast before the switch, so it must be a JSONObject or null for every status.
        JSONObject object = (JSONObject) data;
        // Statuses 1 and 2 feed the history list. Status 3 feeds the single-item view. Any other
        // status is dropped.
        switch (status) {
            case 1:
            case 2:
                responseLiveData.k(new ResponseData(status, data));
                break;
            case 3:
                jsonLiveData.k(object);
                break;
        }
    }

    @Override
    public final void postStatus(int type, String action, int code) {

        statusLiveData.k(new StatusEvent(type, action, code));
    }
}
