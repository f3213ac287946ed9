package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import app.model2.Task;
import database.BeatDatabase;

/** The uploaders send their files and updates to the hosts that the settings name. */
@RunWith(RobolectricTestRunner.class)
public class UploadersTest {

    private FragmentActivity activity;
    private StubSetup setup;
    private File photo;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        setup = new StubSetup(activity, true);
        photo = new File(activity.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
    }

    @After
    public void stop() {
        setup.stub.stop();
    }

    @Test
    public void incidentGoesToCloudinaryAtTheUploadPrefix() throws Exception {
        IncidentUploader uploader = new IncidentUploader(activity, photo.getPath(), "IncidentReport", "Theft", "12:30 01-05");
        uploader.startUpload();
        uploader.join();
        String url = uploader.uploadResult.getString("url");
        assertTrue(url, url.startsWith(setup.base + "/your_cloud_name/image/upload/"));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
        assertEquals(url, new BeatDatabase(activity).getAllContacts().get(0).getQrUrl());
    }

    @Test
    public void taskUpdateCarriesTheStoredImageUrl() throws Exception {
        Task task = new Task();
        task.id = "t1";
        new TaskUploader(activity, activity, photo.getPath(), "c1", task, "accept", null).startUpload();
        assertTrue(StubSetup.await(() -> "accepted".equals(status())));
        String note = setup.stub.list("tasks").get(0).get("note").getAsString();
        assertTrue(note, note.startsWith(setup.base + "/files/"));
    }

    @Test
    public void taskUpdateIsSentWhenTheImageStoreIsDown() throws Exception {
        AppUtils.saveString(activity, "storageServer", "http://127.0.0.1:1");
        Task task = new Task();
        task.id = "t1";
        new TaskUploader(activity, activity, photo.getPath(), "c1", task, "accept", null).startUpload();
        assertTrue(StubSetup.await(() -> "accepted".equals(status())));
    }

    private String status() {
        JsonObject t = setup.stub.list("tasks").get(0);
        return t.has("status") ? t.get("status").getAsString() : null;
    }
}
