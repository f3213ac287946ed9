/*
 * Runs the guard's patrol home screen. Scanner results arrive in onActivityResult, are decoded and
 * pass through handleScan's gates: route order, beat lookup, visit date, distance, location fix,
 * duplicates and shift rounds. The record is then stored in BeatDatabase through
 * checkBeatSchedule, processScan or recordQrScan, and sendScanRequest uploads stored records.
 * Shared state ties the steps together: getShiftsSchedule must run first to fill the shift fields,
 * currentBeat and scanRecord hold the scan in progress, and preferences such as expectedScan,
 * currentRound, lastScanTime and timeGap carry the dynamic route and gap rules between scans.
 * MainService, bound through serviceConnection, supplies coordinates, and a message handler runs
 * Wi-Fi scanning and beat prediction.
 */
package com.velnono.security.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.StrictMode;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velnono.security.broadcastreceivers.MainBootComplete;
import com.velnono.security.rest.RestService;
import com.velnono.security.services.MainService;
import com.velnono.security.services.TimelineLocationService;
import com.velnono.subhahuguard.R;

import admin.AdminReceiver;
import app.adapter.TabsPagerAdapter;
import app.dialog.ApiService;
import app.dialog.ClientInfo;
import app.dialog.DialogUtil;
import app.dialog.LocationItem;
import app.dialog.LoginManager;
import app.fragment.HomeFragment;
import app.fragment.HomeMenuFragment;
import app.location.CoordinateListener;
import app.location.LocationTracker;
import app.model.Datum;
import app.model.UserDataResponse;
import app.model2.BeatBook;
import app.model2.BeatOfficer;
import app.model2.Contact;
import app.model2.OptionSet;
import app.model2.Shifts;
import app.util.AppUtils;
import app.util.BeatLoader;
import app.util.CrashReportHandler;
import app.util.IncidentUploader;
import app.util.MapConfig;
import app.util.ProgressDialogHelper;
import database.BeatDatabase;
import app.dialog.UserBean;
import location.LocationCallback;
import location.LocationSession;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.JsonElement;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import util.ProtectionHelper;
import util.ShiftInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Home screen of the patrol app. It receives scan, image and update results, keeps the location
 * service bound, and drives Wi-Fi scanning, speech and location tracking. It also takes location,
 * round-loading and login callbacks.
 *
 * Home screen for guard patrols: it handles mock-location checks before login and turns each
 * scanned QR code into a saved Contact record with location, gap time, round and shift times.
 *
 * Home screen that checks scanned beats against their schedule, picks a beat from Wi-Fi scans,
 * registers new beats with the server and dispatches menu actions.
 *
 * Home activity that records beat scans, checks round timing and handles permissions, language and
 * tabs.
 *
 * Home screen that reads per-user patrol settings into preferences, picks the app language, builds
 * the shift list and the order of dynamic patrol points, and starts a QR or biometric scan.
 * Several methods use Android M+ APIs, such as Settings.canDrawOverlays, which is why the NewApi
 * lint check is suppressed.
 */
