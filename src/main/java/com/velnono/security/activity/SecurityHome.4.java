package com.velnono.security.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.widget.AdapterView;

import androidx.viewpager.widget.ViewPager;
import com.velnono.security.services.MainService;

import callback.DataCallback;

import app.dialog.LoginManager;

import app.util.MapConfig;
import app.util.BeatLoader;
import app.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import helper.BeatHelper;

import tracking.LocationSession;
import tracking.LocationCallback;

import app.model2.Contact;
import app.model2.OptionSet;

import app.location.LocationTracker;
import app.location.CoordinateListener;

import database.BeatDatabase;

import round.PatrolRound;

/**
 * Home screen for guard patrols: it handles mock-location checks before login and turns each
 * scanned QR code into a saved Contact record with location, gap time, round and shift times.
 */
@SuppressLint("NewApi")
public class SecurityHome extends BaseActivity implements TextToSpeech.OnInitListener, AdapterView.OnItemClickListener, BeatLoader.DialogListener, LocationCallback, DataCallback<PatrolRound>, LoginManager.SuccessCallback {

    public BeatHelper beatHelper;
    public TextToSpeech tts;
    public LocationSession locationHelper;
    public String currentUserKey;
    public ViewPager viewPager;
    public AlertDialog alertDialog;
    public MainService mainService;
    public int patrolCount;
    public double latitude;
    public int dayIndex;
    public double longitude;
    public LocationTracker locationFetcher;
    public Contact scanRecord;
    public HashMap<String, String> dataMap;
    public WifiManager wifiManager;
    public List<ScanResult> scanResults;
    public AlertDialog promptDialog;
    public BeatLoader beatLoader;
    public final String logTag;
    public String lastFenceId;
    public int pendingCount;
    public int endHour;
    public boolean allowFarPunch;
    public BeatDatabase database;
    public String endDate;
    public boolean serviceBound;
    public boolean attendanceMarked;
    public String startTime;
    public String endTime;
    public String currentRound;
    public int scanCountBefore;
    public int currentRoundIndex;
    public LinkedHashSet<String> seenCodes;
    public int retryCount;
    public ServiceConnection serviceConnection;
    @SuppressLint("HandlerLeak")
    public Handler handler;

    // Refuses to open the login screen while mock location is switched on.
    public void checkMockLocationAndLogin() {
        try {
            // Cleared on every login attempt, so a scan saved before attendance is marked again
            // records "false" for attendance.
            attendanceMarked = false;
            boolean s = AppUtils.isMockLocationEnabled(this);
            // With mock location on, the login screen is never opened; the guard only hears a
            // spoken warning.
            if (true == s) {
                tts.speak("Switch Off Mock Location !!", TextToSpeech.QUEUE_FLUSH, null);
                logIfEnabled(this, "QR_SecurityHome", " Mock Location is ON  ");
            } else {
                logIfEnabled(this, "QR_SecurityHome", " onAdmin On ");
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("SCAN_MODE", "PRODUCT_MODE");
                // Request code 0 identifies the login result in the activity result handling.
                startActivityForResult(intent, 0);
            }
        } catch (ActivityNotFoundException activityNotFoundException) {
            // Opening the login screen can fail with ActivityNotFoundException; this dialog is the
            // only handling for that case.
            buildAlertDialog(this, getResources().getString(com.velnono.subhahuguard.R.string.no_scanner_found),
                    getResources().getString(com.velnono.subhahuguard.R.string.download_scanner_code_activity),
                    getResources().getString(com.velnono.subhahuguard.R.string.yes),
                    getResources().getString(com.velnono.subhahuguard.R.string.no)).show();
        }
    }

