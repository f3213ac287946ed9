package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.os.BatteryManager;

import com.google.gson.JsonObject;
import com.velnono.subhahuguard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model2.BeatBook;
import app.util.AppUtils;
import app.util.StubSetup;
import database.BeatDatabase;

@RunWith(RobolectricTestRunner.class)
public class MyLocationTest {

    private StubSetup setup;

    @Before
    public void start() throws Exception {
        setup = new StubSetup(RuntimeEnvironment.getApplication(), true);
        AppUtils.saveString(RuntimeEnvironment.getApplication(), "client_name", "guard1@central");
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stop() {
        setup.stub.stop();
    }

    /** Opens the screen for the beat book, sets the point as a map tap would, and presses Proceed. */
    private MyLocation proceed(String action, String id, String name, String phone) {
        BeatBook book = new BeatBook();
        book.setValue(action);
        book.setLocationId(id);
        book.setLocationName(name);
        book.setPhoneNumber(phone);
        book.setBeatTime("12 Garden Lane");
        MyLocation screen = Robolectric.buildActivity(MyLocation.class, new Intent().putExtra("beatBook", book)).setup().get();
        screen.latitude = 12.9716;
        screen.longitude = 77.5946;
        Location fix = new Location("gps");
        fix.setLatitude(12.9716);
        fix.setLongitude(77.5946);
        screen.lastLocation = fix;
        screen.findViewById(R.id.btnLocation).performClick();
        return screen;
    }

    private JsonObject row(String collection, String key, String value) throws Exception {
        assertTrue(StubSetup.await(() -> setup.stub.list(collection).stream().anyMatch(r -> r.has(key) && value.equals(r.get(key).getAsString()))));
        return setup.stub.list(collection).stream().filter(r -> value.equals(r.get(key).getAsString())).findFirst().get();
    }

    @Test
    public void aSeniorCitizensLocationIsFixed() throws Exception {
        MyLocation screen = proceed("updateSrCitizenLocation", "r1", "Lakshmi", "9700000001");
        assertTrue(StubSetup.await(() -> setup.stub.list("citizens").get(0).has("lat")));
        JsonObject citizen = setup.stub.list("citizens").get(0);
        assertEquals("12.9716", citizen.get("lat").getAsString());
        assertEquals("77.5946", citizen.get("long").getAsString());
        assertTrue(StubSetup.await(screen::isFinishing));
    }

    @Test
    public void aBadCharactersLocationIsSent() throws Exception {
        String id = setup.stub.list("cctnsRecords").get(0).get("_id").getAsString();
        MyLocation screen = proceed("updateLocation", id, "Suspect", null);
        assertTrue(StubSetup.await(() -> setup.stub.list("cctnsRecords").get(0).has("loc")));
        assertEquals(77.5946, setup.stub.list("cctnsRecords").get(0).getAsJsonArray("loc").get(1).getAsDouble(), 1e-3);
        assertTrue(StubSetup.await(screen::isFinishing));
    }

    @Test
    public void aNewBeatPointIsRegisteredAndPunched() throws Exception {
        proceed(null, null, "North gate", "9876543210");
        JsonObject point = row("locations", "name", "North gate");
        assertEquals(12.9716, point.getAsJsonArray("loc").get(0).getAsDouble(), 1e-9);
        row("geo", "name", "North gate");
    }

    @Test
    public void aMovedBeatPointIsUpdated() throws Exception {
        String id = setup.stub.list("locations").get(0).get("_id").getAsString();
        proceed(null, id, "Moved point", "9876543210");
        row("locations", "name", "Moved point");
    }

    @Test
    public void offlineTheBeatPointIsSavedOnTheDevice() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        proceed(null, null, "Offline gate", "9876543210");
        BeatBook saved = new BeatDatabase(RuntimeEnvironment.getApplication()).getBeatBook("Offline gate");
        assertEquals("new", saved.getLocationId());
        assertEquals("12.9716", saved.getLatitude());
    }

    @Test
    public void withoutALocationPermissionTheScreenAsksForItAndProceedStillWorks() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MyLocation screen = proceed(null, null, "East gate", "9876543210");
        assertTrue(shadowOf(screen).getLastRequestedPermission().requestedPermissions[0].endsWith("LOCATION"));
        row("locations", "name", "East gate");
    }
}
