package com.velnono.security.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.android.gms.location.LocationResult;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velnono.security.LaunchApp;
import com.velnono.security.MyFirebaseMessagingService;
import com.velnono.subhahuguard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.util.AppUtils;
import app.util.MapConfig;

/** SecurityHome's jobs, opened as after log-in: Wi-Fi point, incident photo, SOS stop, patrol name, log in again. */
@RunWith(RobolectricTestRunner.class)
public class SecurityHomeActionsTest {
    Application app;
    ScreenStub server;
    Location fix = new Location(LocationManager.GPS_PROVIDER);

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new ScreenStub();
        LaunchApp.device(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        fix.setLatitude(12.9716);
        fix.setLongitude(77.5946);
    }

    @After
    public void tearDown() {
        server.stub.stop();
    }

    /** The officer logs in with the seeded phone on LoginActivity opened by this intent. */
    LoginActivity logIn(Intent opener) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opener).setup().get();
        ((EditText) login.findViewById(R.id.etPhone)).setText("9876543210");
        login.findViewById(R.id.btnLogin).performClick();
        ScreenStub.await(login::isFinishing);
        return login;
    }

    ActivityController<SecurityHome> home() throws Exception {
        return Robolectric.buildActivity(SecurityHome.class, shadowOf(logIn(new Intent(app, LoginActivity.class))).getNextStartedActivity()).setup();
    }

    @Test
    public void eachWifiDetectionIsPunchedAtItsFixWithinTheBeatTime() throws Exception {
        TimeZone zone = TimeZone.getDefault(); // the phone's clock reads noon: the 06:00 shift, the point's beat time
        TimeZone.setDefault(new SimpleTimeZone((int) (43200000L - System.currentTimeMillis() % 86400000L), "noon"));
        try {
            server.stub.insert("locations", JsonParser.parseString("{_id:'l9', user:'u1', company:'c1', name:'Bus Stand', loc:[12.97, 77.59],"
                    + " locationType:'marked', ssid:'StandWifi', scheduledTime:{schedule06:'12:00'}, beatStatus:true}").getAsJsonObject());
            SecurityHome home = home().get();
            AppUtils.saveBoolean(app, "autoScanning", true);
            AppUtils.saveBoolean(app, "activeAccount", true);
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
            ScanResult wifi = new ScanResult();
            wifi.SSID = "StandWifi";
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(wifi));
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            for (double lat : new double[]{12.9716, 12.9721}) {
                fix.setLatitude(lat);
                home.scanQR(null);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                home.locationFetcher.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(fix)));
            }
            assertTrue(ScreenStub.await(() -> server.stub.list("geo").size() == 2));
            for (int i = 0; i < 2; i++) {
                JsonObject sent = server.stub.list("geo").get(i);
                assertEquals("Bus Stand", sent.get("name").getAsString());
                assertTrue(sent.get("SSID").getAsString().startsWith("StandWifi")); // the home screen's batch adds "(battery)"
                assertEquals(i == 0 ? 12.9716 : 12.9721, sent.getAsJsonArray("loc").get(0).getAsDouble(), 1e-9);
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aPunchTakenInTheInstallPhaseCarriesAShiftStartBeforeSixOnThePreviousDay() throws Exception {
        TimeZone zone = TimeZone.getDefault(); // the phone's clock reads noon, in the shift 04:00 to 23:00
        TimeZone.setDefault(new SimpleTimeZone((int) (43200000L - System.currentTimeMillis() % 86400000L), "noon"));
        try {
            SecurityHome home = home().get();
            AppUtils.saveString(app, "newShifts", "04:00#23:00#1#1");
            AppUtils.saveBoolean(app, "installPhase", true);
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
            app.model2.BeatBook gate = new app.model2.BeatBook();
            gate.setLocationName("Side Gate");
            gate.setUserId("u1");
            gate.setWaitTime(15);
            new database.BeatDatabase(app).addBeatBook(gate);
            home.processScannedCode("Side Gate"); // as the closed-door option or the Wi-Fi prediction hands it on
            home.locationFetcher.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(fix)));
            assertTrue(ScreenStub.await(() -> server.stub.list("geo").size() == 1));
            assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH).format(System.currentTimeMillis() - 86400000L) + "T22:30:00.000Z",
                    server.stub.list("geo").get(0).get("shiftStartTime").getAsString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void autoPredictionSaysItFailedWhileNoWifiIsFound() throws Exception {
        SecurityHome home = home().get();
        AppUtils.saveBoolean(app, "autoScanning", true);
        AppUtils.saveBoolean(app, "activeAccount", true);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        for (int i = 0; i < 3; i++) {
            home.scanQR(null);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals("Prediction failed", shadowOf(home.tts).getLastSpokenText());
    }

    @Test
    public void aCodeInTheInstallPhaseBeforeTheServiceIsBoundIsThankedWithoutACrash() throws Exception {
        SecurityHome home = home().get();
        AppUtils.saveBoolean(app, "installPhase", true);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        home.serviceConnection.onServiceDisconnected(null); // the system stopped MainService
        home.processScannedCode("Closed Door");
        assertEquals("Thank you !! Closed Door", shadowOf(home.tts).getLastSpokenText());
    }

    @Test
    public void scanQrOnTheHomeOpensTheScanner() throws Exception {
        SecurityHome home = home().get();
        ArrayList<View> button = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(button, "Scan QR", View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ScannerActivity.class.getName(), scanner.intent.getComponent().getClassName());
        assertEquals(2, scanner.requestCode);
    }

    @Test
    public void theHomeQrCodeStaysWhenTheSystemRecreatesTheScreen() throws Exception {
        MapConfig.distance = 12.9716; // the fused fix the home's QR code carries
        MapConfig.lastValue = 77.5946;
        try {
            ActivityController<SecurityHome> home = home();
            assertNotNull(((ImageButton) home.get().findViewById(R.id.scanner)).getDrawable());
            home.recreate();
            assertNotNull(((ImageButton) home.get().findViewById(R.id.scanner)).getDrawable());
        } finally {
            MapConfig.distance = 0.0;
            MapConfig.lastValue = 0.0;
        }
    }

    @Test
    @Config(instrumentedPackages = "com.google.android.gms.location", shadows = FaceRecognitionTest.FixedLocation.class)
    public void incidentPhotoFromTheMenuIsStoredAndReportedWithItsNote() throws Exception {
        SecurityHome home = home().get();
        home.handleMenuOption(7);
        ShadowActivity.IntentForResult share = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(600, share.requestCode);
        ImageShare screen = Robolectric.buildActivity(ImageShare.class, share.intent).setup().get();
        screen.onCamClicked(null);
        Intent capture = shadowOf(screen).getNextStartedActivity();
        java.nio.file.Files.write(new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                ((Uri) capture.getParcelableExtra("output")).getLastPathSegment()).toPath(), ImageShareTest.jpeg());
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent());
        screen.locationFetcher.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(fix)));
        ScreenStub.await(() -> screen.getFragmentManager().findFragmentByTag("testDialog") != null);
        android.view.View note = ((android.app.DialogFragment) screen.getFragmentManager().findFragmentByTag("testDialog")).getDialog().findViewById(R.id.imageName_et);
        ((EditText) note).setText("Window broken");
        note.getRootView().findViewById(R.id.upload_btn).performClick();
        ShadowLooper.idleMainLooper();
        Intent sent = ImageShareTest.sentToMainService();
        assertEquals("Window broken", sent.getStringExtra("NOTE"));
        assertTrue(sent.getStringExtra("URL").startsWith(server.base + "/files/"));
    }

    @Test
    public void stopSosRingtoneSilencesTheAlertOfAPush() throws Exception {
        SecurityHome home = home().get();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Bundle push = new Bundle();
        push.putString("type", "visitorUpdate");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        MediaPlayer ringing = MapConfig.player;
        assertTrue(ringing.isPlaying());
        home.handleMenuOption(0);
        ShadowLooper.idleMainLooper();
        assertNull(MapConfig.player);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringing).getState());
    }

    @Test
    public void patrolNameTypedInTheFieldIsKeptOnConfirmation() throws Exception {
        SecurityHome home = home().get();
        EditText name = home.findViewById(R.id.textPatrollingName);
        assertTrue(name.requestFocus());
        name.setText("Night Team 4");
        name.performClick();
        SecurityHomeTest.yes();
        assertEquals("Night Team 4", AppUtils.getStringPref(app, "biometricScanning_person", null));
    }

    @Test
    public void logInAgainFromTheMenuRenewsTheTokenAndKeepsTheHome() throws Exception {
        ActivityController<SecurityHome> home = home();
        String token = AppUtils.getStringPref(app, "authorizeKey", null);
        home.get().handleMenuOption(10);
        ShadowActivity.IntentForResult asked = shadowOf(home.get()).getNextStartedActivityForResult();
        assertEquals(0, asked.requestCode);
        assertEquals("PRODUCT_MODE", asked.intent.getStringExtra("SCAN_MODE"));
        home.pause().stop();
        LoginActivity login = logIn(asked.intent);
        shadowOf(home.get()).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        home.newIntent(shadowOf(login).getNextStartedActivity()).restart().start().resume();
        assertNotEquals(token, AppUtils.getStringPref(app, "authorizeKey", null));
        assertFalse(home.get().isFinishing());
    }
}
