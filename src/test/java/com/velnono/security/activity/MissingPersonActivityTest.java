package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.velnono.subhahuguard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.AppUtils;
import app.util.StubSetup;

@RunWith(RobolectricTestRunner.class)
public class MissingPersonActivityTest {

    private StubSetup setup;

    @Before
    public void start() throws Exception {
        setup = new StubSetup(RuntimeEnvironment.getApplication(), true);
        AppUtils.saveString(RuntimeEnvironment.getApplication(), "configuredstate", "Karnataka");
    }

    @After
    public void stop() {
        setup.stub.stop();
    }

    @Test
    public void searchByDistrictAndStationOpensTheFirstMatchsDetails() throws Exception {
        MissingPersonActivity screen = Robolectric.buildActivity(MissingPersonActivity.class).setup().get();
        Spinner districts = screen.findViewById(R.id.et_district), stations = screen.findViewById(R.id.et_station);
        assertTrue(StubSetup.await(() -> districts.getCount() == 3));
        districts.setSelection(1); // "central" (after "All")
        assertTrue(StubSetup.await(() -> stations.getCount() == 2 && "Central".equals(stations.getItemAtPosition(0))));
        ((Spinner) screen.findViewById(R.id.spinner_gender)).setSelection(3); // Other: code 1
        ((EditText) screen.findViewById(R.id.et_name)).setText("ramesh");
        screen.findViewById(R.id.tv_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 3, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btn_submit).performClick();

        assertTrue(StubSetup.await(() -> shadowOf(screen).peekNextStartedActivity() != null));
        Intent details = shadowOf(screen).getNextStartedActivity();
        MissingPersonDetailsActivity shown = Robolectric.buildActivity(MissingPersonDetailsActivity.class, details).setup().get();
        assertEquals("Ramesh, 52, 7 Hill Road", ((TextView) shown.findViewById(R.id.tv_person_info)).getText().toString());
        assertEquals("Bus stand", ((TextView) shown.findViewById(R.id.tv_incident_place)).getText().toString());
    }

    @Test
    public void aSearchThatMatchesNobodySaysSoAndStays() throws Exception {
        MissingPersonActivity screen = Robolectric.buildActivity(MissingPersonActivity.class).setup().get();
        Spinner districts = screen.findViewById(R.id.et_district), stations = screen.findViewById(R.id.et_station);
        assertTrue(StubSetup.await(() -> districts.getCount() == 3));
        districts.setSelection(1);
        assertTrue(StubSetup.await(() -> stations.getCount() == 2));
        ((Spinner) screen.findViewById(R.id.spinner_gender)).setSelection(3);
        ((EditText) screen.findViewById(R.id.et_name)).setText("nobody");
        screen.findViewById(R.id.tv_date).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btn_submit).performClick();

        assertTrue(StubSetup.await(() -> "No matching person found".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
