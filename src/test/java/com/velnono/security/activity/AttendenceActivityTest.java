package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.velnono.subhahuguard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.model2.BeatOfficer;
import app.util.AppUtils;
import database.BeatDatabase;

@RunWith(RobolectricTestRunner.class)
public class AttendenceActivityTest {

    /** An officer's attend button opens SearchByPhoto to mark the attendance by photo. */
    @Test
    public void attendOpensTheFaceCheck() {
        attend();
    }

    /** Opens the screen with officer o1 stored, taps attend: SearchByPhoto's intent. */
    static Intent attend() {
        AppUtils.saveString(RuntimeEnvironment.getApplication(), "user_id", "u1");
        BeatOfficer officer = new BeatOfficer();
        officer.setName("Ravi Kumar");
        officer.setUser("u1");
        officer.setId("o1");
        officer.shiftStartTime = "06:00:00";
        officer.shiftEndTime = "14:00:00";
        new BeatDatabase(RuntimeEnvironment.getApplication()).addBeatOfficer(officer);
        AttendenceActivity screen = Robolectric.buildActivity(AttendenceActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvOfficers);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.btnAattend).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchByPhoto.class.getName(), started.getComponent().getClassName());
        assertEquals("attendenace", started.getStringExtra("key"));
        assertEquals("Ravi Kumar", ((List<BeatOfficer>) started.getSerializableExtra("beatOfficer")).get(0).getName());
        return started;
    }
}
