/*
 * Lets a user pick a from-date and a to-date, checks them, and asks the gate-pass API for passes
 * in that range, showing them in a list. The from and to fields open a date picker, and the picker
 * reports back through onDateRangeSelected. Proceed runs validation, then dateFormatValidation,
 * which builds the query bounds and calls gatePassListApi. The server's reply replaces the shared
 * gatePasses list, which the adapter draws from. Tapping a row, or the floating button, opens
 * AddNewGatePass. onResume empties the list, so it stays empty after each return until Proceed is
 * pressed again.
 */
package com.velnono.security.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velnono.security.rest.RestService;
import com.velnono.subhahuguard.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.dialog.ApiService;

import app.util.MapConfig;
import app.util.ProgressDialogHelper;
import app.util.RecyclerItemClickListener;
import app.util.AppUtils;

import callback.ActionCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.adapter.GatePassHistoryAdapter;

import app.model2.ResidentIdModel;
import app.model2.GatePass;
import app.model2.GatePassResponse;

public class GatePassHome extends BaseActivity implements View.OnClickListener, ActionCallback {

    public RecyclerView rvGatePassHistory;
    public EditText fromDatePickerEd;
    public EditText toDatePickerEd;
    public Button btProceed;
    public Context context;
    public Activity activity;
    public FloatingActionButton addNewRequestFb;
    /**
     * Formatted from-date given by the picker callback; the request bound is built from this
     * value, not from the from field's text.
     */
    public String fromDate;
    public String toDate;
    /**
     * fromDate with a fixed time suffix, sent as the lower bound of the query.
     */
    public String fromDate1;
    public ApiService gatePassApi;
    /**
     * The adapter holds this same list, so the code edits it in place and then calls
     * notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
     */
    public List<GatePass> gatePasses = new ArrayList<>();
    public GatePassHistoryAdapter adapter;
    public String authorizeKey;
    public String login_key;
    public String companyId;

    /**
     * Only marks the empty field with an error and returns nothing; onClick checks for empty
     * fields again itself before going on.
     */
    private void validation() {
        if (fromDatePickerEd.getText().toString().trim().isEmpty() || fromDatePickerEd.getText().toString().trim().equals("null")) {
            fromDatePickerEd.setError("Please Select FromDate");
        } else if (toDatePickerEd.getText().toString().trim().isEmpty()) {
            toDatePickerEd.setError("Please Select ToDate");
        }
    }

