/*
 * Copies a store JSONObject into the store-locator fragment's card views and then shows the card,
 * or hides the card when the value is null.
 */
package app.storelocation;

import android.view.View;

import androidx.lifecycle.Observer;

import com.branovo.mybsnl.modules.storelocation.StoreLocationFragment;

import org.json.JSONObject;

/** Fills the store-locator card from a store {name, distance (km), address, status, timings}. */
public final class StoreDetailsObserver implements Observer<JSONObject> {

    public final StoreLocationFragment fragment;

    public StoreDetailsObserver(StoreLocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(JSONObject store) {
        // Returning here leaves the old text in the hidden views.
        if (store == null) {
            fragment.cardLayout.setVisibility(View.GONE);
            return;
        }
        fragment.storeName.setText(store.optString("name"));
        // A non-empty distance gets the unit, so "2.4" shows as "2.4 km". optString gives "" for a
        // missing key, which stays blank rather than " km".
        fragment.distance.setText(store.optString("distance").isEmpty() ? "" : store.optString("distance") + " km");
        fragment.address.setText(store.optString("address"));
        fragment.status.setText(store.optString("status"));
        fragment.statusTime.setText(store.optString("timings"));
        fragment.cardLayout.setVisibility(View.VISIBLE);
    }
}
