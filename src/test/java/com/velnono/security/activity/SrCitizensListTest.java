package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.BatteryManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.velnono.subhahuguard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowAlertDialog;

import app.model2.BeatBook;
import app.util.AppUtils;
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
        assertTrue(StubSetup.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        assertEquals("Total Entries: 2", ((TextView) screen.findViewById(R.id.totalNumbersAddded)).getText().toString());
        ((EditText) screen.findViewById(R.id.searchBar)).setText("gopal");
        assertTrue(StubSetup.await(() -> list.getAdapter().getCount() == 1));
        ((EditText) screen.findViewById(R.id.searchBar)).setText("");
        assertTrue(StubSetup.await(() -> list.getAdapter().getCount() == 2));

        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.visit).performClick();
        Intent fix = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyLocation.class.getName(), fix.getComponent().getClassName());
        BeatBook book = (BeatBook) fix.getSerializableExtra("beatBook");
        assertEquals("updateSrCitizenLocation", book.getValue());
        assertEquals("r1", book.getLocationId());
        assertEquals("12 Garden Lane", book.getBeatTime());
    }

    @Test
    public void aCitizenNeverCheckedIsListedAsNotChecked() throws Exception {
        JsonObject citizen = new JsonObject(); // no lastCheckedAt yet
        citizen.addProperty("company", "c1");
        citizen.addProperty("name", "Meena");
        setup.stub.insert("citizens", citizen);
        SrCitizensList screen = Robolectric.buildActivity(SrCitizensList.class).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        assertTrue(StubSetup.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        assertEquals("Not Checked", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.time)).getText().toString());
    }

    @Test
    @Config(instrumentedPackages = "com.google.android.gms.location", shadows = FaceRecognitionTest.LiveRequests.class)
    public void aVisitWithin50mIsRecordedAndSentAndItsLocationRequestsEndWithTheirFix() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FaceRecognitionTest.LiveRequests.live.clear();
        visitGopal();
        JsonObject visit = setup.stub.list("geo").stream().filter(p -> "Gopal".equals(p.get("name").getAsString())).findFirst().get();
        assertEquals("seniorCitizen", visit.get("scanType").getAsString());
        assertEquals("3 Mill Road", visit.get("address").getAsString());
        LocationResult fix = LocationResult.create(Collections.singletonList(new Location("gps")));
        for (LocationCallback request : new ArrayList<>(FaceRecognitionTest.LiveRequests.live)) request.onLocationResult(fix);
        assertTrue(FaceRecognitionTest.LiveRequests.live.isEmpty());
    }

    @Test
    public void aSecondVisitReachesTheServerWithTheFirstKeptOnce() throws Exception {
        visitGopal();
        Thread.sleep(1000); // the scan time counts seconds
        visitGopal(); // posts both stored visits
        java.util.function.LongSupplier visits = () -> setup.stub.list("geo").stream().filter(p -> "Gopal".equals(p.get("name").getAsString())).count();
        assertTrue(StubSetup.await(() -> visits.getAsLong() > 1));
        assertEquals(2, visits.getAsLong());
    }

    @Test
    public void aVisitToACitizenInSosStopsTheSos() throws Exception {
        JsonObject sos = new JsonObject();
        sos.addProperty("company", "c1");
        sos.addProperty("resident", "r2");
        sos.addProperty("status", "sos");
        String id = setup.stub.insert("citizenMessages", sos).get("_id").getAsString();
        visitGopal();
        assertTrue(StubSetup.await(() -> setup.stub.list("citizenMessages").stream()
                .anyMatch(m -> m.get("_id").getAsString().equals(id) && m.get("status").getAsString().equals("stopped"))));
    }

    /** Visits Gopal (r2) from about 11 m away and waits for the visit to reach the server. */
    private void visitGopal() throws Exception {
        AppUtils.saveString(RuntimeEnvironment.getApplication(), "client_name", "guard1@central");
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        SrCitizensList screen = Robolectric.buildActivity(SrCitizensList.class).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        assertTrue(StubSetup.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        Location here = new Location("gps");
        here.setLatitude(12.9717); // about 11 m away
        here.setLongitude(77.5946);
        screen.lastLocation = here;
        list.getAdapter().getView(1, null, list).findViewById(R.id.visit).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(StubSetup.await(() -> setup.stub.list("geo").stream().anyMatch(p -> "Gopal".equals(p.get("name").getAsString()))));
    }
}
