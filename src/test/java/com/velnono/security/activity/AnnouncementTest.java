package com.velnono.security.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velnono.security.AnnouncementActivity;
import com.velnono.subhahuguard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Instant;
import java.time.temporal.ChronoUnit;

import app.adapter.SharedMessageAdapter;
import app.fragment.SlideshowDialogFragment;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {

    private ScreenStub server;

    @Before
    public void start() throws Exception {
        server = new ScreenStub();
    }

    @After
    public void stop() {
        server.stub.stop();
    }

    /** An announcement to the district's guards sent daysAgo days ago (with a photo or video url), as the web panel would add it. */
    private void announce(String message, int daysAgo, String url) {
        JsonObject a = JsonParser.parseString("{company:'c1', user:'u2', announceType:'central_Guard', extraInfo:{}}").getAsJsonObject();
        a.addProperty("message", message);
        a.addProperty("scanTime", Instant.now().minus(daysAgo, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString());
        if (url != null) {
            a.getAsJsonObject("extraInfo").addProperty("url", url);
        }
        server.stub.insert("announcements", a);
    }

    private static RecyclerView shown(AnnouncementActivity screen, int count) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        ScreenStub.await(() -> list.getAdapter().getItemCount() >= count);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private static String message(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tUserMessage)).getText().toString();
    }

    @Test
    public void announcementsOfThePickedDatesAreListed() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("QR_SmartSecuraGuard", 0).edit().putString("operational", "ksp").commit();
        AnnouncementActivity screen = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        screen.onDateRangeSelected("2024-04-29", "2024-04-29", "fromDate");
        screen.onDateRangeSelected("2024-04-30", "2024-04-30", "toDate");
        screen.findViewById(R.id.btn_proceed).performClick();
        RecyclerView list = shown(screen, 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Festival duty briefing", message(list, 0));
        assertEquals("admin1", ((TextView) list.getChildAt(0).findViewById(R.id.tUsername)).getText().toString());
    }

    @Test
    public void oneDayPickedAsFromAndToListsThatDaysAnnouncements() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("QR_SmartSecuraGuard", 0).edit().putString("operational", "ksp").commit();
        AnnouncementActivity screen = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        screen.onDateRangeSelected("2024-04-30", "2024-04-30", "fromDate");
        screen.onDateRangeSelected("2024-04-30", "2024-04-30", "toDate");
        screen.findViewById(R.id.btn_proceed).performClick();
        assertEquals("Festival duty briefing", message(shown(screen, 1), 0));
    }

    @Test
    public void reachingTheListEndPagesBackToTheTenDaysBefore() throws Exception {
        announce("Rally on Monday", 2, null);
        announce("Beat meeting", 15, null);
        AnnouncementActivity screen = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.btn_proceed).getVisibility()); // no date search (its fields unset) while paging
        RecyclerView list = shown(screen, 1);
        assertEquals("Rally on Monday", message(list, 0));
        list = shown(screen, 2); // the short list's end is in view after layout, as on a phone
        assertEquals("Beat meeting", message(list, 1));
    }

    @Test
    public void tappedAnnouncementPhotoOpensTheSlideshow() throws Exception {
        announce("Missing child", 1, server.base + "/files/9/child.jpg");
        AnnouncementActivity screen = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        shown(screen, 1).getChildAt(0).findViewById(R.id.ivSharedImage).performClick();
        ScreenStub.await(() -> screen.getSupportFragmentManager().findFragmentByTag("slideshow") != null);
        SlideshowDialogFragment slideshow = (SlideshowDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("slideshow");
        assertEquals("1 of 1", slideshow.lblCount.getText().toString());
        assertEquals("Missing child", slideshow.subtitle.getText().toString());
    }

    @Test
    public void announcementVideoIsPlayedAndDownloaded() throws Exception {
        byte[] video = "video bytes".getBytes();
        String stored = new OkHttpClient().newCall(new Request.Builder()
                .url(server.base + "/api/storeImage?token=" + server.stub.tokenFor("9876543210"))
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("image", "briefing.mp4", RequestBody.create(MediaType.parse("video/mp4"), video)).build())
                .build()).execute().body().string();
        String url = JsonParser.parseString(stored).getAsJsonObject().get("url").getAsString();
        announce("Watch the briefing", 1, url);
        AnnouncementActivity screen = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        RecyclerView list = shown(screen, 1);
        SharedMessageAdapter adapter = (SharedMessageAdapter) list.getAdapter();
        assertEquals(url, adapter.player.getCurrentMediaItem().playbackProperties.uri.toString());
        list.getChildAt(0).findViewById(R.id.download).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenStub.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertArrayEquals(video, Files.readAllBytes(saved[0].toPath()));
    }
}
