// Stand-in for the legacy Places SDK's PlacePicker (com.google.android.gms:play-services-places 16, not served
// by Maven Central and gone from Play services): reads the picked place from the picker's result intent,
// where it travels as the LatLng extra "selected_place".
package com.google.android.gms.location.places.ui;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlacePicker {

    /** The place in the result intent, or null when it carries none. */
    public static Place getPlace(Context context, Intent intent) {
        final LatLng latLng = intent == null ? null : (LatLng) intent.getParcelableExtra("selected_place");
        return latLng == null ? null : () -> latLng;
    }
}
