/*
 * Fetches a company's senior-citizen records from a REST endpoint and turns each JSON record into
 * a Request shown in a searchable list. An officer can then record a visit to one of them. A row's
 * visit or attend action stores the row in selectedCitizen and then does one of two things: it
 * opens MyLocation when the record has no latitude, or it opens a confirm dialog. On confirmation,
 * the device's last location is compared with the citizen's coordinates. Within 50 metres, a
 * Contact is built, stored in BeatDatabase, and all stored contacts are passed to submitVisits;
 * SOS records also get a stopSos update. Shift times from preferences pick which beat officer name
 * the visit carries.
 */
package com.velnono.security.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velnono.security.rest.RestService;
import com.velnono.security.services.MainService;
import com.velnono.subhahuguard.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.model2.BeatOfficer;
import app.dialog.ClientInfo;
import app.dialog.DialogUtil;

import app.util.AppUtils;
import app.util.MapConfig;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.adapter.SrCitizenAdapter;

import app.model2.BeatBook;
import app.model2.Contact;
import app.model2.Request;
import app.model2.Shifts;

import app.location.CoordinateListener;
import app.location.LocationTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import callback.RequestCallback;

import database.BeatDatabase;

/**
 * Implements SrCitizenAdapter.SrCitizenActionListener, so list rows report taps back through
 * onAttend and onVisit.
 */
@SuppressLint("NewApi")
public class SrCitizensList extends BaseActivity implements SrCitizenAdapter.SrCitizenActionListener {

    public ListView listView;
    /**
     * Tag for every log call in this class; sendStopSos logs under it with a "QR_" prefix.
     */
    public static String LOG_TAG = "QR_LOCKED_DOOR";
    /**
     * Replaced with a new list on each loadCitizens call and handed to a new adapter once parsing
     * finishes.
     */
    public List<Request> citizens;
    public SrCitizenAdapter adapter;
    /**
     * Must be set before confirmVisit runs, because its dialog handler reads this record's
     * latitude, longitude, address, remarks and resId; onAttend and onVisit set it first.
     */
    public Request selectedCitizen;
    /**
     * Device coordinates, written from lastLocation and by the tracker callbacks in confirmVisit;
     * 0.0 latitude is treated as no fix.
     */
    public double latitude, longitude;
    /**
     * Only one tracker is kept, and confirmVisit stops the old one before creating a replacement.
     */
    private LocationTracker locationTracker;
    public ArrayList<Shifts> shifts;
    public BeatDatabase database;
    /**
     * Refreshed from the "authorizeKey" preference in onCreate and in confirmVisit; when null,
     * confirmVisit skips sendStopSos.
     */
    private String authToken = null;
    private TextView totalCountView;
    /**
     * The first two entries are the select-shift and all labels, followed by one "start to end"
     * label per parsed shift.
     */
    public ArrayList<String> shiftNames;
    /**
     * Set by activateShift to the start time, such as "06:00:01", of the last shift found active;
     * it keeps its earlier value when no shift matches.
     */
    private String shiftStartTime;
    /**
     * Holds the first two characters of shiftStartTime, the hour, which confirmVisit passes to
     * getBeatOfficers as the lookup key.
     */
    private String shiftEndTime;

