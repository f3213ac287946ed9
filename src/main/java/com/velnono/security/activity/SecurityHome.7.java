package com.velnono.security.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.widget.AdapterView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.velnono.security.services.MainService;

import app.adapter.TabsPagerAdapter;
import callback.DataCallback;
import database.BeatDatabase;
import app.fragment.HomeFragment;
import app.fragment.HomeMenuFragment;
import location.LocationCallback;
import location.LocationSession;
import app.dialog.LoginManager;
import app.model2.BeatBook;
import app.model2.Contact;
import patrol.PatrolRound;
import app.location.LocationTracker;
import app.util.AppUtils;
import app.util.BeatLoader;
import app.util.MapConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Home activity that records beat scans, checks round timing and handles permissions, language and
 * tabs.
 */
@SuppressLint("NewApi")
public class SecurityHome extends BaseActivity implements TextToSpeech.OnInitListener,AdapterView.OnItemClickListener, BeatLoader.DialogListener, LocationCallback, DataCallback<PatrolRound>,LoginManager.SuccessCallback{
    public static int REQUEST_CODE_OVERLAY = 5469;
    /**
     * Index 0 is Saturday, not Sunday, and Thursday is spelled "Thur"; any index into this array
     * must follow that order.
     */
    public static String[] weekDays = {"Sat", "Sun", "Mon", "Tue", "Wed", "Thur", "Fri"};
    public TextToSpeech tts;
    public LocationSession locationSession;
    public String currentUserKey;
    public double maxDistance;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public HashSet<String> uniqueKeys;
    public BeatBook currentBeat;
    public ArrayList<BeatBook> beatList;
    public MainService mainService;
    public int dayIndex;
    public double latitude;
    public int endHour;
    public double longitude;
    public LocationTracker locationFetcher;
    public Contact lastContact;
    public float accuracy;
    public float lastAccuracy;
    public HashMap<String, String> valuesMap;
    public AlertDialog alertDialog;
    public BeatLoader notifier;
    public final String logTag;
    public String currentRound;
    public int patrolCount;
    public int patrolDistance;
    public boolean isRunning;
    public BeatDatabase database;
    public String currentRound2;
    public boolean isBound;
    public boolean isLocating;
    public Location lastLocation3;
    public String startTime;
    public String endTime;
    public String pendingText;
    public String statusText;
    public int currentRoundIndex;
    public String lastMessage;
    public String[] permissions;

