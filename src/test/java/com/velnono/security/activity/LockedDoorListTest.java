package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.velnono.subhahuguard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.gson.JsonObject;

@RunWith(RobolectricTestRunner.class)
public class LockedDoorListTest {
    private ScreenStub server;
    private LockedDoorList screen;

    @Before
    public void setUp() throws Exception {
        server = new ScreenStub();
        // as the push service's request notification opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockedDoorList.class).setAction("TO_CLEAR_VULNERBILITY");
        screen = Robolectric.buildActivity(LockedDoorList.class, intent).setup().get();
        ScreenStub.await(() -> screen.requests.size() == 2);
    }

    @After
    public void tearDown() {
        server.stub.stop();
    }

    private void tap(int row, int button) {
        screen.adapter.getView(row, null, screen.listView).findViewById(button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listsOpenRequests() {
        assertEquals("sos", screen.requests.get(0).getReqType());
        assertEquals("Lakshmi", screen.requests.get(1).getName());
        assertEquals("Total Entries: 2", screen.totalCountView.getText().toString());
    }

    @Test
    public void attendStopsTheSos() throws Exception {
        tap(0, R.id.attend);
        ScreenStub.await(() -> screen.requests.size() == 1);
        assertEquals("closedoor", screen.requests.get(0).getReqType());
        assertEquals("stopped", server.stub.list("citizenMessages").get(0).get("status").getAsString());
    }

    @Test
    public void visitRecordsAPunchAtTheHouse() throws Exception {
        tap(1, R.id.visit);
        ScreenStub.await(() -> !server.stub.list("geo").isEmpty());
        JsonObject visit = server.stub.list("geo").get(0);
        assertEquals("locked", visit.get("scanType").getAsString());
        assertEquals("Lakshmi", visit.get("name").getAsString());
    }
}
