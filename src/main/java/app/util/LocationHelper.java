package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * A screen's position from the platform's LocationManager: fetchLocation answers with the newest last known
 * fix of the enabled providers, or else with the next GPS fix. Without location permission it asks for it
 * (request 1001) and fetches once onRequestPermissionsResult reports it granted.
 */
public class LocationHelper {

    public static final int LOCATION_PERMISSION_REQUEST = 1001;

    public interface LocationCallback {
        void onLocationReceived(Location location);
    }

    public Activity activity;
    public LocationManager locationManager;
    public LocationCallback pendingCallback;
    public final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationHelper(Activity activity) {
        this.activity = activity;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public void fetchLocation(Activity act, LocationCallback callback) {
        pendingCallback = callback;
        if (ContextCompat.checkSelfPermission(act, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
            return;
        }
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                newest = last;
            }
        }
        if (newest != null) {
            deliver(newest);
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, listener, Looper.getMainLooper());
        }
    }

    public void deliver(Location location) {
        if (pendingCallback != null) {
            pendingCallback.onLocationReceived(location);
        }
    }

    public void start() {
        if (pendingCallback != null) {
            fetchLocation(activity, pendingCallback);
        }
    }

    public void stop() {
        locationManager.removeUpdates(listener);
    }

    public void release() {
        stop();
        pendingCallback = null;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == LOCATION_PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && pendingCallback != null) {
            fetchLocation(activity, pendingCallback);
        }
    }
}
