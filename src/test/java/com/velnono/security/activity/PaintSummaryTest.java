package com.velnono.security.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.gson.JsonObject;
import com.velnono.security.services.MainService;
import com.velnono.subhahuguard.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.velnono.security.model.PaintSummary;
import com.velnono.security.model.PaintSummaryView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;


/** A sketch is saved to Pictures/Paintings, its bytes reach the storage server and its URL users/geo as a summary. */
@RunWith(RobolectricTestRunner.class)
public class PaintSummaryTest {

    private ScreenStub setup;

    @After
    public void stop() {
        setup.stub.stop();
    }

    @Test
    public void savedSketchIsUploaded() throws Exception {
        setup = new ScreenStub();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PaintSummary activity = Robolectric.buildActivity(PaintSummary.class).setup().get();
        PaintSummaryView view = activity.findViewById(R.id.drawingView);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 40, 0));
        activity.findViewById(R.id.btnSave).performClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Paintings/drawing.png");
        ScreenStub.await(() -> stored(setup.base) != null);
        assertArrayEquals(Files.readAllBytes(saved.toPath()), stored(setup.base));
        assertTrue(ScreenStub.await(activity::isFinishing));
        Robolectric.buildService(MainService.class, ImageShareTest.sentToMainService()).create().startCommand(0, 0);
        ScreenStub.await(() -> !setup.stub.list("geo").isEmpty());
        JsonObject summary = setup.stub.list("geo").get(0);
        assertEquals("SummaryReport", summary.get("roundType").getAsString());
        assertEquals(setup.base + "/files/1/drawing.png", summary.getAsJsonObject("extraInfo").get("url").getAsString());
    }

    private static byte[] stored(String base) {
        try (InputStream in = new URL(base + "/files/1/drawing.png").openStream()) {
            return in.readAllBytes();
        } catch (Exception e) {
            return null;
        }
    }
}
