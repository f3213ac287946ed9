package com.velnono.security.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.util.AppUtils;
import app.util.StubSetup;

@RunWith(RobolectricTestRunner.class)
public class PunchingListTest {
    Application app;
    StubSetup setup;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        setup = new StubSetup(app, true);
        AppUtils.saveBoolean(app, "fenceUpdate", true);
        AppUtils.saveString(app, "district", "central");
        AppUtils.saveBoolean(app, "isLogging", true); org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @After
    public void tearDown() {
        setup.stub.stop();
    }

    static void dump(View v, String indent) {
        String t = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + (v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "") + t + (v.getVisibility() != View.VISIBLE ? " (hidden)" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    @Test
    public void opensAndLoadsBeats() throws Exception {
        PunchingList a = Robolectric.buildActivity(PunchingList.class).setup().get();
        StubSetup.await(() -> a.listAdapter != null);
        System.out.println("MAP " + a.beatMap + " count " + (a.beatSpinner.getAdapter() == null ? -1 : a.beatSpinner.getAdapter().getCount()) + " geo " + setup.stub.list("locations").size());
        dump(a.getWindow().getDecorView(), "");
    }
}