    /**
     * Checks the device's current local hour against a range that wraps past midnight: true when
     * hour >= from or hour < to. For example, from=22 and to=6 gives true at 23 or 3 and false at
     * 12.
     */
    public static boolean isWithinHours(int from,int to){
        final Calendar c = Calendar.getInstance();
        final int hour = c.get(Calendar.HOUR_OF_DAY);
        if (hour >= from || hour < to) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Parses a UTC timestamp in the form yyyy-MM-dd'T'HH:mm:ss.SSS'Z' and renders it in the
     * device's default time zone as short weekday, short month, day, year, then h:mm am/pm. It
     * returns "Not Checked" for "NA", for text that fails to parse (including the empty string
     * optString gives for a missing key), and when the time is under one minute from now. A null
     * argument skips everything and concatenates the two unset strings into "null null".
     */
    private String convertToIst(final String scanTime) {
        String formattedDate = null;
        String formattedTime = null;
        if(scanTime !=null) {

            if (scanTime.equalsIgnoreCase("NA"))
                return "Not Checked";

            final Calendar cal = Calendar.getInstance();
            // The 'Z' in the pattern is matched as literal text, not as a zone, so the UTC zone
            // must be set explicitly or the input would be read as local time.
            final SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = null;
            try {
                date = sourceFormat.parse(scanTime);
            } catch (ParseException e) {
                e.printStackTrace();
                return "Not Checked";
            }
            cal.setTime(date);
            try {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                df.setTimeZone(TimeZone.getTimeZone("UTC"));

                // Formatting the current time and parsing it back with the same UTC pattern yields
                // the current instant to the millisecond, for comparison with the scan time.
                Date d1 = df.parse(df.format(c.getTime()));
                log(this,LOG_TAG,(" current scan time "+ d1.getTime()));
                log(this,LOG_TAG, (" last scan time "+ date.getTime()));

                // Absolute difference in whole minutes, truncated, so a future timestamp counts
                // the same as a past one. For example, 90 seconds apart gives 1 and 40 seconds
                // apart gives 0.
                int gapTime = (int) ((d1.getTime() > date.getTime() ? (TimeUnit.MILLISECONDS.toMinutes(
                                (d1.getTime() - date.getTime()))) :
                                (TimeUnit.MILLISECONDS.toMinutes((date.getTime() - d1.getTime())))
                        )

                );

                logEvent(LOG_TAG,("convertToIST gapTime "+ gapTime));

                // A gap that truncates to zero minutes is reported as not checked instead of being
                // formatted.
                if (gapTime <= 0) {
                    return "Not Checked";
                }

            } catch (ParseException e1) {
                // A failure here is only logged, and formatting continues with the already parsed
                // scan time.
                log(this,LOG_TAG, ("Exception " + e1));

            }

            final int year = cal.get(Calendar.YEAR);
            String month;
            String day;
            month = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
            day = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
            // Weekday and month names come from the default locale and are cut to at most three
            // characters, e.g. "Tuesday" becomes "Tue".
            day = day.substring(0, Math.min(day.length(), 3));
            month = month.substring(0, Math.min(month.length(), 3));
            final int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
            formattedDate = day + " " + month + " " + dayOfMonth + " " + year;

            final int min = cal.get(Calendar.MINUTE);
            // Calendar.HOUR is 0 at both midnight and noon, so 0 is shown as 12; am or pm is
            // decided separately from HOUR_OF_DAY.
            final int hours = cal.get(Calendar.HOUR) == 0 ? 12 : cal.get(Calendar.HOUR);
            String am_pm = "";
            if (cal.get(Calendar.HOUR_OF_DAY) >= 12) {
                am_pm = "pm";
            } else {
                am_pm = "am";
            }
            // Minutes below 10 get a leading zero, so 9 hours and 5 minutes become "9:05".
            formattedTime = hours + (min <= 9 ? ":" + "0" : ":") + min + " " + am_pm;

            logEvent(LOG_TAG,"scan time = " + formattedTime + " " + formattedDate);
        }

        return formattedDate + " " + formattedTime;
    }

    /**
     * Requests the company's citizen list, using the "login_key" preference to build the service
     * and "authorizeKey" as the token. Every exit path of the response callback dismisses the
     * progress dialog opened here.
     */
    public void loadCitizens(){
        citizens = new ArrayList<>();
        showProgressDialog(SrCitizensList.this,"Loading..");

        final String authKey=AppUtils.getStringPref(this,"login_key", null);
        // This local variable hides the authToken field, which this method leaves unchanged.
        String authToken=AppUtils.getStringPref(this,"authorizeKey", null);
        final String companyId=AppUtils.getStringPref(this,"companyId", null);

        RestService.createService(authKey).getCitizens(companyId,authToken).enqueue(new Callback<JsonArray>() {
            @Override
            public void onFailure(Call<JsonArray> call, Throwable e) {
                logEvent(LOG_TAG, "onFailure" + e.getMessage());
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {

                JSONArray array = null;
                // A non-2xx code or empty body leaves the list, count view and existing adapter
                // unchanged.
                if (!response.isSuccessful() || response.body() == null) {
                    logEvent(LOG_TAG, "loadCitizens response code " + response.code());
                    dismissProgressDialog();
                    return;
                }
                JsonArray QrCodeObjects = response.body().getAsJsonArray();
                Gson gson = new Gson();
                try {
                    // The Gson array is serialized and reparsed as an org.json JSONArray so that
                    // the loop below can use has, optString and getJSONArray.
                    array = new JSONArray(gson.toJson(QrCodeObjects));
                    logEvent("QR_SCAN_SERVICE",("makeCitizenQueueRequest response " + array));
                    // An empty result returns before the count view and adapter are touched, so
                    // any earlier list stays on screen.
                    if(array.length() == 0){
                        logEvent("QR_SCAN_SERVICE","makeCitizenQueueRequest response arrayLen break "+array.length());
                        dismissProgressDialog();
                        return;
                    }

                    // The count is the number of records received, set before parsing, so it still
                    // shows this number if a record later fails to parse.
                    totalCountView.setVisibility(View.VISIBLE);
                    totalCountView.setTextColor(Color.BLUE);
                    totalCountView.setText("Total Entries: " + array.length());
                    logEvent("QR_SCAN_SERVICE","makeCitizenQueueRequest response arrayLen "+array.length());
                    // Each JSON key lands in a local variable and then in a fixed Request
                    // constructor slot: "name" goes to createdAt, "residentName" to unitId, and
                    // "postalAddress" to isCitizen.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject arrayObject = array.getJSONObject(i);
                        String id = arrayObject.optString("_id");
                        String phone = arrayObject.optString("phone");
                        String createdAt = arrayObject.optString("name");
                        String unitId = arrayObject.optString("residentName");
                        String purpose = arrayObject.optString("district");
                        String isCitizen = arrayObject.optString("postalAddress");
                        String status = arrayObject.optString("status");
                        String lastCheckedAt = arrayObject.optString("lastCheckedAt");
                        logEvent("QR_SCAN_SERVICE","makeCitizenQueueRequest response lastCheckedAt  "+lastCheckedAt);
                        logEvent("QR_SCAN_SERVICE",("makeCitizenQueueRequest response lastCheckedAt IST  " + convertToIst(lastCheckedAt)));
                        List<String> companyQueue = new ArrayList<>();
                        if (arrayObject.has("companyQueue")) {
                            JSONArray userArray = arrayObject.getJSONArray("companyQueue");
                            if (userArray.length() != 0) {
                                for (int j = 0; j < userArray.length(); j++) {
                                    companyQueue.add(userArray.getString(j));
                                }
                            }
                        }
                        String postalCode = arrayObject.optString("postalCode");
                        // loc starts as two nulls, so loc[0] and loc[1] can be read when the
                        // record has no "loc" array or an empty one; the log line below therefore
                        // always shows null,null.
                        String[] loc = new String[2];
                        logEvent("QR_SCAN_SERVICE",("makeCitizenQueueRequest response  "
                                + status + " " + phone + " " + createdAt + " " + unitId + " " + isCitizen + " " + postalCode + " " + purpose + " " + loc[0] + "," + loc[1]));
                        if (arrayObject.has("loc")) {
                            JSONArray userArray = arrayObject.getJSONArray("loc");
                            if (userArray.length() != 0) {
                                loc = new String[userArray.length()];
                                for (int j = 0; j < userArray.length(); j++) {
                                    loc[j] = userArray.getString(j);
                                }
                            }
                        }

                        // Latitude and longitude are passed as strings from loc; onVisit later
                        // treats a null or "0" latitude as missing.
                        Request lockedDoor = new Request(id, status , unitId, isCitizen,"closedoor",convertToIst(lastCheckedAt), null, loc[0], loc[1], phone, null, null, null,companyId);

                        citizens.add(lockedDoor);
                    }
                    // A new adapter is built on every successful load, so any search filter starts
                    // over with the full list.
                    adapter = new SrCitizenAdapter(SrCitizensList.this, SrCitizensList.this, citizens);
                    listView.setAdapter(adapter);
                } catch (JSONException e) {
                    // A JSONException ends the loop before the adapter is set, so the screen keeps
                    // whatever adapter it had.
                    logEvent(LOG_TAG, e.getMessage());
                }
                dismissProgressDialog();
            }
        });


    }

    /**
     * Registered with MainService in onCreate. Four of the five callbacks only log;
     * onCitizenRequestEvent rebroadcasts the action "com.sec.start.noti.citizenReqE".
     */
    public RequestCallback serviceCallback = new RequestCallback() {

        @Override
        public void onCitizenAssignmentComplete(boolean isSuccess) {
            logEvent(LOG_TAG,"onCitizenAssignmentComplete");
        }

        @Override
        public void onVisitComplete(boolean isSuccess) {
            logEvent(LOG_TAG,"onVisitComplete");
        }

        @Override
        public void onCitizenRequestEvent(boolean isSuccess) {
            final Intent passed = new Intent();
            passed.setAction("com.sec.start.noti.citizenReqE");
            sendBroadcast(passed);
        }

        @Override
        public void onNewCitizenListRequestComplete(boolean isSuccess) {
            logEvent(LOG_TAG,"onNewCitizenListRequestComplete");
        }

        @Override
        public void onCitizenMessageRequestsComplete(boolean isSuccess) {
            logEvent(LOG_TAG,"onCitizenMessageRequestsComplete");
        }
    };

    /*
    Load shift times from preferences
     */
    private void loadShifts(){

        // Parses the "newShifts" preference as comma-separated entries of the form
        // start#end[#round[#interval]]. An entry such as "06:00#14:00#3#30" gives start
        // "06:00:01", end "14:00:00", round "3", interval "30", and a label built from "06:00",
        // the "to" string and "14:00".
        this.shifts = new ArrayList<>();
        this.shiftNames = new ArrayList<>();
        shiftNames.add(getResources().getString(R.string.select_shift));
        shiftNames.add(getResources().getString(R.string.all));
        String companyShifts = AppUtils.getStringPref(this,"newShifts", null);
        // A missing or empty preference falls back to the default shift string resource.
        if(companyShifts == null || companyShifts.isEmpty())
            companyShifts = getResources().getString(R.string.defualt_shift);

        String[] shiftArray = companyShifts.split(",");
        for(int index =0;index<shiftArray.length;index++) {
            Shifts shiftItem = new Shifts();
            String[] shiftData =  shiftArray[index].split("#");
            shiftItem.setStartTime(shiftData[0] + ":01");
            shiftItem.setEndTime(shiftData[1] + ":00");
            if (shiftData.length > 2)
                shiftItem.setRound("" + shiftData[2]);

            if (shiftData.length > 3)
                shiftItem.setInterval("" + shiftData[3]);

            this.shifts.add(shiftItem);
            shiftNames.add(shiftData[0] + "" + getResources().getString(R.string.to) + "" + shiftData[1]);
        }


        // After parsing, activateShift picks the current shift; a parse failure there is only
        // logged.
        try {
            activateShift(this.shifts);
        } catch (ParseException e) {
            logEvent(LOG_TAG,e.getMessage());
        }
    }


    // Remembers the start time of the shift that is running now
    public void activateShift(ArrayList<Shifts> shifts) throws ParseException {

        // Checks every shift; a later active shift overwrites an earlier one, so the last match
        // wins. If none is active, shiftStartTime is left as it was.
        for(int index=0;index<shifts.size();index++){
            // Hours are read from the first two characters, so times must be zero-padded, such as
            // "06".
            int fromHours = Integer.parseInt(shifts.get(index).getStartTime().substring(0,2));
            int toHours = Integer.parseInt(shifts.get(index).getEndTime().substring(0,2));
            boolean isShiftActive = false;
            // For an overnight shift, say start 22:00:01 and end 06:00:00, isTimeInRange is true
            // only in the daytime gap after the end and before the start. Negating it marks 23:30
            // active and 12:00 inactive.
            if(toHours < fromHours){
                isShiftActive = !isTimeInRange(getCurrentTime24h(),shifts.get(index).getStartTime(),shifts.get(index).getEndTime());
            }else{
                // Arguments are swapped so that isWithinHours covers the hours outside the shift.
                // For 06 to 18, the hours 18 through 5 return true, and the negation leaves 6
                // through 17 active.
                isShiftActive = !isWithinHours(toHours, fromHours);
            }
            if(isShiftActive){
                this.shiftStartTime = shifts.get(index).getStartTime();
                logEvent(LOG_TAG,(shiftStartTime));
            }
        }
    }


    /**
     * Formats now as a 12-hour clock with AM/PM, parses it back and reformats it as HH:mm:ss. The
     * result is the current local time of day to the second, or "" if the reparse fails.
     */
    public String getCurrentTime24h(){
        String _12HourTime = new SimpleDateFormat("hh:mm:ss aa", Locale.ENGLISH).format(new Date().getTime());
        DateFormat _12HourSDF = new SimpleDateFormat("hh:mm:ss aa",Locale.ENGLISH);
        DateFormat _24HourSDF = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        String _24HourTime = "";
        try {
            _24HourTime = _24HourSDF.format(_12HourSDF.parse(_12HourTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return _24HourTime;
    }

    /**
     * All three strings parse to times on the same base day, so only clock times are compared. The
     * result is true only when TimeNow is strictly after time2 and strictly before time1; equal
     * endpoints or any parse failure give false.
     */
    public boolean isTimeInRange(String TimeNow, String time1, String time2){
        boolean result = false;
        try {
            Date time_1 = new SimpleDateFormat("HH:mm:ss",Locale.ENGLISH).parse(time1);
            Date time_2 = new SimpleDateFormat("HH:mm:ss",Locale.ENGLISH).parse(time2);
            Date time_3 = new SimpleDateFormat("HH:mm:ss",Locale.ENGLISH).parse(TimeNow);
            if(time_1.after(time_3) && time_2.before(time_3))
                result = true;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Starts true and is set false by the first fix a tracker callback accepts. Nothing here sets
     * it back, so later callbacks stop changing latitude and longitude.
     */
    private boolean awaitingLocation = true;
    /**
     * Builds one DialogUtil per contact that has a qrLocation and posts the whole list with
     * updateUserGeo. On an exact 200 response, it saves the same contacts back to BeatDatabase.
     * tString becomes the reference in each item's ClientInfo.
     */
    private void submitVisits(final List<Contact> contacts, final String tString){
        showProgressDialog(this,getResources().getString(R.string.loading));
        ArrayList<DialogUtil> objectList = new ArrayList<>();
        String authKey =AppUtils.getStringOrNull(this,"authorizeKey");
        final String authKey_main=AppUtils.getStringPref(this,"login_key", null);
        if (authKey_main==null){
            logEvent("QR_ADMIN","makeLDVisitRequest login key is null");
        }
        for(int i= 0;i< contacts.size();i++){
            DialogUtil beatOfficer;
            if (contacts.get(i).getQrLocation()!=null){
                String qr=contacts.get(i).getQrLocation();
                // qrLocation has the form confirmVisit writes, "Latitude: 12.5 Longitude: 77.1".
                // The two splits give [" 12.5", " 77.1"], keeping the leading spaces, and this
                // pair becomes the item's loc.
                String[] array = qr.split("Latitude:");
                String[] array1 = array[1].split(" Longitude:");
                String[] distances = array1;
                beatOfficer = new DialogUtil();
                beatOfficer.setLoc(distances);
                // Round types "sos" and "locked" are labelled as a citizen scan with subtype
                // "citizen"; other types, including "seniorCitizen", keep the contact's own name.
                if(contacts.get(i).getQrRoundType().equalsIgnoreCase("sos")||contacts.get(i).getQrRoundType().equalsIgnoreCase("locked")) {
                    beatOfficer.setName("Citizen Scan");
                    beatOfficer.setLocationSubType("citizen");
                }
                else{
                    beatOfficer.setName(contacts.get(i).getQrName());
                }
                beatOfficer.setScanTime(contacts.get(i).getQrTime());
                // The battery level is appended again in parentheses, so a contact from
                // confirmVisit, whose SSID text already ends with one, carries two.
                beatOfficer.setSsid(contacts.get(i).getQrSsidList()+"(" +getBatteryLevel()+")");
                beatOfficer.setLocationId(contacts.get(i).getQrLocationId());
                beatOfficer.setAddress(contacts.get(i).getQrNote());
                beatOfficer.setScanType(contacts.get(i).getQrRoundType());
                beatOfficer.setCreatedAt(contacts.get(i).getQrTimeStamp());
                beatOfficer.setDate(contacts.get(i).getQrDate());
                beatOfficer.setOfficerName(contacts.get(i).getQrBeatOfficerId());

                ClientInfo clientInfo = new ClientInfo();
                clientInfo.setReference(tString);
                // The user name is the part of the "client_name" preference before the first "@".
                clientInfo.setUserName( AppUtils.getStringPref(this,"client_name", null).split("@")[0]);
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    // The app's versionCode is attached to each item; if the package lookup fails,
                    // this is only logged.
                    clientInfo.setDefaultAppVersion(pInfo.versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                beatOfficer.setExtraInfo(clientInfo);
                objectList.add(beatOfficer);


            }

        }
        // The request is sent even when no contact had a location and objectList is empty.
        RestService.createService(authKey_main).updateUserGeo(authKey,objectList).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();
                showToast(getResources().getString(R.string.something_went_wrong_try_again));
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Non-2xx responses only show a toast; the contacts are written back only for code
                // 200, and the progress dialog is dismissed in every case.
                if(!response.isSuccessful()){
                    showToast(getResources().getString(R.string.something_went_wrong_try_again));
                    logEvent(LOG_TAG, "Something went wrong try again ");
                }
                else if(response.code() ==200){
                    BeatDatabase db= new BeatDatabase(SrCitizensList.this);
                    db.saveContacts(contacts);
                    logEvent(LOG_TAG, "DB Updated ");
                }
                dismissProgressDialog();
            }
        });

    }

    /**
     * key, id and name come from the Request's source, reqId and name. Everything after
     * confirmation runs in the YES handler.
     */
    public void confirmVisit(final String key,final String id,final String name){

        // Reread here so that sendStopSos uses the current token.
        authToken = AppUtils.getStringPref(this,"authorizeKey", null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SrCitizensList.this);
        alertDialog.setTitle("Confirm");
        alertDialog.setMessage("Visit this location?");

        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The citizen's coordinates are parsed as doubles. onVisit routes here
                        // only when the latitude is neither null nor "0", while onAttend routes
                        // here without checking.
                        Double latitudeR = Double.parseDouble(selectedCitizen.getReqLat());
                        Double longitudeR = Double.parseDouble(selectedCitizen.getReqLon());

                        // lastLocation is read further down, right after this call, without
                        // waiting for the tracker below.
                        fetchLastLocation();

                        // Stopping any earlier tracker before replacing it leaves a single active
                        // listener.
                        if (locationTracker != null)
                            locationTracker.stopUpdates();
                        // The callback stops updates after its first fix and copies that fix into
                        // latitude and longitude only while awaitingLocation is still true.
                        locationTracker = new LocationTracker(SrCitizensList.this, SrCitizensList.this, MapConfig.isPaused, new CoordinateListener() {
                            @Override
                            public void onCoordinates(double latitude2, double longitude2) {
                                locationTracker.stopUpdates();
                                if (awaitingLocation) {
                                    logEvent(LOG_TAG, "onLocationFetched: 1234: " + latitude2 + " " + longitude2);
                                    latitude = latitude2;
                                    longitude = longitude2;
                                    awaitingLocation = false;
                                }
                            }
                        });
                        locationTracker.startUpdates();

                        // Without a last location, the handler does nothing more and shows no
                        // message.
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                            logEvent(LOG_TAG, "LAT:" + latitude + "LAN:" + longitude);
                            // The distance from the citizen to the device is rounded to whole
                            // metres. For example, 50.4 m rounds to 50 and passes, while 50.5 m
                            // rounds to 51 and stops with a distance toast.
                            float distanceValue = distanceBetween(latitudeR, longitudeR, latitude, longitude);
                            int distance = Math.round(distanceValue);
                            if(distance > 50){
                                showToast(String.valueOf("Distance is " + distance + " mtrs"));
                                return;
                            }
                            else if(distance<=50) {
                                showToast("Sucess");
                                final Contact addressDO = new Contact();
                                addressDO.setQrSerial(null);
                                Calendar cal = Calendar.getInstance();
                                // The full time uses the same UTC pattern that convertToIst
                                // parses.
                                final SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                                sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                String output = sourceFormat.format(cal.getTime());
                                addressDO.setQrStatusStub("0");
                                addressDO.setQrGapTime("NA");
                                addressDO.setQrFullTime(output);
                                addressDO.setQrTime(getCurrentTimestamp());
                                addressDO.setQrLocationId(key);
                                addressDO.setQrDate(getCurrentDateString());
                                addressDO.setQrName(name);
                                addressDO.setQrNote(selectedCitizen.getAddress());

                                // The first Wi-Fi scan result's SSID is used, with the battery
                                // level. An empty list gives plain "NA", and a null list gives
                                // "NA" with the battery level.
                                List<ScanResult> scanResults = AppUtils.getScanResults();
                                String ssidNetwork = "";
                                if (scanResults != null) {
                                    ssidNetwork =""+(scanResults.size() >= 1
                                            ?scanResults.get(0).SSID + "(" +getBatteryLevel()+ ")":"NA");
                                } else
                                    ssidNetwork ="NA (" +getBatteryLevel()+ ")";
                                addressDO.setQrSsidList(ssidNetwork);
                                addressDO.setQrAttendance("false");
                                Calendar calCreate = Calendar.getInstance();
                                // Creation timestamp as "yyyy-MM-dd HH:mm" in UTC.
                                SimpleDateFormat createFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                                createFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                String createAt = createFormat.format(calCreate.getTime());
                                addressDO.setQrTimeStamp(createAt);
                                addressDO.setQrCctnsType("seniorCitizen");
                                addressDO.setQrRoundType("seniorCitizen");
                                List<BeatOfficer> users = new ArrayList<>();
                                BeatDatabase database = new BeatDatabase(SrCitizensList.this);
                                // Reloading the shifts runs activateShift again. A start time of
                                // "06:00:01" then yields "06" as the officer lookup key.
                                loadShifts();
                                if(shiftStartTime !=null) {
                                    shiftEndTime =shiftStartTime.substring(0,2) ;
                                    logEvent(LOG_TAG,"shiftEndTime:"+shiftEndTime);
                                }

                                // If no shift is active now, the key from an earlier visit, if
                                // any, is reused.
                                if(shiftEndTime!=null) {
                                    users = database.getBeatOfficers(shiftEndTime, null, null);
                                    // Only the first officer returned is used, and its name is
                                    // what gets stored as the beat officer id.
                                    if (users != null) {
                                        if( users.size()>0) {
                                            String officerId = users.get(0).getId();
                                            addressDO.setQrBeatOfficerId(users.get(0).getName());
                                            logEvent(LOG_TAG, officerId);
                                        }
                                    }
                                }

                                // Server status 0 is set on every new visit contact before it is
                                // stored.
                                addressDO.setServerStatus(0);
                                // A second tracker replaces the first; its fix is used only if
                                // awaitingLocation is still true.
                                locationTracker.stopUpdates();
                                locationTracker = new LocationTracker(SrCitizensList.this, SrCitizensList.this, MapConfig.isPaused, new CoordinateListener() {
                                    @Override
                                    public void onCoordinates(double latitude2, double longitude2) {
                                        locationTracker.stopUpdates();
                                        if (awaitingLocation) {
                                            logEvent(LOG_TAG, "onLocationFetched: 1234: " + latitude2 + " " + longitude2);
                                            latitude = latitude2;
                                            longitude = longitude2;
                                            awaitingLocation = false;
                                        }
                                    }
                                });
                                locationTracker.startUpdates();

                                if (latitude != 0.0) {
                                    logEvent(LOG_TAG, "lat:" + latitude + "long:" + longitude);
                                }
                                // At this point latitude normally comes from lastLocation, unless
                                // a tracker callback has already written it; 0.0 counts as no
                                // location.
                                if(latitude!=0.0) {
                                    addressDO.setQrLocation("Latitude: " + latitude + " Longitude: " + longitude);
                                    logEvent(LOG_TAG, "LAT:" + MapConfig.distance + "LAN" + MapConfig.lastValue);

                                    final BeatDatabase database2 = new BeatDatabase(SrCitizensList.this);
                                    // The new contact is inserted, then every stored contact is
                                    // read back and submitted, so earlier stored contacts are sent
                                    // again with it.
                                    database2.insertContact(addressDO);
                                    List<Contact> contactList = new ArrayList<>();
                                    contactList = database2.getAllContacts();


                                    // The selected citizen's remarks become the reference sent
                                    // with each item.
                                    SrCitizensList.this.submitVisits(contactList, selectedCitizen.getRemarks());

                                    // A stopSos update is sent only when key, id and token are all
                                    // present and the record's resId is "sos", compared
                                    // case-insensitively.
                                    if (key != null && id != null && authToken != null) {
                                        if (selectedCitizen.getResId().equalsIgnoreCase("sos")) {
                                            SrCitizensList.this.sendStopSos(key, id, authToken);
                                        }
                                    }
                                    else if (distance > 50)
                                    {
                                        Dialog d = new AlertDialog.Builder(SrCitizensList.this)
                                                .setTitle(R.string.failure)
                                                .setMessage(Html.fromHtml("Citizen location is too far away <b>" + SrCitizensList.this.getResources().getString(R.string.away) + " " + (distanceValue) + " mtrs</b>"))
                                                .setPositiveButton(android.R.string.ok, null)
                                                .setIcon(R.drawable.failure)
                                                .create();

                                        if (!isFinishing())
                                            d.show();
                                        dismissProgressDialog();
                                    }
                                }
                                else
                                {
                                    showToast("Location not found");
                                }
                            }
                        }
                    }});

        alertDialog.setNegativeButton("NO",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        alertDialog.show();

    }

    /**
     * Sends the "stopSos" action for the citizen through updateCitizenMessage, using the
     * "login_key" preference for the service. Both callbacks dismiss the progress dialog, and
     * success is logged only for code 200.
     */
    private void sendStopSos(final String key, final String id, final String authToken) {

        final String authKey=AppUtils.getStringPref(this,"login_key", null);
        RestService.createService(authKey).updateCitizenMessage(key,id,"stopSos",authToken).enqueue(new Callback<JSONObject>() {
            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                dismissProgressDialog();
                if(response.code() == 200){
                    logEvent("QR_"+LOG_TAG,"sos deleted");
                }
            }
        });

    }


