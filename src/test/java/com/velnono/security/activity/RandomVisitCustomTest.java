package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.os.BatteryManager;
import android.provider.MediaStore;

import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.velnono.security.adapter.RandomVisitCustom;
import com.velnono.security.services.MainService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

import database.BeatDatabase;

/** A random visit: the photo reaches the storage server and the visit, at the fix and with the photo URL, users/geo. */
@RunWith(RobolectricTestRunner.class)
public class RandomVisitCustomTest {

    private ScreenStub setup;

    @After
    public void stop() {
        setup.stub.stop();
    }

    @Test
    public void visitWithPhotoAfterAKeptIncidentReachesTheServer() throws Exception {
        setup = new ScreenStub();
        // an incident photo kept on the phone (PunchingList's offline photo) goes up on its own with the visit
        File kept = new File(RuntimeEnvironment.getApplication().getFilesDir(), "kept.jpg");
        Files.write(kept.toPath(), ImageShareTest.jpeg());
        Robolectric.buildService(MainService.class, new Intent(RuntimeEnvironment.getApplication(), MainService.class)
                .setAction("security.house.com.cloudinary").putExtra("URL", kept.getPath()).putExtra("RESULT", "Success")).create().startCommand(0, 0);
        ScreenStub.await(() -> setup.stub.list("geo").size() == 1);
        String keptTime = new BeatDatabase(RuntimeEnvironment.getApplication()).getAllContacts().get(0).getQrFullTime();
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        RandomVisitCustom activity = Robolectric.buildActivity(RandomVisitCustom.class).setup().get();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        Location here = new Location("gps");
        here.setLatitude(12.97);
        here.setLongitude(77.59);
        activity.locationFetcher.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(here)));
        try (FileOutputStream out = new FileOutputStream(activity.imagePath)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());

        ScreenStub.await(() -> setup.stub.list("geo").size() == 2);
        JsonObject visit = setup.stub.list("geo").get(1);
        assertEquals(12.97, visit.getAsJsonArray("loc").get(0).getAsDouble(), 1e-9);
        String url = visit.getAsJsonObject("extraInfo").get("url").getAsString();
        assertTrue(url, url.startsWith(setup.base + "/files/"));
        assertEquals(url, new BeatDatabase(activity).getAllContacts().get(1).getQrUrl());
        // the kept photo, once up, is stored again as an incident with its own time
        assertTrue(ScreenStub.await(() -> new BeatDatabase(activity).getAllContacts().stream()
                .anyMatch(c -> keptTime.equals(c.getQrFullTime()) && c.getQrUrl().contains("/upload/"))));
    }
}
