/*
 * Shows a map and drops a draggable pin at the device's position as soon as a location arrives.
 * Once the view exists, it asks the child map fragment for its map asynchronously and also
 * registers with the shared LocationTracker singleton and starts tracking, so the map and the
 * first location can arrive in either order. The first update that finds the map ready adds the
 * pin and unregisters this fragment. Destroying the view also unregisters it, and the register
 * button moves on to package selection.
 */
package com.branovo.mybsnl.modules.newftth;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletor.bsnl.selfcare.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.core2.LocationTracker;
import com.branovo.mybsnl.modules.BaseFragment;
import app.util.AppUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class LocateAddressFragment extends BaseFragment implements View.OnClickListener, LocationTracker.LocationCallback, OnMapReadyCallback {

    /**
     * Set only by onMapReady, so code running before that callback must not assume it is non-null.
     */
    public GoogleMap mapController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_locate_address, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.trackScreen("Locate Address Screen");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Re-applies this screen's toolbar each time the fragment becomes visible again after
        // being hidden.
        if (!isHidden()) setupToolbar();
    }

    public final void setupToolbar() {
        toolbarHost.showToolbar(R.drawable.wave_toolbar, R.drawable.ic_arrow_left_black, getString(R.string.lya),
                -1, -1, -1, false, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupToolbar();

        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            // The map arrives later through onMapReady; if the fragment is not found,
            // mapController stays null and every location update fails.
            mapFragment.getMapAsync(this);
        }

        view.findViewById(R.id.btnRegister).setOnClickListener(this);
        // Hands the current host activity to the shared tracker before tracking starts.
        LocationTracker.getInstance().activity = activity;
        // Register as a location listener only once, then start tracking
        LocationTracker tracker = LocationTracker.instance;
        if (tracker.indexOfListener(this) == -1) {
            // Held through a WeakReference, so the tracker's list alone does not keep the fragment
            // alive; indexOfListener finds it again for removal.
            tracker.listeners.add(new WeakReference(this));
        }
        LocationTracker.instance.startTracking();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRegister:
                // the address is registered: on to the choice of a package
                activity.navController.navigate(R.id.nav_package_selection, null, null);
                break;
        }
    }

    /**
     * Attached to the map only after the pin is added in onLocationUpdated; of the three drag
     * events, only the end of a drag reads the pin.
     */
    public GoogleMap.OnMarkerDragListener mapCallback = new GoogleMap.OnMarkerDragListener() {
        @Override
        public void onMarkerDragEnd(Marker marker) {
            marker.getPosition();
        }

        @Override
        public void onMarkerDragStart(Marker marker) {

        }

        @Override
        public void onMarkerDrag(Marker marker) {

        }
    };

    @Override
    public void onMapReady(GoogleMap mapController) {
        this.mapController = mapController;
    }

    @Override
    public void onLocationStatus(int status) {
        // A status of 2 from the tracker closes this screen by going back.
        if (status == 2) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onLocationUpdated(JSONObject jsonObject, String serviceName) {

        try {
            // getDouble throws if either key is missing or not numeric, and mapController stays
            // null until onMapReady() runs. Either failure is caught below before the listener is removed,
            // so a later update tries again.
            LatLng latLng = new LatLng(jsonObject.getDouble("latitude"), jsonObject.getDouble("longitude"));

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.draggable(true);
            markerOptions.title("Picked Location");
            markerOptions.icon(AppUtils.getMarkerIcon(activity, R.drawable.ic_map_pin));
            mapController.addMarker(markerOptions);
            // The drag listener is set only after addMarker succeeds, so a failed update leaves
            // the map untouched.
            mapController.setOnMarkerDragListener(mapCallback);
            // Stop listening once the location has been placed on the map
            LocationTracker tracker = LocationTracker.getInstance();
            int index = tracker.indexOfListener(this);
            if (index != -1) {
                tracker.listeners.remove(index);
            }
        } catch (Exception ignore) {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocationTracker.getInstance().activity = activity;
        LocationTracker tracker = LocationTracker.instance;
        // Removing here also covers a view destroyed before any update placed the pin, so the
        // tracker stops calling back into this fragment.
        int index = tracker.indexOfListener(LocateAddressFragment.this);
        if (index != -1) {
            tracker.listeners.remove(index);
        }
    }
}
