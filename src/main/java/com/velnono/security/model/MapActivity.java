/*
 * Runs as a foreground service that tracks the device by GPS and reports each new position.
 * onCreate opens the local beat database, posts a persistent notification and registers for GPS
 * updates. Each onLocationChanged stores the fix locally, turns it into a Contact record through
 * addBeatBoundaryLocation, and refreshes the notification. addBeatBoundaryLocation fills in
 * timestamps, optional shift start and end times, the nearest Wi-Fi name and biometric data, then
 * hands a one-element list to uploadLocations. uploadLocations maps each Contact to a DialogUtil
 * with ClientInfo extras and sends them in one asynchronous Retrofit call.
 */
package com.velnono.security.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.velnono.security.activity.BeatBoundaries;
import com.velnono.security.rest.RestService;
import com.velnono.subhahuguard.R;

import androidx.core.app.NotificationCompat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.dialog.ClientInfo;
import app.dialog.DialogUtil;

import app.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import com.google.gson.JsonObject;

import database.BeatDatabase;

import app.model2.Contact;

public class MapActivity extends Service implements LocationListener {
    public static String TAG = "MapActivity";
    /**
     * startTime and endTime are read only by addBeatBoundaryLocation, as strings whose first two
     * characters are the hour, such as "HH:mm:ss". While either is null, no shift times are
     * attached.
     */
    public String startTime = null;
    public String endTime = null;
    public String beatName = null;
    public String reportDate = null;
    /**
     * Copied into each record's QrShiftEndTime slot by addBeatBoundaryLocation.
     */
    public String vehicleNumber = null;
    public LocationManager locationManager;

    /**
     * Read only in onDestroy, which removes the runnable when both fields are set.
     */
    public Handler handler;
    public Runnable locationRunnable;
    public BeatDatabase dbHelper;
    /**
     * The previous fix, used only to log the distance to the next one. It is null until the first
     * onLocationChanged.
     */
    public Location lastLocation;

    /**
     * Takes the long English day and month names and keeps their first three letters, then adds
     * the unpadded day of month and the year. For example, a Wednesday in September on the 7th
     * gives "Wed Sep 7 " followed by the year.
     */
    public String formatCurrentDate() {
        // Get the current date and time
        Calendar calendar = Calendar.getInstance();

        // Format the date in the required format
        int year = calendar.get(Calendar.YEAR);
        String shortDay = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
        String dayOfWeek = shortDay.substring(0, Math.min(shortDay.length(), 3));
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        String shortMonth = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
        String month = shortMonth.substring(0, Math.min(shortMonth.length(), 3));

        // Combine the formatted components
        return dayOfWeek + " " + month + " " + dayOfMonth + " " + year;
    }

