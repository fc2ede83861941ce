/*
 * Shows a map, finds the user's position once, and loads the stores nearest to it. onCreate gets
 * the view model. onViewCreated asks for the map asynchronously, wires the card and buttons,
 * registers with the shared LocationTracker and observes the selected store. The first location
 * update places a draggable pin and calls loadNearbyStores, and dropping the pin elsewhere calls
 * it again. onResponse keeps the returned list in the view model, publishes its first entry and
 * adds a marker for each store. The buttons open directions in Google Maps or pass the list to the
 * all-stores screen.
 */
package com.branovo.mybsnl.modules.storelocation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.solletor.bsnl.selfcare.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomTextView;

import app.core2.LocationTracker;
import app.core.DashboardApi;
import app.download.ApiRequest;
import com.branovo.mybsnl.modules.BaseFragment;
import app.storelocation.StoreDetailsObserver;
import app.storelocation.StoreLocationViewModel;
import app.util.AppUtils;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreLocationFragment extends BaseFragment implements View.OnClickListener, OnMapReadyCallback, LocationTracker.LocationCallback {

    public static final int defaultIndex = 0;
    /**
     * Null until onMapReady runs, because getMapAsync delivers the map later.
     */
    public GoogleMap map;
    public StoreLocationViewModel viewModel;
    public ConstraintLayout cardLayout;
    public CustomTextView storeName, distance, address, status, statusTime;
    /**
     * Set to true after the first location update is handled. From then on, onResume stops
     * registering this fragment with the tracker again.
     */
    private boolean firstLocationHandled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {

        return inflater.inflate(R.layout.store_location_fragment, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        // Reads isHidden() rather than the argument, and applies the toolbar again each time the
        // fragment becomes visible.
        if (!isHidden()) {
            setupToolbar();
        }

        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        setupToolbar();

        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        // If no map fragment is found, onMapReady never runs and map stays null.
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        TextView seeAll = (CustomTextView) view.findViewById(R.id.tvSeeAllStores);
        storeName = view.findViewById(R.id.tvStoreName);
        distance = view.findViewById(R.id.tvDistance);
        address = view.findViewById(R.id.tvAddress);
        status = view.findViewById(R.id.tvStatus);
        statusTime = view.findViewById(R.id.tvStatusTime);
        Button directionButton = (CustomButton) view.findViewById(R.id.btnDirection);
        cardLayout = view.findViewById(R.id.clCard);
        seeAll.setOnClickListener(this);
        directionButton.setOnClickListener(this);

        LocationTracker.getInstance().activity = activity;
        // register for location updates only once
        LocationTracker locationTracker = LocationTracker.instance;
        if (locationTracker.indexOfListener(this) == -1) {
            // The tracker holds the fragment only through a WeakReference, so registering does not
            // keep it from being collected.
            locationTracker.listeners.add(new WeakReference<>(this));
        }
        LocationTracker.instance.startTracking();

        // Needs viewModel, which onCreate sets up before the view exists. Tying the observer to
        // the view lifecycle stops it when the view is destroyed.
        viewModel.storeInfo.observe(getViewLifecycleOwner(), new StoreDetailsObserver(this));

    }

    @Override
    public void onLocationUpdated(JSONObject locationObject, String message) {
        // Any failure, such as a missing "latitude" key or map still being null before onMapReady() runs,
        // is swallowed before the listener is removed, so the next location update tries again.
        try {
            LatLng mylocation = new LatLng(
                    locationObject.getDouble("latitude"),
                    locationObject.getDouble("longitude"));
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(mylocation);
            // The pin is draggable so the user can move it. The drag listener set below reloads
            // stores when the pin is dropped.
            markerOptions.draggable(true);
            markerOptions.title("Picked Location");
            markerOptions.icon(AppUtils.getMarkerIcon(activity, R.drawable.ic_map_pin));

            map.addMarker(markerOptions);
            map.setOnMarkerDragListener(mapReadyListener);
            loadNearbyStores(mylocation);
            // stop listening once the first location has been handled
            firstLocationHandled = true;
            LocationTracker locationTracker = LocationTracker.getInstance();
            int index = locationTracker.indexOfListener(this);
            if (index != -1) {
                locationTracker.listeners.remove(index);
            }
        } catch (Exception ignored) {
        }
    }

    public GoogleMap.OnMarkerDragListener mapReadyListener = new GoogleMap.OnMarkerDragListener() {

        @Override
        public void onMarkerDragStart(Marker marker) {
        }

        @Override
        public void onMarkerDrag(Marker marker) {

        }

        @Override
        public void onMarkerDragEnd(Marker marker) {
            LatLng latLng = null;
            // The marker's position is read here.
            latLng = marker.getPosition();
            // Each drop sends a new nearby-stores request for the point where the pin landed.
            loadNearbyStores(latLng);
        }
    };

    @Override
    public void onResponse(int resultCode, Object result) {

        // Only result code 1 is handled. Any other code returns without touching the view model or
        // the map.
        if (resultCode != 1) return;
        try {
            JSONObject response = new JSONObject(result.toString());
            // optString gives an empty string when status_code is missing, so that reply is
            // ignored, just like any code other than "0".
            if (response.optString("status_code").equalsIgnoreCase("0")) {
                // the nearest store (the server sorts by distance) fills the card and the directions
                JSONArray stores = response.getJSONObject("data").getJSONArray("stores");
                viewModel.stores = stores;
                // optJSONObject(0) yields null for an empty list, so storeInfo then holds null.
                viewModel.storeInfo.setValue(stores.optJSONObject(0));
                // each store on the map, beside the picked location
                for (int i = 0; i < stores.length(); i++) {
                    JSONObject store = stores.getJSONObject(i);
                    // A store lacking latitude or longitude throws out of the loop into the catch,
                    // so the stores after it get no marker.
                    map.addMarker(new MarkerOptions().position(new LatLng(store.getDouble("latitude"), store.getDouble("longitude"))).title(store.optString("name")));
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds a request body such as {"latitude":12.97,"longitude":77.59,"lang":...} from the given
     * point and the language from DashboardApi. It sends this as request 1 to getnearbystores,
     * with this fragment as the callback whose onResponse handles the reply.
     */
    public final void loadNearbyStores(LatLng mylocation) {
        DashboardApi serviceApi = DashboardApi.getInstance();
        try {
            JSONObject request = new JSONObject();
            request.put("latitude", mylocation.latitude);
            request.put("longitude", mylocation.longitude);
            request.put("lang", serviceApi.getLanguage(activity));
            ApiRequest apiClient = new ApiRequest(activity, this);
            apiClient.showLoader = false;
            apiClient.execute(1, "getnearbystores", request.toString());
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnDirection) {
            activity.trackEvent("StoreLocation Clicks", "StoreLocation_Direction");
            try {
                // With storeInfo at latitude 12.97 and longitude 77.59, the URI ends in
                // daddr=12.97,77.59, and a missing key leaves that part empty. If storeInfo is
                // null, the NullPointerException reaches the catch and shows nothing, since it is
                // not an ActivityNotFoundException.
                Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?saddr=My+Location&daddr=" + viewModel.storeInfo.getValue().optString("latitude") + "," + viewModel.storeInfo.getValue().optString("longitude") + "");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Limited to one package, so without it startActivity fails with
                // ActivityNotFoundException.
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            } catch (Exception e) {
                // Compares the exact class, so only ActivityNotFoundException itself, and not a
                // subclass, shows the error snackbar. Other failures are swallowed.
                if (e.getClass().equals(ActivityNotFoundException.class))
                    activity.showTopSnackbarTitled(getString(R.string.error), getString(R.string.gmni));
            }
        } else if (view.getId() == R.id.tvSeeAllStores) {
            activity.trackEvent("StoreLocation Clicks", "SeeAllStores");
            Bundle stores = new Bundle();
            // Passes the whole list as a JSON string, which AllStoreLocationFragment parses back
            // from the same "stores" key.
            stores.putString("stores", viewModel.stores.toString());
            activity.navController.navigate(R.id.nav_all_store_location, stores, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes this fragment from the listeners so a paused screen gets no updates;
        // onResume registers it again until the first location has been handled.
        LocationTracker.getInstance().activity = activity;
        LocationTracker locationTracker = LocationTracker.instance;
        int index = locationTracker.indexOfListener(this);
        if (index != -1) {
            locationTracker.listeners.remove(index);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LocationTracker locationTracker = LocationTracker.getInstance();
        // Registers again only while no location has been handled and the fragment is not already
        // listed, so it never appears twice.
        if (!firstLocationHandled && locationTracker.indexOfListener(this) == -1) {
            locationTracker.listeners.add(new WeakReference<>(this));
        }
    }

    public final void setupToolbar() {
        // Shared by onViewCreated and onHiddenChanged, so both show the same toolbar.
        toolbarHost.showToolbar(R.drawable.wave_toolbar, R.drawable.ic_arrow_left_black, getString(R.string.storeLocation), -1, -1, -1, false, true);
    }

    @Override
    public void onMapReady(GoogleMap mapController) {
        map = mapController;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.trackScreen("Store Location Map Screen");
        // Scoped to this fragment, so the same view model, with its stores and storeInfo, is
        // returned across configuration changes.
        viewModel = new ViewModelProvider(this).get(StoreLocationViewModel.class);
    }

    @Override
    public void onLocationStatus(int requestCode) {
        // Request code 2 from the tracker closes this screen by going back.
        if (requestCode == 2) {
            activity.onBackPressed();
        }
    }
}
