package com.velnono.security.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import com.velnono.security.broadcastreceivers.MainBootComplete;
import com.velnono.subhahuguard.R;

import app.model2.BeatBook;
import callback.DataCallback;
import app.model.Datum;

import app.dialog.LoginManager;
import app.util.BeatLoader;
import util.PrefsUtil;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import patrol.PatrolRound;
import org.json.JSONException;
import database.BeatDatabase;

import location.LocationCallback;

@SuppressLint("NewApi")
public class SecurityHome extends BaseActivity implements TextToSpeech.OnInitListener,
        AdapterView.OnItemClickListener, BeatLoader.DialogListener, LocationCallback, DataCallback<PatrolRound>, LoginManager.SuccessCallback {

    public final String logTag;
    public int currentRoundIndex;
    public boolean allowFarPunch;
    public String currentRound;

    public ServiceConnection serviceConnection;
    public EditText inputField;
    public int pendingCount;
    public BeatDatabase database;
    public int patrolCount;
    public String baseUrl;
    public HashSet<String> patrolNames;
    public boolean isCompanyUpdated;

    /**
     * Always returns true, whether or not the location was new; a duplicate returns early without
     * touching the stored list.
     */
    public boolean addDynamicPatrollingPoint(String location) {
        LinkedHashSet<String> linkedHashSet = getDynamicPatrollingList();
        HashSet<String> set = new HashSet<>();
        // The copy is a plain HashSet, so the insertion order of the stored list is not carried
        // into the numbering below.
        Set<String> arr = new HashSet<>(linkedHashSet);
        if (!arr.add(location)) return true;
        logIfEnabled(this, "QR_SecurityHome", "Set values ..... " + arr.size());
        int index = 0;
        for (String s : arr) {
            logIfEnabled(this, "QR_SecurityHome", "Set values ..... " + s);
            // Each entry is stored as "index-location", numbered in the HashSet's iteration order.
            // For example, three locations give "0-…", "1-…", "2-…" in whatever order the set
            // yields them.
            set.add(index + "-" + s);
            index++;
        }
        SharedPreferences prefs = getSharedPreferences("SmartSecura",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Replaces the whole "dynamicPatrollingList" set in the "SmartSecura" file rather than
        // adding to it.
        editor.putStringSet("dynamicPatrollingList", set);
        editor.apply();
        return true;
    }

    /**
     * Shows a dialog only when the "NotificationMessage" extra equals "SOS"; any other message, or
     * an intent without extras, is ignored.
     */
    public final void handleSosIntent(Intent intent) {

        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            if (bundle.containsKey("NotificationMessage")) {
                logEvent("SOS", "got intent !!!" + bundle.getString("NotificationMessage"));
                if (bundle.getString("NotificationMessage").equals("SOS")) {
                    final String url = bundle.getString("URL");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final SpannableString s =
                                    new SpannableString(url);
                            // Linkify turns the URL text into a clickable span so the guard can
                            // open it from the alert.
                            Linkify.addLinks(s, Linkify.ALL);
                            Dialog d = new AlertDialog.Builder(SecurityHome.this)
                                    .setTitle("SOS Alert!!!")
                                    .setPositiveButton(android.R.string.ok, null)
                                    .setIcon(R.drawable.subhahu)
                                    .setMessage(s).create();
                            d.show();
                            // Make the textview clickable. Must be called after show()
                            ((TextView) d.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    });
                }
            }
        }
    }

    public final void scheduleLocationAlarm() {
        AlarmManager pendingIntent = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent mintent = new Intent(getApplicationContext(), MainBootComplete.class);
        mintent.setAction("start.location.service");
        Calendar calendar = Calendar.getInstance();
        int flag;

        // FLAG_IMMUTABLE only exists from API 23, so older devices get FLAG_UPDATE_CURRENT alone.
        if (Build.VERSION.SDK_INT >= 23) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        // A fixed request code with the same component and action yields the same PendingIntent,
        // so scheduling again replaces the earlier alarm instead of adding a second one.
        PendingIntent mpendingIntent = PendingIntent.getBroadcast(this, 1253, mintent, flag);
        // The first fire is now, then every 2 * 60 * 1000 = 120000 ms (two minutes). On newer
        // Android versions repeating alarms are inexact, so the spacing can drift.
        pendingIntent.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), (2 * 60 * 1000), mpendingIntent);
        logEvent("QR_SecurityHome", "Alarm will vibrate at time specified");
    }



    /**
     * An entry named "resource" (any case) holds site-wide settings. Every other entry holds one
     * user's flags, stored under keys prefixed with that user name.
     */
    public final void saveUserConfigs(List<Datum> configBeans) {

        for (int i = 0; i < configBeans.size(); i++) {
            if (!configBeans.get(i).getUserName().equalsIgnoreCase("resource")) {
                logEvent("QR_SecurityHome", "UserName:" + configBeans.get(i).getUserName());
                logEvent("QR_SecurityHome", "UseriD:" + configBeans.get(i).getUserId());
                logEvent("QR_SecurityHome", "web_installPhase:" + configBeans.get(i).getInstallPhase());
                logEvent("QR_SecurityHome", "dynamicPatrolling:" + configBeans.get(i).getDynamicPatrolling());
                logEvent("QR_SecurityHome", "biometricScanning:" + configBeans.get(i).getBiometricScanning());
                logEvent("QR_SecurityHome", "FixedTimePatrol" + configBeans.get(i).getFixedTimePatrol());
                logEvent("QR_SecurityHome", "pref_free_punching" + configBeans.get(i).getPrefFreePunching());
                logEvent("QR_SecurityHome", "contactless_install" + configBeans.get(i).getContactlessInstall());
                logEvent("QR_SecurityHome", "use_vehicle_patrol" + configBeans.get(i).getUseVehiclePatrol());
                logEvent("QR_SecurityHome", "id" + configBeans.get(i).getDocumentId());
                logEvent("QR_SecurityHome", "ssidPatrolling" + configBeans.get(i).isSsidPatrolling());
                logEvent("QR_SecurityHome", "powersavingmode" + configBeans.get(i).isPowersavingMode());
                logEvent("QR_SecurityHome", "distance" + configBeans.get(i).getDistance());
                logEvent("QR_SecurityHome", "logout" + configBeans.get(i).isLogout());
                PrefsUtil.saveBoolean(this, configBeans.get(i).getUserName() + "_web_installPhase", configBeans.get(i).getInstallPhase());
                logEvent("QR_SecurityHome", "web_installPhase" + configBeans.get(i).getUserName() + "_web_installPhase" + configBeans.get(i).getInstallPhase());
                PrefsUtil.saveBoolean(this, configBeans.get(i).getUserName() + "_dynamicPatrolling", configBeans.get(i).getDynamicPatrolling());
                logEvent("QR_SecurityHome", "web_installPhase" + configBeans.get(i).getUserName() + "_dynamicPatrolling" + configBeans.get(i).getDynamicPatrolling());
                PrefsUtil.saveBoolean(this, configBeans.get(i).getUserName() + "_biometricScanning", configBeans.get(i).getBiometricScanning());
                logEvent("QR_SecurityHome", "biometricScanning" + configBeans.get(i).getUserName() + "_biometricScanning" + configBeans.get(i).getBiometricScanning());
                PrefsUtil.saveBoolean(this, configBeans.get(i).getUserName() + "_FixedTimePatrol", configBeans.get(i).getFixedTimePatrol());
                logEvent("QR_SecurityHome", "FixedTimePatrol" + configBeans.get(i).getUserName() + "_FixedTimePatrol" + configBeans.get(i).getFixedTimePatrol());
                PrefsUtil.saveBoolean(this, configBeans.get(i).getUserName() + "_pref_free_punching", configBeans.get(i).getPrefFreePunching());
                logEvent("QR_SecurityHome", "pref_free_punching" + configBeans.get(i).getUserName() + "_pref_free_punching" + configBeans.get(i).getPrefFreePunching());
                PrefsUtil.saveBoolean(this, configBeans.get(i).getUserName() + "_contactless_install", configBeans.get(i).getContactlessInstall());
                logEvent("QR_SecurityHome", "contactless_install" + configBeans.get(i).getUserName() + "_contactless_install" + configBeans.get(i).getContactlessInstall());
                PrefsUtil.saveBoolean(this, configBeans.get(i).getUserName() + "_use_vehicle_patrol", configBeans.get(i).getUseVehiclePatrol());
                logEvent("QR_SecurityHome", "use_vehicle_patrol" + configBeans.get(i).getUserName() + "use_vehicle_patrol" + configBeans.get(i).getContactlessInstall());
                PrefsUtil.saveBooleanPref(this, configBeans.get(i).getUserName() + "_ssidPatrolling", configBeans.get(i).isSsidPatrolling());
                logEvent("QR_SecurityHome", "ssidPatrolling" + configBeans.get(i).getUserName() + configBeans.get(i).isSsidPatrolling());
                logEvent("QR_SecurityHome", "UserName " + configBeans.get(i).getUserName() +"configId " + configBeans.get(i).getDocumentId());

                // Only the entry whose user id matches the logged-in "user_id" (ignoring case)
                // also writes the unprefixed keys that the rest of the app reads. If several
                // entries match, the last one wins.
                String sp = PrefsUtil.getStringPref(this, "user_id", null);
                if (sp != null) {
                    if (sp.equalsIgnoreCase(configBeans.get(i).getUserId())) {
                        PrefsUtil.saveBoolean(this, "web_installPhase", configBeans.get(i).getInstallPhase());
                        PrefsUtil.saveBoolean(this, "dynamicPatrolling", configBeans.get(i).getDynamicPatrolling());
                        PrefsUtil.saveBoolean(this, "biometricScanning", configBeans.get(i).getBiometricScanning());
                        PrefsUtil.saveBoolean(this, "powersavingmode", configBeans.get(i).isPowersavingMode());
                        PrefsUtil.saveBoolean(this, "FixedTimePatrol", configBeans.get(i).getFixedTimePatrol());
                        PrefsUtil.saveBoolean(this, "pref_free_punching", configBeans.get(i).getPrefFreePunching());
                        PrefsUtil.saveBoolean(this, "contactless_install", configBeans.get(i).getContactlessInstall());
                        PrefsUtil.saveBoolean(this, "use_vehicle_patrol", configBeans.get(i).getUseVehiclePatrol());
                        PrefsUtil.saveBooleanPref(this, "ssidPatrolling", configBeans.get(i).isSsidPatrolling());
                        PrefsUtil.saveBoolean(this, "logout", configBeans.get(i).isLogout());
                        PrefsUtil.saveString(this, "distance", "" + configBeans.get(i).getDistance());

                        // A null document id leaves any earlier "configId" in place.
                        if (configBeans.get(i).getDocumentId() != null) {
                            PrefsUtil.saveString(this, "configId", "" + configBeans.get(i).getDocumentId());
                        }
                        logEvent("QR_SecurityHome", "MATCHING");
                    }
                }

            } else {
                String district = PrefsUtil.getStringPref(this, "district", null);
                // This district always gets a gap of 0, whatever the server sends.
                if (district != null && district.equals("wasmartsolution")) {
                    PrefsUtil.saveString(this, "timeGap", String.valueOf(0));
                } else {
                    // A server value of 0 is replaced by the default of 10.
                    if (configBeans.get(i).getTimeGap() == 0) {
                        PrefsUtil.saveString(this, "timeGap", String.valueOf(10));
                        logEvent("QR_SecurityHome", "timeGap:10");
                    } else {
                        PrefsUtil.saveString(this, "timeGap", String.valueOf(configBeans.get(i).getTimeGap()));
                        logEvent("QR_SecurityHome", "timeGap:-" + configBeans.get(i).getTimeGap());
                    }
                }

                // The bitmask is stored as a reversed binary string so that character i is bit i.
                // For example, 6 gives "110", stored as "011". The string is only as long as the
                // highest set bit, so readers must treat a missing index as 0.
                String binString = Integer.toBinaryString(configBeans.get(i).getConfig());
                logEvent("QR_SecurityHome", "binary:" + binString);
                StringBuilder input1 = new StringBuilder(binString);
                input1.reverse();
                logEvent("QR_SecurityHome", "REVERS:" + input1);
                PrefsUtil.saveString(this, "config", input1.toString());
                logEvent("QR_SecurityHome", "CONFIG:" + input1.toString());
            }
        }
        // Cleared only after every entry has been processed.
        PrefsUtil.saveBoolean(this, "Configuration", false);
    }

    /**
     * When both an IMEI and a phone are stored, this logs in twice, resetting the database before
     * each attempt.
     */
    public final void sendOfficerLoginUpdates() {
        String Phone = PrefsUtil.getStringPref(this, "loginPhone", null);
        String imei = PrefsUtil.getStringPref(this, "loginImei", null);
        String email = PrefsUtil.getStringPref(this, "login_key", "");
        logEvent("QR_SecurityHome", "phone:" + Phone + "imei" + imei);
        if (imei != null) {
            try {
                database.clearAll();
                LoginManager.makeLogin(this, this, email, "", "", imei, this);
                // The "officerUpdate" flag is cleared only if makeLogin returned without throwing.
                PrefsUtil.saveBoolean(this, "officerUpdate", false);
            } catch (JSONException e) {
                logEvent("QR_SecurityHome", e.getMessage());
            }
        }

        if (Phone != null) {
            try {
                database.clearAll();
                LoginManager.makeLogin(this, this, email, "", "", Phone, this);
                PrefsUtil.saveBoolean(this, "officerUpdate", false);
            } catch (JSONException e) {
                logEvent("QR_SecurityHome", e.getMessage());
            }
        }
    }

    public final void showOptionsDialog() {

        final CharSequence[] options = {"NRC QR", getString(R.string.NRC_Bluetooth), getString(R.string.cancel)};

        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(this);

        alert.p(R.string.select_option);
        alert.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The branches compare the label text. The Bluetooth and cancel rows act only
                // while their string resources read exactly "NRC Bluetooth" and "Cancel".
                if (options[item].equals("NRC QR")) {
                    dialog.dismiss();
                    openActivity(GenerateQrCode.class);
                } else if (options[item].equals("NRC Bluetooth")) {
                    dialog.dismiss();
                    openActivity(DisplayQrCode.class);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });

        alert.s();

    }

    public final AlertDialog showNameChangeDialog(Activity activity, CharSequence title, CharSequence message, CharSequence positiveBtnText, CharSequence negativeBtnText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The field is looked up in the activity's layout, not in this dialog. If it is
                // absent, the name is not saved but the confirmation is still spoken.
                inputField = findViewById(R.id.textPatrollingName);
                if (inputField != null) {
                    PrefsUtil.saveString(SecurityHome.this, "biometricScanning_person", inputField.getText().toString());
                }
                // QUEUE_FLUSH drops any speech still queued so the confirmation plays at once.
                getTextToSpeech(SecurityHome.this).speak(SecurityHome.this.getResources().getString(R.string.name_changed), TextToSpeech.QUEUE_FLUSH, null);
            }
        });

        builder.setNegativeButton(negativeBtnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return builder.show();
    }

    public final void showMarkBeatPointDialog(final BeatBook beat) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Mark Beat Point");
        builder.setMessage(beat.getLocationName());
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String beaconId = beat.getBeaconId();
                // The point counts as reached only if its beacon id is among those returned by
                // getBeaconIds; otherwise the guard is told the location is too far away.
                if (getBeaconIds(SecurityHome.this).contains(beaconId)) {
                    logEvent("QR_SecurityHome", "BeaconId" + beaconId);
                    showToast(getString(R.string.beacon_id) + beaconId);
                } else {
                    showTooFarMessage(SecurityHome.this, getString(R.string.the_location_is_to_far_away));
                }
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        final Dialog dialog = builder.create();
        // Showing a dialog after the activity starts finishing would fail with a bad window token.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * The rotation runs zigzag → circular → hop → rcircular → zigzag. It applies only when dynamic
     * patrolling is on; a null or unknown round leaves the stored value unchanged.
     */
    public final void updateCurrentRound(String currentRound) {

        if (PrefsUtil.getBooleanPref(this, "dynamicPatrolling", false)) {
            if (currentRound != null) {
                switch (currentRound) {
                    case "circular":
                        PrefsUtil.saveString(this, "currentRound", "hop");
                        break;
                    case "zigzag":
                        PrefsUtil.saveString(this, "currentRound", "circular");
                        break;
                    case "hop":
                        PrefsUtil.saveString(this, "currentRound", "rcircular");
                        break;
                    case "rcircular":
                        PrefsUtil.saveString(this, "currentRound", "zigzag");
                        break;
                }
            }
        }
    }
}
