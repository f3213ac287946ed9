/*
 * Static helpers for an Android app: typed reads and writes over two private SharedPreferences
 * files, logout teardown, login-time checks, Wi-Fi scanning, device-id lookup, mock-location
 * detection and remote log and token uploads. The file named by logTag holds the scalar settings.
 * The "SmartSecura" file holds index-prefixed string sets. Nearly every helper calls log(), which
 * buffers lines in the static logBuffer and posts them through an ApiService built from the stored
 * "login_key" once the buffer is large enough. State shared across calls lives in public static
 * fields, so all callers in the process see the same scan results, cached device id and log
 * buffer.
 */
package app.util;

import org.json.JSONObject;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.Toast;

import com.cloudinary.Cloudinary;
import com.cloudinary.utils.ObjectUtils;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.velnono.security.broadcastreceivers.MainBootComplete;
import com.velnono.security.rest.RestService;
import com.velnono.security.services.MainService;
import com.velnono.subhahuguard.R;

import app.bandobust.LogUploadResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.dialog.ApiService;
import com.google.gson.JsonObject;
import database.BeatDatabase;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Every helper is static and keeps its cross-call state in the static fields below. Only the
 * Thread.UncaughtExceptionHandler method needs an instance.
 */
public class AppUtils implements Thread.UncaughtExceptionHandler {

    /**
     * Replaced on each updateBeatOfficerToken call with a service built from the current
     * "login_key".
     */
    public static ApiService restCall;
    /**
     * Used as a log tag and also as the name of the main SharedPreferences file, so changing it
     * orphans every stored setting.
     */
    public static String logTag = "QR_SmartSecuraGuard";
    private static final String clientPasswordKey = "client_password";
    /**
     * Mirrors the last value written through saveBooleanPref only; the other save methods leave it
     * alone.
     */
    public static boolean lastSavedFlag = false;
    /**
     * Reloaded from the "isLogging" preference at the start of every log() call, so the
     * preference, not this field, decides whether logging happens.
     */
    public static boolean isLogging = false;
    /**
     * Keeps the last successful result of formatLoginDate, which returns it again when a later
     * parse fails.
     */
    public static String formattedTime = null;
    /**
     * Filled by scanWifiNetworks with the previous scan's list, then replaced when the scan
     * broadcast arrives; read through getScanResults.
     */
    public static List<ScanResult> scanResults = null;
    public static BroadcastReceiver broadcastReceiver = null;
    public static WifiManager wifi ;
    /**
     * Written by getDeviceId and returned unchanged by getCachedDeviceId.
     */
    public static String deviceId=null;
    /**
     * Accumulated log lines waiting to be uploaded; null when empty or just flushed.
     */
    public static String logBuffer=null;

    /**
     * The body is empty, so the thread and throwable passed in are not used.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
    }

    /**
     * A secure setting other than "0" counts as enabled straight away. With "0", the result is
     * true only if some running non-system package declares ACCESS_MOCK_LOCATION.
     */
    public static boolean isMockLocationEnabled(Context context) {
        if (android.provider.Settings.Secure.getString(context.getContentResolver(), "mock_location").equals("0")) {
            List<String> mockLocAppsList = AppUtils.getMockLocationApps(context);
            return mockLocAppsList != null && mockLocAppsList.size() > 0;
        }
        return true;
    }
    
