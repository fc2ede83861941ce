/*
 * Requests recharge recommendations for a phone number and publishes the outcome through two
 * LiveData fields. fetchRecommendations sends a background request with code 1 and this object as
 * listener. onResponse posts the packages array to packagesData, while an error, or a reply
 * without data, posts a StatusEvent to messageData. postValue lets these callbacks post from any
 * thread.
 */
package app.recharge;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.callbacks.ResponseListener;
import app.core.DashboardApi;
import app.download.ApiRequest;
import app.events.StatusEvent;
import app.feedback.RatingHelper;
import app.util.AppUtils;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RechargeViewModel extends ViewModel implements ResponseListener {
    public MutableLiveData<JSONArray> packagesData = new MutableLiveData<>();
    public MutableLiveData<StatusEvent> messageData = new MutableLiveData<>();

    public final void fetchRecommendations(Context context, String number) {
        Objects.requireNonNull(DashboardApi.getInstance());
        try {
            RatingHelper ratingHelper = new RatingHelper();
            ApiRequest backgroundCall = new ApiRequest(context, this);
            JSONObject body = new JSONObject();
            // The number is normalized and then encrypted to hex before it goes into the body. Any
            // exception while building or sending the request stops it without notice, so no
            // LiveData is updated.
            body.put("msisdn", ratingHelper.encryptToHex(AppUtils.normalizePhoneNumber(number)));
            backgroundCall.showLoader = false;
            backgroundCall.execute(1, "getrecommendations", body.toString());
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onError(int requestCode, String message, int statusCode) {
        StatusEvent event = new StatusEvent(requestCode, message, statusCode);
        messageData.postValue(event);
    }

    @Override
    public final void onResponse(int requestCode, Object info) {
        if (requestCode == 1) {
            try {
                JSONObject obj = new JSONObject(info.toString());
                // A reply with data but no packages array throws and is swallowed, so nothing is
                // posted. Replies for request codes other than 1 are ignored.
                if (obj.has("data")) {
                    JSONArray array = obj.getJSONObject("data").getJSONArray("packages");
                    packagesData.postValue(array);
                } else {
                    messageData.postValue(new StatusEvent(1, "", -1));
                }
            } catch (Exception ignored) {
            }
        }
    }
}
