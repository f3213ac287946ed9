package com.velnono.security.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velnono.security.adapter.RandomVisitCustom;
import com.velnono.subhahuguard.R;
import app.util.BeatLoader;
import app.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import app.adapter.PunchingAdapter;
import app.callback.ActionCallback;
import database.BeatDatabase;
import app.dialog.LoginManager;
import app.dialog.OfficerAssignment;
import app.io.StreamUtil;
import app.scan.ScanHelper;

import org.json.JSONArray;

import app.model2.BeatBook;
import app.model2.BeatOfficer;
import app.model2.Contact;

@SuppressLint("NewApi")
public class PunchingList extends BaseActivity implements AdapterView.OnItemSelectedListener, ActionCallback, PunchingAdapter.BeatListener, TextToSpeech.OnInitListener, BeatLoader.DialogListener, LoginManager.SuccessCallback {


    public Switch toggleSwitch;
    public TextView roundText;
    public ListView listView;
    public String beatBookUrl;
    public ArrayList<Contact> contactList;
    public String beatName;
    public Context context;
    public Activity activity;
    public ScanHelper scanHelper;
    public String lastScanInfo;
    public ExpandableListView expandableList;
    public ArrayList<BeatOfficer> beatAssignments;
    public String beatUser;
    public ArrayList<BeatOfficer> beatOfficersList;
    public ArrayList<BeatOfficer> allGroups;
    public BeatDatabase attendanceDb;
    public TextToSpeech textToSpeech;
    public AutoCompleteTextView searchField;
    public String companyKey;
    public boolean fixedTimeEnabled;
    public ArrayList<String> shiftNames;
    public String branchName;
    public boolean firstRun = true;
    public String startTime = null;
    public String roundNumber = null;
    public String endRound = null;
    public String logTag = "QR_PunchingList";
    public double latitude;
    public double longitude;
    public JSONArray beatJson;
    public BeatBook currentBeat;
    public int attemptCount;
    public boolean busy;
    public String lastScanCode;
    public boolean amFixedPunching;

