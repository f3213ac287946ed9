package com.velnono.security.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.velnono.security.rest.RestService;
import com.velnono.security.services.MainService;
import com.velnono.subhahuguard.R;

import app.adapter.PunchingAdapter;
import app.dialog.LocationItem;
import app.dialog.LoginManager;
import api.OfficerProfile;
import callback.ActionCallback;
import database.BeatDatabase;
import app.model2.BeatBook;
import model.BeatOfficer;
import app.model2.Contact;
import scanner.ScanHelper;
import app.util.AppUtils;
import app.util.BeatLoader;
import app.util.FileUtils;
import app.util.LocationTracker;
import app.util.UploadThread;

import dk.y_2;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import qd.o_2;

import v3.b_2;

/**
 * Lint's API-level warnings are suppressed for the whole class, so version checks are not enforced
 * here.
 */
@SuppressLint("NewApi")
public class PunchingList extends BaseActivity implements AdapterView.OnItemSelectedListener,
        ActionCallback, PunchingAdapter.BeatListener, TextToSpeech.OnInitListener,
        BeatLoader.DialogListener, LoginManager.SuccessCallback {
    public String beatBookName;
    public String beatBookUrl;
    public int gapTimeMinutes;
    public ListView listView;
    public String beatName;
    public String lastScanCode;
    public Spinner beatSpinner;
    public List<ScanResult> wifiScanResults;
    public String zoneName;
    public Context context;
    public Activity activity;
    public int selectedPosition;
    public Bitmap photoBitmap;
    public String groupName;
    public ScanHelper scanHelper;
    public File photoFile;
    public Uri photoUri;
    public TextView titleView;
    public BeatBook currentBeat;
    public TextView subtitleView;
    public ImageView photoView;
    public String uploadType;
    public String cctnName;
    public RelativeLayout rootLayout;
    public ArrayList<BeatOfficer> beatAssignments;
    public ArrayList<BeatOfficer> beatOfficers;
    public BeatDatabase attendanceDb;
    public TextToSpeech textToSpeech;
    public String baseUrl;
    public AutoCompleteTextView searchField;
    public String apiKey;
    public String companyKey;
    public ArrayList<String> beatNames;
    public String selectedShift = null;
    public String logTag = "QR_PunchingList";
    public double rawDistance;
    public long distanceMeters;
    public JSONObject configJson;
    public int punchCount;
    public int maxDistance;
    public b_2 bleScanner;
    public List<String> locationNames;
    public String roundName;

    /**
     * Hands the image path to MainService for later handling and then closes this activity.
     */
    public final void sendImageToService(String imageFilePath) {
        String intentURL = imageFilePath;
        String intentNote = "image";
        String status = "Success";

        Intent intent = new Intent(this, MainService.class);
        intent.putExtra("URL", intentURL);
        intent.putExtra("NOTE", intentNote);
        intent.putExtra("RESULT", status);
        intent.setAction("security.house.com.cloudinary");
        startService(intent);
        finish();
    }

    public final void recordPunchDistance(List<ScanResult> wifiScanResults) {
        if (isGoodTimeToPunch()) {
            if (wifiScanResults != null) {
                if (wifiScanResults.size() > 0) {
                    // The note carries the distance and, when any Wi-Fi results exist, the SSID of
                    // the first one, for example "42 mtrs HomeNet".
                    routeByRoundType(currentBeat, distanceMeters + " mtrs " + wifiScanResults.get(0).SSID, "circular");
                } else
                    routeByRoundType(currentBeat, distanceMeters + " mtrs ", "circular");
            } else
                routeByRoundType(currentBeat, distanceMeters + " mtrs ", "circular");

            // The scan time is saved only after a permitted punch, so the next gap is measured
            // from this one.
            saveLastScanTime();
        }

    }

    public final void uploadPickedPicture(Uri picUri) {
        logEvent(logTag, "uploadToCloudinary : picUri" + picUri);

        // The path is first taken from the content resolver, then from FileUtils. If both fail the
        // preview is cleared and nothing is uploaded.
        String screenshot = getRealPathFromUri(this, picUri);
        if (screenshot == null) {
            screenshot = FileUtils.getPathFromUri(this, picUri);
            logEvent(logTag, screenshot);
        }
        if (screenshot == null) {
            photoView.setImageBitmap(null);
            return;
        }
        String imageFilePath = compressImage(screenshot);
        logEvent("QR_" + logTag, "uploadToCloudinary : filename" + imageFilePath);

        // A null from compression stops the upload silently.
        if (imageFilePath == null) return;
        // Online, the upload runs now with location updates started. Offline, the file is passed
        // to the service, which also closes the activity.
        if (isNetworkAvailable(this)) {
            LocationTracker tracker = new LocationTracker(PunchingList.this, PunchingList.this);
            logEvent(logTag, "TOMAS locationListener : " + tracker);
            tracker.startLocationUpdates();

            String storageServer = AppUtils.getStringPref(this, "storageServer", null);
            logEvent(logTag, "TOMAS storageServer : " + storageServer);
            new UploadThread(PunchingList.this, imageFilePath, uploadType, cctnName, null).startUpload();

            logEvent(logTag, "PictureUploader filename " + imageFilePath + " uploadType " + uploadType + " cctnName " + cctnName);
        } else
        {
            logEvent(logTag, "updatePathToDB ");
            sendImageToService(imageFilePath);
        }

    }

    @Override
    public void onLocationChanged2(Location location) {

    }

    /**
     * Returns false, and speaks how long to wait, while fewer than gapTimeMinutes whole minutes
     * have passed since "lastScanTime". Otherwise it returns true. It never writes "lastScanTime"
     * itself.
     */
    public boolean isGoodTimeToPunch() {

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        isoFormat.setTimeZone(TimeZone.getDefault());
        // The current time is formatted and later re-parsed with the same pattern so it has the
        // same resolution as the stored string. The 'Z' is literal text and the default zone is
        // used.
        String formattedDate = isoFormat.format(cal.getTime());
        logEvent(logTag, "goodTimeToPunch formattedDate:-->" + formattedDate);

        String lastScanTime = AppUtils.getStringPref(this, "lastScanTime", null);
        logEvent(logTag, "goodTimeToPunch lastScanTime:-->" + lastScanTime);
        logEvent(logTag, "goodTimeToPunch gaptime configured admin:-->" + gapTimeMinutes);

        // With no stored scan time there is nothing to compare against, so the punch is allowed.
        if (lastScanTime != null) {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            int gapTime = 0;
            try {
                //Dates to compare
                Date startDate = sdf.parse(lastScanTime);
                Date currentDate = sdf.parse(formattedDate);

                logIfEnabled(this, logTag, " goodTimeToPunch current scan time " + currentDate.getTime());
                logIfEnabled(this, logTag, " goodTimeToPunch last scan time " + startDate.getTime());

                // Both times come from the same pattern and zone, and the gap is truncated to
                // whole minutes. A last scan at 10:00:00.000 and a current time of 10:04:59.999
                // give 4. A clock moved backwards gives a negative gap, which always blocks.
                gapTime = (int) TimeUnit.MILLISECONDS.toMinutes(currentDate.getTime() - startDate.getTime());

                logIfEnabled(this, logTag, " GapTime  " + gapTime);
                logIfEnabled(this, logTag, " Long value of  " + Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(currentDate.getTime() - startDate.getTime())).intValue());
                logIfEnabled(this, logTag, " Mili GapTime in second  " + TimeUnit.MILLISECONDS.toMinutes(currentDate.getTime() - startDate.getTime()));
                logIfEnabled(this, logTag, " second GapTime in second  " + TimeUnit.SECONDS.toMinutes(currentDate.getTime() - startDate.getTime()));
                logIfEnabled(this, logTag, " Micro GapTime in second  " + TimeUnit.MICROSECONDS.toMinutes(currentDate.getTime() - startDate.getTime()));

            } catch (ParseException e) {


                logIfEnabled(this, "QR_SCAN_HOME", "Exception " + e);
            }
            if (gapTime < gapTimeMinutes) {
                // QUEUE_FLUSH drops any pending speech so only this message is heard. With
                // gapTimeMinutes 5 and a gap of 4 it says "1 minutes".
                textToSpeech.speak(getString(R.string.scan_after) + (gapTimeMinutes - gapTime) + " minutes", TextToSpeech.QUEUE_FLUSH, null);

                logIfEnabled(this, "QR_SCAN_HOME", " gapTime " + gapTime + " gaptime1- " + gapTimeMinutes);
                return false;
            }

        }
        return true;
    }

    public void showLocationPicker() {
        attendanceDb = new BeatDatabase(context);
        logIfEnabled(context, logTag, "Tomas northgrid users databaseHandler");
        // Fetch unique location names from the database
        Map<String, String> uniqueLocationHashMap = attendanceDb.getAllLocations();
        Map<String, String> nameIdMap = new HashMap<>(); // To store name-to-ID mapping
        for (Map.Entry<String, String> s : uniqueLocationHashMap.entrySet()) {
            nameIdMap.put(s.getKey(), s.getValue());
        }
        // Fetch unique location names from the map
        List<String> locationList = new ArrayList<>(nameIdMap.keySet());
        // Create the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select Location");

        // Inflate the custom layout
        View dialogView = getLayoutInflater().inflate(R.layout.custom_user_list_dialog, null);
        builder.setView(dialogView);

        // Initialize views
        ListView listViewData = dialogView.findViewById(R.id.userListView);
        EditText searchEditText = dialogView.findViewById(R.id.searchEditText);

        // Set up adapter with a single-choice item layout
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, locationList);
        listViewData.setAdapter(adapter);
        listViewData.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Handle item selection
        listViewData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedLocationName = locationList.get(position); // Get the selected location name
                String locationId = nameIdMap.get(selectedLocationName); // Retrieve the corresponding ID
                // The chosen location's ID is saved before the punch data is reloaded, so the
                // reload sees the new selection.
                AppUtils.saveString(PunchingList.this, "locationiDForBescom", locationId);
                reloadPunchData(PunchingList.this);
                Toast.makeText(getAppContext(PunchingList.this), "Selected Location: " + selectedLocationName, Toast.LENGTH_SHORT).show();
            }
        });

        // Handle search functionality
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering changes only what the adapter displays, not locationList.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        builder.create().show();
    }

    public final void uploadBeatPoints(final List<BeatBook> beatList) {
        showProgressDialog(PunchingList.this, "Loading..");
        HashMap<String, Object> beatHashMap = new HashMap<>();
        for (int i = 0; i < beatList.size(); i++) {

            // Coordinates are stored as strings and parsed here. A non-numeric value throws
            // NumberFormatException before any request is sent. "loc" is ordered latitude, then
            // longitude.
            Double[] temp1 = {Double.parseDouble(beatList.get(i).getLatitude()), Double.parseDouble(beatList.get(i).getLongitude())};
            beatHashMap.put("name", beatList.get(i).getLocationName());
            beatHashMap.put("loc", temp1);

        }
        RestService.createService(baseUrl).createLocations(companyKey, apiKey, beatHashMap).F(new dk.d_2<List<LocationItem>>() {
            @Override
            public void a(dk.b_2<List<LocationItem>> call, Throwable t) {
                PunchingList.this.finish();
                dismissProgressDialog();
            }

            @Override
            public void b(dk.b_2<List<LocationItem>> call, y_2<List<LocationItem>> response) {
                dismissProgressDialog();
                refreshAttendance(PunchingList.this);

            }
        });

    }

    public final void showDistanceConfirmDialog(List<ScanResult> wifiScanResult) {
        logEvent(logTag, "Distance" + distanceMeters);
        logEvent(logTag, currentBeat.getLocationName() + " " + getResources().getString(R.string.away) + " mtrs");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.mark_beat_point);
        builder.setMessage(Html.fromHtml(currentBeat.getLocationName() + " <b> " + getResources().getString(R.string.away) + " " + distanceMeters + " mtrs</b>"));
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (AppUtils.scanResults != null) {
                    if (AppUtils.scanResults.size() > 0)
                        routePunch(PunchingList.this, getSelectedEmployee(PunchingList.this), getLastSyncTime(PunchingList.this) + " mtrs " + AppUtils.scanResults.get(0).SSID, "circular");
                    else
                        routePunch(PunchingList.this, getSelectedEmployee(PunchingList.this), getLastSyncTime(PunchingList.this) + " mtrs ", "circular");

                } else
                    routePunch(PunchingList.this, getSelectedEmployee(PunchingList.this), getLastSyncTime(PunchingList.this) + " mtrs ", "circular");
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        // Showing a dialog on a finishing activity throws a window token error, so it is skipped
        // then.
        if (!isFinishing())
            alert.show();
    }

    public final void openBeatOfficerPicker(String roundType) {
        Intent intent = new Intent(this, FaceVerfication.class);
        beatAssignments = new ArrayList<>();

        // With no round type the officer is found by the stored "beatOfficerPhone". If none is
        // stored, nothing is started.
        if (roundType == null) {
            String beatOfficerPhone = AppUtils.getStringPref(this, "beatOfficerPhone", null);
            if(beatOfficerPhone!=null) {
                ArrayList assignList = new ArrayList<>();
                assignList = attendanceDb.getOfficersByPhone(beatOfficerPhone);
                logEvent(logTag, "assignList.size() " + assignList.size());

                // lastLocation must already be set here, since it is read before any check.
                logEvent(logTag, "getLatitude " + lastLocation.getLatitude());
                logEvent(logTag, "getLongitude " + lastLocation.getLongitude());

                intent.putExtra("key", "beatOfficer");

                if (assignList.size() > 0) {
                    logEvent(logTag, "Profile url " + ((OfficerProfile) assignList.get(0)).getPhotoUrl());
                    intent.putExtra("url", ((OfficerProfile) assignList.get(0)).getPhotoUrl());
                    intent.putExtra("beatBook", currentBeat);
                    intent.putExtra("latitude", lastLocation.getLatitude());
                    intent.putExtra("longitude", lastLocation.getLongitude());
                }
                // The verification screen opens even when no officer matches the phone, but then
                // without the photo, beat or location extras.
                startActivityForResult(intent, 1);
            }
        } else {
            beatAssignments = attendanceDb.getBeatOfficers("", roundType, companyKey);

            intent.putExtra("key", "beatOfficer");
            // For a round type the screen opens only when at least one officer is assigned, and
            // the first one's photo is used.
            if (beatAssignments != null && beatAssignments.size() > 0) {
                logEvent(logTag, "Profile url " + beatAssignments.get(0).getProfileUrl());
                intent.putExtra("url", beatAssignments.get(0).getProfileUrl());
                intent.putExtra("beatBook", currentBeat);
                startActivityForResult(intent, 1);
            } else {
                logEvent(logTag, "Profile url beatOfficersList size is 0");
                showToast("No Beat Officers");
            }
        }

    }

    public final void markBeatPointLocation(final BeatBook currentBeat, double latitude, double longitude, final boolean isVisited) {
        showProgressDialog(PunchingList.this, "Loading..");
        Double[] refloc = {latitude, longitude};
        // The beat's coordinates are changed in memory before the request, so they stay changed
        // even if the update fails.
        currentBeat.setLatitude(String.valueOf(latitude));
        currentBeat.setLongitude(String.valueOf(longitude));
        HashMap<String, Object> beatHashMap = new HashMap<>();
        beatHashMap.put("name", currentBeat.getLocationName());
        beatHashMap.put("loc", refloc);
        beatHashMap.put("phone", currentBeat.getPhoneNumber());
        beatHashMap.put("locationType", "marked");
        beatHashMap.put("beatStatus", currentBeat.getBeatStatus());
        beatHashMap.put("rounds", currentBeat.getRounds());
        beatHashMap.put("interval", currentBeat.getInterval());
        beatHashMap.put("ssid", currentBeat.getSsid());
        beatHashMap.put("beaconId", currentBeat.getBeaconId());

        beatHashMap.put("shiftTime", currentBeat.getShiftTime());


        RestService.createService(baseUrl).updateLocation(currentBeat.getUserId(), currentBeat.getLocationId(), apiKey, beatHashMap).F(new dk.d_2<o_2>() {
            @Override
            public void a(dk.b_2<o_2> call, Throwable t) {
                PunchingList.this.finish();
                dismissProgressDialog();
            }

            @Override
            public void b(dk.b_2<o_2> call, y_2<o_2> response) {
                dismissProgressDialog();
                // The "fenceUpdate" flag is set only after the server accepts the new location.
                AppUtils.saveBoolean(PunchingList.this, "fenceUpdate", true);
                if (isVisited)
                    recordPunchOut(PunchingList.this, currentBeat, "0 mtrs", "circular");
                else
                    refreshAttendance(PunchingList.this);
            }
        });
    }

    /**
     * Same routing as recordPunchDistance but with no gap check, and "lastScanTime" is left
     * untouched.
     */
    public final void recordPunchWithDistance(List<ScanResult> wifiScanResults) {

        if (wifiScanResults != null) {
            if (wifiScanResults.size() > 0)
                routeByRoundType(currentBeat, distanceMeters + " mtrs " + wifiScanResults.get(0).SSID, "circular");
            else
                routeByRoundType(currentBeat, distanceMeters + " mtrs ", "circular");
        } else
            routeByRoundType(currentBeat, distanceMeters + " mtrs ", "circular");

    }

    public final void punchBeatPoint(BeatBook beat) {
        wifiScanResults = AppUtils.getScanResults();
        logEvent(logTag, beat.getScheduleTime());
        logEvent(logTag, beat.getWaitTime() + "");

        List<Contact> punchesWithSameQR = getPunchesForEntry(beat);
        int size = punchesWithSameQR.size();
        logEvent(logTag, "findAlreadyPunched size: " + size);

        // The number of stored punches for this QR entry picks the path. Zero means a first punch,
        // one means a repeat gated by the wait time, and two means the shift is already done.
        // Three or more fall to default and do nothing.
        switch (size) {
            case 0: // DB has Zero punches for this QR Code
                // The distance limit is inclusive, so a distance equal to maxDistance still counts
                // as on site.
                if (distanceMeters <= maxDistance) {

                    if (isGoodTimeToPunch()) {
                        // Even within range and after the gap, a first punch is refused while the
                        // last stored status is visited.
                        if (isLastStatusVisited()) {
                            showAlertDialog(getResources().getString(R.string.beatbook), getString(R.string.not_able_punch));
                        } else {
                            logEvent(logTag, beat.getScheduleTime() + " <--getScheduleTime getBeatTime(): " + beat.getBeatTime());
                            routeWithSsid(beat, distanceMeters + " mtrs ", "visited");
                        }

                    }


                } else {
                    AlertDialog alert = new AlertDialog.Builder(this).setTitle(R.string.failure)
                            .setMessage(Html.fromHtml(beat.getLocationName() + " <b>" + getResources().getString(R.string.away) + " " + distanceMeters + " mtrs</b>"))
                            .setPositiveButton(android.R.string.ok, null).setIcon(R.drawable.failure).create();
                    // Same guard against showing a dialog on a finishing activity.
                    if (!isFinishing())
                        alert.show();
                }
                break;

            case 1: // One earlier punch for this QR Code; wait time decides

                if (distanceMeters <= maxDistance) {

                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                    isoFormat.setTimeZone(TimeZone.getDefault());
                    String formattedDate = isoFormat.format(cal.getTime());
                    logEvent(logTag, "formattedDate:" + formattedDate);

                    String lastScanTime = AppUtils.getStringPref(this, "lastScanTime", null);

                    logIfEnabled(PunchingList.this, logTag, " lastScanTime stored " + lastScanTime);
                    if (lastScanTime == null) {
                        AppUtils.saveString(this, "lastScanTime", formattedDate);
                        logEvent(logTag, "saving here formattedDate-" + formattedDate);

                        // The first scan of an entry that already has one punch only seeds
                        // "lastScanTime" and returns, so nothing is punched or spoken until the
                        // next scan.
                        return;
                    } else {

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                        sdf.setTimeZone(TimeZone.getDefault());
                        logEvent(logTag, punchesWithSameQR.get(0).getQrFullTimeValue());
                        logEvent(logTag, punchesWithSameQR.get(0).getQrFullTimeValue());
                        int gapTime = 0;
                        try {
                            //Dates to compare
                            Date startDate = sdf.parse(lastScanTime);
                            Date currentDate = sdf.parse(formattedDate);
                            logIfEnabled(PunchingList.this, logTag, " current scan time " + currentDate.getTime());
                            logIfEnabled(PunchingList.this, logTag, " last scan time " + startDate.getTime());

                            gapTime = (int) TimeUnit.MILLISECONDS.toMinutes(currentDate.getTime() - startDate.getTime());
                            logIfEnabled(PunchingList.this, logTag, " GapTime in ms" + gapTime);

                        } catch (ParseException e) {


                            logIfEnabled(this, "QR_SCAN_HOME", "Exception " + e);
                        }

                        logIfEnabled(this, "QR_SCAN_HOME", " getWaitTime " + beat.getWaitTime());

                        // The gap must strictly exceed the wait time, so a gap equal to it is
                        // refused. For example, with a wait time of 10 and a gap of 7 the guard
                        // hears "scan after 3 minutes".
                        if (gapTime > beat.getWaitTime()) {
                            {
                                logIfEnabled(this, "QR_SCAN_HOME", " gapTime " + gapTime);

                                routeWithSsid(beat, distanceMeters + " mtrs ", "circular");

                                saveLastScanTime();


                            }
                        } else {
                            textToSpeech.speak(getResources().getString(R.string.scan_after) + (beat.getWaitTime() - gapTime) + " minutes", TextToSpeech.QUEUE_FLUSH, null);
                        }

                    }

                } else {
                    AlertDialog alert = new AlertDialog.Builder(this).setTitle(R.string.failure)
                            .setMessage(Html.fromHtml(beat.getLocationName() + " <b>" + getResources().getString(R.string.away) + " " + distanceMeters + " mtrs</b>"))
                            .setPositiveButton(android.R.string.ok, null).setIcon(R.drawable.failure).create();
                    if (!isFinishing())
                        alert.show();
                }

                break;

            case 2:
                // Already punched for this shift
                textToSpeech.speak(getResources().getString(R.string.thank_already_punched_with_given_shift), TextToSpeech.QUEUE_FLUSH, null);

                break;
            default:
                break;
        }

    }

    public boolean saveDynamicPatrollingList(String locationId) {

        LinkedHashSet<String> currentSet = getDynamicPatrollingList();
        Set<String> linkedHashSet = new HashSet();
        Set<String> hashSet = new HashSet<String>(currentSet);
        // Prefs are written only when locationId is new to the set. The method returns true either
        // way.
        if (hashSet.add(locationId)) {
            logIfEnabled(this, "QR_SCAN_HOME", "Set values ..... " + hashSet.size());
            int count = 0;
            for (String name : hashSet) {
                logIfEnabled(this, "QR_SCAN_HOME", "Set values ..... " + name);

                // Each entry is stored as "index-name". Indices follow HashSet iteration order,
                // not insertion order, because a string set in SharedPreferences keeps no order.
                linkedHashSet.add(count + "-" + name);
                count++;
            }
            SharedPreferences.Editor editor = getSharedPreferences("SmartSecura", MODE_PRIVATE).edit();
            editor.putStringSet("dynamicPatrollingList", linkedHashSet);
            editor.apply();
        }
        return true;
    }

    public final void incrementCounter(EditText counterView) {
        int validValue = parseIntFromText(counterView);
        // The counter is capped at 10, and a value already at or above 10 is left unchanged.
        if (validValue < 10) {
            validValue++;
            counterView.setText(String.valueOf(validValue));
        }

    }

    public final void showGpsDisabledDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed by back or outside taps, so the user must choose Yes or
        // No.
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    public final void initBleScanner() {

        // When this check fails the method returns early and bleScanner stays null.
        if (!b_2.n(this)) {
            return;
        }

        b_2.o(true);

        b_2.b_3 scanConfig = b_2.b_3
                .e()
                .g(8000)
                .f(null);

        b_2.a_2.b().a(12000);

        bleScanner = b_2.b()
                .k(scanConfig)
                .i(null)
                .j(true, "EasyBle")
                .d(getApplication());
    }
}
