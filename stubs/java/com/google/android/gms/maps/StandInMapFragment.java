// Stand-in for the map renderer of Google Play services, which this host (Robolectric) lacks: the served
// SupportMapFragment finds no Play services there and never calls getMapAsync back. Where Play services initialise,
// the served map is used as it is; else getMapAsync hands over a GoogleMap that keeps the markers added to it and
// draws nothing.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class StandInMapFragment extends SupportMapFragment {
    /** The markers on the map, in the order they were added. */
    public final List<MarkerOptions> markers = new ArrayList<>();

    @Override
    public void getMapAsync(OnMapReadyCallback callback) {
        if (MapsInitializer.initialize(requireContext()) == 0) {
            super.getMapAsync(callback);
            return;
        }
        BitmapDescriptorFactory.zza((zzi) delegate(zzi.class, null));
        GoogleMap map = new GoogleMap((IGoogleMapDelegate) delegate(IGoogleMapDelegate.class, null));
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /** The renderer's side of a map, bitmap factory or marker: keeps markers and their positions, answers the rest empty. */
    private Object delegate(Class<?> type, MarkerOptions marker) {
        // A marker reports the position it was added with; every other boolean is false, float 0,
        // object null and int the proxy's identity hash, where a real map returns its own state.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            Class<?> returns = method.getReturnType();
            if (method.getName().equals("addMarker")) {
                markers.add((MarkerOptions) args[0]);
                return delegate(returns, (MarkerOptions) args[0]);
            }
            if (returns == LatLng.class) return marker == null ? null : marker.getPosition();
            if (returns == IObjectWrapper.class) return ObjectWrapper.wrap(args == null ? null : args[0]);
            if (method.getName().equals("equals")) return self == args[0];
            if (returns == boolean.class) return false;
            if (returns == int.class) return System.identityHashCode(self);
            if (returns == float.class) return 0f;
            return null;
        });
    }
}
