package com.velnono.security.services;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;

import app.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class LocationService extends IntentService {
    public DatabaseReference databaseReference;

    public LocationService() {
//        Generate a name for the background thread
        super("LocationService");
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if("com.velnono.security.broadcastreceivers.LocationUpdatesBroadcast.action.PROCESS_UPDATES".equals(action)) {
            Double latitude = intent.getExtras().getDouble("latitude");
            Double longitude = intent.getExtras().getDouble("longitude");

            AppUtils.log(this, "QR_Location", "New location longi" + longitude + " lati " + latitude);
            boolean isLiveTrackingEnabled = AppUtils.getBooleanPref(this, "web_LiveTracking", false);
            if (!isLiveTrackingEnabled) {
                AppUtils.log(this, "QR_Location", "onLocationChanged live tracking disabled " + isLiveTrackingEnabled);
            }
            String email = AppUtils.getStringPref(this, "client_name", null);
            String site = AppUtils.getStringPref(this, "companyId", null);
            if (email != null && site != null) {
                databaseReference = FirebaseDatabase.getInstance().getReference("UsersLocation");
                String[] emailID = email.split("@");
                databaseReference.child(site).child(emailID[0]).child("lang").setValue(longitude);
                databaseReference.child(site).child(emailID[0]).child("lat").setValue(latitude);
                databaseReference.child(site).child(emailID[0]).child("available").setValue(true);
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                String currentDT = sdf.format(cal.getTime());
                databaseReference.child(site).child(emailID[0]).child("currentTime").setValue(currentDT);
            }
            }
        }
    }
}
