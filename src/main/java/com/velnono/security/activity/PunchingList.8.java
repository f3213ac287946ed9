package com.velnono.security.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.velnono.subhahuguard.R;

import app.util.MapConfig;
import app.util.BeatLoader;
import app.util.AppUtils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.adapter.PunchingAdapter;

import app.model2.BeatBook;
import app.model2.Contact;
import app.location.LocationTracker;
import app.dialog.LoginManager;
import callback.ActionCallback;
import database.BeatDatabase;

/**
 * Activity that lists beats and records punches. It also receives camera and location results and
 * passes them on to the beat loader.
 */
@SuppressLint("NewApi")
public class PunchingList extends BaseActivity implements
        AdapterView.OnItemSelectedListener, ActionCallback,
        PunchingAdapter.BeatListener, TextToSpeech.OnInitListener,
        BeatLoader.DialogListener, LoginManager.SuccessCallback  {
    public String employeeCode;
    public List<ScanResult> wifiScanResults;
    public Context context;
    public Activity activity4;
    public String booleanSettingA;
    public String booleanSettingB;
    public LocationTracker cameraTask;
    public BeatBook currentBeat;
    public PunchingAdapter listAdapter;
    public ArrayList<String> itemList;
    public ExpandableListView expandableListView;
    public BeatLoader callbackHandler;
    public TextToSpeech textToSpeech;
    public Location lastLocation2;
    public String selectedValue;
    public ArrayList<String> optionList;
    public String selectedName = null;
    public String startTime = null;
    public String endTime = null;
    public String roundNumber = null;
    public String endRound = null;
    public String logTag = "QR_PunchingList";
    public double latitude;
    public String beatId;
    public double longitude;
    public Double prevLatitude;
    public Double prevLongitude;
    public String hourPrefix;
    public int selectedPosition;
    public int beatIndex;
    public String lastScanCode;
    public boolean punchFlag;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with request code 2000 are only logged. They never reach super, the punch flow
        // or callbackHandler.
        if (requestCode == 2000) {
            logEvent(logTag, requestCode + " requestCode onActivityResult resultCode " + resultCode);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            logEvent(logTag, requestCode + " requestCode onActivityResult resultCode " + resultCode);
            if (requestCode == 1) {
                // -1 is Activity.RESULT_OK, so cancelled or failed returns from request 1 record
                // nothing.
                if (resultCode == -1) {
                    logEvent(logTag, "BACK TO PUNCHING LIST");
                    // If currentBeat is null, it is rebuilt from the result's "beatBook" extra.
                    // With no extras, the user gets a toast and the method returns before
                    // callbackHandler sees the result.
                    if (this.currentBeat == null) {
                        if (data == null || data.getExtras() == null) {
                            logEvent(logTag, data + " intent data is null ");
                            Toast.makeText(this, "Failed Retry", 0).show();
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
                    // The "imageUril" extra is kept in beatId until the next recordPunch attaches
                    // it to that punch and clears it.
                    String imageUri = data.getStringExtra("imageUril");
                    if (imageUri != null) {
                        logEvent(logTag, "imageUril " + imageUri);
                        this.beatId = imageUri;
                    }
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
                        // Beat coordinates are stored as strings. parseDouble throws on null or
                        // non-numeric text, so the beat must carry valid numbers here.
                        this.latitude = Double.parseDouble(beat2.getLatitude());
                        this.longitude = Double.parseDouble(this.currentBeat.getLongitude());

                    }
                    // If the caller sent no coordinates, both previous values become 0.0 rather
                    // than null.
                    this.prevLatitude = Double.valueOf(data.getDoubleExtra("latitude", 0.0d));
                    this.prevLongitude = Double.valueOf(data.getDoubleExtra("longitude", 0.0d));
                    logEvent(logTag, MapConfig.distance + " Constants.LAT LAN " + MapConfig.lastValue);
                    logEvent(logTag, this.prevLatitude + " prev_latitude prev_longitude " + this.prevLongitude);
                    BeatBook beatBook = this.currentBeat;
                    // Beats whose name starts with "LockedHouse" set lastScanCode to "freePunch".
                    if (beatBook != null && beatBook.getLocationName().startsWith("LockedHouse")) {
                        this.lastScanCode = "freePunch";
                    }

                    String interval=this.endRound;
                    if (interval == null) {
                        logEvent(logTag, "INTERVAL NULL");
                    }
                    logEvent(logTag, "newRound1 " + this.roundNumber);
                    logEvent(logTag, "newInterval1 " + this.endRound);
                    // roundNumber and endRound must hold integer text at this point. A result of 1
                    // starts locating and punching, 0 means this round is already punched, and any
                    // other value means no shift covers the current time.
                    int isShiftActiveBeatActivity = checkPunchStatus(this.currentBeat.getLocationName(), Integer.parseInt(this.roundNumber), Integer.parseInt(this.endRound));
                    if (isShiftActiveBeatActivity == 1) {
                                showProgressDialog(this, "Finding Location..");
                                checkLocationAndPunch(false, this.currentBeat);

                        logEvent(logTag,"RUNNING LOCATION");

                    } else if (isShiftActiveBeatActivity == 0) {
                        Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.thank_you).setMessage(R.string.already_punched_with_given_round).setPositiveButton(android.R.string.ok, null).setIcon(R.drawable.failure).create();
                        // The dialog is shown only while the activity is not finishing. Showing a
                        // dialog on a finishing activity's window can throw a BadTokenException.
                        if (!isFinishing()) {
                            dialog.show();
                        }
                        // 0 is TextToSpeech.QUEUE_FLUSH, so this message cuts off any speech still
                        // playing. textToSpeech must already be created.
                        this.textToSpeech.speak(getResources().getString(R.string.thank_already_punched_with_given_round), 0, null);
                    } else {
                        this.textToSpeech.speak(getResources().getString(R.string.shiftis_not_assigned_current_time), 0, null);
                    }
                }
            } else if (requestCode == 108) {
                logEvent(logTag, "DEV RANDOM TAKE_PICTURE");
                // For request 108, the picture result is handed to TakePictureCallback. Location
                // updates then start so the callback can pair the picture with a fix.
                this.cameraTask = new LocationTracker(this.context, this.activity4, MapConfig.isPaused, new TakePictureCallback(this,data));
                this.cameraTask.startUpdates();
            }
            // Every request code other than 2000 also reaches the beat loader, including 1 and
            // 108, unless the early return above fired.
            BeatLoader beatLoader = this.callbackHandler;
            if (beatLoader != null) {
                beatLoader.handleActivityResult(requestCode, resultCode);
            }
        }
    }
    /**
     * Builds a Contact for one beat, stores it, then posts all stored contacts. Nothing is stored
     * if the beat has zero coordinates, the device fix is mocked, or the insert returns -1.
     */
    public final void recordPunch(BeatBook beatBook, String ssidList, String roundType) {

        // Resets the gap so that it reads 0 when no earlier punch time is saved.
        this.beatIndex = 0;
        Contact contact = new Contact();
        if (beatBook.getLocationName() != null) {
            // A "Debug" round type appends the beat's error message to the name. Otherwise a saved
            // dialog message, if present, replaces the location name.
            if (roundType.equalsIgnoreCase("Debug")) {
                contact.setQrName(beatBook.getLocationName() + " Error:" + beatBook.getErrMsg());
            } else {
                String stringPref = AppUtils.getStringPref(this, "unselectedMsgFromdialog", null);
                logEvent(this.logTag, "unselectedMsgFromdialog : " + stringPref);
                if (stringPref == null) {
                    contact.setQrName(beatBook.getLocationName());
                } else {
                    contact.setQrName(stringPref);
                }
            }
        } else {
            logIfEnabled(this, "QR_SCAN_PUNCHING", "contact less is null");
            contact.setQrName("NA");
        }
        Calendar instance = Calendar.getInstance();
        // The 'Z' is a literal in the pattern. It is only true because the formatter's zone is set
        // to UTC on the next line.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String format = simpleDateFormat.format(instance.getTime());
        logIfEnabled(this, "QR_SCAN_PUNCHING", "formattedDate ---" + format);
        logIfEnabled(this, "QR_SCAN_PUNCHING", "getLocationname ---" + beatBook.getLocationName());
        // String concatenation turns a null employeeCode into the text "null".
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


        // Shift start/end times are put on the current date and converted to UTC
        if (!(this.startTime == null || this.endTime == null)) {
            logEvent(this.logTag, "start Time:"+this.startTime +"end time:"+this.endTime);
            Calendar startCalendar = Calendar.getInstance();
            // Start and end times must begin with a two-digit hour, for example "08:30" gives 8. A
            // NumberFormatException here is not caught; only ParseException is.
            int startIntTime = Integer.parseInt(startTime.substring(0, 2));
            int endIntTime = Integer.parseInt(endTime.substring(0, 2));

            // This formatter has no zone set, so the date part comes from the device's default
            // zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            // Hour 6 splits early-morning times from the rest. When both hours fall before 6, both
            // times are set. When only the end hour falls before 6, only the end is set. When the
            // start hour is 6 or later, both are set. In the remaining case, start before 6 and
            // end at 6 or later, only the start is set.
            if (startIntTime < 6 && endIntTime < 6) {
                startCalendar.add(Calendar.DATE, -1);
                // The first 11 characters are the date plus 'T', as in "yyyy-MM-ddT". The
                // converted clock time is appended after them.
                String startDate = dateFormat.format(instance.getTime());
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
                String endDate = dateFormat.format(instance.getTime());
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
                String startDate = dateFormat.format(instance.getTime());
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

        if (!(this.startTime == null || this.endTime == null)) {
            logEvent(this.logTag, "start Time:"+this.startTime +"end time:"+this.endTime);
            Calendar startCalendar = Calendar.getInstance();
            int startIntTime = Integer.parseInt(startTime.substring(0, 2));
            int endIntTime = Integer.parseInt(endTime.substring(0, 2));

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            if (startIntTime < 6 && endIntTime < 6) {
                startCalendar.add(Calendar.DATE, -1);
                String startDate = dateFormat.format(instance.getTime());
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
                String endDate = dateFormat.format(instance.getTime());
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
                String startDate = dateFormat.format(instance.getTime());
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



        // The round type decides the server status below: 2 for "visited", 0 for anything else.
        contact.setQrAttendance("false");
        String pendingBeatId = this.beatId;
        if (pendingBeatId != null) {
            contact.updateQrUrl(pendingBeatId);
            this.beatId = null;
        }
        contact.setQrRoundType(roundType);
        // A beat latitude or longitude of exactly 0 means the beat has no position yet. The beat
        // is sent to MyLocation instead, and no punch is recorded.
        if (Double.parseDouble(beatBook.getLongitude()) == 0.0d || Double.parseDouble(beatBook.getLatitude()) == 0.0d) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("beatBook", beatBook);
            startActivityWithExtras(bundle, MyLocation.class);
            return;
        }
        // A visit saves its place and time for later notice and marks it as not yet notified. Any
        // other round clears the visited flag.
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
        Calendar instance2 = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        simpleDateFormat2.setTimeZone(TimeZone.getTimeZone("UTC"));
        contact.setQrTimeStamp(simpleDateFormat2.format(instance2.getTime()));
        contact.setQrPhoneNumber(beatBook.getPhoneNumber());
        Location location = this.lastLocation2;
        if (location != null) {
            // Punches from a mock location provider are refused with an alert and never stored.
            if (location.isFromMockProvider()) {
                showAlertDialog(getResources().getString(R.string.notification), getResources().getString(R.string.disable_mock_location));
                return;
            }
            contact.setQrLocation("Latitude: " + this.lastLocation2.getLatitude() + " Longitude: " + this.lastLocation2.getLongitude());
            logIfEnabled(this, this.logTag, "recentLoc " + this.lastLocation2.getLatitude() + "," + this.lastLocation2.getLongitude());
        } else {
            // Without a fix, these fixed coordinates are stored in place of a real position.
            contact.setQrLocation("Latitude: 11.91 Longitude: 77.97");
            logIfEnabled(this, this.logTag, "recentLoc 11.91,77.97");
        }
        contact.setQrShiftEndTime(this.hourPrefix);
        BeatDatabase beatDatabase = new BeatDatabase(this);
        String stringPref2 = AppUtils.getStringPref(this, "lastaddTime", null);
        if (stringPref2 != null) {
            // This formatter has no UTC zone, but both strings are parsed with it. The zone shift
            // cancels out in the difference.
            SimpleDateFormat simpleDateFormat22 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            try {
                Date parse = simpleDateFormat22.parse(stringPref2);
                Date parse2 = simpleDateFormat22.parse(format);
                logIfEnabled(this, this.logTag, " current scan time in addtime " + parse2.getTime());
                logIfEnabled(this, this.logTag, " last scan time in addtime " + parse.getTime());
                // The gap is whole minutes since the last saved punch, capped at 60. A last punch
                // at 10:00 and a scan at 11:30 give 90, which is stored as 60.
                this.beatIndex = (int) TimeUnit.MILLISECONDS.toMinutes(parse2.getTime() - parse.getTime());
                logIfEnabled(this, this.logTag, " gapaddTime " + this.beatIndex);
                int i = this.beatIndex;
                if (i > 60) {
                    this.beatIndex = 60;
                }
                contact.setQrGapTime(this.beatIndex + "");
            } catch (ParseException e2) {
                logIfEnabled(this, "QR_SCAN_HOME", "Exception " + e2);
            }
        } else {
            contact.setQrGapTime(this.beatIndex + "");
        }

        logIfEnabled(this, "QR_SCAN_HOME", "contact.getServerStatus() " + contact.getServerStatus());
        // Only non-visit punches move "lastaddTime", so a visit never resets the gap clock. The
        // saved string uses the UTC pattern above, so the gap step can parse it back.
        if (2 != contact.getServerStatus()) {
            Calendar instance3 = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            simpleDateFormat3.setTimeZone(TimeZone.getDefault());
            AppUtils.saveString(this, "lastaddTime", simpleDateFormat.format(instance3.getTime()));
        }

        Calendar instance4 = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat4 = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        String format1 = simpleDateFormat4.format(instance4.getTime());
        logEvent(this.logTag, format1);
        contact.setQrBiometricName(AppUtils.getStringPref(this, "biometricScanning_person", null));
        // A return of -1 is treated as a failed insert. The user is told to retry, and nothing is
        // posted.
        if (-1 == beatDatabase.insertContact(contact)) {
            showToast("Location Internal Error: Retry. Logout & Login");
            return;
        }
        // These round types mark the beat with state 1 and refresh the list so the change shows at
        // once.
        if (contact.getQrRoundType().equalsIgnoreCase("circular") || contact.getQrRoundType().equalsIgnoreCase("rural") || contact.getQrRoundType().equalsIgnoreCase("Incident") || contact.getQrRoundType().equalsIgnoreCase("seniorCitizen")) {
            beatBook.setBeatState(1);
            this.listAdapter.notifyDataSetChanged();
        }
        List<Contact> contacts = beatDatabase.getAllContacts();
        if (!(beatBook.getMessage() == null || beatBook.getMessage().matches(""))) {
            beatBook.getMessage();
        }
        // Posts every stored contact, not only the one just inserted.
        postPunches(contacts, roundType);
    }
}
