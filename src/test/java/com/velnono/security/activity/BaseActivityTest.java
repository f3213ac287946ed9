package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import callback.ActionCallback;

/** The date picker hands the picked day and the day before it to the screen's ActionCallback. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class PickerActivity extends BaseActivity implements ActionCallback {
        String picked;

        @Override
        public void onAlertConfirmed(String highlighter) {
        }

        @Override
        public void onDateRangeSelected(String from, String to, String highlighter) {
            picked = from + " " + to + " " + highlighter;
        }
    }

    @Test
    public void datePickerReportsThePickedRange() throws Exception {
        PickerActivity activity = Robolectric.buildActivity(PickerActivity.class).setup().get();
        activity.showDatePicker(activity, false, "fromDate");
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).getOnDateSetListenerCallback().onDateSet(null, 2024, 2, 1);
        assertEquals("2024-03-01 2024-02-29 fromDate", activity.picked);
    }
}
