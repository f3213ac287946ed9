package com.velnono.security.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import com.velnono.security.broadcastreceivers.MainBootComplete;
import com.velnono.security.rest.RestService;
import com.velnono.security.services.MainService;
import com.velnono.subhahuguard.R;

import database.BeatDatabase;

import dk.y_2;

import e9.h_2;

import location.LocationCallback;

import app.dialog.LoginManager;

import app.model2.BeatBook;
import app.model2.Shifts;

import app.model.UserDataResponse;

import app.util.AppUtils;
import app.util.BeatLoader;
import app.util.ProgressDialogHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import vb.e_2;
import vb.q_2;

/**
 * Home screen that reads per-user patrol settings into preferences, picks the app language, builds
 * the shift list and the order of dynamic patrol points, and starts a QR or biometric scan.
 * Several methods use Android M+ APIs, such as Settings.canDrawOverlays, which is why the NewApi
 * lint check is suppressed.
 */
@SuppressLint("NewApi")
public class SecurityHome extends BaseActivity implements TextToSpeech.OnInitListener, AdapterView.OnItemClickListener, BeatLoader.DialogListener, LocationCallback, h_2<oa.a_2>, LoginManager.SuccessCallback {

    /**
     * Request code for the overlay-permission screen, so its result can be told apart from scan
     * results (2 and 45).
     */
    public static int REQUEST_CODE_OVERLAY = 5469;
    public e_2 beatHelper;
    public EditText inputField;
    public TextToSpeech tts;
    public String statusMessage;
    public HashSet<String> roundNames;
    public ArrayList<String> labels;
    public AlertDialog dialog;
    public MainService mainService;
    public ArrayList<Shifts> roundList;
    public final String logTag;
    public String lastFenceId;
    public int pendingCount;
    public int patrolCount;
    public BeatDatabase db;
    public boolean attendanceMarked;
    public int currentRoundIndex;
    @SuppressLint("HandlerLeak")
    public Handler handler;

