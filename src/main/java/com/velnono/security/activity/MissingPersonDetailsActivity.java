/*
 * Shows one missing-person record received from the launching intent and fills each TextView of
 * the details layout from its getter. The missing date and the police-station info date are
 * reformatted by formatDate from yyyy-MM-ddTHH:mm:ss text into day-month-year order with the time
 * kept; the found date is shown as received. If the intent carries no record, every view keeps its
 * layout text.
 */
package com.velnono.security.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velnono.subhahuguard.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.model2.MissingPerson;

public class MissingPersonDetailsActivity extends AppCompatActivity {

    // Method to format date string from "yyyy-MM-dd'T'HH:mm:ss" to "dd-MM-yyyy HH:mm:ss"
    public final String formatDate(String inputDate) {
        // Null or empty input gives an empty string, so callers can put the result straight into a
        // view.
        if (inputDate == null || inputDate.isEmpty()) return "";

        // Both formatters are created on each call with the default locale; input in any other
        // shape fails to parse and is returned unchanged.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());

        try {
            Date date = inputFormat.parse(inputDate);
            return outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return inputDate; // Return the original date if parsing fails
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_missing_person_details);

        // Retrieve the MissingPerson object passed via Intent
        MissingPerson missingPerson = (MissingPerson) getIntent().
                getSerializableExtra("missingPerson");

        // Initialize UI components
        TextView tvPersonInfo = findViewById
                (R.id.tv_person_info);
        TextView tvGender = findViewById(R.id.tv_gender);
        TextView tvIsMentallySound = findViewById
                (R.id.tv_is_mentally_sound);
        TextView tvMissingDate = findViewById
                (R.id.tv_missing_date);
        TextView tvPoliceStationInfoDate = findViewById
                (R.id.tv_missing_ps_info_date);
        TextView tvIncidentPlace = findViewById
                (R.id.tv_incident_place);
        TextView tvMissingReportPs = findViewById
                (R.id.tv_missing_report_ps);
        TextView tvMissingReportDistrict =
                findViewById(R.id.tv_missing_report_district);
        TextView tvMissingStatus = findViewById
                (R.id.tv_missing_status);
        TextView tvFoundDate = findViewById
                (R.id.tv_found_date);

        // Check if the Missing Person object is not null
        if (missingPerson != null) {
            // Set data to the UI components
            tvPersonInfo.setText(missingPerson.getPersonInfo());
            tvGender.setText(missingPerson.getGender());
            tvIsMentallySound.setText(missingPerson.getIsMentallySound());

            // Format and display the Missing Date
            if (missingPerson.getMissingDate() != null) {
                // Skipped for a null date, so the view keeps its layout text instead of being
                // cleared to the empty string that formatDate would return.
                tvMissingDate.setText(formatDate(missingPerson.getMissingDate()));
            }

            // Format and display the Missing Police Station Info Date
            if (missingPerson.getMissingPsInfoDate() != null) {
                tvPoliceStationInfoDate.setText(formatDate
                        (missingPerson.getMissingPsInfoDate()));
            }

            // Set other fields
            tvIncidentPlace.setText(missingPerson.getIncidentPlace());
            tvMissingReportPs.setText(missingPerson.getMissingReportPs());
            tvMissingReportDistrict.
                    setText(missingPerson.getMissingReportDistrict());
            tvMissingStatus.setText(missingPerson.getMissingStatus());
            // The found date is set unformatted, unlike the missing and police-station info dates.
            tvFoundDate.setText(missingPerson.getFoundDate());
        }
    }
}
