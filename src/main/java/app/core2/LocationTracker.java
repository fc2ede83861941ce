/*
 * Tracks device location for the registered listeners. startTracking checks the fine-location
 * permission first, asks for it or reports status, then picks GPS or the network provider. It
 * delivers the last known fix at once and asks for one fresh fix on the main looper.
 * onLocationChanged and notifyStatus fan out to copies of the weak listener list. The singleton's
 * activity must be set before tracking starts.
 */
package app.core2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.branovo.mybsnl.activities.MyBSNL;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the device's position for the map screens and hands it to the registered listeners as
 * {latitude, longitude} with the provider's name. Listeners are held weakly and remove themselves
 * once they have placed their marker. Status 1 means the location permission was asked for, 2
 * that no location can be had (permission refused earlier or no provider enabled).
 */
public final class LocationTracker implements LocationListener {

    /**
     * The request code the permission result comes back with in the activity.
     */
    public static final int REQUEST_LOCATION = 1102;

    public static LocationTracker instance;

    /**
     * Must be set before startTracking; while it is null, startTracking returns without telling
     * listeners anything.
     */
    public MyBSNL activity;
    /**
     * Cleared references are skipped when listeners are notified but stay in the list until
     * removed.
     */
    public final List<WeakReference<LocationCallback>> listeners = new ArrayList<>();

    public interface LocationCallback {
        void onLocationUpdated(JSONObject location, String provider);

        void onLocationStatus(int status);
    }

    public static LocationTracker getInstance() {
        if (instance == null) {
            instance = new LocationTracker();
        }
        return instance;
    }

    /**
     * Compares by identity; returns -1 when the callback is absent, and a cleared reference never
     * matches.
     */
    public int indexOfListener(LocationCallback callback) {
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i).get() == callback) {
                return i;
            }
        }
        return -1;
    }

    public void startTracking() {
        if (activity == null) return;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // It asks when a rationale is due or the per-activity pref shows no earlier ask. First
            // call: pref false, so it asks and reports 1. After a refusal with no rationale, the
            // pref is true, so it reports 2.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                    || !activity.getPreferences(Context.MODE_PRIVATE).getBoolean("locationasked", false)) {
                activity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean("locationasked", true).apply();
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
                notifyStatus(1);
            } else {
                notifyStatus(2);
            }
            return;
        }
        try {
            LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            // GPS is preferred; with neither provider enabled listeners get status 2.
            String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                    : manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
            if (provider == null) {
                notifyStatus(2);
                return;
            }
            // The cached fix goes out at once, then one fresh fix follows, so listeners may be
            // told twice.
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                onLocationChanged(last);
            }
            // Passing the main looper makes onLocationChanged run on the main thread.
            manager.requestSingleUpdate(provider, this, Looper.getMainLooper());
        } catch (SecurityException e) {
            // A permission revoked between the check and the request also reports 2.
            notifyStatus(2);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        JSONObject position = new JSONObject();
        try {
            position.put("latitude", location.getLatitude());
            position.put("longitude", location.getLongitude());
        } catch (Exception ignored) {
        }
        // a copy, because listeners remove themselves while being told
        for (WeakReference<LocationCallback> ref : new ArrayList<>(listeners)) {
            LocationCallback callback = ref.get();
            if (callback != null) {
                // All listeners share the same JSONObject for one fix.
                callback.onLocationUpdated(position, location.getProvider());
            }
        }
    }

    public void notifyStatus(int status) {
        // Iterates a copy for the same reason as onLocationChanged.
        for (WeakReference<LocationCallback> ref : new ArrayList<>(listeners)) {
            LocationCallback callback = ref.get();
            if (callback != null) {
                callback.onLocationStatus(status);
            }
        }
    }

    /**
     * Provider status changes are ignored; only the single update request matters.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
