package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velnono.security.services.MainService;
import com.velnono.subhahuguard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import app.fragment.SlideshowDialogFragment;
import app.model2.CctnsRecord;
import app.util.AppUtils;

/** The face matches are listed best first; a visit reaches the server through MainService; a photo opens the slideshow. */
@RunWith(RobolectricTestRunner.class)
public class MatchedCCTNSDisplayTest {

    private ScreenStub setup;
    private MatchedCCTNSDisplay activity;

    @Before
    public void start() throws Exception {
        setup = new ScreenStub();
        AppUtils.saveString(RuntimeEnvironment.getApplication(), "configuredstate", "karnataka");
        ArrayList<CctnsRecord> matches = new ArrayList<>(Arrays.asList(record("Ravi", 0.61), record("Suresh", 0.93)));
        activity = Robolectric.buildActivity(MatchedCCTNSDisplay.class,
                new Intent().putExtra("cctnsList", matches)).setup().get();
    }

    private static CctnsRecord record(String name, double confidence) {
        CctnsRecord r = new CctnsRecord();
        r.nameAddress = name;
        r.faceUrl = "http://127.0.0.1/files/" + name + ".jpg";
        r.confidence = confidence;
        r.location = Arrays.asList(12.97, 77.59);
        return r;
    }

    @After
    public void stop() {
        setup.stub.stop();
    }

    private RecyclerView.ViewHolder row(int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void visitOfTheBestMatchReachesTheServerAtTheServicesFix() throws Exception {
        // MainService runs, keeping the officer's fix
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create().startCommand(0, 0);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.52);
        fix.setLongitude(73.85);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        row(0).itemView.findViewById(R.id.btnVisit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.imageName_et)).setText("seen at market");
        dialog.findViewById(R.id.upload_btn).performClick();
        Intent visit = ImageShareTest.sentToMainService("security.house.com.cctnsvisit");
        assertEquals(MainService.class.getName(), visit.getComponent().getClassName());
        service.withIntent(visit).startCommand(0, 1);
        ScreenStub.await(() -> !setup.stub.list("geo").isEmpty());
        JsonObject sent = setup.stub.list("geo").get(0);
        assertEquals("Suresh", sent.get("name").getAsString());
        assertEquals("CCTNSImage", sent.get("roundType").getAsString());
        assertEquals("seen at market", sent.getAsJsonObject("extraInfo").get("note").getAsString());
        assertEquals(18.52, sent.getAsJsonArray("loc").get(0).getAsDouble(), 1e-9);
        assertEquals(73.85, sent.getAsJsonArray("loc").get(1).getAsDouble(), 1e-9);
    }

    @Test
    public void photoOpensTheSlideshowAtItsRow() {
        row(1).itemView.findViewById(R.id.ivProfileImage).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        SlideshowDialogFragment shown = (SlideshowDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("slideshow");
        assertEquals("2 of 2", ((TextView) shown.getView().findViewById(R.id.lbl_count)).getText().toString());
    }

    @Test
    public void lastCheckWithoutMillisecondsStillListsTheMatch() {
        CctnsRecord checked = record("Kiran", 0.7);
        checked.lastCheckedAt = "2024-04-20T10:00:00Z";
        activity = Robolectric.buildActivity(MatchedCCTNSDisplay.class,
                new Intent().putExtra("cctnsList", new ArrayList<>(Arrays.asList(checked)))).setup().get();
        TextView lastChecked = row(0).itemView.findViewById(R.id.tvaccomplices);
        assertTrue(lastChecked.getText().toString().contains("2024-04-20T10:00:00Z"));
    }
}
