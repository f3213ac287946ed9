package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonObject;
import com.velnono.subhahuguard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import app.util.AppUtils;
import app.util.UploadThread;
import com.velnono.security.services.MainService;
import database.BeatDatabase;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Sharing an incident or a summary: photos, voice notes and videos reach the storage stand-in (and MainService),
 * the rendered photo is shared; a summary offers the district's duty types.
 */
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

    private static ImageShare incident() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageShare.class).putExtra("uploadType", "IncidentReport");
        return Robolectric.buildActivity(ImageShare.class, intent).setup().get();
    }

    /** The buttons next to the share button, in the layout's order: photo, gallery, message. */
    private static void press(ImageShare screen, int button) {
        ((ViewGroup) screen.findViewById(R.id.fb_share).getParent()).getChildAt(3 + button).performClick();
    }

    static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A picture or video kept in the phone's media store, as a gallery offers it. */
    private static Uri media(Uri table, String name, byte[] bytes) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        Uri item = RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(item)) {
            out.write(bytes);
        }
        return item;
    }

    /** The GPS fix the screen waits for. */
    private static void fix(ImageShare screen) {
        Location here = new Location("gps");
        here.setLatitude(12.97);
        here.setLongitude(77.59);
        screen.locationFetcher.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(here)));
    }

    /** The next report handed to MainService (it is started bare first). */
    static Intent sentToMainService() {
        return sentToMainService("security.house.com.cloudinary");
    }

    static Intent sentToMainService(String action) {
        Intent sent;
        do {
            sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!action.equals(sent.getAction()));
        return sent;
    }

    /** What the stand-in serves at that URL. */
    private static String stored(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    @Test
    public void incidentPhotoAtTheFixIsUploadedAndShared() throws Exception {
        // on a phone the public Pictures folder lies in the external storage that the app's FileProvider shares
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ImageShare screen = incident();
        press(screen, 0);
        Intent capture = shadowOf(screen).getNextStartedActivity();
        Files.write(new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                ((Uri) capture.getParcelableExtra("output")).getLastPathSegment()).toPath(), jpeg());
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent());
        fix(screen);

        ScreenStub.await(() -> AppUtils.getStringPref(screen, "imageUrl", null) != null);
        String url = AppUtils.getStringPref(screen, "imageUrl", null);
        assertTrue(url, url.startsWith(server.base + "/files/"));
        assertEquals("Location: 12.97,77.59", ImageShare.getLocationText(screen).getText().toString());
        ScreenStub.await(() -> screen.getFragmentManager().findFragmentByTag("testDialog") != null);
        assertNotNull(screen.getFragmentManager().findFragmentByTag("testDialog"));
        screen.findViewById(R.id.fb_share).performClick(); // the picture as rendered with location, address and time
        Intent shared = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(ImageShare.getImageFile(screen).getName(), ((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }

    @Test
    @Config(instrumentedPackages = "com.google.android.gms.location", shadows = FaceRecognitionTest.FixedLocation.class)
    public void summaryPhotoIsStoredAsASummary() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageShare.class).putExtra("uploadType", "SummaryReport");
        ImageShare screen = Robolectric.buildActivity(ImageShare.class, intent).setup().get();
        press(screen, 1);
        Uri picked = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "night.jpg", jpeg());
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        ScreenStub.await(() -> screen.getFragmentManager().findFragmentByTag("testDialog") != null);
        UploadThread.NoteDialogFragment note = (UploadThread.NoteDialogFragment) screen.getFragmentManager().findFragmentByTag("testDialog");
        note.note_et.setText("Quiet night at the market");
        note.upload_btn.performClick();
        Robolectric.buildService(MainService.class, sentToMainService("security.house.com.cctnsvisit")).create().startCommand(0, 0);
        assertTrue(ScreenStub.await(() -> !server.stub.list("geo").isEmpty()));
        assertEquals("SummaryReport", server.stub.list("geo").get(0).get("roundType").getAsString());
    }

    @Test
    public void voiceNoteIsUploadedAndReported() throws Exception {
        ImageShare share = incident();
        share.findViewById(R.id.fb_audio_upload).performClick();
        AudioRecord screen = Robolectric.buildActivity(AudioRecord.class, shadowOf(share).getNextStartedActivity()).setup().get();
        screen.recordButton.performClick();
        Files.write(screen.audioFile.toPath(), "recorded voice".getBytes()); // what the microphone gave
        screen.recordButton.performClick();
        ScreenStub.await(screen::isFinishing);
        Intent sent = sentToMainService();
        assertEquals(screen.getString(R.string.voice_note), sent.getStringExtra("NOTE"));
        assertEquals("recorded voice", stored(sent.getStringExtra("URL")));
    }

    @Test
    public void galleryPhotoIsUploaded() throws Exception {
        ImageShare screen = incident();
        press(screen, 1);
        Uri picked = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "scene.jpg", jpeg());
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        ScreenStub.await(() -> AppUtils.getStringPref(screen, "imageUrl", null) != null);
        assertTrue(AppUtils.getStringPref(screen, "imageUrl", ""), AppUtils.getStringPref(screen, "imageUrl", "").startsWith(server.base + "/files/"));
    }

    @Test
    public void pickedVideoIsUploadedAndReportedWithItsNote() throws Exception {
        ImageShare screen = incident();
        screen.findViewById(R.id.fb_video_upload).performClick();
        shadowOf(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1); // select video
        Uri picked = media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", "video bytes".getBytes());
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        ScreenStub.await(() -> screen.messageEditText != null);
        screen.messageEditText.setText("Crowd at the gate");
        ShadowDialog.getLatestDialog().findViewById(R.id.upload_btn).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fix(screen);
        Intent sent = sentToMainService();
        assertEquals("Crowd at the gate", sent.getStringExtra("NOTE"));
        assertEquals("video bytes", stored(sent.getStringExtra("URL")));
    }

    @Test
    public void offlineIncidentIsResentAndSummaryGetsTheDistrictsDutyTypes() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "kept.jpg");
        Files.write(photo.toPath(), "jpeg bytes".getBytes());
        new BeatDatabase(RuntimeEnvironment.getApplication()).save(photo.getPath(), "Fight at the market");
        AppUtils.saveString(RuntimeEnvironment.getApplication(), "district", "wardha");
        JsonObject duty = new JsonObject();
        duty.addProperty("name", "Night patrol summary");
        duty.addProperty("district", "wardha");
        duty.addProperty("roundType", "summaryType");
        server.stub.insert("dutyTypes", duty);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageShare.class).putExtra("uploadType", "SummaryReport");
        ImageShare screen = Robolectric.buildActivity(ImageShare.class, intent).setup().get();
        ScreenStub.await(() -> ImageShare.getSuggestedNames(screen).size() == 2 && screen.uploadedCount == 1);
        assertEquals("Night patrol summary", ImageShare.getSuggestedNames(screen).get(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent sent = sentToMainService();
        assertTrue(sent.getStringExtra("URL").startsWith(server.base + "/files/"));
        assertEquals("Fight at the market", sent.getStringExtra("NOTE"));
        assertTrue(new BeatDatabase(screen).getOfflineData().isEmpty());
    }
}
