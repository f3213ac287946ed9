/*
 * Streams high-accuracy device locations to a CoordinateListener using only a Context, so it works
 * without an Activity. startUpdates first calls stopUpdates and then registers a fresh callback
 * that logs and forwards the newest fix. It also starts a location settings check and keeps the
 * resulting task in locationTask. No listeners are attached to that task here, so no settings
 * dialog is shown from this class. stopUpdates is safe to call before any start because it checks
 * both fields for null.
 */
package app.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;


public class TimelineLocationTracker {
    public LocationRequest locationRequest;
    public LocationCallback locationCallback;
    public FusedLocationProviderClient client;
    public Context context;
    public CoordinateListener listener;
    public String tag = "TimeLineFeature";
    public Task<LocationSettingsResponse> locationTask;
    public SettingsClient settingsClient;
    public LocationSettingsRequest.Builder settingsBuilder;

    public TimelineLocationTracker(Context context, CoordinateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void startUpdates() {
        // Removes the previous callback before the field is overwritten below; otherwise repeated
        // starts would stack callbacks that could no longer be removed. On the first call both
        // fields are null, so nothing happens.
        stopUpdates();
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // 1000 * 5 * 1 gives 5000 ms, the same interval, fastest rate and 5-metre step as
        // LocationTracker.
        locationRequest.setInterval(1000 * 5 * 1);
        locationRequest.setFastestInterval(1000);
        locationRequest.setSmallestDisplacement(5);
        settingsBuilder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        settingsBuilder.setAlwaysShow(true);

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);

            }

            @Override
            public void onLocationResult(LocationResult locationResult) {
                Log.d(tag, "onLocationResult: " + locationResult.getLastLocation().getLatitude() + " " + locationResult.getLastLocation().getLongitude());
                try {
                    // Only the last fix of a batched result is forwarded; a JSONException thrown
                    // by the listener is printed and does not stop updates.
                    listener.onCoordinates(locationResult.getLastLocation().getLatitude(), locationResult.getLastLocation().getLongitude());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // The client is created before the permission check, so a later stopUpdates has both
        // fields set even after the early return.
        client = LocationServices.getFusedLocationProviderClient(context);

        // Either the fine or the coarse permission is enough; with neither, the method returns
        // without registering updates or checking settings.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Fixes are delivered on the looper of the calling thread.
        client.requestLocationUpdates(locationRequest, locationCallback,
                Looper.myLooper());

        settingsClient = LocationServices.getSettingsClient(context);
        locationTask = settingsClient.checkLocationSettings(settingsBuilder.build());

    }

    public void stopUpdates() {
        // The guard lets this run before startUpdates and on the first call from startUpdates
        // itself.
        if (client != null && locationCallback != null) {
            client.removeLocationUpdates(locationCallback);
        }
    }

}
