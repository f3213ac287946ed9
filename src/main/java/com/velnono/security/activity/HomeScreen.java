/*
 * Drives the home screen: it picks a grid menu from the plan, district and language preferences,
 * binds MainService for location, runs background Wi-Fi scans through wifiScanHandler and turns
 * scanned codes into Contact rows in BeatDatabase. Scans arrive Base64 encoded in onActivityResult
 * from ScannerActivity, or as plain codes in recordScan. Both wait for a non-zero latitude, may
 * enforce a patrol order through getNextScan, then compute gap time and round and insert the row.
 * The order is kept in the "SmartSecura" preferences as "index-code" strings, while "currentRound"
 * cycles circular, hop, rcircular, zigzag. Firebase Realtime Database settings are copied into
 * preferences these paths read.
 */
package com.velnono.security.activity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.velnono.security.services.MainService;
import com.velnono.subhahuguard.R;

import app.model.Datum;

import app.util.AppUtils;
import app.util.LocationTracker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.adapter.HomeMenuAdapter;
import app.adapter.HomeMenuAdapter.MenuItem2;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import app.model2.Contact;
import app.model2.OptionSet;

import database.BeatDatabase;

import callback.ActionCallback;

/**
 * Besides being the activity, it is its own TextToSpeech init listener, grid click listener,
 * navigation listener and ActionCallback; of those callbacks only onItemClick and onAlertConfirmed
 * do any work. Most state is held in public fields shared by the lifecycle methods, the service
 * connection, the Wi-Fi receivers and wifiScanHandler, all of which run on the main thread.
 */
