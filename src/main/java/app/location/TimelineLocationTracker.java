package app.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import e0.e_2;

import e9.l_2;

import org.json.JSONException;

import q8.h_2;
import q8.j_2;
import q8.k_2;
import q8.q_2;

public class TimelineLocationTracker {
    public LocationRequest locationRequest;
    public h_2 locationCallback;
    public q8.b_2 client;
    public Context context;
    public CoordinateListener listener;
    public String tag = "TimeLineFeature";
    public l_2<q8.l_2> locationTask;
    public q_2 settingsClient;
    public k_2.a_2 settingsBuilder;

    public TimelineLocationTracker(Context context, CoordinateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void startUpdates() {
        locationRequest = new LocationRequest();
        locationRequest.V1(100);
        // 1000 * 5 * 1 is 5000, the same value LocationTracker passes.
        locationRequest.T1(1000 * 5 * 1);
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
                // Logs every fix under tag before handing it on. getLastLocation is read
                // separately for the log and for the listener.
                Log.d(tag, "onLocationResult: " + locationResult.getLastLocation().getLatitude() + " " + locationResult.getLastLocation().getLongitude());
                try {
                    listener.onCoordinates(locationResult.getLastLocation().getLatitude(), locationResult.getLastLocation().getLongitude());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        client = j_2.b(context);

        // Same rule as LocationTracker: fine or coarse must be granted, otherwise nothing is
        // registered and the method returns.
        if (e_2.a(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                e_2.a(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        client.z(locationRequest, locationCallback,
                Looper.myLooper());

        // No listeners are attached to locationTask here, so this class does not act on the
        // settings result.
        settingsClient = j_2.e(context);
        locationTask = settingsClient.x(settingsBuilder.b());

    }

}
