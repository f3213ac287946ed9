package com.velnono.security.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velnono.security.LaunchApp;
import com.velnono.subhahuguard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import app.model2.BeatBook;
import app.util.AppUtils;
import app.util.MapConfig;
import database.BeatDatabase;

/** SecurityHome's scan jobs: punch a beat point by QR, verify a press QR, register a point by a debug scan. */
@RunWith(RobolectricTestRunner.class)
public class SecurityHomeScanTest {
    Application app;
    ScreenStub stub;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        stub = new ScreenStub();
        LaunchApp.device(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.System.putString(app.getContentResolver(), Settings.Global.AUTO_TIME, "1");
        Settings.System.putString(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, "1");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        AppUtils.saveBoolean(app, "isFirstTime", true); // what log-in leaves besides ScreenStub's settings
        AppUtils.saveString(app, "client_name", "guard1@central");
        MapConfig.distance = 0.0; // no fused fix yet, as on a fresh start
        MapConfig.lastValue = 0.0;
    }

    @After
    public void tearDown() {
        stub.stub.stop();
    }

    /** Home opened with the beat point Main Gate stored, the officer's GPS fix at (lat, lng). */
    SecurityHome standAt(double lat, double lng) {
        BeatBook gate = new BeatBook();
        gate.setLocationName("Main Gate");
        gate.setLatitude("12.9716");
        gate.setLongitude("77.5946");
        gate.setUserId("u1");
        gate.setLocationId("l1");
        new BeatDatabase(app).addBeatBook(gate);
        SecurityHome home = Robolectric.buildActivity(SecurityHome.class).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        home.lastLocation = fix;
        return home;
    }

    static Intent scan(String text) {
        return new Intent().putExtra("SCAN_RESULT", Base64.encodeToString(text.getBytes(), Base64.NO_WRAP));
    }

    @Test
    public void aScannedBeatPointIsPunched() throws Exception {
        SecurityHome home = standAt(12.9716, 77.5946);
        home.onActivityResult(2, 2, scan("Main Gate"));
        ScreenStub.await(() -> !stub.stub.list("geo").isEmpty());
        assertEquals("Main Gate", stub.stub.list("geo").get(0).get("name").getAsString());
    }

    @Test
    public void farScansAreSentAsFailedThenTheGapAndTheDynamicOrderRefuse() throws Exception {
        SecurityHome home = standAt(12.9816, 77.5946);
        home.onActivityResult(2, 2, scan("Main Gate"));
        ScreenStub.await(() -> !stub.stub.list("geo").isEmpty());
        JsonObject failed = stub.stub.list("geo").get(0);
        assertEquals("Debug", failed.get("roundType").getAsString());
        assertTrue(failed.get("name").getAsString(), failed.get("name").getAsString().startsWith("Main Gate Error:Failed !! Qr location is too far away 1106mtrs"));

        home.lastLocation.setLatitude(12.9716);
        home.onActivityResult(2, 2, scan("Main Gate"));
        assertEquals("Scan after  !! 10 minutes", shadowOf(home.tts).getLastSpokenText());
        AppUtils.saveBoolean(app, "dynamicPatrolling", true);
        AppUtils.saveString(app, "expectedScan", "Market Square");
        home.onActivityResult(2, 2, scan("Main Gate"));
        assertEquals("Next Go to    Market Square", shadowOf(home.tts).getLastSpokenText());
    }

    @Test
    public void theReverseRoundWalksThePointsFromTheLast() throws Exception {
        SecurityHome home = standAt(12.9716, 77.5946);
        app.getSharedPreferences("SmartSecura", 0).edit().putStringSet("dynamicPatrollingList",
                new java.util.HashSet<>(java.util.Arrays.asList("0-Main Gate", "1-Market Square", "2-Old Temple"))).commit();
        AppUtils.saveBoolean(app, "DynamicRoundsDone", true);
        AppUtils.saveString(app, "currentRound", "hop");
        assertNull(home.getNextScan("Market Square")); // the hop round ends: the reverse round begins
        assertEquals("Old Temple", AppUtils.getStringPref(app, "expectedScan", null));
        assertEquals("Market Square", home.getNextScan("Old Temple"));
    }

