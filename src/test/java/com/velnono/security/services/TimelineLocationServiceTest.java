package com.velnono.security.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.util.AppUtils;
import stubs.server.BackendStub;

/** A fix 500 m or more from the current entry's start sends the finished entry to the server. */
@RunWith(RobolectricTestRunner.class)
public class TimelineLocationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BackendStub server = new BackendStub();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void movingAwaySendsTheTimelineEntry() throws Exception {
        AppUtils.saveString(app, "login_key", server.start(0));
        AppUtils.saveString(app, "authorizeKey", server.tokenFor("9876543210"));
        AppUtils.saveString(app, "userTagName", "guard1");
        TimelineLocationService service = Robolectric.buildService(TimelineLocationService.class).create().get();
        double[][] fixes = {{12.9000, 77.6}, {12.9005, 77.6}, {12.9100, 77.6}};
        for (double[] fix : fixes) {
            service.ready = false; // what a fused location result does before the tracker's fix arrives
            service.onCoordinates(fix[0], fix[1]);
        }
        for (int i = 0; i < 100 && server.list("timeline").isEmpty(); i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<JsonObject> sent = server.list("timeline");
        assertEquals(1, sent.size());
        assertEquals(12.9, sent.get(0).get("lat").getAsDouble(), 1e-9);
        assertEquals(2, sent.get(0).getAsJsonArray("locationPath").size());
    }
}
