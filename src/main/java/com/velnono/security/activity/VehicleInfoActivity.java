/*
 * Lets the user pick a from date and a to date, checks the range, and fetches the vehicle records
 * in that range from a REST service, then lists them and offers a map view. The date fields open
 * pickers through showDatePicker, and onDateRangeSelected writes the chosen text back, also
 * keeping the picker's timestamp for the from date. Pressing proceed checks the fields,
 * submitSearch builds UTC bounds and compares the dates, and fetchVehicles sends the request using
 * values read from stored preferences. The response fills the shared vehicles list, which is
 * handed both to the list adapter and to the map fragment.
 */
package com.velnono.security.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.VehicleInfoAdapter;
import callback.ActionCallback;
import androidx.appcompat.content.res.AppCompatResources;
import app.fragment.LocateVehicleMapFragment;
import app.model2.VehicleDetails;
import app.model2.VehicleNumberData;
import app.util.AppUtils;

import com.velnono.security.rest.RestService;
import com.velnono.subhahuguard.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class VehicleInfoActivity extends BaseActivity implements ActionCallback, View.OnClickListener {

    public EditText fromDateEdit, toDateEdit;
    public Button proceedButton;
    /**
     * fromDate holds the picker's timestamp string, not the text shown in the field. fromTimestamp
     * and toTimestamp are the request bounds built in submitSearch.
     */
    public String fromDate, fromTimestamp, toTimestamp;
    public TextView vehicleNumberText;
    public RecyclerView recyclerView;
    public int itemCount = 0;
    /**
     * Replaced by a new list on every fetch and then filled from the response. This list is the
     * one passed to the adapter and to the map fragment.
     */
    public ArrayList<VehicleNumberData> vehicles;
    public RelativeLayout resultLayout, mapLayout;
    public ImageView locateIcon;
    /**
     * Marks the first empty field with an error and returns. It gives no result back, so onClick
     * checks emptiness again before searching. A from text of "null" also counts as empty here.
     */
    public final void validateDateFields() {

        if (fromDateEdit.getText().toString().trim().isEmpty() || fromDateEdit.getText().toString().trim().equals("null")) {
            fromDateEdit.setError("Please Select FromDate");
            return;
        }
        if (toDateEdit.getText().toString().trim().isEmpty()) {
            toDateEdit.setError("Please Select ToDate");
            return;
        }


    }

    public final void fetchVehicles(String fromTimestamp, String toTimestamp) {
        // Each fetch starts from a new empty list, so results never build up across searches.
        vehicles = new ArrayList<>();
        if (vehicles.size() > 0) {
            vehicles.clear();
        }

        final String district = AppUtils.getStringPref(VehicleInfoActivity.this, "district", null);
        // Without a stored district, no request is made and the screen does not change.
        if(district != null) {
            showProgressDialog(this, "Loading");

            String authKey = AppUtils.getStringPref(this, "authorizeKey", null);
            // The stored login_key is used as the service base URL. The auth key and user_id also
            // come from preferences and are passed along with the range and the district.
            String baseurl = AppUtils.getStringPref(VehicleInfoActivity.this, "login_key", null);
            String user_id = AppUtils.getStringPref(VehicleInfoActivity.this, "user_id", null);
            RestService.createService(baseurl).filterVehicles(
                    fromTimestamp,
                    toTimestamp,
                    district,
                    authKey,
                    user_id
            ).enqueue(new Callback<VehicleDetails>() {
                @Override
                public void onFailure(Call<VehicleDetails> call, Throwable t) {
                    // A failure only closes the dialog; whatever result was shown before stays on
                    // screen.
                    logEvent("QR_VehicleInfoActivity", "onFailure");
                    dismissProgressDialog();
                }

                @Override
                public void onResponse(Call<VehicleDetails> call, Response<VehicleDetails> response) {
                    dismissProgressDialog();
                    // Only HTTP 200 is handled. Any other status leaves the screen unchanged once
                    // the dialog closes.
                    if (response.code() == 200) {
                        logEvent("QR_VehicleInfoActivity", "onResponse");
                        logEvent("QR_VehicleInfoActivity", "SIZE:" + response.body().getVehicleDetails().size());
                        vehicles.addAll(response.body().getVehicleDetails());
                        for (int i = 0; i < vehicles.size(); i++) {
                            String onWhichDateTime = vehicles.get(i).getScanTime();
                            // Each scan time is replaced in place with the result of
                            // formatUtcToLocal before it is displayed.
                            vehicles.get(i).setScanTime(formatUtcToLocal(onWhichDateTime));
                            logEvent("QR_VehicleInfoActivity", formatUtcToLocal(onWhichDateTime));
                        }
                        if (vehicles != null && vehicles.size() > 0) {
                            resultLayout.setVisibility(View.VISIBLE);
                            // The header takes the username from the first entry and uses the list
                            // size as the total, so three entries show Total:3.
                            vehicleNumberText.setText("UserName:" + vehicles.get(0).getUserId().getUsername() + "\nTotal:" + vehicles.size());
                            // The adapter is built only when at least one vehicle came back; an
                            // empty result changes nothing on screen.
                            setupRecyclerView();
                        }
                    }
                }

            });
        }
    }

    public final void bindViews() {
        proceedButton = findViewById(R.id.btn_proceed);
        fromDateEdit = findViewById(R.id.edt_fromdate);
        toDateEdit = findViewById(R.id.edt_todate);
        resultLayout = findViewById(R.id.rl_view);
        locateIcon = findViewById(R.id.iv_locate);
        mapLayout = findViewById(R.id.frma_layout);
        // Places a calendar icon at the right end of the from field, in the third of the four
        // drawable slots.
        fromDateEdit.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                AppCompatResources.getDrawable(this,
                        R.drawable
                                .ic_calendar
                ),
                null
        );

        toDateEdit.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                AppCompatResources.getDrawable(
                        this,
                        R.drawable.ic_calendar
                ),
                null
        );
        vehicleNumberText = findViewById(R.id.tv_vehicle_number);


        // The activity handles clicks for both date fields and the button, and onClick tells them
        // apart by view id.
        fromDateEdit.setOnClickListener(this);
        toDateEdit.setOnClickListener(this);
        proceedButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.rvVehicleNumber);
        locateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the form layout and shows a map fragment for the current vehicles in
                // mapContainer. onStart and onRestart make the layout visible again when the user
                // comes back.
                mapLayout.setVisibility(View.INVISIBLE);
                LocateVehicleMapFragment fragment = LocateVehicleMapFragment.newInstance(vehicles);
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
                transaction.replace(
                        R.id.mapContainer,
                        fragment
                );

                transaction.commit();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_info);
        bindViews();


    }

    public final String getCurrentUtcTimestamp() {
        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:MM", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        String currentTime = dateFormat.format(calendar.getTime());
        // The value returned is the current UTC time to the minute, followed by a literal Z. It
        // has the same shape as the fixed bounds built in submitSearch.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        currentTime = dateFormat.format(calendar.getTime());
        logEvent(
                "QR_SERVICE",
                "setDateFormat " + currentTime + " " + this.toDateEdit
        );

        return currentTime;
    }

    public final void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        VehicleInfoAdapter adapter = new VehicleInfoAdapter(this, vehicles, true);
        recyclerView.setAdapter(adapter);

    }

    public final void submitSearch() {
        // The from bound is built from the picker's timestamp text, but the to bound from the
        // visible text of the to field. Each gets a fixed UTC time of day appended.
        fromTimestamp = fromDate + "T18:31Z";
        toTimestamp = toDateEdit.getText().toString().trim() + "T18:29Z";
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd ", Locale.ENGLISH);
        String todayDate = df.format(c.getTime());

        // the trailing space in todayDate lets a toDate equal to today pass
        if (toDateEdit.getText().toString().trim().compareTo(todayDate) < 0) {

            // All date checks use String.compareTo on the field texts. This follows calendar order
            // when the texts share todayDate's zero-padded year-month-day layout. A from date
            // earlier than the to date searches with the fixed bounds.
            if ((fromDateEdit.getText().toString().trim().compareTo(toDateEdit.getText().toString().trim())) < 0) {
                if (isNetworkAvailable(this)) {
                    fetchVehicles(fromTimestamp, toTimestamp);
                } else {
                    showAlertDialog("Notification", "Please check internet connection", this);
                }
            } else if ((fromDateEdit.getText().toString().trim().compareTo(toDateEdit.getText().toString().trim())) == 0) {
                //when todate equals current date
                if (toDateEdit.getText().toString().trim().compareTo(todayDate.trim()) == 0) {
                    getCurrentUtcTimestamp();
                    // When both dates are today, the end bound becomes the current UTC minute
                    // instead of the fixed T18:29Z, so the range stops at the present time.
                    toTimestamp = getCurrentUtcTimestamp();
                }
                if (isNetworkAvailable(this)) {
                    fetchVehicles(fromTimestamp, toTimestamp);
                } else {
                    showAlertDialog("Notification", "Please check internet connection", this);
                }
            } else {//fromdatedit is greater than todatedit
                showToast("Please select fromDate less than or equal to todate ");
            }
        } else { //todatedit is greater than todays date
            showToast("Please select toDate less than or equal to system date ");
        }

    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                case R.id.btn_proceed:
                    // The network is checked here and again in submitSearch before any fetch.
                    if (isNetworkAvailable(this)) {
                        validateDateFields();
                        // validateDateFields only sets errors, so this second check is what stops
                        // a search when a field is empty.
                        if (!fromDateEdit.getText().toString().trim().isEmpty() && !toDateEdit.getText().toString().trim().isEmpty()) {
                            submitSearch();
                        }
                    } else {
                        showAlertDialog("Notification", "Please check internet connection", this);
                    }
                    break;

                case R.id.edt_fromdate:
                    // The tag comes back in onDateRangeSelected and decides which field receives
                    // the chosen date.
                    showDatePicker(this, true, "fromDate");
                    break;
                case R.id.edt_todate:
                    showDatePicker(this, false, "toDate");
                    break;

            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDateRangeSelected(String selectedDate, String timestamp, String tag) {

        // For the from date, both the display text and the timestamp are kept. For the to date
        // only the text is stored, and submitSearch builds its bound from that text.
        if (tag.equals("fromDate")) {
            fromDateEdit.setText(selectedDate);
            fromDate = timestamp;
        }
        if (tag.equals("toDate")) {

            toDateEdit.setText(selectedDate);
        }

    }

    /**
     * Confirming an alert triggers nothing on this screen.
     */
    @Override
    public void onAlertConfirmed(String tag) {

    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Brings back the layout that was hidden when the map opened, so the form shows again when
        // the user returns to this activity.
        if(null != mapLayout)
            mapLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This also runs on the first start, when the layout is already visible, so setting it
        // again has no effect then.
        if(null != mapLayout)
            mapLayout.setVisibility(View.VISIBLE);
    }

}
