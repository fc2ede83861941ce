/*
 * ViewModel that keeps the locator's selected store as observable LiveData, and the full store
 * array for the list, across configuration changes.
 */
package app.storelocation;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import org.json.JSONArray;
import org.json.JSONObject;

/** The store shown on the store-locator card: the nearest one of the last getnearbystores reply. */
public final class StoreLocationViewModel extends ViewModel {
    /**
     * Setting null here hides the card through its observer.
     */
    public final MutableLiveData<JSONObject> storeInfo = new MutableLiveData<>();
    /** Every store of the last reply, nearest first, for the list. */
    public JSONArray stores = new JSONArray();
}
