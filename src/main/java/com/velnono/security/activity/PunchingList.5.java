package com.velnono.security.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velnono.security.rest.RestService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.dialog.ClientInfo;
import app.dialog.DialogUtil;
import app.dialog.LoginManager;
import app.util.AppUtils;
import app.util.BeatLoader;
import app.util.IncidentUploader;

import scan.ScanHelper;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.adapter.PunchingAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qd.o_2;

import model.BeatGroup;
import model.BeatOfficer;
import app.model2.Contact;
import app.model2.Round;

import database.BeatDatabase;

import app.location.LocationTracker;

import callback.ActionCallback;

/**
 * Lists beat punches, posts scanned punches to the server, captures incident photos and handles
 * the not-assigned prompt.
 */
@SuppressLint("NewApi")
public class PunchingList extends BaseActivity implements AdapterView.OnItemSelectedListener, ActionCallback, PunchingAdapter.BeatListener,
        TextToSpeech.OnInitListener, BeatLoader.DialogListener, LoginManager.SuccessCallback {
    public String assignedOfficerName;
    public AutoCompleteTextView officerDropdown;
    public EditText beatSearchBar;
    public ArrayList<BeatGroup> allGroups;
    public BeatOfficer currentBeat;
    public String logTag = "QR_PunchingList";
    public String exportPath = null;
    public String exportFile = null;
    public String branchCode = null;
    public String startTime = null;
    public JSONObject beatOfficersJson;
    public JSONObject employeeJson;
    public JSONArray beatJson;
    public boolean active;
    public String[] menuTitles;
    public List<ScanResult> wifiScanResults;
    public Bitmap photoBitmap2;
    public ArrayList<Round> roundList;
    public TextView roundText;
    public LocationTracker locationTracker;
    public String dutyCode;
    public int duration;
    public String booleanSettingA;
    public String booleanSettingB;
    public String beatBookUrl;
    public String currentDate;
    public Activity activity4;
    public ScanHelper scanHelper;
    public String lastScanInfo;
    public RelativeLayout shareImageLayout;
    public ImageView photoView;
    public TextView dateText;
    public TextView addressText;
    public TextView nameText;
    public Uri cameraUri;
    public BeatDatabase attendanceDb;
    public TextToSpeech textToSpeech;
    public String baseUrl;
    public String apiKey;
    public PunchingAdapter listAdapter;
    public String branchName;
    public String deviceId;
    public int attemptCount;
    public ProgressDialog progressDialog3;
    public ArrayList<String> shiftNames;
    public String beatBookName;
    public String beatId;

    public final void loadBeatOfficers() {
        SharedPreferences prefss = getApplicationContext().getSharedPreferences("SmartSecura", Context.MODE_PRIVATE);
        String jsonResponse = prefss.getString("beatOfficers", null);
        // With no stored beat officers, the fields stay as they were.
        if (jsonResponse != null) {
            try {
                beatOfficersJson = new JSONObject(jsonResponse);
                beatJson = beatOfficersJson.getJSONArray("beatOfficers");
                branchName = AppUtils.getStringPref(PunchingList.this, "newShifts", null);
                if (branchName == null || branchName.isEmpty()) {
                    // Used when no shift list is stored.
                    branchName = getResources().getString(com.velnono.subhahuguard.R.string.defualt_shift);

                }
                menuTitles = branchName.split(",");
            } catch (JSONException e) {
                logEvent(logTag, e.getMessage());
            }
            for (int i = 0; i < beatJson.length(); i++) {
                String shiftTime = null;
                try {
                    employeeJson = beatJson.getJSONObject(i);
                } catch (JSONException e) {
                    logEvent(logTag, e.getMessage());
                }
                try {
                    shiftTime = employeeJson.getString("shiftTime");
                } catch (JSONException e) {
                    logEvent(logTag, e.getMessage());
                }
                for (int j = 0; j < menuTitles.length; j++) {
                    // Each shift entry needs a '#' followed by at least two characters. Those two
                    // characters are compared with the officer's shiftTime, ignoring case. For
                    // example, "Day#0614" yields "06".
                    if (menuTitles[j].split("#")[1].substring(0, 2).equalsIgnoreCase(shiftTime)) {
                        branchCode = shiftTime;
                        break;
                    }
                }
                // Stops at the first officer whose shiftTime matches any shift entry. branchCode
                // keeps that shiftTime.
                if (branchCode != null) break;
            }
        }
    }


    @Override
    public void onPunchCleared() {
    }


    public final void logAlarmWindow() {
        Calendar calendar = Calendar.getInstance();
        int beatInterval = AppUtils.getIntPref(PunchingList.this, "MissingBeatInterval", "0");
        int delta = beatInterval;
        int hour = 8;
        // A zero interval means an eight-hour window. Otherwise the minutes are split, so 150
        // gives 2 h 30 min.
        if (delta != 0) {
            hour = delta / 60;
        }
        int minutes = delta % 60;
        logEvent("QR_SCAN_PUNCHING", "alarm.received In " + minutes + " " + hour);
        Calendar alarmFiringAt = Calendar.getInstance();
        // Steps back from now by the interval, and both ends are logged in UTC.
        alarmFiringAt.add(Calendar.HOUR_OF_DAY, -hour);
        alarmFiringAt.add(Calendar.MINUTE, -minutes);

        SimpleDateFormat usFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        usFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        logEvent("QR_SCAN_PUNCHING", "alarm.received In " + usFormat.format(alarmFiringAt.getTime()) + " " + usFormat.format(calendar.getTime()));
        SimpleDateFormat ukFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        ukFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public final Uri getPhotoUri() {
        return cameraUri;
    }


    public void postPunches(final List<Contact> punches, final String routeType) {
        logEvent(logTag, " makePostRequest IS GETTING CALLED");
        showProgressDialog(PunchingList.this, getResources().getString(com.velnono.subhahuguard.R.string.loading));
        ArrayList<DialogUtil> dialogUtils = new ArrayList<>();
        for (int i = 0; i < punches.size(); i++) {
            String[] loc = null;
            if (punches.get(i).getQrLocation() != null) {
                // The location string must hold "Latitude:" and then " Longitude:", or indexing
                // [1] throws. For example, "Latitude:12.5 Longitude:77.1" gives ["12.5", "77.1"].
                loc = punches.get(i).getQrLocation().split("Latitude:")[1].split(" Longitude:");
            }
            DialogUtil dialogUtil = new DialogUtil();
            dialogUtil.setLoc(loc);
            String divisionId = AppUtils.getStringPref(this, "divisionId", null);
            if (divisionId != null)
                dialogUtil.setDivision(divisionId);
            dialogUtil.setLocationId(punches.get(i).getQrLocationId());
            dialogUtil.setName(punches.get(i).getQrName());
            dialogUtil.setRoundType(punches.get(i).getQrRoundType());
            dialogUtil.setScanTime(punches.get(i).getQrFullTime());
            dialogUtil.setRound(punches.get(i).getQrRound());
            // The SSID field also carries the battery level in parentheses.
            dialogUtil.setSsid(punches.get(i).getQrSsidList() + "(" + getBatteryLevel() + ")");
            dialogUtil.setIsAttendance(punches.get(i).getQrAttendance());
            dialogUtil.setShiftStartTime(punches.get(i).getQrShiftStartTime());
            dialogUtil.setShiftEndTime(punches.get(i).getQrShiftEndTime());
            dialogUtil.setTimeGap(punches.get(i).getQrGapTime());
            dialogUtil.setShiftEndTime(punches.get(i).getQrShiftEndTime());
            dialogUtil.setShiftStartTime(punches.get(i).getQrShiftStartTime());
            dialogUtil.setPhone(punches.get(i).getQrPhoneNumber());
            dialogUtil.setLocationSubType(punches.get(i).getQrSerial());
            ClientInfo clientInfo = new ClientInfo();
            String clientName = AppUtils.getStringPref(PunchingList.this, "client_name", null);
            // Only the part before '@' is sent as the user name.
            if (clientName != null)
                clientInfo.setUserName(clientName.split("@")[0]);
            PackageInfo pVersion = null;
            try {
                pVersion = getPackageManager().getPackageInfo(getPackageName(), 0);
                clientInfo.setDefaultAppVersion(pVersion.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                logEvent(logTag, e.getMessage());
            }
            if (punches.get(i).getQrBiometricName() != null) {
                // Any biometric name on the punch sets the emergency flag.
                clientInfo.setEmergency("try");
            }
            // An uploaded image URL wins over the link. Note and CCTNS type go only with the URL.
            if (punches.get(i).getQrUrl() != null) {
                clientInfo.setUrl(punches.get(i).getQrUrl());
                clientInfo.setNote(punches.get(i).getQrNote());
                if (punches.get(i).getQrCctnsType() != null)
                    clientInfo.setCctnsType(punches.get(i).getQrCctnsType());
            } else if (punches.get(i).getQrLink() != null) {
                clientInfo.setUrl(punches.get(i).getQrLink());
            }
            String bb = AppUtils.getStringPref(PunchingList.this, "beaconBattery", null);
            if (bb != null)
                clientInfo.setBbLevel(bb);
            List<BeatOfficer> beatOfficers = new ArrayList<>();
            logEvent(logTag, "get_qr_beatOfficerId " + punches.get(i).getQrBeatOfficerId());
            currentDate = AppUtils.getStringPref(PunchingList.this, "inputPhoneNumber", null);
            logEvent(logTag, "TESTER inputPhone " + currentDate);
            deviceId = AppUtils.getStringPref(PunchingList.this, "inputIMEINumber", null);
            logEvent(logTag, "TESTER inputIMEINumber " + deviceId);
            // Officers are looked up by the stored phone number first, then by IMEI. When that
            // finds nothing, the lookup falls back to the beat user id.
            if (punches.get(i).getQrBeatOfficerId() != null) {
                if (currentDate != null) {
                    beatOfficers = attendanceDb.getOfficersByPhone(currentDate);
                } else if (deviceId != null) {
                    beatOfficers = attendanceDb.getOfficersByPhone(deviceId);
                    if (beatOfficers == null || beatOfficers.isEmpty()) {
                        beatOfficers = attendanceDb.getBeatOfficers(null, null, punches.get(i).getQrUserId());
                    }
                }
                if (beatOfficers == null || beatOfficers.isEmpty())
                    beatOfficers = attendanceDb.getBeatOfficers(null, null, punches.get(i).getQrUserId());
                clientInfo.setAssignedOfficers(beatOfficers);
                // In this branch the officer id sent comes from currentBeat, not from the punch,
                // so currentBeat must be set before posting.
                clientInfo.setBeatOfficerId(currentBeat.getBeatOfficerId());
            } else {
                // A punch with neither a beat officer id nor a beat id is sent with no assigned
                // officers.
                if (punches.get(i).getQrBeatId() != null) {
                    if (currentDate != null) {
                        beatOfficers = attendanceDb.getOfficersByPhone(currentDate);
                    } else if (deviceId != null) {
                        beatOfficers = attendanceDb.getOfficersByPhone(deviceId);
                        if (beatOfficers == null || beatOfficers.isEmpty()) {
                            beatOfficers = attendanceDb.getBeatOfficers(null, null, punches.get(i).getQrUserId());
                        }
                    }
                    if (beatOfficers == null || beatOfficers.isEmpty())
                        beatOfficers = attendanceDb.getBeatOfficers(null, null, punches.get(i).getQrUserId());
                    clientInfo.setAssignedOfficers(beatOfficers);
                }
            }
            clientInfo.setUserId(punches.get(i).getQrUserId());

            // The settings strings give true only for "true", ignoring case. A null leaves the
            // flag unset.
            if (booleanSettingA != null)
                clientInfo.setVideoCount(Boolean.parseBoolean(booleanSettingA));

            if (booleanSettingB != null)
                clientInfo.setImageCount(Boolean.parseBoolean(booleanSettingB));

            dialogUtil.setExtraInfo(clientInfo);
            // Incident punches with a local image are uploaded separately
            if (punches.get(i).getQrRoundType().equalsIgnoreCase("Incident")) {
                logEvent(logTag, "Incident");
                // An incident without an image is still posted in the batch.
                if (punches.get(i).getQrUrl() == null) {
                    dialogUtils.add(dialogUtil);
                    logEvent(logTag, "IMAGE URL NULL");
                    continue;
                }
                // Punches whose image URL already points at one of these two remote hosts are
                // posted in the batch. Any other URL counts as a local file: IncidentUploader
                // sends it on its own and the punch is left out of the batch.
                if (punches.get(i).getQrUrl().contains("http://res.cloudinary.com/") || punches.get(i).getQrUrl().contains("http://203.0.113.10:3000")) {
                    logEvent(logTag, "http://res.cloudinary.com/");
                } else {
                    new IncidentUploader(PunchingList.this, punches.get(i).getQrUrl(), "IncidentReport", punches.get(i).getQrNote(), punches.get(i).getQrFullTime()).startUpload();
                    logEvent(logTag, "UPDATE");
                    continue;
                }
            }
            dialogUtils.add(dialogUtil);
        }
        logEvent("QR_POST", punches.size() + "");
        // An empty list sends no request. The check runs after the loop, so the progress dialog is
        // shown and then dismissed.
        if (punches.size() == 0) {
            dismissProgressDialog();
            return;
        }
        // One request carries every punch built above. baseUrl and apiKey must already be set.
        Call<o_2> call = RestService.createService(baseUrl).submitPunches(apiKey, dialogUtils);
        call.enqueue(new Callback<o_2>() {
            @Override
            public void onResponse(Call<o_2> call, Response<o_2> response) {
                // The dialog is closed before any branch, whatever the response.
                dismissProgressDialog();
                if (!response.isSuccessful()) {
                    dismissProgressDialog();
                    logEvent(getLogTag(PunchingList.this), "Something went wrong try again 2394");
                    // A 400 means the server refused the visit because the time gap has not
                    // passed.
                    if (response.code() == 400) {
                        showToast("Sorry this visit not considered: Wait for the time gap");
                    } else {
                        showToast(getResources().getString(com.velnono.subhahuguard.R.string.something_went_wrong_try_again));
                    }

                    BeatDatabase lastLocationDAO = new BeatDatabase(PunchingList.this);
                    logEvent(getLogTag(PunchingList.this), "2403 _contact.get(0).getName() " + punches.size());
                    // On a rejected batch only the first punch gets the " Time-Gap Error:" suffix
                    // and the "Debug" round type. The whole list is still passed to
                    // updateContacts.
                    if (punches.size() >= 1) {
                        logEvent(getLogTag(PunchingList.this), "2405 _contact.get(0).getName() " + punches.get(0).getQrName());
                        punches.get(0).setQrName(punches.get(0).getQrName() + " Time-Gap Error:");
                        punches.get(0).setQrRoundType("Debug");
                        lastLocationDAO.updateContacts(punches);
                    }

                    return;
                }

                // Only an exact 200 stores the punches locally. Other 2xx codes skip the save but
                // still run the fence refresh and the spoken confirmation below.
                if (response.code() == 200) {
                    BeatDatabase lastLocationDAO = new BeatDatabase(PunchingList.this);
                    lastLocationDAO.saveContacts(punches);
                    // The body's inner value is turned into text with String.valueOf, so its
                    // string form must be JSON. A null body is not handled here.
                    o_2 responseBody = response.body().d();
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(responseBody));
                        // the server reports the time of the last accepted scan
                        if (jsonObject.has("scanTime")) {
                            String get_config = AppUtils.getStringPref(PunchingList.this, "config", null);
                            logEvent(getLogTag(PunchingList.this), "config length:" + AppUtils.getStringPref(PunchingList.this, "config", "").length());
                            // lastScanTime is stored only when the "config" pref starts with '1'.
                            // An empty or missing config skips it.
                            if (AppUtils.getStringPref(PunchingList.this, "config", "").length() > 0) {
                                if ((AppUtils.getStringPref(PunchingList.this, "config", "").charAt(0)) == '1') {
                                    logEvent(getLogTag(PunchingList.this), "scanTime:" + jsonObject.getString("scanTime"));
                                    logEvent(getLogTag(PunchingList.this), "Local lastScanTime:" + AppUtils.formatLoginDate(PunchingList.this, jsonObject.getString("scanTime")));
                                    String newDate = AppUtils.formatLoginDate(PunchingList.this, jsonObject.getString("scanTime"));
                                    AppUtils.saveString(PunchingList.this, "lastScanTime", newDate);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        logEvent(getLogTag(PunchingList.this), e.getMessage());
                    }
                    logEvent(getLogTag(PunchingList.this), "DB Updated ");

                }
                // Runs for every successful response.
                if (AppUtils.getBooleanPref(PunchingList.this, "fenceUpdate", false))
                    refreshAttendance(PunchingList.this);
                PunchingList.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Spoken only for circular and ATM routes. QUEUE_FLUSH drops any speech
                        // still queued.
                        if (routeType != null && (routeType.equalsIgnoreCase("circular") || routeType.equalsIgnoreCase("ATM"))) {
                            getSpeech(PunchingList.this).speak(getResources().getString(com.velnono.subhahuguard.R.string.good_job), TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<o_2> call, Throwable t) {
                // On a network failure nothing is stored locally.
                dismissProgressDialog();
                showToast(getResources().getString(com.velnono.subhahuguard.R.string.something_went_wrong_try_again));
            }
        });
    }

    @Override
    public void dismissProgressDialog() {
        // This can be called many times. It does nothing when the dialog is absent or hidden, or
        // the activity is finishing.
        if (!isFinishing()) {
            if (progressDialog3 != null) {
                if (progressDialog3.isShowing()) {
                    progressDialog3.dismiss();
                }
            }
        }
    }


    public final void calculateRounds() {
        for (int i = 0; i < roundList.size(); i++) {
            boolean b = false;
            // Start and end must begin with a two-digit hour, or parseInt throws.
            int hour2 = Integer.parseInt(roundList.get(i).getEnd().substring(0, 2));
            int hour1 = Integer.parseInt(roundList.get(i).getStart().substring(0, 2));
            if (hour1 < hour2) {
                // hour1 < hour2 means the round starts and ends on the same day.
                b = isTimeBetween(getCurrentTime24h(), roundList.get(i).getEnd(), roundList.get(i).getStart());
            } else {
                try {
                    b = isNightHour(hour1, hour2);
                } catch (ParseException e) {
                    logEvent(logTag, e.getMessage());
                }
            }
            // The loop does not stop at a match, so the last matching round sets exportPath and
            // exportFile.
            if (b) {
                exportPath = roundList.get(i).getStart();
                exportFile = roundList.get(i).getEnd();
                logEvent(logTag, "roundStartTime:" + exportPath + "roundEndTime" + exportFile);
            }
        }
    }


    public final void showCameraDialog() {
        View mLayout = getLayoutInflater().inflate(com.velnono.subhahuguard.R.layout.check_random_points, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(PunchingList.this);
        builder.setView(mLayout);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The layout must contain these views, or the calls below throw. The edit button is always
        // hidden.
        FloatingActionButton cam = (FloatingActionButton) alertDialog.findViewById(com.velnono.subhahuguard.R.id.cam);
        FloatingActionButton edit = (FloatingActionButton) alertDialog.findViewById(com.velnono.subhahuguard.R.id.edit);
        edit.setVisibility(View.GONE);
        shareImageLayout = (RelativeLayout) alertDialog.findViewById(com.velnono.subhahuguard.R.id.shareImageRl);
        photoView = (ImageView) alertDialog.findViewById(com.velnono.subhahuguard.R.id.imageView);
        dateText = (TextView) alertDialog.findViewById(com.velnono.subhahuguard.R.id.locationTv);
        addressText = (TextView) alertDialog.findViewById(com.velnono.subhahuguard.R.id.addressTv);
        nameText = (TextView) alertDialog.findViewById(com.velnono.subhahuguard.R.id.timeTv);
        cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an active account may take an incident photo. Punching is enabled before
                // the camera opens.
                if (AppUtils.getBooleanPref(PunchingList.this, "activeAccount", false)) {
                    setPunchEnabled(PunchingList.this, true);
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The file name carries the current time in milliseconds, so each capture gets
                    // its own file in the app's external pictures folder.
                    File file = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IncidentPic_" + Calendar.getInstance().getTimeInMillis() + ".jpg");
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        Uri outputFileUri = Uri.fromFile(file);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                        setCameraUri(PunchingList.this, outputFileUri);
                    } else {
                        String imageFilePath = Uri.fromFile(file).getPath();
                        File imageFile = new File(imageFilePath);
                        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", imageFile);
                        setCameraUri(PunchingList.this, contentUri);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraUri(PunchingList.this));
                        logEvent(getLogTag(PunchingList.this), "Image url in onCamClicked " + getCameraUri(PunchingList.this));
                    }
                    // Lets the camera app use the content Uri passed as output.
                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Request code 108 identifies this capture when the result comes back.
                    startActivityForResult(cameraIntent, 108);
                } else
                    showAlertDialog("Notification", "Your Account Disabled,Please contact Guardco Team.");
            }
        });
    }

    /**
     * Converting UTC time to Local time
     *
     * @return String of local time in default TimeZone
     */
    public String convertToLocalTime(String time) {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // The input is read as UTC "yyyy-MM-dd'T'HH:mm:ss". Extra text after the seconds is
            // ignored. On a parse failure the method returns whatever beatBookName already held.
            date = sdf.parse(time);
        } catch (ParseException ex) {
            logEvent("qr", "Exception:" + ex.getMessage());
        }
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        // Output is "yyyy-MM-dd HH:mm" in the device's default time zone. It is also kept in
        // beatBookName.
        sdf2.setTimeZone(TimeZone.getDefault());
        if (date != null) {
            beatBookName = sdf2.format(date);
            logEvent("qr", "ist:" + beatBookName);
        }
        return beatBookName;
    }

    public final void showNotAssignedDialog() {
        String role = "PS Writer";
        String label = AppUtils.getStringPref(PunchingList.this, "label", null);
        if (label != null) {
            // "company" shows Admin. Every other label, or none, shows PS Writer.
            if (label.equalsIgnoreCase("company")) {
                role = "Admin";
            } else role = "PS Writer";
        }
        new android.app.AlertDialog.Builder(this).setTitle("Not Assigned").setMessage("You are not assigned ☹️. Please contact your " + role + ". ").setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNegativeButton("Refresh ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Refresh needs a network.
                if (isNetworkAvailable(PunchingList.this)) {
                    List allBeatOfficers = getAttendanceDb(PunchingList.this).getAllOfficers();
                    if (allBeatOfficers.size() > 0) {
                        // Stored officers are sorted before loading, so they must be Comparable.
                        Collections.sort(allBeatOfficers);
                        loadEmployeeList(PunchingList.this, allBeatOfficers);
                    } else {
                        String phone = AppUtils.getStringPref(PunchingList.this, "loginPhone", null);
                        String imei = AppUtils.getStringPref(PunchingList.this, "loginImei", null);
                        logEvent(getLogTag(PunchingList.this), "phone:" + phone + "imei" + imei);
                        // With no local officers, the database is refreshed and login is retried.
                        // IMEI is preferred over phone.
                        if (imei != null) {
                            try {
                                getAttendanceDb(PunchingList.this).clearAll();
                                LoginManager.makeLogin(PunchingList.this, PunchingList.this, getNetworkName(PunchingList.this), "", "", imei, PunchingList.this);
                            } catch (JSONException e) {
                                logEvent(getLogTag(PunchingList.this), e.getMessage());
                            }
                        } else if (phone != null) {
                            try {
                                getAttendanceDb(PunchingList.this).clearAll();
                                LoginManager.makeLogin(PunchingList.this, PunchingList.this, getNetworkName(PunchingList.this), "", "", phone, PunchingList.this);
                            } catch (JSONException e) {
                                logEvent(getLogTag(PunchingList.this), e.getMessage());
                            }
                        } else {
                            // With neither identifier, the attendance refresh is posted to the
                            // main thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshAttendance(PunchingList.this);
                                }
                            });
                        }
                    }

                } else {
                    showToast(getResources().getString(com.velnono.subhahuguard.R.string.please_check_internet_connection));
                }
            }
        }).show();
    }

}
