package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;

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
}
