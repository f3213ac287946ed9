/*
 * Receives push messages for the guard app and turns each data entry into a local action: a
 * notification, a sound, spoken text, a saved preference, a database record, a realtime-database
 * write or a broadcast to the app's own receivers. onMessageReceived drops every message until the
 * authorizeKey preference exists. After that it walks the data map entry by entry and runs the
 * first branch whose key or value matches. The branches share showNotification,
 * showEmergencyNotification, makeSoundNotification, playAlertSound and speakMessage, while the
 * notification channel, notification manager and speech engine are held in fields and created on
 * first use. Text asked to be spoken before the engine finishes its asynchronous start-up is held
 * back and spoken from onInit.
 */
package com.velnono.security;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.velnono.security.activity.LockedDoorList;
import com.velnono.security.activity.SecurityHome;
import com.velnono.subhahuguard.R;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import androidx.core.content.ContextCompat;

import app.util.AppUtils;
import app.util.MapConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import database.BeatDatabase;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class MyFirebaseMessagingService extends FirebaseMessagingService implements TextToSpeech.OnInitListener {
    /**
     * Log tag prefix used by most AppUtils.log calls in this class; some branches pass their own
     * literal tags instead.
     */
    public String logTag = "QR_" + MyFirebaseMessagingService.class.getSimpleName();

    /**
     * Created once in onMessageReceived and shut down in onDestroy; it must not be used for
     * speaking until onInit reports success, which ttsReady records.
     */
    public TextToSpeech textToSpeech;
    /**
     * Channel "0" is created by whichever of showNotification or showEmergencyNotification runs
     * first in this service instance, and its description, vibration and sound come from that
     * first call.
     */
    public NotificationChannel notificationChannel;
    public NotificationManager notificationManager;
    /**
     * Survives between messages, so an "Announce" entry can fall back to the text of an
     * AnnouncementMessage entry seen earlier.
     */
    public String announcementMessage;
    /**
     * Together with longitude, these hold the last coordinates parsed in the congestion branch; a
     * congestion message without coordinates reuses them, or null if none was ever parsed.
     */
    public String latitude;
    public String longitude;
    /**
     * Refreshed from preferences each time the install-phase branches run, and used as the child
     * key under UsersLocation.
     */
    public String companyId;
    public DatabaseReference usersLocationRef;
    /**
     * Set only in onInit on a successful start; while false, speakMessage parks text in
     * pendingSpeech.
     */
    private boolean ttsReady;
    /**
     * Holds at most one message: a later call before the engine is ready overwrites an earlier
     * one, and onInit clears it after speaking.
     */
    private String pendingSpeech;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // One engine is created on the first message, including one dropped by the check below,
        // and is reused for later messages.
        if (textToSpeech == null) {
            // The engine starts asynchronously and reports back through this service's onInit, so
            // speech requested in the same message goes through speakMessage's pending slot.
            textToSpeech = new TextToSpeech(this, this);
            // 0.75 is three quarters of the normal rate of 1.0, so announcements are spoken more
            // slowly.
            textToSpeech.setSpeechRate((float) 0.75);
        }

        AppUtils.log(this, "MSG-Firebase ","onMessageReceived remoteMessage : "+remoteMessage);

        // The stored authorization key gates all handling; until it is saved, messages only create
        // the speech engine and are logged.
        String rollNumberFB = AppUtils.getStringPref(this, "authorizeKey", null);

        if (rollNumberFB == null) {
            AppUtils.log(this, "MSG-Firebase : null", "auth key");

            return;
        }

        AppUtils.log(this, "QR_MSG-Firebase : From : ", "authorizeKey present");
        AppUtils.log(this, "QR_MSG-Firebase : From : ", remoteMessage.getFrom());

        Map<String, String> remoteMessageData = remoteMessage.getData();
        AppUtils.log(this, "MSG-Firebase ","onMessageReceived remote : "+remoteMessageData);

        // Each entry is matched on its own, so a message carrying several matching entries runs
        // several branches in map order. Within one entry the if-else chain picks only the first
        // match, which is why a value such as "Configuration updated." goes to the branch below
        // only when the message has no "data" key, and to the later branch otherwise.
        for (Map.Entry<String, String> entry : remoteMessageData.entrySet()) {
            String newCitizenMessage = entry.getKey() + "->" + entry.getValue();
            AppUtils.log(this, "QR_MSG-Firebase : msg: ", newCitizenMessage);

            if (entry.getKey().equals("newCitizen")) {
                // newCitizen entries are only logged
            } else if (entry.getValue().equals("congestionType")) {
                // Extracting variables from the remote message data
                String locationName = remoteMessageData.get("locationName");
                String timeStr = remoteMessageData.get("time");
                String congestionType = remoteMessageData.get("trafficType");
                String coordinates = remoteMessageData.get("coordinates");
                // Converting UTC time string to Asia/Kolkata time and formatting it
                SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date utcDate;
                try {
                    utcDate = utcFormat.parse(timeStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                    // With an unparseable time, the notification and the saved record show the
                    // moment of receipt instead.
                    utcDate = new Date();  // Fallback to the current date if parsing fails
                }
                SimpleDateFormat istFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                istFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
                String time = istFormat.format(utcDate);
                // Assuming coordinates come in the format "lat, long"
                if (coordinates != null) {
                    // Splits on the comma and keeps only digits and dots in each half, so "12.97,
                    // 77.59" gives latitude "12.97" and longitude "77.59", while a value with no
                    // comma leaves longitude empty.
                    String[] parts = coordinates.split(",");
                    if (parts.length > 0) {
                        latitude = parts[0].replaceAll("[^0-9.]", "");  // Keep only numeric part
                    } else {
                        latitude = "";
                    }
                    if (parts.length > 1) {
                        longitude = parts[1].replaceAll("[^0-9.]", "");  // Keep only numeric part
                    } else {
                        longitude = "";
                    }
                }
                String formattedNotification = "Location Name: " + locationName +
                        "\nTiming: " + time +
                        "\nCongestion: " + congestionType +
                        "\nCoordinates:" + latitude + " " + longitude;
                // Building the expanded notification
                NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
                textStyle.bigText(formattedNotification);
                // Posts on channel id "0" with notification id 0, the same ids used by
                // showNotification and showEmergencyNotification on newer Android versions, so
                // each of those replaces the other's visible notification.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "0")
                        .setSmallIcon(R.drawable.admin)
                        .setContentTitle("Traffic Congestion Identified")
                        .setContentText(formattedNotification)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setAutoCancel(true)
                        .setStyle(textStyle); // Expanded notification
                notificationBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle()
                        .bigText(formattedNotification);
                // Replaces the style set in the builder chain with one holding the same text, so
                // the expanded view still shows the full four-line summary.
                notificationBuilder.setStyle(bigTextStyle);
                NotificationManagerCompat.from(this).notify(0, notificationBuilder.build());
                BeatDatabase beatDatabase = new BeatDatabase(this);
                // Stores the same IST-formatted time string shown in the notification, alongside
                // the parsed coordinates.
                beatDatabase.saveCongestion(locationName, time, latitude, longitude, congestionType);
                playAlertSound();

            } else if (entry.getValue().equals("getCurrentLocation") || entry.getValue().equals("updateGeo")) {
                // Command-style entries only rebroadcast an app-specific action; the work itself
                // is done by whatever receiver registers for it.
                Intent intent = new Intent();
                intent.setAction("com.sec.start.noti.getLocationE");
                sendBroadcast(intent);
            } else if (entry.getValue().equals("MOB") || entry.getValue().equals("GLP")) {
                Intent intent = new Intent();
                intent.setAction("com.sec.start.noti.fenceUpdateE");
                sendBroadcast(intent);
            } else if (entry.getValue().equals("enableDynamicPatrolling")) {
                Intent intent = new Intent();
                intent.setAction("com.sec.start.noti.enableDynamicPatrollingE");
                sendBroadcast(intent);
            } else if (entry.getValue().equals("disableAccount")) {
                // The preference is written before the broadcast so that a receiver reading
                // activeAccount on delivery already sees false.
                AppUtils.saveBoolean(this, "activeAccount", false);
                AppUtils.log(this, logTag, "disableAccount" + "FALSE");

                Intent intent = new Intent();
                intent.setAction("com.sec.start.noti.disableAccountE");
                sendBroadcast(intent);
            } else if (entry.getValue().equals("getBatteryStatus")) {
                Intent intent = new Intent();
                intent.setAction("com.sec.start.noti.getBatteryStatusE");
                sendBroadcast(intent);
            } else if (entry.getValue().equals("emergencyNow")) {
                Intent intent = new Intent();
                intent.setAction("com.sec.start.noti.emergencyNowE");
                sendBroadcast(intent);
            } else if (entry.getValue().equalsIgnoreCase("Configuration updated.") && !remoteMessageData.containsKey("data")) {
                makeSoundNotification();
                showNotification("Configuration updated.", "Account Configuration is updated.");
                AppUtils.saveBoolean(this, "isCompanyUpdated", true);
            } else if (entry.getValue().equals("fenceUpdate")) {
                Intent intent = new Intent();
                intent.setAction("com.sec.start.noti.fenceUpdateE");
                sendBroadcast(intent);
                AppUtils.saveBoolean(this, "fenceUpdate", true);
                // Builds JSON from the whole data map, so the "type" and "message" fields are
                // sibling keys of this entry. getString("type") throws when "type" is absent, and
                // the catch then skips the speech; the broadcast, flag and sound still happen.
                JSONObject jsonObject = new JSONObject(remoteMessageData);
                AppUtils.log(this, logTag, jsonObject.toString());
                try {
                    String type = jsonObject.getString("type");
                    if (jsonObject.has("message")) {
                        String message = jsonObject.getString("message");
                        speakMessage(message);
                        AppUtils.log(this, logTag, message);
                    }
                } catch (JSONException e) {
                    AppUtils.log(this, logTag, e.getMessage());
                }
                makeSoundNotification();
            } else if (entry.getValue().equals("officerUpdate")) {
                Intent intent = new Intent();
                intent.setAction("com.sec.start.noti.fenceUpdateE");
                sendBroadcast(intent);
                // Same flow as fenceUpdate, but the message is also shown as a notification titled
                // "officerUpdate".
                AppUtils.saveBoolean(this, "officerUpdate", true);
                JSONObject jsonObject = new JSONObject(remoteMessageData);
                AppUtils.log(this, logTag, jsonObject.toString());
                try {
                    String type = jsonObject.getString("type");
                    if (jsonObject.has("message")) {
                        String message = jsonObject.getString("message");
                        speakMessage(message);
                        AppUtils.log(this, logTag, message);
                        showNotification("officerUpdate", message);
                    }
                } catch (JSONException e) {
                    AppUtils.log(this, logTag, e.getMessage());
                }
                makeSoundNotification();
            } else if (entry.getValue().equals("visitorUpdate")) {
                // message stays null when "type" or "message" is missing, and showNotification is
                // still called with that null body after the alert sound.
                JSONObject jsonObject = new JSONObject(remoteMessageData);
                String message = null;
                try {
                    String type = jsonObject.getString("type");
                    if (jsonObject.has("message")) {
                        message = jsonObject.getString("message");
                        AppUtils.log(this, logTag, message);
                    }
                } catch (JSONException e) {
                    AppUtils.log(this, logTag, e.getMessage());
                }
                playAlertSound();
                showNotification("visitorUpdate", message);
            } else if (entry.getValue().equals("ccntsUpdate")) {
                // Only raises a preference flag; no broadcast or notification is sent.
                AppUtils.saveBoolean(this, "cctnsUpdate", true);
                AppUtils.log(this, "QR_FIREBASE", "cctnsUpdate");
            } else if (entry.getValue().equals("stopLiveTrack")) {
                AppUtils.saveBoolean(this, "liveTract", false);
                AppUtils.log(this, "LIVETRACK", "OFF");
            } else if (entry.getValue().equals("startLiveTrack")) {
                AppUtils.saveBoolean(this, "liveTract", true);
                AppUtils.log(this, "LIVETRACK", "on");
            } else if (entry.getKey().equals("beatStatus")) {
                AppUtils.saveBoolean(this, "fenceUpdate", true);
                AppUtils.log(this, "QR_FIREBASE", "BeatStatus updated");
            } else if (entry.getKey().equals("task")) {
                // The "task" value is itself a JSON string holding title and body, and a title of
                // "task" is shown as "Duty". The loop runs once per key in the data map, and each
                // pass posts the same title and body under the same notification id, so the passes
                // replace one another.
                JSONObject jsonObject = new JSONObject(remoteMessageData);
                try {
                    for (int i = 0; i < jsonObject.length(); i++) {
                        String task = jsonObject.getString("task");
                        JSONObject jsonObject_task = new JSONObject(task);
                        String title = jsonObject_task.getString("title");
                        String body = jsonObject_task.getString("body");
                        if (title.equals("task")) {
                            title = "Duty";
                        }
                        showNotification(title, body);
                    }
                } catch (JSONException e) {
                    AppUtils.log(this, logTag, e.getMessage());
                }
            } else if (entry.getKey().equals("chatInfo")) {
                // Same shape as the task branch, reading title and body from the JSON string under
                // "chatInfo", followed by one sound and vibration.
                JSONObject jsonObject = new JSONObject(remoteMessageData);
                try {
                    for (int i = 0; i < jsonObject.length(); i++) {
                        String task = jsonObject.getString("chatInfo");
                        JSONObject jsonObject_task = new JSONObject(task);
                        String title = jsonObject_task.getString("title");
                        String body = jsonObject_task.getString("body");
                        showNotification(title, body);
                    }
                } catch (JSONException e) {
                    AppUtils.log(this, logTag, e.getMessage());
                }
                makeSoundNotification();
            } else if (entry.getKey().equalsIgnoreCase("divisionId")) {
                AppUtils.saveString(this, "divisionId", (entry.getValue()));
            } else if (entry.getKey().equals("AnnouncementMessage")) {
                // Only stores the text; the notification is raised by a separate "Announce" entry.
                announcementMessage = (entry.getValue());
                AppUtils.log(this, "QR_SCAN_SERVICE", "AnnouncementMessage = " + entry.getValue());
            } else if (entry.getValue().equals("Announce")) {
                // Prefers the AnnouncementMessage in this same message, because map order may
                // bring "Announce" before that key; only when it is absent does it use text kept
                // from an earlier message.
                showNotification("Announcement", "Announcement from Higher officer : " + (remoteMessageData.containsKey("AnnouncementMessage") ? remoteMessageData.get("AnnouncementMessage") : announcementMessage));
            } else if (entry.getValue().equals("High")) {
                // Plays the emergency sound twice: the first completion rewinds and restarts with
                // count raised to 1, and the second completion releases the player.
                final MediaPlayer player = MediaPlayer.create(this, R.raw.emergency_sound);
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public int count = 0;

                    @Override
                    public void onCompletion(MediaPlayer mediaplayer) {
                        if (count < 1) {
                            player.seekTo(0);
                            player.start();
                            count++;
                        } else {
                            mediaplayer.release();
                        }
                    }
                });
                player.start();
            } else if (entry.getValue().equalsIgnoreCase("FireBase Information")) {
                showNotification("Configuration", "Configuration Data has been Changed");
                AppUtils.log(this, logTag, "Configuration:true");
                AppUtils.saveBoolean(this, "Configuration", true);
            } else if (entry.getKey().equals("body")) {
                showNotification("Vehicle Info Found", (entry.getValue()));
            } else if (entry.getValue().equals("newSosMessage")) {
                // The resident's stored status is looked up only for logging; an unknown or "NA"
                // resident still goes through the rest of the branch.
                String resId = remoteMessageData.get("residentId");
                AppUtils.log(this, "QR_SCAN_SERVICE", "resId = " + resId);
                BeatDatabase beatDatabase = new BeatDatabase(this);
                String status = beatDatabase.getResidentStatus(resId);
                if (status == null || status.equals("NA")) {
                    AppUtils.log(this, "QR_SCAN_SERVICE", "resId = " + resId + " not registered");
                }
                try {
                    String extraInfo = remoteMessageData.get("extraInfo");

                    // extraInfo is a JSON string with a "type" and a "message", and "message" is
                    // itself a nested JSON string. A missing or malformed level throws
                    // JSONException, which ends the branch before any broadcast.
                    JSONObject jsonObject = new JSONObject(extraInfo);
                    String type = jsonObject.getString("type");
                    AppUtils.log(this, "MSG-Firebase K-V ", "extraInfo:" + jsonObject);
                    AppUtils.log(this, "MSG-Firebase K-V ", "type:" + jsonObject.get("type"));
                    AppUtils.log(this, "MSG-Firebase K-V ", "resId:" + resId);
                    String message = jsonObject.optString("message");
                    AppUtils.log(this, "QR_SCAN_SERVICE", "message = " + message);
                    JSONObject jsonObjectMessage = new JSONObject(message);
                    AppUtils.log(this, "QR_SCAN_SERVICE", "address  = " + jsonObjectMessage.optString("address"));

                    if (jsonObjectMessage.has("loc")) {
                        JSONArray jsonArray = jsonObjectMessage.getJSONArray("loc");
                        if (jsonArray.length() != 0) {
                            String[] loc = new String[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                loc[i] = jsonArray.getString(i);
                            }
                        }
                    }
                    // Only an "sos" type with a residentId sends both the emergency and the
                    // locked-door-request broadcasts.
                    if (type.equals("sos")) {
                        AppUtils.log(this, "QR_SCAN_SERVICE", "sos");

                        if (resId != null) {
                            Intent intent = new Intent();
                            intent.setAction("com.sec.start.noti.emergencyNowE");
                            sendBroadcast(intent);

                            intent = new Intent();
                            intent.setAction("com.sec.start.noti.lockedDoorRequestE");
                            sendBroadcast(intent);

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (entry.getValue().equals("lockeddoor")) {
                Intent intent = new Intent();
                intent.setAction("com.sec.start.noti.fenceUpdateE");
                sendBroadcast(intent);
            }else if (entry.getValue().equals("EnableInstallPhase")) {
                AppUtils.saveBoolean(this, "web_installPhase", true);
                // Uses the part of the stored client_name before the first "@" as the user's key,
                // so "guard1@site" writes to UsersLocation/<companyId>/guard1/installPhase. Both
                // the client_name and companyId preferences must already be set, since split on a
                // null would throw.
                String[] parts = AppUtils.getStringPref(this, "client_name", null).split("@");
                companyId = AppUtils.getStringPref(this, "companyId", null);
                usersLocationRef = FirebaseDatabase.getInstance().getReference("UsersLocation");
                usersLocationRef.child(companyId).child(parts[0]).child("installPhase").setValue(true);
            }else if (entry.getValue().equals("DisableInstallPhase")) {
                AppUtils.saveBoolean(this, "web_installPhase", false);
                // Mirror of the enable branch, writing false to the same UsersLocation path.
                String[] parts = AppUtils.getStringPref(this, "client_name", null).split("@");
                companyId = AppUtils.getStringPref(this, "companyId", null);
                usersLocationRef = FirebaseDatabase.getInstance().getReference("UsersLocation");
                usersLocationRef.child(companyId).child(parts[0]).child("installPhase").setValue(false);
            }else if (entry.getValue().equals("EnableLiveTracking")) {
                AppUtils.saveBoolean(this, "web_LiveTracking", true);
            }else if (entry.getValue().equalsIgnoreCase("Configuration updated.")) {
                // Reached only when the message carries a "data" key; the parsed status turns
                // activeAccount off when it reads "false" in any case, and on for any other value.
                // The loop repeats this once per key in the data map with the same result.
                JSONObject jsonObject = new JSONObject(remoteMessageData);
                try {
                    for (int i = 0; i < jsonObject.length(); i++) {
                        if (jsonObject.has("data")) {
                            String data = jsonObject.getString("data");
                            JSONObject dataObj = new JSONObject(data);
                            String status = dataObj.getString("status");
                            AppUtils.log(this, logTag, status + "");
                            if (status != null) {
                                AppUtils.saveBoolean(this, "activeAccount", !status.equalsIgnoreCase("false"));

                            }
                        }
                    }
                } catch (JSONException e) {
                    AppUtils.log(this, logTag, e.getMessage());
                }
                // Sound, notification and the isCompanyUpdated flag run even when parsing the
                // status failed.
                makeSoundNotification();
                showNotification("Configuration updated.", "Account configuration is updated.");
                AppUtils.saveBoolean(this, "isCompanyUpdated", true);
            }else if (entry.getValue().equals("DisableLiveTracking")) {
                AppUtils.saveBoolean(this, "web_LiveTracking", false);
            }else if (entry.getKey().equals("data")) {
                // The value is nested JSON: data.citizen.extraInfo.message is a JSON string whose
                // residentName names the requester in a closedoor alert.
                Log.d("json value",entry.getValue());
                AppUtils.log(this, "MSG-Firebase K-V guard", "newCitizenMessage" + newCitizenMessage + ", containskey:" + remoteMessageData.get("extraInfo"));

                try {
                    String messageData = entry.getValue();
                    JSONObject jsonMessage = new JSONObject(messageData);
                    String citizenData = jsonMessage.getJSONObject("citizen").getJSONObject("extraInfo").toString();

                    JSONObject jsonObject = new JSONObject(citizenData);
                    String message = jsonObject.optString("message");
                    JSONObject jsonObjectMessage = new JSONObject(message);
                    String resId = jsonObjectMessage.optString("residentName");
                    if (jsonObjectMessage.has("loc")) {
                        JSONArray jsonArray = jsonObjectMessage.getJSONArray("loc");
                        if (jsonArray.length() != 0) {
                            String[] loc = new String[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                loc[i] = jsonArray.getString(i);
                            }
                        }
                    }
                    // Type is read from extraInfo, not from the nested message, and compared
                    // ignoring case; types other than sos and closedoor produce nothing.
                    String type = jsonObject.getString("type").toString();
                    if (type.equalsIgnoreCase("sos")) {
                        AppUtils.log(this, "QR_SCAN_SERVICE", "sos");
                        showEmergencyNotification("", "sos");

                        // Unlike the "High" branch, this plays the emergency sound once and
                        // releases the player when it finishes.
                        MediaPlayer player = MediaPlayer.create(this, R.raw.emergency_sound);
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaplayer) {
                                mediaplayer.release();
                            }
                        });
                        player.start();

                    } else if (type.equalsIgnoreCase("closedoor")) {
                        showEmergencyNotification(resId, "closedoor");
                    }

                } catch (JSONException e) {
                    AppUtils.log(this, logTag, e.getMessage());
                }
            }
            // Runs after whichever branch matched, including entries no branch handled.
            AppUtils.log(this, "MSG-Firebase K-V ", newCitizenMessage);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.log(this, "QR_SCAN_SERVICE", "MSG-Firebase");

        // Stops any current utterance and frees the engine; textToSpeech is null when no message
        // ever arrived.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        AppUtils.log(this, logTag, "onNewToken:" + s);
        // Saves the refreshed push token under device_token.
        AppUtils.saveString(this, "device_token", s);
    }

    /**
     * Once initialization succeeds, speaks a message that arrived before the engine was ready.
     */
    @Override
    public void onInit(int i) {
        // Shares the service's monitor with speakMessage, so a message cannot be parked after this
        // check and then left unspoken. If start-up fails, ttsReady stays false and text passed to
        // speakMessage is only stored, never spoken.
        synchronized (this) {
            if (i == TextToSpeech.SUCCESS) {
                ttsReady = true;
                if (pendingSpeech != null) {
                    textToSpeech.speak(pendingSpeech, TextToSpeech.QUEUE_FLUSH, null);
                    pendingSpeech = null;
                }
            }
        }
    }

    /**
     * QUEUE_FLUSH drops anything still being spoken, so the newest message always wins.
     */
    private synchronized void speakMessage(String message) {
        if (ttsReady) {
            textToSpeech.speak(message, TextToSpeech.QUEUE_FLUSH, null);
        } else {
            pendingSpeech = message;
        }
    }

    /**
     * Builds the citizen-request alert that opens LockedDoorList: "sos" keeps the default text,
     * while "closedoor" names the resident, so a resId of "A-12" gives "A-12 has started locked
     * door request".
     */
    @SuppressLint("WrongConstant")
    public final void showEmergencyNotification(String resId, String type) {

        String emergencyMessage = "Emergency !! SOS";
        if (type.equals("closedoor")) {
            emergencyMessage = resId + " has started locked door request";
        }

        if (notificationManager == null) {
            notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Newer Android versions need a channel, and once channel "0" is registered its
        // importance, vibration and sound stay as first created, even if a later call would set
        // them differently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder;
            Intent intent = new Intent(this, LockedDoorList.class);
            intent.setAction("TO_CLEAR_VULNERBILITY");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) (Math.random() * 100), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (notificationChannel == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;//Set the importance level
                notificationChannel = new NotificationChannel("0", "Citizen Request", importance);
                notificationChannel.setDescription(emergencyMessage);
                notificationChannel.enableVibration(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            builder = new NotificationCompat.Builder(this, "0");

            Intent intent_ = new Intent(this, LockedDoorList.class);
            intent_.setAction("TO_CLEAR_VULNERBILITY");
            intent_.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The request code is a random number from 0 to 99, and FLAG_UPDATE_CURRENT updates
            // any existing pending intent that has the same code and intent.
            PendingIntent pendingIntent_ = PendingIntent.getActivity(this, (int) (Math.random() * 100), intent_, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            builder.setContentTitle("Citizen Request").setSmallIcon(getNotificationIcon()).setContentIntent(pendingIntent_).setContentText(emergencyMessage).setDefaults(NotificationCompat.DEFAULT_ALL).setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                            R.drawable.admin)).setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            Notification notification = builder.build();
            // Notification id 0 replaces any visible id-0 notification from this class, including
            // congestion and general notifications.
            notificationManager.notify(0, notification);
        } else {
            Intent intent = new Intent(this, LockedDoorList.class);
            intent.setAction("TO_CLEAR_VULNERBILITY");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) (Math.random() * 100), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


            NotificationCompat.Builder noteBuilder;
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Older versions have no channels, so sound, colour and the expanded text are set on
            // the notification itself, which is posted under id 1251.
            noteBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle("Citizen Request")
                    .setContentText(emergencyMessage)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary))
                    .setSound(defaultSoundUri)
                    .setSmallIcon(getNotificationIcon())
                    .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(emergencyMessage).bigText(emergencyMessage));

            NotificationManager notificationManager1 = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager1.notify(1251, noteBuilder.build());
        }
    }

    /**
     * One icon resource serves as the small icon for both notification builders.
     */
    public final int getNotificationIcon() {
        return R.drawable.admin;
    }


    public void makeSoundNotification() {
        AppUtils.log(this, "qr_MyFirebaseMessagingService", " makeSoundNotification");

        try {
            // Plays the app's bundled raw sound "to_the_point" through an android.resource URI,
            // falling back to the device's default ringtone, notification or alarm sound only when
            // no URI is produced.
            Uri notificationUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/to_the_point");
            if (notificationUri == null) {
                notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                if (notificationUri == null) {
                    notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }
                if (notificationUri == null) {
                    notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                }
            }

            MediaPlayer myPlayer = MediaPlayer.create(getApplicationContext(), notificationUri);
            // MediaPlayer.create returns null when the source cannot be prepared, in which case no
            // sound plays but the vibration below still runs.
            if (myPlayer != null) {
                myPlayer.setLooping(false);
                // The player releases itself on completion, so nothing else has to keep a
                // reference to it.
                myPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaplayer) {
                        mediaplayer.release();
                    }
                });
                if (!myPlayer.isPlaying()) {
                    myPlayer.start();
                } else {
                    myPlayer.release();
                }
            }


        } catch (Exception e) {
            // Any failure while preparing the sound is only logged, so the 500 ms vibration below
            // happens in every case.
            AppUtils.log(this, logTag, e.getMessage());
        }
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(500);
    }

    public final void playAlertSound() {
        MediaPlayer player = MediaPlayer.create(this, R.raw.android_timeless);
        // Stores the player in a static on MapConfig, so other code can reach and stop the alert;
        // this method does not release it.
        MapConfig.player = player;
        player.start();
    }


    /**
     * Posts a general notification; on newer versions an "Announcement" title also sets the
     * isNewnotification flag and opens AnnouncementActivity, and any other title opens
     * SecurityHome.
     */
    @SuppressLint("WrongConstant")
    public void showNotification(String title, String body) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder;

            Intent intent;
            if (title.equals("Announcement")) {
                AppUtils.saveBoolean(this, "isNewnotification", true);
                intent = new Intent(this, AnnouncementActivity.class);
            } else {
                intent = new Intent(this, SecurityHome.class);
            }

            intent.setAction("TO_CLEAR_VULNERBILITY");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) (Math.random() * 100), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (notificationChannel == null) {
                @SuppressLint("WrongConstant") int importance = NotificationManager.IMPORTANCE_HIGH;//Set the importance level
                notificationChannel = new NotificationChannel("0", "Citizen Request", importance);
                notificationChannel.setDescription(title);
                notificationChannel.enableVibration(true);
                // If this method creates channel "0", the channel is silent, and on newer versions
                // the channel's sound overrides the builder's setSound, so later notifications on
                // it, including emergency ones, play no channel sound.
                notificationChannel.setSound(null, null);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            builder = new NotificationCompat.Builder(this, "0");

            // setFlags replaces the flags added above, so the tapped notification reuses an
            // existing activity at the top through CLEAR_TOP and SINGLE_TOP.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Fixed request code 1251 with FLAG_ONE_SHOT means the pending intent can be sent only
            // once.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 1251,
                    intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentTitle(title).setContentIntent(contentIntent).setSmallIcon(getNotificationIcon()).setContentText(body).setDefaults(NotificationCompat.DEFAULT_ALL).setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                            R.drawable.admin)).setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE).setPriority(NotificationCompat.PRIORITY_HIGH).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            Notification notification;
            notification = builder.build();
            notificationManager.notify(0, notification);
        } else {

            // Older versions always open SecurityHome, announcements included, and do not set the
            // isNewnotification flag.
            Intent intent = new Intent(getApplicationContext(), SecurityHome.class);
            intent.setAction("TO_CLEAR_VULNERBILITY");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) (Math.random() * 100), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder noteBuilder;

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            noteBuilder = new NotificationCompat.Builder(this)
                    .setAutoCancel(true)
                    .setColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary))
                    .setSound(defaultSoundUri)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setSmallIcon(getNotificationIcon())
                    .setContentIntent(pendingIntent)
                    .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(body));

            NotificationManager notificationManager1 = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Posted under id 1251, the same id the emergency notification uses on older versions,
            // so each replaces the other.
            notificationManager1.notify(1251, noteBuilder.build());

        }
    }
}
