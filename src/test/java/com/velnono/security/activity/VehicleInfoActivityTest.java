package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;

import com.velnono.subhahuguard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VehicleInfoActivityTest {
    private ScreenStub server;

    @Before
    public void setUp() throws Exception {
        server = new ScreenStub();
    }

    @After
    public void tearDown() {
        server.stub.stop();
    }

    /** A range picked on the two date fields lists the district's vehicles scanned in it. */
    @Test
    public void pickedRangeListsTheDistrictsVehicles() throws Exception {
        VehicleInfoActivity screen = Robolectric.buildActivity(VehicleInfoActivity.class).setup().get();
        screen.fromDateEdit.performClick();
        shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog()).getOnDateSetListenerCallback().onDateSet(null, 2024, 3, 30);
        screen.toDateEdit.performClick();
        shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog()).getOnDateSetListenerCallback().onDateSet(null, 2024, 4, 1);
        screen.findViewById(R.id.btn_proceed).performClick();
        ScreenStub.await(() -> screen.recyclerView.getAdapter() != null);
        assertEquals(1, screen.recyclerView.getAdapter().getItemCount());
        assertEquals("UserName:guard1\nTotal:1", screen.vehicleNumberText.getText().toString());
    }
}
