/*
 * Signs a user in against the backend and then downloads the beat, fence and nearby-point data
 * tied to that account. makeLogin posts the credentials with a blocking OkHttp call to the given
 * base address plus "/api/users/auth" and parses the JSON reply with org.json. It writes the
 * company settings, keys and officer details into preferences and into the static fields below.
 * Once the reply names a single company, it calls getRequestsToFence and may start the delayed
 * SuccessCallback. getRequestsToFence, getNearbyLocations and fetchLocationList build Retrofit
 * services from the saved login_key and authorizeKey, run asynchronously, and pass what they parse
 * to BeatDataManager. Each of these calls shows a progress dialog first and dismisses it when a
 * reply or failure arrives.
 */
package app.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.velnono.security.rest.RestService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.AppUtils;
import app.util.MapConfig;
import app.util.ProgressDialogHelper;

import app.attrs.BeatDataManager;

import app.model2.BeatOfficer;
import app.model2.LocationData;

import database.BeatDatabase;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager
{
    /**
     * Log tag for most messages here; a few calls log under "QR_SERVICE", "QR_ADMIN" or "QR_TIME"
     * instead.
     */
    public static String TAG = "QR_ApiHelper";
    /**
     * Rebuilt by each makeLogin whose reply has a "user" object, and holds only assigned officers
     * that carry a non-empty deviceImei.
     */
    public static ArrayList<BeatOfficer> beatOfficers;
    public static TelephonyManager telephonyManager;
    /**
     * Read by getDeviceId and logged when the messaging token arrives; this class only reads it.
     */
    public static String deviceId;
    /**
     * After makeLogin, false if any listed assigned officer's IMEI equals this device's id and
     * true if none does; left unchanged when no such officers were listed.
     */
    public static boolean deviceMismatch;
    /**
     * Copied from the company's "logging" text, true only when it equals "true";
     * MapConfig.isPaused is set to the same value and saved as "isLogging".
     */
    public static boolean logging;
    /**
     * Set from the company's "liveTracking" text, true only when it equals "true", and saved as
     * "isLiveTracking"; makeLogin may set it twice from the same company object.
     */
    public static boolean liveTracking;
    /**
     * Holds the typed mobile text when it is longer than 10 characters; being static, it keeps
     * that value across later logins until overwritten.
     */
    public static String imei;
    public static List<LocationData> locationItems = new ArrayList<>();

    /**
     * Returns the static deviceId as it currently stands.
     */
    public static String getDeviceId()
    {
        return deviceId;
    }


    /**
     * Reads companyId, district, authorizeKey and login_key from preferences and needs the last
     * two. It then asks the service for the company's users. On a successful reply it clears the
     * beat store, saves this user's combined-beat string and records every "user"-role entry in
     * "userIds_list". For each such entry it then either fetches nearby points (district "fbrmh")
     * or syncs the reply's own marked locations, CCTNS records, officers and round through
     * BeatDataManager.
     */
    public static void getRequestsToFence(Context context,Activity activity)
    {
        // The dialog is shown before the key check, so the else branch below has to dismiss it
        // too.
        ProgressDialogHelper.showProgress(activity,context,"Please wait...");
        String companyId = AppUtils.getStringPref(context,"companyId",null);
        // Read once before the request; the callback branches on this captured value, not on
        // whatever the preference holds when the reply arrives.
        String district = AppUtils.getStringPref(context, "district",null);
        String auth_key = AppUtils.getStringPref(context,"authorizeKey",null);
        AppUtils.log(context, "QR_SERVICE", "getRequestsToFence ");
        String loginkey = AppUtils.getStringPref(context,"login_key",null);

        // Both keys must be present; companyId may still be null and is sent as is.
        if ((loginkey != null && auth_key != null)) {
            AppUtils.log(context, TAG, "login_key:" + loginkey);

            // login_key holds the base address that makeLogin was given, so the service talks to
            // the same server the login used.
            RestService.createService(loginkey)
                    .getCompanyUsers(companyId,auth_key)
                    .enqueue(new Callback<MarkedLocations>() {
                        @Override
                        public void onResponse(Call<MarkedLocations> call, Response<MarkedLocations> response) {
                            if (response.isSuccessful()) {
                                // A successful reply clears "fenceUpdate"; a failed or
                                // unsuccessful one leaves it as it was.
                                AppUtils.saveBoolean(context,"fenceUpdate", false);
                                ProgressDialogHelper.dismissProgress(activity);
                                MarkedLocations fenceResponse = response.body();

                                AppUtils.saveBoolean(context,"fenceUpdate", false);
                                List<User> list = fenceResponse.getUsers();
                                BeatDataManager beatRepo = new BeatDataManager(context);
                                // clearBeats runs once, before the loops below hand any user's
                                // data to BeatDataManager or to getNearbyLocations.
                                BeatDatabase beatDB = new BeatDatabase(context);
                                beatDB.clearBeats();
                                String user_id = AppUtils.getStringPref(context, "user_id", null);
                                // Only the entry whose userId equals the saved user_id, ignoring
                                // case, builds the combined string: the user id and then each
                                // combined user, each followed by "#". For example, user "u1" with
                                // combined users ["u2","u3"] gives "u1#u2#u3#". The preference is
                                // rewritten after each append, so it ends with the full string. A
                                // null or empty list writes nothing, and an earlier value stays.
                                for (int i = 0; i < list.size(); i++) {
                                    if (user_id != null && user_id.equalsIgnoreCase(list.get(i).getUserId())) {
                                        StringBuilder combinedBeat = new StringBuilder();
                                        combinedBeat.append(user_id + "#");
                                        if (list.get(i).getCombinedBeatUsers() != null) {
                                            for (int k = 0; k < list.get(i).getCombinedBeatUsers().size(); k++) {
                                                combinedBeat.append(list.get(i).getCombinedBeatUsers().get(k) + "#");
                                                AppUtils.log(context,TAG,combinedBeat.toString());
                                                AppUtils.saveString(context, "combinedBeat", combinedBeat.toString());
                                            }
                                        }
                                    }
                                }
                                // A second pass over the same list; only entries whose role is
                                // "user", ignoring case, are recorded and synced.
                                for (int i = 0; i < list.size(); i++) {

                                    User item = list.get(i);

                                    if (item.getRole().equalsIgnoreCase("user")) {
                                        SharedPreferences sharedPreferences = context.getSharedPreferences("SmartSecura", Context.MODE_PRIVATE);
                                        // The set returned by SharedPreferences must not be
                                        // modified, so it is copied into a new LinkedHashSet
                                        // before adding to it.
                                        Set<String> set = sharedPreferences.getStringSet("userIds_list", new HashSet<String>());
                                        Set<String> existingItems = new LinkedHashSet<>(set);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        // Entries have the form "username##userId"; the set drops
                                        // an exact duplicate, and nothing here ever removes older
                                        // entries.
                                        existingItems.add(item.getUsername() + "##" + item.getUserId());
                                        editor.putStringSet("userIds_list", existingItems);
                                        // apply updates the in-memory preferences at once, so the
                                        // next loop turn reads the set including this entry.
                                        editor.apply();


                                        // For district "fbrmh", each user's points come from a
                                        // separate nearby-points request instead of from this
                                        // reply. Each request shows its own progress dialog.
                                        if (district!=null && district.equals("fbrmh")) {
                                            getNearbyLocations(context, activity,item.getUserId(),item.getUsername());
                                        }
                                        else {
                                        // Passes the reply's own per-user data straight to
                                        // BeatDataManager.
                                        beatRepo.syncBeatData(item.getUserId(), item.getMarkedLocations(), item.getCctnsRecords(), item.getUsername(), item.getAssignedOfficers(), item.getRound());
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // A non-successful HTTP reply only logs and dismisses the dialog;
                                // no preference or database is changed.
                                AppUtils.log(context,TAG,"getRequestsToFence :: onResponse");
                                ProgressDialogHelper.dismissProgress(activity);
                            }
                        }

                        @Override
                        public void onFailure(Call<MarkedLocations> call, Throwable t)
                        {
                            // A transport failure leaves the beat store untouched, because
                            // clearBeats only runs on a successful reply.
                            AppUtils.log(activity,"QR_SERVICE","getRequestsToFence Resp :: failure");
                            ProgressDialogHelper.dismissProgress(activity);
                        }
                    });
        }
        else {
            AppUtils.log(context, TAG, "getRequestsToFence failure");
            ProgressDialogHelper.dismissProgress(activity);
        }
    }


    /**
     * Requests admin beat points near the values held in MapConfig. The request's userId is the
     * logged-in user from preferences, not the userId argument. The userId and officerId arguments
     * are only passed on to processLocationList. getRequestsToFence passes a user's id and
     * username as these two arguments.
     */
    public static void getNearbyLocations(Context context,Activity activity,String userId,String officerId)
    {
        String currentUserId = AppUtils.getStringPref(context,"user_id",null);
        HashMap<String, Object> map = new HashMap<>();
        // pointType is sent as a one-element list, so only "marked" points are asked for.
        ArrayList<String> typeArr = new ArrayList<>();
        typeArr.add("marked");

        map.put("userId",currentUserId);
        map.put("distance","200");
        map.put("pointType",typeArr);
        map.put("badChars","false");
        // The "lang" key carries MapConfig.lastValue and "lat" carries MapConfig.distance, exactly
        // as mapped here; distance is fixed at "200".
        map.put("lang",MapConfig.lastValue);
        map.put("lat",MapConfig.distance);
        ProgressDialogHelper.showProgress(activity,context,"Please wait...");
        String auth_key = AppUtils.getStringPref(context,"authorizeKey",null);
        RestService.createService(AppUtils.getStringPref(context, "login_key",null))
                .getNearByAdminBeatPointsV2(auth_key,map)
                .enqueue(new Callback<com.google.gson.JsonObject>() {
                    @Override
                    public void onResponse(Call<com.google.gson.JsonObject> call, Response<com.google.gson.JsonObject> response) {
                        // The dialog is dismissed before any checks, so every reply, even a null
                        // or unsuccessful one, closes it.
                        ProgressDialogHelper.dismissProgress(activity);

                        AppUtils.log(context, TAG, "onResponse");

                        if (response == null)
                            AppUtils.log(context,TAG,"null response");
                        else {
                            if (response.isSuccessful()) {
                                AppUtils.log(context, TAG, "getNearByAdminCompany : " + response.body());
                                com.google.gson.JsonObject responseBody = response.body();
                                // Nothing is processed unless the body has "locData". An empty
                                // array still calls processLocationList, with an empty list.
                                if (responseBody != null && responseBody.has("locData")) {
                                    com.google.gson.JsonArray jsonArray = responseBody.getAsJsonArray("locData");
                                    List<LocationRecord> locDataList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        com.google.gson.JsonElement jsonElement = jsonArray.get(i);
                                        com.google.gson.JsonObject jsonObject = jsonElement.getAsJsonObject();
                                        // Each array element is mapped field by field onto
                                        // LocationRecord by Gson.
                                        LocationRecord locData = new com.google.gson.Gson().fromJson(jsonObject, LocationRecord.class);
                                        locDataList.add(locData);
                                    }
                                    BeatDataManager beatRepo = new BeatDataManager(context);
                                    AppUtils.log(context, TAG, "locDataList : " + locDataList);
                                    beatRepo.processLocationList(locDataList,userId,officerId);
                                }
                            }
                        }
                    }


                    @Override
                    public void onFailure(Call<com.google.gson.JsonObject> call, Throwable t)
                    {
                        // A failed request only closes the dialog; nothing is logged or stored.
                        ProgressDialogHelper.dismissProgress(activity);
                    }
                });
    }

    /**
     * Fetches nearby points around the MapConfig values and, if the reply's "status" is true,
     * parses "data" into LocationData items. It collects each item's non-null location and hands
     * that list, together with officerId and newId, to processSecureList. makeLogin calls it with
     * the reply's "_id" and "name".
     */
    public static void fetchLocationList(Context context, Activity activity,String officerId,String newId)
    {
        HashMap<String, Object> map = new HashMap<>();
        map.put("distance","200");
        map.put("lang",MapConfig.lastValue);
        map.put("lat",MapConfig.distance);
        ProgressDialogHelper.showProgress(activity,context,"Please wait...");
        String auth_key = AppUtils.getStringPref(context,"authorizeKey",null);

        RestService.createService(AppUtils.getStringPref(context, "login_key",null))
                .getNearbyPoints(auth_key,map)
                .enqueue(new Callback<com.google.gson.JsonObject>()
                {
                    @Override
                    public void onResponse(Call<com.google.gson.JsonObject> call, Response<com.google.gson.JsonObject> response) {

                        ProgressDialogHelper.dismissProgress(activity);
                        // An unsuccessful reply, an empty body or a false "status" ends here, with
                        // the dialog already closed.
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                com.google.gson.JsonObject responseObject = response.body();
                                if (responseObject.get("status").getAsBoolean())
                                {
                                    com.google.gson.JsonElement dataArray = responseObject.getAsJsonArray("data");

                                    com.google.gson.Gson gson = new com.google.gson.Gson();
                                    // The anonymous TypeToken subclass keeps the generic element
                                    // type at runtime, so Gson builds LocationData objects rather
                                    // than plain maps.
                                    Type listType = new com.google.gson.reflect.TypeToken<ArrayList<LocationData>>() {}.getType();

                                    // Log the raw JSON data
                                    AppUtils.log(context, TAG, "Raw JSON data: " + dataArray.toString());

                                    // Deserialize JSON data into LocationData objects
                                    List<LocationData> locationResponseList = gson.fromJson(dataArray,listType);

                                    // Log all parsed data objects
                                    if (locationResponseList != null) {
                                        for (LocationData item : locationResponseList) {
                                            AppUtils.log(context, TAG, "Parsed item: " + item);
                                        }
                                    } else {
                                        AppUtils.log(context, TAG, "locationResponseList is null");
                                    }

                                    // Items that are null or have no location are skipped and
                                    // logged. For example, a "data" array of 3 entries with one
                                    // null location yields a list of 2.
                                    List locationList = new ArrayList<>();
                                    if (locationResponseList != null) {
                                        for (LocationData item : locationResponseList)
                                        {
                                            if (item != null && item.getLocation() != null) {
                                                locationList.add(item.getLocation());
                                            } else {
                                                AppUtils.log(context, TAG, "Skipped null item in locationResponseList");
                                            }
                                        }
                                    }
                                    AppUtils.log(context,TAG,"locationList : "+locationList);
                                    BeatDataManager beatRepo = new BeatDataManager(context);
                                    // Called even when the list is empty, for instance when "data"
                                    // held no usable items.
                                    beatRepo.processSecureList(locationList,officerId,newId);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<com.google.gson.JsonObject> call, Throwable t) {
                        ProgressDialogHelper.dismissProgress(activity);
                    }
                });

    }

    /**
     * Blocks the calling thread for 2 seconds and then calls onSuccess on that same thread.
     * makeLogin runs it on a new Thread, so the callback arrives off the main thread. An
     * interrupt, a null callback, or anything onSuccess throws is logged, not rethrown.
     */
    public static void waitAndNotify(final SuccessCallback callback, Context context) {
        try {
            Thread.sleep(2000L); // Wait for 2 seconds
            callback.onSuccess(); // Notify the callback on success
        } catch (Exception e) {
            AppUtils.log(context, "QR_ADMIN", "Exception " + e);
        }
    }


    /**
     * Notified by waitAndNotify once a single-company login has been applied and the "operational"
     * setting allows it.
     */
    public interface SuccessCallback {
        void onSuccess();
    }

    /**
     * Posts credentials synchronously and returns whether the login was accepted. It returns false
     * on an unparseable reply, a company_admin or round_check_user role, or a JSON error while
     * applying settings. It returns true as soon as the reply carries a top-level "phone".
     * Otherwise it returns true only when "authorizeKey" was present. The network call blocks for
     * up to the one-minute timeouts. On the Android main thread the platform refuses it, and the
     * final catch then returns false.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static boolean makeLogin(Context context,Activity activity, String udidID, String eMail, String password, String mobileNumber, final SuccessCallback callback)
    {
        ProgressDialogHelper.showProgress(activity, context, "Please wait...");
        AppUtils.log(context, TAG, "Uri:" + udidID);
        AppUtils.log(context, TAG, "makeLogin " + eMail);
        AppUtils.log(context, TAG, "makeLogin " + udidID);
        // "phone" is the value of Context.TELEPHONY_SERVICE.
        telephonyManager = (TelephonyManager) context.getSystemService("phone");
        String response = null;
        JSONObject jsonObject = null;
        // Only a parse exception on the raw reply turns this to false.
        boolean loginSuccess = true;
        String authkey = null;
        // Despite its name, this later holds the reply's "id", which is saved as user_id.
        String auth_key = null;


        // udidID serves as the server base, and the endpoint path is appended to it.
        String url = udidID + "/api/users/auth";
        AppUtils.log(context, TAG, url);
        AppUtils.log(context, TAG, "makeLogin " + url);
        // A new client with its own DnsResolver and one-minute connect, read and write timeouts is
        // built on every call.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .dns(new DnsResolver())
                .connectTimeout(1L, TimeUnit.MINUTES)
                .readTimeout(1L, TimeUnit.MINUTES)
                .writeTimeout(1L, TimeUnit.MINUTES);

        FormBody.Builder requestBody = new FormBody.Builder();
        // matches("") is true only for an empty string. With both email and password empty, the
        // login uses the mobile text: exactly 10 characters sends phone with role "user". Longer
        // text sends this device's id as "imei" and keeps the text in the static imei. Shorter
        // text adds no fields, so the form body is empty.
        if (eMail.matches("") && password.matches(""))
        {
            if (mobileNumber.length() == 10)
            {
                 requestBody.add("phone", mobileNumber);
                 requestBody.add("role", "user");
                 AppUtils.log(context, TAG, mobileNumber);
            }
            else if (mobileNumber.length() > 10)
            {
                requestBody.add("imei", AppUtils.getDeviceId(context));
                AppUtils.log(context,TAG,AppUtils.getDeviceId(context));
                imei = mobileNumber;
            }

        }
        else
        {
            // The email path sends email and password; the log masks the password.
            requestBody.add("email", eMail);
            requestBody.add("password", password);
            AppUtils.log(context, TAG,eMail+"::****");
        }

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody.build())
                .build();
        try
        {
            // execute blocks until the whole body is read; a non-2xx reply's body is parsed the
            // same way as a successful one.
            response = clientBuilder.build().newCall(request).execute().body().string();
            AppUtils.log(context, TAG,"makeLogin:response  "+response);
            String resEntity = response;
            AppUtils.log(context, "QR_ADMIN", "makeLogin response entity " + resEntity);
            try
            {
                // An "errMsg" is only logged on the UI thread; processing of the reply carries on
                // afterward.
                jsonObject = new JSONObject(response);
                if (jsonObject.has("errMsg"))
                {
                    final String errMSg = jsonObject.getString("errMsg");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.log(context, TAG, errMSg + "");
                        }
                    });

                }
            } catch (IllegalStateException ex)
            {
                loginSuccess = false;
                AppUtils.log(context, "QR_ADMIN", "Auto-generated catch block 1");
                AppUtils.log(context, TAG, ex.getMessage());
            } catch (JSONException ex) {
                loginSuccess = false;
                AppUtils.log(context, TAG, ex.getMessage());
            }
            // A reply that failed to parse as JSON ends the login here with false.
            if (!loginSuccess)
            {
                AppUtils.log(context, "QR_ADMIN", "Auto-generated catch block return false");
                ProgressDialogHelper.dismissProgress(activity);
                return false;
            }
            try
            {
                // Unless the saved district is "barabanki", the old companyId and client_name are
                // cleared before the new reply is applied. A missing district clears nothing.
                String dis = AppUtils.getStringPref(context,"district",null);

                if(dis!=null && !dis.equals("barabanki")) {
                    AppUtils.saveString(context,"companyId",null);
                    AppUtils.saveString(context,"client_name",null);
                }
                if (jsonObject.has("user"))
                {
                    JSONObject json = jsonObject.getJSONObject("user");
                    if (json.has("role")) {

                        AppUtils.log(context, TAG, json.getString("role"));

                        // Admin-type roles are refused before any company setting is written,
                        // ignoring case.
                        if (json.getString("role").equalsIgnoreCase("company_admin") || json.getString("role").equalsIgnoreCase("round_check_user"))
                        {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.log(context, TAG, "Please login with user credentials");
                                }
                            });

                            ProgressDialogHelper.dismissProgress(activity);
                            return false;
                        }
                    }

                    // Applies the company object of "user" to preferences and statics. Most keys
                    // are written only when present, so a missing key leaves any earlier value in
                    // place.
                    if (json.has("company"))
                    {
                        JSONObject json1 = json.getJSONObject("company");
                        if (json1.has("district")) {
                            String dist = json1.getString("district");
                            AppUtils.saveString(context,"district", dist);
                            AppUtils.log(context,TAG,dist);
                        }

                        if(json1.has("_id"))
                        {
                            String _id = json1.getString("_id");
                            AppUtils.saveString(context, "companyId", _id);
                            AppUtils.log(context,TAG,_id);
                        }

                        if(json1.has("isEnabled"))
                        {
                            AppUtils.saveBoolean(context, "activeAccount", json1.getBoolean("isEnabled"));
                            AppUtils.log(context,TAG,""+json1.getBoolean("isEnabled"));
                        }

                        // timelineEnabled is compared as text with "true"; any other value, or a
                        // missing key, saves false.
                        boolean timeLine = false;
                        if(json1.has("timelineEnabled")) {

                            String timelineEnabled = json1.getString("timelineEnabled");
                            if (timelineEnabled.equals("true")) {
                                timeLine = true;
                            }
                        }
                        AppUtils.saveBoolean(context,"timelineEnabled", timeLine);

                        if(json1.has("liveTracking")) {

                            if (json1.getString("liveTracking").equals("true")) {

                                liveTracking=true;
                            } else {

                                liveTracking = false;
                            }
                        }
                        else
                        {
                            liveTracking = false;
                        }

                        AppUtils.saveBoolean(context,"isLiveTracking", liveTracking);

                        // Logging also drives MapConfig.isPaused: "true" pauses, and anything else
                        // or a missing key unpauses.
                        if(json1.has("logging"))
                        {

                            if (json1.getString("logging").equals("true"))
                            {
                                logging=true;
                                MapConfig.isPaused = true;
                            } else
                            {
                                MapConfig.isPaused = false;
                                logging=false;
                            }
                        }
                        else
                        {
                            logging = false;
                            MapConfig.isPaused = false;
                        }

                        AppUtils.saveBoolean(context,"isLogging", logging);

                        if(json1.has("label"))
                        {
                            AppUtils.saveString(context,"label", json1.getString("label"));
                            AppUtils.log(context,TAG,"label:"+json1.getString("label"));
                        }


                        // Unlike the flags above, a missing "bandobust" key leaves both the saved
                        // flag and MapConfig.isRunning untouched.
                        if(json1.has("bandobust")) {

                            if (json1.getString("bandobust").equals("true")) {
                                AppUtils.saveBoolean(context, "bandobust", true);
                                MapConfig.isRunning = true;
                                AppUtils.log(context, TAG, " bandobust Plan1 " + MapConfig.isRunning);
                            } else {
                                MapConfig.isRunning = false;
                                AppUtils.saveBoolean(context, "bandobust", false);
                                AppUtils.log(context, TAG, " bandobust Plan " + MapConfig.isRunning);
                            }
                        }

                        if(json1.has("state"))
                        {
                            String state = json1.getString("state");
                            AppUtils.log(context,TAG,"state"+state);
                            if(state!=null) {
                                AppUtils.saveString(context, "configuredstate", state);
                            }
                        }

                        if(json1.has("operational"))
                        {
                            AppUtils.saveString(context,"operational", json1.getString("operational"));
                            AppUtils.log(context,TAG,"operational:"+json1.getString("operational"));
                        }

                        // The version is saved as text. Version 2 sets "Configuration" to true,
                        // and no other version resets it, so an earlier true remains.
                        if(json1.has("version"))
                        {
                            AppUtils.saveString(context,"version", String.valueOf(json1.getInt("version")));
                            AppUtils.log(context,TAG,"version:"+json1.getInt("version")+"");

                            if(json1.getInt("version")==2)
                            {
                                AppUtils.saveBoolean(context,"Configuration", true);
                            }
                        }

                        if(json1.has("language"))
                        {
                            AppUtils.saveString(context,"language", json1.getString("language"));
                            AppUtils.log(context,TAG,"language:"+json1.getString("language"));
                        }

                        if(json1.has("aboutUs"))
                        {
                            AppUtils.saveString(context,"aboutUs", json1.getString("aboutUs"));
                            AppUtils.log(context,TAG,"aboutUs:"+json1.getString("aboutUs"));
                        }
                    }

                    if (json.has("lastScanTime"))
                    {
                        Log.d(TAG, "lastScanTime:" + json.getString("lastScanTime"));
                        // The server time is reformatted by AppUtils before it is stored.
                        AppUtils.saveString(context, "lastScanTime", AppUtils.formatLoginDate(context, json.getString("lastScanTime")));
                    }
                }

                // Saving login_key here lets the Retrofit services later reuse the same base
                // address. authkey also decides the method's final return value.
                if (jsonObject.has("authorizeKey"))
                {
                    authkey = jsonObject.getString("authorizeKey");
                    AppUtils.saveString(context, "login_key", udidID);
                    AppUtils.saveString(context, "authorizeKey", authkey);
                }

                if (jsonObject.has("name")) {
                    AppUtils.log(context, "QR_ADMIN", "Auto-generated catch block 2");
                    AppUtils.saveString(context, "beatOfficerName", jsonObject.getString("name"));
                }
                // A top-level "_id" becomes beatOfficerId and sets MapConfig.isLoading.
                if (jsonObject.has("_id"))
                {
                    AppUtils.log(context, "QR_ADMIN", "Auto-generated catch block 2");
                    AppUtils.saveString(context, "beatOfficerId", jsonObject.getString("_id"));
                    MapConfig.isLoading = true;
                }

                // District is read again because the company block above may have just replaced
                // it. For "fbrmh" replies without "user", points are fetched using the reply's
                // "_id" and "name". A missing one of these throws and ends the login with false.
                dis = AppUtils.getStringPref(context,"district",null);
                if(dis!=null && dis.equals("fbrmh")) {
                    if (!jsonObject.has("user")) {
                        fetchLocationList(context, activity, jsonObject.getString("_id"), jsonObject.getString("name"));
                    }
                }

                // A top-level "phone" marks a phone-user reply. This branch always returns true,
                // so the later steps never run for it: saving phone_number and the encrypted
                // password, storing "id" as user_id, parsing "user", and calling
                // getRequestsToFence.
                if (jsonObject.has("phone"))
                {
                    AppUtils.log(context, "QR_ADMIN", "Auto-generated catch block 2");
                    AppUtils.saveString(context, "beatOfficerPhone", jsonObject.getString("phone"));
                    // The officer record is built only for a login that used exactly 10 characters
                    // of mobile text.
                    if (mobileNumber != null && mobileNumber.length() == 10)
                    {
                        AppUtils.saveString(context,"login_key", udidID);
                        BeatOfficer beatOfficer = new BeatOfficer();

                        if (jsonObject.has("name"))
                        {
                            beatOfficer.setName(jsonObject.getString("name"));
                        }
                        // "_id", "role" and "phone" are required here; a missing key throws
                        // JSONException and the login returns false.
                        beatOfficer.setId(jsonObject.getString("_id"));
                        beatOfficer.setRole(jsonObject.getString("role"));
                        beatOfficer.setPhoneNumber(jsonObject.getString("phone"));
                        String deviceImei = null;
                        if (jsonObject.has("deviceImei"))
                        {
                            deviceImei = jsonObject.getString("deviceImei");
                            beatOfficer.setImei(deviceImei);
                        }


                        if (jsonObject.has("age"))
                        {
                            beatOfficer.setAge(jsonObject.getInt("age"));
                        }


                        if (jsonObject.has("division"))
                        {
                            beatOfficer.setDivision(jsonObject.getString("division"));
                        }
                        if (jsonObject.has("subdivison"))
                        {
                            beatOfficer.setSubdivision(jsonObject.getString("subdivison"));
                        }

                        if (jsonObject.has("email")) {
                            beatOfficer.setEmail(jsonObject.getString("email"));
                        }

                        if (jsonObject.has("kgdId")) {
                            beatOfficer.setKgid(jsonObject.getString("kgdId"));
                        }
                        if (jsonObject.has("company")) {
                            beatOfficer.setCompany(jsonObject.getString("company"));
                        }

                        if (jsonObject.has("profileUrl")) {
                            beatOfficer.setProfileUrl(jsonObject.getString("profileUrl"));
                        }

                        if (jsonObject.has("gender")) {
                            beatOfficer.setGender(jsonObject.getString("gender"));
                        }
                        String idd = AppUtils.getDeviceId(activity);

                        String tip = AppUtils.getStringPref(context,"device_token",null);

                        // A messaging token is requested only when none is saved yet. It arrives
                        // asynchronously and is stored by the listener, which can happen after
                        // this method returns.
                        if(tip==null) {
                            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<String>() {
                                @Override
                                public void onComplete(com.google.android.gms.tasks.Task<String> task) {
                                    if (!task.isSuccessful()) {
                                        AppUtils.log(context, TAG, "getToken failed");
                                        return;
                                    }
                                    String token = task.getResult();
                                    AppUtils.log(context, TAG, "TOKE:--" + token);
                                    AppUtils.log(context, "QR_ADMIN", "DeviceId :: " + getDeviceId());
                                    AppUtils.saveString(context, "device_token", token);
                                }
                            });
                        }
                        // A device id that differs from the reply's deviceImei is only logged.
                        if (idd == null || !idd.equalsIgnoreCase(deviceImei)) {
                            AppUtils.log(context, TAG, "Update imei2");
                        }
                    }
                    ProgressDialogHelper.dismissProgress(activity);
                    return true;
                }
                else
                {
                    // Without "phone", the top-level "_id" and "company" values are saved, and
                    // processing continues below.
                    if (jsonObject.has("_id"))
                    {
                        AppUtils.log(context, "QR_ADMIN", "Auto-generated catch block 2");
                        AppUtils.saveString(context, "beatOfficerId", jsonObject.getString("_id"));
                    }
                    if (jsonObject.has("company"))
                    {
                        AppUtils.log(context, "QR_ADMIN", "Auto-generated catch block 2");
                        AppUtils.saveString(context, "companyId", jsonObject.getString("company"));
                    }
                }
            }
            catch (JSONException ex)
            {
                // Any JSON error in the settings block above ends the login with false.
                AppUtils.log(context,TAG,ex.getMessage());
                AppUtils.log(context, "QR_ADMIN", "Auto-generated catch block return false");
                ProgressDialogHelper.dismissProgress(activity);
                return false;
            }

            // Credentials and the typed mobile text are kept only when an authorizeKey came back;
            // mobileNumber may be an empty string here.
            if (authkey != null)
            {
                AppUtils.log(context, "QR_ADMIN", "makeLogin auth_key received");
                AppUtils.saveString(context, "authorizeKey", authkey);
                AppUtils.saveEncryptedPassword(context, password);
                AppUtils.saveString(context, "phone_number", mobileNumber);

            }
            // getRequestsToFence compares its users against this saved user_id.
            if (jsonObject.has("id")) {
                auth_key = jsonObject.getString("id");
                AppUtils.saveString(context, "user_id", auth_key);
                AppUtils.log(context, "QR_ADMIN", "makeLogin user_id " + auth_key);
            }

            // "company" inside "user" is required. If it is missing, the JSONException reaches the
            // final catch, which still returns true when an authorizeKey was read.
            if (jsonObject.has("user"))
            {

                JSONObject child = jsonObject.getJSONObject("user");
                JSONObject company = child.getJSONObject("company");
                if (company.has("divisionId")) {
                    AppUtils.saveString(context, "divisionId", company.getString("divisionId"));
                    AppUtils.log(context,TAG,"divisionId:"+company.getString("divisionId"));
                }

                if (child.has("email")) {
                    AppUtils.log(context, "client_name", "email " + child.get("email"));
                    AppUtils.saveString(context, "client_name", child.getString("email"));

                }

                if (company.has("storageServer")) {
                    AppUtils.log(context, TAG,"storageServer:"+company.getString("storageServer"));
                    AppUtils.saveString(context, "storageServer", company.getString("storageServer"));
                }

                // The list is reset on each reply with a "user" object, even when no assigned
                // officers follow.
                beatOfficers = new ArrayList<>();

                // Requires assignedOfficer and either a stored imei or a non-null mobileNumber.
                if (child.has("assignedOfficer") && (imei !=null || mobileNumber != null))
                {

                    JSONArray assignedOfficerAry = child.getJSONArray("assignedOfficer");

                    for (int i = 0; i < assignedOfficerAry.length(); i++)
                    {
                        JSONObject assignedOfficer = assignedOfficerAry.getJSONObject(i);
                        BeatOfficer beatOfficer = new BeatOfficer();

                        // Only officers with deviceImei get filled in, and then phone, name, _id
                        // and role must all be present. Officers without deviceImei stay blank and
                        // are dropped below.
                        if (assignedOfficer.has("deviceImei"))
                        {
                            beatOfficer.setImei(assignedOfficer.getString("deviceImei"));
                            beatOfficer.setPhoneNumber(assignedOfficer.getString("phone"));
                            beatOfficer.setName(assignedOfficer.getString("name"));
                            beatOfficer.setId(assignedOfficer.getString("_id"));
                            beatOfficer.setRole(assignedOfficer.getString("role"));

                            if (assignedOfficer.has("age"))
                            {
                                beatOfficer.setAge(assignedOfficer.getInt("age"));
                            }

                            if (assignedOfficer.has("division"))
                            {
                                beatOfficer.setDivision(assignedOfficer.getString("division"));

                            }
                            if (assignedOfficer.has("subdivison"))
                            {
                                beatOfficer.setSubdivision(assignedOfficer.getString("subdivison"));

                            }

                            if (assignedOfficer.has("email")) {
                                beatOfficer.setEmail(assignedOfficer.getString("email"));
                            }

                            if (assignedOfficer.has("kgdId")) {
                                beatOfficer.setKgid(assignedOfficer.getString("kgdId"));
                            }
                            if (assignedOfficer.has("company")) {
                                beatOfficer.setCompany(assignedOfficer.getString("company"));
                            }

                            if (assignedOfficer.has("profileUrl")) {
                                beatOfficer.setProfileUrl(assignedOfficer.getString("profileUrl"));
                            }

                            if (assignedOfficer.has("gender")) {
                                beatOfficer.setGender(assignedOfficer.getString("gender"));
                            }

                        }

                        androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
                        String di = AppUtils.getDeviceId(activity);
                        // Marks the officer whose IMEI equals this device's id, ignoring case.
                        if(di!=null && di.equalsIgnoreCase(beatOfficer.getImei()))
                        {
                            beatOfficer.setImeiMatched(true);
                        }

                        // Officers with a null or empty IMEI are not kept.
                        if ((beatOfficer.getImei() != null) && (!beatOfficer.getImei().isEmpty())) {
                            beatOfficers.add(beatOfficer);
                        }
                    }


                    if (beatOfficers.size() > 0) {
                        // Becomes true if any listed officer's IMEI equals this device's id.
                        boolean beatOfficerFlag = false;
                        for (int k = 0; k < beatOfficers.size(); k++)
                        {
                            androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
                            String idd = AppUtils.getDeviceId(activity);

                            if (beatOfficers.get(k).getImei() != null)
                            {

                                if (beatOfficers.get(k).getImei().equalsIgnoreCase(idd))
                                {
                                    AppUtils.saveString(context, "beatOfficerName", beatOfficers.get(k).getName());
                                    AppUtils.saveString(context, "beatOfficerId", beatOfficers.get(k).getId());
                                    AppUtils.saveString(context,"beatOfficerDeviceId", beatOfficers.get(k).getDeviceId());
                                    beatOfficerFlag = true;
                                }
                                else
                                {
                                    AppUtils.saveString(context, "beatOfficerName", beatOfficers.get(k).getName());
                                    AppUtils.saveString(context, "beatOfficerId", beatOfficers.get(k).getId());
                                    AppUtils.saveString(context,"beatOfficerDeviceId", beatOfficers.get(k).getDeviceId());
                                }
                            }
                            // An officer whose phone equals the typed mobile text has that phone
                            // saved. Differences between that officer's IMEI and the device are
                            // only logged.
                            if (mobileNumber != null && !mobileNumber.matches("")) {
                                if (beatOfficers.get(k).getPhoneNumber().equalsIgnoreCase(mobileNumber)) {
                                    AppUtils.saveString(context, "beatOfficerPhone", beatOfficers.get(k).getPhoneNumber());
                                    if (beatOfficers.get(k).getImei() != null) {
                                        if (!beatOfficers.get(k).getImei().equalsIgnoreCase(idd)) {
                                            AppUtils.log(context, TAG, "Update imei1");

                                        }
                                    } else {
                                        AppUtils.log(context, TAG, "Update imei1");
                                    }
                                }
                            }
                        }

                        // The device counts as matched if any officer matched; otherwise
                        // deviceMismatch is set.
                        if (beatOfficerFlag)
                        {
                            deviceMismatch = false;
                            AppUtils.showToast(context,"Device IMEI Matched");

                        }else
                            {
                            deviceMismatch = true;
                        }
                    }

                }

                // "role" and, below, "companies" are required. If either is missing, the final
                // catch returns based on authkey and getRequestsToFence is never reached.
                String role = child.getString("role");

                AppUtils.log(context, "QR_ADMIN", "makeLogin user length() " + child.length() + " _role " + role);

                // length() counts the keys of the user object, not the number of companies.
                if (child.length() != 0) {

                    JSONArray companies = child.getJSONArray("companies");
                    // A non-empty "companies" array is only logged; an empty one takes the
                    // single-company path below.
                    if (companies != null && companies.length() != 0) {

                        AppUtils.log(context, "QR_ADMIN", "makeLogin comapanies array length() " + companies.length());
                        for (int i = 0; i < companies.length(); i++) {

                            if (companies.length() != 0)
                            {
                                AppUtils.log(context, "QR_ADMIN", "makeLogin response companies arrayLen " + companies.length());
                                JSONObject companyData = companies.getJSONObject(i);
                                String _id = companyData.optString("_id").toString();
                                String displayName = companyData.optString("displayName").toString();

                                AppUtils.log(context, "QR_ADMIN", "displayName " + displayName + " _id " + _id);
                            }
                        }
                    }
                    else if (companies != null)
                    {
                        AppUtils.log(context, "QR_ADMIN", "makeLogin comapanies Null case array length() " + child.length());

                        // Takes the single-company path from the "company" object; its "_id" is
                        // required.
                        JSONObject oj = child.getJSONObject("company");
                        String _id="";
                        StringBuilder shiftStr = null;
                        if (oj != null)
                        {
                            _id = oj.getString("_id");

                            if(oj.has("shifts"))
                            {
                                JSONArray shiftArray = oj.getJSONArray("shifts");
                                // Shifts are built only when the array has more than 3 entries,
                                // each followed by a comma. For example, [a,b,c,d] gives
                                // "a,b,c,d,". Three or fewer entries write nothing, and an earlier
                                // "shifts" value stays.
                                if(shiftArray.length()> 3 && !shiftArray.equals(""))
                                {
                                    shiftStr = new StringBuilder();
                                    for (int p = 0; p < shiftArray.length(); p++)
                                    {
                                        shiftStr.append(shiftArray.get(p));
                                        shiftStr.append(",");
                                    }

                                }
                            }
                            String phNum = "";
                            String postalAddress = "";
                            String companyName = "";
                            String district = "";

                            // Missing phone, address, name or district are saved as empty strings,
                            // replacing older values; "plan" is written only when present.
                            if (oj.has("phone"))
                                phNum = oj.getString("phone");
                            if (oj.has("postalAddress"))
                                postalAddress = oj.getString("postalAddress");
                            if (oj.has("name"))
                                companyName = oj.getString("name");
                            if (oj.has("plan"))
                                AppUtils.saveString(context, "plan", oj.getString("plan"));
                            if(oj.has("district"))
                                district = oj.getString("district");

                            if (_id != null) {

                                // companyId and district have to be saved before
                                // getRequestsToFence, because it reads both from preferences. Its
                                // reply arrives asynchronously, possibly after this method has
                                // returned.
                                AppUtils.saveString(context, "companyId", _id);
                                if(shiftStr!= null) {
                                    AppUtils.saveString(context, "shifts", shiftStr.toString());
                                }
                                AppUtils.saveString(context, "phoneNumber", phNum);
                                AppUtils.saveString(context, "postalAddress", postalAddress);
                                AppUtils.saveString(context, "district", district);
                                AppUtils.saveString(context, "companyName", companyName);

                                getRequestsToFence(context,activity);

                                // The delayed callback starts only when "operational" is set and
                                // is not "ksp", ignoring case; a null setting skips it.
                                String os = AppUtils.getStringPref(context,"operational", null);

                                if(os!= null && !os.equalsIgnoreCase("ksp"))
                                    // Start the background thread with a 2-second delay
                                    new Thread(() -> waitAndNotify(callback, context)).start();

                            }

                            // Each shift is written as start#end#round#interval, with commas only
                            // between shifts. For example, two shifts give
                            // "08:00#12:00#1#30,12:00#16:00#2#60". Any missing field throws, and
                            // the final catch handles it.
                            if(oj.has("newShifts"))
                            {
                                StringBuilder newShiftArray = new StringBuilder();
                                JSONArray newShiftArray1 = oj.getJSONArray("newShifts");
                                for(int i1=0;i1<newShiftArray1.length();i1++)
                                {
                                    JSONObject d = newShiftArray1.getJSONObject(i1);
                                    String startTime = d.getString("startTime");
                                    String endTime = d.getString("endTime");
                                    int rn = d.getInt("round");

                                    int interval = d.getInt("interval");
                                    if(newShiftArray1.length()-1==i1)
                                    {
                                        newShiftArray.append(startTime + "#" + endTime + "#" + rn+ "#" + interval);
                                    }
                                    else {
                                        newShiftArray.append(startTime + "#" + endTime + "#" + rn+ "#" + interval);
                                        newShiftArray.append(",");
                                    }
                                    AppUtils.log(context, "QR_TIME", startTime + "," + endTime );
                                }

                                AppUtils.saveString(context, "newShifts", newShiftArray.toString());
                            }


                            // The same company object is read again, so the result matches the
                            // value set in the settings block.
                            if(oj.has("liveTracking")) {

                                if (oj.getString("liveTracking").equals("true")) {

                                    liveTracking=true;
                                } else {

                                    liveTracking = false;
                                }
                            } else {

                                liveTracking = false;
                            }

                            AppUtils.saveBoolean(context,"isLiveTracking", liveTracking);
                        }
                    }
                }
            }
        }
        catch (IOException ex)
        {
            // An I/O failure during the request happens before authkey is set, so this normally
            // returns false.
            AppUtils.log(context, TAG, ex.getMessage());
            ProgressDialogHelper.dismissProgress(activity);
            return authkey != null;
        }
        catch (Exception ex)
        {
            // Any other failure, including a main-thread network refusal or a missing required key
            // after the settings block, returns true only if an authorizeKey was already read.
            ex.printStackTrace();
            ProgressDialogHelper.dismissProgress(activity);
            return authkey != null;
        }
        // Reached by replies without a top-level "phone"; whether an authorizeKey came back
        // decides the result.
        ProgressDialogHelper.dismissProgress(activity);
        return authkey != null;
    }
}
