package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Base64;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.velnono.security.LaunchApp;
import com.velnono.security.services.MainService;
import com.velnono.subhahuguard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import app.model2.BeatBook;
import app.util.AppUtils;
import database.BeatDatabase;

/**
 * HomeScreen's grid menu follows the chosen language; a language it has no menu for gets English. A rooted start logs out.
 * Wi-Fi prediction names a beat; the reverse round walks backwards.
 * An install-phase scan is saved while the service is not connected; the screen releases what it holds.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenMenuTest {

    @Test
    public void menuFollowsTheLanguage() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).get();
        AppUtils.saveString(home, "language", "Kannada");
        home.initMenuForLanguage();
        assertEquals("ಮುಂದಿನ ಸ್ಕ್ಯಾನ್", home.drawerItems[0].title);
        assertEquals(R.drawable.shield, home.drawerItems[1].iconResId);
        assertEquals(17, home.drawerItems.length);

        AppUtils.saveString(home, "language", "Tamil");
        home.initMenuForLanguage();
        assertEquals("Next Scan", home.drawerItems[0].title);
        assertEquals(16, home.drawerItems.length);
    }

    @Test
    public void aRootedStartClearsTheDataAndEndsTheProcess() {
        Application app = RuntimeEnvironment.getApplication();
        LaunchApp.device(app);
        ShadowBuild.setTags("test-keys"); // a test-keys build counts as rooted
        BeatBook gate = new BeatBook();
        gate.setLocationName("Main Gate");
        new BeatDatabase(app).addBeatBook(gate);
        AppUtils.saveString(app, "client_name", "guard1@central");
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() { // stands for the end of the process
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertEquals("exit 0", assertThrows(SecurityException.class, () -> Robolectric.buildActivity(HomeScreen.class).create()).getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertNull(AppUtils.getStringPref(app, "client_name", null));
        assertNull(new BeatDatabase(app).getBeatBook("Main Gate").getLocationName());
    }

    @Test
    public void predictionNamesTheBeatWithMostPointsAndTheNearestBeat() {
        Application app = RuntimeEnvironment.getApplication();
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).get();
        home.scanDatabase = new BeatDatabase(app);
        for (String[] p : new String[][]{{"North", "13.5"}, {"South", "13.2"}, {"South", "13.1"}, {"East", "12.98"}}) {
            BeatBook point = new BeatBook();
            point.setLocationName(p[0]);
            point.setSsid("Gate");
            point.setLatitude(p[1]);
            point.setLongitude("77.59");
            home.scanDatabase.addBeatBook(point);
        }
        ScanResult wifi = new ScanResult();
        wifi.SSID = "Gate";
        home.wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(home.wifiManager).setScanResults(Collections.singletonList(wifi));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.97);
        fix.setLongitude(77.59);
        home.mainService = Robolectric.buildService(MainService.class).create().get();
        home.mainService.onLocationChanged(fix);
        home.textToSpeech = new TextToSpeech(home, null);
        home.wifiScanHandler.handleMessage(Message.obtain(null, 104)); // South has the most points, East is nearest
        assertEquals("Thank you !!South and East", shadowOf(home.textToSpeech).getLastSpokenText());
        assertEquals("South", home.predictLocation());
        assertEquals("Thank you !!South and East", shadowOf(home.textToSpeech).getLastSpokenText());
    }

    @Test
    public void predictionWithNoWifiLeftAfterTheRetriesFails() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).get();
        home.wifiManager = (WifiManager) home.getSystemService(Context.WIFI_SERVICE);
        shadowOf(home.wifiManager).setScanResults(new ArrayList<>());
        home.textToSpeech = new TextToSpeech(home, null);
        home.wifiScanRetryCount = 2; // both retries spent
        home.wifiScanHandler.handleMessage(Message.obtain(null, 103));
        assertEquals("Prediction failed", shadowOf(home.textToSpeech).getLastSpokenText());
    }

    @Test
    public void theReverseRoundWalksTheListBackwards() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).get();
        home.getSharedPreferences("SmartSecura", Context.MODE_PRIVATE).edit()
                .putStringSet("dynamicPatrollingList", new HashSet<>(Arrays.asList("0-A", "1-B", "2-C"))).apply();
        AppUtils.saveBoolean(home, "DynamicRoundsDone", true);
        AppUtils.saveString(home, "currentRound", "rcircular");
        assertEquals("B", home.getNextScan("C"));
        assertEquals("A", home.getNextScan("B"));
        assertNull(home.getNextScan("A"));
        assertEquals("zigzag", AppUtils.getStringPref(home, "currentRound", null));
    }

    /** HomeScreen opened by guard1 of company c1. */
    static ActivityController<HomeScreen> open() {
        Application app = RuntimeEnvironment.getApplication();
        LaunchApp.device(app);
        AppUtils.saveBoolean(app, "isFirstTime", true);
        AppUtils.saveString(app, "client_name", "guard1@central");
        AppUtils.saveString(app, "companyId", "c1");
        AppUtils.saveString(app, "language", "English");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        return Robolectric.buildActivity(HomeScreen.class).setup();
    }

    @Test
    public void anInstallPhaseScanIsSavedWhileTheServiceIsNotConnected() {
        HomeScreen home = open().get();
        home.serviceConnection.onServiceDisconnected(null); // the bind a scan asks for connects only after the call
        AppUtils.saveBoolean(home, "installPhase", true);
        AppUtils.saveBoolean(home, "contactless_install", true);
        AppUtils.saveBoolean(home, "punchPatrolling", true);
        AppUtils.saveString(home, "contactlessTag", "Main Gate");
        home.recordScan("Main Gate");
        home.onActivityResult(2, 2, new Intent().putExtra("SCAN_RESULT", Base64.encodeToString("East Gate".getBytes(), Base64.DEFAULT)));
        BeatDatabase db = new BeatDatabase(home);
        assertEquals("Latitude: 0.0 Longitude: 0.0", db.getContactsByName("Main Gate").get(0).getQrLocation());
        assertEquals("Latitude: 0.0 Longitude: 0.0", db.getContactsByName("East Gate").get(0).getQrLocation());
    }

    @Test
    public void aCodeThatIsNotBase64AsksForAValidTag() {
        HomeScreen home = open().get();
        AppUtils.saveBoolean(home, "installPhase", true); // passes the location gate without a fix
        home.onActivityResult(2, 2, new Intent().putExtra("SCAN_RESULT", "Gate5"));
        assertEquals("Please scan a valid tag", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theScreenReleasesItsReceiverSpeechServiceAndListeners() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<HomeScreen> screen = open();
        Intent scans = new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        int receivers = shadowOf(app).getReceiversForIntent(scans).size();
        TextToSpeech speech = screen.get().textToSpeech;
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(receivers, shadowOf(app).getReceiversForIntent(scans).size());
        DatabaseReference timeGap = FirebaseDatabase.getInstance().getReference("UsersLocation/c1/resource/timeGap");
        int toasts = ShadowToast.shownToastCount(); // each open screen's time-gap listener shows a change as a toast
        timeGap.setValue(4);
        shadowOf(Looper.getMainLooper()).idle();
        int listening = ShadowToast.shownToastCount() - toasts;
        screen.pause().stop().destroy();
        assertTrue(shadowOf(speech).isShutdown() && shadowOf(screen.get().textToSpeech).isShutdown());
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(screen.get().serviceConnection));
        toasts = ShadowToast.shownToastCount();
        timeGap.setValue(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(listening - 1, ShadowToast.shownToastCount() - toasts);
    }
}
