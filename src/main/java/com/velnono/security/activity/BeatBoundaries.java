/*
 * Collects beat boundary points from the device's last known GPS fix, shows them in a list, keeps
 * them in BeatDatabase and uploads each point straight away as an attendance-style record through
 * RestService. onCreate first runs loadShifts, which picks the shift covering the current time and
 * leaves its start and end times in fields. addBeatBoundaryLocation later turns those times into
 * UTC timestamps on each uploaded record, so loadShifts must run before any point is added. A
 * point travels requestLocation, then addBeatBoundaryLocation, then uploadAttendance, and the
 * locations list is shared by the adapter, the map screen and the delete action. Other buttons
 * toggle a background location service, clear the stored points, or hand them to MainService and
 * close the screen.
 */
package com.velnono.security.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.velnono.security.model.BeatBoundaryMap;
import com.velnono.security.model.MapActivity;
import com.velnono.security.rest.RestService;
import com.velnono.security.services.MainService;
import com.velnono.subhahuguard.R;

import database.BeatDatabase;

import app.dialog.ClientInfo;
import app.dialog.DialogUtil;

import app.model2.Contact;
import app.model2.Shifts;

import app.util.MapConfig;
import app.util.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnSuccessListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import com.google.android.gms.location.FusedLocationProviderClient;

import com.google.gson.JsonObject;

/**
 * logEvent, log and fetchLastLocation are inherited, and getCurrentDateString, getBatteryLevel and
 * getCurrentTimestamp override superclass methods, so other code calling those through the base
 * type gets the versions defined here.
 */
public class BeatBoundaries extends BaseActivity {
    private String TAG = "QR_BeatBoundaries";
    ListView listView;
    ArrayAdapter<String> adapter;
    List<String> locations;
    List<String> savedLocations;
    private BeatDatabase dbHelper;
    /**
     * Starts as true but onCreate resets it from whether the MapActivity service is running, so
     * the play/pause button toggles from the real state.
     */
    private boolean isStopped = true;
    private Context context;
    private Activity currentActivity;

    private FusedLocationProviderClient dataSource;
    private ArrayList<Shifts> shifts;


    private String empty = "";
    /**
     * startTime, endTime, round and gap are written only by findActiveRound, and only when a shift
     * covers the current time; otherwise they stay null and addBeatBoundaryLocation leaves the
     * shift start and end unset.
     */
    private String startTime = null;
    private String endTime = null;
    private String round = null;
    private String gap = null;
    private String shiftEndTime = null;

    /**
     * Uses whole hours only, for shifts that pass midnight: with start 22 and end 6 it is true at
     * hours 23 and 3 and false at 10. When start equals end, every hour satisfies one of the two
     * tests, so the result is always true.
     */
    public static boolean isNightHour(int startHour, int endHour) {
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        return currentHour >= startHour || currentHour < endHour;
    }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm Deletion");
        builder.setMessage(R.string.data_dlt_cnfrm);

        // Positive Button
        builder.setPositiveButton(R.string.yes, (dialog, which) -> {

            // Clears stored rows and the in-memory list shown by the adapter.
            dbHelper.clearBeatBoundaryLocations();
            locations.clear();
            adapter.notifyDataSetChanged();

        });

        // Negative Button
        builder.setNegativeButton(R.string.no, (dialog, which) -> {
            dialog.dismiss(); // Close the dialog
        });

