/*
 * Reports an officer's action on a task to the server, uploading a photo first when a network is
 * up. The constructor starts location updates, and startUpload runs run on a worker thread. Run
 * shows a progress dialog, then calls uploadImage, or calls sendAction directly when offline.
 * Every path through uploadImage ends in sendAction, passing the returned image URL on success and
 * the local file path otherwise. Both of sendAction's callbacks write progress to BeatDatabase
 * when its tables exist, dismiss the dialog and finish the activity.
 */
package app.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.FragmentActivity;

import com.velnono.security.rest.RestService;
import com.velnono.subhahuguard.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import database.BeatDatabase;

import app.location.CoordinateListener;
import app.location.LocationTracker;

import app.model2.ImageUploadResponse;
import app.model2.ProgressInfo;
import app.model2.Task;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class TaskUploader extends Thread {

    public ProgressDialog progressDialog;
    public Context context;
    /**
     * Static, like companyId and database. Each new uploader overwrites them for every instance,
     * and the callbacks read them when they fire.
     */
    public static Activity activity;
    public Task task;
    public String filePath;
    public Location location;
    /**
     * Written by the location callback and read when a request is built. They stay 0.0 until the
     * first fix arrives.
     */
    public volatile double latitude, longitude;
    public String action;
    public static String companyId;
    public JsonArray locations;
    public static BeatDatabase database;
    public String logTag = "ImageUpload";


    /**
     * Needs a usable activity and context, because it opens the database and starts location
     * updates at once, before startUpload is called.
     */
    public TaskUploader(FragmentActivity activity, Context context, String filePath, String companyId, Task task, String action, JsonArray locations) {
        this.filePath = filePath;
        this.activity = activity;
        this.context = context;
        this.companyId = companyId;
        this.task = task;
        this.action = action;
        this.locations = locations;
        database = new BeatDatabase(context);
        fetchLocation();
    }

    public static Activity getActivity() {
        return activity;
    }



    /**
     * Each of these static helpers forwards to the given instance's field or method. The callbacks
     * below call them with TaskUploader.this.
     */
    public static String getTimestamp(TaskUploader taskUploader) {
        return taskUploader.formatTimestamp();
    }

    public static BeatDatabase getPreferences() {
        return database;
    }
    public static String getAction(TaskUploader taskUploader) {
        return taskUploader.action;
    }
    public static Task getTask(TaskUploader taskUploader) {
        return taskUploader.task;
    }
    public static void relayAction(TaskUploader taskUploader, String action, Task task, String message, JsonArray locations) {
        taskUploader.sendAction(action, task, message, locations);
    }
    public static String getLogTag(TaskUploader taskUploader) {
        return taskUploader.logTag;
    }

    /**
     * Stores the value on the instance and returns it, and the caller assigns the result to the
     * same field.
     */
    public static double setLatitude(TaskUploader taskUploader,double lat) {
        taskUploader.latitude = lat;
        return lat;
    }
    public static double setLongitude(TaskUploader taskUploader,double lat) {
        taskUploader.longitude = lat;
        return lat;
    }

    public void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    /**
     * Formats the current instant in UTC to the millisecond. The quoted Z is literal text, so it
     * is correct only because the next line sets the zone to UTC. A new formatter is built per
     * call because SimpleDateFormat is not thread-safe.
     */
    public final String formatTimestamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
    public final void fetchLocation() {
        // Each fix overwrites the coordinates, and sendAction uses whatever pair is current when
        // it runs.
        LocationTracker gps = new LocationTracker(context, activity, MapConfig.isPaused, new CoordinateListener() {
            @Override
            public void onCoordinates(double latData, double lonData) {
                  AppUtils.log(getActivity(), getLogTag(TaskUploader.this), "onLocationFetched: 123478: " + latData + " " + lonData);
                  latitude = setLatitude(TaskUploader.this,latData);
                  longitude = setLongitude(TaskUploader.this,lonData);
                  location = new Location("JHSJ");
                  location.setLatitude(latData);
                  location.setLongitude(lonData);
            }
        }
        );
        gps.startUpdates();
    }

    public boolean isNetworkAvailable(Activity activity) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobile = connectivity
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Counts the device as online when Wi-Fi reports connected or the mobile state is
            // CONNECTED. The else branch checks Wi-Fi again by state. Any exception, such as a
            // null ConnectivityManager, is logged and treated as offline.
            if ((wifi != null && wifi.isConnected())
                    || ((mobile != null) && mobile
                    .getState() == NetworkInfo.State.CONNECTED)) {
                return true;
            } else {
                NetworkInfo wifiInfo = connectivity
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                return (wifiInfo != null) && wifiInfo
                        .getState() == NetworkInfo.State.CONNECTED;
            }
        } catch (Exception ex) {
            AppUtils.log(context, logTag, ex.getMessage());
            return false;
        }

    }

    /**
     * Replaces any earlier dialog reference, so dismissDialog closes only the latest dialog. Call
     * it on the UI thread, as run does.
     */
    public void showProgress(Context context, String message) {
        progressDialog = new ProgressDialog(context, R.style.ProgressDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * A Thread can be started only once, so each upload needs a new TaskUploader.
     */
    public void startUpload() {
        start();
    }

    public final void uploadImage(File file) {
        String companyId = AppUtils.getStringPref(activity, "companyId", null);
        String userId = AppUtils.getStringPref(activity, "user_id", null);

        AppUtils.log(context, logTag, "companyId" + companyId);
        AppUtils.log(context, logTag, "userId" + userId);
        // Without a company id, or without both a user id and an officer id, nothing is uploaded.
        // The action is then sent with the file path as its note.
        if (companyId == null || (userId == null && AppUtils.getStringPref(activity, "beatOfficerId", null) == null)) {
            relayAction(TaskUploader.this, getAction(TaskUploader.this), getTask(TaskUploader.this), filePath, locations);
            return;
        }
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData(
                "image", file.getName(), requestFile);
        RequestBody _companyId = RequestBody.create(MediaType.parse("application/json"), companyId);
        // The user part prefers the user id and falls back to the officer id, which the check
        // above has already found to be set.
        RequestBody user;
        if (userId != null) {
            user = RequestBody.create(MediaType.parse("application/json"), userId);
        } else {
            String officerId = AppUtils.getStringPref(activity, "beatOfficerId", null);
            user = RequestBody.create(MediaType.parse("application/json"), officerId);
        }
        RequestBody _incidentType = RequestBody.create(MediaType.parse("application/json"), "incident");
        AppUtils.log(context, logTag, "companyId " + TaskUploader.companyId);

        String authorizeToken = AppUtils.getStringPref(activity, "authorizeKey", null);
        String login_key = AppUtils.getStringPref(context, "login_key", null);
        AppUtils.log(activity, logTag, " login_key " + (login_key != null ? "[hidden]" : null));
        String baseUrl = AppUtils.getStringPref(context, "storageServer", null);
        // Maps the stored storage server to a fixed base URL when it contains a known host.
        // Otherwise a value starting with http is used as is, and any other value, or no value,
        // gets the default server.
        if (baseUrl != null) {
            if (baseUrl.contains("203.0.113.10:3000")) {
                baseUrl = "http://" + "203.0.113.10:3000";
            } else if (baseUrl.contains("portal-one.example")) {
                baseUrl = "https://portal-one.example";
            }else if (baseUrl.contains("service-two.example")){
                 baseUrl = "https://storage-three.example";
            }
            else {
                baseUrl = baseUrl.startsWith("http") ? baseUrl : "http://" + "203.0.113.20:3000";
            }
        }
        else {
            baseUrl = "http://" + "203.0.113.20:3000";
        }
        Call<ImageUploadResponse> call = RestService
                .createService(baseUrl)
                .storeImage(filePart, _companyId, user, _incidentType, authorizeToken);

        // Every outcome, including a non-200 reply, calls relayAction, so the status update is
        // sent even when the image is not stored. Only a 200 swaps the local path for the returned
        // URL.
        call.enqueue(new Callback<ImageUploadResponse>() {

            @Override
            public void onFailure(Call<ImageUploadResponse> call, Throwable t) {

                AppUtils.log(TaskUploader.getActivity(), TaskUploader.getLogTag(TaskUploader.this), "onFailure" + t.getMessage());
                relayAction(TaskUploader.this, getAction(TaskUploader.this), getTask(TaskUploader.this), filePath, locations);
            }

            @Override
            public void onResponse(Call<ImageUploadResponse> call,
                                   Response<ImageUploadResponse> response) {
                // Posts the dismissal to the UI thread before the status code is checked, so the
                // dialog closes for any reply.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                    }
                });

                if (response.code() == 200) {
                    relayAction(TaskUploader.this, getAction(TaskUploader.this), getTask(TaskUploader.this), response.body().getUrl(), locations);
                    dismissDialog();
                } else {
                    relayAction(TaskUploader.this, getAction(TaskUploader.this), getTask(TaskUploader.this), filePath, locations);
                }
            }
        });
    }

    public final void sendAction(final String action, final Task task, String imageUrl, JsonArray locations) {
        final String beatOfficerId = AppUtils.getStringPref(activity, "beatOfficerId", null);
        final String token = AppUtils.getStringPref(activity, "login_key", null);
        final String authorizeKey = AppUtils.getStringOrNull(activity, "authorizeKey");
        final String userName = AppUtils.getStringPref(activity, "beatOfficerName", null);
        String mDeviceToken = AppUtils.getStringPref(activity, "device_token", null);


        HashMap<String, Object> data = new HashMap<>();
        data.put("taskId", task.getId());
        data.put("officerId", beatOfficerId);
        data.put("userName", userName);
        // Only accept is renamed, ignoring case: ACCEPT becomes accepted, while reject is sent
        // unchanged as reject.
        final String status = action.equalsIgnoreCase("accept") ? "accepted" : action;
        data.put("status", status);
        data.put("deviceId", mDeviceToken);


        // A null or empty list is replaced by [latitude, longitude] from the latest fix. This is
        // [0.0, 0.0] if no fix has arrived yet.
        if (locations == null || locations.size() <= 0) {
            locations = new JsonArray();
            locations.add(latitude);
            locations.add(longitude);
        }
        data.put("loc", locations);
        final String note;
        // A null note falls back to the imageUrl preference, and the final copy is what both
        // callbacks store.
        if (imageUrl == null) {
            imageUrl = AppUtils.getStringPref(activity, "imageUrl", null);
        }

        note = imageUrl;
        data.put("note", note);


        Call<JsonObject> call = RestService
                .createService(token)
                .updateTask(task.getId(), authorizeKey, data);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // Besides the progress entry and the task status, this path writes a
                // pending-update row with "true" and the timestamp. If either table is missing,
                // the database is left untouched.
                final String date = getTimestamp(TaskUploader.this);
                ProgressInfo info = new ProgressInfo();
                info.setDate(date);
                info.setUserName(userName);
                info.setUserId(beatOfficerId);
                info.setNote(note);
                info.setStatus(status);
                if (TaskUploader.getPreferences().isTableExists("TABLE_PENDING_UPDATES") && TaskUploader.getPreferences().isTableExists("task")) {
                    getPreferences().saveProgress(task.getId(), info);
                    TaskUploader.getPreferences().updateTaskStatus(task.getId(), status);
                    TaskUploader.getPreferences().updatePendingUpdate(task.getId(), status, note, "true", date);
                }
                dismissDialog();
                activity.finish();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Non-2xx replies go through onFailure, so they are stored the same way as a
                // network error.
                if (!response.isSuccessful()) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                String date = getTimestamp(TaskUploader.this);
                ProgressInfo info = new ProgressInfo();
                info.setDate(date);
                info.setUserName(userName);
                info.setUserId(beatOfficerId);
                info.setNote(note);
                info.setStatus(status);

                // Success writes the progress entry and task status, but no pending-update row.
                if (TaskUploader.getPreferences().isTableExists("TABLE_PENDING_UPDATES") && TaskUploader.getPreferences().isTableExists("task")) {
                    getPreferences().saveProgress(task.getId(), info);
                    getPreferences().updateTaskStatus(task.getId(), status);
                }
                dismissDialog();
                getActivity().finish();
            }
        });
    }

    @Override
    public void run() {
        try {
            // The dialog is posted to the UI thread because this method runs on the worker thread.
            // The network check and request setup go on here without waiting for the dialog.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress(getActivity(), "Loading..");
                }
            });

            // When offline, the image is not uploaded and its file path is sent as the note.
            if (isNetworkAvailable(activity)) {
                uploadImage(new File(filePath));
            } else {
                sendAction(action, task, filePath, locations);
            }
        } catch (Exception e) {
            // Any exception is rethrown unchecked, so it ends this worker thread as an uncaught
            // exception.
            throw new RuntimeException(e);
        }
    }


}
