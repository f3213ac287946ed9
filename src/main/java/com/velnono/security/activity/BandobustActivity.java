/*
 * Lets a user look up bandobust attendees and change one attendee's present or absent status. The
 * lookup uses a typed id, or, when MapConfig.isRunning is set, the stored client name at once, and
 * the results are shown in a RecyclerView through BandobustAdapter. The adapter's onStatusUpdate
 * callback opens a check-box dialog and then a confirmation dialog. On Ok the row is changed in
 * memory and the change is sent by updateAttendance. previousStatus carries the old value from
 * showConfirmDialog into updateAttendance, which keeps a copy and clears the field so that a
 * failed request can restore the row.
 */
package com.velnono.security.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BandobustAdapter;
import app.dialog.ApiService;
import app.util.MapConfig;
import app.util.AppUtils;
import app.util.ProgressDialogHelper;

import com.velnono.security.rest.RestService;
import com.velnono.subhahuguard.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.bandobust.Attendee;
import app.bandobust.BandobustSearchResponse;
import app.bandobust.LogUploadResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BandobustActivity extends BaseActivity implements View.OnClickListener, BandobustAdapter.StatusListener {

    private Button proceedButton;
    private EditText buckelIdInput;
    private RecyclerView recyclerView;
    private BandobustAdapter adapter;
    private String clientName;
    private String beatOfficerName;
    /**
     * Old status of the row being changed; it is set only on Ok in showConfirmDialog and is read
     * and reset to null by updateAttendance, so it holds a value only between those two calls.
     */
    private Boolean previousStatus;
    private String TAG = "QR_" + BandobustActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bandobust);
        // Stays null when the preference is absent; in isRunning mode this value is the search key
        // that fetchBandobustList sends.
        clientName = AppUtils.getStringPref(this, "client_name",null);
        if(clientName !=null){
            // Read only when a client name exists, and used only in the log line below.
            beatOfficerName = AppUtils.getStringPref(BandobustActivity.this,"beatOfficerName",null);
        }
        logEvent(TAG,clientName + " bandoBustUserName bandoBustOfficerName " + beatOfficerName);
        initViews();
    }

    private void initViews() {

        // Two modes: when the flag is off the user types an id and presses proceed; when it is on
        // the list is fetched immediately.
        if(!MapConfig.isRunning) {
            buckelIdInput = findViewById(R.id.edt_Buckelid);
            proceedButton = findViewById(R.id.btn_proceed);
            proceedButton.setOnClickListener(this);
            recyclerView = findViewById(R.id.rvBandobust);
        }
        else {
            proceedButton = findViewById(R.id.btn_proceed);
            proceedButton.setVisibility(View.GONE);
            buckelIdInput = findViewById(R.id.edt_Buckelid);
            buckelIdInput.setText("Bandobust Staff Attendance");
            buckelIdInput.setEnabled(false);
            recyclerView = findViewById(R.id.rvBandobust);
            // Searches by clientName at once, which is why the proceed button is hidden and the
            // input is turned into a disabled label.
            fetchBandobustList(clientName);

        }


    }


    /**
     * Precondition: the list is non-empty, because get(0) is read; fetchBandobustList calls this
     * only when the server returned at least one attendee. Each call builds a new adapter and
     * replaces the one shown before.
     */
    public void setupRecyclerView(List<Attendee> attendeeResponse) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new BandobustAdapter(attendeeResponse,attendeeResponse.get(0).isPresent(),this);

         recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStatusUpdate(Attendee attendees) {
     showAttendanceDialog(attendees);

    }

    /**
     * The dialog's initial check state mirrors the attendee's stored status, and it is set before
     * the listeners are attached so that it triggers no cascade.
     */
    private void showAttendanceDialog(Attendee attendees) {
        final View attendanceDialog = View.inflate(BandobustActivity.this, R.layout.item_bandobust, null);
        final CheckBox absentCheckBox = (CheckBox)attendanceDialog.findViewById(R.id.checkbox);
        final CheckBox presentCheckbox = (CheckBox) attendanceDialog.findViewById(R.id.Absencecheckbox);
        logEvent(TAG,"showCheckBoxDialog status "+attendees.isPresent());
        if (attendees.isPresent()) {
            presentCheckbox.setChecked(true);
            presentCheckbox.setText("Present");
            absentCheckBox.setChecked(false);
            absentCheckBox.setText("Absent");

        } else {
            absentCheckBox.setChecked(true);
            absentCheckBox.setText("Absent");
            presentCheckbox.setChecked(false);
            presentCheckbox.setText("Present");
        }
        // Checking one box unchecks the other, but unchecking does not recheck the other, so both
        // can end up off; only the present box is read afterwards, so that case counts as absent.
        presentCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    absentCheckBox.setChecked(false);
                }
            }
        });

        absentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    presentCheckbox.setChecked(false);
                }
            }
        });
        // Not cancelable, so the dialog closes only through Yes or No; No drops the check-box
        // choice and sends no request.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BandobustActivity.this);

        // set title
        alertDialogBuilder.setTitle("BandoBust Attendance");

        // set dialog message
        alertDialogBuilder
                .setMessage("Update the status ")
                .setView(attendanceDialog)

                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // In both branches this ends equal to the present box's state, so it
                        // carries the new status. For example, stored absent with present ticked
                        // gives true, and stored present with absent ticked (present cleared)
                        // gives false.
                        Boolean isChanged = false;
                        if(!attendees.isPresent()){
                            if(presentCheckbox.isChecked()) isChanged = true;
                        }
                        else if(presentCheckbox.isChecked()) isChanged = true;
                       logEvent(TAG,attendees.isPresent() + " Original-Status Present-Status " + presentCheckbox.isChecked()+"isChanged "+isChanged+" Absent-Status "+absentCheckBox.isChecked());
                        showConfirmDialog(attendees,isChanged);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }
    /**
     * On Ok the row is updated in memory and redrawn before the request is sent. updateAttendance
     * restores it when the request fails.
     */
    private  void  showConfirmDialog(final Attendee attendees, boolean isChanged){

        final boolean isChecked = isChanged;
        new AlertDialog.Builder(this)
                .setTitle("Update the status")
                .setMessage("Sure want to Update the status?")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Must be saved before setPresent overwrites it, because updateAttendance
                        // needs the old value to roll back on failure.
                        previousStatus = attendees.isPresent();
                        attendees.setPresent(isChecked);
                        // The adapter is null only if no list has been loaded yet.
                        if(adapter!=null)adapter.notifyDataSetChanged();
                        updateAttendance(attendees,isChecked);

                    }})
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {


                    }
                }).show();

    }

    /**
     * Sends one attendee's status. The body holds district, status as the text true or false, and
     * a one-element id list. statusBefore captures previousStatus before the field is cleared, so
     * a later change cannot alter the value this request would restore.
     */
    public void  updateAttendance(Attendee attendee, boolean status){
        final Boolean statusBefore = previousStatus;
        previousStatus = null;

        ProgressDialogHelper.showProgress(this, BandobustActivity.this, "Please wait...");
        String authKey = AppUtils.getStringPref(this, "login_key", null);
        String userId = AppUtils.getStringPref(this, "admin_id", null);
        String authorizationKey = AppUtils.getStringPref(this, "authorizeKey", null);

        ApiService apiService = RestService.createService(authKey);

        String district = AppUtils.getStringPref(this, "district", null);
        // Without a stored district no request is sent; the progress is closed and a toast is
        // shown.
        if(district == null)
        {
            ProgressDialogHelper.dismissProgress(this);
            showToast("District is NULL");
            return;
        }
        HashMap<String, Object> param = new HashMap<>();
        ArrayList<String>ids = new ArrayList<>();
        ids.add(attendee.getId());
        param.put("district",district);
        param.put("status",status+"");
        param.put("bandobustUserIdList",ids);

        Call<LogUploadResponse> call = apiService.verifyBandobustUser(authorizationKey,param);
        call.enqueue(new Callback<LogUploadResponse>() {
            @Override
            public void onResponse(Call<LogUploadResponse> call, Response<LogUploadResponse> response) {

                logEvent(TAG,"onResponse");

                // A null body only closes the progress; no toast is shown and the row keeps its
                // new status.
                if (response == null || response.body() == null) {
                    ProgressDialogHelper.dismissProgress(BandobustActivity.this);
                    return;
                }
                showToast(response.body().getMessage());
                ProgressDialogHelper.dismissProgress(BandobustActivity.this);




            }
            @Override
            public void onFailure(Call<LogUploadResponse> call, Throwable t) {

                logEvent(TAG,"onFailure");

                ProgressDialogHelper.dismissProgress(BandobustActivity.this);
                showToast("Status not updated. Please try again.");
                // Only a failed call restores the row. statusBefore is null when updateAttendance
                // runs without showConfirmDialog having set previousStatus, and then nothing is
                // restored.
                if (statusBefore != null) {
                    attendee.setPresent(statusBefore);
                    if(adapter!=null)adapter.notifyDataSetChanged();
                }

            }
        });
    }
    /**
     * buckelId holds clientName in isRunning mode and the typed text otherwise.
     */
    private void fetchBandobustList(String buckelId) {

        ProgressDialogHelper.showProgress(this, BandobustActivity.this, "Please wait...");
        String authKey = AppUtils.getStringPref(this, "login_key", null);
        String userId = AppUtils.getStringPref(this, "admin_id", null);
        String authorizationKey = AppUtils.getStringPref(this, "authorizeKey", null);

        ApiService apiService = RestService.createService(authKey);

        String district = AppUtils.getStringPref(this, "district", null);
       logEvent(TAG,buckelId);
         if(district == null)
        {
            ProgressDialogHelper.dismissProgress(this);
            showToast("District is NULL");
            return;
        }
        HashMap<String, Object> param = new HashMap<>();
        param.put("district",district);
        // The same value goes out under a different key depending on the mode.
        if (MapConfig.isRunning)param.put("teamSearchKey", buckelId);
        else param.put("buckelId", buckelId);


        Call<BandobustSearchResponse> call = apiService.searchBandobustUser(authorizationKey,param);
        call.enqueue(new Callback<BandobustSearchResponse>() {
                   @Override
                   public void onResponse(Call<BandobustSearchResponse> call, Response<BandobustSearchResponse> response) {

                       // Dismissed before the body check so that the progress closes on every
                       // response.
                       ProgressDialogHelper.dismissProgress(BandobustActivity.this);
                       if (response == null || response.body() == null) {
                           return;
                       }

                       logEvent(TAG,"onResponse");
                       showToast(response.body().getMessage());

                       // A missing or empty list shows only the server message and leaves whatever
                       // adapter was shown before.
                       if(response.body().getAttendees()!=null && response.body().getAttendees().size()>0){
                            setupRecyclerView(response.body().getAttendees());
                       }


                   }

                   @Override
                   public void onFailure(Call<BandobustSearchResponse> call, Throwable t) {


                       // A failure closes the progress without telling the user.
                       ProgressDialogHelper.dismissProgress(BandobustActivity.this);
                       logEvent(TAG,"onFailure");
                   }
        });
    }



    @Override
    public void onClick(View view) {


        switch (view.getId()) {
            case R.id.btn_proceed:
                // The text is not trimmed, so input made only of spaces passes this check and is
                // sent as the id.
                if(buckelIdInput.getText().toString().isEmpty()){
                    showToast("Enter the BuckelId");
                    return;
                }
                fetchBandobustList(buckelIdInput.getText().toString());
                break;
        }

    }
}
