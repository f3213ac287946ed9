package com.velnono.security.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.velnono.security.rest.RestService;
import com.velnono.subhahuguard.R;

import http.ApiCall;
import http.ApiCallback;
import http.ApiResponse;
import app.util.BeatLoader;
import util.PrefsUtil;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import app.adapter.PunchingAdapter;
import callback.ActionCallback;
import app.dialog.LoginManager;
import org.json.JSONObject;

import ble.BleDevice;
import ble.EasyBle;
import blescan.ScanCallback;

import app.model2.BeatBook;
import model.BeatOfficer;
import app.model2.Contact;

import database.BeatDatabase;
import scan.ScanHelper;

/**
 * Lists a patrol's beats for the current shift and round, marks the ones already punched, and lets
 * the officer edit a beat's contacts and shift or start a scan in the configured punch mode.
 */
@SuppressLint({"NewApi"})
public class PunchingList extends BaseActivity implements AdapterView.OnItemSelectedListener, ActionCallback, PunchingAdapter.BeatListener, TextToSpeech.OnInitListener, BeatLoader.DialogListener, LoginManager.SuccessCallback {
    public String branchCode;
    public Spinner beatSpinner;
    public String clientName;
    public String companyKey;
    public String currentDate = null;
    public String beatUser;
    public String dutyCode;
    public String endTime = null;
    public String exportFile = null;
    public String exportPath = null;
    public File photoFile;
    public String punchStatus;
    public String roundNumber = null;
    public String startTime = null;
    public TextView addressText;
    public AutoCompleteTextView searchField;
    public BeatDatabase attendanceDb;
    public int startHour;
    public int endHour;
    public TextView roundText;
    public ExpandableListView expandableList;
    public ProgressDialog progressDialog;
    public String baseUrl;
    public String apiKey;
    public HashMap<String, String> beatMap;
    public ListView listView;
    public PunchingAdapter listAdapter;
    public String announcement;
    public String lastScanCode;
    public String lastScanInfo;
    public EasyBle bleScanner;
    public String endRound = null;
    public boolean busy;
    public int attemptCount;
    public int maxDistance;
    public Uri photoUri;
    public String logTag = "QR_PunchingList";
    public BeatLoader callbackHandler;
    public ArrayList<BeatOfficer> allGroups;
    public ScanHelper scanHelper;
    public boolean fixedTimeEnabled;
    public ArrayList<String> beatNames;
    public String address;
    public ArrayList<BeatBook> beatItems;
    public ArrayList<String> shiftNames;
    public Activity activity;
    public ArrayList<BeatOfficer> updatedBeatUsers;

