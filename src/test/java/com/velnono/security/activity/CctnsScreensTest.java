package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.velnono.subhahuguard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

/** CCTNSHome and the screens of its tiles, started as their callers start them. */
@RunWith(RobolectricTestRunner.class)
public class CctnsScreensTest {
    private StandIn server;

    @Before
    public void setUp() throws Exception {
        server = new StandIn();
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
                .putString("searchAllBadCharText", "suresh").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CCTNSActivity.class).putExtra("key", "searchallbadChar");
        CCTNSActivity list = Robolectric.buildActivity(CCTNSActivity.class, intent).setup().get();
        StandIn.await(() -> !list.records.isEmpty());
        assertEquals("b1", list.records.get(0).getId());
        assertEquals(1, list.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void viewListShowsTheChosenList() {
        RuntimeEnvironment.getApplication().getSharedPreferences("SmartSecura", Context.MODE_PRIVATE).edit()
                .putStringSet("u1RowdyList", new HashSet<>(Arrays.asList("1-Bhima", "0-Ramu"))).commit();
        CCTNSViewList view = Robolectric.buildActivity(CCTNSViewList.class).setup().get();
        view.listType.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, view.listView.getAdapter().getCount());
        assertEquals("Ramu", view.adapter.getEntry(0));
    }

    @Test
    public void registerSendsACctnsRecord() throws Exception {
        AddCCTNS add = Robolectric.buildActivity(AddCCTNS.class).setup().get();
        ((EditText) add.findViewById(R.id.etName)).setText("Kalia, 3 Mill Road");
        ((EditText) add.findViewById(R.id.etType)).setText("RowdySheeter");
        add.findViewById(R.id.btnSubmit).performClick();
        StandIn.await(() -> !server.stub.list("geo").isEmpty());
        JsonObject record = server.stub.list("geo").get(0);
        assertEquals("CCTNSImage", record.get("roundType").getAsString());
        assertEquals("RowdySheeter", record.getAsJsonObject("extraInfo").get("cctns_type").getAsString());
    }
}
