package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.velnono.subhahuguard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import app.util.StubSetup;

@RunWith(RobolectricTestRunner.class)
public class DetainedVehicleTest {

    /** The gallery: one photo, whose file path the screen reads from the DATA column. */
    public static class Gallery extends ContentProvider {
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private StubSetup setup;

    @Before
    public void start() throws Exception {
        setup = new StubSetup(RuntimeEnvironment.getApplication(), true);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 7, 7});
        Gallery.path = photo.getPath();
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
    }

    @After
    public void stop() {
        setup.stub.stop();
    }

    @Test
    public void aDetainedVehicleIsRecordedWithItsReceiptPhoto() throws Exception {
        DetainedVehicle screen = Robolectric.buildActivity(DetainedVehicle.class).setup().get();
        screen.findViewById(R.id.btnUploadImage).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Gallery
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/1")));
        assertTrue(StubSetup.await(() -> screen.imageUrl != null));
        String receipt = screen.imageUrl;

        ((EditText) screen.findViewById(R.id.etEngineNo)).setText("EN123");
        ((EditText) screen.findViewById(R.id.etOwnerDetails)).setText("Mohan, 4 Lake Road");
        ((EditText) screen.findViewById(R.id.etOwnerPhone)).setText("9600000001");
        ((EditText) screen.findViewById(R.id.etReceiptNo)).setText("R-77");
        screen.findViewById(R.id.etDetainedDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 4, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btnSubmit).performClick();

        assertTrue(StubSetup.await(() -> setup.stub.list("detainedVehicles").size() == 1));
        JsonObject saved = setup.stub.list("detainedVehicles").get(0);
        assertEquals("EN123", saved.get("engineNo").getAsString());
        assertEquals("2024-05-01", saved.get("detainedDate").getAsString());
        assertEquals(receipt, saved.get("receiptImage").getAsString());
        assertTrue(receipt.startsWith(setup.base));
    }

    @Test
    public void aVehicleEnteredAfterASavedOneGetsNoReceiptPhotoOfItsOwn() throws Exception {
        DetainedVehicle screen = Robolectric.buildActivity(DetainedVehicle.class).setup().get();
        screen.findViewById(R.id.btnUploadImage).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Gallery
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/1")));
        assertTrue(StubSetup.await(() -> screen.imageUrl != null));
        for (String engineNo : new String[]{"EN1", "EN2"}) { // the second without a photo
            ((EditText) screen.findViewById(R.id.etEngineNo)).setText(engineNo);
            ((EditText) screen.findViewById(R.id.etOwnerDetails)).setText("Mohan, 4 Lake Road");
            ((EditText) screen.findViewById(R.id.etOwnerPhone)).setText("9600000001");
            ((EditText) screen.findViewById(R.id.etReceiptNo)).setText("R-77");
            ((EditText) screen.findViewById(R.id.etDetainedDate)).setText("2024-05-01");
            screen.findViewById(R.id.btnSubmit).performClick();
            assertTrue(StubSetup.await(() -> screen.engineNo.getText().length() == 0));
        }

        assertTrue(StubSetup.await(() -> setup.stub.list("detainedVehicles").size() == 2));
        assertTrue(setup.stub.list("detainedVehicles").get(0).has("receiptImage"));
        assertFalse(setup.stub.list("detainedVehicles").get(1).has("receiptImage"));
    }
}