    // Marks each beat as punched (state 1) or not and sets its five-minute window for the current
    // shift. The list is changed in place and the same instance is returned. With startTime or
    // endTime null it is returned untouched and the adapter is not notified.
    public final List<BeatBook> applySchedule(ArrayList<BeatBook> beatBook){
        ArrayList<BeatBook> arrList = new ArrayList<>();
        if (startTime != null && endTime != null){
            Calendar rightNow = Calendar.getInstance();

            DateFormat formatter = new SimpleDateFormat("E MMM dd yyyy", Locale.ENGLISH);
            String shiftTime = startTime;
            // roundNumber must be numeric whenever startTime and endTime are set. From round 2 on,
            // the shift bounds come from exportPath and exportFile, and their first two characters
            // must be the hour.
            if (Integer.parseInt(roundNumber) > 1) {
                startHour = Integer.parseInt(exportPath.substring(0, 2));
                endHour = Integer.parseInt(exportFile.substring(0, 2));
                shiftTime = exportPath;
            } else {
                startHour = Integer.parseInt(startTime.substring(0, 2));
                endHour = Integer.parseInt(endTime.substring(0, 2));
            }
            // A shift that crosses midnight started on the previous day
            if (startHour > endHour){
                DateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                String currentDate = df.format(rightNow.getTime());
                if (!isTimeBetween(currentDate, "23:59:59", shiftTime))
                    rightNow.add(Calendar.DATE,-1);
            }
            String applyDate = formatter.format(rightNow.getTime());
            applyDate+=" "+shiftTime;
            Date date = null;
            DateFormat sdf1 = new SimpleDateFormat("E MMM dd yyyy HH:mm:ss", Locale.ENGLISH);
            sdf1.setTimeZone(TimeZone.getDefault());

            try {
                date = sdf1.parse(applyDate);
            } catch (ParseException e) {
                logEvent(logTag, e.getMessage());
            }
            // Punches are fetched from the shift start up to now, both sent as UTC
            // "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" strings.
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Calendar rightNow2 = Calendar.getInstance();
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String toDateString = sdf.format(rightNow2.getTime());
            List<Contact> contacts = attendanceDb.getContactsBetween(sdf.format(date), toDateString, null);
            // States are cleared only when there are no punches at all. Otherwise a beat already
            // at 1 keeps it even if no current punch matches.
            if (contacts.size() == 0){
                for (int i=0;i<beatBook.size();i++){
                    beatBook.get(i).setBeatState(0);
                }
            }
            for (int i=0;i<beatBook.size();i++){
                logEvent(logTag, "getScheduleTime: " + beatBook.get(i).getScheduleTime());
                if (beatBook.get(i).getScheduleTime() != null){
                    // Schedule entries are '#'-separated, each "HH&HH:mm": the shift hour, then
                    // the scheduled time. Entries of one character or less are skipped.
                    String[] scheduleTime = beatBook.get(i).getScheduleTime().split("#");
                    if (scheduleTime != null)
                        logEvent(logTag, "getScheduleTime " + Arrays.toString(scheduleTime));
                    if (scheduleTime != null && scheduleTime.length > 0){
                        for (int j=0;j<scheduleTime.length;j++){
                            if (scheduleTime[j].length()>1){
                                logEvent(logTag, scheduleTime[j] + " START: " +startTime.substring(0,2));
                                // Schedule entries are matched against the hour in startTime even
                                // in rounds after the first. The substring test only pre-filters,
                                // and the integer comparison below decides.
                                if (scheduleTime[j].contains(""+startTime.substring(0,2)) && !scheduleTime[j].isEmpty()){
                                    String [] validTiming = scheduleTime[j].split("&");
                                    if (validTiming.length>1)
                                        logEvent(logTag, validTiming[0] + " ft array: " +validTiming[1]);
                                    if (Integer.parseInt(validTiming[0]) == Integer.parseInt(startTime.substring(0,2))){
                                        String str_date = validTiming[1];
                                        DateFormat formatter1 = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                                        Date dateObj = null;
                                        try {
                                            dateObj = formatter1.parse(str_date);
                                        } catch (ParseException e) {
                                            logEvent(logTag, e.getMessage());
                                        }
                                        // Beat window is five minutes either side of the scheduled time
                                        Calendar today = Calendar.getInstance();
                                        // Example: entry "07&09:30" with startTime "07:00:00" sets
                                        // the window "09:25-09:35". A time of "00:02" wraps to
                                        // "23:57-00:07".
                                        today.setTime(dateObj);
                                        today.add(Calendar.MINUTE, -5);
                                        String previousMin = formatter1.format(today.getTime());
                                        today.add(Calendar.MINUTE, 10);
                                        String afterMin = formatter1.format(today.getTime());
                                        logEvent(logTag, previousMin);
                                        beatBook.get(i).setBeatTime(previousMin + "-" + afterMin);
                                        logEvent(logTag, "setBeatTime: " + previousMin + "-" + afterMin);
                                    }
                                }
                            }
                        }
                    }
                }
                for (int j=0;j<contacts.size();j++){
                    if (contacts.get(j).getQrLocationId() != null && beatBook.get(i).getLocationId() != null){
                        // Location ids are compared ignoring case. Any one matching punch is
                        // enough to mark the beat done.
                        if (contacts.get(j).getQrLocationId().equalsIgnoreCase(beatBook.get(i).getLocationId())){
                            beatBook.get(i).setBeatState(1);
                            logEvent(logTag, beatBook.get(i).getLocationName() + "state:" + 1);
                            logEvent(logTag, beatBook.get(i).getWaitTime() + "state:" + 1);
                        }
                        else {
                            logEvent(logTag,  beatBook.get(i).getLocationName() + "state:" + 0);
                            logEvent(logTag, beatBook.get(i).getWaitTime() + "state:" + 0);
                        }
                    }
                }
            }
            listAdapter.notifyDataSetChanged();
        }
        return beatBook;
    }