    /**
     * Builds a Contact for a scan of beat, passes it to checkBeatSchedule and uploads the stored
     * scans. RoundType and Distance must be non-null, since both are compared with
     * equalsIgnoreCase.
     */
    public final void recordQrScan(BeatBook beat,String Distance,String RoundType){

        // getting the contact details

        Contact contact2 = new Contact();



        if(beat.getLocationName() != null){
            if(RoundType.equalsIgnoreCase("Debug")){

                contact2.setQrName(beat.getLocationName()+" Error:"+beat.getErrMsg());

            }else{
                contact2.setQrName(beat.getLocationName());
            }
        }else{
            logIfEnabled(this,"QR_SCAN_PUNCHING","contact less is null");
            contact2.setQrName("NA");
        }

        Calendar calendar = Calendar.getInstance();
        Locale locale = Locale.ENGLISH;
        Locale ENGLISH = locale;
        // Written in UTC with a literal Z and milliseconds, so local 14:05:00 at UTC+05:30 becomes
        // 08:35:00.000Z.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formattedDate = simpleDateFormat.format(calendar.getTime());

        logIfEnabled(this,"QR_SCAN_PUNCHING", "formattedDate " + formattedDate);
        logIfEnabled(this,"QR_SCAN_SERVICE", "formattedDate " + formattedDate);



        contact2.setQrRound(""+currentRoundIndex);
        contact2.setQrGapTime("NA");
        contact2.setQrFullTime(formattedDate);
        contact2.setQrTime(getCurrentTimestamp());
        contact2.setQrDate(getCurrentDateString());
        contact2.setQrLocationId(beat.getLocationId());
        contact2.setQrUserId(beat.getUserId());
        // Only the first scan result's SSID is recorded, after the distance: Distance "12" and
        // SSID "Gate" give "12 mtrs Gate". Attendance is "false" on every path.
        List list2 = AppUtils.getScanResults();
        if(list2 != null) {
            if (list2.size() >= 1) {
                logIfEnabled(this,"QR_SCAN_PUNCHING", " SSID " + ((ScanResult) list2.get(0)).SSID);

                contact2.setQrSsidList(Distance + " mtrs " + ((ScanResult) list2.get(0)).SSID);
                contact2.setQrAttendance("" + false);
            } else {
                contact2.setQrSsidList(Distance + " mtrs ");
                contact2.setQrAttendance("" + false);
            }
        }else{

            contact2.setQrSsidList(Distance + " mtrs ");
            contact2.setQrAttendance("" + false);
        }
        contact2.setQrRoundType(RoundType);
        // Only "visited" gets server status 2 and saves the beat's coordinates and name; every
        // other type stores 0 and clears isVisited. isVisitNotified is reset to "0" either way.
        if(RoundType.equalsIgnoreCase("visited")){
            contact2.setServerStatus(2);
            AppUtils.saveBoolean(SecurityHome.this, "isVisited", true);
            AppUtils.saveString(SecurityHome.this, "isVisitNotified", "0");
            AppUtils.saveString(SecurityHome.this, "isVisitedLongi", beat.getLongitude());
            AppUtils.saveString(SecurityHome.this, "isVisitedLati", beat.getLatitude());
            AppUtils.saveString(SecurityHome.this, "isVisitedLocationName", beat.getLocationName());

        }else{
            contact2.setServerStatus(0);
            AppUtils.saveBoolean(SecurityHome.this, "isVisited", false);
            AppUtils.saveString(SecurityHome.this, "isVisitNotified", "0");
        }


        // shift start and end times in UTC
        if(this.startTime != null && this.endTime != null)
        {
            Calendar calendar2 = Calendar.getInstance();
            // startTime and endTime must begin with a two-digit hour: "07:30:00" gives 7, a
            // shorter string throws StringIndexOutOfBoundsException and non-digits throw
            // NumberFormatException.
            int sTime = Integer.parseInt(startTime.substring(0,2));
            int eTime = Integer.parseInt(endTime.substring(0,2));
            SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

            // Hours below 6 count as after midnight. Both below 6 sets both shift times; only the
            // end below 6 sets only the end; only the start below 6 sets only the start; otherwise
            // both are set from today's date. simpleDateFormat3 has no zone set, so the date
            // prefix is in the device's zone.
            if(sTime < 6 && eTime < 6)
            {
                calendar2.add(Calendar.DATE, -1);
                String startDate = simpleDateFormat3.format(calendar.getTime());
                logEvent("QR_SecurityHome", "startDate:" + startDate);
                try {
                        // substring(0,11) keeps "yyyy-MM-ddT", and the adjustIstOffset result plus
                        // ".000Z" are appended. A ParseException leaves this shift time unset and
                        // is only logged.
                        String startTimeUTC = startDate.substring(0,11) + adjustIstOffset(startTime) + ".000Z";
                        logEvent("QR_SecurityHome", "startTimeUtc:" + startTimeUTC);
                        contact2.setShiftStartTime(startTimeUTC);
                }catch (ParseException ex){
                    logEvent("QR_SecurityHome",ex.getMessage());
                }
                try {
                        String endTimeUTC = startDate.substring(0,11) + adjustIstOffset(endTime) + ".000Z";
                        logEvent("QR_SecurityHome", "endTimeUtc:" + endTimeUTC);
                        contact2.setShiftEndTime(endTimeUTC);
                }catch (ParseException ex){
                    logEvent("QR_SecurityHome",ex.getMessage());
                }

            }else if(eTime < 6)
            {
                calendar2.add(Calendar.DATE, -1);
                String endDate = simpleDateFormat3.format(calendar.getTime());
                logEvent("QR_SecurityHome", "enddate:" + endDate);
                    try {
                        String endTimeUTC = endDate.substring(0,11) + adjustIstOffset(endTime) + ".000Z";
                        logEvent("QR_SecurityHome", "endTimeUtc:" + endTimeUTC);
                        contact2.setShiftEndTime(endTimeUTC);
                    }catch (ParseException ex){
                        logEvent("QR_SecurityHome",ex.getMessage());
                    }

            }else
            if(sTime < 6)
            {
                calendar2.add(Calendar.DATE, -1);
                String endDate = simpleDateFormat3.format(calendar.getTime());
                logEvent("QR_SecurityHome", "start:" + endDate);
                try {
                        String startTimeUTC = endDate.substring(0,11) + adjustIstOffset(startTime) + ".000Z";
                        logEvent("QR_SecurityHome", "startTimeUtc:" + startTimeUTC);
                        contact2.setShiftStartTime(startTimeUTC);

                }catch (ParseException ex){
                    logEvent("QR_SecurityHome",ex.getMessage());
                }

            }
            else
            {// getting current date

                String startDate = simpleDateFormat3.format(calendar.getTime());
                logEvent("QR_SecurityHome", "else:" + startDate);
                logEvent("QR_SecurityHome", "else:" + startDate.substring(0, 11));
                try {
                        String startTimeUTC = startDate.substring(0,11) + adjustIstOffset(startTime) + ".000Z";
                        logEvent("QR_SecurityHome", "startTimeUtc:" + startTimeUTC);
                        contact2.setShiftStartTime(startTimeUTC);

                }catch (ParseException ex){
                    logEvent("QR_SecurityHome",ex.getMessage());
                }
                try {

                        String endTimeUTC = startDate.substring(0,11) + adjustIstOffset(endTime) + ".000Z";
                        logEvent("QR_SecurityHome", "endTimeUtc:" + endTimeUTC);
                        contact2.setShiftEndTime(endTimeUTC);


                }catch (ParseException ex){
                    logEvent("QR_SecurityHome",ex.getMessage());
                }
            }


        }


        // recording Scan Time

        Calendar calendar4 = Calendar.getInstance();
        // The scan timestamp is UTC to the minute, as "yyyy-MM-dd HH:mm".
        SimpleDateFormat simpleDateFormat4 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        simpleDateFormat4.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateUTC = simpleDateFormat4.format(calendar4.getTime());

        contact2.setQrTimeStamp(dateUTC);
        contact2.setQrPhoneNumber(beat.getPhoneNumber());

        Location finalLocation = lastLocation3;
        isLocating = true;
        getLocation(SecurityHome.this);
        if (finalLocation == null) {

            finalLocation = lastLocation;
            lastLocation3 = finalLocation;
            if (finalLocation == null) {
                finalLocation = lastLocation3;
            }


            // retries the location lookup in the background, three times a second apart
            Thread thread = new Thread() {
                @Override public void run() {


                    // Each attempt calls fetchLastLocation, waits a second, calls getLocation and
                    // then copies lastLocation into lastLocation3, whether or not it changed. An
                    // exception in one attempt is logged and the next still runs.
                    for(int i=0 ; i<3 ; i++) {
                        try {


                            fetchLastLocation();
                            Thread.sleep(1000);

                            isLocating = true;
                            getLocation(SecurityHome.this);

                            lastLocation3 = lastLocation;
                            logEvent("QR_SecurityHome","location:");

                        } catch (Exception e) {
                            logEvent("QR_SecurityHome", e.getMessage());
                        }
                    }
                }
            };
            thread.start();
            // The retry thread is started but not joined, so this check normally sees only the
            // value copied from lastLocation above; a position found by the retries lands in
            // lastLocation3 for a later scan. If it is still null, the progress dialog is closed
            // and the method returns before checkBeatSchedule or any sending.
            if (lastLocation3 == null) {
                logEvent("QR_SecurityHome", "location  not found");
                dismissProgressDialog();
                return;
            } else {
                contact2.setQrLocation("Latitude: " + lastLocation3.getLatitude() + " Longitude: " + lastLocation3.getLongitude());
                logIfEnabled(this,"QR_SecurityHome", "recentLoc " + lastLocation3.getLatitude() + "," + lastLocation3.getLongitude());
            }


        } else if (lastLocation != null) {
            contact2.setQrLocation("Latitude: " + lastLocation.getLatitude() + " Longitude: " + lastLocation.getLongitude());
            logIfEnabled(this,"QR_SecurityHome", "recentLoc " + lastLocation.getLatitude() + "," + lastLocation.getLongitude());
        } else {
            if(lastLocation != null){
                dismissProgressDialog();
                return;
            }
            isLocating = true;
            getLocation(SecurityHome.this);
            // With neither location set, the recorded pair comes from MapConfig.distance and
            // MapConfig.lastValue.
            contact2.setQrLocation("Latitude: " + MapConfig.distance + " Longitude: " + MapConfig.lastValue);

            logIfEnabled(this,"QR_SecurityHome", "recentLoc1" + MapConfig.distance + "," + MapConfig.lastValue);
        }

        BeatDatabase beatDatabase;

        beatDatabase = new BeatDatabase(this);
        logEvent("QR_SecurityHome","TAG7");

        // This runs before the debug shortcut below, so even a zero-distance debug scan reaches
        // checkBeatSchedule.
        checkBeatSchedule(database,contact2);
        logEvent("QR_SecurityHome","DB Calling"+contact2.toString());

        // Distance must be exactly "0"; such a debug scan then sends only currentUserKey with the
        // latitude and longitude fields, skipping the stored-scan upload and the dialog.
        if( Distance.equalsIgnoreCase("0") && RoundType.equalsIgnoreCase("debug")){

            logEvent("QR_SecurityHome","Scan Name:"+Distance + "roundType:"+RoundType);
            sendScannedLocation(currentUserKey, latitude, longitude);
            return;
        }


        // The whole stored list goes out, not just this scan. It is read from a fresh
        // BeatDatabase, while checkBeatSchedule received the database field.
        List<Contact> contacts = beatDatabase.getAllContacts();

        String str2 = (String) "";
        // matches("") is true only for an empty message, so null and empty both leave the dialog
        // text blank.
        if(beat.getMessage() == null || beat.getMessage().matches("") ){



        }else{
            str2 = beat.getMessage();
        }

        // Circular and visited scans always get the dialog, online or not; the upload happens only
        // with a network and at least one stored scan.
        if(RoundType.equalsIgnoreCase("circular")||RoundType.equalsIgnoreCase("visited")) {
            if (isNetworkAvailable(SecurityHome.this)) {
                AlertDialog b = new AlertDialog.Builder(SecurityHome.this)
                        .setTitle(com.velnono.subhahuguard.R.string.good_job)
                        .setMessage(str2)
                        .setPositiveButton(android.R.string.ok, null)
                        .setIcon(com.velnono.subhahuguard.R.drawable.success).create();
                // Showing a dialog on a finishing activity fails with a window token error, so it
                // is skipped then.
                if (!isFinishing()) {
                    b.show();
                }
                if (isNetworkAvailable(SecurityHome.this)) {
                    if (contacts.size() > 0) {
                        sendScanRequest(contacts, RoundType);
                    }
                } else {
                    logEvent("QR_SecurityHome", "Internet not available");
                }
            } else {
                logEvent("QR_SecurityHome", str2);
                AlertDialog b = new AlertDialog.Builder(SecurityHome.this)
                        .setTitle(com.velnono.subhahuguard.R.string.good_job)
                        .setMessage(str2)
                        .setPositiveButton(android.R.string.ok, null)
                        .setIcon(com.velnono.subhahuguard.R.drawable.success).create();
                if (!isFinishing()) {
                    b.show();
                }
            }
        }else{



            if (isNetworkAvailable(SecurityHome.this)) {
                if (contacts.size() > 0) {
                    sendScanRequest(contacts, RoundType);
                }
            } else {
                logEvent("QR_SecurityHome", "Internet not available");
            }
        }








    }

