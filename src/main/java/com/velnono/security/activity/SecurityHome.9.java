package com.velnono.security.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.velnono.security.services.MainService;
import com.velnono.subhahuguard.R;

import app.callback.DataCallback;

import app.dialog.LoginManager;

import app.util.MapConfig;
import app.util.BeatLoader;
import app.util.CrashReportHandler;
import app.util.AppUtils;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import org.json.JSONException;

import app.location.LocationSession;

import app.location.LocationCallback;

import app.model2.Contact;
import app.model2.BeatBook;

import database.BeatDatabase;

import app.report.Reporter;

import app.update.PatrolRound;
import app.update.RoundStore;
import app.update.RoundStoreProvider;

/**
 * Home screen of the patrol app. It receives scan, image and update results, keeps the location
 * service bound, and drives Wi-Fi scanning, speech and location tracking. It also takes location,
 * round-loading and login callbacks.
 */
@SuppressLint("NewApi")
public class SecurityHome extends BaseActivity implements TextToSpeech.OnInitListener,
        AdapterView.OnItemClickListener, BeatLoader.DialogListener, LocationCallback, DataCallback<PatrolRound>,
        LoginManager.SuccessCallback {
    public double maxDistance;
    public ArrayList<String> itemNames;
    public ArrayList<String> labels;
    public String currentRound;
    public HashMap<String, String> dataMap;
    public WifiManager wifiManager;
    public List<ScanResult> scanResults;
    public int scanCountBefore = 0;
    public EditText inputField;
    public AlertDialog alertDialog4;
    public BeatLoader locationUpdater;
    public ArrayList<BeatBook> beatList;
    public ViewPager viewPager;

    public TabLayout tabLayout;

    /**
     * This must stay distinct from the other request codes this class handles (6543, 45, 600, 0)
     * and from permission request 10. Otherwise results would go to the wrong branch.
     */
    public static int REQUEST_CODE_OVERLAY = 5469;
    public boolean isCompanyUpdated;
    public HashSet<String> selectedNames;
    public int pendingCount;
    public String startTime;
    public final String logTag = "QR_SecurityHome";
    public Contact scanRecord;
    public int currentRoundIndex;
    public boolean isLocating, attendanceMarked;
    public String authToken;
    public String baseUrl;
    public String currentUserKey;

    public int scanRetries;
    public boolean internetFlag;
    public TextToSpeech tts;
    public int patrolCount;
    public Location lastLocation3;
    public BeatDatabase database;
    public double latitude;
    public String endTime;
    public MainService mainService;
    public Intent serviceIntent;
    public MainService locationService;
    public BroadcastReceiver receiver;
    public boolean isRunning;
    public LocationSession locationHelper;
    public String lastFenceId;
    public RoundStore appUpdateManager;
    public ServiceConnection serviceConnection;
    @SuppressLint("HandlerLeak")
    public Handler handler;

    @Override
    @SuppressLint({"SimpleDateFormat", "MissingSuperCall"})
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        logIfEnabled(this, logTag, "onActivityResult requestCode " + requestCode + " " + mainService + " " + getCurrentTimeString());
        // Logs the low 16 bits as well as the raw code, so a code that arrives with extra high
        // bits can still be matched by eye.
        logIfEnabled(this, logTag, "onActivityResult masked requestCode " + (0xffff & requestCode));

        // The update and overlay results are checked before the null-data test, because these
        // branches do not read the returned Intent.
        if (requestCode == 6543) {

            if (resultCode == Activity.RESULT_OK) {
                logIfEnabled(this, logTag, "Update flow completed! Result code: " + resultCode);
            } else {
                logIfEnabled(this, logTag, "Update flow failed! Result code: " + resultCode);
            }
        } else if (requestCode == REQUEST_CODE_OVERLAY) {
            Settings.canDrawOverlays(SecurityHome.this);
        } else if (data == null) {
            return;
        } else {

            logIfEnabled(this, logTag, "onActivityResult attendence " + attendanceMarked + " resultCode " + resultCode);

            // The service binding can be lost while another activity is in front, so it is rebound
            // before the result is acted on.
            if (mainService == null) {
                Intent intent = new Intent(SecurityHome.this, MainService.class);
                bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                startService(intent);
            }

            if (requestCode == 45) {

                AppUtils.saveBoolean(SecurityHome.this, "biometricScanning_done", true);

                logIfEnabled(this, logTag, "onActivityResult requestedCde " + requestCode);
                // This relies on tts having been created in onCreate or onResume. It is recreated
                // on every resume.
                tts.speak("Auth verified", TextToSpeech.QUEUE_FLUSH, null);

            } else if (requestCode == 600) {

                logEvent(logTag, "REQUEST_CODE_PICK_IMAGE");
                String url = data.getStringExtra("URL");
                logEvent(logTag, "url : " + url);
                // The note dialog is shown only after a picked image returns. The upload starts
                // from the OK button, so closing the dialog another way sends nothing.
                final Dialog dialog1 = new Dialog(SecurityHome.this);
                dialog1.setContentView(R.layout.pop_up_note);
                dialog1.setTitle("Incident Note");
                final EditText note_edit = (EditText) dialog1.findViewById(R.id.note);
                dialog1.show();
                Button dialogButton1 = (Button) dialog1.findViewById(R.id.okbutton);
                dialogButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty note is sent as the literal text "NULL", not as an empty extra.
                        String strEditText1 = note_edit.getText().toString().equals("") ? "NULL" : note_edit.getText().toString();
                        dialog1.dismiss();
                        Intent uploadRoundIntent = new Intent(SecurityHome.this, MainService.class);
                        uploadRoundIntent.setAction("security.house.com.cloudinary");
                        uploadRoundIntent.putExtra("URL", url);
                        uploadRoundIntent.putExtra("NOTE", strEditText1);
                        // Only resultCode 0 (RESULT_CANCELED) is reported as "Error". Every other
                        // code counts as "Success".
                        uploadRoundIntent.putExtra("RESULT", resultCode == 0 ? "Error" : "Success");
                        startService(uploadRoundIntent);

                    }
                });
            } else {
                // resultCode 2 marks a returned scan. Other result codes for unlisted request
                // codes are ignored.
                if (resultCode == 2) {

                    // Scans are dropped entirely while automatic time is off.
                    if(isAutoTimeDisabled())
                        return;
                    String scanResult = data.getStringExtra("SCAN_RESULT");
                    scanRecord = new Contact();
                    logEvent(logTag, "MILK" + scanResult);
                    isLocating = true;
                    // Codes with this prefix go straight to lookup. They skip the beat-list
                    // reload, the mock-location block and Base64 decoding.
                    if (scanResult.startsWith("acmeguard")) {
                        lookupQrCode(scanResult);
                    } else {
                        String userId = AppUtils.getStringPref(SecurityHome.this, "user_id", null);
                        if (userId != null) {
                            String district = AppUtils.getStringPref(SecurityHome.this, "district", null);
                            // Both district branches fill beatList through getBeatBooks. With no
                            // stored user_id, beatList keeps its previous contents.
                            if (district != null && district.equals("fbrmh"))
                                beatList = database.getBeatBooks(userId, "", "marked");
                            else
                                beatList = database.getBeatBooks(userId, "", "marked");
                        }
                        // isRunning is set by onMockLocationDetected. Nothing in this class clears
                        // it, so once mock location is seen, later scans are refused until the
                        // activity is recreated.
                        if (isRunning) {
                            showToast5(getResources().getString(R.string.disable_mock_location));
                        } else {
                            getShiftsSchedule();
                            if (isPaymentCode(scanResult)) {
                                scanRecord.setQrRoundType("Payment");
                                scanRecord.setQrRound(scanResult);
                            } else {
                                // Flag 0 is Base64.DEFAULT. Input that is not valid Base64 makes
                                // decode throw IllegalArgumentException. The bytes are turned into
                                // text with the platform default charset.
                                byte[] keyByte = Base64.decode(scanResult, 0);
                                String key = new String(keyByte);
                                currentUserKey = key;
                                logEvent(logTag, currentUserKey);
                                scanRecord.setQrName(currentUserKey);
                                logEvent(logTag, "Scan Name:" + currentUserKey);
                                scanRecord.setQrRoundType("circular");
                                scanRecord.setQrRound("0");

                                if (currentUserKey == null) return;

                                // Decoded keys containing either marker are rejected with a toast.
                                // Every other key goes to handleScan.
                                if (!currentUserKey.contains("Acmeguard_NRC") && !currentUserKey.contains("acmeguard.example"))
                                    this.handleScan(currentUserKey);
                                else {
                                    showToast(this.getString(R.string.scan_valid_tag));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void onAttendence(View view) throws ParseException {
        showAboutDialog();
        // The flag is set after the dialog is shown. It is only logged in onActivityResult.
        attendanceMarked = true;
        logIfEnabled(this, "QR_SCAN_HOME_ATTEN", "onAttendence ");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        // The layout is inflated again after the configuration change, and the title is re-chosen
        // by district, falling back to app_name.
        setContentView(R.layout.activity_main);
        String district = AppUtils.getStringPref(getApplicationContext(), "district", null);

        if (district != null && district.equals("wardha")) {
            setTitle("Eastvale Patrol Hub");
        } else  if (district != null && district.equals("citychennai")) {
            setTitle("Westbrook Transit eAttendance");
        } else
            setTitle(com.karumi.dexter.R.string.app_name);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is installed first so that failures in the rest of onCreate reach the crash
        // handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(
                this));
        try {
            if (AppUtils.isLoginExpired(this)) {
                AppUtils.logout(this);
            }
        } catch (ParseException e) {
            // An unparseable expiry is logged and startup continues as if the login were still
            // valid.
            e.printStackTrace();
        }
        if (BaseActivity.isDeviceRooted(this)) {
            AppUtils.logout(this);
            AppUtils.showToast(this,"Device is root. Exit");
            logEvent(logTag, "Device rooted");
            // Returning here skips setContentView and all later setup, so the screen stays empty.
            return;
        }else{
            logEvent(logTag, "Device not rooted");
        }
        String language = AppUtils.getStringPref(this, "language", null);
        if (language != null) {
            // Unknown or missing language values leave the locale as it is. This must run before
            // setContentView so the inflated views use the chosen strings.
            switch (language) {
                case "English":
                    applyLanguage("en", true);
                    break;
                case "Hindi":
                    applyLanguage("hi", true);
                    break;
                case "Kannada":
                    applyLanguage("kn", true);
                    break;
                case "Marathi":
                    applyLanguage("mr", true);
                    break;
            }
        }
        setContentView(R.layout.activity_main);
        initPermissionRequest();
        if (MapConfig.player != null) {
            MapConfig.player.stop();
        }
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout=(TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // setupViewPager must add at least two pages. Otherwise getTabAt returns null and this
        // line throws.
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_home);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_menu);

        beatList = new ArrayList<BeatBook>();
        baseUrl = AppUtils.getStringPref(this, "login_key", null);
        authToken = AppUtils.getStringOrNull(SecurityHome.this, "authorizeKey");
        // onNewIntent only fires for later intents, so the launching intent is passed through by
        // hand to handle an SOS that started the activity.
        onNewIntent(getIntent());
        logEvent(logTag, "onCreate " + getCurrentTimeString());
        if (Build.VERSION.SDK_INT >= 23) {
            ensureOverlayPermission();
        }
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // Lifts the StrictMode checks for disk and network access on the main thread.
        StrictMode.setThreadPolicy(policy);

        Reporter.getInstance().setEnabled(true);

        isCompanyUpdated = AppUtils.getBooleanPref(this, "isCompanyUpdated", false);
        String label = AppUtils.getStringPref(this, "label", null);
        logEvent(logTag, "onCreate label " + label);
        if (isCompanyUpdated || label == null) {
            addScannedLocationToServer();
        }
        Reporter.getInstance().log("my message");
        tts = new TextToSpeech(this, this);
        // 0.75 is three quarters of the normal speech rate. onResume sets the same rate on its new
        // instance.
        tts.setSpeechRate(0.75f);
        logEvent(logTag, "onCreate" + getCurrentTimeString());
        database = new BeatDatabase(this);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);

        String currentTagName = AppUtils.getStringPref(SecurityHome.this, "userTagName", "");
        boolean timeLineEnabled = AppUtils.getBooleanPref(SecurityHome.this, "timelineEnabled", false);
        // The dialog cannot be cancelled, so it stays up until validateTagName dismisses it.
        if (currentTagName.equals("") && timeLineEnabled) {
            LayoutInflater inflater = getLayoutInflater();
            View alertLayout = inflater.inflate(R.layout.tagname_dialog_layout, null);
            final EditText tagNameEt =  alertLayout.findViewById(R.id.tagNameEt);
            Button tagNameBtn = alertLayout.findViewById(R.id.tagNameBtn);

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(R.string.enter_beat_officer);
            alert.setView(alertLayout);
            alert.setCancelable(false);
            AlertDialog dialog = alert.create();
            dialog.show();

            tagNameBtn.setOnClickListener((View view) -> {
                validateTagName(tagNameEt, dialog, view);
            });
        }
        inputField = (EditText) findViewById(R.id.textPatrollingName);

        AppUtils.scanWifiNetworks(SecurityHome.this);
        String distance = AppUtils.getStringPref(this, "distance", null);
        // Null, empty, "0" and "0.0" fall back to 20. For example, "35" gives 35.0, while "0.00"
        // passes the test and gives 0.0. Non-numeric text makes parseDouble throw
        // NumberFormatException.
        if (distance != null && !distance.matches("") && !distance.equalsIgnoreCase("0") && !distance.equalsIgnoreCase("0.0")) {
            maxDistance = Double.parseDouble(distance);
        } else {
            maxDistance = 20;
        }
        AppUtils.scanWifiNetworks(SecurityHome.this);
        Intent busIntent = new Intent(this, MainService.class);
        bindService(busIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later a service started this way must call startForeground within a
            // few seconds or the system stops it.
            startForegroundService(new Intent(this, MainService.class));
        } else
            startService(new Intent(this, MainService.class));
        database.open();
        if (!wifiManager.isWifiEnabled()) {
            // From Android 10, apps targeting that level get false here and Wi-Fi is not switched
            // on. The result is only logged.
            boolean value = wifiManager.setWifiEnabled(true);
            logIfEnabled(this, logTag, " enable wifi " + value);
        } else {
            logIfEnabled(this, logTag, " wifi enabled ");
        }

        // Each broadcast replaces scanResults and scanCountBefore with the latest scan.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                scanResults = wifiManager.getScanResults();
                scanCountBefore = scanResults.size();

                logIfEnabled(SecurityHome.this, logTag, " oncreate onReceive WIFI Scan results " + scanCountBefore);
            }
        };
        // The receiver is registered before startScan so the first results are not missed.
        registerReceiver(receiver, new IntentFilter(
                WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        boolean startedWifi = wifiManager.startScan();

        logIfEnabled(this, logTag, " start wifi return " + startedWifi);
        if (wifiManager != null) {
            // handler must already be assigned, or this throws NullPointerException. Message 101
            // is sent from onPause and onDestroy, and 102 again from onResume.
            handler.sendEmptyMessage(100);
            handler.sendEmptyMessage(102);
        }

        Boolean value = AppUtils.getBooleanPref(this, "bandobust", false);

        logEvent(logTag, "Bandobust " + value + " (true/false ->enabled/disabled) for this login " + value);

        // In bandobust mode the patrol name is forced and the field below is made read-only.
        if (value) {
            AppUtils.saveString(SecurityHome.this, "biometricScanning_person", "NORTHFIELD COUNTY WATCH Smart E-Beat");
        }

        String person = AppUtils.getStringPref(this, "biometricScanning_person", null);
        inputField = (EditText) findViewById(R.id.textPatrollingName);
        if (person != null && inputField != null) {
            inputField.setText(person);
            if (value) {
                inputField.setClickable(false);
                inputField.setFocusable(false);
                inputField.setKeyListener(null);
                inputField.setTypeface(inputField.getTypeface(), Typeface.BOLD);
                // 11810343 is 0xB43627 with a zero alpha byte. The next line sets the same colour
                // fully opaque, and that is what remains.
                inputField.setTextColor(11810343);
                inputField.setTextColor(Color.parseColor("#b43627"));
                inputField.setFocusableInTouchMode(false);
            }
        }

        boolean isFirstTime = AppUtils.getBooleanPref(this, "isFirstTime", false);
        // The setup below runs only when isFirstTime is true. Otherwise the login screen is
        // started and onCreate returns before appUpdateManager and the SIM state are set.
        if (isFirstTime) {

            dataMap = database.getAllLocations();
            labels = new ArrayList<String>();
            itemNames = new ArrayList<String>();

            // itemNames and labels are parallel lists: the same index holds the key and value of
            // one map entry, in the map's iteration order.
            for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                itemNames.add(entry.getKey());
                labels.add(entry.getValue());
            }
            String versionCode = AppUtils.getStringPref(this, "version", null);
            // A missing version counts as "1". Non-numeric text makes parseInt throw
            // NumberFormatException.
            if (versionCode == null) versionCode = "1";

            if (Integer.parseInt(versionCode) == 1) {
                syncFirebaseUserData();
                loadLocalState();
            } else {
                if (AppUtils.getBooleanPref(this, "Configuration", false)) {
                    fetchMongoUserData();
                    logEvent(logTag, "Configuration:" + AppUtils.getBooleanPref(this, "Configuration", false));
                }
            }

            // Cancelling first keeps repeated launches from stacking duplicate alarms.
            cancelLocationAlarm();
            scheduleLocationAlarm();

            logEvent(logTag, "round:" + MapConfig.stepCount);
            logEvent(logTag, "start:" + MapConfig.retryCount);
            logEvent(logTag, "interval:" + MapConfig.pageIndex);

            if (checkPlayServices()) {
                checkLocationSettings(false);
            }
            locationUpdater = new BeatLoader(this, this, BeatLoader.Priority.HIGH, 5000L, false);

            locationUpdater.setActive(true);
            // init must come before getInstance.
            LocationSession.init(this);
            locationHelper = LocationSession.getInstance();
            locationHelper.start(SecurityHome.this);

            locationService = new MainService();
            serviceIntent = new Intent(this, MainService.class);
            if (!isServiceRunning(locationService.getClass())) {
                startService(serviceIntent);
            }
            Boolean granted = requestAppPermissions(this);
            if (!granted) {
                ensureOverlayPermission();
            }



            boolean enabled = AppUtils.getBooleanPref(SecurityHome.this, "dynamicPatrolling", false);
            boolean isDone = AppUtils.getBooleanPref(SecurityHome.this, "DynamicRoundsDone", false);
            String trackerStatus = AppUtils.getStringPref(SecurityHome.this, "expectedScan", null);
            // Dynamic rounds are requested at most once. DynamicRoundsDone persists that across
            // launches.
            if (enabled && !isDone && trackerStatus == null) {
                this.getNextScan(null);
                AppUtils.saveBoolean(SecurityHome.this, "DynamicRoundsDone", true);
            }

            if (isNetworkAvailable(SecurityHome.this)) {
                logEvent(logTag, "Internet on");
            } else {
                logEvent(logTag, "Internet off");
                showAlertDialog(getResources().getString(R.string.notification), getString(R.string.plz_enable_internet));
            }

            if (AppUtils.getBooleanPref(this, "fenceUpdate", false)) {
                String phone = AppUtils.getStringPref(this, "loginPhone", null);
                String imei = AppUtils.getStringPref(this, "loginImei", null);
                logEvent(logTag, "phone:" + phone + "imei" + imei);
                // A stored IMEI takes precedence over the phone number for login. With neither
                // stored, tracking starts without a login call. The database is synced before each
                // login attempt.
                if (imei != null) {
                    try {
                        database.clearAll();
                        LoginManager.makeLogin(this, this, baseUrl, "", "", imei, this);
                    } catch (JSONException e) {
                        logEvent(logTag, e.getMessage());
                    }
                } else {
                    if (phone == null) {
                        initTracking();
                    } else {
                        try {
                            database.clearAll();
                            LoginManager.makeLogin(this, this, baseUrl, "", "", phone, this);
                        } catch (JSONException e) {
                            logEvent(logTag, e.getMessage());
                        }
                    }
                }
            }

            AppUtils.getBooleanPref(SecurityHome.this, "timelineEnabled", false);

            boolean isUpdated = AppUtils.getBooleanPref(SecurityHome.this, "officerUpdate", false);

            if (isUpdated) {
                sendOfficerLoginUpdates();
            }

        } else {
            checkAndRequestPermissions();
            Intent startIntent = new Intent(this, MainService.class);
            bindService(startIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            startService(startIntent);
            Intent launchNewIntent = new Intent(this, LoginActivity.class);
            if (Build.VERSION.SDK_INT >= 23) {
                if (ensureOverlayPermission()) {
                    startActivityForResult(launchNewIntent, 0);
                }
            } else {
                startActivityForResult(launchNewIntent, 0);
            }
            return;
        }
        // appUpdateManager is only created on the completed-setup path. onResume creates it again
        // in any case.
        appUpdateManager = RoundStoreProvider.create(this);


        TelephonyManager tManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // The SIM state is stored as its integer constant in text form. Any exception is
            // logged and skipped.
            AppUtils.saveString(SecurityHome.this, "simCardState",String.valueOf(tManager.getSimState()));
            logEvent(logTag, "getDevicesimid "+tManager.getSimState());
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings, menu);
        String operational = AppUtils.getStringPref(SecurityHome.this, "operational", null);
        logEvent(logTag, "operational123 : " + operational);
        // The comparison ignores case, so "KSP" also hides both items. A menu without these items
        // is tolerated.
        if (operational != null && operational.equalsIgnoreCase("ksp")) {
            MenuItem item = menu.findItem(R.id.beatBoundaries);
            MenuItem items = menu.findItem(R.id.congestionNoti);
            if (item != null) {
                item.setVisible(false);
            }
            if (items != null) {
                items.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logIfEnabled(this, logTag, "on Destroyed");
        logIfEnabled(this, logTag, "onDestroy");
        // The handler must still be non-null at destroy time.
        handler.sendEmptyMessage(101);
        if (locationHelper != null)
            locationHelper.stop(SecurityHome.this);
    }

    @Override
    public void onInit(int status) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long rowId) {
        // The row id is narrowed to int, so ids outside the int range wrap.
        int id = (int) rowId;
        try {
            this.handleMenuOption(id);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onNewIntent(Intent i) {
        super.onNewIntent(i);
        logEvent("SOS", "got intent !!!");
        handleSosIntent(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?> activityClass;
        // Every branch returns false, including those that open a screen.
        switch (item.getItemId()) {
            case R.id.qrcode:
                showOptionsDialog();
                return false;
            case R.id.congestionNoti:
                activityClass = NotificationsActivity.class;
                break;
            case R.id.setting:
                Intent intent = new Intent(SecurityHome.this, BeatOfficersProfile.class);
                startActivity(intent);
                return false;
            case R.id.language:
                showLanguageDialog();
                return false;
            case R.id.LiveMapView:
                activityClass = LocationMapView.class;
                break;
            case R.id.beatBoundaries:
                activityClass = BeatBoundaries.class;
                break;
            default:
                return false;
        }
        openActivity(activityClass);
        return false;

    }

    public void onPatrollingName(View item) {
        AlertDialog show = showNameChangeDialog(SecurityHome.this, "Name Change", "You Want to change?", "Yes", "No");
        show.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        logIfEnabled(SecurityHome.this, logTag, "onResume isFirst " + AppUtils.getBooleanPref(SecurityHome.this, "isFirstTime", false));
        logIfEnabled(this, logTag, "on Pause");
        handler.sendEmptyMessage(101);
        /** Checking for screen status */
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        pm.isScreenOn();
        logIfEnabled(this, logTag, "onPause screen anonymous " + pm.isInteractive());
        /** Stop the beat update**/
        if (locationUpdater != null)
            locationUpdater.pause();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {


            // Only request code 10 is examined. Results for other codes fall through with no
            // action.
            case 10: {
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                    String perms = "";
                    for (String perm : permissions) {
                        perms = perms + "\n" + perm;
                    }


                }
                return;
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // locationUpdater exists only after completed setup in onCreate, hence the null check here
        // and in onPause.
        if (locationUpdater != null)
            locationUpdater.resume();
        logIfEnabled(SecurityHome.this, logTag, "onResume");
        tts = new TextToSpeech(this, this);
        tts.setSpeechRate(0.75f);
        Boolean value = AppUtils.getBooleanPref(SecurityHome.this, "bandobust", false);

        logEvent(logTag, "Bandobust " + value + " (true/false ->enabled/disabled) for this login " + value);

        String person = AppUtils.getStringPref(this, "biometricScanning_person", null);
        inputField = (EditText) findViewById(R.id.textPatrollingName);
        logIfEnabled(SecurityHome.this, logTag, "onResume " + inputField + " " + person);
        if (person != null && inputField != null) {
            inputField.setText(person);
            if (value) {
                inputField.setClickable(false);
                inputField.setFocusable(false);
                inputField.setKeyListener(null);
                inputField.setTypeface(inputField.getTypeface(), Typeface.BOLD);
                inputField.setTextColor(11810343);
                inputField.setTextColor(Color.parseColor("#b43627"));
                inputField.setFocusableInTouchMode(false);

            }
        }



        boolean isFirstTime = AppUtils.getBooleanPref(SecurityHome.this, "isFirstTime", false);
        if (!isFirstTime) {
            // finish() does not stop this method, so the rebinding, database reopen and round
            // loading below still run.
            finish();
        }

        if (mainService == null) {

            Intent busIntent = new Intent(this, MainService.class);
            bindService(busIntent, serviceConnection,
                    Context.BIND_AUTO_CREATE);
            startService(busIntent);
        }
        handler.sendEmptyMessage(102);
        logIfEnabled(this, logTag, "invoke startLocation on resume " + mainService);
        database = new BeatDatabase(this);
        database.open();
        appUpdateManager = RoundStoreProvider.create(this);
        // Loaded rounds come back through this activity's DataCallback.
        appUpdateManager.getRoundsLoader().load(this);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onMockLocationDetected(View.OnClickListener onClickListener, DialogInterface.OnClickListener yesListener) {
        showToast5("Please Disable Mock Location!!");
        // This blocks later non-prefixed scans in onActivityResult.
        isRunning = true;
    }

    @Override
    public void onSuccess() {

    }
}
