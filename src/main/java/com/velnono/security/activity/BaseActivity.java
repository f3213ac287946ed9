/*
 * Shared base for the app's screens. On creation it loads stored session values and helper
 * objects, and it gives subclasses device-integrity checks, permission requests, location lookup,
 * dialogs, and date and device formatting. Location flows from checkLocationSettings or
 * fetchLastLocation through a GoogleApiClient whose onConnected callback re-enters
 * fetchLastLocation. Settings resolutions come back through onActivityResult with request code
 * 2000. The isPermissionGranted flag, set only by onPermissionGranted, gates fetchLastLocation and
 * getLocation, and lastLocation is written both by the fused-API path and by the LocationTracker
 * listener. Alert and date dialogs report back through resultListener, the calling activity cast
 * to ActionCallback.
 */
package com.velnono.security.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.velnono.subhahuguard.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import util.PermissionRequester;
import app.util.FreePrefs;
import app.util.AppUtils;
import app.util.MapConfig;

import app.dialog.ApiService;

import app.location.CoordinateListener;
import app.location.LocationTracker;

import callback.ActionCallback;
import callback.ConnectionListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import com.scottyab.rootbeer.RootBeer;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class BaseActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ConnectionListener {
    /**
     * Session values read from preferences in onCreate; each stays null when its key was never
     * stored.
     */
    public String userId;
    public String loginKey;
    public String companyId;
    public String authorizeKey;

    /**
     * Receiver of dialog results, set by showAlertDialog and showDatePicker from the activity
     * passed to them, which must implement ActionCallback or the cast throws.
     */
    public ActionCallback resultListener;
    public boolean shouldFetchLocation = true;
    public PermissionRequester permissionHelper;
    /**
     * Starts false and becomes true only in onPermissionGranted; nothing shown resets it, and
     * fetchLastLocation and getLocation do nothing useful until it is true.
     */
    public boolean isPermissionGranted;
    /**
     * Latest known position, overwritten by the fused last-location read in fetchLastLocation and
     * by each LocationTracker callback in requestLocationFix.
     */
    public Location lastLocation;
    /**
     * Filled by initPermissionRequest and scanned by checkPermissionsGranted; each
     * initPermissionRequest call appends the two location entries again, so duplicates can build
     * up.
     */
    public ArrayList<String> permissionList = new ArrayList<>();
    public FreePrefs dataHelper;
    public GoogleApiClient googleApiClient;
    public Activity activity;
    /**
     * Static, so it is shared by every instance; each onCreate overwrites it with the stored
     * "isLogging" value, and only log() consults it.
     */
    public static boolean isLoggingEnabled;
    public Context appContext;
    /**
     * Holds the result of the most recent formatUtcToLocal call, which also returns it.
     */
    public String lastFormattedTime = null;
    /**
     * Set to today's date by showDatePicker to seed the picker; month is zero-based as Calendar
     * returns it.
     */
    public int selectedYear;
    public int selectedMonth;
    public int selectedDay;
    public ApiService apiService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys are read as stored, with null as the default, so subclasses must check these fields
        // before use.
        userId = AppUtils.getStringPref(this, "user_id", null);
        companyId = AppUtils.getStringPref(this, "companyId", null);
        loginKey = AppUtils.getStringPref(this, "login_key", null);
        authorizeKey = AppUtils.getStringPref(this, "authorizeKey", null);
        permissionHelper = new PermissionRequester(this);
        dataHelper = new FreePrefs(this);
        isLoggingEnabled = AppUtils.getBooleanPref(this, "isLogging", false);
        // activity and appContext both point at this instance, not at the application context.
        activity = this;
        appContext = this;
    }

    /**
     * Checks whether the build is signed with test keys.
     */
    public static boolean isTestBuild() {
        // Build.TAGS can be null, which is treated as not a test build.
        String tags = Build.TAGS;
        return null != tags && tags.contains("test-keys");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from outliving its window when the
        // activity is destroyed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Releases the location client built by checkLocationSettings or fetchLastLocation.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    public static boolean hasSuBinaryFile() {
        // Returns true as soon as any one of these fixed paths exists; the list is checked in
        // order and a file anywhere in it is enough.
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) return true;
        }
        return false;
    }

    public static boolean isSuAvailableViaShell() {
        Process process = null;
        try {
            // Runs "which su"; any line of output means su was found on the search path.
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return in.readLine() != null;
        } catch (Throwable t) {
            // Any failure to start or read the process, including a missing which binary, counts
            // as su not available.
            return false;
        } finally {
            if (process != null) {
                // The child process is destroyed in every case so it is not left running after the
                // first line is read.
                process.destroy();
            }
        }
    }

    /**
     * Runs the checks from most to least thorough and stops at the first hit. Only the two
     * RootBeer checks show a toast; emulator, test-keys, su-file and which-su hits return true
     * silently, and false means every check passed.
     */
    public static boolean isDeviceRooted(Context mContext) {
        RootBeer rootbeer = new RootBeer(mContext);
        if (rootbeer.isRooted()) {
            AppUtils.showToast(mContext, "Device is root. Exit");
            return true;
        }

        if(rootbeer.isRootedWithBusyBoxCheck()){
            AppUtils.showToast(mContext, "Device is root. Exit");
            return true;
        }

        if (BaseActivity.isEmulator(mContext)) return true;
        if (BaseActivity.isTestBuild()) return true;
        if (BaseActivity.hasSuBinaryFile()) return true;
        if (BaseActivity.isSuAvailableViaShell()) return true;
        return false;
    }

    public boolean isAutoTimeDisabled() {
        // Reads the automatic time and automatic time zone settings; a value of "0" in either one
        // counts as disabled.
        String time = Settings.System.getString(getContentResolver(), Settings.Global.AUTO_TIME);
        String timeZone = Settings.System.getString(getContentResolver(), Settings.Global.AUTO_TIME_ZONE);
        boolean isDisabled = false;
        // When either is off, the user is told to enable both, and true is returned so the caller
        // can stop.
        if (time.contentEquals("0") || timeZone.equalsIgnoreCase("0")) {
            isDisabled = true;
            showToast(getResources().getString(R.string.enable_automatic_date_and_timezone));
        }

        return isDisabled;
    }

    /**
     * Parses and re-formats with the same pattern so loose input is normalised: "2024-3-5" comes
     * back as "2024-03-05". Because SimpleDateFormat is lenient by default, a day of 0 rolls back
     * to the last day of the previous month. Unparseable input returns an empty string.
     */
    public String formatDate(String date) {
        DateFormat from_date_format = new SimpleDateFormat("yyyy-MM-dd", new Locale("en", "US"));
        Date fromdate;
        String new_from_date = "";
        try {
            fromdate = from_date_format.parse(date);
            new_from_date = new SimpleDateFormat("yyyy-MM-dd", new Locale("en", "US")).format(fromdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        date = new_from_date;
        return date;
    }

    public static boolean isEmulator(Context mContext) {
        // A device counts as an emulator when the build product is one of the two SDK names or
        // ANDROID_ID cannot be read.
        String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String product = Build.PRODUCT;
        return ("sdk".equals(product) ||
                "google_sdk".equals(product) || android_id == null);
    }

    /**
     * Logs whenever both parts are non-null, regardless of isLoggingEnabled; compare log() below.
     */
    public void logEvent(String title, String msg) {
        if (title != null && msg != null) {
            AppUtils.log(this, title, msg);
        }
    }

    /**
     * Same as logEvent but also requires isLoggingEnabled, so these messages appear only when the
     * "isLogging" preference was true at the last onCreate.
     */
    public void log(Context mContext, String title, String msg) {
        if (title != null && msg != null) {
            if (isLoggingEnabled) {
                AppUtils.log(this, title, msg);
            }
        }
    }


    @Override
    public void onPermissionGranted(int requestCode) {
        Log.i("PERMISSION", "GRANTED");
        isPermissionGranted=true;
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        Log.i("PERMISSION", "DENIED");
    }

    @Override
    public void onPermissionPermanentlyDenied(int requestCode) {
        Log.i("PERMISSION", "NEVER ASK AGAIN");
    }

    @Override
    public void onPermissionPartiallyGranted(int requestCode, ArrayList<String> grantedPermissions) {
        Log.i("PERMISSION PARTIALLY", "GRANTED");
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Get the date in format 'EEE MMM d yyyy'
     */
    public String getCurrentDateString() {
        // Builds "Day Mon d yyyy" from English day and month names cut to at most three letters,
        // with the day of the month unpadded, for example "Tue Jan 5" followed by the year.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        String day = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
        day = day.substring(0, Math.min(day.length(), 3));
        int dd = cal.get(Calendar.DAY_OF_MONTH);
        String mnn = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
        mnn = mnn.substring(0, Math.min(mnn.length(), 3));
        String finaldate = day + " " + mnn + " " + dd + " " + year;
        log(this, "QR_SCAN_SERVICE", " " + day + " " + dd + " " + year);
        return finaldate;
    }


    /**
     * Initialise permissions
     */
    public void initPermissionRequest() {
        // Replaces any existing helper, then requests both location permissions under request code
        // 1 with the given rationale text.
        permissionHelper = new PermissionRequester(this);
        permissionList.add("android.permission.ACCESS_FINE_LOCATION");
        permissionList.add("android.permission.ACCESS_COARSE_LOCATION");
        permissionHelper.requestPermissions(permissionList, "Need GPS permission for getting your location", 1);
    }

    /**
     * The parameter shadows the field of the same name and is not read here.
     */
    public synchronized void checkLocationSettings(boolean shouldFetchLocation) {
        // Any previous client is disconnected before a new one is built, so only one client at a
        // time receives this activity's callbacks.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        // connect() is asynchronous; onConnected later calls fetchLastLocation when
        // MapConfig.isActive is set.
        googleApiClient.connect();
        LocationRequest locationRequest = new LocationRequest();
        // High-accuracy request with a 10 second interval and 5 second fastest interval, used only
        // to ask whether device settings can satisfy it.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can
                        // initialize location requests here.
                        logEvent("QR_BaseActivity", "LocationSettingsStatusCodes.SUCCESS" + MapConfig.isActive);
                        // A last-location read is attempted only while MapConfig.isActive is set.
                        if (MapConfig.isActive) {
                            fetchLastLocation();
                            logEvent("QR_BaseActivity", "0");
                        }
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied.
                        logEvent("QR_BaseActivity", "LocationSettingsStatusCodes.RESOLUTION_REQUIRED");
                        try {
                            // For location mode 2 or 3 the user is sent to the system settings
                            // screen; otherwise the Play services resolution dialog is started,
                            // and its answer returns to onActivityResult under request code 2000.
                            if (getLocationMode() == 2 || getLocationMode() == 3) {
                                showLocationSettingsDialog(BaseActivity.this);
                            } else {
                                status.startResolutionForResult(BaseActivity.this, 2000);
                                logEvent("QR_BaseActivity", "REQUEST_CHECK_SETTINGS");
                            }
                        } catch (IntentSender.SendIntentException e) {
                            logEvent("QR_BaseActivity", e.getMessage());
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        logEvent("QR_BaseActivity", "SETTINGS_CHANGE_UNAVAILABLE");
                        break;
                }
            }
        });
    }

    /**
     * Static entry point that lets code holding a BaseActivity open the private settings prompt.
     */
    public static void showLocationSettingsDialog(BaseActivity baseActivity) {
        baseActivity.showLocationSettingsPrompt();
    }

    /**
     * "Yes" opens the system location source settings; "Cancel" only closes the dialog. Neither
     * choice is reported back, so the caller must re-check settings itself.
     */
    private void showLocationSettingsPrompt() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);

        // set title
        alertDialogBuilder.setTitle("Location settings");

        // set dialog message
        alertDialogBuilder
                .setMessage("Please Enable Location Access mode to GPS or Device only. Do you want to go to settings menu?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(gpsOptionsIntent);
                    }
                });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Upper-cases only the first character: "abc" becomes "Abc", an already capitalised string is
     * returned as is, and null or empty input gives "".
     */
    public final String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public boolean requestAppPermissions(final Activity mActivity) {

        // One-element array so the anonymous listener can write the result; the method returns
        // whatever value the array holds when check() returns.
        final boolean[] isGranted = {false};
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.RECEIVE_BOOT_COMPLETED,
                        Manifest.permission.GET_ACCOUNTS,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.CHANGE_WIFI_STATE,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.WAKE_LOCK,
                        Manifest.permission.SET_ALARM,
                        Manifest.permission.VIBRATE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.INTERNET,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_SETTINGS,
                        Manifest.permission.WRITE_SECURE_SETTINGS,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // All granted sets true, but any permanently denied permission then forces
                        // it back to false, so the second check wins when both apply.
                        if (report.areAllPermissionsGranted()) {
                            isGranted[0] = true;
                            logEvent("QR_BaseActivity","Grated location Permissions");
                        }
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            isGranted[0] = false;
                            logEvent("QR_BaseActivity","Denied location Permissions");
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system request without showing any rationale
                        // of its own.
                        token.continuePermissionRequest();
                    }
                }).onSameThread()
                .check();
        return isGranted[0];
    }

    /**
     * Collects every entry of permissionList not yet granted and requests them together under
     * request code 10. Returns true only when nothing is missing, which includes an empty list; a
     * false result means a request is now in flight.
     */
    public boolean checkPermissionsGranted() {
        List<String> permissionsToRequest = new ArrayList<>();
        for (String pend : permissionList) {
            int status = ContextCompat.checkSelfPermission(this, pend);
            if (status != PackageManager.PERMISSION_GRANTED)
                permissionsToRequest.add(pend);
        }
        if (!permissionsToRequest.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsToRequest.toArray
                    (new String[permissionsToRequest.size()]), 10);
            return false;
        } else {
            return true;
        }
    }

    public ProgressDialog progressDialog;

    public void showProgressDialog(Activity activity, String message) {
        // The previous dialog is closed first so that only one progress dialog is tracked in the
        // field at a time.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(activity, R.style.ProgressDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(message);
        // Cancelable, so the user can dismiss it with back even while work is still running.
        progressDialog.setCancelable(true);

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                logEvent("QR_BaseActivity", "Progress bar running");
            } else {
                // A freshly built dialog is never showing, so it is shown unless the activity is
                // already finishing, where showing would fail for lack of a window.
                if (!isFinishing()) {
                    progressDialog.show();
                }
            }
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns true only when Play services are usable. A user-fixable problem shows the Play
     * services error dialog with request code 1000; any other problem toasts and finishes the
     * activity. Both cases return false.
     */
    public boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        1000)
                        .show();
            } else {
                Toast.makeText(getApplicationContext(), "This device is not supported.", Toast.LENGTH_LONG)
                        .show();
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so view inflation in every subclass goes through
        // its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public String getDeviceInfo() {
        StringBuilder s = new StringBuilder();
        s.append("Version: ").append(Build.VERSION.RELEASE);
        // Walks the public constants of Build.VERSION_CODES and appends the name of each one whose
        // value equals the running SDK_INT. For instance, a constant whose int matches SDK_INT
        // adds " : NAME : sdk=N".
        final Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            int fieldValue = -1;
            try {
                // These constants are static, so the object argument is ignored; a field that
                // cannot be read keeps -1, which never matches SDK_INT.
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException | IllegalAccessException | NullPointerException ne) {
                logEvent("QR_BaseActivity", ne.getMessage());
            }
            if (fieldValue == Build.VERSION.SDK_INT) {
                s.append(" : ").append(fieldName).append(" : ").append("sdk=").append(fieldValue);
            }
        }
        logEvent("QR_BaseActivity", "OS: " + s.toString());
        return s.toString();
    }

    public float getBatteryLevel() {
        // Registering a null receiver returns the sticky battery broadcast without keeping any
        // registration.
        Intent batteryStatus = registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        int level = batteryStatus.getIntExtra("level", -1);
        int scale = batteryStatus.getIntExtra("scale", -1);
        if (level != -1 && scale != -1) {
            // Converts to a percentage: level 45 of scale 100 gives 45.0, level 3 of scale 4 gives
            // 75.0.
            return (float) level / scale * 100.0f;
        }
        // Fallback when the battery state is unknown
        return 50.0f;
    }

    public Bitmap getBitmapFromDrawable(Context mContext, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(mContext, drawableId);
        // The bitmap takes the drawable's intrinsic size; a drawable without one reports -1, and
        // Bitmap.createBitmap rejects sizes that are not positive.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the canvas, or the drawable draws at whatever bounds it last had.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Shorthand for starting an activity with no extras.
     */
    public void openActivity(Class<?> cls) {
        startActivityWithExtras(null, cls);
    }


    /**
     * Starts the given activity, passing the bundle as extras when present.
     */
    public void startActivityWithExtras(Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(this, cls);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
    }

    public void showAlertDialog(final String highlighter, String alertMessage,
                                Activity listeningActivity) {
        // The caller must implement ActionCallback; its onAlertConfirmed receives the title string
        // when Ok is pressed.
        resultListener = (ActionCallback) listeningActivity;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        builder.setTitle(highlighter);
        // Turns literal backslash-n sequences in the message text into real line breaks.
        alertMessage = alertMessage.replace("\\n", "\n");
        builder.setMessage(alertMessage);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Ok closes the dialog stored in the field and clears that field before notifying
                // the listener; Cancel only dismisses and sends no callback.
                getAlertDialog(BaseActivity.this).dismiss();
                setAlertDialog(BaseActivity.this, null);
                getActionCallback(BaseActivity.this).onAlertConfirmed(highlighter);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The buttons exist only once the dialog is shown, so the colours are applied after
        // show().
        alertDialog = builder.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorOrange));
        alertDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorOrange));
        alertDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Static accessors used by the Ok button listener to reach this instance's dialog and
     * listener.
     */
    public static AlertDialog getAlertDialog(BaseActivity baseActivity) {
        return baseActivity.alertDialog;
    }

    public static AlertDialog setAlertDialog(BaseActivity baseActivity, AlertDialog alertDialog) {
        baseActivity.alertDialog = alertDialog;
        return alertDialog;
    }

    public static ActionCallback getActionCallback(BaseActivity baseActivity) {
        return baseActivity.resultListener;
    }

    public AlertDialog alertDialog;

    /**
     * The picker opens on today's date. When a date is picked, the listener receives that date and
     * the day before it, both in yyyy-MM-dd, along with the highlighter tag. The isTillToday
     * parameter is not read.
     */
    public void showDatePicker(Activity act, boolean isTillToday, final String highlighter) throws InterruptedException {
        resultListener = (ActionCallback) act;
        Calendar calendar = Calendar.getInstance();
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        final String[] from = new String[1];
        final String[] str = new String[1];

        DatePickerDialog datePickerDialog = new DatePickerDialog(act,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int month, int day) {
                        // DatePicker months are zero-based, so one is added before building the
                        // text.
                        int month1 = month + 1;
                        // One day earlier than the pick; on day 1 this gives day 0, which
                        // formatDate's lenient parse rolls back to the previous month's last day.
                        str[0] = year + "-" + month1 + "-" + (day - 1);
                        str[0] = formatDate(str[0]);
                        from[0] = year + "-" + month1 + "-" + day;
                        from[0] = formatDate(from[0]);
                        getActionCallback(BaseActivity.this).onDateRangeSelected(from[0], str[0], highlighter);
                    }
                }, selectedYear, selectedMonth, selectedDay);
        datePickerDialog.show();

    }

    /**
     * Appends a 12-hour clock with AM/PM to getCurrentDateString's text, with one space between
     * them.
     */
    public String getCurrentTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH);
        Date date = new Date();
        return getCurrentDateString() + " " + sdf.format(date);
    }

    /**
     * Reads "yyyy-MM-dd'T'HH:mm:ss" as UTC and writes it in the device's default zone as
     * "yyyy-MM-dd hh:mmaa". For example, 13:05:00 UTC in a zone two hours ahead becomes "03:05PM"
     * after the date.
     */
    public String formatUtcToLocal(String utcTimestamp) {

        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            date = utcFormat.parse(utcTimestamp);
        } catch (ParseException e) {
            // A parse failure clears the shared field so an older result is not returned.
            lastFormattedTime = null;
            logEvent("QR_BaseActivity", "Exception:" + e.getMessage());
        }

        DateFormat pstFormat = new SimpleDateFormat("yyyy-MM-dd hh:mmaa", Locale.ENGLISH);
        pstFormat.setTimeZone(TimeZone.getDefault());
        if (date != null) {
            lastFormattedTime = pstFormat.format(date);
            logEvent("QR_BaseActivity", "ist:" + lastFormattedTime);
        }
        // On a parse failure, null is returned.
        return lastFormattedTime;
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker: manufacturer "abc" with model "abc X1" gives "Abc X1", while
        // model "Z9" gives "Abc Z9".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public float distanceBetween(double originLatitude,
                                 double originLongitude, double destinationLatitude, double destinationLongitude) {
        // Location.distanceBetween puts the distance in metres in slot 0 and the initial bearing
        // in slot 1; only the distance is returned.
        float[] results = new float[2];
        Location.distanceBetween(originLatitude, originLongitude, destinationLatitude,
                destinationLongitude, results);

        return results[0];
    }

    @SuppressLint("HardwareIds")
    public String getDeviceId(Context mContext) {
        return AppUtils.getDeviceId(mContext);
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    public void fetchLastLocation() {

        // Set before any check so later code sees a fetch as wanted even when permission is
        // missing.
        shouldFetchLocation = true;
        logEvent("QR_BaseActivity", "isPermissionGranted:" + isPermissionGranted);
        if (isPermissionGranted) {
            try {
                // Builds a client only when none exists, without the settings check that
                // checkLocationSettings performs.
                if (googleApiClient == null) {
                    googleApiClient = new GoogleApiClient.Builder(this)
                            .addConnectionCallbacks(this)
                            .addOnConnectionFailedListener(this)
                            .addApi(LocationServices.API).build();
                    logEvent("QR_BaseActivity", " googleApiClient was Null " + googleApiClient);
                }


                // When not yet connected, this call only starts connecting and returns;
                // onConnected calls back in here when MapConfig.isActive is set, and that pass
                // reads the last location.
                if (googleApiClient != null &&
                        !googleApiClient.isConnected()) {
                    googleApiClient.connect();
                    logEvent("QR_BaseActivity", " googleApiClient was not connected ");
                } else {
                    // Can return null when the fused provider has no fix yet; lastLocation is then
                    // null.
                    lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                    if (lastLocation != null) {
                        logEvent("QR_BaseActivity--", lastLocation.getLatitude() + "," + lastLocation.getLongitude() + "acc" + lastLocation.getAccuracy());
                    }
                }

            } catch (SecurityException e) {
                logEvent("QR_BaseActivity", e.getMessage());
            }
        }
    }

    /**
     * Starts a tracker when permission is granted and returns lastLocation as it stands once
     * startUpdates returns; later callbacks replace it. The context argument is not read.
     */
    public Location getLocation(Context mContext) {
        logEvent("QR_BaseActivity", "" + isPermissionGranted);
        if (isPermissionGranted)
            requestLocationFix();
        return lastLocation;
    }

    public void requestLocationFix() {
        logEvent("QR_BaseActivity", "onLocationFetched: 1234: getLocation2");

        // Each call builds and starts a new tracker, with MapConfig.isPaused passed in as its
        // third argument.
        LocationTracker locationTracker = new LocationTracker(this,
                BaseActivity.this,
                MapConfig.isPaused,
                new CoordinateListener() {
                    @Override
                    public void onCoordinates(double latitude, double longitude) {
                        logEvent("QR_BaseActivity", "onLocationFetched: 1236: " + latitude + " " + longitude);
                        logEvent("QR_BaseActivity", "onLocationFetched: 1234: " + latitude + " " + longitude);
                        // Builds a fresh Location holding only latitude and longitude, so accuracy
                        // and time are left unset.
                        lastLocation = new Location("hd");
                        lastLocation.setLatitude(latitude);
                        lastLocation.setLongitude(longitude);
                    }
                });
        locationTracker.startUpdates();
    }

    public int getLocationMode() {
        int locationMode = 0;
        try {
            // Returns 0 when the setting is missing; checkLocationSettings and onActivityResult
            // treat 2 and 3 specially.
            locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
            logEvent("QR_BaseActivity", "Mode:" + locationMode);
        } catch (Settings.SettingNotFoundException e) {
            logEvent("QR_BaseActivity", e.getMessage());
        }
        return locationMode;
    }

    public boolean isNetworkAvailable(Activity mActivity) {
        boolean isConnected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Wi-Fi connected wins, then mobile in the CONNECTED state; the last branch queries
            // Wi-Fi again by state. Any exception, such as a null manager, is logged and gives
            // false.
            if (activeNetwork != null && activeNetwork.isConnected()) {
                isConnected = true;
            } else if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                isConnected = true;
            } else {
                NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
                    isConnected = true;
                }
            }
        } catch (Exception e) {
            logEvent("QR_BaseActivity", e.getMessage());
        }
        return isConnected;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home button acts as back, and the item is still passed on to the superclass.
        if (id == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Reached after connect() succeeds; the fetch runs only while MapConfig.isActive is set,
        // which lets fetchLastLocation read the last location now that the client is connected.
        if (MapConfig.isActive) {
            shouldFetchLocation = true;
            fetchLastLocation();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects straight away; a successful reconnect calls onConnected, which fetches the
        // location again.
        googleApiClient.connect();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2000 is the code used by startResolutionForResult in checkLocationSettings; a result
        // other than RESULT_OK is ignored.
        if (requestCode == 2000) {
            if (resultCode == RESULT_OK) {
                // The mode is checked again because the resolution may have left the device in
                // mode 2 or 3, which still needs the settings prompt.
                if (getLocationMode() == 2 || getLocationMode() == 3) {
                    showLocationSettingsPrompt();
                } else {
                    fetchLastLocation();
                }
            }
        }
    }


    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Failures are only logged; nothing here retries the connection.
        Log.i("QR_BaseActivity", "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result goes to the permission helper first, then to the superclass.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
