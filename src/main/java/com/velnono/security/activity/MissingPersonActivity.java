/*
 * Runs a missing-person search form. On start it loads the configured state's districts and
 * stations into spinners; picking a district other than All then reloads the station spinner from
 * the backend. The gender choice becomes a numeric code kept in genderCode, and the date picker
 * stores a yyyy-MM-dd string in selectedDate. The submit button checks every field and then sends
 * name, district, station, gender code and date in one request; the first match is passed to
 * MissingPersonDetailsActivity. Each network call shows a progress dialog and dismisses it in both
 * its success and failure callbacks.
 */
package com.velnono.security.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velnono.security.rest.RestService;
import com.velnono.subhahuguard.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.model2.MissingPersonResponse;
import app.model2.MissingPerson;

public class MissingPersonActivity extends BaseActivity {

    public String logTag = "QR_missingPersonActivity";
    public EditText nameInput;
    public Spinner districtSpinner, stationSpinner, genderSpinner;
    public TextView dateText;
    public Button submitButton;

    /**
     * Numeric gender code sent with the search and set by the gender spinner listener; it holds 0
     * until the spinner reports a selection.
     */
    public int genderCode;
    // Variable to hold the selected date
    public String selectedDate;

    // Gender options
    public String[] genderOptions = {"Select Gender", "Male", "Female", "Other"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_missing_person);

        // Initialize UI components
        nameInput = findViewById(R.id.et_name);
        districtSpinner = findViewById(R.id.et_district);
        stationSpinner = findViewById(R.id.et_station);
        genderSpinner = findViewById(R.id.spinner_gender);
        dateText = findViewById(R.id.tv_date);
        submitButton = findViewById(R.id.btn_submit);

        // Populate district spinner
        loadDistricts();