    /**
     * Compares fully qualified class names against every entry in the running-services list. The
     * result is false when the ActivityManager is unavailable or nothing matches.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        boolean serviceRunning = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    serviceRunning = true;
                    break;
                }
            }
        }

        return serviceRunning;
    }
    
    /**
     * Tests the FLAG_SYSTEM bit of the package's ApplicationInfo flags. An unknown package returns
     * false, so getRunningApps keeps it when filtering.
     */
    public static boolean isSystemApp(Context context, String appId) {
        final PackageManager packageManager = context.getPackageManager();
        try {
            int appInfoFlags = packageManager.getPackageInfo(appId, 0).applicationInfo.flags;
            boolean b = (appInfoFlags & ApplicationInfo.FLAG_SYSTEM) != 0;
            return b;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    public static void logout(Context context)
    {
        // applicationContext is just the same context under another name; nothing here switches to
        // the application context.
        if(context == null) return;
        Context applicationContext = context;
        SessionState.clear();
        // Broadcasts the stop action so any receiver listening for it can end its work before the
        // stored data disappears.
        Intent bluetoothThreadStopIntent = new Intent();
        bluetoothThreadStopIntent.setAction("com.sec.stop.noti.service");
        context.sendBroadcast(bluetoothThreadStopIntent);
        AppUtils.log(applicationContext,logTag," logoutfromApp on Logout clearing all data");
        // Cancels the stop-location alarm first; cancelLocationAlarm and the MainService alarm are
        // cancelled at the end.
        AppUtils.cancelLocationService(applicationContext);

        // Reads contactless_install from the logTag file before it is cleared. MainService gets
        // either the enable or the disable geofence action, never neither.
        if(true==getBooleanPref(applicationContext,"contactless_install",false)){
            AppUtils.log(applicationContext,"QR_Settings","Use geofence enabled");
            Intent geofenceIntent = new Intent(applicationContext, MainService.class);
            geofenceIntent.setAction("com.sec.getgeofence.enable");
            applicationContext.startService(geofenceIntent);
        }else{
            AppUtils.log(applicationContext,logTag,"Use geofence disabled");
            Intent geofenceIntent = new Intent(applicationContext, MainService.class);
            geofenceIntent.setAction("com.sec.getgeofence.disable");
            applicationContext.startService(geofenceIntent);
        }

        // Must run before clearPreferences, because the company id is needed to leave the
        // "company-<id>" messaging topic.
        String companyId=getStringPref(applicationContext, "companyId",null);
        if(companyId!=null){
            AppUtils.log(applicationContext,logTag,companyId);
            FirebaseMessaging.getInstance().unsubscribeFromTopic("company-"+companyId);
        }

        // Local database rows are wiped before the preference files so nothing cached survives the
        // logout.
        BeatDatabase beatDatabase = new BeatDatabase(applicationContext);
        beatDatabase.clearContacts();
        beatDatabase.clearAll();
        // These two blocks clear the default SharedPreferences, not the logTag file. That is why
        // the client_name and companyId reads below still find their values.
        SharedPreferences.Editor userDataToBePreserved = PreferenceManager.getDefaultSharedPreferences(context).edit();
        userDataToBePreserved.clear();
        userDataToBePreserved.commit();

        SharedPreferences.Editor clearSharedPref = PreferenceManager.getDefaultSharedPreferences(context).edit();
        clearSharedPref.clear();
        clearSharedPref.commit();

        if(FirebaseDatabase.getInstance().getReference("UsersLocation")!= null){
            String userName = getStringPref(applicationContext, "client_name",null);
            String company = getStringPref(applicationContext, "companyId",null);

            AppUtils.log(applicationContext,logTag," on Logout "+userName+" company "+company);

            if(company!=null&&userName!=null){
                // With "guard@site" the display name becomes "guard"; a name without "@" is kept
                // whole.
                String displayName=userName.split("@")[0];
                AppUtils.log(applicationContext,logTag," on Logout "+"displayName "+displayName);
            }

        }


        // Passing true re-applies the XML defaults to the now-empty default preferences, so later
        // reads see defaults rather than missing keys.
        PreferenceManager.setDefaultValues(context, R.xml.preferences, true);
        // This is the step that empties the logTag and "SmartSecura" files; anything read from
        // them must happen above.
        clearPreferences(context);
        AppUtils.log(applicationContext,logTag," on Logout util clear all");

        // Cancels the recurring location alarm, which cancel() can only find through
        // MainService.createAlarmIntent.
        AlarmManager am = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);
        cancelLocationAlarm(applicationContext);
        PendingIntent startLocationServiceIntent = MainService.createAlarmIntent(applicationContext);
        am.cancel(startLocationServiceIntent);
    }
    
    /**
     * Thresholds are strict and use integer division. 1500 gives "> 1 days", 1440 gives "> 24
     * hours", 90 gives "> 1 hours" and 60 gives "60 minutes". Negative values fall into the
     * minutes branch.
     */
    public static String formatDuration(long minutes) {
        String duration = null;
        if(minutes > 24 * 60) {
            long days = minutes / (24 * 60);
            duration = String.format("> %d days", days);
            return duration;
        }

        if(minutes > 60)
            duration = String.format("> %d hours", minutes / 60);
        else
            duration = String.format("%d minutes", minutes);
        return duration;
    }

    //Get app meta-data
    public static String readApiKeyFromMetaData(Context context) {

        // Reads "my_api_key" from the app's manifest meta-data. A missing meta-data bundle raises
        // NullPointerException, which is caught, so both failure paths return null.
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String apiKey = appInfo.metaData.getString("my_api_key");
            return apiKey;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(logTag, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(logTag, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }

        return null;
    }


    /////--------------Write the Data to the SharedPreference----------------///
    public static void saveBooleanPref(Context context, String fieldKey, boolean fieldValue) {
        // Written with commit(), so the value is on disk before the method returns. The call also
        // records the value in lastSavedFlag.
        SharedPreferences sharedPreferences = context.getSharedPreferences(logTag, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(fieldKey,fieldValue);
        editor.commit();
        lastSavedFlag = fieldValue;
    }

    public static void saveEncryptedPassword(Context context, String txt) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A null password is ignored and leaves any stored one in place. Otherwise the text goes
        // through CipherUtil.encrypt and is stored under client_password, which getClientPassword
        // reverses.
        if(txt == null) return;
        String encodedText = CipherUtil.encrypt(txt);
        saveString(context, clientPasswordKey, encodedText);
    }

    public static void saveDouble(Context context, String fieldKey, double fieldValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(logTag, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // SharedPreferences has no double type, so the raw IEEE-754 bits are stored as a long.
        // getDouble turns them back with longBitsToDouble. apply() writes asynchronously.
        editor.putLong(fieldKey,Double.doubleToRawLongBits(fieldValue));
        editor. apply();
    }

    public static void saveString(Context context, String fieldKey, String fieldValue) {
        // Synchronous commit into the logTag file; getStringPref and getStringOrNull read the same
        // file.
        SharedPreferences sharedPreferences = context.getSharedPreferences(logTag, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(fieldKey, fieldValue);
        editor.commit();
    }

    public static void saveBoolean(Context context, String fieldKey, boolean fieldValue) {
        // Same write as saveBooleanPref but without updating lastSavedFlag.
        SharedPreferences sharedPreferences = context.getSharedPreferences(logTag, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(fieldKey, fieldValue);
        editor.commit();
    }

    public static void doNothing(Context context, String value) {

    }

    public static void showToast(final Context context, final String message) {
        // Posting to the main looper lets this be called from any thread. The toast is shown
        // later, not before the method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void scanWifiNetworks(final Context context) {
        // Clearing first means getScanResults returns null until this call fills it. Turning Wi-Fi
        // on is only attempted and logged, not waited for.
        scanResults = null;
        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String msg = null;
        if(!wifi.isWifiEnabled()){
            boolean result = wifi.setWifiEnabled(true);
            msg = " enable wifi "+result;
        } else{
            msg = " wifi enabled ";
        }
        AppUtils.log(context, "QR_UTIL", msg);
        // Takes whatever results the system already holds. The receiver below replaces them once
        // SCAN_RESULTS_AVAILABLE_ACTION fires after startScan.
        scanResults = wifi.getScanResults();
        AppUtils.log(context, "QR_UTIL", " onReceive WIFI Scan results "+wifi.getConnectionInfo().getSSID());

        wifi.startScan();
        // Each call creates and registers a new receiver and stores only the latest in
        // broadcastReceiver. Pair every scan with one unregisterScanReceiver call.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                scanResults = wifi.getScanResults();
                AppUtils.log(context, "QR_UTIL", " onReceive WIFI Scan results ");
            }
        };
        context.registerReceiver(broadcastReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }


    public static void cancelLocationAlarm(Context context) {
        // cancel() only matches an alarm whose PendingIntent has the same component, action and
        // request code, so all three must match the ones used when it was scheduled.
        Intent startLocationServiceIntent = new Intent(context, MainBootComplete.class);
        startLocationServiceIntent.setAction("start.location.service");
        // FLAG_IMMUTABLE is added only from API 23, where it first exists.
        PendingIntent startLocationServicePendingIntent = PendingIntent.getBroadcast(context, 1253, startLocationServiceIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(startLocationServicePendingIntent);
        // Cancelling the PendingIntent itself also invalidates the token for anyone else holding
        // it.
        startLocationServicePendingIntent.cancel();
    }

    public static void unregisterScanReceiver(Context context) {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered
        // with this context; that case is logged and swallowed. The field is cleared only after a
        // successful unregister.
        try {
            if(broadcastReceiver != null) {
                context.unregisterReceiver(broadcastReceiver);
                broadcastReceiver = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            AppUtils.log(context, "QR_UTIL", " no receiver");
        }
    }

    public static void cancelLocationService(Context context) {
        // Uses a different action and request code from cancelLocationAlarm, so it targets a
        // separate alarm. setPackage limits the broadcast to this app.
        Intent intent = new Intent(context, MainBootComplete.class);
        intent.setAction("stop.location.service");
        intent.setPackage(context.getPackageName());
        PendingIntent startLocationServicePendingIntent = PendingIntent.getBroadcast(context, 8765, intent,
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(startLocationServicePendingIntent);
        startLocationServicePendingIntent.cancel();
    }

     public static String uploadFile(String filePath) {
         // A null path returns null without opening anything.
         if(filePath == null) return null;
        try {
            Map config = new HashMap();
            config.put("cloud_name", "your_cloud_name");
            Cloudinary uploader = new Cloudinary(config);
            String publicId = "your_upload_preset";

            Map map = null;

            // try-with-resources closes the stream after the unsigned upload, whether it succeeds
            // or fails. An IOException returns null immediately.
            try (InputStream fileStream = openFileStream(filePath)) {
                map = uploader.uploader().unsignedUpload(fileStream, publicId, ObjectUtils.emptyMap());
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }


            // Reads the "url" entry from the upload response map. A missing key throws a
            // JSONException, which the outer catch turns into null.
            JSONObject json = new JSONObject(map);
            String url = json.getString("url");

            return url;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isLoginExpired(Context context) throws ParseException {
        Calendar currentCal = Calendar.getInstance();
        // The current time is formatted in UTC with a literal Z. It is then parsed back with the
        // same pattern as the stored login time, so both values go through one parser.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        String currentTimeStamp = df.format(currentCal.getTime());

        String currentLoginDate = getStringPref(context, "beatapplogintime", null);
        // With no stored "beatapplogintime" the login never expires. A stored value in another
        // pattern raises ParseException to the caller.
        if(currentLoginDate != null) {
            SimpleDateFormat currentSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            Date loggedInTime = currentSdf.parse(currentLoginDate);
            Date currentTime = currentSdf.parse(currentTimeStamp);

            // Stored 10:00:00.000 against a current 12:30:00.000 gives 150 minutes. It is expired
            // only when that exceeds MapConfig.maxCount, so equality still counts as valid.
            int diffInMins = (int) TimeUnit.MILLISECONDS.toMinutes(currentTime.getTime() - loggedInTime.getTime());
            AppUtils.log(context, "QR_UTIL", "Gap time in min " + diffInMins);
            if (diffInMins > MapConfig.maxCount) {
                return true;
            }
        }
        return false;
    }

    public static String getRemainingLoginTime(Context context) throws ParseException {
        Calendar currentCal = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        String currentTimeStamp = df.format(currentCal.getTime());

        String currentLoginDate = getStringPref(context, "beatapplogintime", null);
        AppUtils.log(context, "QR_UTIL", "login time " + currentLoginDate);

        // Stays 0 when no login time is stored, so the full MapConfig.maxCount is reported as
        // remaining.
        int diffInMins = 0;
        if(currentLoginDate != null) {
            SimpleDateFormat currentSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            Date loggedInTime = currentSdf.parse(currentLoginDate);
            Date currentTime = currentSdf.parse(currentTimeStamp);
            AppUtils.log(context, "QR_UTIL", "current time " + currentTime.getTime());
            AppUtils.log(context, "QR_UTIL", "login time " + loggedInTime.getTime());

            diffInMins = (int) TimeUnit.MILLISECONDS.toMinutes(currentTime.getTime() - loggedInTime.getTime());
            AppUtils.log(context, "QR_UTIL", "Gap time in min " + diffInMins);
        }

        // Clamped at zero once the gap passes the limit. If maxCount were 480 and the gap 150,
        // leftMins is 330 and the text is "> 5 hours".
        long leftMins = MapConfig.maxCount - diffInMins >= 0 ? MapConfig.maxCount - diffInMins : 0;
        return formatDuration(leftMins);
    }


    public static void log(final Context c, String tag, String msg) {
        // The preference is re-read on every call; when it is false nothing is printed, buffered
        // or sent.
        isLogging = getBooleanPref(c,"isLogging",false);
        if(!isLogging) return;
        Log.d(tag, msg);
        Calendar currentCal = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        String currentTimeStamp = df.format(currentCal.getTime());
        // Lines are buffered only while a client_name is stored; otherwise only a placeholder is
        // printed and the message is dropped.
        String userDateString=getStringPref(c, "client_name",null);
        String loginName = "login_name is null ";
        if(userDateString!=null){
            loginName=userDateString.split("@")[0];
            if(logBuffer==null){
                logBuffer=new String();
            }
            // Each line is "\n<UTC timestamp> <name before @> <tag>: <msg>". The method returns
            // early until the buffer reaches 20000 characters.
            logBuffer=logBuffer+("\n"+currentTimeStamp+" "+loginName+" "+tag+": "+msg);
            if(logBuffer.length()<20000){
                return;
            }
        }else{
            Log.d("QR_UTIL", loginName);
            return;
        }

        // From here the whole buffer is sent as the "message" field with companyId and userId,
        // using authorizeKey as the auth argument.
        String key=getStringPref(c,"login_key",null);
        String authorizeKey=getStringPref(c,"authorizeKey",null);

        String company = getStringPref(c, "companyId",null);
        String username = getStringPref(c, "user_id",null);

        String baseUrl;

        HashMap<String,Object> map=new HashMap();
        map.put("companyId",company);
        map.put("message",logBuffer);
        map.put("userId",username);
        // Sending happens only when login_key contains "http". Otherwise the buffer is kept and
        // keeps growing, so every later call retries the send.
        if(key!=null&&key.contains("http")) {
            baseUrl=key;
            ApiService apiService = RestService.createService( baseUrl);

            Call<LogUploadResponse> storeLogsToServer = apiService.addAppLog(authorizeKey, map);
            storeLogsToServer.enqueue(new Callback<LogUploadResponse>() {
                @Override
                public void onFailure(Call<LogUploadResponse> call, Throwable t) {
                    Log.d("QR_UTIL", "OnFailure of storeLogsToServer ");
                }

                @Override
                public void onResponse(Call<LogUploadResponse> call, Response<LogUploadResponse> response) {
                    Log.d("QR_UTIL", "OnResponse of storeLogsToServer ");
                }
            });
            Log.d("QR_UTIL", "Clear Logs");
            // Cleared right after enqueueing rather than in the callback, so a failed upload is
            // not resent and new lines start a fresh buffer.
            logBuffer = null;
        }else{
            Log.d("QR_UTIL", "login_key is not valid");
        }

    }
    
    /**
     * Entries are stored as "<index>-<value>". The current values come back in index order, and a
     * new value is added only if absent.
     */
    public static boolean addToStoredSet(Context c, String setKey, final String newMob){
        LinkedHashSet<String> set=getStoredSet(c,setKey);
        HashSet<String> newSet = new HashSet<>();
        HashSet<String> mIndexedSet = new HashSet<>(set);
        // A duplicate value writes nothing and only logs. Either way the method returns true.
        if(mIndexedSet.add(newMob)) {
            AppUtils.log(c, logTag, "add to hashSet values ..... "+mIndexedSet.size());
            int index=0;
            // Renumbering follows HashSet iteration order, not insertion order. Adding "c" to
            // "0-a","1-b" may store "0-b","1-c","2-a", so positions can shift on every write.
            for (String s:mIndexedSet) {
                AppUtils.log(c, logTag, "Set MOB values ..... "+s);
                newSet.add(index+"-"+s);
                index++;
            }
            // Written to the "SmartSecura" file with asynchronous apply(). getStoredSet reads the
            // same file and key.
            SharedPreferences.Editor sE = c.getSharedPreferences("SmartSecura", Context.MODE_PRIVATE).edit();
            sE.putStringSet(setKey, newSet);
            sE.apply();
        }else{
            AppUtils.log(c, logTag, "already present"+newMob);
        }
        return true;
    }


    public static void updateBeatOfficerToken(final Context context, HashMap<String,String> map){
        // Unlike log(), this does not check that login_key looks like a URL before building the
        // service from it. The auth key is masked in the log line.
        String key=getStringPref(context,"login_key",null);
        String authorizeKey=getStringPref(context,"authorizeKey",null);
        AppUtils.log(context, "utils", "login_key"+key+"token"+(authorizeKey == null ? null : "***"));

        restCall = RestService.createService( key);
        Call<JsonObject> storeLogsToServer = restCall.registerOfficerToken(authorizeKey, map);
        storeLogsToServer.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                AppUtils.log(context, "utils", "onFailurebeatOfficerTokenUpdate");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                AppUtils.log(context, "utils", "onResponsebeatOfficerTokenUpdate");

            }
        });
    }



    public static void clearPreferences(Context context) {

        // Both files are cleared with synchronous commit(), so they are empty on return. The
        // default preferences are left alone.
        SharedPreferences prefs = context.getSharedPreferences(logTag, Context.MODE_PRIVATE);
        prefs.edit().clear().commit();

        SharedPreferences prefs2 = context.getSharedPreferences("SmartSecura", Context.MODE_PRIVATE);
        prefs2.edit().clear().commit();
    }
    
    /**
     * Mirror of addToStoredSet. A value that is not present leaves the stored set untouched, and
     * the result is always true.
     */
    public static boolean removeFromStoredSet(Context c, String setKey, String newMob){
        LinkedHashSet<String> set=getStoredSet(c,setKey);
        HashSet<String> newSet = new HashSet<>();
        HashSet<String> mIndexedSet = new HashSet<>(set);
        if(mIndexedSet.remove(newMob)) {
            AppUtils.log(c, logTag, "delete to hashSet values ..... "+mIndexedSet.size());
            int index=0;
            // The remaining values are renumbered from 0 in HashSet order, so indices stay
            // contiguous after a removal.
            for (String s:mIndexedSet) {
                AppUtils.log(c, logTag, "Set MOB values ..... "+s);
                newSet.add(index+"-"+s);
                index++;
            }
            SharedPreferences.Editor sE = c.getSharedPreferences("SmartSecura", Context.MODE_PRIVATE).edit();
            sE.putStringSet(setKey, newSet);
            sE.apply();
        }else{
            AppUtils.log(c, logTag, "not present"+newMob);
        }
        return true;
    }

    public static Spannable highlightSpanActivity(Activity activity, Spanned text, int startIndex, int endIndex) {
        // Copies the text into a new SpannableString and colours the range from startIndex up to,
        // but not including, endIndex. Indices outside the text make setSpan throw
        // IndexOutOfBoundsException.
        Spannable spannable = new SpannableString(text);
        spannable.setSpan(
                new ForegroundColorSpan(activity.getResources().getColor(R.color.colorBlue)),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        return spannable;
    }
    public static Spannable highlightSpan(Context text, Spanned t, int startIndex, int endIndex) {
        // Same as highlightSpanActivity, but it takes any Context for the colour lookup.
        Spannable spannable = new SpannableString(t);
        spannable.setSpan(
                new ForegroundColorSpan(text.getResources().getColor(R.color.colorBlue)),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        return spannable;
    }


    // Stored entries have the form "<index>-<value>"; returns the values ordered by index.
    public static LinkedHashSet<String> getStoredSet(Context c, String setKey){
        // The stored set is copied because the set returned by getStringSet must not be modified.
        SharedPreferences prefs = c.getSharedPreferences("SmartSecura", Context.MODE_PRIVATE);
        LinkedHashSet<String> mIndexedSet = new LinkedHashSet<>(prefs.getStringSet(setKey, new HashSet<String>()));
        Object[] set = mIndexedSet.toArray();
        LinkedHashSet<String> mobs = new LinkedHashSet<>();
        // For each index 0..n-1 the entries are scanned for that prefix, which is O(n²). A missing
        // index is skipped, and prefixes that are not small integers are never matched.
        for (int i = 0; i < mIndexedSet.size(); i++) {
            for (int j = 0; j < mIndexedSet.size(); j++) {
                // Splitting with limit 2 keeps any further dashes in the value. "0-a-b" yields
                // "a-b", and {"1-b","0-a"} yields [a, b].
                String [] temp = set[j].toString().split("-", 2);
                if(temp[0].equals(i+"")) {
                    mobs.add(temp[1]);
                    break;
                }
            }
        }
        for (String s:mobs) {
        }
        return mobs;
    }

    /**
     * Resets the cached id first. Below Android 10 without READ_PHONE_STATE it returns "" and
     * leaves the cache null.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        deviceId=null;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            TelephonyManager telephonyManager =
                    ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // As per the new permission model, you need to acquire runtime permission
                    return "";
                }
            }
            deviceId = null;
            // If getDeviceId returns null the method falls back to ANDROID_ID. From API 26 the
            // IMEI call is used in place of the older getDeviceId value.
            if(telephonyManager.getDeviceId() != null){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    deviceId = telephonyManager.getImei();
                    AppUtils.log(context, logTag, "deviceId_8:" + deviceId);
                }else {
                    deviceId = telephonyManager.getDeviceId();
                    AppUtils.log(context, logTag, "deviceId:" + deviceId);
                }
            } else {
                deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                AppUtils.log(context, logTag, "deviceId:" + deviceId);
            }
            AppUtils.log(context, "deviceId", deviceId);
            return deviceId;
        } else{
            // From Android 10 only ANDROID_ID is used, with no permission check.
            deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            AppUtils.log(context, logTag, "deviceId_10:" + deviceId);
            AppUtils.log(context, "deviceId", deviceId);
            return deviceId;
        }

    }


    public static int getIntPref(Context context, String fieldKey, String fieldDefaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(logTag, Context.MODE_PRIVATE);
        // The value is stored as a string and parsed here. A missing key with a null default, or
        // non-numeric text, throws NumberFormatException.
        String s = sharedPreferences.getString(fieldKey, fieldDefaultValue);
        int i = Integer.parseInt(s);
        return i;
    }

    public static List<String> getMockLocationApps(Context context) {
        // Starts from non-system running packages only, so system apps are never reported.
        List<String> result = AppUtils.getRunningApps(context, false);
        if(result != null && result.size() > 0){
            // Iterating backwards lets remove(i) run without shifting entries that have not been
            // visited yet.
            for(int i = result.size() - 1; i >= 0; i--){
                String packageName = result.get(i);
                boolean b = AppUtils.hasPermission(context,packageName,"android.permission.ACCESS_MOCK_LOCATION");
                if(!b){
                    result.remove(i);
                }
            }
        }
        return result;
    }
    public static String getClientPassword(Context context) {
        // Returns null when nothing is stored; otherwise reverses saveEncryptedPassword through
        // CipherUtil.decrypt.
        String text = getStringPref(context, clientPasswordKey, null);
        if(text == null) return null;
        String decodedText = CipherUtil.decrypt(text);
        return decodedText;
    }


    public static double getDouble(Context context, String fieldKey, double fieldDefaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(logTag, Context.MODE_PRIVATE);
        // The default is also converted to bits, so a missing key returns exactly
        // fieldDefaultValue.
        long bits = sharedPreferences.getLong(fieldKey, Double.doubleToRawLongBits(fieldDefaultValue));
        double value = Double.longBitsToDouble(bits);
        return value;
    }


    public static String getStringOrNull(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(logTag, Context.MODE_PRIVATE);
        // Equivalent to getStringPref with a null default.
        String fieldValue = sharedPreferences.getString(key, null);
        return fieldValue;
    }

    public static String getStringPref(Context context, String fieldKey, String fieldDefaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(logTag, Context.MODE_PRIVATE);
        String fieldValue = sharedPreferences.getString(fieldKey, fieldDefaultValue);
        return fieldValue;
    }


    public static boolean getBooleanPref(Context context, String fieldKey, boolean fieldDefaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(logTag, Context.MODE_PRIVATE);
        boolean fieldValue = sharedPreferences.getBoolean(fieldKey, fieldDefaultValue);
        return fieldValue;
    }

    public static List<String> getRunningApps(Context context, boolean isIncludeSystem) {

            // Collects package names from three sources: process package lists, top activities of
            // up to 1000 tasks, and up to 1000 running services.
            final ActivityManager manager = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);

            List<String> res = new ArrayList<>();
            for (ActivityManager.RunningAppProcessInfo runningProcess : manager.getRunningAppProcesses()) {
                res.addAll(Arrays.asList(runningProcess.pkgList));
            }

            // A failure in the task query is printed and skipped, so the other two sources still
            // count.
            try {
                for (ActivityManager.RunningTaskInfo runningTaskInfo : manager.getRunningTasks(1000))
                    res.add(runningTaskInfo.topActivity.getPackageName());
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            for (ActivityManager.RunningServiceInfo runningServiceInfo : manager.getRunningServices(1000))
                res.add(runningServiceInfo.service.getPackageName());

            // The HashSet removes duplicates, so the result order is unspecified.
            Set<String> resultSet = new HashSet<>(res);
            List<String> result = new ArrayList<>(resultSet);

            if(!isIncludeSystem) {
                // Backward iteration keeps remove(i) from skipping entries. Packages that cannot
                // be looked up are treated as non-system and kept.
                for (int i = result.size() - 1; i >= 0; i--) {
                    String packageId = result.get(i);
                    if (isSystemApp(context, packageId)) {
                        result.remove(i);
                    }
                }
            }

            return result;
    }

    public static boolean hasPermission(Context context, String targetPackage, String requestedPermission) {
        PackageManager pm = context.getPackageManager();
        try {
            // Checks the permissions the package declares, not whether they were granted. Unknown
            // packages and packages that declare none both return false.
            PackageInfo info = pm.getPackageInfo(targetPackage, PackageManager.GET_PERMISSIONS);
            final String[] permissions = info.requestedPermissions;
            if (permissions == null) return false;
            for (String permission : permissions) {
                if (permission.equals(requestedPermission)) return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
           AppUtils.log(context,"SHSH",e.getMessage());
        }
        return false;
    }

    public static void logWifiInfo(Context context) {

        // Also replaces the shared wifi field that the scan receiver reads. Enabling Wi-Fi is
        // attempted and logged, not awaited.
        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String msg = null;
        if(!wifi.isWifiEnabled()){
            boolean result = wifi.setWifiEnabled(true);
            msg = " enable wifi "+result;
        } else{
            msg = " wifi enabled ";
        }
        AppUtils.log(context, "QR_UTIL", msg);
        wifi.getConnectionInfo().getSSID();
        AppUtils.log(context, "QR_UTIL", wifi.getConnectionInfo().getSSID());

    }



    public static String getCachedDeviceId(Context context) {
        // Returns whatever the last getDeviceId call stored: null before any call, or after a call
        // that returned "" for lack of permission.
        return deviceId;
    }
    
    @SuppressLint("NewApi")
    public static LinkedHashSet<String> getStationNames(Context c) {
        // Copies the stored "station_names" set; its order is whatever the returned set iterates
        // in, with no index prefixes applied.
        SharedPreferences prefs = c.getSharedPreferences("SmartSecura", Context.MODE_PRIVATE);
        LinkedHashSet<String> stationNames = new LinkedHashSet<>(prefs.getStringSet("station_names", new HashSet<String>()));
        return stationNames;
    }

    public static InputStream openFileStream(String filePath) throws FileNotFoundException {
        // The caller owns the returned stream and must close it, as uploadFile does with
        // try-with-resources.
        FileInputStream fis = new FileInputStream(filePath);
        return fis;
    }

    public static String formatLoginDate(Context context, String loginDate){
        // Input is read as UTC "yyyy-MM-dd'T'HH:mm:ss". Text after the seconds, such as millis or
        // a zone suffix, is ignored by parse.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date loginDateD = null;
        try {
            loginDateD = df.parse(loginDate);
        } catch (ParseException e) {
            AppUtils.log(context,"hgaha",e.getMessage());
        }

        // Output is device-local wall time with millis and a literal Z. In a UTC+5:30 zone an
        // input time of 10:00:00 becomes 15:30:00.000Z.
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        outputFormat.setTimeZone(TimeZone.getDefault());
        // On a parse failure formattedTime is left unchanged, so the previous result, or null, is
        // returned.
        if(loginDateD != null) {
            formattedTime = outputFormat.format(loginDateD);
        }

        return formattedTime;
    }

    public static List<ScanResult> getScanResults() {
        // Returns the shared list filled by scanWifiNetworks and its receiver; null before any
        // scan completes.
        return scanResults;
    }
}
