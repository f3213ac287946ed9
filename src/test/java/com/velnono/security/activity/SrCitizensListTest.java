package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velnono.subhahuguard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model2.BeatBook;
import app.util.StubSetup;

@RunWith(RobolectricTestRunner.class)
public class SrCitizensListTest {

    private StubSetup setup;

    @Before
    public void start() throws Exception {
        setup = new StubSetup(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void stop() {
        setup.stub.stop();
    }

    @Test
    public void aCitizenWithoutLocationIsSentToMyLocationToFixIt() throws Exception {
        SrCitizensList screen = Robolectric.buildActivity(SrCitizensList.class).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        assertTrue(StubSetup.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        assertEquals("Total Entries: 1", ((TextView) screen.findViewById(R.id.totalNumbersAddded)).getText().toString());
        ((EditText) screen.findViewById(R.id.searchBar)).setText("zzz");
        assertTrue(StubSetup.await(() -> list.getAdapter().getCount() == 0));
        ((EditText) screen.findViewById(R.id.searchBar)).setText("");
        assertTrue(StubSetup.await(() -> list.getAdapter().getCount() == 1));

        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.visit).performClick();
        Intent fix = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyLocation.class.getName(), fix.getComponent().getClassName());
        BeatBook book = (BeatBook) fix.getSerializableExtra("beatBook");
        assertEquals("updateSrCitizenLocation", book.getValue());
        assertEquals("r1", book.getLocationId());
        assertEquals("12 Garden Lane", book.getBeatTime());
    }
}
