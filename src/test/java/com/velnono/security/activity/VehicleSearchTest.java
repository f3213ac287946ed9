package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.velnono.subhahuguard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VehicleSearchTest {
    private ScreenStub server;

    @Before
    public void setUp() throws Exception {
        server = new ScreenStub();
    }

    @After
    public void tearDown() {
        server.stub.stop();
    }

    /** The plate read by ScanningNumberPlate is looked up in the app's records. */
    @Test
    public void scannedPlateFindsTheRecord() throws Exception {
        VehicleSearch screen = Robolectric.buildActivity(VehicleSearch.class).setup().get();
        screen.findViewById(R.id.btnScan).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScanningNumberPlate.class.getName(), scan.getComponent().getClassName());
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("key", "KA01AB1234"));
        ScreenStub.await(() -> screen.resultList.getAdapter() != null);
        assertEquals(1, screen.resultList.getAdapter().getItemCount());
    }

    /** A typed number is looked up in the RTO records: the owner's card. */
    @Test
    public void rtoSearchShowsTheOwner() throws Exception {
        RTOVehicleSearch screen = Robolectric.buildActivity(RTOVehicleSearch.class).setup().get();
        screen.numberView.setText("ka01 ab1234");
        screen.findViewById(R.id.btnSearch).performClick();
        ScreenStub.await(() -> screen.resultList.getAdapter() != null);
        screen.resultList.measure(0, 0);
        screen.resultList.layout(0, 0, 1000, 4000);
        TextView name = screen.resultList.getChildAt(0).findViewById(R.id.tvName);
        assertTrue(name.getText().toString().contains("Mohan Das"));
    }
}