        // Populate gender spinner
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, genderOptions);
        genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(genderAdapter);

        // Positions follow genderOptions. Female (2) maps to code 2 and Other (3) to code 1, while
        // Male (1) and the placeholder (0) both map to 3. validateAndSubmit then rejects the
        // placeholder, so only Male is ever submitted as 3.
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                switch (position) {
                    case 2:
                        setGenderCode(2);
                        break;
                    case 3:
                        setGenderCode(1);
                        break;
                    default:
                        setGenderCode(3);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Set station list based on district selection
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedDistrict = districtSpinner.getSelectedItem().toString();
                // All has no station list of its own, so the station spinner gets an empty
                // adapter. With no selected station, validateAndSubmit rejects the form until a
                // specific district is chosen.
                if (selectedDistrict.equals("All")) {
                    List<String> stations = new ArrayList<>();
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(MissingPersonActivity.this,
                            android.R.layout.simple_spinner_item, stations);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    stationSpinner.setAdapter(adapter);
                } else {
                    // Replaces the station spinner's contents asynchronously, once the response
                    // arrives.
                    fetchStations(selectedDistrict);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Open the date picker when the date field is clicked
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker();
            }
        });

        // Submit button action
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSubmit();
            }
        });
    }

    /**
     * Reads the login key and configured state from preferences and asks the backend for that
     * state's districts and stations in a single call.
     */
    public final void loadDistricts() {
        showProgressDialog(MissingPersonActivity.this, "Loading..");

        String accessKey = AppUtils.getStringPref
                (MissingPersonActivity.this, "login_key", null);
        String stateId = AppUtils.getStringPref
                (MissingPersonActivity.this, "configuredstate", null);

        Call<JsonObject> districtList =
                RestService.createService(accessKey).getDistrictAndStationFromState(stateId);
        districtList.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call,
                          Response<JsonObject> response) {
                dismissProgressDialog();
                try {
                    // An empty body leaves both spinners unchanged, and the finally block still
                    // dismisses the progress dialog.
                    if (response.body() == null) {
                        return;
                    }
                    JSONObject district = new JSONObject
                            (response.body().toString());

                    JSONArray districtArray = district
                            .getJSONArray("distinctDistricts");
                    JSONArray stationArray = district
                            .getJSONArray("distinctStations");

                    List<String> districtList = new ArrayList<>();
                    List<String> stationList = new ArrayList<>();

                    // All comes first, so position 0 of the district spinner is the no-district
                    // choice that the district listener handles separately.
                    districtList.add("All");

                    for (int i = 0; i < districtArray.length(); i++)
                        districtList.add(districtArray.getString(i));

                    for (int i = 0; i < stationArray.length(); i++)
                        stationList.add(stationArray.getString(i));

                    ArrayAdapter<String> adapter = new ArrayAdapter<>
                            (MissingPersonActivity.this,
                                    android.R.layout.simple_spinner_item,
                                    districtList);
                    adapter.setDropDownViewResource(android.R.layout.
                            simple_spinner_dropdown_item);
                    getDistrictSpinner().setAdapter(adapter);

                    ArrayAdapter<String> adapter2 = new ArrayAdapter<>
                            (MissingPersonActivity.this,
                                    android.R.layout.simple_spinner_item,
                                    stationList);
                    adapter2.setDropDownViewResource(android.R.layout.
                            simple_spinner_dropdown_item);
                    // The first station list covers the whole state, taken from distinctStations
                    // without filtering by district.
                    getStationSpinner().setAdapter(adapter2);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    dismissProgressDialog();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call,
                          Throwable t) {
                // A network failure shows no message, and the spinners keep their previous
                // adapters.
                dismissProgressDialog();
            }
        });
    }

    // Fetch the stations of the selected district from the backend
    public final void fetchStations(String districtName) {
        // Loads the stations for one district name; the expected response is a plain JSON array of
        // strings.
        showProgressDialog(MissingPersonActivity.this, "Loading..");
        String accessKey = AppUtils.getStringPref
                (MissingPersonActivity.this, "login_key", null);
        Call<JsonArray> stationList =
                RestService.createService(accessKey).getStationsFromDistrict(districtName);
        stationList.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call,
                          Response<JsonArray> response) {
                dismissProgressDialog();
                try {
                    // A null body makes responseErl.size() throw, and so does an element that Gson
                    // cannot read as a string. Both cases land in the catch block below and show
                    // the parse-error toast.
                    JsonArray responseErl = response.body();
                    List<String> strings = new ArrayList<>();

                    for (int i = 0; i < responseErl.size(); i++) {
                        strings.add(responseErl.get(i).getAsString());
                    }


                    // The finished list replaces the adapter in one step. An empty array leaves
                    // the spinner with no selection, which validateAndSubmit treats as a missing
                    // station.
                    MissingPersonActivity.this.runOnUiThread(() ->
                            updateStations(strings));

                } catch (Exception e) {
                    e.printStackTrace();
                    MissingPersonActivity.this.runOnUiThread(() ->
                            showParseError());
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call,
                          Throwable t) {
                dismissProgressDialog();
            }

            // Update the station spinner on the UI thread
            private void updateStations(List<String> stations) {
                ArrayAdapter<String> adapter1 = new ArrayAdapter<>(MissingPersonActivity.this,
                        android.R.layout.simple_spinner_item, stations);
                adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                getStationSpinner().setAdapter(adapter1);
            }

            // Show a parse error message in case of failure
            private void showParseError() {
                Toast.makeText(MissingPersonActivity.this, "Failed to parse response",
                        Toast.LENGTH_SHORT).show();
            }

        });


    }

    /**
     * Sends the search using the login key. The gender value comes from the genderCode field, not
     * from a parameter, so the gender listener must already have run.
     */
    public final void searchMissingPerson(String name, String district, String station, String date) {
        showProgressDialog(MissingPersonActivity.this, "Loading..");
        // Call the API Service
        String accessKey = AppUtils.getStringPref
                (MissingPersonActivity.this, "login_key", null);
        String accessToken2 = AppUtils.getStringPref
                (MissingPersonActivity.this, "authorizeKey", null);

        // Prepare the request parameters
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("district", district);
        params.put("station", station);
        params.put("gender", String.valueOf(genderCode));
        params.put("date", date);

        // Create the API call
        Call<MissingPersonResponse> missingPerson =
                RestService.createService(accessKey).getMissingPersonDetails(params);
        // Schedule the network request asynchronously
        missingPerson.enqueue(new Callback<MissingPersonResponse>() {
            @Override
            public void onResponse(Call<MissingPersonResponse> call,
                          Response<MissingPersonResponse> response) {
                // An HTTP error status and an empty body both end in the Search failed toast.
                if (response.isSuccessful() && response.body() != null) {
                    // Handle success
                    dismissProgressDialog();
                    List<MissingPerson> missingPersons = response.body().getMissingPersonData();
                    // A null or empty result list shows a toast, and the user stays on the form.
                    if (missingPersons == null || missingPersons.isEmpty()) {
                        Toast.makeText(MissingPersonActivity.this, "No matching person found",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Start a new activity to show the result
                    Intent intent = new Intent
                            (MissingPersonActivity.this,
                                    MissingPersonDetailsActivity.class);
                    // Only the first match is shown; the details screen reads it back with
                    // getSerializableExtra.
                    intent.putExtra("missingPerson", missingPersons.get(0)); // first person of the result
                    startActivity(intent);
                } else {
                    dismissProgressDialog();
                    Toast.makeText(MissingPersonActivity.this, "Search failed",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MissingPersonResponse> call,
                          Throwable t) {
                // A failure dismisses the progress dialog and shows no message.
                dismissProgressDialog();
            }
        });

    }

    // Show date picker dialog
    public final void openDatePicker() {
        // The picker opens on today's date from the device calendar.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this,
                (view, year1, month1, dayOfMonth) -> onDateSelected(view, year1, month1, dayOfMonth),
                year,
                month,
                day
        );
        datePickerDialog.show();
    }

    // After selecting the date, format and set it to the TextView
    private void onDateSelected(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Calendar months are zero-based, so 1 is added: month index 0 with day 5 becomes -01-05
        // after the four-digit year.
        selectedDate = String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
        dateText.setText(selectedDate);
    }

    // Form validation and submission logic
    public final void validateAndSubmit() {
        String name = nameInput.getText().toString();
        // spinners without items have no selection
        Object districtItem = districtSpinner.getSelectedItem();
        String district = districtItem != null ? districtItem.toString() : "";
        Object stationItem = stationSpinner.getSelectedItem();
        String station = stationItem != null ? stationItem.toString() : "";
        // The gender spinner always has items from genderOptions, so it is read without a null
        // check.
        String gender = genderSpinner.getSelectedItem().toString();
        String date = dateText.getText().toString();

        // Validate the form inputs
        if (name.isEmpty() || district.isEmpty() || station.isEmpty() || date.isEmpty() || gender.equals("Select Gender") || selectedDate == null) {
            // One toast covers every missing field, including a gender left on the placeholder or
            // a date never picked.
            Toast.makeText(this, "Please fill in all fields", Toast.LENGTH_SHORT).show();
        } else {
            // Proceed with form submission
            Toast.makeText(this, "Form submitted", Toast.LENGTH_SHORT).show();
            // Form submitted is shown before the request is sent, so it appears even if the search
            // later fails.
            searchMissingPerson
                    (name, district, station, date);
        }
    }

    private Spinner getDistrictSpinner() {
        return districtSpinner;
    }

    private void setGenderCode(int genderCode) {
        this.genderCode = genderCode;
    }

    private Spinner getStationSpinner() {
        return stationSpinner;
    }
}
