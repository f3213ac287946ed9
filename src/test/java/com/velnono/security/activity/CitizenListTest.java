package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.velnono.subhahuguard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.util.AppUtils;
import database.BeatDatabase;

@RunWith(RobolectricTestRunner.class)
public class CitizenListTest {

    private BeatDatabase db;

    @Before
    public void requests() {
        db = new BeatDatabase(RuntimeEnvironment.getApplication());
        for (String device : new String[]{"d1", "d2"}) {
            ContentValues row = new ContentValues();
            row.put("deviceId", device);
            row.put("name", "Resident " + device);
            row.put("postalAddress", "12 Garden Lane");
            row.put("accepted", "requested");
            db.getWritableDatabase().insert("citizens", null, row);
        }
    }

    private void answer(String button) {
        CitizenList screen = Robolectric.buildActivity(CitizenList.class).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(button.equals("accept") ? R.id.accept : R.id.reject).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void acceptingARequestMarksTheCitizenAccepted() {
        answer("accept");
        assertEquals("accepted", db.getResidentStatus("d1"));
        assertEquals("d1", AppUtils.getStringPref(RuntimeEnvironment.getApplication(), "citizenId", null));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.sec.start.noti.lockeddoor.acceptE".equals(i.getAction())));
    }

    @Test
    public void rejectingARequestMarksTheCitizenRejected() {
        answer("reject");
        assertEquals("rejected", db.getResidentStatus("d1"));
    }
}
