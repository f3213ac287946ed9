package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;

import app.model2.BeatOfficer;
import database.BeatDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeatOfficersProfileTest {

    /** SecurityHome's menu opens it with a plain Intent: the officers stored at log-in. */
    @Test
    public void listsTheStoredOfficers() {
        BeatDatabase db = new BeatDatabase(RuntimeEnvironment.getApplication());
        for (String name : new String[]{"Ravi Kumar", "Asha Rao"}) {
            BeatOfficer officer = new BeatOfficer();
            officer.setName(name);
            db.addBeatOfficer(officer);
        }
        BeatOfficersProfile screen = Robolectric.buildActivity(BeatOfficersProfile.class).setup().get();
        assertEquals(2, screen.officerList.getAdapter().getItemCount());
    }
}
