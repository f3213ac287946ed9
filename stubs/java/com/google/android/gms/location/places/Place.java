// Stand-in for the legacy Places SDK's Place (com.google.android.gms:play-services-places 16, not served by
// Maven Central and gone from Play services): the place the picker returns.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    LatLng getLatLng();
}
