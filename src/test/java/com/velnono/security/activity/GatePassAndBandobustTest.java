package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velnono.subhahuguard.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import app.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class GatePassAndBandobustTest {

    private ScreenStub server;

    @org.junit.Before
    public void start() throws Exception {
        server = new ScreenStub();
    }

    @After
    public void stop() {
        server.stub.stop();
    }

    /** GatePassHome listing the passes of 29-30 April 2024. */
    private static RecyclerView gatePasses(GatePassHome home) throws Exception {
        home.onDateRangeSelected("2024-04-29", "2024-04-29", "fromDate");
        home.onDateRangeSelected("2024-04-30", "2024-04-30", "toDate");
        home.findViewById(R.id.btn_proceed).performClick();
        RecyclerView list = home.findViewById(R.id.gatePassHistoryRv);
        ScreenStub.await(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void gatePassesOfTheDateRangeAreListed() throws Exception {
        RecyclerView list = gatePasses(Robolectric.buildActivity(GatePassHome.class).setup().get());
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.visitorNameTv)).getText().toString().contains("Courier"));
    }

    @Test
    public void proceedingAgainListsThePassesOnce() throws Exception {
        GatePassHome home = Robolectric.buildActivity(GatePassHome.class).setup().get();
        RecyclerView list = gatePasses(home);
        home.findViewById(R.id.btn_proceed).performClick();
        ScreenStub.await(() -> app.util.ProgressDialogHelper.progressDialog == null);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aTappedPassIsUpdatedAndListedOnce() throws Exception {
        GatePassHome home = Robolectric.buildActivity(GatePassHome.class).setup().get();
        RecyclerView list = gatePasses(home);
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        AddNewGatePass edit = Robolectric.buildActivity(AddNewGatePass.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Update", ((TextView) edit.findViewById(R.id.submitBtn)).getText().toString());
        ((EditText) edit.findViewById(R.id.nameEt)).setText("Courier Express");
        edit.findViewById(R.id.submitBtn).performClick();
        ScreenStub.await(edit::isFinishing);
        list = gatePasses(Robolectric.buildActivity(GatePassHome.class).setup().get());
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.visitorNameTv)).getText().toString().contains("Courier Express"));
    }

    /** The camera intent a tap on the photo of a new AddNewGatePass starts, with a camera app installed. */
    private static Intent cameraAsked(AddNewGatePass screen) {
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "cam";
        cameraApp.activityInfo.name = "cam.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        screen.findViewById(R.id.photoCiv).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Fills the visitor's fields and taps Submit. */
    private static void fillAndSubmit(AddNewGatePass screen) {
        ((EditText) screen.findViewById(R.id.nameEt)).setText("Plumber");
        ((EditText) screen.findViewById(R.id.phoneEt)).setText("9500000009");
        ((EditText) screen.findViewById(R.id.purposeEt)).setText("Repair");
        ((EditText) screen.findViewById(R.id.residentPhoneEt)).setText("9700000001");
        screen.findViewById(R.id.submitBtn).performClick();
    }

    /** Takes the visitor's photo with the camera app, back to the resumed screen. */
    private static AddNewGatePass takePhoto(ActivityController<AddNewGatePass> controller) throws Exception {
        AddNewGatePass screen = controller.get();
        Intent camera = cameraAsked(screen);
        assertTrue(camera.hasExtra(MediaStore.EXTRA_OUTPUT));
        try (FileOutputStream out = new FileOutputStream(screen.photoPath)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        controller.pause();
        shadowOf(screen).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        controller.resume();
        return screen;
    }

    @Test
    public void newGatePassUploadsTheVisitorPhotoAndIsAdded() throws Exception {
        AddNewGatePass screen = takePhoto(Robolectric.buildActivity(AddNewGatePass.class).setup());
        fillAndSubmit(screen);
        ScreenStub.await(screen::isFinishing);
        JsonObject added = server.stub.list("gatePasses").get(1);
        assertEquals("Plumber", added.get("name").getAsString());
        assertTrue(added.get("photo").getAsString().startsWith(server.base));
    }

    @Test
    public void aPassEditedWithANewPhotoIsUpdatedWithIt() throws Exception {
        Intent pass = new Intent(RuntimeEnvironment.getApplication(), AddNewGatePass.class).putExtra("entryId", "g1").putExtra("status", "closed");
        AddNewGatePass screen = takePhoto(Robolectric.buildActivity(AddNewGatePass.class, pass).setup());
        fillAndSubmit(screen);
        ScreenStub.await(screen::isFinishing);
        assertEquals(1, server.stub.list("gatePasses").size());
        JsonElement photo = server.stub.list("gatePasses").get(0).get("photo");
        assertTrue(photo != null && photo.getAsString().startsWith(server.base));
    }

    @Test
    public void aCameraClosedWithoutAPhotoStillAsksForTheVisitorsPicture() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // the empty photo file decodes to no bitmap, as on a device
        ActivityController<AddNewGatePass> controller = Robolectric.buildActivity(AddNewGatePass.class).setup();
        AddNewGatePass screen = controller.get();
        Intent camera = cameraAsked(screen);
        controller.pause();
        shadowOf(screen).receiveResult(camera, android.app.Activity.RESULT_CANCELED, null);
        controller.resume();
        fillAndSubmit(screen);
        assertEquals("Please upload visitors picture.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.stub.list("gatePasses").size());
    }

    /** BandobustActivity listing the staff of buckle id BK-101. */
    private static RecyclerView bandobust() throws Exception {
        BandobustActivity screen = Robolectric.buildActivity(BandobustActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_Buckelid)).setText("BK-101");
        screen.findViewById(R.id.btn_proceed).performClick();
        RecyclerView list = screen.findViewById(R.id.rvBandobust);
        ScreenStub.await(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void bandobustStaffMarkedPresentIsListedPresentAgain() throws Exception {
        bandobust().getChildAt(0).findViewById(R.id.ivEdit).performClick();
        AlertDialog status = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) status.findViewById(R.id.Absencecheckbox)).setChecked(true);
        status.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenStub.await(() -> "1 attendee(s) marked true".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Status:Present", ((TextView) bandobust().getChildAt(0).findViewById(R.id.tvStatus)).getText().toString());
    }

    @Test
    public void aStatusChangeTheServerRefusesClosesTheProgress() throws Exception {
        RecyclerView list = bandobust();
        AppUtils.saveString(RuntimeEnvironment.getApplication(), "authorizeKey", "expired"); // the server no longer takes it
        list.getChildAt(0).findViewById(R.id.ivEdit).performClick();
        AlertDialog status = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) status.findViewById(R.id.Absencecheckbox)).setChecked(true);
        status.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the progress shown for the request is closed again
        assertTrue(ScreenStub.await(() -> ShadowDialog.getLatestDialog() != confirm && !ShadowDialog.getLatestDialog().isShowing()));
    }
}