    public String getRealPathFromUri(Context context, Uri contentUri) {

        // Storage Access Framework document URIs are first mapped to a path or a plainer content
        // URI.
        if (DocumentsContract.isDocumentUri(context.getApplicationContext(), contentUri)) {
            if (isExternalStorageDocument(contentUri)) {
                String docId = DocumentsContract.getDocumentId(contentUri);
                // A doc id looks like "primary:DCIM/a.jpg". The part after the colon is appended
                // to the external storage root, and the volume name before it is dropped.
                String[] split = docId.split(":");
                return Environment.getExternalStorageDirectory() + "/" + split[1];

            } else if (isDownloadsDocument(contentUri)) {

                String id = DocumentsContract.getDocumentId(contentUri);
                // A downloads doc id must be numeric for Long.valueOf. The rewritten URI then goes
                // through the content-scheme copy below.
                contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

            } else if (isMediaDocument(contentUri)) {
                String docId = DocumentsContract.getDocumentId(contentUri);
                String[] split = docId.split(":");
                String type = split[0];

                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                String[] selectionArgs = new String[]{
                        split[1]
                };


            }
        }

        // Content URIs are copied into a new timestamped file in the app's pictures folder. The
        // returned path is the copy's, not the source's.
        if ("content".equalsIgnoreCase(contentUri.getScheme())) {
            File file = new File(getApplicationContext().getExternalFilesDir(Environment.
                    DIRECTORY_PICTURES), "IncidentPic_" + Calendar.getInstance().getTimeInMillis() + ".jpg");
            Log.d("QR_" + logTag, "content case");
            try {
                InputStream in = context.getContentResolver().openInputStream(contentUri);
                // A provider that yields no stream gives null, and no copy is made.
                if (in == null) {
                    return null;
                }
                OutputStream out = new FileOutputStream(file);
                StreamUtil.copy(in, out);
                in.close();
                out.close();

                logEvent("QR_" + logTag, "content case return getAbsolutePath() " + file.getAbsolutePath());
                return file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
            // File URIs return their own path. Any other scheme returns null.
            return contentUri.getPath();
        }

        return null;
    }


    public final void openRandomVisitScreen() {
        Intent intent = new Intent(context, RandomVisitCustom.class);
        startActivity(intent);
    }


    public String createImageFilePath() {
        File storageDir = new
                File(getApplicationContext().
                getExternalFilesDir(Environment.DIRECTORY_PICTURES), "MyFolder/Images");
        // Only the folder is created here. The returned .jpg path does not exist yet.
        if (!storageDir.exists())
            storageDir.mkdirs();
        return storageDir.getAbsolutePath() +
                "/" + System.currentTimeMillis() + ".jpg";
    }

    public ImageView photoView;
    public File photoFile;
    public Uri photoUri;
    public RelativeLayout shareImageLayout;
    public TextView nameText;
    public TextView dateText;
    public TextView addressText;

    @SuppressWarnings("deprecation")
    public final void showRandomCheckDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.check_random_points, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setView(alertLayout);
        final Dialog dialog = alert.create();

        // The dialog must be shown before its views are looked up, because AlertDialog only
        // installs its layout when shown. Earlier lookups return null.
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


                // A missing "activeAccount" pref reads as false and blocks the camera.
                boolean activeAccount = AppUtils.getBooleanPref(PunchingList.this, "activeAccount", false);
                if (!activeAccount) {


                    showAlertDialog("Notification", "Your Account Disabled,Please contact Example Team.");
                } else {

                    setPunchEnabled(PunchingList.this, true);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // set the image file name
                    File file = new File(getApplicationContext().getExternalFilesDir(Environment.
                            DIRECTORY_PICTURES), "IncidentPic_" + Calendar.getInstance().getTimeInMillis() + ".jpg");

                    if (Build.VERSION.SDK_INT < 24) {

                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        setCameraUri(PunchingList.this, Uri.fromFile(file));

                    } else {
                        File file3 = new File(Uri.fromFile(file).getPath());
                        Uri uri = FileProvider.getUriForFile(getApplicationContext(),
                                getApplicationContext().getPackageName() + ".provider", file3);
                        // The camera URI is stored first, then read back for EXTRA_OUTPUT, so both
                        // refer to the same value.
                        setCameraUri(PunchingList.this, uri);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraUri(PunchingList.this));

                        logEvent(getLogTag(PunchingList.this), "Image url in onCamClicked " + getCameraUri(PunchingList.this));
                    }
                    // The punch status is set before the camera starts, ahead of the capture
                    // result.
                    setPunchStatus(PunchingList.this, "RandomCheckPoint");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Request code 108 identifies this capture in the activity result.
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
                        beatBookUrl = editText_beatBook.getText().toString();
                        // matches("") is true only for an empty note. A note of spaces passes.
                        if (beatBookUrl.matches("")) {
                            showToast("Enter Note");
                        } else {
                            // The location choice is kept in beatName and the note in beatBookUrl
                            // before the checkpoint is saved.
                            beatName = spinner.getSelectedItem().toString();
                            String san = sensitivespinner.getSelectedItem().toString();
                            logEvent(getLogTag(PunchingList.this), "ALEX selectedLocation: " + beatName);
                            logEvent(getLogTag(PunchingList.this), "ALEX sensitivespinner: " + san);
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


    @Override
    public void onBeatSelected(BeatBook beat) {



        // Ignore selections while busy is set, so a tap during work already in progress starts no
        // second punch flow.
        if (busy) {
            return;
        }

        String expectedScan = null;

        // A null beatUser is only logged. The pref keys below then start with "null_", so they
        // read the defaults instead of a user's settings.
        if (beatUser == null) {
            logEvent(logTag, "beat user null");
        }

        boolean dynamicPatrolling = AppUtils.getBooleanPref(PunchingList.this, beatUser + "_dynamicPatrolling", false);

        logEvent(logTag, beatUser + "_dynamicPatrolling:" + dynamicPatrolling);

        if (dynamicPatrolling) {

            // In dynamic patrolling the next point to scan is stored under "expectedScan". Any
            // other location (compared ignoring case) is refused with a spoken hint and nothing is
            // punched. With no stored value, any location is accepted.
            expectedScan = AppUtils.getStringPref(PunchingList.this, "expectedScan", null);
            if (expectedScan != null) {
                if (!beat.getLocationName().equalsIgnoreCase(expectedScan)) {
                    textToSpeech.speak(getResources().getString(R.string.next_go_to) + expectedScan, TextToSpeech.QUEUE_FLUSH, null);
                    logEvent(logTag, getResources().getString(R.string.next_go_to) + expectedScan);
                    return;
                }
            }
        }

        // Coordinates arrive as strings and must parse as doubles. The fields are updated before
        // the checks below, so they keep this beat's values even when a later check returns.
        if (beat.getLatitude() != null) {
            latitude = Double.parseDouble(beat.getLatitude());
        }
        if (beat.getLongitude() != null) {
            longitude = Double.parseDouble(beat.getLongitude());
        }


        // This check runs after the coordinates are stored but before any location rule or punch.
        if (isAutoTimeDisabled()) return;

        // A beat with either coordinate null cannot be punched and only shows "beat location not
        // set".
        if (beat.getLongitude() != null && beat.getLatitude() != null) {

            // A coordinate of exactly 0 on either axis counts as unset. Such beats are opened in
            // MyLocation instead.
            if (Double.parseDouble(beat.getLongitude()) != 0 && Double.parseDouble(beat.getLatitude()) != 0) {

                // Non-rural, non-senior-citizen beats with a positive wait time skip the date
                // window, beacon, install-phase and round checks entirely.
                if (!beat.getLocationType().equalsIgnoreCase("rural") &&
                        !beat.getLocationType().equalsIgnoreCase("seniorCitizen") && beat.getWaitTime() > 0) {
                    checkLocationAndPunch(true, beat);
                    return;
                }


                // Rural and senior-citizen beats may only be punched on the day of their next beat
                // time, and no later than its minute.
                if (beat.getLocationType().equalsIgnoreCase("rural") || beat.getLocationType().equalsIgnoreCase("seniorCitizen")) {

                    String currentDateAndTime = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(LocalDateTime.now());

                    logEvent(logTag, currentDateAndTime);
                    logEvent(logTag, beat.getNextBeatTime());

                    if (currentDateAndTime != null && beat.getNextBeatTime() != null) {

                        boolean dateEqual = false;
                        // Both strings use "yyyy-MM-dd HH:mm:ss". Characters 0–9 are the date and
                        // 11–15 are HH:mm, so nextBeatTime must have at least 16 characters.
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

                            // d1 is the scheduled time and d2 is now, both at minute precision.
                            // With 14:05 scheduled, punching at 14:05 or earlier passes, and 14:06
                            // shows "beat time over".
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
                // The beacon id decides the mode. Empty, containing "*#*#" (SSID) or all-numeric
                // ids go on to the punch flow below. Any other value is a BLE beacon, which is
                // scanned and then returns.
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
                    // The scan runs for 10000 ms (10 s) on a Handler bound to the current thread.
                    // The beat captured before the delay is the one passed on afterwards.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dismissProgressDialog();
                            if (isBluetoothEnabled()) {
                                markEmployeeAbsent(PunchingList.this, finalBeat);
                            } else {
                                showAlertDialog(getResources().getString(R.string.notification), getResources().getString(R.string.bluetooth_is_off));
                            }

                        }
                    }, 10000);
                    return;
                }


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

                // Punching here needs the install phase to be off, unless the stored district is
                // one of the two listed. Otherwise the beat is opened in MyLocation.
                if (knownDistrict || !installPhase) {

                    String punchTechnique = null;

                    // When several flags are set, the first in this order wins: fixedTime, ssid,
                    // freePunch, dynamicPatrolling, then strictPunch.
                    if (fixedTimeEnabled) {

                        punchTechnique = "fixedTime";

                        lastScanCode = punchTechnique;
                    } else if (ssidPatrolling) {
                        punchTechnique = "ssid";
                        lastScanCode = punchTechnique;
                    } else if (freePunch) {


                        // Free punching sets only lastScanCode and leaves punchTechnique null.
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

                    // With face recognition on, the flow always ends in the officer picker or
                    // returns. It never reaches the location punch below.
                    if (beatOfficersList != null && beatFaceRecognition == 1) {

                        String beatOfficerPhone = AppUtils.getStringPref(PunchingList.this, "beatOfficerPhone", null);

                        if (beatOfficerPhone != null) {
                            ArrayList<OfficerAssignment> officerAssignList = new ArrayList<>();
                            // An officer with a stored phone but no assignment row stops here with
                            // no message.
                            officerAssignList = attendanceDb.getOfficersByPhone(beatOfficerPhone);

                            logEvent(logTag, "assignList.size() " + officerAssignList.size());
                            if (officerAssignList.size() > 0) {
                                empId = officerAssignList.get(0).getOfficerId();
                            } else {
                                return;
                            }
                        } else {
                            // Without a stored phone: one assignment picks that officer. With
                            // several, a stored officer id goes straight to the picker. Otherwise
                            // the beat's own officer id is used.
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

                    // A location name starting with "LockedHouse" (case-sensitive) forces free
                    // punching, overriding the technique chosen above.
                    if (beat.getLocationName().startsWith("LockedHouse")) {
                        lastScanCode = "freePunch";
                    }

                    // Round bounds default to "1". Both must stay numeric strings for parseInt.
                    if (roundNumber == null) {
                        roundNumber = "1";
                    }
                    if (endRound == null) {
                        endRound = "1";
                    }


                    // 1 means go on to the location check. 0 means already punched for this round.
                    // 2 means the interval is not over. Any other value means no shift at the
                    // current time.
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

                            // A dialog is not shown on a finishing activity, but the spoken
                            // message still plays.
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
     * Parses target with pattern and reformats it with expectedPattern, both in English. For
     * example, "HH:mm", "hh:mm a", "14:05" gives "02:05 PM". Unparseable input returns "".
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

        // getStringSet's result is copied into a new set before use, because the platform's set
        // must not be modified.
        SharedPreferences preferences = getSharedPreferences("SmartSecura", 0);

        Set<String> set = new LinkedHashSet<>(preferences.getStringSet("dynamicPatrollingList", new HashSet<>()));

        final Object[] SmsQueueArray = set.toArray();

        logIfEnabled(this, "QR_SCAN_HOME", "getHashSet array size " + set.size());

        LinkedHashSet<String> orderedSet = new LinkedHashSet<>();

        // For each index 0..n-1 the first entry with that prefix is taken. Indices must run from 0
        // without gaps. With {"0-A", "2-B"} only A is returned, because index 2 is never reached.
        for (int i = 0; i < set.size(); i++) {

            for (int j = 0; j < set.size(); j++) {
                String ab = SmsQueueArray[j].toString();

                // Only the text between the first and second dash is kept, so a point named
                // "North-Gate" comes back as "North". An index that matches the same point twice
                // adds it once.
                String[] separated = ab.split("-");
                if (separated[0].equals("" + i)) {
                    orderedSet.add(separated[1]);
                    break;
                }
            }
        }

        Iterator iterator = orderedSet.iterator();
        while (iterator.hasNext()) {
            logIfEnabled(this, "QR_SCAN_HOME", "getHashSet ordered " + iterator.next());
        }

        return orderedSet;
    }

    @Override
    public void onDialogResult(BeatLoader.DialogResult result, String message) {
    }
}
