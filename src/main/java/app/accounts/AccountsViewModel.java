/*
 * Loads the account lines through one ApiRequest and publishes the outcome on LiveData: the lines
 * array on success, and a StatusEvent for missing data, a parse failure or a reported error.
 */
package app.accounts;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callbacks.ResponseListener;

import app.download.ApiRequest;

import app.events.StatusEvent;

public final class AccountsViewModel extends ViewModel implements ResponseListener {
    public MutableLiveData<JSONArray> linesLiveData = new MutableLiveData<>();
    public MutableLiveData<StatusEvent> resultLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();


    public final void fetchAccountInfo(final Context context, boolean silent, boolean forcedFetch) {
        // Requests only when no lines are held yet or forcedFetch is true. Service code 4000 is
        // the one onResponse checks, and silent hides the request's loader.
        if (linesLiveData.getValue() == null || forcedFetch) {
            try {
                final ApiRequest request = new ApiRequest(context, this);
                if (silent) request.showLoader = false;
                request.execute(4000, "infoaccount", "{}");
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final void onResponse(int serviceCode, Object callBackResponse) {
        try {
            JSONObject responseData = (JSONObject) callBackResponse;
            if (serviceCode == 4000) {
                // Without a data object, or when data lacks a lines array so that getJSONArray
                // throws into the catch, the result is a StatusEvent with an empty message and
                // code -1.
                if (responseData.optJSONObject("data") != null) {
                    responseData = responseData.getJSONObject("data");
                    JSONArray jsonArray = responseData.getJSONArray("lines");
                    linesLiveData.setValue(jsonArray);
                } else {
                    resultLiveData.setValue(new StatusEvent(serviceCode, "", -1));
                }
            }
        } catch (Exception ignored) {
            resultLiveData.setValue(new StatusEvent(serviceCode, "", -1));
        }
    }

    public final void setLoading(boolean loading) {
        // Uses postValue, so this may be called from any thread; the setValue calls elsewhere must
        // run on the main thread.
        loadingLiveData.postValue(loading);
    }

    @Override
    public final void onError(int serviceCode, String message, int errorCode) {
        final StatusEvent statusEvent = new StatusEvent(serviceCode, message, errorCode);
        resultLiveData.setValue(statusEvent);
    }
}