    /**
     * Decides whether a scan counts for this round. Returns 1 when shift times are unset, when no
     * scan exists since round start, or when roundid is positive and differs from the scan count.
     * Returns 2 while the gap has not elapsed, on a parse failure, or when roundid is not positive
     * and no scan's QrName equals userId. Returns 0 when roundid equals the scan count or a
     * matching QrName is found. Also overwrites dayIndex and endHour.
     */
    public int getScanStatus(String userId,int roundid,int lastGapTime){
        int returnAns = 1;
        if (this.startTime == null || this.endTime == null) {
            return returnAns;
        }
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("E MMM dd yyyy", Locale.ENGLISH);
        dayIndex = Integer.parseInt(startTime.substring(0,2));
        endHour = Integer.parseInt(endTime.substring(0,2));
        // A start hour above the end hour means the shift runs past midnight. Unless
        // isTimeBetweenSeconds puts the current time between startTime and 23:59:59, the round
        // began yesterday and the date moves back one day. Example: start 22:00:00, end 06:00:00,
        // checked at 02:00, gives yesterday 22:00:00 as round start.
        if (dayIndex > endHour &&
                !isTimeBetweenSeconds(new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(calendar.getTime()), "23:59:59", startTime)) {
            calendar.add(Calendar.DATE, -1);
        }
        // Round start is the local date plus startTime, parsed in the default zone and then
        // written in UTC; at UTC+05:30, 22:00:00 local becomes 16:30:00.000Z.
        String str3 = simpleDateFormat2.format(calendar.getTime()) + " " + startTime;
        SimpleDateFormat sim2 = new SimpleDateFormat("E MMM dd yyyy HH:mm:ss", Locale.ENGLISH);
        sim2.setTimeZone(TimeZone.getDefault());
        Date convertedDate = null;
        try {
            convertedDate = sim2.parse(str3);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println(sim2.format(convertedDate));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formattedDate = simpleDateFormat.format(convertedDate);
        Calendar calendar1 = Calendar.getInstance();
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        String formatted_date_Z1 = simpleDateFormat.format(calendar1.getTime());

        BeatDatabase beatDatabase =  new BeatDatabase(this);
        List<Contact> contacts = beatDatabase.getContactsBetween(formattedDate,formatted_date_Z1,userId);

        int size = 0;
        int returnScannedContacts = contacts.size();
        boolean saved = returnScannedContacts > size;
        String getTestTime;
        if (saved) {
            try {
                // The last element is treated as the latest scan. Its QrTime must follow the
                // 12-hour "E MMM dd yyyy hh:mm:ss aa" pattern, otherwise the ParseException drops
                // to the catch and the result is 2.
                getTestTime = formatDate("E MMM dd yyyy hh:mm:ss aa", "yyyy-MM-dd HH:mm:ss", contacts.get(contacts.size() - 1).getQrTime());

                String str2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
                long timeInMinute = getMinutesBetween(getTestTime, str2);

                logEvent("QR_SecurityHome", "DATE1:" + getTestTime + "DATE2" + str2 + "timeInMinute" + timeInMinute);

                // lastGapTime is taken in hours and timeInMinute in minutes: with a gap of 1 and
                // 45 minutes since the last scan, 60 > 45, so the user is told to wait and 2 is
                // returned.
                if (lastGapTime * 60 > timeInMinute) {
                    showToast(getResources().getString(com.velnono.subhahuguard.R.string.assigned_interval_not_over__please_wait) + (timeInMinute - lastGapTime * 60) + " Min");
                    returnAns = 2;
                } else if (roundid > 0) {

                    if (roundid == contacts.size()) {
                        returnAns = 0;
                    } else {
                        returnAns = 1;
                    }
                } else {
                    returnAns = 2;
                    for(Contact contact: contacts){
                        if(userId.equalsIgnoreCase(contact.getQrName())){
                            returnAns = 0;
                            break;
                        }
                    }
                }
                return returnAns;
            } catch (ParseException e2) {
                logEvent("QR_SecurityHome",e2.getMessage());
                returnAns = 2;
            }
        }
        return returnAns;
    }

    /**
     * Hands the contact to checkBeatSchedule and, when online, sends every scan held in the
     * database field, if there is any.
     */
    public final void saveAndSend(Contact contact2){
        BeatDatabase beatDatabase;

        beatDatabase = new BeatDatabase(this);

        checkBeatSchedule(database,contact2);

        List<Contact> contacts = database.getAllContacts();

        if (isNetworkAvailable(SecurityHome.this)) {
            if (contacts.size() > 0) {
                sendScanRequest(contacts,contact2.getQrRoundType());
            }
        } else {
            logEvent("QR_SecurityHome", "Internet not available");
        }
    }

    /**
     * Returns true only when every entry of permissions is granted, and then also asks for overlay
     * permission on API 23 and up. Otherwise it requests just the missing ones with request code
     * 10 and returns false, so the answer arrives through the permission result callback.
     */
    public final boolean requestRequiredPermissions() {
        List<String> permissionsToRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(SecurityHome.this, permission) != PackageManager.PERMISSION_GRANTED) {
                logIfEnabled(this,"QR_SCAN_HIS_MAIN","permission is adding to the list "+ permission);
                permissionsToRequest.add(permission);
            }
        }

