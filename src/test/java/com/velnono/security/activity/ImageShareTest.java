package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import app.util.AppUtils;
import database.BeatDatabase;

/** Sharing an incident or a summary: photos reach the storage stand-in; a summary offers the district's duty types. */
@RunWith(RobolectricTestRunner.class)
public class ImageShareTest {
    private ScreenStub server;

    @Before
    public void setUp() throws Exception {
        server = new ScreenStub();
    }

    @After
    public void tearDown() {
        server.stub.stop();
    }

    @Test
    public void incidentPhotoAtTheFixIsUploaded() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageShare.class).putExtra("uploadType", "IncidentReport");
        ImageShare screen = Robolectric.buildActivity(ImageShare.class, intent).setup().get();
        screen.onCamClicked(null);
        Intent capture = shadowOf(screen).getNextStartedActivity();
        File photo = new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                ((Uri) capture.getParcelableExtra("output")).getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent());
        Location here = new Location("gps");
        here.setLatitude(12.97);
        here.setLongitude(77.59);
        screen.locationFetcher.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(here)));

        ScreenStub.await(() -> AppUtils.getStringPref(screen, "imageUrl", null) != null);
        String url = AppUtils.getStringPref(screen, "imageUrl", null);
        assertTrue(url, url.startsWith(server.base + "/files/"));
        assertEquals("Location: 12.97,77.59", ImageShare.getLocationText(screen).getText().toString());
        ScreenStub.await(() -> screen.getFragmentManager().findFragmentByTag("testDialog") != null);
        assertNotNull(screen.getFragmentManager().findFragmentByTag("testDialog"));
    }

    @Test
    public void offlineIncidentIsResentAndSummaryGetsTheDutyTypes() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "kept.jpg");
        Files.write(photo.toPath(), "jpeg bytes".getBytes());
        new BeatDatabase(RuntimeEnvironment.getApplication()).save(photo.getPath(), "Fight at the market");
        AppUtils.saveString(RuntimeEnvironment.getApplication(), "district", "faz123");
        JsonObject duty = new JsonObject();
        duty.addProperty("name", "Night patrol summary");
        duty.addProperty("district", "faz123");
        duty.addProperty("roundType", "summaryType");
        server.stub.insert("dutyTypes", duty);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageShare.class).putExtra("uploadType", "SummaryReport");
        ImageShare screen = Robolectric.buildActivity(ImageShare.class, intent).setup().get();
        ScreenStub.await(() -> ImageShare.getSuggestedNames(screen).size() == 2 && screen.uploadedCount == 1);
        assertEquals("Night patrol summary", ImageShare.getSuggestedNames(screen).get(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!"security.house.com.cloudinary".equals(sent.getAction())) {
            sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertTrue(sent.getStringExtra("URL").startsWith(server.base + "/files/"));
        assertEquals("Fight at the market", sent.getStringExtra("NOTE"));
        assertTrue(new BeatDatabase(screen).getOfflineData().isEmpty());
    }
}
