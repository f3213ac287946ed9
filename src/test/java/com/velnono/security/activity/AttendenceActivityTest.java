package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.velnono.subhahuguard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.model2.BeatOfficer;

@RunWith(RobolectricTestRunner.class)
public class AttendenceActivityTest {

    /** After a name search, the officer's attend button opens SearchByPhoto with that officer (its id) to mark the attendance by photo. */
    @Test
    public void attendOpensTheFaceCheck() throws Exception {
        ScreenStub server = new ScreenStub();
        attend();
        server.stub.stop();
    }

    /** Logs in (the sync stores the seed's officers), opens the screen, searches "asha", taps attend: SearchByPhoto's intent. */
    static Intent attend() throws Exception {
        ScreenStub.logInAndSync();
        AttendenceActivity screen = Robolectric.buildActivity(AttendenceActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.etSearch)).setText("asha");
        ScreenStub.await(() -> screen.adapter.getItemCount() == 1);
        RecyclerView list = screen.findViewById(R.id.rvOfficers);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.btnAattend).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchByPhoto.class.getName(), started.getComponent().getClassName());
        assertEquals("attendenace", started.getStringExtra("key"));
        assertEquals("o2", ((List<BeatOfficer>) started.getSerializableExtra("beatOfficer")).get(0).getId()); // Asha Rao
        return started;
    }
}
