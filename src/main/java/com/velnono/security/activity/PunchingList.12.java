package com.velnono.security.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.velnono.security.rest.RestService;

import dk.b_2;
import dk.d_2;
import dk.y_2;

import app.util.AppUtils;
import app.util.BeatLoader;
import util.RoundConfig;
import app.dialog.LoginManager;
import app.dialog.MarkedLocations;
import app.dialog.User;
import app.attrs.BeatDataManager;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import app.adapter.PunchingAdapter;

import app.model2.BeatBook;
import model.BeatOfficer;
import app.model2.Round;
import app.model2.Shifts;

import scanner.ScanHelper;
import database.BeatDatabase;
import callback.ActionCallback;

/**
 * Screen for punching beats. It checks distance, Wi-Fi and time windows, resolves the current
 * shift, and refreshes beat data from the server.
 */
@SuppressLint("NewApi")
public class PunchingList extends BaseActivity implements AdapterView.OnItemSelectedListener, ActionCallback, PunchingAdapter.BeatListener,
        TextToSpeech.OnInitListener, BeatLoader.DialogListener, LoginManager.SuccessCallback {

    public TextView roundText;
    public String employeeCode;
    public List<BeatBook> beatPointList;
    public String beatUser;
    public Spinner beatSpinner;
    public List<ScanResult> wifiScanResults;
    public Activity activity4;
    public ScanHelper scanHelper;
    public BeatBook currentBeat;
    public ArrayList<Round> roundList;
    public ArrayList<BeatOfficer> allGroups;
    public String beatBookUrl;
    public ArrayList<BeatOfficer> beatList;
    public ArrayList<BeatOfficer> beatAssignments;
    public BeatDatabase attendanceDb;
    public ArrayList<BeatBook> beatItems;
    public ArrayList<BeatBook> filteredEmployees;
    public TextView shiftText;
    public TextToSpeech textToSpeech;
    public AutoCompleteTextView searchField;
    public String companyKey;
    public ArrayList<String> shiftNames;
    public Bitmap qrBitmap = null;
    public String roundStart = null;
    public String roundEnd = null;
    public String startTime = null;
    public String endTime = null;
    public String roundNumber = null;
    public String endRound = null;
    public String logTag = "QR_PunchingList";
    public long distanceMeters;
    public boolean isLocationRequired;
    public String hourPrefix;
    public int attemptCount;
    public int maxDistance;

    // Reads the field as an int, an empty field counting as 0.
    public final int parseIntOrZero(EditText text) {
        String value = text.getText().toString();
        return Integer.parseInt(value.isEmpty() ? "0" : value);
    }

    /**
     * Punches the current beat after checking distance and, when the beat has one, its time
     * window. An out-of-range distance fails only for beats that have coordinates.
     */
    public final void punchWithDistanceCheck() {
        List<ScanResult> wifiScanResults = AppUtils.getScanResults();

        // The boundary is inclusive, so a distance equal to maxDistance passes.
        if (distanceMeters <= maxDistance) {
            if (currentBeat.getBeatTime() != null) {

                Calendar calendar = Calendar.getInstance();
                DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                logEvent(logTag, timeFormat.format(calendar.getTime()));


                String[] timeSplit = currentBeat.getBeatTime().split("-");
                // The beat time is "start-end" and is passed as current time, end, then start. For
                // example, "22:00-06:00" passes "06:00" and then "22:00".
                boolean isMatchedBeatTime = isTimeBetweenOvernight(timeFormat.format(calendar.getTime()), timeSplit[1], timeSplit[0]);

                if (!isMatchedBeatTime) {

                    Dialog dialog = new AlertDialog.Builder(this).setTitle(com.velnono.subhahuguard.R.string.failure).setMessage(Html.fromHtml(currentBeat.getLocationName() + " " + "<b>" + "Beat Time not Matched" + "</b>")).setPositiveButton(android.R.string.ok, null).setIcon(com.velnono.subhahuguard.R.drawable.failure).create();
                    // A dialog shown on a finishing activity has no valid window, so it is skipped
                    // in that case.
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

                // This is the fallback message. When a scan result exists, it is replaced below by
                // one that names the first SSID.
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

                // QUEUE_FLUSH drops any queued speech so the failure is spoken at once.
                textToSpeech.speak(getResources().getString(com.velnono.subhahuguard.R.string.failure_location_is_too_far_away), TextToSpeech.QUEUE_FLUSH, null);
            } else {
                // Recorded as "0 mtrs" whatever distance was measured.
                recordScan(currentBeat, "0 mtrs", "circular");

                saveLastScanTime();

            }
        }


    }

    public final String getFilePathFromUri(String data) {
        Uri selectedVideo = Uri.parse(data);
        String path = null;

        Cursor cursor = getContentResolver().query(selectedVideo, null, null, null, null);
        // When the resolver returns no cursor, the URI's own path is used. Otherwise only the DATA
        // column of the first row is read.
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
     * Inside the range the punch is recorded directly; outside it, the user is asked to confirm. A
     * time-window mismatch returns before the punch tag is logged.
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

    public final void fetchFenceRequests() {
        showProgressDialog(this, "Loading..");
        String companyId = AppUtils.getStringPref(this, "companyId", null);
        String district = AppUtils.getStringPref(this, "district", null);
        String submitTo = AppUtils.getStringPref(this, "authorizeKey", null);
        logEvent("QR_SCAN_PUNCHING", "getRequestsToFence ");
        String token = AppUtils.getStringPref(this, "login_key", null);
        // No request is made unless both a login key and an authorize key are stored. Every path,
        // whether it succeeds or fails, dismisses the progress dialog shown above.
        if (token != null && submitTo != null) {

            RestService createService = RestService.createService(token);
            b_2<MarkedLocations> call = createService.fetchFences(companyId, submitTo);
            call.F(new d_2<MarkedLocations>() {
                @Override
                public void b(b_2<MarkedLocations> call, y_2<MarkedLocations> response) {
                    if (response.d()) {
                        String sender = AppUtils.getStringPref(PunchingList.this, "user_id", null);
                        List<User> markedLocationList = response.a().getUsers();
                        for (int i = 0; i < markedLocationList.size(); i++) {
                            // The stored user_id must be present here. Only the entry whose user
                            // ID matches it, ignoring case, adds to the combined beat string.
                            if (sender.equalsIgnoreCase(markedLocationList.get(i).getUserId())) {
                                StringBuilder combinedBeatBuilder = new StringBuilder();
                                combinedBeatBuilder.append(sender + "#");
                                if (markedLocationList.get(i).getCombinedBeatUsers() != null) {
                                    // Builds "sender#" followed by each combined user and a "#".
                                    // For example, sender "u7" with users "a" and "b" gives
                                    // "u7#a#b#". The string is saved on every pass, so the last
                                    // pass leaves the full value. With no combined users nothing
                                    // is saved, and the earlier value stays.
                                    for (int j = 0; j < markedLocationList.get(i).getCombinedBeatUsers().size(); j++) {
                                        combinedBeatBuilder.append(markedLocationList.get(i).getCombinedBeatUsers().get(j) + "#");
                                        logEvent(getLogTag(PunchingList.this), combinedBeatBuilder.toString());
                                        AppUtils.saveString(PunchingList.this, "combinedBeat", combinedBeatBuilder.toString());
                                    }
                                }

                            }
                        }
                        BeatDatabase database = getAttendanceDb(PunchingList.this);
                        // The two tables are emptied before the loop below writes the fresh
                        // data, so entries no longer in the response do not survive. Clearing
                        // after the loop would wipe the new data instead.
                        database.clearBeatOfficers();
                        database.clearBeats();

                        BeatDataManager beatDataManager = new BeatDataManager(PunchingList.this);

                        for (int i = 0; i < markedLocationList.size(); i++) {
                            User fence = markedLocationList.get(i);
                            // Only entries whose role is "user", in any case, are stored or
                            // synced. Other roles are skipped.
                            if (fence.getRole().equalsIgnoreCase("user")) {
                                SharedPreferences pref = getSharedPreferences("SmartSecura", Context.MODE_PRIVATE);
                                // The set is copied before adding because the set returned by
                                // getStringSet must not be modified in place. Entries build up
                                // across syncs, and a repeated "username##userId" collapses into
                                // one.
                                LinkedHashSet<String> stringList = new LinkedHashSet<>(pref.getStringSet("userIds_list", new HashSet<>()));
                                SharedPreferences.Editor editor = pref.edit();

                                stringList.add(markedLocationList.get(i).getUsername() + "##" + markedLocationList.get(i).getUserId());
                                editor.putStringSet("userIds_list", stringList);
                                editor.apply();

                                // The "fbrmh" district submits a punch request per user instead of
                                // syncing that user's beat data locally.
                                if (district != null && district.equals("fbrmh")) {
                                    submitPunchRequest(fence.getUserId(), fence.getUsername());
                                } else {
                                    beatDataManager.syncBeatData(fence.getUserId(), fence.getMarkedLocations(), fence.getCctnsRecords(), fence.getUsername(), fence.getAssignedOfficers(), fence.getRound());
                                }
                            }
                        }
                        // The flag is cleared only after all users are processed. The spinner is
                        // then rebuilt from the refreshed tables.
                        AppUtils.saveBoolean(PunchingList.this, "fenceUpdate", false);
                        dismissProgressDialog();

                        try {
                            setupBeatSpinner();
                        } catch (ParseException e) {
                            logEvent(getLogTag(PunchingList.this), e.getMessage());
                        }
                    } else {
                        logEvent("QR_SCAN_PUNCHING", "getRequestsToFence :: failure");
                        dismissProgressDialog();
                    }
                }

                @Override
                public void a(b_2<MarkedLocations> call, Throwable t) {
                    logEvent("QR_SCAN_PUNCHING", "getRequestsToFence Resp :: failure");
                    dismissProgressDialog();
                }
            });


        } else {
            logEvent("QR_SCAN_PUNCHING", "getRequestsToFence failure");
            dismissProgressDialog();
        }
    }

    public final void setToFreePunch() {

        wifiScanResults = AppUtils.getScanResults();
        String stringssid = currentBeat.getSsid();

        if (wifiScanResults != null) {
            logEvent("QR_SCAN_PUNCHING", "setToFreePunch :: ssid " + stringssid + " " + wifiScanResults.size());
            // An empty scan list shows no dialog and records nothing.
            if (wifiScanResults != null && wifiScanResults.size() > 0) {
                String ssid = wifiScanResults.get(0).SSID;
                String bssid = wifiScanResults.get(0).BSSID;
                String beatSsid = currentBeat.getSsid();
                String beatBssid = currentBeat.getBeaconId();

                logEvent(logTag, "ssid beatBook:" + beatSsid + "bssid beatbook:" + beatBssid + "ssid:" + ssid + "bssid:" + bssid);
                logEvent("QR_SCAN_PUNCHING", "setToFreePunch :: ssid " + beatSsid + " stringssid " + ssid);

                // All four values must be non-null, and the scanned pair comes from the first
                // result only. Otherwise the punch fails without searching the list.
                if (beatSsid != null && beatBssid != null && ssid != null && bssid != null) {
                    boolean isBeatSSIDMatch = false;

                    for (int index = 0; index < wifiScanResults.size(); index++) {
                        logEvent(logTag, "INDEX:" + index + "ssid" + wifiScanResults.get(index).SSID + "BSSID+" + wifiScanResults.get(index).BSSID);
                        // A result matches when the beat's SSID and BSSID strings contain its SSID
                        // and BSSID, so one beat may list several networks. The punch also needs
                        // isGoodTimeToPunch. Only the first match is routed.
                        if (beatSsid.contains(wifiScanResults.get(index).SSID) && beatBssid.contains(wifiScanResults.get(index).BSSID) && isGoodTimeToPunch()) {
                            logEvent(logTag, "INDEX:" + index + "ssid" + wifiScanResults.get(index).SSID + "BSSID+" + wifiScanResults.get(index).BSSID);

                            isBeatSSIDMatch = true;

                            // The recorded text uses the first scan result's SSID, even when a
                            // later index matched.
                            routeByRoundType(currentBeat, distanceMeters + " mtrs " + wifiScanResults.get(0).SSID, "circular");
                            logEvent(logTag, "setRoundTypeBeatBook");
                            showToast(getString(com.velnono.subhahuguard.R.string.sucess));
                            saveLastScanTime();
                            break;
                        }
                    }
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
    public void showLocationSettingsDialog(View.OnClickListener locationSetting, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this)
                .setMessage(com.velnono.subhahuguard.R.string.switchOnLocationLong)
                .setPositiveButton(com.velnono.subhahuguard.R.string.ok, onClickListener)
                .show();
    }

    public Bitmap scaleBitmapKeepRatio(Bitmap bnt,
                                       int itemWidth) {
        // The ratio is width over height. A positive ratio fixes the width at itemWidth, so
        // 400x200 at itemWidth 100 gives a ratio of 2 and a 100x50 result.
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
     * Strict variant: an out-of-range distance always fails, even for beats without coordinates,
     * and records a debug scan.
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
     * The matching shift's times, round and interval are also stored in fields and in RoundConfig.
     */
    public final String resolveRoundShift(ArrayList<Shifts> getRound) {
        logEvent(logTag, " getRound " + getRound);
        int shiftIndex = 0;
        for (int index = 0; index < getRound.size(); index++) {
            int endHour = Integer.parseInt(getRound.get(index).getEndTime().substring(0, 2));
            int startHour = Integer.parseInt(getRound.get(index).getStartTime().substring(0, 2));

            boolean isTimeBetween;
            // Hours are the first two characters of "HH:mm". A shift whose start hour is not
            // before its end hour, such as 22 to 06 or equal hours, is handled as overnight by
            // isNightHour.
            if (startHour < endHour) {
                isTimeBetween = isTimeBetween(getCurrentTime24h(), getRound.get(index).getEndTime(), getRound.get(index).getStartTime());
            } else {
                isTimeBetween = isNightHour(startHour, endHour);
            }
            if (isTimeBetween) {
                // shiftIndex is 1-based. No match leaves 0, which maps to code "0" and "4th
                // shift", as does any index above 3.
                shiftIndex = index + 1;
                // Stores the start hour, so "06:00" gives 6.
                RoundConfig.retryCount = Integer.parseInt((startTime = getRound.get(index).getStartTime()).substring(0, 2));
                endTime = getRound.get(index).getEndTime();
                roundNumber = getRound.get(index).getRound();
                // A null or empty round defaults to "1", since matches("") is true only for the
                // empty string. Any other value must parse as an integer.
                if (roundNumber == null || roundNumber.matches("")) {
                    roundNumber = "1";
                    RoundConfig.stepCount = 1;
                } else {
                    RoundConfig.stepCount = Integer.parseInt(roundNumber);
                }
                endRound = getRound.get(index).getInterval();
                // The interval follows the same rule as the round: null or empty becomes "1", and
                // anything else must parse as an integer.
                if (endRound == null || endRound.matches("")) {
                    endRound = "1";
                    RoundConfig.pageIndex = 1;
                } else {
                    RoundConfig.pageIndex = Integer.parseInt(endRound);
                }
            }
        }

        AppUtils.getStringPref(this, "currentRound", null);
        String roundText;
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

    public final void initRounds() {
        String label = getShiftLabel();
        if (startTime != null && endTime != null) {
            // Appends the start and end hours, so start "06:00" and end "14:00" add "06-14".
            label = label + startTime.substring(0, 2) + "-" + endTime.substring(0, 2);
        }
        shiftText.setText(label);
        // Extra time slots are built only when there is more than one round. roundNumber must be
        // numeric here.
        if (roundNumber != null && Integer.parseInt(roundNumber) > 1) {
            buildTimeSlots();
        }
        if (roundList != null && roundList.size() > 0) {
            showRounds();
        }
        if (roundEnd != null && roundStart != null) {
            // The round label appears only once both round bounds are known.
            roundText.setVisibility(View.VISIBLE);
            roundText.setText("Current Round( " + roundStart.substring(0, 2) + " to " + roundEnd.substring(0, 2) + ")");
        }
        // roundList must be non-null here, unlike in the guarded check above.
        logEvent(logTag, "Round list " + roundList.toString());
        if (endTime != null) {
            hourPrefix = endTime.substring(0, 2);
        }
        // When endTime is null, hourPrefix keeps any earlier value, and the officer list is
        // queried with that.
        if (hourPrefix != null) {
            beatList = attendanceDb.getBeatOfficers(hourPrefix, "", companyKey);
        }
        // The punch map is built only when more than two officers are found, and attemptCount
        // takes that count.
        if (beatList != null && beatList.size() > 2) {
            attemptCount = beatList.size();
            buildBeatPunchMap();
        }
        allGroups = new ArrayList<>();
        allGroups = attendanceDb.getAllOfficers();
        AppUtils.init(this);
        loadBeatOfficers();
        loadBeatPoints();
        AppUtils.saveBoolean(this, "FaceRecognition", true);
        try {
            setupBeatSpinner();
        } catch (ParseException e) {
            logEvent(logTag, e.getMessage());
        }
        // Beats still waiting to be synced prompt the user to sync them.
        if ((beatPointList = attendanceDb.getPendingPoints()).size() > 0) {
            showAlertDialog(getResources().getString(com.velnono.subhahuguard.R.string.sync_location),
                    getResources().getString(com.velnono.subhahuguard.R.string.seems_sync_location), this);
        }
    }

    @Override
    public void showLocationEnableDialog() {
        new AlertDialog.Builder(this)
                .setMessage(com.velnono.subhahuguard.R.string.switchOnLocationShort)
                .setPositiveButton(com.velnono.subhahuguard.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // After the dialog closes, the group adapter reloads.
                        getGroupAdapter(PunchingList.this).load();
                    }
                })
                .show();
    }


}
