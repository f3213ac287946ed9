package com.velnono.security.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.widget.AdapterView;

import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.velnono.security.broadcastreceivers.MainBootComplete;
import com.velnono.security.services.MainService;

import callbacks.DataCallback;

import app.dialog.LoginManager;

import app.util.AppUtils;
import app.util.BeatLoader;
import app.util.MapConfig;

import app.model2.BeatBook;
import app.model2.Contact;
import app.model2.OptionSet;
import app.model2.Shifts;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import helpers.BeatHelper;

import location.LocationCallback;
import location.LocationSession;

import database.BeatDatabase;

import rounds.PatrolRound;

@SuppressLint("NewApi")
public class SecurityHome extends BaseActivity implements TextToSpeech.OnInitListener, AdapterView.OnItemClickListener, BeatLoader.DialogListener, LocationCallback, DataCallback<PatrolRound>, LoginManager.SuccessCallback {

    private static final String TAG = "QR_SecurityHome";
    public static int REQUEST_CODE_OVERLAY = 5469;
    public BeatHelper beatHelper;
    public TextToSpeech tts;
    public LocationSession locationHelper;
    public String userKey;
    public String baseUrl;
    public double maxDistance;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public HashSet<String> beaconIds44;
    public BeatBook beatBook;
    public ArrayList<BeatBook> beatArrayList;
    public AlertDialog alertDialog;
    public MainService mainService;
    public double latitude;
    public double longitude;
    public n4.d_2 client;
    public Contact scan;
    public float accuracy;
    public float accuracy1;
    public HashMap<String, String> hashMap;
    public ArrayList<Shifts> arrayList;
    public WifiManager wifiManager;
    public List<ScanResult> scanResults;
    public AlertDialog alertDialog4;
    public BeatLoader beatLoader;
    public int minPunchGap;
    public final String TAG1;
    public String userName;
    public int patrolCount;
    public int pendingCount;
    public boolean allowFarPunch;
    public BeatDatabase database;
    public String name;
    public boolean serviceBound;
    public boolean isLocating;
    public boolean atd_qr_code;
    public String startTime;
    public String endTime;
    public String startHour;
    public String endHour;
    public int qr_scan_count_before;
    public boolean isRunning;
    public boolean cycle;
    public LinkedHashSet<String> linkedHashSet;
    public int beaconBatteryLevel;
    @SuppressLint("HandlerLeak")
    public Handler handler;

