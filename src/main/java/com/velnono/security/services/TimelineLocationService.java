package com.velnono.security.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.velnono.security.rest.RestService;
import com.velnono.subhahuguard.R;

import androidx.core.app.NotificationCompat;

import app.dialog.ApiService;
import app.location.CoordinateListener;
import app.location.TimelineLocationTracker;
import androidx.core.content.ContextCompat;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import app.model2.TimelineModel;
import app.model2.TimelineResponse;
import app.util.AppUtils;
import com.app.shared.util.TimelineStore;

import io.realm.RealmList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Foreground service that records a location timeline. Fused location results only wake GeoHelper;
 * the fix it reports back through onLocation decides whether to start a new entry, extend the
 * current path, or ignore the point.
 */
public class TimelineLocationService extends Service implements CoordinateListener {

    public FusedLocationProviderClient locationClient;
    public LocationCallback locationCallback;
    public NotificationManager notificationManager;
    public TimelineLocationTracker geoHelper;
    // true while no location fix is being processed
    public boolean ready=true;
    public static String TAG="timeline";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TimelineStore.init(getApplicationContext());
        geoHelper=new TimelineLocationTracker(getApplicationContext(),this);
        geoHelper.startUpdates();
        locationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The LocationResult payload is never read. Each result only triggers GeoHelper, and only
        // when no earlier fix is still being handled.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Clearing ready here is what lets onLocation act. Every path through onLocation,
                // or the upload callback, must set it back to true, or later results are dropped.
                if (ready){
                    ready=false;
                    geoHelper.startUpdates();
                }
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);
                if (locationAvailability.isLocationAvailable()){
                    // Uses the same id 1001 as startForeground, so this replaces the foreground
                    // notification. Both branches post identical content; only the log line
                    // differs.
                    notificationManager.notify(1001, createNotification());
                    AppUtils.log(TimelineLocationService.this,TAG,"onLocationAvailability: Location available");
                }else {
                    notificationManager.notify(1001, createNotification());
                    AppUtils.log(TimelineLocationService.this,TAG,"onLocationAvailability: Location not available");
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        locationClient.removeLocationUpdates(locationCallback);
        geoHelper.stopUpdates();
        AppUtils.log(TimelineLocationService.this,TAG,"onDestroy: service destroyed");
    }

    /**
     * Request values are 5000, 4000 and 6000.
     */
    public final void startLocationUpdates() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5 * 1000);
        locationRequest.setFastestInterval(4 * 1000);
        locationRequest.setMaxWaitTime(6 * 1000);

        // A nonzero result for the fine location check stops the service before any updates are
        // requested.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != 0) {
            stopSelf();
            return;
        }
        // Callbacks arrive on the calling thread's looper. From onStartCommand that is the main
        // thread, where Retrofit's enqueue callbacks also run by default.
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppUtils.log(TimelineLocationService.this,TAG,"onStartCommand: Started");
        // Must come before requesting updates, so the service is already in the foreground when
        // location work begins.
        startForeground(1001, createNotification());
        startLocationUpdates();
        // The system may recreate the service with a null intent. That is harmless because the
        // intent is never read.
        return START_STICKY;
    }

    public final Notification createNotification() {
        Intent stateIntent = new Intent(getApplicationContext(), TimelineLocationService.class);
        stateIntent.setAction("TO_CLEAR_VULNERBILITY");
        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE only exists from API 23, so older devices take the getService branch
        // without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getService(getApplicationContext(), 0, stateIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getService(getApplicationContext(), 0, stateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new android.app.NotificationChannel("timeline-channel", "Timeline", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "timeline-channel");
        builder.setContentTitle("TimeLine service running");
        builder.setContentText("Reading locations for timeline");
        builder.setContentIntent(pendingIntent);
        builder.setOngoing(true);
        builder.setShowWhen(false);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        return builder.build();
    }


    /**
     * Ignored unless a location result has cleared ready. Fixes with either coordinate exactly 0,
     * or with an empty userTagName, are discarded and only reset ready.
     */
    @Override
    public void onCoordinates(double latitude, double longitude) {
        if (!ready) {
            if (latitude != 0 && longitude != 0) {


                // device details
                String device_id = Build.ID;
                String tag = AppUtils.getStringPref(getApplicationContext(), "userTagName", "");
                String device_title = Build.BRAND + ":" + Build.MODEL;


                // current time formatted as a UTC timestamp
                final Calendar now = Calendar.getInstance();
                // Millisecond precision with a literal Z. The formatter is forced to UTC so that
                // the suffix matches the time.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                String date = sdf.format(now.getTime());

                if (!tag.equals("")) {

                    TimelineModel timeline = TimelineStore.getCurrent();
                    String authorization = AppUtils.getStringPref(getApplicationContext(), "login_key", null);
                    ApiService timelineApi = RestService.createService(authorization);
                    String token = AppUtils.getStringPref(getApplicationContext(), "authorizeKey", null);
                    String userId = AppUtils.getStringOrNull(getApplicationContext(), "user_id");
                    String companyId = AppUtils.getStringOrNull(getApplicationContext(), "companyId");

                    // No current entry: the first fix becomes both the entry's anchor and the
                    // first path point.
                    if (timeline == null) {
                        AppUtils.log(TimelineLocationService.this,TAG,"onLocationResult: timelineNew new created");
                        RealmList<String> path = new RealmList<>();
                        path.add(latitude + "," + longitude);
                        timeline = new TimelineModel(String.valueOf(System.currentTimeMillis()), System.currentTimeMillis(), latitude, longitude, date, path, false, userId, companyId, tag, device_title, device_id);
                        TimelineStore.realm.beginTransaction();
                        TimelineStore.realm.copyToRealm(timeline);
                        TimelineStore.realm.commitTransaction();
                        ready = true;

                    } else {
                        Location A = new Location("locationA");
                        A.setLatitude(timeline.getLat());
                        A.setLongitude(timeline.getLang());

                        Location PathA = new Location("PathLocation");
                        // Path points are stored as "lat,lng" strings. For example, "12.5,77.6"
                        // splits into 12.5 and 77.6. This reads the last point, so the path must
                        // not be empty.
                        PathA.setLatitude(Double.parseDouble(timeline.getLocationPath().get(timeline.getLocationPath().size() - 1).split(",")[0]));
                        PathA.setLongitude(Double.parseDouble(timeline.getLocationPath().get(timeline.getLocationPath().size() - 1).split(",")[1]));

                        Location B = new Location("locationB");
                        B.setLatitude(latitude);
                        B.setLongitude(longitude);

                        // Compared against the entry's anchor, not the last path point. Moving 500
                        // m or more starts a new entry and uploads.
                        if (A.distanceTo(B)>=500){
                            AppUtils.log(TimelineLocationService.this,TAG,"onLocationResult: timelineNew  1km updated "+A.distanceTo(B));
                            RealmList<String> path = new RealmList<>();
                            path.add(latitude + "," + longitude);
                            TimelineModel newTimeline = new TimelineModel(String.valueOf(System.currentTimeMillis()), System.currentTimeMillis(), latitude, longitude, date, path, false, userId, companyId, tag, device_title, device_id);
                            TimelineStore.realm.beginTransaction();
                            TimelineStore.clear();
                            TimelineStore.realm.commitTransaction();

                            final List<TimelineModel> allTimeline = new ArrayList<>();
                            final List<TimelineModel> timelineEntries = TimelineStore.getAll();
                            if (timelineEntries!=null){
                                for (int i=0;i< timelineEntries.size();i++){
                                    TimelineModel record=new TimelineModel(timelineEntries.get(i).getId(),timelineEntries.get(i).getCurrentTime(),timelineEntries.get(i).getLat(),timelineEntries.get(i).getLang(),timelineEntries.get(i).getTime(),timelineEntries.get(i).getLocationPath(),timelineEntries.get(i).isPushed(),timelineEntries.get(i).getUserId(),timelineEntries.get(i).getCompanyId(),timelineEntries.get(i).getUserTagName(),timelineEntries.get(i).getDeviceDetails(),timelineEntries.get(i).getDeviceId());
                                    allTimeline.add(record);
                                }

                            }

                            TimelineStore.realm.beginTransaction();
                            TimelineStore.realm.copyToRealm(newTimeline);
                            TimelineStore.realm.commitTransaction();

                            TimelineModel finalTimeline = timeline;
                            // The previous current entry is sent as the last element, after those
                            // returned by getAll.
                            allTimeline.add(new TimelineModel(timeline.getId(), timeline.getCurrentTime(), timeline.getLat(), timeline.getLang(), timeline.getTime(), timeline.getLocationPath(), timeline.isPushed(), timeline.getUserId(), timeline.getCompanyId(), timeline.getUserTagName(), timeline.getDeviceDetails(), timeline.getDeviceId()));

                            // ready stays false until this call returns or fails. Fixes arriving
                            // in the meantime are ignored.
                            timelineApi.sendTimeline(allTimeline, token).enqueue(new Callback<TimelineResponse>() {
                                @Override
                                public void onResponse(Call<TimelineResponse> call, Response<TimelineResponse> response) {
                                    ready=true;
                                    if (response.body() != null) {
                                        // Only a 200 response with isSuccess marks entries synced.
                                        // A 400 only logs. A 401, any other code, or a null body
                                        // leaves them unsynced.
                                        switch (response.code()) {
                                            case 200:
                                                if (response.body().isSuccess()) {
                                                    TimelineStore.realm.beginTransaction();
                                                    finalTimeline.setPushed(true);
                                                    if (timelineEntries != null) {
                                                        for (int i=0;i< timelineEntries.size();i++){
                                                            timelineEntries.get(i).setPushed(true);
                                                        }
                                                    }
                                                    TimelineStore.realm.commitTransaction();
                                                } else {
                                                    AppUtils.log(TimelineLocationService.this,TAG,"onResponse: " + response.body().getMessage());
                                                }
                                                break;
                                            case 400:
                                                AppUtils.log(TimelineLocationService.this,TAG,"onResponse: " + response.body().getMessage());
                                                break;
                                            case 401:
                                                break;
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<TimelineResponse> call, Throwable t) {
                                    ready=true;
                                    AppUtils.log(TimelineLocationService.this,TAG,"onLocationFetched: response " + t.getMessage());
                                    AppUtils.log(TimelineLocationService.this,"QR_SERVICE","getRequestsToFence Resp :: failure");
                                }
                            });

                        }else {
                            // Within 500 m of the anchor, a point is appended only if it is more
                            // than 30 m from the last path point. Closer points are dropped.
                            if (PathA.distanceTo(B)>30){
                                AppUtils.log(TimelineLocationService.this,TAG,"onLocationResult: timelineNew 30 added"+PathA.distanceTo(B));
                                TimelineModel finalTimeline1 = timeline;
                                TimelineStore.realm.beginTransaction();
                                finalTimeline1.getLocationPath().add(latitude + "," + longitude);
                                TimelineStore.realm.commitTransaction();
                            }
                            ready = true;
                        }

                    }
                } else {
                    ready = true;
                }
            }else {
                ready=true;
            }
        }
    }
}
