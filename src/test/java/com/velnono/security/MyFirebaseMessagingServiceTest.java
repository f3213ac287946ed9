package com.velnono.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.RemoteMessage;
import com.velnono.security.activity.LockedDoorList;
import com.velnono.security.services.LocationService;
import com.velnono.security.services.MainService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.stream.Collectors;

import app.util.AppUtils;
import database.BeatDatabase;

/** Push messages of MyFirebaseMessagingService (each data key it handles) reach their effect. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MyFirebaseMessagingService service;

    @Before
    public void logIn() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        AppUtils.saveString(app, "authorizeKey", "token");
        AppUtils.saveString(app, "companyId", "c1");
        AppUtils.saveString(app, "client_name", "guard1@central");
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /** One push whose data holds the given key/value pairs. */
    private void push(String... data) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < data.length; i += 2) bundle.putString(data[i], data[i + 1]);
        service.onMessageReceived(new RemoteMessage(bundle));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> broadcasts() {
        return shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction).collect(Collectors.toList());
    }

    private Notification shown() {
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(0);
    }

    private String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    private boolean pref(String key) {
        return AppUtils.getBooleanPref(app, key, false);
    }

    @Test
    public void commandsAreBroadcastToTheRunningScreensOnceLoggedIn() {
        AppUtils.saveString(app, "authorizeKey", null);
        push("type", "emergencyNow");
        assertTrue(broadcasts().isEmpty());

        AppUtils.saveString(app, "authorizeKey", "token");
        for (String command : new String[]{"getCurrentLocation", "updateGeo", "MOB", "GLP", "enableDynamicPatrolling",
                "disableAccount", "getBatteryStatus", "emergencyNow", "lockeddoor"}) {
            push("type", command);
        }
        assertEquals(java.util.Arrays.asList("com.sec.start.noti.getLocationE", "com.sec.start.noti.getLocationE",
                "com.sec.start.noti.fenceUpdateE", "com.sec.start.noti.fenceUpdateE", "com.sec.start.noti.enableDynamicPatrollingE",
                "com.sec.start.noti.disableAccountE", "com.sec.start.noti.getBatteryStatusE", "com.sec.start.noti.emergencyNowE",
                "com.sec.start.noti.fenceUpdateE"), broadcasts());
        AppUtils.saveBoolean(app, "activeAccount", true);
        push("type", "disableAccount");
        assertFalse(AppUtils.getBooleanPref(app, "activeAccount", true));
        push("type", "Configuration updated.", "data", "{\"status\":\"true\"}");
        assertTrue(AppUtils.getBooleanPref(app, "activeAccount", false));
    }

    @Test
    public void settingsPushesAreStored() {
        push("type", "ccntsUpdate", "beatStatus", "changed", "divisionId", "d7");
        push("type", "EnableLiveTracking");
        assertTrue(pref("cctnsUpdate") && pref("fenceUpdate") && pref("web_LiveTracking"));
        assertEquals("d7", AppUtils.getStringPref(app, "divisionId", null));
        push("type", "DisableLiveTracking");
        push("type", "stopLiveTrack");
        assertFalse(pref("web_LiveTracking") || pref("liveTract"));
        push("type", "FireBase Information");
        push("type", "Configuration updated.");
        assertTrue(pref("Configuration") && pref("isCompanyUpdated"));
        assertEquals("Configuration updated.: Account Configuration is updated.", text(shown()));

        push("type", "EnableInstallPhase");
        assertTrue(pref("web_installPhase"));
        assertEquals(true, realtime("UsersLocation/c1/guard1/installPhase"));
    }

    /** The value the realtime database holds at path. */
    private Object realtime(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }

    @Test
    public void aCurrentLocationPushSendsAFreshFixToTheRealtimeDatabase() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildService(MainService.class).create(); // running, its own GPS updates not yet asked for
        push("type", "getCurrentLocation");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.93);
        fix.setLongitude(77.61);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // LocationService is an IntentService: its work is run here on the intent MainService sent it
        Robolectric.buildService(LocationService.class).create().get().onHandleIntent(shadowOf(app).getNextStartedService());
        assertEquals(12.93, realtime("UsersLocation/c1/guard1/lat"));
    }

    @Test
    public void messagesAreShownSpokenAndSaved() {
        push("type", "fenceUpdate", "message", "Beat 4 redrawn");
        assertTrue(pref("fenceUpdate"));
        shadowOf(service.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine is ready, as on a device
        assertEquals("Beat 4 redrawn", shadowOf(service.textToSpeech).getLastSpokenText());
        push("type", "officerUpdate", "message", "New officer");
        assertEquals("officerUpdate: New officer", text(shown()));
        push("type", "visitorUpdate", "message", "Visitor at gate");
        assertEquals("visitorUpdate: Visitor at gate", text(shown()));
        push("task", "{\"title\":\"task\",\"body\":\"Patrol market\"}");
        assertEquals("Duty: Patrol market", text(shown()));
        push("chatInfo", "{\"title\":\"Control room\",\"body\":\"Call back\"}");
        assertEquals("Control room: Call back", text(shown()));
        push("body", "KA01AB1234 stolen");
        assertEquals("Vehicle Info Found: KA01AB1234 stolen", text(shown()));
        push("AnnouncementMessage", "Parade at 6");
        push("type", "Announce");
        assertEquals("Announcement: Announcement from Higher officer : Parade at 6", text(shown()));
        assertEquals(AnnouncementActivity.class.getName(), shadowOf(shown().contentIntent).getSavedIntent().getComponent().getClassName());

        push("type", "congestionType", "locationName", "MG Road", "time", "2024-05-01T10:00:00.000Z",
                "trafficType", "Heavy", "coordinates", "12.97, 77.59");
        assertEquals("Traffic Congestion Identified", shown().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("2024-05-01 15:30:00", new BeatDatabase(app).getCongestions().get(0).getTime());
    }

    @Test
    public void anSosPushOpensTheLockedDoorAlert() {
        push("data", "{\"citizen\":{\"extraInfo\":{\"type\":\"sos\",\"message\":\"{\\\"residentName\\\":\\\"Asha\\\"}\"}}}");
        assertEquals("Citizen Request: Emergency !! SOS", text(shown()));
        assertEquals(LockedDoorList.class.getName(), shadowOf(shown().contentIntent).getSavedIntent().getComponent().getClassName());
        push("data", "{\"citizen\":{\"extraInfo\":{\"type\":\"closedoor\",\"message\":\"{\\\"residentName\\\":\\\"Asha\\\"}\"}}}");
        assertEquals("Citizen Request: Asha has started locked door request", text(shown()));

        push("type", "newSosMessage", "residentId", "r1", "extraInfo", "{\"type\":\"sos\",\"message\":\"{\\\"loc\\\":[\\\"12.9\\\",\\\"77.5\\\"]}\"}");
        assertEquals(java.util.Arrays.asList("com.sec.start.noti.emergencyNowE", "com.sec.start.noti.lockedDoorRequestE"), broadcasts());
    }
}