    @Override
    public void onCreate() {
        // The database helper must exist before location updates are requested, because
        // onLocationChanged writes to it.
        dbHelper = new BeatDatabase(getApplicationContext());
        AppUtils.log(this, "LOCATION CHANGED", "ONCREATE: " );

        // Notification id 123 is reused in onLocationChanged so that the same notification is
        // replaced, not duplicated.
        startForeground(123, createForegroundNotification());

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        try {
            // 1.5 km = 1500 meters, 5 minutes = 300000 ms
            this.locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    300000,  // 5 minutes
                    1500,    // 1.5 km
                    this
            );

        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    // Notification builder
    public final Notification createForegroundNotification() {
        // Notification channels exist only from API 26. Creating an already existing channel id
        // again does not add a second channel, so this method can be called on every location
        // update.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("MapServiceChannel", "Map Service", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }

        Intent notificationIntent = new Intent(this, BeatBoundaries.class);
        // Tapping the notification opens BeatBoundaries. FLAG_IMMUTABLE fixes the wrapped intent,
        // and recent platform versions require a mutability flag on PendingIntents.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        // The channel id here must match the one created above, or the notification has no channel
        // on API 26 and later.
        return new NotificationCompat.Builder(this, "MapServiceChannel")
                .setContentTitle("Beat Boundary Service Started")
                .setContentText("Running")
                .setSmallIcon(R.drawable.ic_teamwork)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build();
    }

    @Override
    public void onLocationChanged(Location location) {
        AppUtils.log(this, "LOCATION CHANGED", "Distance: " );
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        // Skipped for the first fix. After that, the distance from the previous fix is only logged
        // and does not affect storage or upload.
        if (lastLocation != null) {
            float distance = lastLocation.distanceTo(location); // in meters
            AppUtils.log(this, "Distance", "Distance: " + distance + " meters");
        }

        // Store in DB
        dbHelper.insertBeatBoundaryLocation(latitude, longitude);
        AppUtils.log(this, "LOCATION CHANGED", "Distaadded in DB: " );

        addBeatBoundaryLocation(latitude,longitude, "AutoLocation");

        // Update foreground notification
        lastLocation = location;
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(123, createForegroundNotification());
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stop GPS updates
        if (locationManager != null) {
            try {
                // Unregistering this listener stops GPS delivery after the service is destroyed.
                // Any failure is printed rather than thrown, so the handler cleanup below still
                // runs.
                locationManager.removeUpdates(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Remove any pending handler callbacks
        if (handler != null && locationRunnable != null) {
            handler.removeCallbacks(locationRunnable);
        }
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. The intent is
        // not read, so a null intent on restart is fine, and onCreate registers for updates again.
        return START_STICKY;
    }

    /**
     * Appends a 12-hour clock time with an English AM/PM marker to formatCurrentDate. For example,
     * the date text above followed by "03:05:09 PM".
     */
    public String getCurrentTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH);
        Date currentDate = new Date();
        String currentDateString = formatCurrentDate();
        String formattedTime = sdf.format(currentDate);
        return currentDateString + " " + formattedTime;
    }
    // Method to format the time offset
    public final String formatTimeOffset(String startTime) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Parse the start time and the static reference time
        Date date = sdf.parse(startTime);
        Date timezone = sdf.parse("05:30:00");

        // Calculate the time difference
        long timeDifference = date.getTime() - timezone.getTime();
        Date updatedDate = new Date(timeDifference);

        return sdf.format(updatedDate);
    }

    /**
     * Turns each Contact into a DialogUtil request item with a ClientInfo extra, then posts the
     * whole list in one updateUserGeo call. The login key and authorize key come from preferences.
     * roundType is not read, because each item takes its round type from its Contact.
     */
    public void uploadLocations(List<Contact> contactList, String roundType) {
        String loginKey = AppUtils.getStringPref(this, "login_key", null);
        String authorizeKey = AppUtils.getStringOrNull(this, "authorizeKey");
        String beat_officer_id = AppUtils.getStringOrNull(this, "beatOfficerId");
        ArrayList<DialogUtil> qrdetails = new ArrayList<>();

        for (int i = 0; i < contactList.size(); i++) {
            String[] loc = null;
            // A null QrLocation leaves loc null. Otherwise the text is split on commas and each
            // part is trimmed, so "12.5, 77.25" becomes ["12.5", "77.25"].
            if (contactList.get(i).getQrLocation() != null) {
                String locationString = contactList.get(i).getQrLocation();
                loc = locationString.split(",");
                for (int j = 0; j < loc.length; j++) {
                    loc[j] = loc[j].trim();
                }
            }

            DialogUtil dialogUtil = new DialogUtil();
            dialogUtil.setLoc(loc);

            // The division preference is read again for every contact and only set when it is
            // present.
            String divisionStr = AppUtils.getStringPref(this, "divisionId", null);
            if (divisionStr != null) {
                dialogUtil.setDivision(divisionStr);
            }
            dialogUtil.setLocationId(contactList.get(i).getQrLocationId());
            dialogUtil.setName(contactList.get(i).getQrName());
            dialogUtil.setRoundType(contactList.get(i).getQrRoundType());
            dialogUtil.setScanTime(contactList.get(i).getQrFullTime());
            dialogUtil.setRound(contactList.get(i).getQrRound());
            // The Wi-Fi text carries the current battery percentage in parentheses. "1500 mtrs X"
            // with a battery level of 45 of 100 becomes "1500 mtrs X(45.0)".
            dialogUtil.setSsid(contactList.get(i).getQrSsidList() + "(" + getBatteryPercentage() + ")");
            dialogUtil.setIsAttendance(contactList.get(i).getQrAttendance());
            dialogUtil.setShiftStartTime(contactList.get(i).getShiftStartTime());
            dialogUtil.setShiftEndTime(contactList.get(i).getShiftEndTime());
            dialogUtil.setTimeGap(contactList.get(i).getQrGapTime());
            dialogUtil.setShiftEndTime(contactList.get(i).getShiftEndTime());
            dialogUtil.setShiftStartTime(contactList.get(i).getShiftStartTime());
            dialogUtil.setPhone(contactList.get(i).getQrPhoneNumber());
            dialogUtil.setLocationSubType(contactList.get(i).getQrSerial());

            ClientInfo clientInfo = new ClientInfo();
            String clientName = AppUtils.getStringPref(this, "client_name", null);
            if (clientName != null) {
                // Only the text before the first '@' is sent. A name without '@' is sent whole.
                clientInfo.setUserName(clientName.split("@")[0]);
            }

            try {
                // Uses versionCode from the installed package info. The lookup is for this app's
                // own package name.
                clientInfo.setDefaultAppVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                // Not typically thrown
            }

            // Any non-null biometric name marks the record's ClientInfo emergency field with
            // "try".
            if (contactList.get(i).getQrBiometricName() != null) {
                clientInfo.setEmergency("try");
            }

            // QrUrl takes priority over QrLink. Note and CCTNS type are attached only together
            // with QrUrl.
            if (contactList.get(i).getQrUrl() != null) {
                clientInfo.setUrl(contactList.get(i).getQrUrl());
                clientInfo.setNote(contactList.get(i).getQrNote());
                if (contactList.get(i).getQrCctnsType() != null) {
                    clientInfo.setCctnsType(contactList.get(i).getQrCctnsType());
                }
            } else if (contactList.get(i).getQrLink() != null) {
                clientInfo.setUrl(contactList.get(i).getQrLink());
            }

            String bateryStr = AppUtils.getStringPref(this, "beaconBattery", null);
            if (bateryStr != null) {
                clientInfo.setBbLevel(bateryStr);
            }

            clientInfo.setUserId(beat_officer_id);
            dialogUtil.setExtraInfo(clientInfo);
            qrdetails.add(dialogUtil);
        }

        // All contacts are converted before this check, and an empty list returns here without any
        // network call.
        if (contactList.size() == 0) {
            return;
        }

        // createService receives the stored login key and updateUserGeo receives the authorize
        // key. enqueue runs the call off the main thread, and Retrofit delivers the callbacks on
        // the Android main thread, so the toasts are allowed.
        Call<JsonObject> call = RestService.createService(loginKey).updateUserGeo(authorizeKey, qrdetails);
        Callback<JsonObject> callback = new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(MapActivity.this, "Failure", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A 400 gets its own toast. Other non-2xx codes are logged with the code before
                // the generic failure toast, and successful responses produce no feedback.
                if (!response.isSuccessful()) {
                    if (response.code() == 400) {
                        Toast.makeText(MapActivity.this, "Spmething went Wrong", Toast.LENGTH_SHORT).show();
                    } else {
                        AppUtils.log(MapActivity.this, TAG, "uploadLocations : response code : " + response.code());
                        Toast.makeText(MapActivity.this, "Failure", Toast.LENGTH_SHORT).show();
                    }
                }
                response.code();
            }
        };
        call.enqueue(callback);
    }

