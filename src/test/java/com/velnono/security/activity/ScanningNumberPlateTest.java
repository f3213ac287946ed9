package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.util.SparseArray;

import com.google.android.gms.internal.vision.zzac;
import com.google.android.gms.internal.vision.zzaj;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;

import app.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanningNumberPlateTest.LoadedTextRecognizer.class, instrumentedPackages = "com.google.android.gms.vision.text")
public class ScanningNumberPlateTest {

    /** The device's text-recognition module as once downloaded: the recognizer reports itself operational. */
    @Implements(TextRecognizer.class)
    public static class LoadedTextRecognizer {
        static TextRecognizer last;
        @RealObject TextRecognizer real;

        @Implementation
        public boolean isOperational() {
            last = real;
            return true;
        }
    }

    /** The recognizer hands over its text blocks; a plate among them goes back to the caller. */
    @Test
    @SuppressWarnings("unchecked")
    public void aRecognisedPlateIsHandedBack() throws Exception {
        ScanningNumberPlate screen = Robolectric.buildActivity(ScanningNumberPlate.class).setup().get();
        Field field = Detector.class.getDeclaredField("zzai");
        field.setAccessible(true);
        Detector.Processor<TextBlock> processor = (Detector.Processor<TextBlock>) field.get(LoadedTextRecognizer.last);

        processor.receiveDetections(new Detector.Detections<>(blocks("SPEED", "LIMIT 40"), new Frame.Metadata(), true));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());

        processor.receiveDetections(new Detector.Detections<>(blocks("KA 01", "AB-1234"), new Frame.Metadata(), true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("KA01AB1234", screen.resultText.getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("KA01AB1234", shadowOf(screen).getResultIntent().getStringExtra("key"));
        assertEquals("KA01AB1234", AppUtils.getStringPref(screen, "vehicle", null));
        assertTrue(screen.isFinishing());
    }

    /** Leaving the screen within five seconds of opening it: the camera is not opened behind it. */
    @Test
    public void leavingBeforeFiveSecondsStartsNoCamera() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ActivityController<ScanningNumberPlate> controller = Robolectric.buildActivity(ScanningNumberPlate.class).setup();
        Field camera = CameraSource.class.getDeclaredField("zzg");
        camera.setAccessible(true);
        assertNotNull(controller.get().cameraSource);

        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(camera.get(controller.get().cameraSource));
    }

    /** One text block of these lines, built as the recognizer builds it from its line results. */
    private static SparseArray<TextBlock> blocks(String... lines) throws Exception {
        SparseArray<zzac> parcels = new SparseArray<>();
        for (int i = 0; i < lines.length; i++) {
            parcels.append(i, new zzac(new zzaj[0], null, null, null, lines[i], 1f, "en", 0, false, 0, 0));
        }
        Constructor<TextBlock> block = TextBlock.class.getDeclaredConstructor(SparseArray.class);
        block.setAccessible(true);
        SparseArray<TextBlock> blocks = new SparseArray<>();
        blocks.append(0, block.newInstance(parcels));
        return blocks;
    }
}
