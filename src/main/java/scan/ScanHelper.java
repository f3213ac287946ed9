package scan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import app.util.MapConfig;

/**
 * Fetches the device's GPS position once and keeps it where the screens read the last fix:
 * MapConfig.distance (latitude) and MapConfig.lastValue (longitude).
 */
public class ScanHelper implements LocationListener {
    public final Activity activity;
    public LocationManager locationManager;

    public ScanHelper(Activity activity) {
        this.activity = activity;
    }

    public void initialize() {
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public void start() {
        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, activity.getMainLooper());
    }

    @Override
    public void onLocationChanged(Location location) {
        MapConfig.distance = location.getLatitude();
        MapConfig.lastValue = location.getLongitude();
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
}
