/*
 * Loads the home module list and customer info, passing itself as the response listener, and
 * publishes results in three LiveData fields. Request code 1000 feeds modules, codes 2000 and 2001
 * feed customerInfo, and failures become StatusEvents in alerts. Both loaders skip the request
 * when a value is already held, unless force is true.
 */
package home;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.events.StatusEvent;

import app.core.DashboardApi;
import app.core.PrefsStore;

import app.download.ApiRequest;

import app.callbacks.ResponseListener;

public final class HomeViewModel extends ViewModel implements ResponseListener {
    public final MutableLiveData<JSONArray> modules = new MutableLiveData<>();
    public final MutableLiveData<JSONObject> customerInfo = new MutableLiveData<>();
    public final MutableLiveData<StatusEvent> alerts = new MutableLiveData<>();

    @Override
    public final void onError(int requestCode, String resultData, int errorCode) {
        StatusEvent statusEvent = new StatusEvent(requestCode, resultData, errorCode);
        alerts.setValue(statusEvent);
    }

    @Override
    public final void onResponse(int requestCode, Object response) {
        // A reply without a data array, or one that fails to parse, becomes StatusEvent(code, "",
        // -1); other request codes are ignored.
        if (requestCode == 1000) {
            try {
                JSONObject json = new JSONObject(response.toString());
                if (json.has("data")) {
                    JSONArray data = json.getJSONArray("data");
                    modules.setValue(data);
                } else {
                    alerts.setValue(new StatusEvent(requestCode, "", -1));
                }
            } catch (Exception e) {
                alerts.setValue(new StatusEvent(requestCode, "", -1));
            }
        } else if (requestCode == 2000 || requestCode == 2001) {
            try {
                JSONObject json2 = new JSONObject(response.toString());
                if (json2.has("data")) {
                    // Code 2001 marks the reply so HomeDataObserver leaves the stored parent
                    // fields alone; 2000 keeps the default of true.
                    if (requestCode == 2001) {
                        json2.put("updateParentAccntType", false);
                    }
                    customerInfo.setValue(json2);
                    // Cleared after a good reply so an earlier error stops being the current
                    // value.
                    alerts.setValue(null);
                } else {
                    alerts.setValue(new StatusEvent(requestCode, "", -1));
                }
            } catch (Exception e) {
                alerts.setValue(new StatusEvent(requestCode, "", -1));
            }
        }
    }

    public HomeViewModel() {
        // Explicit nulls mean observers attached later receive null first.
        modules.setValue(null);
        customerInfo.setValue(null);
    }

    public final void loadHomeModules(Context context, boolean force) {
        if (modules.getValue() == null || force) {
            DashboardApi dashboardApi = DashboardApi.getInstance();
            Objects.requireNonNull(dashboardApi);
            // Exceptions while building the request are swallowed: no alert is posted and modules
            // keeps its old value.
            try {
                JSONObject body = new JSONObject();
                body.put("name", "home");
                ApiRequest request = new ApiRequest(context, this);
                // Example: equal non-empty homemodulestime and homemodulestime_local give mode 3;
                // an empty stored time or a mismatch gives 7.
                String modulesTime = PrefsStore.getInstance(context).getString("homemodulestime");
                // The request mode depends on whether the stored modules timestamp was already applied locally.
                request.cacheMode = !TextUtils.isEmpty(modulesTime) && modulesTime.equalsIgnoreCase(PrefsStore.getInstance(context).getString("homemodulestime_local")) ? 3 : 7;
                // Keyed per language, so each language caches its own module list.
                request.cacheKey = "homemodules" + dashboardApi.getLanguage(context);
                request.execute(1000, "getmodules", body.toString());
            } catch (Exception e) {
            }
        }
    }

    public final void loadCustomerInfo(Context context, boolean force) {
        if (customerInfo.getValue() == null || force) {
            // Always code 2000, so replies from here update the parent account fields.
            DashboardApi.fetchDashboardQuietly(context, this, 2000, "", false);
        }
    }

    public final void clearModules() {
        modules.setValue(null);
    }

    public final JSONObject getCustomerInfo() {
        // Latest accepted reply, or null before the first successful load or after clearing.
        return customerInfo.getValue();
    }
}