    /**
     * Runs one scanned code through a chain of gates: order, mapping, schedule, distance, location
     * fix, beacon, duplicate gap and round. Each failing gate speaks or shows a reason and returns
     * early, some after saving a failed scan. The scan and tts fields must already be set.
     */
    public final void handleScan(String qrCode) {
        // In dynamic patrolling a stored expectedScan gates every scan. A null value means no
        // order is enforced.
        if (AppUtils.getBooleanPref(SecurityHome.this, "dynamicPatrolling", false)) {
            String expectedScan=AppUtils.getStringPref(SecurityHome.this,"expectedScan",null);
            if (expectedScan!=null && !scan.getQrName().equalsIgnoreCase(expectedScan))
            {
                tts.speak("Next Go to    "+expectedScan,TextToSpeech.QUEUE_FLUSH,null);
                return;
            }
        }

        log(TAG, "MILK:" + qrCode);

        boolean fixedTimePatrol = AppUtils.getBooleanPref(SecurityHome.this, "FixedTimePatrol", false);
        boolean freePunching = AppUtils.getBooleanPref(SecurityHome.this, "pref_free_punching", false);
        boolean isWebInstallPhase = AppUtils.getBooleanPref(SecurityHome.this, "web_installPhase", false);
        AppUtils.getBooleanPref(SecurityHome.this, "dynamicPatrolling", false);
        AppUtils.getBooleanPref(SecurityHome.this, "ssidPatrolling", false);

        // In the web install phase the code is not looked up at all. It becomes the name of a new
        // BeatBook that MyLocation uses to record the point.
        if (isWebInstallPhase) {
            BeatBook beatBook1 = new BeatBook();
            beatBook1.setLocationName(qrCode);
            Bundle bundle = new Bundle();
            bundle.putSerializable("beatBook", beatBook1);
            startActivityWithExtras(bundle, MyLocation.class);
            return;
        }

        // Lookup is tried three ways: the exact code, then the trimmed code, then the code with
        // one trailing space. This lets codes stored with or without stray whitespace still match.
        // getBeatBook must return an object, and a missing row shows up as a null location name.
        BeatDatabase beatDatabaseHelper = new BeatDatabase(SecurityHome.this);
        beatBook = beatDatabaseHelper.getBeatBook(qrCode);
        log(TAG, "Scan Name:" + qrCode);
        if (beatBook.getLocationName() == null) {

            if (qrCode != null) {
                beatBook = beatDatabaseHelper.getBeatBook(qrCode.trim());
            }
            log(TAG, "Scan Name:" + qrCode);
        }
        if (beatBook.getLocationName() == null) {

            beatBook = beatDatabaseHelper.getBeatBook(qrCode + " ");
            log(TAG, "Scan Name:" + qrCode);
        }

        // A latitude or longitude of 0 means the point has not been mapped yet. The guard is sent
        // to MyLocation to capture it instead of punching. The latitude is parsed whenever the
        // longitude is set, so both must be present together.
        if (beatBook.getLongitude() != null) {

            if (Double.parseDouble(beatBook.getLatitude()) == 0 || Double.parseDouble(beatBook.getLongitude()) == 0.0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("beatBook", beatBook);
                startActivityWithExtras(bundle, MyLocation.class);
                log(TAG, "updated beat point");
                return;
            }

        }
        // Rural and seniorCitizen beats may only be punched on the day in getNextBeatTime() and
        // not after its time. Characters 0-10 give yyyy-MM-dd and characters 11-16 give HH:mm, so
        // the stored value must follow "yyyy-MM-dd HH:mm:ss". Example: a next beat at 14:30
        // scanned at 14:45 shows beat_time_over. Scanning at 14:30 or earlier passes.
        if (beatBook.getLocationType() != null && beatBook.getNextBeatTime() != null) {
            if (beatBook.getLocationType().equalsIgnoreCase("rural") || beatBook.getLocationType().equalsIgnoreCase("seniorCitizen")) {
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                LocalDateTime now = LocalDateTime.now();
                log(TAG, formatter.format(now).substring(0, 10));
                log(TAG, beatBook.getNextBeatTime().substring(0, 10));
                if (formatter.format(now).substring(0, 10).equalsIgnoreCase(beatBook.getNextBeatTime().substring(0, 10))) {
                    log(TAG, "Date Matched");

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
                    Date date_next_beat_time = null;
                    Date date_currentTime = null;
                    try {
                        date_next_beat_time = simpleDateFormat.parse(beatBook.getNextBeatTime().substring(11, 16));
                        date_currentTime = simpleDateFormat.parse(formatter.format(now).substring(11, 16));
                        log(TAG, date_next_beat_time.toString());
                        log(TAG, date_currentTime.toString());
                    } catch (ParseException e) {
                        log(TAG, e.getMessage());
                    }

                    String response;
                    if (date_next_beat_time.compareTo(date_currentTime) > 0) {
                        response = "intime grater than outtime ";
                        log(TAG, response);
                    } else if (date_next_beat_time.compareTo(date_currentTime) < 0) {


                        showAlertDialog(getResources().getString(com.velnono.subhahuguard.R.string.notification), getString(com.velnono.subhahuguard.R.string.beat_time_over));
                        return;
                    } else if (date_next_beat_time.compareTo(date_currentTime) == 0) {

                        response = "Equal";
                        log(TAG, response);
                    }


                } else {
                    showAlertDialog(getResources().getString(com.velnono.subhahuguard.R.string.notification), getString(com.velnono.subhahuguard.R.string.date_not_matched));
                    return;
                }
            }
        }
        // Free punching without fixed time still records the distance in patrolCount, but applies
        // no maxDistance limit.
        if (!fixedTimePatrol && freePunching) {
            if (beatBook.getLatitude() != null) {
                Double beatBookLatitude = Double.parseDouble(beatBook.getLatitude());
                Double beatBookLongitude = Double.parseDouble(beatBook.getLongitude());
                // The location is requested up to twice before falling back to the last known fix.
                this.isLocating = true;

                // get current location
                getLocation(this);

                if (this.lastLocation == null) {
                    this.isLocating = true;
                    getLocation(this);
                }

                if (this.lastLocation == null) {
                    fetchLastLocation();
                }

                if (lastLocation != null) {

                    // Readings from a mock provider are refused.
                    if (lastLocation.isFromMockProvider()) {
                        showToast5(getResources().getString(com.velnono.subhahuguard.R.string.disable_mock_location));
                        return;
                    }

                    latitude = lastLocation.getLatitude();
                    longitude = lastLocation.getLongitude();
                    accuracy = distanceBetween(beatBookLatitude, beatBookLongitude, latitude, longitude);
                    log(TAG, "beatlatlong:" + beatBookLatitude + "," + beatBookLongitude + "currentlocation1:" + latitude + "," + longitude);

                    // patrolCount holds the distance to the beat, rounded to whole metres. For
                    // example, 37.6 becomes 38. It feeds the spoken messages and the SSID field.
                    patrolCount = Math.round(accuracy);
                }
            }

        } else {
            if (beatBook.getLatitude() != null) {
                Double beatBookLatitude = Double.parseDouble(beatBook.getLatitude());
                Double beatBookLongitude = Double.parseDouble(beatBook.getLongitude());
                this.isLocating = true;

                // get current location
                getLocation(this);

                if (this.lastLocation == null) {
                    this.isLocating = true;
                    getLocation(this);
                }

                if (this.lastLocation == null) {
                    fetchLastLocation();
                }

                if (lastLocation != null) {

                    if (lastLocation.isFromMockProvider()) {
                        showToast5(getString(com.velnono.subhahuguard.R.string.disbale_mock_location));
                        return;
                    }

                    latitude = lastLocation.getLatitude();
                    longitude = lastLocation.getLongitude();
                    accuracy = distanceBetween(beatBookLatitude, beatBookLongitude, latitude, longitude);
                    log(TAG, "beatlatlong:" + beatBookLatitude + "," + beatBookLongitude + "currentlocation:" + latitude + "," + longitude);

                    patrolCount = Math.round(accuracy);

                    log(TAG, "Distance1:" + accuracy);
                    log(TAG, "Distance1:" + patrolCount);

                    if (MapConfig.lastValue != 0 && MapConfig.distance != 0) {


                        // MapConfig.distance and MapConfig.lastValue are passed in the latitude
                        // and longitude positions, and are used only when both are non-zero.
                        accuracy1 = distanceBetween(beatBookLatitude, beatBookLongitude, MapConfig.distance, MapConfig.lastValue);

                        log(TAG, "beatlatlong:" + beatBookLatitude + "," + beatBookLongitude + "currentlocation1:" + MapConfig.distance + "," + MapConfig.lastValue);

                        pendingCount = Math.round(accuracy);
                        log(TAG, "Distance2:" + accuracy);
                        log(TAG, "Distance2:" + patrolCount);

                    }

                    // patrolCount ends up as the smaller of the two distances, so the closer fix
                    // decides the far-punch check below. On a tie the assignment changes nothing.
                    if (patrolCount < pendingCount) {

                        log(TAG, "Dis:" + patrolCount);
                    } else {
                        patrolCount = pendingCount;
                        log(TAG, "Dis1:" + patrolCount);
                    }


                    // Only enforced outside free punching, and never when allowFarPunch is set. A
                    // punch farther than maxDistance is spoken, saved as a failed "Debug" scan
                    // with the distance and nearest SSID, and rejected. scanResults here still
                    // holds the list from an earlier scan, because it is refreshed only further
                    // down.
                    if (!allowFarPunch) {
                        if (patrolCount > maxDistance) {

                            tts.speak("Failed !! Qr location is too far away " + patrolCount + "meters", TextToSpeech.QUEUE_FLUSH, null);
                            beatBook.setErrMsg("Failed !! Qr location is too far away " + patrolCount + "mtrs Android phone " + getDeviceInfo() + " Model Name:" + getDeviceName());
                            if (scanResults != null) {
                                if (scanResults.size() > 0) {
                                    beatBook.setErrMsg("Failed !! Qr location is too far away " + patrolCount + "mtrs " + scanResults.get(0).SSID + " Android phone" + getDeviceInfo() + " Model Name:" + getDeviceName());
                                    saveFailedScan(beatBook, patrolCount + "", "Debug");
                                } else {
                                    saveFailedScan(beatBook, patrolCount + "", "Debug");
                                }
                            } else {
                                saveFailedScan(beatBook, patrolCount + "", "Debug");
                            }

                            return;
                        }
                    }
                }
            } else {

                tts.speak("Failed !! Location Not found ", TextToSpeech.QUEUE_FLUSH, null);
                beatBook.setErrMsg("Failed !! Location Not found\" Android phone " + getDeviceInfo() + " Model Name:" + getDeviceName());
                beatBook.setLocationName(qrCode);
                AppUtils.setBooleanPref(SecurityHome.this, "fenceUpdate", true);
                saveFailedScan(beatBook, "0", "Debug");

                return;
            }
        }
        scanResults = wifiManager.getScanResults();
        logEvent(this, TAG, "onActivityResult list size before " + qr_scan_count_before + " later " + scanResults.size());

        boolean isInstallPhase = AppUtils.getBooleanPref(SecurityHome.this, "installPhase", false);
        logEvent(this, TAG, "installPhase " + isInstallPhase);
        double latti = 0;
        // A latitude of 0, or an unbound service, counts as no fix. Outside the install phase the
        // punch is abandoned. Location is started in the service and the scanner is reopened with
        // request code 2, so the guard can scan again.
        if (serviceBound) {
            latti = mainService.getLatitude();
        }
        if (latti == 0 && !isInstallPhase) {

            logEvent(this, TAG, "invoke startLocation " + mainService);
            if (mainService != null && !mainService.startLocation()) {
                logEvent(this, TAG, "startLocation failed");

            }
            try {
                Intent intent = new Intent(this, QRScanner.class);
                startActivityForResult(intent, 2);
            } catch (ActivityNotFoundException warning) {
                buildScannerMissingDialog(this, "No Scanner Found", "Download a scanner code activity?", "Yes", "No").show();
            }
            logEvent(this, TAG, "Latti " + latti);
            tts.speak("Failed !! ", TextToSpeech.QUEUE_FLUSH, null);
            return;
        }

        // Ordered (dynamic) patrolling. The scanned code must equal expectedScan exactly, and this
        // comparison is case-sensitive. A null expectedScan lets any code through.
        boolean dynamicPatrolling = AppUtils.getBooleanPref(SecurityHome.this, "dynamicPatrolling", false);
        // current round
        String currentRoundName = AppUtils.getStringPref(SecurityHome.this, "currentRound", "circular");
        if (dynamicPatrolling) {
            List<String> qrNamesList = database.getScanDates();
            logEvent(this, TAG, " date size " + qrNamesList.size());
            String expectedScan=AppUtils.getStringPref(SecurityHome.this,"expectedScan",null);
            logEvent(this, TAG, "expected " + expectedScan + " scanned " + qrCode);
            if (expectedScan!=null && !expectedScan.equals(qrCode)) {
                tts.speak("Wrong   Goto    " + expectedScan,TextToSpeech.QUEUE_FLUSH,null);
                return;
            }

            String nextQr=getNextScan(qrCode);

            // getNextScan returning null means the loop is finished. A loop.completed broadcast to
            // MainBootComplete is then scheduled 30 × 60 × 1000 = 1,800,000 ms later on the
            // elapsed-realtime clock, which does not wake the device. Request code 0 with
            // FLAG_UPDATE_CURRENT means another completion replaces the pending alarm rather than
            // adding one. FLAG_IMMUTABLE is only available from API 23, hence the version check.
            if (nextQr==null)
            {
                tts.speak("Loop completed",TextToSpeech.QUEUE_FLUSH,null);
                Intent intentToFire = new Intent(this, MainBootComplete.class);
                intentToFire.setAction("com.sec.alarm.loop.completed");
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intentToFire,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                if (am != null)
                    am.set(AlarmManager.ELAPSED_REALTIME,
                            SystemClock.elapsedRealtime() + 30 * 60 * 1000L, pendingIntent);
            }
            else {
                tts.speak("Thank you !! Next Go to    " + nextQr, TextToSpeech.QUEUE_FLUSH, null);
            }
        } else {
            AppUtils.getBooleanPref(SecurityHome.this, "ssidPatrolling", false);
        }


        scan.setQrName(qrCode);
        log(TAG, "Scan Name:" + qrCode);
        scan.setQrLocation("Latitude: " + latti + " Longitude: " + mainService.getLongitude());
        log(TAG, "Latitude2" + latti + "Longitude2" + mainService.getLongitude());

        scan.setQrTime(getCurrentTimestamp());

        scan.setQrDate(getCurrentDateString());

        // The SSID field stores the distance plus the first visible network, for example "38 mtrs
        // GateWiFi". With no scan results it stores the distance only.
        if (scanResults != null) {
            if (scanResults.size() >= 1) {
                logEvent(this, TAG, " SSID " + scanResults.get(0).SSID);
                scan.setQrSsidList(patrolCount + " mtrs " + scanResults.get(0).SSID);
                log(TAG, "wifi");

            } else {
                scan.setQrSsidList(patrolCount + " mtrs ");

            }
        } else {
            scan.setQrSsidList(patrolCount + " mtrs ");
        }
        // Attendance is stored as the string "true" or "false".
        scan.setQrAttendance(atd_qr_code ? "true" : "false");
        if (beatBook != null) {
            scan.setQrUserId(beatBook.getUserId());
            scan.setQrLocationId(beatBook.getLocationId());
            scan.setQrPhoneNumber(beatBook.getPhoneNumber());
            // Beacon checks. An empty beacon id skips them, a "*#*#" id marks SSID patrolling, and
            // a milk code needs no beacon. Any other id requires a Bluetooth beacon scan. That
            // scan starts after a 10,000 ms progress dialog, and this method returns without
            // punching. scannedBeat is captured so the delayed scan uses this beat even if the
            // beatBook field changes meanwhile.
            if (beatBook.getBeaconId() != null && !beatBook.getBeaconId().matches("")) {
                if (beatBook.getBeaconId().contains("*#*#") ) {
                    log(TAG, "ssid patrolling");
                } else if (isMilkCode(beatBook.getBeaconId())) {
                    log(TAG, "milk");
                } else {
                    showProgressDialog(this, "Scanning for beacons");
                    log(TAG, "Scanning for beacons");
                    beaconIds44 = new HashSet<String>();
                    final BeatBook scannedBeat = beatBook;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            if (isBluetoothEnabled()) {
                                scanBeacons(SecurityHome.this, scannedBeat);
                            } else {
                                notifyBluetoothOff(SecurityHome.this, getString(com.velnono.subhahuguard.R.string.bluetooth_is_off_plz_turn_on));
                            }
                        }
                    }, 10000);

                    return;
                }
            }

        }
        logEvent(this, TAG, "RoundType " + currentRoundName + " " + atd_qr_code);
        Locale locale2 = Locale.ENGLISH;
        Calendar calendar = Calendar.getInstance();
        // formattedDate is the current instant in UTC. It becomes QrFullTime and is what the next
        // duplicate-gap check reads.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", locale2);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formattedDate = df.format(calendar.getTime());
        logEvent(this, TAG, "formattedDate " + formattedDate);
        List<Contact> fullTimeList = database.getContactsByName(scan.getQrName());
        logEvent(this, TAG, "QRCode " + qrCode + " has " + fullTimeList.size());
        int totalMinute = 0;
        if (fullTimeList.size() != 0) {
            Contact lastscan = fullTimeList.get(fullTimeList.size() - 1);
            logEvent(this, TAG, "lastContact details " + lastscan.getQrName() + " " + lastscan.getQrFullTime());

            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", locale2);
            Date lastTime = null, latestTime = null;

            // Both timestamps are parsed with the device time zone, so the literal 'Z' is not
            // honoured. The gap is still right because both sides are parsed the same way.
            // Example: last punch 10:05, now 10:12, gives 7 minutes, which is rejected when
            // minPunchGap is 10. With no earlier contact for this code, totalMinute stays 0 and no
            // gap is enforced.
            try {
                lastTime = formatter1.parse(lastscan.getQrFullTime());

                logEvent(this, TAG, " converted formattedDate " + formatter1.format(lastTime));
            } catch (ParseException e) {
                logEvent(this, TAG, "Exception " + e);
            }
            SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);


            try {
                latestTime = newFormat.parse(formattedDate);

                logEvent(this, TAG, " converted formattedDate " + newFormat.format(latestTime));
            } catch (ParseException e) {
                logEvent(this, TAG, "Exception " + e);
            }


            long difference = latestTime.getTime() - lastTime.getTime();

            logEvent(this, TAG, " formattedDate " + formattedDate + " Gap Time " + TimeUnit.MILLISECONDS.toMinutes(difference));
            totalMinute = (int) TimeUnit.MILLISECONDS.toMinutes(difference);
            if (totalMinute < minPunchGap) {
                tts.speak("Wrong Duplicate Punching !! " + qrCode, TextToSpeech.QUEUE_FLUSH, null);

                return;
            }

        }
        logEvent(this, TAG, " FixedTimePatrol " + fixedTimePatrol);
        // The gap is shown as "Xhr Ymin", and gaps over 7 hours are shown as "0hr 0min". Example:
        // 135 minutes gives "2hr 15min", and 480 minutes gives "0hr 0min".
        int hr = (int) Math.floor(totalMinute / 60);
        int min = totalMinute % 60;
        if (hr > 7) {
            hr = 0;
            min = 0;
        }
        String gapTiming = hr + "hr " + min + "min";
        scan.setQrFullTime(formattedDate);
        scan.setQrGapTime(gapTiming);

        int newRound = 1;

        // Round numbering. With no rounds today, the scan is round 1. If the latest round does not
        // yet contain this code, the scan joins that round (number = size). Otherwise it opens a
        // new one (size + 1). Example: 3 rounds today and the third already holds this code, so
        // this scan becomes round 4.
        List<OptionSet> optionSets = database.getRoundsByDate(scan.getQrDate());
        logEvent(this, TAG, "activity_history rounds_info size " + optionSets.size());
        if (optionSets.size() != 0) {
            if (!optionSets.get(optionSets.size() - 1).getValues().contains(qrCode)) {
                logEvent(this, TAG, "scan code not present in the list '" + qrCode + "' added in round " + optionSets.size());
                newRound = optionSets.size();
            } else {
                logEvent(this, TAG, "scan code present in the list " + qrCode + " added in round " + (optionSets.size() + 1));
                newRound = optionSets.size() + 1;

            }
        }
        // Payment scans keep whatever round they already carry. getQrRoundType() must be non-null
        // here.
        if (scan.getQrRoundType().equalsIgnoreCase("Payment")) {
            log(TAG, "Payment");
        } else {
            scan.setQrRound(newRound + "");
        }

        String biometricName = AppUtils.getStringPref(SecurityHome.this, "biometricScanning_person", null);
        // The biometric-done flag is reset on every punch that gets this far.
        AppUtils.saveBoolean(SecurityHome.this, "biometricScanning_done", false);

        scan.setQrBiometricName(biometricName);
        Locale locale = Locale.ENGLISH;
        Calendar timeStampCalendar = Calendar.getInstance();
        // The timestamp uses the device's own zone in "yyyy-MM-dd HH:mm".
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", locale);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timeStamp = timeStampFormat.format(timeStampCalendar.getTime());
        scan.setQrTimeStamp(timeStamp);
        scan.setServerStatus(0);

        // Shift bounds become ISO strings built from the first 11 characters of the formatted date
        // ("yyyy-MM-dd'T"), adjustIstOffset(time), and ".000Z". The hour is read from the first
        // two characters, so startTime and endTime need a two-digit hour such as "06:00". Hours
        // below 6 are handled as falling after midnight.
        if (startTime != null && endTime != null) {
            Calendar calendar1 = Calendar.getInstance();
            int startTime1 = Integer.parseInt(startTime.substring(0, 2));
            int endTime1 = Integer.parseInt(endTime.substring(0, 2));
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", locale);

            if (startTime1 < 6 && endTime1 < 6) {
                calendar1.add(Calendar.DATE, -1);
                String startDate = df1.format(calendar.getTime());
                log(TAG, "startDate:" + startDate);
                try {
                    String startTimeUtc = startDate.substring(0, 11) + adjustIstOffset(startTime) +
                            ".000Z";
                    log(TAG, "startTimeUtc:" + startTimeUtc);
                    scan.setShiftStartTime(startTimeUtc);
                } catch (ParseException e) {
                    log(TAG, e.getMessage());
                }
                try {
                    String endTimeUtc = startDate.substring(0, 11) + adjustIstOffset(endTime) +
                            ".000Z";
                    log(TAG, "endTimeUtc:" + endTimeUtc);
                    scan.setShiftEndTime(endTimeUtc);
                } catch (ParseException e) {
                    log(TAG, e.getMessage());
                }
            } else if (endTime1 < 6) {
                calendar1.add(Calendar.DATE, -1);
                String enddate = df1.format(calendar.getTime());
                log(TAG, "enddate:" + enddate);
                try {
                    String endTimeUtc = enddate.substring(0, 11) + adjustIstOffset(endTime) +
                            ".000Z";
                    log(TAG, "endTimeUtc:" + endTimeUtc);
                    scan.setShiftEndTime(endTimeUtc);
                } catch (ParseException e) {
                    log(TAG, e.getMessage());
                }
            } else if (startTime1 < 6) {
                calendar1.add(Calendar.DATE, -1);
                String start = df1.format(calendar.getTime());
                log(TAG, "start:" + start);
                try {
                    String startTimeUtc = start.substring(0, 11) + adjustIstOffset(startTime) +
                            ".000Z";
                    log(TAG, "startTimeUtc:" + startTimeUtc);
                    scan.setShiftStartTime(startTimeUtc);
                } catch (ParseException e) {
                    log(TAG, e.getMessage());
                }
            } else {
                String elseCase = df1.format(calendar.getTime());
                log(TAG, "else:" + elseCase);
                log(TAG, "else:" + elseCase.substring(0, 11));
                try {
                    String startTimeUtc = elseCase.substring(0, 11) + adjustIstOffset(startTime) +
                            ".000Z";
                    log(TAG, "startTimeUtc:" + startTimeUtc);
                    scan.setShiftStartTime(startTimeUtc);
                } catch (ParseException e) {
                    log(TAG, e.getMessage());
                }
                try {
                    String endTimeUtc = elseCase.substring(0, 11) + adjustIstOffset(endTime) +
                            ".000Z";
                    log(TAG, "endTimeUtc:" + endTimeUtc);
                    scan.setShiftEndTime(endTimeUtc);
                } catch (ParseException e) {
                    log(TAG, e.getMessage());
                }
            }


        }
        if (startTime != null && endTime != null) {
            Calendar calendar1 = Calendar.getInstance();
            int startTime1 = Integer.parseInt(startTime.substring(0, 2));
            int endTime1 = Integer.parseInt(endTime.substring(0, 2));
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

            if (startTime1 < 6 && endTime1 < 6) {
                calendar1.add(Calendar.DATE, -1);
                String startDate = df1.format(calendar.getTime());
                log(TAG, "startDate:" + startDate);
                try {
                    String startTimeUtc = startDate.substring(0, 11) + adjustIstOffset(startTime) +
                            ".000Z";
                    log(TAG, "startTimeUtc:" + startTimeUtc);
                    scan.setShiftStartTime(startTimeUtc);
                } catch (ParseException e) {
                    log(TAG, e.getMessage());
                }
                try {
                    String endTimeUtc = startDate.substring(0, 11) + adjustIstOffset(endTime) +
                            ".000Z";
                    log(TAG, "endTimeUtc:" + endTimeUtc);
                    scan.setShiftEndTime(endTimeUtc);
                } catch (ParseException e) {
                    log(TAG, e.getMessage());
                }
            } else if (endTime1 < 6) {
                calendar1.add(Calendar.DATE, -1);
                String enddate = df1.format(calendar.getTime());
                log(TAG, "enddate:" + enddate);
                try {
                    String endTimeUtc = enddate.substring(0, 11) + adjustIstOffset(endTime) +
                            ".000Z";
                    log(TAG, "endTimeUtc:" + endTimeUtc);
                    scan.setShiftEndTime(endTimeUtc);
                } catch (ParseException e) {
                    log(TAG, e.getMessage());
                }
            } else if (startTime1 < 6) {
                calendar1.add(Calendar.DATE, -1);
                String start = df1.format(calendar.getTime());
                log(TAG, "start:" + start);
                try {
                    String startTimeUtc = start.substring(0, 11) + adjustIstOffset(startTime) +
                            ".000Z";
                    log(TAG, "startTimeUtc:" + startTimeUtc);
                    scan.setShiftStartTime(startTimeUtc);
                } catch (ParseException e) {
                    log(TAG, e.getMessage());
                }
            } else {
                String elseCase = df1.format(calendar.getTime());
                log(TAG, "else:" + elseCase);
                log(TAG, "else:" + elseCase.substring(0, 11));
                try {
                    String startTimeUtc = elseCase.substring(0, 11) + adjustIstOffset(startTime) +
                            ".000Z";
                    log(TAG, "startTimeUtc:" + startTimeUtc);
                    scan.setShiftStartTime(startTimeUtc);
                } catch (ParseException e) {
                    log(TAG, e.getMessage());
                }
                try {
                    String endTimeUtc = elseCase.substring(0, 11) + adjustIstOffset(endTime) +
                            ".000Z";
                    log(TAG, "endTimeUtc:" + endTimeUtc);
                    scan.setShiftEndTime(endTimeUtc);
                } catch (ParseException e) {
                    log(TAG, e.getMessage());
                }
            }


        }

        // QrShiftEndTime gets only the hour of endTime. For example, "22:00" gives "22".
        if (endTime != null) {
            beaconBatteryLevel = Integer.parseInt(endTime.substring(0, 2));
            scan.setQrShiftEndTime(beaconBatteryLevel + "");
        }
        // Both hours default to "1" when either is missing, so the parseInt calls below always
        // receive a value.
        if (startHour == null || endHour == null) {
            startHour = "1";
            endHour = "1";
        }
        // Beats with a wait time are handed to processScan before any round check. The isVisited
        // pref blocks punching entirely.
        if (beatBook != null) {
            if (beatBook.getWaitTime() > 0) {
                processScan(beatBook, patrolCount);
                return;
            }
            if (AppUtils.getBooleanPref(SecurityHome.this, "isVisited", false)) {
                showAlertDialog(getResources().getString(com.velnono.subhahuguard.R.string.beatbook), getResources().getString(com.velnono.subhahuguard.R.string.not_able_punch));
                return;
            }
        }

        // Return codes of checkRoundStatus: 1 accepts the punch, 0 means already scanned in this
        // round, 2 means the round interval is not over, and anything else means no shift covers
        // the current time. Every rejected case is still stored through checkBeatSchedule, with
        // round type "Debug" and the reason appended to the QR name.
        int newData = checkRoundStatus(scan.getQrName(), Integer.parseInt(startHour), Integer.parseInt(endHour));
        if (newData == 1) {
            if (AppUtils.getBooleanPref(SecurityHome.this, "ssidPatrolling", false)) {
                handleSsidPunch(beatBook, scan);
                return;
            }
            else if (freePunching && !fixedTimePatrol) {
                log(TAG, "TAG3");
                if (beatBook != null ) {
                    log(TAG, "beatBook.getWaitTime " + beatBook.getWaitTime());
                }
                if (beatBook != null && beatBook.getWaitTime() > 0) {
                    processScan(beatBook, patrolCount);
                } else if (AppUtils.getBooleanPref(SecurityHome.this, "isVisited", false)) {
                    showAlertDialog(getString(com.velnono.subhahuguard.R.string.beatbook), getString(com.velnono.subhahuguard.R.string.not_able_punch));
                    return;
                } else {
                    log(TAG, "CALLING addContact " + scan);
                    checkBeatSchedule(database,scan);
                }
                log(TAG, "free puching");


            } else {
                log(TAG, "Strick punching or fixdTime");
                // Strict and fixed-time punching also require checkScanGap to pass.
                if (!checkScanGap()) {
                    log(TAG, "time not over ");
                    return;
                }
                log(TAG, "TAG2");
                if (beatBook != null) {
                    if (beatBook.getWaitTime() > 0) {
                        processScan(beatBook, patrolCount);
                    } else if (AppUtils.getBooleanPref(SecurityHome.this, "isVisited", false)) {
                        showAlertDialog(getString(com.velnono.subhahuguard.R.string.beatbook), getString(com.velnono.subhahuguard.R.string.not_able_punch));
                        return;
                    } else {
                        checkBeatSchedule(database,scan);
                    }
                }
            }

            // After an accepted punch, pending contacts are uploaded straight away when the
            // network is up. Otherwise nothing is sent here.
            List<Contact> contactList = database.getPendingContacts();

            if (isNetworkAvailable(SecurityHome.this)) {
                if (contactList.size() > 0) {
                    sendScanRequest(contactList, "circular");
                }
            } else {
                log(TAG, "Internet not available");
            }
        } else if (newData == 0) {
            AlertDialog alertDialog69 = new AlertDialog.Builder(SecurityHome.this)
                    .setTitle("Thank you!!")
                    .setMessage("Already Scanned with given Round")
                    .setPositiveButton(android.R.string.ok, null)
                    .setIcon(com.velnono.subhahuguard.R.drawable.failure)
                    .create();


            if (!isFinishing())
                alertDialog69.show();
            scan.setQrName(beatBook.getLocationName() + "Error:Already Scanned with given Round");
            scan.setQrRoundType("Debug");
            log(TAG, "TAG4");
            checkBeatSchedule(database,scan);

            tts.speak(" Thank you!! Already Scanned with given Round", TextToSpeech.QUEUE_FLUSH, null);
        } else if (newData == 2) {

            tts.speak(" Assigned Time Intervel for Round is not Over Please wait", TextToSpeech.QUEUE_FLUSH, null);
            scan.setQrName(beatBook.getLocationName() + "Error:Assigned Time Intervel for Round is not Over Please wait");
            scan.setQrRoundType("Debug");
            log(TAG, "TAG5");
            checkBeatSchedule(database,scan);
        } else {
            tts.speak("shift is not assigned for current Time", TextToSpeech.QUEUE_FLUSH, null);
            scan.setQrName(beatBook.getLocationName() + "Error:shift is not assigned for current Timet");
            scan.setQrRoundType("Debug");
            log(TAG, "TAG6");


            checkBeatSchedule(database,scan);
        }


        // Runs only once more than 14 scan dates are stored. NwUpdatedIndex is rebased against the
        // contact count of the first date in the list. Example: index 50 with 20 contacts becomes
        // 30, and index 12 with 20 contacts becomes 8. An index of 0 is left alone. The value is
        // kept as a string pref.
        List<String> qrNamesList = database.getScanDates();
        if (qrNamesList.size() > 14) {

            List<Contact> present = database.getContactsByDate(qrNamesList.get(0));
            int updatedIndex = AppUtils.getIntPref(SecurityHome.this, "NwUpdatedIndex", "0");
            logEvent(this, TAG, "index " + updatedIndex + " size " + present.size());
            if (updatedIndex != 0) {
                if (updatedIndex > present.size()) {
                    updatedIndex = updatedIndex - present.size();
                    AppUtils.saveString(SecurityHome.this, "NwUpdatedIndex", updatedIndex + "");
                    logEvent(this, TAG, " NwUpdatedIndex " + updatedIndex);
                } else {
                    AppUtils.saveString(SecurityHome.this, "NwUpdatedIndex", (present.size() - updatedIndex) + "");
                }
            }
        }
    }
}
