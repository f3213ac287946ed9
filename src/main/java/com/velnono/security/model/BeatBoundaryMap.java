/*
 * Shows a list of stored points on a Google map, each as a small green marker. onCreate reads the
 * "locations" string list from the launching intent, inflates the layout and asks the MapView for
 * its map asynchronously. onMapReady then turns on the my-location layer or requests fine-location
 * permission, adds one marker per entry and centres the camera on the first entry. The remaining
 * lifecycle overrides pass each event on to the MapView, which needs them to render and to free
 * its resources.
 */
package com.velnono.security.model;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.velnono.security.activity.BaseActivity;
import com.velnono.subhahuguard.R;

import java.util.List;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

public class BeatBoundaryMap extends BaseActivity implements OnMapReadyCallback {

    public MapView mapView;
    public GoogleMap map;
    /**
     * Set only in onCreate from the intent extra and iterated in onMapReady, so the launching
     * intent must carry a "locations" string list.
     */
    public List<String> locations;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_locate_vehicle_map);
        locations = getIntent().getStringArrayListExtra("locations");
        mapView = findViewById(R.id.mapView);
        // The MapView must receive the activity's saved-state bundle before getMapAsync.
        // onMapReady runs later, after locations has been assigned.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // Check location permission
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        } else {
            // Request code 1 is matched in onRequestPermissionsResult, which turns on the location
            // layer once permission is granted. Markers below are added whatever the permission
            // outcome.
            androidx.core.app.ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
        }

        // Add a marker for each location
        for (String location : locations) {
            // Each entry must split on ", " into at least two parts. The first 10 characters of
            // the first part and the first 11 of the second are dropped, and the rest must parse
            // as a double. Otherwise substring or parseDouble throws, and no later entries get
            // markers.
            String[] locationArr = location.split(", ");
            double latitude = Double.parseDouble(locationArr[0].substring(10));
            double longitude = Double.parseDouble(locationArr[1].substring(11));
           logEvent("MAPACTIVTY", "MAPACTIVTY : "+latitude+" "+"longitude : "+longitude);
            LatLng initialPosition = new LatLng(latitude, longitude);
            // Add a marker with the custom icon


            MarkerOptions marker = new MarkerOptions()
                    .position(initialPosition) // Set marker position
                    .title("Location");
            // The drawable is decoded and scaled to 60 by 60 pixels without filtering for every
            // entry, and each marker gets its own bitmap.
            Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.basic_green_dot);
            int width = 60; // Desired width in px
            int height = 60; // Desired height in px
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, false);
            marker.icon(BitmapDescriptorFactory
                    .fromBitmap(scaledBitmap)); // Set the custom icon
                    map.addMarker(marker);
        }
        // The first location is used to center the map
        if (!locations.isEmpty()) {
            // Parsed exactly as in the loop. Index 0 is the first entry, so with entries A, B and
            // C the camera centres on A at zoom 12. An empty list leaves the camera where it is.
            String[] lastlocationArr = locations.get(0).split(", ");

            double lastLatitude = Double.parseDouble(lastlocationArr[0].substring(10));
            double lastLongitude = Double.parseDouble(lastlocationArr[1].substring(11));
            LatLng zoomposition = new LatLng(lastLatitude,lastLongitude);

            // Move the camera to the first location
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(zoomposition, 12));
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The map null check covers a permission result that arrives before onMapReady has stored
        // the map.
        if (requestCode == 1
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && map != null) {

            map.setMyLocationEnabled(true);
        }
    }

    /**
     * Forwarding onResume, onPause, onDestroy and onLowMemory keeps the MapView in step with the
     * activity lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
}
