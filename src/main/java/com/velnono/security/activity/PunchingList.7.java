package com.velnono.security.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.velnono.security.rest.RestService;
import com.velnono.subhahuguard.R;

import dk.b_2;
import dk.d_2;
import dk.y_2;

import app.util.AppUtils;
import app.util.BeatLoader;
import app.util.MapConfig;
import app.util.ProgressDialogHelper;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.adapter.OfficerAdapter;
import app.adapter.PunchingAdapter;
import org.json.JSONObject;

import qd.f_2;
import qd.i_2;
import qd.o_2;

import app.model2.BeatBook;
import model.BeatOfficer;
import app.model2.Shifts;

import app.dialog.LocationRecord;
import app.dialog.LoginManager;

import app.attrs.BeatDataManager;
import app.location.CoordinateListener;
import app.location.LocationTracker;

import database.BeatDatabase;
import scan.ScanHelper;
import callback.ActionCallback;

/**
 * Beat punching screen. It checks the device position against beat points, builds the shift list,
 * shows the officers on duty for the current time and posts punch requests.
 */
@SuppressLint("NewApi")
public class PunchingList extends BaseActivity implements AdapterView.OnItemSelectedListener, ActionCallback, PunchingAdapter.BeatListener, TextToSpeech.OnInitListener, BeatLoader.DialogListener, LoginManager.SuccessCallback {
    public String logTag = "QR_PunchingList";
    public AutoCompleteTextView searchEditText;
    public RecyclerView rvBeatOfficer;
    public ScanHelper scanHelper;
    public Context context;
    public String currentDate, shiftNam, beatId;
    public Location LastLocation2;
    public ArrayList<BeatBook> beatbookList, lastThirtyBeatbookList;
    public ArrayList<BeatOfficer> updatedBeatUserList;
    public ArrayList<Shifts> shiftslist;
    public ArrayList<BeatOfficer> beatOfficersList2;

    public HashMap<String, String> beatMap;
    public BeatDatabase attendanceDb;
    public Bitmap qrBitmap = null;
    public String startTime = null;
    public double latitude, longitude;
    public long distanceInMeters, adjustedDistanceInMeters;
    public JSONObject jsonObject;
    public ArrayList<String> mCampaigns;
    public ExpandableListView expandblibeat;
    public TextView beatCount;
    public Double prev_latitude, prev_long;
    public File photoFile;
    public String appendHourPrefix, beatName;
    public int index;
    public TextView shiftTime;
    public Activity activity4;
    public AlertDialog alertDialog2;

    /**
     * Scanning starts at index 2 because buildShiftList always puts the two fixed entries (select
     * shift, all) first. If nothing matches, the result is mCampaigns.size(), one past the last
     * entry, so callers must check it before using it as a position.
     */
    public final int findShiftIndex(String targetShiftStarttime) {
        int groupPosition = 2;

        for (groupPosition = 2; groupPosition < mCampaigns.size(); groupPosition++) {
            String shiftString = mCampaigns.get(groupPosition);

            // Compares only the two characters at positions 9 and 10. Any entry shorter than 11
            // characters throws StringIndexOutOfBoundsException.
            String getShiftTime = shiftString.substring(9, 11);
            logEvent("GETINDEX", getShiftTime);

            if (targetShiftStarttime.equalsIgnoreCase(getShiftTime)) {
                break;
            }
        }
        return groupPosition;
    }

