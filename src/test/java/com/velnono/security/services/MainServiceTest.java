package com.velnono.security.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonObject;
import com.velnono.security.broadcastreceivers.MainBootComplete;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.util.AppUtils;
import app.util.MapConfig;
import stubs.server.BackendStub;

/** MainService's reports reach the server, its fixes the realtime database; the boot alarm starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BackendStub server = new BackendStub();

    @Before
    public void logIn() throws Exception {
        AppUtils.saveString(app, "login_key", server.start(0));
        AppUtils.saveString(app, "authorizeKey", server.tokenFor("9876543210"));
        AppUtils.saveString(app, "companyId", "c1");
        AppUtils.saveString(app, "user_id", "u1");
        AppUtils.saveString(app, "client_name", "guard1@central");
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject reported(Intent intent) throws InterruptedException {
        Robolectric.buildService(MainService.class, intent).create().startCommand(0, 0);
        for (int i = 0; i < 100 && server.list("geo").isEmpty(); i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return server.list("geo").get(0);
    }

    @Test
    public void closedDoorIsReportedAtTheCallersLocation() throws Exception {
        MapConfig.distance = 12.97;
        MapConfig.lastValue = 77.59;
        JsonObject sent = reported(new Intent(app, MainService.class).setAction("com.sec.start.service.closedoor"));
        assertEquals("closedoor", sent.get("roundType").getAsString());
        assertEquals(12.97, sent.getAsJsonArray("loc").get(0).getAsDouble(), 1e-9);
        assertEquals(77.59, sent.getAsJsonArray("loc").get(1).getAsDouble(), 1e-9);
    }

    @Test
    public void incidentReachesTheServerWithUrlAndNote() throws Exception {
        JsonObject sent = reported(new Intent(app, MainService.class).setAction("security.house.com.cloudinary")
                .putExtra("URL", "http://127.0.0.1/files/1/gate.jpg").putExtra("NOTE", "gate broken").putExtra("RESULT", "Success"));
        assertEquals("Incident", sent.get("roundType").getAsString());
        assertEquals("http://127.0.0.1/files/1/gate.jpg", sent.getAsJsonObject("extraInfo").get("url").getAsString());
        assertEquals("gate broken", sent.getAsJsonObject("extraInfo").get("note").getAsString());
    }

    @Test
    public void aFixLandsInTheRealtimeDatabase() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.5);
        fix.setLongitude(77.6);
        Robolectric.buildService(MainService.class).create().get().onLocationChanged(fix);
        // LocationService is an IntentService: its work is run here on the intent MainService sent it
        Robolectric.buildService(LocationService.class).create().get().onHandleIntent(shadowOf(app).getNextStartedService());
        final Object[] lat = new Object[1];
        FirebaseDatabase.getInstance().getReference("UsersLocation/c1/guard1").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                lat[0] = snapshot.child("lat").getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12.5, lat[0]);
    }

    @Test
    public void bootSetsTheTwoMinuteAlarmThatStartsLocationWork() {
        new MainBootComplete().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(2 * 60 * 1000, alarm.getIntervalMs());
        new MainBootComplete().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        Intent start = shadowOf(app).getNextStartedService();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainService service = Robolectric.buildService(MainService.class, start).create().startCommand(0, 0).get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.52);
        fix.setLongitude(73.85);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(18.52, service.getLatitude(), 1e-9);
    }
}
