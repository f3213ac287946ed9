package com.velnono.security.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import com.velnono.subhahuguard.R;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.adapter.PunchingAdapter;

import ble.BleScanner;

import callback.ActionCallback;

import database.BeatDatabase;

import app.model2.BeatBook;
import model.BeatOfficer;
import app.model2.Contact;

import settings.LocationSettingsHelper;

import app.util.AppUtils;
import app.util.BeatLoader;

/**
 * Screen for punching beats. It checks the distance to a beat, stores each punch in BeatDatabase,
 * uploads stored punches when online, and keeps the dynamic round state (list, current round,
 * expected code) in shared preferences.
 */
@SuppressLint("NewApi")
public class PunchingList extends BaseActivity
        implements AdapterView.OnItemSelectedListener, ActionCallback,
        PunchingAdapter.BeatListener, TextToSpeech.OnInitListener, BeatLoader.DialogListener,
        LocationSettingsHelper.SuccessCallback {

    public String beatId;
    public String companyKey;
    public String apiKey;
    public String deviceId2 = null;

    public List<ScanResult> wifiScanResults;

    public BleScanner bleScanner;
    public Context context;

    public ArrayList<String> beatNames;
    public AutoCompleteTextView searchField;
    public PunchingAdapter listAdapter;
    public ExpandableListView expandableList;
    public ArrayList<BeatBook> beatItems;
    public Bitmap qrBitmap = null;
    public ArrayList<BeatOfficer> allGroups;
    public ArrayList<String> shiftNames;
    public Activity activity4;
    public AlertDialog alertDialog2;
    public BeatBook currentBeat;
    public long distanceMeters;
    public String startTime = null;
    public String endTime = null;
    public String logTag = "QR_PunchingList";
    public TextToSpeech textToSpeech;
    public Location lastLocation2;
    public List<BeatBook> beatPointList;
    public String hourPrefix;
    public String employeeCode;
    public int maxDistance, beatIndex;
    public String lastScanCode;
    public int attemptCount;

    public String getNextScan(String currentScan) {

        // Add progress dialog
        showProgressDialog(this, "Loading");

        String nextScan = null;

        // Only the first call while DynamicRoundsDone is false builds the patrol list. That path
        // returns without recording currentScan or sending a beat request.
        if (!AppUtils.getBooleanPref(PunchingList.this, "DynamicRoundsDone", false)) {

            AppUtils.getStringPref(this, "user_id", null);
            List<BeatBook> list = beatItems;
            Set<String> mySet = new HashSet<String>();

            for (int i = 0; i < list.size(); i++) {

                logEvent(logTag, "" + list.get(i).getLocationName() + " state:" + list.get(i).getBeatState());
                // Duplicate location names collapse into one entry here.
                mySet.add(list.get(i).getLocationName());
            }

            Set<String> MySet2 = new HashSet<String>();

            int i = 0;
            logIfEnabled(this, "QR_SCAN_HOME", "Set values ..... " + mySet.size());

            // Each location is stored with its index so that the round order can be restored
            for (String key : mySet) {

                logIfEnabled(this, "QR_SCAN_HOME", "Set values ..... " + key);
                // Indexes follow the set's iteration order, not the order of beatItems.
                MySet2.add(i + "-" + key);
                i++;
            }

            SharedPreferences spf1 = getSharedPreferences("SmartSecura",
                    Context.MODE_PRIVATE);


            SharedPreferences.Editor myEditor = spf1.edit();
            // Replaces any list stored earlier under this key.
            myEditor.putStringSet("dynamicPatrollingList", MySet2);
            myEditor.apply();

            nextScan = getNextCircularScan(null);

            AppUtils.saveString(this, "expectedScan", nextScan);


            AppUtils.saveBoolean(PunchingList.this, "DynamicRoundsDone", true);
            AppUtils.saveString(this, "currentRound", "circular");

            // If the circular round yields nothing, the rotation below moves on to the next round
            // type.
            if (nextScan == null) {
                String currentRound = AppUtils.getStringPref(PunchingList.this, "currentRound", "circular");
                if (currentRound.equals("circular")) {
                    AppUtils.saveString(this, "currentRound", "hop");

                    nextScan = getNextHop(null);
                } else if (currentRound.equals("hop")) {
                    AppUtils.saveString(this, "currentRound", "rcircular");

                    nextScan = getNextReverseCircular(null);
                } else if (currentRound.equals("rcircular")) {
                    AppUtils.saveString(this, "currentRound", "zigzag");

                    nextScan = getNextZigZag(null);
                } else if (currentRound.equals("zigzag")) {
                    AppUtils.saveString(this, "currentRound", "circular");

                    nextScan = getNextCircularScan(null);
                }


                // The code that was expected before the switch is kept as previousScan.
                String previousScan = AppUtils.getStringPref(PunchingList.this, "expectedScan", null);
                if (previousScan != null) {
                    AppUtils.saveString(PunchingList.this, "previousScan", previousScan);
                }
                AppUtils.saveString(this, "expectedScan", nextScan);
                logEvent(logTag, nextScan);
            }

            logIfEnabled(this, "QR_SCAN_HOME", "getNextScan returns " + nextScan);
            return nextScan;
        }


        // Later calls record the scanned code before choosing the next one.
        saveDynamicPatrollingList(currentScan);

        String currentRound = AppUtils.getStringPref(this, "currentRound", "circular");

        if (currentRound != null)
            sendBeatRequest(currentRound);


        // An unrecognised round value leaves nextScan null. No branch below matches it either, so
        // expectedScan is stored as null.
        if (currentRound.equals("circular")) {
            nextScan = getNextCircularScan(currentScan);

        } else if (currentRound.equals("hop")) {
            nextScan = getNextHop(currentScan);

        } else if (currentRound.equals("zigzag")) {
            nextScan = getNextZigZag(currentScan);

        } else if (currentRound.equals("rcircular")) {
            nextScan = getNextReverseCircular(currentScan);

        }

        if (nextScan != null) {
            AppUtils.saveString(this, "expectedScan", nextScan);

        } else {
            // Current round is finished: switch to the next round type
            if (currentRound.equals("circular")) {
                // Rounds rotate circular, hop, rcircular, zigzag and back to circular; each new
                // round is started from its first code by passing null.
                AppUtils.saveString(this, "currentRound", "hop");

                nextScan = getNextHop(null);
            } else if (currentRound.equals("hop")) {
                AppUtils.saveString(this, "currentRound", "rcircular");

                nextScan = getNextReverseCircular(null);

            } else if (currentRound.equals("rcircular")) {
                AppUtils.saveString(PunchingList.this, "currentRound", "zigzag");

                nextScan = getNextZigZag(null);

            } else if (currentRound.equals("zigzag")) {
                AppUtils.saveString(PunchingList.this, "currentRound", "circular");

                nextScan = getNextCircularScan(null);

            }

            // The new round's first code is saved as expectedScan, but null is still returned
            // below, so callers see null exactly when a round has just finished.
            AppUtils.saveString(this, "expectedScan", nextScan);

            nextScan = null;
        }

        logIfEnabled(this, "QR_SCAN_HOME", "getNextScan returns " + nextScan);

        dismissProgressDialog();
        return nextScan;
    }

    public final void checkDistanceAndScan() {

        // A beat exactly at maxDistance still counts as in range. When isGoodTimeToPunch is false,
        // nothing is shown or recorded.
        if (distanceMeters <= maxDistance) {

            if (isGoodTimeToPunch()) {

                String nextScan = getNextScan(currentBeat.getLocationName());
                // The first-call path of getNextScan returns without dismissing its dialog, so it
                // is closed here as well.
                dismissProgressDialog();

                if (nextScan == null) {
                    logEvent(logTag, "next scan is null");
                }
                logEvent(logTag, nextScan);

                // The punch is always routed as circular. The next code computed above is only
                // logged.
                routeByRoundType(currentBeat, String.valueOf(distanceMeters) + " mtrs", "circular");

                // Save last scan time ....
                saveLastScanTime();


            }

        } else {

            Dialog dlg = new AlertDialog.Builder(
                    this)
                    .setTitle(R.string.failure)
                    .setMessage(
                            Html.fromHtml(""
                                    + currentBeat.getLocationName()
                                    + " <b>"
                                    + getResources()
                                    .getString(
                                            R.string.away)
                                    + " "
                                    + distanceMeters
                                    + " mtrs</b>"))
                    .setPositiveButton(android.R.string.ok, null)
                    .setIcon(R.drawable.failure).create();
            // Showing a dialog on a finishing activity fails with a window token error, so it is
            // skipped then.
            if (!isFinishing()) {
                dlg.show();
            }

            // The error text must be set before recordScan, which copies getErrMsg into the QR
            // name for Debug records.
            currentBeat
                    .setErrMsg(" away " + distanceMeters + " mtrs  "
                            + "Android phone " + getDeviceInfo()
                            + " Model Name:" + getDeviceName());

            logEvent(logTag, " away " + distanceMeters + " mtrs  "
                    + "Android phone " + getDeviceInfo() + " Model Name:"
                    + getDeviceName());

            recordScan(currentBeat, String.valueOf(distanceMeters)+" mtrs","Debug");

            logEvent(logTag, "distance" + distanceMeters);
        }
    }

    public final void recordScan(BeatBook bk, String ssidString, String round) {

        // Reset because beatIndex is reused below as the gap in minutes.
        beatIndex = 0;
        Contact contact = new Contact();

        if (bk.getLocationName() != null) {

            String beatname = "";

            // Debug records carry the location name and the error text. Other rounds use the name
            // picked in the dialog and fall back to the location name.
            if (round.equalsIgnoreCase("Debug")) {
                beatname = bk.getLocationName() + " Error:" + bk.getErrMsg();
            } else {
                beatname = AppUtils.getStringPref(PunchingList.this, "selectedMsgFromdialog", null);

                if (beatname == null) {
                    beatname = bk.getLocationName();
                }
            }

            contact.setQrName(beatname);
        }

        // to avoid null pointer
        else {
            logIfEnabled(PunchingList.this, "QR_SCAN_PUNCHING", "contact less is null");
            contact.setQrName("NA");

        }

        Calendar myCalendar = Calendar.getInstance();

        String fullTime = "";
        String myFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);

        // fullTime is UTC with a literal Z suffix. lastaddTime is stored in the same pattern so
        // the two can be compared.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        fullTime = sdf.format(myCalendar.getTime());

        logIfEnabled(PunchingList.this, "QR_SCAN_PUNCHING", "formattedDate ---" + fullTime);
        logIfEnabled(PunchingList.this, "QR_SCAN_PUNCHING", "getLocationname ---" + bk.getLocationName());


        //default gap time is NA
        contact.setQrRound(employeeCode + "");
        contact.setQrGapTime("NA");
        contact.setQrFullTime(fullTime);
        contact.setQrTime(getCurrentTimestamp());
        contact.setQrDate(getCurrentDateString());
        contact.setQrLocationId(bk.getLocationId());
        contact.setQrSerial(bk.getBeatNote());
        contact.setQrUserId(bk.getUserId());
        wifiScanResults = AppUtils.getScanResults();


        contact.setQrSsidList(ssidString);
        // Shift start and end times are sent as timestamps of the current date
        if (startTime != null && endTime != null) {
            logEvent(logTag, "start Time:" + startTime + "end time:" + endTime);
            String startDate = "";
            String endDate = "";
            Calendar cal = Calendar.getInstance();
            // startTime and endTime must begin with a two-digit hour. A shorter or non-numeric
            // prefix throws here.
            int startHour = Integer.parseInt(startTime.substring(0, 2));
            int endHour = Integer.parseInt(endTime.substring(0, 2));
            SimpleDateFormat fmtDt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

            // Hours before 6 mark early-morning shift times. When both are early, both fields are
            // set. The next two branches set only the end or only the start and leave the other
            // unset.
            if (startHour < 6 && endHour < 6) {
                cal.add(Calendar.DAY_OF_MONTH, -1);
                startDate = fmtDt.format(myCalendar.getTime());
                logEvent(logTag, "startDate:" + startDate);

                try {
                    // The first 11 characters are the date and the T separator. The converted time
                    // and a zero-millisecond Z suffix are appended to them.
                    startDate = startDate.substring(0, 11) + subtractTimeOffset(startTime) + ".000Z";
                    logEvent(logTag, "startTimeUtc:" + startDate);
                    contact.setShiftStartTime(startDate);

                } catch (ParseException e) {
                    logEvent(logTag, e.getMessage());
                }

                try {
                    endDate = startDate.substring(0, 11) + subtractTimeOffset(endTime) + ".000Z";
                    logEvent(logTag, "endTimeUtc:" + endDate);
                    contact.setShiftEndTime(endDate);
                } catch (ParseException e) {
                    logEvent(logTag, e.getMessage());
                }

            } else if (endHour < 6) {
                cal.add(Calendar.DAY_OF_MONTH, -1);
                endDate = fmtDt.format(myCalendar.getTime());
                logEvent(logTag, "enddate:" + endDate);
                try {
                    endDate = endDate.substring(0, 11) + subtractTimeOffset(endTime) + ".000Z";
                    logEvent(logTag, "endTimeUtc:" + endDate);
                    contact.setShiftEndTime(endDate);
                } catch (ParseException e) {
                    logEvent(logTag, e.getMessage());
                }


            } else if (startHour < 6) {
                cal.add(Calendar.DAY_OF_MONTH, -1);
                startDate = fmtDt.format(myCalendar.getTime());
                logEvent(logTag, "start:" + startDate);

                try {
                    startDate = startDate.substring(0, 11) + subtractTimeOffset(startTime) + ".000Z";
                    logEvent(logTag, "startTimeUtc:" + startDate);
                    contact.setShiftStartTime(startDate);

                } catch (ParseException e) {
                    logEvent(logTag, e.getMessage());
                }

            } else {
                startDate = fmtDt.format(myCalendar.getTime());
                logEvent(logTag, "else:" + startDate);
                logEvent(logTag, "else:" + startDate.substring(0, 11));

                try {
                    startDate = startDate.substring(0, 11) + subtractTimeOffset(startTime) + ".000Z";
                    logEvent(logTag, "startTimeUtc:" + startDate);
                    contact.setShiftStartTime(startDate);

                } catch (ParseException e) {
                    logEvent(logTag, e.getMessage());
                }
                try {
                    // startDate keeps the same 11-character prefix whether or not the step above
                    // succeeded, so the end time always carries the date formatted above.
                    endDate = startDate.substring(0, 11) + subtractTimeOffset(endTime) + ".000Z";
                    logEvent(logTag, "endTimeUtc:" + endDate);
                    contact.setShiftEndTime(endDate);
                } catch (ParseException e) {
                    logEvent(logTag, e.getMessage());
                }
            }
        }

        if (startTime != null && endTime != null) {
            logEvent(logTag, "start Time:" + startTime + "end time:" + endTime);
            String startDate = "";
            String endDate = "";
            Calendar cal = Calendar.getInstance();
            int startHour = Integer.parseInt(startTime.substring(0, 2));
            int endHour = Integer.parseInt(endTime.substring(0, 2));
            SimpleDateFormat fmtDt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

            if (startHour < 6 && endHour < 6) {
                cal.add(Calendar.DAY_OF_MONTH, -1);
                startDate = fmtDt.format(myCalendar.getTime());
                logEvent(logTag, "startDate:" + startDate);

                try {
                    startDate = startDate.substring(0, 11) + subtractTimeOffset(startTime) + ".000Z";
                    logEvent(logTag, "startTimeUtc:" + startDate);
                    contact.setShiftStartTime(startDate);

                } catch (ParseException e) {
                    logEvent(logTag, e.getMessage());
                }

                try {
                    endDate = startDate.substring(0, 11) + subtractTimeOffset(endTime) + ".000Z";
                    logEvent(logTag, "endTimeUtc:" + endDate);
                    contact.setShiftEndTime(endDate);
                } catch (ParseException e) {
                    logEvent(logTag, e.getMessage());
                }

            } else if (endHour < 6) {
                cal.add(Calendar.DAY_OF_MONTH, -1);
                endDate = fmtDt.format(myCalendar.getTime());
                logEvent(logTag, "enddate:" + endDate);
                try {
                    endDate = endDate.substring(0, 11) + subtractTimeOffset(endTime) + ".000Z";
                    logEvent(logTag, "endTimeUtc:" + endDate);
                    contact.setShiftEndTime(endDate);
                } catch (ParseException e) {
                    logEvent(logTag, e.getMessage());
                }


            } else if (startHour < 6) {
                cal.add(Calendar.DAY_OF_MONTH, -1);
                startDate = fmtDt.format(myCalendar.getTime());
                logEvent(logTag, "start:" + startDate);

                try {
                    startDate = startDate.substring(0, 11) + subtractTimeOffset(startTime) + ".000Z";
                    logEvent(logTag, "startTimeUtc:" + startDate);
                    contact.setShiftStartTime(startDate);

                } catch (ParseException e) {
                    logEvent(logTag, e.getMessage());
                }

            } else {
                startDate = fmtDt.format(myCalendar.getTime());
                logEvent(logTag, "else:" + startDate);
                logEvent(logTag, "else:" + startDate.substring(0, 11));

                try {
                    startDate = startDate.substring(0, 11) + subtractTimeOffset(startTime) + ".000Z";
                    logEvent(logTag, "startTimeUtc:" + startDate);
                    contact.setShiftStartTime(startDate);

                } catch (ParseException e) {
                    logEvent(logTag, e.getMessage());
                }
                try {
                    endDate = startDate.substring(0, 11) + subtractTimeOffset(endTime) + ".000Z";
                    logEvent(logTag, "endTimeUtc:" + endDate);
                    contact.setShiftEndTime(endDate);
                } catch (ParseException e) {
                    logEvent(logTag, e.getMessage());
                }
            }
        }

        contact.setQrAttendance("false");


        if (beatId != null) {


            // The beat id is applied to this one record and then cleared, so a later punch does
            // not reuse it.
            contact.updateQrUrl(beatId);

            // Now make it null again
            beatId = null;
        }
        contact.setQrRoundType(round);


        // A beat whose latitude or longitude is exactly 0 counts as having no position: nothing is
        // recorded and MyLocation is opened with the beat instead. Null or non-numeric coordinates
        // throw here.
        if (Double.parseDouble(bk.getLongitude()) != 0 && Double.parseDouble(bk.getLatitude()) != 0) {

            if (round.equalsIgnoreCase("visited")) {
                contact.setServerStatus(2);
                //Mark latest Visited Beat
                AppUtils.saveString(PunchingList.this, "isVisitedLongi", bk.getLongitude());
                AppUtils.saveString(PunchingList.this, "isVisitedLati", bk.getLatitude());
                AppUtils.saveString(PunchingList.this, "isVisitedLocationName", bk.getLocationName());
                AppUtils.saveString(PunchingList.this, "isVisitNotified", "0");
                AppUtils.saveBoolean(PunchingList.this, "isVisited", true);
                saveLastScanTime();
                logEvent(logTag, "calling last scanTime");

            } else {
                contact.setServerStatus(0);
                AppUtils.saveBoolean(PunchingList.this, "isVisited", false);
                AppUtils.saveString(PunchingList.this, "isVisitNotified", "0");
            }

            Calendar myCalendar2 = Calendar.getInstance();

            myFormat = "yyyy-MM-dd HH:mm";

            SimpleDateFormat sdf2 = new SimpleDateFormat(myFormat, Locale.ENGLISH);

            sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));

            contact.setQrTimeStamp(sdf2.format(myCalendar2.getTime()));

            contact.setQrPhoneNumber(bk.getPhoneNumber());

            // Without a location fix, the fixed coordinates below are recorded in place of a
            // device reading.
            if (lastLocation2 != null) {
                if (lastLocation2.isFromMockProvider()) {
                    showAlertDialog(getResources().getString(R.string.notification),
                            getResources().getString(R.string.disable_mock_location));
                    // A mocked position stops the punch before anything is stored or uploaded.
                    return;
                } else {
                    contact.setQrLocation("Latitude: " + lastLocation2.getLatitude() + " " +
                            "Longitude: " + lastLocation2.getLongitude()
                    );
                    logIfEnabled(PunchingList.this, logTag, "recentLoc " + lastLocation2.getLatitude() + "," + lastLocation2.getLongitude());

                }

            } else {
                contact.setQrLocation("Latitude: " + "11.91 " + "Longitude: "
                        + "77.97");
                logIfEnabled(PunchingList.this, logTag, "recentLoc " + "11.91" + "," + "77.97");

            }

            contact.setQrShiftEndTime(hourPrefix);

            BeatDatabase beatDb = new BeatDatabase(PunchingList.this);

            // Gap in minutes since the last saved punch, at most 60
            String lastTime = AppUtils.getStringPref(PunchingList.this, "lastaddTime", null);
            if (lastTime != null) {

                SimpleDateFormat fmtDt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

                Date d1 = null;
                Date d2 = null;

                try {
                    d1 = fmtDt.parse(lastTime);
                    d2 = fmtDt.parse(fullTime);
                    logIfEnabled(PunchingList.this, logTag, " current scan time in addtime " + d2.getTime());
                    logIfEnabled(PunchingList.this, logTag, " last scan time in addtime " + d1.getTime());

                    long diff = d2.getTime() - d1.getTime();

                    // Whole minutes between the last stored punch and this one, capped at 60. A
                    // gap of 45 min 30 s gives 45, and a gap of 90 min gives 60. A negative
                    // difference is not raised to zero.
                    beatIndex = (int) TimeUnit.MILLISECONDS.toMinutes(diff);
                    logIfEnabled(PunchingList.this, logTag, " gapaddTime " + beatIndex);
                    if (beatIndex > 60) {
                        beatIndex = 60;
                    }

                    contact.setQrGapTime(beatIndex + "");

                } catch (ParseException e) {
                    // If either time fails to parse, the gap keeps its default NA.
                    logIfEnabled(PunchingList.this, "QR_SCAN_HOME", "Exception " + e);
                }

            } else {
                // With no earlier punch stored, beatIndex is still 0 from the start of this
                // method, so the gap is sent as 0.
                contact.setQrGapTime(beatIndex + "");
            }

            logIfEnabled(PunchingList.this, "QR_SCAN_HOME", "contact.getServerStatus() " + contact.getServerStatus());
            // Visited records (status 2) leave lastaddTime untouched, so the next gap is measured
            // from the last punch that was not a visit.
            if (2 != contact.getServerStatus()) {
                // only when punched then set it
                DateFormat fmtDt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                fmtDt.setTimeZone(TimeZone.getDefault());
                Calendar cal = Calendar.getInstance();
                // Written with sdf, the UTC pattern used for fullTime, so the parse above reads it
                // back in the same form.
                AppUtils.saveString(PunchingList.this, "lastaddTime", sdf.format(cal.getTime()));
            }


            Calendar myCalendar3 = Calendar.getInstance();

            final String myFormat4 = "HH:mm:ss";
            SimpleDateFormat sdf4 = new SimpleDateFormat(myFormat4,
                    Locale.ENGLISH);


            logEvent(logTag, sdf4.format(myCalendar3.getTime()));

            //we also need biometric name
            contact.setQrBiometricName(AppUtils.getStringPref(PunchingList.this, "biometricScanning_person", null));

            // -1 means the insert failed. The method stops before the beat is marked or anything
            // is uploaded.
            if (-1 == beatDb.insertContact(contact)) {
                showToast("Location Internal Error: Retry. Logout & Login");
                return;
            }

            // Only these three round types mark the beat as done in the list. Visited and Debug
            // records leave its state as it was.
            if (contact.getQrRoundType().equalsIgnoreCase(
                    "circular")
                    || contact.getQrRoundType().equalsIgnoreCase(
                    "rural")
                    || contact.getQrRoundType().equalsIgnoreCase(
                    "seniorCitizen")) {
                bk.setBeatState(1);
                listAdapter.notifyDataSetChanged();

            }

            List<Contact> ionCubeLocationSet = beatDb.getAllContacts();

            String shortDesc = "";

            if (bk.getMessage() != null) {
                // matches("") is true only for an empty message. Messages mentioning nfctag in any
                // letter case are shown with no text.
                if (bk.getMessage().matches("") == false) {

                    if (bk.getMessage().toLowerCase().contains(
                            "nfctag") == true) {
                        shortDesc = "";
                    } else {
                        shortDesc = bk.getMessage();

                    }

                }
            }


            // Debug records skip both dialogs and reach postPunches whatever the network state.
            if (round.equalsIgnoreCase("Debug") == false) {
                // Offline, the punch stays only in the local database, because the method returns
                // before postPunches.
                if (isNetworkAvailable(PunchingList.this) == false) {

                    logEvent(logTag, shortDesc);

                    Dialog dlg = new AlertDialog.Builder(
                            PunchingList.this)
                            .setTitle(R.string.good_job)
                            .setMessage(shortDesc)
                            .setPositiveButton(android.R.string.ok, null)
                            .setIcon(R.drawable.success).create();
                    if (!isFinishing()) {
                        dlg.show();
                    }


                    // textToSpeech must already be created here, or this call throws.
                    textToSpeech.speak(getResources().getString(R.string.good_job), TextToSpeech.QUEUE_FLUSH, null);


                    return;
                } else {

                    Dialog dlg = new AlertDialog.Builder(
                            PunchingList.this)
                            .setTitle(R.string.good_job)
                            .setMessage(shortDesc)
                            .setPositiveButton(android.R.string.ok, null)
                            .setIcon(R.drawable.success).create();
                    if (!isFinishing()) {
                        dlg.show();
                    }


                }
            }


            postPunches(ionCubeLocationSet, round);


        } else {

            Bundle bundle = new Bundle();
            // Attach the beat details to launch MyLocation
            bundle.putSerializable("beatBook", bk);

            startActivityWithExtras(bundle, MyLocation.class);
        }

    }

    @Override
    public void onLocationSettingChanged(String success) {
        // The result string is ignored. Upload happens only when a network connection is
        // available.
        if (isNetworkAvailable(this)) {
            uploadBeatPoints(beatPointList);
        }
    }

    /**
     * 0 is LOCATION_MODE_OFF, so a missing setting reads as location off.
     */
    @Override
    public int getLocationMode() {
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LOCATION_MODE);

        } catch (Settings.SettingNotFoundException e) {
            logEvent(logTag, e.getMessage());
        }

        return locationMode;
    }

    /**
     * Returns the code after lastScanCode in the stored list's iteration order, or the first code
     * when lastScanCode is null. Returns null when the list is empty, when lastScanCode is the
     * last code, or when it is not in the list. The parameter hides the field of the same name.
     */
    public String getNextCircularScan(String lastScanCode) {
        String nextScan = null;

        String logMsg = null;
        // This first read only logs the entries. The list is read again below for the walk.
        AbstractCollection<String> list = getDynamicPatrollingList();
        logIfEnabled(this, "QR_SCAN_HOME", "getHashSet ordered " + (list).size());

        Iterator<String> keys = list.iterator();

        while (keys.hasNext()) {
            logIfEnabled(PunchingList.this, "QR_SCAN_HOME", "getHashSet returned " + (String) keys.next());
        }


        int i = 0;

        AbstractCollection<String> pset1 = getDynamicPatrollingList();
        int count1 = pset1.size();
        Object[] pob1 = pset1.toArray();


        if (count1 != 0) {
            logIfEnabled(PunchingList.this, "QR_SCAN_HOME", "--makeDynamicRound circular list --start");

            while (count1 > 0) {
                logIfEnabled(PunchingList.this, "QR_SCAN_HOME", "circular list scan code " + pob1[i]);
                i++;
                count1--;
            }
            logIfEnabled(PunchingList.this, "QR_SCAN_HOME", "--makeDynamicRound circular list --end");
            Iterator it1 = pset1.iterator();


            // No previous scan: the round starts with the first code
            if (lastScanCode == null) {
                nextScan = (String) it1.next();
                logIfEnabled(PunchingList.this, "QR_SCAN_HOME", "getNext_circular returns current " + lastScanCode + " and next scan " + nextScan);
                return nextScan;

            }


            logIfEnabled(PunchingList.this, "QR_SCAN_HOME", "--start makeDynamicRound --start");

            while (it1.hasNext()) {
                String t = (String) it1.next();

                // Matching the last element gives null, which getNextScan treats as the end of the
                // round.
                if (it1.hasNext() && t.equals(lastScanCode)) {
                    nextScan = (String) it1.next();
                    logIfEnabled(PunchingList.this, "QR_SCAN_HOME", "getNext_circular matches " + t + " and next scan " + nextScan);
                    break;
                }

            }

            logMsg = "getNext_circular returns current " + lastScanCode + " and next scan " + nextScan;

        } else {
            logMsg = "--getNext_circular no elements";

        }

        logIfEnabled(PunchingList.this, "QR_SCAN_HOME", logMsg);

        return nextScan;

    }

}