    /**
     * Records a scanned QR code: announces the result, resolves the location, computes the
     * gap since the previous scan of the same code, the round and the shift times, then saves it.
     *
     * @param currentQrCode the scanned code
     */
    @SuppressLint("SimpleDateFormat")
    public void processScannedCode(String currentQrCode) {
        logIfEnabled(this, "QR_SecurityHome", "onAddScanToDatabase " + mainService + " " + getCurrentTimeString());
        if (null == currentQrCode) return;
        // Binding completes asynchronously, so mainService stays null for the rest of this call
        // even when the bind succeeds.
        if (null == mainService) {
            Intent intent = new Intent(this, MainService.class);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            startService(intent);
        }
        scanResults = wifiManager.getScanResults();
        logIfEnabled(this, "QR_SecurityHome", "list size before " + scanCountBefore + " later " + scanResults.size());
        // The MAC address is only written to the log and is not stored on the record.
        String macAddress = wifiManager.getConnectionInfo().getMacAddress();
        logIfEnabled(this, "QR_SecurityHome", "wifi mac address " + scanCountBefore + macAddress);

        // During the install phase, the location check below is skipped and a scan can be recorded
        // with no fix.
        boolean check = AppUtils.getBooleanPref(this, "installPhase", false);
        logIfEnabled(this, "QR_SecurityHome", "installPhase " + check);
        double latti = 0;
        // When the service is not bound, latitude counts as 0, which the next check treats as "no
        // fix yet".
        if (false == serviceBound) {
            latti = 0;
        } else {
            latti = mainService.getLatitude();
        }

        // With no fix outside the install phase, location tracking is started and the scanner is
        // reopened with request code 2. The method then returns, so this scan is not saved and
        // must be repeated.
        if (0 == latti && false == check) {
            logIfEnabled(this, "QR_SecurityHome", "invoke startLocation " + mainService);
            if (null != mainService) {
                boolean locStatus = mainService.startLocationTracking();
                if (false == locStatus) {
                    logIfEnabled(this, "QR_SecurityHome", "startLocation failed");
                }
            }
            try {
                startActivityForResult(new Intent(this, QRScanner.class), 2);
            } catch (ActivityNotFoundException activityNotFoundException) {
                AlertDialog dialog = buildAlertDialog(this, "No Scanner Found", "Download a scanner code activity?", "Yes", "No");
                dialog.show();
            }
            logIfEnabled(this, "QR_SecurityHome", "Latti " + latti);
            return;
        }
        currentUserKey = currentQrCode;
        boolean dynamicPatrolling = AppUtils.getBooleanPref(this, "dynamicPatrolling", false);
        String tag_round = AppUtils.getStringPref(this, "currentRound", "circular");
        boolean attendEmergency = AppUtils.getBooleanPref(this, "AttendEmergency", false);
        // Route order is enforced only when dynamic patrolling is on, no emergency is being
        // attended, and scans exist on more than one date.
        if (true == dynamicPatrolling && false == attendEmergency) {
            List<String> dateList = database.getScanDates();
            logIfEnabled(this, "QR_SecurityHome", " date size " + dateList.size());
            if (dateList.size() > 1) {
                String expected = AppUtils.getStringPref(this, "expectedScan", null);
                logIfEnabled(this, "QR_SecurityHome", "expected " + expected + " scanned " + currentUserKey);
                // A code other than the expected one is rejected aloud and nothing is saved. A
                // null "expectedScan" accepts any code.
                if (null != expected && false == expected.equals(currentUserKey)) {
                    tts.speak("Wrong\t Goto\t " + expected, TextToSpeech.QUEUE_FLUSH, null);
                    return;
                }
                String qrCode = getNextScan(currentUserKey);
                // A null next code means the route loop has ended.
                if (null == qrCode) {
                    tts.speak("Loop completed", TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    String message = "Thank you !! Next Go to " + "   " + qrCode;
                    tts.speak(message, TextToSpeech.QUEUE_FLUSH, null);
                }
            } else {
                String message = "Thank you !! " + currentUserKey;
                tts.speak(message, TextToSpeech.QUEUE_FLUSH, null);
            }
        } else {
            String message = "Thank you !! " + currentUserKey;
            tts.speak(message, TextToSpeech.QUEUE_FLUSH, null);
        }
        final Contact contact = new Contact();
        contact.setQrName(currentUserKey);

        boolean qRScan = AppUtils.getBooleanPref(this, "contactless_install", false);
        boolean punchPatrolling = AppUtils.getBooleanPref(this, "punchPatrolling", false);
        logIfEnabled(this, "QR_SecurityHome", "punchPatrolling_install " + punchPatrolling + " " + qRScan);

        // With contactless install and punch patrolling both on, a repeat of the last contactless
        // tag takes its position from the geofence instead of a live fix.
        if (true == qRScan && true == punchPatrolling) {
            String previous_tag = AppUtils.getStringOrNull(this, "contactlessTag");

            logIfEnabled(this, "QR_SecurityHome", "previous_tag " + previous_tag);
            if (null != previous_tag && true == previous_tag.equals(currentUserKey)) {
                String latLng = null;
                if (null != currentUserKey)
                    latLng = mainService.getLatLngFromFence(currentUserKey);

                if (null != latLng) {
                    // The fence position is expected as "latitude longitude" separated by a single
                    // space.
                    String arr[] = latLng.split(" ");
                    contact.setQrLocation("Latitude: " + arr[0] + " Longitude: " + arr[1]);
                    logEvent("QR_SecurityHome", "LAT1:" + arr[0] + "LONG1:" + arr[1]);
                }
            }
        }

        // A live fix is requested only when the fence gave no location. All remaining steps,
        // including the save, run inside the coordinate callback, so the record is written
        // asynchronously once a coordinate arrives.
        if (null == contact.getQrLocation()) {
            if (null == mainService.requestLocation()) {
                locationFetcher = new LocationTracker(this, this, MapConfig.DEFAULT_SETTINGS, new CoordinateListener() {
                    @Override
                    public void onCoordinates(double latitude, double longitude) {
                        // If location is not ready, the coordinates are ignored, but the record is
                        // still completed and saved without a location.
                        if (true == isLocationReady(SecurityHome.this)) {
                            logEvent("QR_SecurityHome", "onLocationFetched: 1234: " + latitude + " " + longitude);
                            SecurityHome.this.latitude = latitude;
                            SecurityHome.this.longitude = longitude;
                            updateLocationFlag(SecurityHome.this, false);
                            contact.setQrLocation("Latitude: " + SecurityHome.this.latitude + " Longitude: " + SecurityHome.this.longitude);
                            logIfEnabled(SecurityHome.this, "QR_SecurityHome", "Location1 " + contact.getQrLocation());
                        }
                        contact.setQrTime(getCurrentTimestamp());
                        contact.setQrDate(getCurrentDateString());
                        // Only the SSID of the first Wi-Fi scan result is kept; "NA" is used when
                        // the scan list is empty.
                        contact.setQrSsidList("" + (scanResults.size() >= 1 ? scanResults.get(0).SSID : "NA"));
                        contact.setQrAttendance(true == attendanceMarked ? "true" : "false");
                        logIfEnabled(SecurityHome.this, "QR_SecurityHome", "RoundType " + tag_round + " " + (false == attendanceMarked ? "false" : "true"));
                        Calendar c = Calendar.getInstance();
                        // The full timestamp is in UTC. It is stored as qrFullTime and parsed back
                        // with this same pattern on the next scan of the code.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String formattedDate = formatter.format(c.getTime());
                        logIfEnabled(SecurityHome.this, "QR_SecurityHome", "formattedDate " + formattedDate);

                        // This query runs before the save, so the list holds only earlier scans of
                        // the same code. Its last entry is taken as the previous scan.
                        List<Contact> contacts = database.getContactsByName(contact.getQrName());
                        int hours = 0;
                        int minutes;
                        logIfEnabled(SecurityHome.this, "QR_SecurityHome", "QRCode " + currentUserKey + " has " + contacts.size());
                        if (0 != contacts.size()) {
                            Contact lastContact = contacts.get(contacts.size() - 1);
                            logIfEnabled(SecurityHome.this, "QR_SecurityHome",
                                    "lastContact details " + lastContact.getQrName() + " " + lastContact.getQrFullTime());
                            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                            String qrFullTime = lastContact.getQrFullTime();
                            Date result1 = null;
                            try {
                                result1 = parser.parse(qrFullTime);
                                logIfEnabled(SecurityHome.this, "QR_SecurityHome", " converted formattedDate " + parser.format(result1));
                            } catch (ParseException e) {
                                logIfEnabled(SecurityHome.this, "QR_SecurityHome", "Exception " + e);
                            }
                            SimpleDateFormat parser1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                            Date result2 = null;
                            try {
                                result2 = parser1.parse(formattedDate);
                                logIfEnabled(SecurityHome.this, "QR_SecurityHome", " converted formattedDate " + parser1.format(result2));
                            } catch (ParseException e) {
                                logIfEnabled(SecurityHome.this, "QR_SecurityHome", "Exception " + e);
                            }
                            logIfEnabled(SecurityHome.this, "QR_SecurityHome", " formattedDate " + formattedDate + " Gap Time " +
                                    TimeUnit.MILLISECONDS.toMinutes(result2.getTime() - result1.getTime()));
                            // Gap example: 135 minutes gives hours 2 and minutes 15, stored as
                            // "2hr 15min".
                            int diff = (int) TimeUnit.MILLISECONDS.toMinutes(result2.getTime() - result1.getTime());
                            hours = (int) Math.floor(diff / (60));
                            minutes = diff % 60;
                            // A gap of 8 hours or more is recorded as "0hr 0min". A first scan of
                            // a code also gets 0hr 0min.
                            if(7<hours){
                                hours =0;
                                minutes = 0;
                            }
                        } else {
                            minutes = 0;
                        }

                        contact.setQrFullTime(formattedDate);
                        contact.setQrGapTime(hours + "hr " + minutes + "min");

                        List<OptionSet> rounds_info = database.getRoundsByDate(contact.getQrDate());
                        logIfEnabled(SecurityHome.this, "QR_SCAN_HIS_MAIN", "activity_history rounds_info size " + rounds_info.size());
                        // The round defaults to 1 when no rounds exist for the scan date.
                        currentRoundIndex = 1;
                        if (rounds_info.size() != 0) {
                            OptionSet optionSet = rounds_info.get(rounds_info.size() - 1);
                            List<String> scanCodes = optionSet.getValues();
                            // Example with 2 rounds today: a code missing from round 2 joins round
                            // 2, while a code already in round 2 opens round 3.
                            if (false == scanCodes.contains(currentUserKey)) {
                                logIfEnabled(SecurityHome.this, "QR_SecurityHome", "scan code not present in the list '" + currentUserKey + "' added in round " + rounds_info.size());
                                currentRoundIndex = rounds_info.size();
                            } else {
                                logIfEnabled(SecurityHome.this, "QR_SecurityHome", "scan code present in the list " + currentUserKey + " added in round " + (rounds_info.size() + 1));
                                currentRoundIndex = rounds_info.size() + 1;
                            }
                        }
                        boolean fixedTimePatrol = AppUtils.getBooleanPref(SecurityHome.this, "FixedTimePatrol", false);
                        boolean freePunching = AppUtils.getBooleanPref(SecurityHome.this, "pref_free_punching", false);
                        logIfEnabled(SecurityHome.this, "QR_SecurityHome", " FixedTimePatrol " + fixedTimePatrol);
                        Calendar ct = Calendar.getInstance();
                        // This block overrides the round computed above unless free punching is on
                        // and fixed-time patrol is off.
                        if (true == fixedTimePatrol || false == freePunching) {
                            int hour24hrs = ct.get(Calendar.HOUR_OF_DAY);
                            // Hours 7–13 give round 1 and hours 15–21 give round 2. Hours 0–6, 14
                            // and 22–23 give round 3.
                            if (hour24hrs > 6 && hour24hrs < 14) {
                                currentRoundIndex = 1;
                            } else if (hour24hrs > 14 && hour24hrs < 22) {
                                currentRoundIndex = 2;
                            } else {
                                currentRoundIndex = 3;
                            }
                        }
                        // Payment records keep their round type and get no round number.
                        if (contact.getQrRoundType().equalsIgnoreCase("Payment")) {
                            logEvent("QR_SecurityHome", "Payment");
                        } else
                            contact.setQrRound("" + currentRoundIndex);

                        Calendar ct1 = Calendar.getInstance();
                        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String formattedDate1 = formatter1.format(ct1.getTime());
                        contact.setQrTimeStamp(formattedDate1);
                        // Every new record starts with server status 0.
                        contact.setServerStatus(0);

                        // dates with all shift details
                        if (null != startTime && null != endTime) {
                            Calendar now = Calendar.getInstance();
                            // Shift times must start with a two-digit hour, such as "06:30"; a
                            // shorter string fails substring or parseInt.
                            int start = Integer.parseInt(startTime.substring(0, 2));
                            int end = Integer.parseInt(endTime.substring(0, 2));
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                            // Hours below 6 mark a shift edge that falls after midnight. The four
                            // branches differ in which of the start and end times they fill in.
                            if (start < 6 && end < 6) {
                                now.add(Calendar.DATE, -1);
                                String currentDateString = dateFormat.format(c.getTime());
                                logEvent("QR_SecurityHome", "startDate:" + currentDateString);
                                try {
                                    // The first 11 characters are the scan date plus the 'T'
                                    // separator. The converted time of day is appended to them,
                                    // followed by ".000Z".
                                    String startTimeUtc = currentDateString.substring(0, 11) + toUtcTime(SecurityHome.this, startTime) + ".000Z";
                                    logEvent("QR_SecurityHome", "startTimeUtc:" + startTimeUtc);
                                    contact.setShiftStartTime(startTimeUtc);
                                } catch (ParseException e) {
                                    logEvent("QR_SecurityHome", e.getMessage());
                                }
                                try {
                                    String endTimeUtc = currentDateString.substring(0, 11) + toUtcTime(SecurityHome.this, endTime) + ".000Z";
                                    logEvent("QR_SecurityHome", "endTimeUtc:" + endTimeUtc);
                                    contact.setShiftEndTime(endTimeUtc);
                                } catch (ParseException e) {
                                    logEvent("QR_SecurityHome", e.getMessage());
                                }
                            } else if (end < 6) {
                                now.add(Calendar.DATE, -1);
                                String currentDateString = dateFormat.format(c.getTime());
                                logEvent("QR_SecurityHome", "enddate:" + currentDateString);
                                try {
                                    String endTimeUtc = currentDateString.substring(0, 11) + toUtcTime(SecurityHome.this, endTime) + ".000Z";
                                    logEvent("QR_SecurityHome", "endTimeUtc:" + endTimeUtc);
                                    contact.setShiftEndTime(endTimeUtc);
                                } catch (ParseException e) {
                                    logEvent("QR_SecurityHome", e.getMessage());
                                }
                            } else if (start < 6) {
                                now.add(Calendar.DATE, -1);
                                String currentDateString = dateFormat.format(c.getTime());
                                logEvent("QR_SecurityHome", "start:" + currentDateString);
                                try {
                                    String startTimeUtc = currentDateString.substring(0, 11) + toUtcTime(SecurityHome.this, startTime) + ".000Z";
                                    logEvent("QR_SecurityHome", "startTimeUtc:" + startTimeUtc);
                                    contact.setShiftStartTime(startTimeUtc);
                                } catch (ParseException e) {
                                    logEvent("QR_SecurityHome", e.getMessage());
                                }
                            } else {
                                String currentDateString = dateFormat.format(c.getTime());
                                logEvent("QR_SecurityHome", "else:" + currentDateString);
                                logEvent("QR_SecurityHome", "else:" + currentDateString.substring(0, 11));
                                try {
                                    String startTimeUtc = currentDateString.substring(0, 11) + toUtcTime(SecurityHome.this, startTime) + ".000Z";
                                    logEvent("QR_SecurityHome", "startTimeUtc:" + startTimeUtc);
                                    contact.setShiftStartTime(startTimeUtc);
                                } catch (ParseException e) {
                                    logEvent("QR_SecurityHome", e.getMessage());
                                }
                                try {
                                    String endTimeUtc = currentDateString.substring(0, 11) + toUtcTime(SecurityHome.this, endTime) + ".000Z";
                                    logEvent("QR_SecurityHome", "endTimeUtc:" + endTimeUtc);
                                    contact.setShiftEndTime(endTimeUtc);
                                } catch (ParseException e) {
                                    logEvent("QR_SecurityHome", e.getMessage());
                                }
                            }
                        }
                        // The value from getRoundNumber is stored in the qrShiftEndTime field.
                        contact.setQrShiftEndTime("" + getRoundNumber(SecurityHome.this));
                        logEvent("QR_SecurityHome", "Scan Name1:" + contact.getQrName());
                        saveContact(SecurityHome.this,database, contact);
                        logEvent("QR_SecurityHome", "TAG1");
                        List<Contact> contacts3 = database.getAllContacts();
                        if (isNetworkAvailable(SecurityHome.this)) {
                            // Officers are notified only when this code had earlier scans, since
                            // contacts was read before the save.
                            if (contacts.size() > 0) {
                                notifyOfficers(SecurityHome.this,contacts3, contact.getQrRoundType());
                            }
                        } else logEvent("QR_SecurityHome", "Internet not available");
                        List<String> dateList1 = database.getScanDates();

                        // Once more than 7 scan dates exist, the stored upload index is shifted by
                        // the number of records on the oldest date. An index of 0 is left
                        // unchanged.
                        if (dateList1.size() > 7) {
                            List<Contact> contacts2 = database.getContactsByDate(dateList1.get(0));
                            int index = AppUtils.getIntPref(SecurityHome.this, "NwUpdatedIndex", "0");
                            logIfEnabled(SecurityHome.this, "QR_SecurityHome", "index " + index + " size " + contacts2.size());
                            if (0 != index) {
                                // Example with 4 records on the oldest date: index 10 becomes 6,
                                // and index 3 becomes 4 - 3 = 1.
                                if (index > contacts2.size()) {
                                    index = index - contacts2.size();
                                    AppUtils.saveString(SecurityHome.this, "NwUpdatedIndex", "" + index);
                                    logIfEnabled(SecurityHome.this, "QR_SecurityHome", " NwUpdatedIndex " + index);
                                } else {
                                    int val = contacts2.size() - index;
                                    AppUtils.saveString(SecurityHome.this, "NwUpdatedIndex", "" + val);
                                }
                            }
                        }

                        // The broadcast and service notice come after the save, so receivers can
                        // read the new record.
                        Intent intent1 = new Intent();
                        intent1.setAction("com.sec.data.db.added");
                        sendBroadcast(intent1);
                        mainService.notifyDataAdded();
                    }
                });
            }
            locationFetcher.startUpdates();
        } else logEvent("QR_SecurityHome", "location " );
    }
}
