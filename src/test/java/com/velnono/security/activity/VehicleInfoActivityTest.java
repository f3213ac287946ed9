package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;
import com.velnono.subhahuguard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.fragment.LocateVehicleMapFragment;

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

    private static VehicleInfoActivity listVehicles() throws Exception {
        return listVehicles(Robolectric.buildActivity(VehicleInfoActivity.class));
    }

    private static VehicleInfoActivity listVehicles(ActivityController<VehicleInfoActivity> controller) throws Exception {
        VehicleInfoActivity screen = controller.setup().get();
        screen.fromDateEdit.performClick();
        shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog()).getOnDateSetListenerCallback().onDateSet(null, 2024, 3, 30);
        screen.toDateEdit.performClick();
        shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog()).getOnDateSetListenerCallback().onDateSet(null, 2024, 4, 1);
        screen.findViewById(R.id.btn_proceed).performClick();
        ScreenStub.await(() -> screen.recyclerView.getAdapter() != null);
        return screen;
    }

    /** A range picked on the two date fields lists the district's vehicles scanned in it. */
    @Test
    public void pickedRangeListsTheDistrictsVehicles() throws Exception {
        VehicleInfoActivity screen = listVehicles();
        assertEquals(1, screen.recyclerView.getAdapter().getItemCount());
        assertEquals("UserName:guard1\nTotal:1", screen.vehicleNumberText.getText().toString());
    }

    /** The locate icon shows the listed vehicles on the map, a pin where each was scanned. */
    @Test
    public void locateIconPinsTheListedVehicles() throws Exception {
        VehicleInfoActivity screen = listVehicles();
        screen.locateIcon.performClick();
        shadowOf(screen.getMainLooper()).idle();
        LocateVehicleMapFragment map = (LocateVehicleMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mapContainer);
        ArrayList<MarkerOptions> markers = new ArrayList<>();
        map.onMapReady(MapRecorder.recordingMap(markers));
        assertTrue(map.getView().isShown());
        assertEquals(1, markers.size());
        assertEquals(12.9716, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(77.5946, markers.get(0).getPosition().longitude, 1e-9);
        assertEquals(screen.vehicles.get(0).getScanTime(), markers.get(0).getTitle());
    }

    /** After rotation the map fragment the system restores still pins the vehicles it was opened with. */
    @Test
    public void mapRestoredAfterRotationKeepsItsPins() throws Exception {
        ActivityController<VehicleInfoActivity> controller = Robolectric.buildActivity(VehicleInfoActivity.class);
        VehicleInfoActivity screen = listVehicles(controller);
        screen.locateIcon.performClick();
        shadowOf(screen.getMainLooper()).idle();
        controller.recreate();
        LocateVehicleMapFragment map = (LocateVehicleMapFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.mapContainer);
        ArrayList<MarkerOptions> markers = new ArrayList<>();
        map.onMapReady(MapRecorder.recordingMap(markers));
        assertEquals(1, markers.size());
        assertEquals(12.9716, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(screen.vehicles.get(0).getScanTime(), markers.get(0).getTitle());
    }

    /** The theft time, which the server sends in UTC, is shown in IST (UTC+5:30). */
    @Test
    public void theftTimeSentInUtcIsShownInIst() throws Exception {
        VehicleInfoActivity screen = listVehicles();
        screen.recyclerView.measure(0, 0);
        screen.recyclerView.layout(0, 0, 1000, 4000);
        TextView theft = screen.recyclerView.getChildAt(0).findViewById(R.id.tvCreatedAt);
        assertEquals("Theft Date : Wed, May 01, 2024 01:30 AM", theft.getText().toString());
    }
}
