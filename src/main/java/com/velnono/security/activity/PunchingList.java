/*
 * Runs the beat-punching screen. onCreate reads preferences and calls initRounds, which builds the
 * shift list, works out the current shift and round, loads the officers and fills the beat
 * spinner. Selecting a spinner entry loads that beat's points from BeatDatabase. Tapping a point
 * enters onBeatSelected, which checks order, coordinates, dates, beacons and punch status;
 * checkLocationAndPunch then measures the distance and hands over either to punchBeatPoint or to a
 * technique chosen from per-user preferences. Those paths end in recordScan, recordPunch or
 * saveCheckPoint, which insert a Contact row and pass the pending rows to postPunches. Fields such
 * as currentBeat, distanceMeters, startTime and endTime, and preferences such as lastScanTime,
 * lastaddTime and expectedScan, carry state between these steps.
 */
package com.velnono.security.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.InputType;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.velnono.subhahuguard.R;
import app.util.BeatLoader;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.adapter.PunchingAdapter;

import org.json.JSONArray;
import org.json.JSONObject;


import app.model2.BeatBook;
import app.model2.Round;
import app.model2.Shifts;

import database.BeatDatabase;
import scan.ScanHelper;
import app.location.LocationTracker;
import callback.ActionCallback;

import android.app.Dialog;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Toast;
import com.velnono.security.rest.RestService;
import app.dialog.ApiService;
import java.text.DateFormat;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import app.dialog.LoginManager;
import ble.BleDevice;
import ble.EasyBle;
import blescan.ScanCallback;
import app.model2.Contact;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import com.velnono.security.services.MainService;
import com.velnono.security.utils.AlarmReceiver;
import app.dialog.LocationItem;
import app.util.AppUtils;
import app.util.FileUtils;
import app.util.UploadThread;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Patterns;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Collections;
import app.model2.BeatOfficer;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.dialog.ClientInfo;
import app.dialog.DialogUtil;
import app.util.IncidentUploader;
import org.json.JSONException;
import android.content.ContentUris;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.LayoutInflater;
import com.velnono.security.adapter.RandomVisitCustom;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;
import app.io.StreamUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import app.util.MapConfig;
import app.util.ProgressDialogHelper;
import java.time.LocalTime;
import app.adapter.OfficerAdapter;
import app.dialog.LocationRecord;
import app.attrs.BeatDataManager;
import app.location.CoordinateListener;
import java.util.Objects;
import android.os.StrictMode;
import android.telephony.PhoneNumberUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.CompoundButton;
import app.util.CrashReportHandler;
import java.util.AbstractCollection;
import java.util.Collection;
import android.database.Cursor;
import app.dialog.MarkedLocations;
import app.dialog.User;
import android.os.Message;
import app.location.AddressCallback;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Lists a patrol's beats for the current shift and round, marks the ones already punched, and lets
 * the officer edit a beat's contacts and shift or start a scan in the configured punch mode.
 * Screen for punching beats. It checks the distance to a beat, stores each punch in BeatDatabase,
 * uploads stored punches when online, and keeps the dynamic round state (list, current round,
 * expected code) in shared preferences.
 * Lint's API-level warnings are suppressed for the whole class, so version checks are not enforced
 * here.
 */
