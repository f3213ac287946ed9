package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;

import com.velnono.security.utils.AlarmReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.model2.BeatOfficer;
import app.util.AppUtils;
import app.util.MapConfig;
import app.util.StubSetup;
import database.BeatDatabase;

/** PunchingList with no beat points stored says "Not Assigned"; its Refresh logs in again with the stored phone and sets the round alarm. */
@RunWith(RobolectricTestRunner.class)
public class PunchingReloginTest {
    StubSetup setup;

    @After
    public void tearDown() {
        setup.stub.stop();
    }

    @Test
    public void refreshLogsInAgainLoadsTheBeatsAndSetsTheRoundAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        setup = new StubSetup(app, true);
        AppUtils.saveString(app, "loginPhone", "9876543210");
        new BeatDatabase(app).addBeatOfficer(new BeatOfficer()); // officers kept, but no beat points
        PunchingList a = Robolectric.buildActivity(PunchingList.class).setup().get();

        AlertDialog notAssigned = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> "Not Assigned".equals(shadowOf((AlertDialog) d).getTitle().toString())).findFirst().get();
        notAssigned.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        assertTrue(StubSetup.await(() -> a.listAdapter != null && a.listAdapter.getCount() == 2));
        // the log-in's shift has rounds: AlarmReceiver's hourly alarm looks for the one starting
        assertTrue(MapConfig.tasks.size() > 1);
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream().anyMatch(al -> al.operation != null
                && al.interval == AlarmManager.INTERVAL_HOUR && AlarmReceiver.class.getName().equals(shadowOf(al.operation).getSavedIntent().getComponent().getClassName())));
    }
}
