package com.velnono.security.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.velnono.subhahuguard.R;

import app.adapter.PunchingAdapter;
import api.ApiClient;
import callback.ActionCallback;
import common.DialogHelper;
import app.util.MapConfig;
import app.location.AddressCallback;
import app.model2.BeatBook;
import model.BeatOfficer;
import app.model2.Round;
import scan.ScanHelper;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class PunchingList extends BaseActivity implements AdapterView.OnItemSelectedListener, ActionCallback,
        PunchingAdapter.BeatListener, TextToSpeech.OnInitListener, DialogHelper.DialogListener,
        ApiClient.SuccessCallback {
    public TextView tTROundbeatPoint;
    public String employeeCode;
    public Activity activity;
    public ScanHelper scanHelper;
    public String companyKey;
    public ArrayList<Round> roundList;
    public ArrayList<BeatOfficer> allGroups;
    public DialogHelper dialogHelper;
    public TextView textView5;
    public HashMap<String, String> beatMap;
    public TextToSpeech textToSpeech;
    public AutoCompleteTextView etTaskType;
    public ProgressDialog progressDialog;
    public String barcodeContents;
    public RecyclerView beatList;
    public ArrayList<BeatOfficer> updatedBeatUsers;
    public String branchName;
    public String employeeCode2;
    public ArrayList<String> shiftNames;
    public String branchCode = null;
    public String exportFile = null;
    public String startTime = null;
    public String endTime = null;
    public String roundNumber = null;
    public String roundInterval = null;
    public String logTag = "QR_PunchingList";
    public int counter;
    public String[] locationTypes;

    //set progress dialog
    @Override
    public void showProgressDialog(Activity mActivity, String message2) {
        progressDialog = new ProgressDialog(mActivity, R.style.ProgressDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(message2);
        progressDialog.setCancelable(true);

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                logEvent(logTag, "Progress bar running");
            } else if(!isFinishing()){
                progressDialog.show();}
        }
    }

    // Splits the shift into rounds of the configured interval; the last round ends at the shift end.
    public final void buildTimeSlots() {
        logEvent(logTag,"Shift start time:"+startTime+"shift end time :"+endTime+"round:"+roundNumber+"interval:"+roundInterval);
        String nextTime=startTime;
        // Throws NumberFormatException if roundNumber is null or not a whole number, before any
        // list is touched.
        int noOfRounds = Integer.parseInt(roundNumber);
        // MapConfig.tasks is emptied so that it holds only the rounds built by this call.
        if (MapConfig.tasks != null) {
            MapConfig.tasks.clear();}
        String lastTime = null;
        while (noOfRounds > 0) {
            Round round = new Round();
            round.setStart(nextTime);
            try {
                // The interval gets a leading zero, so "3" is passed as "03". If the addition
                // throws, this round's end stays unset and lastTime keeps its previous value.
                lastTime = addHoursToTime(nextTime, "0"+roundInterval);
                round.setEnd(lastTime);
            } catch (Exception e) {
                logEvent(logTag, e.getMessage());
            }
            // Only the final round is forced to end at endTime, so the rounds always close at the
            // shift end even when the interval does not divide the shift evenly.
            if(noOfRounds == 1 && !lastTime.equalsIgnoreCase(endTime)){
                round.setEnd(endTime);
            }
            roundList.add(round);
            MapConfig.tasks.add(round);
            noOfRounds -= 1;
            // Each round starts where the previous one ended, so rounds never overlap or leave
            // gaps.
            nextTime=lastTime;
        }
    }

    public final void showAddBeatPointDialog() {
        ArrayAdapter<String> adapter;

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.add_beat_point);
        Button cancel = (Button) dialog.findViewById(R.id.btncancel);
        Button send = (Button) dialog.findViewById(R.id.btnsend);
        final EditText etBeatName = (EditText) dialog.findViewById(R.id.etBeatName);
        final EditText etPhoneNumber = (EditText) dialog.findViewById(R.id.etPhoneNumber);
        final EditText etContactPerson = (EditText) dialog.findViewById(R.id.etContactPerson);
        final EditText etStorage = (EditText) dialog.findViewById(R.id.etStorage);
        final EditText etQuality = (EditText) dialog.findViewById(R.id.etQuality);
        etTaskType = (AutoCompleteTextView) dialog.findViewById(R.id.etTaskType);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.Select_LocationType));
        etTaskType.setAdapter(adapter);
        // With the cursor hidden and a click opening the list, the field works as a picker over
        // Select_LocationType.
        etTaskType.setCursorVisible(false);
        etTaskType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getTaskTypeInput(PunchingList.this).showDropDown();
                logEvent(getLogTag(PunchingList.this), parent.getItemAtPosition(position).toString());
                setLocationName(PunchingList.this, parent.getItemAtPosition(position).toString());
                // The null check must come first: a switch on a null String throws
                // NullPointerException.
                if(getLocationName(PunchingList.this)!=null) {
                    if (!getLocationName(PunchingList.this).equalsIgnoreCase("")) {
                        // Matching is case-sensitive on the display names; any other name leaves
                        // the earlier location type in place.
                        switch (getLocationName(PunchingList.this)) {
                            case "ATM":
                                setLocationType(PunchingList.this, "atm");
                                etQuality.setVisibility(View.GONE);
                                etStorage.setVisibility(View.GONE);
                                etContactPerson.setVisibility(View.GONE);
                                break;
                            case "VIP":
                                setLocationType(PunchingList.this, "vip");
                                etQuality.setVisibility(View.GONE);
                                etStorage.setVisibility(View.GONE);
                                etContactPerson.setVisibility(View.GONE);
                                break;
                            case "Beat Point":
                                setLocationType(PunchingList.this, "marked");
                                etQuality.setVisibility(View.GONE);
                                etStorage.setVisibility(View.GONE);
                                etContactPerson.setVisibility(View.GONE);
                                break;
                            case "Senior Citizen":
                                setLocationType(PunchingList.this, "senior_citizen");
                                etQuality.setVisibility(View.GONE);
                                etStorage.setVisibility(View.GONE);
                                etContactPerson.setVisibility(View.GONE);
                                break;
                            case "Camera Point":
                                setLocationType(PunchingList.this, "camera");
                                // Only "Camera Point" shows the quality, storage and contact
                                // fields; every other type hides them.
                                etQuality.setVisibility(View.VISIBLE);
                                etStorage.setVisibility(View.VISIBLE);
                                etContactPerson.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    }else
                        logEvent(getLogTag(PunchingList.this),"locationType"+getLocationName(PunchingList.this));
                }
            }
        });

        etTaskType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTaskTypeInput(PunchingList.this).showDropDown();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A location type must be picked before the beat name is checked, so only one
                // message is shown per tap.
                if (getLocationType(PunchingList.this) == null) {
                    showToast(getString(R.string.select_location));
                } else if (etBeatName.getText().toString().isEmpty() || etBeatName.getText().toString() == null) {
                    showToast(getString(R.string.enter_beat_name));
                }
                else {
                    new Intent(PunchingList.this, MyLocation.class);
                    BeatBook beatBook = new BeatBook();
                    beatBook.setLocationName(etBeatName.getText().toString().trim());
                    // New points are added for every shift ("all") with the action value "add".
                    beatBook.setShiftTime("all");
                    beatBook.setValue("add");
                    beatBook.setLocationType(getLocationType(PunchingList.this));
                    // Camera fields are copied only for the "camera" type; other types leave them
                    // unset on the BeatBook.
                    if (getLocationType(PunchingList.this).equalsIgnoreCase("camera")) {
                        beatBook.setCameraQuality(etQuality.getText().toString());
                        beatBook.setCameraStorage(etStorage.getText().toString());
                        beatBook.setContactPerson(etContactPerson.getText().toString());
                    }
                    beatBook.setPhoneNumber(etPhoneNumber.getText().toString());
                    logEvent(getLogTag(PunchingList.this), beatBook.toString());
                    Bundle extras = new Bundle();
                    // MyLocation reads the point under the key "beatBook".
                    extras.putSerializable("beatBook", beatBook);
                    startActivityWithExtras(extras, MyLocation.class);
                    // The dialog closes only after a valid submit; a failed check keeps it open
                    // for correction.
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }
            }
        });
            dialog.show();
    }

      public class AddressHandler extends Handler {

        public AddressCallback addressCallback;

        public AddressHandler(AddressCallback addressCallback) {
            this.addressCallback = addressCallback;
        }

        @Override
        public void handleMessage(Message msg) {
            String locationAddress;
            // A message with what == 1 carries the address under "address"; any other code reports
            // "NA". The callback runs once for every message either way.
            switch (msg.what) {
                case 1:
                    Bundle bundle = msg.getData();
                    locationAddress = bundle.getString("address");
                    logEvent(getLogTag(PunchingList.this), "locationAddress" + locationAddress);
                    break;
                default:
                    locationAddress = "NA";
                    logEvent(getLogTag(PunchingList.this), "locationAddress" + locationAddress);
            }
            addressCallback.onAddress(locationAddress);
        }
    }
}