        if (permissionsToRequest.isEmpty()) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)  {
                requestOverlayPermission();
            }

            logIfEnabled(this,"QR_SCAN_HIS_MAIN","permission return true "+ permissionsToRequest.size());
            return true;
        }

        ActivityCompat.requestPermissions(SecurityHome.this,
                permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 10);
        logIfEnabled(this,"QR_SCAN_HIS_MAIN","permission return false "+ permissionsToRequest.size());

        return false;
    }

    /**
     * Lowercases lang and sets it on the application context's resources; onConfigurationChanged
     * runs only when shouldMarkAsChecked is true. lang must be non-null.
     */
    public void setAppLanguage(String lang,boolean shouldMarkAsChecked) {
        logEvent("QR_SecurityHome", "language:" + lang);
        Resources res = SecurityHome.this.getApplicationContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        lang = lang.toLowerCase();
        conf.setLocale(new Locale(lang));
        res.updateConfiguration(conf, dm);
        logEvent("QR_SecurityHome", "setLocal");
        if(shouldMarkAsChecked) {
            onConfigurationChanged(conf);
        }
    }

    /**
     * Debug scans are always recorded and announced as too far, with patrolCount in meters. A
     * circular scan is recorded with a success dialog only when patrolCount is at most
     * maxDistance; any other scan is recorded only if pref_free_punching is on, else nothing
     * happens. tts must be set, and currentBeat non-null on the success paths.
     */
    public final void handleScanResult(Contact contact2){


        boolean isFreePunch = AppUtils.getBooleanPref(SecurityHome.this,"pref_free_punching",false);
        if(contact2.getQrRoundType().equalsIgnoreCase("Debug")){
            recordScanTime(contact2);
            tts.speak("Failed Qr location is too far away  !! "+patrolCount + " Meters" +currentUserKey, TextToSpeech.QUEUE_FLUSH, null);
            showToast(getString(com.velnono.subhahuguard.R.string.failed_qr_location_is_too_far_away)+patrolCount);
            logEvent("QR_SecurityHome", "Qr location is too far away"+patrolCount+"mtrs");
        }else {
            // The limit is inclusive: with maxDistance 50, a patrolCount of 50 passes.
            if (contact2.getQrRoundType().equalsIgnoreCase("circular") && patrolCount <= maxDistance ) {
                recordScanTime(contact2);
                tts.speak("Thank you For visiting the beat location !! ", TextToSpeech.QUEUE_FLUSH, null);
                logEvent("QR_SecurityHome", "Good Job !!7" + patrolCount);
                String str2 = (String) "";
                if(currentBeat.getMessage() == null || currentBeat.getMessage().matches("") ){



                }else{
                    str2 = currentBeat.getMessage();
                }
                AlertDialog b = new AlertDialog.Builder(SecurityHome.this)
                        .setTitle(com.velnono.subhahuguard.R.string.good_job)
                        .setMessage(str2)
                        .setPositiveButton(android.R.string.ok, null)
                        .setIcon(com.velnono.subhahuguard.R.drawable.success).create();
                if (!isFinishing()) {
                    b.show();
                }
            } else {

                if (isFreePunch) {
                    recordScanTime(contact2);
                    tts.speak("Thank you For visiting the Beat location !! ", TextToSpeech.QUEUE_FLUSH, null);
                    String str2 = (String) "";
                    if(currentBeat.getMessage() == null || currentBeat.getMessage().matches("") ){



                    }else{
                        str2 = currentBeat.getMessage();
                    }
                    AlertDialog b = new AlertDialog.Builder(SecurityHome.this)
                            .setTitle(com.velnono.subhahuguard.R.string.good_job)
                            .setMessage(str2)
                            .setPositiveButton(android.R.string.ok, null)
                            .setIcon(com.velnono.subhahuguard.R.drawable.success).create();
                    if (!isFinishing()) {
                        b.show();
                    }
                    logEvent("QR_SecurityHome", "free " + patrolCount);
                }
            }

    }


    }

    /**
     * Punches only when the list is non-empty, the first scan result has SSID and BSSID set, and
     * the beat has both an SSID and a beacon ID; otherwise nothing is sent.
     */
    public final void punchFromWifi(BeatBook beatBook,Contact contact){


        List list = AppUtils.getScanResults();

        String ssid22 = beatBook.getSsid();

        if (list != null) {
            logEvent("QR_SCAN_PUNCHING","setToFreePunch :: ssid "+ ssid22 +" "+list.size());
            if (list.size() > 0) {
                boolean allow_free_punch = false;
                String stringssid = ((ScanResult) list.get(0)).SSID;
                String stringBSID = ((ScanResult) list.get(0)).BSSID;
                String ssidbeatBook = beatBook.getSsid();
                String bssidbeatBook = beatBook.getBeaconId();

                logEvent("QR_SecurityHome", "ssid beatBook:" + ssidbeatBook + "bssid beatbook:" + bssidbeatBook + "ssid:" + stringssid + "bssid:" + stringBSID);
                logEvent("QR_SCAN_PUNCHING", "setToFreePunch :: ssid " + ssidbeatBook + " stringssid " + stringssid);
                if (ssidbeatBook != null && bssidbeatBook != null && stringssid != null && stringBSID != null) {
                    for (int i = 0; i < list.size(); i++) {
                        logEvent("QR_SecurityHome", "INDEX:" + i + "ssid" + ((ScanResult) list.get(i)).SSID + "BSSID+" + ((ScanResult) list.get(i)).BSSID);
                        // Both tests are substring checks, so a beat value listing several SSIDs
                        // or BSSIDs matches any of them. checkScanGap runs last, only for entries
                        // whose SSID and BSSID already match, and the loop stops at the first
                        // entry that passes.
                        if (ssidbeatBook.contains(((ScanResult) list.get(i)).SSID) && bssidbeatBook.contains(((ScanResult) list.get(i)).BSSID) && checkScanGap()) {
                            logEvent("QR_SecurityHome", "INDEX:" + i + "ssid" + ((ScanResult) list.get(i)).SSID + "BSSID+" + ((ScanResult) list.get(i)).BSSID);
                            allow_free_punch = true;
                            saveAndSend(contact);
                            showToast(getResources().getString(com.velnono.subhahuguard.R.string.distance_is) + accuracy + " mtrs");
                            Calendar calendar = Calendar.getInstance();

                            // The pattern ends in a literal Z, but the zone is the device default,
                            // so lastScanTime holds local time; anything reading it must parse it
                            // as local.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                            simpleDateFormat.setTimeZone(TimeZone.getDefault());

                            String  date = simpleDateFormat.format( calendar.getTime());
                            AppUtils.saveString(SecurityHome.this, "lastScanTime", date);
                            break;
                        }

                    }

                    if (!allow_free_punch) {
                        logEvent("QR_SecurityHome", "ssid and bssid does not matched");
                    }
                }


            }
        }


    }

    @Override
    public void onOptionSelected(BeatLoader.DialogOption option, String beatTitle) {}

    /**
     * Returns null when either shift time is unset, otherwise the scans for the beat's location
     * name from round start to now, using the same midnight rollback as getScanStatus.
     */
    public final List<Contact> getContactsForRound(BeatBook beat) {
        Date roundStartDate = null;
        List<Contact> contacts = null;
        if (this.startTime != null && this.endTime != null) {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat dayFormat = new SimpleDateFormat("E MMM dd yyyy", Locale.ENGLISH);
            dayIndex = Integer.parseInt(startTime.substring(0, 2));
            endHour = Integer.parseInt(endTime.substring(0, 2));
            // a round that runs past midnight started on the previous day
            if (dayIndex > endHour &&
                    !isTimeBetweenSeconds(new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(calendar.getTime()), "23:59:59", startTime)) {
                calendar.add(Calendar.DATE, -1);
            }
            String roundStart = dayFormat.format(calendar.getTime()) + " " + startTime;
            SimpleDateFormat localFormat = new SimpleDateFormat("E MMM dd yyyy HH:mm:ss", Locale.ENGLISH);
            localFormat.setTimeZone(TimeZone.getDefault());
            try {
                roundStartDate = localFormat.parse(roundStart);
            } catch (ParseException e) {
                logEvent("QR_SecurityHome", e.getMessage());
            }
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Calendar now = Calendar.getInstance();
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String nowUtc = utcFormat.format(now.getTime());
            contacts = new BeatDatabase(this).getContactsBetween(utcFormat.format(roundStartDate), nowUtc, beat.getLocationName());
        }
        return contacts;
    }

    /**
     * Page order sets tab order: HomeFragment, given the tag from buildLocationData, is first and
     * HomeMenuFragment second; both titles are empty.
     */
    public final void setupPager(ViewPager viewPager) {
        String msgtag = buildLocationData();


        logEvent("QR_SecurityHome"," Round Check tag information "+msgtag);


        TabsPagerAdapter tabsPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        tabsPagerAdapter.addFragment(new HomeFragment(msgtag),"");
        tabsPagerAdapter.addFragment(new HomeMenuFragment(), "");
        viewPager.setAdapter(tabsPagerAdapter);

    }

}
