package com.velnono.security.activity;

import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Proxy;
import java.util.List;

/**
 * A GoogleMap, as MapView hands one to onMapReady (no Play services here), that keeps the markers added to it;
 * it also stands in for the icon and camera factories that MapsInitializer sets up.
 */
class MapRecorder {

    static GoogleMap recordingMap(final List<MarkerOptions> added) {
        BitmapDescriptorFactory.zza(delegate(zze.class, null));
        CameraUpdateFactory.zza(delegate(ICameraUpdateFactoryDelegate.class, null));
        return new GoogleMap(delegate(IGoogleMapDelegate.class, added));
    }

    /** Answers every call with a plain value, or another such delegate where an interface is asked for. */
    @SuppressWarnings("unchecked")
    private static <T> T delegate(Class<T> type, final List<MarkerOptions> added) {
        return (T) Proxy.newProxyInstance(MapRecorder.class.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("addMarker")) added.add((MarkerOptions) args[0]);
            Class<?> t = method.getReturnType();
            return t.isInterface() ? delegate(t, null) : t == boolean.class ? (Object) false
                    : t == float.class ? (Object) 0f : t == int.class ? (Object) 0 : null;
        });
    }
}
