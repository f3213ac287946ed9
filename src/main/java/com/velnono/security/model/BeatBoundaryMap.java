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

import u8.e_2;

import w8.b_2;
import w8.f_2;

public class BeatBoundaryMap extends BaseActivity implements e_2 {

    public MapView mapView;
    public u8.c_2 map;
    public List<String> locations;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_locate_vehicle_map);
        locations = getIntent().getStringArrayListExtra("locations");
        mapView = findViewById(R.id.mapView);
        mapView.b(savedInstanceState);
        mapView.a(this);

    }

    @Override
    public void F(u8.c_2 googleMap) {
        map = googleMap;

        // Check location permission
        if (e0.e_2.a(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            map.i(true);
        } else {
            d0.c_2.r(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
        }

        // Add a marker for each location
        for (String location : locations) {
            String[] locationArr = location.split(", ");
            double latitude = Double.parseDouble(locationArr[0].substring(10));
            double longitude = Double.parseDouble(locationArr[1].substring(11));
           logEvent("MAPACTIVTY", "MAPACTIVTY : "+latitude+" "+"longitude : "+longitude);
            LatLng initialPosition = new LatLng(latitude, longitude);
            // Add a marker with the custom icon


            f_2 marker = new f_2()
                    .d2(initialPosition) // Set marker position
                    .e2("Location");
            Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.basic_green_dot);
            int width = 60; // Desired width in px
            int height = 60; // Desired height in px
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, false);
            marker.Z1(b_2
                    .a(scaledBitmap)); // Set the custom icon
                    map.a(marker);
        }
        // The first location is used to center the map
        if (!locations.isEmpty()) {
            String[] lastlocationArr = locations.get(0).split(", ");

            double lastLatitude = Double.parseDouble(lastlocationArr[0].substring(10));
            double lastLongitude = Double.parseDouble(lastlocationArr[1].substring(12));
            LatLng zoomposition = new LatLng(lastLatitude,lastLongitude);

            // Move the camera to the first location
            map.e(u8.b_2.a(zoomposition, 12));
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && map != null) {

            map.i(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.f();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.e();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.c();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.d();
    }
}