    // Shows the raw "newShifts" pref text. Both buttons only close the dialog.
    public final void showShiftsDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(PunchingList.this, android.R.style.Theme_Material_Dialog_Alert);
        String msg = PrefsUtil.getStringPref(this, "newShifts", null);
        alertDialog.setTitle(R.string.company_shifts)
                .setMessage(msg)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    // Rewrites each officer's two-digit shift hour as a readable range from the "newShifts" pref,
    // e.g. "14" with entry "07:00#14:00" becomes "07:00 to 14:00". The first matching entry wins.
    // Officers with no match keep their value and are still returned.
    public final List<BeatOfficer> updateBeatUsers(ArrayList<BeatOfficer> beatUserList) {
        updatedBeatUsers = new ArrayList<BeatOfficer>();
        String newShifts = PrefsUtil.getStringPref(this, "newShifts", null);
        String phone = PrefsUtil.getStringPref(this, "beatOfficerPhone", null);
        String[] newShift;
        // A missing or empty pref falls back to the same three default shifts. Every entry must
        // contain '#' followed by at least two characters.
        if (newShifts != null) {
            if (newShifts.isEmpty())
                newShifts = "07:00#14:00,14:00#21:00,21:00#07:00";
            newShift = newShifts.split(",");
        } else {
            newShift = "07:00#14:00,14:00#21:00,21:00#07:00".split(",");
        }
        logEvent(logTag, "updatedBeatUserList shiftArray " + newShift);
        for (int i=0;i<beatUserList.size();i++){
            String strShift = beatUserList.get(i).getShiftTime();
            logEvent(logTag, "updatedBeatUserList shift " + strShift);
            if (phone != null){
                // The officer whose number equals the stored "beatOfficerPhone", ignoring case, is
                // flagged as assigned.
                if (phone.equalsIgnoreCase(beatUserList.get(i).getPhoneNumber()))
                    beatUserList.get(i).setAssigned(true);
            }
            for (int j=0;j<newShift.length;j++){
                String[] newShift1 = newShift[j].split("#");
                logEvent(logTag, "updatedBeatUserList newShift1 " + newShift1);
                // Shifts are matched on the hour at which they end
                String shift2 = newShift1[1].substring(0,2);
                if (shift2.equalsIgnoreCase(strShift)){
                    beatUserList.get(i).setShiftTime(newShift1[0] + " to " + newShift1[1]);
                    logEvent(logTag, "updatedBeatUserList beatUserList 2 " + beatUserList.get(i).getShiftTime());
                    break;
                }
            }
            updatedBeatUsers.add(beatUserList.get(i));
            logEvent(logTag, "updatedBeatUserList " + updatedBeatUsers);
            logEvent(logTag, "updatedBeatUserList beatUserList.get(i)" + beatUserList.get(i));
        }
        return updatedBeatUsers;
    }
    public final void startBeaconScan() {
        if (!EasyBle.isEnabled()) {
            EasyBle.setEnabled(true);
        }
        // From Android N on, scanning is refused with a toast while GPS is off. Bluetooth is
        // switched on first in every case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if(!isGpsEnabled())
            {
                Toast.makeText(this, "Please turn on GPS before scanning", Toast.LENGTH_LONG).show();
                return;
            }
        }
        bleScanner.startScan(new ScanCallback() {
            @Override
            public void onScanFinished() {
                Log.e(getLogTag(PunchingList.this), "scan finish");
            }

            @Override
            public void onStartScan(boolean isSuccess, String info) {
                Log.e(getLogTag(PunchingList.this), "start scan = " + isSuccess + "   info: " + info);
            }

            @Override
            public void onDeviceFound(BleDevice device, int rssi, byte[] scanRecord, List<UUID> parcelUuids) {
                logEvent(getLogTag(PunchingList.this),   " device onLeScan rssi = " + rssi);
                if (device != null){
                    logEvent(getLogTag(PunchingList.this), device.toString() + " device");
                }
                if (parcelUuids == null) {
                    logEvent(getLogTag(PunchingList.this),  "onLeScan: Alex " + "parcelUuids is null ");
                } else {

                    for (int n = 0; n < parcelUuids.size(); n++) {
                        final UUID serviceUUID = parcelUuids.get(n);
                        logEvent(getLogTag(PunchingList.this),  "onLeScan: Alex " + "n" + " serviceUUID " + serviceUUID);
                        // Each advertised service UUID is added to the selected names only once.
                        if (!getSelectedNames(PunchingList.this).contains(serviceUUID.toString())) {
                            getSelectedNames(PunchingList.this).add(serviceUUID.toString());

                        }
                    }
                }
            }

        });
    }

    public void setupBeatSpinner() {
        final List<String> beats = new ArrayList<>();
        beatNames = new ArrayList<>();
        beatItems = new ArrayList<>();
        // Spinner labels are the map keys, and beatNames holds the values in the same iteration
        // order, so a spinner position indexes both.
        for (Map.Entry<String, String> entry : beatMap.entrySet()) {
            beats.add(entry.getKey());
            beatNames.add(entry.getValue());
        }

        // These flags are read without the beatUser prefix, unlike in selectPunchMode.
        boolean FixedTimePatrol = PrefsUtil.getBooleanPref(this, "FixedTimePatrol", false);
        boolean dynamicPatrolling = PrefsUtil.getBooleanPref(this, "dynamicPatrolling", false);
        if (FixedTimePatrol || dynamicPatrolling){
            // In fixed-time or dynamic patrolling the spinner is narrowed to the single beat whose
            // key is the text before the first '@' of clientName, and its beat list is loaded at
            // once.
            if (clientName != null){
                String[] strings = clientName.split("@");
                beats.clear();
                beatNames.clear();
                String name = beatMap.get(strings[0]);
                logEvent(logTag, name);
                logEvent(logTag, strings[0]);
                beats.add(strings[0]);
                beatNames.add(name);
                address = findActiveBranch(name);
                announcement = name;
                populateBeatList(name, address, dutyCode);
            }
        }

        ArrayAdapter<String> beatAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, beats);
        beatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        beatSpinner.setAdapter(beatAdapter);
        // The spinner reports its initial selection to this listener once it is laid out, so
        // onItemSelected also runs without a user choice.
        beatSpinner.setOnItemSelectedListener(this);
    }

    // Only prompts. The caller continues whether or not GPS is enabled.
    public void checkGps() {
        LocationManager mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean b = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!b) {
            showGpsDisabledDialog();
        }
    }

    // Subtracts a fixed 5 h 30 min from an "HH:mm:ss" time, both read as UTC so no local offset
    // leaks in, and wraps past midnight: "10:00:00" gives "04:30:00", "02:00:00" gives "20:30:00".
    public final String subtractTimeOffset(String endTimeParam)throws ParseException{

        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date endTime = dateFormat.parse(endTimeParam);
        Date tenMinutes = dateFormat.parse("05:30:00");
        long endTimeValue = endTime.getTime() - tenMinutes.getTime();
        Date newEndTime = new Date(endTimeValue);

        return dateFormat.format(newEndTime);
    }

    public final void showBeatAlertDialog(BeatBook beatBook) {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.beatbookalerdialog);
        Button btncancel = (Button) dialog.findViewById(R.id.btncancel);
        Button btnsend = (Button) dialog.findViewById(R.id.btnsend);
        final EditText phoneNum = (EditText) dialog.findViewById(R.id.etPhoneNumber);
        final EditText phoneNum2 = (EditText) dialog.findViewById(R.id.etPhoneNumber2);
        final EditText phoneNum3 = (EditText) dialog.findViewById(R.id.etPhoneNumber3);
        final EditText phoneNum4 = (EditText) dialog.findViewById(R.id.etPhoneNumber4);
        final Spinner etShiftTime = (Spinner) dialog.findViewById(R.id.etShiftTime);
        final EditText etBeatName = (EditText) dialog.findViewById(R.id.etBeatName);

        String phNum = phoneNum.getText().toString();
        if(beatBook.getPhoneNumber() != null){
            // Up to four comma-separated numbers fill the four fields in order. A list longer than
            // four fills none of them.
            String[] phoneNums = beatBook.getPhoneNumber().split(",");
            if (phoneNums != null && phoneNums.length != 0) {
                switch (phoneNums.length) {
                    case 4:
                        phoneNum.setText(phoneNums[0]);
                        phoneNum2.setText(phoneNums[1]);
                        phoneNum3.setText(phoneNums[2]);
                        phoneNum4.setText(phoneNums[3]);
                        break;
                    case 3:
                        phoneNum.setText(phoneNums[0]);
                        phoneNum2.setText(phoneNums[1]);
                        phoneNum3.setText(phoneNums[2]);
                        break;
                    case 2:
                        phoneNum.setText(phoneNums[0]);
                        phoneNum2.setText(phoneNums[1]);
                        break;
                    case 1:
                        phoneNum.setText(phoneNums[0]);
                        break;
                }
            }
        }
        etBeatName.setText(beatBook.getLocationName());

        ArrayAdapter<String> shiftAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item11, shiftNames);
        shiftAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        etShiftTime.setAdapter(shiftAdapter);
        // No shift selects the first entry and "all" the second. An index from findShiftIndex
        // outside shiftNames leaves the spinner at its default.
        if (beatBook.getShiftTime() == null)
            etShiftTime.setSelection(0);
        else if (beatBook.getShiftTime().equalsIgnoreCase("all"))
            etShiftTime.setSelection(1);
        else {
            int position = findShiftIndex(beatBook.getShiftTime());
            if (position < (shiftNames.size())) {
                etShiftTime.setSelection(position);
            }
        }
        etShiftTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                logEvent(getLogTag(PunchingList.this), parent.getItemAtPosition(position).toString());

                setScanResult(PunchingList.this, parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        btnsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = phoneNum.getText().toString();
                String phoneNumber2 = phoneNum2.getText().toString();
                String phoneNumber3 = phoneNum3.getText().toString();
                String phoneNumber4 = phoneNum4.getText().toString();
                logEvent(getLogTag(PunchingList.this), phoneNumber.length() + " isValidPhoneNumber (phoneNum) " + isEmployeeCodeValid(PunchingList.this, phoneNumber));
                logEvent(getLogTag(PunchingList.this), phoneNumber2 + " isValidPhoneNumber (phoneNum2) " + isEmployeeCodeValid(PunchingList.this, phoneNumber2));
                logEvent(getLogTag(PunchingList.this), phoneNumber3 + " isValidPhoneNumber (phoneNum3) " + isEmployeeCodeValid(PunchingList.this, phoneNumber3));
                logEvent(getLogTag(PunchingList.this), "isValidPhoneNumber (phoneNum4) " + isEmployeeCodeValid(PunchingList.this, phoneNumber4));
                // Empty fields are allowed. The first non-empty invalid field gets the error and
                // stops the save.
                if(phoneNumber.length() != 0){
                    if (!isEmployeeCodeValid(PunchingList.this, phoneNumber)) {
                        phoneNum.setError("Invalid Phone number");
                        return;
                    }
                }
                if(phoneNumber2.length() != 0) {
                    if (!isEmployeeCodeValid(PunchingList.this, phoneNumber2)) {
                        phoneNum2.setError("Invalid Phone number");
                        return;
                    }
                }
                if(phoneNumber3.length() != 0) {
                    if (!isEmployeeCodeValid(PunchingList.this, phoneNumber3)) {
                        phoneNum3.setError("Invalid Phone number");
                        return;
                    }
                }
                if(phoneNumber4.length() != 0) {
                    if (!isEmployeeCodeValid(PunchingList.this, phoneNumber4)) {
                        phoneNum4.setError("Invalid Phone number");
                        return;
                    }
                }

                // Only non-empty fields are joined. An empty first field with a filled second one
                // yields a leading comma, e.g. ",98xxxxxxx".
                if(phoneNumber2.length() != 0){
                    phoneNumber = phoneNumber + "," + phoneNumber2;
                }

                if(phoneNumber3.length() != 0){
                    phoneNumber = phoneNumber + "," +phoneNumber3;
                }

                if(phoneNumber4.length() != 0){
                    phoneNumber = phoneNumber + "," +phoneNumber4;
                }


                // The numbers are written to the beat before the shift check. Cancelling on
                // "Select shifts" below leaves them changed but does not record them.
                beatBook.setPhoneNumber(phoneNumber);
                logEvent(getLogTag(PunchingList.this), "Phone numbers " + phoneNumber);

                // The shift spinner's choice is carried through setScanResult. With nothing
                // selected, the beat's shift time is left as it was.
                if (getScanResult(PunchingList.this) != null){
                    if(getScanResult(PunchingList.this).equalsIgnoreCase("Select shifts")){
                        Toast.makeText(PunchingList.this, "Please select shift Time", Toast.LENGTH_SHORT).show();
                        return;
                    }else if(getScanResult(PunchingList.this).equalsIgnoreCase("All")){
                        setEmployeeCode(PunchingList.this, "all");
                        beatBook.setShiftTime(getEmployeeCode(PunchingList.this));
                    }else {
                        // The shift's end hour, e.g. "14" in "07:00 to 14:00"
                        setEmployeeCode(PunchingList.this, getScanResult(PunchingList.this).substring(9, 11));
                        beatBook.setShiftTime(getEmployeeCode(PunchingList.this));
                    }
                }


                setReason(PunchingList.this, etBeatName.getText().toString());
                beatBook.setLocationName(getReason(PunchingList.this));

                // Recording happens only in install phase and needs the beat's latitude and
                // longitude to parse as doubles. The dialog closes either way.
                if (PrefsUtil.getBooleanPref(PunchingList.this, "web_installPhase", false))
                    recordLocationPunch(PunchingList.this, beatBook, Double.parseDouble(beatBook.getLatitude()), Double.parseDouble(beatBook.getLongitude()), false);
                else
                    Toast.makeText(PunchingList.this, "Please enable install phase", Toast.LENGTH_SHORT).show();

                dialog.cancel();
            }
        });

        dialog.show();
    }



    // Adds a whole number of hours to an "HH:mm:ss" time and wraps past midnight: "22:00:00" with
    // offset "3" gives "01:00:00". The offset is read as the hour field of "offSet:00:00", so it
    // must fit that pattern.
    public final String addHoursToTime(String endTimeParam, String offSet)throws ParseException{

        String timeOffSet = offSet + ":00:00";
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date endTime = dateFormat.parse(endTimeParam);
        Date tenMinutes = dateFormat.parse(timeOffSet);
        long endTimeValue = endTime.getTime() + tenMinutes.getTime();
        Date newEndTime = new Date(endTimeValue);

        return dateFormat.format(newEndTime);
    }

    // Fire-and-forget. Success and failure are only logged and change no screen state.
    public final void sendBeatRequest(String employeeCode){
        RestService.createService(baseUrl).requestBeat(companyKey, employeeCode, apiKey).enqueue(new ApiCallback<JSONObject>() {
            @Override
            public void onFailure(ApiCall<JSONObject> call, Throwable t) {
                logEvent(getLogTag(PunchingList.this), "onFailure");
            }

            @Override
            public void onResponse(ApiCall<JSONObject> call, ApiResponse<JSONObject> response) {
                logEvent(getLogTag(PunchingList.this), "onResponse");
            }
        });
    }

    @Override
    public void setDialogListeners(View.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {

    }



    // Mode prefs are keyed per officer ("<beatUser>_..."). When several are on, the precedence is
    // fixed time, ssid, free punch, dynamic patrolling, and strict punch when none is set.
    public final void selectPunchMode(){
        dismissProgressDialog();
        fixedTimeEnabled = PrefsUtil.getBooleanPref(PunchingList.this, beatUser + "_FixedTimePatrol", false);
        boolean ssidPatrolling = PrefsUtil.getBooleanPref(PunchingList.this, beatUser + "_ssidPatrolling", false);
        logEvent(logTag, beatUser + "_ssidPatrolling:" + ssidPatrolling);
        boolean newPatrollingMode = PrefsUtil.getBooleanPref(PunchingList.this, beatUser + "_dynamicPatrolling", false);
        boolean freePunch = PrefsUtil.getBooleanPref(PunchingList.this, beatUser + "_pref_free_punching", false);
        if (fixedTimeEnabled)
            lastScanCode = "fixedTime";
        else if (ssidPatrolling)
            lastScanCode = "ssid";
        else if (freePunch)
            lastScanCode = "freePunch";
        else if (newPatrollingMode)
            lastScanCode = "dynamicPatrolling";
        else
            lastScanCode = "strictPunch";

        // Every value assigned above has a case, so exactly one punch mode starts.
        switch (lastScanCode) {
            case "freePunch":
                setToFreePunch();
                break;
            case "strictPunch":
                setToStrictPunch();
                break;
            case "ssid":
                punchBeatByTime();
                break;
            case "fixedTime":
                punchWithDistanceCheck();
                break;
            case "dynamicPatrolling":
                checkDistanceAndScan();
                break;
        }
        logEvent(logTag, lastScanCode);
    }
}