    public final void checkLocationAndPunch(boolean isPostion, BeatBook beatBook) {

        // Location is fetched again on each of three passes. The punch decision runs only on the
        // third pass, and only if that pass ends with a location. A pass without a location shows
        // the retry toast and dialog, so they can appear up to three times.
        int i = 0;
        while (i < 3) {
            i++;
            logEvent(logTag, mLastLocation + " Location i value :" + i);
            shouldFetchLocation = true;
            mLastLocation = getLocation(this);
            logEvent(logTag, "Location called1");
            if (mLastLocation == null) {
                shouldFetchLocation = true;
                mLastLocation = getLocation(this);
                logEvent(logTag, "Location called 2");
            }

            if (mLastLocation == null) {
                fetchLastLocation();
                logEvent(logTag, "Location called 3");
            }
            logEvent(logTag, prev_long + " Location prev_latitude " + prev_latitude);

            logEvent(logTag, mLastLocation + " mLastLocation Constants.Lan " + MapConfig.lastValue + " " + MapConfig.distance);

            // Fallback order when no fix is available: the previous coordinates first, then
            // MapConfig.distance/MapConfig.lastValue used as latitude/longitude.
            if (mLastLocation == null && prev_latitude != 0) {
                mLastLocation = new Location("hd");
                mLastLocation.setLatitude(prev_latitude);
                mLastLocation.setLongitude(prev_long);
            } else if ((mLastLocation == null) && MapConfig.lastValue != 0) {
                mLastLocation = new Location("hd");
                mLastLocation.setLatitude(MapConfig.distance);
                mLastLocation.setLongitude(MapConfig.lastValue);
            }
            if (mLastLocation != null) {
                LastLocation2 = mLastLocation;
                Double mLatitude = mLastLocation.getLatitude();
                Double mLongitude = mLastLocation.getLongitude();

                logEvent(logTag, "beatbooklatlong: " + latitude + "," + longitude + " location latlong: " + mLatitude + "," + mLongitude);

                float[] results = new float[10];

                // If the beat point has zero coordinates, results[0] stays 0, so the distance
                // counts as 0 m.
                if (latitude != 0 && longitude != 0 && mLatitude != null && mLongitude != null) {
                    results[0] = distanceBetween(latitude, longitude, mLatitude, mLongitude);
                }

                distanceInMeters = Math.round(results[0]);
                logEvent(logTag, "Distance1:" + results[0]);
                logEvent(logTag, "Distance1:" + distanceInMeters);

                logEvent(logTag, "Nerio Constants.LAT: " + MapConfig.distance + "," + MapConfig.lastValue + " Constants.LAN): " + latitude + "," + longitude);
                if (MapConfig.lastValue != 0 && MapConfig.distance != 0) {
                    logEvent(logTag, "Constants.LAT: " + MapConfig.distance + "," + MapConfig.lastValue + " Constants.LAN): " + latitude + "," + longitude);
                    float[] results1 = new float[10];

                    results1[0] = distanceBetween(latitude, longitude, MapConfig.distance, MapConfig.lastValue);
                    // LastLocation2 is the same object as mLastLocation, so this also moves
                    // mLastLocation to the MapConfig point.
                    LastLocation2.setLatitude(MapConfig.distance);
                    LastLocation2.setLongitude(MapConfig.lastValue);

                    adjustedDistanceInMeters = Math.round(results1[0]);
                    logEvent(logTag, "Distance2:" + results[0]);
                    logEvent(logTag, "Distance2:" + distanceInMeters);

                } else {

                    logEvent(logTag, "Nerio Constants are zero lat/lang distance: " + distanceInMeters);
                    adjustedDistanceInMeters = distanceInMeters;
                }

                // Keeps the smaller of the two distances. For example, 150 m from the device and
                // 40 m from the MapConfig point gives 40.
                if (distanceInMeters >= adjustedDistanceInMeters) {
                    distanceInMeters = adjustedDistanceInMeters;
                    logEvent(logTag, "dis1: " + distanceInMeters);

                } else {
                    logEvent(logTag, "dis:" + distanceInMeters);
                }

                logEvent(logTag, "DISTANCE: " + distanceInMeters);

                if (i == 3) {

                    // A zero delay still queues the decision on the main looper, so it runs after
                    // the current main-thread work and can touch dialogs.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A positive wait time means the beat has not started yet, so the
                            // officer is marked late instead of punched.
                            if (beatBook.getWaitTime() > 0) {
                                // The beat start time is later than the current time
                                markEmployeeLate(beatBook);
                                dismissProgressDialog();
                            } else {
                                // When "isVisited" is already set, the punch is refused and the
                                // current punch is left untouched.
                                if (AppUtils.getBooleanPref(PunchingList.this, "isVisited", false)) {
                                    dismissProgressDialog();
                                    showAlertDialog(getString(R.string.beatbook), getString(R.string.not_able_punch));
                                } else {
                                    clearCurrentPunch();
                                }
                            }
                        }
                    }, 0);
                }
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        showToast("Location not Ready Retry");
                        logEvent(getLogTag(), mLastLocation + " LastLoction " + getResources().getString(R.string.something_went_wrong_try_again));
                        dismissProgressDialog();
                        showLocationDeniedDialog();

                    }
                });
            }
        }

    }


    public final void fetchCurrentLocation() {
        // Asynchronous: mLastLocation is replaced only when coordinates arrive, not by the time
        // this method returns.
        new LocationTracker(this, PunchingList.this, MapConfig.isPaused, new CoordinateListener() {
            @Override
            public void onCoordinates(double mlat, double mlon) {
                logEvent(getLogTag(), "onLocationFetched: 123478: " + mlat + " " + mlon);
                mLastLocation = new Location("JHSJ");
                mLastLocation.setLatitude(mlat);
                mLastLocation.setLongitude(mlon);

            }
        }).startUpdates();
    }


    public final void saveLastScanTime() {
        Calendar c = Calendar.getInstance();

        // The trailing 'Z' is a literal character. The time is formatted in the device's default
        // zone, so readers of "lastScanTime" get local time.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        df.setTimeZone(TimeZone.getDefault());
        logEvent(logTag, "saveLastScanTime c.getTime(): " + c.getTime());

        String lastScanTime = df.format(c.getTime());
        AppUtils.saveString(this, "lastScanTime", lastScanTime);
        logEvent(logTag, "saveLastScanTime lastScanTime:" + lastScanTime);
    }


    public final ArrayList<BeatBook> filterBeatBooksByDistance(ArrayList<BeatBook> beatbookList) {
        ArrayList<BeatBook> filteredBeatBooks = new ArrayList<>();
        // Same lookup as checkLocationAndPunch, but with a single pass and the MapConfig values as
        // the only fallback.
        mLastLocation = getLocation(this);
        if (mLastLocation == null) {
            mLastLocation = getLocation(this);
        }
        if (mLastLocation == null) {
            fetchLastLocation();
        }
        logEvent(logTag, prev_long + " Location prev_latitude " + prev_latitude);

        logEvent(logTag, mLastLocation + " mLastLocation Constants.Lan " + MapConfig.lastValue);
        Location nowLocation = mLastLocation;
        double currentLatitude, currentLongitude;
        if (nowLocation != null) {
            currentLatitude = mLastLocation.getLatitude();
            currentLongitude = mLastLocation.getLongitude();
        } else {
            currentLatitude = MapConfig.distance;
            currentLongitude = MapConfig.lastValue;
        }


        for (int i = 0; i < beatbookList.size(); i++) {
            BeatBook beatBook = beatbookList.get(i);
            float[] results = new float[10];

            // Calculate distance between the user location and each beatBook location
            results[0] = distanceBetween(currentLatitude, currentLongitude, Double.parseDouble(beatBook.getLatitude()), Double.parseDouble(beatBook.getLongitude()));

            // Check if distance is less than 100 meters
            float distanceInMeters = results[0];
            // Strictly under 100 m. A point exactly 100 m away is excluded, and an empty input
            // gives an empty list.
            if (distanceInMeters < 100) {
                filteredBeatBooks.add(beatBook);
            }
        }

        return filteredBeatBooks;
    }


    public final void showMarkConfirmDialog(BeatBook beatBook) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.mark_beat_point);
        dialog.setMessage(beatBook.getLocationName());
        dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String beaconId = beatBook.getBeaconId();
                logEvent(getLogTag(), "BeaconId to check " + beaconId);
                logEvent(getLogTag(), "uuid_serviceList " + getSelectedNames());
                // Both branches record the punch at "0 mtrs". Only a beacon found in
                // getSelectedNames() records "circular". Any other result records "Debug" with an
                // error message that includes the device details.
                if (getSelectedNames().contains(beaconId)) {
                    logEvent(getLogTag(), "BeaconId matched " + beaconId);
                    recordPunchOut(beatBook, "0 mtrs", "circular");
                } else {
                    showAlertDialog(getResources().getString(R.string.notification), getResources().getString(R.string.the_location_to_for_away));
                    beatBook.setErrMsg(getResources().getString(R.string.the_location_to_for_away) + " Android phone " + getDeviceInfo() + " Model Name:" + getDeviceName());
                    recordPunchOut(beatBook, "0 mtrs", "Debug");
                }
            }
        });
        dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        AlertDialog m_dialog = dialog.create();

        // Showing a dialog for a finishing activity would fail, so it is skipped.
        if (!isFinishing()) {
            m_dialog.show();
        }
    }

    @Override
    public void onBeatEdit(BeatBook beatList) {
        showBeatAlertDialog(beatList);
    }


    public void submitPunchRequest(String shiftName, String locationName) {
        String authUserId = AppUtils.getStringPref(this, "user_id", null);

        HashMap<String, Object> params = new HashMap<>();

        List<String> punchTypes = new ArrayList<>();
        punchTypes.add("marked");
        mLastLocation = getLocation(this);


        params.put("userId", authUserId);
        // The distance is sent as the fixed string "200", and "lang" carries the longitude.
        params.put("distance", "200");
        params.put("pointType", punchTypes);
        params.put("badChars", "false");
        params.put("lang", mLastLocation.getLongitude());
        params.put("lat", mLastLocation.getLatitude());
        ProgressDialogHelper.showProgress(activity4, context, "Please wait...");
        String authKey = AppUtils.getStringPref(this, "authorizeKey", null);
        String baseUrl = AppUtils.getStringPref(this, "login_key", null);
        // Call the API
        RestService.createService(baseUrl)
                .post(authKey, params)
                .F(new d_2<o_2>() {
                    @Override
                    public void b(b_2<o_2> call, y_2<o_2> response) {
                        ProgressDialogHelper.dismissProgress(getHostActivity());
                        logEvent(getLogTag(), "onResponse");
                        if (response != null) {
                            // The list is handled only when response.d() holds and the body has
                            // "locData". Each element is converted to LocationRecord and passed on
                            // together with the shift and location names.
                            if (response.d()) {
                                logIfEnabled(getAppContext(), getLogTag(), "getNearByAdminCompany : " + response.a());
                                o_2 responseBody = response.a();
                                if (responseBody != null && responseBody.v("locData")) {
                                    i_2 officersArray = responseBody.u("locData");
                                    List<LocationRecord> officerList = new ArrayList<>();

                                    for (int i = 0; i < officersArray.size(); i++) {
                                        o_2 assignment = officersArray.u(i).d();
                                        LocationRecord officer = new f_2().j(assignment, LocationRecord.class);
                                        officerList.add(officer);
                                    }

                                    BeatDataManager dataManager = new BeatDataManager(PunchingList.this);

                                    dataManager.processLocationList(officerList, shiftName, locationName);
                                }

                            }
                        } else {
                            logIfEnabled(getAppContext(), getLogTag(), "null response");
                        }
                    }

                    @Override
                    public void a(b_2<o_2> call, Throwable t) {

                    }
                });
    }

    public final void loadBeatOfficers(String shiftTime) {

        // The list is rebuilt on every call, so officers from an earlier shift do not carry over.
        beatOfficersList2 = new ArrayList<BeatOfficer>();
        beatOfficersList2.clear();
        ArrayList<BeatOfficer> beatUserList = attendanceDb.getBeatOfficers(null, null, shiftTime);
        logEvent(logTag, shiftTime + " for beatOfficersList2 " + beatOfficersList2);

        logEvent(logTag, shiftTime + " for getAllBeatOfficers " + beatUserList);

        logEvent(logTag, "beatUserList " + beatUserList);

        // This local variable hides the field of the same name. The log line below prints the
        // field, not the list just computed.
        List<BeatOfficer> updatedBeatUserList = updateBeatUsers(beatUserList);

        logEvent(logTag, "updatedBeatUserList :" + this.updatedBeatUserList);


        LocalTime currentTime = LocalTime.now();

        // Filter beat officers based on shift time
        if (updatedBeatUserList != null && updatedBeatUserList.size() > 0) {
            for (BeatOfficer officer : updatedBeatUserList) {
                String shiftTimeString = officer.getShiftTime();
                // Officers on "all" are always shown, whatever the time.
                if ("all".equalsIgnoreCase(shiftTimeString)) {
                    logEvent(logTag, "Officer: " + officer.getUserName() + ", Shift Time: " + shiftTimeString);
                    beatOfficersList2.add(officer);
                } else {

                    // Expects "HH:mm to HH:mm" (or with seconds). A value that LocalTime.parse
                    // rejects throws. Both ends are inclusive, and a range whose end is earlier
                    // than its start matches no time.
                    if (shiftTimeString != null && shiftTimeString.contains(" to ")) {
                        String[] parts = shiftTimeString.split(" to ");
                        LocalTime startTime = LocalTime.parse(parts[0]);
                        LocalTime endTime = LocalTime.parse(parts[1]);

                        if (currentTime.equals(startTime) || currentTime.equals(endTime) || (currentTime.isAfter(startTime) && currentTime.isBefore(endTime))) {
                            logEvent(logTag, "Officer: " + officer.getUserName() + ", Shift Time: " + shiftTimeString);
                            beatOfficersList2.add(officer);
                        }
                    } else {
                        // Replaces everything collected so far with the unfiltered database
                        // result. Officers processed after this are appended to that list.
                        beatOfficersList2 = attendanceDb.getBeatOfficers(null, null, shiftTime);
                    }
                }
            }
        }

        // An empty or null result hides the row, so no empty horizontal list is left on screen.
        if (beatOfficersList2 != null && beatOfficersList2.size() > 0) {
            // set layout to horizontal
            rvBeatOfficer.setVisibility(View.VISIBLE);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            rvBeatOfficer.setLayoutManager(layoutManager);
            rvBeatOfficer.setItemAnimator(new DefaultItemAnimator());
            OfficerAdapter beatOfficerAdapter = new OfficerAdapter(this, beatOfficersList2);
            rvBeatOfficer.setAdapter(beatOfficerAdapter);
        } else {
            rvBeatOfficer.setVisibility(View.GONE);
            logEvent(logTag, "rvBeatOfficer VIEW GONE ");
        }

    }

    public final String buildShiftList() {

        shiftslist = new ArrayList<>();
        mCampaigns = new ArrayList<>();
        // These two fixed entries take indexes 0 and 1, which is why findShiftIndex starts at 2.
        mCampaigns.add(getResources().getString(R.string.select_shift));
        mCampaigns.add(getResources().getString(R.string.all));

        // "newShifts" is a comma-separated list. When it is absent or empty, the default shift
        // resource is used instead.
        String shiftString = AppUtils.getStringPref(this, "newShifts", null);

        if (shiftString == null || shiftString.isEmpty()) {
            shiftString = getResources().getString(R.string.defualt_shift);
        }

        String shift[] = shiftString.split(",");
        for (int i = 0; i < shift.length; i++) {
            Shifts shift1 = new Shifts();
            String x = shift[i];
            // Each entry is start#end, optionally followed by #round and #interval
            String hours[] = x.split("#");
            shift1.setStartTime(hours[0] + ":00");
            shift1.setEndTime(hours[1] + ":00");
            if (hours.length > 2) {
                shift1.setRound("" + hours[2]);
            }
            if (hours.length > 3) {
                shift1.setInterval("" + hours[3]);
            }
            shiftslist.add(shift1);
            mCampaigns.add(hours[0] + getResources().getString(R.string.to) + hours[1]);
        }

        String shift_round = null;
        try {
            // If resolveRoundShift fails to parse, the error is only logged and the method returns
            // null.
            shift_round = resolveRoundShift(shiftslist);

        } catch (ParseException e) {
            logEvent(logTag, e.getMessage());
        }

        return shift_round;

    }

}
