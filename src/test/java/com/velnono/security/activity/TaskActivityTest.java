package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.velnono.subhahuguard.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AppUtils;

/** Duty (HomeMenuFragment tile 19): the officer's assigned task is accepted with a photo, through TaskUploader. */
@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {

    private ScreenStub server;

    @After
    public void stop() {
        server.stub.stop();
    }

    @Test
    public void acceptingAnAssignedTaskReachesTheServer() throws Exception {
        server = new ScreenStub();
        AppUtils.saveString(RuntimeEnvironment.getApplication(), "beatOfficerId", "o1");
        final TaskActivity activity = Robolectric.buildActivity(TaskActivity.class).setup().visible().get();
        ScreenStub.await(() -> activity.pager.getAdapter() != null);
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select(); // Assigned
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView tasks = (ExpandableListView) activity.pager.getChildAt(1);
        View row = tasks.getExpandableListAdapter().getGroupView(0, false, null, tasks);
        assertTrue(((TextView) row.findViewById(R.id.tvTaskName)).getText().toString().endsWith("Check Main Gate lights"));

        row.findViewById(R.id.btnEdit).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));

        ScreenStub.await(() -> "accepted".equals(server.stub.list("tasks").get(0).get("status").getAsString()));
        assertEquals("accepted", server.stub.list("tasks").get(0).get("status").getAsString());
        assertEquals("o1", server.stub.list("tasks").get(0).get("officerId").getAsString());
        assertTrue(server.stub.list("tasks").get(0).get("note").getAsString().startsWith(server.base));
    }
}
