package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.velnono.subhahuguard.R;

import database.BeatDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** SecurityHome's menu screens that read what the device stored. */
@RunWith(RobolectricTestRunner.class)
public class StoredListsTest {

    @Test
    public void notificationsListTheSavedCongestionsAndDetailTheTappedOne() {
        new BeatDatabase(RuntimeEnvironment.getApplication()).saveCongestion("MG Road", "2024-05-06 09:10:00", "12.97", "77.59", "heavy");
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        assertEquals(1, screen.notificationList.getAdapter().getItemCount());
        screen.notificationList.measure(0, 0);
        screen.notificationList.layout(0, 0, 1000, 2000);
        screen.notificationList.getChildAt(0).findViewById(R.id.locationNameTextView).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("12.97, 77.59", ((TextView) detail.findViewById(R.id.coordinatesTextView)).getText().toString());
    }
}
