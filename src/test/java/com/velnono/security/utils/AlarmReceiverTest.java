package com.velnono.security.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import app.model2.Round;
import app.util.MapConfig;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void aRoundStartingThisHourRaisesItsNotification() {
        Context app = RuntimeEnvironment.getApplication();
        Round round = new Round();
        round.setStart(String.format("%02d:00", Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
        round.setStatus(true);
        MapConfig.tasks = new java.util.ArrayList<>(java.util.Collections.singletonList(round));
        new AlarmReceiver().onReceive(app, new Intent());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        assertEquals("Round Started now", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText());
        assertFalse(round.getStatus());
    }
}
