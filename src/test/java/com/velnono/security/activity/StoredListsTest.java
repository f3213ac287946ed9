package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;

import app.model2.BeatOfficer;
import database.BeatDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SecurityHome's menu screens that read what the device stored. */
@RunWith(RobolectricTestRunner.class)
public class StoredListsTest {

    @Test
    public void notificationsListTheSavedCongestions() {
        new BeatDatabase(RuntimeEnvironment.getApplication()).saveCongestion("MG Road", "2024-05-06 09:10:00", "12.97", "77.59", "heavy");
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        assertEquals(1, screen.notificationList.getAdapter().getItemCount());
    }

    @Test
    public void profileListsTheBeatOfficers() {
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
