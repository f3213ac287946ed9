package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import app.model2.Contact;
import database.BeatDatabase;

@RunWith(RobolectricTestRunner.class)
public class HistoryListTest {

    private static void punch(BeatDatabase db, String date, String name, String time) {
        Contact c = new Contact();
        c.setQrDate(date);
        c.setQrName(name);
        c.setQrTime(time);
        c.setQrRound("1");
        db.insertContact(c);
    }

    /** HomeMenuFragment/SecurityHome open it with a plain Intent: the punches, grouped by date, newest first. */
    @Test
    public void showsPunchesByDate() {
        BeatDatabase db = new BeatDatabase(RuntimeEnvironment.getApplication());
        punch(db, "Mon May 6 2024", "Gate", "09:00");
        punch(db, "Tue May 7 2024", "Market", "10:15");
        punch(db, "Mon May 6 2024", "Temple", "11:30");

        HistoryList screen = Robolectric.buildActivity(HistoryList.class).setup().get();
        ExpandableListAdapter list = screen.historyList.getExpandableListAdapter();

        assertEquals(2, list.getGroupCount());
        assertEquals("Tue May 7 2024", ((Map<?, ?>) list.getGroup(0)).get("title"));
        assertEquals(2, list.getChildrenCount(1));
        assertEquals("Temple", ((Map<?, ?>) list.getChild(1, 1)).get("title"));
        assertEquals("11:30  Round 1", ((Map<?, ?>) list.getChild(1, 1)).get("detail"));
    }
}