    /**
     * Attaches two realtime listeners: one for the logged-in user's own node and one for the whole
     * company node. Settings from the second are saved under "<userName>_<key>".
     */
    public final void syncFirebaseUserData() {

        String companyId = AppUtils.getStringPref(SecurityHome.this, "companyId", null);
        String phoneName = AppUtils.getStringPref(SecurityHome.this, "client_name", null);
        // Without client_name, no listener is attached and nothing is synced.
        if (phoneName == null) {
            AppUtils.getStringPref(SecurityHome.this, "beatOfficerId", null);
            return;
        }
        // Only the part before "@" names the user node: "guard1@site" reads
        // UsersLocation/<companyId>/guard1.
        String[] array = phoneName.split("@");

        if (companyId != null) {
            // settings of the logged-in user
            beatHelper = vb.h_2.b().f("UsersLocation").i(companyId).i(array[0]);

            beatHelper.c(new q_2() {
                @Override
                public void a(vb.c_2 databaseError) {

                    logEvent("QR_SecurityHome", databaseError.g());

                }

                @Override
                public void b(vb.b_2 dataSnapshot) {

                    try {

                        logEvent("QR_SecurityHome", "onDataChange");
                        HashMap data = (HashMap) dataSnapshot.h();

                        if (data != null) {
                            // Only nodes with more than 17 entries are read. Every flag is cast
                            // before anything is saved, so a missing or non-boolean flag throws
                            // into the catch below and leaves all stored settings unchanged.
                            if (data.size() > 17) {

                                String value = (String) data.get("userName");
                                String bookingdate = (String) data.get("bookindate");
                                String department = (String) data.get("companyId");
                                String currentTime = (String) data.get("currentTime");
                                String beatName = (String) data.get("beatName");
                                String beatOfficer = (String) data.get("beatOfficerUrl");
                                // Unboxing into a primitive means a missing key throws here
                                // instead of giving false.
                                boolean isAvailable = (boolean) data.get("available");
                                boolean isBooked = (boolean) data.get("isbooked");

                                boolean fixedTimeForTheSchedule = (Boolean) data.get("fixedTimePatrol");
                                boolean power = (Boolean) data.get("powersavingmode");
                                boolean vehicle = (Boolean) data.get("use_vehicle_patrol");
                                boolean punch_free = (Boolean) data.get("pref_free_punching");
                                boolean dynamicPatrol = (Boolean) data.get("dynamicPatrolling");
                                boolean biometricScan = (Boolean) data.get("biometricScanning");
                                boolean installPhase = (Boolean) data.get("installPhase");
                                boolean logout = (Boolean) data.get("logout");
                                boolean contactless = (Boolean) data.get("contactless_install");
                                boolean ssidPatrolling = (Boolean) data.get("ssidPatrolling");
                                Long distance = (Long) data.get("distance");
                                logEvent("QR_SecurityHome", "username");

                                AppUtils.saveBoolean(SecurityHome.this, "web_installPhase", installPhase);
                                AppUtils.saveBoolean(SecurityHome.this, "dynamicPatrolling", dynamicPatrol);
                                AppUtils.saveBoolean(SecurityHome.this, "biometricScanning", biometricScan);
                                AppUtils.saveBoolean(SecurityHome.this, "powersavingmode", power);
                                AppUtils.saveBoolean(SecurityHome.this, "FixedTimePatrol", fixedTimeForTheSchedule);
                                AppUtils.saveBoolean(SecurityHome.this, "pref_free_punching", punch_free);
                                AppUtils.saveBoolean(SecurityHome.this, "contactless_install", contactless);
                                AppUtils.saveBoolean(SecurityHome.this, "use_vehicle_patrol", vehicle);
                                AppUtils.saveBooleanPref(SecurityHome.this, "ssidPatrolling", ssidPatrolling);
                                AppUtils.saveBoolean(SecurityHome.this, "logout", logout);
                                // Distance is optional and stored as text, e.g. 250 becomes "250";
                                // without it the previous value stays.
                                if (distance != null) {
                                    AppUtils.saveString(SecurityHome.this, "distance", "" + distance);
                                }
                            }
                        }
                    } catch (Exception exception) {
                        logEvent("QR_SecurityHome", exception.getMessage());
                    }
                }
            });

            // settings of every user of the company, stored under "<userName>_<key>"
            beatHelper = vb.h_2.b().f("UsersLocation").i(companyId);
            beatHelper.c(new q_2() {

                @Override
                public void a(vb.c_2 error) {

                    logEvent("QR_SecurityHome", "onCancelled");
                }

                @Override
                public void b(vb.b_2 dataSnapshot) {
                    logEvent("QR_SecurityHome", "onDataChange:firebase " + dataSnapshot.toString());
                    for (vb.b_2 postSnapshot : dataSnapshot.d()) {
                        logEvent("QR_SecurityHome", "onDataChange" + postSnapshot.f());
                        logEvent("QR_SecurityHome", "onDataChange" + postSnapshot.h());
                        // Children named beat, leave, bandubast, men or women (any case) are
                        // skipped, and "resource" is only logged, so only per-user nodes reach the
                        // parsing below.
                        if (!(String.valueOf(postSnapshot.f())).equalsIgnoreCase("beat") &&
                                !(String.valueOf(postSnapshot.f())).equalsIgnoreCase("leave") &&
                                !(String.valueOf(postSnapshot.f())).equalsIgnoreCase("bandubast") &&
                                !(String.valueOf(postSnapshot.f())).equalsIgnoreCase("men") &&
                                !(String.valueOf(postSnapshot.f())).equalsIgnoreCase("women")) {

                            if (String.valueOf(postSnapshot.f()).equalsIgnoreCase("resource")) {
                                logEvent("QR_SecurityHome", "resource");

                            } else {

                                HashMap data = (HashMap) postSnapshot.h();
                                if (data != null) {
                                    // Same size rule as the user listener. This copy does not read
                                    // powersavingmode, logout or distance.
                                    if (data.size() > 17) {

                                        String usernameValue = (String) data.get("userName");

                                        boolean fixedTimeForTheSchedule = (Boolean) data.get("fixedTimePatrol");
                                        boolean vehicle = (Boolean) data.get("use_vehicle_patrol");
                                        boolean punch_free = (Boolean) data.get("pref_free_punching");
                                        boolean dynamicPatrol = (Boolean) data.get("dynamicPatrolling");
                                        boolean biometricScan = (Boolean) data.get("biometricScanning");
                                        boolean installPhase = (Boolean) data.get("installPhase");
                                        boolean logout = (Boolean) data.get("logout");
                                        boolean contactless = (Boolean) data.get("contactless_install");
                                        boolean ssidPatrolling = (Boolean) data.get("ssidPatrolling");

                                        // If userName is absent the prefix becomes "null_",
                                        // because Java string concatenation turns null into
                                        // "null".
                                        AppUtils.saveBoolean(SecurityHome.this, usernameValue + "_" + "web_installPhase", installPhase);
                                        AppUtils.saveBoolean(SecurityHome.this, usernameValue + "_" + "dynamicPatrolling", dynamicPatrol);
                                        AppUtils.saveBoolean(SecurityHome.this, usernameValue + "_" + "biometricScanning", biometricScan);
                                        AppUtils.saveBoolean(SecurityHome.this, usernameValue + "_" + "FixedTimePatrol", fixedTimeForTheSchedule);
                                        AppUtils.saveBoolean(SecurityHome.this, usernameValue + "_" + "pref_free_punching", punch_free);
                                        AppUtils.saveBoolean(SecurityHome.this, usernameValue + "_" + "contactless_install", contactless);
                                        AppUtils.saveBoolean(SecurityHome.this, usernameValue + "_" + "use_vehicle_patrol", vehicle);
                                        AppUtils.saveBooleanPref(SecurityHome.this, usernameValue + "_" + "ssidPatrolling", ssidPatrolling);
                                        logEvent("QR_SecurityHome", "userName" + usernameValue + "pref_free_punching:" + punch_free + "fixedTimePatrol:" + fixedTimeForTheSchedule + "ssidPatrolling:" + ssidPatrolling);
                                    }
                                }
                            }


                        }

                    }
                }

            });
        }
    }


