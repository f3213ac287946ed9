package com.velnono.security.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.velnono.security.services.MainService;

import database.BeatDatabase;
import app.dialog.LoginManager;
import e9.h_2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import location.LocationCallback;
import location.LocationSession;
import app.model2.BeatBook;
import app.model.Datum;
import app.model2.Shifts;
import app.util.AppUtils;
import app.util.BeatLoader;
import util.ShiftInfo;

@SuppressLint("NewApi")
public class SecurityHome extends BaseActivity
        implements TextToSpeech.OnInitListener, AdapterView.OnItemClickListener, BeatLoader.DialogListener, LocationCallback, h_2<oa.a_2>, LoginManager.SuccessCallback {
    public static int overlayPermissionRequestCode = 5469;
    /**
     * Index 0 is Saturday, so positions run Saturday through Friday.
     */
    public static String[] dayNames = {"Sat", "Sun", "Mon", "Tue", "Wed", "Thur", "Fri"};
    public vb.e_2 dbReference;
    public EditText tagNameInput;
    public TextToSpeech tts;
    public LocationSession locationSession;
    public BroadcastReceiver receiver;
    public String currentLocationName;
    public String scanContent;
    public String scanFormat;
    public double maxDistance;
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
    public MainService mainService;
    public int selectedIndex;
    public double latitude;
    public int selectedPosition;
    public double longitude;
    public n4.d_2 locationFetcher;
    public BeatBook currentBeat;
    public float accuracy;
    public float lastDistance;
    public HashMap<String, String> dataMap;
    public String companyId;
    public ArrayList<Shifts> shiftList;
    public WifiManager wifiManager;
    public List<ScanResult> scanResults;
    public oa.b_2 updateManager;
    public AlertDialog alertDialog;
    public BeatLoader beatLoader;
    public int scanCount;
    public final String logTag = "QR_SecurityHome";
    public String qrResult = null;
    public String statusMessage = "";
    public int counter = 0;
    public int attemptCount = 0;
    public boolean isScanning = false;
    public BeatDatabase database = null;
    public String selectedBeat = null;
    public boolean serviceBound = false;
    public boolean isLocating = true;
    public Location lastLocation = null;
    public boolean permissionAsked = false;
    public boolean dialogShown = false;
    public String roundStartHour = null;
    public String endTime = null;
    public String dayIndex = null;
    public String endDate = null;
    public int scanRetries = 0;
    public int scanCountBefore = 0;
    /**
     * Starts at 1; selectCurrentShift resets it to 0 to 3 from the matching shift.
     */
    public int currentRoundIndex = 1;
    public boolean isPaused = false;
    public boolean isUpdating = false;
    public String currentRound = null;
    public boolean isFirstLaunch = false;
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
    /**
     * Keeps the first-seen order and drops repeated tags.
     */
    public LinkedHashSet<String> uniqueTags = new LinkedHashSet<>();
    public int beaconBatteryLevel = 0;
    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            SecurityHome.this.logIfEnabled(SecurityHome.this, logTag, "onServiceConnected");
            MainService.LocalBinder _binder = (MainService.LocalBinder) service;
            mainService = _binder.getService();
            serviceBound = true;
            double _lat = 0;
            SecurityHome.this.logIfEnabled(SecurityHome.this, logTag, "onServiceConnected startLocation " + mainService);
            // From API 23, tracking starts only if isLocationUsable passes. Older versions skip
            // that check.
            if (Build.VERSION.SDK_INT >= 23) {
                if (!isLocationUsable()) {
                    return;
                }

                // Start tracking; give up if the service refuses
                if (mainService != null && !mainService.startLocationTracking()) {
                    logIfEnabled(SecurityHome.this, logTag, "onServiceConnected failed");
                    return;
                }
                if (serviceBound)
                    _lat = mainService.getLatitude();

                // A zero latitude is taken to mean the service has no fix yet. It is only logged
                // and does not stop anything.
                if (_lat == 0) {
                    SecurityHome.this.logIfEnabled(SecurityHome.this, logTag, "onServiceConnected failed _lat  " + _lat);

                }
            } else {

                // Start tracking; give up if the service refuses
                if (mainService != null && !mainService.startLocationTracking()) {
                    logIfEnabled(SecurityHome.this, logTag, "onServiceConnected failed");
                    return;
                }
                if (serviceBound)
                    _lat = mainService.getLatitude();

                if (_lat == 0) {
                    SecurityHome.this.logIfEnabled(SecurityHome.this, logTag, "onServiceConnected failed _lat  " + _lat);

                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            SecurityHome.this.logIfEnabled(SecurityHome.this, logTag, "onServiceDisconnected");
            // After a disconnect mainService is null, so callers must check serviceBound or null
            // before using it.
            serviceBound = false;
            mainService = null;
        }
    };
    public int selectedShift = 0;
    public int roundCount = 0;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        // Lives on the handler and starts true, so message 100 scans until 101 arrives.
        public boolean scanning = true;

        @Override
        public void handleMessage(Message message) {
            Message a;

            switch (message.what) {
                case 100:
                    logIfEnabled(SecurityHome.this, logTag, "QR_HOME_WIFI_SCAN");
                    a = new Message();
                    a.what = 100;
                    // The 60 s chain continues only while scanning is true and the screen is off.
                    // Once the screen is on, no follow-up message is queued and scanning stops
                    // until message 102 restarts it.
                    if (scanning) {


                        PowerManager powMan = (PowerManager) getSystemService(Context.POWER_SERVICE);
                        boolean isScreenOn = powMan.isScreenOn();
                        // isInteractive replaces isScreenOn from API 20 onward.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                            isScreenOn = powMan.isInteractive();
                        }
                        logIfEnabled(SecurityHome.this, logTag, "QR_HOME_WIFI_SCAN screen anonymous " + isScreenOn);

                        if (!isScreenOn) {
                            wifiManager.startScan();
                            handler.sendMessageDelayed(a, 60000);
                        }
                    }
                    break;
                case 101:
                    // Clearing the flag makes any already queued message 100 a no-op, which ends
                    // the periodic chain.
                    scanning = false;
                    logIfEnabled(SecurityHome.this, logTag, "QR_HOME_WIFI_SCAN_PAUSE");
                    if (receiver != null) {
                        unregisterReceiver(receiver);
                        receiver = null;
                    }
                    AppUtils.unregisterScanReceiver(SecurityHome.this);

                    AppUtils.unregisterScanReceiver(SecurityHome.this);
                    break;
                case 102:
                    scanning = true;
                    a = new Message();
                    a.what = 100;
                    if (wifiManager == null) {
                        logIfEnabled(SecurityHome.this, logTag, "Wifi handler is NULL");
                        return;
                    }
                    if (!wifiManager.isWifiEnabled()) {
                        logIfEnabled(SecurityHome.this, logTag, " enable wifi " + wifiManager.setWifiEnabled(true));
                    }
                    // The null check registers the receiver only once across repeated resumes;
                    // message 101 unregisters it and nulls it.
                    if (receiver == null) {

                        receiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context c, Intent intent) {
                                scanResults = wifiManager.getScanResults();
                                // Stores the count so message 104 can log it as the "before" size.
                                scanCountBefore = scanResults.size();
                                logIfEnabled(SecurityHome.this, logTag, " handler onReceive WIFI Scan results " + scanCountBefore + "  " + wifiManager.getConnectionInfo().getMacAddress());
                            }
                        };

                        registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                    }
                    wifiManager.startScan();
                    handler.sendMessageDelayed(a, 60000);
                    logIfEnabled(SecurityHome.this, logTag, "QR_HOME_WIFI_SCAN_RESUME");
                    break;
                case 103:
                    String result = predictLocation();
                    if (result == null) {
                        tts.speak("Prediction failed", TextToSpeech.QUEUE_FLUSH, null);
                        break;

                    }
                    // The predicted name reaches processScannedCode only when autoScanning is set;
                    // the default is off.
                    if (AppUtils.getBooleanPref(SecurityHome.this, "autoScanning", false))
                        processScannedCode(result);
                    break;
                // Scans again up to twice, 1 s apart, while the results are empty. scanRetries is
                // not reset here, so the two retries are shared across every message 104. The
                // third empty result speaks and returns before super.handleMessage.
                case 104:
                    scanResults = wifiManager.getScanResults();
                    logIfEnabled(SecurityHome.this, logTag, "handleMessage list size before " + scanCountBefore + " later " + scanResults.size());
                    logIfEnabled(SecurityHome.this, "QR_SCAN_HOME wifi mac address", wifiManager.getConnectionInfo().getMacAddress());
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
                    // The lookup key is the SSID of the first result, in whatever order
                    // getScanResults returned them.
                    String bssid = scanResults.get(0).SSID;

                    List<String> gl = database.findBeatsForSsid(bssid);
                    int indexMax = 0;
                    int s = 0;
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
                            // Each coordinate string must contain "Latitude:<lat>
                            // Longitude:<lon>"; any other shape makes the split indexing throw.
                            String[] ll2 = ll1.get(j).split("Latitude:")[1].split(" Longitude:");


                            logIfEnabled(SecurityHome.this, "QR_SecurityHome", "Lati " + ll2[0] + " Longi " + ll2[1]);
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
                    // With QUEUE_FLUSH each speak call drops whatever is still queued, so
                    // back-to-back calls can cut each other off.
                    tts.speak("predicted min distance !!" + min, TextToSpeech.QUEUE_FLUSH, null);
                    tts.speak("predicted min location index !!" + locIndexFinal, TextToSpeech.QUEUE_FLUSH, null);
                    // These bounds checks keep an empty location list from throwing on get.
                    if (locIndexFinal < gl.size())
                        tts.speak("Location predicted from Location !!" + gl.get(locIndexFinal), TextToSpeech.QUEUE_FLUSH, null);

                    if (indexMax < gl.size())
                        tts.speak("Thank you !!" + gl.get(indexMax) + " and " + gl.get(locIndexFinal), TextToSpeech.QUEUE_FLUSH, null);
                    break;
                case 105:
                    logIfEnabled(SecurityHome.this, logTag, "QR_HOME_WIFI_SCAN");
                    // Feeds a fixed code through the normal scan path, as if that tag had been
                    // scanned.
                    processScannedCode("Closed Door");
                    break;
                case 106:
                    Intent intentQr = new Intent(SecurityHome.this, QRScanner.class);
                    // The scanner result comes back in onActivityResult under request code 2.
                    startActivityForResult(intentQr, 2);
                    break;
                default:
                    break;
            }
            // Runs after every case except the early returns in 102 and 104.
            super.handleMessage(message);
        }
    };

    /**
     * Accepts anything Double.parseDouble does, including "NaN", "Infinity", "1e3" and surrounding
     * whitespace. A null argument throws NullPointerException, which is not caught here.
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
     * Whitespace-only input shows a prompt and leaves the dialog open. A non-empty name is saved
     * trimmed under "userTagName" before the dialog closes. If the text is null, nothing happens.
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
     * Times are read as "HH..." with the hour in the first two characters. The local named
     * shiftStart takes the end-time hour and shiftEnd takes the start-time hour. For start "08:00"
     * and end "16:00", shiftEnd is 8 and shiftStart is 16, so the first branch runs; for start
     * "22:00" and end "06:00", the night-hour branch runs.
     */
    public final String selectCurrentShift(ArrayList<Shifts> shiftList) {
        String currentShift;
        int index = 0;
        for (int i = 0; i < shiftList.size(); i++) {
            int shiftStart = Integer.parseInt(shiftList.get(i).getEndTime().substring(0, 2));
            int shiftEnd = Integer.parseInt(shiftList.get(i).getStartTime().substring(0, 2));
            if (shiftEnd < shiftStart) {
                if (isTimeBetweenSeconds(convertTo24HourFormat(), shiftList.get(i).getEndTime(), shiftList.get(i).getStartTime())) {
                    // A later matching shift overwrites an earlier one, so index ends as the
                    // 1-based position of the last match, or 0 when none matches.
                    index = i + 1;
                    roundStartHour = shiftList.get(i).getStartTime();
                    ShiftInfo.startHour = Integer.parseInt(roundStartHour.substring(0, 2));
                    endTime = shiftList.get(i).getEndTime();
                    endDate = shiftList.get(i).getDate();
                    ShiftInfo.date = Integer.parseInt(shiftList.get(i).getDate());
                    // Defaults to day "1" when the shift has no date; ShiftInfo.date mirrors
                    // endDate.
                    if (endDate == null) {
                        endDate = "1";
                        ShiftInfo.date = 1;
                    }
                    dayIndex = shiftList.get(i).getRound();
                    ShiftInfo.round = Integer.parseInt(shiftList.get(i).getRound());
                    // Defaults to round "1" when the shift has no round; ShiftInfo.round mirrors
                    // dayIndex.
                    if (dayIndex == null) {
                        dayIndex = "1";
                        ShiftInfo.round = 1;
                    }
                }
            } else {
                if (PunchingList.isNightHour(shiftEnd, shiftStart)) {
                    index = i + 1;
                    roundStartHour = shiftList.get(i).getStartTime();
                    ShiftInfo.startHour = Integer.parseInt(roundStartHour.substring(0, 2));
                    endTime = shiftList.get(i).getEndTime();
                    endDate = shiftList.get(i).getDate();
                    ShiftInfo.date = Integer.parseInt(shiftList.get(i).getDate());
                    if (endDate == null) {
                        endDate = "1";
                        ShiftInfo.date = 1;
                    }
                    dayIndex = shiftList.get(i).getRound();
                    ShiftInfo.round = Integer.parseInt(shiftList.get(i).getRound());
                    if (dayIndex == null) {
                        dayIndex = "1";
                        ShiftInfo.round = 1;
                    }
                }
            }
        }
        String _currentRound = AppUtils.getStringPref(SecurityHome.this, "currentRound", null);

        // Only 1 to 3 get their own round index; 0 (no match) and anything above 3 fall to
        // currentRoundIndex 0 and "4th shift". Every branch clears DynamicRoundsDone.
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
     * The positive button opens a store search for the zxing scanner package. Without a store app,
     * ActivityNotFoundException is swallowed and nothing happens. The negative button only closes
     * the dialog.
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
        // show() both displays the dialog and returns it, so the caller can dismiss it later.
        return builder.show();
    }

    public final void loadCompanyConfig() {
        // The company id selects the "UsersLocation/<id>/resource" node, which is read once; the
        // results go into preferences.
        final String _companyId = AppUtils.getStringPref(SecurityHome.this, "companyId", "");

        if (_companyId == null)
            return;
        logEvent("QR_SecurityHome", "getResource1-CompanyId:" + _companyId);
        vb.h_2.b().f("UsersLocation").i(_companyId).i("resource").c(new vb.q_2() {
            @Override
            public void b(vb.b_2 dataSnapshot1) {
                SecurityHome.this.logEvent("QR_SecurityHome", "DATABASE11" + dataSnapshot1.toString());
                // When timeGap is absent, "10" is stored; both paths save the value as a string.
                if (dataSnapshot1.b("timeGap").c()) {
                    int time_diff = dataSnapshot1.b("timeGap").i(Integer.class);
                    AppUtils.saveString(SecurityHome.this, "timeGap", String.valueOf(time_diff));
                    logEvent("QR_SecurityHome", "timeGap:" + time_diff);
                } else {
                    AppUtils.saveString(SecurityHome.this, "timeGap", String.valueOf(10));
                    logEvent("QR_SecurityHome", "timeGap:" + "-10");
                }
                if (dataSnapshot1.k("config")) {
                    if (dataSnapshot1.b("config").c()) {
                        int config = dataSnapshot1.b("config").i(Integer.class);
                        // The config bits are stored lowest first, so character i is bit i. For
                        // example, 6 gives "110", which is saved as "011". A negative value yields
                        // a 32-character two's-complement string.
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
            public void a(vb.c_2 error) {


            }
        });
    }
}
