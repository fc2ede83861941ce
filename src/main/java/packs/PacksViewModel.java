package packs;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.download.ApiRequest;
import app.events.StatusEvent;
import app.feedback.RatingHelper;
import app.callbacks.ResponseListener;
import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads pack categories once and exposes the first category's subcategories through subcategories.
 * Empty or failed replies are published to resultLiveData as StatusEvent values that
 * FragmentObserver turns into a no-data or error view.
 */
public final class PacksViewModel extends ViewModel implements ResponseListener {
    public MutableLiveData<JSONArray> subcategories;
    public MutableLiveData<StatusEvent> resultLiveData;

    public PacksViewModel() {
        this.subcategories = new MutableLiveData<>();
        this.resultLiveData = new MutableLiveData<>();
        // Null marks "not loaded yet" for fetchCategories.
        this.subcategories.setValue(null);
    }

    public final void fetchCategories(Context context, String msisdn) {

        // After a successful load the value is non-null and further calls send nothing. After a
        // failure it stays null, so a later call retries.
        if (subcategories.getValue() == null) {

            try {
                // An empty msisdn sends an empty JSON object. Otherwise the number is normalized
                // and then encrypted to hex before it is sent.
                String body = "{}";
                ApiRequest request = new ApiRequest(context, this);
                if (!TextUtils.isEmpty(msisdn)) {
                    JSONObject req = new JSONObject();
                    RatingHelper cipher = new RatingHelper();

                    String newEncrypted = cipher.encryptToHex(AppUtils.normalizePhoneNumber(msisdn));
                    req.put("msisdn", newEncrypted);
                    body = req.toString();
                }
                // Request type 1 matches the case-1 branch of onResponse.
                request.execute(1, "packagecategories", body);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onResponse(int requestType, Object response) {
        switch (requestType) {
            case 1:
                try {
                    // Parsing from toString accepts a reply given either as a JSON string or as a
                    // JSONObject.
                    JSONObject resp = new JSONObject(response.toString());
                    if (resp.has("data")) {
                        JSONArray cats = resp.getJSONObject("data").getJSONArray("categories");
                        if (cats.length() > 0) {
                            // Only the first category's subcategories are used.
                            subcategories.setValue(cats.getJSONObject(0).getJSONArray("subcategories"));
                            return;
                        }
                    }
                    // Type 1 with code -1 makes FragmentObserver show the default no-data message
                    // and skip onError.
                    resultLiveData.setValue(new StatusEvent(1, "", -1));
                } catch (Exception e) {
                    resultLiveData.setValue(new StatusEvent(1, "", -1));
                }
                break;
        }
    }

    @Override
    public void onError(int requestType, String error, int errorCode) {
        // The request type becomes the event type. For the category request that type is 1, so
        // FragmentObserver shows the error text as the no-data message.
        StatusEvent errorEvent = new StatusEvent(requestType, error, errorCode);
        resultLiveData.setValue(errorEvent);
    }
}