    @Test
    public void aBeatWithAWaitTimeIsPunchedWhenNoShiftCoversTheTime() throws Exception {
        int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
        AppUtils.saveString(app, "newShifts", String.format(Locale.ENGLISH, "%02d:00#%02d:00#1#1", (hour + 2) % 24, (hour + 3) % 24));
        BeatBook gate = new BeatBook();
        gate.setLocationName("Side Gate");
        gate.setLatitude("12.9716");
        gate.setLongitude("77.5946");
        gate.setUserId("u1");
        gate.setWaitTime(15);
        new BeatDatabase(app).addBeatBook(gate);
        SecurityHome home = standAt(12.9716, 77.5946);
        home.onActivityResult(2, 2, scan("Side Gate"));
        assertTrue(ScreenStub.await(() -> !stub.stub.list("geo").isEmpty()));
        assertEquals("Side Gate", stub.stub.list("geo").get(0).get("name").getAsString());
    }

    @Test
    public void aFarPhoneFixIsPunchedWhenTheFusedFixIsAtThePoint() throws Exception {
        SecurityHome home = standAt(12.9816, 77.5946);
        MapConfig.distance = 12.9716; // the fused fix stands at Main Gate
        MapConfig.lastValue = 77.5946;
        home.onActivityResult(2, 2, scan("Main Gate"));
        ScreenStub.await(() -> !stub.stub.list("geo").isEmpty());
        assertEquals("Main Gate", stub.stub.list("geo").get(0).get("name").getAsString());
    }

    @Test
    public void aShiftStartBeforeSixIsSentOnThePreviousDayInUtc() throws Exception {
        TimeZone zone = TimeZone.getDefault(); // the phone's clock reads noon, in the shift 04:00 to 23:00
        TimeZone.setDefault(new SimpleTimeZone((int) (43200000L - System.currentTimeMillis() % 86400000L), "noon"));
        try {
            AppUtils.saveString(app, "newShifts", "04:00#23:00#1#1");
            String start = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - 86400000L)) + "T22:30:00.000Z";
            SecurityHome home = standAt(12.9816, 77.5946); // far: stored as a Debug scan
            home.onActivityResult(2, 2, scan("Main Gate"));
            ScreenStub.await(() -> stub.stub.list("geo").size() == 1);
            home.lastLocation.setLatitude(12.9716);
            AppUtils.saveString(app, "lastScanTime", null); // the punch gap has passed
            home.onActivityResult(2, 2, scan("Main Gate"));
            assertTrue(ScreenStub.await(() -> stub.stub.list("geo").size() == 2));
            assertEquals("Debug", stub.stub.list("geo").get(0).get("roundType").getAsString());
            for (JsonObject sent : stub.stub.list("geo")) assertEquals(start, sent.get("shiftStartTime").getAsString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aCodeThatIsNotBase64AsksForAValidTag() throws Exception {
        SecurityHome home = standAt(12.9716, 77.5946);
        home.onActivityResult(2, 2, new Intent().putExtra("SCAN_RESULT", "Gate5"));
        assertEquals("Please scan a valid tag", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPressQrShowsThePressProfile() throws Exception {
        SecurityHome home = standAt(12.9716, 77.5946);
        home.onActivityResult(2, 2, new Intent().putExtra("SCAN_RESULT", "acmeguardPRESS-001"));
        ScreenStub.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvName) != null);
        assertEquals("Name:Kiran", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void aDebugScanOfAnUnknownCodeRegistersTheNewPoint() throws Exception {
        SecurityHome home = standAt(12.975, 77.598);
        home.onActivityResult(2, 2, scan("Bus Stand"));
        ScreenStub.await(() -> stub.stub.list("locations").size() == 4);
        JsonObject point = stub.stub.list("locations").get(3);
        assertEquals("Bus Stand", point.get("name").getAsString());
        assertEquals(12.975, point.getAsJsonArray("loc").get(0).getAsDouble(), 1e-9);
        ScreenStub.await(() -> stub.stub.list("geo").size() == 2);
        assertEquals("Bus Stand", stub.stub.list("geo").get(1).get("name").getAsString());
    }

    @Test
    public void aNewPointTheServerRefusesLeavesNoProgressShowing() throws Exception {
        AppUtils.saveString(app, "authorizeKey", "expired"); // the server no longer takes the token
        SecurityHome home = standAt(12.975, 77.598);
        home.onActivityResult(2, 2, scan("Bus Stand"));
        assertTrue(ScreenStub.await(() -> !home.progressDialog.isShowing()));
        assertEquals(3, stub.stub.list("locations").size());
    }
}