    /**
     * Builds one Contact for the fix and uploads it through uploadLocations as a single-item list.
     * The record is not read back locally.
     */
    public final void addBeatBoundaryLocation(double latitude, double longitude, String roundType) {
        Contact information = new Contact();

        String[] s = new String[2];
        s[0] = String.valueOf(latitude);
        s[1] = String.valueOf(longitude);

        // Latitude 12.5 and longitude 77.25 become "12.5,77.25", which is used as both name and
        // location. uploadLocations splits it back into two parts.
        String qrLocation = String.join(",", s);
        AppUtils.log(this, TAG, "addBeatBoundaryLocation : loc : " + s);

        AppUtils.log(this, TAG, "addBeatBoundaryLocation : loc : " + qrLocation);

        information.setQrName(qrLocation);
        information.setQrLocation(qrLocation);

        Calendar calendarInstance = Calendar.getInstance();
        // The full scan time is in UTC with millisecond precision and a literal Z suffix, and it
        // is sent later as the scan time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        AppUtils.log(this, TAG, "addBeatBoundaryLocation : TimeZone.getTimeZone(\"UTC\") : " + TimeZone.getTimeZone("UTC"));

        String currentDateAndTime = dateFormat.format(calendarInstance.getTime());
        information.setQrRound("1");
        information.setQrGapTime("NA");
        information.setQrFullTime(currentDateAndTime);

        information.setQrTime(getCurrentTimestamp());
        information.setQrDate(formatCurrentDate());
        // Runs only when both shift bounds are set. The hour comes from the first two characters,
        // so "09:00:00" gives 9, and a value shorter than two digits throws.
        if (startTime != null && endTime != null) {
            Calendar enddate = Calendar.getInstance();
            int starthours = Integer.parseInt(startTime.substring(0, 2));
            int endhours = Integer.parseInt(endTime.substring(0, 2));

            // Unlike dateFormat, this formatter keeps the device's default time zone. The date
            // prefix is therefore today's local calendar date in every branch.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            // Branches on whether the start and end hours fall before 6. Both bounds are set when
            // both are before 6 or both are 6 or later. Only the end is set when only the end is
            // before 6, and only the start when only the start is before 6.
            if (starthours < 6 && endhours < 6) {
                enddate.add(Calendar.DAY_OF_MONTH, -1);
                String startDate = sdf.format(calendarInstance.getTime());
                AppUtils.log(this, TAG, "startDate:" + startDate);
                try {
                    String formattedStartTime = formatTimeOffset(startTime);
                    // substring(0, 11) keeps "yyyy-MM-ddT". A start of "09:00:00" therefore yields
                    // today's date, then "T03:30:00.000Z".
                    String startTimeUtc = startDate.substring(0, 11) + formattedStartTime + ".000Z";
                    AppUtils.log(this, TAG, "startTimeUtc:" + startTimeUtc);
                    information.setShiftStartTime(startTimeUtc);
                } catch (ParseException e) {
                    AppUtils.log(this, TAG, e.getMessage());
                }
                try {
                    String formattedEndTime = formatTimeOffset(endTime);
                    String endTimeUtc = startDate.substring(0, 11) + formattedEndTime + ".000Z";
                    AppUtils.log(this, TAG, "endTimeUtc:" + endTimeUtc);
                    information.setShiftEndTime(endTimeUtc);
                } catch (ParseException e) {
                    AppUtils.log(this, TAG, e.getMessage());
                }
            } else if (endhours < 6) {
                enddate.add(Calendar.DAY_OF_MONTH, -1);
                String enddatee = sdf.format(calendarInstance.getTime());
                AppUtils.log(this, TAG, "enddate:" + enddatee);
                try {
                    String formattedEndTime = formatTimeOffset(endTime);
                    String endTimeUtc = enddatee.substring(0, 11) + formattedEndTime + ".000Z";
                    AppUtils.log(this, TAG, "endTimeUtc:" + endTimeUtc);
                    information.setShiftEndTime(endTimeUtc);
                } catch (ParseException e) {
                    AppUtils.log(this, TAG, e.getMessage());
                }
            } else if (starthours < 6) {
                enddate.add(Calendar.DAY_OF_MONTH, -1);
                String startdatee = sdf.format(calendarInstance.getTime());
                AppUtils.log(this, TAG, "start:" + startdatee);
                try {
                    String formattedStartTime = formatTimeOffset(startTime);
                    String startTimeUtc = startdatee.substring(0, 11) + formattedStartTime + ".000Z";
                    AppUtils.log(this, TAG, "startTimeUtc:" + startTimeUtc);
                    information.setShiftStartTime(startTimeUtc);
                } catch (ParseException e) {
                    AppUtils.log(this, TAG, e.getMessage());
                }
            } else {
                String startdatee = sdf.format(calendarInstance.getTime());
                AppUtils.log(this, TAG, "else:" + startdatee);
                AppUtils.log(this, TAG, "else:" + startdatee.substring(0, 11));
                try {
                    String formattedStartTime = formatTimeOffset(startTime);
                    String startTimeUtc = startdatee.substring(0, 11) + formattedStartTime + ".000Z";
                    AppUtils.log(this, TAG, "startTimeUtc:" + startTimeUtc);
                    information.setShiftStartTime(startTimeUtc);
                } catch (ParseException e) {
                    AppUtils.log(this, TAG, e.getMessage());
                }
                try {
                    String formattedEndTime = formatTimeOffset(endTime);
                    String endTimeUtc = startdatee.substring(0, 11) + formattedEndTime + ".000Z";
                    AppUtils.log(this, TAG, "endTimeUtc:" + endTimeUtc);
                    information.setShiftEndTime(endTimeUtc);
                } catch (ParseException e) {
                    AppUtils.log(this, TAG, e.getMessage());
                }
            }
        }

        // Repeats the same branching on the same inputs with its own default-zone formatter and no
        // logging. The shift strings it sets are the ones the Contact carries into the upload.
        if (startTime != null && endTime != null) {
            Calendar enffddate = Calendar.getInstance();
            int starhours = Integer.parseInt(startTime.substring(0, 2));
            int endhoursss = Integer.parseInt(endTime.substring(0, 2));

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            if (starhours < 6 && endhoursss < 6) {
                enffddate.add(Calendar.DAY_OF_MONTH, -1);
                String shiftstartdate = simpleDateFormat.format(calendarInstance.getTime());
                try {
                    String formattedDateTime = formatTimeOffset(startTime);
                    String shiftstartTimeStr = shiftstartdate.substring(0, 11) + formattedDateTime + ".000Z";
                    information.setShiftStartTime(shiftstartTimeStr);
                } catch (ParseException e) {
                }
                try {
                    String SFormattedDateTime = formatTimeOffset(endTime);
                    String shiftEndTimeStr = shiftstartdate.substring(0, 11) + SFormattedDateTime + ".000Z";
                    information.setShiftEndTime(shiftEndTimeStr);
                } catch (ParseException e) {
                }
            } else if (endhoursss < 6) {
                enffddate.add(Calendar.DAY_OF_MONTH, -1);
                String enfdateee = simpleDateFormat.format(calendarInstance.getTime());
                try {
                    String SFormattedDateTime = formatTimeOffset(endTime);
                    String shiftEndTimeStr = enfdateee.substring(0, 11) + SFormattedDateTime + ".000Z";
                    information.setShiftEndTime(shiftEndTimeStr);
                } catch (ParseException e) {
                }
            } else if (starhours < 6) {
                enffddate.add(Calendar.DAY_OF_MONTH, -1);
                String startdate = simpleDateFormat.format(calendarInstance.getTime());
                try {
                    String formattedDateTime = formatTimeOffset(startTime);
                    String shiftstartTimeStr = startdate.substring(0, 11) + formattedDateTime + ".000Z";
                    information.setShiftStartTime(shiftstartTimeStr);
                } catch (ParseException e) {
                }
            } else {
                String normalDate = simpleDateFormat.format(calendarInstance.getTime());
                try {
                    String formattedDateTime = formatTimeOffset(startTime);
                    String shiftstartTimeStr = normalDate.substring(0, 11) + formattedDateTime + ".000Z";
                    information.setShiftStartTime(shiftstartTimeStr);
                } catch (ParseException e) {
                }
                try {
                    String SFormattedDateTime = formatTimeOffset(endTime);
                    String shiftEndTimeStr = normalDate.substring(0, 11) + SFormattedDateTime + ".000Z";
                    information.setShiftEndTime(shiftEndTimeStr);
                } catch (ParseException e) {
                }
            }
        }

        // Automatic location records are always sent as non-attendance.
        information.setQrAttendance("false");
        List<ScanResult> scanResultList = AppUtils.getScanResults();

        // Only the first Wi-Fi scan result's SSID is kept after the "1500 mtrs " prefix. Null or
        // empty results leave the prefix alone.
        if (scanResultList != null && scanResultList.size() >= 1) {
            information.setQrSsidList("1500 mtrs " + scanResultList.get(0).SSID);
        } else {
            information.setQrSsidList("1500 mtrs " );
        }

        information.setQrRoundType(roundType);
        Calendar calendar = Calendar.getInstance();
        // Minute-resolution UTC timestamp, for example "yyyy-MM-dd 14:05".
        SimpleDateFormat initialSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        initialSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formattedDateTime = initialSDF.format(calendar.getTime());
        information.setQrTimeStamp(formattedDateTime);
        // The vehicleNumber field is stored in the QrShiftEndTime slot as it stands.
        information.setQrShiftEndTime(vehicleNumber);

        BeatDatabase db = new BeatDatabase(this);

        String lastAddedTime = AppUtils.getStringPref(this, "lastaddTime", null);
        if (lastAddedTime != null) {
            SimpleDateFormat notiSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            try {
                Date date1 = notiSDF.parse(lastAddedTime);
                Date date2 = notiSDF.parse(currentDateAndTime);
            } catch (ParseException e) {
                AppUtils.log(this, "QR_SCAN_HOME", "Exception " + e);
            }
        }

        Calendar calender = Calendar.getInstance();
        SimpleDateFormat SimpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        // The stored biometric person value becomes the biometric name. When it is non-null,
        // uploadLocations flags the emergency field.
        String scanTime = AppUtils.getStringPref(this, "biometricScanning_person", null);
        information.setQrBiometricName(scanTime);

        ArrayList<Contact> contacts = new ArrayList<>();
        contacts.add(information);
        // The upload is asynchronous, so this method returns before the server answers.
        uploadLocations(contacts, roundType);
    }

    /**
     * registerReceiver with a null receiver returns the last sticky battery broadcast without
     * registering anything. A level of 45 on a scale of 100 gives 45.0. A missing level or scale
     * gives the fallback of 50.
     */
    public float getBatteryPercentage() {
        Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        if (level == -1 || scale == -1) {
            return 50f;
        }

        return ((float) level / (float) scale) * 100.0f;
    }


    /**
     * These empty callbacks satisfy LocationListener. Status and provider enable or disable events
     * are ignored, so turning GPS off just stops new fixes.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onProviderDisabled(String provider) {}
}
