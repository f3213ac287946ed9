/*
 * Requests high-accuracy fused location updates for an activity and copies each fix's latitude and
 * longitude into static fields of MapConfig. startLocationUpdates builds the request, registers
 * the callback on the calling thread's looper, then checks the device location settings against
 * that same request. A failed settings check connects a GoogleApiClient through connectApiClient
 * and, when the failure is resolvable, launches the system dialog. A cancelled check removes the
 * callback and reruns the whole setup. Each start overwrites the public fields, so they hold only
 * the latest request, callback and clients.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.location.LocationSettingsRequest;

public class LocationTracker {

    public Context context;
    public Activity activity;
    public LocationRequest locationRequest;
    public LocationCallback locationCallback;
    public FusedLocationProviderClient locationClient;
    public SettingsClient settingsClient;
    public GoogleApiClient apiClient;
    public LocationSettingsRequest.Builder settingsBuilder;
    public Task<LocationSettingsResponse> settingsTask;


    /**
     * The context is kept for building the GoogleApiClient; the activity supplies the location and
     * settings clients and scopes the settings task listeners to its lifecycle.
     */
    public LocationTracker(Context context, Activity activity) {

        this.context = context;
        this.activity = activity;
    }

    public void startLocationUpdates() {
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Updates are wanted every 5000 ms but accepted as often as every 1000 ms, and the
        // smallest displacement of 10 metres suppresses fixes until the device has moved that far.
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setSmallestDisplacement(10);
        settingsBuilder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        settingsBuilder.setAlwaysShow(true);


        locationCallback = new LocationCallback() {
            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);
            }

            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Latitude is stored in MapConfig.distance and longitude in MapConfig.lastValue;
                // both are static, so any reader sees only the most recent fix.
                MapConfig.distance = locationResult.getLastLocation().getLatitude();
                MapConfig.lastValue = locationResult.getLastLocation().getLongitude();


                Log.d("TAG", "onLocationResult: " + MapConfig.distance + " " + MapConfig.lastValue + "ACC" + locationResult.getLastLocation().getAccuracy());


            }
        };
        locationClient = LocationServices.getFusedLocationProviderClient(activity);

        // Looper.myLooper() delivers callbacks on the thread that called startLocationUpdates, so
        // that thread must have a looper, such as the main thread.
        locationClient.requestLocationUpdates(locationRequest, locationCallback,
                Looper.myLooper());

        settingsClient = LocationServices.getSettingsClient(activity);
        // The settings check starts only after updates are already requested, so the request stays
        // registered whatever the check returns.
        settingsTask = settingsClient.checkLocationSettings(settingsBuilder.build());

        settingsTask.addOnSuccessListener(activity, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse result) {
                Log.d("TAG", "onLocationResult: success");

            }
        });

        settingsTask.addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The API client is reconnected on every failure, before the exception type is
                // even examined.
                connectApiClient();
                Log.d("TAG", "onLocationResult: failed");
                if (e instanceof ResolvableApiException) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        // The outcome of the dialog comes back to the activity's onActivityResult
                        // with request code 1.
                        resolvable.startResolutionForResult(activity, 1);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }

        });


        settingsTask.addOnCanceledListener(activity, new OnCanceledListener() {
            @Override
            public void onCanceled() {
                // Cancellation removes the current callback and reruns the whole setup, which
                // registers a new callback with the location client.
                locationClient.removeLocationUpdates(locationCallback);
                // Each rerun creates a fresh request, callback and settings task, replacing the
                // ones just removed.
                startLocationUpdates();
                Log.d("TAG", "onLocationResult: canceled");
            }
        });

    }

    public void connectApiClient (){
       // Disconnecting the previous client first keeps repeated failures from leaving several
       // clients connected at once.
       if (apiClient != null) {
           apiClient.disconnect();
       }
       apiClient =new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        Log.d("TAG", "onLocationResult: 1 success");

                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        Log.d("TAG", "onLocationResult: 1 suspended");
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        Log.d("TAG", "onLocationResult: 1 failed");

                    }
                })
       .build();

    // connect returns at once; the outcome arrives later in the callbacks above, which only log
    // it.
    apiClient.connect();
    }
}