@SuppressLint("NewApi")
public class SecurityHome extends BaseActivity
        implements TextToSpeech.OnInitListener, AdapterView.OnItemClickListener, BeatLoader.DialogListener, LocationCallback, OnSuccessListener<AppUpdateInfo>, LoginManager.SuccessCallback {
    /**
     * This must stay distinct from the other request codes this class handles (6543, 45, 600, 0)
     * and from permission request 10. Otherwise results would go to the wrong branch.
     * Request code for the overlay-permission screen, so its result can be told apart from scan
     * results (2 and 45).
     */
    public static int REQUEST_CODE_OVERLAY = 5469;
    public static String[] dayNames = {"Sat", "Sun", "Mon", "Tue", "Wed", "Thur", "Fri"};
    public DatabaseReference dbReference;
    public EditText tagNameInput;
    /**
     * Created in onCreate and created again in every onResume. Every spoken prompt in this class
     * goes through it, so any method that calls tts.speak expects one of those two lifecycle steps
     * to have run first.
     */
    public TextToSpeech tts;
    public LocationSession locationSession;
    public BroadcastReceiver receiver;
    public String currentLocationName;
    public String scanContent;
    public String scanFormat;
    /**
     * Allowed distance in meters between a scan and its beat. onCreate reads it from the
     * "distance" preference and uses 20 when that value is missing, empty, "0" or "0.0".
     * handleScan, handleScanResult and processScan compare their measured distances with it.
     */
    public double maxDistance;
    /**
     * Instance built only so onCreate can pass its class to isServiceRunning; the bound service
     * reference lives in mainService.
     */
    public MainService locationService;
    public TabLayout tabLayout;
    public Intent serviceIntent;
    public ViewPager viewPager;
    public boolean isServiceStarted;
    public HashSet<String> scannedTags;
    public Datum selectedDatum;
    public ArrayList<String> nameList;
    public ArrayList<Datum> datumList;
    public ArrayList<String> idList;
    public AlertDialog dialog;
    /**
     * Set by serviceConnection when the bind completes and cleared on disconnect. handleScan,
     * predictLocation, sendScannedLocation and the logout code read coordinates from it.
     * processScannedCode, handleMenuOption, onActivityResult and onResume bind again when it is
     * null, and the binding completes later, not during that call.
     */
    public MainService mainService;
    public int selectedIndex;
    /**
     * latitude and longitude hold the last device position taken by handleScan, buildLocationData
     * or the LocationTracker callback. recordQrScan passes them to sendScannedLocation when an
     * unknown code is registered as a new beat.
     */
    public double latitude;
    public int selectedPosition;
    public double longitude;
    /**
     * Replaced on each processScannedCode call that needs a live fix; its coordinate callback
     * completes and saves that call's record.
     */
    public LocationTracker locationFetcher;
    /**
     * Beat row for the code being processed. handleScan and processScannedCode load it from the
     * database, and checkBeatSchedule, handleScanResult and the round checks read it afterwards,
     * so those methods must run after one of the loaders.
     */
    public BeatBook currentBeat;
    /**
     * Holds a distance in meters, not a GPS accuracy. handleScan stores the device-to-beat
     * distance here, and processScan and punchFromWifi read it when deciding or reporting a punch.
     */
    public float accuracy;
    public float lastDistance;
    public HashMap<String, String> dataMap;
    public ArrayList<Shifts> shiftList;
    /**
     * Taken from the application context in onCreate. The handler messages, predictLocation,
     * handleScan and processScannedCode read scan results and connection details from it.
     */
    public WifiManager wifiManager;
    /**
     * Latest Wi-Fi scan list. The broadcast receivers, handler messages, predictLocation,
     * handleScan and processScannedCode all refresh it, and its first entry is used as the nearest
     * network in the SSID text saved with a record.
     */
    public List<ScanResult> scanResults;
    /**
     * Created again in every onResume, whose update-info query reports back to
     * onSuccess(AppUpdateInfo).
     */
    public AppUpdateManager appUpdateManager;
    /**
     * Created only on the full start-up branch of onCreate; onResume and onPause start and stop
     * its updates when it exists.
     */
    public BeatLoader locationUpdater;
    public int scanCount;
    public final String logTag = "QR_SecurityHome";
    public String qrResult = null;
    public String statusMessage = "";
    public int counter = 0;
    public int attemptCount = 0;
    public boolean isScanning = false;
    /**
     * Opened in onCreate and replaced by a freshly opened instance in each onResume;
     * sendScanRequest also replaces it. Most beat, round and scan-record reads and writes go
     * through this field.
     */
    public BeatDatabase database = null;
    public String selectedBeat = null;
    /**
     * True between onServiceConnected and onServiceDisconnected. handleScan and processScannedCode
     * treat an unbound service as a latitude of 0 and take their no-fix path.
     */
    public boolean serviceBound = false;
    /**
     * Gate for the LocationTracker callback in processScannedCode: the first fix clears it, so
     * later fixes do not overwrite the record's location. Callers set it back to true before
     * asking for a new fix.
     */
    public boolean isLocating = true;
    public boolean permissionAsked = false;
    public boolean dialogShown = false;
    /**
     * Shift fields filled by selectCurrentShift from the matching shift. endTime is an "HH:mm:ss"
     * string, while startHour holds the shift's round count and endDate its interval in hours, as
     * handleScan passes them to getScanStatus. They stay null until a shift matches, and null
     * shift times skip the shift-time steps in the record builders.
     */
    public String endTime = null;
    public String startHour = null;
    public String endDate = null;
    /**
     * Counts empty-scan retries; message 104 and predictLocation both stop retrying once it
     * reaches 2. The counter is shared, so retries spent by one reduce the retries left for the
     * other.
     */
    public int scanRetries = 0;
    /**
     * Size of the list the scan-results receivers last saw; it appears only in log lines that
     * compare it with a later read.
     */
    public int scanCountBefore = 0;
    /**
     * Round number given to new records. selectCurrentShift sets it to the matched shift's
     * position (1 to 3, or 0), the LocationTracker callback recomputes it per record, and
     * recordQrScan writes it into every record it builds.
     */
    public int currentRoundIndex = 1;
    public boolean isPaused = false;
    public boolean isUpdating = false;
    public String currentRound = null;
    public boolean isFirstLaunch = false;
    /**
     * Permissions that requestRequiredPermissions checks one by one; only those not yet granted
     * are requested, all together, with request code 10.
     */
    public String[] permissions = new String[]{"android.permission.READ_CONTACTS", "android.permission.RECEIVE_BOOT_COMPLETED",
            "android.permission.GET_ACCOUNTS", "android.permission.READ_CONTACTS",
            "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_WIFI_STATE",
            "android.permission.CHANGE_WIFI_STATE", "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.WAKE_LOCK", "com.android.alarm.permission.SET_ALARM", "android.permission.VIBRATE",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.INTERNET", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA",
            "android.permission.READ_PHONE_STATE", "android.permission.WRITE_SETTINGS",
            "android.permission.WRITE_SECURE_SETTINGS", "android.permission.FOREGROUND_SERVICE",
            "android.permission.SET_TIME", "android.permission.SYSTEM_ALERT_WINDOW",
            "android.permission.SET_TIME_ZONE", "android.permission.READ_EXTERNAL_STORAGE"};
    public LinkedHashSet<String> uniqueTags = new LinkedHashSet<>();
    /**
     * Despite its name, holds the hour at which the current shift ends, set by handleScan from
     * endTime (14 for "14:00:00"). sendScanRequest and buildLocationData use a non-zero value to
     * look up the beat officers for that hour; 0 means no shift end has been seen yet.
     */
    public int beaconBatteryLevel = 0;
    /**
     * Binding callbacks for MainService. A connection stores the service and starts its location
     * tracking; a disconnect clears both the reference and serviceBound, so the null checks
     * elsewhere bind again.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            SecurityHome.this.log(SecurityHome.this, logTag, "onServiceConnected");
            // The cast requires the returned binder to be a MainService.LocalBinder; a binder of
            // any other type makes it throw ClassCastException.
            MainService.LocalBinder _binder = (MainService.LocalBinder) service;
            mainService = _binder.getService();
            serviceBound = true;
            double _lat = 0;
            SecurityHome.this.log(SecurityHome.this, logTag, "onServiceConnected startLocation " + mainService);
            // Both branches start tracking the same way. On API 23 and later
            // checkPermissionsGranted must pass first; when it does not, the service stays bound
            // but tracking is not started from here.
            if (Build.VERSION.SDK_INT >= 23) {
                if (!checkPermissionsGranted()) {
                    return;
                }

                // Start tracking; give up if the service refuses
                if (mainService != null && !mainService.startLocationTracking()) {
                    log(SecurityHome.this, logTag, "onServiceConnected failed");
                    return;
                }
                // A latitude of exactly 0 counts as no fix yet and is only logged; nothing else
                // changes, and the scan paths check the latitude again before using it.
                if (serviceBound)
                    _lat = mainService.getLatitude();

                if (_lat == 0) {
                    SecurityHome.this.log(SecurityHome.this, logTag, "onServiceConnected failed _lat  " + _lat);

                }
            } else {

                // Start tracking; give up if the service refuses
                if (mainService != null && !mainService.startLocationTracking()) {
                    log(SecurityHome.this, logTag, "onServiceConnected failed");
                    return;
                }
                if (serviceBound)
                    _lat = mainService.getLatitude();

                if (_lat == 0) {
                    SecurityHome.this.log(SecurityHome.this, logTag, "onServiceConnected failed _lat  " + _lat);

                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            SecurityHome.this.log(SecurityHome.this, logTag, "onServiceDisconnected");
            serviceBound = false;
            mainService = null;
        }
    };
    public int selectedShift = 0;
    public int roundCount = 0;

    /**
     * Main-thread handler for Wi-Fi scanning and location prediction. Message codes: 100 periodic
     * scan, 101 pause, 102 resume, 103 predict and auto-punch, 104 inline prediction, 105
     * closed-door record, 106 open the scanner. The no-argument constructor binds it to the looper
     * of the thread creating the activity, which is the main thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        // Set by message 102 and cleared by 101. Message 100 does nothing while it is false, which
        // is how a pause stops the periodic scan chain.
        public boolean scanning = true;

        @Override
        public void handleMessage(Message message) {
            Message a;

            switch (message.what) {
                // Periodic scan: while scanning is on and the screen is off, it starts a Wi-Fi
                // scan and posts itself again after 60,000 ms. With the screen on nothing is
                // posted, so the chain stops until another 100 or 102 arrives.
                case 100:
                    log(SecurityHome.this, logTag, "QR_HOME_WIFI_SCAN");
                    a = new Message();
                    a.what = 100;
                    if (scanning) {

                        PowerManager powMan = (PowerManager) getSystemService(Context.POWER_SERVICE);
                        boolean isScreenOn = powMan.isScreenOn();
                        // isInteractive supersedes isScreenOn from API 20; the older value is kept
                        // only below that level.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                            isScreenOn = powMan.isInteractive();
                        }
                        log(SecurityHome.this, logTag, "QR_HOME_WIFI_SCAN screen anonymous " + isScreenOn);

                        if (!isScreenOn) {
                            wifiManager.startScan();
                            handler.sendMessageDelayed(a, 60000);
                        }
                    }
                    break;
                // Pause: stops the scan chain, unregisters the receiver and nulls the field so 102
                // builds a fresh one. onPause and onDestroy send this, and handleLogout sends it
                // before wiping data.
                case 101:
                    scanning = false;
                    log(SecurityHome.this, logTag, "QR_HOME_WIFI_SCAN_PAUSE");
                    if (receiver != null) {
                        unregisterReceiver(receiver);
                        receiver = null;
                    }
                    AppUtils.unregisterScanReceiver(SecurityHome.this);

                    AppUtils.unregisterScanReceiver(SecurityHome.this);
                    break;
                // Resume: turns Wi-Fi on when it is off, registers a scan-results receiver only
                // when none exists, starts a scan and posts 100 after 60,000 ms. onCreate
                // registers its own receiver before sending 102, so the null check here avoids a
                // second registration.
                case 102:
                    scanning = true;
                    a = new Message();
                    a.what = 100;
                    // A null manager ends handling at once, skipping even the super.handleMessage
                    // call at the end.
                    if (wifiManager == null) {
                        log(SecurityHome.this, logTag, "Wifi handler is NULL");
                        return;
                    }
                    if (!wifiManager.isWifiEnabled()) {
                        log(SecurityHome.this, logTag, " enable wifi " + wifiManager.setWifiEnabled(true));
                    }
                    if (receiver == null) {

                        receiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context c, Intent intent) {
                                // The receiver stores the fresh list in scanResults and its size
                                // in scanCountBefore; later readers take the list from the field
                                // or from the manager.
                                scanResults = wifiManager.getScanResults();
                                scanCountBefore = scanResults.size();
                                log(SecurityHome.this, logTag, " handler onReceive WIFI Scan results " + scanCountBefore + "  " + wifiManager.getConnectionInfo().getMacAddress());
                            }
                        };

                        registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                    }
                    wifiManager.startScan();
                    handler.sendMessageDelayed(a, 60000);
                    log(SecurityHome.this, logTag, "QR_HOME_WIFI_SCAN_RESUME");
                    break;
                // Predicts the beat from Wi-Fi. A null result, which means an empty scan, is
                // announced and nothing else happens. Otherwise the beat name, or "NA" when no
                // beat lists the SSID, is recorded through processScannedCode, but only when the
                // autoScanning preference is on.
                case 103:
                    String result = predictLocation();
                    if (result == null) {
                        tts.speak("Prediction failed", TextToSpeech.QUEUE_FLUSH, null);
                        break;

                    }
                    if (AppUtils.getBooleanPref(SecurityHome.this, "autoScanning", false))
                        processScannedCode(result);
                    break;
                // Inline form of the prediction. An empty scan is retried at most twice, reposting
                // 104 after 1,000 ms each time; after that it speaks a no-Wi-Fi message and
                // returns without calling super.handleMessage.
                case 104:
                    scanResults = wifiManager.getScanResults();
                    log(SecurityHome.this, logTag, "handleMessage list size before " + scanCountBefore + " later " + scanResults.size());
                    log(SecurityHome.this, "QR_SCAN_HOME wifi mac address", wifiManager.getConnectionInfo().getMacAddress());
                    if (scanResults.size() == 0 && scanRetries < 2) {
                        // Nothing found yet: retry the scan shortly
                        a = new Message();
                        a.what = 104;
                        scanRetries++;
                        wifiManager.startScan();
                        handler.sendMessageDelayed(a, 1000);
                        break;
                    } else if (scanResults.size() == 0) {
                        tts.speak("Thank you No WiFi!!", TextToSpeech.QUEUE_FLUSH, null);
                        return;
                    }
                    String ll = "";
                    // The SSID of the first result is the lookup key, so the prediction depends on
                    // the order in which getScanResults lists networks.
                    String bssid = scanResults.get(0).SSID;

                    List<String> gl = database.findBeatsForSsid(bssid);
                    int indexMax = 0;
                    int s = 0;
                    // A single beat for that SSID is announced at once by name.
                    if (gl.size() == 1) {
                        ll = gl.get(0);
                        tts.speak("Thank you !!" + ll, TextToSpeech.QUEUE_FLUSH, null);
                    }

                    for (int i = 0; gl.size() < i; i++) {

                        int n = database.countBeatPoints(gl.get(i),
                                bssid);

                        if (s < n) {
                            s = n;
                            indexMax = i;
                        }
                    }

                    int locIndexFinal = 0;
                    float min = 0;
                    double longitude = mainService.getLongitude();
                    double latitude = mainService.getLatitude();
                    for (int i = 0; gl.size() < i; i++) {

                        List<String> ll1 = database.getBeatCoordinates(gl.get(i), bssid);
                        if (ll1.size() == 0)
                            continue;
                        for (int j = 0; ll1.size() < j; j++) {
                            String[] ll2 = ll1.get(j).split("Latitude:")[1].split(" Longitude:");

                            log(SecurityHome.this, "QR_SecurityHome", "Lati " + ll2[0] + " Longi " + ll2[1]);
                            float[] loc = new float[1];
                            Location.distanceBetween(latitude, longitude, Float.parseFloat(ll2[0]), Float.parseFloat(ll2[1]), loc);
                            accuracy = loc[0];
                            if (i != 0) {
                                if (min != accuracy) {
                                    if (min > accuracy) {
                                        min = accuracy;
                                        locIndexFinal = i;
                                    }
                                }
                            } else {
                                min = accuracy;
                            }
                        }
                    }
                    tts.speak("predicted min distance !!" + min, TextToSpeech.QUEUE_FLUSH, null);
                    tts.speak("predicted min location index !!" + locIndexFinal, TextToSpeech.QUEUE_FLUSH, null);
                    if (locIndexFinal < gl.size())
                        tts.speak("Location predicted from Location !!" + gl.get(locIndexFinal), TextToSpeech.QUEUE_FLUSH, null);

                    if (indexMax < gl.size())
                        tts.speak("Thank you !!" + gl.get(indexMax) + " and " + gl.get(locIndexFinal), TextToSpeech.QUEUE_FLUSH, null);
                    break;
                // Menu option 4 posts this after 3,000 ms; it records the fixed code "Closed Door"
                // through processScannedCode.
                case 105:
                    log(SecurityHome.this, logTag, "QR_HOME_WIFI_SCAN");
                    processScannedCode("Closed Door");
                    break;
                // Opens the scanner with request code 2; the result returns to onActivityResult,
                // where resultCode 2 with data carries the scanned text.
                case 106:
                    Intent intentQr = new Intent(SecurityHome.this, ScannerActivity.class);
                    startActivityForResult(intentQr, 2);
                    break;
                default:
                    break;
            }
            super.handleMessage(message);
        }
    };

    private static final String TAG = "QR_SecurityHome";
    /**
     * Used for both Firebase reads in syncFirebaseUserData; the second assignment replaces the
     * first after its listener is attached.
     */
    public DatabaseReference beatHelper;
    /**
     * LocationSession started on the full start-up branch of onCreate and stopped in onDestroy.
     */
    public LocationSession locationHelper;
    public String userKey;
    /**
     * Server base URL read from the "login_key" preference in onCreate; sendScanRequest and
     * sendScannedLocation build their REST services from it.
     */
    public String baseUrl;
    /**
     * Created empty by handleScan just before the delayed beacon check; showMarkBeatPointDialog
     * looks up the beat's beacon id in it.
     */
    public HashSet<String> beaconIds44;
    public ArrayList<BeatBook> beatArrayList;
    /**
     * Record being built for the current QR scan. onActivityResult creates it before calling
     * handleScan, which fills and saves it, so handleScan must never run before that creation.
     */
    public Contact scanRecord;
    /**
     * Distance in meters from the beat to the MapConfig fallback point, computed by handleScan
     * only when both fallback values are non-zero.
     */
    public float accuracy1;
    public HashMap<String, String> hashMap;
    public ArrayList<Shifts> arrayList;
    /**
     * Last dialog shown by showAlertDialog.
     */
    public AlertDialog alertDialog4;
    /**
     * Minimum minutes between punches, loaded from the "timeGap" preference by checkScanGap and
     * canScanAgain and also used by handleScan's duplicate check. It keeps its previous value,
     * initially 0, when that preference is absent.
     */
    public int minPunchGapMinutes;
    public String userName;
    /**
     * Rounded distance in meters for the current punch. handleScan keeps the smaller of the
     * device-fix distance and the fallback-point distance and writes it into the SSID text, for
     * example "38 mtrs ...". handleScanResult speaks it and processScan saves it into the record.
     */
    public int patrolCount;
    /**
     * Rounded distance for the fallback point in handleScan; it equals patrolCount when no
     * fallback point exists.
     */
    public int pendingCount;
    /**
     * When true, handleScan skips its maxDistance limit in strict and fixed-time modes.
     */
    public boolean allowFarPunch;
    public String name;
    /**
     * Written into each record as "true" or "false". onAttendence sets it, while scanQR and
     * checkMockLocationAndLogin clear it before starting a scan or a login.
     */
    public boolean attendanceMarked;
    /**
     * Shift start as "HH:mm:ss", set by selectCurrentShift. Its first two characters are parsed as
     * the start hour in several places, so the value must begin with two digits.
     */
    public String startTime;
    public int qr_scan_count_before;
    /**
     * Set by onMockLocationsDetected; while it is true, onActivityResult refuses scans with the
     * mock-location toast.
     */
    public boolean isRunning;
    public boolean cycle;
    public LinkedHashSet<String> linkedHashSet;

    public HashSet<String> scannedCodes;
    /**
     * Set by handleLogout; showLogoutDialog returns its current value.
     */
    public boolean loggedOut;

    /**
     * Copy of the "lastScanTime" preference that canScanAgain last read.
     */
    public  String lastScanTimeValue;

    /**
     * Authorization value read from "authorizeKey" in onCreate and sent with the scan upload and
     * beat registration requests.
     */
    public String authToken;
    /**
     * Last decoded code. onActivityResult and processScannedCode set it; checkBeatSchedule speaks
     * it and recordQrScan passes it to sendScannedLocation as the name of a new beat.
     */
    public String currentUserKey;

    /**
     * Keys of the locations map filled on the full start-up branch of onCreate; labels holds the
     * matching values in the same order.
     */
    public ArrayList<String> itemNames;

    /**
     * Despite its name, holds the shift start hour. getScanStatus, getContactsForRound,
     * isAlreadyScanned and the record callback set it from startTime, and checkBeatSchedule
     * matches it against the first part of each schedule entry.
     */
    public int dayIndex;
    public AlertDialog promptDialog;
    /**
     * Language name last picked in the language spinner.
     */
    public String lastFenceId;
    /**
     * Shift end hour, set next to dayIndex; a start hour above it marks a shift that runs past
     * midnight.
     */
    public int endHour;
    public LinkedHashSet<String> seenCodes;
    public int retryCount;

    public HashSet<String> seenNames;
    /**
     * Minutes since the last circular record, capped at 60 by recordScanTime. When no earlier time
     * is stored, the value left from the previous call is written instead.
     */
    public int gapMinutes;
    /**
     * Despite its name, records that the flexible update flow was started, so
     * onSuccess(AppUpdateInfo) does not start it again for this activity instance.
     */
    public boolean internetFlag;
    /**
     * Location reused by recordQrScan when present; the background retry thread there overwrites
     * it with lastLocation.
     */
    public Location lastLocation3;
    /**
     * Patrolling-name field from the activity layout. onCreate and onResume fill it from
     * "biometricScanning_person" and lock it in bandobust mode.
     */
    public EditText inputField;

    public HashSet<String> patrolNames;
    /**
     * Read from preferences in onCreate; true, or a missing "label", makes onCreate refresh
     * company settings through addScannedLocationToServer.
     */
    public boolean isCompanyUpdated;

    public HashSet<String> uniqueKeys;
    /**
     * Marked beat rows for the stored user, reloaded in onActivityResult before each scan is
     * handled.
     */
    public ArrayList<BeatBook> beatList;
    public Contact lastContact;
    public float lastAccuracy;
    public HashMap<String, String> valuesMap;
    public int patrolDistance;
    public String currentRound2;
    public boolean isBound;
    public String pendingText;
    public String statusText;
    public String lastMessage;

    public String qrText;
    public String shiftInfo;

    public ArrayList<String> labels;

    public HashSet<String> selectedNames;

    public HashSet<String> roundNames;
    /**
     * Shifts parsed by getShiftsSchedule; the list is rebuilt from scratch on every call.
     */
    public ArrayList<Shifts> roundList;

    public HashSet<String> scanCodes;

    /**
     * Accepts anything Double.parseDouble parses, such as "12", "-3.5", "1e3" or "NaN", while
     * "12a" returns false. A null value throws NullPointerException, which this method does not
     * catch. onActivityResult uses it to spot payment codes and handleScan to spot numeric beacon
     * ids.
     */
    public static boolean isNumeric(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Saves the trimmed tag name under "userTagName" and closes the dialog; a blank or
     * whitespace-only entry only shows a toast and leaves the dialog open. onCreate shows this
     * dialog while no tag name exists and timeline tracking is enabled. When getText() is null
     * nothing happens at all.
     */
    private void saveTagName(EditText tagName, AlertDialog dialogOrignal, View view) {
        Toast toast;
        if (tagName.getText() != null) {
            if (tagName.getText().toString().trim().equals("") || tagName.getText().toString().trim().length() == 0) {
                toast = Toast.makeText(this, "Please enter tag name.", Toast.LENGTH_LONG);
            } else {
                AppUtils.saveString(this, "userTagName", tagName.getText().toString().trim());
                dialogOrignal.dismiss();
                toast = Toast.makeText(this, com.velnono.subhahuguard.R.string.beat_officer_name_added, Toast.LENGTH_LONG);
            }
            toast.show();
        }
    }

    /**
     * Finds the shift containing the current time and copies its times, round count and interval
     * into the shift fields and ShiftInfo. A shift whose start hour is below its end hour matches
     * when start < now < end; other shifts are decided by PunchingList.isNightHour. Later matches
     * overwrite earlier ones. Example with the default shifts at 10:30: only 07:00 to 14:00
     * matches, so index becomes 1 and the label is "1st shift".
     */
    public final String selectCurrentShift(ArrayList<Shifts> shiftList) throws ParseException {
        String currentShift;
        int index = 0;
        for (int i = 0; i < shiftList.size(); i++) {
            // The local names are swapped: shiftStart holds the shift's end hour and shiftEnd its
            // start hour.
            int shiftStart = Integer.parseInt(shiftList.get(i).getEndTime().substring(0, 2));
            int shiftEnd = Integer.parseInt(shiftList.get(i).getStartTime().substring(0, 2));
            if (shiftEnd < shiftStart) {
                // Day shift: isTimeBetweenSeconds(now, end, start) is true only when the end is
                // later than now and the start earlier than now.
                if (isTimeBetweenSeconds(convertTo24HourFormat(), shiftList.get(i).getEndTime(), shiftList.get(i).getStartTime())) {
                    index = i + 1;
                    startTime = shiftList.get(i).getStartTime();
                    ShiftInfo.startHour = Integer.parseInt(startTime.substring(0, 2));
                    endTime = shiftList.get(i).getEndTime();
                    endDate = shiftList.get(i).getInterval();
                    ShiftInfo.date = Integer.parseInt(shiftList.get(i).getInterval());
                    if (endDate == null) {
                        endDate = "1";
                        ShiftInfo.date = 1;
                    }
                    startHour = shiftList.get(i).getRound();
                    ShiftInfo.round = Integer.parseInt(shiftList.get(i).getRound());
                    // Defaults to round "1" when the shift has no round; ShiftInfo.round mirrors
                    // startHour.
                    if (startHour == null) {
                        startHour = "1";
                        ShiftInfo.round = 1;
                    }
                }
            } else {
                // Start hour at or above the end hour, such as 21:00 to 07:00: whether it matches
                // is left to PunchingList.isNightHour, called with the start and end hours.
                if (PunchingList.isNightHour(shiftEnd, shiftStart)) {
                    index = i + 1;
                    startTime = shiftList.get(i).getStartTime();
                    ShiftInfo.startHour = Integer.parseInt(startTime.substring(0, 2));
                    endTime = shiftList.get(i).getEndTime();
                    endDate = shiftList.get(i).getInterval();
                    ShiftInfo.date = Integer.parseInt(shiftList.get(i).getInterval());
                    if (endDate == null) {
                        endDate = "1";
                        ShiftInfo.date = 1;
                    }
                    startHour = shiftList.get(i).getRound();
                    ShiftInfo.round = Integer.parseInt(shiftList.get(i).getRound());
                    if (startHour == null) {
                        startHour = "1";
                        ShiftInfo.round = 1;
                    }
                }
            }
        }
        // Read before the switch so that updateCurrentRound advances from the stored round type.
        String _currentRound = AppUtils.getStringPref(SecurityHome.this, "currentRound", null);

        // index is the 1-based position of the last matched shift. No match (0) or a position
        // above 3 sets currentRoundIndex to 0 and the "4th shift" label. Every case calls
        // updateCurrentRound, which advances the stored round type in dynamic patrolling, and
        // clears DynamicRoundsDone, so the next getNextScan call rebuilds the dynamic route.
        switch (index) {
            case 1:
                currentRoundIndex = 1;
                updateCurrentRound(_currentRound);
                AppUtils.saveBoolean(SecurityHome.this, "DynamicRoundsDone", false);
                currentShift = "1st shift";
                break;
            case 2:
                currentRoundIndex = 2;
                updateCurrentRound(_currentRound);
                AppUtils.saveBoolean(SecurityHome.this, "DynamicRoundsDone", false);
                currentShift = "2nd shift";
                break;
            case 3:
                currentRoundIndex = 3;
                updateCurrentRound(_currentRound);
                AppUtils.saveBoolean(SecurityHome.this, "DynamicRoundsDone", false);
                currentShift = "3rd Shift";
                break;
            default:
                currentRoundIndex = 0;
                updateCurrentRound(_currentRound);
                AppUtils.saveBoolean(SecurityHome.this, "DynamicRoundsDone", false);
                currentShift = "4th shift";
                break;
        }

        return currentShift;
    }


    /**
     * Builds and shows a yes/no dialog. Yes opens a market search for a scanner app and quietly
     * does nothing when no app handles that link; No does nothing. The returned dialog is already
     * showing.
     */
    public static AlertDialog showRatingDialog(final Activity activity, CharSequence title, CharSequence message, CharSequence buttonYes, CharSequence buttonNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(buttonYes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse("market://search?q=pname:" + "com.google.zxing.client.android");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No market app to open the link; ignore.
                }
            }
        });
        builder.setNegativeButton(buttonNo, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return builder.show();
    }

    /**
     * Reads the company's "resource" node from Firebase once and stores "timeGap" (10 when absent)
     * and "config" as a reversed binary string. Reversal puts the lowest bit first: config 5 is
     * "101" either way, config 6 becomes "011". sendScanRequest tests charAt(0), which is
     * therefore bit 0. onCreate runs this when the stored company version is 1.
     */
    public final void loadCompanyConfig() {
        final String _companyId = AppUtils.getStringPref(SecurityHome.this, "companyId", "");

        if (_companyId == null)
            return;
        logEvent("QR_SecurityHome", "getResource1-CompanyId:" + _companyId);
        // The path is UsersLocation, then the company id, then resource; a cancelled read is
        // ignored and the stored values stay as they were.
        FirebaseDatabase.getInstance().getReference("UsersLocation").child(_companyId).child("resource").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot1) {
                SecurityHome.this.logEvent("QR_SecurityHome", "DATABASE11" + dataSnapshot1.toString());
                if (dataSnapshot1.child("timeGap").exists()) {
                    int time_diff = dataSnapshot1.child("timeGap").getValue(Integer.class);
                    AppUtils.saveString(SecurityHome.this, "timeGap", String.valueOf(time_diff));
                    logEvent("QR_SecurityHome", "timeGap:" + time_diff);
                } else {
                    AppUtils.saveString(SecurityHome.this, "timeGap", String.valueOf(10));
                    logEvent("QR_SecurityHome", "timeGap:" + "-10");
                }
                if (dataSnapshot1.hasChild("config")) {
                    if (dataSnapshot1.child("config").exists()) {
                        int config = dataSnapshot1.child("config").getValue(Integer.class);
                        String binary = Integer.toBinaryString(config);
                        logEvent("QR_SecurityHome", "binary:" + binary);
                        // Store the config bits lowest first
                        StringBuilder sb = new StringBuilder(binary);
                        sb.reverse();
                        logEvent("QR_SecurityHome", "REVERS:" + sb);
                        AppUtils.saveString(SecurityHome.this, "config", sb.toString());
                        logEvent("QR_SecurityHome", "CONFIG:" + sb.toString());
                    } else
                        return;
                } else {
                    AppUtils.saveString(SecurityHome.this, "config", String.valueOf(0));
                    logEvent("QR_SecurityHome", "CONFIG:" + "0");
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {


            }
        });
    }

    /**
     * Runs one scanned code through a chain of gates: order, mapping, schedule, distance, location
     * fix, beacon, duplicate gap and round. Each failing gate speaks or shows a reason and returns
     * early, some after saving a failed scanRecord. The scanRecord and tts fields must already be set.
     */
    public final void handleScan(String qrCode) {
        // In dynamic patrolling a stored expectedScan gates every scanRecord. A null value means no
        // order is enforced.
        if (AppUtils.getBooleanPref(SecurityHome.this, "dynamicPatrolling", false)) {
            String expectedScan=AppUtils.getStringPref(SecurityHome.this,"expectedScan",null);
            if (expectedScan!=null && !scanRecord.getQrName().equalsIgnoreCase(expectedScan))
            {
                tts.speak("Next Go to    "+expectedScan,TextToSpeech.QUEUE_FLUSH,null);
                return;
            }
        }

        logEvent(TAG, "MILK:" + qrCode);

        boolean fixedTimePatrol = AppUtils.getBooleanPref(SecurityHome.this, "FixedTimePatrol", false);
        boolean freePunching = AppUtils.getBooleanPref(SecurityHome.this, "pref_free_punching", false);
        boolean isWebInstallPhase = AppUtils.getBooleanPref(SecurityHome.this, "web_installPhase", false);
        AppUtils.getBooleanPref(SecurityHome.this, "dynamicPatrolling", false);
        AppUtils.getBooleanPref(SecurityHome.this, "ssidPatrolling", false);

        // In the web install phase the code is not punched: a new BeatBook carrying only the
        // scanned name opens MyLocation, where the point can be placed.
        if (isWebInstallPhase) {
            BeatBook beatBook1 = new BeatBook();
            beatBook1.setLocationName(qrCode);
            Bundle bundle = new Bundle();
            bundle.putSerializable("beatBook", beatBook1);
            startActivityWithExtras(bundle, MyLocation.class);
            return;
        }

        // The beat is looked up three ways, as scanned, trimmed, then with a trailing space, each
        // later form tried only while no location name was found. getBeatBook must return a
        // non-null BeatBook even for an unknown code, since every branch below reads from it.
        BeatDatabase beatDatabaseHelper = new BeatDatabase(SecurityHome.this);
        currentBeat = beatDatabaseHelper.getBeatBook(qrCode);
        logEvent(TAG, "Scan Name:" + qrCode);
        if (currentBeat.getLocationName() == null) {

            if (qrCode != null) {
                currentBeat = beatDatabaseHelper.getBeatBook(qrCode.trim());
            }
            logEvent(TAG, "Scan Name:" + qrCode);
        }
        if (currentBeat.getLocationName() == null) {

            currentBeat = beatDatabaseHelper.getBeatBook(qrCode + " ");
            logEvent(TAG, "Scan Name:" + qrCode);
        }

        // A beat whose latitude or longitude is 0 has not been placed yet; the scan opens
        // MyLocation to mark it and no punch is made.
        if (currentBeat.getLongitude() != null) {

            if (Double.parseDouble(currentBeat.getLatitude()) == 0 || Double.parseDouble(currentBeat.getLongitude()) == 0.0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("beatBook", currentBeat);
                startActivityWithExtras(bundle, MyLocation.class);
                logEvent(TAG, "updated beat point");
                return;
            }

        }
        // Rural and senior-citizen beats carry a next visit time as "yyyy-MM-dd HH:mm:ss". A scan
        // on another date is refused. On the same date a scan later than that time, compared as
        // hours and minutes, is refused as over time, while an earlier or equal one continues.
        if (currentBeat.getLocationType() != null && currentBeat.getNextBeatTime() != null) {
            if (currentBeat.getLocationType().equalsIgnoreCase("rural") || currentBeat.getLocationType().equalsIgnoreCase("seniorCitizen")) {
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                LocalDateTime now = LocalDateTime.now();
                logEvent(TAG, formatter.format(now).substring(0, 10));
                logEvent(TAG, currentBeat.getNextBeatTime().substring(0, 10));
                if (formatter.format(now).substring(0, 10).equalsIgnoreCase(currentBeat.getNextBeatTime().substring(0, 10))) {
                    logEvent(TAG, "Date Matched");

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
                    Date date_next_beat_time = null;
                    Date date_currentTime = null;
                    try {
                        date_next_beat_time = simpleDateFormat.parse(currentBeat.getNextBeatTime().substring(11, 16));
                        date_currentTime = simpleDateFormat.parse(formatter.format(now).substring(11, 16));
                        logEvent(TAG, date_next_beat_time.toString());
                        logEvent(TAG, date_currentTime.toString());
                    } catch (ParseException e) {
                        logEvent(TAG, e.getMessage());
                    }

                    String response;
                    if (date_next_beat_time.compareTo(date_currentTime) > 0) {
                        response = "intime grater than outtime ";
                        logEvent(TAG, response);
                    } else if (date_next_beat_time.compareTo(date_currentTime) < 0) {


                        showAlertDialog(getResources().getString(com.velnono.subhahuguard.R.string.notification), getString(com.velnono.subhahuguard.R.string.beat_time_over));
                        return;
                    } else if (date_next_beat_time.compareTo(date_currentTime) == 0) {

                        response = "Equal";
                        logEvent(TAG, response);
                    }


                } else {
                    showAlertDialog(getResources().getString(com.velnono.subhahuguard.R.string.notification), getString(com.velnono.subhahuguard.R.string.date_not_matched));
                    return;
                }
            }
        }
        // Free punching without fixed-time patrol only measures the distance: no distance limit
        // applies, and a beat without coordinates is not rejected here.
        if (!fixedTimePatrol && freePunching) {
            if (currentBeat.getLatitude() != null) {
                Double beatBookLatitude = Double.parseDouble(currentBeat.getLatitude());
                Double beatBookLongitude = Double.parseDouble(currentBeat.getLongitude());
                this.isLocating = true;

                // get current location
                getLocation(this);

                // After two getLocation calls, fetchLastLocation is tried. If lastLocation is
                // still null, latitude, longitude, accuracy and patrolCount keep their earlier
                // values.
                if (this.lastLocation == null) {
                    this.isLocating = true;
                    getLocation(this);
                }

                if (this.lastLocation == null) {
                    fetchLastLocation();
                }

                if (lastLocation != null) {

                    // A mock fix is refused before any distance is stored.
                    if (lastLocation.isFromMockProvider()) {
                        showToast5(getResources().getString(com.velnono.subhahuguard.R.string.disable_mock_location));
                        return;
                    }

                    latitude = lastLocation.getLatitude();
                    longitude = lastLocation.getLongitude();
                    accuracy = distanceBetween(beatBookLatitude, beatBookLongitude, latitude, longitude);
                    logEvent(TAG, "beatlatlong:" + beatBookLatitude + "," + beatBookLongitude + "currentlocation1:" + latitude + "," + longitude);

                    // The distance is rounded to whole meters, so 37.6 becomes 38.
                    patrolCount = Math.round(accuracy);
                }
            }

        } else {
            // Strict or fixed-time mode: the distance is checked against maxDistance unless
            // allowFarPunch is set, and a beat without coordinates is recorded as a failed Debug
            // scan.
            if (currentBeat.getLatitude() != null) {
                Double beatBookLatitude = Double.parseDouble(currentBeat.getLatitude());
                Double beatBookLongitude = Double.parseDouble(currentBeat.getLongitude());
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
                    logEvent(TAG, "beatlatlong:" + beatBookLatitude + "," + beatBookLongitude + "currentlocation:" + latitude + "," + longitude);

                    patrolCount = Math.round(accuracy);

                    logEvent(TAG, "Distance1:" + accuracy);
                    logEvent(TAG, "Distance1:" + patrolCount);
                    pendingCount = patrolCount; // no second fix: this distance stands alone
                    // MapConfig.distance and MapConfig.lastValue act as the latitude and longitude
                    // of a second stored point; when both are non-zero, its distance to the beat
                    // is measured as well.
                    if (MapConfig.lastValue != 0 && MapConfig.distance != 0) {


                        accuracy1 = distanceBetween(beatBookLatitude, beatBookLongitude, MapConfig.distance, MapConfig.lastValue);

                        logEvent(TAG, "beatlatlong:" + beatBookLatitude + "," + beatBookLongitude + "currentlocation1:" + MapConfig.distance + "," + MapConfig.lastValue);

                        pendingCount = Math.round(accuracy1);
                        logEvent(TAG, "Distance2:" + accuracy1);
                        logEvent(TAG, "Distance2:" + pendingCount);

                    }

                    // The smaller of the two distances wins. Example: a device fix 45 m away and a
                    // stored point 12 m away give patrolCount 12, which passes a 20 m limit.
                    if (patrolCount < pendingCount) {

                        logEvent(TAG, "Dis:" + patrolCount);
                    } else {
                        patrolCount = pendingCount;
                        logEvent(TAG, "Dis1:" + patrolCount);
                    }


                    // Only enforced outside free punching, and never when allowFarPunch is set. A
                    // punch farther than maxDistance is spoken, saved as a failed "Debug" scanRecord
                    // with the distance and nearest SSID, and rejected. scanResults here still
                    // holds the list from an earlier scanRecord, because it is refreshed only further
                    // down.
                    if (!allowFarPunch) {
                        if (patrolCount > maxDistance) {

                            tts.speak("Failed !! Qr location is too far away " + patrolCount + "meters", TextToSpeech.QUEUE_FLUSH, null);
                            currentBeat.setErrMsg("Failed !! Qr location is too far away " + patrolCount + "mtrs Android phone " + getDeviceInfo() + " Model Name:" + getDeviceName());
                            if (scanResults != null) {
                                if (scanResults.size() > 0) {
                                    currentBeat.setErrMsg("Failed !! Qr location is too far away " + patrolCount + "mtrs " + scanResults.get(0).SSID + " Android phone" + getDeviceInfo() + " Model Name:" + getDeviceName());
                                    recordQrScan(currentBeat, patrolCount + "", "Debug");
                                } else {
                                    recordQrScan(currentBeat, patrolCount + "", "Debug");
                                }
                            } else {
                                recordQrScan(currentBeat, patrolCount + "", "Debug");
                            }

                            return;
                        }
                    }
                }
            } else {

                // With no beat coordinates the scan is saved as a failed Debug record with
                // distance "0". recordQrScan then passes the code to sendScannedLocation, which
                // registers it as a new beat, and the fenceUpdate flag makes a later upload reply
                // reload beats through initTracking.
                tts.speak("Failed !! Location Not found ", TextToSpeech.QUEUE_FLUSH, null);
                currentBeat.setErrMsg("Failed !! Location Not found\" Android phone " + getDeviceInfo() + " Model Name:" + getDeviceName());
                currentBeat.setLocationName(qrCode);
                AppUtils.saveBoolean(SecurityHome.this, "fenceUpdate", true);
                recordQrScan(currentBeat, "0", "Debug");

                return;
            }
        }
        scanResults = wifiManager.getScanResults();
        log(this, TAG, "onActivityResult list size before " + qr_scan_count_before + " later " + scanResults.size());

        boolean isInstallPhase = AppUtils.getBooleanPref(SecurityHome.this, "installPhase", false);
        log(this, TAG, "installPhase " + isInstallPhase);
        double latti = 0;
        // A latitude of 0, or an unbound service, counts as no fix. Outside the install phase the
        // punch is abandoned. Location is started in the service and the scanner is reopened with
        // request code 2, so the guard can scanRecord again.
        if (serviceBound) {
            latti = mainService.getLatitude();
        }
        if (latti == 0 && !isInstallPhase) {

            log(this, TAG, "invoke startLocation " + mainService);
            if (mainService != null && !mainService.startLocationTracking()) {
                log(this, TAG, "startLocation failed");

            }
            try {
                Intent intent = new Intent(this, ScannerActivity.class);
                startActivityForResult(intent, 2);
            } catch (ActivityNotFoundException warning) {
                showRatingDialog(this, "No Scanner Found", "Download a scanner code activity?", "Yes", "No").show();
            }
            log(this, TAG, "Latti " + latti);
            tts.speak("Failed !! ", TextToSpeech.QUEUE_FLUSH, null);
            return;
        }

        // In dynamic patrolling the code must equal expectedScan exactly here, while the first
        // check compared the record's name without regard to case. getNextScan then moves the
        // expected point along the current route.
        boolean dynamicPatrolling = AppUtils.getBooleanPref(SecurityHome.this, "dynamicPatrolling", false);
        // current round
        String currentRoundName = AppUtils.getStringPref(SecurityHome.this, "currentRound", "circular");
        if (dynamicPatrolling) {
            List<String> qrNamesList = database.getScanDates();
            log(this, TAG, " date size " + qrNamesList.size());
            String expectedScan=AppUtils.getStringPref(SecurityHome.this,"expectedScan",null);
            log(this, TAG, "expected " + expectedScan + " scanned " + qrCode);
            if (expectedScan!=null && !expectedScan.equals(qrCode)) {
                tts.speak("Wrong   Goto    " + expectedScan,TextToSpeech.QUEUE_FLUSH,null);
                return;
            }

            String nextQr=getNextScan(qrCode);

            // A null next point means the current route type finished. A broadcast to
            // MainBootComplete with the loop-completed action is set 30 minutes (1,800,000 ms)
            // ahead on the elapsed-realtime clock, which does not wake the device. The punch
            // itself still continues below.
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


        scanRecord.setQrName(qrCode);
        logEvent(TAG, "Scan Name:" + qrCode);
        // The location is stored as "Latitude: <lat> Longitude: <lng>", the text that
        // sendScanRequest and the distance parsers split on.
        scanRecord.setQrLocation("Latitude: " + latti + " Longitude: " + mainService.getLongitude());
        logEvent(TAG, "Latitude2" + latti + "Longitude2" + mainService.getLongitude());

        scanRecord.setQrTime(getCurrentTimestamp());

        scanRecord.setQrDate(getCurrentDateString());

        // The SSID field stores the distance plus the first visible network, for example "38 mtrs
        // GateWiFi". With no scanRecord results it stores the distance only.
        if (scanResults != null) {
            if (scanResults.size() >= 1) {
                log(this, TAG, " SSID " + scanResults.get(0).SSID);
                scanRecord.setQrSsidList(patrolCount + " mtrs " + scanResults.get(0).SSID);
                logEvent(TAG, "wifi");

            } else {
                scanRecord.setQrSsidList(patrolCount + " mtrs ");

            }
        } else {
            scanRecord.setQrSsidList(patrolCount + " mtrs ");
        }
        scanRecord.setQrAttendance(attendanceMarked ? "true" : "false");
        if (currentBeat != null) {
            // The beat's user id, location id and phone number travel with the record to the
            // server.
            scanRecord.setQrUserId(currentBeat.getUserId());
            scanRecord.setQrLocationId(currentBeat.getLocationId());
            scanRecord.setQrPhoneNumber(currentBeat.getPhoneNumber());
            // Beacon checks. An empty beacon id skips them, a "*#*#" id marks SSID patrolling, and
            // a milk code needs no beacon. Any other id requires a Bluetooth beacon scanRecord. That
            // scanRecord starts after a 10,000 ms progress dialog, and this method returns without
            // punching. scannedBeat is captured so the delayed scanRecord uses this beat even if the
            // currentBeat field changes meanwhile.
            if (currentBeat.getBeaconId() != null && !currentBeat.getBeaconId().matches("")) {
                if (currentBeat.getBeaconId().contains("*#*#") ) {
                    logEvent(TAG, "ssid patrolling");
                } else if (isNumeric(currentBeat.getBeaconId())) {
                    logEvent(TAG, "milk");
                } else {
                    showProgressDialog(this, "Scanning for beacons");
                    logEvent(TAG, "Scanning for beacons");
                    beaconIds44 = new HashSet<String>();
                    final BeatBook scannedBeat = currentBeat;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            if (isBluetoothEnabled()) {
                                showMarkBeatPointDialog(scannedBeat);
                            } else {
                                showToast5(getString(com.velnono.subhahuguard.R.string.bluetooth_is_off_plz_turn_on));
                            }
                        }
                    }, 10000);

                    return;
                }
            }

        }
        log(this, TAG, "RoundType " + currentRoundName + " " + attendanceMarked);
        Locale locale2 = Locale.ENGLISH;
        Calendar calendar = Calendar.getInstance();
        // The full time is UTC with a literal 'Z'; the duplicate-gap check and the round queries
        // compare against this value.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", locale2);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formattedDate = df.format(calendar.getTime());
        log(this, TAG, "formattedDate " + formattedDate);
        // Earlier records for this code are fetched by name, and the last one in the returned list
        // is taken as the most recent.
        List<Contact> fullTimeList = database.getContactsByName(scanRecord.getQrName());
        log(this, TAG, "QRCode " + qrCode + " has " + fullTimeList.size());
        int totalMinute = 0;
        if (fullTimeList.size() != 0) {
            Contact lastscan = fullTimeList.get(fullTimeList.size() - 1);
            log(this, TAG, "lastContact details " + lastscan.getQrName() + " " + lastscan.getQrFullTime());

            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", locale2);
            Date lastTime = null, latestTime = null;

            // Both timestamps are parsed with the device time zone, so the literal 'Z' is not
            // honoured. The gap is still right because both sides are parsed the same way.
            // Example: last punch 10:05, now 10:12, gives 7 minutes, which is rejected when
            // minPunchGapMinutes is 10. With no earlier contact for this code, totalMinute stays 0 and no
            // gap is enforced.
            try {
                lastTime = formatter1.parse(lastscan.getQrFullTime());

                log(this, TAG, " converted formattedDate " + formatter1.format(lastTime));
            } catch (ParseException e) {
                log(this, TAG, "Exception " + e);
            }
            SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);


            try {
                latestTime = newFormat.parse(formattedDate);

                log(this, TAG, " converted formattedDate " + newFormat.format(latestTime));
            } catch (ParseException e) {
                log(this, TAG, "Exception " + e);
            }


            long difference = latestTime.getTime() - lastTime.getTime();

            log(this, TAG, " formattedDate " + formattedDate + " Gap Time " + TimeUnit.MILLISECONDS.toMinutes(difference));
            totalMinute = (int) TimeUnit.MILLISECONDS.toMinutes(difference);
            if (totalMinute < minPunchGapMinutes) {
                tts.speak("Wrong Duplicate Punching !! " + qrCode, TextToSpeech.QUEUE_FLUSH, null);

                return;
            }

        }
        log(this, TAG, " FixedTimePatrol " + fixedTimePatrol);
        // The gap is split into hours and minutes for display, and gaps of 8 hours or more are
        // shown as "0hr 0min". Example: 135 minutes becomes "2hr 15min".
        int hr = (int) Math.floor(totalMinute / 60);
        int min = totalMinute % 60;
        if (hr > 7) {
            hr = 0;
            min = 0;
        }
        String gapTiming = hr + "hr " + min + "min";
        scanRecord.setQrFullTime(formattedDate);
        scanRecord.setQrGapTime(gapTiming);

        int newRound = 1;

        // Round numbering. With no rounds today, the scanRecord is round 1. If the latest round does not
        // yet contain this code, the scanRecord joins that round (number = size). Otherwise it opens a
        // new one (size + 1). Example: 3 rounds today and the third already holds this code, so
        // this scanRecord becomes round 4.
        List<OptionSet> optionSets = database.getRoundsByDate(scanRecord.getQrDate());
        log(this, TAG, "activity_history rounds_info size " + optionSets.size());
        if (optionSets.size() != 0) {
            if (!optionSets.get(optionSets.size() - 1).getValues().contains(qrCode)) {
                log(this, TAG, "scan code not present in the list '" + qrCode + "' added in round " + optionSets.size());
                newRound = optionSets.size();
            } else {
                log(this, TAG, "scan code present in the list " + qrCode + " added in round " + (optionSets.size() + 1));
                newRound = optionSets.size() + 1;

            }
        }
        // A Payment record keeps its stored round; every other type takes the round computed
        // above.
        if (scanRecord.getQrRoundType().equalsIgnoreCase("Payment")) {
            logEvent(TAG, "Payment");
        } else {
            scanRecord.setQrRound(newRound + "");
        }

        // The biometric person's name travels with the record, and clearing biometricScanning_done
        // resets the biometric step for the next scan.
        String biometricName = AppUtils.getStringPref(SecurityHome.this, "biometricScanning_person", null);
        AppUtils.saveBoolean(SecurityHome.this, "biometricScanning_done", false);

        scanRecord.setQrBiometricName(biometricName);
        Locale locale = Locale.ENGLISH;
        Calendar timeStampCalendar = Calendar.getInstance();
        // Display timestamp in device local time with minute precision, "yyyy-MM-dd HH:mm".
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", locale);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timeStamp = timeStampFormat.format(timeStampCalendar.getTime());
        scanRecord.setQrTimeStamp(timeStamp);
        scanRecord.setServerStatus(0);

        // Builds the shift start and end as UTC strings: the date part comes from the local
        // calendar, moved back a day for hours before 06, and adjustIstOffset subtracts 05:30 from
        // the time. Example: a 21:00 to 07:00 shift has neither hour below 6, so both use today,
        // giving start "<today>T15:30:00.000Z" and end "<today>T01:30:00.000Z". When only one hour
        // is below 6, only that side is set.
        if (startTime != null && endTime != null) {
            Calendar calendar1 = Calendar.getInstance();
            int startTime1 = Integer.parseInt(startTime.substring(0, 2));
            int endTime1 = Integer.parseInt(endTime.substring(0, 2));
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", locale);

            // Both hours before 06, for example 02:00 to 05:00: both sides take yesterday's date,
            // and 02:00 minus 05:30 wraps round to 20:30.
            if (startTime1 < 6 && endTime1 < 6) {
                calendar1.add(Calendar.DATE, -1);
                String startDate = df1.format(calendar1.getTime());
                logEvent(TAG, "startDate:" + startDate);
                try {
                    String startTimeUtc = startDate.substring(0, 11) + adjustIstOffset(startTime) +
                            ".000Z";
                    logEvent(TAG, "startTimeUtc:" + startTimeUtc);
                    scanRecord.setShiftStartTime(startTimeUtc);
                } catch (ParseException e) {
                    logEvent(TAG, e.getMessage());
                }
                try {
                    String endTimeUtc = startDate.substring(0, 11) + adjustIstOffset(endTime) +
                            ".000Z";
                    logEvent(TAG, "endTimeUtc:" + endTimeUtc);
                    scanRecord.setShiftEndTime(endTimeUtc);
                } catch (ParseException e) {
                    logEvent(TAG, e.getMessage());
                }
            } else if (endTime1 < 6) {
                calendar1.add(Calendar.DATE, -1);
                String enddate = df1.format(calendar1.getTime());
                logEvent(TAG, "enddate:" + enddate);
                try {
                    String endTimeUtc = enddate.substring(0, 11) + adjustIstOffset(endTime) +
                            ".000Z";
                    logEvent(TAG, "endTimeUtc:" + endTimeUtc);
                    scanRecord.setShiftEndTime(endTimeUtc);
                } catch (ParseException e) {
                    logEvent(TAG, e.getMessage());
                }
            } else if (startTime1 < 6) {
                calendar1.add(Calendar.DATE, -1);
                String start = df1.format(calendar1.getTime());
                logEvent(TAG, "start:" + start);
                try {
                    String startTimeUtc = start.substring(0, 11) + adjustIstOffset(startTime) +
                            ".000Z";
                    logEvent(TAG, "startTimeUtc:" + startTimeUtc);
                    scanRecord.setShiftStartTime(startTimeUtc);
                } catch (ParseException e) {
                    logEvent(TAG, e.getMessage());
                }
            } else {
                String elseCase = df1.format(calendar.getTime());
                logEvent(TAG, "else:" + elseCase);
                logEvent(TAG, "else:" + elseCase.substring(0, 11));
                try {
                    String startTimeUtc = elseCase.substring(0, 11) + adjustIstOffset(startTime) +
                            ".000Z";
                    logEvent(TAG, "startTimeUtc:" + startTimeUtc);
                    scanRecord.setShiftStartTime(startTimeUtc);
                } catch (ParseException e) {
                    logEvent(TAG, e.getMessage());
                }
                try {
                    String endTimeUtc = elseCase.substring(0, 11) + adjustIstOffset(endTime) +
                            ".000Z";
                    logEvent(TAG, "endTimeUtc:" + endTimeUtc);
                    scanRecord.setShiftEndTime(endTimeUtc);
                } catch (ParseException e) {
                    logEvent(TAG, e.getMessage());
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
                String startDate = df1.format(calendar1.getTime());
                logEvent(TAG, "startDate:" + startDate);
                try {
                    String startTimeUtc = startDate.substring(0, 11) + adjustIstOffset(startTime) +
                            ".000Z";
                    logEvent(TAG, "startTimeUtc:" + startTimeUtc);
                    scanRecord.setShiftStartTime(startTimeUtc);
                } catch (ParseException e) {
                    logEvent(TAG, e.getMessage());
                }
                try {
                    String endTimeUtc = startDate.substring(0, 11) + adjustIstOffset(endTime) +
                            ".000Z";
                    logEvent(TAG, "endTimeUtc:" + endTimeUtc);
                    scanRecord.setShiftEndTime(endTimeUtc);
                } catch (ParseException e) {
                    logEvent(TAG, e.getMessage());
                }
            } else if (endTime1 < 6) {
                calendar1.add(Calendar.DATE, -1);
                String enddate = df1.format(calendar1.getTime());
                logEvent(TAG, "enddate:" + enddate);
                try {
                    String endTimeUtc = enddate.substring(0, 11) + adjustIstOffset(endTime) +
                            ".000Z";
                    logEvent(TAG, "endTimeUtc:" + endTimeUtc);
                    scanRecord.setShiftEndTime(endTimeUtc);
                } catch (ParseException e) {
                    logEvent(TAG, e.getMessage());
                }
            } else if (startTime1 < 6) {
                calendar1.add(Calendar.DATE, -1);
                String start = df1.format(calendar1.getTime());
                logEvent(TAG, "start:" + start);
                try {
                    String startTimeUtc = start.substring(0, 11) + adjustIstOffset(startTime) +
                            ".000Z";
                    logEvent(TAG, "startTimeUtc:" + startTimeUtc);
                    scanRecord.setShiftStartTime(startTimeUtc);
                } catch (ParseException e) {
                    logEvent(TAG, e.getMessage());
                }
            } else {
                String elseCase = df1.format(calendar.getTime());
                logEvent(TAG, "else:" + elseCase);
                logEvent(TAG, "else:" + elseCase.substring(0, 11));
                try {
                    String startTimeUtc = elseCase.substring(0, 11) + adjustIstOffset(startTime) +
                            ".000Z";
                    logEvent(TAG, "startTimeUtc:" + startTimeUtc);
                    scanRecord.setShiftStartTime(startTimeUtc);
                } catch (ParseException e) {
                    logEvent(TAG, e.getMessage());
                }
                try {
                    String endTimeUtc = elseCase.substring(0, 11) + adjustIstOffset(endTime) +
                            ".000Z";
                    logEvent(TAG, "endTimeUtc:" + endTimeUtc);
                    scanRecord.setShiftEndTime(endTimeUtc);
                } catch (ParseException e) {
                    logEvent(TAG, e.getMessage());
                }
            }


        }

        // The end hour is also kept in beaconBatteryLevel for the officer lookups in
        // sendScanRequest and buildLocationData.
        if (endTime != null) {
            beaconBatteryLevel = Integer.parseInt(endTime.substring(0, 2));
            scanRecord.setQrShiftEndTime(beaconBatteryLevel + "");
        }
        // getScanStatus below parses these two values, so they fall back to "1" when no shift has
        // set them.
        if (startHour == null || endDate == null) {
            startHour = "1";
            endDate = "1";
        }
        // Beats with a wait time go to processScan, which handles first visits and follow-up
        // rounds by itself; otherwise a stored visited flag blocks the punch.
        if (currentBeat != null) {
            if (currentBeat.getWaitTime() > 0) {
                processScan(currentBeat, patrolCount);
                return;
            }
            if (AppUtils.getBooleanPref(SecurityHome.this, "isVisited", false)) {
                showAlertDialog(getResources().getString(com.velnono.subhahuguard.R.string.beatbook), getResources().getString(com.velnono.subhahuguard.R.string.not_able_punch));
                return;
            }
        }

        // Status from getScanStatus: 1 allows the punch, 0 means this round is already scanned, 2
        // means the interval has not passed. Each refusal renames the record with an error text,
        // marks it Debug and still passes it to checkBeatSchedule, so it is stored like other
        // records.
        int newData = getScanStatus(scanRecord.getQrName(), Integer.parseInt(startHour), Integer.parseInt(endDate));
        if (newData == 1) {
            // SSID patrolling skips the gap and schedule steps here; punchFromWifi applies
            // checkScanGap itself for each matching network.
            if (AppUtils.getBooleanPref(SecurityHome.this, "ssidPatrolling", false)) {
                punchFromWifi(currentBeat, scanRecord);
                return;
            }
            else if (freePunching && !fixedTimePatrol) {
                // Free punching without fixed-time patrol does not run checkScanGap before
                // storing.
                logEvent(TAG, "TAG3");
                if (currentBeat != null ) {
                    logEvent(TAG, "beatBook.getWaitTime " + currentBeat.getWaitTime());
                }
                if (currentBeat != null && currentBeat.getWaitTime() > 0) {
                    processScan(currentBeat, patrolCount);
                } else if (AppUtils.getBooleanPref(SecurityHome.this, "isVisited", false)) {
                    showAlertDialog(getString(com.velnono.subhahuguard.R.string.beatbook), getString(com.velnono.subhahuguard.R.string.not_able_punch));
                    return;
                } else {
                    logEvent(TAG, "CALLING addContact " + scanRecord);
                    checkBeatSchedule(database,scanRecord);
                }
                logEvent(TAG, "free puching");


            } else {
                // Strict or fixed-time punching first enforces the minimum gap since the last
                // punch.
                logEvent(TAG, "Strick punching or fixdTime");
                if (!checkScanGap()) {
                    logEvent(TAG, "time not over ");
                    return;
                }
                logEvent(TAG, "TAG2");
                if (currentBeat != null) {
                    if (currentBeat.getWaitTime() > 0) {
                        processScan(currentBeat, patrolCount);
                    } else if (AppUtils.getBooleanPref(SecurityHome.this, "isVisited", false)) {
                        showAlertDialog(getString(com.velnono.subhahuguard.R.string.beatbook), getString(com.velnono.subhahuguard.R.string.not_able_punch));
                        return;
                    } else {
                        checkBeatSchedule(database,scanRecord);
                    }
                }
            }

            // Pending records are uploaded at once when the network is up; otherwise they stay
            // stored for a later upload.
            List<Contact> contactList = database.getPendingContacts();

            if (isNetworkAvailable(SecurityHome.this)) {
                if (contactList.size() > 0) {
                    sendScanRequest(contactList, "circular");
                }
            } else {
                logEvent(TAG, "Internet not available");
            }
        } else if (newData == 0) {
            AlertDialog alertDialog69 = new AlertDialog.Builder(SecurityHome.this)
                    .setTitle("Thank you!!")
                    .setMessage("Already Scanned with given Round")
                    .setPositiveButton(android.R.string.ok, null)
                    .setIcon(com.velnono.subhahuguard.R.drawable.failure)
                    .create();


            // The dialog is shown only while the activity is not finishing, so no window is added
            // to a closing activity.
            if (!isFinishing())
                alertDialog69.show();
            // The saved refusal joins the beat name and the error text with no space, such as
            // "GateError:Already Scanned with given Round".
            scanRecord.setQrName(currentBeat.getLocationName() + "Error:Already Scanned with given Round");
            scanRecord.setQrRoundType("Debug");
            logEvent(TAG, "TAG4");
            checkBeatSchedule(database,scanRecord);

            tts.speak(" Thank you!! Already Scanned with given Round", TextToSpeech.QUEUE_FLUSH, null);
        } else if (newData == 2) {

            tts.speak(" Assigned Time Intervel for Round is not Over Please wait", TextToSpeech.QUEUE_FLUSH, null);
            scanRecord.setQrName(currentBeat.getLocationName() + "Error:Assigned Time Intervel for Round is not Over Please wait");
            scanRecord.setQrRoundType("Debug");
            logEvent(TAG, "TAG5");
            checkBeatSchedule(database,scanRecord);
        } else {
            tts.speak("shift is not assigned for current Time", TextToSpeech.QUEUE_FLUSH, null);
            scanRecord.setQrName(currentBeat.getLocationName() + "Error:shift is not assigned for current Timet");
            scanRecord.setQrRoundType("Debug");
            logEvent(TAG, "TAG6");


            checkBeatSchedule(database,scanRecord);
        }


        // Runs only once more than 14 scanRecord dates are stored. NwUpdatedIndex is rebased against the
        // contact count of the first date in the list. Example: index 50 with 20 contacts becomes
        // 30, and index 12 with 20 contacts becomes 8. An index of 0 is left alone. The value is
        // kept as a string pref.
        List<String> qrNamesList = database.getScanDates();
        if (qrNamesList.size() > 14) {

            List<Contact> present = database.getContactsByDate(qrNamesList.get(0));
            int updatedIndex = AppUtils.getIntPref(SecurityHome.this, "NwUpdatedIndex", "0");
            log(this, TAG, "index " + updatedIndex + " size " + present.size());
            if (updatedIndex != 0) {
                if (updatedIndex > present.size()) {
                    updatedIndex = updatedIndex - present.size();
                    AppUtils.saveString(SecurityHome.this, "NwUpdatedIndex", updatedIndex + "");
                    log(this, TAG, " NwUpdatedIndex " + updatedIndex);
                } else {
                    AppUtils.saveString(SecurityHome.this, "NwUpdatedIndex", (present.size() - updatedIndex) + "");
                }
            }
        }
    }

    /**
     * Returns the current time as "HH:mm:ss" by formatting it in 12-hour form with the default
     * locale and parsing it back in English. A failed parse, as when the default locale writes the
     * am/pm marker in other words, returns an empty string.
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
     * Returns the minutes from the first "yyyy-MM-dd HH:mm:ss" time to the second, keeping only
     * the hour-of-day and minute parts, so 26 hours 10 minutes gives 130. A parse failure leaves a
     * null date, ends in the outer catch and returns 0.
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
        // Both values are read as times on the UTC epoch day, so their difference is a plain
        // offset. A time before 05:30 goes negative and formats as the previous day's clock time,
        // so "03:00:00" gives "21:30:00". Input not in "HH:mm:ss" throws ParseException to the
        // caller.
        SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date d1 = f.parse(getNewTime);
        Date d2 = f.parse("05:30:00");
        long difference = d1.getTime() - d2.getTime();
        return f.format(new Date(difference));
    }

    /**
     * Returns false, after speaking how many minutes remain, when fewer than minPunchGapMinutes
     * minutes have passed since "lastScanTime"; returns true otherwise or when no last time is
     * stored. A stored gap of 0 is raised to 10. Example: gap 10, last punch 10:05, now 10:12: 7
     * is below 10, so it speaks "3 minutes" and returns false. A parse failure leaves the gap at 0
     * and refuses.
     */
    public boolean checkScanGap() {
        String gap = AppUtils.getStringPref(this, "timeGap", null);
        if (gap != null) {
            minPunchGapMinutes = Integer.parseInt(gap);

            if (minPunchGapMinutes == 0)
                minPunchGapMinutes = 10;
        }

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        // Both times are written and read in the device zone with a literal 'Z', so their
        // difference is in real minutes.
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
                log(SecurityHome.this, "QR_SecurityHome", " current scan time " + end.getTime());
                log(SecurityHome.this, "QR_SecurityHome", " last scan time " + start.getTime());
                gapTime = (int) TimeUnit.MILLISECONDS.toMinutes(difference);
                log(SecurityHome.this, "QR_SecurityHome", " GapTime" + gapTime);
            } catch (ParseException e) {
                log(SecurityHome.this, "QR_SecurityHome", "Exception " + e);
            }
            if (gapTime < minPunchGapMinutes) {
                tts.speak("Scan after " + " !! "
                        + (minPunchGapMinutes - gapTime) + " minutes", TextToSpeech.QUEUE_FLUSH, null);
                log(SecurityHome.this, "QR_SecurityHome", " gapTime " + gapTime
                        + "gapTime1-" + minPunchGapMinutes);
                return false;
            } else
                logEvent("QR_SecurityHome", "gapTime1" + minPunchGapMinutes);
        }
        return true;
    }


    /**
     * Shows the logout confirmation and returns at once. The dialog answers later, so the value
     * returned is loggedOut as it stood before the user chose; Yes runs handleLogout, which ends
     * the process.
     */
    public boolean showLogoutDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SecurityHome.this);
        alertDialog.setTitle(R.string.logout);
        alertDialog.setMessage(R.string.are_you_sure_erase_all_data);
        alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handleLogout();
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
        return loggedOut;
    }

    /**
     * Logs out in a fixed order: availability update, protection stop, notification-service stop
     * broadcast, alarm cancel, Wi-Fi pause, geofence service switch, topic unsubscribe, database
     * and preference wipe, then process kill. configId, contactless_install and companyId are read
     * before the preferences are cleared, since the wipe removes them.
     */
    public final void handleLogout() {

        String configId = AppUtils.getStringPref(this, "configId", null);
        if (configId != null) {
            // The availability document marks the user as unavailable and not booked, with the
            // current UTC time and, when the service is bound, the last coordinates as a
            // [latitude, longitude] list.
            HashMap<String, Object> doc_map = new HashMap<>();
            ArrayList<Double> geopoint = new ArrayList<>();
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            String formattedDate = df.format(c.getTime());
            doc_map.put("available", false);
            doc_map.put("isbooked", false);
            doc_map.put("currentTime", formattedDate);
            if (mainService != null) {
                geopoint.add(mainService.getLatitude());
                geopoint.add(mainService.getLongitude());
                doc_map.put("loc", geopoint);
            }
            updateLogout(doc_map, configId);
        } else
            log(SecurityHome.this, "QR_SecurityHome", "updateLogout configIdLocal is null " + configId);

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

        // The geofence service is started or stopped according to contactless_install, read before
        // the wipe below.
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

        String company_id = AppUtils.getStringPref(this, "companyId",
                null);
        if (company_id != null) {
            logEvent("QR_SecurityHome", company_id);
            FirebaseMessaging.getInstance().unsubscribeFromTopic("company-" + company_id);
        }
        if (database != null) {
            database.clearContacts();
            database.clearBeats();
        }
        // Both default preference stores are cleared, then the defaults from R.xml.preferences are
        // restored so later reads see the shipped values; AppUtils clears its own store as well.
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(this).edit();
        prefs.clear();
        prefs.commit();
        SharedPreferences.Editor prefs2 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        prefs2.clear();
        prefs2.commit();
        PreferenceManager.setDefaultValues(this,
                R.xml.preferences, true);
        AppUtils.clearPreferences(this);
        AppUtils.clearPreferences(getApplicationContext());
        Log.d("QR_SecurityHome", " on Logout util clear all");
         cancelLocationAlarm();
        getApplicationContext();
        AlarmManager locationAlarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Cancels the alarm that MainService.createAlarmIntent describes.
        locationAlarmMgr.cancel(MainService.createAlarmIntent(getApplicationContext()));
        // finishAffinity closes this task's activities, and the process is then killed.
        finishAffinity();
        android.os.Process.killProcess(android.os.Process.myPid());
        finish();
    }

    @Override
    public void onLocationPermissionPermanentlyDeclined(View.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {

    }

    /**
     * Reports whether the default Bluetooth adapter is on; handleScan's delayed beacon check uses
     * it before showing the mark dialog.
     */
    public boolean isBluetoothEnabled() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter.isEnabled();
    }

    @Override
    public void onNewLocationAvailable(Location location) {

    }

    @Override
    public void onNeedLocationPermission() {
    }

    @Override
    public void onExplainLocationPermission() {
    }

    /**
     * Matches a running service by class name in the list from ActivityManager.getRunningServices.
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
     * Despite the parameter names, returns true only when the second argument is later than the
     * first and the third is earlier than the first, all as "HH:mm:ss" times on one day. Called as
     * (now, end, start) it tests start < now < end. Equal times and a parse failure return false.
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
     * Same test as isTimeBetweenSeconds on "HH:mm" values; checkBeatSchedule calls it as (now,
     * end, start).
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
        // Unlike checkScanGap, a stored gap of 0 stays 0 here, so any elapsed time allows a scan.
        // When a scan is allowed it speaks the scan_now prompt and returns false; scanQR stops
        // when it returns true.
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
                log(SecurityHome.this, "QR_SecurityHome", " current scan time " + endDate.getTime());
                log(SecurityHome.this, "QR_SecurityHome", " last scan time " + startDate.getTime());
                gapTime = (int) TimeUnit.MILLISECONDS.toMinutes(differenceValues);

            }catch (ParseException ex) {
                log(SecurityHome.this, "QR_SecurityHome","Exception " + ex);
          }

            if(gapTime < minPunchGapMinutes) {

                tts.speak("Scan after " + " !! "

                        + (minPunchGapMinutes - gapTime) +

                        " minutes", TextToSpeech.QUEUE_FLUSH, null);

                log(SecurityHome.this, "QR_SecurityHome"," gapTime " + gapTime);

                return true;
            }

        }
        tts.speak(getResources().getString(R.string.scan_now), TextToSpeech.QUEUE_FLUSH, null);
        return false;
    }

    /**
     * Turns each record into a DialogUtil upload item and posts the batch to updateUserGeo with
     * authToken. A 200 reply saves the records back through saveContacts and, when bit 0 of the
     * stored config is set, replaces lastScanTime with the server's scanTime. Any successful
     * reply, and set fenceUpdate, then reloads beats through initTracking.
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
            // The location text is split as "Latitude: <lat> Longitude: <lng>"; a record without
            // location leaves the item's coordinates null.
            if(location!=null)
                str = location.split("Latitude:")[1].split(" Longitude:");
            dialogUtil = new DialogUtil();
            dialogUtil.setLoc(str);
            String divisionId = AppUtils.getStringPref(this, "divisionId", null);
            if (divisionId != null)
                dialogUtil.setDivision(divisionId);
            dialogUtil.setLocationId(contacts.get(i).getQrLocationId());
            dialogUtil.setName(contacts.get(i).getQrName());
            dialogUtil.setRoundType(contacts.get(i).getQrRoundType());
            dialogUtil.setScanTime(contacts.get(i).getQrFullTime());
            dialogUtil.setRound(contacts.get(i).getQrRound());
            // The battery level from getBatteryLevel is appended in parentheses after the stored
            // SSID text.
            dialogUtil.setSsid(contacts.get(i).getQrSsidList() + "(" + getBatteryLevel() + ")");
            dialogUtil.setIsAttendance(contacts.get(i).getQrAttendance());
            dialogUtil.setTimeGap(contacts.get(i).getQrGapTime());
            dialogUtil.setShiftEndTime(contacts.get(i).getShiftEndTime());
            dialogUtil.setShiftStartTime(contacts.get(i).getShiftStartTime());
            dialogUtil.setPhone(contacts.get(i).getQrPhoneNumber());
            dialogUtil.setTimeGap(contacts.get(i).getQrGapTime());
            ClientInfo clientInfo = new ClientInfo();
            // The client name sent is the part of the stored login before the first "@".
            clientInfo.setName(AppUtils.getStringPref(SecurityHome.this, "client_name", null).split("@")[0]);
            try {
                final PackageManager pm = getPackageManager();
                PackageInfo pi;
                pi = pm.getPackageInfo(getPackageName(), 0);
                clientInfo.setDefaultAppVersion(pi.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                logEvent("QR_SecurityHome", e.getMessage());
            }
            // A biometric name on the record adds the emergency value "try"; incident records also
            // carry their URL, note and optional type.
            if (contacts.get(i).getQrBiometricName() != null) {
                clientInfo.setEmergency("try");
            }
            if (contacts.get(i).getQrUrl() != null) {
                clientInfo.setUrl(contacts.get(i).getQrUrl());
                clientInfo.setNote(contacts.get(i).getQrNote());
                if (contacts.get(i).getQrCctnsType() != null) {
                    clientInfo.setCctnsType(contacts.get(i).getQrCctnsType());
                }
            }
            String beaconBattery =
                    AppUtils.getStringPref(SecurityHome.this,
                            "beaconBattery", null);

            if (beaconBattery != null) {
                clientInfo.setBbLevel(beaconBattery);
            }
            // Circular records carry their assigned officers: looked up by the record's beat
            // officer id when present, otherwise by the shift end hour held in beaconBatteryLevel.
            if (contacts.get(i).getQrRoundType().equalsIgnoreCase("circular")) {
                new ArrayList<>();

                if (contacts.get(i).getQrBeatOfficerId() != null) {
                    clientInfo.setAssignedOfficers(database.getBeatOfficers(null, contacts.get(i).getQrBeatOfficerId(), null));
                    clientInfo.setBeatOfficerId(contacts.get(i).getQrBeatOfficerId());
                 } else if (beaconBatteryLevel != 0) {
                    clientInfo.setAssignedOfficers(database.getBeatOfficers("" + beaconBatteryLevel, null, null));
                 }
            }

            clientInfo.setUserId(contacts.get(i).getQrUserId());
            dialogUtil.setExtraInfo(clientInfo);

            if (contacts.get(i).getQrRoundType().equalsIgnoreCase("Incident")) {
                logEvent("QR_SecurityHome", "Incident");
                if (contacts.get(i).getQrUrl() != null) {
                    // An incident whose URL matches none of the hosts checked here is uploaded on its
                    // own through IncidentUploader and left out of the posted batch. If every
                    // contact is such an incident, an empty batch is still posted.
                    if (!contacts.get(i).getQrUrl().contains("http://res.cloudinary.com/") && !contacts.get(i).getQrUrl().contains("http://203.0.113.10:3000") && !contacts.get(i).getQrUrl().contains(AppUtils.getStringPref(this, "storageServer", "http://203.0.113.10:3000"))) {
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

        // An empty input list sends nothing and only closes the progress dialog.
        if(contacts.size() == 0)
        {
            ProgressDialogHelper.dismissProgress(this);
        }
        else
        {

            RestService.createService(baseUrl)
                    .updateUserGeo(authToken, postBeatRecord)
                    .enqueue(new Callback<JsonObject>() {

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            ProgressDialogHelper.dismissProgress(SecurityHome.this);
                            showToast(getResources().getString(R.string.something_went_wrong_try_again));
                        }

                        @Override
                        public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> apiResponse) {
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
                                // Only code 200 saves the records and reads scanTime; other
                                // successful codes skip that but still reach the fenceUpdate
                                // check.
                                if (code == 200) {
                                  new BeatDatabase(SecurityHome.this)
                                            .saveContacts(contacts);
                                    logEvent("QR_SecurityHome", "DB Updated ");
                                    JsonElement data = apiResponse.body().get("data");
                                    try {
                                        JSONObject jsonObject = new JSONObject(String.valueOf(data));
                                        if (jsonObject.has("scanTime")) {
                                            AppUtils.getStringPref(SecurityHome.this, "config", null);
                                            logEvent("QR_SecurityHome", "config length:" + AppUtils
                                                    .getStringPref(SecurityHome.this,
                                                            "config", "").length());
                                            if (AppUtils.getStringPref(SecurityHome.this, "config", "").length() > 0) {
                                                // Bit 0 of the server config, stored lowest bit
                                                // first by loadCompanyConfig and saveUserConfigs,
                                                // makes the server's scanTime the new lastScanTime
                                                // that the gap checks read.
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
                            if (AppUtils.getBooleanPref(SecurityHome.this, "fenceUpdate", false)) {
                                initTracking();
                            }
                        }
                    });
        }
    }

    /**
     * Plays the default notification sound, falling back to the ringtone and then the alarm sound,
     * and vibrates for 500 ms. A sound failure is caught and printed, and the vibration still
     * runs. The player releases itself when playback completes.
     */
    public void playAlertSound() {
        logEvent("qr_MyFirebaseMessagingService", " makeSoundNotification");
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (notification == null) {
                notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                if (notification == null) {
                    notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                }
            }

            MediaPlayer r = MediaPlayer.create(getApplicationContext(), notification);
            r.setOnCompletionListener(MediaPlayer::release);
            r.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        v.vibrate(500L);
    }

    /**
     * Returns true after opening the system screen that activates AdminReceiver as device admin,
     * or false when it is already active.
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


    // Refuses to open the login screen while mock location is switched on.
    public void checkMockLocationAndLogin() {
        try {
            // attendanceMarked is cleared first, so records made after a login started here are
            // not marked as attendance.
            attendanceMarked = false;
            boolean s = AppUtils.isMockLocationEnabled(this);
            if (true == s) {
                tts.speak("Switch Off Mock Location !!", TextToSpeech.QUEUE_FLUSH, null);
                log(this, "QR_SecurityHome", " Mock Location is ON  ");
            } else {
                log(this, "QR_SecurityHome", " onAdmin On ");
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("SCAN_MODE", "PRODUCT_MODE");
                startActivityForResult(intent, 0);
            }
        } catch (ActivityNotFoundException activityNotFoundException) {
            showRatingDialog(this, getResources().getString(com.velnono.subhahuguard.R.string.no_scanner_found),
                    getResources().getString(com.velnono.subhahuguard.R.string.download_scanner_code_activity),
                    getResources().getString(com.velnono.subhahuguard.R.string.yes),
                    getResources().getString(com.velnono.subhahuguard.R.string.no)).show();
        }
    }

    /**
     * Records a scanned QR code: announces the result, resolves the location, computes the
     * gap since the previous scan of the same code, the round and the shift times, then saves it.
     *
     * @param currentQrCode the scanned code
     */
    @SuppressLint("SimpleDateFormat")
    public void processScannedCode(String currentQrCode) {
        log(this, "QR_SecurityHome", "onAddScanToDatabase " + mainService + " " + getCurrentTimeString());
        // A null code is ignored before any binding, Wi-Fi or location work.
        if (null == currentQrCode) return;
        // When the service is not bound yet, binding starts now. It completes later, so this call
        // still sees serviceBound false and, outside the install phase, takes the no-fix path
        // below.
        if (null == mainService) {
            Intent intent = new Intent(this, MainService.class);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            startService(intent);
        }
        scanResults = wifiManager.getScanResults();
        log(this, "QR_SecurityHome", "list size before " + scanCountBefore + " later " + scanResults.size());
        String macAddress = wifiManager.getConnectionInfo().getMacAddress();
        log(this, "QR_SecurityHome", "wifi mac address " + scanCountBefore + macAddress);

        boolean check = AppUtils.getBooleanPref(this, "installPhase", false);
        log(this, "QR_SecurityHome", "installPhase " + check);
        double latti = 0;
        if (false == serviceBound) {
            latti = 0;
        } else {
            latti = mainService.getLatitude();
        }

        // Without a fix outside the install phase the code is dropped: tracking is started and the
        // scanner reopens with request code 2 so the guard scans again.
        if (0 == latti && false == check) {
            log(this, "QR_SecurityHome", "invoke startLocation " + mainService);
            if (null != mainService) {
                boolean locStatus = mainService.startLocationTracking();
                if (false == locStatus) {
                    log(this, "QR_SecurityHome", "startLocation failed");
                }
            }
            try {
                startActivityForResult(new Intent(this, ScannerActivity.class), 2);
            } catch (ActivityNotFoundException activityNotFoundException) {
                AlertDialog dialog = showRatingDialog(this, "No Scanner Found", "Download a scanner code activity?", "Yes", "No");
                dialog.show();
            }
            log(this, "QR_SecurityHome", "Latti " + latti);
            return;
        }
        currentUserKey = currentQrCode;
        // Called for its side effects: it sets startTime, endTime and the round fields that the
        // shift-time step in the callback reads.
        getShiftsSchedule();
        boolean dynamicPatrolling = AppUtils.getBooleanPref(this, "dynamicPatrolling", false);
        String tag_round = AppUtils.getStringPref(this, "currentRound", "circular");
        boolean attendEmergency = AppUtils.getBooleanPref(this, "AttendEmergency", false);
        // Route announcements apply only in dynamic patrolling while not attending an emergency,
        // and only once more than one scan date is stored; before that, the guard is just thanked
        // by code.
        if (true == dynamicPatrolling && false == attendEmergency) {
            List<String> dateList = database.getScanDates();
            log(this, "QR_SecurityHome", " date size " + dateList.size());
            if (dateList.size() > 1) {
                String expected = AppUtils.getStringPref(this, "expectedScan", null);
                log(this, "QR_SecurityHome", "expected " + expected + " scanned " + currentUserKey);
                // A code other than expectedScan is refused before any record is built.
                if (null != expected && false == expected.equals(currentUserKey)) {
                    tts.speak("Wrong\t Goto\t " + expected, TextToSpeech.QUEUE_FLUSH, null);
                    return;
                }
                String qrCode = getNextScan(currentUserKey);
                if (null == qrCode) {
                    tts.speak("Loop completed", TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    String message = "Thank you !! Next Go to " + "   " + qrCode;
                    tts.speak(message, TextToSpeech.QUEUE_FLUSH, null);
                }
            } else {
                String message = "Thank you !! " + currentUserKey;
                tts.speak(message, TextToSpeech.QUEUE_FLUSH, null);
            }
        } else {
            String message = "Thank you !! " + currentUserKey;
            tts.speak(message, TextToSpeech.QUEUE_FLUSH, null);
        }
        final Contact contact = new Contact();
        contact.setQrName(currentUserKey);
        contact.setQrRoundType(tag_round);
        currentBeat = database.getBeatBook(currentUserKey);

        // In contactless install with punch patrolling, a repeat of the stored contactlessTag
        // takes its coordinates from MainService's fence for that code, returned as "<lat> <lng>".
        boolean qRScan = AppUtils.getBooleanPref(this, "contactless_install", false);
        boolean punchPatrolling = AppUtils.getBooleanPref(this, "punchPatrolling", false);
        log(this, "QR_SecurityHome", "punchPatrolling_install " + punchPatrolling + " " + qRScan);

        if (true == qRScan && true == punchPatrolling) {
            String previous_tag = AppUtils.getStringOrNull(this, "contactlessTag");

            log(this, "QR_SecurityHome", "previous_tag " + previous_tag);
            if (null != previous_tag && true == previous_tag.equals(currentUserKey)) {
                String latLng = null;
                if (null != currentUserKey)
                    latLng = mainService.getLatLngFromFence(currentUserKey);

                if (null != latLng) {
                    String arr[] = latLng.split(" ");
                    contact.setQrLocation("Latitude: " + arr[0] + " Longitude: " + arr[1]);
                    logEvent("QR_SecurityHome", "LAT1:" + arr[0] + "LONG1:" + arr[1]);
                }
            }
        }

        // A live fix is requested only when the fence gave no location and MainService is bound.
        // All remaining steps, including the save, run inside the coordinate callback, so the
        // record is written asynchronously once a coordinate arrives.
        if (null == contact.getQrLocation()) {
            if (null != mainService) {
                isLocating = true;
                // MapConfig.isPaused is handed to LocationTracker; addScannedLocationToServer sets
                // it from the company's logging flag.
                locationFetcher = new LocationTracker(this, this, MapConfig.isPaused, new CoordinateListener() {
                    @Override
                    public void onCoordinates(double latitude, double longitude) {
                        // Each scan takes its first fix; a later fix is ignored, but the record is
                        // still completed and saved without a location.
                        if (true == isLocating) {
                            logEvent("QR_SecurityHome", "onLocationFetched: 1234: " + latitude + " " + longitude);
                            SecurityHome.this.latitude = latitude;
                            SecurityHome.this.longitude = longitude;
                            isLocating = false;
                            contact.setQrLocation("Latitude: " + SecurityHome.this.latitude + " Longitude: " + SecurityHome.this.longitude);
                            log(SecurityHome.this, "QR_SecurityHome", "Location1 " + contact.getQrLocation());
                        }
                        contact.setQrTime(getCurrentTimestamp());
                        contact.setQrDate(getCurrentDateString());
                        // The SSID field holds only the first network's name, or "NA", without the
                        // distance prefix that handleScan writes.
                        contact.setQrSsidList("" + (scanResults.size() >= 1 ? scanResults.get(0).SSID : "NA"));
                        contact.setQrAttendance(true == attendanceMarked ? "true" : "false");
                        log(SecurityHome.this, "QR_SecurityHome", "RoundType " + tag_round + " " + (false == attendanceMarked ? "false" : "true"));
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String formattedDate = formatter.format(c.getTime());
                        log(SecurityHome.this, "QR_SecurityHome", "formattedDate " + formattedDate);

                        // Earlier records of this code give the gap: last at 09:50 and now 10:35
                        // gives "0hr 45min", while 8 hours or more shows "0hr 0min". The first
                        // record of a code gets "0hr 0min".
                        List<Contact> contacts = database.getContactsByName(contact.getQrName());
                        int hours = 0;
                        int minutes;
                        log(SecurityHome.this, "QR_SecurityHome", "QRCode " + currentUserKey + " has " + contacts.size());
                        if (0 != contacts.size()) {
                            Contact lastContact = contacts.get(contacts.size() - 1);
                            log(SecurityHome.this, "QR_SecurityHome",
                                    "lastContact details " + lastContact.getQrName() + " " + lastContact.getQrFullTime());
                            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                            String qrFullTime = lastContact.getQrFullTime();
                            Date result1 = null;
                            try {
                                result1 = parser.parse(qrFullTime);
                                log(SecurityHome.this, "QR_SecurityHome", " converted formattedDate " + parser.format(result1));
                            } catch (ParseException e) {
                                log(SecurityHome.this, "QR_SecurityHome", "Exception " + e);
                            }
                            SimpleDateFormat parser1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                            Date result2 = null;
                            try {
                                result2 = parser1.parse(formattedDate);
                                log(SecurityHome.this, "QR_SecurityHome", " converted formattedDate " + parser1.format(result2));
                            } catch (ParseException e) {
                                log(SecurityHome.this, "QR_SecurityHome", "Exception " + e);
                            }
                            log(SecurityHome.this, "QR_SecurityHome", " formattedDate " + formattedDate + " Gap Time " +
                                    TimeUnit.MILLISECONDS.toMinutes(result2.getTime() - result1.getTime()));
                            int diff = (int) TimeUnit.MILLISECONDS.toMinutes(result2.getTime() - result1.getTime());
                            hours = (int) Math.floor(diff / (60));
                            minutes = diff % 60;
                            if(7<hours){
                                hours =0;
                                minutes = 0;
                            }
                        } else {
                            minutes = 0;
                        }

                        contact.setQrFullTime(formattedDate);
                        contact.setQrGapTime(hours + "hr " + minutes + "min");

                        // Round from today's round lists, by the same rule as in handleScan: join
                        // the latest round unless it already holds this code, else open the next
                        // one.
                        List<OptionSet> rounds_info = database.getRoundsByDate(contact.getQrDate());
                        log(SecurityHome.this, "QR_SCAN_HIS_MAIN", "activity_history rounds_info size " + rounds_info.size());
                        currentRoundIndex = 1;
                        if (rounds_info.size() != 0) {
                            OptionSet optionSet = rounds_info.get(rounds_info.size() - 1);
                            List<String> scanCodes = optionSet.getValues();
                            if (false == scanCodes.contains(currentUserKey)) {
                                log(SecurityHome.this, "QR_SecurityHome", "scan code not present in the list '" + currentUserKey + "' added in round " + rounds_info.size());
                                currentRoundIndex = rounds_info.size();
                            } else {
                                log(SecurityHome.this, "QR_SecurityHome", "scan code present in the list " + currentUserKey + " added in round " + (rounds_info.size() + 1));
                                currentRoundIndex = rounds_info.size() + 1;
                            }
                        }
                        boolean fixedTimePatrol = AppUtils.getBooleanPref(SecurityHome.this, "FixedTimePatrol", false);
                        boolean freePunching = AppUtils.getBooleanPref(SecurityHome.this, "pref_free_punching", false);
                        log(SecurityHome.this, "QR_SecurityHome", " FixedTimePatrol " + fixedTimePatrol);
                        Calendar ct = Calendar.getInstance();
                        // Outside free punching, or with fixed-time patrol, the hour of day
                        // overrides that: hours 07 to 13 give round 1, 15 to 21 give round 2, and
                        // every other hour, such as 06, 14, 22 or 03, gives round 3.
                        if (true == fixedTimePatrol || false == freePunching) {
                            int hour24hrs = ct.get(Calendar.HOUR_OF_DAY);
                            if (hour24hrs > 6 && hour24hrs < 14) {
                                currentRoundIndex = 1;
                            } else if (hour24hrs > 14 && hour24hrs < 22) {
                                currentRoundIndex = 2;
                            } else {
                                currentRoundIndex = 3;
                            }
                        }
                        if (contact.getQrRoundType().equalsIgnoreCase("Payment")) {
                            logEvent("QR_SecurityHome", "Payment");
                        } else
                            contact.setQrRound("" + currentRoundIndex);

                        Calendar ct1 = Calendar.getInstance();
                        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String formattedDate1 = formatter1.format(ct1.getTime());
                        contact.setQrTimeStamp(formattedDate1);
                        contact.setServerStatus(0);

                        // dates with all shift details
                        if (null != startTime && null != endTime) {
                            Calendar now = Calendar.getInstance();
                            int start = Integer.parseInt(startTime.substring(0, 2));
                            // dayIndex takes the shift start hour here, which checkBeatSchedule
                            // then matches against the beat's schedule entries.
                            dayIndex = start;
                            int end = Integer.parseInt(endTime.substring(0, 2));
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                            if (start < 6 && end < 6) {
                                now.add(Calendar.DATE, -1);
                                String currentDateString = dateFormat.format(now.getTime());
                                logEvent("QR_SecurityHome", "startDate:" + currentDateString);
                                try {
                                    // The first 11 characters are the day before the scan plus
                                    // the 'T' separator. The converted time of day is appended to
                                    // them, followed by ".000Z".
                                    String startTimeUtc = currentDateString.substring(0, 11) + adjustIstOffset(startTime) + ".000Z";
                                    logEvent("QR_SecurityHome", "startTimeUtc:" + startTimeUtc);
                                    contact.setShiftStartTime(startTimeUtc);
                                } catch (ParseException e) {
                                    logEvent("QR_SecurityHome", e.getMessage());
                                }
                                try {
                                    String endTimeUtc = currentDateString.substring(0, 11) + adjustIstOffset(endTime) + ".000Z";
                                    logEvent("QR_SecurityHome", "endTimeUtc:" + endTimeUtc);
                                    contact.setShiftEndTime(endTimeUtc);
                                } catch (ParseException e) {
                                    logEvent("QR_SecurityHome", e.getMessage());
                                }
                            } else if (end < 6) {
                                now.add(Calendar.DATE, -1);
                                String currentDateString = dateFormat.format(now.getTime());
                                logEvent("QR_SecurityHome", "enddate:" + currentDateString);
                                try {
                                    String endTimeUtc = currentDateString.substring(0, 11) + adjustIstOffset(endTime) + ".000Z";
                                    logEvent("QR_SecurityHome", "endTimeUtc:" + endTimeUtc);
                                    contact.setShiftEndTime(endTimeUtc);
                                } catch (ParseException e) {
                                    logEvent("QR_SecurityHome", e.getMessage());
                                }
                            } else if (start < 6) {
                                now.add(Calendar.DATE, -1);
                                String currentDateString = dateFormat.format(now.getTime());
                                logEvent("QR_SecurityHome", "start:" + currentDateString);
                                try {
                                    String startTimeUtc = currentDateString.substring(0, 11) + adjustIstOffset(startTime) + ".000Z";
                                    logEvent("QR_SecurityHome", "startTimeUtc:" + startTimeUtc);
                                    contact.setShiftStartTime(startTimeUtc);
                                } catch (ParseException e) {
                                    logEvent("QR_SecurityHome", e.getMessage());
                                }
                            } else {
                                String currentDateString = dateFormat.format(c.getTime());
                                logEvent("QR_SecurityHome", "else:" + currentDateString);
                                logEvent("QR_SecurityHome", "else:" + currentDateString.substring(0, 11));
                                try {
                                    String startTimeUtc = currentDateString.substring(0, 11) + adjustIstOffset(startTime) + ".000Z";
                                    logEvent("QR_SecurityHome", "startTimeUtc:" + startTimeUtc);
                                    contact.setShiftStartTime(startTimeUtc);
                                } catch (ParseException e) {
                                    logEvent("QR_SecurityHome", e.getMessage());
                                }
                                try {
                                    String endTimeUtc = currentDateString.substring(0, 11) + adjustIstOffset(endTime) + ".000Z";
                                    logEvent("QR_SecurityHome", "endTimeUtc:" + endTimeUtc);
                                    contact.setShiftEndTime(endTimeUtc);
                                } catch (ParseException e) {
                                    logEvent("QR_SecurityHome", e.getMessage());
                                }
                            }
                        }
                        // beaconBatteryLevel is the shift end hour stored by an earlier
                        // handleScan, or 0 when none has run.
                        contact.setQrShiftEndTime("" + beaconBatteryLevel);
                        logEvent("QR_SecurityHome", "Scan Name1:" + contact.getQrName());
                        // checkBeatSchedule decides whether and how the record is saved; the
                        // upload and broadcast below run either way.
                        checkBeatSchedule(database, contact);
                        logEvent("QR_SecurityHome", "TAG1");
                        List<Contact> contacts3 = database.getAllContacts();
                        if (isNetworkAvailable(SecurityHome.this)) {
                            if (contacts.size() > 0) {
                                sendScanRequest(contacts3, contact.getQrRoundType());
                            }
                        } else logEvent("QR_SecurityHome", "Internet not available");
                        // Same NwUpdatedIndex rebasing as at the end of handleScan, but it starts
                        // once more than 7 scan dates are stored instead of 14.
                        List<String> dateList1 = database.getScanDates();

                        if (dateList1.size() > 7) {
                            List<Contact> contacts2 = database.getContactsByDate(dateList1.get(0));
                            int index = AppUtils.getIntPref(SecurityHome.this, "NwUpdatedIndex", "0");
                            log(SecurityHome.this, "QR_SecurityHome", "index " + index + " size " + contacts2.size());
                            if (0 != index) {
                                if (index > contacts2.size()) {
                                    index = index - contacts2.size();
                                    AppUtils.saveString(SecurityHome.this, "NwUpdatedIndex", "" + index);
                                    log(SecurityHome.this, "QR_SecurityHome", " NwUpdatedIndex " + index);
                                } else {
                                    int val = contacts2.size() - index;
                                    AppUtils.saveString(SecurityHome.this, "NwUpdatedIndex", "" + val);
                                }
                            }
                        }

                        // Listeners learn that records were added both by broadcast and directly
                        // through MainService.
                        Intent intent1 = new Intent();
                        intent1.setAction("com.sec.data.db.added");
                        sendBroadcast(intent1);
                        mainService.notifyDataAdded();
                    }
                });
                locationFetcher.startUpdates();
            }
        } else logEvent("QR_SecurityHome", "location " );
    }

    /**
     * Decides how a record is stored. A positive wait time saves it at once through
     * recordScanTime. Otherwise a beat schedule of "#"-separated "<hour>&HH:mm" entries sets a
     * window five minutes either side of the entry whose hour equals dayIndex, and the record is
     * saved only inside that window. A beat without schedule goes to handleScanResult. Example:
     * entry "7&12:05" with dayIndex 7 gives "12:00-12:10"; a 12:07 scan is saved, a 12:15 scan
     * shows "Beat Time not Matched".
     */
    public final void checkBeatSchedule(BeatDatabase database, Contact sample) {
        String returnTxt;
        if (currentBeat != null && currentBeat.getWaitTime() > 0) {
            recordScanTime(sample);
            logEvent("QR_SecurityHome", "SECURITYhOME");
        } else {
            logEvent("QR_SecurityHome", "a " + currentBeat.getScheduleTime());
            if (currentBeat.getScheduleTime() != null) {
                String[] time = currentBeat.getScheduleTime().split("#");
                logEvent("QR_SecurityHome", "SIZE of dt " + time.length);
                for (int i = 0; i < time.length; i++) {
                    if (time[i] != null) {
                        if (time[i].length() > 1) {
                            logEvent("QR_SecurityHome", ""+time[i]);
                            // The contains test pre-filters on the hour's digits, so "7" also
                            // passes "17&09:00", and the parse below then requires the exact hour.
                            if (time[i].contains(""+dayIndex)) {
                                if (time[i] != null && !time[i].isEmpty()) {
                                    String[] timing = time[i].split("&");

                                    if (timing.length > 1) {
                                        logEvent("QR_SecurityHome", timing[0] + "D:" + timing[1]);
                                    }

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
                                        // The window is written onto currentBeat, so when several
                                        // entries match, the last one wins.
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


                // Without a window on the beat, the record is not saved and only a log line is
                // written.
                if (currentBeat.getBeatTime() != null) {
                    Calendar calander = Calendar.getInstance();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                    logEvent("QR_SecurityHome", dateFormat.format(calander.getTime()));
                    String[] parts = currentBeat.getBeatTime().split("-"); // 12:00-12:10 - 24 hour time
                    // Both window bounds count as outside, since the comparison is strict.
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
                handleScanResult(sample);
                returnTxt = "Thank you !!1" + patrolCount;
                logEvent("QR_SecurityHome", returnTxt);
            }
        }
    }

    /**
     * Saves the record after filling its gap in minutes since "lastaddTime", capped at 60.
     * Circular records renew lastaddTime in UTC, and every record renews lastScanTime in the
     * device zone, which checkScanGap and canScanAgain read. Example: last circular at 10:00 UTC
     * and now 11:30 UTC gives gap "60".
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
                log(this, "QR_SecurityHome", " current scan time " + currentTime.getTime());
                log(this, "QR_SecurityHome", " last scan time " + gmtLastTime.getTime());

                gapMinutes = (int) TimeUnit.MILLISECONDS.toMinutes(currentTime.getTime() - gmtLastTime.getTime());
                log(this, "QR_SecurityHome", " gapaddTime" + gapMinutes);

                if (gapMinutes > 60) {
                    gapMinutes = 60; // gap is capped at one hour

                }
                scanRecord.setQrGapTime(gapMinutes + "");
            } catch (ParseException e) {
                log(this, "QR_SecurityHome", "Exception " + e);
            }
        } else {
            scanRecord.setQrGapTime(gapMinutes + "");
        }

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
        AppUtils.saveString(this, "lastScanTime", systemTimeZone); // system default time zone
        logEvent("QR_SecurityHome", "lastScanTime:" + systemTimeZone);
        logEvent("QR_SecurityHome", "time over ");
        logEvent("QR_SecurityHome", "Scan Name2:" + scanRecord.getQrName());
        database.insertContact(scanRecord);
    }

    /**
     * Guesses the beat from Wi-Fi: it takes the SSID of the first scan result, finds the beats
     * that list it and returns the one with the most points for that SSID. It also speaks the
     * distance to the nearest point. Returns null for an empty scan and "NA" when no beat lists
     * the SSID. mainService must be bound, since its coordinates are read.
     */
    public String predictLocation() {
        scanResults = wifiManager.getScanResults();
        log(this, "QR_SecurityHome", "predictLocation list size before " + scanCountBefore + " later " + scanResults.size());
        logEvent("QR_SecurityHome", "WIFIMAC ADDRESS" + wifiManager.getConnectionInfo().getMacAddress());
        if (scanResults.size() == 0) {
            // An empty scan is retried at most twice. Each retry starts a new scan, posts message
            // 100 one second later and returns null. scanRetries only counts up in this method.
            // Once the retries are spent, an empty scan returns null without a retry.
            if (scanRetries < 2) {
                Message msg = new Message();
                msg.what = 100;
                scanRetries++;
                wifiManager.startScan();
                handler.sendMessageDelayed(msg, 1000);
            }
            return null;
        }
        String selectedSSID = scanResults.get(0).SSID;
        List<String> beatList = database.findBeatsForSsid(selectedSSID);
        if (beatList.size() == 1) {
            tts.speak((getResources().getString(R.string.good_job) + beatList.get(0)),
                    TextToSpeech.QUEUE_FLUSH, null);
        }

        // pick the beat with the most points for this SSID
        int compareCount = 0;
        int originalPosition = 0;
        // Only a strictly larger count replaces the choice, so among tied beats the first one is
        // kept.
        for (int d = 0; d < beatList.size(); d++) {
            int currentCount = database.countBeatPoints(beatList.get(d), selectedSSID);
            if (compareCount < currentCount) {
                compareCount = currentCount;
                originalPosition = d;
            }
        }


        double currentLong = mainService.getLongitude();
        double currentLati = mainService.getLatitude();
        int position = 0;
        float distance = 0;

        // Point coordinates are parsed from "Latitude: x Longitude: y" text and compared with the
        // service's position; the nearest distance is spoken but does not change the returned
        // beat.
        for (int k = 0; k < beatList.size(); k++) {
            List<String> locationNames = database.getBeatCoordinates(beatList.get(k), selectedSSID);

            if (locationNames.size() != 0) {
                for (int d = 0; d < locationNames.size(); d++) {

                    String result = locationNames.get(d);
                    String[] lati = result.split("Latitude:");
                    String[] longi = lati[1].split(" Longitude:");
                    log(this, "QR_SecurityHome", "Lati " + longi[0] + " Longi " + longi[1]);
                    float[] results = new float[1];
                    Location.distanceBetween(currentLati, currentLong, Float.parseFloat(longi[0]), Float.parseFloat(longi[1]), results);
                    float distanceInMeters = results[0];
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

    /**
     * Handles the update check started in onResume. Availability 3, an update already in progress,
     * resumes as an immediate update through launchResolution; install status 11, downloaded,
     * offers a restart; availability 2, available, starts a flexible flow with request code 9001,
     * only once per activity instance because of internetFlag.
     */
    @Override
    public void onSuccess(AppUpdateInfo appUpdateInfo) {
        log(this, "QR_SecurityHome", "onSuccess appUpdateInfo updateAvailability " + appUpdateInfo.updateAvailability());
        log(this, "QR_SecurityHome", "onSuccess appUpdateInfo installStatus " + appUpdateInfo.installStatus());
        log(this, "QR_SecurityHome", "onSuccess appUpdateInfo isUpdateTypeAllowed (flex) " + appUpdateInfo.isUpdateTypeAllowed(0));
        log(this, "QR_SecurityHome", "onSuccess appUpdateInfo isUpdateTypeAllowed (imme) " + appUpdateInfo.isUpdateTypeAllowed(1));

        if (appUpdateInfo.updateAvailability() == 3) {
            launchResolution(appUpdateInfo, 1);
        } else if (appUpdateInfo.installStatus() == 11) {
            showUpdateReadySnackbar();
        } else if ((appUpdateInfo.updateAvailability() == 2) && !internetFlag) {
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 0, SecurityHome.this, 9001);
                internetFlag = true;
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers a scanned code as a new marked beat on the server, with its position, rounds and
     * interval 1, up to three nearby networks and shift time "all". Nothing happens without a
     * stored user_id. On 201 the code is also stored locally as a circular record through
     * recordQrScan; a distance "0" circular record does not come back here, since only Debug
     * records do. A failed request closes this activity.
     */
    public final void sendScannedLocation(final String beatName, final double latitude, final double longitude) {
        logEvent("QR_SecurityHome", "beatName:" + beatName + "lat:" + latitude + "long:" + longitude);
        scanResults = AppUtils.getScanResults();
        final String userId = AppUtils.getStringPref(this, "user_id", null);
        if (userId != null) {
            showProgressDialog(this, "Loading..");
            logEvent("QR_SecurityHome", "addScanedLocationToServer:showProgressDialog");
            // A fresh fix from the service is preferred; a separate location tracker is also
            // started for later updates.
            Location locBT = mainService.requestLocation();
            app.util.LocationTracker locationTracker = new app.util.LocationTracker(this,this);
            locationTracker.startLocationUpdates();
            Double[] latLng;
            if (locBT != null) {
                latLng = new Double[]{locBT.getLatitude(), locBT.getLongitude()};
            } else {
                // With no fix from the service, the stored fallback pair is used. A zero fallback
                // value closes the progress dialog and ends the method before any request is sent.
                if (MapConfig.lastValue.doubleValue() == 0.0) {
                    dismissProgressDialog();
                    return;
                }
                latLng = new Double[]{MapConfig.distance, MapConfig.lastValue};
            }

            HashMap<String, Object> map = new HashMap<>();
            if(beatName==null){
                dismissProgressDialog();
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
            // With one network, beaconId gets a trailing "*#*#", so handleScan treats the beat as
            // SSID patrolling rather than a Bluetooth beacon. With two or more, the "ssid" entry
            // is afterwards replaced by the first SSID alone, while beaconId keeps the joined
            // list. Example with networks X and Y: ssid "X", beaconId "<X's BSSID>*#*#<Y's
            // BSSID>".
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
            if(scanResults != null && scanResults.size()> 1){
                map.put("ssid", scanResults.get(0).SSID);
            }
            map.put("shiftTime", "all");
            RestService.createService(baseUrl)
                    .getUserLocation(userId, authToken, map)
                    .enqueue(new Callback<List<LocationItem>>() {
                        @Override
                        public void onResponse(Call<List<LocationItem>> call, Response<List<LocationItem>> response) {
                            switch (response.code()) {
                                // Only 201 is acted on; any other code only closes the progress
                                // dialog. The local beat record uses the latitude and longitude
                                // passed in, not the coordinates sent to the server.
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
                                    recordQrScan(dumpELoc, "0", "circular");
                                    break;
                                default:
                                    dismissProgressDialog();
                            }
                        }

                        @Override
                        public void onFailure(Call<List<LocationItem>> call, Throwable throwable) {
                            logEvent("QR_SecurityHome", "onFailure");
                            dismissProgressDialog();
                            finish();
                        }
                    });
        }
    }

    /**
     * Looks up a code carrying the fixed prefix on the server at the "login_key" base URL. On 201
     * it reads six text fields and shows them through showPressInfoDialog; a missing field raises
     * JSONException, which is logged, and no dialog appears. Other codes and failures are only
     * logged.
     */
    public final void lookupQrCode(String qrCode) {
        String authorizeKey = AppUtils.getStringPref(this, "authorizeKey", null);
        ApiService apiService = RestService.createService(AppUtils.getStringPref(this, "login_key", null));

        HashMap<String, Object> map = new HashMap<>();
        map.put("qrCode", qrCode);

        apiService.getPressProfile(authorizeKey, map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                switch (response.code()) {
                    case 201:

                        JsonObject file = response.body().getAsJsonObject();
                        Gson gson = new Gson();
                        try {
                            JSONObject jsonObject = new JSONObject(gson.toJson(file));
                            if (jsonObject.length() > 0) {
                                String name = jsonObject.getString("name");
                                String pressName = jsonObject.getString("pressName");
                                String phone = jsonObject.getString("phone");
                                String landLine = jsonObject.getString("landLine");
                                String email = jsonObject.getString("email");
                                String pressType = jsonObject.getString("pressType");


                                showPressInfoDialog(phone, name, landLine, email, pressName, pressType);
                            }
                        } catch (JSONException e) {
                            logEvent("QR_SecurityHome", e.getMessage());
                        }
                        break;
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                logEvent("QR_SecurityHome", t.getMessage());
            }


        });
    }

    /**
     * Runs a home-menu action by id and returns true for every handled id, false otherwise, after
     * binding MainService when it is unbound. Ids: 14 logout, 2 history, 3 punching list, 1 route
     * or gap prompt, 4 delayed closed-door record, 6 CCTNSViewList, 5 locked doors, 8 citizens, 9
     * senior citizens, 10 login, 7 incident image, 13 about, 0 stop SOS.
     */
    public boolean handleMenuOption(int itemId) throws ParseException {
        if (mainService == null) {
            Intent startIntent = new Intent(this, MainService.class);
            bindService(startIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            startService(startIntent);
        }
        String password = null;
        switch (itemId) {
            case 14:
                logEvent("QR_SecurityHome", "Logout");
                log(this, "QR_SecurityHome", " FixedTimePatrol "
                        + AppUtils.getBooleanPref(this, "FixedTimePatrol", false));
                if (showLogoutDialog() == true) {
                    finish();
                } else {
                    log(this, "QR_SecurityHome", "handlelogout return\tfalse");
                }
                return true;
            case 2:
                log(this, "QR_SCAN_HIS_MAIN", "History");
                try {
                    Intent nextScreen = new Intent();
                    nextScreen.setClass(getApplicationContext(), HistoryList.class);
                    startActivity(nextScreen);
                } catch (android.content.ActivityNotFoundException anfe) {
                }
                return true;
            case 3:
                log(this, "QR_SCAN_HIS_MAIN", "View Tags");
                String username = AppUtils.getStringPref(this, "client_name", null);
                try {
                    password = AppUtils.getClientPassword(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With stored credentials, the notification service is started by broadcast, with
                // the name and password as extras, before the list opens.
                if (username != null && password != null) {
                    Intent i = new Intent();
                    i.setAction("com.sec.start.noti.service");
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

                // With a dynamic route in progress it speaks the expected point after a fixed
                // prefix; otherwise canScanAgain speaks how long until the next scan is allowed,
                // or that one is allowed now.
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
                handler.sendMessageDelayed(message, 3000);
                return true;
            }
            case 6:
                log(this, "QR_SCAN_HIS_MAIN", "CCTNSViewList");
                try {
                    Intent nextScreen = new Intent();
                    nextScreen.setClass(getApplicationContext(), CCTNSViewList.class);
                    startActivity(nextScreen);
                } catch (android.content.ActivityNotFoundException anfe) {
                }
                return true;
            case 5:
                log(this, "QR_SCAN_HIS_MAIN", "View  lockedDoor");
                openLockedDoorList();
                return true;
            case 8:
                log(this, "QR_SCAN_HIS_MAIN", "View  citizens");
                openCitizenList();

                return true;
            case 9:
                log(this, "QR_SCAN_HIS_MAIN", "View  accepted list");
                openSrCitizensList();
                return true;
            case 10:
                checkMockLocationAndLogin();
                return true;
            case 7:
                log(this, "QR_SecurityHome", "cloudinary pick image");
                try {
                    Intent i = new Intent(this, ImageShare.class);
                    i.putExtra("uploadType", "IncidentReport");
                    // The picked image comes back with request code 600, where the incident note
                    // dialog is shown.
                    startActivityForResult(i, 600);

                } catch (ActivityNotFoundException ex) {
                    log(this, "QR_SecurityHome", "cloudinary pick image exception " + ex);
                    AlertDialog dialog = showRatingDialog(this, "Cannot Share Incident", "Please wait", "Yes", "No");
                    dialog.show();
                }
                return true;
            case 13:
                logEvent("about us", "try");
                showAboutDialog();
                // Logs the second list minus the first, which here leaves [binga, mike].
                List<String> mainArray = Arrays.asList(new String[]
                        {"milan", "dingo", "elpha", "hafil", "meat", "iga", "neeta.peeta"});
                List<String> smsArray = new ArrayList<>(
                        Arrays.asList(new String[]{"hafil", "iga", "binga", "mike", "dingo"}));
                smsArray.removeAll(mainArray);
                logEvent("SOS", smsArray.toString());
                return true;
            case 0:
                logEvent("SOS", "STOP SOS");
                stopSosRingtone();
                return true;
        }
        return false;
    }

    /**
     * Plays the alert sound, then shows an About dialog built from stored values: a greeting with
     * the beat officer name when a client name is stored, a SIM-change note when reAuth is set,
     * the phone verification state, the remaining auto-logout time and the company's aboutUs text.
     */
    public void showAboutDialog() throws ParseException {
        playAlertSound();
        String remainingTime = AppUtils.getRemainingLoginTime(this);
        String clientName = AppUtils.getStringPref(this, "client_name", null);
        String aboutUs = AppUtils.getStringPref(this, "aboutUs", null);
        logEvent("QR_SecurityHome", "aboutUs:" + aboutUs);
        String message = "2131951784";
        if (clientName != null) {
            String customerName = AppUtils.getStringPref(this, "beatOfficerName", null);
            message = "Hi " + customerName + ",\n\n2131951784";
        }
        if (AppUtils.getBooleanPref(this,
                "reAuth", false)) {
            message = message + "SIM changed!!";
        }
        String loginNumber = AppUtils.getStringPref(this, "phoneNum", null);
        // Three cases: a verified stored number, no stored number, or a stored number without the
        // verification flag.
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

    /**
     * Asks the notification service, by broadcast, to stop the SOS ringtone.
     */
    public final void stopSosRingtone() {
        Intent i = new Intent();
        i.setAction("com.sec.start.noti.stopRingtoneE");
        sendBroadcast(i);
    }

    /**
     * Shown once a flexible update has downloaded; RESTART calls completeUpdate to install it, and
     * the bar stays until acted on.
     */
    public final void showUpdateReadySnackbar() {
        Snackbar snackbar =
                Snackbar.make(findViewById(R.id.main_content), "An update has just been downloaded.",
                        Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("RESTART", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appUpdateManager.completeUpdate();
            }
        });
        snackbar.setActionTextColor(getResources().getColor(R.color.snackbarActionColor));
        snackbar.show();
    }

    @Override
    public void onSuccess() {

    }

    /**
     * Adds a point to the stored dynamic route and renumbers every entry as "<index>-<point>" in
     * the private preferences that getDynamicPatrollingList reads. A point already in the route
     * leaves the stored set untouched, and the method returns true in both cases.
     */
    public boolean addDynamicPatrollingPoint(String location) {
        LinkedHashSet<String> linkedHashSet = getDynamicPatrollingList();
        HashSet<String> set = new HashSet<>();
        Set<String> arr = new HashSet<>(linkedHashSet);
        if (!arr.add(location)) return true;
        log(this, "QR_SecurityHome", "Set values ..... " + arr.size());
        int index = 0;
        for (String s : arr) {
            log(this, "QR_SecurityHome", "Set values ..... " + s);
            set.add(index + "-" + s);
            index++;
        }
        SharedPreferences prefs = getSharedPreferences("SmartSecura",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet("dynamicPatrollingList", set);
        editor.apply();
        return true;
    }

    /**
     * Shows an SOS alert when the intent's extras carry NotificationMessage "SOS"; the URL extra
     * is linkified so it can be tapped. onNewIntent calls this, and onCreate passes its launch
     * intent through onNewIntent too.
     */
    public final void handleSosIntent(Intent intent) {

        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            if (bundle.containsKey("NotificationMessage")) {
                logEvent("SOS", "got intent !!!" + bundle.getString("NotificationMessage"));
                if (bundle.getString("NotificationMessage").equals("SOS")) {
                    final String url = bundle.getString("URL");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final SpannableString s =
                                    new SpannableString(url);
                            Linkify.addLinks(s, Linkify.ALL);
                            Dialog d = new AlertDialog.Builder(SecurityHome.this)
                                    .setTitle("SOS Alert!!!")
                                    .setPositiveButton(android.R.string.ok, null)
                                    .setIcon(R.drawable.subhahu)
                                    .setMessage(s).create();
                            d.show();
                            // Make the textview clickable. Must be called after show()
                            ((TextView) d.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    });
                }
            }
        }
    }

    /**
     * Sets a repeating RTC_WAKEUP alarm that broadcasts "start.location.service" to
     * MainBootComplete, starting now and repeating every 120,000 ms. The same action and request
     * code 1253 let cancelLocationAlarm match and cancel it, and onCreate cancels before
     * scheduling so only one alarm exists. Repeating alarms are inexact from API 19, so the system
     * may shift deliveries.
     */
    public final void scheduleLocationAlarm() {
        AlarmManager pendingIntent = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent mintent = new Intent(getApplicationContext(), MainBootComplete.class);
        mintent.setAction("start.location.service");
        Calendar calendar = Calendar.getInstance();
        int flag;

        if (Build.VERSION.SDK_INT >= 23) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PendingIntent mpendingIntent = PendingIntent.getBroadcast(this, 1253, mintent, flag);
        pendingIntent.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), (2 * 60 * 1000), mpendingIntent);
        logEvent("QR_SecurityHome", "Alarm will vibrate at time specified");
    }



    /**
     * Stores the company's per-user settings from the server. Each user entry is saved under
     * "<userName>_<key>" and, when its user id equals the stored user_id, also under the plain
     * keys the scan code reads. The "resource" entry supplies timeGap (10 when 0, or 0 for one
     * configured district) and the config bits, reversed lowest first as in loadCompanyConfig.
     * Finally it clears "Configuration", so onCreate runs this refresh again only after something
     * sets that flag.
     */
    public final void saveUserConfigs(List<Datum> configBeans) {

        for (int i = 0; i < configBeans.size(); i++) {
            if (!configBeans.get(i).getUserName().equalsIgnoreCase("resource")) {
                logEvent("QR_SecurityHome", "UserName:" + configBeans.get(i).getUserName());
                logEvent("QR_SecurityHome", "UseriD:" + configBeans.get(i).getUserId());
                logEvent("QR_SecurityHome", "web_installPhase:" + configBeans.get(i).getInstallPhase());
                logEvent("QR_SecurityHome", "dynamicPatrolling:" + configBeans.get(i).getDynamicPatrolling());
                logEvent("QR_SecurityHome", "biometricScanning:" + configBeans.get(i).getBiometricScanning());
                logEvent("QR_SecurityHome", "FixedTimePatrol" + configBeans.get(i).getFixedTimePatrol());
                logEvent("QR_SecurityHome", "pref_free_punching" + configBeans.get(i).getPrefFreePunching());
                logEvent("QR_SecurityHome", "contactless_install" + configBeans.get(i).getContactlessInstall());
                logEvent("QR_SecurityHome", "use_vehicle_patrol" + configBeans.get(i).getUseVehiclePatrol());
                logEvent("QR_SecurityHome", "id" + configBeans.get(i).get_id());
                logEvent("QR_SecurityHome", "ssidPatrolling" + configBeans.get(i).isSsidPatrolling());
                logEvent("QR_SecurityHome", "powersavingmode" + configBeans.get(i).isPowersavingmode());
                logEvent("QR_SecurityHome", "distance" + configBeans.get(i).getDistance());
                logEvent("QR_SecurityHome", "logout" + configBeans.get(i).isLogout());
                AppUtils.saveBoolean(this, configBeans.get(i).getUserName() + "_web_installPhase", configBeans.get(i).getInstallPhase());
                logEvent("QR_SecurityHome", "web_installPhase" + configBeans.get(i).getUserName() + "_web_installPhase" + configBeans.get(i).getInstallPhase());
                AppUtils.saveBoolean(this, configBeans.get(i).getUserName() + "_dynamicPatrolling", configBeans.get(i).getDynamicPatrolling());
                logEvent("QR_SecurityHome", "web_installPhase" + configBeans.get(i).getUserName() + "_dynamicPatrolling" + configBeans.get(i).getDynamicPatrolling());
                AppUtils.saveBoolean(this, configBeans.get(i).getUserName() + "_biometricScanning", configBeans.get(i).getBiometricScanning());
                logEvent("QR_SecurityHome", "biometricScanning" + configBeans.get(i).getUserName() + "_biometricScanning" + configBeans.get(i).getBiometricScanning());
                AppUtils.saveBoolean(this, configBeans.get(i).getUserName() + "_FixedTimePatrol", configBeans.get(i).getFixedTimePatrol());
                logEvent("QR_SecurityHome", "FixedTimePatrol" + configBeans.get(i).getUserName() + "_FixedTimePatrol" + configBeans.get(i).getFixedTimePatrol());
                AppUtils.saveBoolean(this, configBeans.get(i).getUserName() + "_pref_free_punching", configBeans.get(i).getPrefFreePunching());
                logEvent("QR_SecurityHome", "pref_free_punching" + configBeans.get(i).getUserName() + "_pref_free_punching" + configBeans.get(i).getPrefFreePunching());
                AppUtils.saveBoolean(this, configBeans.get(i).getUserName() + "_contactless_install", configBeans.get(i).getContactlessInstall());
                logEvent("QR_SecurityHome", "contactless_install" + configBeans.get(i).getUserName() + "_contactless_install" + configBeans.get(i).getContactlessInstall());
                AppUtils.saveBoolean(this, configBeans.get(i).getUserName() + "_use_vehicle_patrol", configBeans.get(i).getUseVehiclePatrol());
                logEvent("QR_SecurityHome", "use_vehicle_patrol" + configBeans.get(i).getUserName() + "use_vehicle_patrol" + configBeans.get(i).getContactlessInstall());
                AppUtils.saveBooleanPref(this, configBeans.get(i).getUserName() + "_ssidPatrolling", configBeans.get(i).isSsidPatrolling());
                logEvent("QR_SecurityHome", "ssidPatrolling" + configBeans.get(i).getUserName() + configBeans.get(i).isSsidPatrolling());
                logEvent("QR_SecurityHome", "UserName " + configBeans.get(i).getUserName() +"configId " + configBeans.get(i).get_id());

                String sp = AppUtils.getStringPref(this, "user_id", null);
                if (sp != null) {
                    if (sp.equalsIgnoreCase(configBeans.get(i).getUserId())) {
                        AppUtils.saveBoolean(this, "web_installPhase", configBeans.get(i).getInstallPhase());
                        AppUtils.saveBoolean(this, "dynamicPatrolling", configBeans.get(i).getDynamicPatrolling());
                        AppUtils.saveBoolean(this, "biometricScanning", configBeans.get(i).getBiometricScanning());
                        AppUtils.saveBoolean(this, "powersavingmode", configBeans.get(i).isPowersavingmode());
                        AppUtils.saveBoolean(this, "FixedTimePatrol", configBeans.get(i).getFixedTimePatrol());
                        AppUtils.saveBoolean(this, "pref_free_punching", configBeans.get(i).getPrefFreePunching());
                        AppUtils.saveBoolean(this, "contactless_install", configBeans.get(i).getContactlessInstall());
                        AppUtils.saveBoolean(this, "use_vehicle_patrol", configBeans.get(i).getUseVehiclePatrol());
                        AppUtils.saveBooleanPref(this, "ssidPatrolling", configBeans.get(i).isSsidPatrolling());
                        AppUtils.saveBoolean(this, "logout", configBeans.get(i).isLogout());
                        AppUtils.saveString(this, "distance", "" + configBeans.get(i).getDistance());

                        if (configBeans.get(i).get_id() != null) {
                            AppUtils.saveString(this, "configId", "" + configBeans.get(i).get_id());
                        }
                        logEvent("QR_SecurityHome", "MATCHING");
                    }
                }

            } else {
                String district = AppUtils.getStringPref(this, "district", null);
                if (district != null && district.equals("wasmartsolution")) {
                    AppUtils.saveString(this, "timeGap", String.valueOf(0));
                } else {
                    if (configBeans.get(i).getTimeGap() == 0) {
                        AppUtils.saveString(this, "timeGap", String.valueOf(10));
                        logEvent("QR_SecurityHome", "timeGap:10");
                    } else {
                        AppUtils.saveString(this, "timeGap", String.valueOf(configBeans.get(i).getTimeGap()));
                        logEvent("QR_SecurityHome", "timeGap:-" + configBeans.get(i).getTimeGap());
                    }
                }

                String binString = Integer.toBinaryString(configBeans.get(i).getConfig());
                logEvent("QR_SecurityHome", "binary:" + binString);
                StringBuilder input1 = new StringBuilder(binString);
                input1.reverse();
                logEvent("QR_SecurityHome", "REVERS:" + input1);
                AppUtils.saveString(this, "config", input1.toString());
                logEvent("QR_SecurityHome", "CONFIG:" + input1.toString());
            }
        }
        AppUtils.saveBoolean(this, "Configuration", false);
    }

    /**
     * Refreshes officer data by clearing the database and logging in again with the stored IMEI
     * and then the stored phone, clearing officerUpdate after each. When both are stored, two
     * logins run one after the other.
     */
    public final void sendOfficerLoginUpdates() {
        String Phone = AppUtils.getStringPref(this, "loginPhone", null);
        String imei = AppUtils.getStringPref(this, "loginImei", null);
        String email = AppUtils.getStringPref(this, "login_key", "");
        logEvent("QR_SecurityHome", "phone:" + Phone + "imei" + imei);
        if (imei != null) {
            try {
                database.clearAll();
                LoginManager.makeLogin(this, this, email, "", "", imei, this);
                AppUtils.saveBoolean(this, "officerUpdate", false);
            } catch (Exception e) {
                logEvent("QR_SecurityHome", e.getMessage());
            }
        }

        if (Phone != null) {
            try {
                database.clearAll();
                LoginManager.makeLogin(this, this, email, "", "", Phone, this);
                AppUtils.saveBoolean(this, "officerUpdate", false);
            } catch (Exception e) {
                logEvent("QR_SecurityHome", e.getMessage());
            }
        }
    }

    /**
     * Offers the two code-generation options and Cancel; both options open GenerateQrCode.
     */
    public final void showOptionsDialog() {

        final CharSequence[] options = {"NRC QR", getString(R.string.NRC_Bluetooth), getString(R.string.cancel)};

        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(this);

        alert.setTitle(R.string.select_option);
        alert.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("NRC QR")) {
                    dialog.dismiss();
                    openActivity(GenerateQrCode.class);
                } else if (options[item].equals("NRC Bluetooth")) {
                    dialog.dismiss();
                    openActivity(GenerateQrCode.class);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });

        alert.show();

    }

    /**
     * Yes saves the text of the activity's textPatrollingName field as "biometricScanning_person",
     * the name handleScan writes into each record, and speaks a confirmation. The field is looked
     * up in the activity layout, not in the dialog.
     */
    public final AlertDialog showNameChangeDialog(Activity activity, CharSequence title, CharSequence message, CharSequence positiveBtnText, CharSequence negativeBtnText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                inputField = findViewById(R.id.textPatrollingName);
                if (inputField != null) {
                    AppUtils.saveString(SecurityHome.this, "biometricScanning_person", inputField.getText().toString());
                }
                tts.speak(SecurityHome.this.getResources().getString(R.string.name_changed), TextToSpeech.QUEUE_FLUSH, null);
            }
        });

        builder.setNegativeButton(negativeBtnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return builder.show();
    }

    /**
     * Asks whether to mark the beat once the beacon scan delay has passed. Yes shows the beacon id
     * when beaconIds44 holds it, otherwise a too-far toast; No just closes the dialog.
     */
    public final void showMarkBeatPointDialog(final BeatBook beat) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Mark Beat Point");
        builder.setMessage(beat.getLocationName());
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String beaconId = beat.getBeaconId();
                if (beaconIds44.contains(beaconId)) {
                    logEvent("QR_SecurityHome", "BeaconId" + beaconId);
                    showToast(getString(R.string.beacon_id) + beaconId);
                } else {
                    showToast5(getString(R.string.the_location_is_to_far_away));
                }
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        final Dialog dialog = builder.create();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * In dynamic patrolling, advances the stored round type one step: circular, then hop,
     * rcircular, zigzag and back to circular, the same cycle getNextScan uses. Null or unknown
     * values are left as they are.
     */
    public final void updateCurrentRound(String currentRound) {

        if (AppUtils.getBooleanPref(this, "dynamicPatrolling", false)) {
            if (currentRound != null) {
                switch (currentRound) {
                    case "circular":
                        AppUtils.saveString(this, "currentRound", "hop");
                        break;
                    case "zigzag":
                        AppUtils.saveString(this, "currentRound", "circular");
                        break;
                    case "hop":
                        AppUtils.saveString(this, "currentRound", "rcircular");
                        break;
                    case "rcircular":
                        AppUtils.saveString(this, "currentRound", "zigzag");
                        break;
                }
            }
        }
    }

    /**
     * Builds and stores a record outside the normal scan path: failed checks (Debug), first visits
     * (visited) and freshly registered beats (circular). Visited records get server status 2 and
     * set isVisited with the beat's coordinates and name in preferences; any other type clears
     * isVisited. The record is then stored through checkBeatSchedule and, for circular, visited or
     * other types, uploaded when online.
     */
    public final void recordQrScan(BeatBook beat,String Distance,String RoundType){

        // getting the contact details

        Contact contact2 = new Contact();



        // Debug records carry the beat's error text in the name, such as "Gate Error:Failed !!
        // ..."; a beat without a name is stored as "NA".
        if(beat.getLocationName() != null){
            if(RoundType.equalsIgnoreCase("Debug")){

                contact2.setQrName(beat.getLocationName()+" Error:"+beat.getErrMsg());

            }else{
                contact2.setQrName(beat.getLocationName());
            }
        }else{
            log(this,"QR_SCAN_PUNCHING","contact less is null");
            contact2.setQrName("NA");
        }

        Calendar calendar = Calendar.getInstance();
        Locale locale = Locale.ENGLISH;
        Locale ENGLISH = locale;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formattedDate = simpleDateFormat.format(calendar.getTime());

        log(this,"QR_SCAN_PUNCHING", "formattedDate " + formattedDate);
        log(this,"QR_SCAN_SERVICE", "formattedDate " + formattedDate);



        // The round comes from currentRoundIndex and the gap starts as "NA"; recordScanTime may
        // overwrite the gap when checkBeatSchedule stores the record.
        contact2.setQrRound(""+currentRoundIndex);
        contact2.setQrGapTime("NA");
        contact2.setQrFullTime(formattedDate);
        contact2.setQrTime(getCurrentTimestamp());
        contact2.setQrDate(getCurrentDateString());
        contact2.setQrLocationId(beat.getLocationId());
        contact2.setQrUserId(beat.getUserId());
        // The SSID text uses the shared scan list from AppUtils, with the same distance prefix as
        // handleScan writes.
        List scanResults = AppUtils.getScanResults();
        if(scanResults != null) {
            if (scanResults.size() >= 1) {
                log(this,"QR_SCAN_PUNCHING", " SSID " + ((ScanResult) scanResults.get(0)).SSID);

                contact2.setQrSsidList(Distance + " mtrs " + ((ScanResult) scanResults.get(0)).SSID);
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
        // The visited flag is what makes handleScan refuse further punches with not_able_punch;
        // isVisitNotified is reset to "0" in both branches.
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
            // Same shift-time rule as in handleScan: hours before 06 use yesterday's date, and
            // adjustIstOffset moves the time back by 05:30.
            Calendar calendar2 = Calendar.getInstance();
            int sTime = Integer.parseInt(startTime.substring(0,2));
            int eTime = Integer.parseInt(endTime.substring(0,2));
            SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

            if(sTime < 6 && eTime < 6)
            {
                calendar2.add(Calendar.DATE, -1);
                String startDate = simpleDateFormat3.format(calendar2.getTime());
                logEvent("QR_SecurityHome", "startDate:" + startDate);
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

            }else if(eTime < 6)
            {
                calendar2.add(Calendar.DATE, -1);
                String endDate = simpleDateFormat3.format(calendar2.getTime());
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
                String endDate = simpleDateFormat3.format(calendar2.getTime());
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
        // Unlike handleScan's local timestamp, this one is formatted in UTC.
        SimpleDateFormat simpleDateFormat4 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        simpleDateFormat4.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateUTC = simpleDateFormat4.format(calendar4.getTime());

        contact2.setQrTimeStamp(dateUTC);
        contact2.setQrPhoneNumber(beat.getPhoneNumber());

        // When lastLocation3 is null it is seeded from lastLocation, and the record is abandoned
        // if that is null too. Otherwise lastLocation is used, or the MapConfig pair when
        // lastLocation is null.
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
            // The thread runs on its own; the check that follows sees lastLocation3 as it stands
            // at that moment.
            thread.start();
            if (lastLocation3 == null) {
                logEvent("QR_SecurityHome", "location  not found");
                dismissProgressDialog();
                return;
            } else {
                contact2.setQrLocation("Latitude: " + lastLocation3.getLatitude() + " Longitude: " + lastLocation3.getLongitude());
                log(this,"QR_SecurityHome", "recentLoc " + lastLocation3.getLatitude() + "," + lastLocation3.getLongitude());
            }


        } else if (lastLocation != null) {
            contact2.setQrLocation("Latitude: " + lastLocation.getLatitude() + " Longitude: " + lastLocation.getLongitude());
            log(this,"QR_SecurityHome", "recentLoc " + lastLocation.getLatitude() + "," + lastLocation.getLongitude());
        } else {
            if(lastLocation != null){
                dismissProgressDialog();
                return;
            }
            isLocating = true;
            getLocation(SecurityHome.this);
            // The MapConfig pair stands in for latitude and longitude when the device has no
            // lastLocation.
            contact2.setQrLocation("Latitude: " + MapConfig.distance + " Longitude: " + MapConfig.lastValue);

            log(this,"QR_SecurityHome", "recentLoc1" + MapConfig.distance + "," + MapConfig.lastValue);
        }

        BeatDatabase beatDatabase;

        beatDatabase = new BeatDatabase(this);
        logEvent("QR_SecurityHome","TAG7");

        // checkBeatSchedule stores the record. A Debug record with distance "0" then registers the
        // code as a new beat at the current latitude and longitude fields and returns before any
        // upload.
        checkBeatSchedule(database,contact2);
        logEvent("QR_SecurityHome","DB Calling"+contact2.toString());

        if( Distance.equalsIgnoreCase("0") && RoundType.equalsIgnoreCase("debug")){

            logEvent("QR_SecurityHome","Scan Name:"+Distance + "roundType:"+RoundType);
            sendScannedLocation(currentUserKey, latitude, longitude);
            return;
        }


        List<Contact> contacts = beatDatabase.getAllContacts();

        String message = "";
        if(beat.getMessage() == null || beat.getMessage().matches("") ){



        }else{
            message = beat.getMessage();
        }

        // Circular and visited records show a success dialog with the beat's message whether
        // online or not; uploads happen only with a network.
        if(RoundType.equalsIgnoreCase("circular")||RoundType.equalsIgnoreCase("visited")) {
            if (isNetworkAvailable(SecurityHome.this)) {
                AlertDialog b = new AlertDialog.Builder(SecurityHome.this)
                        .setTitle(com.velnono.subhahuguard.R.string.good_job)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .setIcon(com.velnono.subhahuguard.R.drawable.success).create();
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
                logEvent("QR_SecurityHome", message);
                AlertDialog b = new AlertDialog.Builder(SecurityHome.this)
                        .setTitle(com.velnono.subhahuguard.R.string.good_job)
                        .setMessage(message)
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
     * Classifies a scan against the current shift. It finds records named by the first argument
     * since shift start, then compares the minutes since the last of them with the interval hours
     * in the third argument. Returns 1 when the scan may proceed, 2 when the interval has not
     * passed or on error, and 0 when the round count in the second argument is reached. Example:
     * interval 1, last record 40 minutes ago: 60 is above 40, so 2.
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
        // A shift past midnight began yesterday unless now lies between its start and 23:59:59.
        // Example: for 21:00 to 07:00, a scan at 02:00 uses yesterday's 21:00, a scan at 22:00
        // uses today's.
        if (dayIndex > endHour &&
                !isTimeBetweenSeconds(new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(calendar.getTime()), "23:59:59", startTime)) {
            calendar.add(Calendar.DATE, -1);
        }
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
                // The last record's time text is read as "E MMM dd yyyy hh:mm:ss aa" and compared
                // with now through getMinutesBetween.
                getTestTime = formatDate("E MMM dd yyyy hh:mm:ss aa", "yyyy-MM-dd HH:mm:ss", contacts.get(contacts.size() - 1).getQrTime());

                String str2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
                long timeInMinute = getMinutesBetween(getTestTime, str2);

                logEvent("QR_SecurityHome", "DATE1:" + getTestTime + "DATE2" + str2 + "timeInMinute" + timeInMinute);

                // With a positive round count, reaching exactly that many records returns 0 and
                // any other count 1; a round count of 0 or less returns 0 only when some record
                // has exactly this name, else 2.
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
            } catch (Exception e2) {
                logEvent("QR_SecurityHome",e2.getMessage());
                returnAns = 2;
            }
        }
        return returnAns;
    }

    /**
     * Stores the record through checkBeatSchedule, then uploads every stored record when the
     * network is up.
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
     * Returns true when every listed permission is granted, after asking for the overlay
     * permission on API 23 and later. Otherwise it requests the missing ones with code 10 and
     * returns false; the answer arrives in onRequestPermissionsResult.
     */
    public final boolean requestRequiredPermissions() {
        List<String> permissionsToRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(SecurityHome.this, permission) != PackageManager.PERMISSION_GRANTED) {
                log(this,"QR_SCAN_HIS_MAIN","permission is adding to the list "+ permission);
                permissionsToRequest.add(permission);
            }
        }

        if (permissionsToRequest.isEmpty()) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)  {
                requestOverlayPermission();
            }

            log(this,"QR_SCAN_HIS_MAIN","permission return true "+ permissionsToRequest.size());
            return true;
        }

        ActivityCompat.requestPermissions(SecurityHome.this,
                permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 10);
        log(this,"QR_SCAN_HIS_MAIN","permission return false "+ permissionsToRequest.size());

        return false;
    }

    /**
     * Switches the app's resources to the given language code, lower-cased, by updating the
     * application Resources configuration. With the second flag set it also calls
     * onConfigurationChanged, which inflates the main layout and title again in the new language.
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
     * Final step for beats without a schedule. Debug records are saved and a too-far message with
     * patrolCount is spoken and shown. Circular records within maxDistance are saved with a
     * thank-you and the beat's message. Anything else is saved only under free punching; otherwise
     * nothing is stored.
     */
    public final void handleScanResult(Contact contact2){


        boolean isFreePunch = AppUtils.getBooleanPref(SecurityHome.this,"pref_free_punching",false);
        if(contact2.getQrRoundType().equalsIgnoreCase("Debug")){
            recordScanTime(contact2);
            tts.speak("Failed Qr location is too far away  !! "+patrolCount + " Meters" +currentUserKey, TextToSpeech.QUEUE_FLUSH, null);
            showToast(getString(com.velnono.subhahuguard.R.string.failed_qr_location_is_too_far_away)+patrolCount);
            logEvent("QR_SecurityHome", "Qr location is too far away"+patrolCount+"mtrs");
        }else {
            if (contact2.getQrRoundType().equalsIgnoreCase("circular") && patrolCount <= maxDistance ) {
                recordScanTime(contact2);
                tts.speak("Thank you For visiting the beat location !! ", TextToSpeech.QUEUE_FLUSH, null);
                logEvent("QR_SecurityHome", "Good Job !!7" + patrolCount);
                String message = "";
                if(currentBeat.getMessage() == null || currentBeat.getMessage().matches("") ){



                }else{
                    message = currentBeat.getMessage();
                }
                AlertDialog b = new AlertDialog.Builder(SecurityHome.this)
                        .setTitle(com.velnono.subhahuguard.R.string.good_job)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .setIcon(com.velnono.subhahuguard.R.drawable.success).create();
                if (!isFinishing()) {
                    b.show();
                }
            } else {

                if (isFreePunch) {
                    recordScanTime(contact2);
                    tts.speak("Thank you For visiting the Beat location !! ", TextToSpeech.QUEUE_FLUSH, null);
                    String message = "";
                    if(currentBeat.getMessage() == null || currentBeat.getMessage().matches("") ){



                    }else{
                        message = currentBeat.getMessage();
                    }
                    AlertDialog b = new AlertDialog.Builder(SecurityHome.this)
                            .setTitle(com.velnono.subhahuguard.R.string.good_job)
                            .setMessage(message)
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
     * Punches by Wi-Fi match: the first scan result whose SSID occurs in the beat's ssid text and
     * whose BSSID occurs in its beacon id, and for which checkScanGap passes, saves and uploads
     * the record and renews lastScanTime. No match stores nothing. Matching uses contains, so a
     * beat ssid "Gate*#*#Lobby" accepts either network.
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
                        // checkScanGap runs only after both names match, and may speak its wait
                        // message once for each matching network.
                        if (ssidbeatBook.contains(((ScanResult) list.get(i)).SSID) && bssidbeatBook.contains(((ScanResult) list.get(i)).BSSID) && checkScanGap()) {
                            logEvent("QR_SecurityHome", "INDEX:" + i + "ssid" + ((ScanResult) list.get(i)).SSID + "BSSID+" + ((ScanResult) list.get(i)).BSSID);
                            allow_free_punch = true;
                            saveAndSend(contact);
                            showToast(getResources().getString(com.velnono.subhahuguard.R.string.distance_is) + accuracy + " mtrs");
                            Calendar calendar = Calendar.getInstance();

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
    public void onError(BeatLoader.DialogResult option, String beatTitle) {}

    /**
     * Returns an empty list when either shift time is unset, otherwise the scans for the beat's
     * location name from round start to now, using the same midnight rollback as getScanStatus.
     */
    public final List<Contact> getContactsForRound(BeatBook beat) {
        Date roundStartDate = null;
        List<Contact> contacts = new ArrayList<>();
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
            // Records are filtered by the beat's location name between the round start, in UTC,
            // and now.
            contacts = new BeatDatabase(this).getContactsBetween(utcFormat.format(roundStartDate), nowUtc, beat.getLocationName());
        }
        return contacts;
    }

    /**
     * Fills the pager with the home and menu fragments; the home fragment receives the text from
     * buildLocationData, which is null when no usable location exists.
     */
    public final void setupPager(ViewPager viewPager) {
        String msgtag = buildLocationData();


        logEvent("QR_SecurityHome"," Round Check tag information "+msgtag);


        TabsPagerAdapter tabsPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        tabsPagerAdapter.addFragment(new HomeFragment(msgtag),"");
        tabsPagerAdapter.addFragment(new HomeMenuFragment(), "");
        viewPager.setAdapter(tabsPagerAdapter);

    }


    /**
     * Checks whether the latest record since the shift start time is marked as visited.
     */
    public final boolean isAlreadyScanned() {
        boolean isVisited = false;

        if (startTime != null && endTime != null) {

            Calendar calendar = Calendar.getInstance();

            SimpleDateFormat df = new SimpleDateFormat("E MMM dd yyyy", Locale.ENGLISH);
            dayIndex = Integer.parseInt(startTime.substring(0, 2));
            endHour = Integer.parseInt(endTime.substring(0, 2));

            // A shift that runs past midnight started on the previous day
            if (dayIndex > endHour) {
                final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                String currentStr = sdf.format(calendar.getTime());
                boolean between21to23 = isTimeBetweenSeconds(currentStr, "23:59:59", startTime);
                if (!between21to23) {
                    calendar.add(Calendar.DATE, -1);
                }
            }
            String formattedDate = df.format(calendar.getTime()) + " " + startTime;
            df = new SimpleDateFormat("E MMM dd yyyy HH:mm:ss", Locale.ENGLISH);
            df.setTimeZone(TimeZone.getDefault());

            Date myDate1 = null;

            try {
                myDate1 = df.parse(formattedDate);
            } catch (ParseException e) {
                logEvent("QR_SecurityHome", e.getMessage());
            }


            DateFormat dateFormat4 =
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            dateFormat4.setTimeZone(TimeZone.getTimeZone("UTC"));
            Calendar calendar_2 = Calendar.getInstance();
            dateFormat4.setTimeZone(TimeZone.getTimeZone("UTC"));
            String currentTime = dateFormat4.format(calendar_2.getTime());

            List<Contact> beatList = new BeatDatabase(SecurityHome.this).getContactsBetween(dateFormat4.format(myDate1), currentTime, null);
            logEvent("QR_SecurityHomeadata:", beatList.toString());
            if (beatList.size() > 0) {
                // After reversing, element 0 is the last row getContactsBetween returned, and its
                // round type decides the result.
                Collections.reverse(beatList);
                String rodnType = beatList.get(0).getQrRoundType();
                switch (rodnType) {
                    case "circular":
                        logEvent("QR_SecurityHome", "circular");
                        break;
                    case "visited":
                        logEvent("QR_SecurityHome", "visited");
                        isVisited = true;
                        break;
                    default:
                        break;
                }
            }
        }
        return isVisited;
    }

    /**
     * Shows an alert dialog with the given title and message.
     *
     * @param title   the title
     * @param message the message
     */
    public void showAlertDialog(final String title, String message) {
        // Uses the dark device theme and adds only a Cancel button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        builder.setTitle(title);
        // Two-character backslash-n sequences in the text, such as those from server strings,
        // become real line breaks.
        message = message.replace("\\n", "\n");
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                });


        alertDialog4 = builder.show();
        alertDialog4.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorOrange));
        alertDialog4.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorOrange));
        alertDialog4.setCanceledOnTouchOutside(true);
    }

    /**
     * Called when the connection state changes; logs the state and whether records are waiting to be sent.
     *
     * @param isConnected Boolean
     */
    @Override

    public void onConnectivityChange(boolean isConnected) {
        String internetStatus;
        List<Contact> arrayListObs;
        if (isConnected) {
            arrayListObs = database.getPendingContacts();
            if (arrayListObs != null && arrayListObs.size() > 0) {
                logEvent("QR_SecurityHome", " to server");
            }
            internetStatus = "Internet Connected";
        } else {
            internetStatus = "Internet not Connected";
        }
        logEvent("QR_SecurityHome", internetStatus);
    }


    /**
     * Builds the officer and location data string, or returns null when no usable location is available.
     *
     * @return String
     */
    public final String buildLocationData() {

        // The text is built as "<fixed prefix>:<login name before @>", then "-BO:<officer>" when
        // an officer is found for the shift end hour, then "#lat:<lat>#long:<lng>", then
        // "#<authorizeKey>" when both authorizeKey and companyId are stored. With no client name
        // it starts directly with "#lat:".
        String officerName = AppUtils.getStringPref(SecurityHome.this, "client_name", null);
        String organisationInfo = AppUtils.getStringPref(SecurityHome.this, "authorizeKey", null);
        String organisationID = AppUtils.getStringPref(SecurityHome.this, "companyId", null);
        // Only one attempt is made to obtain a fix. If lastLocation stays null, latitude and longitude
        // keep whatever values the fields already held.
        if (lastLocation == null)
            getLocation(SecurityHome.this);

        if (lastLocation != null) {
            if (lastLocation.isFromMockProvider()) {
                showToast5( getResources().getString(R.string.disable_mock_location));
                return null;
            }
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
        }
        // A non-zero MapConfig pair replaces the device fix.
        if (MapConfig.lastValue != 0 && MapConfig.distance != 0){
            latitude = MapConfig.distance;
            longitude = MapConfig.lastValue;
        }
        log(SecurityHome.this, "QR_SecurityHome", latitude + " latitude <----->longitude " + longitude);
        String locationData = "";
        // A zero coordinate means no usable position, so null is returned.
        if (latitude == 0 || longitude == 0) {
            return null;
        }
        if (officerName != null) {
            String uniqueKey[] = officerName.split("@");
            locationData = "Subhahu_NRC-BU:" + uniqueKey[0];
            locationData = "Subhahu_NRC-BU:" + uniqueKey[0];
            log(SecurityHome.this, "QR_SecurityHome", locationData + "----->");
        }
        if (beaconBatteryLevel != 0) {
            List<BeatOfficer> beatOfficers = new ArrayList<>();

            // A null officer list returns null; an empty list still builds the text without the
            // officer part.
            beatOfficers = database.getBeatOfficers(beaconBatteryLevel + "", null, null);
            if (beatOfficers != null) {
                if (beatOfficers.size() > 0) {
                    locationData = locationData + "" + "-BO:" + beatOfficers.get(0).getName();
                    logEvent("QR_SecurityHome", locationData);
                    locationData = locationData + "" + "#" + "lat:" + latitude;
                    locationData = locationData + "#" + "long:" + longitude;
                    if (organisationInfo != null && organisationID != null) {
                        locationData = locationData + "#" + organisationInfo;
                    }
                    logEvent("QR_SecurityHome", locationData);
                    return locationData;
                } else {
                    locationData = locationData + "#" + "lat:" + latitude;
                    locationData = locationData + "#" + "long:" + longitude;
                    if (organisationInfo != null && organisationID != null) {
                        locationData = locationData + "#" + organisationInfo;
                    }
                    logEvent("QR_SecurityHome", locationData);
                    return locationData;
                }
            } else {
                return null;
            }

        } else {
            locationData = locationData + "#" + "lat:" + latitude;
            locationData = locationData + "#" + "long:" + longitude;
            if (organisationInfo != null && organisationID != null) {
                locationData = locationData + "#" + organisationInfo;
            }
            logEvent("QR_SecurityHome", locationData);
            return locationData;
        }
    }

    /**
     * Shows the message in the custom toast layout.
     *
     * @param messAge
     */
    public final void showToast5(String messAge){
        // Shows the message centred in the custom toast layout for the long duration.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.customtoast,
                (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout
                .findViewById(R.id.text);
        text.setText(messAge);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();

    }

    /**
     * Despite its name, logs in again with stored credentials, name and password or else phone,
     * and saves the company settings from the reply: address, name, version, aboutUs, language,
     * phone, district, state, live tracking, plan, logging, label, lastScanTime, bandobust,
     * operational, storage server and shifts. Any non-null reply clears isCompanyUpdated. onCreate
     * calls this when that flag is set or no label is stored.
     */
    public final void addScannedLocationToServer() {
        ProgressDialogHelper.showProgress(this, SecurityHome.this, "Please wait...");
        logEvent("QR_SecurityHome", "addScanedLocationToServer:ProgressDialog.showProgressDialog");
        String clientName = AppUtils.getStringPref(this, "client_name", null);
        String clientPassword = null;
        try {
            clientPassword = AppUtils.getClientPassword(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String phoneNumber = AppUtils.getStringPref(this, "inputPhoneNumber", null);
        String faceBaseUrl = AppUtils.getStringPref(this, "login_key", null);
        UserBean loginRequest = new UserBean();
        if (clientName != null && clientPassword != null) {
            loginRequest.setEmail(clientName);
            loginRequest.setPassword(clientPassword);

        } else if (phoneNumber != null) {
            loginRequest.setPhone(phoneNumber);
        }
        loginRequest.setSource("local");
        RestService.createService(faceBaseUrl).authenticateUser(loginRequest).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                logEvent("QR_SecurityHome", "onFailure");
                ProgressDialogHelper.dismissProgress(SecurityHome.this);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> r) {

                logEvent("QR_SecurityHome", "onResponse");
                if (r == null) {
                    dismissProgressDialog();
                    logEvent("QR_SecurityHome", "Response is null");
                    return;
                } else {
                    logEvent("QR_SecurityHome", "onResponse" + r.toString());
                    long startTime = r.raw().sentRequestAtMillis();
                    long endTime = r.raw().receivedResponseAtMillis();
                    AppUtils.saveBoolean(SecurityHome.this, "isCompanyUpdated", false);
                    long apiTime = endTime - startTime;
                    logEvent("QR_SecurityHome", "apiTime:" + apiTime);

                    int responseCode = r.code();
                    switch (responseCode) {
                        case 200:
                            logEvent("QR_SecurityHome", "response code:" + r.code());
                            JsonObject responseBody = r.body().getAsJsonObject();
                            JSONObject jsonObject = null;

                            try {
                                jsonObject = new JSONObject(String.valueOf(responseBody));
                                jsonObject.getString("authorizeKey");
                            } catch (IllegalStateException | JSONException x) {
                                logEvent("QR_SecurityHome", x.getMessage());
                            }

                            JSONObject parentObjectNew = null;


                            try {
                                parentObjectNew = jsonObject.getJSONObject("user");
                            } catch (JSONException e) {
                                logEvent("QR_SecurityHome", e.getMessage());
                            }
                            if (parentObjectNew != null) {

                                logEvent("QR_RES_ADMIN", "makeLogin  e array length() " + parentObjectNew.length());

                                try {
                                    JSONObject companyObj = parentObjectNew.getJSONObject("company");
                                    if (companyObj != null) {
                                        if (companyObj.has("postalAddress")) {
                                            String customerId = companyObj.getString("postalAddress");
                                            AppUtils.saveString(SecurityHome.this, "postalAddress", customerId);
                                        }
                                        if (companyObj.has("name")) {
                                            String companyName = companyObj.getString("name");
                                            AppUtils.saveString(SecurityHome.this, "companyName", companyName);
                                            logEvent("QR_SecurityHome", "companyName:" + companyName);
                                        }
                                        if (companyObj.has("postalAddress")) {
                                            String companyPostalAddress = companyObj.getString("postalAddress");
                                            AppUtils.saveString(SecurityHome.this, "postalAddress", companyPostalAddress);
                                            logEvent("QR_SecurityHome", "postalAddress:" + companyPostalAddress);
                                        }
                                        if (companyObj.has("version")) {
                                            String version = companyObj.getInt("version") + "";
                                            AppUtils.saveString(SecurityHome.this, "version", version);
                                            logEvent("QR_SecurityHome", "version:" + version);
                                        }
                                        if (companyObj.has("aboutUs")) {
                                            String aboutUs = companyObj.getString("aboutUs");
                                            AppUtils.saveString(SecurityHome.this, "aboutUs", aboutUs);
                                            logEvent("QR_SecurityHome", "aboutUs:" + aboutUs);
                                        }
                                        // The company language switches resources at once but does
                                        // not inflate the current layout again.
                                        if (companyObj.has("language")) {
                                            String language = companyObj.getString("language");
                                            AppUtils.saveString(SecurityHome.this, "language", language);
                                            logEvent("QR_SecurityHome", "language:" + language);
                                            String languageString = companyObj.getString("language");
                                            switch (languageString) {
                                                case "Kannada":
                                                    setAppLanguage("kn", false);
                                                    break;
                                                case "English":
                                                    setAppLanguage("en", false);
                                                    break;
                                                case "Hindi":
                                                    setAppLanguage("hi", false);
                                                    break;
                                                case "Marathi":
                                                    setAppLanguage("mr", false);
                                                    break;
                                            }
                                        }

                                        if (companyObj.has("phone")) {
                                            String phone = companyObj.getString("phone");
                                            AppUtils.saveString(SecurityHome.this, "phoneNumber", phone);
                                            logEvent("QR_SecurityHome", "phoneNumber:" + phone);
                                        }

                                        if (companyObj.has("district")) {
                                            String zone = companyObj.getString("district");
                                            AppUtils.saveString(SecurityHome.this, "district", zone);
                                            logEvent("QR_SecurityHome", "district:" + zone);
                                        }

                                        if (companyObj.has("state")) {
                                            logEvent("QR_SecurityHome", "state" + companyObj.getString("state"));
                                            AppUtils.saveString(SecurityHome.this, "configuredstate", companyObj.getString("state"));
                                        }
                                        if (companyObj.has("liveTracking")) {
                                            AppUtils.saveBoolean(SecurityHome.this, "isLiveTracking", companyObj.getBoolean("liveTracking"));
                                            logEvent("QR_SecurityHome", "isLiveTracking:" + companyObj.getBoolean("liveTracking"));
                                        }

                                        if (companyObj.has("plan")) {
                                            String plan = companyObj.getString("plan");
                                            AppUtils.saveString(SecurityHome.this, "plan", plan);
                                            logEvent("QR_SecurityHome", "plan:" + plan);
                                        }

                                        // The logging flag also sets MapConfig.isPaused, which
                                        // processScannedCode hands to LocationTracker.
                                        if (companyObj.has("logging")) {
                                            AppUtils.saveBoolean(SecurityHome.this, "isLogging", companyObj.getBoolean("logging"));

                                            if (companyObj.getBoolean("logging")) {
                                                MapConfig.isPaused = true;
                                                logEvent("QR_SecurityHome", "isLogging:" + MapConfig.isPaused);
                                                AppUtils.saveBoolean(SecurityHome.this, "isLogging", true);
                                            } else {
                                                MapConfig.isPaused = false;
                                                logEvent("QR_SecurityHome", "isLogging:" + MapConfig.isPaused);
                                                AppUtils.saveBoolean(SecurityHome.this, "isLogging", false);
                                            }
                                        }
                                        if (companyObj.has("label")) {
                                            String label = companyObj.getString("label");
                                            AppUtils.saveString(SecurityHome.this, "label", label);
                                            logEvent("QR_SecurityHome", "label:" + label);
                                        }
                                        if (companyObj.has("lastScanTime")) {
                                            logEvent("QR_SecurityHome", "lastScanTime:" + companyObj.getString("lastScanTime"));
                                            AppUtils.saveString(SecurityHome.this, "lastScanTime", AppUtils.formatLoginDate(SecurityHome.this, companyObj.getString("lastScanTime")));
                                        }
                                        // bandobust is compared as the text "true"; it sets
                                        // MapConfig.isRunning, and the stored flag locks the
                                        // patrolling-name field in onCreate and onResume.
                                        if (companyObj.has("bandobust")) {
                                            if (companyObj.getString("bandobust").equals("true")) {
                                                AppUtils.saveBoolean(SecurityHome.this, "bandobust", true);
                                                MapConfig.isRunning = true;
                                                logEvent("QR_SecurityHome", " bandobust Plan1 " + MapConfig.isRunning);
                                            } else {
                                                MapConfig.isRunning = false;
                                                AppUtils.saveBoolean(SecurityHome.this, "bandobust", false);
                                                logEvent("QR_SecurityHome", " bandobust Plan " + MapConfig.isRunning);
                                            }
                                        }
                                        if (companyObj.has("operational")) {
                                            String operational = companyObj.getString("operational");
                                            AppUtils.saveString(SecurityHome.this, "operational", operational);
                                            logEvent("QR_SecurityHome", "operational:" + operational);
                                        }
                                        if (companyObj.has("storageServer")) {
                                            String storageServer = companyObj.getString("storageServer");
                                            AppUtils.saveString(SecurityHome.this, "storageServer", storageServer);
                                            logEvent("QR_SecurityHome", "storageServer:" + storageServer);
                                        }
                                        // Shifts are stored as "start#end#round#interval" joined
                                        // by commas, the format getShiftsSchedule parses, with
                                        // round and interval defaulting to 1. Example: one shift
                                        // 07:00 to 14:00 with 2 rounds becomes "07:00#14:00#2#1".
                                        if (companyObj.has("newShifts")) {
                                            StringBuilder allShifts = new StringBuilder();
                                            JSONArray shiftsArray = companyObj.getJSONArray("newShifts");
                                            for (int shiftObj = 0; shiftObj < shiftsArray.length(); shiftObj++) {
                                                JSONObject jsonObj = shiftsArray.getJSONObject(shiftObj);
                                                String starttTime = jsonObj.getString("startTime");
                                                String shiftEndTime = jsonObj.getString("endTime");
                                                int roundTrips = jsonObj.has("round") ? jsonObj.getInt("round") : 1;
                                                int uptoHours = jsonObj.has("interval") ? jsonObj.getInt("interval") : 1;
                                                if ((shiftsArray.length()) - 1 == shiftObj) {
                                                    allShifts.append(starttTime + "#" + shiftEndTime + "#" + roundTrips + "#" + uptoHours);
                                                    logEvent("QR_SecurityHome", starttTime + "," + shiftEndTime + "ROUND:" + roundTrips + "interval:" + uptoHours);
                                                } else {
                                                    allShifts.append(starttTime + "#" + shiftEndTime + "#" + roundTrips + "#" + uptoHours);
                                                    allShifts.append(",");
                                                    logEvent("QR_SecurityHome", starttTime + "," + shiftEndTime + "ROUND:" + roundTrips + "interval:" + uptoHours);
                                                }
                                                logEvent("QR_TIME", starttTime + "," + shiftEndTime);
                                            }
                                            AppUtils.saveString(SecurityHome.this, "newShifts", allShifts.toString());
                                            logEvent("QR_SecurityHome", "newShifts" + allShifts.toString());
                                        }
                                    }
                                } catch (Exception e) {
                                    logEvent("QR_SecurityHome", e.getMessage());
                                }
                            }
                            break;
                        case 401:
                            logEvent("QR_SecurityHome", "Response code:" + "401");
                            break;
                        default:
                            break;
                    }
                }
                ProgressDialogHelper.dismissProgress(SecurityHome.this);
            }
        });

    }

    /**
     * Current time in Date.toString form, used only in log lines.
     */
    public final String getCurrentTimeString() {
        String strDate = Calendar.getInstance().getTime().toString();
        return strDate;
    }
    /**
     * Shows the contact details of a press person in a dialog.
     *
     * @param pressPhoneNo
     * @param pressPersonName
     * @param pressPersonLandLine
     * @param pressPersonEmail
     * @param pressOrgName
     * @param pressType
     */
    public final void showPressInfoDialog(String pressPhoneNo, String pressPersonName,
                                     String pressPersonLandLine,
                                     String pressPersonEmail,
                                     String pressOrgName,
                                     String pressType) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.cctnsinfosucessdialogs);
        dialog.setTitle("Face");
        TextView tvPersonName = dialog.findViewById(R.id.tvName);
        TextView tvPersonPhoneNumber = dialog.findViewById(R.id.tvPhone);
        TextView tvPersonLandLine = dialog.findViewById(R.id.tvLandLine);
        TextView tvPersonEmail = dialog.findViewById(R.id.tvEmail);
        TextView tvPressOrgName = dialog.findViewById(R.id.tvPressName);
        TextView tvPressType = dialog.findViewById(R.id.tvTypeOfPress);
        tvPersonName.setText("Name:" + pressPersonName);
        tvPersonPhoneNumber.setText("Phone:" + pressPhoneNo);
        tvPersonLandLine.setText("LandLine:" + pressPersonLandLine);
        tvPersonEmail.setText("Email:" + pressPersonEmail);
        tvPressOrgName.setText("PressName:" + pressOrgName);
        tvPressType.setText("PressType:" + pressType);
        // Each field is shown with its label, and the dialog appears only while the activity is
        // not finishing.
        if (!isFinishing()) {
            dialog.show();
        }
    }


    @Override
    @SuppressLint({"SimpleDateFormat", "MissingSuperCall"})
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        log(this, logTag, "onActivityResult requestCode " + requestCode + " " + mainService + " " + getCurrentTimeString());
        log(this, logTag, "onActivityResult masked requestCode " + (0xffff & requestCode));

        // 6543 is the immediate update flow started by launchResolution; its outcome is only
        // logged.
        if (requestCode == 6543) {

            if (resultCode == Activity.RESULT_OK) {
                log(this, logTag, "Update flow completed! Result code: " + resultCode);
            } else {
                log(this, logTag, "Update flow failed! Result code: " + resultCode);
            }
        } else if (requestCode == REQUEST_CODE_OVERLAY) {
            Settings.canDrawOverlays(SecurityHome.this);
        } else if (data == null) {
            return;
        } else {

            log(this, logTag, "onActivityResult attendence " + attendanceMarked + " resultCode " + resultCode);

            // Every result that carries data binds MainService again when it is not bound.
            if (mainService == null) {
                Intent intent = new Intent(SecurityHome.this, MainService.class);
                bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                startService(intent);
            }

            // 45 is the biometric step; marking biometricScanning_done makes the next scanQR open
            // the scanner instead.
            if (requestCode == 45) {

                AppUtils.saveBoolean(SecurityHome.this, "biometricScanning_done", true);

                log(this, logTag, "onActivityResult requestedCde " + requestCode);
                tts.speak("Auth verified", TextToSpeech.QUEUE_FLUSH, null);

            } else if (requestCode == 600) {

                // 600 returns the incident image URL. The note dialog then sends URL, note and
                // "Error" or "Success" (from the result code) to MainService for upload; an empty
                // note is sent as "NULL".
                logEvent(logTag, "REQUEST_CODE_PICK_IMAGE");
                String url = data.getStringExtra("URL");
                logEvent(logTag, "url : " + url);
                final Dialog dialog1 = new Dialog(SecurityHome.this);
                dialog1.setContentView(R.layout.pop_up_note);
                dialog1.setTitle("Incident Note");
                final EditText note_edit = (EditText) dialog1.findViewById(R.id.note);
                dialog1.show();
                Button dialogButton1 = (Button) dialog1.findViewById(R.id.okbutton);
                dialogButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String strEditText1 = note_edit.getText().toString().equals("") ? "NULL" : note_edit.getText().toString();
                        dialog1.dismiss();
                        Intent uploadRoundIntent = new Intent(SecurityHome.this, MainService.class);
                        uploadRoundIntent.setAction("security.house.com.cloudinary");
                        uploadRoundIntent.putExtra("URL", url);
                        uploadRoundIntent.putExtra("NOTE", strEditText1);
                        uploadRoundIntent.putExtra("RESULT", resultCode == Activity.RESULT_CANCELED ? "Error" : "Success");
                        startService(uploadRoundIntent);

                    }
                });
            } else {
                // Scans are recognised by resultCode 2 rather than by request code, so any
                // launched activity that returns 2 with data lands here.
                if (resultCode == 2) {

                    // A scan is ignored when isAutoTimeDisabled reports true.
                    if(isAutoTimeDisabled())
                        return;
                    String scanResult = data.getStringExtra("SCAN_RESULT");
                    scanRecord = new Contact();
                    logEvent(logTag, "MILK" + scanResult);
                    isLocating = true;
                    // Codes with this prefix are looked up on the server instead of punched.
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
                        // A mock location flagged by onMockLocationsDetected blocks the punch.
                        if (isRunning) {
                            showToast5(getResources().getString(R.string.disable_mock_location));
                        } else {
                            // The shift fields must be set before handleScan runs, so they are
                            // refreshed here.
                            getShiftsSchedule();
                            // A purely numeric code becomes a Payment record whose round is the
                            // scanned number; no punch is started for it here.
                            if (isNumeric(scanResult)) {
                                scanRecord.setQrRoundType("Payment");
                                scanRecord.setQrRound(scanResult);
                            } else {
                                // Flag 0 is Base64.DEFAULT. Input that is not valid Base64 is
                                // rejected with the same toast as a foreign tag. The bytes are
                                // turned into text with the platform default charset.
                                byte[] keyByte;
                                try {
                                    keyByte = Base64.decode(scanResult, Base64.DEFAULT);
                                } catch (IllegalArgumentException e) {
                                    showToast(this.getString(R.string.scan_valid_tag));
                                    return;
                                }
                                String key = new String(keyByte);
                                currentUserKey = key;
                                logEvent(logTag, currentUserKey);
                                scanRecord.setQrName(currentUserKey);
                                logEvent(logTag, "Scan Name:" + currentUserKey);
                                scanRecord.setQrRoundType("circular");
                                scanRecord.setQrRound("0");

                                if (currentUserKey == null) return;

                                // Decoded text containing either listed marker is refused as not a
                                // valid tag; anything else goes to handleScan.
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

    /**
     * Button handler: shows the About dialog and marks attendance for later records until scanQR
     * or checkMockLocationAndLogin clears it.
     */
    public void onAttendence(View view) throws ParseException {
        showAboutDialog();
        attendanceMarked = true;
        log(this, "QR_SCAN_HOME_ATTEN", "onAttendence ");
    }

    /**
     * Applies the new configuration to the base resources and inflates activity_main again so
     * texts use the new locale; the title depends on the stored district.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_main);
        String district = AppUtils.getStringPref(getApplicationContext(), "district", null);

        if (district != null && district.equals("wardha")) {
            setTitle("Eastvale Patrol Hub");
        } else  if (district != null && district.equals("citychennai")) {
            setTitle("Westbrook Transit eAttendance");
        } else
            setTitle(R.string.app_name);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From here on, uncaught exceptions go to CrashReportHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(
                this));
        try {
            // An expired login is logged out, but start-up continues.
            if (AppUtils.isLoginExpired(this)) {
                AppUtils.logout(this);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // On a rooted device the user is logged out and start-up stops before any layout is set.
        if (BaseActivity.isDeviceRooted(this)) {
            AppUtils.logout(this);
            AppUtils.showToast(this,"Device is root. Exit");
            logEvent(logTag, "Device rooted");
            return;
        }else{
            logEvent(logTag, "Device not rooted");
        }
        // The stored language is applied before setContentView so the layout inflates with it.
        String language = AppUtils.getStringPref(this, "language", null);
        if (language != null) {
            switch (language) {
                case "English":
                    setAppLanguage("en", true);
                    break;
                case "Hindi":
                    setAppLanguage("hi", true);
                    break;
                case "Kannada":
                    setAppLanguage("kn", true);
                    break;
                case "Marathi":
                    setAppLanguage("mr", true);
                    break;
            }
        }
        setContentView(R.layout.activity_main);
        initPermissionRequest();
        // A sound still playing from MapConfig.player is stopped.
        if (MapConfig.player != null) {
            MapConfig.player.stop();
        }
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupPager(viewPager);
        tabLayout=(TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // The pager holds exactly two fragments, so tabs 0 and 1 exist for the icons.
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_home);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_menu);

        beatList = new ArrayList<BeatBook>();
        // The "login_key" preference holds the server base URL the REST calls use.
        baseUrl = AppUtils.getStringPref(this, "login_key", null);
        authToken = AppUtils.getStringOrNull(SecurityHome.this, "authorizeKey");
        // The launch intent is passed on so an SOS notification that started the activity is
        // shown.
        onNewIntent(getIntent());
        logEvent(logTag, "onCreate " + getCurrentTimeString());
        if (Build.VERSION.SDK_INT >= 23) {
            ensureOverlayPermission();
        }
        // permitAll lifts the thread's StrictMode checks, so network or disk work on the UI thread
        // is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        isCompanyUpdated = AppUtils.getBooleanPref(this, "isCompanyUpdated", false);
        String label = AppUtils.getStringPref(this, "label", null);
        logEvent(logTag, "onCreate label " + label);
        // Company settings are refreshed when marked as updated or when no label has been stored
        // yet.
        if (isCompanyUpdated || label == null) {
            addScannedLocationToServer();
        }
        FirebaseCrashlytics.getInstance().log("my message");
        // Created before any code that speaks; onResume replaces it with a new instance.
        tts = new TextToSpeech(this, this);
        tts.setSpeechRate(0.75f);
        logEvent(logTag, "onCreate" + getCurrentTimeString());
        database = new BeatDatabase(this);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);

        String currentTagName = AppUtils.getStringPref(SecurityHome.this, "userTagName", "");
        boolean timeLineEnabled = AppUtils.getBooleanPref(SecurityHome.this, "timelineEnabled", false);
        // Timeline tracking needs a tag name, and the dialog cannot be cancelled until one is
        // saved.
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
                saveTagName(tagNameEt, dialog, view);
            });
        }
        inputField = (EditText) findViewById(R.id.textPatrollingName);

        AppUtils.scanWifiNetworks(SecurityHome.this);
        String distance = AppUtils.getStringPref(this, "distance", null);
        if (distance != null && !distance.matches("") && !distance.equalsIgnoreCase("0") && !distance.equalsIgnoreCase("0.0")) {
            maxDistance = Double.parseDouble(distance);
        } else {
            maxDistance = 20;
        }
        AppUtils.scanWifiNetworks(SecurityHome.this);
        Intent busIntent = new Intent(this, MainService.class);
        // MainService is bound, which later delivers mainService through serviceConnection, and
        // also started, as a foreground service on API 26 and later.
        bindService(busIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, MainService.class));
        } else
            startService(new Intent(this, MainService.class));
        database.open();
        // For apps targeting API 29 or later, setWifiEnabled returns false and changes nothing;
        // the result is only logged.
        if (!wifiManager.isWifiEnabled()) {
            boolean value = wifiManager.setWifiEnabled(true);
            log(this, logTag, " enable wifi " + value);
        } else {
            log(this, logTag, " wifi enabled ");
        }

        // Stored in the receiver field, so message 102 finds it and does not register another, and
        // message 101 unregisters it.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                scanResults = wifiManager.getScanResults();
                scanCountBefore = scanResults.size();

                log(SecurityHome.this, logTag, " oncreate onReceive WIFI Scan results " + scanCountBefore);
            }
        };
        registerReceiver(receiver, new IntentFilter(
                WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        boolean startedWifi = wifiManager.startScan();

        log(this, logTag, " start wifi return " + startedWifi);
        if (wifiManager != null) {
            // 100 runs one scan cycle when the screen is off; 102 starts the resumed scan chain.
            handler.sendEmptyMessage(100);
            handler.sendEmptyMessage(102);
        }

        Boolean value = AppUtils.getBooleanPref(this, "bandobust", false);

        logEvent(logTag, "Bandobust " + value + " (true/false ->enabled/disabled) for this login " + value);

        // Bandobust mode forces a fixed display name into the patrolling-name field, which is then
        // locked below.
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
                // The parseColor call that follows replaces this color.
                inputField.setTextColor(11810343);
                inputField.setTextColor(Color.parseColor("#b43627"));
                inputField.setFocusableInTouchMode(false);
            }
        }

        // isFirstTime true takes the full start-up path below; false requests permissions, opens
        // LoginActivity with request code 0 and ends onCreate.
        boolean isFirstTime = AppUtils.getBooleanPref(this, "isFirstTime", false);
        if (isFirstTime) {

            dataMap = database.getAllLocations();
            labels = new ArrayList<String>();
            itemNames = new ArrayList<String>();

            for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                itemNames.add(entry.getKey());
                labels.add(entry.getValue());
            }
            String versionCode = AppUtils.getStringPref(this, "version", null);
            if (versionCode == null) versionCode = "1";

            // Company version 1 reads settings from Firebase; other versions use the REST list
            // when "Configuration" is set.
            if (Integer.parseInt(versionCode) == 1) {
                syncFirebaseUserData();
                loadCompanyConfig();
            } else {
                if (AppUtils.getBooleanPref(this, "Configuration", false)) {
                    fetchMongoUserData();
                    logEvent(logTag, "Configuration:" + AppUtils.getBooleanPref(this, "Configuration", false));
                }
            }

            // Cancelling first keeps a single repeating location alarm.
            cancelLocationAlarm();
            scheduleLocationAlarm();

            logEvent(logTag, "round:" + MapConfig.stepCount);
            logEvent(logTag, "start:" + MapConfig.retryCount);
            logEvent(logTag, "interval:" + MapConfig.pageIndex);

            if (checkPlayServices()) {
                checkLocationSettings(false);
            }
            // BeatLoader with high priority and a 5,000 ms interval; onResume and onPause start
            // and stop its updates.
            locationUpdater = new BeatLoader(this, this, BeatLoader.Priority.HIGH, 5000L, false);

            locationUpdater.setEnabled(true);
            LocationSession.init(this);
            locationHelper = LocationSession.getInstance();
            locationHelper.start(SecurityHome.this);

            locationService = new MainService();
            serviceIntent = new Intent(this, MainService.class);
            // The service is started only when it is not already running.
            if (!isServiceRunning(locationService.getClass())) {
                startService(serviceIntent);
            }
            Boolean granted = requestAppPermissions(this);
            if (!granted) {
                ensureOverlayPermission();
            }



            // A fresh dynamic route is built once: only with dynamic patrolling on, the route not
            // marked done and no expected point stored.
            boolean enabled = AppUtils.getBooleanPref(SecurityHome.this, "dynamicPatrolling", false);
            boolean isDone = AppUtils.getBooleanPref(SecurityHome.this, "DynamicRoundsDone", false);
            String trackerStatus = AppUtils.getStringPref(SecurityHome.this, "expectedScan", null);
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

            // fenceUpdate, set when a scanned code had no beat location, triggers a fresh login by
            // IMEI or phone after clearing the database; with neither stored, initTracking reloads
            // the beats.
            if (AppUtils.getBooleanPref(this, "fenceUpdate", false)) {
                String phone = AppUtils.getStringPref(this, "loginPhone", null);
                String imei = AppUtils.getStringPref(this, "loginImei", null);
                logEvent(logTag, "phone:" + phone + "imei" + imei);
                if (imei != null) {
                    try {
                        database.clearAll();
                        LoginManager.makeLogin(this, this, baseUrl, "", "", imei, this);
                    } catch (Exception e) {
                        logEvent(logTag, e.getMessage());
                    }
                } else {
                    if (phone == null) {
                        initTracking();
                    } else {
                        try {
                            database.clearAll();
                            LoginManager.makeLogin(this, this, baseUrl, "", "", phone, this);
                        } catch (Exception e) {
                            logEvent(logTag, e.getMessage());
                        }
                    }
                }
            }

            // Timeline tracking starts only when enabled and a tag name exists.
            if (AppUtils.getBooleanPref(SecurityHome.this, "timelineEnabled", false)
                    && !AppUtils.getStringPref(SecurityHome.this, "userTagName", "").equals("")) {
                startService(new Intent(this, TimelineLocationService.class));
            }

            boolean isUpdated = AppUtils.getBooleanPref(SecurityHome.this, "officerUpdate", false);

            // A pending officer update logs in again through sendOfficerLoginUpdates.
            if (isUpdated) {
                sendOfficerLoginUpdates();
            }

        } else {
            requestRequiredPermissions();
            Intent startIntent = new Intent(this, MainService.class);
            bindService(startIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            startService(startIntent);
            Intent launchNewIntent = new Intent(this, LoginActivity.class);
            // On API 23 and later the login screen opens only when the overlay permission is
            // already granted; otherwise only the overlay request is shown.
            if (Build.VERSION.SDK_INT >= 23) {
                if (ensureOverlayPermission()) {
                    startActivityForResult(launchNewIntent, 0);
                }
            } else {
                startActivityForResult(launchNewIntent, 0);
            }
            return;
        }
        // Reached only on the full start-up path.
        appUpdateManager = AppUpdateManagerFactory.create(this);


        TelephonyManager tManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // The SIM state number is stored as text; any failure is only printed.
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
        // For one operational setting the beat-boundary and congestion items are hidden.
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
        // Stops the Wi-Fi chain and unregisters the scan receiver through message 101, then stops
        // the location session.
        super.onDestroy();
        log(this, logTag, "on Destroyed");
        log(this, logTag, "onDestroy");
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
        // The row id is used directly as the menu option id for handleMenuOption.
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
        // Every new intent is checked for an SOS message.
        super.onNewIntent(i);
        logEvent("SOS", "got intent !!!");
        handleSosIntent(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?> activityClass;
        // Most items open an activity through openActivity, while the QR, settings and language
        // items act by themselves. It always returns false, so the framework keeps dispatching the
        // item.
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
        // Button handler for the patrolling name; opens the name-change dialog.
        AlertDialog show = showNameChangeDialog(SecurityHome.this, "Name Change", "You Want to change?", "Yes", "No");
        show.show();
    }

    @Override
    public void onPause() {
        // Sends message 101 to stop the Wi-Fi chain and unregister its receiver, and stops beat
        // updates; onResume restarts both.
        super.onPause();
        log(SecurityHome.this, logTag, "onResume isFirst " + AppUtils.getBooleanPref(SecurityHome.this, "isFirstTime", false));
        log(this, logTag, "on Pause");
        handler.sendEmptyMessage(101);
        /** Checking for screen status */
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        pm.isScreenOn();
        log(this, logTag, "onPause screen anonymous " + pm.isInteractive());
        /** Stop the beat update**/
        if (locationUpdater != null)
            locationUpdater.stopUpdates();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 10, from requestRequiredPermissions, is handled, and only its first
        // result is examined.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {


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
        // Restarts beat updates, creates a new speech engine, refreshes the name field, binds
        // MainService when needed, resumes Wi-Fi scanning with message 102, reopens the database
        // and checks for an app update.
        super.onResume();
        if (locationUpdater != null)
            locationUpdater.startUpdates();
        log(SecurityHome.this, logTag, "onResume");
        tts = new TextToSpeech(this, this);
        tts.setSpeechRate(0.75f);
        Boolean value = AppUtils.getBooleanPref(SecurityHome.this, "bandobust", false);

        logEvent(logTag, "Bandobust " + value + " (true/false ->enabled/disabled) for this login " + value);

        String person = AppUtils.getStringPref(this, "biometricScanning_person", null);
        inputField = (EditText) findViewById(R.id.textPatrollingName);
        log(SecurityHome.this, logTag, "onResume " + inputField + " " + person);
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
        // finish() only schedules the close, so the rest of onResume still runs.
        if (!isFirstTime) {
            finish();
        }

        if (mainService == null) {

            Intent busIntent = new Intent(this, MainService.class);
            bindService(busIntent, serviceConnection,
                    Context.BIND_AUTO_CREATE);
            startService(busIntent);
        }
        handler.sendEmptyMessage(102);
        log(this, logTag, "invoke startLocation on resume " + mainService);
        database = new BeatDatabase(this);
        database.open();
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onMockLocationsDetected(View.OnClickListener onClickListener, DialogInterface.OnClickListener yesListener) {
        // Shows a warning and sets isRunning, which makes onActivityResult refuse scans.
        showToast5("Please Disable Mock Location!!");
        isRunning = true;
    }

    /**
     * Reads settings from Firebase in two single reads: the user's own node into the plain keys,
     * and every user node of the company into "<userName>_<key>" keys. Nodes with 17 or fewer
     * children are skipped. Without a stored client name nothing is read.
     */
    public final void syncFirebaseUserData() {

        String companyId = AppUtils.getStringPref(SecurityHome.this, "companyId", null);
        String phoneName = AppUtils.getStringPref(SecurityHome.this, "client_name", null);
        if (phoneName == null) {
            AppUtils.getStringPref(SecurityHome.this, "beatOfficerId", null);
            return;
        }
        String[] array = phoneName.split("@");

        if (companyId != null) {
            // settings of the logged-in user
            beatHelper = FirebaseDatabase.getInstance().getReference("UsersLocation").child(companyId).child(array[0]);

            beatHelper.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {

                    logEvent("QR_SecurityHome", databaseError.getMessage());

                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    try {

                        logEvent("QR_SecurityHome", "onDataChange");
                        // Values are cast directly; a missing or differently typed key throws, and
                        // this listener catches and logs it.
                        HashMap data = (HashMap) dataSnapshot.getValue();

                        if (data != null) {
                            // Only nodes with more than 17 entries are treated as complete user
                            // records.
                            if (data.size() > 17) {

                                String value = (String) data.get("userName");
                                String bookingdate = (String) data.get("bookindate");
                                String department = (String) data.get("companyId");
                                String currentTime = (String) data.get("currentTime");
                                String beatName = (String) data.get("beatName");
                                String beatOfficer = (String) data.get("beatOfficerUrl");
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
            beatHelper = FirebaseDatabase.getInstance().getReference("UsersLocation").child(companyId);
            beatHelper.addListenerForSingleValueEvent(new ValueEventListener() {

                @Override
                public void onCancelled(DatabaseError error) {

                    logEvent("QR_SecurityHome", "onCancelled");
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    logEvent("QR_SecurityHome", "onDataChange:firebase " + dataSnapshot.toString());
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        logEvent("QR_SecurityHome", "onDataChange" + postSnapshot.getKey());
                        logEvent("QR_SecurityHome", "onDataChange" + postSnapshot.getValue());
                        // Keys for beats, leave, bandobust and the men and women lists are not
                        // user nodes and are skipped, as is the resource node.
                        if (!(String.valueOf(postSnapshot.getKey())).equalsIgnoreCase("beat") &&
                                !(String.valueOf(postSnapshot.getKey())).equalsIgnoreCase("leave") &&
                                !(String.valueOf(postSnapshot.getKey())).equalsIgnoreCase("bandubast") &&
                                !(String.valueOf(postSnapshot.getKey())).equalsIgnoreCase("men") &&
                                !(String.valueOf(postSnapshot.getKey())).equalsIgnoreCase("women")) {

                            if (String.valueOf(postSnapshot.getKey()).equalsIgnoreCase("resource")) {
                                logEvent("QR_SecurityHome", "resource");

                            } else {

                                HashMap data = (HashMap) postSnapshot.getValue();
                                if (data != null) {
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
     * Lets the user choose the app language from a spinner; the choice is saved under "language"
     * at once and applied by the button. English and Hindi also open SplashScreen, while Kannada,
     * Marathi and other values only switch resources. In bandobust mode no dialog is shown, and
     * one district offers only English and Hindi.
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
                    // The selection is saved immediately, so the stored language changes for the
                    // next start even without pressing the button.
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
                    switch (language) {
                        case "English":
                            setAppLanguage("en", false);
                            openActivity(SplashScreen.class);
                            break;
                        case "Kannada":
                            setAppLanguage("kn", false);
                            break;
                        case "Hindi":
                            setAppLanguage("hi", false);
                            openActivity(SplashScreen.class);

                            break;
                        case "Marathi":
                            setAppLanguage("mr", false);
                            break;
                        default:
                            setAppLanguage("en", false);
                            break;
                    }

                    if (dialog != null) {
                        dialog.dismiss();
                    }

                }
            });

            alertDialogBuilder.setView(dialogView);
            // Kept in the dialog field so the button can dismiss it.
            dialog = alertDialogBuilder.create();
            dialog.show();

        }

    }

    /**
     * Converts a date string from one pattern to another in English; unparsable input returns an
     * empty string.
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
     * Starts the update flow of the given type on a new thread with request code 6543, whose
     * result onActivityResult logs.
     */
    public final void launchResolution(final AppUpdateInfo round, final int requestCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                {
                    try {
                        appUpdateManager.startUpdateFlowForResult(round, requestCode, SecurityHome.this, 6543);

                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    /**
     * Reads the stored route, kept as an unordered string set of "<index>-<point>" entries, and
     * rebuilds it in index order: {"1-B", "0-A", "2-C"} gives A, B, C. Missing indices are
     * skipped. A point name must not contain "-", since only the text between the first and second
     * hyphen is kept.
     */
    public LinkedHashSet<String> getDynamicPatrollingList() {

        SharedPreferences ssSharedPreferences = getSharedPreferences("SmartSecura",
                Context.MODE_PRIVATE);
        LinkedHashSet<String> orderedSet = new LinkedHashSet<>(ssSharedPreferences.getStringSet
                ("dynamicPatrollingList", new HashSet<String>()));

        // Converting the set to array
        Object[] array = orderedSet.toArray();

        log(this, "QR_SecurityHome", "getHashSet array size " + orderedSet.size());
        // entries are stored as "<index>-<point>"; rebuild them in index order
        LinkedHashSet<String> linkHashSet = new LinkedHashSet<>();
        String points[];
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
            log(this, "QR_SecurityHome", "getHashSet ordered " + item);
        }
        return linkHashSet;
    }


    /**
     * Parses "newShifts" into Shifts ("start#end#round#interval", with ":00" seconds appended) and
     * calls selectCurrentShift, returning its label, or null on a parse error. With no stored
     * value three defaults apply: 07:00 to 14:00, 14:00 to 21:00 and 21:00 to 07:00, each with
     * round 1 and interval 1.
     */
    public final String getShiftsSchedule() {

        roundList = new ArrayList<>();
        String newShifts;
        newShifts = AppUtils.getStringPref(SecurityHome.this, "newShifts", null);

        if (newShifts == null || newShifts.isEmpty()) {
            newShifts = "07:00#14:00#1#1,14:00#21:00#1#1,21:00#07:00#1#1";
        }
        String[] shiftArray = newShifts.split(",");
        Shifts shifts;
        for (int i = 0; i < shiftArray.length; i++) {
            shifts = new Shifts();
            String[] shifts1 = shiftArray[i].split("#");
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
            rounds = selectCurrentShift(roundList);
        } catch (ParseException e) {
            logEvent("QR_SecurityHome", e.getMessage());
        }
        return rounds;
    }


    /**
     * Builds again the PendingIntent that scheduleLocationAlarm used, same receiver, action and
     * request code 1253, so the alarm manager matches and cancels that alarm; the PendingIntent
     * itself is then cancelled.
     */
    public final void cancelLocationAlarm() {


        Intent inte = new Intent(this, MainBootComplete.class);
        inte.setAction("start.location.service");

        PendingIntent pe = null;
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

        pe.cancel();


    }

    /**
     * Same pattern for the alarm with action TO_CLEAR_VULNERBILITY and request code 8765;
     * handleLogout calls it.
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
     * Asks the REST service for the company's per-user settings by the stored companyId and passes
     * the data list to saveUserConfigs on code 200. The progress dialog closes on any reply or
     * failure.
     */
    public final void fetchMongoUserData() {

        String roundMasterId = null;
        String companyId = null;
        ProgressDialogHelper.showProgress(this, SecurityHome.this, "Please wait...");
        roundMasterId = AppUtils.getStringPref(SecurityHome.this, "login_key", null);
        companyId = AppUtils.getStringPref(SecurityHome.this, "companyId", null);
        String authToken = AppUtils.getStringPref(SecurityHome.this, "authorizeKey", null);
        ApiService settingsHelper = RestService.createService(roundMasterId);
        HashMap<String, String> map = new HashMap<>();
        map.put("companyId", companyId);
        Call<UserDataResponse> gallaryCall = settingsHelper.listFirebase(authToken, map);
        gallaryCall.enqueue(new Callback<UserDataResponse>() {
            @Override
            public void onFailure(Call<UserDataResponse> call, Throwable t) {
                logEvent("QR_SecurityHome", "getMongoUserData" + "-" + "onFailure");
                ProgressDialogHelper.dismissProgress(SecurityHome.this);

            }

            @Override
            public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
                logEvent("QR_SecurityHome", "getMongoUserData" + "-" + "onResponse");
                ProgressDialogHelper.dismissProgress(SecurityHome.this);
                if (response == null) {
                    return;
                } else if (response.code() == 200) {
                    logEvent("QR_SecurityHome", "response Code:" + response.code());
                    if (response.body() != null && response.body().getData() != null) {

                        saveUserConfigs(response.body().getData());

                    }
                }
            }
        });
    }

    /**
     * Button handler that starts a scan after four gates in order: mock location off, minimum gap
     * passed, location tracking started when the service is bound, and an active account. With
     * autoScanning a Wi-Fi prediction is also posted after 1,000 ms. When biometric checking is on
     * and not yet done, an external biometric activity opens with request code 45 instead of the
     * scanner, and the next press opens the scanner.
     */
    public void scanQR(View view) {

        if (true == AppUtils.isMockLocationEnabled(SecurityHome.this)) {
            tts.speak("Switch Off Mock Location !!",
                    TextToSpeech.QUEUE_FLUSH, null);
            log(this, "QR_SecurityHome", " Mock Location is ON  ");
            return;
        }

        if (true == canScanAgain()) {
            log(this, "QR_SecurityHome", " gap is less than 10 min ");
            return;
        }

        if (mainService != null) {
            if (!mainService.startLocationTracking()) {
                log(this, "QR_SecurityHome", "startLocation failed");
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
            attendanceMarked = false;
            if (AppUtils.getBooleanPref(SecurityHome.this, "autoScanning", false)) {
                Message msg = new Message();
                msg.what = 103;
                tts.speak(getResources().getString(R.string.location_tracking_please_wait),
                        TextToSpeech.QUEUE_FLUSH, null);
                handler.sendMessageDelayed(msg, 1000);
            }

            //-----Biometric as secondary authentication---------------
            boolean biometric_enabled = AppUtils.getBooleanPref(this, "biometricScanning", false);
            String name_to_display = AppUtils.getStringPref(this, "biometricScanning_person", null);
            boolean scan_requried = AppUtils.getBooleanPref(SecurityHome.this, "biometricScanning_done", false);
            log(this, "QR_SecurityHome", " scan_requried " + scan_requried + " scanning name " + name_to_display + " biometic_enabled " + biometric_enabled);
            // handleScan clears biometricScanning_done after each punch, so the biometric step
            // comes before every scan while it is enabled.
            if (biometric_enabled && scan_requried == false) {

                Intent intent = new Intent();
                intent.setClassName("com.example.android.fingerprintdialog",
                        "com.example.android.fingerprintdialog.MainActivity");
                intent.putExtra("SCAN_SCANNER", "BIO");
                startActivityForResult(intent, 45);
            } else {
                startActivityForResult(new Intent(SecurityHome.this, ScannerActivity.class), 2);
            }
        } catch (ActivityNotFoundException anfe) {
            showRatingDialog(SecurityHome.this,
                    getResources().getString(R.string.no_scanner_found),
                    getResources().getString(R.string.download_scanner_code_activity),
                    getResources().getString(R.string.yes),
                    getResources().getString(R.string.no)).show();
        }
    }

    /**
     * Advances the dynamic route. When DynamicRoundsDone is false it rebuilds the route from every
     * marked beat of the user, stores the first point as expectedScan, marks the route done and
     * resets the round type to circular. Otherwise it adds the scanned point and asks the current
     * round type for the point after it. When the type runs out, it switches to the next type,
     * stores that type's first point and returns null, which callers announce as a completed loop.
     */
    public String getNextScan(String location) {

        String value = null;



        if (false == AppUtils.getBooleanPref(this, "DynamicRoundsDone", false)) {
            //get all points
            String userId;
            List<BeatBook> list_points;
            userId = AppUtils.getStringPref(SecurityHome.this, "user_id", null);
            String district = AppUtils.getStringPref(SecurityHome.this, "district", null);
            if (district != null && district.equals("fbrmh"))
                list_points = database.getBeatBooks(userId, "all", "marked");
            else
                list_points = database.getBeatBooks(userId, "all", "marked");


            // Names are collected into a HashSet, so duplicates collapse and the numbering follows
            // its iteration order.
            Set<String> mString = new HashSet<>();

            for (int i = 0; i < list_points.size(); i++) {
                mString.add(list_points.get(i).getLocationName());
            }

            Set<String> unique = new HashSet<>();
            int j = 0;

            log(this, "QR_SecurityHome", "Set values ..... " + mString.size());
            for (String s : mString) {
                log(this, "QR_SecurityHome", "Set values ..... " + s);
                unique.add(j + "-" + s);
                j++;

            }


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
                AppUtils.saveString(SecurityHome.this, "expectedScan", value);
                value = null;
            }
        }

        log(this, "QR_SecurityHome", "getNextScan returns " + value);
        return value;
    }

    /**
     * Opens the system overlay screen for this package when drawing over other apps is not
     * allowed; the return arrives with REQUEST_CODE_OVERLAY.
     */
    public void requestOverlayPermission() {

        if (!Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE_OVERLAY);
        }
    }

    /**
     * True when the app may draw over other apps; otherwise asks for it through
     * requestOverlayPermission and returns false.
     */
    public boolean ensureOverlayPermission() {
        if (Settings.canDrawOverlays(this)) {
            return true;
        }
        requestOverlayPermission();
        return false;
    }




    /**
     * Sends the availability map to the server for the given config id with the stored
     * authorization; only the round-trip time or the failure is logged.
     */
    public final void updateLogout(HashMap<String, Object> hashMap, String str) {
        final String string = AppUtils.getStringPref(this, "login_key", null);
        String string2 = AppUtils.getStringPref(this, "authorizeKey", null);
        log(this, "QR_SecurityHome", "updateLogout " + str);
        RestService.createService(string).updateFireBase(str, string2, hashMap).enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                log(SecurityHome.this,"QR_SecurityHome", "onResponse");
                long requestTime = response.raw().sentRequestAtMillis();
                long apiTime = response.raw().receivedResponseAtMillis() - requestTime;
                log(SecurityHome.this,"QR_SecurityHome", "updateLogout apiTime:" + apiTime);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable th) {
                log(SecurityHome.this,"QR_SecurityHome", "updateLogout onFailure");
            }
        });
    }

    /**
     * Returns the point after the given one in stored route order, the first point for null, and
     * null when the given point is last or absent. Example with A, B, C: B gives C, C gives null.
     */
    public String getNextCircular(String str) {
        String next;
        LinkedHashSet<String> dynamicPatrollingList = getDynamicPatrollingList();
        log(this, "QR_SecurityHome", "getHashSet ordered " + dynamicPatrollingList.size());
        Iterator<String> it = dynamicPatrollingList.iterator();
        for (String s : dynamicPatrollingList) {
            log(this, "QR_SecurityHome", "getHashSet returned " + s);
        }

        LinkedHashSet<String> dynamicPatrollingList2 = getDynamicPatrollingList();
        int size = dynamicPatrollingList2.size();
        Object[] codes = dynamicPatrollingList2.toArray();
        if (size != 0) {
            log(this,"QR_SecurityHome", "--makeDynamicRound circular list --start");
            int index = 0;
            for (int i = size; i > 0; i--) {
                log(this,"QR_SecurityHome", "circular list scan code " + codes[index]);
                index++;
            }
            log(this,"QR_SecurityHome", "--makeDynamicRound circular list --end");
            it = dynamicPatrollingList2.iterator();
            if (str == null) {
                next = it.next();
                log(this,"QR_SecurityHome", "getNext_circular returns current " + str + " and next scan " + next);
            } else {
                next = null;
                log(this, "QR_SecurityHome", "--start makeDynamicRound --start");
                while (it.hasNext()) {
                    String code = it.next();
                    if (!it.hasNext() || !code.equals(str)) {
                        next = null;
                        continue;
                    } else {
                        next = it.next();
                        log(this,"QR_SecurityHome", "getNext_circular matches " + code + " and next scan " + next);
                        break;
                    }
                }
                log(this,"QR_SecurityHome", "getNext_circular returns current " + str + " and next scan " + next);
            }
        } else {
            next = null;
            log(this,"QR_SecurityHome", "--getNext_circular no elements");
        }
        return next;
    }

    public final void openSrCitizensList() {
        Intent intent = new Intent(this, SrCitizensList.class);
        try {
            startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup over a hop order, even positions first and then odd ones: five points A to E
     * give A, C, E, B, D, so after E comes B.
     */
    public String getNextHop(String str) {
        String next;
        LinkedHashSet<String> dynamicPatrollingList = getDynamicPatrollingList();
        int size = dynamicPatrollingList.size();
        Object[] codes = dynamicPatrollingList.toArray();
        if (size != 0) {
            log(this,"QR_SecurityHome", "--makeDynamicRound circular list --start");
            int i = 0;
            int index = 0;
            for (int remaining = size; remaining > 0; remaining--) {
                log(this,"QR_SecurityHome", "circular in hop list scan code " + codes[index]);
                index++;
            }
            log(this,"QR_SecurityHome", "--makeDynamicRound circular list --end");
            // Even positions first, then odd positions
            LinkedHashSet linkedHashSet = new LinkedHashSet();
            for (int even = 0; even < dynamicPatrollingList.size(); even += 2) {
                log(this,"QR_SecurityHome", "hop scan code " + codes[even].toString());
                linkedHashSet.add(codes[even].toString());
            }
            for (int odd = 1; odd < dynamicPatrollingList.size(); odd += 2) {
                log(this,"QR_SecurityHome", "hop scan code " + codes[odd].toString());
                linkedHashSet.add(codes[odd].toString());
            }
            Object[] hopCodes = linkedHashSet.toArray();
            log(this,"QR_SecurityHome", "--makeDynamicRound hop list --start");
            for (int remaining = size; remaining > 0; remaining--) {
                log(this,"QR_SecurityHome", "hop list scan code " + hopCodes[i]);
                i++;
            }
            log(this,"QR_SecurityHome", "--makeDynamicRound hop list --end");
            Iterator it = linkedHashSet.iterator();
            if (str == null) {
                next = (String) it.next();
                log(this,"QR_SecurityHome", "getNext_hop returns current " + str + " and next scan " + next);
            } else {
                next = null;
                log(this,"QR_SecurityHome", "--start makeDynamicRound --start");
                while (it.hasNext()) {
                    String code = (String) it.next();
                    if (!it.hasNext() || !code.equals(str)) {
                        next = null;
                        continue;
                    } else {
                        next = (String) it.next();
                        log(this,"QR_SecurityHome", "getNext_hop matches " + code + " and next scan " + next);
                        break;
                    }
                }
                log(this,"QR_SecurityHome", "getNext_hop returns current " + str + " and next scan " + next);
            }
        } else {
            next = null;
            log(this,"QR_SecurityHome", "--getNext_hop no elements");
        }
        return next;
    }

    public final void openCitizenList() {
        Intent intent = new Intent(this, CitizenList.class);
        try {
            startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFallBackToSystemSettings(View.OnClickListener onClickListener, DialogInterface.OnClickListener onClickListener2) {
        new AlertDialog.Builder(this).setMessage(R.string.switchOnLocationLong).setPositiveButton(R.string.ok, onClickListener2).show();
    }

    /**
     * Same lookup over the route reversed in place by swapping mirror positions: A, B, C, D
     * becomes D, C, B, A, so B gives A.
     */
    public String getNextReverseCircular(String str) {
        String next;
        LinkedHashSet<String> dynamicPatrollingList = getDynamicPatrollingList();
        int size = dynamicPatrollingList.size();
        Object[] codes = dynamicPatrollingList.toArray();
        if (size != 0) {
            int i = 0;
            while (size / 2 > i) {
                String held = (String) codes[i];
                int mirror = (size - i) - 1;
                codes[i] = codes[mirror];
                codes[mirror] = held;
                i++;
            }
            Iterator it = Arrays.asList(codes).iterator();
            // A null current code returns the first code of the reversed list.
            if (str == null) {
                String first = (String) it.next();
                log(this,"QR_SecurityHome", "getNext_reverse_circular returns current " + str + " and next scan " + first);
                return first;
            }
            next = null;
            log(this,"QR_SecurityHome", "--start makeDynamicRound --start");
            while (it.hasNext()) {
                String code = (String) it.next();
                if (!it.hasNext() || !code.equals(str)) {
                    next = null;
                    continue;
                } else {
                    next = (String) it.next();
                    log(this,"QR_SecurityHome", "getNext_reverse_circular matches " + code + " and next scan " + next);
                    break;
                }
            }
            log(this,"QR_SecurityHome", "getNext_reverse_circular returns current " + str + " and next scan " + next);
        } else {
            next = null;
            log(this,"QR_SecurityHome", "--getNext_reverse_circular no elements");
        }
        return next;
    }

    public final void openLockedDoorList() {
        Intent intent = new Intent(this, LockedDoorList.class);
        try {
            startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup over an order that alternates between the first and second halves of the route.
     */
    public String getNextZigzag(String str) {
        String next;
        LinkedHashSet<String> dynamicPatrollingList = getDynamicPatrollingList();
        int size = dynamicPatrollingList.size();
        Object[] codes = dynamicPatrollingList.toArray();
        if (size != 0) {
            log(this,"QR_SecurityHome", "--getNext_zz list --start");
            int i = 0;
            int index = 0;
            for (int remaining = size; remaining > 0; remaining--) {
                log(this,"QR_SecurityHome", "circular in zigzag list scan code " + codes[index]);
                index++;
            }
            log(this,"QR_SecurityHome", "--getNext_zz circular list --end");
            // Alternate between the first half and the second half of the list
            int half = dynamicPatrollingList.size() / 2;
            LinkedHashSet linkedHashSet = new LinkedHashSet();
            // Worked example for five codes A..E: half is 2, so the order is A, C, B, D, E. With
            // an odd count the second half holds the extra code and ends the sequence, and a
            // single code yields just that code.
            int secondIndex = half;
            int firstIndex = 0;
            while (true) {
                if (firstIndex == half && secondIndex >= dynamicPatrollingList.size()) {
                    break;
                }
                boolean takeSecond = true;
                if (firstIndex != half) {
                    log(this,"QR_SecurityHome", "zigzag scan code " + codes[firstIndex].toString());
                    linkedHashSet.add(codes[firstIndex].toString());
                    firstIndex++;
                }
                if (secondIndex >= dynamicPatrollingList.size()) {
                    takeSecond = false;
                }
                if (takeSecond) {
                    log(this,"QR_SecurityHome", "zigzag scan code " + codes[secondIndex].toString());
                    linkedHashSet.add(codes[secondIndex].toString());
                    secondIndex++;
                }
            }
            Object[] zigzagCodes = linkedHashSet.toArray();
            log(this,"QR_SecurityHome", "--getNext_zz zigzag --start");
            for (int remaining = size; remaining > 0; remaining--) {
                log(this,"QR_SecurityHome", "zigzag list scan code " + zigzagCodes[i]);
                i++;
            }
            log(this,"QR_SecurityHome", "--getNext_zz zigzag list --end");
            Iterator it = linkedHashSet.iterator();
            if (str == null) {
                String first = (String) it.next();
                log(this,"QR_SecurityHome", "getNext_zz returns current " + str + " and next scan " + first);
                return first;
            }
            next = null;
            while (it.hasNext()) {
                String code = (String) it.next();
                if (!it.hasNext() || !code.equals(str)) {
                    next = null;
                    continue;
                } else {
                    next = (String) it.next();
                    log(this,"QR_SecurityHome", "getNext_zz matches " + code + " and next scan " + next);
                    break;
                }
            }
            log(this,"QR_SecurityHome", "getNext_zz returns current " + str + " and next scan " + next);
        } else {
            next = null;
            log(this,"QR_SecurityHome", "--getNext_zz no elements");
        }
        return next;
    }

    /**
     * Handles beats with a wait time by the records of this round for the beat. None means a first
     * visit, saved as visited when within maxDistance, not already visited and past the gap. One
     * means a return visit, saved as circular once the wait time is exceeded. Two means the shift
     * is done. index is the distance saved with the record. Example: wait 30, first visit 20
     * minutes ago: it speaks "Scan after !! 10 minutes".
     */
    public final void processScan(BeatBook beat, int index) {
        int size;
        logEvent("QR_SecurityHome", beat.getScheduleTime());
        logEvent("QR_SecurityHome", beat.getWaitTime() + "");

        List<Contact> shftNameList = getContactsForRound(beat);
        size = shftNameList.size();
        logEvent("QR_SecurityHome", "size:" + size);
        if (size != 0) {
            switch (size) {
                case 1:
                    if (this.accuracy <= this.maxDistance) {

                        Calendar c = Calendar.getInstance();
                        @SuppressLint({"SimpleDateFormat"}) SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                        df.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String formattedDate = df.format(c.getTime());
                        logEvent("QR_SecurityHome", "formattedDate:" + formattedDate);
                        String lastDate4Compare = AppUtils.getStringPref(this, "lastScanTime", null);
                        // Without a stored lastScanTime the return visit is neither checked nor
                        // saved.
                        if (lastDate4Compare == null) {
                            return;
                        }
                        String scanDateTime = formattedDate;

                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

                        logEvent("QR_SecurityHome", shftNameList.get(0).getQrFullTimeValue());

                        int Gaptime = 0;
                        logEvent("QR_SecurityHome", shftNameList.get(0).getQrFullTimeValue());
                        try {
                            Date currentScanTime = dateFormat.parse(shftNameList.get(0).getQrFullTimeValue());
                            Date lastScan = dateFormat.parse(scanDateTime);

                            log(this, "QR_SecurityHome", " current scan time " + lastScan.getTime());
                            log(this, "QR_SecurityHome", " last scan time " + currentScanTime.getTime());

                            long difference = lastScan.getTime() - currentScanTime.getTime();
                            Gaptime = (int) TimeUnit.MILLISECONDS.toMinutes(difference);
                            log(this, "QR_SecurityHome", " GapTime" + Gaptime);
                        } catch (ParseException e) {
                            log(this, "QR_SecurityHome", "Exception " + e);
                        }
                        // The wait must be strictly exceeded; a gap equal to the wait time still
                        // refuses.
                        if (Gaptime <= beat.getWaitTime()) {
                            tts.speak("Scan after  !! " + (beat.getWaitTime() - Gaptime) + " minutes", TextToSpeech.QUEUE_FLUSH, null);
                            return;
                        }
                        log(this, "QR_SecurityHome", " gapTime " + Gaptime);
                        recordQrScan(beat, index + "", "circular");
                        return;
                    }
                    if (!isFinishing()) {
                        new AlertDialog.Builder(this).setTitle(R.string.failure).setMessage(Html.fromHtml(beat.getLocationName() + " <b>" + getResources().getString(R.string.away) + " " + this.accuracy + " mtrs</b>")).setPositiveButton(android.R.string.ok, null).setIcon(R.drawable.failure).create().show();
                        return;
                    }
                    return;
                case 2:
                    tts.speak(getResources().getString(R.string.thank_already_punched_with_given_shift), TextToSpeech.QUEUE_FLUSH, null);
                    return;
                default:
                    return;
            }
        }

        // The distance here is the accuracy field, the device-to-beat distance handleScan
        // computed.
        if (this.accuracy <= this.maxDistance) {
            if (isAlreadyScanned()) {
                showAlertDialog(getString(R.string.beatbook), getString(R.string.not_able_punch));
            } else if (!checkScanGap()) {
                return;
            } else {
                recordQrScan(beat, index + "", "visited");
            }
        } else if (!isFinishing()) {
            new AlertDialog.Builder(this).setTitle(R.string.failure).setMessage(Html.fromHtml(beat.getLocationName() + " <b>" + getResources().getString(R.string.away) + " " + this.accuracy + " mtrs</b>")).setPositiveButton(android.R.string.ok, null).setIcon(R.drawable.failure).create().show();
        }
    }

    @Override
    public void onNeedLocationSettingsChange() {
        // Asks the user to switch location on; OK hands over to the BeatLoader's settings change.
        new AlertDialog.Builder(this).setMessage(R.string.switchOnLocationShort).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                locationUpdater.changeLocationSettings();
                logEvent("QR_SecurityHome", "LOCATIO");
            }
        }).show();
    }

    /**
     * Clears local beats and scan records, then asks LoginManager for the fence data again.
     */
    public final void initTracking() {
        // Beats and scans (and so rounds) are cleared before the fence request, so the clears cannot wipe
        // anything that request stores.
        this.database.clearBeats();
        this.database.clearContacts();
        LoginManager.getRequestsToFence(this, this);
    }
}