    /**
     * Attending always goes to the confirm dialog, whether or not the record has coordinates.
     */
    @Override
    public void onAttend(Request request) {
        this.selectedCitizen = request;
        logEvent(LOG_TAG,"onSOSAttended");

        confirmVisit(request.getSource(),request.getReqId(),request.getName());
    }

    /**
     * If the record has no usable latitude, a BeatBook tagged "updateSrCitizenLocation" is passed
     * to MyLocation; otherwise the visit is confirmed here.
     */
    @Override
    public void onVisit(Request request) {

        this.selectedCitizen = request;
        logEvent(LOG_TAG,"visit "+request.getReqLat());
        if(request.getReqLat()==null||request.getReqLat().equals("0")) {
            BeatBook beatOfficer = new BeatBook();
            beatOfficer.setValue("updateSrCitizenLocation");

            beatOfficer.setLocationId(request.getReqId());
            beatOfficer.setLocationName(request.getName());
            // The address is carried in the beatTime field and the source in userId.
            beatOfficer.setBeatTime(request.getAddress());
            beatOfficer.setPhoneNumber(request.getPhoneNo());
            beatOfficer.setUserId(request.getSource());

            Bundle bundle = new Bundle();
            bundle.putSerializable("beatBook", beatOfficer);

            startActivityWithExtras(bundle, MyLocation.class);
        }
        else
        {
            confirmVisit(request.getSource(),request.getReqId(),request.getName());
        }
    }