public class HomeScreen extends BaseActivity implements TextToSpeech.OnInitListener, AdapterView.OnItemClickListener, ActionCallback, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Tag for messages logged under this class's own name; most scan-path messages use the literal
     * "QR_SCAN_HOME" instead.
     */
    public String logTag = "QR_HomeScreen";
    /**
     * Checked only by onBackPressed: while true, Back from a non-zero drawer index returns to the
     * home entry instead of leaving.
     */
    public boolean isHomeTab = true;
    /**
     * Set from the binder in onServiceConnected and cleared in onServiceDisconnected. It stays
     * null until the asynchronous bind completes, so code that may run first must check it for
     * null before use.
     */
    public MainService mainService;
    /**
     * True between onServiceConnected and onServiceDisconnected; the scan paths read the service
     * latitude only while it is true and otherwise treat the latitude as 0.
     */
    public boolean serviceBound = false;
    /**
     * Written into every record as the text "true" or "false"; nothing in this class changes it.
     */
    public boolean attendanceMode=false;
    public TextToSpeech textToSpeech;
    /**
     * Holds the scan records and beat data; onCreate opens one instance and each onResume replaces
     * it with a newly opened one.
     */
    public BeatDatabase scanDatabase;
    /**
     * Static, so the value outlives a recreated activity; it indexes the navigation menu item that
     * selectDrawerItem checks and must stay within that menu's size.
     */
    public static int selectedMenuIndex = 0;
    /**
     * Static tag of the fragment showHomeFragment looks up; onCreate and onBackPressed reset it to
     * "home".
     */
    public static String currentFragmentTag = "home";
    public NavigationView navigationView;
    public DrawerLayout drawerLayout;
    public View navHeaderView;
    public ImageView headerBackground, profileImage;
    public TextView nameText, websiteText;
    /**
     * Created in onCreate on the main thread; showHomeFragment posts to it.
     */
    public Handler uiHandler;
    /**
     * Entries handed to the grid adapter; whichever of the menu builders runs last in onCreate
     * decides them.
     */
    public MenuItem2[] drawerItems;
    /**
     * Kept so onDestroy can detach the two listeners; both references are set only when a
     * companyId preference exists.
     */
    public DatabaseReference usersLocationRef, resourceRealtimeDatabase;
    public ValueEventListener usersLocationReflistener, timeGapReflistener;

    public WifiManager wifiManager;
    /**
     * Latest Wi-Fi results, refreshed by the scan receivers and again just before each use; the
     * first entry supplies the SSID stored with a scan.
     */
    public List<ScanResult> scanResults;
    /**
     * Size of the results at the last scan broadcast; used only in log messages.
     */
    public int lastScanResultCount = 0;
    /**
     * Retry budget shared by predictLocation and handler message 104: each allows a rescan while
     * it is below 2, and nothing in this class resets it, so after two retries in total neither
     * retries again.
     */
    public int wifiScanRetryCount = 0;
    public ServiceConnection serviceConnection = new ServiceConnection() {
        // Caches the service when the bind completes, then asks it to start location tracking. The
        // early returns only skip the latitude read and log lines, since nothing else follows in
        // the method. Both SDK branches run the same steps, so a change to one has to be made to
        // the other.
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            log(HomeScreen.this, "QR_SCAN_HOME", "onServiceConnected");
            // The cast holds only for a binder returned by MainService's LocalBinder, that is, a
            // bind within this process.
            MainService.LocalBinder binder = (MainService.LocalBinder) iBinder;
            mainService = binder.getService();
            serviceBound = true;

            log(HomeScreen.this, "QR_SCAN_HOME", "onServiceConnected startLocation " + mainService);
            if (Build.VERSION.SDK_INT >= 23) {
                if (mainService != null) {
                    if (false == mainService.startLocationTracking()) {
                        log(HomeScreen.this, "QR_SCAN_HOME", "onServiceConnected failed");
                        return;
                    }
                }
                // A latitude of exactly 0 is read as no fix yet; here it only leads to a log line.
                double _lat=0;
                if(serviceBound)
                    _lat=mainService.getLatitude();
                if (_lat == 0) {
                    log(HomeScreen.this, "QR_SCAN_HOME", "onServiceConnected failed _lat  " + _lat);
                    return;
                }
            } else {
                if (mainService != null) {
                    if (false == mainService.startLocationTracking()) {
                        log(HomeScreen.this, "QR_SCAN_HOME", "onServiceConnected failed");
                        return;
                    }
                }
                double _lat=0;
                if(serviceBound)
                    _lat=mainService.getLatitude();
                if (_lat == 0) {
                    log(HomeScreen.this, "QR_SCAN_HOME", "onServiceConnected failed _lat  " + _lat);
                    return;
                }
            }
        }

        // Called when the service's process ends unexpectedly, not on unbind; clearing the field
        // lets recordScan, onResume and onActivityResult bind again.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            log(HomeScreen.this, "QR_SCAN_HOME", "onServiceDisconnected");
            serviceBound = false;
            mainService = null;
        }
    };

    /**
     * Ends the session: stops the contactless geofence if it was installed, unsubscribes from the
     * company topic, empties the beat and contact tables and the preferences, marks the user
     * unavailable, cancels the service alarm and kills the process. Called from onAlertConfirmed,
     * and from onCreate on a rooted device, where scanDatabase is created just before so the table
     * clears have an instance to use.
     */
    public final void logout() {
        logEvent(logTag, " HomeScreenLogoutHandle on Logout clearing all data");

        boolean contactless_enabled=false;
        if(true==AppUtils.getBooleanPref(HomeScreen.this, "contactless_install", false)){
            contactless_enabled=true;
        }

        // The broadcast carries only an action, so it reaches any receiver registered for it.
        if (true == contactless_enabled) {
            Intent intent = new Intent();
            intent.setAction("com.sec.getgeofence.disable");
            sendBroadcast(intent);
        }

        String companyId;
        // companyId is read before the preferences are cleared below; the topic name is "company-"
        // followed by it.
        companyId = AppUtils.getStringPref(HomeScreen.this, "companyId", null);
        if (companyId != null) {
            logEvent(logTag, companyId);
            FirebaseMessaging.getInstance().unsubscribeFromTopic("company-" + companyId);
        }

        // Removes the locally stored beats and scan records before the preferences go.
        scanDatabase.clearBeats();
        scanDatabase.clearContacts();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        // commit writes synchronously, so the clear is on disk before the process is killed at the
        // end.
        editor.commit();
        // Both contexts resolve to the package's default preferences file, so this second clear
        // works on the same file.
        SharedPreferences settings1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor1 = settings1.edit();
        editor1.clear();
        editor1.commit();


        DatabaseReference ebeatHelperRealtimeDatabase = FirebaseDatabase.getInstance().getReference("UsersLocation");
        if (ebeatHelperRealtimeDatabase != null) {
            // These two values are read after the clears above; the availability flag is written
            // only if both are still non-null at this point.
            String _displayName = AppUtils.getStringPref(HomeScreen.this, "client_name", null);
            String companyId2 = AppUtils.getStringPref(HomeScreen.this, "companyId", null);
            logEvent(logTag, " on Logout " + _displayName + " company " + companyId2);
            if (companyId2 != null && _displayName != null) {
                // Only the part of client_name before the first "@" names the user node; a name
                // without "@" is used whole.
                String res[] = _displayName.split("@");
                logEvent(logTag, " on Logout displayName " + res[0]);
                // Sets UsersLocation/<companyId>/<name>/available to false, under the same user
                // node onCreate listens on.
                ebeatHelperRealtimeDatabase.child(companyId2).child(res[0]).child("available").setValue(Boolean.FALSE);
            }
        }

        // With readAgain true, the defaults declared in the preferences XML are written back into
        // the emptied file.
        PreferenceManager.setDefaultValues(HomeScreen.this, R.xml.preferences, true);
        AppUtils.clearPreferences(HomeScreen.this);
        AppUtils.clearPreferences(getApplicationContext());
        Log.d("QR_SCAN_HOMEMENU", " on Logout util clear all");

        Context context = getApplicationContext();

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // Cancelling needs a PendingIntent equal to the one that was scheduled, so it is rebuilt
        // through MainService's own factory.
        PendingIntent alarmIntent = MainService.createAlarmIntent(getApplicationContext());
        am.cancel(alarmIntent);


        // Killing the process ends the service binding, the receivers and the Firebase listeners
        // along with the app.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        finish();
    }

    /**
     * Adds a code to the stored patrol list and renumbers it. When the code is already present
     * nothing is written; otherwise every code is rewritten as "index-code", numbered in the
     * iteration order of the HashSet copy, so a new code need not land at the end. Codes
     * containing "Closed Door" are dropped and take no index, which keeps indices contiguous from
     * 0 as getDynamicPatrollingList needs. Returns true in every case.
     */
    public boolean addDynamicScan(String _scanCode) {
        String scanCode = _scanCode;
        LinkedHashSet<String> set;

        set = getDynamicPatrollingList();

        // hashSet receives the renumbered strings, while setCopy holds the plain codes with the
        // new one added.
        Set<String> hashSet = new HashSet<String>();
        Set<String> setCopy = new HashSet<String>(set);

        // Set.add returns false for a duplicate, so rescanning a listed code leaves the stored
        // order untouched.
        if (setCopy.add(scanCode) == true) {
            int index = 0;
            log(HomeScreen.this, "QR_SCAN_HOME", "Set values ..... " + setCopy.size());
            for (String value : setCopy) {
                log(HomeScreen.this, "QR_SCAN_HOME", "Set values ..... " + value);
                if (value.contains("Closed Door"))
                    continue;
                hashSet.add(index + "-" + value);
                index++;
            }

            // apply updates the in-memory preferences at once and writes to disk later, so a read
            // right after this sees the new list.
            SharedPreferences pref = getSharedPreferences("SmartSecura", MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putStringSet("dynamicPatrollingList", hashSet);
            edit.apply();
        }
        return true;
    }

    /**
     * Local wall-clock time from Date.toString, used only inside log messages.
     */
    public final String currentTimeString() {
        Calendar now = Calendar.getInstance();
        Date currentDate = now.getTime();
        return currentDate.toString();
    }

    /**
     * Reads the stored "index-code" strings and returns the codes in index order. For each i from
     * 0 it searches every entry for index i, so the work grows with the square of the list size.
     * Example: {"1-B","0-A","2-C"} gives [A, B, C]. Indices must run 0 to n-1: with {"0-A","2-C"},
     * i only reaches 1, so C is not returned. A missing or empty list gives an empty set.
     */
    public LinkedHashSet<String> getDynamicPatrollingList() {
        SharedPreferences pref = getSharedPreferences("SmartSecura", MODE_PRIVATE);
        Set<String> hashSet = pref.getStringSet("dynamicPatrollingList", new HashSet<String>());
        // The set returned by getStringSet must not be modified, so it is copied first.
        Set<String> returnValue = new LinkedHashSet<String>(hashSet);

        Object[] tempArray = null;
        tempArray = returnValue.toArray();
        String[] items;
        log(HomeScreen.this, "QR_SCAN_HOME", "getHashSet array size " + returnValue.size());
        LinkedHashSet<String> orderedList = new LinkedHashSet<String>();
        // stored entries are "index-code"; rebuild them in index order
        for (int i = 0; i < returnValue.size(); i++)
            for (int j = 0; j < returnValue.size(); j++) {
                // Splitting on "-" takes the second piece as the code, so a code that itself
                // contains a dash comes back cut at its first dash.
                items = tempArray[j].toString().split("-");
                if (items[0].equals("" + i)) {
                    orderedList.add(items[1]);
                    break;
                }
            }

        for (String value : orderedList) {
            log(HomeScreen.this, "QR_SCAN_HOME", "getHashSet ordered " + value);
        }
        return orderedList;
    }

    /**
     * Returns the code expected after scanCode, or null when a round has just finished. The first
     * call seeds the patrol list and sets "circular"; later calls add scanCode to the list, then
     * step through the round named by "currentRound". When that round has no next code, the round
     * type advances (circular, hop, rcircular, zigzag, then circular again), the new round's first
     * code is saved as "expectedScan", and null is returned so the caller announces the loop as
     * completed. Example: [A, B, C] in circular, scanning C returns null and expects A from hop.
     */
    public String getNextScan(String scanCode) {
        boolean dynamic_rounds_done = AppUtils.getBooleanPref(HomeScreen.this, "DynamicRoundsDone", false);

        String next = null;
        // This branch runs on the first call only. The list is seeded from the codes of the first
        // entry of getScanDates(), which must not be empty or get(0) throws.
        if (false == dynamic_rounds_done) {
            List<String> round_name = scanDatabase.getScanDates();
            List<String> codes = scanDatabase.getRoundCodes(round_name.get(0));

            // Copying into a HashSet removes duplicate codes, and the numbering below follows that
            // set's iteration order, not the order getRoundCodes returned.
            Set<String> _hashSet = new HashSet<String>(codes);
            Set<String> hashSet = new HashSet<String>();
            int index = 0;
            log(HomeScreen.this, "QR_SCAN_HOME", "Set values ..... " + _hashSet.size());
            for (String value : _hashSet) {
                log(HomeScreen.this, "QR_SCAN_HOME", "Set values ..... " + value);
                if (value.contains("Closed Door"))
                    continue;
                hashSet.add(index + "-" + value);
                index++;
            }

            SharedPreferences pref = getSharedPreferences("SmartSecura", MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putStringSet("dynamicPatrollingList", hashSet);
            edit.apply();

            // The scanned code is looked up in the freshly seeded circular order; if it is absent
            // or last, next comes back null.
            next = getNextCircularScan(scanCode);
            AppUtils.saveString(this, "expectedScan", next);
            AppUtils.saveBoolean(HomeScreen.this, "DynamicRoundsDone", true);
            AppUtils.saveString(HomeScreen.this, "currentRound", "circular");
            // Because "currentRound" was saved as circular just above, this switch goes to the hop
            // branch and expects hop's first code; unlike the later-call branch, the code found
            // here is returned rather than null.
            if (next == null) {
                String currentRound = AppUtils.getStringPref(HomeScreen.this, "currentRound", "circular");

                if (currentRound.equals("circular")) {
                    AppUtils.saveString(HomeScreen.this, "currentRound", "hop");
                    next = getNextHopScan(null);
                } else if (currentRound.equals("hop")) {
                    AppUtils.saveString(HomeScreen.this, "currentRound", "rcircular");
                    next = getNextReverseScan(null);
                } else if (currentRound.equals("rcircular")) {
                    AppUtils.saveString(HomeScreen.this, "currentRound", "zigzag");
                    next = getNextZigzagScan(null);
                } else if (currentRound.equals("zigzag")) {
                    AppUtils.saveString(HomeScreen.this, "currentRound", "circular");
                    next = getNextCircularScan(null);
                }
                AppUtils.saveString(HomeScreen.this, "expectedScan", next);
            }


            log(HomeScreen.this, "QR_SCAN_HOME", "getNextScan returns " + next);
            return next;
        } else {
            // The scanned code joins the list first, so a code outside the seeded list is numbered
            // in before the lookup.
            addDynamicScan(scanCode);
            String currentRound = AppUtils.getStringPref(HomeScreen.this, "currentRound", "circular");

            // A "currentRound" value outside the four names leaves next null and reaches the else
            // branch, where no case matches either, so "expectedScan" is saved as null and the
            // next scan skips the order check.
            if (currentRound.equals("circular"))
                next = getNextCircularScan(scanCode);
            else if (currentRound.equals("hop"))
                next = getNextHopScan(scanCode);
            else if (currentRound.equals("zigzag"))
                next = getNextZigzagScan(scanCode);
            else if (currentRound.equals("rcircular"))
                next = getNextReverseScan(scanCode);

            if (next != null) {
                AppUtils.saveString(this, "expectedScan", next);
            } else {
                // round finished: switch to the next round type and expect its first code
                if (currentRound.equals("circular")) {
                    AppUtils.saveString(HomeScreen.this, "currentRound", "hop");
                    next = getNextHopScan(null);
                } else if (currentRound.equals("hop")) {
                    AppUtils.saveString(HomeScreen.this, "currentRound", "rcircular");
                    next = getNextReverseScan(null);
                } else if (currentRound.equals("rcircular")) {
                    AppUtils.saveString(HomeScreen.this, "currentRound", "zigzag");
                    next = getNextZigzagScan(null);
                } else if (currentRound.equals("zigzag")) {
                    AppUtils.saveString(HomeScreen.this, "currentRound", "circular");
                    next = getNextCircularScan(null);
                }
                AppUtils.saveString(HomeScreen.this, "expectedScan", next);
                // Null is returned even though a next code exists, so callers say "Loop
                // completed"; the new round's first code is already in "expectedScan" for the
                // order check.
                next = null;
            }

            log(HomeScreen.this, "QR_SCAN_HOME", "getNextScan returns " + next);

            return next;
        }
    }

    /**
     * Returns the code after scanCode in the stored order, or the first code when scanCode is
     * null. Null comes back for an empty list, for a scanCode that is the last entry, and for one
     * not in the list. Example with [A, B, C]: null gives A, A gives B, C gives null, X gives
     * null. The list is read twice, the first copy only for logging.
     */
    public String getNextCircularScan(String scanCode) {
        String current = scanCode;
        String next = null;

        LinkedHashSet<String> listValues = null;
        listValues = getDynamicPatrollingList();
        log(HomeScreen.this, "QR_SCAN_HOME", "getHashSet ordered " + listValues.size());
        for (String value : listValues) {
            log(HomeScreen.this, "QR_SCAN_HOME", "getHashSet returned " + value);
        }
        LinkedHashSet<String> tempValues = getDynamicPatrollingList();
        int n = tempValues.size();
        Object[] tempArray = tempValues.toArray();

        // The empty check has to come before itr.next() below, which would throw
        // NoSuchElementException on an empty set.
        if (n == 0) {
            log(HomeScreen.this, "QR_SCAN_HOME", "--getNext_circular no elements");
            return next;
        }

        log(HomeScreen.this, "QR_SCAN_HOME", "--makeDynamicRound circular list --start");
        int displayIndex = 0;
        while (n > 0) {
            log(HomeScreen.this, "QR_SCAN_HOME", "circular list scan code " + tempArray[displayIndex]);
            n--;
            displayIndex++;
        }
        log(HomeScreen.this, "QR_SCAN_HOME", "--makeDynamicRound circular list --end");

        Iterator<String> itr = tempValues.iterator();

        if (current == null) {
            String first = itr.next();
            log(HomeScreen.this, "QR_SCAN_HOME", "getNext_circular returns current " + current + " and next scan " + first);
            return first;
        }

        log(HomeScreen.this, "QR_SCAN_HOME", "--start makeDynamicRound --start");
        // Each pass consumes one entry; a match is taken only when another entry follows it, so
        // the last entry never matches and yields null.
        while (itr.hasNext()) {
            String value = itr.next();
            if (itr.hasNext()) {
                if (value.equals(current)) {
                    next = itr.next();
                    log(HomeScreen.this, "QR_SCAN_HOME", "getNext_circular matches " + value + " and next scan " + next);
                    break;
                }
            }
        }
        log(HomeScreen.this, "QR_SCAN_HOME", "getNext_circular returns current " + current + " and next scan " + next);
        return next;
    }

    /**
     * Same lookup as the circular round, over a reordering that takes the even positions first and
     * then the odd ones. Example: [A, B, C, D, E] becomes [A, C, E, B, D], so B gives D, E gives B
     * and D gives null.
     */
    public String getNextHopScan(String scanCode) {
        String current = scanCode;
        String next = null;

        LinkedHashSet<String> tempValues = getDynamicPatrollingList();
        int n = tempValues.size();
        Object[] tempArray = tempValues.toArray();

        if (n == 0) {
            log(HomeScreen.this, "QR_SCAN_HOME", "--getNext_hop no elements");
            return next;
        }

        log(HomeScreen.this, "QR_SCAN_HOME", "--makeDynamicRound circular list --start");
        int displayIndex = 0;
        while (n > 0) {
            log(HomeScreen.this, "QR_SCAN_HOME", "circular in hop list scan code " + tempArray[displayIndex]);
            n--;
            displayIndex++;
        }
        log(HomeScreen.this, "QR_SCAN_HOME", "--makeDynamicRound circular list --end");

        // even positions first, then odd positions
        LinkedHashSet<String> hopValues = new LinkedHashSet<String>();
        // Steps of 2 from index 0 and then from index 1 visit each position once, and the
        // LinkedHashSet keeps that visiting order.
        for (int i = 0; i < tempValues.size(); i += 2) {
            log(HomeScreen.this, "QR_SCAN_HOME", "hop scan code " + tempArray[i].toString());
            hopValues.add(tempArray[i].toString());
        }
        for (int i = 1; i < tempValues.size(); i += 2) {
            log(HomeScreen.this, "QR_SCAN_HOME", "hop scan code " + tempArray[i].toString());
            hopValues.add(tempArray[i].toString());
        }


        tempArray = hopValues.toArray();
        displayIndex = 0;
        log(HomeScreen.this, "QR_SCAN_HOME", "--makeDynamicRound hop list --start");

        while (n > 0) {
            log(HomeScreen.this, "QR_SCAN_HOME", "hop list scan code " + tempArray[displayIndex]);
            n--;
            displayIndex++;
        }

        log(HomeScreen.this, "QR_SCAN_HOME", "--makeDynamicRound hop list --end");
        // Iterating hopValues rather than tempValues is what makes the lookup follow the hop
        // order.
        Iterator<String> itr = hopValues.iterator();

        if (current == null) {
            String first = itr.next();
            log(HomeScreen.this, "QR_SCAN_HOME", "getNext_hop returns current " + current + " and next scan " + first);
            return first;
        }

        log(HomeScreen.this, "QR_SCAN_HOME", "--start makeDynamicRound --start");
        while (itr.hasNext()) {
            String value = itr.next();
            if (itr.hasNext()) {
                if (value.equals(current)) {
                    next = itr.next();
                    log(HomeScreen.this, "QR_SCAN_HOME", "getNext_hop matches " + value + " and next scan " + next);
                    break;
                }
            }
        }
        log(HomeScreen.this, "QR_SCAN_HOME", "getNext_hop returns current " + current + " and next scan " + next);
        return next;
    }

    /**
     * Same lookup over the stored order reversed. The swap loop exchanges positions i and n-i-1
     * for each i below n/2, so [A, B, C, D, E] becomes [E, D, C, B, A] with C left in place; then
     * null gives E, E gives D and A gives null.
     */
    public String getNextReverseScan(String scanCode) {
        String current = scanCode;
        String next = null;

        LinkedHashSet<String> tempValues = getDynamicPatrollingList();
        int n = tempValues.size();
        // toArray with a String array gives typed elements, which Arrays.asList below wraps in a
        // fixed-size list backed by that array.
        String[] tempArray = tempValues.toArray(new String[0]);

        if (n == 0) {
            log(HomeScreen.this, "QR_SCAN_HOME", "--getNext_reverse_circular no elements");
            return next;
        }

        String temp = null;
        for (int i = 0; n / 2 > i; i++) {
            temp = (String) tempArray[i];
            tempArray[i] = tempArray[n - i - 1];
            tempArray[n - i - 1] = temp;
        }

        Iterator<String> itr = Arrays.asList(tempArray).iterator();

        if (current == null) {
            String first = itr.next();
            log(HomeScreen.this, "QR_SCAN_HOME", "getNext_reverse_circular returns current " + current + " and next scan " + first);
            return first;
        }

        log(HomeScreen.this, "QR_SCAN_HOME", "--start makeDynamicRound --start");
        while (itr.hasNext()) {
            String value = itr.next();
            if (itr.hasNext()) {
                if (value.equals(current)) {
                    next = itr.next();
                    log(HomeScreen.this, "QR_SCAN_HOME", "getNext_reverse_circular matches " + value + " and next scan " + next);
                    break;
                }
            }
        }
        log(HomeScreen.this, "QR_SCAN_HOME", "getNext_reverse_circular returns current " + current + " and next scan " + next);
        return next;
    }

    /**
     * Same lookup over an order that alternates between the first and second halves of the stored
     * list. With n/2 as the split, i walks 0 to n/2-1 and j walks n/2 to n-1, one of each per
     * pass, and j finishes any leftover. Example: [A, B, C, D, E] splits at 2 and becomes [A, C,
     * B, D, E]; a single entry [A] stays [A].
     */
    public String getNextZigzagScan(String scanCode) {
        String current = scanCode;
        String next = null;

        LinkedHashSet<String> tempValues = getDynamicPatrollingList();
        int n = tempValues.size();
        Object[] tempArray = tempValues.toArray();

        if (n == 0) {
            log(HomeScreen.this, "QR_SCAN_HOME", "--getNext_zz no elements");
            return next;
        }

        log(HomeScreen.this, "QR_SCAN_HOME", "--getNext_zz list --start");

        int displayIndex = 0;
        while (n > 0) {
            log(HomeScreen.this, "QR_SCAN_HOME", "circular in zigzag list scan code " + tempArray[displayIndex]);
            n--;
            displayIndex++;
        }

        log(HomeScreen.this, "QR_SCAN_HOME", "--getNext_zz circular list --end");
        // interleave the first half with the second half
        int i = 0;
        int j = tempValues.size() / 2;

        LinkedHashSet<String> finalList = new LinkedHashSet<String>();

        // The loop ends only when both halves are used up, with i at n/2 and j at n; j's half is
        // never shorter than i's, so i never runs past its half.
        while (i != tempValues.size() / 2 || j < tempValues.size()) {
            if (i != (tempValues.size() / 2)) {
                log(HomeScreen.this, "QR_SCAN_HOME", "zigzag scan code " + tempArray[i].toString());
                finalList.add(tempArray[i].toString());
                i++;
            }
            boolean required = false;
            if (j < tempValues.size())
                required = true;

            if (true == required) {
                log(HomeScreen.this, "QR_SCAN_HOME", "zigzag scan code " + tempArray[j].toString());
                finalList.add(tempArray[j].toString());
                j++;
            }
        }
        tempArray = finalList.toArray();
        displayIndex = 0;
        log(HomeScreen.this, "QR_SCAN_HOME", "--getNext_zz zigzag --start");

        while (n > 0) {
            log(HomeScreen.this, "QR_SCAN_HOME", "zigzag list scan code " + tempArray[displayIndex]);
            n--;
            displayIndex++;
        }

        log(HomeScreen.this, "QR_SCAN_HOME", "--getNext_zz zigzag list --end");
        // The iterator walks finalList, so the zigzag order, not the stored one, decides the next
        // code.
        Iterator<String> itr = finalList.iterator();


        if (current == null) {
            String first = itr.next();
            log(HomeScreen.this, "QR_SCAN_HOME", "getNext_zz returns current " + current + " and next scan " + first);
            return first;
        }

        while (itr.hasNext()) {
            String value = itr.next();
            if (itr.hasNext()) {
                if (value.equals(current)) {
                    next = itr.next();
                    log(HomeScreen.this, "QR_SCAN_HOME", "getNext_zz matches " + value + " and next scan " + next);
                    break;
                }
            }
        }
        log(HomeScreen.this, "QR_SCAN_HOME", "getNext_zz returns current " + current + " and next scan " + next);
        return next;
    }

    /**
     * Default English grid of 16 entries, each built from a number, a label and an icon.
     * onItemClick switches on the id the grid reports for a tapped item and handles only 0 to 9
     * and 25.
     */
    public final void initEnglishMenu() {
        drawerItems = new MenuItem2[]{
                new MenuItem2(1, "Next Scan", R.drawable.qrcode),
                new MenuItem2(2, "Punching List", 2131230933),
                new MenuItem2(3, "Beat Book", R.drawable.map),
                new MenuItem2(22, "NearBy", R.drawable.map),
                new MenuItem2(4, "Closed Doors", R.drawable.ic_door_lock),
                new MenuItem2(5, "Locked House", R.drawable.doorkey),
                new MenuItem2(6, "Bad Character", R.drawable.criminal),
                new MenuItem2(7, "Share Incident", R.drawable.fighting),
                new MenuItem2(9, "Senior Citizens", R.drawable.doorkey),
                new MenuItem2(12, "Announcement", R.drawable.ic_announcementicon),
                new MenuItem2(16, "Graph Reports", R.drawable.ic_stats),
                new MenuItem2(18, "beat info", R.drawable.ic_map),
                new MenuItem2(19, "Task", R.drawable.ic_pros_and_cons),
                new MenuItem2(20, "Vehicle Record", R.drawable.ic_search),
                new MenuItem2(13, "About Us", R.drawable.ic_teamwork),
                new MenuItem2(14, "Logout", R.drawable.ic_logout_vector)
        };
    }

    /**
     * Chooses the grid by the "language" preference, with any value other than the four listed
     * getting English. A switch on a null String throws NullPointerException, so this needs the
     * preference to be set.
     */
    public final void initMenuForLanguage(){
        String language = AppUtils.getStringPref(HomeScreen.this, "language", null);

        switch (language) {
            case "English":
                initEnglishMenu();
                break;
            case "Hindi":
                initHindiMenu();
                break;
            case "Marathi":
                initMarathiMenu();
                break;
            case "Kannada":
                initKannadaMenu();
                break;
            default:
                initEnglishMenu();
                break;
        }
    }

    /**
     * Hindi grid: the English entries without 9 and with 21 added, 16 entries in all.
     */
    public final void initHindiMenu() {
        drawerItems = new MenuItem2[]{
                new MenuItem2(1, "अगला स्कैन", R.drawable.qrcode),
                new MenuItem2(2, "पंचिंग सूची", 2131230933),
                new MenuItem2(3, "बीट बुक", R.drawable.map),
                new MenuItem2(22, "पास ही", R.drawable.map),
                new MenuItem2(4, "बंद दरवाजे", R.drawable.ic_door_lock),
                new MenuItem2(5, "बंद घर", R.drawable.doorkey),
                new MenuItem2(6, "बुरा चरित्र", R.drawable.criminal),
                new MenuItem2(7, "शेयर घटना", R.drawable.fighting),
                new MenuItem2(12, "घोषणा", R.drawable.ic_announcementicon),
                new MenuItem2(16, "ग्राफ रिपोर्ट", R.drawable.ic_stats),
                new MenuItem2(18, "हरा जानकारी", R.drawable.ic_map),
                new MenuItem2(19, "टास्क", R.drawable.ic_pros_and_cons),
                new MenuItem2(20, "चोरी का वाहन खोज", R.drawable.ic_search),
                new MenuItem2(13, "हमारे बारे में", R.drawable.ic_teamwork),
                new MenuItem2(21, "उपस्थिति", R.drawable.ic_female_user),
                new MenuItem2(14, "लॉग आउट", R.drawable.ic_logout_vector)
        };
    }

    /**
     * Kannada grid: the English entries plus 21, 17 in all; entry 9 keeps an English label.
     */
    public final void initKannadaMenu() {

        drawerItems = new MenuItem2[]{
                new MenuItem2(1, "ಮುಂದಿನ ಸ್ಕ್ಯಾನ್", R.drawable.qrcode),
                new MenuItem2(2, "ಪಂಚ್ ಪಟ್ಟಿ", 2131230933),
                new MenuItem2(3, "ಬೀಟ್ ಬುಕ್", R.drawable.map),
                new MenuItem2(22, "ಸಮೀಪದ", R.drawable.map),
                new MenuItem2(4, "ಮುಚ್ಚಿದ ಬಾಗಿಲುಗಳು", R.drawable.ic_door_lock),
                new MenuItem2(5, "ಲಾಕ್ ಹೌಸ್", R.drawable.doorkey),
                new MenuItem2(6, "ಕೆಟ್ಟ ಪಾತ್ರ", R.drawable.criminal),
                new MenuItem2(7, "ಘಟನೆ ಹಂಚಿಕೊಳ್ಳಿ", R.drawable.fighting),
                new MenuItem2(9, "Senior Citizens", R.drawable.doorkey),
                new MenuItem2(12, "ಪ್ರಕಟಣೆ", R.drawable.ic_announcementicon),
                new MenuItem2(16, "ಗ್ರಾಫ್ ವರದಿಗಳು", R.drawable.ic_stats),
                new MenuItem2(18, "ಬೀಟ್ ಮಾಹಿತಿ", R.drawable.ic_map),
                new MenuItem2(19, "ಕಾರ್ಯ", R.drawable.ic_pros_and_cons),
                new MenuItem2(20, "ಕಳ್ಳತನ ವಾಹನ ಹುಡುಕಾಟ", R.drawable.ic_search),
                new MenuItem2(13, "ನಮ್ಮ ಬಗ್ಗೆ", R.drawable.ic_teamwork),
                new MenuItem2(21, "ಹಾಜರಾತಿ", R.drawable.ic_female_user),
                new MenuItem2(14, "ಲಾಗ್ ಔಟ್", R.drawable.ic_logout_vector)
        };
    }

    /**
     * Marathi grid: the Hindi entries plus 15, 17 in all.
     */
    public final void initMarathiMenu() {
        drawerItems = new MenuItem2[]{
                new MenuItem2(1, "पुढील स्कॅन", R.drawable.qrcode),
                new MenuItem2(2, "पंचिंग यादी", 2131230933),
                new MenuItem2(3, "बीट बुक", R.drawable.map),
                new MenuItem2(22, "जवळ", R.drawable.map),
                new MenuItem2(4, "बंद दरवाजे", R.drawable.ic_door_lock),
                new MenuItem2(5, "कुलूपबंद घर", R.drawable.doorkey),
                new MenuItem2(6, "वाईट वर्ण", R.drawable.criminal),
                new MenuItem2(7, "सामायिक घटना", R.drawable.fighting),
                new MenuItem2(12, "घोषणा", R.drawable.ic_announcementicon),
                new MenuItem2(15, "ॲक्मे गप्पा", R.drawable.ic_conversation),
                new MenuItem2(16, "आलेख अहवाल", R.drawable.ic_stats),
                new MenuItem2(18, "विजय माहिती", R.drawable.ic_map),
                new MenuItem2(19, "कार्य", R.drawable.ic_pros_and_cons),
                new MenuItem2(20, "चोरी वाहन शोध", R.drawable.ic_search),
                new MenuItem2(13, "आमच्याबद्दल", R.drawable.ic_teamwork),
                new MenuItem2(21, "उपस्थिती", R.drawable.ic_female_user),
                new MenuItem2(14, "बाहेर पडणे", R.drawable.ic_logout_vector)
        };
    }

    /**
     * French grid of 8 entries, used when the "district" preference is "batisecur"; it replaces
     * whichever grid the plan or language chose. Entry 25 opens the summary report upload in
     * onItemClick.
     */
    public final void initFrenchMenu() {
        log(HomeScreen.this,logTag, "intializeFrenchArray ");

        drawerItems = new MenuItem2[]{
                new MenuItem2(2, "Vos activités", 2131230933),
                new MenuItem2(3, "Meilleur livre", R.drawable.map),
                new MenuItem2(7, "Notes d'incident", R.drawable.fighting),
                new MenuItem2(25, "Rédiger le résumé", R.drawable.beatsummary),
                new MenuItem2(12, "Annonces reçues", R.drawable.ic_announcementicon),
                new MenuItem2(19, "Devoir", R.drawable.ic_pros_and_cons),
                new MenuItem2(13, "About Us", R.drawable.ic_teamwork),
                new MenuItem2(14, "Logout", R.drawable.ic_logout_vector)
        };
    }

    /**
     * Announces whether a fixed-time patrol may scan yet, returning true when it may not. Only
     * with "FixedTimePatrol" on and a stored "lastScanTime" is the gap computed; under 10 minutes
     * it speaks the wait and returns true, and every other case speaks "Scan Now!!" and returns
     * false. The argument is only the gap assumed when a date fails to parse; the threshold stays
     * 10. Example: last scan 10:00, now 10:04, gap 4, it says 6 minutes and returns true. Nothing
     * is saved here.
     */
    public final boolean checkFixedTimeGap(int minutes){
        boolean fixedTimePatrol=AppUtils.getBooleanPref(HomeScreen.this, "FixedTimePatrol", false);
        log(HomeScreen.this,logTag, " FixedTimePatrol " + fixedTimePatrol);
        int gapTime=minutes;
        if (true == fixedTimePatrol) {

            Calendar mcurrentTime = Calendar.getInstance();

            // The current time is formatted in the device zone with a literal Z, the same way
            // onActivityResult writes "lastScanTime", and parsed back so both dates pass through
            // the same pattern and zone.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            df.setTimeZone(TimeZone.getDefault());
            String formattedDate = df.format(mcurrentTime.getTime());

            String lastScanTime = AppUtils.getStringPref(HomeScreen.this, "lastScanTime", null);

            if (null != lastScanTime) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                Date d1 = null, d3 = null;
                try {
                    d1 = sdf.parse(lastScanTime);
                    d3 = sdf.parse(formattedDate);
                    log(HomeScreen.this,logTag, " current scan time " + d3.getTime());
                    log(HomeScreen.this,logTag, " last scan time " + d1.getTime());

                    // TimeUnit truncates, so a gap of 9 minutes 59 seconds counts as 9.
                    gapTime = (int) TimeUnit.MILLISECONDS.toMinutes((d3.getTime() - d1.getTime()));
                } catch (ParseException e) {
                    log(HomeScreen.this,logTag, "Exception " + e);
                }

                if (gapTime < 10) {
                        textToSpeech.speak("Scan after  !! " + (10 - gapTime) + " minutes", TextToSpeech.QUEUE_FLUSH, null);
                        log(HomeScreen.this,logTag, " gapTime " + gapTime);
                        return true;
                }
            }
        }
        textToSpeech.speak("Scan Now!! ", TextToSpeech.QUEUE_FLUSH, null);
        return false;
    }
    @Override
    public void onInit(int status) {
    }


    @Override
    public void onDateRangeSelected(String title, String body, String uploadType) {

    }

    /**
     * Confirming the alert logs out at once; the message text is not used.
     */
    @Override
    public void onAlertConfirmed(String logoutMessage) {
        logout();
    }

    /**
     * Returning false leaves a tapped drawer item unselected, and no action is taken for it here.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        return false;
    }

    /**
     * Checks the drawer entry at selectedMenuIndex, sets the title and closes the drawer.
     * selectDrawerItem needs navigationView, so this can only run after onCreate has found it.
     * When a fragment with currentFragmentTag already exists it returns right after closing the
     * drawer; otherwise it also refreshes the options menu.
     */
    public final void showHomeFragment() {
        selectDrawerItem();
        setActionBarTitle();

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
        if (fragment != null) {
            drawerLayout.closeDrawers();
            return;
        }

        Runnable mPendingRunnable = new Runnable() {
            @Override
            public void run() {
            }
        };

        uiHandler.post(mPendingRunnable);
        drawerLayout.closeDrawers();
        invalidateOptionsMenu();
    }

    /**
     * Fills the drawer header: the user name is client_name up to the first "@", and two images
     * are loaded through Glide into the header views. client_name must be set, or split throws on
     * null, and the views must already be found, as onCreate does before calling this.
     */
    public final void setupNavHeader() {
        String displayName = AppUtils.getStringPref(this, "client_name", null);
        String res[] = displayName.split("@");
        nameText.setText(res[0]);
        websiteText.setText("www.acme.example");

        ((RequestBuilder) Glide.with(this).load("https://api.androidhive.info/images/nav-menu-header-bg.jpg")
                .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(headerBackground);

        ((RequestBuilder) Glide.with(this)
                .load(R.drawable.police_man)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(profileImage);

    }

    /**
     * Saves a scan given as a plain code, used by handler message 103 when auto scanning is on. It
     * follows the same gate, order check, gap and round steps as onActivityResult, except that
     * AttendEmergency can lift the order check, the location may come from a contactless fence or
     * a fresh fix, a repeat scan within 10 minutes is not refused, fixed-time patrols set the
     * round by shift, and pruning starts above 7 dates. Nothing is saved if the code is null, the
     * latitude gate fails or the order check speaks "Wrong".
     */
    @SuppressLint("SimpleDateFormat")
    public void recordScan(String _scanCode) {

        log(HomeScreen.this,"QR_SCAN_HOME", "onAddScanToDatabase " + mainService + " " + currentTimeString());
        String scanCode = _scanCode;

        if (scanCode == null)
            return;


        // bindService is asynchronous: onServiceConnected runs later on the main thread, so
        // mainService stays null for the rest of this call. Starting the service as well keeps it
        // running once unbound.
        if (mainService == null) {
            Intent intent = new Intent(this, MainService.class);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            startService(intent);
        }
        // Refreshed here because the SSID stored with the record is taken from these results.
        scanResults = wifiManager.getScanResults();
        log(HomeScreen.this,"QR_SCAN_HOME", "list size before " + lastScanResultCount + " later " + scanResults.size());

        double latitude = 0;

        boolean installPhase = AppUtils.getBooleanPref(HomeScreen.this, "installPhase", false);

        log(HomeScreen.this,"QR_SCAN_HOME", "installPhase " + installPhase);

        // A latitude of exactly 0 stands for "no fix yet". It is also the value used when the
        // service is not bound, and then the location below is 0 as well.
        if(!serviceBound)
            latitude=0;
        else
           latitude=mainService.getLatitude();

        // Without a fix the scan is not recorded: tracking is asked to start and the scanner opens
        // again so the user can retry. The "installPhase" preference lifts this gate, and the
        // record may then carry latitude 0.
        if (latitude == 0 && false == installPhase) {
                log(HomeScreen.this,"QR_SCAN_HOME", "invoke startLocation " + mainService);
            if (mainService != null) {
                if (false == mainService.startLocationTracking()) {
                    log(HomeScreen.this,"QR_SCAN_HOME", "startLocation failed");
                }
            }

            // A missing scanner activity is ignored and the method still returns.
            try {
                Intent scanIntent = new Intent(this, ScannerActivity.class);
                startActivityForResult(scanIntent, 2);
            } catch (ActivityNotFoundException anf) {
            }

            log(HomeScreen.this,"QR_SCAN_HOME", "Latti " + latitude);
            return;
        }

        log(HomeScreen.this,"QR_SCAN_HOME", " contents " + scanCode);
        // currentRound is read before getNextScan can change it, so the record carries the round
        // type that was active when the code was scanned.
        boolean dynamic_patrolling = AppUtils.getBooleanPref(HomeScreen.this, "dynamicPatrolling", false);
        String currentRound = AppUtils.getStringPref(HomeScreen.this, "currentRound", "circular");


        boolean emergency_attend = AppUtils.getBooleanPref(HomeScreen.this, "AttendEmergency", false);

        // Order is enforced only when dynamic patrolling is on, no emergency is being attended and
        // getScanDates() has more than one entry. Otherwise any code is accepted.
        if (true == dynamic_patrolling && false == emergency_attend) {
            List tempRound = scanDatabase.getScanDates();
            log(HomeScreen.this,"QR_SCAN_HOME", " date size " + tempRound.size());
            if (tempRound.size() > 1) {
                String next = null;
                String expectedCode = AppUtils.getStringPref(HomeScreen.this, "expectedScan", null);
                log(HomeScreen.this,"QR_SCAN_HOME", "expected " + expectedCode + " scanned " + scanCode);
                if (null != expectedCode) {
                    if (false == expectedCode.equals(scanCode)) {
                        // A code other than the expected one is refused before anything is stored,
                        // so the user has to scan "expectedScan" to go on.
                        textToSpeech.speak("Wrong\t Goto\t " + expectedCode, TextToSpeech.QUEUE_FLUSH, null);
                        return;
                    }
                }

                next = getNextScan(scanCode);

                // Null from getNextScan means a round just ended; the next round's first code is
                // already saved as "expectedScan".
                if (next == null) {
                    textToSpeech.speak("Loop completed", TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    String feedback = "Thank you !! Next Go to    " + next;
                    textToSpeech.speak(feedback, TextToSpeech.QUEUE_FLUSH, null);
                }
            } else {
                textToSpeech.speak("Thank you !! " + scanCode, TextToSpeech.QUEUE_FLUSH, null);
            }
        } else {
            String feedback = "Thank you !! " + scanCode;
            textToSpeech.speak(feedback, TextToSpeech.QUEUE_FLUSH, null);
        }

        Contact newContact = new Contact();
        newContact.setQrName(scanCode);

            boolean contactless_enabled = AppUtils.getBooleanPref(HomeScreen.this, "contactless_install", false);
            boolean punching_enabled = AppUtils.getBooleanPref(HomeScreen.this, "punchPatrolling", false);

            log(HomeScreen.this,"QR_SCAN_HOME", "punchPatrolling_install " + punching_enabled + " " + contactless_enabled);
            // A fence location is used only when both contactless and punch patrolling are on and
            // scanCode equals the last contactless tag.
            if ((true == contactless_enabled) && (true == punching_enabled)) {

                String previous_tag = AppUtils.getStringOrNull(HomeScreen.this, "contactlessTag");
                log(HomeScreen.this,"QR_SCAN_HOME", "previous_tag " + previous_tag);

                if (null != previous_tag && (true == previous_tag.equals(scanCode))) {

                    String latlon=null;
                    if(scanCode!=null && mainService!=null)
                        latlon=mainService.getLatLngFromFence(scanCode);

                    if (latlon != null) {
                        // getLatLngFromFence gives latitude and longitude separated by a space;
                        // they are rewritten into the "Latitude: ... Longitude: ..." form that
                        // predictLocation parses.
                        String splitlatlon[] = latlon.split(" ");
                        newContact.setQrLocation("Latitude: " + splitlatlon[0] + " Longitude: " + splitlatlon[1]);
                    }
                }
            }

            // Fallback when no fence location was set: a fresh location from the service, or else
            // the latitude read above with the service's current longitude (0 while the service is
            // not connected).
            if (null == newContact.getQrLocation()) {

                android.location.Location locationResult = mainService == null ? null : mainService.requestLocation();
                if (null != locationResult) {
                    newContact.setQrLocation("Latitude: " + locationResult.getLatitude() + " Longitude: " + locationResult.getLongitude());
                    log(HomeScreen.this,"QR_SCAN_HOME", "recentLocation.getLatitude " + locationResult.getLatitude());
                } else {
                    log(HomeScreen.this,"QR_SCAN_HOME", "lat " + latitude);
                    newContact.setQrLocation("Latitude: " + latitude + " Longitude: " + (mainService == null ? 0 : mainService.getLongitude()));
                }
                log(HomeScreen.this,"QR_SCAN_HOME", "Location " + newContact.getQrLocation());
            }

            // qrDate is the key getRoundsByDate looks up below, so it has to be set first.
            newContact.setQrTime(getCurrentTimestamp());
            newContact.setQrDate(getCurrentDateString());

            String ssid = "NA";
            // The first entry of the results gives the SSID; with no results the text "NA" is
            // stored.
            if (scanResults.size() >= 1)
                ssid = scanResults.get(0).SSID;

            ssid = ssid + "";
            newContact.setQrSsidList(ssid);
            newContact.setQrAttendance(attendanceMode ? "true" : "false");
            newContact.setQrRoundType(currentRound);

            log(HomeScreen.this,"QR_SCAN_HOME", "RoundType " + currentRound + " " + (false == attendanceMode ? "false" : "true"));

            Calendar mcurrentTime = Calendar.getInstance();

            // The full time is written in UTC with a literal Z; it becomes QrFullTime, which the
            // next scan of the same code parses for its gap.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            String formattedDate = df.format(mcurrentTime.getTime());
            log(HomeScreen.this,"QR_SCAN_HOME", "formattedDate " + formattedDate);

            // The last element of the code's earlier records is taken as its previous scan.
            List contacts = scanDatabase.getContactsByName(newContact.getQrName());

            log(HomeScreen.this,"QR_SCAN_HOME", "QRCode " + scanCode + " has " + contacts.size());
            int gapTime = 0;

            if (0 != contacts.size()) {
                Contact lastContact = (Contact) contacts.get((contacts.size() - 1));

                log(HomeScreen.this,"QR_SCAN_HOME", "lastContact details " + lastContact.getQrName() + " " + lastContact.getQrFullTime());

                Date d2 = null, d1 = null;

                // Both strings are parsed in the device zone rather than UTC; as both go through
                // the same zone, their difference in milliseconds still matches the real gap.
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                try {
                    d1 = sdf.parse(lastContact.getQrFullTime());
                    log(HomeScreen.this,"QR_SCAN_HOME", " converted formattedDate " + sdf.format(d1));
                } catch (ParseException e) {
                    log(HomeScreen.this,"QR_SCAN_HOME", "Exception " + e);
                }

                sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                try {
                    d2 = sdf.parse(formattedDate);
                    log(HomeScreen.this,"QR_SCAN_HOME", " converted formattedDate " + sdf.format(d2));
                } catch (ParseException e) {
                    log(HomeScreen.this,"QR_SCAN_HOME", "Exception " + e);
                }

                gapTime = (int) TimeUnit.MILLISECONDS.toMinutes((d2.getTime() - d1.getTime()));
                log(HomeScreen.this,"QR_SCAN_HOME", " formattedDate " + formattedDate + " Gap Time " + TimeUnit.MILLISECONDS.toMinutes((d2.getTime() - d1.getTime())));
            }

            // The gap is split into hours and minutes, and gaps of 8 hours or more are stored as
            // zero. Example: 135 minutes gives "2hr 15min", 500 minutes gives "0hr 0min", and the
            // first scan of a code gives "0hr 0min".
            int h = 0;
            int m = 0;
            h = (int) Math.floor(gapTime / 60);
            m = (gapTime % 60);

            if (h <= 7) {

            } else {
                h = 00;
                m = 00;
            }
            newContact.setQrFullTime(formattedDate);
            newContact.setQrGapTime(h + "hr" + " " + m + "min");

            // Round numbering for the day: the last round set from getRoundsByDate is the current
            // one. A code not yet in it joins that round, and a code already in it starts a new
            // one. Example: two rounds today with the code already in round 2 gives round 3; no
            // rounds today gives round 1.
            List rounds_info = scanDatabase.getRoundsByDate(newContact.getQrDate());
            log(HomeScreen.this,logTag, "activity_history rounds_info size " + rounds_info.size());

            int round = 0;

            if (0 != rounds_info.size()) {
                OptionSet lastRoundset = (OptionSet) rounds_info.get(rounds_info.size() - 1);
                List<String> set = lastRoundset.getValues();
                if (false == set.contains(scanCode)) {
                    log(HomeScreen.this,logTag, "scan code not present in the list " + scanCode + " added in round " + rounds_info.size());
                    round = rounds_info.size();
                } else {
                    log(HomeScreen.this,logTag, "scan code present in the list " + scanCode + " added in round " + (rounds_info.size() + 1));
                    round = rounds_info.size() + 1;
                }
            } else {
                round = 1;
            }

            {
                Calendar now = Calendar.getInstance();
                boolean fixedTimePatrol1=AppUtils.getBooleanPref(HomeScreen.this, "FixedTimePatrol", false);
                log(HomeScreen.this,logTag, " FixedTimePatrol " + fixedTimePatrol1);
                // fixed-time patrols use the shift of the day as the round
                if (true == fixedTimePatrol1) {
                    // Shift by hour: 7 to 13 gives 1 and 15 to 21 gives 2; every other hour,
                    // including 6, 14 and 22, gives 3.
                    int hour = now.get(Calendar.HOUR_OF_DAY);
                    if (hour > 06 && hour < 14)
                        round = 1;
                    else if (hour > 14 && hour < 22)
                        round = 2;
                    else
                        round = 3;
                }
            }

            newContact.setQrRound("" + round);

            Calendar calendar = Calendar.getInstance();
            // The short timestamp uses the device zone, not UTC.
            SimpleDateFormat smDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            newContact.setQrTimeStamp(smDateFormat.format(calendar.getTime()));
            newContact.setServerStatus(0);
            scanDatabase.insertContact(newContact);

        // Once more than 7 dates are stored, "NwUpdatedIndex" is shifted by the record count of
        // the oldest date. Example: index 30 with 12 records on that date saves 18, index 5 with
        // 12 records saves 7, and index 0 is left alone.
        List<String> datesList=scanDatabase.getScanDates();
        if(datesList.size()>7)
        {
            List roundEntries = scanDatabase.getContactsByDate(datesList.get(0));

            int index = AppUtils.getIntPref(HomeScreen.this, "NwUpdatedIndex", "0");
            log(HomeScreen.this,logTag,"index " +index + " size " + roundEntries.size() );


            if(index!=0){
                if(index>roundEntries.size()){
                    index=index - roundEntries.size();
                    AppUtils.saveString(HomeScreen.this, "NwUpdatedIndex", index+"");
                    log(HomeScreen.this,logTag,  " NwUpdatedIndex " + index);
                }else{
                    AppUtils.saveString(HomeScreen.this, "NwUpdatedIndex", (roundEntries.size() -index)+"");

                }
            }

        }
        // Reached only after a record is saved; every early return above skips it. While the service
        // is not connected, the record stays pending for the next upload.
        if (mainService != null)
            mainService.notifyDataAdded();
    }

    /**
     * Starts a scan from the grid. It stops at once when mock locations are enabled, and after the
     * fixed-time announcement when "activeAccount" is false; the fixed-time result itself is only
     * logged and does not stop the scan. The biometric preferences are read only for the log. The
     * result comes back to onActivityResult, which records it only when the result code is 2.
     */
    public final void startAttendanceScan() {
        boolean mock=AppUtils.isMockLocationEnabled(HomeScreen.this);
        if(true==mock){
            log(HomeScreen.this,"QR_SCAN_HOMEMAINFRAG", " Mock Location is ON  ");
            return;
        }

        boolean gapTime=checkFixedTimeGap(10);
        if(true==gapTime){
            log(HomeScreen.this,"QR_SCAN_HOMEMAINFRAG", " gap is less than 10 min ");
        }

        boolean activeAccount=false;
        activeAccount=AppUtils.getBooleanPref(HomeScreen.this, "activeAccount", false);
        if(false==activeAccount){
            return;
        }

        {
            try {
                boolean biometric_enabled=false;
                boolean scan_requried;
                String name;
                biometric_enabled=AppUtils.getBooleanPref(HomeScreen.this, "biometricScanning", false);
                name=AppUtils.getStringPref(HomeScreen.this, "biometricScanning_person", null);
                scan_requried=AppUtils.getBooleanPref(HomeScreen.this, "biometricScanning_done", false);
                log(HomeScreen.this,"QR_SCAN_HOMEMAINFRAG", " scan_requried " + scan_requried + " scanning name " + name + " biometic_enabled " + biometric_enabled);

                // Request code 2 marks a tag scan; onActivityResult handles request code 45
                // separately as a biometric check.
                Intent scanIntent = new Intent(this, ScannerActivity.class);
                startActivityForResult(scanIntent, 2);
            } catch (ActivityNotFoundException anf) {
            }
        }

    }

    /**
     * Grid of 8 entries, 21 among them, for the "extended" plan; onCreate picks it before the
     * language preference is considered.
     */
    public final void initExtendedMenu() {
        drawerItems = new MenuItem2[]{
                new MenuItem2(2, "Punching List", 2131230933),
                new MenuItem2(3, "Beat Book", R.drawable.map),
                new MenuItem2(22, "NearBy", R.drawable.map),
                new MenuItem2(7, "Share Incident", R.drawable.fighting),
                new MenuItem2(21, "Attendance", R.drawable.ic_female_user),
                new MenuItem2(12, "Announcement", R.drawable.ic_announcementicon),
                new MenuItem2(13, "About Us", R.drawable.ic_teamwork),
                new MenuItem2(14, "Logout", R.drawable.ic_logout_vector)
        };
    }

    /**
     * Dispatches on the item id rather than the position, so the grid and these cases have to
     * agree on ids. Ids without a case, such as 21, 22 or 14, return without doing anything here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle extras;
        Intent intent;
        String username = null, password = null;

        switch ((int) id) {
            // Id 0 broadcasts an action that asks a receiver to stop a ringing alert.
            case 0:
                Intent stopAlert = new Intent();
                stopAlert.setAction("com.sec.start.noti.stopRingtoneE");
                sendBroadcast(stopAlert);
                break;
            case 1:
                startAttendanceScan();
                break;
            case 2:
                log(HomeScreen.this,logTag, "History");
                openActivity(HistoryList.class);
                break;
            case 3:
                log(HomeScreen.this,"QR_SCAN_HOMEMENU", "View Tags");
                // The credentials broadcast is sent only when both values exist, and setPackage
                // limits delivery to this app's own receivers; the punching list opens either way.
                username = AppUtils.getStringPref(HomeScreen.this, "client_name", null);

                try {
                    password = AppUtils.getClientPassword(HomeScreen.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (null != username && null != password) {
                    intent = new Intent();
                    intent.setAction("com.sec.start.noti.service");
                    intent.setPackage(getPackageName());
                    intent.putExtra("username", username);
                    intent.putExtra("password", password);
                    sendBroadcast(intent);
                }
                openActivity(PunchingList.class);
                break;
            case 4:
                // Id 4 starts location updates, speaks a wait message and sends message 105 three
                // seconds later, which passes the close-door action to the service and speaks a
                // confirmation.
                Message pmsg = new Message();
                pmsg.what = 105;

                LocationTracker locationTracker = new LocationTracker(this, this);
                locationTracker.startLocationUpdates();

                textToSpeech.speak("LOCATION Tracking !! Please WAIT !!", TextToSpeech.QUEUE_FLUSH, null);
                wifiScanHandler.sendMessageDelayed(pmsg, 3000);
                break;
            case 5:
                openActivity(LockedDoorList.class);
                break;
            case 6:
                intent = new Intent(HomeScreen.this, CCTNSHome.class);
                intent.putExtra("key", "cctns");
                startActivity(intent);
                break;

            case 7:
                // Ids 7 and 25 both open ImageShare, with "uploadType" set to IncidentReport or
                // SummaryReport.
                extras=new Bundle();
                extras.putString("uploadType", "IncidentReport");
                startActivityWithExtras(extras, ImageShare.class);
                break;

            case 8:
                openActivity(CitizenList.class);
                break;
            case 9:
                openActivity(SrCitizensList.class);

                break;
            case 25:
                extras=new Bundle();
                extras.putString("uploadType", "SummaryReport");
                startActivityWithExtras(extras, ImageShare.class);
                break;
            default:
                return;
        }
    }

    /**
     * Builds the screen in a fixed order. A rooted device is logged out at once; toolbar, drawer
     * and header views are found before setupNavHeader and showHomeFragment use them; the grid is
     * chosen with the district overriding the plan and the plan overriding the language. Then
     * speech, the database, the service, Wi-Fi scanning, the Firebase listeners and the repeating
     * service alarm are started.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        // scanDatabase is created before logout because logout clears its tables; the return stops
        // the rest of the setup.
        if (BaseActivity.isDeviceRooted(HomeScreen.this)) { scanDatabase = new BeatDatabase(this); logout();return; }

        uiHandler = new Handler();
        AppUtils.scanWifiNetworks(HomeScreen.this);

        drawerLayout = findViewById(R.id.drawer_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setSubtitleTextColor(Color.RED);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();


        // navigation view
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navHeaderView = navigationView.getHeaderView(0);
        nameText = navHeaderView.findViewById(R.id.name);
        websiteText = navHeaderView.findViewById(R.id.website);
        headerBackground = navHeaderView.findViewById(R.id.img_header_bg);
        profileImage = navHeaderView.findViewById(R.id.img_profile);

        // load nav menu header data
        setupNavHeader();

        // A fresh launch resets the static menu state; after a recreation the static values
        // already held are kept.
        if (savedInstanceState == null) {
            selectedMenuIndex = 0;
            currentFragmentTag = "home";
            showHomeFragment();
        }

        GridView gv = (GridView) findViewById(R.id.grid_view);

        // Plan "extended" selects the extended grid; any other or missing plan uses the language
        // grid.
        String plan=AppUtils.getStringPref(HomeScreen.this, "plan", null);
        if(null!=plan){
            if(plan.equals("extended")) {
                initExtendedMenu();
            }else{
                initMenuForLanguage();
            }


        }else{
            initMenuForLanguage();
        }

        String district=AppUtils.getStringPref(HomeScreen.this, "district", null);
        log(HomeScreen.this, logTag, "HomeScreen district " + district);
        // A "district" of "batisecur" replaces the grid chosen above with the French one.
        if(null!=district){
            if(district.equals("batisecur")){
                initFrenchMenu();
            }
        }

        // The adapter receives the array as it stands at this point, after the district override.
        gv.setAdapter(new HomeMenuAdapter(this, drawerItems));
        gv.setOnItemClickListener(this);

        onNewIntent(getIntent());
        log(HomeScreen.this,"QR_SCAN_HOME", "onCreate " + currentTimeString());
        // The engine initialises asynchronously and reports to onInit, which does nothing with the
        // status.
        textToSpeech = new TextToSpeech(this, this);
        textToSpeech.setSpeechRate(0.75f);
        log(HomeScreen.this,"QR_SCAN_HOME", "onCreate" + currentTimeString());
        scanDatabase = new BeatDatabase(this);


        wifiManager =
                (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Binding gives direct calls into the service; starting it keeps it running after the
        // unbind in onDestroy.
        Intent intent = new Intent(this, MainService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        startService(intent);

        scanDatabase.open();

        // setWifiEnabled has no effect and returns false for apps targeting Android 10 or later;
        // the result is only logged.
        if (false == wifiManager.isWifiEnabled()) {
            log(HomeScreen.this, "QR_SCAN_HOME", " enable wifi " + wifiManager.setWifiEnabled(true));

        } else {
            log(HomeScreen.this, "QR_SCAN_HOME", " wifi enabled ");
        }

        // The receiver is held in the static AppUtils.broadcastReceiver. Handler message 102
        // registers a new one only while that field is null.
        AppUtils.broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                scanResults = wifiManager.getScanResults();
                lastScanResultCount = scanResults.size();
                log(HomeScreen.this,"QR_SCAN_HOME", " oncreate onReceive WIFI Scan results " + lastScanResultCount);
            }
        };

        // Registered without a handler, so onReceive runs on the main thread and updates
        // scanResults in turn with the scan paths.
        registerReceiver(AppUtils.broadcastReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));


        boolean retval = wifiManager.startScan();
        log(HomeScreen.this,"QR_SCAN_HOME", " start wifi return " + retval);

        // Message 100 scans only while the screen is not interactive; 102 marks scanning active,
        // registers a receiver if none is held, scans and schedules 100 a minute later.
        wifiScanHandler.sendEmptyMessage(100);
        wifiScanHandler.sendEmptyMessage(102);

        String companyId = AppUtils.getStringPref(HomeScreen.this, "companyId", null);
        String displayName = AppUtils.getStringPref(HomeScreen.this, "client_name", null);
        // client_name has to be set here too; its part before "@" is the user node under the
        // company.
        String res[] = displayName.split("@");

        if (companyId != null) {
            usersLocationRef = FirebaseDatabase.getInstance().getReference("UsersLocation").child(companyId).child(res[0]);

            // On every change until onDestroy, the server-side settings are copied into preferences
            // that the scan paths read, such as dynamicPatrolling, FixedTimePatrol and
            // contactless_install. Any exception while reading a snapshot is swallowed, and the
            // earlier values stay in place.
            usersLocationReflistener = new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError error) {
                    Log.d("QR_SCAN_HOME", error.getMessage());
                }

                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    try {
                        logEvent("QR_SCAN_HOME", "onDataChange");
                        // getValue gives null for a missing node, in which case nothing is saved
                        // for that change.
                        Datum settings = snapshot.getValue(Datum.class);
                        AppUtils.saveBoolean(HomeScreen.this, "web_installPhase", settings.getInstallPhase());
                        AppUtils.saveBoolean(HomeScreen.this, "dynamicPatrolling", settings.getDynamicPatrolling());
                        AppUtils.saveBoolean(HomeScreen.this, "biometricScanning", settings.getBiometricScanning());
                        AppUtils.saveBoolean(HomeScreen.this, "powersavingmode", settings.isPowersavingmode());
                        AppUtils.saveBoolean(HomeScreen.this, "FixedTimePatrol", settings.getFixedTimePatrol());
                        AppUtils.saveBoolean(HomeScreen.this, "pref_free_punching", settings.getPrefFreePunching());
                        AppUtils.saveBoolean(HomeScreen.this, "contactless_install", settings.getContactlessInstall());
                        AppUtils.saveBoolean(HomeScreen.this, "use_vehicle_patrol", settings.getUseVehiclePatrol());
                    } catch (Exception e) {
                    }
                }
            };
            usersLocationRef.addValueEventListener(usersLocationReflistener);

            // A second listener watches the company's resource/timeGap node and shows the
            // snapshot's text as a toast on each change.
            resourceRealtimeDatabase = FirebaseDatabase.getInstance().getReference("UsersLocation").child(companyId).child("resource").child("timeGap");

            timeGapReflistener = new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError error) {
                }

                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    showToast(snapshot.toString());
                }
            };
            resourceRealtimeDatabase.addValueEventListener(timeGapReflistener);
        }
        scheduleVulnerabilityAlarm();
    }

    /**
     * Sends message 101, which stops the periodic scan chain and unregisters the scan receiver;
     * onResume sends 102 to undo it. The PowerManager values are only logged.
     */
    @Override
    public void onPause() {
        super.onPause();

        log(HomeScreen.this,"QR_SCAN_HOME", "onPuase isFirst " + AppUtils.getBooleanPref(HomeScreen.this, "isFirstTime", false));
        log(HomeScreen.this,"QR_SCAN_HOME", "on Pause");
        wifiScanHandler.sendEmptyMessage(101);

        PowerManager ptttte = (PowerManager) getSystemService(POWER_SERVICE);
        boolean xx = ptttte.isScreenOn();
        boolean yy = ptttte.isInteractive();
        log(HomeScreen.this,"QR_SCAN_HOME", "onPause screen anonymous " + yy);
    }

    /**
     * Releases speech and the binding; the service keeps running because it was also started. The
     * Firebase listeners are removed only when they were attached, which is exactly when
     * usersLocationRef is set.
     */
    @Override
    public void onDestroy() {
        textToSpeech.shutdown();
        unbindService(serviceConnection);
        if (usersLocationRef != null) {
            usersLocationRef.removeEventListener(usersLocationReflistener);
            resourceRealtimeDatabase.removeEventListener(timeGapReflistener);
        }
        super.onDestroy();
    }

    /**
     * finish() is only requested when "isFirstTime" is not true, and the rest of onResume still
     * runs in this call.
     */
    @Override
    public void onResume() {
        super.onResume();
        log(HomeScreen.this,"QR_SCAN_HOME", "onResume");
        boolean isfirst = AppUtils.getBooleanPref(HomeScreen.this, "isFirstTime", false);
        Log.d(logTag, "onResume " + isfirst);
        if (false == isfirst) {
            finish();
        }

        // The engine made in onCreate is kept across resumes, as onActivityResult speaks on it just
        // before onResume; onDestroy shuts it down.
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(this, this);
            textToSpeech.setSpeechRate(0.75f);
        }

        // Binds again when the service never connected or was lost.
        if (mainService == null) {
            Intent intent = new Intent(this, MainService.class);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            startService(intent);
        }

        // Restarts Wi-Fi scanning after onPause stopped it.
        wifiScanHandler.sendEmptyMessage(102);
        log(HomeScreen.this,"QR_SCAN_HOME", "invoke startLocation on resume " + mainService);
        scanDatabase=new BeatDatabase(HomeScreen.this);
        scanDatabase.open();
    }

    /**
     * Guesses the beat from the first Wi-Fi result and returns the beat with the most points for
     * that SSID. With no results it rescans, posts message 100 a second later and returns null,
     * retrying up to two times in total together with message 104. The nearest-point search only
     * feeds spoken output and never changes the return value.
     */
    public String predictLocation() {
        scanResults = wifiManager.getScanResults();
        log(HomeScreen.this,"QR_SCAN_HOME", "predictLocation list size before " + lastScanResultCount + " later " + scanResults.size());

        String min_ssid;

        if (scanResults.size() == 0) {
            if (wifiScanRetryCount < 2) {
                Message startWifiScan = new Message();
                startWifiScan.what = 100;
                wifiScanRetryCount++;
                wifiManager.startScan();
                wifiScanHandler.sendMessageDelayed(startWifiScan, 1000);
            }
            return null;
        }

        min_ssid = scanResults.get(0).SSID;

        // findBeatsForSsid lists the beats holding this SSID; with exactly one, it is announced
        // right away.
        List beatNames = scanDatabase.findBeatsForSsid(min_ssid);
        if (beatNames.size() == 1) {
            textToSpeech.speak("Thank you !!" + beatNames.get(0), TextToSpeech.QUEUE_FLUSH, null);
        }
        int maxMatches = 0;
        int maxMatchIndex = 0;
        // The first beat with the highest count wins; ties keep the earlier one, and with all
        // counts 0 index 0 stays.
        for (int i = 0; i < beatNames.size(); i++) {
            int temp = scanDatabase.countBeatPoints((String) beatNames.get(i), min_ssid);
            if (maxMatches < temp) {
                maxMatches = temp;
                maxMatchIndex = i;
            }
        }

        // Needs a connected mainService, which supplies the current position.
        double lon=mainService.getLongitude();
        double lat=mainService.getLatitude();

        int locations_index = 0;
        float distance = 0, _distance;
        for (int i = 0; i < beatNames.size(); i++) {
            List locations = scanDatabase.getBeatCoordinates((String) beatNames.get(i), min_ssid);

            if (locations.size() == 0) {
                continue;
            }

            // Each stored point reads "Latitude:<lat> Longitude:<lon>" and is parsed as float. For
            // the first beat every point overwrites distance, so its last point counts; a later
            // beat's point replaces it only when closer, and that beat's index is kept. Example:
            // first beat at 120 m then 80 m gives 80, and a second beat at 50 m makes
            // locations_index 1. If the first beat has no points, distance stays 0 and nothing
            // replaces it.
            for (int x = 0; x < locations.size(); x++) {
                String locs[] = ((String) locations.get(x)).split("Latitude:");
                locs = locs[1].split(" Longitude:");
                log(HomeScreen.this,"QR_SCAN_SERVICE", "Lati " + locs[0] + " Longi " + locs[1]);

                float results[] = new float[1];
                Location.distanceBetween(lat,lon, Float.parseFloat(locs[0]), Float.parseFloat(locs[1]), results);
                _distance = results[0];

                if (i == 0) {
                    distance = _distance;
                    continue;
                }

                if (distance != _distance) {
                    if (distance > _distance) {
                        distance = _distance;
                        locations_index = i;
                    }
                }
            }

        }

        // Each speak call uses QUEUE_FLUSH, which drops whatever is still queued, so these
        // announcements replace one another.
        textToSpeech.speak("predicted min distance !!" + distance, TextToSpeech.QUEUE_FLUSH, null);
        textToSpeech.speak("predicted min location index !!" + locations_index, TextToSpeech.QUEUE_FLUSH, null);

        if (locations_index < beatNames.size()) {
            textToSpeech.speak("Location predicted from Location !!" + beatNames.get(locations_index), TextToSpeech.QUEUE_FLUSH, null);
        }
        // maxMatchIndex is below the size whenever the list is non-empty, so "NA" is returned only
        // when no beat has this SSID.
        if (maxMatchIndex < beatNames.size()) {
            textToSpeech.speak("Thank you !!" + beatNames.get(maxMatchIndex) + " and " + beatNames.get(locations_index), TextToSpeech.QUEUE_FLUSH, null);
            return (String) beatNames.get(maxMatchIndex);
        }

        return "NA";

    }

    /**
     * Built during construction on the main thread, so every message is handled there along with
     * the lifecycle methods and receivers. scanActive, held in the handler, ties the periodic scan
     * of message 100 to the pause and resume messages.
     */
    public Handler wifiScanHandler = new Handler() {
        public boolean scanActive = true;

        @Override
        public void handleMessage(Message msg) {
            String next, feedback;

            switch (msg.what) {

                // periodic Wi-Fi scan while the screen is off
                case 100:
                    log(HomeScreen.this,"QR_SCAN_HOME", "QR_HOME_WIFI_SCAN");
                    Message pmsg = new Message();
                    pmsg.what = 100;
                    // Once scanActive is false or the screen is interactive, no new 100 is posted,
                    // and the chain stops until the next 102 starts it again.
                    if (scanActive == true) {
                        PowerManager ptttte = (PowerManager) getSystemService(POWER_SERVICE);
                        boolean xx = ptttte.isScreenOn();
                        boolean yy = ptttte.isInteractive();
                        log(HomeScreen.this,"QR_SCAN_HOME", "QR_HOME_WIFI_SCAN screen anonymous " + yy);
                        if (false == yy) {
                            wifiManager.startScan();
                            wifiScanHandler.sendMessageDelayed(pmsg, 60000);
                        }
                    }
                    break;

                // pause scanning
                case 101:
                    scanActive = false;
                    log(HomeScreen.this,"QR_SCAN_HOME", "QR_HOME_WIFI_SCAN_PAUSE");
                    // The static receiver field is cleared so that the next 102 registers a fresh
                    // receiver.
                    if (AppUtils.broadcastReceiver != null) {
                        AppUtils.unregisterScanReceiver(HomeScreen.this);
                        AppUtils.broadcastReceiver = null;
                    }
                    break;

                // resume scanning
                case 102:
                    // Every 102 posts its own delayed 100, and one 102 is sent from onCreate and
                    // from each onResume.
                    scanActive = true;
                    Message scanResumeMsg = new Message();
                    scanResumeMsg.what = 100;

                    if (false == wifiManager.isWifiEnabled()) {
                        log(HomeScreen.this,"QR_SCAN_HOME", " enable wifi " + wifiManager.setWifiEnabled(true));
                    }
                    if (AppUtils.broadcastReceiver == null) {
                        AppUtils.broadcastReceiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context c, Intent intent) {
                                scanResults = wifiManager.getScanResults();
                                lastScanResultCount = scanResults.size();
                                log(HomeScreen.this,"QR_SCAN_HOME", " handler onReceive WIFI Scan results " + lastScanResultCount);
                            }
                        };

                        registerReceiver(AppUtils.broadcastReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                    }
                    wifiManager.startScan();
                    // The 100 follows a minute later and only scans if the screen is then not
                    // interactive.
                    wifiScanHandler.sendMessageDelayed(scanResumeMsg, 60000);
                    log(HomeScreen.this,"QR_SCAN_HOME", "QR_HOME_WIFI_SCAN_RESUME");
                    break;

                // predict the location and record it when auto scanning is on
                case 103:
                    next = predictLocation();
                    if (next == null) {
                        textToSpeech.speak("Prediction failed", TextToSpeech.QUEUE_FLUSH, null);
                        break;
                    }
                    // Prediction runs regardless; only with "autoScanning" on is the result saved
                    // through recordScan, "NA" included.
                    boolean autoScan = AppUtils.getBooleanPref(HomeScreen.this, "autoScanning", false);
                    if (true == autoScan) {
                        recordScan(next);
                    }
                    break;

                // announce the predicted location from the last scan
                case 104:
                    scanResults = wifiManager.getScanResults();

                    log(HomeScreen.this,"QR_SCAN_HOME", "handleMessage list size before " + lastScanResultCount + " later " + scanResults.size());

                    // Retries use wifiScanRetryCount, shared with predictLocation: while it is
                    // below 2, a new scan starts and this message is posted again after a second.
                    if ((scanResults.size() == 0)) {
                        if (wifiScanRetryCount < 2) {
                            Message lastScanRequest = new Message();
                            lastScanRequest.what = 104;
                            wifiScanRetryCount++;
                            wifiManager.startScan();
                            wifiScanHandler.sendMessageDelayed(lastScanRequest, 1000);
                            break;
                        }
                    }

                    if ((scanResults.size() == 0)) {
                        feedback = "Thank you No WiFi!!";
                        textToSpeech.speak(feedback, TextToSpeech.QUEUE_FLUSH, null);
                        // Returning here instead of breaking skips super.handleMessage, which does
                        // nothing for a plain Handler.
                        return;
                    }

                    // From here it repeats predictLocation's matching and distance steps, speaking
                    // the results instead of returning one; mainService must be connected.
                    String min = scanResults.get(0).SSID;
                    List beatNames = scanDatabase.findBeatsForSsid(min);
                    if (beatNames.size() == 1) {
                        feedback = "Thank you !!" + beatNames.get(0);
                        textToSpeech.speak(feedback, TextToSpeech.QUEUE_FLUSH, null);
                    }

                    int ssid_matches = 0;
                    int match_index = 0;
                    for (int i = 0; i < beatNames.size(); i++) {
                        int temp = scanDatabase.countBeatPoints((String)beatNames.get(i),min);
                        if (ssid_matches < temp) {
                            match_index = i;
                            ssid_matches = temp;
                        }
                    }

                    int locations_index = 0;
                    float distance = 0,_distance;
                    double lon=mainService.getLongitude();
                    double lat=mainService.getLatitude();
                    for (int i = 0; i < beatNames.size(); i++) {
                        List locations = scanDatabase.getBeatCoordinates((String)beatNames.get(i), min);

                        if (locations.size() == 0)
                            continue;

                        for (int x = 0; x < locations.size(); x++) {
                            String locs[] = ((String)locations.get(x)).split("Latitude:");
                            locs = locs[1].split(" Longitude:");
                            log(HomeScreen.this,"QR_SCAN_SERVICE", "Lati " + locs[0] + " Longi " + locs[1]);

                            float results[] = new float[1];
                            Location.distanceBetween(lat,lon, Float.parseFloat(locs[0]), Float.parseFloat(locs[1]), results);
                            _distance = results[0];

                            if (i == 0) {
                                distance = _distance;
                                continue;
                            }

                            if (distance != _distance) {
                                if (distance > _distance) {
                                    distance = _distance;
                                    locations_index = i;
                                }
                            }
                        }

                    }

                    textToSpeech.speak("predicted min distance !!" + distance, TextToSpeech.QUEUE_FLUSH, null);
                    textToSpeech.speak("predicted min location index !!" + locations_index, TextToSpeech.QUEUE_FLUSH, null);

                    if (locations_index < beatNames.size())
                        textToSpeech.speak("Location predicted from Location !!" + beatNames.get(locations_index), TextToSpeech.QUEUE_FLUSH, null);

                    if (match_index < beatNames.size())
                        textToSpeech.speak("Thank you !!" + beatNames.get(match_index) + " and " + beatNames.get(locations_index), TextToSpeech.QUEUE_FLUSH, null);

                    break;

                // close the door through the service
                case 105:
                    // Sent through startService with the action set, for MainService to handle in
                    // its start command.
                    Intent intent = new Intent(HomeScreen.this, MainService.class);
                    intent.setAction("com.sec.start.service.closedoor");
                    startService(intent);

                    feedback = "Closed Door Good Job !!";
                    textToSpeech.speak(feedback, TextToSpeech.QUEUE_FLUSH, null);
                    break;

                // open the scanner
                case 106:
                    // Opens the scanner with request code 2, the same as the grid path, so
                    // onActivityResult records the result.
                    Intent scanIntent = new Intent(HomeScreen.this, ScannerActivity.class);
                    startActivityForResult(scanIntent, 2);
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Handles scanner results. Request code 45 only marks the biometric check done; otherwise only
     * result code 2 is processed, through the latitude gate, Base64 decode, optional order check,
     * duplicate and fixed-time checks, then gap, round and insertion. Unlike recordScan, the
     * location is the gate latitude with the service longitude, repeat scans within 10 minutes are
     * refused, and pruning starts above 14 dates.
     */
    @Override
    @SuppressLint("SimpleDateFormat")
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        String feedback = null;

        // A result without data returns before the service is rebound.
        if (null == intent)
            return;

        log(HomeScreen.this,"QR_SCAN_HOME", "onActivityResult attendence " + attendanceMode + " resultCode " + resultCode );
        if (mainService == null) {
            Intent serviceIntent = new Intent(this, MainService.class);
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            startService(serviceIntent);
        }

       // Checked before the result code, so a biometric return needs no "SCAN_RESULT" extra.
       if(45==requestCode){
            AppUtils.saveBoolean(HomeScreen.this, "biometricScanning_done", true);
            log(HomeScreen.this,"QR_SCAN_HOME", "onActivityResult requestedCde " + requestCode);
            textToSpeech.speak("Auth verified", TextToSpeech.QUEUE_FLUSH, null);
            return;
       }

        // Any other result code does nothing further.
        if (resultCode==2) {

        scanResults = wifiManager.getScanResults();
        log(HomeScreen.this,"QR_SCAN_HOME", "onActivityResult list size before " + lastScanResultCount + " later " + scanResults.size());

        double latitude = 0;

        boolean installPhase = AppUtils.getBooleanPref(HomeScreen.this, "installPhase", false);

        log(HomeScreen.this,"QR_SCAN_HOME", "installPhase " + installPhase);

        if(true!=serviceBound)
            latitude = 0;
        else
            latitude = mainService.getLatitude();


        // Same gate as recordScan, with "Failed" spoken as well; the scan is dropped, not queued.
        if (latitude == 0 && false == installPhase) {

            log(HomeScreen.this,"QR_SCAN_HOME", "invoke startLocation " + mainService);

            if (mainService != null) {
                if (false == mainService.startLocationTracking()) {
                    log(HomeScreen.this,"QR_SCAN_HOME", "startLocation failed");
                }
            }
            try {
                Intent scanIntent = new Intent(this, ScannerActivity.class);
                startActivityForResult(scanIntent, 2);
            } catch (ActivityNotFoundException anf) {
            }
            log(HomeScreen.this,"QR_SCAN_HOME", "Latti " + latitude);
            textToSpeech.speak("Failed !! ", TextToSpeech.QUEUE_FLUSH, null);
            return;
        }

        // The scanner returns the code Base64 encoded. Everything below, including the
        // expected-code check, works on the decoded text; a code that is not Base64 is rejected.
        String passwd = intent.getStringExtra("SCAN_RESULT");

        byte[] data;
        try {
            data = Base64.decode(passwd, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            showToast(getString(R.string.scan_valid_tag));
            return;
        }
        String contents = new String(data);
        log(HomeScreen.this,"QR_SCAN_HOME", " passwd " + passwd + " contents " + contents);
        String next = null;
        boolean dynamic_patrolling = AppUtils.getBooleanPref(HomeScreen.this, "dynamicPatrolling", false);
        String currentRound = AppUtils.getStringPref(HomeScreen.this, "currentRound", "circular");

        // AttendEmergency is not consulted here, so the order check applies whenever dynamic
        // patrolling is on and more than one date is stored.
        if (true == dynamic_patrolling) {
            List tempRound = scanDatabase.getScanDates();
            log(HomeScreen.this,"QR_SCAN_HOME", " date size " + tempRound.size());
            if (tempRound.size() > 1) {
                String expectedCode = AppUtils.getStringPref(HomeScreen.this, "expectedScan", null);
                log(HomeScreen.this,"QR_SCAN_HOME", "expected " + expectedCode + " scanned " + contents);
                if (null != expectedCode) {
                    if (false == expectedCode.equals(contents)) {
                        textToSpeech.speak("Wrong   Goto    " + expectedCode, TextToSpeech.QUEUE_FLUSH, null);
                        return;
                    }
                }
                // By the time the duplicate and fixed-time checks below can still refuse this
                // scan, getNextScan has already advanced "expectedScan" and the round type.
                next = getNextScan(contents);

                if (next == null) {
                    textToSpeech.speak("Loop completed", TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    feedback = "Thank you !! Next Go to    " + next;
                    textToSpeech.speak(feedback, TextToSpeech.QUEUE_FLUSH, null);
                }
            } else {
                feedback = "Thank You !! " + contents;
                textToSpeech.speak(feedback, TextToSpeech.QUEUE_FLUSH, null);
            }

        } else {
            feedback = "Thank you !! " + contents;
            textToSpeech.speak(feedback, TextToSpeech.QUEUE_FLUSH, null);
        }

        Contact newContact = new Contact();
        newContact.setQrName(contents);
        // The latitude is the one read at the gate above; the longitude is read from the service
        // now, and is 0 while the service is not connected.
        newContact.setQrLocation("Latitude: " + latitude + " Longitude: " + (mainService == null ? 0 : mainService.getLongitude()));
        newContact.setQrTime(getCurrentTimestamp());
        newContact.setQrDate(getCurrentDateString());

        String ssid = "NA";
        if (scanResults.size() >= 1)
            ssid = scanResults.get(0).SSID;

        ssid = ssid + "";
        newContact.setQrSsidList(ssid);
        newContact.setQrAttendance(attendanceMode ? "true" : "false");
        newContact.setQrRoundType(currentRound);

        log(HomeScreen.this,"QR_SCAN_HOME", "RoundType " + currentRound + " " + (false == attendanceMode ? "false" : "true"));

        Calendar mcurrentTime = Calendar.getInstance();

        // UTC with a literal Z, the form that the next scan of this code parses for its gap.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formattedDate = df.format(mcurrentTime.getTime());
        log(HomeScreen.this,"QR_SCAN_HOME", "formattedDate " + formattedDate);

        List contacts = scanDatabase.getContactsByName(newContact.getQrName());

        log(HomeScreen.this,"QR_SCAN_HOME", "QRCode " + contents + " has " + contacts.size());
        int gapTime = 0;

        // A first scan of a code has no earlier record, skips the duplicate check and keeps gap 0.
        if (0 != contacts.size()) {
            Contact lastContact = (Contact) contacts.get((contacts.size() - 1));

            log(HomeScreen.this,"QR_SCAN_HOME", "lastContact details " + lastContact.getQrName() + " " + lastContact.getQrFullTime());

            Date d2 = null, d1 = null;

            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            try {
                d1 = sdf.parse(lastContact.getQrFullTime());
                log(HomeScreen.this,"QR_SCAN_HOME", " converted formattedDate " + sdf.format(d1));
            } catch (ParseException e) {
                log(HomeScreen.this,"QR_SCAN_HOME", "Exception " + e);
            }

            sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            try {
                d2 = sdf.parse(formattedDate);
                log(HomeScreen.this,"QR_SCAN_HOME", " converted formattedDate " + sdf.format(d2));
            } catch (ParseException e) {
                log(HomeScreen.this,"QR_SCAN_HOME", "Exception " + e);
            }

            gapTime = (int) TimeUnit.MILLISECONDS.toMinutes((d2.getTime() - d1.getTime()));
            log(HomeScreen.this,"QR_SCAN_HOME", " formattedDate "+ formattedDate +  " Gap Time " + TimeUnit.MILLISECONDS.toMinutes((d2.getTime() - d1.getTime())));
            // the same code scanned again within 10 minutes is rejected
            if (gapTime < 10) {
                textToSpeech.speak("Wrong Duplicate Punching !! "+ contents, TextToSpeech.QUEUE_FLUSH, null);
                return;
            }
          }


            // The fixed-time gap is measured from the last accepted scan of any code and replaces
            // gapTime, so the stored gap is since that scan. Example: same code scanned 40 minutes
            // ago and any code 15 minutes ago stores "0hr 15min"; a scan 4 minutes ago refuses
            // with 6 minutes to wait.
            boolean fixedTimePatrol=AppUtils.getBooleanPref(HomeScreen.this, "FixedTimePatrol", false);
            log(HomeScreen.this,"QR_SCAN_HOME", " FixedTimePatrol " + fixedTimePatrol);
            if (true == fixedTimePatrol) {

                SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                df1.setTimeZone(TimeZone.getDefault());
                String formattedDate1 = df1.format(mcurrentTime.getTime());

                String lastScanTime = AppUtils.getStringPref(HomeScreen.this, "lastScanTime", null);

                if (null != lastScanTime) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                    Date d1 = null, d3 = null;
                    try {
                        d1 = sdf.parse(lastScanTime);
                        d3 = sdf.parse(formattedDate1);

                        log(HomeScreen.this,"QR_SCAN_HOME", " current scan time " + d3.getTime());
                        log(HomeScreen.this,"QR_SCAN_HOME", " last scan time " + d1.getTime());

                        gapTime = (int) TimeUnit.MILLISECONDS.toMinutes((d3.getTime() - d1.getTime()));
                    } catch (ParseException e) {
                        log(HomeScreen.this,"QR_SCAN_HOME", "Exception " + e);
                    }

                    if (gapTime < 10) {
                        textToSpeech.speak("Scan after  !! " + (10 - gapTime) + " minutes", TextToSpeech.QUEUE_FLUSH, null);
                        log(HomeScreen.this,"QR_SCAN_HOME", " gapTime " + gapTime);
                        return;
                    }
                }
                // Saved only when the scan passes, in the device zone that checkFixedTimeGap also
                // parses with.
                AppUtils.saveString(HomeScreen.this, "lastScanTime", formattedDate1);

            }

            int h = 0;
            int m = 0;
            // Same split as in recordScan: a gap of 8 hours or more is stored as "0hr 0min".
            h = (int) Math.floor(gapTime / 60);
            m = (gapTime % 60);

            if (h <= 7) {

            } else {
                h = 00;
                m = 00;
            }
        newContact.setQrFullTime(formattedDate);
        newContact.setQrGapTime(h + "hr" + " " + m + "min");

        List rounds_info = scanDatabase.getRoundsByDate(newContact.getQrDate());
        log(HomeScreen.this,"QR_SCAN_HIS_MAIN", "activity_history rounds_info size " + rounds_info.size());

        int round = 0;

            // Round numbering follows the same rule as recordScan, with no shift override here.
            if (0 != rounds_info.size()) {
                OptionSet lastRoundset = (OptionSet) rounds_info.get(rounds_info.size() - 1);
                List<String> set = lastRoundset.getValues();
                if (false == set.contains(contents)) {
                    log(HomeScreen.this,logTag, "scan code not present in the list " + contents + " added in round " + rounds_info.size());
                    round = rounds_info.size();
                } else {
                    log(HomeScreen.this,logTag, "scan code present in the list " + contents + " added in round " + (rounds_info.size() + 1));
                    round = rounds_info.size() + 1;
                }
            } else {
                round = 1;
            }

            newContact.setQrRound("" + round);
            String biometric_name=null;
            biometric_name=AppUtils.getStringPref(HomeScreen.this, "biometricScanning_person", null);
            // The biometric check is used up by this scan, so another one is needed before the
            // next.
            AppUtils.saveBoolean(HomeScreen.this, "biometricScanning_done", false);
            newContact.setQrBiometricName(biometric_name);

            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat smDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            newContact.setQrTimeStamp(smDateFormat.format(calendar.getTime()));
            newContact.setServerStatus(0);
            scanDatabase.insertContact(newContact);

            List<String> datesList=scanDatabase.getScanDates();
            // Pruning starts above 14 stored dates here, against 7 in recordScan; the index shift
            // itself is the same.
            if(datesList.size()>14)
            {
                List roundEntries = scanDatabase.getContactsByDate(datesList.get(0));

                int index = AppUtils.getIntPref(HomeScreen.this, "NwUpdatedIndex", "0");
                log(HomeScreen.this,logTag,"index " +index + " size " + roundEntries.size() );


                if(index!=0){
                    if(index>roundEntries.size()){
                        index=index - roundEntries.size();
                        AppUtils.saveString(HomeScreen.this, "NwUpdatedIndex", index+"");
                        log(HomeScreen.this,logTag,  " NwUpdatedIndex " + index);
                    }else{
                        AppUtils.saveString(HomeScreen.this, "NwUpdatedIndex", (roundEntries.size() -index)+"");

                    }
                }

            }

        // notifyDataAdded is skipped while the service is not connected.
        if (mainService != null)
            mainService.notifyDataAdded();

        }
    }

    /**
     * Back first closes an open drawer, then returns to the home entry, and only after that leaves
     * the activity.
     */
    @Override
    public void onBackPressed() {
        // close drawer if open
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
            return;
        }
        if (isHomeTab && selectedMenuIndex != 0) {
            selectedMenuIndex = 0;
            currentFragmentTag = "home";
            showHomeFragment();
            return;
        }

        super.onBackPressed();
    }

    /**
     * selectedMenuIndex has to be within the drawer menu's size for getItem to find an entry.
     */
    public final void selectDrawerItem() {
        navigationView.getMenu().getItem(selectedMenuIndex).setChecked(true);
    }

    /**
     * getSupportActionBar is non-null here because onCreate set the toolbar as the action bar
     * first.
     */
    public final void setActionBarTitle() {
        String title = "Smart EBeat";
        getSupportActionBar().setTitle(title);
    }

    /**
     * Schedules MainService to receive the "TO_CLEAR_VULNERBILITY" action every minute from now,
     * waking the device. Request code 2204 with FLAG_CANCEL_CURRENT replaces an earlier
     * PendingIntent for the same request, so repeated onCreate calls leave a single alarm. Since
     * API 19 repeating alarms are inexact, so the minute is approximate.
     */
    public void scheduleVulnerabilityAlarm() {

        Context context = getApplicationContext();
        Calendar now = Calendar.getInstance();

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, MainService.class);
        alarmIntent.setAction("TO_CLEAR_VULNERBILITY");

        PendingIntent pendingIntent = PendingIntent.getService(context, 2204, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(), 60 * 1000, pendingIntent);
    }
}
