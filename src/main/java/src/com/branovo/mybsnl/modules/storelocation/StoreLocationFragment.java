/*
 * Shows a map screen that drops a draggable pin at a location delivered through the shared
 * ObserverRegistry and asks the server for the stores near it. When the view is created, the
 * fragment adds itself once as a registry listener, requests a location and starts loading the
 * map. Whichever of map readiness and location arrival comes second does the work, because
 * onLocationPicked parks an early location in pendingLatLong and pendingAddress until onMapReady
 * replays it. Dragging the pin fetches stores again for the new spot. The selected store in the
 * view model feeds the direction button.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.solletor.bsnl.selfcare.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomTextView;

import app.shared.core.managers.ObserverRegistry;
import app.shared.core.managers.PrefsManager;
import com.branovo.mybsnl.modules.BaseFragment;
import app.shared.core.fragments.storelocation.StoreLocationObserver;
import app.shared.core.fragments.storelocation.StoreViewModel;
import app.download.ApiRequest;
import app.shared.core.utils.MapIcons;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class StoreLocationFragment extends BaseFragment implements View.OnClickListener, OnMapReadyCallback, ObserverRegistry.Listener {

    public static final int DEFAULT_INDEX = 0;
    public CustomTextView tvStoreName, tvDistance, tvAddress, tvStatus, tvStatusTime;
    public StoreViewModel viewModel;
    public GoogleMap map;
    public ConstraintLayout clCard;
    /**
     * Holds a location that arrived before the map was ready; it stays null otherwise.
     */
    private JSONObject pendingLatLong;
    /**
     * Address that arrived with pendingLatLong and is handed back with it on replay.
     */
    private String pendingAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.store_location_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupToolbar();

        // The map fragment is looked up in the activity's fragment manager. If it is missing, map
        // stays null and onLocationPicked only keeps the location without fetching stores.
        SupportMapFragment mapFragment = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map));
        if (mapFragment != null) {
            // The map loads asynchronously and calls onMapReady on this fragment when done.
            mapFragment.getMapAsync(this);
        }

        CustomTextView tvSeeAllStores = view.findViewById(R.id.tvSeeAllStores);
        tvStoreName = view.findViewById(R.id.tvStoreName);
        tvDistance = view.findViewById(R.id.tvDistance);
        tvAddress = view.findViewById(R.id.tvAddress);
        tvStatus = view.findViewById(R.id.tvStatus);
        tvStatusTime = view.findViewById(R.id.tvStatusTime);
        CustomButton btnDirection = view.findViewById(R.id.btnDirection);

        clCard = view.findViewById(R.id.clCard);

        tvSeeAllStores.setOnClickListener(this);
        btnDirection.setOnClickListener(this);

        // Register for the picked location only once
        ObserverRegistry.getInstance().activity = activity;
        ObserverRegistry registry = ObserverRegistry.instance;
        // The registry holds weak references, so it does not keep the fragment alive. The indexOf
        // check stops a recreated view from adding a second entry.
        if (registry.indexOf(this) == -1) {
            registry.listeners.add(new WeakReference<>(this));
        }
        // Asks the registry for a location; onLocationPicked is this fragment's listener entry for
        // it.
        ObserverRegistry.instance.requestLocation();

        // The observer is tied to the view lifecycle, so it stops receiving store changes once the
        // view is destroyed.
        viewModel.selectedStore.observe(getViewLifecycleOwner(), new StoreLocationObserver(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity.trackScreen("Store Location Map Screen");

        // The view model is scoped to this fragment, so it keeps selectedStore across
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(StoreViewModel.class);
    }

    /**
     * Keeps the map once it is ready to be used.
     */
    @Override
    public void onMapReady(GoogleMap _googleMap) {
        map = _googleMap;
        // The field is cleared before the replay, so a parked location is handled only once.
        if (pendingLatLong != null) {
            JSONObject latLong = pendingLatLong;
            pendingLatLong = null;
            onLocationPicked(latLong, pendingAddress);
        }
    }

    public GoogleMap.OnMarkerDragListener locationListener = new GoogleMap.OnMarkerDragListener() {
        @Override
        public void onMarkerDragStart(Marker marker) {
        }

        @Override
        public void onMarkerDragEnd(Marker marker) {
            LatLng position = null;
            // Reads the position where the drag ended, so the fetch uses the pin's final spot.
            position = marker.getPosition();

            fetchNearbyStores(position);
        }

        @Override
        public void onMarkerDrag(Marker marker) {
        }
    };

    /**
     * Marks the picked location on the map, loads the stores near it and stops listening for further locations.
     */
    @Override
    public void onLocationPicked(JSONObject latLong, String address) {
        if (map == null) {
            // The map is not ready yet; the location is handled once onMapReady runs.
            pendingLatLong = latLong;
            pendingAddress = address;
            return;
        }
        try {
            // getDouble throws if a key is missing or not numeric. The catch below swallows that,
            // so no marker is added, no fetch runs and the fragment stays registered.
            double latitude = latLong.getDouble("latitude");
            double longitude = latLong.getDouble("longitude");

            LatLng location = new LatLng(latitude, longitude);
            MarkerOptions markerOptions = new MarkerOptions();

            markerOptions.position(location);
            markerOptions.draggable(true);
            markerOptions.title("Picked Location");
            markerOptions.icon(MapIcons.getBitmapDescriptor(activity, R.drawable.ic_map_pin));
            // Adds a marker without removing any earlier one.
            map.addMarker(markerOptions);
            // With this listener set, each finished drag of the pin triggers a new store fetch.
            map.setOnMarkerDragListener(locationListener);

            fetchNearbyStores(location);

            ObserverRegistry registry = ObserverRegistry.getInstance();
            int index = registry.indexOf(this);
            // After the first handled location the fragment leaves the registry, so later
            // locations only come from dragging the pin.
            if (index != -1) {
                registry.listeners.remove(index);
            }
        } catch (Exception ex) {
            // do Nothing
        }
    }

    public final void fetchNearbyStores(LatLng latLng) {
        try {
            JSONObject request = new JSONObject();
            request.put("latitude", latLng.latitude);
            request.put("longitude", latLng.longitude);
            String language = PrefsManager.getInstance(activity).getString("language");
            // A blank stored language falls back to "1". For example, "  " trims to length 0 and
            // sends "1", while "2" is sent as "2".
            request.put("lang", language.trim().length() <= 0 ? "1" : language);
            ApiRequest apiRequest = new ApiRequest(activity, this);
            apiRequest.showLoader = false;
            // Request key 1 is the key that onResponse checks for this reply.
            apiRequest.execute(1, "getnearbystores", request.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Checks the status of the nearby stores response.
     */
    @Override public void onResponse(int key, Object object) {
        // Only replies with key 1 are examined, and JSON parse failures are dropped.
        if (key == 1) {
            try {
                JSONObject jsoResponse = new JSONObject(object.toString());
                if (jsoResponse.optString("status_code").equalsIgnoreCase("0")) {

                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnDirection) {
            activity.trackEvent("StoreLocation Clicks", "StoreLocation_Direction");

            try {
                // Builds a directions URL from the current location to the store's coordinates.
                // For example, latitude "28.6" and longitude "77.2" give daddr=28.6,77.2, and a
                // missing key becomes an empty string. With no selected store, getValue() is null
                // and the resulting exception is caught without any message.
                Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?saddr=My+Location&daddr=" + viewModel.selectedStore.getValue().optString("latitude") + "," + viewModel.selectedStore.getValue().optString("longitude"));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Limits the intent to the Google Maps app. If that app is absent, startActivity
                // throws ActivityNotFoundException.
                mapIntent.setPackage("com.google.android.apps.maps");

                startActivity(mapIntent);
            } catch (Exception e) {
                // This is an exact class match, so only ActivityNotFoundException itself shows the
                // error snackbar.
                if (e.getClass().equals(ActivityNotFoundException.class)) {
                    activity.showTopSnackbarTitled(getString(R.string.error), getString(R.string.gmni));
                }
            }
        } else if (view.getId() == R.id.tvSeeAllStores) {
            activity.trackEvent("StoreLocation Clicks", "SeeAllStores");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Restores this screen's toolbar each time the fragment becomes visible again.
        if (!isHidden()) {
            setupToolbar();
        }
    }

    public final void setupToolbar() {
        toolbarHost.showToolbar(R.drawable.wave_toolbar, R.drawable.ic_arrow_left_black, getString(R.string.storeLocation), -1, -1, -1, false, true);
    }

    @Override
    public void onPause() {
        super.onPause();

        ObserverRegistry.getInstance().activity = activity;
        ObserverRegistry registry = ObserverRegistry.instance;
        // This unregisters on pause. Registration happens only in onViewCreated, so a pause
        // followed by a resume without a new view leaves the fragment unregistered.
        int index = registry.indexOf(this);
        if (index != -1) {
            registry.listeners.remove(index);
        }
    }

    public void onDialogAction(int key) {
        // Dialog key 2 leaves the screen through a back press; other keys are ignored.
        if (key == 2) {
            activity.onBackPressed();
        }
    }
}