    /**
     * Shows a progress dialog and sends companyId, fromDate and toDate as query parameters, with
     * authorizeKey passed alongside. The dialog is dismissed on every path, including a reply with
     * no body or one whose isSuccess is false; in that case the list is left unchanged.
     */
    private void gatePassListApi(String authorizeKey, String companyId, String fromDate, String toDate) {

        ProgressDialogHelper.showProgress(activity, context, "Loading gate passes!");
        Map<String, String> QueryMap = new HashMap<>();
        QueryMap.put("companyId", companyId);
        QueryMap.put("fromDate", fromDate);
        QueryMap.put("toDate", toDate);

        gatePassApi.listGatePasses(QueryMap, authorizeKey).enqueue(new Callback<GatePassResponse>() {
            @Override
            public void onResponse(Call<GatePassResponse> call, Response<GatePassResponse> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    GatePass gatePass;
                    ResidentIdModel residentIdModel;

                    // Results replace what is already shown. The list is also cleared in onResume.
                    gatePasses.clear();
                    gatePasses.addAll(response.body().getData());
                    log(activity, "QR_GatePassHome", response.body().getData().toString());
                    // Copies each pass's forResident map into a new ResidentIdModel, taking only
                    // the "_id" and "residentName" keys, and attaches it with setVisitor. The same
                    // model object is set again on each entry, so the last call holds all the keys
                    // found.
                    if (gatePasses != null && gatePasses.size() > 0){
                        for (int i =0;i<gatePasses.size();i++){
                            gatePass = gatePasses.get(i);
                            residentIdModel = new ResidentIdModel();
                            for (Map.Entry<String, String> entry : gatePass.getForResident().entrySet()) {
                                switch (entry.getKey()) {
                                    case "_id":
                                        residentIdModel.setId(entry.getValue());
                                        break;
                                    case "residentName":
                                        residentIdModel.setResidentName(entry.getValue());
                                        break;
                                }
                                gatePasses.get(i).setVisitor(residentIdModel);
                            }
                        }
                        // Orders the list by GatePass's own compareTo before the adapter redraws
                        // it.
                        Collections.sort(gatePasses);
                    }
                    adapter.notifyDataSetChanged();
                }
                ProgressDialogHelper.dismissProgress(activity);
            }

            @Override
            public void onFailure(Call<GatePassResponse> call, Throwable t) {
                log(activity, "QR_GatePassHome", "onFailure" + t.getMessage());
                ProgressDialogHelper.dismissProgress(activity);
            }
        });
    }

    /**
     * Returns the current instant formatted in UTC as year-month-day, then T, hour and minute,
     * then Z. The value from the first formatter is overwritten before it is used.
     */
    private String dateFormat() {
        String outPut = "";
        Calendar calendar;
        Date d;
        SimpleDateFormat simpleDateFormat;
        calendar = Calendar.getInstance();
        simpleDateFormat = new SimpleDateFormat("HH:MM", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        d = calendar.getTime();
        outPut = simpleDateFormat.format(d);

        // Current time in UTC, used as the end of today's range
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        d = calendar.getTime();
        outPut = simpleDateFormat.format(d);
        logEvent("QR_SERVICE", "setDateFormat " + outPut + " " + toDatePickerEd);
        return outPut;

    }

    private void dateFormatValidation() {
        Calendar calendar;
        SimpleDateFormat simpleDateFormat;
        // The to bound comes from the to field's text plus a fixed time, and the from bound from
        // the picker's formatted date plus a different fixed time; for a text D the to bound is D
        // followed by "T18:29Z".
        toDate = toDatePickerEd.getText().toString().trim() + "T18:29Z";
        fromDate1 = fromDate + "T18:31Z";
        calendar = Calendar.getInstance();
        // The pattern ends with a space. So when the to text equals today's date, it is a prefix
        // of fDate, compares as lower, and passes the next check; any later date fails it.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd ", Locale.ENGLISH);
        String fDate = simpleDateFormat.format(calendar.getTime());

        // All date checks compare strings, which keeps calendar order only while both sides share
        // the same zero-padded year-month-day width.
        if (toDatePickerEd.getText().toString().trim().compareTo(fDate) < 0) {
            if (fromDatePickerEd.getText().toString().trim().compareTo(toDatePickerEd.getText().toString().trim()) < 0 || fromDatePickerEd.getText().toString().trim().compareTo(toDatePickerEd.getText().toString().trim()) == 0) {
                // When from, to and today are the same day, the fixed end time is replaced by the
                // current UTC instant from dateFormat, so the range ends now.
                if (fromDatePickerEd.getText().toString().trim().compareTo(toDatePickerEd.getText().toString().trim()) == 0 && toDatePickerEd.getText().toString().trim().compareTo(fDate.trim()) == 0) {
                    toDate = dateFormat();
                }
                gatePassListApi(authorizeKey, companyId, fromDate1, toDate);
            } else
                showToast("Please select fromDate less than or equal to todate ");
        } else
            showToast("Please select toDate less than or equal to system date ");
    }

    @Override
    public void onDateRangeSelected(String date, String formattedDate, String identifier) {
        if (identifier.equals("fromDate")) {
            fromDatePickerEd.setText(date);
            fromDate = formattedDate;
        } else if (identifier.equals("toDate")) {
            toDatePickerEd.setText(date);
        }

    }

    @Override
    public void onAlertConfirmed(String identifier) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edt_fromdate:
                try {
                    // The boolean and the identifier go to BaseActivity's picker; the identifier
                    // comes back in onDateRangeSelected to choose which field to fill.
                    showDatePicker(this, true, "fromDate");

                } catch (InterruptedException e) {
                    logEvent("QR_GatePassHome", e.getMessage());
                }
                break;
            case R.id.edt_todate:
                try {
                    showDatePicker(this, false, "toDate");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_proceed:
                // Without a network only an alert is shown; no check or request runs.
                if (isNetworkAvailable(this)) {
                    validation();
                    // Goes on only when both fields have text; an error set by validation does not
                    // by itself stop the flow.
                    if (!fromDatePickerEd.getText().toString().trim().isEmpty() && !toDatePickerEd.getText().toString().trim().isEmpty()) {
                        dateFormatValidation();
                    }
                } else {
                    showAlertDialog("Notification", "Please check internet connection", this);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gate_pass_home);

        // Stops any sound still playing through the shared MapConfig player when this screen
        // opens.
        if (MapConfig.player != null) {
            MapConfig.player.stop();
        }

        activity = this;
        context = this;

        rvGatePassHistory = findViewById(R.id.gatePassHistoryRv);
        addNewRequestFb = findViewById(R.id.addNewRequestFb);
        fromDatePickerEd = findViewById(R.id.edt_fromdate);
        toDatePickerEd = findViewById(R.id.edt_todate);



        fromDatePickerEd.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_calendar), null);
        toDatePickerEd.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_calendar), null);

        fromDatePickerEd.setOnClickListener(this);
        toDatePickerEd.setOnClickListener(this);
        btProceed = findViewById(R.id.btn_proceed);
        btProceed.setOnClickListener(this);

        // These preferences default to null when they were never saved; authorizeKey and companyId
        // go into every list request, and login_key sets up the service.
        authorizeKey = AppUtils.getStringPref(context, "authorizeKey", null);
        login_key = AppUtils.getStringPref(context, "login_key", null);
        companyId = AppUtils.getStringPref(context, "companyId", null);

        gatePassApi = RestService.createService(login_key);

        // The adapter gets the gatePasses field itself; see the note on that field.
        adapter = new GatePassHistoryAdapter(context, gatePasses);
        rvGatePassHistory.setLayoutManager(new LinearLayoutManager(context));
        rvGatePassHistory.setAdapter(adapter);

        addNewRequestFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the form with no extras, as opposed to the row tap below, which fills it.
                startActivity(new Intent(context, AddNewGatePass.class));
            }
        });

        rvGatePassHistory.addOnItemTouchListener(new RecyclerItemClickListener(context, rvGatePassHistory, new RecyclerItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // Sends the tapped pass's fields, plus its id as entryId, to AddNewGatePass.
                // position indexes gatePasses, so it must match the list the adapter is showing.
                Intent intent = new Intent(context, AddNewGatePass.class);
                intent.putExtra("name", gatePasses.get(position).getName())
                        .putExtra("phone", gatePasses.get(position).getPhone())
                        .putExtra("address", gatePasses.get(position).getAddress())
                        .putExtra("purpose", gatePasses.get(position).getPurpose())
                        .putExtra("inTime", gatePasses.get(position).getInTime())
                        .putExtra("outTime", gatePasses.get(position).getOutTime())
                        .putExtra("status", gatePasses.get(position).getStatus())
                        .putExtra("photo", gatePasses.get(position).getPhoto())
                        .putExtra("residentPhone", gatePasses.get(position).getResidentPhone())
                        .putExtra("vehicleNumber", gatePasses.get(position).getVehicleNumber())
                        .putExtra("entryId", gatePasses.get(position).getId());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log(activity, "QR_GatePassHome", "onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        log(activity, "QR_GatePassHome", "onPause");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        log(activity, "QR_GatePassHome", "onRestart");
    }

    @Override
    public void onResume() {
        super.onResume();
        log(activity, "QR_GatePassHome", "onResume");
        // The list is cleared on every resume, including the first one and each return from
        // AddNewGatePass, so results show only after Proceed is pressed again.
        gatePasses.clear();
        adapter.notifyDataSetChanged();

        // Resets the shared isSent flag each time this screen comes back to the front.
        if (MapConfig.isSent) {
            MapConfig.isSent = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        log(activity, "QR_GatePassHome", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        log(activity, "QR_GatePassHome", "onStop");
    }
}
