package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CCTNSHome (as the home menu opens it) and the list of a name search. */
@RunWith(RobolectricTestRunner.class)
public class CctnsSearchScreensTest {
    private ScreenStub server;

    @Before
    public void setUp() throws Exception {
        server = new ScreenStub();
    }

    @After
    public void tearDown() {
        server.stub.stop();
    }

    @Test
    public void homeTileOpensItsScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CCTNSHome.class).putExtra("key", "cctns");
        CCTNSHome home = Robolectric.buildActivity(CCTNSHome.class, intent).setup().get();
        home.gridView.getAdapter().getView(4, null, home.gridView).performClick();
        assertEquals(AddCCTNS.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nameSearchListsTheMatches() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("QR_SmartSecuraGuard", Context.MODE_PRIVATE).edit()
                .putString("searchAllBadCharText", "suresh").putString("configuredstate", "karnataka").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CCTNSActivity.class).putExtra("key", "searchallbadChar");
        CCTNSActivity list = Robolectric.buildActivity(CCTNSActivity.class, intent).setup().get();
        ScreenStub.await(() -> !list.records.isEmpty());
        assertEquals("b1", list.records.get(0).getId());
        assertEquals(1, list.recyclerView.getAdapter().getItemCount());
    }
}
