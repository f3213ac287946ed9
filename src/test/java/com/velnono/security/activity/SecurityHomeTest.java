package com.velnono.security.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonObject;
import com.velnono.security.LaunchApp;
import com.velnono.security.services.MainService;
import com.velnono.security.services.TimelineLocationService;
import com.velnono.subhahuguard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.adapter.HomeMenuAdapter;
import app.fragment.HomeMenuFragment;
import app.model2.Contact;
import app.util.AppUtils;
import app.util.StubSetup;
import database.BeatDatabase;

/** SecurityHome's jobs from the launcher's path: splash, log-in, home tiles, closed door, about, options, log-out. */
@RunWith(RobolectricTestRunner.class)
public class SecurityHomeTest {
    Application app;
    StubSetup setup;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        setup = new StubSetup(app, false);
        LaunchApp.device(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        setup.stub.stop();
    }

    String splashOpens() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowLooper.idleMainLooper(SplashScreen.splashDelayMillis, TimeUnit.MILLISECONDS);
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    SecurityHome logIn() throws Exception {
        AppUtils.saveString(app, "login_key", setup.base);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etPhone)).setText("9876543210");
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(StubSetup.await(login::isFinishing));
        assertEquals("9876543210", AppUtils.getStringPref(app, "loginPhone", null));
        assertEquals("u1", AppUtils.getStringPref(app, "user_id", null));
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(SecurityHome.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(SecurityHome.class, home).setup().get();
    }

    static HomeMenuFragment menu(SecurityHome home) {
        return (HomeMenuFragment) home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeMenuFragment).findFirst().get();
    }

    static void yes() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void splashSendsAFirstRunToLogInAndALoggedInOfficerHomePruningOldScansOnceADay() {
        BeatDatabase db = new BeatDatabase(app);
        SimpleDateFormat day = new SimpleDateFormat("E MMM dd yyyy", Locale.ENGLISH);
        String old = day.format(new Date(System.currentTimeMillis() - 20 * 86400000L)), today = day.format(new Date());
        for (String date : new String[]{old, today}) {
            Contact punch = new Contact();
            punch.setQrDate(date);
            db.insertContact(punch);
        }
        assertEquals(LoginActivity.class.getName(), splashOpens());
        assertEquals(Collections.singletonList(today), db.getScanDates());

        Contact again = new Contact();
        again.setQrDate(old);
        db.insertContact(again);
        AppUtils.saveBoolean(app, "isFirstTime", true);
        assertEquals(SecurityHome.class.getName(), splashOpens());
        assertEquals(2, db.getScanDates().size());
    }

    @Test
    public void splashLeftBeforeItEndsOpensNothingUntilItIsBack() {
        org.robolectric.android.controller.ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        splash.pause().stop();
        ShadowLooper.idleMainLooper(SplashScreen.splashDelayMillis, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.restart().resume();
        ShadowLooper.idleMainLooper(SplashScreen.splashDelayMillis, TimeUnit.MILLISECONDS);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeTilesOpenTheirScreens() throws Exception {
        SecurityHome home = logIn();
        AppUtils.saveBoolean(app, "activeAccount", true);
        shadowOf(home).clearNextStartedActivities();
        StringBuilder opened = new StringBuilder();
        for (HomeMenuAdapter.MenuItem2 tile : menu(home).menuItems) {
            menu(home).onItemClick(null, null, 0, tile.id);
            Intent next = shadowOf(home).getNextStartedActivity();
            if (next != null) opened.append(tile.title).append('>').append(next.getComponent().getClassName().replaceAll(".*\\.", "")).append(';');
        }
        assertEquals("Punching List>HistoryList;Beat Book>PunchingList;Bad Character>CCTNSHome;Senior Citizens>SrCitizensList;"
                + "Share Incident>ImageShare;Beat Summary>ImageShare;Received Announcements>AnnouncementActivity;Beat info>BeatInformation;"
                + "Duty>TaskActivity;Attendance>AttendenceActivity;Face Recognition>FaceRecognition;Crime SOPs>ChatbotActivity;", opened.toString());
    }

    @Test
    public void vehicleOwnerSearchOpensTheRtoSearchOnce() throws Exception {
        SecurityHome home = logIn();
        AppUtils.saveString(app, "district", "faz1"); // a ksp company of district faz1
        AppUtils.saveString(app, "operational", "ksp");
        shadowOf(home).clearNextStartedActivities();
        menu(home).onItemClick(null, null, 0, 20);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(RTOVehicleSearch.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    @Config(instrumentedPackages = "com.google.android.gms.location", shadows = FaceRecognitionTest.LiveRequests.class)
    public void eachClosedDoorIsReportedAfterItsConfirmationAndStopsItsLocationRequest() throws Exception {
        FaceRecognitionTest.LiveRequests.live.clear();
        SecurityHome home = logIn();
        AppUtils.saveBoolean(app, "activeAccount", true);
        HomeMenuFragment menu = menu(home);
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        for (int n = 1; n <= 2; n++) {
            menu.onItemClick(null, null, 0, 4);
            yes();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(12.97 + n);
            fix.setLongitude(77.59);
            menu.locationTracker.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(fix)));
            Intent report = shadowOf(app).getNextStartedService();
            while (report != null && !"com.sec.start.service.closedoor".equals(report.getAction())) report = shadowOf(app).getNextStartedService();
            service.withIntent(report).startCommand(0, n);
            assertTrue(StubSetup.await(() -> new BeatDatabase(app).getPendingContacts().isEmpty()));
            assertFalse(FaceRecognitionTest.LiveRequests.live.contains(menu.locationTracker.locationCallback));
        }
        List<JsonObject> sent = setup.stub.list("geo");
        assertEquals(2, sent.size());
        assertEquals("closedoor", sent.get(1).get("roundType").getAsString());
        assertEquals(14.97, sent.get(1).getAsJsonArray("loc").get(0).getAsDouble(), 1e-9);
    }

    @Test
    public void aboutAndOptionsMenuEntries() throws Exception {
        SecurityHome home = logIn();
        home.handleMenuOption(13);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Auto logout remaining time"));
        StringBuilder opened = new StringBuilder();
        for (int item : new int[]{R.id.setting, R.id.congestionNoti, R.id.LiveMapView, R.id.beatBoundaries}) {
            shadowOf(home).clickMenuItem(item);
            opened.append(shadowOf(home).getNextStartedActivity().getComponent().getClassName().replace("com.velnono.security.activity.", "")).append(';');
        }
        assertEquals("BeatOfficersProfile;NotificationsActivity;LocationMapView;BeatBoundaries;", opened.toString());
    }

    @Test
    public void theTimelineServiceRunsOnceTheTagIsSaved() throws Exception {
        Intent start = logIn().getIntent();
        AppUtils.saveBoolean(app, "timelineEnabled", true); // what log-in stores for a company with the timeline
        Robolectric.buildActivity(SecurityHome.class, start).setup();
        Dialog ask = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tagNameEt) != null).findFirst().get();
        ((EditText) ask.findViewById(R.id.tagNameEt)).setText("North beat");
        ask.findViewById(R.id.tagNameBtn).performClick();
        Robolectric.buildActivity(SecurityHome.class, start).setup(); // the home screen's next start, tag saved
        Intent started;
        do started = shadowOf(app).getNextStartedService();
        while (started != null && !TimelineLocationService.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull(started);
    }

    @Test
    public void logOutWipesTheDataAndTheOfficerLogsInAgain() throws Exception {
        SecurityHome home = logIn();
        new BeatDatabase(app).insertContact(new Contact());
        menu(home).onItemClick(null, null, 0, 14);
        yes();
        assertNull(AppUtils.getStringPref(app, "authorizeKey", null));
        assertFalse(AppUtils.getBooleanPref(app, "isFirstTime", false));
        assertTrue(new BeatDatabase(app).getAllContacts().isEmpty());
        assertTrue(home.isFinishing());
        logIn();
    }
}
