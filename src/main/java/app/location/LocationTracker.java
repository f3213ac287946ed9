/*
 * Streams high-accuracy device locations to a CoordinateListener and, through an Activity, helps
 * the user fix location settings that block them. startUpdates builds the request, registers a
 * callback that forwards the newest fix, and then checks the device settings. A failed check
 * reconnects a GoogleApiClient and, when the failure can be resolved, opens the system dialog. A
 * cancelled check restarts everything. stopUpdates undoes the registration and the connection. It
 * reads client, which only startUpdates sets, so startUpdates has to run first.
 */
package app.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;


public class LocationTracker {
    public LocationRequest locationRequest;
    public LocationCallback locationCallback;
    public Context context;
    public Activity activity;
    public CoordinateListener listener;
    public String tag = "QR_LocationListenerHelper";
    public FusedLocationProviderClient client;
    /**
     * Null until the first failed settings check; connectApiClient replaces it and stopUpdates
     * disconnects it.
     */
    public GoogleApiClient apiClient;
    public LocationSettingsRequest.Builder settingsBuilder;
    public Task<LocationSettingsResponse> locationTask;
    public SettingsClient settingsClient;

    /**
     * Only stores references; no location work starts until startUpdates is called.
     */
    public LocationTracker( Context context, Activity activity, Boolean isOnline, CoordinateListener listener) {
        this.context = context;
        this.activity = activity;
        this.listener = listener;
    }

    public void startUpdates() {
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Updates about every 5000 ms, never faster than 1000 ms, and only after a move of at
        // least 5 metres.
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setSmallestDisplacement(5);
        settingsBuilder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        // The settings request is built from the same location request, so the check below tests
        // exactly what these updates need.
        settingsBuilder.setAlwaysShow(true);

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);

            }

            @Override
            public void onLocationResult(LocationResult locationResult) {
                try {
                    // A result can batch several fixes; only the most recent one is forwarded. A
                    // JSONException thrown by the listener is printed, and updates keep coming.
                    listener.onCoordinates(locationResult.getLastLocation().getLatitude(), locationResult.getLastLocation().getLongitude());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // The client is assigned before the permission check, so stopUpdates can still use it
        // after the early return below.
        client = LocationServices.getFusedLocationProviderClient(activity);

        // One permission, fine or coarse, is enough. Without either, the method returns quietly:
        // no updates are registered and no settings check runs.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Callbacks run on the looper of the thread that calls startUpdates, normally the main
        // thread.
        client.requestLocationUpdates(locationRequest, locationCallback,
                Looper.myLooper());


        settingsClient = LocationServices.getSettingsClient(activity);
        locationTask = settingsClient.checkLocationSettings(settingsBuilder.build());

        // Listeners tied to the activity are dropped when that activity stops.
        locationTask.addOnSuccessListener(activity, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.d(tag, "onLocationResult: success");
            }
        });

        locationTask.addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Runs on every failure, before the resolvable check; it disconnects any earlier
                // client first, so repeated failures keep only one.
                connectApiClient();
                Log.d(tag, "onLocationResult: failed");
                // A resolvable failure launches the system settings dialog, and its outcome
                // reaches the activity's onActivityResult with request code 1.
                if (e instanceof ResolvableApiException) {
                    try {
                        ((ResolvableApiException) e).startResolutionForResult(activity, 1);
                    } catch (IntentSender.SendIntentException sendEx) {
                        Log.d(tag, sendEx.getMessage());
                    }
                }
            }
        });

        locationTask.addOnCanceledListener(activity, new OnCanceledListener() {
            @Override
            public void onCanceled() {
                // Stopping first removes the old callback before startUpdates replaces the field
                // with a new one; otherwise the old callback could no longer be removed.
                stopUpdates();
                startUpdates();
                Log.d(tag, "onLocationResult: canceled");
            }
        });
    }

    public void connectApiClient() {


        // An earlier client is disconnected before the reference is overwritten.
        if (apiClient != null) {
            apiClient.disconnect();
        }
        apiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        Log.d(tag, "onLocationResult: 1 success");
                    }

                    @Override
                    public void onConnectionSuspended(int connectionid) {
                        Log.d(tag, "onLocationResult: 1 suspended");
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        Log.d(tag, "onLocationResult: 1 failed");
                    }
                }).build();
        // The connection outcome is only logged by the callbacks above.
        apiClient.connect();


    }

    public void stopUpdates() {
        // Removes the callback stored in the field, so it only detaches the callback that the
        // latest startUpdates registered.
        client.removeLocationUpdates(locationCallback);
        if (apiClient != null) {
            apiClient.disconnect();
        }
    }
}