    /**
     * Sets the layout before looking up views, starts MainService and registers serviceCallback
     * before the first load, then loads the list only when a network is available.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_locked_door_list);

        totalCountView =(TextView)findViewById(R.id.totalNumbersAddded);
        EditText searchBar=(EditText)findViewById(R.id.searchBar);
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter stays null until the first successful load, so typing before then
                // filters nothing.
                if (adapter != null)
                    adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        initPermissionRequest();
        // From Android O the service has to be started as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, MainService.class));
        }
        else
            startService(new Intent(this, MainService.class));
        logEvent(LOG_TAG,"activity_locked_door_list entering ");
        // Service events reach this screen only through this registration.
        MainService.setRequestCallback(serviceCallback);
        database = new BeatDatabase(this);
        listView = (ListView)findViewById(R.id.listView);

        authToken = AppUtils.getStringPref(this,"authorizeKey", null);
        if(isNetworkAvailable(this)){
            loadCitizens();
        }
        else{
            showToast("No internet connection");
        }
        // Location settings are checked only when checkPlayServices returns true.
        if (checkPlayServices())
            checkLocationSettings(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.locked_door_action, menu);
        return true;
    }

    /**
     * Home closes the screen, Erase only logs, and Sync reloads the list if a network is
     * available; any other item returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if(id == R.id.Erase) {
            logEvent(LOG_TAG,"Erase");
            return true;
        }
        if (id == R.id.Sync) {
            if(isNetworkAvailable(this)){
                loadCitizens();
            }
            else{
                showToast("No internet connection");
            }
            return true;
        }
        return false;
    }




}
