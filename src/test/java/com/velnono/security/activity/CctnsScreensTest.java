package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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

/** The CCTNS lists kept for the user, and registering a record. */
@RunWith(RobolectricTestRunner.class)
public class CctnsScreensTest {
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
        ScreenStub.await(() -> !server.stub.list("geo").isEmpty());
        JsonObject record = server.stub.list("geo").get(0);
        assertEquals("CCTNSImage", record.get("roundType").getAsString());
        assertEquals("RowdySheeter", record.getAsJsonObject("extraInfo").get("cctns_type").getAsString());
    }
}
