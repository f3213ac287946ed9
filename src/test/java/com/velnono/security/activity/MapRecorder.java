package com.velnono.security.activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Proxy;
import java.util.List;

/** A GoogleMap, as MapView hands one to onMapReady (no Play services here), that keeps the markers added to it. */
class MapRecorder {

    static GoogleMap recordingMap(final List<MarkerOptions> added) {
        return new GoogleMap((IGoogleMapDelegate) Proxy.newProxyInstance(MapRecorder.class.getClassLoader(),
                new Class<?>[]{IGoogleMapDelegate.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addMarker")) added.add((MarkerOptions) args[0]);
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? (Object) false : type == float.class ? (Object) 0f : type == int.class ? (Object) 0 : null;
                }));
    }
}
