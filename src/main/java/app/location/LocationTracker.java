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

import e0.e_2;

import e9.g_2;
import e9.l_2;

import g7.f_2;

import org.json.JSONException;

import q8.h_2;
import q8.j_2;
import q8.k_2;
import q8.q_2;

public class LocationTracker {
    public LocationRequest locationRequest;
    public h_2 locationCallback;
    public Context context;
    public Activity activity;
    public CoordinateListener listener;
    public String tag = "QR_LocationListenerHelper";
    public q8.b_2 client;
    public f_2 apiClient;
    public k_2.a_2 settingsBuilder;
    public l_2<q8.l_2> locationTask;
    public q_2 settingsClient;

    public LocationTracker( Context context, Activity activity, Boolean isOnline, CoordinateListener listener) {
        this.context = context;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Also called again from the cancel listener. Each call builds a new request and callback and
     * overwrites the fields, so stopUpdates removes only the latest callback.
     */
    public void startUpdates() {
        locationRequest = new LocationRequest();
        locationRequest.V1(100);
        locationRequest.T1(5000);
        locationRequest.S1(1000);
        locationRequest.setSmallestDisplacement(5);
        settingsBuilder = new k_2.a_2()
                .a(locationRequest);
        settingsBuilder.c(true);

        locationCallback = new h_2() {
            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);

            }

            @Override
            public void onLocationResult(LocationResult locationResult) {
                // A JSONException from the listener is printed and does not leave the callback.
                try {
                    listener.onCoordinates(locationResult.getLastLocation().getLatitude(), locationResult.getLastLocation().getLongitude());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // client and locationCallback are set before the permission check, so stopUpdates after an
        // early return does not hit a null client. Calling stopUpdates before any startUpdates
        // does.
        client = j_2.a(activity);

        // Proceeds when either fine or coarse location is granted. With neither, nothing is
        // registered and the settings check never runs.
        if (e_2.a(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                e_2.a(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Passes the calling thread's looper, which is null on a thread that has none.
        client.z(locationRequest, locationCallback,
                Looper.myLooper());


        settingsClient = j_2.d(activity);
        locationTask = settingsClient.x(settingsBuilder.b());

        locationTask.i(activity, new e9.h_2<q8.l_2>() {
            @Override
            public void o(q8.l_2 locationSettingsResponse) {
                Log.d(tag, "onLocationResult: success");
            }
        });

        locationTask.f(activity, new g_2() {
            @Override
            public void b(Exception e) {
                // Runs for every failure, before the exception type is checked.
                connectApiClient();
                Log.d(tag, "onLocationResult: failed");
                if (e instanceof g7.j_2) {
                    try {
                        ((g7.j_2) e).c(activity, 1);
                    } catch (IntentSender.SendIntentException sendEx) {
                        Log.d(tag, sendEx.getMessage());
                    }
                }
            }
        });

        locationTask.a(activity, new e9.e_2() {
            @Override
            public void onCanceled() {
                startUpdates();
                Log.d(tag, "onLocationResult: canceled");
            }
        });
    }

    public void connectApiClient() {


        apiClient = new f_2.a_2(context)
                .a(j_2.a)
                .b(new f_2.b_2() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        Log.d(tag, "onLocationResult: 1 success");
                    }

                    @Override
                    public void onConnectionSuspended(int connectionid) {
                        Log.d(tag, "onLocationResult: 1 suspended");
                    }
                })
                .c(new f_2.c_2() {
                    @Override
                    public void onConnectionFailed(f7.b_2 result) {
                        Log.d(tag, "onLocationResult: 1 failed");
                    }
                }).d();
        apiClient.d();


    }

    public void stopUpdates() {
        client.y(locationCallback);
    }
}
