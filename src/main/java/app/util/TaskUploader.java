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

import dk.b_2;
import dk.d_2;
import dk.y_2;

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

import qd.i_2;
import qd.o_2;

import zh.a0_2;
import zh.e0_2;
import zh.z_2;

public class TaskUploader extends Thread {

    public ProgressDialog progressDialog;
    public Context context;
    public static Activity activity;
    public Task task;
    public String filePath;
    public Location location;
    public double latitude, longitude;
    public String action;
    public static String companyId;
    public i_2 locations;
    public static BeatDatabase database;
    public String logTag = "ImageUpload";


    public TaskUploader(FragmentActivity activity, Context context, String filePath, String companyId, Task task, String action, i_2 locations) {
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
    public static void relayAction(TaskUploader taskUploader, String action, Task task, String message, i_2 locations) {
        taskUploader.sendAction(action, task, message, locations);
    }
    public static String getLogTag(TaskUploader taskUploader) {
        return taskUploader.logTag;
    }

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
    public final String formatTimestamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
    public final void fetchLocation() {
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
            NetworkInfo mobile = (NetworkInfo) connectivity
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (connectivity.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI).isConnected()
                    || ((mobile != null) && mobile
                    .getState() == NetworkInfo.State.CONNECTED)) {
                return true;
            } else {
                NetworkInfo wifiInfo = (NetworkInfo) connectivity
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                return (wifiInfo != null) && wifiInfo
                        .getState() == NetworkInfo.State.CONNECTED;
            }
        } catch (Exception ex) {
            AppUtils.log(context, logTag, (String) ex.getMessage());
            return false;
        }

    }

    public void showProgress(Context context, String message) {
        progressDialog = new ProgressDialog(context, R.style.ProgressDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void startUpload() {
        start();
    }

    public final void uploadImage(File file) {
        String companyId = AppUtils.getStringPref(activity, "companyId", null);
        String userId = AppUtils.getStringPref(activity, "user_id", null);

        AppUtils.log(context, logTag, "companyId" + companyId);
        AppUtils.log(context, logTag, "userId" + userId);
        e0_2 requestFile = e0_2.d(z_2.g("image/*"), file);
        a0_2.c_2 filePart = a0_2.c_2.c(
                "image", file.getName(), requestFile);
        e0_2 _companyId = e0_2.e(z_2.g("application/json"), companyId);
        e0_2 user;
        if (userId != null) {
            user = e0_2.e(z_2.g("application/json"), userId);
        } else {
            String officerId = AppUtils.getStringPref(activity, "beatOfficerId", null);
            user = e0_2.e(z_2.g("application/json"), officerId);
        }
        e0_2 _incidentType = e0_2.e(z_2.g("application/json"), "incident");
        AppUtils.log(context, logTag, "companyId " + TaskUploader.companyId);

        String authorizeToken = AppUtils.getStringPref(activity, "authorizeKey", null);
        String login_key = AppUtils.getStringPref(context, "login_key", null);
        AppUtils.log(activity, logTag, " login_key " + (login_key != null ? "[hidden]" : null));
        String baseUrl = AppUtils.getStringPref(context, "storageServer", null);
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
        b_2<ImageUploadResponse> call = RestService
                .createService(baseUrl)
                .uploadImage(filePart, _companyId, user, _incidentType, authorizeToken);

        call.F(new d_2<ImageUploadResponse>() {

            @Override
            public void a(b_2<ImageUploadResponse> call, Throwable t) {

                AppUtils.log(TaskUploader.getActivity(), TaskUploader.getLogTag(TaskUploader.this), "onFailure" + t.getMessage());
            }

            @Override
            public void b(b_2<ImageUploadResponse> call,
                                   y_2<ImageUploadResponse> response) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                    }
                });

                if (response.b() == 200) {
                    relayAction(TaskUploader.this, getAction(TaskUploader.this), getTask(TaskUploader.this), response.a().getUrl(), locations);
                    dismissDialog();
                }
            }
        });
    }

    public final void sendAction(final String action, final Task task, String imageUrl, i_2 locations) {
        final String beatOfficerId = AppUtils.getStringPref(activity, "beatOfficerId", null);
        final String token = AppUtils.getStringPref(activity, "login_key", null);
        final String authorizeKey = AppUtils.getStringOrNull(activity, "authorizeKey");
        final String userName = AppUtils.getStringPref(activity, "beatOfficerName", null);
        String mDeviceToken = AppUtils.getStringPref(activity, "device_token", null);


        HashMap<String, Object> data = new HashMap<>();
        data.put("taskId", task.getId());
        data.put("officerId", beatOfficerId);
        data.put("userName", userName);
        final String status = action.equalsIgnoreCase("accept") ? "accepted" : action;
        data.put("status", status);
        data.put("deviceId", mDeviceToken);


        if (locations == null || locations.size() <= 0) {
            locations = new i_2();
            locations.q(latitude);
            locations.q(longitude);
        }
        data.put("loc", locations);
        final String note;
        if (imageUrl == null) {
            imageUrl = AppUtils.getStringPref(activity, "imageUrl", null);
        }

        note = imageUrl;
        data.put("note", note);


        b_2<o_2> call = RestService
                .createService(token)
                .postTask(task.getId(), authorizeKey, data);

        call.F(new d_2<o_2>() {
            @Override
            public void a(b_2<o_2> call, Throwable t) {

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
            public void b(b_2<o_2> call, y_2<o_2> response) {
                String date = getTimestamp(TaskUploader.this);
                ProgressInfo info = new ProgressInfo();
                info.setDate(date);
                info.setUserName(userName);
                info.setUserId(beatOfficerId);
                info.setNote(note);
                info.setStatus(status);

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
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress(getActivity(), "Loading..");
                }
            });

            if (isNetworkAvailable(activity)) {
                uploadImage(new File(filePath));
            } else {
                sendAction(action, task, filePath, locations);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


}
