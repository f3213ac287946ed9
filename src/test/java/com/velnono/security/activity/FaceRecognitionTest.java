package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.location.Location;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.vision.face.Contour;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.util.AppUtils;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Face attendance: the captured face is stored, matched against the stored faces and the officer's attendance logged. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.android.gms.location", shadows = FaceRecognitionTest.FixedLocation.class)
public class FaceRecognitionTest {

    /** The GPS: every location request is answered at once with one fix. */
    @Implements(FusedLocationProviderClient.class)
    public static class FixedLocation {
        @Implementation
        protected Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
            Location here = new Location("gps");
            here.setLatitude(12.97);
            here.setLongitude(77.59);
            callback.onLocationResult(LocationResult.create(Collections.singletonList(here)));
            return Tasks.forResult(null);
        }
    }

    /** The GPS without fixes: keeps the location requests that are made and not yet removed. */
    @Implements(FusedLocationProviderClient.class)
    public static class LiveRequests {
        static final Set<LocationCallback> live = new HashSet<>();

        @Implementation
        protected Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
            live.add(callback);
            return Tasks.forResult(null);
        }

        @Implementation
        protected Task<Void> removeLocationUpdates(LocationCallback callback) {
            live.remove(callback);
            return Tasks.forResult(null);
        }
    }

    private ScreenStub setup;

    @Before
    public void start() throws Exception {
        setup = new ScreenStub();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppUtils.saveString(RuntimeEnvironment.getApplication(), "beatOfficerId", "o1");
    }

    @After
    public void stop() {
        setup.stub.stop();
    }

    @Test
    public void matchedFaceMarksAttendance() throws Exception {
        FaceRecognition screen = Robolectric.buildActivity(FaceRecognition.class).setup().get();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // o1's face is on file: the picture as the screen saves it, stored with o1 as its user
        File saved = screen.new SaveImageTask(screen, jpeg.toByteArray()).doInBackground();
        new OkHttpClient().newCall(new Request.Builder().url(setup.base + "/api/storeImage?token=" + setup.stub.tokenFor("9876543210"))
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("user", "o1")
                        .addFormDataPart("image", "o1.jpg", RequestBody.create(MediaType.parse("image/jpeg"), Files.readAllBytes(saved.toPath()))).build())
                .build()).execute().close();

        screen.pictureCallback.onPictureTaken(jpeg.toByteArray());
        ScreenStub.await(() -> !setup.stub.list("attendance").isEmpty() && screen.isFinishing());
        assertEquals("Ravi Kumar", screen.officerName.getText().toString());
        JsonObject marked = setup.stub.list("attendance").get(0);
        assertEquals("o1", marked.getAsJsonArray("officerIdList").get(0).getAsString());
        assertTrue(marked.get("imageurl").getAsString().startsWith(setup.base + "/files/"));
        assertEquals("Attendance marked for Ravi Kumar", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void unknownFaceIsNotMatchedAndMarksNoAttendance() throws Exception {
        FaceRecognition screen = Robolectric.buildActivity(FaceRecognition.class).setup().get();
        screen.pictureCallback.onPictureTaken(ImageShareTest.jpeg()); // nobody's face on file
        ScreenStub.await(() -> screen.messageText.getText().toString().startsWith("Face ") || !setup.stub.list("attendance").isEmpty());
        assertEquals("Face Not Matched", screen.messageText.getText().toString());
        assertTrue(setup.stub.list("attendance").isEmpty());
    }

    /** Liveness: a smile asks for a blink, and the blink starts the countdown to the picture. */
    @Test
    public void smileThenBlinkStartsTheCountdown() throws Exception {
        FaceRecognition screen = Robolectric.buildActivity(FaceRecognition.class).setup().get();
        FaceRecognition.FaceTracker tracker = screen.new FaceTracker(screen.faceOverlay);
        tracker.onNewItem(1, face(0.9f, 0f));
        tracker.onUpdate(null, face(0.9f, 0.95f));
        ScreenStub.await(() -> FaceRecognition.blinkDetected);
        assertEquals("Now blink your eyes.", screen.smileText.getText().toString());
        assertEquals("", screen.timerText.getText().toString());
        tracker.onUpdate(null, face(0.9f, 0.95f));
        tracker.onUpdate(null, face(0f, 0.95f));
        ScreenStub.await(() -> FaceRecognition.timerStarted);
        assertEquals("3", screen.timerText.getText().toString());
    }

    static Face face(float eyesOpen, float smiling) {
        return new Face(1, new PointF(10, 10), 40, 40, 0, 0, 0, new Landmark[0], new Contour[0], eyesOpen, eyesOpen, smiling, 1);
    }
}
