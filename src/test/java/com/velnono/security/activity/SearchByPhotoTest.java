package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.TextView;

import com.velnono.subhahuguard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import app.model2.BeatBook;
import app.util.AppUtils;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** A face photo taken in SearchByPhoto goes up through UploadThread: searched in the CCTNS records, or marks attendance. */
@RunWith(RobolectricTestRunner.class)
public class SearchByPhotoTest {
    private ScreenStub server;

    @Before
    public void setUp() throws Exception {
        server = new ScreenStub();
        app.util.ProgressDialogHelper.progressDialog = null; // held statically: an earlier test's dialog is gone
        AppUtils.saveString(RuntimeEnvironment.getApplication(), "configuredstate", "karnataka");
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    @After
    public void tearDown() {
        server.stub.stop();
    }

    /** Takes the photo as the camera would and waits for UploadThread to store it: the stand-in's URL. */
    private String photo(SearchByPhoto screen) throws Exception {
        Intent capture = shadowOf(screen).getNextStartedActivity();
        try (FileOutputStream out = new FileOutputStream(screen.imagePath)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent());
        ScreenStub.await(() -> AppUtils.getStringPref(screen, "imageUrl", null) != null);
        return AppUtils.getStringPref(screen, "imageUrl", null);
    }

    /** Stores the file at url once more, as the face on file of that person (a CCTNS record or officer id). */
    private void storeAs(String url, String person) throws Exception {
        OkHttpClient http = new OkHttpClient();
        byte[] face = http.newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        http.newCall(new Request.Builder().url(server.base + "/api/storeImage?token=" + server.stub.tokenFor("9876543210"))
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("user", person)
                        .addFormDataPart("image", person + ".jpg", RequestBody.create(MediaType.parse("image/jpeg"), face)).build())
                .build()).execute().close();
    }

    @Test
    public void cctnsFaceSearchOpensTheMatches() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchByPhoto.class).putExtra("key", "cctns");
        SearchByPhoto screen = Robolectric.buildActivity(SearchByPhoto.class, intent).setup().get();
        String url = photo(screen);
        assertTrue(url, url.startsWith(server.base + "/files/"));
        storeAs(url, "b1"); // the same face stored as record b1's (after the search the upload started): the verify button finds it
        screen.findViewById(R.id.btnVerify).performClick();
        ScreenStub.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent matches = shadowOf(screen).getNextStartedActivity();
        assertEquals(MatchedCCTNSDisplay.class.getName(), matches.getComponent().getClassName());
        java.util.List<?> found = (java.util.List<?>) matches.getSerializableExtra("cctnsList");
        assertEquals(1, found.size());
        assertEquals(1.0, ((app.model2.CctnsRecord) found.get(0)).getConfidence(), 0); // MatchedCCTNSDisplay orders and shows by it
    }

    @Test
    public void beatOfficerFaceIsRefusedUnknownAndVerifiedOnARetake() throws Exception {
        BeatBook beat = new BeatBook();
        beat.setLocationName("Main Gate");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchByPhoto.class).putExtra("key", "beatOfficer").putExtra("beatBook", beat);
        SearchByPhoto screen = Robolectric.buildActivity(SearchByPhoto.class, intent).setup().get();
        String unknown = photo(screen);
        assertTrue(ScreenStub.await(() -> ShadowToast.showedCustomToast("Face Does not matched", R.id.text)));
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnOK)); // no "Face Matched" dialog
        storeAs(unknown, "o1"); // the same face is then put on file as officer o1's
        AppUtils.saveString(screen, "imageUrl", null);
        screen.findViewById(R.id.editButton).performClick();
        shadowOf(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0); // Take Photo
        String url = photo(screen);
        ScreenStub.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnOK) != null);
        assertEquals("Ravi Kumar", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvName)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(url, shadowOf(screen).getResultIntent().getStringExtra("imageUril"));
        assertEquals("Main Gate", ((BeatBook) shadowOf(screen).getResultIntent().getSerializableExtra("beatBook")).getLocationName());
    }

    @Test
    public void attendancePhotoMarksTheOfficer() throws Exception {
        SearchByPhoto screen = Robolectric.buildActivity(SearchByPhoto.class, AttendenceActivityTest.attend()).setup().get();
        String url = photo(screen);
        ScreenStub.await(() -> !server.stub.list("attendance").isEmpty());
        assertEquals("[\"o2\"]", server.stub.list("attendance").get(0).get("officerIdList").toString());
        assertEquals(url, server.stub.list("attendance").get(0).get("imageUrl").getAsString());
        ScreenStub.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Attendance marked for Asha Rao", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }
}
