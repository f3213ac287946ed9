package com.velnono.security.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.velnono.security.rest.RestService;
import com.velnono.security.services.MainService;
import com.velnono.subhahuguard.R;

import app.dialog.ApiService;
import app.dialog.LocationItem;
import app.dialog.LoginManager;
import app.model2.BeatBook;
import app.model2.Contact;
import app.util.AppUtils;
import app.util.BeatLoader;
import app.util.LocationTracker;
import app.util.MapConfig;

import database.BeatDatabase;

import dk.b_2;
import dk.d_2;
import dk.y_2;

import e9.h_2;

import location.LocationCallback;

import qd.f_2;
import qd.o_2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen that checks scanned beats against their schedule, picks a beat from Wi-Fi scans,
 * registers new beats with the server and dispatches menu actions.
 */
@SuppressLint("NewApi")
public class SecurityHome extends BaseActivity implements TextToSpeech.OnInitListener,
        AdapterView.OnItemClickListener,
        BeatLoader.DialogListener,
        LocationCallback,
        h_2<oa.a_2>,
        LoginManager.SuccessCallback {

    public static int REQUEST_CODE_OVERLAY = 5469;
    /**
     * Index 0 is Saturday.
     */
    public static String[] week = {"Sat", "Sun", "Mon", "Tue", "Wed", "Thur", "Fri",};

    @SuppressLint("HandlerLeak")
    public Handler handler;

    public Contact scanRecord;
    public String currentRound;
    public HashSet<String> seenNames;
    public int pendingCount;
    public int patrolCount;
    public boolean isRunning;
    public int gapMinutes;
    public int minPunchGapMinutes;
    public int scanCountBefore;
    public String baseUrl, authToken, currentUserKey;
    public int scanRetries, dayIndex;
    public Intent serviceIntent;
    public BeatBook currentBeat;
    public boolean internetFlag;
    public AlertDialog dialog, alertDialog4;
    public oa.b_2 appUpdateManager;
    public MainService locationService;
    public MainService mainService;
    public Location lastLocation3;
    public EditText inputField;
    public BroadcastReceiver receiver;
    public BeatDatabase database;
    public List<ScanResult> scanResults;
    public WifiManager wifiManager;
    public ServiceConnection serviceConnection;
    public boolean isLocating;
    public TextToSpeech tts;
    public TabLayout tabLayout;
    public double longitude;

    /**
     * Records the scan if the beat has a wait time or the current time is inside today's window.
     * Otherwise it shows a failure dialog. A beat with no schedule gets the defaults applied.
     */
    public final void checkBeatSchedule(BeatDatabase database, Contact sample) {
        String returnTxt;
        // A beat with a positive wait time is recorded at once, without any schedule window check.
        if (currentBeat != null && currentBeat.getWaitTime() > 0) {
            recordScanTime(sample);
            logEvent("QR_SecurityHome", "SECURITYhOME");
        } else {
            logEvent("QR_SecurityHome", "a " + currentBeat.getScheduleTime());
            if (currentBeat.getScheduleTime() != null) {
                // Schedule entries are separated by "#", and each has the form "day&HH:mm", e.g.
                // "2&12:00#3&18:30".
                String[] time = currentBeat.getScheduleTime().split("#");
                logEvent("QR_SecurityHome", "SIZE of dt " + time.length);
                for (int i = 0; i < time.length; i++) {
                    if (time[i] != null) {
                        if (time[i].length() > 1) {
                            logEvent("QR_SecurityHome", ""+time[i]);
                            if (time[i].contains(""+dayIndex)) {
                                if (time[i] != null && !time[i].isEmpty()) {
                                    String[] timing = time[i].split("&");

                                    if (timing.length > 1) {
                                        logEvent("QR_SecurityHome", timing[0] + "D:" + timing[1]);
                                    }

                                    // The contains check above is only a loose filter: dayIndex 1
                                    // also matches "3&10:15". This exact comparison decides. A day
                                    // part that is not a number makes parseInt throw out of the
                                    // method.
                                    if (Integer.parseInt(timing[0]) == dayIndex) {
                                        String currentTime = timing[1];
                                        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                                        Date date = null;
                                        try {
                                            date = dateFormat.parse(currentTime);
                                        } catch (ParseException e) {
                                            logEvent("QR_SecurityHome", e.getMessage());
                                        }

                                        // beat window: five minutes either side of the scheduled time
                                        Calendar cal = Calendar.getInstance();
                                        cal.setTime(date);
                                        cal.add(Calendar.MINUTE, -5);
                                        String newTime = dateFormat.format(cal.getTime());
                                        cal.add(Calendar.MINUTE, +10);
                                        String endTime = dateFormat.format(cal.getTime());
                                        logEvent("QR_SecurityHome", "newTime " + newTime);
                                        // For a scheduled 12:00 this stores "11:55-12:05". Each
                                        // matching entry overwrites the one before, so the last
                                        // match for the day wins. A window set on an earlier call
                                        // stays in place when nothing matches today.
                                        currentBeat.setBeatTime(newTime + "-" + endTime);
                                    }
                                } else {
                                    returnTxt = "Tc";
                                    logEvent("QR_SecurityHome", returnTxt);
                                }
                            } else {
                                returnTxt = "Te";
                                logEvent("QR_SecurityHome", returnTxt);
                            }
                        } else {
                            if (currentBeat != null) {
                                logEvent("QR_SecurityHome",
                                        currentBeat.getWaitTime() > 0 ? "Td1" : "This Location is offLine");
                            }
                            returnTxt = "Td2";
                            logEvent("QR_SecurityHome", returnTxt);
                        }
                    }
                }


                if (currentBeat.getBeatTime() != null) {
                    Calendar calander = Calendar.getInstance();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                    logEvent("QR_SecurityHome", dateFormat.format(calander.getTime()));
                    String[] parts = currentBeat.getBeatTime().split("-"); // 12:00-12:10 - 24 hour time
                    // The window string is "start-end", so parts[0] is the start and parts[1] the
                    // end. The call passes the current time first, then the end, then the start.
                    if (isTimeBetweenMinutes(dateFormat.format(calander.getTime()), parts[1], parts[0])) {
                        logEvent("QR_SecurityHome", "Beat Time");
                        recordScanTime(sample);
                        tts.speak(("Thank you !! " + currentUserKey),
                                TextToSpeech.QUEUE_FLUSH, null);
                    } else {
                        AlertDialog successDialog = new AlertDialog.Builder(SecurityHome.this)
                                .setTitle(R.string.failure)
                                .setMessage(Html.fromHtml(currentBeat.getLocationName()+" <b>Beat Time not Matched</b>"))
                                .setPositiveButton(android.R.string.ok, null)
                                .setIcon(R.drawable.failure)
                                .create();
                        if (!isFinishing()) {
                            successDialog.show();
                        }
                    }
                } else {
                    logEvent("QR_SecurityHome", "return else not doing anything");
                }
            } else {
                applyScanDefaults(sample);
                returnTxt = "Thank you !!1" + patrolCount;
                logEvent("QR_SecurityHome", returnTxt);
            }
        }
    }

    /**
     * Sets the minutes since the last circular scan on the record, updates the stored scan stamps
     * and saves the record.
     */
    public final void recordScanTime(Contact scanRecord) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        time.setTimeZone(TimeZone.getTimeZone("UTC"));
        String currentGmtTime = time.format(cal.getTime());
        String lastScannedTime = AppUtils.getStringPref(this, "lastaddTime", null);
        if (lastScannedTime != null) {
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            try {
                Date gmtLastTime = formater.parse(lastScannedTime);
                Date currentTime = formater.parse(currentGmtTime);
                logIfEnabled(this, "QR_SecurityHome", " current scan time " + currentTime.getTime());
                logIfEnabled(this, "QR_SecurityHome", " last scan time " + gmtLastTime.getTime());

                // toMinutes truncates, so a gap of 59 min 59 s counts as 59. Both stamps go
                // through the same formatter, so its zone cancels out in the difference.
                gapMinutes = (int) TimeUnit.MILLISECONDS.toMinutes(currentTime.getTime() - gmtLastTime.getTime());
                logIfEnabled(this, "QR_SecurityHome", " gapaddTime" + gapMinutes);

                // Example: scans 95 minutes apart give a gap of 60.
                if (gapMinutes > 60) {
                    gapMinutes = 60; // gap is capped at one hour

                }
                scanRecord.setQrGapTime(gapMinutes + "");
            } catch (ParseException e) {
                // On a parse failure no gap is set on the record here, and the record is still
                // saved below.
                logIfEnabled(this, "QR_SecurityHome", "Exception " + e);
            }
        } else {
            // With no stored previous scan, the gap is whatever gapMinutes holds from an earlier
            // call, or 0 on the first one.
            scanRecord.setQrGapTime(gapMinutes + "");
        }

        // Only circular rounds move the "lastaddTime" mark, so the gap is always measured from the
        // last circular scan. The value is written with the UTC formatter.
        if (scanRecord.getQrRoundType().equalsIgnoreCase("circular")) {
            Calendar cal1 = Calendar.getInstance();
            SimpleDateFormat hhttPattern = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            hhttPattern.setTimeZone(TimeZone.getDefault());
            AppUtils.saveString(this, "lastaddTime", time.format(cal1.getTime())); // UTC format

        }

        Calendar cal1 = Calendar.getInstance();
        SimpleDateFormat hhttPattern = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        hhttPattern.setTimeZone(TimeZone.getDefault());
        String systemTimeZone = hhttPattern.format(cal1.getTime());
        // This stamp carries a literal 'Z' even though it is local time, so readers must not parse
        // it as UTC.
        AppUtils.saveString(this, "lastScanTime", systemTimeZone); // system default time zone
        logEvent("QR_SecurityHome", "lastScanTime:" + systemTimeZone);
        logEvent("QR_SecurityHome", "time over ");
        logEvent("QR_SecurityHome", "Scan Name2:" + this.scanRecord.getQrName());
        database.insertContact(scanRecord);
    }

    /**
     * Chooses a beat name from the first Wi-Fi scan result and speaks the candidates.
     */
    public String predictLocation() {
        scanResults = wifiManager.getScanResults();
        logIfEnabled(this, "QR_SecurityHome", "predictLocation list size before " + scanCountBefore + " later " + scanResults.size());
        logEvent("QR_SecurityHome", "WIFIMAC ADDRESS" + wifiManager.getConnectionInfo().getMacAddress());
        if (scanResults.size() == 0) {
            // An empty scan is retried at most twice. Each retry starts a new scan, posts message
            // 100 one second later and returns null. scanRetries only counts up in this method.
            if (scanRetries < 2) {
                Message msg = new Message();
                msg.what = 100;
                scanRetries++;
                wifiManager.startScan();
                handler.sendMessageDelayed(msg, 1000);
                return null;
            }
        }
        // Only the first scan result's SSID is used to look up beats.
        String selectedSSID = scanResults.get(0).SSID;
        List<String> beatList = database.findBeatsForSsid(selectedSSID);
        if (beatList.size() == 1) {
            tts.speak((getResources().getString(R.string.good_job) + beatList.get(0)),
                    TextToSpeech.QUEUE_FLUSH, null);
        }

        // pick the beat with the most points for this SSID
        int compareCount = 0;
        int originalPosition = 0;
        for (int d = 0; d < beatList.size(); d++) {
            int currentCount = database.countBeatPoints(beatList.get(d), selectedSSID);
            // The strict comparison keeps the earlier beat on ties. Index 0 is kept when every
            // count is 0.
            if (compareCount < currentCount) {
                compareCount = currentCount;
                originalPosition = d;
            }
        }


        double currentLong = mainService.getLongitude();
        double currentLati = mainService.getLatitude();
        int position = 0;
        float distance = 0;

        for (int k = 0; k < beatList.size(); k++) {
            List<String> locationNames = database.getBeatCoordinates(beatList.get(k), selectedSSID);

            if (locationNames.size() != 0) {
                for (int d = 0; d < locationNames.size(); d++) {

                    String result = locationNames.get(d);
                    // Coordinates are stored as text like "Latitude:12.97 Longitude:77.59", which
                    // splits into "12.97" and "77.59".
                    String[] lati = result.split("Latitude:");
                    String[] longi = lati[1].split(" Longitude:");
                    logIfEnabled(this, "QR_SecurityHome", "Lati " + longi[0] + " Longi " + longi[1]);
                    float[] results = new float[1];
                    Location.distanceBetween(currentLati, currentLong, Float.parseFloat(longi[0]), Float.parseFloat(longi[1]), results);
                    float distanceInMeters = results[0];
                    // For the first beat every point replaces the stored distance. Later beats
                    // replace it only when strictly closer.
                    if (k == 0) {
                        position = k;
                        distance = distanceInMeters;
                    } else if (distance != distanceInMeters && distance > distanceInMeters) {
                        position = k;
                        distance = distanceInMeters;
                    }
                }
            }
        }
        // QUEUE_FLUSH drops whatever is still queued, so each of these calls cuts off the
        // utterance before it.
        tts.speak((getResources().getString(R.string.predicted_min_distance) + distance),
                TextToSpeech.QUEUE_FLUSH, null);

        tts.speak((getResources().getString(R.string.predicted_min_location_index) + position),
                TextToSpeech.QUEUE_FLUSH, null);
        if (position < beatList.size()) {
            tts.speak((getResources().getString(R.string.location_predicted_from_location) +
                            beatList.get(position)),
                    TextToSpeech.QUEUE_FLUSH, null);
        }
        String selectedBeat;
        // The beat returned is the one with the most points. The distance-based choice is only
        // spoken. With no beats the result is "NA".
        if (originalPosition < beatList.size()) {
            selectedBeat = beatList.get(originalPosition);
            tts.speak("Thank you !!" + beatList.get(originalPosition) + " and " +
                            beatList.get(position),
                    TextToSpeech.QUEUE_FLUSH, null);
            return selectedBeat;
        } else {
            return "NA";
        }
    }

    @Override
    public void o(oa.a_2 appUpdateInfo) {
        logIfEnabled(this, "QR_SecurityHome", "onSuccess appUpdateInfo updateAvailability " + appUpdateInfo.d());
        logIfEnabled(this, "QR_SecurityHome", "onSuccess appUpdateInfo installStatus " + appUpdateInfo.a());
        logIfEnabled(this, "QR_SecurityHome", "onSuccess appUpdateInfo isUpdateTypeAllowed (flex) " + appUpdateInfo.b(0));
        logIfEnabled(this, "QR_SecurityHome", "onSuccess appUpdateInfo isUpdateTypeAllowed (imme) " + appUpdateInfo.b(1));

        if (appUpdateInfo.d() == 3) {
            launchResolution(appUpdateInfo, 1);
        } else if (appUpdateInfo.a() == 11) {
            showUpdateReadySnackbar();
        } else if ((appUpdateInfo.d() == 2) && !internetFlag) {
            try {
                appUpdateManager.a(appUpdateInfo, 0, SecurityHome.this, 9001);
                // The flag is set only after the request call returns, so a thrown
                // SendIntentException lets a later callback try again. Once set, this branch is
                // not taken again for this activity instance.
                internetFlag = true;
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers a new marked beat with the server from the current fix and nearby Wi-Fi results,
     * then records a circular punch for it on a 201.
     */
    public final void sendScannedLocation(final String beatName, final double latitude, final double longitude) {
        logEvent("QR_SecurityHome", "beatName:" + beatName + "lat:" + latitude + "long:" + longitude);
        scanResults = AppUtils.getScanResults();
        final String userId = AppUtils.getStringPref(this, "user_id", null);
        if (userId != null) {
            showProgressDialog(this, "Loading..");
            logEvent("QR_SecurityHome", "addScanedLocationToServer:showProgressDialog");
            Location locBT = locationService.requestLocation();
            LocationTracker locationTracker = new LocationTracker(this,this);
            locationTracker.startLocationUpdates();
            Double[] latLng;
            if (locBT != null) {
                latLng = new Double[]{locBT.getLatitude(), locBT.getLongitude()};
            } else {
                // With no fix from the service, the stored fallback pair is used. A zero fallback
                // value ends the method before any request is sent.
                if (MapConfig.lastValue.doubleValue() == 0.0) {
                    return;
                }
                latLng = new Double[]{MapConfig.distance, MapConfig.lastValue};
            }

            HashMap<String, Object> map = new HashMap<>();
            if(beatName==null){
                return;
            }
            map.put("name", beatName.trim());
            map.put("loc", latLng);
            map.put("phone", null);
            map.put("locationType", "marked");
            map.put("beatStatus", true);
            map.put("rounds", 1);
            map.put("interval", 1);
            String ssid = null;
            String beaconId = null;
            int size = 0;
            // join up to three scanned networks with the "*#*#" separator
            do {
                if (scanResults != null && scanResults.size() > 0) {
                    if (ssid == null) {
                        ssid = scanResults.get(size).SSID;
                        beaconId = scanResults.get(size).BSSID;
                    } else {
                        ssid = ssid + scanResults.get(size).SSID;
                        beaconId = beaconId + scanResults.get(size).BSSID;
                    }
                    size++;
                    if (scanResults.size() > size) {
                        ssid = ssid + "*#*#";
                        beaconId = beaconId + "*#*#";
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            } while (size < 3);
            // Example: results A, B, C join as "A*#*#B*#*#C". With four or more, a trailing
            // separator stays: "A*#*#B*#*#C*#*#". A single result gives no separator in ssid, so
            // one is appended to beaconId here, and beaconId always contains at least one.
            if (ssid != null) {
                map.put("ssid", ssid);
                if (!ssid.contains("*#*#")) {
                    beaconId = beaconId + "*#*#";
                }
                map.put("beaconId", beaconId);
            } else {
                if (scanResults != null && scanResults.size() > 0) {
                    map.put("ssid", scanResults.get(0).SSID);
                    beaconId = scanResults.get(0).BSSID + "*#*#";
                    map.put("beaconId", beaconId);
                }
            }
            // With more than one result, the joined SSID list is replaced by the first SSID alone,
            // while beaconId keeps the joined list.
            if(scanResults != null && scanResults.size()> 1){
                map.put("ssid", scanResults.get(0).SSID);
            }
            map.put("shiftTime", "all");
            RestService.createService(baseUrl)
                    .createBeat(userId, authToken, map)
                    .F(new d_2<List<LocationItem>>() {
                        @Override
                        public void b(b_2<List<LocationItem>> call, y_2<List<LocationItem>> response) {
                            switch (response.b()) {
                                // Only 201 is acted on. The local beat record uses the latitude
                                // and longitude passed in, not the coordinates sent to the server.
                                case 201:
                                    logEvent("QR_SecurityHome", "onResponse");
                                    dismissProgressDialog();
                                    BeatBook dumpELoc = new BeatBook();
                                    dumpELoc.setLocationName(beatName);
                                    dumpELoc.setLatitude(String.valueOf(latitude));
                                    dumpELoc.setLongitude(String.valueOf(longitude));
                                    dumpELoc.setRounds(1);
                                    dumpELoc.setRounds(1);
                                    dumpELoc.setUserId(userId);
                                    recordBeatPunch(SecurityHome.this, dumpELoc, "0", "circular");
                                    break;
                                default:
                            }
                        }

                        @Override
                        public void a(b_2<List<LocationItem>> call, Throwable throwable) {
                            logEvent("QR_SecurityHome", "onFailure");
                            dismissProgressDialog();
                            // A failed request closes this activity.
                            finish();
                        }
                    });
        }
    }

    /**
     * Submits a scanned QR code and stores the contact details returned with a 201.
     */
    public final void lookupQrCode(String qrCode) {
        String authorizeKey = AppUtils.getStringPref(this, "authorizeKey", null);
        // The "login_key" preference is used as the service base URL here.
        ApiService apiService = RestService.createService(AppUtils.getStringPref(this, "login_key", null));

        HashMap<String, Object> map = new HashMap<>();
        map.put("qrCode", qrCode);

        apiService.submitQrCode(authorizeKey, map).F(new d_2<o_2>() {
            @Override
            public void b(b_2<o_2> call, y_2<o_2> response) {
                switch (response.b()) {
                    case 201:

                        o_2 file = response.a().d();
                        f_2 gson = new f_2();
                        try {
                            JSONObject jsonObject = new JSONObject(gson.u(file));
                            if (jsonObject.length() > 0) {
                                // getString throws JSONException if any of these six keys is
                                // missing, so nothing is saved unless all are present.
                                String name = jsonObject.getString("name");
                                String pressName = jsonObject.getString("pressName");
                                String phone = jsonObject.getString("phone");
                                String landLine = jsonObject.getString("landLine");
                                String email = jsonObject.getString("email");
                                String pressType = jsonObject.getString("pressType");


                                saveContactDetails(SecurityHome.this, phone, name, landLine, email, pressName, pressType);
                            }
                        } catch (JSONException e) {
                            logEvent("QR_SecurityHome", e.getMessage());
                        }
                        break;
                }

            }

            @Override
            public void a(b_2<o_2> call, Throwable t) {
                logEvent("QR_SecurityHome", t.getMessage());
            }


        });
    }

    public boolean handleMenuOption(int itemId) throws ParseException {
        // The service is bound and started on every call while mainService is still null.
        if (mainService == null) {
            Intent startIntent = new Intent(this, MainService.class);
            bindService(startIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            startService(startIntent);
        }
        String password = null;
        switch (itemId) {
            case 14:
                logEvent("QR_SecurityHome", "Logout");
                logIfEnabled(this, "QR_SecurityHome", " FixedTimePatrol "
                        + AppUtils.getBooleanPref(this, "FixedTimePatrol", false));
                if (showLogoutDialog() == true) {
                    finish();
                } else {
                    logIfEnabled(this, "QR_SecurityHome", "handlelogout return\tfalse");
                }
                return true;
            case 2:
                logIfEnabled(this, "QR_SCAN_HIS_MAIN", "History");
                try {
                    Intent nextScreen = new Intent();
                    nextScreen.setClass(getApplicationContext(), HistoryList.class);
                    startActivity(nextScreen);
                } catch (android.content.ActivityNotFoundException anfe) {
                }
                return true;
            case 3:
                logIfEnabled(this, "QR_SCAN_HIS_MAIN", "View Tags");
                String username = AppUtils.getStringPref(this, "client_name", null);
                try {
                    password = AppUtils.getClientPassword(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (username != null && password != null) {
                    Intent i = new Intent();
                    i.setAction("com.sec.start.noti.service");
                    // setPackage limits delivery to receivers in this app's package.
                    i.setPackage(getPackageName());
                    i.putExtra("username", username);
                    i.putExtra("password", password);
                    sendBroadcast(i);
                }
                try {
                    Intent nextScreen = new Intent();
                    nextScreen.setClass(getApplicationContext(), PunchingList.class);
                    startActivity(nextScreen);
                } catch (android.content.ActivityNotFoundException anfe) {
                }
                return true;
            case 1:

                String scanStatus = AppUtils.getStringPref(this, "expectedScan", null);
                if (scanStatus != null) {
                    tts.speak(("2131952037" + scanStatus),
                            TextToSpeech.QUEUE_FLUSH, null);

                } else {
                    canScanAgain();
                }
                return true;
            case 4: {
                Message message = new Message();
                message.what = 105;
                tts.speak(getResources().getString(R.string.location_tracking_please_wait),
                        TextToSpeech.QUEUE_FLUSH, null);
                // Message 105 is posted three seconds after the spoken wait notice.
                handler.sendMessageDelayed(message, 3000);
                return true;
            }
            case 6:
                logIfEnabled(this, "QR_SCAN_HIS_MAIN", "CCTNSViewList");
                try {
                    Intent nextScreen = new Intent();
                    nextScreen.setClass(getApplicationContext(), CCTNSViewList.class);
                    startActivity(nextScreen);
                } catch (android.content.ActivityNotFoundException anfe) {
                }
                return true;
            case 5:
                logIfEnabled(this, "QR_SCAN_HIS_MAIN", "View  lockedDoor");
                openLockedDoorList();
                return true;
            case 8:
                logIfEnabled(this, "QR_SCAN_HIS_MAIN", "View  citizens");
                openCitizenList();

                return true;
            case 9:
                logIfEnabled(this, "QR_SCAN_HIS_MAIN", "View  accepted list");
                openSrCitizensList();
                return true;
            case 10:
                checkMockLocationAndLogin();
                return true;
            case 7:
                logIfEnabled(this, "QR_SecurityHome", "cloudinary pick image");
                try {
                    Intent i = new Intent(this, ImageShare.class);
                    startActivityForResult(i, 600);

                } catch (ActivityNotFoundException ex) {
                    logIfEnabled(this, "QR_SecurityHome", "cloudinary pick image exception " + ex);
                    AlertDialog dialog = buildConfirmDialog(this, "Cannot Share Incident", "Please wait", "Yes", "No");
                    dialog.show();
                }
                return true;
            case 13:
                logEvent("about us", "try");
                showAboutDialog();
                List<String> mainArray = Arrays.asList(new String[]
                        {"milan", "dingo", "elpha", "hafil", "meat", "iga", "neeta.peeta"});
                List<String> smsArray = new ArrayList<>(
                        Arrays.asList(new String[]{"hafil", "iga", "binga", "mike", "dingo"}));
                // This leaves [binga, mike], which is only logged.
                smsArray.removeAll(mainArray);
                logEvent("SOS", smsArray.toString());
                return true;
            case 0:
                logEvent("SOS", "STOP SOS");
                stopSosRingtone();
                return true;
        }
        // Unknown item ids return false.
        return false;
    }

    public void showAboutDialog() throws ParseException {
        playAlertSound();
        String remainingTime = AppUtils.getRemainingLoginTime(this);
        String clientName = AppUtils.getStringPref(this, "client_name", null);
        String aboutUs = AppUtils.getStringPref(this, "aboutUs", null);
        logEvent("QR_SecurityHome", "aboutUs:" + aboutUs);
        String message = "2131951784";
        // The greeting is added only when a client name is stored. Lines then follow in this
        // order: SIM notice, phone status, remaining login time, and the stored about text.
        if (clientName != null) {
            String customerName = AppUtils.getStringPref(this, "beatOfficerName", null);
            message = "Hi " + customerName + ",\n\n2131951784";
        }
        if (AppUtils.getBooleanPref(this,
                "reAuth", false)) {
            message = message + "SIM changed!!";
        }
        String loginNumber = AppUtils.getStringPref(this, "phoneNum", null);
        if (loginNumber != null && AppUtils.getBooleanPref(this, "verification_done", false)) {
            message = message + "\nVerified number " + loginNumber;
        } else if (loginNumber == null) {
            message = message + "\nPhone Not Verified ";
        } else {
            message = message + "\nPhone Verified " + loginNumber;
        }

        message = message + "\n Auto logout remaining time " + remainingTime;

        if (aboutUs != null) message = message + "\n" + aboutUs;
        new AlertDialog.Builder(this)
                .setTitle("About Us")
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .show();
    }

    public final void stopSosRingtone() {
        Intent i = new Intent();
        i.setAction("com.sec.start.noti.stopRingtoneE");
        sendBroadcast(i);
    }

    public final void showUpdateReadySnackbar() {
        // LENGTH_INDEFINITE keeps the bar on screen until the action is tapped or it is dismissed.
        Snackbar snackbar =
                Snackbar.make(findViewById(R.id.main_content), "An update has just been downloaded.",
                        Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("RESTART", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getRoundStore(SecurityHome.this).b();
            }
        });
        snackbar.c0(getResources().getColor(R.color.snackbarActionColor));
        snackbar.P();
    }

    @Override
    public void onSuccess() {

    }
}