@SuppressLint("NewApi")
public class PunchingList extends BaseActivity implements AdapterView.OnItemSelectedListener,
        ActionCallback, PunchingAdapter.BeatListener,
        TextToSpeech.OnInitListener,
        BeatLoader.DialogListener, LoginManager.SuccessCallback {
    /**
     * Created in onCreateOptionsMenu; when checked, the list shows rural and senior-citizen points
     * instead of marked points.
     */
    public Switch actionBarSwitch;
    public String selectedBeatName;
    public TextView roundText;
    /**
     * Read from the "user_id" preference in onCreate; sent as the company id to updateRound and
     * getUserLocation and used as a filter when beat officers are loaded.
     */
    public String companyKey;
    public int latePunches;
    /**
     * Points still waiting for upload, loaded by initRounds; onAlertConfirmed uploads this list
     * when the user accepts the sync prompt.
     */
    public List<BeatBook> beatPointList;
    public EditText beatSearchBar;
    public TextView textmap;
    /**
     * Authorization value from "authorizeKey", passed to the RestService calls made here;
     * onApiSuccess reads it again after a login.
     */
    public String apiKey;
    public Button punchButton;
    /**
     * Server base URL from the "login_key" preference, used to create each RestService instance.
     */
    public String baseUrl;
    /**
     * Either "marked" or "rural", set by the action-bar switch; onItemSelected reads it to decide
     * which kind of points to list.
     */
    public String dutyCode = "marked";
    public LinearLayout buttonLayout;
    public Spinner shiftSpinner;
    /**
     * Shifts parsed by buildShiftList from "newShifts" or the default resource; findActiveBranch
     * and resolveRoundShift scan it in order.
     */
    public ArrayList<Shifts> shiftList;
    public String[] shiftItems;
    /**
     * Last Wi-Fi scan results from AppUtils.getScanResults; routeWithSsid appends the SSID of the
     * first entry to the punch text.
     */
    public List<ScanResult> wifiScanResults;
    public String archiveStatus;
    public Context context;
    /**
     * Scratch values taken from the first two characters of startTime and endTime, or of the round
     * bounds in applySchedule; several methods overwrite them, so they hold only the last computed
     * pair.
     */
    public int startHour, endHour;
    public Bitmap photoBitmap;
    public String filterManualFixed;
    public Bitmap photoBitmap2;
    public String currentDate;
    public ScanHelper scanHelper;
    public File photoFile;
    /**
     * Image URI restored in onRestoreInstanceState from the "pic_uri" key.
     */
    public Uri photoUri;
    public LocationTracker locationTracker;
    public TextView nameText;
    public TextView timeText;
    /**
     * The beat being punched. onBeatSelected sets it, onActivityResult restores it after
     * SearchByPhoto, and the technique methods and postPunches read it.
     */
    public BeatBook currentBeat;
    public TextView addressText;
    /**
     * Preview image inside the check-point dialog; showCameraDialog and showRandomCheckDialog
     * assign it again each time they open.
     */
    public ImageView photoView;
    /**
     * Holds the last label picked in the shift spinner of showBeatAlertDialog; the Send handler
     * reads it to set the beat's shift.
     */
    public String scanResult;
    /**
     * From the "client_name" preference; setupBeatSpinner uses the part before "@" as a key into
     * beatMap.
     */
    public String clientName;
    public String cctnName;
    public RelativeLayout cameraLayout;
    public Uri cameraUri;
    /**
     * Rounds of the current shift, built by buildTimeSlots; calculateRounds scans it for the round
     * covering the current time.
     */
    public ArrayList<Round> roundList;
    public PunchingAdapter punchingAdapter;
    public ArrayList<BeatOfficer> allGroups;
    public String deviceId;
    public ArrayList<BeatOfficer> filteredGroups;
    /**
     * Spinner labels: index 0 is the select-shift prompt, index 1 the all entry, then one "start
     * to end" label per shift, as built by buildShiftList.
     */
    public ArrayList<String> shiftNames;
    public ArrayList<BeatOfficer> searchGroups;
    public BeatDatabase attendanceDb;
    public HashMap<BeatOfficer, ArrayList<BeatBook>> beatsByOfficer;
    /**
     * Officers stored under the current shift end hour, loaded by initRounds; buildBeatPunchMap
     * walks it.
     */
    public ArrayList<BeatOfficer> beatList;
    public ArrayList<BeatBook> selectedBeats;
    public ArrayList<BeatBook> filteredBeats;
    public String roundTypeKey;
    /**
     * Created in onCreate; onResume starts its updates, onPause stops them, and it also receives
     * permission answers and activity results.
     */
    public BeatLoader callbackHandler;
    public TextView emptyText;
    public HashMap<String, String> ttsParams;
    /**
     * Spoken feedback for punch results, wait times and failures; the speech rate is set to 0.75
     * in onCreate.
     */
    public TextToSpeech textToSpeech;
    /**
     * Shift number "0" to "3" set by resolveRoundShift; each saved punch stores it as its round
     * value.
     */
    public String employeeCode;
    /**
     * Last dialog built by showAlertDialog; onMockLocationsDetected attaches a dismiss listener to
     * it.
     */
    public AlertDialog alertDialog2;
    public String employeeName;
    public String apiUrl;
    public AutoCompleteTextView searchView;
    public String onOffButtonQR;
    public String onOffButtonNFC;
    public RecyclerView recyclerView;
    public ArrayList<BeatOfficer> officerList;
    public boolean autoQrSwitch;
    public String beatName;
    public String start_time;
    /**
     * Beat names in the same order as the spinner keys, so a spinner position also indexes this
     * list.
     */
    public ArrayList<String> beatNames;
    public String end_time;
    public String deviceId2 = null;
    public boolean firstRun = true;
    public String nameButton = "";
    public Bitmap capturedBitmap = null;
    /**
     * The shift end hour, taken from endTime in initRounds; used to load officers and stored on
     * each punch as its shift end.
     */
    public String hourPrefix = null;
    /**
     * Number of rounds in the current shift as text; resolveRoundShift sets "1" when the shift
     * gives none.
     */
    public String roundNumber = null;
    /**
     * Shift end hour of a stored officer, found by loadBeatOfficers; when set, findActiveBranch
     * counts punches only for the shift that starts at this hour.
     */
    public String branchCode = null;
    /**
     * Hours between rounds as text; resolveRoundShift sets "1" when the shift gives none, and
     * checkPunchStatus multiplies it by 60.
     */
    public String endRound = null;
    /**
     * startTime and endTime are "HH:mm:ss" strings whose first two characters are the hour; null
     * turns off the shift-window checks. When both are set, each must begin with a two-digit hour, or
     * Integer.parseInt throws.
     */
    public String startTime = null;
    public String endTime = null;
    public String eodTime = null;
    public String logTag = "QR_PunchingList";
    /**
     * Coordinates of the selected beat, set in onBeatSelected and onActivityResult; zero in either
     * one means checkLocationAndPunch leaves the distance at 0.
     */
    public double latitude = 0.0;
    public String address = null;
    public double longitude = 0.0;
    /**
     * Rounded metres between the device and the beat, from checkLocationAndPunch; each technique
     * compares it with maxDistance.
     */
    public long distanceMeters = 0L;
    /**
     * Distance from the beat to the MapConfig point; checkLocationAndPunch keeps whichever of the
     * two distances is smaller.
     */
    public long adjustedDistance = 0L;
    public JSONObject beatOfficersJson = null;
    public JSONObject userJson = null;
    /**
     * Coordinates returned by SearchByPhoto; checkLocationAndPunch uses them when no device
     * location is available and the latitude is not 0.
     */
    public Double prevLatitude = 0.0;
    public Double prevLongitude = 0.0;
    public JSONObject responseJson = null;
    public JSONArray beatJson = null;
    public boolean isLocationRequired = false;
    /**
     * Image URI returned by SearchByPhoto; the next punch saved by recordScan or recordPunch
     * attaches it and then clears it.
     */
    public String beatId = null;
    public int attemptCount = 0;
    /**
     * Allowed distance in metres, from the "distance" preference; onCreate sets 20 when that value
     * is missing, empty or "0".
     */
    public int maxDistance = 0;
    public boolean isLoading = false;
    /**
     * Status label sent with an uploaded image; menu items and the random check-point camera
     * button set it before a photo is taken.
     */
    public String punchStatus = "marked";
    /**
     * Permission names that requestMissingPermissions checks and requests; one entry is given as a
     * literal string instead of a Manifest constant.
     */
    public String[] locationTypeOptions = new String[]{android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.RECEIVE_BOOT_COMPLETED, android.Manifest.permission.GET_ACCOUNTS, android.Manifest.permission.ACCESS_WIFI_STATE, android.Manifest.permission.CHANGE_WIFI_STATE, android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.WAKE_LOCK, "com.android.alarm.permission.SET_ALARM", android.Manifest.permission.VIBRATE, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.INTERNET, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA, android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_SETTINGS, android.Manifest.permission.WRITE_SECURE_SETTINGS, android.Manifest.permission.FOREGROUND_SERVICE, android.Manifest.permission.SET_TIME, android.Manifest.permission.SYSTEM_ALERT_WINDOW, android.Manifest.permission.SET_TIME_ZONE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
    public int totpRetryCount = 0;
    public String respCode = null;
    public String respMsg = null;
    /**
     * Built by initBleScanner and released in onDestroy.
     */
    public EasyBle bleScanner = null;
    /**
     * Service UUID strings found by beacon scans; entries are added only when not already present
     * and accumulate across scans.
     */
    public List<String> locationNames = new ArrayList<>();
    public String treatAsFixedPosts = null;
    public boolean mapMode = false;
    /**
     * The UserIdsList spinner; its selection drives onItemSelected.
     */
    public Spinner beatSpinner;
    /**
     * The selected spinner entry; it prefixes the per-user preference keys such as the
     * dynamic-patrolling and install-phase flags.
     */
    public String beatUser;
    /**
     * End and start (exportFile, exportPath) of the round covering the current time, set by
     * calculateRounds.
     */
    public String exportFile = null;
    public String exportPath = null;
    public AutoCompleteTextView searchField;
    public ExpandableListView expandableList;
    /**
     * Beat keys mapped to beat names, from getBeatCountMap; setupBeatSpinner shows the keys and
     * copies the values into beatNames.
     */
    public HashMap<String, String> beatMap;
    public ListView listView;
    /**
     * Adapter of the points list; methods that change a beat's state call notifyDataSetChanged on
     * it, so it must exist before any punch is saved.
     */
    public PunchingAdapter listAdapter;
    /**
     * Name of the selected beat; passed as the first argument when the list is reloaded from the
     * switch.
     */
    public String announcement;
    /**
     * Name of the punch technique chosen last, set by selectPunchMode and onBeatSelected.
     */
    public String lastScanCode;
    public String lastScanInfo;
    /**
     * True while the mock-location alert is open; onBeatSelected ignores taps while it is set.
     */
    public boolean busy;
    public boolean fixedTimeEnabled;
    /**
     * Points currently listed; getNextScan builds the dynamic patrol list from their names.
     */
    public ArrayList<BeatBook> beatItems;
    public ArrayList<BeatOfficer> updatedBeatUsers;
    /**
     * Holds the last value produced by convertToLocalTime, which returns it again when a later
     * parse fails.
     */
    public String beatBookName;
    /**
     * Set to the note typed in the random check-point form; saveCheckPoint passes it to
     * updateQrUrl and then clears it.
     */
    public String beatBookUrl;
    /**
     * Minimum minutes between scans of any beat, from the "timeGap" preference; 0 lets
     * isGoodTimeToPunch allow every scan.
     */
    public int gapTimeMinutes;
    public String zoneName;
    public int selectedPosition;
    public String groupName;
    public TextView titleView;
    public TextView subtitleView;
    public String uploadType;
    public RelativeLayout rootLayout;
    /**
     * Officers found by openBeatOfficerPicker; onBeatSelected uses the only entry when exactly one
     * exists.
     */
    public ArrayList<BeatOfficer> beatAssignments = new ArrayList<>();
    public ArrayList<BeatOfficer> beatOfficers;
    public String selectedShift = null;
    public double rawDistance;
    public JSONObject configJson;
    public int punchCount;
    public String roundName;
    /**
     * Holds the senior-citizen points while populateRuralAndSeniorList merges them into beatItems.
     */
    public ArrayList<BeatBook> absentEmployees;
    public TextView counterText;
    /**
     * Officer-to-beats map built by buildBeatPunchMap.
     */
    public HashMap<BeatOfficer, ArrayList<BeatBook>> groupMembers;
    public LinearLayout contentLayout;
    public Bitmap qrBitmap = null;
    public TextView coordinatesLabel;
    public RecyclerView beatOfficerRecycler;
    public ArrayList<BeatBook> filteredEmployees;
    public String assignedOfficerName;
    public AutoCompleteTextView officerDropdown;
    public JSONObject employeeJson;
    public boolean active;
    public String[] menuTitles;
    public int duration;
    /**
     * The videoCount and imageCount (booleanSettingA, booleanSettingB) strings from the last
     * SearchByPhoto answer; postPunches parses them as booleans for each punch.
     */
    public String booleanSettingA;
    public String booleanSettingB;
    /**
     * This activity, set in onCreate; passed to ProgressDialogHelper and the camera location
     * tracker.
     */
    public Activity activity4;
    public RelativeLayout shareImageLayout;
    public TextView dateText;
    public String branchName;


    public Switch toggleSwitch;
    public ArrayList<Contact> contactList;
    /**
     * Officers shown in the horizontal list, built by loadBeatOfficers(String); onBeatSelected
     * checks it before face recognition.
     */
    public ArrayList<BeatOfficer> beatOfficersList;
    public boolean amFixedPunching;
    public AutoCompleteTextView searchEditText;
    public String shiftNam;
    public ArrayList<BeatBook> beatbookList, lastThirtyBeatbookList;
    public ArrayList<BeatOfficer> updatedBeatUserList;
    public JSONObject jsonObject;
    public TextView beatCount;
    public String appendHourPrefix;
    public int index;
    public TextView shiftTime;
    /**
     * Location tracker started after a camera capture, so the photo can be handled once
     * coordinates arrive.
     */
    public LocationTracker cameraTask;
    public ArrayList<String> itemList;
    /**
     * Location stored with a punch by recordScan and recordPunch; checkLocationAndPunch sets it,
     * and may move it to the MapConfig point.
     */
    public Location lastLocation2;
    public String selectedValue;
    public ArrayList<String> optionList;
    public String selectedName = null;
    /**
     * Minutes since the last added punch, capped at 60, computed while a punch is built.
     */
    public int beatIndex;
    /**
     * Set to true when a camera capture starts from a check-point dialog.
     */
    public boolean punchFlag;
	public AlertDialog alertDialog3;
    public String businessCode, companyName;
	public TextView messageText;
	public boolean initialized;
	public String[] itemLabels;
	public AutoCompleteTextView autoCompleteView;
    public TextView tTROundbeatPoint;
    public TextView textView5;
    public AutoCompleteTextView etTaskType;
    public String barcodeContents;
    public String employeeCode2;
    public int counter;
    public String[] locationTypes;
    public String locationName;
    public String locationType;

    /**
     * Runs on the main thread after a login succeeds (see onSuccess). It reads the base URL and
     * key from preferences again and repeats bindViews and initRounds, so the spinner, shift label
     * and officer list are rebuilt from the data now in BeatDatabase.
     */
    private void onApiSuccess() {
        baseUrl = AppUtils.getStringPref(this, "login_key", null);
        apiKey = AppUtils.getStringOrNull(this, "authorizeKey");
        bindViews();

        initRounds();

        logEvent(logTag, "API call successful ");

    }

    private void openAppSettings(DialogInterface dialog, int which) {
        // Opens the system details page for this package, where a refused location permission can
        // be granted by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Shown by checkLocationAndPunch when a pass finds no location after every fallback; it offers
     * the app settings page or just closes.
     */
    public final void buildLocationDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Permission Required");
        builder.setMessage("You have denied location permission. Please enable it manually in the app settings to proceed.");
        builder.setPositiveButton("Go to Settings", (dialog, which) -> openAppSettings(dialog, which));
        builder.setNegativeButton("Cancel", (dialog, which) -> dismissDialog(dialog, which));
        builder.show();
    }

    public void showAlertDialog(String title, String message) {
        // Builds a dialog that the Back key cannot cancel, with only a Cancel button; the second
        // constructor argument is a theme value passed as it stands.
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, 4);
        builder.setTitle(title);
        // Server text can contain a literal backslash-n pair; it becomes a real line break before
        // display.
        message = message.replace("\\n", "\n");
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            } });

        // Dialog buttons exist only after show(), so the colours are set afterwards. The dialog is
        // kept in alertDialog2 so onMockLocationsDetected can attach a dismiss listener.
        alertDialog2 = builder.show();
        alertDialog2.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(R.color.colorOrange));
        alertDialog2.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(getResources().getColor(R.color.colorOrange ));

        // The Back key cannot close it, but a touch outside still does.
        alertDialog2.setCanceledOnTouchOutside(true);
    }

    /**
     * Parses two "yyyy-MM-dd HH:mm:ss" strings and returns hours modulo 24 times 60 plus minutes
     * modulo 60. For 10:00:00 and 12:30:00 on the same day this is 150. A gap of one day and two
     * hours gives 120, since whole days drop out.
     */
    public final long computeDurationMinutes(String startTime, String endTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        long minuteDifference = 0;
        long hourDifference = 0;

        try {
            Date startDateParsed = null;
            Date endDateParsed = null;
            try {
                startDateParsed = simpleDateFormat.parse(startTime);
                endDateParsed = simpleDateFormat.parse(endTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // If either parse failed, its Date is still null and this line throws; the outer catch
            // logs it and the method returns 0.
            long diff = endDateParsed.getTime() - startDateParsed.getTime();

            minuteDifference = diff / (60 * 1000) % 60;
            hourDifference = diff / (60 * 60 * 1000) % 24;

        } catch (Exception e) {
            logEvent(logTag, e.getMessage());
        }


        return hourDifference * 60 + minuteDifference;
    }

    /**
     * Shows one row per message taken from a beat's message: a checkbox, a minus button, a count
     * field and a plus button. On OK the checked rows become the punch name for a single
     * recordScan call, then a result dialog appears.
     */
    public final void showMessageSelector(String messageString, String typesubtype, BeatBook beatBook, String areaName) {
        // Messages are separated by "##"; "Gas##Water##NFCtag" gives three entries.
        String[] messages = messageString.split("##");

        // convert into a list
        List<String> messageList = new ArrayList<>(Arrays.asList(messages));
        // Removes the first entry exactly equal to "NFCtag"; the test is case-sensitive, while
        // routeByRoundType looks for "nfctag" in any case.
        messageList.remove("NFCtag");

        List<String> selectedMessages = new ArrayList<>();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final Handler handler = new Handler();

        // Each row's checkbox and count field are kept together so the OK handler can read both.
        List<Pair<CheckBox, EditText>> inputList = new ArrayList<>();

        for (String message : messageList) {
            // Row layout
            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);

            // Checkbox
            final CheckBox checkBox = new CheckBox(this);
            checkBox.setText(message);

            // EditText
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            input.setGravity(Gravity.CENTER);

            // Set width and height
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, // width
                    LinearLayout.LayoutParams.WRAP_CONTENT, // height
                    1);
            input.setMinWidth(0);
            input.setMinimumWidth(0);
            input.setMinimumHeight(0);
            // Counts start at 1; incrementCounter and decrementValue keep them between 1 and 10.
            input.setText("1");

            // Buttons
            final Button button1 = new Button(this);
            button1.setText("+");
            final Button button2 = new Button(this);
            button2.setText("-");

            // LayoutParams for buttons
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            button1.setLayoutParams(buttonParams);
            button1.setMinWidth(0);
            button1.setMinimumWidth(0);
            button1.setMinimumHeight(0);

            button2.setLayoutParams(buttonParams);
            button2.setMinWidth(0);
            button2.setMinimumWidth(0);
            button2.setMinimumHeight(0);

            // Child order matters: index 1 is the minus button and index 3 the plus button, and
            // the listener loop below finds them by these positions.
            rowLayout.addView(checkBox);
            rowLayout.addView(button2); // "-"
            rowLayout.addView(input);
            rowLayout.addView(button1); // "+"

            layout.addView(rowLayout);

            inputList.add(new Pair<>(checkBox, input));
        }
        StringBuilder selectedMessagesString=new StringBuilder();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Messages");
        builder.setView(layout);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Process selected messages
                for (Pair<CheckBox, EditText> pair : inputList) {
                    CheckBox checkbox = pair.first;
                    EditText editText = pair.second;
                    if (checkbox.isChecked()) {
                        String quantity = editText.getText().toString();
                        String messageText = checkbox.getText().toString();
                        // A checked row with an empty count is skipped and adds nothing to the
                        // name.
                        if (quantity.equalsIgnoreCase("")) {
                            continue;
                        }
                        // Each selected row appends text such as " Gas  (2) ##", so all chosen
                        // rows form one combined name.
                        selectedMessages.add(messageText + "  (" + quantity + ")");
                        selectedMessagesString.append(" ").append(messageText).append("  (").append(quantity).append(") ##");
                    }
                }

                // With nothing selected, OK records nothing.
                if (selectedMessages.isEmpty()) {
                    return;
                }
                // recordScan reads "selectedMsgFromdialog" as the punch name, so it is set just
                // before the call and cleared right after; a value left in place would rename
                // later punches.
                AppUtils.saveString(PunchingList.this, "selectedMsgFromdialog", selectedMessagesString.toString());
                recordScan(beatBook, areaName, "circular");
                AppUtils.saveString(PunchingList.this, "selectedMsgFromdialog", null);

                // The worker thread only sets the message and posts back through the handler
                // created on the main thread, which shows the result and closes the wait dialog.
                final ProgressDialog dialog1 = ProgressDialog.show(PunchingList.this, "", "Please wait...");

                final String[] MSG = {""};
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MSG[0] = "Bulk punch done";

                        // The result dialog has to be shown on the main thread
                        handler.post(() -> {
                            AlertDialog alertDialog2 = new AlertDialog.Builder(PunchingList.this).create();
                            alertDialog2.setTitle("");
                            alertDialog2.setMessage(MSG[0]);

                            alertDialog2.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", (DialogInterface.OnClickListener) null);
                            alertDialog2.setCancelable(false);

                            alertDialog2.show();
                            dialog1.dismiss();
                        });
                    }
                }).start();
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();

        // Set up listeners for "+" and "-" buttons
        for (Pair<CheckBox, EditText> pair : inputList) {
            // The listeners are attached after show(); the rows were built above, so looking the
            // buttons up by child index already works.
            final EditText input = pair.second;
            LinearLayout rowLayout = (LinearLayout) input.getParent();
            final Button button1 = (Button) rowLayout.getChildAt(3); // "+"
            final Button button2 = (Button) rowLayout.getChildAt(1); // "-"

            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    incrementCounter(input);
                }
            });

            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    decrementValue(input);
                }
            });
        }
    }

    /**
     * Returns a shift code for currentReason: the two-digit start hour of an active shift when
     * countPunches for it is above 0, "All" when an active shift has none, or "all" when no shift
     * is active now. Shifts are checked in list order without stopping, so a later active shift
     * overrides an earlier one.
     */
    public final String findActiveBranch(String currentReason) {
        // The two fallbacks differ in case: "all" when nothing matched, "All" when an active shift
        // had no punches.
        String active="all";
        int count=0;
        for (int k=0; k<shiftList.size(); k++) {
            String currentTime = getCurrentTime24h();
            // isTimeBetween is given the end first and the start second and is true only strictly
            // inside the window; only shifts that do not cross midnight use it.
            boolean check = isTimeBetween(currentTime, shiftList.get(k).getEndTime(), shiftList.get(k).getStartTime());

            // start holds the shift's start hour and end holds its end hour,
            // both read from the first two characters. A time shorter than two characters or not
            // starting with digits throws here.
            int start = Integer.parseInt(shiftList.get(k).getStartTime().substring(0, 2));
            int end = Integer.parseInt(shiftList.get(k).getEndTime().substring(0, 2));

            // True when the shift's start hour is below its end hour, e.g. 07:00 to 14:00 gives
            // start=7 and end=14. Only this branch uses isTimeBetween; the other goes by the
            // current hour alone.
            if (start <end) {
                if(check) {
                    // With branchCode set, only the shift starting at that hour queries the count;
                    // count is not reset for each shift, so another active shift takes the value
                    // left from earlier.
                    if (branchCode != null) {
                        if (shiftList.get(k).getStartTime().substring(0, 2).equalsIgnoreCase(branchCode)) {
                             count = attendanceDb.countPunches(currentReason, branchCode);

                        }

                    } else {
                         count = attendanceDb.countPunches(currentReason, shiftList.get(k).getStartTime().substring(0, 2));

                    }

                    if (count > 0) {
                        active =shiftList.get(k).getStartTime().substring(0, 2);
                    } else {
                        active = "All";
                    }
                }
            } else  {
              // A shift whose start hour is not below its end hour, such as 21 to 07, is tested by
              // hour alone and counts as active from 21:00 through 06:59.
              if(isNightHour(start,end)) {
                  if (branchCode != null) {
                      if (shiftList.get(k).getStartTime().substring(0, 2).equalsIgnoreCase(branchCode)) {
                          count = attendanceDb.countPunches(currentReason, branchCode);
                      }
                  } else {
                      count = attendanceDb.countPunches(currentReason, shiftList.get(k).getStartTime().substring(0, 2));
                  }
                  if (count > 0) {
                      active =  shiftList.get(k).getStartTime().substring(0, 2);
                  } else {
                      active = "All";
                  }
              }
            }
        }
        return active;
    }

    /**
     * True when the current hour is at or after hour or before end. For 21 and 7, hours 22 and 3
     * give true and 12 gives false. Callers use it only when the start hour is not below the end
     * hour, since for 7 and 14 every hour would pass.
     */
    public static boolean isNightHour(int hour,int end) {
        int currentTime = Calendar.getInstance().get(Calendar.HOUR_OF_DAY); // 0 to 23
        return currentTime >= hour || currentTime < end;
    }

    /**
     * Rotates by the given degrees with filtering and recycles the input, so callers must use only
     * the returned bitmap afterwards.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle(); // Free memory
        return rotatedBitmap;
    }

    public static Bitmap correctImageOrientation(Bitmap bitmap, Uri imageUri) throws IOException {
        // The URI's path is opened as a file to read its EXIF data. Only the 90, 180 and 270
        // degree tags rotate; any other value returns the bitmap unchanged.
        ExifInterface exif = new ExifInterface(imageUri.getPath());
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        int rotationDegrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotationDegrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotationDegrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotationDegrees = 270;
                break;
            default:
                return bitmap;
        }

        return rotateBitmap(bitmap, rotationDegrees); // Corrected bitmap
    }

    public static boolean isDownloadsDocument(Uri uri) {
        // True for documents from the system Downloads provider; getRealPathFromUri then rebuilds
        // a downloads content URI.
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Formats the current time with a 12-hour pattern, parses it back and formats it as 24-hour
     * "HH:mm:ss", such as "15:04:09". A parse failure returns an empty string.
     */
    public final String getCurrentTime24h() {
        SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss aa", Locale.ENGLISH);
        String out = df.format(new Date().getTime());

        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss aa", Locale.ENGLISH);
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        String out2 = "";
        try {
            out2 = sdf2.format(sdf.parse(out));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return out2;
    }

    /**
     * Marks which listed beats were punched since the start of the current shift or round and sets
     * each beat's ten-minute punch window from its schedule. It does nothing unless both shift
     * times are set, and returns the same list changed in place.
     */
    public final List<BeatBook> applySchedule(ArrayList<BeatBook> beatBook){
        ArrayList<BeatBook> arrList = new ArrayList<>();
        if (startTime != null && endTime != null){
            Calendar rightNow = Calendar.getInstance();

            DateFormat formatter = new SimpleDateFormat("E MMM dd yyyy", Locale.ENGLISH);
            String shiftTime = startTime;
            // After the first round, the round bounds from calculateRounds replace the shift
            // bounds, so exportPath and exportFile must already be set when roundNumber is above
            // 1.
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
                // For a shift starting at 21:00 checked at 02:00, the time is not between the
                // start and 23:59:59, so the date moves back one day and the window starts
                // yesterday at 21:00.
                if (!isTimeBetween(currentDate, "23:59:59", shiftTime))
                    rightNow.add(Calendar.DATE,-1);
            }
            // The local date and start time are joined, parsed in the default zone and then
            // formatted in UTC below, since getContactsBetween takes UTC bounds.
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
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Calendar rightNow2 = Calendar.getInstance();
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String toDateString = sdf.format(rightNow2.getTime());
            // A null name asks for punches of every beat in the window; the loop below matches
            // them to beats by location id.
            List<Contact> contacts = attendanceDb.getContactsBetween(sdf.format(date), toDateString, null);
            // With no punches in the window every beat is reset to state 0, clearing marks left
            // from an earlier window.
            if (contacts.size() == 0){
                for (int i=0;i<beatBook.size();i++){
                    beatBook.get(i).setBeatState(0);
                }
            }
            for (int i=0;i<beatBook.size();i++){
                logEvent(logTag, "getScheduleTime: " + beatBook.get(i).getScheduleTime());
                if (beatBook.get(i).getScheduleTime() != null){
                    // Schedule entries are separated by "#", each as hour&HH:mm. For startTime
                    // "07:00:00" the entry "07&09:30" matches, and the window becomes
                    // "09:25-09:35".
                    String[] scheduleTime = beatBook.get(i).getScheduleTime().split("#");
                    if (scheduleTime != null)
                        logEvent(logTag, "getScheduleTime " + Arrays.toString(scheduleTime));
                    if (scheduleTime != null && scheduleTime.length > 0){
                        for (int j=0;j<scheduleTime.length;j++){
                            if (scheduleTime[j].length()>1){
                                logEvent(logTag, scheduleTime[j] + " START: " +startTime.substring(0,2));
                                // The contains test filters entries quickly; the integer
                                // comparison of the hour part below decides, and an entry without
                                // "&" would throw there.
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
                // Any punch whose location id equals this beat's, ignoring case, sets the beat to
                // state 1; other punches leave its state as it was.
                for (int j=0;j<contacts.size();j++){
                    if (contacts.get(j).getQrLocationId() != null && beatBook.get(i).getLocationId() != null){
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
            // listAdapter must already exist; both populate methods create it before calling here.
            listAdapter.notifyDataSetChanged();
        }
        return beatBook;
    }

    /**
     * Shows the raw "newShifts" preference text; both buttons only close the dialog.
     */
    public final void showShiftsDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(PunchingList.this, android.R.style.Theme_Material_Dialog_Alert);
        String msg = AppUtils.getStringPref(this, "newShifts", null);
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

    /**
     * Turns each officer's shift code, which holds the end hour of a shift, into a "start to end"
     * label and flags the officer whose phone equals "beatOfficerPhone". The officers are changed
     * in place and also collected into updatedBeatUsers, which is returned.
     */
    public final List<BeatOfficer> updateBeatUsers(ArrayList<BeatOfficer> beatUserList) {
        updatedBeatUsers = new ArrayList<BeatOfficer>();
        String newShifts = AppUtils.getStringPref(this, "newShifts", null);
        String phone = AppUtils.getStringPref(this, "beatOfficerPhone", null);
        String[] newShift;
        if (newShifts != null) {
            // An empty or missing preference falls back to three shifts: 07 to 14, 14 to 21 and 21
            // to 07.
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
                if (phone.equalsIgnoreCase(beatUserList.get(i).getPhoneNumber()))
                    beatUserList.get(i).setAssigned(true);
            }
            for (int j=0;j<newShift.length;j++){
                String[] newShift1 = newShift[j].split("#");
                logEvent(logTag, "updatedBeatUserList newShift1 " + newShift1);
                // Shifts are matched on the hour at which they end
                String shift2 = newShift1[1].substring(0,2);
                // For code "14" and entry "07:00#14:00" the label becomes "07:00 to 14:00". An
                // officer whose code matches no entry keeps its value, and each entry must contain
                // "#".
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
    /**
     * Turns Bluetooth on if needed and starts a scan with bleScanner, which initBleScanner must
     * have built. On Android N and later it stops with a toast when GPS is off.
     */
    public final void startBeaconScan() {
        if (!EasyBle.isEnabled()) {
            EasyBle.setEnabled(true);
        }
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
                Log.e(logTag, "scan finish");
            }

            @Override
            public void onStartScan(boolean isSuccess, String info) {
                Log.e(logTag, "start scan = " + isSuccess + "   info: " + info);
            }

            @Override
            public void onDeviceFound(BleDevice device, int rssi, byte[] scanRecord, List<UUID> parcelUuids) {
                logEvent(logTag,   " device onLeScan rssi = " + rssi);
                if (device != null){
                    logEvent(logTag, device.toString() + " device");
                }
                if (parcelUuids == null) {
                    logEvent(logTag,  "onLeScan: Alex " + "parcelUuids is null ");
                } else {

                    // Each service UUID a device reports is added once, as a string, to
                    // locationNames, which showMarkConfirmDialog later checks against the beat's
                    // beacon id.
                    for (int n = 0; n < parcelUuids.size(); n++) {
                        final UUID serviceUUID = parcelUuids.get(n);
                        logEvent(logTag,  "onLeScan: Alex " + "n" + " serviceUUID " + serviceUUID);
                        if (!locationNames.contains(serviceUUID.toString())) {
                            locationNames.add(serviceUUID.toString());

                        }
                    }
                }
            }

        });
    }

    /**
     * Fills the beat spinner from beatMap: keys are shown and the values go into beatNames in the
     * same order, so a spinner position also indexes beatNames in onItemSelected.
     */
    public void setupBeatSpinner() {
        final List<String> beats = new ArrayList<>();
        beatNames = new ArrayList<>();
        beatItems = new ArrayList<>();
        for (Map.Entry<String, String> entry : beatMap.entrySet()) {
            beats.add(entry.getKey());
            beatNames.add(entry.getValue());
        }

        boolean FixedTimePatrol = AppUtils.getBooleanPref(this, "FixedTimePatrol", false);
        boolean dynamicPatrolling = AppUtils.getBooleanPref(this, "dynamicPatrolling", false);
        // In fixed-time or dynamic patrolling with a stored client name, the spinner shows only
        // the key before the first "@". Its points are loaded here directly, with the shift code
        // from findActiveBranch kept in address for later reloads.
        if (FixedTimePatrol || dynamicPatrolling){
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
        // With the adapter and listener set, the spinner reports its initial selection to
        // onItemSelected, which loads the points for that beat.
        beatSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Offers the location settings when the GPS provider is off; it does not wait for the answer.
     */
    public void checkGps() {
        LocationManager mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean b = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!b) {
            showGpsDisabledDialog();
        }
    }

    /**
     * Subtracts the fixed "05:30:00" span from a time of day, both parsed in UTC, and returns
     * "HH:mm:ss". "10:00:00" becomes "04:30:00", and "02:00:00" becomes "20:30:00", because the
     * result wraps to the previous day and only the time is kept.
     */
    public final String subtractTimeOffset(String endTimeParam)throws ParseException{

        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date endTime = dateFormat.parse(endTimeParam);
        Date tenMinutes = dateFormat.parse("05:30:00");
        long endTimeValue = endTime.getTime() - tenMinutes.getTime();
        Date newEndTime = new Date(endTimeValue);

        return dateFormat.format(newEndTime);
    }

    /**
     * Edit dialog for a beat: up to four phone numbers, the shift and the name. Send changes the
     * beat object in memory and sends it to the server through markBeatPointLocation only when the
     * global "web_installPhase" preference is true.
     */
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
        // Stored numbers are comma-separated; one to four of them fill the fields in order, and a
        // list of any other length fills none.
        if(beatBook.getPhoneNumber() != null){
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
        // Selection follows buildShiftList's layout: null picks the prompt entry, "all" picks the
        // all entry, and any other value is looked up by end hour through findShiftIndex.
        if (beatBook.getShiftTime() == null)
            etShiftTime.setSelection(0);
        else if (beatBook.getShiftTime().equalsIgnoreCase("all"))
            etShiftTime.setSelection(1);
        else {
            int position = findShiftIndex(beatBook.getShiftTime());
            // findShiftIndex returns the list size when nothing matches, so that value is skipped
            // and the default selection stays.
            if (position < (shiftNames.size())) {
                etShiftTime.setSelection(position);
            }
        }
        etShiftTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                logEvent(logTag, parent.getItemAtPosition(position).toString());

                // The chosen label is kept in scanResult for the Send handler.
                scanResult = parent.getItemAtPosition(position).toString();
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
                logEvent(logTag, phoneNumber.length() + " isValidPhoneNumber (phoneNum) " + isValidPhoneNumber(phoneNumber));
                logEvent(logTag, phoneNumber2 + " isValidPhoneNumber (phoneNum2) " + isValidPhoneNumber(phoneNumber2));
                logEvent(logTag, phoneNumber3 + " isValidPhoneNumber (phoneNum3) " + isValidPhoneNumber(phoneNumber3));
                logEvent(logTag, "isValidPhoneNumber (phoneNum4) " + isValidPhoneNumber(phoneNumber4));
                // Each non-empty number must pass isValidPhoneNumber; the first failure marks its
                // field and stops the save. Empty fields are allowed.
                if(phoneNumber.length() != 0){
                    if (!isValidPhoneNumber(phoneNumber)) {
                        phoneNum.setError("Invalid Phone number");
                        return;
                    }
                }
                if(phoneNumber2.length() != 0) {
                    if (!isValidPhoneNumber(phoneNumber2)) {
                        phoneNum2.setError("Invalid Phone number");
                        return;
                    }
                }
                if(phoneNumber3.length() != 0) {
                    if (!isValidPhoneNumber(phoneNumber3)) {
                        phoneNum3.setError("Invalid Phone number");
                        return;
                    }
                }
                if(phoneNumber4.length() != 0) {
                    if (!isValidPhoneNumber(phoneNumber4)) {
                        phoneNum4.setError("Invalid Phone number");
                        return;
                    }
                }

                // Non-empty numbers are joined with commas in field order after the first field's
                // value.
                if(phoneNumber2.length() != 0){
                    phoneNumber = phoneNumber + "," + phoneNumber2;
                }

                if(phoneNumber3.length() != 0){
                    phoneNumber = phoneNumber + "," +phoneNumber3;
                }

                if(phoneNumber4.length() != 0){
                    phoneNumber = phoneNumber + "," +phoneNumber4;
                }


                // The joined string is stored on the beat before the shift check, so the beat
                // keeps it even if Send then stops at the prompt check.
                beatBook.setPhoneNumber(phoneNumber);
                logEvent(logTag, "Phone numbers " + phoneNumber);

                if (scanResult != null){
                    // Choosing the prompt entry stops the save with a toast; "All" stores "all",
                    // and any other label stores its end hour.
                    if(scanResult.equalsIgnoreCase("Select shifts")){
                        Toast.makeText(PunchingList.this, "Please select shift Time", Toast.LENGTH_SHORT).show();
                        return;
                    }else if(scanResult.equalsIgnoreCase("All")){
                        selectedShift = "all";
                        beatBook.setShiftTime(selectedShift);
                    }else {
                        // The shift's end hour, e.g. "14" in "07:00 to 14:00"
                        selectedShift = scanResult.substring(9, 11);
                        beatBook.setShiftTime(selectedShift);
                    }
                }


                selectedBeatName = etBeatName.getText().toString();
                beatBook.setLocationName(selectedBeatName);

                // Both stored coordinates are parsed here, so a non-numeric value throws.
                if (AppUtils.getBooleanPref(PunchingList.this, "web_installPhase", false))
                    markBeatPointLocation(beatBook, Double.parseDouble(beatBook.getLatitude()), Double.parseDouble(beatBook.getLongitude()), false);
                else
                    Toast.makeText(PunchingList.this, "Please enable install phase", Toast.LENGTH_SHORT).show();

                dialog.cancel();
            }
        });

        dialog.show();
    }



    /**
     * Adds whole hours to a time of day, both parsed in UTC. buildTimeSlots passes "0" plus the
     * interval, so "07:00:00" with "02" gives "09:00:00", and "23:00:00" with "02" wraps to
     * "01:00:00".
     */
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

    /**
     * Posts updateRound with the given value; getNextScan passes the current round type. The reply
     * is only logged.
     */
    public final void sendBeatRequest(String employeeCode){
        RestService.createService(baseUrl).updateRound(companyKey, employeeCode, apiKey).enqueue(new Callback<JSONObject>() {
            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                logEvent(logTag, "onFailure");
            }

            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                logEvent(logTag, "onResponse");
            }
        });
    }

    @Override
    public void onLocationPermissionPermanentlyDeclined(View.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {

    }



    /**
     * Picks the punch technique from the selected user's preferences in a fixed priority: fixed
     * time, SSID, free punch, dynamic patrolling, then strict. distanceMeters must already hold
     * the value from checkLocationAndPunch.
     */
    public final void selectPunchMode(){
        // Closes the finding-location dialog opened by onBeatSelected before any result dialog
        // appears.
        dismissProgressDialog();
        fixedTimeEnabled = AppUtils.getBooleanPref(PunchingList.this, beatUser + "_FixedTimePatrol", false);
        boolean ssidPatrolling = AppUtils.getBooleanPref(PunchingList.this, beatUser + "_ssidPatrolling", false);
        logEvent(logTag, beatUser + "_ssidPatrolling:" + ssidPatrolling);
        boolean newPatrollingMode = AppUtils.getBooleanPref(PunchingList.this, beatUser + "_dynamicPatrolling", false);
        boolean freePunch = AppUtils.getBooleanPref(PunchingList.this, beatUser + "_pref_free_punching", false);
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

        // The SSID technique goes to punchBeatByTime and the fixed-time technique to
        // punchWithDistanceCheck; the other names go to methods of matching names.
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

    /**
     * Offline path for a picked image: the path goes to MainService with a fixed action and
     * extras, and this screen then closes.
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

    /**
     * Records a circular round for currentBeat only when isGoodTimeToPunch allows it, then saves
     * the scan time so the next gap counts from now. The first scanned SSID, when any, follows the
     * distance text.
     */
    public final void recordPunchDistance(List<ScanResult> wifiScanResults) {
        if (isGoodTimeToPunch()) {
            if (wifiScanResults != null) {
                if (wifiScanResults.size() > 0) {
                    routeByRoundType(currentBeat, distanceMeters + " mtrs " + wifiScanResults.get(0).SSID, "circular");
                } else
                    routeByRoundType(currentBeat, distanceMeters + " mtrs ", "circular");
            } else
                routeByRoundType(currentBeat, distanceMeters + " mtrs ", "circular");

            saveLastScanTime();
        }

    }

    /**
     * Resolves a picked image to a file, compresses it, and uploads it with punchStatus when
     * online; offline, sendImageToService takes the path and the screen closes. Without a readable
     * file the preview is cleared and nothing is sent.
     */
    public final void uploadPickedPicture(Uri picUri) {
        logEvent(logTag, "uploadToCloudinary : picUri" + picUri);

        // getRealPathFromUri handles document, content and file URIs; FileUtils.getPath is tried
        // only when that gives null.
        String screenshot = getRealPathFromUri(this, picUri);
        if (screenshot == null) {
            screenshot = FileUtils.getPath(this, picUri);
            logEvent(logTag, screenshot);
        }
        if (screenshot == null) {
            photoView.setImageBitmap(null);
            return;
        }
        String imageFilePath = compressImage(screenshot);
        logEvent("QR_" + logTag, "uploadToCloudinary : filename" + imageFilePath);

        // compressImage returns null when the image has no readable size.
        if (imageFilePath == null) return;
        if (isNetworkAvailable(this)) {
            app.util.LocationTracker tracker = new app.util.LocationTracker(PunchingList.this, PunchingList.this);
            logEvent(logTag, "TOMAS locationListener : " + tracker);
            tracker.startLocationUpdates();

            String storageServer = AppUtils.getStringPref(this, "storageServer", null);
            logEvent(logTag, "TOMAS storageServer : " + storageServer);
            new UploadThread(PunchingList.this, imageFilePath, punchStatus, cctnName, null).startUpload();

            logEvent(logTag, "PictureUploader filename " + imageFilePath + " uploadType " + uploadType + " cctnName " + cctnName);
        } else
        {
            logEvent(logTag, "updatePathToDB ");
            sendImageToService(imageFilePath);
        }

    }

    @Override
    public void onNewLocationAvailable(Location location) {

    }

    /**
     * Compares the minutes since "lastScanTime" with gapTimeMinutes. With 10 configured and a last
     * scan four minutes ago it speaks "6 minutes" and returns false; with no stored time, or a gap
     * of at least 10, it returns true.
     */
    public boolean isGoodTimeToPunch() {

        Calendar cal = Calendar.getInstance();
        // The pattern ends in a literal Z but the default zone is used; saveLastScanTime writes
        // the same way and the parser below also uses the default zone, so both times are read in
        // one zone.
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        isoFormat.setTimeZone(TimeZone.getDefault());
        String formattedDate = isoFormat.format(cal.getTime());
        logEvent(logTag, "goodTimeToPunch formattedDate:-->" + formattedDate);

        String lastScanTime = AppUtils.getStringPref(this, "lastScanTime", null);
        logEvent(logTag, "goodTimeToPunch lastScanTime:-->" + lastScanTime);
        logEvent(logTag, "goodTimeToPunch gaptime configured admin:-->" + gapTimeMinutes);

        if (lastScanTime != null) {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            // A parse failure leaves gapTime at 0, which blocks the scan whenever gapTimeMinutes
            // is above 0.
            int gapTime = 0;
            try {
                //Dates to compare
                Date startDate = sdf.parse(lastScanTime);
                Date currentDate = sdf.parse(formattedDate);

                log(this, logTag, " goodTimeToPunch current scan time " + currentDate.getTime());
                log(this, logTag, " goodTimeToPunch last scan time " + startDate.getTime());

                gapTime = (int) TimeUnit.MILLISECONDS.toMinutes(currentDate.getTime() - startDate.getTime());

                log(this, logTag, " GapTime  " + gapTime);
                log(this, logTag, " Long value of  " + Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(currentDate.getTime() - startDate.getTime())).intValue());
                log(this, logTag, " Mili GapTime in second  " + TimeUnit.MILLISECONDS.toMinutes(currentDate.getTime() - startDate.getTime()));
                log(this, logTag, " second GapTime in second  " + TimeUnit.SECONDS.toMinutes(currentDate.getTime() - startDate.getTime()));
                log(this, logTag, " Micro GapTime in second  " + TimeUnit.MICROSECONDS.toMinutes(currentDate.getTime() - startDate.getTime()));

            } catch (ParseException e) {


                log(this, "QR_SCAN_HOME", "Exception " + e);
            }
            if (gapTime < gapTimeMinutes) {
                textToSpeech.speak(getString(R.string.scan_after) + (gapTimeMinutes - gapTime) + " minutes", TextToSpeech.QUEUE_FLUSH, null);

                log(this, "QR_SCAN_HOME", " gapTime " + gapTime + " gaptime1- " + gapTimeMinutes);
                return false;
            }

        }
        return true;
    }

    /**
     * Lets the user pick one stored location from a filterable single-choice list. A pick saves
     * the location's id to a preference and opens the camera dialog; the list dialog itself stays
     * open.
     */
    public void showLocationPicker() {
        attendanceDb = new BeatDatabase(context);
        log(context, logTag, "Tomas northgrid users databaseHandler");
        // Fetch unique location names from the database
        Map<String, String> uniqueLocationHashMap = attendanceDb.getAllLocations();
        Map<String, String> nameIdMap = new HashMap<>(); // To store name-to-ID mapping
        // The map keys are names and the values ids; the click handler looks the id up by the name
        // shown.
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
                // getItemAtPosition reads the filtered data, so the name is the one the user sees
                // even while a search is active.
                String selectedLocationName = (String) parent.getItemAtPosition(position); // Get the selected location name
                String locationId = nameIdMap.get(selectedLocationName); // Retrieve the corresponding ID
                AppUtils.saveString(PunchingList.this, "locationiDForBescom", locationId);
                showCameraDialog();
                Toast.makeText(appContext, "Selected Location: " + selectedLocationName, Toast.LENGTH_SHORT).show();
            }
        });

        // Handle search functionality
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        builder.create().show();
    }

    public final void uploadBeatPoints(final List<BeatBook> beatList) {
        // Uploads pending points one at a time. The list must not be empty, since its first entry
        // is read at once; every caller checks the size first.
        showProgressDialog(PunchingList.this, "Loading..");
        HashMap<String, Object> beatHashMap = new HashMap<>();
        // One point per request; the reply sends the next one, and the last refreshes the fences.
        // Coordinates are stored as strings and parsed here. A non-numeric value throws
        // NumberFormatException. "loc" is ordered latitude, then longitude.
        Double[] temp1 = {Double.parseDouble(beatList.get(0).getLatitude()), Double.parseDouble(beatList.get(0).getLongitude())};
        beatHashMap.put("name", beatList.get(0).getLocationName());
        beatHashMap.put("loc", temp1);
        RestService.createService(baseUrl).getUserLocation(companyKey, apiKey, beatHashMap).enqueue(new Callback<List<LocationItem>>() {
            @Override
            public void onFailure(Call<List<LocationItem>> call, Throwable t) {
                // A failed request closes the screen, and the rest of the list is not sent.
                PunchingList.this.finish();
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<List<LocationItem>> call, Response<List<LocationItem>> response) {
                dismissProgressDialog();
                // subList is a view of the caller's list, so that list must not change
                // structurally until the chain finishes.
                if (beatList.size() > 1) {
                    uploadBeatPoints(beatList.subList(1, beatList.size()));
                } else {
                    // After the last point, fetchFenceRequests reloads users and points from the
                    // server.
                    fetchFenceRequests();
                }

            }
        });

    }

    /**
     * SSID mode uses this when the beat is farther than maxDistance: the user sees the distance
     * and may still punch with Yes. The SSID comes from AppUtils.scanResults, not from the list
     * passed in.
     */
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
                        routeByRoundType(currentBeat, distanceMeters + " mtrs " + AppUtils.scanResults.get(0).SSID, "circular");
                    else
                        routeByRoundType(currentBeat, distanceMeters + " mtrs ", "circular");

                } else
                    routeByRoundType(currentBeat, distanceMeters + " mtrs ", "circular");
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        if (!isFinishing())
            alert.show();
    }

    /**
     * Opens SearchByPhoto with request code 1; onActivityResult handles the answer and continues
     * the punch. With a null argument the officer is found by the stored phone and the last
     * location is sent; otherwise the argument is given to getBeatOfficers as its second filter.
     */
    public final void openBeatOfficerPicker(String roundType) {
        Intent intent = new Intent(this, SearchByPhoto.class);
        beatAssignments = new ArrayList<>();

        if (roundType == null) {
            String beatOfficerPhone = AppUtils.getStringPref(this, "beatOfficerPhone", null);
            if(beatOfficerPhone!=null) {
                ArrayList assignList = new ArrayList<>();
                assignList = attendanceDb.getOfficersByPhone(beatOfficerPhone);
                logEvent(logTag, "assignList.size() " + assignList.size());

                // lastLocation must be set here, since its coordinates are read for logging and
                // for the extras.
                logEvent(logTag, "getLatitude " + lastLocation.getLatitude());
                logEvent(logTag, "getLongitude " + lastLocation.getLongitude());

                intent.putExtra("key", "beatOfficer");

                if (assignList.size() > 0) {
                    logEvent(logTag, "Profile url " + ((BeatOfficer) assignList.get(0)).getProfileUrl());
                    intent.putExtra("url", ((BeatOfficer) assignList.get(0)).getProfileUrl());
                    intent.putExtra("beatBook", currentBeat);
                    intent.putExtra("latitude", lastLocation.getLatitude());
                    intent.putExtra("longitude", lastLocation.getLongitude());
                }
                // The screen opens even when no officer matched the phone, and then no profile
                // URL, beat or location is sent.
                startActivityForResult(intent, 1);
            }
        } else {
            beatAssignments = attendanceDb.getBeatOfficers("", roundType, companyKey);

            intent.putExtra("key", "beatOfficer");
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

    /**
     * Sends a beat's name, coordinates, phones, type, status, rounds, interval, SSID, beacon id
     * and shift to updateUserLocation. The coordinates are written into the beat before the
     * request goes out, so they stay changed even if it fails.
     */
    public final void markBeatPointLocation(final BeatBook currentBeat, double latitude, double longitude, final boolean isVisited) {
        showProgressDialog(PunchingList.this, "Loading..");
        Double[] refloc = {latitude, longitude};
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


        RestService.createService(baseUrl).updateUserLocation(currentBeat.getUserId(), currentBeat.getLocationId(), apiKey, beatHashMap).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                PunchingList.this.finish();
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgressDialog();
                // fenceUpdate marks the local beat data as out of date, so the next successful
                // post or onCreate reloads it.
                AppUtils.saveBoolean(PunchingList.this, "fenceUpdate", true);
                // A visit is recorded at zero metres; otherwise the beat and officer tables are
                // reloaded from the server.
                if (isVisited)
                    recordPunch(currentBeat, "0 mtrs", "circular");
                else
                    fetchFenceRequests();
            }
        });
    }

    /**
     * Same routing as recordPunchDistance, but without the gap check and without saving the scan
     * time.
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

    /**
     * Punch path for beats with a wait time above 0, decided by how many punches this beat name
     * has since the shift start. None records a visit, one records a circular round once the wait
     * time has passed, two speak an already-punched message, and more do nothing.
     */
    public final void punchBeatPoint(BeatBook beat) {
        wifiScanResults = AppUtils.getScanResults();
        logEvent(logTag, beat.getScheduleTime());
        logEvent(logTag, beat.getWaitTime() + "");

        // getPunchesForEntry returns an empty list when the shift times are unset, so such beats
        // always take the first case.
        List<Contact> punchesWithSameQR = getPunchesForEntry(beat);
        int size = punchesWithSameQR.size();
        logEvent(logTag, "findAlreadyPunched size: " + size);

        switch (size) {
            case 0: // DB has Zero punches for this QR Code
                // With no punch yet, the beat must be within maxDistance, the global gap must
                // allow a scan, and the last punch of the shift must not be a visit.
                if (distanceMeters <= maxDistance) {

                    if (isGoodTimeToPunch()) {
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

                    log(PunchingList.this, logTag, " lastScanTime stored " + lastScanTime);
                    // When no scan time is stored yet, the current time is saved and nothing is
                    // punched; the next tap measures its gap from it.
                    if (lastScanTime == null) {
                        AppUtils.saveString(this, "lastScanTime", formattedDate);
                        logEvent(logTag, "saving here formattedDate-" + formattedDate);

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
                            log(PunchingList.this, logTag, " current scan time " + currentDate.getTime());
                            log(PunchingList.this, logTag, " last scan time " + startDate.getTime());

                            gapTime = (int) TimeUnit.MILLISECONDS.toMinutes(currentDate.getTime() - startDate.getTime());
                            log(PunchingList.this, logTag, " GapTime in ms" + gapTime);

                        } catch (ParseException e) {


                            log(this, "QR_SCAN_HOME", "Exception " + e);
                        }

                        log(this, "QR_SCAN_HOME", " getWaitTime " + beat.getWaitTime());

                        // The gap is measured from the last scan of any beat, not from this beat's
                        // own punch. With a wait time of 30 and a gap of 20 it speaks "10
                        // minutes"; with a gap of 31 the round is recorded.
                        if (gapTime > beat.getWaitTime()) {
                            {
                                log(this, "QR_SCAN_HOME", " gapTime " + gapTime);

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

    /**
     * Adds locationId to the stored patrol list and, only when it is new, rewrites the entries as
     * "index-name". It returns true in every case.
     */
    public boolean saveDynamicPatrollingList(String locationId) {

        LinkedHashSet<String> currentSet = getDynamicPatrollingList();
        Set<String> linkedHashSet = new HashSet();
        // getDynamicPatrollingList strips the index prefixes, so this set holds plain names.
        Set<String> hashSet = new HashSet<String>(currentSet);
        if (hashSet.add(locationId)) {
            log(this, "QR_SCAN_HOME", "Set values ..... " + hashSet.size());
            int count = 0;
            // New indices follow HashSet iteration order, which Java does not tie to insertion
            // order, so the stored round order becomes whatever that iteration gives.
            for (String name : hashSet) {
                log(this, "QR_SCAN_HOME", "Set values ..... " + name);

                linkedHashSet.add(count + "-" + name);
                count++;
            }
            SharedPreferences.Editor editor = getSharedPreferences("SmartSecura", MODE_PRIVATE).edit();
            editor.putStringSet("dynamicPatrollingList", linkedHashSet);
            editor.apply();
        }
        return true;
    }

    /**
     * Raises the count by one up to 10; at 10 it stays.
     */
    public final void incrementCounter(EditText counterView) {
        int validValue = parseIntOrZero(counterView);
        if (validValue < 10) {
            validValue++;
            counterView.setText(String.valueOf(validValue));
        }

    }

    public final void showGpsDisabledDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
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

    /**
     * Builds bleScanner for an eight-second scan with logging on. Without BLE support it returns
     * first, leaving bleScanner as it was.
     */
    public final void initBleScanner() {

        if (!EasyBle.supportBle(this)) {
            return;
        }

        EasyBle.setEnabled(true);

        EasyBle.ScanOptions scanConfig = EasyBle.ScanOptions
                .newInstance()
                .scanPeriod(8000)
                .scanDeviceName(null);

        EasyBle.ConnectOptions.newInstance().connectTimeout(12000);

        bleScanner = EasyBle.builder()
                .setScanOptions(scanConfig)
                .setConnectionOptions(null)
                .setLog(true, "EasyBle")
                .create(getApplication());
    }


    /**
     * Picks the decode sample size: the rounded smaller of the height and width ratios, then
     * raised until the decoded pixels are at most twice the target. For a 3000 by 4000 image and a
     * 612 by 816 target both ratios round to 5, and 12,000,000 / 25 = 480,000 is under the cap of
     * 998,784, so 5 is returned.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    /**
     * Finds the main views and loads beatMap, so attendanceDb must exist first; onCreate creates
     * it before calling here.
     */
    public final void bindViews() {
        counterText = findViewById(R.id.tvShifts);
        beatOfficerRecycler = findViewById(R.id.rvBeatOfficerList);
        beatSpinner = findViewById(R.id.UserIdsList);

        coordinatesLabel = findViewById(R.id.coordinates);
        punchButton = findViewById(R.id.refreshLocationButton);
        contentLayout = findViewById(R.id.linearlayoutforcoordinates);
        roundText = findViewById(R.id.tvRound);
        listView = findViewById(R.id.punchingTagListLayout);

        expandableList = findViewById(R.id.expandableListView);
        beatSearchBar = findViewById(R.id.beatPointSearchBar);
        beatMap = attendanceDb.getBeatCountMap();
    }

    /**
     * Decides whether a beat may be punched now: 1 means go ahead, 0 means every round of the
     * shift is done, 2 means wait or blocked. It returns 1 when the shift times are unset or the
     * beat has no punches since the shift start.
     */
    public int checkPunchStatus(String beatName, int round, int interval) {
        String date2;
        long timeInMinute;
        long interval2;

        int flag = 1;

        String district = AppUtils.getStringPref(PunchingList.this, "district", null);
        logEvent(logTag, "checkIfAlreadyPunched district : " + district);

        if (startTime != null && endTime != null) {
            Calendar cal = Calendar.getInstance();

            SimpleDateFormat sdf = new SimpleDateFormat("E MMM dd yyyy", Locale.ENGLISH);
            startHour = Integer.parseInt(startTime.substring(0, 2));
            endHour = Integer.parseInt(endTime.substring(0, 2));
            if (startHour > endHour) {
                String format = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(cal.getTime());
                boolean itBetween = isTimeBetween(format, "23:59:59", startTime);
                if (!itBetween) {
                    cal.add(Calendar.DATE, -1);
                }
            }

            String date = sdf.format(cal.getTime());
            String dateTime = date + " " + startTime;

            SimpleDateFormat sdf2 = new SimpleDateFormat("E MMM dd yyyy HH:mm:ss", Locale.ENGLISH);

            sdf2.setTimeZone(TimeZone.getDefault());

            Date qrDate;
            try {
                qrDate = sdf2.parse(dateTime);
            } catch (ParseException e) {
                qrDate = null;
                logEvent(logTag, e.getMessage());
            }
            SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

            sdf3.setTimeZone(TimeZone.getTimeZone("UTC"));

            Calendar cal2 = Calendar.getInstance();

            sdf3.setTimeZone(TimeZone.getTimeZone("UTC"));

            String currDate = sdf3.format(cal2.getTime());

            BeatDatabase beatDatabase = new BeatDatabase(this);

            // Only punches with this beat name since the shift start are counted.
            List<Contact> assignedBookList = beatDatabase.getContactsBetween(sdf3.format(qrDate), currDate, beatName);
            int size = assignedBookList.size();

            if (assignedBookList.size() > 0) {
                logEvent(logTag, "DATA SIZE:" + assignedBookList.size());
                logEvent(logTag, assignedBookList.get(assignedBookList.size() - 1).getQrTime());

                try {

                    // The latest punch's time is read with "E MMM dd yyyy hh:mm:ss aa". If it does
                    // not match, the string is empty, computeDurationMinutes returns 0, and the
                    // interval test treats the punch as just made.
                    String date1Str = convertDateFormat("E MMM dd yyyy hh:mm:ss aa", "yyyy-MM-dd HH:mm:ss", assignedBookList.get(assignedBookList.size() - 1).getQrTime());
                    date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
                    timeInMinute = computeDurationMinutes(date1Str, date2);
                    logEvent(logTag, "DATE1:" + date1Str + "DATE2" + date2 + "timeInMinute" + timeInMinute);

                    // The interval is in hours. With interval 1 and a last punch 40 minutes ago,
                    // 60 > 40, so the user is told to wait 20 Min, a Debug row is saved and 2 is
                    // returned; for one district value this block is skipped and 1 is returned.
                    interval2 = interval * 60;

                    if (interval2 > timeInMinute) {
                        // Assigned interval has not passed yet
                        if (district == null || !district.equals("wasmartsolution")) {
                            String errorMsg = getResources().getString(R.string.assigned_interval_not_over__please_wait);

                            long currentInterval = interval2 - timeInMinute;

                            showToast(errorMsg + currentInterval + " Min");

                            logEvent(logTag, "timeInMinute:" + timeInMinute);
                            logEvent(logTag, "interval:" + interval2);
                            logEvent(logTag, "Total:" + (timeInMinute - interval2));
                            logEvent(logTag, "Total1:" + currentInterval);

                            currentBeat.setErrMsg("Last Punched Time-" + date1Str
                                    + " Android phone " + getDeviceInfo() + " Model Name:" + getDeviceName());
                            logEvent(logTag, " away " + distanceMeters + " mtrs "
                                    + " Android phone " + getDeviceInfo() + " Model Name:" + getDeviceName());
                            recordScan(currentBeat, String.valueOf(distanceMeters) + " mtrs", "Debug");
                            flag = 2;
                        }
                    } else if (round > 0) {
                        // Once the interval has passed, a shift with rounds returns 0 when the
                        // punch count equals the round count, for example 2 punches with 2 rounds.
                        if (round == size && (district == null || !district.equals("wasmartsolution"))) {
                            flag = 0;
                        }
                    } else if (district == null || !district.equals("wasmartsolution")) {
                        // With round 0, the result is 0 when any punch carries this beat's name
                        // and 2 otherwise.
                        flag = 2;
                        for (Contact book : assignedBookList) {
                            if (beatName.equalsIgnoreCase(book.getQrName())) {
                                logEvent(logTag, "BEAT NAME:" + book.getQrName());
                                flag = 0;
                            }

                        }
                    }
                } catch (RuntimeException e) {
                    // Runtime errors in this block, such as a failed parse, block the punch with
                    // 2.
                    logEvent(logTag, e.getMessage());
                    flag = 2;
                }

            }
        }
        return flag;
    }

    public boolean isBluetoothEnabled() {
        boolean isEnabled;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The device has no Bluetooth support
        if (mBluetoothAdapter == null) {
            return false;
        }

        isEnabled = mBluetoothAdapter.isEnabled();
        return isEnabled;
    }

    /**
     * Returns true only when every entry of locationTypeOptions passes the check. Otherwise it
     * passes only the failing ones, with code 10, to ActivityCompat.requestPermissions and returns false, so work needing
     * them must not proceed.
     */
    public final boolean requestMissingPermissions() {
        List<String> permissionRequestList = new ArrayList<>();
        for (String permission : locationTypeOptions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionRequestList.add(permission);
            }
        }
        if (permissionRequestList.isEmpty()) {
            return true;
        }
        String[] requestArray = new String[permissionRequestList.size()];
        ActivityCompat.requestPermissions(this, permissionRequestList.toArray(requestArray),
                10);
        return false;
    }

    public final void startLocationTracking() {
        // Each call creates and starts a new ScanHelper and replaces the one in the field.
        scanHelper = new ScanHelper(this);
        scanHelper.initialize();
        scanHelper.start();
    }

    public final boolean isGpsEnabled() {
        LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Scales an image to fit 612 by 816 with its aspect ratio kept, fixes its EXIF rotation, and
     * writes it as a JPEG at quality 80 to a new file from createImageFilePath, returning that
     * path.
     */
    public String compressImage(String imageUri) {
        String filePath = getFilePathFromUri(imageUri);
        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

        //      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
        //      you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true;
        Bitmap bmp = null;
        if (imageUri == null) {
            logEvent("QR_" + logTag, "imageUri is NULL");
            return null;
        }
        bmp = BitmapFactory.decodeFile(filePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        logEvent("QR_" + logTag, "compressImage : actualHeight" + actualHeight + " actualWidth " + actualWidth);
        // A zero size means the bounds could not be read, so null is returned and callers stop.
        if (actualHeight == 0 || actualWidth == 0) {
            logEvent("QR_" + logTag, "compressImage : return because of zero");
            return null;
        }
//      max Height and width values of the compressed image is taken as 816x612

        float maxHeight = 816.0f;
        float maxWidth = 612.0f;
        float imgRatio = (float) actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;

//      width and height values are set maintaining the aspect ratio of the image

        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            // A landscape 4000 by 3000 image has ratio 1.33, above 0.75, so width becomes 612 and
            // height 3000 times 0.153, which is 459. A portrait 3000 by 4000 has ratio exactly
            // 0.75 and becomes 612 by 816.
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;
            }
        }

//      setting inSampleSize value allows to load a scaled down version of the original image

        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

//      inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false;

//      this options allow android to claim the bitmap memory if it runs low on memory
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
//          load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }
        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // The decoded bitmap is drawn through a matrix that scales it from its decoded size to the
        // target size about the centre.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

//      check the rotation of the image and display it properly

        ExifInterface exif;

        try {
            exif = new ExifInterface(filePath);

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            logEvent("\"QR_\"+EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            // EXIF values 6, 3 and 8 mean 90, 180 and 270 degree rotation; any other value leaves
            // the matrix as identity.
            if (orientation == 6) {
                matrix.postRotate(90);
                logEvent("\"QR_\"+EXIF", "Exif: " + orientation);
            } else if (orientation == 3) {
                matrix.postRotate(180);
                logEvent("\"QR_\"+EXIF", "Exif: " + orientation);
            } else if (orientation == 8) {
                matrix.postRotate(270);
                logEvent("\"QR_\"+EXIF", "Exif: " + orientation);
            }
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The path is returned even if writing failed, since the exception is only logged.
        String strMyImagePath = createImageFilePath();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(strMyImagePath);

            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strMyImagePath;
    }


    /**
     * Lowers the count by one but never below 1.
     */
    public final void decrementValue(EditText editTextValue) {
        int currentValue = parseIntOrZero(editTextValue);
        if (currentValue > 1) {
            editTextValue.setText(String.valueOf(currentValue - 1));
        }
    }

    /**
     * True when the whole string parses as a double; onBeatSelected uses it to tell numeric beacon
     * ids apart.
     */
    public boolean isNumeric(String strNum) {
        try {
            double d = Double.parseDouble(strNum);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Loads the points for one beat into the list. The three arguments go straight to
     * getBeatBooks; callers pass the beat name, the shift code and the point type.
     */
    public final void populateBeatList(String date, String time1, String time2) {
        String district = AppUtils.getStringPref(PunchingList.this, "district", null);
        // The "fbrmh" district's points are stored like all others, so both branches use
        // getBeatBooks.
        if (district != null && district.equals("fbrmh"))
            beatItems = attendanceDb.getBeatBooks(date, time1, time2);
        else
            beatItems = attendanceDb.getBeatBooks(date, time1, time2);
        // Sorting uses BeatBook's natural order.
        if (beatItems.size() > 0)
            Collections.sort(beatItems);

        expandableList.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
        for (int i = 0; i < beatItems.size(); i++) {
            // Next beat times arrive in UTC and are replaced with local "yyyy-MM-dd HH:mm" text,
            // which onBeatSelected later cuts by character position.
            String time = beatItems.get(i).getNextBeatTime();
            if (time != null) {
                beatItems.get(i).setNextBeatTime(convertToLocalTime(time));
                logEvent(logTag, convertToLocalTime(time) + "beat name:" + beatItems.get(i).getLocationName());
            }
        }
        // For two districts the list keeps only points within 100 metres when the nearby option is
        // on.
        if (district != null && (district.equals("rajarajeshwarinagara") || district.equals("qatest"))) {
            boolean isTrue = AppUtils.getBooleanPref(this, "nearbyLocal", false);
            if (isTrue) {
                beatItems = filterBeatBooksByDistance(beatItems);
            }
        }

        // The adapter is built before applySchedule, which notifies it, and attached to the list
        // only after the schedule pass has changed the items.
        listAdapter = new PunchingAdapter(this, beatItems, this, shiftNames);
        if (startTime != null && endTime != null) {
            logEvent(logTag, "startTime and endtime are not null ");
            applySchedule(beatItems);
        }
        listView.setAdapter(listAdapter);
    }

    /**
     * Same steps as populateBeatList, but the list joins the "rural" and "seniorCitizen" points,
     * so the third argument is not used.
     */
    public final void populateRuralAndSeniorList(String date, String time1, String time2) {
        beatItems = attendanceDb.getBeatBooks(date, time1, "rural");
        absentEmployees = attendanceDb.getBeatBooks(date, time1, "seniorCitizen");
        if (beatItems != null && absentEmployees != null)
            beatItems.addAll(absentEmployees); // We are Combining two list here
        if (beatItems.size() > 0)
            Collections.sort(beatItems);

        expandableList.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
        for (int i = 0; i < beatItems.size(); i++) {
            String time = beatItems.get(i).getNextBeatTime();
            if (time != null) {
                beatItems.get(i).setNextBeatTime(convertToLocalTime(time));
                logEvent(logTag, convertToLocalTime(time) + "beat name:" + beatItems.get(i).getLocationName());
            }
        }
        String district = AppUtils.getStringPref(PunchingList.this, "district", null);
        // Here a third district also gets the nearby filter.
        if (district != null && (district.equals("rajarajeshwarinagara") || district.equals("qatest") || district.equals("davengerismartcity"))) {
            boolean isTrue = AppUtils.getBooleanPref(this, "nearbyLocal", false);
            if (isTrue) {
                beatItems = filterBeatBooksByDistance(beatItems);
            }
        }

        listAdapter = new PunchingAdapter(this, beatItems, this, shiftNames);
        if (startTime != null && endTime != null) {
            logEvent(logTag, "startTime and endtime are not null ");
            applySchedule(beatItems);
        }
        listView.setAdapter(listAdapter);
    }

    /**
     * Parses three "HH:mm:ss" times and is true only when startDate is strictly after time2 and
     * strictly before time1; callers pass the end as time1 and the start as time2. 10:00:00 in
     * 07:00:00 to 14:00:00 is true; exactly 07:00:00 is false. A window across midnight never
     * matches, and a parse failure gives false.
     */
    public boolean isTimeBetween(String startDate, String time1, String time2) {
        boolean isBetween = false;
        try {
            Date date1 = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).parse(time1);
            Date date2 = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).parse(time2);
            Date d = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).parse(startDate);

            if (date1.after(d) && date2.before(d)) {
                isBetween = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isBetween;
    }

    /**
     * Returns an empty list when either shift time is unset. Otherwise it returns the punches for
     * the entry's location name from shift start to now.
     */
    public final List<Contact> getPunchesForEntry(BeatBook entry) {
        List<Contact> qrList = new ArrayList<>();
        // The shift start is placed on today's date, or on yesterday's for an overnight shift when
        // the current time is not between the start and 23:59:59, then converted to UTC for the
        // query.
        if (startTime != null && endTime != null) {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("E MMM dd yyyy", Locale.ENGLISH);
            startHour = Integer.parseInt(startTime.substring(0, 2));
            endHour = Integer.parseInt(endTime.substring(0, 2));
            if (startHour > endHour) {
                String format = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(cal.getTime());
                boolean itBetween = isTimeBetween(format, "23:59:59", startTime);
                if (!itBetween) {
                    cal.add(Calendar.DATE, -1);
                }
            }

            String date = sdf.format(cal.getTime());
            String dateTime = date + " " + startTime;

            SimpleDateFormat sdf2 = new SimpleDateFormat("E MMM dd yyyy HH:mm:ss", Locale.ENGLISH);

            sdf2.setTimeZone(TimeZone.getDefault());
            Date localDate = null;

            try {
                localDate = sdf2.parse(dateTime);
            } catch (ParseException e) {
                logEvent(logTag, e.getMessage());
            }

            SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

            sdf3.setTimeZone(TimeZone.getTimeZone("UTC"));

            Calendar cal2 = Calendar.getInstance();

            sdf3.setTimeZone(TimeZone.getTimeZone("UTC"));

            String currDate = sdf3.format(cal2.getTime());

            BeatDatabase beatDatabase = new BeatDatabase(this);

            // Punches are matched here by location name, not by location id.
            qrList = beatDatabase.getContactsBetween(sdf3.format(localDate), currDate, entry.getLocationName());
            logEvent(logTag, qrList.toString());
        }
        return qrList;
    }

    /**
     * Tests an "HH:mm" time against a window, with time1 as the end and time2 as the start. For
     * 09:25-09:35, 09:30 is inside and 09:25 is not, since the bounds are strict. When the end is
     * not after the start, as in 23:55-00:05, the test becomes after the start or before the end,
     * so 23:58 and 00:02 match and 12:00 does not.
     */
    public boolean isTimeBetweenOvernight(String startDate, String time1, String time2) {
        boolean isBetween = false;
        try {
            Date date1 = new SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(time1);

            logEvent(logTag, "ALEX 1" + " time1 " + date1);
            Date date2 = new SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(time2);

            logEvent(logTag, "ALEX 1" + " time2 " + date2);
            Date d = new SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(startDate);

            logEvent(logTag, "ALEX 1" + " d " + d);
            if (date1.after(date2)) {
                if (d.after(date2) && d.before(date1)) {
                    logEvent(logTag, "ALEX if " + " 00:00 " + d.after(date2) + "&&" + d.before(date1));
                    isBetween = true;
                }
            } else if (d.after(date2) || d.before(date1)) {
                logEvent(logTag, "ALEX ELSE  " + " 00:00 " + d.after(date2) + "&&" + d.before(date1));
                isBetween = true;
            }
        } catch (ParseException e) {
            logEvent(logTag, e.getMessage());
        }
        logEvent(logTag, isBetween + " isBetween ");
        return isBetween;
    }

    /**
     * True when the latest punch of any beat since the shift start is a visit. A latest punch of
     * another type, no punches, or unset shift times give false.
     */
    public final boolean isLastStatusVisited() {
        boolean visitedFlag = false;
        if (startTime != null && endTime != null) {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("E MMM dd yyyy", Locale.ENGLISH);
            startHour = Integer.parseInt(startTime.substring(0, 2));
            endHour = Integer.parseInt(endTime.substring(0, 2));
            if (startHour > endHour) {
                String format = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(cal.getTime());
                boolean itBetween = isTimeBetween(format, "23:59:59", startTime);
                if (!itBetween) {
                    cal.add(Calendar.DATE, -1);
                }
            }

            String date = sdf.format(cal.getTime());
            String dateTime = date + " " + startTime;

            SimpleDateFormat sdf2 = new SimpleDateFormat("E MMM dd yyyy HH:mm:ss", Locale.ENGLISH);

            sdf2.setTimeZone(TimeZone.getDefault());
            Date localDate = null;
            try {
                localDate = sdf2.parse(dateTime);
            } catch (ParseException e) {
                logEvent(logTag, e.getMessage());
            }
            SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

            sdf3.setTimeZone(TimeZone.getTimeZone("UTC"));

            Calendar cal2 = Calendar.getInstance();

            sdf3.setTimeZone(TimeZone.getTimeZone("UTC"));

            String currDate = sdf3.format(cal2.getTime());

            BeatDatabase beatDatabase = new BeatDatabase(this);

            // A null name asks for the punches of every beat.
            List<Contact> assignedBookList = beatDatabase.getContactsBetween(sdf3.format(localDate), currDate, null);
            logEvent(logTag + "adata:", assignedBookList.toString());
            if (assignedBookList.size() > 0) {
                // After reversing, index 0 is the row that getContactsBetween returned last.
                Collections.reverse(assignedBookList);
                String type = assignedBookList.get(0).getQrRoundType();
                // The latest row's round type must not be null, since a switch on a null string
                // throws; types other than these two keep false.
                switch (type) {
                    case "visited":
                        logEvent(logTag, "visited");
                        visitedFlag = true;
                        break;
                    case "circular":
                        logEvent(logTag, "circular");
                        visitedFlag = false;
                        break;
                }
            }
        }


        return visitedFlag;
    }

    /**
     * Accepts exactly ten characters that also match Android's Patterns.PHONE, so "0123456789"
     * passes and a number with a "+" country prefix, being longer, fails.
     */
    public final boolean isValidPhoneNumber(String phoneNumber) {
        if (phoneNumber.trim().equals("") || phoneNumber.length() != 10) {
            return false;
        } else if (Patterns.PHONE.matcher(phoneNumber).matches()) {
            return true;
        }
        return false;
    }

    /**
     * Maps each officer on the shift to its beats from getBeatsForOfficer; officers whose list is
     * empty are left out.
     */
    public final void buildBeatPunchMap() {
        groupMembers = new HashMap<>();
        filteredEmployees = new ArrayList<>();
        for (int i = 0; i < beatList.size(); i++) {
            if (beatList.get(i).getId() != null)
                filteredEmployees = attendanceDb.getBeatsForOfficer(beatList.get(i).getId());
            if (filteredEmployees.size() > 0)
                groupMembers.put(beatList.get(i), filteredEmployees);
        }

    }

    /**
     * Reads the "beatOfficers" JSON from preferences and sets branchCode to an officer's shift
     * value that equals the end hour of a configured shift, such as "14" against "07:00#14:00".
     * The loop stops as soon as branchCode is non-null, so when it was already set only the first
     * officer is checked.
     */
    public final void loadBeatOfficers() {
        SharedPreferences prefss = getApplicationContext().getSharedPreferences("SmartSecura", Context.MODE_PRIVATE);
        String jsonResponse = prefss.getString("beatOfficers", null);
        if (jsonResponse != null) {
            try {
                beatOfficersJson = new JSONObject(jsonResponse);
                beatJson = beatOfficersJson.getJSONArray("beatOfficers");
                branchName = AppUtils.getStringPref(PunchingList.this, "newShifts", null);
                if (branchName == null || branchName.isEmpty()) {
                    branchName = getResources().getString(com.velnono.subhahuguard.R.string.defualt_shift);

                }
                menuTitles = branchName.split(",");
            } catch (JSONException e) {
                logEvent(logTag, e.getMessage());
            }
            for (int i = 0; i < beatJson.length(); i++) {
                String shiftTime = null;
                try {
                    employeeJson = beatJson.getJSONObject(i);
                } catch (JSONException e) {
                    logEvent(logTag, e.getMessage());
                }
                try {
                    shiftTime = employeeJson.getString("shiftTime");
                } catch (JSONException e) {
                    logEvent(logTag, e.getMessage());
                }
                for (int j = 0; j < menuTitles.length; j++) {
                    if (menuTitles[j].split("#")[1].substring(0, 2).equalsIgnoreCase(shiftTime)) {
                        branchCode = shiftTime;
                        break;
                    }
                }
                if (branchCode != null) break;
            }
        }
    }


    @Override
    public void onNeedLocationPermission() {
    }

    @Override
    public void onExplainLocationPermission() {
    }


    /**
     * Works out the time one missed-beat interval ago and only logs it next to the current time.
     * An interval of 90 means 1 hour 30 minutes back; 0 means 8 hours back.
     */
    public final void logAlarmWindow() {
        Calendar calendar = Calendar.getInstance();
        int beatInterval = AppUtils.getIntPref(PunchingList.this, "MissingBeatInterval", "0");
        int delta = beatInterval;
        int hour = 8;
        if (delta != 0) {
            hour = delta / 60;
        }
        int minutes = delta % 60;
        logEvent("QR_SCAN_PUNCHING", "alarm.received In " + minutes + " " + hour);
        Calendar alarmFiringAt = Calendar.getInstance();
        alarmFiringAt.add(Calendar.HOUR_OF_DAY, -hour);
        alarmFiringAt.add(Calendar.MINUTE, -minutes);

        SimpleDateFormat usFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        usFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        logEvent("QR_SCAN_PUNCHING", "alarm.received In " + usFormat.format(alarmFiringAt.getTime()) + " " + usFormat.format(calendar.getTime()));
        SimpleDateFormat ukFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        ukFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Returns the URI given to the camera for the last capture.
     */
    public final Uri getPhotoUri() {
        return cameraUri;
    }


    /**
     * Turns stored punches into DialogUtil records and posts them in one updateUserGeo call. On a
     * 200 reply the rows go to saveContacts, the server scan time may replace lastScanTime, data
     * is reloaded when fenceUpdate is set, and circular or ATM punches get spoken praise.
     */
    public void postPunches(final List<Contact> punches, final String routeType) {
        logEvent(logTag, " makePostRequest IS GETTING CALLED");
        showProgressDialog(PunchingList.this, getResources().getString(com.velnono.subhahuguard.R.string.loading));
        ArrayList<DialogUtil> dialogUtils = new ArrayList<>();
        for (int i = 0; i < punches.size(); i++) {
            String[] loc = null;
            if (punches.get(i).getQrLocation() != null) {
                // A location "Latitude: 1.5 Longitude: 2.5" splits into " 1.5" and " 2.5", each
                // still with its leading space.
                loc = punches.get(i).getQrLocation().split("Latitude:")[1].split(" Longitude:");
            }
            DialogUtil dialogUtil = new DialogUtil();
            dialogUtil.setLoc(loc);
            // The division id is added only when one is stored.
            String divisionId = AppUtils.getStringPref(this, "divisionId", null);
            if (divisionId != null)
                dialogUtil.setDivision(divisionId);
            dialogUtil.setLocationId(punches.get(i).getQrLocationId());
            dialogUtil.setName(punches.get(i).getQrName());
            dialogUtil.setRoundType(punches.get(i).getQrRoundType());
            dialogUtil.setScanTime(punches.get(i).getQrFullTime());
            dialogUtil.setRound(punches.get(i).getQrRound());
            // The battery level follows the SSID text in parentheses.
            dialogUtil.setSsid(punches.get(i).getQrSsidList() + "(" + getBatteryLevel() + ")");
            dialogUtil.setIsAttendance(punches.get(i).getQrAttendance());
            dialogUtil.setShiftStartTime(punches.get(i).getShiftStartTime());
            dialogUtil.setShiftEndTime(punches.get(i).getQrShiftEndTime());
            dialogUtil.setTimeGap(punches.get(i).getQrGapTime());
            dialogUtil.setShiftEndTime(punches.get(i).getQrShiftEndTime());
            dialogUtil.setShiftStartTime(punches.get(i).getShiftStartTime());
            dialogUtil.setPhone(punches.get(i).getQrPhoneNumber());
            dialogUtil.setLocationSubType(punches.get(i).getQrSerial());
            ClientInfo clientInfo = new ClientInfo();
            // The user name sent is the part of the client name before "@".
            String clientName = AppUtils.getStringPref(PunchingList.this, "client_name", null);
            if (clientName != null)
                clientInfo.setUserName(clientName.split("@")[0]);
            PackageInfo pVersion = null;
            try {
                pVersion = getPackageManager().getPackageInfo(getPackageName(), 0);
                // The app's version code travels with each punch.
                clientInfo.setDefaultAppVersion(pVersion.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                logEvent(logTag, e.getMessage());
            }
            // A biometric name on the punch sets the emergency field to "try".
            if (punches.get(i).getQrBiometricName() != null) {
                clientInfo.setEmergency("try");
            }
            // A stored image URL is sent in preference to a link; the note and incident type
            // travel only with the URL.
            if (punches.get(i).getQrUrl() != null) {
                clientInfo.setUrl(punches.get(i).getQrUrl());
                clientInfo.setNote(punches.get(i).getQrNote());
                if (punches.get(i).getQrCctnsType() != null)
                    clientInfo.setCctnsType(punches.get(i).getQrCctnsType());
            } else if (punches.get(i).getQrLink() != null) {
                clientInfo.setUrl(punches.get(i).getQrLink());
            }
            // A stored beacon battery level travels with each punch.
            String bb = AppUtils.getStringPref(PunchingList.this, "beaconBattery", null);
            if (bb != null)
                clientInfo.setBbLevel(bb);
            List<BeatOfficer> beatOfficers = new ArrayList<>();
            logEvent(logTag, "get_qr_beatOfficerId " + punches.get(i).getQrBeatOfficerId());
            currentDate = AppUtils.getStringPref(PunchingList.this, "inputPhoneNumber", null);
            logEvent(logTag, "TESTER inputPhone " + currentDate);
            deviceId = AppUtils.getStringPref(PunchingList.this, "inputIMEINumber", null);
            logEvent(logTag, "TESTER inputIMEINumber " + deviceId);
            // Officers are looked up by the stored phone number first, then by IMEI. When that
            // finds nothing, the lookup falls back to the beat user id.
            if (punches.get(i).getQrBeatOfficerId() != null) {
                if (currentDate != null) {
                    beatOfficers = attendanceDb.getOfficersByPhone(currentDate);
                } else if (deviceId != null) {
                    beatOfficers = attendanceDb.getOfficersByPhone(deviceId);
                    if (beatOfficers == null || beatOfficers.isEmpty()) {
                        beatOfficers = attendanceDb.getBeatOfficers(null, null, punches.get(i).getQrUserId());
                    }
                }
                if (beatOfficers == null || beatOfficers.isEmpty())
                    beatOfficers = attendanceDb.getBeatOfficers(null, null, punches.get(i).getQrUserId());
                clientInfo.setAssignedOfficers(beatOfficers);
                // currentBeat must be set whenever a punch carries a beat officer id, since its
                // officer id is read here.
                clientInfo.setBeatOfficerId(currentBeat.getBeatOfficerId());
            } else {
                if (punches.get(i).getQrBeatId() != null) {
                    if (currentDate != null) {
                        beatOfficers = attendanceDb.getOfficersByPhone(currentDate);
                    } else if (deviceId != null) {
                        beatOfficers = attendanceDb.getOfficersByPhone(deviceId);
                        if (beatOfficers == null || beatOfficers.isEmpty()) {
                            beatOfficers = attendanceDb.getBeatOfficers(null, null, punches.get(i).getQrUserId());
                        }
                    }
                    if (beatOfficers == null || beatOfficers.isEmpty())
                        beatOfficers = attendanceDb.getBeatOfficers(null, null, punches.get(i).getQrUserId());
                    clientInfo.setAssignedOfficers(beatOfficers);
                }
            }
            clientInfo.setUserId(punches.get(i).getQrUserId());

            // The video and image values from the last SearchByPhoto answer are sent as booleans
            // when present.
            if (booleanSettingA != null)
                clientInfo.setVideoCount(Boolean.parseBoolean(booleanSettingA));

            if (booleanSettingB != null)
                clientInfo.setImageCount(Boolean.parseBoolean(booleanSettingB));

            dialogUtil.setExtraInfo(clientInfo);
            // Incident punches with a local image are uploaded separately
            if (punches.get(i).getQrRoundType().equalsIgnoreCase("Incident")) {
                logEvent(logTag, "Incident");
                // An incident without an image is posted with the batch.
                if (punches.get(i).getQrUrl() == null) {
                    dialogUtils.add(dialogUtil);
                    logEvent(logTag, "IMAGE URL NULL");
                    continue;
                }
                // Punches whose image URL already points at one of these remote hosts or at the
                // configured storage server are posted in the batch. Any other URL counts as a local file: IncidentUploader
                // sends it on its own and the punch is left out of the batch.
                if (punches.get(i).getQrUrl().contains("http://res.cloudinary.com/") || punches.get(i).getQrUrl().contains("http://203.0.113.10:3000") || punches.get(i).getQrUrl().contains(AppUtils.getStringPref(this, "storageServer", "http://203.0.113.10:3000"))) {
                    logEvent(logTag, "http://res.cloudinary.com/");
                } else {
                    new IncidentUploader(PunchingList.this, punches.get(i).getQrUrl(), "IncidentReport", punches.get(i).getQrNote(), punches.get(i).getQrFullTime()).startUpload();
                    logEvent(logTag, "UPDATE");
                    continue;
                }
            }
            dialogUtils.add(dialogUtil);
        }
        logEvent("QR_POST", punches.size() + "");
        // The empty check runs after the loop, so when every punch is an incident sent on its own,
        // the batch is still posted with no records.
        if (punches.size() == 0) {
            dismissProgressDialog();
            return;
        }
        Call<JsonObject> call = RestService.createService(baseUrl).updateUserGeo(apiKey, dialogUtils);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgressDialog();
                // A failed reply changes only the first punch in the list: its name gets "
                // Time-Gap Error:", its type becomes Debug, and updateContacts stores that. A 400
                // reply shows the wait-for-gap message.
                if (!response.isSuccessful()) {
                    dismissProgressDialog();
                    logEvent(logTag, "Something went wrong try again 2394");
                    if (response.code() == 400) {
                        showToast("Sorry this visit not considered: Wait for the time gap");
                    } else {
                        showToast(getResources().getString(com.velnono.subhahuguard.R.string.something_went_wrong_try_again));
                    }

                    BeatDatabase lastLocationDAO = new BeatDatabase(PunchingList.this);
                    logEvent(logTag, "2403 _contact.get(0).getName() " + punches.size());
                    if (punches.size() >= 1) {
                        logEvent(logTag, "2405 _contact.get(0).getName() " + punches.get(0).getQrName());
                        punches.get(0).setQrName(punches.get(0).getQrName() + " Time-Gap Error:");
                        punches.get(0).setQrRoundType("Debug");
                        lastLocationDAO.updateContacts(punches);
                    }

                    return;
                }

                // isSuccessful covers every 2xx code, but only 200 saves the rows and reads
                // scanTime; other 2xx replies go straight to the reload and voice steps.
                if (response.code() == 200) {
                    BeatDatabase lastLocationDAO = new BeatDatabase(PunchingList.this);
                    lastLocationDAO.saveContacts(punches);
                    JsonObject responseBody = response.body().getAsJsonObject();
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(responseBody));
                        // the server reports the time of the last accepted scan
                        if (jsonObject.has("scanTime")) {
                            String get_config = AppUtils.getStringPref(PunchingList.this, "config", null);
                            logEvent(logTag, "config length:" + AppUtils.getStringPref(PunchingList.this, "config", "").length());
                            // The server scan time replaces lastScanTime only when the "config"
                            // preference starts with '1'.
                            if (AppUtils.getStringPref(PunchingList.this, "config", "").length() > 0) {
                                if ((AppUtils.getStringPref(PunchingList.this, "config", "").charAt(0)) == '1') {
                                    logEvent(logTag, "scanTime:" + jsonObject.getString("scanTime"));
                                    logEvent(logTag, "Local lastScanTime:" + AppUtils.formatLoginDate(PunchingList.this, jsonObject.getString("scanTime")));
                                    String newDate = AppUtils.formatLoginDate(PunchingList.this, jsonObject.getString("scanTime"));
                                    AppUtils.saveString(PunchingList.this, "lastScanTime", newDate);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        logEvent(logTag, e.getMessage());
                    }
                    logEvent(logTag, "DB Updated ");

                }
                // fenceUpdate set earlier by markBeatPointLocation or the rural switch causes a
                // data reload after a successful post.
                if (AppUtils.getBooleanPref(PunchingList.this, "fenceUpdate", false))
                    fetchFenceRequests();
                // Retrofit delivers its callbacks on the Android main thread, so this runs at
                // once.
                PunchingList.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (routeType != null && (routeType.equalsIgnoreCase("circular") || routeType.equalsIgnoreCase("ATM"))) {
                            textToSpeech.speak(getResources().getString(com.velnono.subhahuguard.R.string.good_job), TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();
                showToast(getResources().getString(com.velnono.subhahuguard.R.string.something_went_wrong_try_again));
            }
        });
    }

    /**
     * Closes the progress dialog in progressDialog unless the activity is finishing.
     */
    @Override
    public void dismissProgressDialog() {
        if (!isFinishing()) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }


    /**
     * Sets exportPath and exportFile to the start and end of the round covering the current time.
     * When several match the last wins; when none match the fields keep their values.
     */
    public final void calculateRounds() {
        for (int i = 0; i < roundList.size(); i++) {
            boolean b = false;
            int hour2 = Integer.parseInt(roundList.get(i).getEnd().substring(0, 2));
            int hour1 = Integer.parseInt(roundList.get(i).getStart().substring(0, 2));
            // Rounds within one day use isTimeBetween with the end first; rounds across midnight
            // use the hour test.
            if (hour1 < hour2) {
                b = isTimeBetween(getCurrentTime24h(), roundList.get(i).getEnd(), roundList.get(i).getStart());
            } else {
                b = isNightHour(hour1, hour2);
            }
            if (b) {
                exportPath = roundList.get(i).getStart();
                exportFile = roundList.get(i).getEnd();
                logEvent(logTag, "roundStartTime:" + exportPath + "roundEndTime" + exportFile);
            }
        }
    }


    /**
     * Photo dialog opened after a location is picked in showLocationPicker. Only the camera button
     * is used; its capture returns through onActivityResult with request code 108.
     */
    public final void showCameraDialog() {
        View mLayout = getLayoutInflater().inflate(com.velnono.subhahuguard.R.layout.check_random_points, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(PunchingList.this);
        builder.setView(mLayout);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The dialog's views are looked up after show(), once its content is installed.
        FloatingActionButton cam = (FloatingActionButton) alertDialog.findViewById(com.velnono.subhahuguard.R.id.cam);
        FloatingActionButton edit = (FloatingActionButton) alertDialog.findViewById(com.velnono.subhahuguard.R.id.edit);
        edit.setVisibility(View.GONE);
        shareImageLayout = (RelativeLayout) alertDialog.findViewById(com.velnono.subhahuguard.R.id.shareImageRl);
        photoView = (ImageView) alertDialog.findViewById(com.velnono.subhahuguard.R.id.imageView);
        dateText = (TextView) alertDialog.findViewById(com.velnono.subhahuguard.R.id.locationTv);
        addressText = (TextView) alertDialog.findViewById(com.velnono.subhahuguard.R.id.addressTv);
        nameText = (TextView) alertDialog.findViewById(com.velnono.subhahuguard.R.id.timeTv);
        cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled account gets an alert instead of the camera.
                if (AppUtils.getBooleanPref(PunchingList.this, "activeAccount", false)) {
                    punchFlag = true;
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IncidentPic_" + Calendar.getInstance().getTimeInMillis() + ".jpg");
                    // Before Android N a file URI is passed to the camera; from N on a
                    // FileProvider content URI is used, since passing a file URI to another app
                    // throws there.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        Uri outputFileUri = Uri.fromFile(file);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                        cameraUri = outputFileUri;
                    } else {
                        String imageFilePath = Uri.fromFile(file).getPath();
                        File imageFile = new File(imageFilePath);
                        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", imageFile);
                        cameraUri = contentUri;
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                        logEvent(logTag, "Image url in onCamClicked " + cameraUri);
                    }
                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(cameraIntent, 108);
                } else
                    showAlertDialog("Notification", "Your Account Disabled,Please contact Guardco Team.");
            }
        });
    }

    /**
     * Converting UTC time to Local time
     *
     * @return String of local time in default TimeZone
     */
    public String convertToLocalTime(String time) {
        // On a parse failure date stays null and the method returns whatever beatBookName held
        // before, which can be null.
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            date = sdf.parse(time);
        } catch (ParseException ex) {
            logEvent("qr", "Exception:" + ex.getMessage());
        }
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        sdf2.setTimeZone(TimeZone.getDefault());
        if (date != null) {
            beatBookName = sdf2.format(date);
            logEvent("qr", "ist:" + beatBookName);
        }
        return beatBookName;
    }

    /**
     * Tells the user no assignment exists and whom to contact: Admin when the "label" preference
     * is "company", otherwise PS Writer. Refresh tries to fetch the data again.
     */
    public final void showNotAssignedDialog() {
        String role = "PS Writer";
        String label = AppUtils.getStringPref(PunchingList.this, "label", null);
        if (label != null) {
            if (label.equalsIgnoreCase("company")) {
                role = "Admin";
            } else role = "PS Writer";
        }
        new android.app.AlertDialog.Builder(this).setTitle("Not Assigned").setMessage("You are not assigned ☹️. Please contact your " + role + ". ").setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNegativeButton("Refresh ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Refresh needs a network connection; without one it only shows a toast.
                if (isNetworkAvailable(PunchingList.this)) {
                    List allBeatOfficers = attendanceDb.getPendingPoints();
                    if (allBeatOfficers.size() > 0) {
                        // Pending points are sorted by name before they are uploaded.
                        Collections.sort(allBeatOfficers);
                        uploadBeatPoints(allBeatOfficers);
                    } else {
                        String phone = AppUtils.getStringPref(PunchingList.this, "loginPhone", null);
                        String imei = AppUtils.getStringPref(PunchingList.this, "loginImei", null);
                        logEvent(logTag, "phone:" + phone + "imei" + imei);
                        // With no pending points, the database is refreshed and login is retried.
                        // IMEI is preferred over phone.
                        if (imei != null) {
                            attendanceDb.clearAll();
                            LoginManager.makeLogin(PunchingList.this, PunchingList.this, baseUrl, "", "", imei, PunchingList.this);
                        } else if (phone != null) {
                            attendanceDb.clearAll();
                            LoginManager.makeLogin(PunchingList.this, PunchingList.this, baseUrl, "", "", phone, PunchingList.this);
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    fetchFenceRequests();
                                }
                            });
                        }
                    }

                } else {
                    showToast(getResources().getString(com.velnono.subhahuguard.R.string.please_check_internet_connection));
                }
            }
        }).show();
    }

    /**
     * Turns a picked URI into a readable file path. External-storage documents map to a path, such
     * as "primary:DCIM/a.jpg" to the storage root plus "/DCIM/a.jpg". Download and media documents
     * become content URIs, and any content URI is copied into a new file under the app's pictures
     * folder. File URIs return their path, anything else null.
     */
    public String getRealPathFromUri(Context context, Uri contentUri) {

        if (DocumentsContract.isDocumentUri(context.getApplicationContext(), contentUri)) {
            if (isExternalStorageDocument(contentUri)) {
                String docId = DocumentsContract.getDocumentId(contentUri);
                String[] split = docId.split(":");
                return Environment.getExternalStorageDirectory() + "/" + split[1];

            } else if (isDownloadsDocument(contentUri)) {

                String id = DocumentsContract.getDocumentId(contentUri);
                // The download document id is read as a number, so a non-numeric id throws.
                contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

            } else if (isMediaDocument(contentUri)) {
                String docId = DocumentsContract.getDocumentId(contentUri);
                String[] split = docId.split(":");
                String type = split[0];

                // Only image, video and audio ids are rewritten; any other type keeps the document
                // URI, which the content branch below still copies.
                if ("image".equals(type)) {
                    contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(split[1]));
                } else if ("video".equals(type)) {
                    contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(split[1]));
                } else if ("audio".equals(type)) {
                    contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(split[1]));
                }

                String[] selectionArgs = new String[]{
                        split[1]
                };


            }
        }

        // Copying gives a real file that compressImage can decode and read EXIF from. A null
        // stream means nothing is copied and null is returned.
        if ("content".equalsIgnoreCase(contentUri.getScheme())) {
            File file = new File(getApplicationContext().getExternalFilesDir(Environment.
                    DIRECTORY_PICTURES), "IncidentPic_" + Calendar.getInstance().getTimeInMillis() + ".jpg");
            Log.d("QR_" + logTag, "content case");
            try {
                InputStream in = context.getContentResolver().openInputStream(contentUri);
                if (in == null) {
                    return null;
                }
                OutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    StreamUtil.copy(in, out);
                } finally {
                    // The nested finally blocks close the output even when closing the input
                    // throws.
                    try {
                        in.close();
                    } finally {
                        if (out != null) out.close();
                    }
                }

                logEvent("QR_" + logTag, "content case return getAbsolutePath() " + file.getAbsolutePath());
                return file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
            return contentUri.getPath();
        }

        return null;
    }


    /**
     * Opens RandomVisitCustom with the context saved in onCreate.
     */
    public final void openRandomVisitScreen() {
        Intent intent = new Intent(context, RandomVisitCustom.class);
        startActivity(intent);
    }


    /**
     * Returns a new path named by the current milliseconds in MyFolder/Images; the folder is
     * created here, and the file itself is written later by compressImage.
     */
    public String createImageFilePath() {
        File storageDir = new
                File(getApplicationContext().
                getExternalFilesDir(Environment.DIRECTORY_PICTURES), "MyFolder/Images");
        if (!storageDir.exists())
            storageDir.mkdirs();
        return storageDir.getAbsolutePath() +
                "/" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Random check-point dialog with two buttons. The camera button sets punchStatus to
     * "RandomCheckPoint" and starts a capture with request code 108. The edit button opens a note
     * form whose upload button calls saveCheckPoint.
     */
    @SuppressWarnings("deprecation")
    public final void showRandomCheckDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.check_random_points, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setView(alertLayout);
        final Dialog dialog = alert.create();

        dialog.show();

        FloatingActionButton cam = (FloatingActionButton) dialog.findViewById(R.id.cam);
        FloatingActionButton edit = (FloatingActionButton) dialog.findViewById(R.id.edit);
        shareImageLayout = dialog.findViewById(R.id.shareImageRl);
        photoView = dialog.findViewById(R.id.imageView);
        dateText = dialog.findViewById(R.id.locationTv);
        addressText = dialog.findViewById(R.id.addressTv);
        nameText = dialog.findViewById(R.id.timeTv);

        cam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // A disabled account gets an alert instead of the camera.
                boolean activeAccount = AppUtils.getBooleanPref(PunchingList.this, "activeAccount", false);
                if (!activeAccount) {


                    showAlertDialog("Notification", "Your Account Disabled,Please contact Example Team.");
                } else {

                    punchFlag = true;
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // set the image file name
                    File file = new File(getApplicationContext().getExternalFilesDir(Environment.
                            DIRECTORY_PICTURES), "IncidentPic_" + Calendar.getInstance().getTimeInMillis() + ".jpg");

                    if (Build.VERSION.SDK_INT < 24) {

                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        cameraUri = Uri.fromFile(file);

                    } else {
                        File file3 = new File(Uri.fromFile(file).getPath());
                        Uri uri = FileProvider.getUriForFile(getApplicationContext(),
                                getApplicationContext().getPackageName() + ".provider", file3);
                        cameraUri = uri;
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

                        logEvent(logTag, "Image url in onCamClicked " + cameraUri);
                    }
                    punchStatus = "RandomCheckPoint";
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(intent, 108);
                }
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(PunchingList.this);

                dialog.setContentView(R.layout.actionbar_random_check);
                dialog.setTitle("Title...");
                final EditText editText_beatBook = (EditText) dialog.findViewById(R.id.imageName_et);
                Button upload_btn = (Button) dialog.findViewById(R.id.upload_btn);
                Button cancel_btn = (Button) dialog.findViewById(R.id.cancel_btn);
                Spinner spinner = (Spinner) dialog.findViewById(R.id.location_spinner);
                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(PunchingList.this,
                        R.array.location_options, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);

                Spinner sensitivespinner = (Spinner) dialog.findViewById(R.id.sensitive_spinner);
                ArrayAdapter<CharSequence> sensitiveadapter = ArrayAdapter.createFromResource(PunchingList.this,
                        R.array.sensitivity_options, android.R.layout.simple_spinner_item);
                sensitiveadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sensitivespinner.setAdapter(sensitiveadapter);
                sensitivespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        String selectedSensitivity = adapterView.getItemAtPosition(i).toString();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                upload_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The typed note goes into beatBookUrl; saveCheckPoint attaches it with
                        // updateQrUrl and clears it.
                        beatBookUrl = editText_beatBook.getText().toString();
                        if (beatBookUrl.matches("")) {
                            showToast("Enter Note");
                        } else {
                            // The chosen location option becomes beatName, which saveCheckPoint
                            // uses as the punch name and serial.
                            beatName = spinner.getSelectedItem().toString();
                            // The sensitivity choice is only logged.
                            String san = sensitivespinner.getSelectedItem().toString();
                            logEvent(logTag, "ALEX selectedLocation: " + beatName);
                            logEvent(logTag, "ALEX sensitivespinner: " + san);
                            saveCheckPoint("0 mtrs", "marked");
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();

                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }


    /**
     * Runs when a listed beat is tapped. It checks dynamic order, coordinates, date windows and
     * beacons, picks the technique, and then either asks SearchByPhoto for the officer or checks
     * the punch status and starts the location check. Beats whose coordinates are zero go to
     * MyLocation to set them.
     */
    @Override
    public void onBeatSelected(BeatBook beat) {



        // busy is set while the mock-location alert is open, so taps are ignored until it closes.
        if (busy) {
            return;
        }

        String expectedScan = null;

        if (beatUser == null) {
            logEvent(logTag, "beat user null");
        }

        boolean dynamicPatrolling = AppUtils.getBooleanPref(PunchingList.this, beatUser + "_dynamicPatrolling", false);

        logEvent(logTag, beatUser + "_dynamicPatrolling:" + dynamicPatrolling);

        // In dynamic patrolling only the beat stored as "expectedScan" may be punched; any other
        // beat speaks the expected name and stops.
        if (dynamicPatrolling) {

            expectedScan = AppUtils.getStringPref(PunchingList.this, "expectedScan", null);
            if (expectedScan != null) {
                if (!beat.getLocationName().equalsIgnoreCase(expectedScan)) {
                    textToSpeech.speak(getResources().getString(R.string.next_go_to) + expectedScan, TextToSpeech.QUEUE_FLUSH, null);
                    logEvent(logTag, getResources().getString(R.string.next_go_to) + expectedScan);
                    return;
                }
            }
        }

        // The beat's coordinates go into latitude and longitude, which checkLocationAndPunch
        // measures against.
        if (beat.getLatitude() != null) {
            latitude = Double.parseDouble(beat.getLatitude());
        }
        if (beat.getLongitude() != null) {
            longitude = Double.parseDouble(beat.getLongitude());
        }


        // Stops here when isAutoTimeDisabled returns true.
        if (isAutoTimeDisabled()) return;

        if (beat.getLongitude() != null && beat.getLatitude() != null) {

            // Zero in either coordinate counts as unset.
            if (Double.parseDouble(beat.getLongitude()) != 0 && Double.parseDouble(beat.getLatitude()) != 0) {

                // Points other than rural and senior-citizen that have a wait time skip the checks
                // below and go straight to the location check, which then calls punchBeatPoint.
                if (!beat.getLocationType().equalsIgnoreCase("rural") &&
                        !beat.getLocationType().equalsIgnoreCase("seniorCitizen") && beat.getWaitTime() > 0) {
                    checkLocationAndPunch(true, beat);
                    return;
                }


                if (beat.getLocationType().equalsIgnoreCase("rural") || beat.getLocationType().equalsIgnoreCase("seniorCitizen")) {

                    String currentDateAndTime = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(LocalDateTime.now());

                    logEvent(logTag, currentDateAndTime);
                    logEvent(logTag, beat.getNextBeatTime());

                    if (currentDateAndTime != null && beat.getNextBeatTime() != null) {

                        boolean dateEqual = false;
                        // Both strings begin "yyyy-MM-dd HH:mm", so characters 0 to 10 are the
                        // date and 11 to 16 the time. For a next beat at 18:30 tapped at 18:45 the
                        // same day, d1 is before d2 and the time-over alert shows; at 18:30 or
                        // earlier the tap continues. Another date shows the date alert.
                        dateEqual = currentDateAndTime.substring(0, 10).equalsIgnoreCase(beat.getNextBeatTime().substring(0, 10));


                        if (dateEqual) {
                            logEvent(logTag, "Date Matched");
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

                            Date d1 = null;
                            Date d2 = null;

                            try {
                                d1 = sdf.parse(beat.getNextBeatTime().substring(11, 16));
                                d2 = sdf.parse(currentDateAndTime.substring(11, 16));
                                logEvent(logTag, d1.toString());
                                logEvent(logTag, d2.toString());


                            } catch (ParseException e) {
                                logEvent(logTag, e.getMessage());
                            }

                            if (d1.compareTo(d2) > 0) {
                                logEvent(logTag, "intime grater than outtime ");

                            } else if (d1.compareTo(d2) < 0) {

                                showAlertDialog(getResources().getString(R.string.notification), getString(R.string.beat_time_over));
                                return;
                            } else if (d1.compareTo(d2) == 0) {
                                logEvent(logTag, "Equal");
                            }
                        } else {

                            showAlertDialog(getResources().getString(R.string.notification), getString(R.string.date_not_matched));
                            return;

                        }
                    }

                }

                currentBeat = beat;
                // The beacon id decides the method: empty, containing "*#*#", or numeric lets the
                // tap continue; any other text is treated as a BLE beacon id and scanned for
                // before the confirm dialog.
                if (beat.getBeaconId() == null || beat.getBeaconId().matches("")) {

                } else if (beat.getBeaconId().contains("*#*#")) {
                    logEvent(logTag, "ssid patrolling");
                } else if (isNumeric(beat.getBeaconId())) {
                    logEvent(logTag, "Numeric case");
                } else {
                    logEvent(logTag, "beacon patrolling");
                    showProgressDialog(this, getResources().getString(R.string.scanning_beacon));
                    initBleScanner();
                    startBeaconScan();
                    final BeatBook finalBeat = beat;
                    // The ten-second delay outlasts the eight-second scan configured in
                    // initBleScanner, so the dialog checks locationNames after the scan period.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dismissProgressDialog();
                            if (isBluetoothEnabled()) {
                                showMarkConfirmDialog(finalBeat);
                            } else {
                                showAlertDialog(getResources().getString(R.string.notification), getResources().getString(R.string.bluetooth_is_off));
                            }

                        }
                    }, 10000);
                    return;
                }


                // The install-phase and technique flags are per user, keyed by beatUser plus a
                // suffix.
                boolean installPhase = AppUtils.getBooleanPref(PunchingList.this, beatUser + "_web_installPhase", false);

                logEvent(logTag, beatUser + "_installPhase:" + installPhase);


                fixedTimeEnabled = AppUtils.getBooleanPref(PunchingList.this, beatUser + "_FixedTimePatrol", false);

                logEvent(logTag, beatUser + "_fixedTimePatrol:" + fixedTimeEnabled);

                boolean freePunch = AppUtils.getBooleanPref(PunchingList.this, beatUser + "_pref_free_punching", false);
                logEvent(logTag, beatUser + "_freePunch:" + freePunch);


                boolean activeAccount = AppUtils.getBooleanPref(PunchingList.this, "activeAccount", false);

                boolean ssidPatrolling = AppUtils.getBooleanPref(PunchingList.this, beatUser + "_ssidPatrolling", false);
                logEvent(logTag, beatUser + "_ssidPatrolling:" + ssidPatrolling);

                dynamicPatrolling = AppUtils.getBooleanPref(PunchingList.this, beatUser + "_dynamicPatrolling", false);
                logEvent(logTag, beatUser + "_dynamicPatrolling:" + dynamicPatrolling);

                currentBeat = beat;

                Date myDate = new Date(System.currentTimeMillis());

                logEvent(logTag, "Date " + myDate.toString());
                String di = AppUtils.getStringPref(PunchingList.this, "district", null);

                // these districts always punch here, even during the install phase
                boolean knownDistrict = di != null && (di.equals("rajarajeshwarinagara") || di.equals("qatest"));

                // Outside the install phase, or in the two listed districts, the beat is punched;
                // otherwise MyLocation opens so its location can be set.
                if (knownDistrict || !installPhase) {

                    String punchTechnique = null;

                    if (fixedTimeEnabled) {

                        punchTechnique = "fixedTime";

                        lastScanCode = punchTechnique;
                    } else if (ssidPatrolling) {
                        punchTechnique = "ssid";
                        lastScanCode = punchTechnique;
                    } else if (freePunch) {


                        lastScanCode = "freePunch";
                    } else if (dynamicPatrolling) {

                        punchTechnique = "dynamicPatrolling";
                        lastScanCode = punchTechnique;
                    } else {

                        punchTechnique = "strictPunch";

                        lastScanCode = punchTechnique;
                    }

                    int beatFaceRecognition = beat.getFaceRecognition();

                    String beatOfficerId = AppUtils.getStringPref(PunchingList.this, "beatOfficerId", null);

                    String empId = null;

                    logEvent(logTag, "mLastLocation " + lastLocation);
                    logEvent(logTag, "punchTechnique " + lastScanCode + " FaceRecognition " + beatFaceRecognition + " beatOfficersList1 " + beatOfficersList);

                    // When officers are shown and the beat needs face recognition, the officer is
                    // chosen first and onActivityResult resumes the punch after SearchByPhoto
                    // returns.
                    if (beatOfficersList != null && beatFaceRecognition == 1) {

                        String beatOfficerPhone = AppUtils.getStringPref(PunchingList.this, "beatOfficerPhone", null);

                        // The stored officer phone is tried first, and with no officer for it the
                        // tap ends without a message. Without a phone, a single assignment, then
                        // the stored officer id, then the beat's own officer id are used.
                        if (beatOfficerPhone != null) {
                            ArrayList<BeatOfficer> officerAssignList = new ArrayList<>();
                            officerAssignList = attendanceDb.getOfficersByPhone(beatOfficerPhone);

                            logEvent(logTag, "assignList.size() " + officerAssignList.size());
                            if (officerAssignList.size() > 0) {
                                empId = officerAssignList.get(0).getId();
                            } else {
                                return;
                            }
                        } else {
                            if (beatAssignments.size() == 1) {
                                empId = beatAssignments.get(0).getId();
                            } else if (beatOfficerId != null) {
                                openBeatOfficerPicker(beatOfficerId);
                                return;
                            } else {
                                empId = beat.getBeatOfficerId();
                            }
                        }

                        openBeatOfficerPicker(empId);
                        return;
                    }

                    if (beat.getLocationName().startsWith("LockedHouse")) {
                        lastScanCode = "freePunch";
                    }

                    // Missing round or interval values default to "1" so checkPunchStatus can
                    // parse them.
                    if (roundNumber == null) {
                        roundNumber = "1";
                    }
                    if (endRound == null) {
                        endRound = "1";
                    }


                    // 1 starts the location check, 0 reports the rounds as done, and 2 asks the
                    // user to wait.
                    int timeCheck = checkPunchStatus(beat.getLocationName(), Integer.parseInt(roundNumber), Integer.parseInt(endRound));

                    if (timeCheck == 1) {

                        showProgressDialog(this, getResources().getString(R.string.finding_loaction));
                        checkLocationAndPunch(true, beat);

                    } else {
                        if (timeCheck == 0) {

                            Dialog dialogp = new AlertDialog.Builder(this)
                                    .setTitle(R.string.thank_you)
                                    .setMessage(R.string.already_punched_with_given_round)
                                    .setPositiveButton(android.R.string.ok, null)
                                    .setIcon(R.drawable.failure).create();

                            if (!isFinishing()) {
                                dialogp.show();
                            }
                            textToSpeech.speak(getResources().getString(R.string.thank_already_punched_with_given_round), TextToSpeech.QUEUE_FLUSH, null);

                        } else if (timeCheck == 2) {

                            textToSpeech.speak(getResources().getString(R.string.assigned_interval_not_over__please_wait), TextToSpeech.QUEUE_FLUSH, null);
                        } else {
                            textToSpeech.speak(getResources().getString(R.string.shiftis_not_assigned_current_time), TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }
                    return;
                } else {

                    Bundle extras = new Bundle();
                    extras.putSerializable("beatBook", beat);
                    startActivityWithExtras(extras, MyLocation.class);
                }
            } else {
                Bundle extras = new Bundle();
                extras.putSerializable("beatBook", beat);
                startActivityWithExtras(extras, MyLocation.class);
            }
        } else {
            showAlertDialog(getResources().getString(R.string.notification), "beat location not set");
        }
    }

    /**
     * Converts a date string from one pattern to another; text that does not parse gives an empty
     * string, not null.
     */
    public String convertDateFormat(String pattern, String expectedPattern, String target) {
        Locale locale = Locale.ENGLISH;
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, locale);

        // Define the desired date format for output
        SimpleDateFormat expectedFormat = new SimpleDateFormat(expectedPattern, locale);

        Date date = null;
        try {
            date = dateFormat.parse(target);
        } catch (ParseException e) {
            logEvent(logTag, e.getMessage());
        }

        String convertedDate = "";
        if (date != null) {
            convertedDate = expectedFormat.format(date);
        }

        logEvent(logTag, convertedDate);

        return convertedDate;
    }

    // Entries are stored as "<index>-<point>"; returns the points ordered by index
    public LinkedHashSet<String> getDynamicPatrollingList() {

        // Mode 0 is MODE_PRIVATE, the same store that saveDynamicPatrollingList and getNextScan
        // write.
        SharedPreferences preferences = getSharedPreferences("SmartSecura", 0);

        // A stored string set has no order, so order is rebuilt from the index prefixes.
        Set<String> set = new LinkedHashSet<>(preferences.getStringSet("dynamicPatrollingList", new HashSet<>()));

        final Object[] SmsQueueArray = set.toArray();

        log(this, "QR_SCAN_HOME", "getHashSet array size " + set.size());

        LinkedHashSet<String> orderedSet = new LinkedHashSet<>();

        // For each index from 0 up, the entry with that prefix is found, so "1-B" and "0-A" give A
        // then B. Only the text between the first and second dash is kept, so "2-Gate-A" yields
        // "Gate"; an index with no entry is skipped.
        for (int i = 0; i < set.size(); i++) {

            for (int j = 0; j < set.size(); j++) {
                String ab = SmsQueueArray[j].toString();

                String[] separated = ab.split("-");
                if (separated[0].equals("" + i)) {
                    orderedSet.add(separated[1]);
                    break;
                }
            }
        }

        Iterator iterator = orderedSet.iterator();
        while (iterator.hasNext()) {
            log(this, "QR_SCAN_HOME", "getHashSet ordered " + iterator.next());
        }

        return orderedSet;
    }

    @Override
    public void onError(BeatLoader.DialogResult result, String message) {
    }

    /**
     * Scanning starts at index 2 because buildShiftList always puts the two fixed entries (select
     * shift, all) first. If nothing matches, the result is shiftNames.size(), one past the last
     * entry, so callers must check it before using it as a position.
     */
    public final int findShiftIndex(String targetShiftStarttime) {
        int groupPosition = 2;

        for (groupPosition = 2; groupPosition < shiftNames.size(); groupPosition++) {
            String shiftString = shiftNames.get(groupPosition);

            // With a label such as "07:00 to 14:00", characters 9 to 11 are the end hour "14", the
            // form beats store as their shift.
            String getShiftTime = shiftString.substring(9, 11);
            logEvent("GETINDEX", getShiftTime);

            if (targetShiftStarttime.equalsIgnoreCase(getShiftTime)) {
                break;
            }
        }
        return groupPosition;
    }

    /**
     * Tries up to three times to get a device location and measure its distance to the beat; the
     * third pass continues to the punch step. Each pass without any location shows a retry toast
     * and the permission dialog.
     */
    public final void checkLocationAndPunch(boolean isPostion, BeatBook beatBook) {

        int i = 0;
        while (i < 3) {
            i++;
            logEvent(logTag, lastLocation + " Location i value :" + i);
            shouldFetchLocation = true;
            lastLocation = getLocation(this);
            logEvent(logTag, "Location called1");
            if (lastLocation == null) {
                shouldFetchLocation = true;
                lastLocation = getLocation(this);
                logEvent(logTag, "Location called 2");
            }

            if (lastLocation == null) {
                fetchLastLocation();
                logEvent(logTag, "Location called 3");
            }
            logEvent(logTag, prevLongitude + " Location prev_latitude " + prevLatitude);

            logEvent(logTag, lastLocation + " mLastLocation Constants.Lan " + MapConfig.lastValue + " " + MapConfig.distance);

            // Fallbacks in order: the coordinates SearchByPhoto returned, then the MapConfig point
            // when its value is non-zero.
            if (lastLocation == null && prevLatitude != 0) {
                lastLocation = new Location("hd");
                lastLocation.setLatitude(prevLatitude);
                lastLocation.setLongitude(prevLongitude);
            } else if ((lastLocation == null) && MapConfig.lastValue != 0) {
                lastLocation = new Location("hd");
                lastLocation.setLatitude(MapConfig.distance);
                lastLocation.setLongitude(MapConfig.lastValue);
            }
            if (lastLocation != null) {
                lastLocation2 = lastLocation;
                Double mLatitude = lastLocation.getLatitude();
                Double mLongitude = lastLocation.getLongitude();

                logEvent(logTag, "beatbooklatlong: " + latitude + "," + longitude + " location latlong: " + mLatitude + "," + mLongitude);

                float[] results = new float[10];

                // When the beat has no coordinates, results[0] stays 0, so the distance is 0 and
                // every technique treats the beat as in range.
                if (latitude != 0 && longitude != 0 && mLatitude != null && mLongitude != null) {
                    results[0] = distanceBetween(latitude, longitude, mLatitude, mLongitude);
                }

                // The distance is rounded to whole metres.
                distanceMeters = Math.round(results[0]);
                logEvent(logTag, "Distance1:" + results[0]);
                logEvent(logTag, "Distance1:" + distanceMeters);

                logEvent(logTag, "Nerio Constants.LAT: " + MapConfig.distance + "," + MapConfig.lastValue + " Constants.LAN): " + latitude + "," + longitude);
                // When MapConfig holds a point, the distance from the beat to it is also taken,
                // and the smaller of the two is kept. With the device 35 metres away and the
                // MapConfig point 12 metres away, distanceMeters becomes 12.
                if (MapConfig.lastValue != 0 && MapConfig.distance != 0) {
                    logEvent(logTag, "Constants.LAT: " + MapConfig.distance + "," + MapConfig.lastValue + " Constants.LAN): " + latitude + "," + longitude);
                    float[] results1 = new float[10];

                    results1[0] = distanceBetween(latitude, longitude, MapConfig.distance, MapConfig.lastValue);
                    // lastLocation2 is the same object as lastLocation, so this also moves
                    // lastLocation to the MapConfig point.
                    lastLocation2.setLatitude(MapConfig.distance);
                    lastLocation2.setLongitude(MapConfig.lastValue);

                    adjustedDistance = Math.round(results1[0]);
                    logEvent(logTag, "Distance2:" + results[0]);
                    logEvent(logTag, "Distance2:" + distanceMeters);

                } else {

                    logEvent(logTag, "Nerio Constants are zero lat/lang distance: " + distanceMeters);
                    adjustedDistance = distanceMeters;
                }

                if (distanceMeters >= adjustedDistance) {
                    distanceMeters = adjustedDistance;
                    logEvent(logTag, "dis1: " + distanceMeters);

                } else {
                    logEvent(logTag, "dis:" + distanceMeters);
                }

                logEvent(logTag, "DISTANCE: " + distanceMeters);

                // Only the third pass continues; the first two only refresh the location and
                // distance.
                if (i == 3) {

                    // Posting with no delay runs the step only after this method has returned to
                    // the main loop.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (beatBook.getWaitTime() > 0) {
                                // The beat start time is later than the current time
                                punchBeatPoint(beatBook);
                                dismissProgressDialog();
                            } else {
                                // A stored visit blocks beats without a wait time until a later
                                // non-visit punch clears "isVisited".
                                if (AppUtils.getBooleanPref(PunchingList.this, "isVisited", false)) {
                                    dismissProgressDialog();
                                    showAlertDialog(getString(R.string.beatbook), getString(R.string.not_able_punch));
                                } else {
                                    selectPunchMode();
                                }
                            }
                        }
                    }, 0);
                }
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        showToast("Location not Ready Retry");
                        logEvent(logTag, lastLocation + " LastLoction " + getResources().getString(R.string.something_went_wrong_try_again));
                        dismissProgressDialog();
                        buildLocationDeniedDialog();

                    }
                });
            }
        }

    }


    public final void fetchCurrentLocation() {
        // Asynchronous: lastLocation is replaced only when coordinates arrive, not by the time
        // this method returns.
        new LocationTracker(this, PunchingList.this, MapConfig.isPaused, new CoordinateListener() {
            @Override
            public void onCoordinates(double mlat, double mlon) {
                logEvent(logTag, "onLocationFetched: 123478: " + mlat + " " + mlon);
                lastLocation = new Location("JHSJ");
                lastLocation.setLatitude(mlat);
                lastLocation.setLongitude(mlon);

            }
        }).startUpdates();
    }


    /**
     * Stores the current local time as "lastScanTime"; the pattern ends in a literal Z although
     * the zone is local, and isGoodTimeToPunch and punchBeatPoint parse it with the same pattern
     * in the default zone.
     */
    public final void saveLastScanTime() {
        Calendar c = Calendar.getInstance();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        df.setTimeZone(TimeZone.getDefault());
        logEvent(logTag, "saveLastScanTime c.getTime(): " + c.getTime());

        String lastScanTime = df.format(c.getTime());
        AppUtils.saveString(this, "lastScanTime", lastScanTime);
        logEvent(logTag, "saveLastScanTime lastScanTime:" + lastScanTime);
    }


    /**
     * Keeps points within 100 metres of the device, measuring from the MapConfig point when no
     * location is available. Each point's coordinates are parsed, so a non-numeric value throws.
     */
    public final ArrayList<BeatBook> filterBeatBooksByDistance(ArrayList<BeatBook> beatbookList) {
        ArrayList<BeatBook> filteredBeatBooks = new ArrayList<>();
        lastLocation = getLocation(this);
        if (lastLocation == null) {
            lastLocation = getLocation(this);
        }
        if (lastLocation == null) {
            fetchLastLocation();
        }
        logEvent(logTag, prevLongitude + " Location prev_latitude " + prevLatitude);

        logEvent(logTag, lastLocation + " mLastLocation Constants.Lan " + MapConfig.lastValue);
        Location nowLocation = lastLocation;
        double currentLatitude, currentLongitude;
        if (nowLocation != null) {
            currentLatitude = lastLocation.getLatitude();
            currentLongitude = lastLocation.getLongitude();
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
            float distanceMeters = results[0];
            if (distanceMeters < 100) {
                filteredBeatBooks.add(beatBook);
            }
        }

        return filteredBeatBooks;
    }


    /**
     * Asks whether to mark the beat once the beacon scan has run; No only closes the dialog.
     */
    public final void showMarkConfirmDialog(BeatBook beatBook) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.mark_beat_point);
        dialog.setMessage(beatBook.getLocationName());
        dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String beaconId = beatBook.getBeaconId();
                logEvent(logTag, "BeaconId to check " + beaconId);
                logEvent(logTag, "uuid_serviceList " + locationNames);
                // Both branches record the punch at "0 mtrs". Only a beacon found in
                // locationNames records "circular". Any other result records "Debug" with an
                // error message that includes the device details.
                if (locationNames.contains(beaconId)) {
                    logEvent(logTag, "BeaconId matched " + beaconId);
                    recordPunch(beatBook, "0 mtrs", "circular");
                } else {
                    showAlertDialog(getResources().getString(R.string.notification), getResources().getString(R.string.the_location_to_for_away));
                    beatBook.setErrMsg(getResources().getString(R.string.the_location_to_for_away) + " Android phone " + getDeviceInfo() + " Model Name:" + getDeviceName());
                    recordPunch(beatBook, "0 mtrs", "Debug");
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

        if (!isFinishing()) {
            m_dialog.show();
        }
    }

    /**
     * Edit requests from the list adapter open showBeatAlertDialog for that beat.
     */
    @Override
    public void onBeatEdit(BeatBook beatList) {
        showBeatAlertDialog(beatList);
    }


    /**
     * Asks the server for nearby marked points within 200 around the current location and hands
     * the parsed records, with the two names, to BeatDataManager.processLocationList.
     * fetchFenceRequests passes a user's id and name as the two arguments.
     */
    public void submitPunchRequest(String shiftName, String locationName) {
        String authUserId = AppUtils.getStringPref(this, "user_id", null);

        HashMap<String, Object> params = new HashMap<>();

        List<String> punchTypes = new ArrayList<>();
        punchTypes.add("marked");
        // lastLocation must be non-null here, since its coordinates are read without a check.
        lastLocation = getLocation(this);


        params.put("userId", authUserId);
        params.put("distance", "200");
        params.put("pointType", punchTypes);
        params.put("badChars", "false");
        params.put("lang", lastLocation.getLongitude());
        params.put("lat", lastLocation.getLatitude());
        ProgressDialogHelper.showProgress(activity4, context, "Please wait...");
        String authKey = AppUtils.getStringPref(this, "authorizeKey", null);
        String baseUrl = AppUtils.getStringPref(this, "login_key", null);
        // Call the API
        RestService.createService(baseUrl)
                .getNearByAdminBeatPointsV2(authKey, params)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        ProgressDialogHelper.dismissProgress(activity4);
                        logEvent(logTag, "onResponse");
                        if (response != null) {
                            // The list is handled only when response.isSuccessful() holds and the body has
                            // "locData". Each element is converted to LocationRecord and passed on
                            // together with the shift and location names.
                            if (response.isSuccessful()) {
                                log(appContext, logTag, "getNearByAdminCompany : " + response.body());
                                JsonObject responseBody = response.body();
                                if (responseBody != null && responseBody.has("locData")) {
                                    JsonArray officersArray = responseBody.getAsJsonArray("locData");
                                    List<LocationRecord> officerList = new ArrayList<>();

                                    for (int i = 0; i < officersArray.size(); i++) {
                                        JsonObject assignment = officersArray.get(i).getAsJsonObject();
                                        LocationRecord officer = new Gson().fromJson(assignment, LocationRecord.class);
                                        officerList.add(officer);
                                    }

                                    BeatDataManager dataManager = new BeatDataManager(PunchingList.this);

                                    dataManager.processLocationList(officerList, shiftName, locationName);
                                }

                            }
                        } else {
                            log(appContext, logTag, "null response");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        ProgressDialogHelper.dismissProgress(activity4);
                        logEvent(logTag, "onFailure " + t.getMessage());
                    }
                });
    }

    /**
     * Shows in the horizontal list the officers whose shift covers the current time. Officers come
     * from getBeatOfficers with the beat name, updateBeatUsers turns their shift codes into
     * labels, and an officer stays when its shift is "all" or the time lies from start to end
     * inclusive.
     */
    public final void loadBeatOfficers(String shiftTime) {

        beatOfficersList = new ArrayList<BeatOfficer>();
        beatOfficersList.clear();
        ArrayList<BeatOfficer> beatUserList = attendanceDb.getBeatOfficers(null, null, shiftTime);
        logEvent(logTag, shiftTime + " for beatOfficersList2 " + beatOfficersList);

        logEvent(logTag, shiftTime + " for getAllBeatOfficers " + beatUserList);

        logEvent(logTag, "beatUserList " + beatUserList);

        List<BeatOfficer> updatedBeatUserList = updateBeatUsers(beatUserList);

        logEvent(logTag, "updatedBeatUserList :" + this.updatedBeatUserList);


        LocalTime currentTime = LocalTime.now();

        // Filter beat officers based on shift time
        if (updatedBeatUserList != null && updatedBeatUserList.size() > 0) {
            for (BeatOfficer officer : updatedBeatUserList) {
                String shiftTimeString = officer.getShiftTime();
                if ("all".equalsIgnoreCase(shiftTimeString)) {
                    logEvent(logTag, "Officer: " + officer.getUserName() + ", Shift Time: " + shiftTimeString);
                    beatOfficersList.add(officer);
                } else {

                    if (shiftTimeString != null && shiftTimeString.contains(" to ")) {
                        String[] parts = shiftTimeString.split(" to ");
                        LocalTime startTime = LocalTime.parse(parts[0]);
                        LocalTime endTime = LocalTime.parse(parts[1]);

                        // For "07:00 to 14:00", an officer is kept at 07:00, 10:30 or 14:00, and
                        // dropped at 14:01.
                        if (currentTime.equals(startTime) || currentTime.equals(endTime) || (currentTime.isAfter(startTime) && currentTime.isBefore(endTime))) {
                            logEvent(logTag, "Officer: " + officer.getUserName() + ", Shift Time: " + shiftTimeString);
                            beatOfficersList.add(officer);
                        }
                    } else {
                        // An officer without a " to " label replaces the list built so far with
                        // every officer for the beat; later officers can still be added to it.
                        beatOfficersList = attendanceDb.getBeatOfficers(null, null, shiftTime);
                    }
                }
            }
        }

        // An empty result hides the list.
        if (beatOfficersList != null && beatOfficersList.size() > 0) {
            // set layout to horizontal
            beatOfficerRecycler.setVisibility(View.VISIBLE);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            beatOfficerRecycler.setLayoutManager(layoutManager);
            beatOfficerRecycler.setItemAnimator(new DefaultItemAnimator());
            OfficerAdapter beatOfficerAdapter = new OfficerAdapter(this, beatOfficersList);
            beatOfficerRecycler.setAdapter(beatOfficerAdapter);
        } else {
            beatOfficerRecycler.setVisibility(View.GONE);
            logEvent(logTag, "rvBeatOfficer VIEW GONE ");
        }

    }

    /**
     * Builds shiftList and shiftNames from "newShifts", or the default resource when it is empty,
     * and returns the label from resolveRoundShift. An entry "07:00#14:00#2#3" gives start
     * "07:00:00", end "14:00:00", round "2", interval "3" and a label joining 07:00 and 14:00 with
     * the "to" text.
     */
    public final String buildShiftList() {

        shiftList = new ArrayList<>();
        shiftNames = new ArrayList<>();
        shiftNames.add(getResources().getString(R.string.select_shift));
        shiftNames.add(getResources().getString(R.string.all));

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
            shiftList.add(shift1);
            shiftNames.add(hours[0] + getResources().getString(R.string.to) + hours[1]);
        }

        String shift_round = null;
        shift_round = resolveRoundShift(shiftList);

        return shift_round;

    }

    /**
     * Handles the answers of SearchByPhoto (code 1) and the camera (code 108). Code 2000 is only
     * logged, and then neither the superclass nor BeatLoader sees it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2000) {
            logEvent(logTag, requestCode + " requestCode onActivityResult resultCode " + resultCode);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            logEvent(logTag, requestCode + " requestCode onActivityResult resultCode " + resultCode);
            if (requestCode == 1) {
                // Only RESULT_OK is handled, so cancelled or failed returns from request 1 record
                // nothing.
                if (resultCode == RESULT_OK) {
                    logEvent(logTag, "BACK TO PUNCHING LIST");
                    // When currentBeat is no longer set, it is read back from the beatBook extra;
                    // without extras the result is dropped with a toast.
                    if (this.currentBeat == null) {
                        if (data == null || data.getExtras() == null) {
                            logEvent(logTag, data + " intent data is null ");
                            Toast.makeText(this, "Failed Retry", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Bundle bundle = data.getExtras();
                        Objects.requireNonNull(bundle);
                        this.currentBeat = (BeatBook) bundle.getSerializable("beatBook");
                        logEvent(logTag, "beatBook is null");
                        BeatBook beat = this.currentBeat;
                        if (beat != null) {
                            logEvent(logTag, beat.getLocationName());
                        }
                    }
                    // An image URI from SearchByPhoto is kept in beatId, which the next saved
                    // punch attaches and clears.
                    String imageUri = data.getStringExtra("imageUril");
                    if (imageUri != null) {
                        logEvent(logTag, "imageUril " + imageUri);
                        this.beatId = imageUri;
                    }
                    // The video and image values replace any earlier ones, including with null
                    // when absent.
                    String videoCount=data.getStringExtra("videoCount");
                    this.booleanSettingA=videoCount;
                    if(videoCount!=null){
                        logEvent(logTag, "videoCount " + videoCount);
                    }
                    String imageCount=data.getStringExtra("imageCount");
                    this.booleanSettingB=imageCount;
                    if(imageCount!=null){
                        logEvent(logTag, "imageCount " + imageCount);
                    }
                    BeatBook beat2 = this.currentBeat;
                    if (beat2 != null) {
                        this.latitude = Double.parseDouble(beat2.getLatitude());
                        this.longitude = Double.parseDouble(this.currentBeat.getLongitude());

                    }
                    // The returned coordinates become the fallback location in
                    // checkLocationAndPunch; missing extras give 0.0, which disables that
                    // fallback.
                    this.prevLatitude = Double.valueOf(data.getDoubleExtra("latitude", 0.0d));
                    this.prevLongitude = Double.valueOf(data.getDoubleExtra("longitude", 0.0d));
                    logEvent(logTag, MapConfig.distance + " Constants.LAT LAN " + MapConfig.lastValue);
                    logEvent(logTag, this.prevLatitude + " prev_latitude prev_longitude " + this.prevLongitude);
                    BeatBook beatBook = this.currentBeat;
                    if (beatBook != null && beatBook.getLocationName().startsWith("LockedHouse")) {
                        this.lastScanCode = "freePunch";
                    }

                    String interval=this.endRound;
                    if (interval == null) {
                        logEvent(logTag, "INTERVAL NULL");
                    }
                    logEvent(logTag, "newRound1 " + this.roundNumber);
                    logEvent(logTag, "newInterval1 " + this.endRound);
                    // roundNumber and endRound must be numeric here; onBeatSelected sets "1" when
                    // they were missing.
                    int isShiftActiveBeatActivity = checkPunchStatus(this.currentBeat.getLocationName(), Integer.parseInt(this.roundNumber), Integer.parseInt(this.endRound));
                    if (isShiftActiveBeatActivity == 1) {
                                showProgressDialog(this, "Finding Location..");
                                checkLocationAndPunch(false, this.currentBeat);

                        logEvent(logTag,"RUNNING LOCATION");

                    } else if (isShiftActiveBeatActivity == 0) {
                        Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.thank_you).setMessage(R.string.already_punched_with_given_round).setPositiveButton(android.R.string.ok, null).setIcon(R.drawable.failure).create();
                        if (!isFinishing()) {
                            dialog.show();
                        }
                        // A queue mode of 0 is TextToSpeech.QUEUE_FLUSH.
                        this.textToSpeech.speak(getResources().getString(R.string.thank_already_punched_with_given_round), 0, null);
                    } else {
                        this.textToSpeech.speak(getResources().getString(R.string.shiftis_not_assigned_current_time), 0, null);
                    }
                }
            } else if (requestCode == 108) {
                logEvent(logTag, "DEV RANDOM TAKE_PICTURE");
                // A location fix is requested first; TakePictureCallback receives the camera data
                // when coordinates arrive.
                this.cameraTask = new LocationTracker(this.context, this.activity4, MapConfig.isPaused, new TakePictureCallback(this,data));
                this.cameraTask.startUpdates();
            }
            // Every result other than 2000 is also passed to BeatLoader.
            BeatLoader beatLoader = this.callbackHandler;
            if (beatLoader != null) {
                beatLoader.handleActivityResult(requestCode, resultCode);
            }
        }
    }
    /**
     * Saves one punch for a beat and posts the pending rows. Unlike recordScan it names the punch
     * from "unselectedMsgFromdialog", also marks incident punches as done, and calls postPunches
     * without checking the network first.
     */
    public final void recordPunch(BeatBook beatBook, String ssidList, String roundType) {

        this.beatIndex = 0;
        Contact contact = new Contact();
        if (beatBook.getLocationName() != null) {
            if (roundType.equalsIgnoreCase("Debug")) {
                contact.setQrName(beatBook.getLocationName() + " Error:" + beatBook.getErrMsg());
            } else {
                String unselectedMsg = AppUtils.getStringPref(this, "unselectedMsgFromdialog", null);
                logEvent(this.logTag, "unselectedMsgFromdialog : " + unselectedMsg);
                if (unselectedMsg == null) {
                    contact.setQrName(beatBook.getLocationName());
                } else {
                    contact.setQrName(unselectedMsg);
                }
            }
        } else {
            log(this, "QR_SCAN_PUNCHING", "contact less is null");
            contact.setQrName("NA");
        }
        Calendar instance = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String format = simpleDateFormat.format(instance.getTime());
        log(this, "QR_SCAN_PUNCHING", "formattedDate ---" + format);
        log(this, "QR_SCAN_PUNCHING", "getLocationname ---" + beatBook.getLocationName());
        // employeeCode is the shift number set by resolveRoundShift.
        contact.setQrRound("" + this.employeeCode);
        contact.setQrGapTime("NA");

        contact.setQrFullTime(format);
        contact.setQrTime(getCurrentTimestamp());
        contact.setQrDate(getCurrentDateString());
        contact.setQrLocationId(beatBook.getLocationId());
        contact.setQrSerial(beatBook.getBeatNote());
        contact.setQrUserId(beatBook.getUserId());
        this.wifiScanResults = AppUtils.getScanResults();
        contact.setQrSsidList(ssidList);


        // Shift start/end times are put on the current date (the previous day for an hour before 6)
        // and converted to UTC
        if (!(this.startTime == null || this.endTime == null)) {
            logEvent(this.logTag, "start Time:"+this.startTime +"end time:"+this.endTime);
            Calendar startCalendar = Calendar.getInstance();
            int startIntTime = Integer.parseInt(startTime.substring(0, 2));
            int endIntTime = Integer.parseInt(endTime.substring(0, 2));

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            // For a 07:00:00 to 14:00:00 shift the last branch applies: today's date with
            // "01:30:00" and "08:30:00" after subtractTimeOffset. For 21:00:00 to 05:00:00 only
            // the end is set, on yesterday's date as "23:30:00".
            if (startIntTime < 6 && endIntTime < 6) {
                startCalendar.add(Calendar.DATE, -1);
                String startDate = dateFormat.format(startCalendar.getTime());
                logEvent(this.logTag, "startDate:" + startDate);
                try {
                    String startTimeUtc = startDate.substring(0, 11) + subtractTimeOffset(startTime) + ".000Z";
                    logEvent(this.logTag, "startTimeUtc:" + startTimeUtc);
                    contact.setShiftStartTime(startTimeUtc);
                } catch (ParseException e) {
                    logEvent(this.logTag, e.getMessage());
                }
                try {
                    String endTimeUtc = startDate.substring(0, 11) + subtractTimeOffset(endTime) + ".000Z";
                    logEvent(this.logTag, "endTimeUtc:" + endTimeUtc);
                    contact.setShiftEndTime(endTimeUtc);
                } catch (ParseException e) {
                    logEvent(this.logTag, e.getMessage());
                }
            } else if (endIntTime < 6) {
                startCalendar.add(Calendar.DATE, -1);
                String endDate = dateFormat.format(startCalendar.getTime());
                logEvent(this.logTag, "enddate:" + endDate);
                try {
                    String endTimeUtc = endDate.substring(0, 11) + subtractTimeOffset(endTime) + ".000Z";
                    logEvent(this.logTag, "endTimeUtc:" + endTimeUtc);
                    contact.setShiftEndTime(endTimeUtc);
                } catch (ParseException e) {
                    logEvent(this.logTag, e.getMessage());
                }
            } else if (startIntTime >= 6) {
                String currentDate = dateFormat.format(instance.getTime());
                logEvent(this.logTag, "else:" + currentDate);
                logEvent(this.logTag, "else:" + currentDate.substring(0, 11));
                try {
                    String startTimeUtc = currentDate.substring(0, 11) + subtractTimeOffset(startTime) + ".000Z";
                    logEvent(this.logTag, "startTimeUtc:" + startTimeUtc);
                    contact.setShiftStartTime(startTimeUtc);
                } catch (ParseException e) {
                    logEvent(this.logTag, e.getMessage());
                }
                try {
                    String endTimeUtc = currentDate.substring(0, 11) + subtractTimeOffset(endTime) + ".000Z";
                    logEvent(this.logTag, "endTimeUtc:" + endTimeUtc);
                    contact.setShiftEndTime(endTimeUtc);
                } catch (ParseException e) {
                    logEvent(this.logTag, e.getMessage());
                }
            } else  {
                startCalendar.add(Calendar.DATE, -1);
                String startDate = dateFormat.format(startCalendar.getTime());
                logEvent(this.logTag, "start:" + startDate);
                try {
                    String startTimeUtc = startDate.substring(0, 11) + subtractTimeOffset(startTime) + ".000Z";
                    logEvent(this.logTag, "startTimeUtc:" + startTimeUtc);
                    contact.setShiftStartTime(startTimeUtc);
                } catch (ParseException e) {
                    logEvent(this.logTag, e.getMessage());
                }
            }


        }

        // This block runs after the one above with the same hours and reaches the matching branch,
        // so its values are the ones kept.
        if (!(this.startTime == null || this.endTime == null)) {
            logEvent(this.logTag, "start Time:"+this.startTime +"end time:"+this.endTime);
            Calendar startCalendar = Calendar.getInstance();
            int startIntTime = Integer.parseInt(startTime.substring(0, 2));
            int endIntTime = Integer.parseInt(endTime.substring(0, 2));

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            if (startIntTime < 6 && endIntTime < 6) {
                startCalendar.add(Calendar.DATE, -1);
                String startDate = dateFormat.format(startCalendar.getTime());
                logEvent(this.logTag, "startDate:" + startDate);
                try {
                    String startTimeUtc = startDate.substring(0, 11) + subtractTimeOffset(startTime) + ".000Z";
                    logEvent(this.logTag, "startTimeUtc:" + startTimeUtc);
                    contact.setShiftStartTime(startTimeUtc);
                } catch (ParseException e) {
                    logEvent(this.logTag, e.getMessage());
                }
                try {
                    String endTimeUtc = startDate.substring(0, 11) + subtractTimeOffset(endTime) + ".000Z";
                    logEvent(this.logTag, "endTimeUtc:" + endTimeUtc);
                    contact.setShiftEndTime(endTimeUtc);
                } catch (ParseException e) {
                    logEvent(this.logTag, e.getMessage());
                }
            } else if (endIntTime < 6) {
                startCalendar.add(Calendar.DATE, -1);
                String endDate = dateFormat.format(startCalendar.getTime());
                logEvent(this.logTag, "enddate:" + endDate);
                try {
                    String endTimeUtc = endDate.substring(0, 11) + subtractTimeOffset(endTime) + ".000Z";
                    logEvent(this.logTag, "endTimeUtc:" + endTimeUtc);
                    contact.setShiftEndTime(endTimeUtc);
                } catch (ParseException e) {
                    logEvent(this.logTag, e.getMessage());
                }
            } else if (startIntTime < 6) {
                startCalendar.add(Calendar.DATE, -1);
                String startDate = dateFormat.format(startCalendar.getTime());
                logEvent(this.logTag, "start:" + startDate);
                try {
                    String startTimeUtc = startDate.substring(0, 11) + subtractTimeOffset(startTime) + ".000Z";
                    logEvent(this.logTag, "startTimeUtc:" + startTimeUtc);
                    contact.setShiftStartTime(startTimeUtc);
                } catch (ParseException e) {
                    logEvent(this.logTag, e.getMessage());
                }
            } else {
                String currentDate = dateFormat.format(instance.getTime());
                logEvent(this.logTag, "else:" + currentDate);
                logEvent(this.logTag, "else:" + currentDate.substring(0, 11));
                try {
                    String startTimeUtc = currentDate.substring(0, 11) + subtractTimeOffset(startTime) + ".000Z";
                    logEvent(this.logTag, "startTimeUtc:" + startTimeUtc);
                    contact.setShiftStartTime(startTimeUtc);
                } catch (ParseException e) {
                    logEvent(this.logTag, e.getMessage());
                }
                try {
                    String endTimeUtc = currentDate.substring(0, 11) + subtractTimeOffset(endTime) + ".000Z";
                    logEvent(this.logTag, "endTimeUtc:" + endTimeUtc);
                    contact.setShiftEndTime(endTimeUtc);
                } catch (ParseException e) {
                    logEvent(this.logTag, e.getMessage());
                }
            }
        }



        contact.setQrAttendance("false");
        // A pending image URI from SearchByPhoto is attached to this punch only, then cleared.
        String pendingBeatId = this.beatId;
        if (pendingBeatId != null) {
            contact.updateQrUrl(pendingBeatId);
            this.beatId = null;
        }
        contact.setQrRoundType(roundType);
        // A beat without coordinates is not saved; MyLocation opens to set its location.
        if (Double.parseDouble(beatBook.getLongitude()) == 0.0d || Double.parseDouble(beatBook.getLatitude()) == 0.0d) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("beatBook", beatBook);
            startActivityWithExtras(bundle, MyLocation.class);
            return;
        }
        // Visits get server status 2 and are remembered in preferences, with the scan time saved;
        // any other type clears the visited flag.
        if (roundType.equalsIgnoreCase("visited")) {
            contact.setServerStatus(2);
            AppUtils.saveString(this, "isVisitedLongi", beatBook.getLongitude());
            AppUtils.saveString(this, "isVisitedLati", beatBook.getLatitude());
            AppUtils.saveString(this, "isVisitedLocationName", beatBook.getLocationName());
            AppUtils.saveString(this, "isVisitNotified", "0");
            AppUtils.saveBoolean(this, "isVisited", true);
            saveLastScanTime();
            logEvent(this.logTag, "calling last scanTime");
        } else {
            contact.setServerStatus(0);
            AppUtils.saveBoolean(this, "isVisited", false);
            AppUtils.saveString(this, "isVisitNotified", "0");
        }
        Calendar timestampCalendar = Calendar.getInstance();
        SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        contact.setQrTimeStamp(timestampFormat.format(timestampCalendar.getTime()));
        contact.setQrPhoneNumber(beatBook.getPhoneNumber());
        Location location = this.lastLocation2;
        // A mock location stops the save with an alert. Without any location a fixed pair of
        // coordinates is stored.
        if (location != null) {
            if (location.isFromMockProvider()) {
                showAlertDialog(getResources().getString(R.string.notification), getResources().getString(R.string.disable_mock_location));
                return;
            }
            contact.setQrLocation("Latitude: " + this.lastLocation2.getLatitude() + " Longitude: " + this.lastLocation2.getLongitude());
            log(this, this.logTag, "recentLoc " + this.lastLocation2.getLatitude() + "," + this.lastLocation2.getLongitude());
        } else {
            contact.setQrLocation("Latitude: 11.91 Longitude: 77.97");
            log(this, this.logTag, "recentLoc 11.91,77.97");
        }
        contact.setQrShiftEndTime(this.hourPrefix);
        BeatDatabase beatDatabase = new BeatDatabase(this);
        // The gap since "lastaddTime" is stored in minutes and capped at 60, so 75 minutes is
        // stored as "60". Both strings come from UTC formatters and one parser reads both, so the
        // zone does not change the difference.
        String lastAddTime = AppUtils.getStringPref(this, "lastaddTime", null);
        if (lastAddTime != null) {
            SimpleDateFormat addTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            try {
                Date lastScan = addTimeFormat.parse(lastAddTime);
                Date currentScan = addTimeFormat.parse(format);
                log(this, this.logTag, " current scan time in addtime " + currentScan.getTime());
                log(this, this.logTag, " last scan time in addtime " + lastScan.getTime());
                this.beatIndex = (int) TimeUnit.MILLISECONDS.toMinutes(currentScan.getTime() - lastScan.getTime());
                log(this, this.logTag, " gapaddTime " + this.beatIndex);
                if (this.beatIndex > 60) {
                    this.beatIndex = 60;
                }
                contact.setQrGapTime(this.beatIndex + "");
            } catch (ParseException e) {
                log(this, "QR_SCAN_HOME", "Exception " + e);
            }
        } else {
            contact.setQrGapTime(this.beatIndex + "");
        }

        log(this, "QR_SCAN_HOME", "contact.getServerStatus() " + contact.getServerStatus());
        // Visits leave "lastaddTime" alone; other punches set it to now, formatted in UTC.
        if (2 != contact.getServerStatus()) {
            Calendar addTimeCalendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            simpleDateFormat3.setTimeZone(TimeZone.getDefault());
            AppUtils.saveString(this, "lastaddTime", simpleDateFormat.format(addTimeCalendar.getTime()));
        }

        Calendar clockCalendar = Calendar.getInstance();
        SimpleDateFormat clockFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        String clockTime = clockFormat.format(clockCalendar.getTime());
        logEvent(this.logTag, clockTime);
        contact.setQrBiometricName(AppUtils.getStringPref(this, "biometricScanning_person", null));
        // An insert returning -1 stops with a toast, so nothing is posted.
        if (-1 == beatDatabase.insertContact(contact)) {
            showToast("Location Internal Error: Retry. Logout & Login");
            return;
        }
        // These types mark the beat as done in the list.
        if (contact.getQrRoundType().equalsIgnoreCase("circular") || contact.getQrRoundType().equalsIgnoreCase("rural") || contact.getQrRoundType().equalsIgnoreCase("Incident") || contact.getQrRoundType().equalsIgnoreCase("seniorCitizen")) {
            beatBook.setBeatState(1);
            this.listAdapter.notifyDataSetChanged();
        }
        List<Contact> contacts = beatDatabase.getPendingContacts();
        if (!(beatBook.getMessage() == null || beatBook.getMessage().matches(""))) {
            beatBook.getMessage();
        }
        postPunches(contacts, roundType);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Setup order matters: the database comes before bindViews, bindViews before initRounds,
		// and initRounds before the fence and dynamic-patrol steps that rely on its fields.
		super.onCreate(savedInstanceState);
		setContentView(com.velnono.subhahuguard.R.layout.punching_tag_list);
		activity4 = this;
		context=this;
		attendanceDb = new BeatDatabase(this);
		// The title depends on the "district" preference; two values get their own title.
		String loginKey = AppUtils.getStringPref(getApplicationContext(), "district",null);
		if(loginKey !=null && loginKey.equals("wardha")){
			setTitle("Riverton Civic Patrol");
		}  else if(loginKey!=null && loginKey.equals("citychennai")){
			setTitle("Lakeside Transit Roll Call");
		}else {
			setTitle(com.velnono.subhahuguard.R.string.app_name);
		}

		AppUtils.logWifiInfo(this);
		// permitAll lets disk and network calls run on the main thread without StrictMode
		// penalties.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		checkGps();


		logEvent(logTag, getLocationMode() + " mode");

		// roundList must exist before initRounds, which clears and fills it when the shift has
		// several rounds.
		roundList = new ArrayList<>();
		final Date currentTime = Calendar.getInstance().getTime();


		logEvent(logTag, currentTime.toString());
		logEvent(logTag,getPackageName());
		String mobileNumbers = PhoneNumberUtils.stripSeparators("this is pgo 5550100000");
		logEvent(logTag,"mobile_number "+mobileNumbers);


		wifiScanResults = AppUtils.getScanResults();

		log(this, logTag, "activity_history_list entering ");
		initPermissionRequest();


		// When requestAppPermissions reports false, the missing permissions from
		// locationTypeOptions are requested with code 10.
		if (!requestAppPermissions(this)) {
			requestMissingPermissions();
		}
		// BeatLoader is created with high priority and a 5000 value; onResume starts it and
		// onPause stops it.
		callbackHandler = new BeatLoader(this, this, BeatLoader.Priority.HIGH, 5000L, false);

		callbackHandler.setEnabled(true);

		 shouldFetchLocation = true;
		// Starts an asynchronous fix, so lastLocation may be ready by the first tap.
		fetchCurrentLocation();



		logEvent(logTag, "isLogging: " + MapConfig.isPaused);
		baseUrl = AppUtils.getStringPref(this,
				"login_key", null);
		apiKey = AppUtils.getStringOrNull(this, "authorizeKey");
		companyKey =AppUtils.getStringOrNull(this, "user_id");

		bindViews();
		// Speech is slowed to 0.75 of the normal rate.
		textToSpeech = new TextToSpeech(this, this);
		textToSpeech.setSpeechRate(0.75f);


		clientName = AppUtils.getStringPref(this, "client_name",null);


		String distance = AppUtils.getStringPref(this, "distance",null);
		// An unset, empty or "0" distance means 20 metres.
		if(distance == null || distance.matches("")|| distance.equalsIgnoreCase("0")) {
			maxDistance = 20;
		}else {
			maxDistance = Integer.parseInt(distance);
		}


		logEvent(logTag,"ALEX users"+beatMap);

		// initRounds sets the shift times, rounds and spinner that the punch checks depend on.
		initRounds();

		// When fenceUpdate is set, the database is cleared and login repeated, IMEI first and then
		// phone; with neither stored, the data is reloaded by fetchFenceRequests.
		if(AppUtils.getBooleanPref(this, "fenceUpdate",false)) {
			String phone = AppUtils.getStringPref(this, "loginPhone", null);
			String imeiNo = AppUtils.getStringPref(this, "loginImei", null);

			logEvent(logTag, "phone: " + phone + " imei " + imeiNo);
			if (imeiNo != null) {
				attendanceDb.clearAll();
				LoginManager.makeLogin(this, this, baseUrl, "",
						"", imeiNo, this);
			}else if (phone == null) {

				// This is posted from the main thread, so fetchFenceRequests runs only after
				// onCreate has returned and the views are bound.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						fetchFenceRequests();


					}
				});

			} else {
				attendanceDb.clearAll();
				LoginManager.makeLogin(this, this, baseUrl, "",
						"", phone, this);
			}


		}


		// Without a stored gap gapTimeMinutes stays 0, so isGoodTimeToPunch never blocks. A stored
		// 0 becomes 10, except for one district, which keeps the stored value.
		String gapTime = AppUtils.getStringPref(this,"timeGap",null);
		if(gapTime != null){
			gapTimeMinutes = Integer.parseInt(gapTime);
			if(loginKey  !=null && loginKey .equals("wasmartsolution")){
				logEvent(logTag, "ALEX TIME GAP FOR TOPS" + Integer.parseInt(gapTime));
				gapTimeMinutes = Integer.parseInt(gapTime);
			} else if(gapTimeMinutes ==0){
				gapTimeMinutes = 10;
				logEvent(logTag,"gaptime "+gapTimeMinutes);
			}
		}

		// On the first dynamic-patrol run without an expected scan, getNextScan builds the patrol
		// list and picks its first point.
		boolean dynamicPatrolling = AppUtils.getBooleanPref(this, "dynamicPatrolling", false);
		boolean dynamicRoundsDone = AppUtils.getBooleanPref(this, "DynamicRoundsDone", false);
		if(dynamicPatrolling&& !dynamicRoundsDone){
			String enterngscan = AppUtils.getStringPref(this, "expectedScan", null);
			if(enterngscan ==null)
			{
				getNextScan(null);
			}
		}

		// With no assignment stored, the not-assigned dialog offers a refresh.
		if(attendanceDb.hasNoAssignment()){
			showNotAssignedDialog();
		}


		// Each text change filters the list adapter, which is null until a beat list has loaded.
		beatSearchBar.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
									  int arg3) {
				if(listAdapter != null)
					listAdapter.getFilter().filter(cs);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if(listAdapter != null)
					listAdapter.getFilter().filter(arg0);
			}
		});







		// For one district the button also uploads pending points, or reloads the data when none
		// are pending, while online; for the others it only restarts location tracking and
		// refreshes the coordinates label.
		if (loginKey != null && loginKey.equals("fbrmh")) {


			coordinatesLabel.setText(MapConfig.lastValue + " , " + MapConfig.distance);
			contentLayout.setVisibility(View.VISIBLE);
		}


		if (loginKey != null && loginKey.equals("fbrmh")) {

			punchButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

                    initPermissionRequest();
                    startLocationTracking();

					coordinatesLabel.setText(MapConfig.lastValue + " , " + MapConfig.distance);
					if (isNetworkAvailable(PunchingList.this)) {


						List<BeatBook> pointsList = attendanceDb.getPendingPoints();
						if (pointsList.size() > 0) {

							Collections.sort(pointsList);
							uploadBeatPoints(pointsList);

						} else {
							String phone = AppUtils.getStringPref(PunchingList.this, "loginPhone", null);
							String imeiNo = AppUtils.getStringPref(PunchingList.this, "loginImei", null);

							logEvent(logTag, "phone:" + phone + "imei" + imeiNo);
							if (imeiNo != null) {
								attendanceDb.clearAll();
								LoginManager.makeLogin(PunchingList.this, PunchingList.this, baseUrl, "",
										"", imeiNo, PunchingList.this);
							} else if (phone == null) {

								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										fetchFenceRequests();


									}
								});

							} else {
								attendanceDb.clearAll();
								LoginManager.makeLogin(PunchingList.this, PunchingList.this, baseUrl, "",
										"", phone, PunchingList.this);
							}


						}
					}


				}


			});

		} else {
			coordinatesLabel.setText(MapConfig.lastValue + " , " + MapConfig.distance);
			contentLayout.setVisibility(View.VISIBLE);
			punchButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					initPermissionRequest();
					startLocationTracking();
					coordinatesLabel.setText(MapConfig.lastValue + " , " + MapConfig.distance);

				}
			});


		}
	}

	/**
	 * Company users see the reading and occupancy items and lose the random check-point item. The
	 * action-bar switch toggles between shift points and non-shift points.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(com.velnono.subhahuguard.R.menu.admin_action, menu);
		MenuItem itemBecome = menu.findItem(com.velnono.subhahuguard.R.id.bescom);
		MenuItem inWater = menu.findItem(com.velnono.subhahuguard.R.id.inWater);
		MenuItem outWater = menu.findItem(com.velnono.subhahuguard.R.id.outWater);
		MenuItem inmilk = menu.findItem(com.velnono.subhahuguard.R.id.inmilk);

		MenuItem waterReading = menu.findItem(com.velnono.subhahuguard.R.id.waterReading);
		MenuItem occu = menu.findItem(com.velnono.subhahuguard.R.id.occupancy);
		MenuItem itemRandom = menu.findItem(com.velnono.subhahuguard.R.id.randomvisit);
		MenuItem randomPoint = menu.findItem(com.velnono.subhahuguard.R.id.randomcheckspoint);

		String labelPermission = AppUtils.getStringPref(this,"label",null);
		if(labelPermission != null && labelPermission.equalsIgnoreCase("company")) {
			randomPoint.setVisible(false);
			itemBecome.setVisible(true);
			inWater.setVisible(true);
			outWater.setVisible(true);
			inmilk.setVisible(true);
			waterReading.setVisible(true);
			occu.setVisible(true);

		}


		final MenuItem itemSwitch = menu.findItem(com.velnono.subhahuguard.R.id.myswitch);
		itemSwitch.setActionView(com.velnono.subhahuguard.R.layout.switch_layout);

		final TextView tvRural = (TextView) itemSwitch.getActionView().findViewById(com.velnono.subhahuguard.R.id.tvRural);

		actionBarSwitch = (Switch) itemSwitch.getActionView().findViewById(com.velnono.subhahuguard.R.id.switchForActionBar);

		// Installs CrashReportHandler as the default handler for uncaught exceptions in every
		// thread of the process.
		Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));




		String loginKey = AppUtils.getStringPref(PunchingList.this, "operational",null);
		// The "operational" value "ksp" hides the switch and its label.
		if(loginKey !=null && loginKey.equalsIgnoreCase("ksp")){
			actionBarSwitch.setVisibility(View.GONE);
			tvRural.setVisibility(View.GONE);

		}

		actionBarSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Checked lists the "rural" points through populateRuralAndSeniorList. Unchecked lists
				// the "marked" points through populateBeatList. The status is set before it is read back as
				// the last argument.
				if (isChecked) {
					dutyCode = "rural";
					tvRural.setText("Non-Shift Points");
					AppUtils.saveBoolean(PunchingList.this,"fenceUpdate",true);
					populateRuralAndSeniorList(announcement, address,dutyCode);

				} else {
					dutyCode = "marked";
					tvRural.setText("Non-Shift Points");
					populateBeatList(announcement, address,dutyCode );
				}
			}
		});
		return true;
	}

	/**
	 * Closes open dialogs and releases the BLE scanner before the activity goes away.
	 */
	@Override
	public void onDestroy() {


		logEvent(logTag, "onDestroy");
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (bleScanner != null) {
			bleScanner.release();
		}
		if (alertDialog3 != null && alertDialog3.isShowing()) {
			alertDialog3.dismiss();
		}
		super.onDestroy();

	}

	@Override
	public void onInit(int status) {

	}

	/**
	 * Selecting a beat loads its points for the current mode, with the shift code from
	 * findActiveBranch, and then its officers. The position must be valid in beatNames, which
	 * setupBeatSpinner keeps aligned with the spinner.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		log(this, logTag, "onItemSelected " + "id " + id
				+ " view id " + parent.getId());
		if (com.velnono.subhahuguard.R.id.UserIdsList == parent.getId()) {
			String branch = null;

			// The shown key becomes beatUser, which prefixes the per-user technique preferences
			// read in onBeatSelected and selectPunchMode.
			beatUser = parent.getItemAtPosition(position).toString();
			logEvent(logTag, "beat:" + beatUser);
			boolean isFixedCounter = AppUtils.getBooleanPref(this, "FixedTimePatrol", false);
			logEvent(logTag, "FixedTimePatrol:" + isFixedCounter);
			if (beatNames != null && beatNames.size() > 0) {
				String marked = beatNames.get(position);

				branch = findActiveBranch(marked);
			}


			announcement = beatNames.get(position);
			logEvent(logTag, "beat:" + announcement);
			address = branch;
			// dutyCode decides whether rural and senior-citizen points or marked points are
			// listed.
			if (dutyCode.equalsIgnoreCase("rural")) {
				populateRuralAndSeniorList(beatNames.get(position), branch, "rural");
			} else {
				populateBeatList(beatNames.get(position), branch, "marked");
			}
			if (startTime != null && endTime != null) {
				logEvent(logTag, "startTime and endtime are not null " +
						"start time" + startTime + "endtime" + endTime);
			}

			logEvent(logTag, announcement + " before calling setBeatOfficer ");
			// Officers are loaded by beat name after the points.
			loadBeatOfficers(announcement);
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Menu actions. The location-based items set punchStatus first, so the photo taken after the
	 * location pick is uploaded with that status.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem option) {
		switch (option.getItemId()) {

			case com.velnono.subhahuguard.R.id.randomcheckspoint:
				showRandomCheckDialog();
				return true;
			case com.velnono.subhahuguard.R.id.AddBeatPoint:
				showAddBeatPointDialog();
				return true;
			case com.velnono.subhahuguard.R.id.NearByBeatPoint:
				// Flips the nearby-filter preference; the list changes only on its next load.
				boolean isRequired = AppUtils.getBooleanPref(this, "nearbyLocal", false);
				if (!isRequired) {
					AppUtils.saveBoolean(this, "nearbyLocal", true);
				} else {
					AppUtils.saveBoolean(this, "nearbyLocal", false);
				}
				return true;

			case com.velnono.subhahuguard.R.id.shifts:
				showShiftsDialog();
				return true;

			case com.velnono.subhahuguard.R.id.randomvisit:
				openRandomVisitScreen();

				return true;

			case com.velnono.subhahuguard.R.id.bescom:
				punchStatus = "Bescom";

				showLocationPicker();

				return true;
			case com.velnono.subhahuguard.R.id.inWater:
				punchStatus = "InWater";

				showLocationPicker();
				return true;
			case com.velnono.subhahuguard.R.id.outWater:
				punchStatus = "OutWater";

				showLocationPicker();
				return true;
			case com.velnono.subhahuguard.R.id.inmilk:
				punchStatus = "InMilk";

				showLocationPicker();
				return true;

			case com.velnono.subhahuguard.R.id.waterReading:
				punchStatus = "waterReadings";

				showLocationPicker();
				return true;
			case com.velnono.subhahuguard.R.id.occupancy:
				punchStatus = "occupancy";

				showLocationPicker();
				return true;
			// Sync uploads pending points when online; with none pending it clears the data and
			// logs in again, or reloads the data when no login detail is stored.
			case com.velnono.subhahuguard.R.id.sync:


				if (isNetworkAvailable(PunchingList.this)) {

					List<BeatBook> pointsList = attendanceDb.getPendingPoints();
					if (pointsList.size() > 0) {

						Collections.sort(pointsList);

						uploadBeatPoints(pointsList);

					} else {
						String phone = AppUtils.getStringPref(this, "loginPhone", null);
						String imeiNo = AppUtils.getStringPref(this, "loginImei", null);

						logEvent(logTag, "phone:" + phone + "imei" + imeiNo);
						if (imeiNo != null) {
							attendanceDb.clearAll();

							LoginManager.makeLogin(this, this, baseUrl, "",
									"", imeiNo, this);
						} else if (phone == null) {

							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									fetchFenceRequests();

								}
							});

						} else {
							attendanceDb.clearAll();
							LoginManager.makeLogin(this, this, baseUrl, "",
									"", phone, this);
						}


					}
				} else {
					showToast(getResources().getString(
							com.velnono.subhahuguard.R.string.please_check_internet_connection));

				}

				return true;

			default:
				return false;
		}

	}

	/**
	 * BeatLoader updates stop while the screen is paused.
	 */
	@Override
	public void onPause() {

		callbackHandler.stopUpdates();
		super.onPause();

	}

	/**
	 * Permission answers are also passed to BeatLoader.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (callbackHandler != null) {
			callbackHandler.onPermissionResult(requestCode, grantResults);
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();

	}

	/**
	 * Reloads the image saved under "pic_uri", fixes its rotation and scales it to 500 pixels wide
	 * for the preview.
	 */
	@Override
	public void onRestoreInstanceState(Bundle outState) {
		super.onRestoreInstanceState(outState);
		photoUri = outState.getParcelable("pic_uri");
		if (photoUri != null) {
			try {
				photoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
				photoBitmap = correctImageOrientation(photoBitmap, photoUri);
				photoBitmap = scaleBitmapKeepRatio(photoBitmap, 500);
				photoView.setImageBitmap(photoBitmap);
				logEvent(logTag, "Image set 2");
			} catch (IOException ex) {
				String error = ex.getMessage();
				logEvent(logTag, error);
			}
		}
	}

	/**
	 * When Play services are available the location settings are checked; BeatLoader updates then
	 * resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (checkPlayServices()) {
			checkLocationSettings(true);
		}

		callbackHandler.startUpdates();



	}

	/**
	 * runOnUiThread runs onApiSuccess at once on the main thread, or posts it there from any other
	 * thread.
	 */
	@Override
	public void onSuccess() {
		runOnUiThread(this::onApiSuccess);
	}

	/**
	 * busy blocks onBeatSelected until the alert closes. showAlertDialog must run first, since it
	 * sets alertDialog2.
	 */
	@Override
	public void onMockLocationsDetected(View.OnClickListener onRetryClick,
									   DialogInterface.OnClickListener onCloseClick) {

		showAlertDialog(getResources().getString(com.velnono.subhahuguard.R.string.notification),
				getResources().getString(com.velnono.subhahuguard.R.string.disable_mock_location));
		busy = true;
		alertDialog2.setOnDismissListener(dialog -> busy = false);
	}

    /**
     * Returns the next dynamic-patrol point after currentScan and stores it as "expectedScan". The
     * first call builds the list from beatItems and starts a circular round. When a round ends,
     * the type moves on through circular, hop, rcircular and zigzag, the first point of the new
     * round is stored, and null is returned.
     */
    public String getNextScan(String currentScan) {

        // Add progress dialog
        showProgressDialog(this, "Loading");

        String nextScan = null;

        // This first-call branch returns without closing the progress dialog; checkDistanceAndScan
        // closes it after the call.
        if (!AppUtils.getBooleanPref(PunchingList.this, "DynamicRoundsDone", false)) {

            AppUtils.getStringPref(this, "user_id", null);
            // beatItems must be loaded, since its names form the list.
            List<BeatBook> list = beatItems;
            Set<String> mySet = new HashSet<String>();

            for (int i = 0; i < list.size(); i++) {

                logEvent(logTag, "" + list.get(i).getLocationName() + " state:" + list.get(i).getBeatState());
                mySet.add(list.get(i).getLocationName());
            }

            Set<String> MySet2 = new HashSet<String>();

            int i = 0;
            log(this, "QR_SCAN_HOME", "Set values ..... " + mySet.size());

            // Each location is stored with its index so that the round order can be restored
            for (String key : mySet) {

                log(this, "QR_SCAN_HOME", "Set values ..... " + key);
                MySet2.add(i + "-" + key);
                i++;
            }

            SharedPreferences spf1 = getSharedPreferences("SmartSecura",
                    Context.MODE_PRIVATE);


            SharedPreferences.Editor myEditor = spf1.edit();
            // The indices follow HashSet iteration order, which getDynamicPatrollingList later
            // restores.
            myEditor.putStringSet("dynamicPatrollingList", MySet2);
            myEditor.apply();

            nextScan = getNextCircularScan(null);

            AppUtils.saveString(this, "expectedScan", nextScan);


            // DynamicRoundsDone marks the list as built, so later calls take the second branch.
            AppUtils.saveBoolean(PunchingList.this, "DynamicRoundsDone", true);
            AppUtils.saveString(this, "currentRound", "circular");

            // An empty list gives no first point, so the round type advances at once.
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


                // The old expected scan is kept as "previousScan" before it is replaced.
                String previousScan = AppUtils.getStringPref(PunchingList.this, "expectedScan", null);
                if (previousScan != null) {
                    AppUtils.saveString(PunchingList.this, "previousScan", previousScan);
                }
                AppUtils.saveString(this, "expectedScan", nextScan);
                logEvent(logTag, nextScan);
            }

            log(this, "QR_SCAN_HOME", "getNextScan returns " + nextScan);
            return nextScan;
        }


        // The scanned name is added to the stored list when new, before the next point is looked
        // up.
        saveDynamicPatrollingList(currentScan);

        String currentRound = AppUtils.getStringPref(this, "currentRound", "circular");

        if (currentRound != null)
            sendBeatRequest(currentRound);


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

            // The first point of the new round becomes the expected scan, while the caller gets
            // null.
            AppUtils.saveString(this, "expectedScan", nextScan);

            nextScan = null;
        }

        log(this, "QR_SCAN_HOME", "getNextScan returns " + nextScan);

        dismissProgressDialog();
        return nextScan;
    }

    /**
     * Dynamic-patrol punch. Within maxDistance and after the gap it moves the expected scan on,
     * records a circular round and saves the scan time. Beyond maxDistance a failure dialog shows
     * and a Debug row with the distance and device is saved.
     */
    public final void checkDistanceAndScan() {

        if (distanceMeters <= maxDistance) {

            if (isGoodTimeToPunch()) {

                String nextScan = getNextScan(currentBeat.getLocationName());
                dismissProgressDialog();

                if (nextScan == null) {
                    logEvent(logTag, "next scan is null");
                }
                logEvent(logTag, nextScan);

                // The punch is recorded even when getNextScan returned null at the end of a round.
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
            if (!isFinishing()) {
                dlg.show();
            }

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

    /**
     * Saves one punch for a beat and shows the result. The row goes to BeatDatabase first; online,
     * the pending rows are posted, and offline it returns after the success dialog without
     * posting. Debug rows are posted without any dialog.
     */
    public final void recordScan(BeatBook bk, String ssidString, String round) {

        beatIndex = 0;
        Contact contact = new Contact();

        if (bk.getLocationName() != null) {

            String beatname = "";

            if (round.equalsIgnoreCase("Debug")) {
                beatname = bk.getLocationName() + " Error:" + bk.getErrMsg();
            } else {
                // showMessageSelector sets "selectedMsgFromdialog" for one call, so the punch is
                // named after the chosen messages.
                beatname = AppUtils.getStringPref(PunchingList.this, "selectedMsgFromdialog", null);

                if (beatname == null) {
                    beatname = bk.getLocationName();
                }
            }

            contact.setQrName(beatname);
        }

        // to avoid null pointer
        else {
            log(PunchingList.this, "QR_SCAN_PUNCHING", "contact less is null");
            contact.setQrName("NA");

        }

        Calendar myCalendar = Calendar.getInstance();

        String fullTime = "";
        String myFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);

        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        fullTime = sdf.format(myCalendar.getTime());

        log(PunchingList.this, "QR_SCAN_PUNCHING", "formattedDate ---" + fullTime);
        log(PunchingList.this, "QR_SCAN_PUNCHING", "getLocationname ---" + bk.getLocationName());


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
        // Shift start and end times are sent as timestamps of the current date, or of the previous
        // day for an hour before 6
        if (startTime != null && endTime != null) {
            logEvent(logTag, "start Time:" + startTime + "end time:" + endTime);
            String startDate = "";
            String endDate = "";
            Calendar cal = Calendar.getInstance();
            int startHour = Integer.parseInt(startTime.substring(0, 2));
            int endHour = Integer.parseInt(endTime.substring(0, 2));
            SimpleDateFormat fmtDt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

            // For a 00:00:00 to 05:00:00 shift both hours are below 6, so both times take
            // yesterday's date, with "18:30:00" and "23:30:00" after subtractTimeOffset.
            if (startHour < 6 && endHour < 6) {
                cal.add(Calendar.DAY_OF_MONTH, -1);
                startDate = fmtDt.format(cal.getTime());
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
                endDate = fmtDt.format(cal.getTime());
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
                startDate = fmtDt.format(cal.getTime());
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

        // This block runs after the one above with the same hours and reaches the matching branch,
        // so its values are the ones kept.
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
                startDate = fmtDt.format(cal.getTime());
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
                endDate = fmtDt.format(cal.getTime());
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
                startDate = fmtDt.format(cal.getTime());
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


        // A pending image URI from SearchByPhoto is attached to this punch only.
        if (beatId != null) {


            contact.updateQrUrl(beatId);

            // Now make it null again
            beatId = null;
        }
        contact.setQrRoundType(round);


        // The row is saved only for beats with coordinates; otherwise MyLocation opens.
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

            // A mock location stops the save with an alert; without any location a fixed pair of
            // coordinates is stored.
            if (lastLocation2 != null) {
                if (lastLocation2.isFromMockProvider()) {
                    showAlertDialog(getResources().getString(R.string.notification),
                            getResources().getString(R.string.disable_mock_location));
                    return;
                } else {
                    contact.setQrLocation("Latitude: " + lastLocation2.getLatitude() + " " +
                            "Longitude: " + lastLocation2.getLongitude()
                    );
                    log(PunchingList.this, logTag, "recentLoc " + lastLocation2.getLatitude() + "," + lastLocation2.getLongitude());

                }

            } else {
                contact.setQrLocation("Latitude: " + "11.91 " + "Longitude: "
                        + "77.97");
                log(PunchingList.this, logTag, "recentLoc " + "11.91" + "," + "77.97");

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
                    log(PunchingList.this, logTag, " current scan time in addtime " + d2.getTime());
                    log(PunchingList.this, logTag, " last scan time in addtime " + d1.getTime());

                    long diff = d2.getTime() - d1.getTime();

                    beatIndex = (int) TimeUnit.MILLISECONDS.toMinutes(diff);
                    log(PunchingList.this, logTag, " gapaddTime " + beatIndex);
                    if (beatIndex > 60) {
                        beatIndex = 60;
                    }

                    contact.setQrGapTime(beatIndex + "");

                } catch (ParseException e) {
                    log(PunchingList.this, "QR_SCAN_HOME", "Exception " + e);
                }

            } else {
                contact.setQrGapTime(beatIndex + "");
            }

            log(PunchingList.this, "QR_SCAN_HOME", "contact.getServerStatus() " + contact.getServerStatus());
            if (2 != contact.getServerStatus()) {
                // only when punched then set it
                DateFormat fmtDt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                fmtDt.setTimeZone(TimeZone.getDefault());
                Calendar cal = Calendar.getInstance();
                // sdf is the UTC formatter from above, so "lastaddTime" is written in UTC.
                AppUtils.saveString(PunchingList.this, "lastaddTime", sdf.format(cal.getTime()));
            }


            Calendar myCalendar3 = Calendar.getInstance();

            final String myFormat4 = "HH:mm:ss";
            SimpleDateFormat sdf4 = new SimpleDateFormat(myFormat4,
                    Locale.ENGLISH);


            logEvent(logTag, sdf4.format(myCalendar3.getTime()));

            //we also need biometric name
            contact.setQrBiometricName(AppUtils.getStringPref(PunchingList.this, "biometricScanning_person", null));

            if (-1 == beatDb.insertContact(contact)) {
                showToast("Location Internal Error: Retry. Logout & Login");
                return;
            }

            if (contact.getQrRoundType().equalsIgnoreCase(
                    "circular")
                    || contact.getQrRoundType().equalsIgnoreCase(
                    "rural")
                    || contact.getQrRoundType().equalsIgnoreCase(
                    "seniorCitizen")) {
                bk.setBeatState(1);
                listAdapter.notifyDataSetChanged();

            }

            List<Contact> ionCubeLocationSet = beatDb.getPendingContacts();

            String shortDesc = "";

            // The beat's message becomes the dialog text unless it contains "nfctag" in any case.
            if (bk.getMessage() != null) {
                if (bk.getMessage().matches("") == false) {

                    if (bk.getMessage().toLowerCase().contains(
                            "nfctag") == true) {
                        shortDesc = "";
                    } else {
                        shortDesc = bk.getMessage();

                    }

                }
            }


            // Offline, the punch stays in the database and the method returns after the dialog and
            // voice message, without posting.
            if (round.equalsIgnoreCase("Debug") == false) {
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

    /**
     * Called when the sync prompt from initRounds is accepted; pending points are uploaded only
     * when online.
     */
    @Override
    public void onAlertConfirmed(String success) {
        if (isNetworkAvailable(this)) {
            uploadBeatPoints(beatPointList);
        }
    }

    /**
     * Returns the secure LOCATION_MODE setting, or 0 when it cannot be read.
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
     * Circular order follows the stored list. For A, B, C: null gives A, A gives B, and C or an
     * unknown code gives null; an empty list gives null.
     */
    public String getNextCircularScan(String lastScanCode) {
        String nextScan = null;

        String logMsg = null;
        AbstractCollection<String> list = getDynamicPatrollingList();
        log(this, "QR_SCAN_HOME", "getHashSet ordered " + (list).size());

        Iterator<String> keys = list.iterator();

        while (keys.hasNext()) {
            log(PunchingList.this, "QR_SCAN_HOME", "getHashSet returned " + (String) keys.next());
        }


        int i = 0;

        AbstractCollection<String> pset1 = getDynamicPatrollingList();
        int count1 = pset1.size();
        Object[] pob1 = pset1.toArray();


        if (count1 != 0) {
            log(PunchingList.this, "QR_SCAN_HOME", "--makeDynamicRound circular list --start");

            while (count1 > 0) {
                log(PunchingList.this, "QR_SCAN_HOME", "circular list scan code " + pob1[i]);
                i++;
                count1--;
            }
            log(PunchingList.this, "QR_SCAN_HOME", "--makeDynamicRound circular list --end");
            Iterator it1 = pset1.iterator();


            // No previous scan: the round starts with the first code
            if (lastScanCode == null) {
                nextScan = (String) it1.next();
                log(PunchingList.this, "QR_SCAN_HOME", "getNext_circular returns current " + lastScanCode + " and next scan " + nextScan);
                return nextScan;

            }


            log(PunchingList.this, "QR_SCAN_HOME", "--start makeDynamicRound --start");

            while (it1.hasNext()) {
                String t = (String) it1.next();

                // A match on the last element has no successor, so the loop ends and null is
                // returned.
                if (it1.hasNext() && t.equals(lastScanCode)) {
                    nextScan = (String) it1.next();
                    log(PunchingList.this, "QR_SCAN_HOME", "getNext_circular matches " + t + " and next scan " + nextScan);
                    break;
                }

            }

            logMsg = "getNext_circular returns current " + lastScanCode + " and next scan " + nextScan;

        } else {
            logMsg = "--getNext_circular no elements";

        }

        log(PunchingList.this, "QR_SCAN_HOME", logMsg);

        return nextScan;

    }


	/**
	 * Hop order takes even positions, then odd: A, B, C, D, E becomes A, C, E, B, D. null gives
	 * the first element; the last element or an unknown code gives null.
	 */
	public String getNextHop(String scancode) {
		String temp="";
		Collection<String> localPatrolhops=new LinkedHashSet<String>(getDynamicPatrollingList());
		int i =localPatrolhops.size();
		Object[] array = localPatrolhops.toArray();
		String nextScan= null;
		if (localPatrolhops.size() != 0){


			log(this,"QR_SCAN_HOME","--makeDynamicRound circular list --start");

			int index = 0;
			while (i > 0) {
				log(this, "QR_SCAN_HOME", "circular in hop list scan code " + array[index]);
				i--;
				index++;
			}
			log(this,"QR_SCAN_HOME","--makeDynamicRound circular list --end");

			// The hop order takes positions 0, 2, 4, ... first
			Collection<String> swap_values = new LinkedHashSet<String>();
			for (int oddindex = 0;  oddindex < localPatrolhops.size(); oddindex+=2) {
				log(this,"QR_SCAN_HOME","hop scan code " + array[oddindex].toString());
				swap_values.add(array[oddindex].toString());
			}
			// and then positions 1, 3, 5, ...
			for (int evenindex = 1;  evenindex < localPatrolhops.size(); evenindex+=2) {
				log(this,"QR_SCAN_HOME","hop scan code " + array[evenindex].toString());
				swap_values.add(array[evenindex].toString());
			}

			Object[] swap_array = swap_values.toArray();

			log(this,"QR_SCAN_HOME","--makeDynamicRound hop list --start");
			int index2 = 0;
			while (i > 0) {
				log(this, "QR_SCAN_HOME", "hop list scan code " + swap_array[index2]);
				i--;
				index2++;
			}
			log(this,"QR_SCAN_HOME","--makeDynamicRound hop list --end");

			Iterator<String> iter = swap_values.iterator();

			// With no current code the round starts at the first hop element.
			if(scancode == null){
				temp = iter.next();
				log(this,"QR_SCAN_HOME","getNext_hop returns current "
						+scancode+" and next scan "+temp);
				// return the first element in the newly created list
				return temp;

			}

			log(this,"QR_SCAN_HOME","--start makeDynamicRound --start");

			while(iter.hasNext()){
				temp =iter.next();
				if(iter.hasNext() && (temp.equals(scancode))) {
					nextScan = iter.next();
					log(this,"QR_SCAN_HOME","getNext_hop matches " + temp
							+ " and next scan " + nextScan);
					break;
				}
			}
		}else{
			log(this,"QR_SCAN_HOME","--getNext_hop no elements");
			return nextScan;
		}

		log(this,"QR_SCAN_HOME","getNext_hop returns current "
		+scancode+" and next scan "+nextScan);

		return nextScan;
	}


	/**
	 * Builds a punch record for the scanned code and round type, stores it in
	 * the local database and posts the stored punches. Shift start and end
	 * times are converted to UTC when both are known.
	 */

	public void saveCheckPoint(String woffset, String roundtype) {
		logEvent(logTag," ALEX setRandomCheckPointsToDB");
		String temp;
		beatIndex =0;
		// book is a new BeatBook, so each value read from it is whatever the BeatBook constructor
		// leaves; the name and serial come from beatName instead.
		BeatBook book = new BeatBook();
		Contact detail = new Contact();
		// The Debug round gets the location name and error text only when a location name exists.
		// Every other case uses beatName, the location option picked.
		if (book.getLocationName() != null) {
			temp = roundtype.equalsIgnoreCase("Debug") ? book.getLocationName()+" Error:"+ book.getErrMsg() : beatName;
		} else {
			log(this,"QR_SCAN_PUNCHING", "contact less is null");
			temp = beatName;
		}

		detail.setQrName(temp);

		Calendar startCal = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		String formattedDate_1 = dateFormat.format(startCal.getTime());

		log(this,"QR_SCAN_PUNCHING", "formattedDate ---"+formattedDate_1);
		log(this,"QR_SCAN_PUNCHING", "getLocationname ---"+book.getLocationName());

		detail.setQrRound("" + employeeCode);

		detail.setQrGapTime("NA");
		detail.setQrFullTime(formattedDate_1);
		detail.setQrTime(getCurrentTimestamp());
		detail.setQrDate(getCurrentDateString());
		detail.setQrLocationId(book.getLocationId());
		detail.setQrSerial(beatName);
		detail.setQrUserId(book.getUserId());

		wifiScanResults = AppUtils.getScanResults();

		detail.setQrSsidList(woffset);
		if(startTime != null && endTime != null){
			logEvent(logTag, "start Time:" + startTime+"end time:" + endTime);
			// get current time
			Calendar startDate = Calendar.getInstance();

			// parse the start time and end time here
			int st_temp = Integer.parseInt(startTime.substring(0, 2));
			int et_temp = Integer.parseInt(endTime.substring(0, 2));

			String finalstartDate = null;

			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

			if(st_temp < 6 && et_temp < 6){
				startDate.add(Calendar.DAY_OF_MONTH, -1);

				finalstartDate = format.format(startDate.getTime());
				logEvent(logTag, "startDate:" + finalstartDate);

				try{
					String startTimeUTC = finalstartDate.substring(0,11) + subtractTimeOffset(startTime) + ".000Z";
					logEvent(logTag, "startTimeUtc:" + startTimeUTC);
					detail.setShiftStartTime(startTimeUTC);
				}catch(ParseException e){
					logEvent(logTag, e.getMessage());
				}
				try{
					String endTimeUTC = finalstartDate.substring(0,11) + subtractTimeOffset(endTime) + ".000Z";
					logEvent(logTag, "endTimeUtc:" + endTimeUTC);

					detail.setShiftEndTime(endTimeUTC);
				}catch(ParseException e){
					logEvent(logTag, e.getMessage());
				}
			}else{
				if(et_temp < 6){
					startDate.add(Calendar.DAY_OF_MONTH, -1);

					finalstartDate = format.format(startDate.getTime());
					logEvent(logTag, "enddate:" + finalstartDate);

					try{
						String endTimeUTC = finalstartDate.substring(0,11) + subtractTimeOffset(endTime) + ".000Z";
						logEvent(logTag, "endTimeUtc:" + endTimeUTC);

						detail.setShiftEndTime(endTimeUTC);
					}catch(ParseException e){
						logEvent(logTag, e.getMessage());
					}
				}else{
					if(st_temp < 6){
						startDate.add(Calendar.DAY_OF_MONTH, -1);

						finalstartDate = format.format(startDate.getTime());
						logEvent(logTag, "start:" + finalstartDate);

						try{
							String startTimeUTC = finalstartDate.substring(0,11) + subtractTimeOffset(startTime) + ".000Z";
							logEvent(logTag, "startTimeUtc:" + startTimeUTC);
							detail.setShiftStartTime(startTimeUTC);
						}catch(ParseException e){
							logEvent(logTag, e.getMessage());
						}
					}else{
						finalstartDate = format.format(startCal.getTime());
						logEvent(logTag, "else:" + finalstartDate);

						logEvent(logTag, "else:" + finalstartDate.substring(0,11));
						try{
							String startTimeUTC = finalstartDate.substring(0,11) + subtractTimeOffset(startTime) + ".000Z";
							logEvent(logTag, "startTimeUtc:" + startTimeUTC);
							detail.setShiftStartTime(startTimeUTC);
						}catch(ParseException e){
							logEvent(logTag, e.getMessage());
						}

						try{
							String endTimeUTC = finalstartDate.substring(0,11) + subtractTimeOffset(endTime) + ".000Z";
							logEvent(logTag, "endTimeUtc:" + endTimeUTC);
							detail.setShiftEndTime(endTimeUTC);
						}catch(ParseException e){
							logEvent(logTag, e.getMessage());
						}
					}
				}
			}


		}

		if(startTime != null && endTime != null){
			logEvent(logTag, "start Time:" + startTime+"end time:" + endTime);
			// get current time
			Calendar startDate = Calendar.getInstance();

			// parse the start time and end time here
			int st_temp = Integer.parseInt(startTime.substring(0, 2));
			int et_temp = Integer.parseInt(endTime.substring(0, 2));

			String finalstartDate = null;

			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

			if(st_temp < 6 && et_temp < 6){
				startDate.add(Calendar.DAY_OF_MONTH, -1);

				finalstartDate = format.format(startDate.getTime());
				logEvent(logTag, "startDate:" + finalstartDate);

				try{
					String startTimeUTC = finalstartDate.substring(0,11) + subtractTimeOffset(startTime) + ".000Z";
					logEvent(logTag, "startTimeUtc:" + startTimeUTC);
					detail.setShiftStartTime(startTimeUTC);
				}catch(ParseException e){
					logEvent(logTag, e.getMessage());
				}
				try{
					String endTimeUTC = finalstartDate.substring(0,11) + subtractTimeOffset(endTime) + ".000Z";
					logEvent(logTag, "endTimeUtc:" + endTimeUTC);

					detail.setShiftEndTime(endTimeUTC);
				}catch(ParseException e){
					logEvent(logTag, e.getMessage());
				}
			}else{
				if(et_temp < 6){
					startDate.add(Calendar.DAY_OF_MONTH, -1);

					finalstartDate = format.format(startDate.getTime());
					logEvent(logTag, "enddate:" + finalstartDate);

					try{
						String endTimeUTC = finalstartDate.substring(0,11) + subtractTimeOffset(endTime) + ".000Z";
						logEvent(logTag, "endTimeUtc:" + endTimeUTC);

						detail.setShiftEndTime(endTimeUTC);
					}catch(ParseException e){
						logEvent(logTag, e.getMessage());
					}
				}else{
					if(st_temp < 6){
						startDate.add(Calendar.DAY_OF_MONTH, -1);

						finalstartDate = format.format(startDate.getTime());
						logEvent(logTag, "start:" + finalstartDate);

						try{
							String startTimeUTC = finalstartDate.substring(0,11) + subtractTimeOffset(startTime) + ".000Z";
							logEvent(logTag, "startTimeUtc:" + startTimeUTC);
							detail.setShiftStartTime(startTimeUTC);
						}catch(ParseException e){
							logEvent(logTag, e.getMessage());
						}
					}else{
						finalstartDate = format.format(startCal.getTime());
						logEvent(logTag, "else:" + finalstartDate);

						logEvent(logTag, "else:" + finalstartDate.substring(0,11));
						try{
							String startTimeUTC = finalstartDate.substring(0,11) + subtractTimeOffset(startTime) + ".000Z";
							logEvent(logTag, "startTimeUtc:" + startTimeUTC);
							detail.setShiftStartTime(startTimeUTC);
						}catch(ParseException e){
							logEvent(logTag, e.getMessage());
						}

						try{
							String endTimeUTC = finalstartDate.substring(0,11) + subtractTimeOffset(endTime) + ".000Z";
							logEvent(logTag, "endTimeUtc:" + endTimeUTC);
							detail.setShiftEndTime(endTimeUTC);
						}catch(ParseException e){
							logEvent(logTag, e.getMessage());
						}
					}
				}
			}


		}

		detail.setQrAttendance("false");
		// The note from the random check-point form is attached here once, then cleared.
		if (beatBookUrl != null) {
			detail.updateQrUrl(beatBookUrl);
			beatBookUrl = null;
		}

		detail.setQrRoundType(roundtype);

		if (roundtype.equalsIgnoreCase("visited")){
			detail.setServerStatus(2);

			// remember where the visit happened
			AppUtils.saveString(this, "isVisitedLongi", book.getLongitude());
			AppUtils.saveString(this, "isVisitedLati", book.getLatitude());
			AppUtils.saveString(this, "isVisitedLocationName", book.getLocationName());
			AppUtils.saveString(this, "isVisitNotified", "0");

			AppUtils.saveBoolean(this, "isVisited", true);

			saveLastScanTime();
			log(this, logTag, "isVisited Case ");

		}else{
			detail.setServerStatus(0);
			AppUtils.saveBoolean(this, "isVisited", false);
			AppUtils.saveString(this, "isVisitNotified", "0");
		}


		Calendar scanCalender = Calendar.getInstance();
		SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
		dateFormat2.setTimeZone(TimeZone.getTimeZone("UTC"));

		String formattedDate = dateFormat2.format(scanCalender.getTime());

		detail.setQrTimeStamp(formattedDate);

		detail.setQrPhoneNumber(book.getPhoneNumber());

		// Unlike recordScan, this reads lastLocation, not lastLocation2.
		if (lastLocation != null) {
			if (lastLocation.isFromMockProvider()) {
				showAlertDialog(
						getResources().getString(R.string.notification),
						getResources().getString(R.string.disable_mock_location)
				);

				return;
			}
			detail.setQrLocation("Latitude: "+lastLocation.getLatitude() + " Longitude: " + lastLocation.getLongitude());
			log(this,logTag, "recentLoc "+lastLocation.getLatitude()+","+lastLocation.getLongitude());

		} else {
			detail.setQrLocation("Latitude: "+11.91 + " Longitude: " + 77.97);
			log(this,logTag, "recentLoc 11.91,77.97");
		}
		// Set shift end time in qrshiftendtime
		detail.setQrShiftEndTime(hourPrefix);

		final BeatDatabase db=new BeatDatabase(this);


		// minutes since the last added scan, capped at 60
		String st = AppUtils.getStringPref(this, "lastaddTime", null);
		if (st != null) {

			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
			Date d;
			Date current_scan;
			try {
				d = format.parse(st);
				current_scan = format.parse(formattedDate_1);

				log(this,logTag," current scan time in addtime "+current_scan.getTime() );
				log(this,logTag," last scan time in addtime "+d.getTime() );

				long diff2 = current_scan.getTime()-d.getTime();

				beatIndex = (int) TimeUnit.MILLISECONDS.toMinutes(diff2);

				log(this,logTag," gapaddTime "+beatIndex );

				if(beatIndex > 60){
					beatIndex = 60;
				}

				detail.setQrGapTime(beatIndex+"");
			} catch (ParseException e) {
				log(this, "QR_SCAN_HOME", "Exception " + e);
			}

		} else {
			detail.setQrGapTime(beatIndex+"");
		}

		// Update the last add time
		log(this,logTag,"getServerStatus VALUE " + detail.getServerStatus());
		// Visits leave "lastaddTime" alone; other punches set it to now, formatted in UTC.
		if (2 != detail.getServerStatus()) {
			Calendar startCal2 = Calendar.getInstance();
			SimpleDateFormat dateFormat2_1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
			dateFormat2_1.setTimeZone(TimeZone.getDefault());

			AppUtils.saveString(this, "lastaddTime", dateFormat.format(startCal2.getTime()));
		}
		// Get equivalent 24 hours format
		SimpleDateFormat df2 = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
		Calendar cal3 = Calendar.getInstance();
		String newTime = df2.format(cal3.getTime());
		logEvent(logTag,newTime);

		detail.setQrBiometricName(AppUtils.getStringPref(this, "biometricScanning_person", null));

		long rowId = db.insertContact(detail);
		if (-1 == rowId) {
			showToast("Location Internal Error: Retry. Logout & Login");
			return;
		}

		// These types mark the new BeatBook as done; it is not in the list, so listed beats keep
		// their state.
		if (detail.getQrRoundType().equalsIgnoreCase("circular") || detail.getQrRoundType().equalsIgnoreCase("rural") ||
				detail.getQrRoundType().equalsIgnoreCase("seniorCitizen") ) {
			book.setBeatState(1);
			listAdapter.notifyDataSetChanged();
		}

		List<Contact> punches =db.getPendingContacts();

		String msg = "";
		if(book.getMessage() != null && !book.getMessage().matches("")){
			msg = book.getMessage();
		}

		// Offline, the punch stays stored and the method returns after the dialog and voice
		// message.
		if(!roundtype.equalsIgnoreCase("Debug")) {

			if (!isNetworkAvailable(this)) {

				logEvent(logTag,msg);

				AlertDialog alert = new AlertDialog.Builder(this)
						.setTitle(R.string.good_job)
						.setMessage(msg)
						.setPositiveButton(android.R.string.ok, null)
						.setIcon(R.drawable.success)
						.create();
				if (!isFinishing()) {
					alert.show();
				}
				textToSpeech.speak(getResources().getString(R.string.good_job),
						TextToSpeech.QUEUE_FLUSH,null);
				return ;

			} else {

				AlertDialog alert = new AlertDialog.Builder(this)
						.setTitle(R.string.good_job)
						.setMessage(msg)
						.setPositiveButton(android.R.string.ok, null)
						.setIcon(R.drawable.success)
						.create();
				if (!isFinishing()) {
					alert.show();
				}
			}
		}

		postPunches (punches, roundtype);

	}
	/**
	 * Returns the code after scancode in the de-duplicated patrol list, taken in reverse order.
	 * Returns the first code when scancode is null. Returns null for an empty list, an unknown
	 * code, or the last code.
	 */
	public String getNextReverseCircular(String scancode) {
		String temp="";

		Collection<String> localPatrolhops=new LinkedHashSet<String>(getDynamicPatrollingList());

		int i =localPatrolhops.size();
		String[] array = localPatrolhops.toArray(new String[0]);
		String nextReverse= null;
		if (localPatrolhops.size() != 0){


			// Swaps from both ends inward to reverse the array: A, B, C, D becomes D, C, B, A.
			for (int start_index = 0; i / 2 > start_index; start_index++) {
				String temp2= (String) array[start_index];
				array[start_index] = array[i - start_index - 1];
				array[i - start_index - 1] = temp2;
			}

			Iterator<String> iter = Arrays.asList(array).iterator();

			if(scancode == null){
				temp = iter.next();
				log(this,"QR_SCAN_HOME","getNext_reverse_circular returns current "
						+scancode+" and next scan "+temp);
				return temp;
			}
			log(this,"QR_SCAN_HOME","--start makeDynamicRound --start");
			while(iter.hasNext()){
				temp =iter.next();
				if(iter.hasNext() && (temp.equals(scancode))) {
					nextReverse = iter.next();
					log(this,"QR_SCAN_HOME","getNext_reverse_circular matches " + temp
							+ " and next scan " + nextReverse);
					break;
				}
			}
		}else{
			log(this,"QR_SCAN_HOME","--getNext_reverse_circular no elements");
			return  nextReverse;
		}

		log(this,"QR_SCAN_HOME","getNext_reverse_circular returns current " + scancode + " and next scan " + nextReverse);
		return nextReverse;
	}

	/**
	 * Maps a requested round type to the stored one by point type. Rural points store "visited"
	 * only with a wait time and a requested visit, else "rural"; senior-citizen points do the same
	 * with "seniorCitizen". Other points store a visit as asked, open showMessageSelector when the
	 * message contains "nfctag", and otherwise store "circular".
	 */
	public final void routeByRoundType(BeatBook book, String ssidString, String roundtype) {
		if (book.getLocationType().equalsIgnoreCase("rural")) {
			if (book.getWaitTime() > 0) {
				logEvent(logTag, " visited roundType:rural ");
				if (roundtype.equalsIgnoreCase("visited")) {
					recordScan(book, ssidString, "visited");
				} else {
					logEvent(logTag, " rural roundType:rural 1st case ");
					recordScan(book, ssidString, "rural");
				}
			} else {
				logEvent(logTag, " rural roundType:rural ");
				recordScan(book, ssidString, "rural");
			}
			logEvent(logTag, book.getWaitTime()+" <-waittime roundType:rural " + book.getLocationName());
		}
		else  if (book.getLocationType().equalsIgnoreCase("seniorCitizen")) {

			if (book.getWaitTime() > 0 && roundtype.equalsIgnoreCase("visited")){
				recordScan(book, ssidString, "visited");
			}else {
				recordScan(book, ssidString, "seniorCitizen");
			}
			logEvent(logTag, book.getWaitTime()+" <-waitime roundType:seniorCitizen " + book.getLocationName());

		}
		else{
			if (roundtype.equalsIgnoreCase("visited")){
				recordScan(book, ssidString, "visited");
				return;
			}else{

				if(book.getMessage() != null &&  !book.getMessage().matches("")){

					// sensitive locations carry "nfctag" in their message
					if (book.getMessage().toLowerCase().contains("nfctag")){
						showMessageSelector(book.getMessage(), book.getLocationName(), book, ssidString);
					} else {
						recordScan(book, ssidString, "circular");
					}
				} else {
					recordScan(book, ssidString, "circular");
				}


			}
			logEvent(logTag,"roundType:circular "+book.getLocationName());

		}
	}

	/**
	 * The SSID follows the text directly, so "12 mtrs " becomes "12 mtrs HomeNet".
	 */
	public final void routeWithSsid(final BeatBook book, final String ssidString, final String roundtype) {
		int flag = 0;

		// append the first scanned SSID when one is known
		if (wifiScanResults != null && wifiScanResults.size() > 0) {
			flag++;
			final String mystr = new String(ssidString + wifiScanResults.get(0).SSID);
			routeByRoundType(book, mystr, roundtype);
		}

		if (flag == 0) {
			routeByRoundType(book, ssidString, roundtype);
		}
	}

	/**
	 * Zig-zag order alternates the first half with the second half: A, B, C, D, E becomes A, C, B,
	 * D, E. null gives the first element; the last element or an unknown code gives null.
	 */
	public String getNextZigZag(String codeFromTranferMap) {
		String nextScan = "";

		Collection<String> localPatrolhops =
				new LinkedHashSet<String>(getDynamicPatrollingList());

		int i = localPatrolhops.size();
		Object[] array = localPatrolhops.toArray();
		String nextZig = null;
		if (localPatrolhops.size() != 0){
			log(this, "QR_SCAN_HOME", "--getNext_zz list --start");
			int index = 0;
			while (i > 0) {
				log(this, "QR_SCAN_HOME", "circular in zigzag list scan code " + array[index]);
				i--;
				index++;
			}
			log(this, "QR_SCAN_HOME", "--getNext_zz circular list --end");
			// interleave the first half with the second half
			int zzcount = (localPatrolhops.size() / 2);
			int j = zzcount;
			int k = 0;
			Collection<String> swap_values = new LinkedHashSet<String>();

			// k walks the first half and j the rest until both are used up.
			while(k != zzcount || j < localPatrolhops.size()) {
				if(k != zzcount) {
					log(this, "QR_SCAN_HOME", "zigzag scan code " + array[k].toString());
					swap_values.add(array[k].toString());
					k++;
				}

				if(j < localPatrolhops.size()) {
					log(this, "QR_SCAN_HOME", "zigzag scan code " + array[j].toString());
					swap_values.add(array[j].toString());
					j++;
				}
			}

			Object[] swap_array = swap_values.toArray();

			log(this,"QR_SCAN_HOME","--getNext_zz zigzag --start");
			int index2 = 0;
			while (i > 0) {
				log(this, "QR_SCAN_HOME", "zigzag list scan code " + swap_array[index2]);
				i--;
				index2++;
			}
			log(this,"QR_SCAN_HOME","--getNext_zz zigzag list --end");

			Iterator<String> iter = swap_values.iterator();

			if(codeFromTranferMap == null){
				nextZig = iter.next();
				log(this,"QR_SCAN_HOME","getNext_zz returns current "
						+codeFromTranferMap+" and next scan "+nextZig);
				// return the first element in the newly created list
				return nextZig;
			}

			while(iter.hasNext()){
				nextScan =iter.next();
				if(iter.hasNext() && (nextScan.equals(codeFromTranferMap))) {
					nextZig = iter.next();
					log(this,"QR_SCAN_HOME","getNext_zz matches " + nextScan
							+ " and next scan " + nextZig);
					break;
				}
			}
		}else{
			log(this, "QR_SCAN_HOME", "--getNext_zz no elements");
			return nextZig;
		}

		log(this,"QR_SCAN_HOME","getNext_zz returns current "
				+ codeFromTranferMap + " and next scan " + nextZig);

		return nextZig;
	}

	@Override
	public void onDateRangeSelected(String serialcode, String codeType, String codeTitle) {
	}

    // Reads the field as an int, an empty field counting as 0.
    public final int parseIntOrZero(EditText text) {
        String value = text.getText().toString();
        return Integer.parseInt(value.isEmpty() ? "0" : value);
    }

    /**
     * Fixed-time punch. Within maxDistance the time must fall in the beat's window from
     * applySchedule, when it has one, and recordPunchDistance then applies the gap check. Beyond
     * it, a beat with coordinates gets a failure dialog, a Debug row and a voice message.
     */
    public final void punchWithDistanceCheck() {
        List<ScanResult> wifiScanResults = AppUtils.getScanResults();

        if (distanceMeters <= maxDistance) {
            if (currentBeat.getBeatTime() != null) {

                Calendar calendar = Calendar.getInstance();
                DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                logEvent(logTag, timeFormat.format(calendar.getTime()));


                String[] timeSplit = currentBeat.getBeatTime().split("-");
                // A window "09:25-09:35" splits into start and end, passed end first as
                // isTimeBetweenOvernight expects.
                boolean isMatchedBeatTime = isTimeBetweenOvernight(timeFormat.format(calendar.getTime()), timeSplit[1], timeSplit[0]);

                if (!isMatchedBeatTime) {

                    Dialog dialog = new AlertDialog.Builder(this).setTitle(com.velnono.subhahuguard.R.string.failure).setMessage(Html.fromHtml(currentBeat.getLocationName() + " " + "<b>" + "Beat Time not Matched" + "</b>")).setPositiveButton(android.R.string.ok, null).setIcon(com.velnono.subhahuguard.R.drawable.failure).create();
                    if (!isFinishing()) {
                        dialog.show();
                    }
                    return;
                } else {

                    recordPunchDistance(wifiScanResults);
                }
            } else {
                recordPunchDistance(wifiScanResults);

            }
        } else {
            // Beats without coordinates are punched without a distance check.
            if (Double.parseDouble(currentBeat.getLatitude()) != 0.0 && Double.parseDouble(currentBeat.getLongitude()) != 0.0) {
                Dialog dialog = new AlertDialog.Builder(this).setTitle(com.velnono.subhahuguard.R.string.failure).setMessage(Html.fromHtml(currentBeat.getLocationName() + "<b> away " + distanceMeters + " mtrs</b>")).setPositiveButton(android.R.string.ok, null).setIcon(com.velnono.subhahuguard.R.drawable.failure).create();
                if (!isFinishing()) {
                    dialog.show();
                }

                currentBeat.setErrMsg(" away " + distanceMeters + " mtrs" + " " + "Android phone" + " " + getDeviceInfo() + " " + "Model Name:" + getDeviceName());

                String debugTag;
                if (wifiScanResults != null) {
                    if (wifiScanResults.size() > 0) {
                        currentBeat.setErrMsg(" away " + distanceMeters + " mtrs" + wifiScanResults.get(0).SSID + " " + "Android phone" + " " + getDeviceInfo() + " " + "Model Name:" + getDeviceName());
                        recordScan(currentBeat, String.valueOf(distanceMeters) + "  mtrs  " + wifiScanResults.get(0).SSID, "Debug");

                        debugTag = "AWAY";
                    } else {
                        recordScan(currentBeat, String.valueOf(distanceMeters) + "  mtrs", "Debug");

                        debugTag = "AWAY1";
                    }
                } else {
                    recordScan(currentBeat, String.valueOf(distanceMeters) + "  mtrs", "Debug");

                    debugTag = "AWAY2";
                }

                logEvent(logTag, debugTag);

                textToSpeech.speak(getResources().getString(com.velnono.subhahuguard.R.string.failure_location_is_too_far_away), TextToSpeech.QUEUE_FLUSH, null);
            } else {
                recordScan(currentBeat, "0 mtrs", "circular");

                saveLastScanTime();

            }
        }


    }

    /**
     * Resolves a URI string to a file path: without a provider cursor it uses the URI's path,
     * otherwise the DATA column of the first row. A plain file path has no content provider, so
     * its path is used as it is.
     */
    public final String getFilePathFromUri(String data) {
        Uri selectedVideo = Uri.parse(data);
        String path = null;

        Cursor cursor = getContentResolver().query(selectedVideo, null, null, null, null);
        if (cursor == null) {
            path = selectedVideo.getPath();
        } else {
            cursor.moveToFirst();

            int idx = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);


            path = cursor.getString(idx);
            cursor.close();


        }
        return path;
    }

    /**
     * SSID-mode punch. Within maxDistance and inside any beat window it records the punch with no
     * gap check. Beyond maxDistance and inside the window it shows the distance and lets the user
     * confirm.
     */
    public final void punchBeatByTime() {
        List<ScanResult> wifiScanResults = AppUtils.getScanResults();
        String beatTime = currentBeat.getBeatTime();
        String punchTag;

        if (distanceMeters <= maxDistance) {
            punchTag = "goodTimeToPunchFreePunch";

            if (beatTime != null) {

                Calendar calendar1 = Calendar.getInstance();
                DateFormat sdfDate = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                logEvent(logTag, sdfDate.format(calendar1.getTime()));


                String[] timeSpli = currentBeat.getBeatTime().split("-");
                boolean isTimeBetween = isTimeBetweenOvernight(sdfDate.format(calendar1.getTime()), timeSpli[1], timeSpli[0]);

                if (!isTimeBetween) {

                    Dialog dlg = new AlertDialog.Builder(this).setTitle(com.velnono.subhahuguard.R.string.failure).setMessage(Html.fromHtml(currentBeat.getLocationName() + " " + "<b>" + "Beat Time not Matched" + "</b>")).setPositiveButton(android.R.string.ok, null).setIcon(com.velnono.subhahuguard.R.drawable.failure).create();
                    if (!isFinishing()) {
                        dlg.show();
                    }
                    logEvent(logTag, "Beat Time not Matched");
                    return;
                } else {

                    recordPunchWithDistance(wifiScanResults);
                }
            } else {
                recordPunchWithDistance(wifiScanResults);

            }
        } else {
            punchTag = "goodTimeToPunch1";

            if (beatTime != null) {

                Calendar calendar = Calendar.getInstance();
                DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                logEvent(logTag, timeFormat.format(calendar.getTime()));


                String[] timeSplit = currentBeat.getBeatTime().split("-");
                boolean isMatchedBeatTime = isTimeBetweenOvernight(timeFormat.format(calendar.getTime()), timeSplit[1], timeSplit[0]);

                if (!isMatchedBeatTime) {
                    Dialog dialog = new AlertDialog.Builder(this).setTitle(com.velnono.subhahuguard.R.string.failure).setMessage(Html.fromHtml(currentBeat.getLocationName() + " " + "<b>" + "Beat Time not Matched" + "</b>")).setPositiveButton(android.R.string.ok, null).setIcon(com.velnono.subhahuguard.R.drawable.failure).create();
                    if (!isFinishing()) {
                        dialog.show();
                    }
                    logEvent(logTag, "Beat Time not Matched");
                    return;
                } else {

                    showDistanceConfirmDialog(wifiScanResults);

                }
            } else {
                showDistanceConfirmDialog(wifiScanResults);
            }


        }
        logEvent(logTag, punchTag);

    }

    /**
     * Reloads users, points and officers from the server. The response replaces the local beat and
     * officer tables, updates the combined-beat and user-id preferences, clears fenceUpdate and
     * refreshes the spinner. Both the base URL and key must be stored, or it only closes the
     * dialog.
     */
    public final void fetchFenceRequests() {
        showProgressDialog(this, "Loading..");
        String companyId = AppUtils.getStringPref(this, "companyId", null);
        String district = AppUtils.getStringPref(this, "district", null);
        String submitTo = AppUtils.getStringPref(this, "authorizeKey", null);
        logEvent("QR_SCAN_PUNCHING", "getRequestsToFence ");
        String token = AppUtils.getStringPref(this, "login_key", null);
        if (token != null && submitTo != null) {

            ApiService createService = RestService.createService(token);
            Call<MarkedLocations> call = createService.getCompanyUsers(companyId, submitTo);
            call.enqueue(new Callback<MarkedLocations>() {
                @Override
                public void onResponse(Call<MarkedLocations> call, Response<MarkedLocations> response) {
                    if (response.isSuccessful()) {
                        String sender = AppUtils.getStringPref(PunchingList.this, "user_id", null);
                        List<User> markedLocationList = response.body().getUsers();
                        for (int i = 0; i < markedLocationList.size(); i++) {
                            // Only the entry whose user ID matches the stored user_id, ignoring
                            // case, adds to the combined beat string.
                            if (sender != null && sender.equalsIgnoreCase(markedLocationList.get(i).getUserId())) {
                                StringBuilder combinedBeatBuilder = new StringBuilder();
                                combinedBeatBuilder.append(sender + "#");
                                if (markedLocationList.get(i).getCombinedBeatUsers() != null) {
                                    for (int j = 0; j < markedLocationList.get(i).getCombinedBeatUsers().size(); j++) {
                                        combinedBeatBuilder.append(markedLocationList.get(i).getCombinedBeatUsers().get(j) + "#");
                                        logEvent(logTag, combinedBeatBuilder.toString());
                                        // The preference is written after each id is appended, so
                                        // its final value is the user id and all combined ids,
                                        // each followed by "#".
                                        AppUtils.saveString(PunchingList.this, "combinedBeat", combinedBeatBuilder.toString());
                                    }
                                }

                            }
                        }
                        BeatDatabase database = attendanceDb;
                        // The two tables are emptied before the loop below writes the fresh
                        // data, so entries no longer in the response do not survive. Clearing
                        // after the loop would wipe the new data instead.
                        database.clearBeatOfficers();
                        database.clearBeats();

                        BeatDataManager beatDataManager = new BeatDataManager(PunchingList.this);

                        for (int i = 0; i < markedLocationList.size(); i++) {
                            User fence = markedLocationList.get(i);
                            // Only entries with role "user" are stored; each adds "name##id" to
                            // the stored user set, which keeps its earlier entries.
                            if (fence.getRole().equalsIgnoreCase("user")) {
                                SharedPreferences pref = getSharedPreferences("SmartSecura", Context.MODE_PRIVATE);
                                LinkedHashSet<String> stringList = new LinkedHashSet<>(pref.getStringSet("userIds_list", new HashSet<>()));
                                SharedPreferences.Editor editor = pref.edit();

                                stringList.add(markedLocationList.get(i).getUsername() + "##" + markedLocationList.get(i).getUserId());
                                editor.putStringSet("userIds_list", stringList);
                                editor.apply();

                                // One district loads points through submitPunchRequest; the others
                                // pass the response data to syncBeatData.
                                if (district != null && district.equals("fbrmh")) {
                                    submitPunchRequest(fence.getUserId(), fence.getUsername());
                                } else {
                                    beatDataManager.syncBeatData(fence.getUserId(), fence.getMarkedLocations(), fence.getCctnsRecords(), fence.getUsername(), fence.getAssignedOfficers(), fence.getRound());
                                }
                            }
                        }
                        // fenceUpdate is cleared only after a successful response has been stored.
                        AppUtils.saveBoolean(PunchingList.this, "fenceUpdate", false);
                        dismissProgressDialog();

                        beatMap = attendanceDb.getBeatCountMap();
                        setupBeatSpinner();
                    } else {
                        logEvent("QR_SCAN_PUNCHING", "getRequestsToFence :: failure");
                        dismissProgressDialog();
                    }
                }

                @Override
                public void onFailure(Call<MarkedLocations> call, Throwable t) {
                    logEvent("QR_SCAN_PUNCHING", "getRequestsToFence Resp :: failure");
                    dismissProgressDialog();
                }
            });


        } else {
            logEvent("QR_SCAN_PUNCHING", "getRequestsToFence failure");
            dismissProgressDialog();
        }
    }

    /**
     * Free-punch check by Wi-Fi: a scan result passes when the beat's SSID text contains its SSID,
     * the beacon id text contains its BSSID, and the gap allows a scan. The first passing result
     * records a circular round, shows success and saves the scan time.
     */
    public final void setToFreePunch() {

        wifiScanResults = AppUtils.getScanResults();
        String stringssid = currentBeat.getSsid();

        if (wifiScanResults != null) {
            logEvent("QR_SCAN_PUNCHING", "setToFreePunch :: ssid " + stringssid + " " + wifiScanResults.size());
            if (wifiScanResults != null && wifiScanResults.size() > 0) {
                String ssid = wifiScanResults.get(0).SSID;
                String bssid = wifiScanResults.get(0).BSSID;
                String beatSsid = currentBeat.getSsid();
                String beatBssid = currentBeat.getBeaconId();

                logEvent(logTag, "ssid beatBook:" + beatSsid + "bssid beatbook:" + beatBssid + "ssid:" + ssid + "bssid:" + bssid);
                logEvent("QR_SCAN_PUNCHING", "setToFreePunch :: ssid " + beatSsid + " stringssid " + ssid);

                // If any of the four values is null, a failure dialog shows and nothing is
                // recorded.
                if (beatSsid != null && beatBssid != null && ssid != null && bssid != null) {
                    boolean isBeatSSIDMatch = false;

                    for (int index = 0; index < wifiScanResults.size(); index++) {
                        logEvent(logTag, "INDEX:" + index + "ssid" + wifiScanResults.get(index).SSID + "BSSID+" + wifiScanResults.get(index).BSSID);
                        if (beatSsid.contains(wifiScanResults.get(index).SSID) && beatBssid.contains(wifiScanResults.get(index).BSSID) && isGoodTimeToPunch()) {
                            logEvent(logTag, "INDEX:" + index + "ssid" + wifiScanResults.get(index).SSID + "BSSID+" + wifiScanResults.get(index).BSSID);

                            isBeatSSIDMatch = true;

                            routeByRoundType(currentBeat, distanceMeters + " mtrs " + wifiScanResults.get(0).SSID, "circular");
                            logEvent(logTag, "setRoundTypeBeatBook");
                            showToast(getString(com.velnono.subhahuguard.R.string.sucess));
                            saveLastScanTime();
                            break;
                        }
                    }
                    // No matching network records a Debug row with the distance and device.
                    if (!isBeatSSIDMatch) {
                        Dialog dlg = new AlertDialog.Builder(PunchingList.this).setTitle(com.velnono.subhahuguard.R.string.failure_101).setMessage(Html.fromHtml(currentBeat.getLocationName() + "<b>" + " is away " + "</b>")).setPositiveButton(android.R.string.ok, null).setIcon(com.velnono.subhahuguard.R.drawable.failure).create();
                        if (!isFinishing()) {
                            dlg.show();
                        }
                        currentBeat.setErrMsg(" away " + distanceMeters + " mtrs" + "  " + "Android phone" + " " + getDeviceInfo() + " " + "Model Name:" + getDeviceName());
                        logEvent(logTag, " away " + distanceMeters + " mtrs" + "  " + "Android phone" + " " + getDeviceInfo() + " " + "Model Name:" + getDeviceName());
                        recordScan(currentBeat, String.valueOf(distanceMeters) + " mtrs", "Debug");
                        logEvent(logTag, "ssid and bssid does not matched");
                    }

                } else {

                    logEvent(logTag, "ssid is null");
                    Dialog dlg = new AlertDialog.Builder(PunchingList.this).setTitle(com.velnono.subhahuguard.R.string.failure_101).setMessage(Html.fromHtml(currentBeat.getLocationName() + "<b>" + " Failed " + "</b>")).setPositiveButton(android.R.string.ok, null).setIcon(com.velnono.subhahuguard.R.drawable.failure).create();
                    if (!isFinishing()) {
                        dlg.show();
                    }
                }

            }


        } else {
            logEvent(logTag, "result is null");
            showToast(getString(com.velnono.subhahuguard.R.string.result_is_null));
        }

    }

    @Override
    public void onFallBackToSystemSettings(View.OnClickListener locationSetting, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this)
                .setMessage(com.velnono.subhahuguard.R.string.switchOnLocationLong)
                .setPositiveButton(com.velnono.subhahuguard.R.string.ok, onClickListener)
                .show();
    }

    /**
     * Scales to the given width with the aspect ratio kept: 1000 by 500 at width 500 gives 500 by
     * 250.
     */
    public Bitmap scaleBitmapKeepRatio(Bitmap bnt,
                                       int itemWidth) {
        float v = (float) bnt.getWidth() / (float) bnt.getHeight();

        int scaledWidth;
        int scaledHeight;

        if (v > 0) {
            scaledHeight = (int) (itemWidth / v);
            scaledWidth = itemWidth;
        } else {
            scaledHeight = itemWidth;
            scaledWidth = (int) (itemWidth * v);
        }

        return Bitmap.createScaledBitmap(bnt, scaledWidth, scaledHeight, true);
    }

    /**
     * Strict punch. Within maxDistance and inside any beat window, recordPunchDistance applies the
     * gap check. Beyond it a failure dialog, a Debug row and a voice message follow.
     */
    public final void setToStrictPunch() {

        List<ScanResult> wifiScanResults = AppUtils.getScanResults();
        logEvent(logTag, distanceMeters + " distance " + "setToStrictPunch " + maxDistance);

        if (distanceMeters <= maxDistance) {


            if (currentBeat.getBeatTime() != null) {


                Calendar calendar1 = Calendar.getInstance();
                DateFormat sdfDate = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                logEvent(logTag, sdfDate.format(calendar1.getTime()));


                String[] timeSpli = currentBeat.getBeatTime().split("-");
                boolean isTimeBetween = isTimeBetweenOvernight(sdfDate.format(calendar1.getTime()), timeSpli[1], timeSpli[0]);

                if (!isTimeBetween) {

                    Dialog dlg = new AlertDialog.Builder(this).setTitle(com.velnono.subhahuguard.R.string.failure).setMessage(Html.fromHtml(currentBeat.getLocationName() + " " + "<b>" + "Beat Time not Matched" + "</b>")).setPositiveButton(android.R.string.ok, null).setIcon(com.velnono.subhahuguard.R.drawable.failure).create();
                    if (!isFinishing()) {
                        dlg.show();
                    }
                    return;
                } else {

                    recordPunchDistance(wifiScanResults);
                }
            } else {
                recordPunchDistance(wifiScanResults);

            }
        } else {
            Dialog dlg = new AlertDialog.Builder(this).setTitle(com.velnono.subhahuguard.R.string.failure).setMessage(Html.fromHtml(currentBeat.getLocationName() + " " + "<b>" + getResources().getString(com.velnono.subhahuguard.R.string.away) + " " + distanceMeters + " mtrs" + "</b>")).setPositiveButton(android.R.string.ok, null).setIcon(com.velnono.subhahuguard.R.drawable.failure).create();
            if (!isFinishing()) {
                dlg.show();
            }
            currentBeat.setErrMsg(" away " + distanceMeters + " mtrs" + " " + "Android phone" + " " + getDeviceInfo() + " " + "Model Name:" + getDeviceName());

            String debugTag;
            if (wifiScanResults != null) {
                if (wifiScanResults.size() > 0) {
                    currentBeat.setErrMsg(" away " + distanceMeters + " mtrs" + " " + wifiScanResults.get(0).SSID + " " + "Android phone" + " " + getDeviceInfo() + " " + "Model Name:" + getDeviceName());

                    recordScan(currentBeat, String.valueOf(distanceMeters) + "  mtrs" + " " + wifiScanResults.get(0).SSID, "Debug");

                    debugTag = "AWAY";
                } else {
                    recordScan(currentBeat, distanceMeters + "  mtrs", "Debug");

                    debugTag = "AWAY1";
                }
            } else {
                recordScan(currentBeat, distanceMeters + "  mtrs", "Debug");

                debugTag = "AWAY1";
            }
            logEvent(logTag, debugTag);


            textToSpeech.speak(getResources().getString(com.velnono.subhahuguard.R.string.failure_location_is_too_far_away), TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Shifts are checked in list order without stopping, so when several match the last one wins.
     * The matching shift's times, round and interval are also stored in fields and in MapConfig.
     */
    public final String resolveRoundShift(ArrayList<Shifts> getRound) {
        logEvent(logTag, " getRound " + getRound);
        int shiftIndex = 0;
        for (int index = 0; index < getRound.size(); index++) {
            int endHour = Integer.parseInt(getRound.get(index).getEndTime().substring(0, 2));
            int startHour = Integer.parseInt(getRound.get(index).getStartTime().substring(0, 2));

            boolean isTimeBetween;
            // Shifts within one day use isTimeBetween, end first; overnight shifts use the hour
            // test. At 15:00 with the default three shifts, 14 to 21 matches and shiftIndex
            // becomes 2.
            if (startHour < endHour) {
                isTimeBetween = isTimeBetween(getCurrentTime24h(), getRound.get(index).getEndTime(), getRound.get(index).getStartTime());
            } else {
                isTimeBetween = isNightHour(startHour, endHour);
            }
            if (isTimeBetween) {
                shiftIndex = index + 1;
                // The start hour, round count and interval are also copied as numbers into
                // MapConfig.retryCount, stepCount and pageIndex.
                MapConfig.retryCount = Integer.parseInt((startTime = getRound.get(index).getStartTime()).substring(0, 2));
                endTime = getRound.get(index).getEndTime();
                roundNumber = getRound.get(index).getRound();
                if (roundNumber == null || roundNumber.matches("")) {
                    roundNumber = "1";
                    MapConfig.stepCount = 1;
                } else {
                    MapConfig.stepCount = Integer.parseInt(roundNumber);
                }
                endRound = getRound.get(index).getInterval();
                if (endRound == null || endRound.matches("")) {
                    endRound = "1";
                    MapConfig.pageIndex = 1;
                } else {
                    MapConfig.pageIndex = Integer.parseInt(endRound);
                }
            }
        }

        AppUtils.getStringPref(this, "currentRound", null);
        String roundText;
        // Positions 1 to 3 name the shift; no match, or a fourth shift, gives code "0" and the
        // fourth-shift label.
        switch (shiftIndex) {
            case 1:
                employeeCode = "1";
                roundText = "1st shift";
                break;
            case 2:
                employeeCode = "2";
                roundText = "2nd shift";
                break;

            case 3:

                employeeCode = "3";
                roundText = "3rd Shift";

                break;

            default:
                employeeCode = "0";
                roundText = "4th shift";

        }
        return roundText;
    }

    /**
     * Builds shifts and rounds, shows the shift and round labels, loads the officers, fills the
     * beat spinner and offers to sync pending points. bindViews must have run first.
     */
    public final void initRounds() {
        String label = buildShiftList();
        if (startTime != null && endTime != null) {
            // The label gets the start and end hours appended, for example "2nd shift14-21".
            label = label + startTime.substring(0, 2) + "-" + endTime.substring(0, 2);
        }
        counterText.setText(label);
        // Rounds are built only for shifts with more than one round.
        if (roundNumber != null && Integer.parseInt(roundNumber) > 1) {
            buildTimeSlots();
        }
        if (roundList != null && roundList.size() > 0) {
            calculateRounds();
        }
        if (exportFile != null && exportPath != null) {
            roundText.setVisibility(View.VISIBLE);
            roundText.setText("Current Round( " + exportPath.substring(0, 2) + " to " + exportFile.substring(0, 2) + ")");
        }
        logEvent(logTag, "Round list " + roundList.toString());
        if (endTime != null) {
            // hourPrefix is the shift's end hour, the key beat officers are stored under.
            hourPrefix = endTime.substring(0, 2);
        }
        if (hourPrefix != null) {
            beatList = attendanceDb.getBeatOfficers(hourPrefix, "", companyKey);
        }
        // The officer-to-beats map is built only for more than two officers.
        if (beatList != null && beatList.size() > 2) {
            attemptCount = beatList.size();
            buildBeatPunchMap();
        }
        allGroups = new ArrayList<>();
        allGroups = attendanceDb.getAllOfficers();
        AppUtils.scanWifiNetworks(this);
        loadBeatOfficers();
        AppUtils.saveBoolean(this, "FaceRecognition", true);
        setupBeatSpinner();
        // Beats still waiting to be synced prompt the user to sync them.
        if ((beatPointList = attendanceDb.getPendingPoints()).size() > 0) {
            showAlertDialog(getResources().getString(com.velnono.subhahuguard.R.string.sync_location),
                    getResources().getString(com.velnono.subhahuguard.R.string.seems_sync_location), this);
        }
    }

    /**
     * Asks the user to switch location on; OK closes the dialog and hands over to BeatLoader.
     */
    @Override
    public void onNeedLocationSettingsChange() {
        new AlertDialog.Builder(this)
                .setMessage(com.velnono.subhahuguard.R.string.switchOnLocationShort)
                .setPositiveButton(com.velnono.subhahuguard.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // After the dialog closes, the location settings change is asked for.
                        callbackHandler.changeLocationSettings();
                    }
                })
                .show();
    }

    //set progress dialog
    @Override
    public void showProgressDialog(Activity mActivity, String message2) {
        // Creates a new dialog on each call and stores it in progressDialog, which
        // dismissProgressDialog closes. Nothing is shown once the activity is finishing.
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
        logEvent(logTag,"Shift start time:"+startTime+"shift end time :"+endTime+"round:"+roundNumber+"interval:"+endRound);
        // For start 07:00:00, end 14:00:00, three rounds and interval 2 the rounds are 07 to 09,
        // 09 to 11 and 11 to 13; the last is stretched to end at 14:00:00.
        String nextTime=startTime;
        int noOfRounds = Integer.parseInt(roundNumber);
        // MapConfig.tasks is emptied and refilled with the same rounds as roundList.
        if (MapConfig.tasks != null) {
            MapConfig.tasks.clear();}
        roundList.clear();
        String lastTime = null;
        while (noOfRounds > 0) {
            Round round = new Round();
            round.setStart(nextTime);
            try {
                lastTime = addHoursToTime(nextTime, "0"+endRound);
                round.setEnd(lastTime);
            } catch (Exception e) {
                logEvent(logTag, e.getMessage());
            }
            if(noOfRounds == 1 && !lastTime.equalsIgnoreCase(endTime)){
                round.setEnd(endTime);
            }
            roundList.add(round);
            MapConfig.tasks.add(round);
            noOfRounds -= 1;
            nextTime=lastTime;
        }
        // AlarmReceiver checks every hour for a round that starts in that hour.
        PendingIntent roundAlarm = PendingIntent.getBroadcast(this, 1254, new Intent(this, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis(), AlarmManager.INTERVAL_HOUR, roundAlarm);
    }

    /**
     * Form for a new point: name, phone and type, plus quality, storage and contact for camera
     * points. Send builds a BeatBook with shift "all" and value "add" and opens MyLocation to set
     * its location.
     */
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
        etTaskType.setCursorVisible(false);
        etTaskType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                etTaskType.showDropDown();
                logEvent(logTag, parent.getItemAtPosition(position).toString());
                // Display names map to stored type codes, for example Beat Point to "marked" and
                // Camera Point to "camera".
                locationName = parent.getItemAtPosition(position).toString();
                if(locationName!=null) {
                    if (!locationName.equalsIgnoreCase("")) {
                        switch (locationName) {
                            case "ATM":
                                locationType = "atm";
                                etQuality.setVisibility(View.GONE);
                                etStorage.setVisibility(View.GONE);
                                etContactPerson.setVisibility(View.GONE);
                                break;
                            case "VIP":
                                locationType = "vip";
                                etQuality.setVisibility(View.GONE);
                                etStorage.setVisibility(View.GONE);
                                etContactPerson.setVisibility(View.GONE);
                                break;
                            case "Beat Point":
                                locationType = "marked";
                                etQuality.setVisibility(View.GONE);
                                etStorage.setVisibility(View.GONE);
                                etContactPerson.setVisibility(View.GONE);
                                break;
                            case "Senior Citizen":
                                locationType = "senior_citizen";
                                etQuality.setVisibility(View.GONE);
                                etStorage.setVisibility(View.GONE);
                                etContactPerson.setVisibility(View.GONE);
                                break;
                            case "Camera Point":
                                locationType = "camera";
                                etQuality.setVisibility(View.VISIBLE);
                                etStorage.setVisibility(View.VISIBLE);
                                etContactPerson.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    }else
                        logEvent(logTag,"locationType"+locationName);
                }
            }
        });

        etTaskType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etTaskType.showDropDown();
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

                // locationType is a field, so a type picked in an earlier opening of this form
                // still passes this check.
                if (locationType == null) {
                    showToast(getString(R.string.select_location));
                } else if (etBeatName.getText().toString().isEmpty() || etBeatName.getText().toString() == null) {
                    showToast(getString(R.string.enter_beat_name));
                }
                else {
                    new Intent(PunchingList.this, MyLocation.class);
                    BeatBook beatBook = new BeatBook();
                    beatBook.setLocationName(etBeatName.getText().toString().trim());
                    beatBook.setShiftTime("all");
                    beatBook.setValue("add");
                    beatBook.setLocationType(locationType);
                    if (locationType.equalsIgnoreCase("camera")) {
                        beatBook.setCameraQuality(etQuality.getText().toString());
                        beatBook.setCameraStorage(etStorage.getText().toString());
                        beatBook.setContactPerson(etContactPerson.getText().toString());
                    }
                    beatBook.setPhoneNumber(etPhoneNumber.getText().toString());
                    logEvent(logTag, beatBook.toString());
                    Bundle extras = new Bundle();
                    extras.putSerializable("beatBook", beatBook);
                    startActivityWithExtras(extras, MyLocation.class);
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }
            }
        });
            dialog.show();
    }

      /**
       * Handler that reads an address for message what 1, or uses "NA" for any other message, and
       * passes it to the AddressCallback on the handler's thread.
       */
      public class AddressHandler extends Handler {

        public AddressCallback addressCallback;

        public AddressHandler(AddressCallback addressCallback) {
            this.addressCallback = addressCallback;
        }

        @Override
        public void handleMessage(Message msg) {
            String locationAddress;
            switch (msg.what) {
                case 1:
                    Bundle bundle = msg.getData();
                    locationAddress = bundle.getString("address");
                    logEvent(logTag, "locationAddress" + locationAddress);
                    break;
                default:
                    locationAddress = "NA";
                    logEvent(logTag, "locationAddress" + locationAddress);
            }
            addressCallback.onAddress(locationAddress);
        }
    }
}
