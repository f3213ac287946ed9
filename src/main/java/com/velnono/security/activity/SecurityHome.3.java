package com.velnono.security.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.velnono.security.rest.RestService;
import com.velnono.security.services.MainService;
import com.velnono.subhahuguard.R;

import network.ApiCall;
import network.ApiCallback;
import network.ApiResponse;

import callback.DataCallback;

import app.dialog.DialogUtil;
import app.dialog.ClientInfo;
import app.dialog.LoginManager;
import app.model2.Contact;
import model.PatrolRound;
import app.util.AppUtils;
import app.util.BeatLoader;
import app.util.IncidentUploader;
import app.util.ProgressDialogHelper;
import util.ProtectionHelper;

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
import java.util.concurrent.TimeUnit;
import org.json.JSONException;
import org.json.JSONObject;

import response.ResponseData;

import admin.AdminReceiver;
import database.BeatDatabase;
import location.LocationCallback;
import location.LocationSession;

@SuppressLint("NewApi")

public class SecurityHome extends BaseActivity implements TextToSpeech.OnInitListener, AdapterView.OnItemClickListener,
        BeatLoader.DialogListener,
        LocationCallback,
        DataCallback<PatrolRound>,
        LoginManager.SuccessCallback{
    public final String logTag;
    public HashSet<String> scannedCodes;
    /**
     * Set to true only in handleLogout, and returned by showLogoutDialog.
     */
    public boolean loggedOut;

    public  String lastScanTimeValue;
    /**
     * Shared by checkScanGap and canScanAgain, and overwritten whenever "timeGap" is present.
     */
    public  int minPunchGapMinutes;

    public WifiManager wifiManager;
    public TextToSpeech tts;
    public String currentRound;

    public String baseUrl;
    public String authToken;
    public int pendingCount,patrolCount;
    public String currentUserKey;

    public LocationSession locationHelper;
    public BeatDatabase database;
    public int beaconBatteryLevel;
    public MainService mainService;
   public float accuracy;

    @SuppressLint("HandlerLeak")
    public Handler handler;
    public ArrayList<String> itemNames;

    public double maxDistance;

    /**
     * The clock is formatted in the default locale but parsed with English AM/PM markers. If the
     * default locale's markers differ, the parse fails and an empty string is returned.
     */
    public final String convertTo24HourFormat(){
        String timeString = null;
        SimpleDateFormat timeForMatter1 = new SimpleDateFormat("hh:mm:ss aa");
        timeString = timeForMatter1.format(new Date().getTime());
        SimpleDateFormat twelveHourFormat = new SimpleDateFormat("hh:mm:ss aa", Locale.ENGLISH);
        SimpleDateFormat twentyFourHourFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        Date date = null;
        String converted = "";
        try {
            date = twelveHourFormat.parse(timeString);
            converted = twentyFourHourFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return converted;
    }

    /**
     * Both strings must be "yyyy-MM-dd HH:mm:ss". If either fails to parse, the null date causes
     * an exception that the outer catch logs, and the method returns 0.
     */
    public final long getMinutesBetween(String shiftStart, String shiftEnd) {
       SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        Date lastScanDate=null,currentScanDate=null;
        long minutes=0;
        long hour=0;

        try {
            try {
                lastScanDate=sdf.parse(shiftStart);
                currentScanDate=sdf.parse(shiftEnd);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            long diff = currentScanDate.getTime() - lastScanDate.getTime();

            // The result is total minutes modulo one day. Example: 26h10m apart gives 2*60+10 =
            // 130. A later start than end gives a negative count, because Java's % keeps the sign.
            minutes =(diff / (1000*60)) % 60;

            hour   = (diff / (1000*60*60)) % 24;
        }
        catch (Exception e)
        {
            logEvent("QR_SecurityHome",e.getMessage());
        }
        long minutesWithHours=hour*60+minutes;
        return minutesWithHours;
    }

    // Subtracts 05:30 from the given UTC time of day.
    public final String adjustIstOffset(String getNewTime) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date d1 = f.parse(getNewTime);
        Date d2 = f.parse("05:30:00");
        long difference = d1.getTime() - d2.getTime();
        // Both times are read as offsets from the UTC epoch, so a result below zero wraps to the
        // previous day. Example: "10:00:00" gives "04:30:00", and "03:00:00" gives "21:30:00".
        return f.format(new Date(difference));
    }

    /**
     * Returns true when a scan is allowed and false when it is too soon, which is the opposite
     * sense to canScanAgain. If "timeGap" is missing, the minimum keeps whatever value the field
     * already holds. A non-numeric value throws NumberFormatException.
     */
    public boolean checkScanGap() {
        String gap = AppUtils.getStringPref(this, "timeGap", null);
        if (gap != null) {
            minPunchGapMinutes = Integer.parseInt(gap);

            // A stored gap of 0 becomes 10 minutes here only. canScanAgain keeps 0.
            if (minPunchGapMinutes == 0)
                minPunchGapMinutes = 10;
        }

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        // The 'Z' is a literal, and the time is in the device zone. "lastScanTime" must be stored
        // in the same form for the subtraction below to be meaningful.
        df.setTimeZone(TimeZone.getDefault());

        String formattedDate = df.format(c.getTime());
        logEvent("QR_SecurityHome", "CurrentDateTime:" + formattedDate);
        String localLastScanTime = AppUtils.getStringPref(this,
                "lastScanTime", null);
        if (localLastScanTime != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            Date start = null;
            Date end = null;
            int gapTime = 0;
            try {
                start = simpleDateFormat.parse(localLastScanTime);
                end = simpleDateFormat.parse(formattedDate);
                long difference = end.getTime() - start.getTime();
                logIfEnabled(SecurityHome.this, "QR_SecurityHome", " current scan time " + end.getTime());
                logIfEnabled(SecurityHome.this, "QR_SecurityHome", " last scan time " + start.getTime());
                gapTime = (int) TimeUnit.MILLISECONDS.toMinutes(difference);
                logIfEnabled(SecurityHome.this, "QR_SecurityHome", " GapTime" + gapTime);
            } catch (ParseException e) {
                logIfEnabled(SecurityHome.this, "QR_SecurityHome", "Exception " + e);
            }
            // Minutes are truncated, so 9m59s counts as 9 and is still too soon for a 10-minute
            // gap. If parsing failed, gapTime stays 0 and the scan is refused unless the gap is 0.
            // Example: gap 10, last scan 3 minutes ago speaks "7 minutes".
            if (gapTime < minPunchGapMinutes) {
                tts.speak("Scan after " + " !! "
                        + (minPunchGapMinutes - gapTime) + " minutes", TextToSpeech.QUEUE_FLUSH, null);
                logIfEnabled(SecurityHome.this, "QR_SecurityHome", " gapTime " + gapTime
                        + "gapTime1-" + minPunchGapMinutes);
                return false;
            } else
                logEvent("QR_SecurityHome", "gapTime1" + minPunchGapMinutes);
        }
        return true;
    }


    public boolean showLogoutDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SecurityHome.this);
        alertDialog.setTitle(R.string.logout);
        alertDialog.setMessage(R.string.are_you_sure_erase_all_data);
        alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearAppData(SecurityHome.this);
                dialog.dismiss();
            }
        });
        alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
        logEvent("QR_SCAN_HIS_MAIN", "handlelogout return " + loggedOut);
        // show() does not block, so the value returned is loggedOut as it stood before the user
        // answers.
        return loggedOut;
    }

    /**
     * The server update, broadcast and service changes come before the preferences are cleared,
     * because configId, companyId and "contactless_install" are read from those preferences.
     */
    public final void handleLogout() {

        String configId = AppUtils.getStringPref(this, "configId", null);
        if (configId != null) {
            HashMap<String, Object> doc_map = new HashMap<>();
            ArrayList<Double> geopoint = new ArrayList<>();
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            // This timestamp is in UTC, unlike the device-zone times used by the scan-gap checks,
            // although both carry a literal 'Z'.
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            String formattedDate = df.format(c.getTime());
            doc_map.put("available", false);
            doc_map.put("isbooked", false);
            doc_map.put("currentTime", formattedDate);
            // The location is sent only when mainService is set. Otherwise the document has no
            // "loc" entry.
            if (mainService != null) {
                geopoint.add(mainService.getLatitude());
                geopoint.add(mainService.getLongitude());
                doc_map.put("loc", geopoint);
            }
            updateLogout(doc_map, configId);
        } else
            logIfEnabled(SecurityHome.this, "QR_SecurityHome", "updateLogout configIdLocal is null " + configId);

        ProtectionHelper.stopProtection();

        Intent intent=new Intent();
        intent.setAction("com.sec.stop.noti.service");
        sendBroadcast(intent);

        loggedOut=true;

        logEvent("QR_SecurityHome", " handleLogoutnew on Logout clearing all data");
        cancelVulnerabilityAlarm();
        if (handler != null) {
            handler.sendEmptyMessage(101);
        }

        if (true == AppUtils.getBooleanPref(
                SecurityHome.this,
                "contactless_install", false))
        {
            logEvent("QR_Settings", "Use geofence enabled");
            Intent serviceIntent = new Intent(SecurityHome.this, MainService.class);
            serviceIntent.setAction("com.sec.getgeofence.enable");
            startService(serviceIntent);
        } else {
            logEvent("QR_Settings", "Use geofence disabled");
            Intent serviceIntent = new Intent(SecurityHome.this, MainService.class);
            serviceIntent.setAction("com.sec.getgeofence.disable");
            stopService(serviceIntent);
        }

        // This must be read before the clear below, which removes it.
        String company_id = AppUtils.getStringPref(this, "companyId",
                null);
        if (company_id != null) {
            logEvent("QR_SecurityHome", company_id);
            FirebaseMessaging.g().B("company-" + company_id);
        }
        if (database != null) {
            database.clearContacts();
            database.clearBeats();
        }
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(this).edit();
        prefs.clear();
        prefs.commit();
        SharedPreferences.Editor prefs2 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        prefs2.clear();
        prefs2.commit();
        // After clearing, the defaults from R.xml.preferences are written back. The true flag
        // makes this happen even if they were applied before.
        PreferenceManager.setDefaultValues(this,
                R.xml.preferences, true);
        AppUtils.clearPreferences(this);
        AppUtils.clearPreferences(getApplicationContext());
        Log.d("QR_SecurityHome", " on Logout util clear all");
         cancelLocationAlarm();
        getApplicationContext();
        AlarmManager locationAlarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The location alarm is cancelled again here through MainService's alarm intent, after
        // cancelLocationAlarm.
        locationAlarmMgr.cancel(MainService.createAlarmIntent(getApplicationContext()));
        System.runFinalizersOnExit(true);
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
        finish();
    }

    @Override
    public void showConfirmDialog(View.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {

    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter.isEnabled();
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Matches on the fully qualified class name. On newer Android versions getRunningServices
     * lists only this app's own services.
     */
    public final boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i ("isMyServiceRunning?", "true");
                return true ;
            }
        }
        Log.i ("isMyServiceRunning?", "false");
        return false ;
    }

    /**
     * Start and current are parsed into swapped locals, so this is true only when currentTime2 is
     * after startTime2 and endTime2 is before startTime2. Example: start 22:00:00, end 06:00:00,
     * current 23:00:00 gives true, current 02:00:00 gives false, and a same-day window such as
     * 09:00:00 to 17:00:00 never gives true. Equal times give false. A parse failure also gives
     * false.
     */
    public boolean isTimeBetweenSeconds(String startTime2, String currentTime2, String endTime2) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        Date startTime1 = null;
        Date endTime1 = null;
        Date currentTime1 = null;
        boolean isBetweenTime = false;
        try {
            startTime1 = timeFormat.parse(currentTime2);
            endTime1 = timeFormat.parse(endTime2);
            currentTime1 = timeFormat.parse(startTime2);
            isBetweenTime = startTime1.after(currentTime1) && endTime1.before(currentTime1) ? true : false;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return isBetweenTime;
    }

    /**
     * Same comparison as isTimeBetweenSeconds, but at minute precision with "HH:mm" strings. A
     * parse failure is logged and gives false.
     */
    public boolean isTimeBetweenMinutes(String startTime2, String currentTime2, String endTime2) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        Date startTime1 = null;
        Date endTime1 = null;
        Date currentTime1 = null;
        boolean isBetweenTime = false;
        try {

            startTime1 = timeFormat.parse(currentTime2);
            endTime1 = timeFormat.parse(endTime2);
            currentTime1 = timeFormat.parse(startTime2);
            isBetweenTime = startTime1.after(currentTime1) && endTime1.before(currentTime1) ? true : false;

        } catch (ParseException e) {
            logEvent("QR_SecurityHome", e.getMessage());
        }
        return isBetweenTime;
    }

    // Returns true while the minimum gap since the last scan has not yet passed.
    public final boolean canScanAgain() {
        // Returns true when the gap has not yet passed. This method also announces scan_now when
        // scanning is allowed, and it keeps a stored gap of 0.
        String timeGapValue = AppUtils.getStringPref(this, "timeGap", null);

        if(timeGapValue!=null) {
            minPunchGapMinutes = Integer.parseInt(timeGapValue);
        }

        Calendar calendarValue = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getDefault());

        String formattedDate = simpleDateFormat.format(calendarValue.getTime());

        lastScanTimeValue=AppUtils.getStringPref(this, "lastScanTime", null);

        if(lastScanTimeValue!=null) {

            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

            Date startDate = null;
            Date endDate = null;

            int gapTime=0;
            try {
                startDate = simpleDateFormat1.parse(lastScanTimeValue);
                endDate = simpleDateFormat1.parse(formattedDate);

                long differenceValues = endDate.getTime() - startDate.getTime();
                logIfEnabled(SecurityHome.this, "QR_SecurityHome", " current scan time " + endDate.getTime());
                logIfEnabled(SecurityHome.this, "QR_SecurityHome", " last scan time " + startDate.getTime());
                gapTime = (int) TimeUnit.MILLISECONDS.toMinutes(differenceValues);

            }catch (ParseException ex) {
                logIfEnabled(SecurityHome.this, "QR_SecurityHome","Exception " + ex);
          }

            if(gapTime < minPunchGapMinutes) {

                tts.speak("Scan after " + " !! "

                        + (minPunchGapMinutes - gapTime) +

                        " minutes", TextToSpeech.QUEUE_FLUSH, null);

                logIfEnabled(SecurityHome.this, "QR_SecurityHome"," gapTime " + gapTime);

                return true;
            }

        }
        // Reached when there is no last scan time, when parsing fails with a gap of 0, or when the
        // gap has passed.
        tts.speak(getResources().getString(R.string.scan_now), TextToSpeech.QUEUE_FLUSH, null);
        return false;
    }

    /**
     * Each contact becomes one record. Records are posted in a single request, and contacts are
     * saved locally only after a 200 response. An empty list only dismisses the progress dialog
     * and sends nothing.
     */
    public final void sendScanRequest(final List<Contact> contacts, String locationIdLocal) {

        DialogUtil dialogUtil;
        database = new BeatDatabase(SecurityHome.this);
        ProgressDialogHelper.showProgress(
                SecurityHome.this,
                SecurityHome.this, "Please wait...");

        logEvent("QR_SecurityHome", "makePostRequest:showProgressDialog");


        ArrayList<DialogUtil> postBeatRecord = new ArrayList<>();

        for (int i = 0; i < contacts.size(); i++) {
            String location = contacts.get(i).getQrLocation();

            String[] str = null;
            if(location!=null)
                str = location.split("Latitude:")[1].split(" Longitude:");
            dialogUtil = new DialogUtil();
            dialogUtil.setLocation(str);
            String divisionId = AppUtils.getStringPref(this, "divisionId", null);
            if (divisionId != null)
                dialogUtil.setDivisionId(divisionId);
            dialogUtil.setLocationId(contacts.get(i).getQrLocationId());
            dialogUtil.setName(contacts.get(i).getQrName());
            dialogUtil.setRoundType(contacts.get(i).getQrRoundType());
            dialogUtil.setFullTime(contacts.get(i).getQrFullTime());
            dialogUtil.setRound(contacts.get(i).getQrRound());
            // The battery level is appended in parentheses. Example: list "abc" with level 80
            // gives "abc(80)".
            dialogUtil.setSsidList(contacts.get(i).getQrSsidList() + "(" + getBatteryLevel() + ")");
            dialogUtil.setAttendance(contacts.get(i).getQrAttendance());
            dialogUtil.setGapTime(contacts.get(i).getQrGapTime());
            dialogUtil.setShiftEnd(contacts.get(i).getShiftEndTime());
            dialogUtil.setShiftStart(contacts.get(i).getShiftStartTime());
            dialogUtil.setPhoneNumber(contacts.get(i).getQrPhoneNumber());
            dialogUtil.setGapTime(contacts.get(i).getQrGapTime());
            ClientInfo clientInfo = new ClientInfo();
            // Only the part before the first "@" of "client_name" is sent. Example: "guard@site"
            // gives "guard".
            clientInfo.setClientName(AppUtils.getStringPref(SecurityHome.this, "client_name", null).split("@")[0]);
            try {
                final PackageManager pm = getPackageManager();
                PackageInfo pi;
                pi = pm.getPackageInfo(getPackageName(), 0);
                clientInfo.setVersionCode(pi.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                logEvent("QR_SecurityHome", e.getMessage());
            }
            if (contacts.get(i).getQrBiometricName() != null) {
                clientInfo.setMode("try");
            }
            if (contacts.get(i).getQrUrl() != null) {
                clientInfo.setImageUrl(contacts.get(i).getQrUrl());
                clientInfo.setNoteText(contacts.get(i).getQrNote());
                if (contacts.get(i).getQrCctnsType() != null) {
                    clientInfo.setCctnsType(contacts.get(i).getQrCctnsType());
                }
            }
            String beaconBattery =
                    AppUtils.getStringPref(SecurityHome.this,
                            "beaconBattery", null);

            if (beaconBattery != null) {
                clientInfo.setBeaconBattery(beaconBattery);
            }
            // For circular rounds, beat time is looked up by beat officer id when present.
            // Otherwise it is looked up by beaconBatteryLevel, but only when that level is
            // non-zero.
            if (contacts.get(i).getQrRoundType().equalsIgnoreCase("circular")) {
                new ArrayList<>();

                if (contacts.get(i).getQrBeatOfficerId() != null) {
                    clientInfo.setBeatTime(database.getBeatTime(null, contacts.get(i).getQrBeatOfficerId(), null));
                    clientInfo.setBeatOfficerId(contacts.get(i).getQrBeatOfficerId());
                 } else if (beaconBatteryLevel != 0) {
                    clientInfo.setBeatTime(database.getBeatTime("" + beaconBatteryLevel, null, null));
                 }
            }

            clientInfo.setUserId(contacts.get(i).getQrUserId());
            dialogUtil.setClientInfo(clientInfo);

            if (contacts.get(i).getQrRoundType().equalsIgnoreCase("Incident")) {
                logEvent("QR_SecurityHome", "Incident");
                if (contacts.get(i).getQrUrl() != null) {
                    // An incident whose URL matches neither host checked here is uploaded on its
                    // own through IncidentUploader and left out of the posted batch. If every
                    // contact is such an incident, an empty batch is still posted.
                    if (!contacts.get(i).getQrUrl().contains("http://res.cloudinary.com/") && !contacts.get(i).getQrUrl().contains("http://203.0.113.10:3000")) {
                        new IncidentUploader(SecurityHome.this, contacts.get(i).getQrUrl(),
                                "IncidentReport", contacts.get(i).getQrNote(), contacts.get(i).getQrFullTime()).startUpload();
                        logEvent("QR_SecurityHome", "UPDATE");
                    } else {
                        logEvent("QR_SecurityHome", "http://res.cloudinary.com/");
                        postBeatRecord.add(dialogUtil);
                    }
                } else {
                    postBeatRecord.add(dialogUtil);
                    logEvent("QR_SecurityHome", "IMAGE URL NULL");
                }
            } else {
                postBeatRecord.add(dialogUtil);
                logEvent("QR_SecurityHome", "IMAGE URL NULL");
            }
        }
        logEvent("QR_POST", "" + contacts.size());

        if(contacts.size() == 0)
        {
            ProgressDialogHelper.dismissProgress(this);
        }
        else
        {

            RestService.createService(baseUrl)
                    .postBeatRecords(authToken, postBeatRecord)
                    .enqueue(new ApiCallback<ResponseData>() {

                        @Override
                        public void onFailure(ApiCall<ResponseData> call, Throwable t) {
                            ProgressDialogHelper.dismissProgress(SecurityHome.this);
                            showToast(getResources().getString(R.string.something_went_wrong_try_again));
                        }

                        @Override
                        public void onResponse(ApiCall<ResponseData> apiCall, ApiResponse<ResponseData> apiResponse) {
                            ProgressDialogHelper.dismissProgress(SecurityHome.this);
                             if (!apiResponse.isSuccessful()) {
                                showToast(getResources().getString(R.string.something_went_wrong_try_again));
                                return;
                            } else {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                                int code = apiResponse.code();
                                // Reached only for successful responses. Any successful code other
                                // than 200 skips the local save and the scan-time update.
                                if (code == 200) {
                                  new BeatDatabase(SecurityHome.this)
                                            .saveContacts(contacts);
                                    logEvent("QR_SecurityHome", "DB Updated ");
                                    ResponseData data = apiResponse.body().getData();
                                    try {
                                        JSONObject jsonObject = new JSONObject(String.valueOf(data));
                                        if (jsonObject.has("scanTime")) {
                                            AppUtils.getStringPref(SecurityHome.this, "config", null);
                                            logEvent("QR_SecurityHome", "config length:" + AppUtils
                                                    .getStringPref(SecurityHome.this,
                                                            "config", "").length());
                                            // The server's scanTime becomes the new "lastScanTime"
                                            // only when the "config" preference starts with '1'.
                                            // An empty "config" leaves it unchanged.
                                            if (AppUtils.getStringPref(SecurityHome.this, "config", "").length() > 0) {
                                                if (AppUtils.getStringPref(SecurityHome.this, "config", "").charAt(0) == '1') {
                                                    logEvent("QR_SecurityHome", "scanTime:" +
                                                            jsonObject.getString("scanTime"));
                                                    AppUtils.saveString(SecurityHome.this, "lastScanTime",
                                                            AppUtils.formatLoginDate(SecurityHome.this, jsonObject.getString("scanTime")));
                                                }
                                            }
                                        }
                                    } catch (JSONException ex) {
                                        logEvent("QR_SecurityHome", ex.getMessage());
                                    }
                                }
                            }
                            // The fence refresh runs after successful responses only. Failures and
                            // unsuccessful responses return before reaching it.
                            if (AppUtils.getBooleanPref(SecurityHome.this, "fenceUpdate", false)) {
                                refreshFence(SecurityHome.this);
                            }
                        }
                    });
        }
    }

    public void playAlertSound() {
        logEvent("qr_MyFirebaseMessagingService", " makeSoundNotification");
        try {
            // Falls back from the notification sound to the ringtone and then to the alarm sound.
            // A failure to play, including a null player, is caught and logged.
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (notification == null) {
                notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                if (notification == null) {
                    notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                }
            }

            MediaPlayer r = MediaPlayer.create(getApplicationContext(), notification);
            r.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The vibration runs whether or not the sound played.
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        v.vibrate(500L);
    }

    /**
     * Returns true when the add-admin screen is launched because the admin is not yet active, and
     * false when it is already active. The user's choice is not awaited.
     */
    public boolean requestDeviceAdmin() {
        ComponentName mDeviceAdmin = new ComponentName(SecurityHome.this, AdminReceiver.class);
        DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (!mDPM.isAdminActive(mDeviceAdmin)) {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDeviceAdmin);
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                    getString(R.string.device_admin_explanation));
            startActivity(intent);
            return true;
        }
        return false;
    }

}
