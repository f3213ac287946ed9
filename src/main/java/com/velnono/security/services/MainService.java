package com.velnono.security.services;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import com.google.gson.JsonObject;
import com.velnono.security.broadcastreceivers.MainBootComplete;
import com.velnono.security.rest.RestService;
import com.velnono.subhahuguard.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.dialog.ClientInfo;
import app.dialog.DialogUtil;
import app.model2.BeatBook;
import app.model2.Contact;
import app.util.AppUtils;
import app.util.MapConfig;
import callback.RequestCallback;
import database.BeatDatabase;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's background service, started, bound and sent actions by the screens. It keeps a GPS fix
 * (each fix goes on to LocationService for the realtime database), saves the reports the screens hand
 * it (incident, summary, beat boundary, CCTNS visit, random check point, reading, closed door) as punches, and
 * sends the punches not yet accepted to users/geo.
 */
public class MainService extends Service implements LocationListener {

    public static final String TAG = "QR_SERVICE";
    public static final String CHANNEL_ID = "MainServiceChannel";
    public static RequestCallback requestCallback;

    public final IBinder binder = new LocalBinder();
    public final MainBootComplete ringtoneReceiver = new MainBootComplete();
    /** A getCurrentLocation/updateGeo push: a fresh GPS fix goes on to LocationService as each fix does. */
    public final BroadcastReceiver locationRequestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationManagerCompat.getCurrentLocation(locationManager, LocationManager.GPS_PROVIDER, null,
                        ContextCompat.getMainExecutor(context), fix -> { if (fix != null) onLocationChanged(fix); });
            }
        }
    };
    public LocationManager locationManager;
    public BeatDatabase database;
    public double latitude;
    public double longitude;
    private boolean uploading;
    private boolean uploadAgain;

    public class LocalBinder extends Binder {
        public MainService getService() {
            return MainService.this;
        }
    }

    /** The screen told of upload and citizen results; one at a time. */
    public static void setRequestCallback(RequestCallback callback) {
        requestCallback = callback;
    }

    /** The repeating alarm that restarts this service (HomeScreen schedules it, logout cancels it). */
    public static PendingIntent createAlarmIntent(Context context) {
        Intent intent = new Intent(context, MainService.class);
        intent.setAction("TO_CLEAR_VULNERBILITY");
        return PendingIntent.getService(context, 2204, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        database = new BeatDatabase(this);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Patrol Service", NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Patrol service running")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOngoing(true)
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(1252, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
            startForeground(1252, notification);
        }
        // The screens' stop-ringtone and the pushes' location broadcasts are implicit, so the receivers are registered here.
        IntentFilter filter = new IntentFilter("com.sec.start.noti.stopRingtoneE");
        IntentFilter locationFilter = new IntentFilter("com.sec.start.noti.getLocationE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(ringtoneReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(locationRequestReceiver, locationFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(ringtoneReceiver, filter);
            registerReceiver(locationRequestReceiver, locationFilter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        AppUtils.log(this, TAG, "onStartCommand " + action);
        if ("security.house.com.cloudinary".equals(action)) {
            // ImageShare marks a summary with roundType; the rest are incidents (the beat boundary
            // list comes as NOTE "https[...]").
            String roundType = intent.hasExtra("roundType") ? intent.getStringExtra("roundType") : "Incident";
            addReport(intent, roundType, roundType, MapConfig.distance, MapConfig.lastValue);
        } else if ("security.house.com.cctnsvisit".equals(action)) {
            // A beat summary sent through UploadThread's note dialog is stored as ImageShare's own summary is;
            // a visit is placed at this service's own fix.
            String roundType = "SummaryReport".equals(intent.getStringExtra("type")) ? "SummaryReport" : "CCTNSImage";
            addReport(intent, roundType, intent.getStringExtra("name"), latitude, longitude);
        } else if ("security.house.com.RandomCheckPoint".equals(action)) {
            addReport(intent, "RandomCheckPoint", intent.getStringExtra("name"), MapConfig.distance, MapConfig.lastValue);
        } else if (action != null && action.startsWith("security.velnono.com.")) {
            // A reading from UploadThread's floor dialog (Bescom, InWater, occupancy, ...): its category is in type.
            addReport(intent, intent.getStringExtra("type"), intent.getStringExtra("name"), MapConfig.distance, MapConfig.lastValue);
        } else if ("com.sec.start.service.closedoor".equals(action)) {
            // The caller leaves the location in MapConfig: latitude in distance, longitude in lastValue.
            addReport(intent, "closedoor", "Closed Door", MapConfig.distance, MapConfig.lastValue);
        } else if (action != null && action.startsWith("com.sec.getgeofence.disable")) {
            AppUtils.saveBoolean(this, "contactless_install", false);
            locationManager.removeUpdates(this);
        } else {
            // A plain start, the repeating TO_CLEAR_VULNERBILITY alarm, or geofence enable.
            if (action != null && action.startsWith("com.sec.getgeofence.enable")) {
                AppUtils.saveBoolean(this, "contactless_install", true);
            }
            startLocationTracking();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        unregisterReceiver(ringtoneReceiver);
        unregisterReceiver(locationRequestReceiver);
        database.close();
        super.onDestroy();
    }

    /** Asks the GPS for fixes; false when the location permission is not granted. */
    public boolean startLocationTracking() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            AppUtils.log(this, TAG, "startLocationTracking: no location permission");
            return false;
        }
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10 * 1000, 0, this);
        return true;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The last GPS fix the system holds, or null. */
    public Location requestLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    /** "latitude longitude" of the stored beat point named code, or null when there is none. */
    public String getLatLngFromFence(String code) {
        BeatBook beat = database.getBeatBook(code);
        return beat.getLocationName() == null ? null : beat.getLatitude() + " " + beat.getLongitude();
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        Intent update = new Intent(this, LocationService.class);
        update.setAction("com.velnono.security.broadcastreceivers.LocationUpdatesBroadcast.action.PROCESS_UPDATES");
        update.putExtra("latitude", latitude);
        update.putExtra("longitude", longitude);
        startService(update);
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

    /** Saves a report from a screen's intent (URL, NOTE, RESULT, type) as a punch and sends it. */
    public final void addReport(Intent intent, String roundType, String name, double lat, double lng) {
        // SecurityHome reports a cancelled capture with RESULT "Error"; nothing is sent for it.
        if ("Error".equals(intent.getStringExtra("RESULT"))) {
            AppUtils.log(this, TAG, "addReport: capture failed, not sent");
            return;
        }
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        Contact report = new Contact();
        report.setQrName(name);
        report.setQrRoundType(roundType);
        report.setQrFullTime(utc.format(new Date()));
        report.setQrLocation("Latitude: " + lat + " Longitude: " + lng);
        report.setQrUrl(intent.getStringExtra("URL"));
        report.setQrNote(intent.getStringExtra("NOTE"));
        if ("CCTNSImage".equals(roundType)) {
            report.setQrCctnsType(intent.getStringExtra("type"));
        }
        database.insertContact(report);
        notifyDataAdded();
    }

    /** Sends the punches the server has not accepted yet to users/geo; marks them sent on success. */
    public void notifyDataAdded() {
        if (uploading) {
            uploadAgain = true;
            return;
        }
        final List<Contact> pending = database.getPendingContacts();
        String loginKey = AppUtils.getStringPref(this, "login_key", null);
        if (pending.isEmpty() || loginKey == null) {
            return;
        }
        ArrayList<DialogUtil> records = new ArrayList<>();
        for (Contact contact : pending) {
            records.add(toRecord(contact));
        }
        String token = AppUtils.getStringPref(this, "authorizeKey", null);
        uploading = true;
        RestService.createService(loginKey).updateUserGeo(token, records).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                AppUtils.log(MainService.this, TAG, "users/geo " + response.code());
                uploading = false;
                if (response.isSuccessful()) {
                    database.saveContacts(pending);
                }
                if (requestCallback != null) {
                    requestCallback.onUploadResult(response.isSuccessful());
                }
                if (uploadAgain) {
                    uploadAgain = false;
                    notifyDataAdded();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                AppUtils.log(MainService.this, TAG, "users/geo failed " + t.getMessage());
                uploading = false;
                if (requestCallback != null) {
                    requestCallback.onUploadResult(false);
                }
                if (uploadAgain) {
                    uploadAgain = false;
                    notifyDataAdded();
                }
            }
        });
    }

    /** One users/geo record; the location is stored as "Latitude: x Longitude: y". */
    public final DialogUtil toRecord(Contact contact) {
        DialogUtil record = new DialogUtil();
        String location = contact.getQrLocation();
        if (location != null && location.startsWith("Latitude")) {
            String[] parts = location.split("\\s+");
            record.setLoc(new String[]{parts[1], parts[3]});
        }
        record.setName(contact.getQrName());
        record.setRoundType(contact.getQrRoundType());
        record.setScanTime(contact.getQrFullTime());
        record.setRound(contact.getQrRound());
        record.setSsid(contact.getQrSsidList());
        record.setIsAttendance(contact.getQrAttendance());
        record.setTimeGap(contact.getQrGapTime());
        record.setLocationId(contact.getQrLocationId());
        record.setPhone(contact.getQrPhoneNumber());
        record.setShiftStartTime(contact.getShiftStartTime());
        record.setShiftEndTime(contact.getShiftEndTime());
        record.setDivision(AppUtils.getStringPref(this, "divisionId", null));
        ClientInfo info = new ClientInfo();
        String clientName = AppUtils.getStringPref(this, "client_name", null);
        if (clientName != null) {
            info.setUserName(clientName.split("@")[0]);
        }
        info.setUrl(contact.getQrUrl());
        info.setNote(contact.getQrNote());
        info.setCctnsType(contact.getQrCctnsType());
        info.setUserId(AppUtils.getStringPref(this, "beatOfficerId", null));
        record.setExtraInfo(info);
        return record;
    }
}