        // Show the dialog
        builder.show();
    }

    private void showSubmitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm Deletion");
        builder.setMessage(R.string.data_sub_cnfrm);

        // Positive Button
        builder.setPositiveButton(R.string.yes, (dialog, which) -> {

            Intent serviceIntent = new Intent(BeatBoundaries.this, MainService.class);
            serviceIntent.putExtra("URL", "null");
            // NOTE is "https" followed by the text of the stored points, e.g. "https[a, b]".
            serviceIntent.putExtra("NOTE", "https" + dbHelper.getBeatBoundaryLocations());
            serviceIntent.putExtra("RESULT", "Success");
            serviceIntent.setAction("security.house.com.cloudinary");
            startService(serviceIntent);
            finish();

        });

        // Negative Button
        builder.setNegativeButton(R.string.no, (dialog, which) -> {
            dialog.dismiss(); // Close the dialog
        });

        // Show the dialog
        builder.show();
    }


    private void requestLocation() {

        // Check for location permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request permission if not granted
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            // Fetch last known location using DataSource
            dataSource.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();
                        String loc = "Latitude: " + latitude + ", Longitude: " + longitude;
                        locations.add(loc);
                        dbHelper.insertBeatBoundaryLocation(latitude, longitude);
                        logEvent(TAG, "addBeatBoundaryLocation : IS GETTING CALLED");
                        addBeatBoundaryLocation(latitude, longitude, "AutoLocation");
                        adapter.notifyDataSetChanged();

                    }
                }
            });
        }
    }

    /**
     * Parses the stored shift list and picks the active shift.
     * The 3rd value of a shift is interpreted as the round, the 4th as the interval.
     */
    private String loadShifts() {
        // The list is rebuilt on each call, so entries from an earlier call never remain.
        shifts = new ArrayList<Shifts>();
        // An empty or missing preference falls back to the built-in default shift string resource.
        String shiftsList = AppUtils.getStringPref(this, "newShifts", null);
        if (shiftsList == null || shiftsList.isEmpty())
            shiftsList = getResources().getString(R.string.defualt_shift);
        // Format: start#end[#round[#interval]],start#end[#round[#interval]],...
        String[] shiftArray = shiftsList.split(",");
        for (int itm = 0; itm < shiftArray.length; itm++) {
            Shifts shift = new Shifts();
            // An entry with no '#' has no element 1 and throws ArrayIndexOutOfBoundsException on
            // the end-time line. Times get ":00" appended because isTimeInRange parses HH:mm:ss,
            // so entries are expected as HH:mm, for example "08:00" becoming "08:00:00".
            String[] WaitInTerm = shiftArray[itm].split("#");
            shift.setStartTime(WaitInTerm[0] + ":00");
            shift.setEndTime(WaitInTerm[1] + ":00");
            // Extract Round
            if (WaitInTerm.length > 2)
                shift.setRound("" + WaitInTerm[2]);

            if (WaitInTerm.length > 3)
                shift.setInterval("" + WaitInTerm[3]);

            shifts.add(shift);
        }

        // This local shadows the round field. findActiveRound returns null in every path, so the
        // chosen shift reaches other code only through the fields and MapConfig values it sets.
        String round = null;
        try {
            round = findActiveRound(shifts);
        } catch (ParseException e) {
            // A ParseException is only logged, and the fields keep whatever findActiveRound had
            // set before the exception.
            this.logEvent(TAG, e.getMessage());
        }
        return round;
    }

    @Override
    public String getCurrentDateString() {
        // Builds a three-letter English day, a three-letter month, the unpadded day of the month
        // and the four-digit year, joined by spaces. addBeatBoundaryLocation stores it as the
        // record's date and getCurrentTimestamp prefixes it.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        String dayOfWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
        if (dayOfWeek.length() > 3) {
            dayOfWeek = dayOfWeek.substring(0, 3);
        }
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        String month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
        // Reduce month to 3 letters
        if (month.length() > 3) {
            month = month.substring(0, 3);
        }
        return dayOfWeek + " " + month + " " + day + " " + year;
    }

    /**
     * Checks every shift against the current time and stores the matching shift's values in the
     * fields and in MapConfig. It reads the first two characters of each time as the hour, so
     * times must start with a two-digit hour or parseInt throws.
     */
    private String findActiveRound(ArrayList<Shifts> shifts) throws ParseException {
        this.logEvent(TAG, " getRound " + shifts);
        for (int itm = 0; itm < shifts.size(); itm++) {
            boolean isBetween = false;
            int endTime1 = Integer.parseInt(shifts.get(itm).getEndTime().substring(0, 2));
            int startTime1 = Integer.parseInt(shifts.get(itm).getStartTime().substring(0, 2));
            // Only when the start hour is below the end hour is the full HH:mm:ss time compared.
            // Otherwise, including equal hours, the hour-only night check is used. For example,
            // 08:00:00 to 16:00:00 compares the full time, while 22:00:00 to 06:00:00 uses
            // isNightHour(22, 6).
            if (startTime1 < endTime1) {
                isBetween = isTimeInRange(currentTime24h(), shifts.get(itm).getEndTime(), shifts.get(itm).getStartTime());
            } else {
                // Shift runs over midnight
                isBetween = isNightHour(startTime1, endTime1);
            }

            // The loop does not stop at a match, so when several shifts cover the current time,
            // the last one in the list wins.
            if (isBetween) {
                startTime = shifts.get(itm).getStartTime();
                String instime = startTime.substring(0, 2);
                // MapConfig.retryCount receives the shift's start hour, so "08:00:00" gives 8.
                MapConfig.retryCount = Integer.parseInt(instime);
                endTime = shifts.get(itm).getEndTime();
                round = shifts.get(itm).getRound();
                // A missing or empty round defaults to "1" and MapConfig.stepCount to 1. A
                // non-numeric round makes parseInt throw NumberFormatException, which the caller
                // does not catch.
                if (round == null || round.matches("")) {
                    round = "1";
                    MapConfig.stepCount = 1;
                } else {
                    MapConfig.stepCount = Integer.parseInt(round);
                }
                gap = shifts.get(itm).getInterval();
                // The interval works like the round: missing or empty gives "1" and
                // MapConfig.pageIndex 1, otherwise its integer value.
                if (gap == null || gap.matches("")) {
                    gap = "1";
                    MapConfig.pageIndex = 1;
                } else {
                    MapConfig.pageIndex = Integer.parseInt(gap);
                }
            }
        }
        return null;
    }


    /**
     * Formats now in 12-hour form with AM/PM and reparses it into 24-hour form, so "02:15:07 PM"
     * becomes "14:15:07". If parsing fails it returns an empty string, which isTimeInRange then
     * fails to parse, giving false.
     */
    private String currentTime24h() {
        SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm:ss aa", Locale.ENGLISH);
        String time12h = sdf1.format(new Date().getTime());
        String twentyfourHoursTime = "";
        try {
            SimpleDateFormat df1 = new SimpleDateFormat("hh:mm:ss aa", Locale.ENGLISH);
            SimpleDateFormat df2 = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            twentyfourHoursTime = df2.format(df1.parse(time12h));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return twentyfourHoursTime;
    }

    /**
     * Both parse and format run in UTC, so subtracting the parsed "05:30:00" moves the clock time
     * back by exactly 5 h 30 min. Results below zero wrap, because only the time of day is
     * printed: "03:00:00" gives 3 h − 5.5 h = −2.5 h, formatted as "21:30:00". "10:00:00" gives
     * "04:30:00".
     */
    private String convertToUtc(String time24Hr) throws ParseException {
        SimpleDateFormat format24Hr = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        format24Hr.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = format24Hr.parse(time24Hr);

        Date utcDate = format24Hr.parse("05:30:00");

        long utcMillis = date.getTime() - utcDate.getTime();

        Date utcDateTime = new Date(utcMillis);

        return format24Hr.format(utcDateTime);
    }

    /**
     * time3 is the upper bound and time4 the lower bound, which is why findActiveRound passes the
     * end time before the start time. Both bounds are exclusive, so a time exactly equal to the
     * shift start or end counts as outside, and a parse failure returns false.
     */
    public boolean isTimeInRange(String time, String time3, String time4) {
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        Date d3 = null;
        Date d4 = null;
        Date d1 = null;
        boolean btime = false;

        try {
            d3 = sdf.parse(time3);
            d4 = sdf.parse(time4);
            d1 = sdf.parse(time);

            if (d3.after(d1) && d4.before(d1))
                btime = true;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return btime;
    }

    /**
     * Maps each Contact to one DialogUtil with an attached ClientInfo and sends the whole batch in
     * one asynchronous updateUserGeo request. Preferences read here (login key, authorize key,
     * officer id, division, client name, beacon battery) may be null, and null leaves the matching
     * field unset or null.
     */
    public void uploadAttendance(List<Contact> contact, String roundtype) {
        String loginKey = AppUtils.getStringPref(this, "login_key", null);
        String spAuthorize = AppUtils.getStringOrNull(this, "authorizeKey");
        String spOfficer = AppUtils.getStringOrNull(this, "beatOfficerId");
        ArrayList<DialogUtil> stacktraceInfo = new ArrayList<>();
        for (int t = 0; t < contact.size(); t++) {
            String[] ssidlist = null;
            String location = contact.get(t).getQrLocation();
            // The QR location is split on commas and trimmed, so "12.9, 77.6" becomes ["12.9",
            // "77.6"]. A null location sends a null array.
            if (location != null) {
                ssidlist = location.split(",");
                for (int x = 0; x < ssidlist.length; x++) {
                    ssidlist[x] = ssidlist[x].trim();
                }
            }
            DialogUtil attendanceData = new DialogUtil();
            attendanceData.setLoc(ssidlist);
            String id1 = AppUtils.getStringPref(this, "divisionId", null);
            if (id1 != null)
                attendanceData.setDivision(id1);
            attendanceData.setLocationId(contact.get(t).getQrLocationId());
            attendanceData.setName(contact.get(t).getQrName());
            attendanceData.setRoundType(contact.get(t).getQrRoundType());
            attendanceData.setScanTime(contact.get(t).getQrFullTime());
            attendanceData.setRound(contact.get(t).getQrRound());
            // The battery percentage is appended in parentheses to the SSID text, for example a
            // list "X" at 45% becomes "X(45.0)".
            attendanceData.setSsid(contact.get(t).getQrSsidList() + "(" + getBatteryLevel() + ")");
            attendanceData.setIsAttendance(contact.get(t).getQrAttendance());
            attendanceData.setShiftStartTime(contact.get(t).getShiftStartTime());
            attendanceData.setShiftEndTime(contact.get(t).getShiftEndTime());
            attendanceData.setTimeGap(contact.get(t).getQrGapTime());

            attendanceData.setShiftEndTime(contact.get(t).getShiftEndTime());

            attendanceData.setShiftStartTime(contact.get(t).getShiftStartTime());

            attendanceData.setPhone(contact.get(t).getQrPhoneNumber());

            attendanceData.setLocationSubType(contact.get(t).getQrSerial());

            ClientInfo info = new ClientInfo();

            String name = AppUtils.getStringPref(this, "client_name", null);

            // Only the part before the first '@' is sent, so a stored name "guard@site" sends
            // "guard".
            if (name != null)
                info.setUserName(name.split("@")[0]);

            // If the package lookup fails, the version code is simply not set.
            try {
                PackageManager manager = this.getPackageManager();
                PackageInfo info1 = manager.getPackageInfo(getPackageName(), 0);
                info.setDefaultAppVersion(info1.versionCode);
            } catch (PackageManager.NameNotFoundException ignore) {
            }

            // Any non-null biometric name, which addBeatBoundaryLocation copies from the
            // biometricScanning_person preference, marks the record with emergency "try".
            if (contact.get(t).getQrBiometricName() != null) {
                info.setEmergency("try");
            }

            // QrUrl takes priority and brings the note and optional CCTNS type with it. QrLink is
            // used as the URL only when QrUrl is null.
            if (contact.get(t).getQrUrl() != null) {
                info.setUrl(contact.get(t).getQrUrl());
                info.setNote(contact.get(t).getQrNote());

                if (contact.get(t).getQrCctnsType() != null) {
                    info.setCctnsType(contact.get(t).getQrCctnsType());
                }

            } else if (contact.get(t).getQrLink() != null) {
                info.setUrl(contact.get(t).getQrLink());
            }

            String BbLevel = AppUtils.getStringPref(this, "beaconBattery", null);

            if (BbLevel != null)
                info.setBbLevel(BbLevel);

            // The officer id comes from the beatOfficerId preference read at the top and is the
            // same for every record in the batch.
            info.setUserId(spOfficer);

            attendanceData.setExtraInfo(info);

            stacktraceInfo.add(attendanceData);
        }

        // An empty list skips the network call. The loop above has built nothing in that case.
        if (contact.size() == 0)
            return;

        // The login key configures the service client, while the authorize key travels as the
        // first argument of updateUserGeo.
        Call<JsonObject> space = RestService.createService(loginKey)
                .updateUserGeo(spAuthorize, stacktraceInfo);

        // Callbacks run later, after this method has returned. Only a transport failure and an
        // HTTP 400 show a toast; success and other status codes give no feedback.
        space.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(BeatBoundaries.this, "failure", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() == true) {
                } else if (response.code() == 400) {

                    Toast.makeText(BeatBoundaries.this, "Spmething went Wrong", Toast.LENGTH_SHORT).show();

                }

                int statusCode = response.code();

            }
        });

    }

    /**
     * Wraps one GPS point in a Contact that carries the point, UTC and local timestamps, fixed
     * round "1", gap "NA", the active shift window and the given round type, then uploads it as a
     * one-item batch. The point is not added to the list or database here; requestLocation does
     * that.
     */
    private void addBeatBoundaryLocation(double latitude, double longitude, String roundType) {
        Contact contact = new Contact();

        // Get location (latitude & longitude)
        String[] loc = new String[]{String.valueOf(latitude), String.valueOf(longitude)};

        this.logEvent(TAG, "addBeatBoundaryLocation : loc : " + loc);
        // Name and location both become "latitude,longitude", for example "12.34,56.78", which
        // uploadAttendance later splits back into two trimmed values.
        String s1 = String.join(",", loc);
        this.logEvent(TAG, "addBeatBoundaryLocation : loc : " + s1);

        // Set location to contact
        contact.setQrName(s1);
        contact.setQrLocation(s1);

        // This single Calendar supplies the UTC scan time and, in the same-day shift branch below,
        // the date prefix.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.logEvent(TAG, "addBeatBoundaryLocation : TimeZone.getTimeZone(\"UTC\") : " + TimeZone.getTimeZone("UTC"));
        String currentTimeUtc = utcFormat.format(calendar.getTime());
        // Set round to 1 for location-based contact
        contact.setQrRound("1");
        this.logEvent(TAG, "addBeatBoundaryLocation : setRound : 1");

        // Set gap time as "NA" since it's not applicable for this use case
        contact.setQrGapTime("NA");
        this.logEvent(TAG, "addBeatBoundaryLocation : setGapTime : NA");
        // Set full time for contact
        contact.setQrFullTime(currentTimeUtc);
        this.logEvent(TAG, "addBeatBoundaryLocation : setFullTime : " + currentTimeUtc);
        // Set current time for contact
        contact.setQrTime(getCurrentTimestamp());
        this.logEvent(TAG, "addBeatBoundaryLocation : getCurrentTime : " + getCurrentTimestamp());
        // Set current date for contact
        contact.setQrDate(getCurrentDateString());
        this.logEvent(TAG, "addBeatBoundaryLocation : Datetime()) : " + getCurrentDateString());

        this.logEvent(TAG, "addBeatBoundaryLocation : startTime1" + startTime + " endTime1: " + endTime);
        // Builds ISO-like shift timestamps from the date prefix (the first 11 characters,
        // "yyyy-MM-ddT") plus the UTC-converted shift time plus ".000Z". utcFormat2 has no time
        // zone set, so the date is taken in the device's default zone while the time is shifted by
        // convertToUtc.
        if (startTime != null && endTime != null) {
            this.logEvent(TAG, "start Time:" + startTime + "end time:" + endTime);
            Calendar c1 = Calendar.getInstance();

            int startHr = Integer.parseInt(startTime.substring(0, 2));
            int endhr = Integer.parseInt(endTime.substring(0, 2));
            SimpleDateFormat utcFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            // The first 11 characters ("yyyy-MM-ddT") of the formatted date prefix the shift times
            if (startHr < 6 && endhr < 6) {
                c1.add(Calendar.DAY_OF_MONTH, -1);
                String startDate = utcFormat2.format(c1.getTime());
                this.log(this, TAG, "startDate:" + startDate);

                try {
                    // If convertToUtc cannot parse startTime, the exception is logged and the
                    // shift start stays unset, without affecting the end-time step that follows.
                    String startTimeUtc = startDate.substring(0, 11) + convertToUtc(startTime) + ".000Z";
                    this.log(this, TAG, "startTimeUtc:" + startTimeUtc);
                    contact.setShiftStartTime(startTimeUtc);
                } catch (ParseException e) {
                    this.log(this, TAG, e.getMessage());
                }

                try {
                    String endTimeUtc = startDate.substring(0, 11) + convertToUtc(endTime) + ".000Z";
                    this.log(this, TAG, "endTimeUtc:" + endTimeUtc);
                    contact.setShiftEndTime(endTimeUtc);
                } catch (ParseException e) {
                    this.log(this, TAG, e.getMessage());
                }

            } else if (endhr < 6) {
                c1.add(Calendar.DAY_OF_MONTH, -1);
                String startDate = utcFormat2.format(c1.getTime());
                this.log(this, TAG, "enddate:" + startDate);

                try {
                    String endTimeUtc = startDate.substring(0, 11) + convertToUtc(endTime) + ".000Z";
                    this.log(this, TAG, "endTimeUtc:" + endTimeUtc);
                    contact.setShiftEndTime(endTimeUtc);
                } catch (ParseException e) {
                    this.log(this, TAG, e.getMessage());
                }

            } else if (startHr < 6) {
                c1.add(Calendar.DAY_OF_MONTH, -1);
                String startDate = utcFormat2.format(c1.getTime());
                this.log(this, TAG, "start:" + startDate);

                try {
                    String startTimeUtc = startDate.substring(0, 11) + convertToUtc(startTime) + ".000Z";
                    this.log(this, TAG, "startTimeUtc:" + startTimeUtc);
                    contact.setShiftStartTime(startTimeUtc);
                } catch (ParseException e) {
                    this.log(this, TAG, e.getMessage());
                }

            } else {
                String startDate = utcFormat2.format(calendar.getTime());
                this.log(this, TAG, "else:" + startDate);
                this.log(this, TAG, "else:" + startDate.substring(0, 11));
                try {
                    String startTimeUtc = startDate.substring(0, 11) + convertToUtc(startTime) + ".000Z";
                    this.log(this, TAG, "startTimeUtc:" + startTimeUtc);
                    contact.setShiftStartTime(startTimeUtc);
                } catch (ParseException e) {
                    this.log(this, TAG, e.getMessage());
                }

                try {
                    String endTimeUtc = startDate.substring(0, 11) + convertToUtc(endTime) + ".000Z";
                    this.log(this, TAG, "endTimeUtc:" + endTimeUtc);
                    contact.setShiftEndTime(endTimeUtc);
                } catch (ParseException e) {
                    this.log(this, TAG, e.getMessage());
                }
            }
        }

        this.logEvent(TAG, "Shift statement ends");

        // Repeats the derivation above with the same inputs, logging through logEvent instead of
        // log. Each field it sets replaces the same value from the first block.
        if (startTime != null && endTime != null) {
            this.logEvent(TAG, "start Time:" + startTime + "end time:" + endTime);
            Calendar c1 = Calendar.getInstance();

            int startHr = Integer.parseInt(startTime.substring(0, 2));
            int endhr = Integer.parseInt(endTime.substring(0, 2));
            SimpleDateFormat utcFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            if (startHr < 6 && endhr < 6) {
                c1.add(Calendar.DAY_OF_MONTH, -1);
                String startDate = utcFormat2.format(c1.getTime());
                this.logEvent(TAG, "startDate:" + startDate);

                try {
                    String startTimeUtc = startDate.substring(0, 11) + convertToUtc(startTime) + ".000Z";
                    this.logEvent(TAG, "startTimeUtc:" + startTimeUtc);
                    contact.setShiftStartTime(startTimeUtc);
                } catch (ParseException e) {
                    this.logEvent(TAG, e.getMessage());
                }

                try {
                    String endTimeUtc = startDate.substring(0, 11) + convertToUtc(endTime) + ".000Z";
                    this.logEvent(TAG, "endTimeUtc:" + endTimeUtc);
                    contact.setShiftEndTime(endTimeUtc);
                } catch (ParseException e) {
                    this.logEvent(TAG, e.getMessage());
                }

            } else if (endhr < 6) {
                c1.add(Calendar.DAY_OF_MONTH, -1);
                String startDate = utcFormat2.format(c1.getTime());
                this.logEvent(TAG, "enddate:" + startDate);

                try {
                    String endTimeUtc = startDate.substring(0, 11) + convertToUtc(endTime) + ".000Z";
                    this.logEvent(TAG, "endTimeUtc:" + endTimeUtc);
                    contact.setShiftEndTime(endTimeUtc);
                } catch (ParseException e) {
                    this.logEvent(TAG, e.getMessage());
                }

            } else if (startHr < 6) {
                c1.add(Calendar.DAY_OF_MONTH, -1);
                String startDate = utcFormat2.format(c1.getTime());
                this.logEvent(TAG, "start:" + startDate);

                try {
                    String startTimeUtc = startDate.substring(0, 11) + convertToUtc(startTime) + ".000Z";
                    this.logEvent(TAG, "startTimeUtc:" + startTimeUtc);
                    contact.setShiftStartTime(startTimeUtc);
                } catch (ParseException e) {
                    this.logEvent(TAG, e.getMessage());
                }

            } else {
                String startDate = utcFormat2.format(calendar.getTime());
                this.logEvent(TAG, "else:" + startDate);
                this.logEvent(TAG, "else:" + startDate.substring(0, 11));
                try {
                    String startTimeUtc = startDate.substring(0, 11) + convertToUtc(startTime) + ".000Z";
                    this.logEvent(TAG, "startTimeUtc:" + startTimeUtc);
                    contact.setShiftStartTime(startTimeUtc);
                } catch (ParseException e) {
                    this.logEvent(TAG, e.getMessage());
                }

                try {
                    String endTimeUtc = startDate.substring(0, 11) + convertToUtc(endTime) + ".000Z";
                    this.logEvent(TAG, "endTimeUtc:" + endTimeUtc);
                    contact.setShiftEndTime(endTimeUtc);
                } catch (ParseException e) {
                    this.logEvent(TAG, e.getMessage());
                }
            }
        }

        // Every boundary point is sent as non-attendance, with the caller's round type
        // ("AutoLocation" from requestLocation).
        contact.setQrAttendance("false");
        this.logEvent(TAG, "setAttendence");
        contact.setQrRoundType(roundType);
        this.logEvent(TAG, "setRoundType");
        Calendar calendar3 = Calendar.getInstance();
        // Minute-precision UTC stamp, for example "2-digit hour:minute" after a dash-separated
        // date, unlike the millisecond ISO string used for the scan time.
        SimpleDateFormat utcFormat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        utcFormat3.setTimeZone(TimeZone.getTimeZone("UTC"));
        contact.setQrTimeStamp(utcFormat3.format(calendar3.getTime()));
        this.logEvent(TAG, "setTimeStamp");
        contact.setQrShiftEndTime(shiftEndTime);
        this.logEvent(TAG, "setQr_shiftEndTime");

        new BeatDatabase(this);

        // The stored lastaddTime and the current scan time are parsed only to log their epoch
        // milliseconds. A parse failure is logged under QR_SCAN_HOME and does not stop the upload.
        String lastaddtime = AppUtils.getStringPref(this, "lastaddTime", null);
        if (lastaddtime != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            try {
                Date lastaddTime = format.parse(lastaddtime);
                Date formatscantime1 = format.parse(currentTimeUtc);
                this.logEvent(TAG, " current scan time in addtime " + formatscantime1.getTime());
                this.logEvent(TAG, " last scan time in addtime " + lastaddTime.getTime());
            } catch (ParseException e) {
                this.log(this, "QR_SCAN_HOME", "Exception " + e);
            }
        }
        this.logEvent("QR_SCAN_HOME", "contact.getServerStatus() " + contact.getServerStatus());

        Calendar.getInstance();
        new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        contact.setQrBiometricName(AppUtils.getStringPref(this, "biometricScanning_person", null));

        // The single record goes through the same batch path as any other upload.
        List<Contact> contacts = new ArrayList<>();
        contacts.add(contact);
        uploadAttendance(contacts, roundType);
    }

    @Override
    public float getBatteryLevel() {
        // Registering a null receiver returns the current sticky battery intent. The result is
        // level / scale × 100, so level 45 and scale 100 give 45.0. When either extra is missing
        // it returns 50.0.
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level == -1 || scale == -1) {
            return 50.0f;
        }
        return ((float) level / (float) scale) * 100.0f;
    }

    @Override
    public String getCurrentTimestamp() {
        // The 12-hour time follows getCurrentDateString, separated by a space, for example the
        // date string followed by "02:15:07 PM".
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH);
        Date now = new Date();
        return getCurrentDateString() + " " + timeFormat.format(now);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beat_boundaries);

        // The database helper and the fused location client must exist before any button handler
        // runs, because requestLocation and both dialogs use them.
        dbHelper = new BeatDatabase(this);
        context = this;
        currentActivity = this;
        dataSource = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(this);
        Button mapButton = findViewById(R.id.buttonMap);
        Button buttonPicLocation = findViewById(R.id.buttonPicLocation);
        Button buttonSubmit = findViewById(R.id.buttonSubmit);
        ImageView trashbtn = findViewById(R.id.imagetrash);
        Button buttonPickLoc = findViewById(R.id.buttonPickLoc);
        listView = findViewById(R.id.listViewLocations);

        // Runs before the UI is wired so that the shift fields are set before the first point can
        // be uploaded. Its return value is not used.
        loadShifts();
        locations = new ArrayList<>();
        String tableName2 = "beat_boundary_locations";
        // Saved points are loaded only if the table already exists, so on a fresh install the list
        // starts empty.
        boolean tableExists2 = dbHelper.isTableExists(tableName2);
        if (tableExists2) {
            savedLocations = dbHelper.getBeatBoundaryLocations();
            if (!savedLocations.isEmpty()) {
                locations.addAll(savedLocations);
            }
        }
        // The adapter wraps the same locations list that requestLocation and the delete dialog
        // change, which is why they call notifyDataSetChanged afterwards.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, locations);
        listView.setAdapter(adapter);

        trashbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();

            }
        });

        buttonPickLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLocation();

            }
        });

        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent(TAG, "locations: " + locations);
                Intent intent = new Intent(BeatBoundaries.this, BeatBoundaryMap.class);
                // The map screen gets a copy of the current list as strings, so points added later
                // do not appear there until it is reopened.
                intent.putStringArrayListExtra("locations", new ArrayList<>(locations));
                startActivity(intent);
            }
        });

        buttonPicLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt = "";
                // isStopped is synced to the running service in onCreate, so a tap toggles the
                // current state.
                if (isStopped) {
                    isStopped = false;
                    buttonPicLocation.setText(R.string.pause);
                    buttonPicLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pause_24px_, 0);
                    Intent intent = new Intent(BeatBoundaries.this, MapActivity.class);
                    ContextCompat.startForegroundService(BeatBoundaries.this, intent);
                    txt = "Location Service Started";
                } else {
                    isStopped = true;
                    buttonPicLocation.setText(R.string.play);
                    buttonPicLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.play, 0);
                    stopService(new Intent(BeatBoundaries.this, MapActivity.class));
                    txt = "Location Service Stopped";
                }
                Toast.makeText(BeatBoundaries.this, txt, Toast.LENGTH_SHORT).show();
                // Every play or pause tap also requests a location, so toggling the service adds
                // and uploads a point whenever a last fix is available.
                requestLocation();
            }
        });

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubmitDialog();
            }
        });

        // The button's look and isStopped follow the service state here.
        boolean isServiceRunning = AppUtils.isServiceRunning(this, MapActivity.class);
        isStopped = !isServiceRunning;
        if (isServiceRunning) {
            buttonPicLocation.setText(R.string.pause);
            buttonPicLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pause_24px_, 0);
        } else {
            buttonPicLocation.setText(R.string.play);
            buttonPicLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.play, 0);
        }

    }

    @Override

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 1 matches the one used in requestLocation. Only a granted first permission
        // triggers fetchLastLocation, and a denial does nothing.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            fetchLastLocation();
        }

    }

}