    /**
     * Builds and shows the language picker, except in bandobust mode, where nothing is shown.
     */
    public final void showLanguageDialog() {

        Spinner spSelectShift;
        Button btnContinue;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.language, viewGroup, false);

        Boolean bandobost = AppUtils.getBooleanPref(this, "bandobust", false);
        logEvent("QR_SecurityHome", "Bandobust " + bandobost + " (true/false ->enabled/disabled) for this login " + bandobost);
        if (bandobost) {
            // hide in case of bandobust
        } else {
            spSelectShift = (Spinner) dialogView.findViewById(R.id.spUsers);
            btnContinue = (Button) dialogView.findViewById(R.id.btnUpdate);
            ArrayList<String> languages = new ArrayList<>();
            String districtEnglish = AppUtils.getStringPref(this, "district", null);

            // The "barabanki" district is offered only English and Hindi; every other district, or
            // none, gets four languages.
            if (districtEnglish != null && districtEnglish.equals("barabanki")) {
                languages.add("English");
                languages.add("Hindi");
            } else {
                languages.add("English");
                languages.add("Kannada");
                languages.add("Hindi");
                languages.add("Marathi");
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, languages);

            spSelectShift.setAdapter(dataAdapter);

            spSelectShift.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                /**
                 * Called when a new item is selected (in the Spinner)
                 */
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int pos, long id) {
                    // The spinner also reports its initial item, so "language" is saved even if
                    // the user never changes the selection.
                    lastFenceId = parent.getItemAtPosition(pos).toString();

                    logEvent("QR_SecurityHome", "NAME" + lastFenceId);
                    AppUtils.saveString(SecurityHome.this, "language", lastFenceId);

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    logEvent("QR_SecurityHome", "onNothingSelected");
                }
            });

            btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String language = AppUtils.getStringPref(SecurityHome.this, "language", "");
                    // Only English and Hindi reopen SplashScreen. Kannada and Marathi just set the
                    // locale, and an empty or unknown value falls back to "en" without reopening.
                    switch (language) {
                        case "English":
                            setAppLocale("en", false);
                            openActivity(SplashScreen.class);
                            break;
                        case "Kannada":
                            setAppLocale("kn", false);
                            break;
                        case "Hindi":
                            setAppLocale("hi", false);
                            openActivity(SplashScreen.class);

                            break;
                        case "Marathi":
                            setAppLocale("mr", false);
                            break;
                        default:
                            setAppLocale("en", false);
                            break;
                    }

                    if (getDialog(SecurityHome.this) != null) {
                        getDialog(SecurityHome.this).dismiss();
                    }

                }
            });

            alertDialogBuilder.setView(dialogView);
            dialog = alertDialogBuilder.create();
            dialog.show();

        }

    }

    /**
     * Returns "" when dateStr does not match inputFormatStr. For example, "07:00" with input
     * pattern "HH:mm" and output pattern "hh:mm a" gives "07:00 AM".
     */
    public String formatDate(String inputFormatStr, String outputFormatPattern, String dateStr) {

        SimpleDateFormat inputFormat = new SimpleDateFormat(inputFormatStr, Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputFormatPattern, Locale.ENGLISH);

        Date date = null;
        try {
            date = inputFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String outputDateStr = "";
        if (date != null) {
            outputDateStr = outputFormat.format(date);
        }
        System.out.println(outputDateStr);
        return outputDateStr;
    }

    /**
     * Runs on a new thread so the call into getRoundStore does not block the UI thread. A
     * SendIntentException is only printed.
     */
    public final void launchResolution(final oa.a_2 round, final int requestCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                {
                    try {
                        getRoundStore(SecurityHome.this).a(round, requestCode, SecurityHome.this, 6543);

                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    /**
     * Entries are saved by getNextScan as "<index>-<point>" in an unordered set. This rebuilds
     * them in index order: {"1-Gate","0-Lobby"} gives [Lobby, Gate]. A point name containing "-"
     * keeps only its first segment, so "2-North-Wing" yields "North".
     */
    public LinkedHashSet<String> getDynamicPatrollingList() {

        SharedPreferences ssSharedPreferences = getSharedPreferences("SmartSecura",
                Context.MODE_PRIVATE);
        LinkedHashSet<String> orderedSet = new LinkedHashSet<>(ssSharedPreferences.getStringSet
                ("dynamicPatrollingList", new HashSet<String>()));

        // Converting the set to array
        Object[] array = orderedSet.toArray();

        logIfEnabled(this, "QR_SecurityHome", "getHashSet array size " + orderedSet.size());
        // entries are stored as "<index>-<point>"; rebuild them in index order
        LinkedHashSet<String> linkHashSet = new LinkedHashSet<>();
        String points[];
        // Quadratic scan: for each index 0..n-1, take the first entry carrying that index. An
        // index that no entry has is simply skipped.
        for (int i = 0; i < orderedSet.size(); i++) {
            for (int j = 0; j < orderedSet.size(); j++) {
                points = array[j].toString().split("-");
                if (points[0].equals("" + i)) {
                    linkHashSet.add(points[1]);
                    break;
                }
            }
        }
        Iterator iterator = linkHashSet.iterator();
        while (iterator.hasNext()) {
            String item = (String) iterator.next();
            logIfEnabled(this, "QR_SecurityHome", "getHashSet ordered " + item);
        }
        return linkHashSet;
    }


    /**
     * Parses "start#end[#round[#interval]]" entries separated by commas into roundList and returns
     * the string built from them, or null if that build fails to parse. Each entry needs at least
     * a start and an end.
     */
    public final String getShiftsSchedule() {

        roundList = new ArrayList<>();
        String newShifts;
        newShifts = AppUtils.getStringPref(SecurityHome.this, "newShifts", null);

        if (newShifts == null || newShifts.isEmpty()) {
            // Default: three shifts of one round each, covering 07:00 to 07:00 the next day.
            newShifts = "07:00#14:00#1#1,14:00#21:00#1#1,21:00#07:00#1#1";
        }
        String[] shiftArray = newShifts.split(",");
        Shifts shifts;
        for (int i = 0; i < shiftArray.length; i++) {
            shifts = new Shifts();
            String[] shifts1 = shiftArray[i].split("#");
            // Appends seconds, so "07:00" becomes "07:00:00".
            shifts.setStartTime(shifts1[0] + ":00");
            shifts.setEndTime(shifts1[1] + ":00");
            if (shifts1.length > 2) {
                shifts.setRound("" + shifts1[2]);
            }
            if (shifts1.length > 3) {
                shifts.setInterval("" + shifts1[3]);
            }
            roundList.add(shifts);

        }
        String rounds = null;
        try {
            rounds = buildShiftString(roundList);
        } catch (ParseException e) {
            logEvent("QR_SecurityHome", e.getMessage());
        }
        return rounds;
    }


    /**
     * To cancel the alarm, the PendingIntent must match the one that scheduled it: same receiver,
     * action "start.location.service" and request code 1253. Extras do not take part in that
     * match.
     */
    public final void cancelLocationAlarm() {


        Intent inte = new Intent(this, MainBootComplete.class);
        inte.setAction("start.location.service");

        PendingIntent pe = null;
        // FLAG_IMMUTABLE exists from M onward; newer platforms require a mutability flag.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pe = PendingIntent.getBroadcast(
                    getApplicationContext(),
                    1253,
                    inte,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        } else {
            pe = PendingIntent.getBroadcast(
                    getApplicationContext(),
                    1253,
                    inte,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pe);

        // FLAG_UPDATE_CURRENT returns a PendingIntent even if none existed, so pe is non-null
        // here. Cancelling it too removes it from the system.
        pe.cancel();


    }

    /**
     * Same matching rule as cancelLocationAlarm, with request code 8765 and the action spelled
     * exactly "TO_CLEAR_VULNERBILITY".
     */
    public final void cancelVulnerabilityAlarm() {

        Intent intent = new Intent(getApplicationContext(), MainBootComplete.class);
        intent.setAction("TO_CLEAR_VULNERBILITY");
        PendingIntent pendingIntent = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getBroadcast(
                    getApplicationContext(),
                    8765,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        } else {
            pendingIntent = PendingIntent.getBroadcast(
                    getApplicationContext(),
                    8765,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        pendingIntent.cancel();


    }

    /**
     * Shows a progress dialog, fetches the company's user data over REST and stores it. Both
     * callbacks dismiss the dialog. A null response or any code other than 200 stores nothing and
     * shows no message.
     */
    public final void fetchMongoUserData() {

        String roundMasterId = null;
        String companyId = null;
        ProgressDialogHelper.showProgress(this, SecurityHome.this, "Please wait...");
        roundMasterId = AppUtils.getStringPref(SecurityHome.this, "login_key", null);
        companyId = AppUtils.getStringPref(SecurityHome.this, "companyId", null);
        String authToken = AppUtils.getStringPref(SecurityHome.this, "authorizeKey", null);
        settingsHelper = RestService.createService(roundMasterId);
        HashMap<String, String> map = new HashMap<>();
        map.put("companyId", companyId);
        dk.b_2<UserDataResponse> gallaryCall = settingsHelper.getUserData(authToken, map);
        gallaryCall.F(new dk.d_2<UserDataResponse>() {
            @Override
            public void a(dk.b_2<UserDataResponse> call, Throwable t) {
                logEvent("QR_SecurityHome", "getMongoUserData" + "-" + "onFailure");
                ProgressDialogHelper.dismissProgress(SecurityHome.this);

            }

            @Override
            public void b(dk.b_2<UserDataResponse> call, y_2<UserDataResponse> response) {
                logEvent("QR_SecurityHome", "getMongoUserData" + "-" + "onResponse");
                ProgressDialogHelper.dismissProgress(SecurityHome.this);
                if (response == null) {
                    return;
                } else if (response.b() == 200) {
                    logEvent("QR_SecurityHome", "response Code:" + response.b());
                    if (response.a() != null && response.a().getData() != null) {

                        storeRoundList(SecurityHome.this, response.a().getData());

                    }
                }
            }
        });
    }

    /**
     * Checks run in this order, and each returns early: mock location, the canScanAgain gap check,
     * location tracking start (skipped when mainService is null), then an active account.
     */
    public void scanQR(View view) {

        if (true == AppUtils.isMockLocationEnabled(SecurityHome.this)) {
            tts.speak("Switch Off Mock Location !!",
                    TextToSpeech.QUEUE_FLUSH, null);
            logIfEnabled(this, "QR_SecurityHome", " Mock Location is ON  ");
            return;
        }

        if (true == canScanAgain()) {
            logIfEnabled(this, "QR_SecurityHome", " gap is less than 10 min ");
            return;
        }

        if (mainService != null) {
            if (!mainService.startLocationTracking()) {
                logIfEnabled(this, "QR_SecurityHome", "startLocation failed");
                return;
            }
        }

        if (false == AppUtils.getBooleanPref(SecurityHome.this, "activeAccount", false)) {
            tts.speak(getResources().getString(R.string.account_disabled),
                    TextToSpeech.QUEUE_FLUSH, null);
            logEvent("QR_SecurityHome", "account_disabled");
            return;
        }

        try {
            // Reset before every scan attempt so a result from an earlier scan is not counted.
            attendanceMarked = false;
            if (AppUtils.getBooleanPref(SecurityHome.this, "autoScanning", false)) {
                Message msg = new Message();
                msg.what = 103;
                tts.speak(getResources().getString(R.string.location_tracking_please_wait),
                        TextToSpeech.QUEUE_FLUSH, null);
                // What 103 triggers is up to handler; it is posted one second after the spoken
                // prompt.
                handler.sendMessageDelayed(msg, 1000);
            }

            //-----Biometric as secondary authentication---------------
            boolean biometric_enabled = AppUtils.getBooleanPref(this, "biometricScanning", false);
            String name_to_display = AppUtils.getStringPref(this, "biometricScanning_person", null);
            boolean scan_requried = AppUtils.getBooleanPref(SecurityHome.this, "biometricScanning_done", false);
            logIfEnabled(this, "QR_SecurityHome", " scan_requried " + scan_requried + " scanning name " + name_to_display + " biometic_enabled " + biometric_enabled);
            // When biometric scanning is on and not yet done, the external fingerprint activity
            // runs first (request 45); otherwise the QR scanner opens directly (request 2). Either
            // launch can throw the ActivityNotFoundException caught below.
            if (biometric_enabled && scan_requried == false) {

                Intent intent = new Intent();
                intent.setClassName("com.example.android.fingerprintdialog",
                        "com.example.android.fingerprintdialog.MainActivity");
                intent.putExtra("SCAN_SCANNER", "BIO");
                startActivityForResult(intent, 45);
            } else {
                startActivityForResult(new Intent(SecurityHome.this, QRScanner.class), 2);
            }
        } catch (ActivityNotFoundException anfe) {
            createErrorDialog(SecurityHome.this,
                    getResources().getString(R.string.no_scanner_found),
                    getResources().getString(R.string.download_scanner_code_activity),
                    getResources().getString(R.string.yes),
                    getResources().getString(R.string.no)).show();
        }
    }

    /**
     * Returns the next expected patrol point and saves it as "expectedScan". Rounds cycle circular
     * → hop → rcircular → zigzag → circular.
     */
    public String getNextScan(String location) {

        String value = null;



        // First call after "DynamicRoundsDone" is cleared: rebuilds the point list and starts a
        // circular round.
        if (false == AppUtils.getBooleanPref(this, "DynamicRoundsDone", false)) {
            //get all points
            String userId;
            List<BeatBook> list_points;
            userId = AppUtils.getStringPref(SecurityHome.this, "user_id", null);
            String district = AppUtils.getStringPref(SecurityHome.this, "district", null);
            if (district != null && district.equals("fbrmh"))
                list_points = db.getBeatBooks(userId, "all", "marked");
            else
                list_points = db.getBeatBooks(userId, "all", "marked");


            // Duplicate location names collapse here, and indices follow HashSet iteration order,
            // not database order.
            Set<String> mString = new HashSet<>();

            for (int i = 0; i < list_points.size(); i++) {
                mString.add(list_points.get(i).getLocationName());
            }

            Set<String> unique = new HashSet<>();
            int j = 0;

            logIfEnabled(this, "QR_SecurityHome", "Set values ..... " + mString.size());
            for (String s : mString) {
                logIfEnabled(this, "QR_SecurityHome", "Set values ..... " + s);
                unique.add(j + "-" + s);
                j++;

            }


            // File "SmartSecura" and key "dynamicPatrollingList" must match what
            // getDynamicPatrollingList reads.
            SharedPreferences.Editor editor = getSharedPreferences("SmartSecura", MODE_PRIVATE).edit();
            editor.putStringSet("dynamicPatrollingList", unique);
            editor.apply();

            //----
            value = getNextCircular(null);
            AppUtils.saveString(SecurityHome.this, "expectedScan", value);
            AppUtils.saveBoolean(this, "DynamicRoundsDone", true);

            //-----
            String key = "currentRound";
            AppUtils.saveString(SecurityHome.this, key, "circular");
            //----
            if (value == null) {
                // currentRound was just set to "circular", so this always moves on to a hop round.
                String currentRound = AppUtils.getStringPref(SecurityHome.this, key, "circular");
                //-----
                if (currentRound.equals("circular")) {
                    AppUtils.saveString(SecurityHome.this, key, "hop");
                    value = getNextHop(null);

                } else if (currentRound.equals("hop")) {
                    AppUtils.saveString(SecurityHome.this, key, "rcircular");
                    value = getNextReverseCircular(null);

                } else if (currentRound.equals("rcircular")) {
                    AppUtils.saveString(SecurityHome.this, key, "zigzag");
                    value = getNextZigzag(null);

                } else if (currentRound.equals("zigzag")) {
                    AppUtils.saveString(SecurityHome.this, key, "circular");
                    value = getNextCircular(null);

                }
                AppUtils.saveString(SecurityHome.this, "expectedScan", value);
            }

        } else {
            // Later calls: record the scanned point, then ask the current round type for the next
            // one.
            addDynamicPatrollingPoint(location);
            String currentRound = AppUtils.getStringPref(SecurityHome.this, "currentRound", "circular");
            if (currentRound.equals("circular")) {
                value = getNextCircular(location);
            } else if (currentRound.equals("hop")) {
                value = getNextHop(location);
            } else if (currentRound.equals("zigzag")) {
                value = getNextZigzag(location);
            } else if (currentRound.equals("rcircular")) {
                value = getNextReverseCircular(location);
            }
            //-----
            if (value != null) {
                AppUtils.saveString(SecurityHome.this, "expectedScan", value);
            } else {
                // current round finished: switch to the next round type
                String key = "currentRound";
                if (currentRound.equals("circular")) {
                    AppUtils.saveString(SecurityHome.this, key, "hop");
                    value = getNextHop(null);

                } else if (currentRound.equals("hop")) {
                    AppUtils.saveString(SecurityHome.this, key, "rcircular");
                    value = getNextReverseCircular(null);

                } else if (currentRound.equals("rcircular")) {
                    AppUtils.saveString(SecurityHome.this, key, "zigzag");
                    value = getNextZigzag(null);

                } else if (currentRound.equals("zigzag")) {
                    AppUtils.saveString(SecurityHome.this, key, "circular");
                    value = getNextCircular(null);
                }
                // When a round ends, the first point of the next round is saved as expected, but
                // null is returned for this scan.
                AppUtils.saveString(SecurityHome.this, "expectedScan", value);
                value = null;
            }
        }

        logIfEnabled(this, "QR_SecurityHome", "getNextScan returns " + value);
        return value;
    }

    /**
     * Opens the system overlay settings only when the permission is missing. The result arrives
     * with REQUEST_CODE_OVERLAY.
     */
    public void requestOverlayPermission() {

        if (!Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE_OVERLAY);
        }
    }



}
