package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonObject;
import com.velnono.security.model.BeatBoundaryMap;
import com.velnono.security.model.MapActivity;
import com.velnono.security.services.MainService;
import com.velnono.subhahuguard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import database.BeatDatabase;

/** Beat boundaries: points picked from the current location are listed, stored, reported, mapped, submitted and cleared. */
@RunWith(RobolectricTestRunner.class)
public class BeatBoundariesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ScreenStub server;

    @Before
    public void start() throws Exception {
        server = new ScreenStub();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stop() {
        server.stub.stop();
    }

    private static Location fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** The screen, with the fused provider (Play services, absent here) answering the given last fix. */
    private BeatBoundaries open(final Location last) throws Exception {
        BeatBoundaries screen = Robolectric.buildActivity(BeatBoundaries.class).setup().get();
        java.lang.reflect.Field source = BeatBoundaries.class.getDeclaredField("dataSource");
        source.setAccessible(true);
        source.set(screen, new FusedLocationProviderClient(app) {
            @Override
            public Task<Location> getLastLocation() {
                return Tasks.forResult(last);
            }
        });
        return screen;
    }

    private JsonObject reported(String roundType) throws Exception {
        ScreenStub.await(() -> server.stub.list("geo").stream().anyMatch(r -> roundType.equals(r.get("roundType").getAsString())));
        return server.stub.list("geo").stream().filter(r -> roundType.equals(r.get("roundType").getAsString())).findFirst().get();
    }

    private static void yes() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aPickedPointIsListedStoredReportedAndMapped() throws Exception {
        BeatBoundaries screen = open(fix(12.9716, 77.5946));
        screen.findViewById(R.id.buttonPickLoc).performClick();
        JsonObject sent = reported("AutoLocation");
        assertEquals("12.9716", sent.getAsJsonArray("loc").get(0).getAsString());
        assertEquals("Latitude: 12.9716, Longitude: 77.5946", ((ListView) screen.findViewById(R.id.listViewLocations)).getAdapter().getItem(0));
        assertEquals(1, new BeatDatabase(app).getBeatBoundaryLocations().size());

        screen.findViewById(R.id.buttonMap).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(BeatBoundaryMap.class.getName(), map.getComponent().getClassName());
        assertEquals("Latitude: 12.9716, Longitude: 77.5946", map.getStringArrayListExtra("locations").get(0));
    }

    @Test
    public void aPointPickedThisVisitIsSubmittedThroughMainServiceAndTrashClearsThePoints() throws Exception {
        BeatBoundaries screen = open(fix(12.5, 77.25));
        screen.findViewById(R.id.buttonPickLoc).performClick();
        reported("AutoLocation");
        screen.findViewById(R.id.buttonSubmit).performClick();
        yes();
        assertTrue(screen.isFinishing());
        Intent submit = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), submit.getComponent().getClassName());
        Robolectric.buildService(MainService.class, submit).create().startCommand(0, 0);
        assertEquals("https[Latitude: 12.5, Longitude: 77.25]", reported("Incident").getAsJsonObject("extraInfo").get("note").getAsString());

        screen = open(null);
        assertEquals(1, ((ListView) screen.findViewById(R.id.listViewLocations)).getAdapter().getCount());
        screen.findViewById(R.id.imagetrash).performClick();
        yes();
        assertTrue(new BeatDatabase(app).getBeatBoundaryLocations().isEmpty());
    }

    @Test
    public void theLoggerServiceStartsLogsFixesAndStops() throws Exception {
        BeatBoundaries screen = open(null);
        TextView toggle = screen.findViewById(R.id.buttonPicLocation);
        toggle.performClick();
        assertEquals(screen.getString(R.string.pause), toggle.getText().toString());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MapActivity.class.getName(), started.getComponent().getClassName());

        ServiceController<MapActivity> logger = Robolectric.buildService(MapActivity.class, started).create().startCommand(0, 0);
        assertEquals("Beat Boundary Service Started", shadowOf(logger.get()).getLastForegroundNotification().extras.getCharSequence("android.title").toString());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix(18.52, 73.85));
        assertEquals("18.52", reported("AutoLocation").getAsJsonArray("loc").get(0).getAsString());
        assertEquals("Latitude: 18.52, Longitude: 73.85", new BeatDatabase(app).getBeatBoundaryLocations().get(0));

        toggle.performClick();
        assertEquals(screen.getString(R.string.play), toggle.getText().toString());
        assertEquals(MapActivity.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        logger.destroy();
        assertTrue(shadowOf((LocationManager) app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aTapOnTheScreenOpenedWhileTheLoggerRunsStopsIt() throws Exception {
        ActivityManager.RunningServiceInfo logger = new ActivityManager.RunningServiceInfo();
        logger.service = new ComponentName(app, MapActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(logger));
        BeatBoundaries screen = open(null);
        screen.findViewById(R.id.buttonPicLocation).performClick();
        assertEquals(MapActivity.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
