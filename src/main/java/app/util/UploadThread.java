/*
 * Uploads a photo on a background thread, then collects a note that is sent to MainService
 * together with the resulting image URL once a first location fix arrives. run shows a progress
 * dialog on the UI thread and picks a storage server from shared preferences. It then either posts
 * the file through the Retrofit service in uploadImage or, when the server value matches none of
 * the known forms, uploads it with Cloudinary. The reply is routed by uploadType to a note dialog,
 * a floor dialog, a database insert or the UploadCallback listener. Most state (activity, context,
 * upload type, name, time and resulting URLs) lives in static fields, so the most recently built
 * instance sets what every dialog and the nested NoteDialogFragment read. Callers build an
 * instance with a constructor and then call startUpload.
 */
package app.util;

import org.json.JSONObject;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.velnono.security.activity.SearchByPhoto;
import com.velnono.security.activity.TaskActivity;
import com.velnono.security.activity.VehicleSearch;
import com.velnono.security.rest.RestService;
import com.velnono.security.services.MainService;
import com.velnono.subhahuguard.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import androidx.core.content.ContextCompat;

import com.cloudinary.utils.ObjectUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.location.CoordinateListener;
import app.location.LocationTracker;

import database.BeatDatabase;

import com.cloudinary.Cloudinary;

import app.model2.Contact;
import app.model2.ImageUploadResponse;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Extends Thread so the Cloudinary upload in run can block on the worker thread. Dialogs, toasts
 * and the progress display are reached through currentActivity.
 */
public class UploadThread extends Thread {

    /**
     * Path of the image to upload. A null path makes run skip the upload, and for the cctnsAbsent
     * and cctnsPresent types it opens the matching note directly.
     */
    public String filePath;
    /**
     * Replaced by a new BeatDatabase every time a contact is inserted or the floor dialog is
     * built, so it only points at the handler created most recently.
     */
    public static BeatDatabase databaseHandler;
    /**
     * All static, so the this.-style assignments in the constructors overwrite values shared by
     * every instance and by NoteDialogFragment. uploadType, cctnsName and fullTime therefore
     * reflect the last constructed thread. uploadedUrl and attendanceUrl are set together from a
     * successful server reply.
     */
    public static String noteText, labelValue, uploadedUrl, attendanceUrl, uploadType, cctnsId, cctnsName, selectedLocation, idCctns, fullTime;
    /**
     * uploadCategory is set in onResponse just before showFloorDialog and feeds that dialog's
     * title, Intent action and name extra. selectedFloor is filled by the floor spinner's
     * listener.
     */
    public String selectedFloor,uploadCategory;
    public static Activity currentActivity;
    /**
     * When true, run skips the Cloudinary upload, and for types other than tasks and profile it
     * takes cachedResult as the reply. It also skips the final imageUrl preference write in both
     * the Cloudinary routing and onResponse.
     */
    public boolean useCache = false;
    public JSONObject cachedResult = null;
    /**
     * Every argument-taking constructor sets this to the same Activity as currentActivity.
     * NoteDialogFragment casts it back to Activity, so it has to hold one when a note is sent.
     */
    public static Context appContext;
    /**
     * Cloudinary reply as JSON. The dialogs read its url entry only when the stored server string
     * fails the address check.
     */
    public static JSONObject uploadResult;
    /**
     * Created by showProgress at the start of run; stays null until then, which dismissProgress
     * allows for.
     */
    public ProgressDialog progressDialog;

    /**
     * Implemented by the activities passed to the SearchByPhoto, TaskActivity and VehicleSearch
     * constructors, which assign them to uploadListener. onUploaded receives the image URL for the
     * tasks and profile upload types.
     */
    public interface  UploadCallback {
        void onUploaded(String imageUrl);
    }

    // Callback instance
    public UploadCallback uploadListener;



    /**
     * Leaves uploadListener null, so tasks and profile uploads only save the URL to preferences.
     * cctnsId keeps whatever an earlier instance stored.
     */
    public UploadThread(Activity activity, String filePath, String uploadType, String cctnsNames, String fullTime) {
        currentActivity = activity;
        appContext = activity;
        this.filePath = filePath;
        this.uploadType = uploadType;
        this.cctnsName = cctnsNames;
        this.fullTime = fullTime;
    }
    /**
     * Same as the generic constructor, but the activity also becomes the upload listener.
     */
    public UploadThread(SearchByPhoto currentActivity, String filePath, String uploadType, String cctnsNames, String fullTime) {
        UploadThread.currentActivity = currentActivity;
        appContext = currentActivity;
        this.filePath = filePath;
        this.uploadType = uploadType;
        this.cctnsName = cctnsNames;
        this.fullTime = fullTime;
        this.uploadListener = currentActivity;
    }
    /**
     * Also records cctnsId, which NoteDialogFragment sends as the IdCctns extra. This is the only
     * constructor that sets it.
     */
    public UploadThread(SearchByPhoto currentActivity, String filePath, String uploadType,
                        String cctnsNames, String fullTime, String cctnsId) {
        UploadThread.currentActivity = currentActivity;
        appContext = currentActivity;
        this.filePath = filePath;
        this.uploadType = uploadType;
        this.cctnsName = cctnsNames;
        this.fullTime = fullTime;
        this.uploadListener = currentActivity;
        this.cctnsId = cctnsId;
    }

    /**
     * Makes the TaskActivity the host activity, the context and the upload listener at once.
     */
    public UploadThread(TaskActivity currentActivity, String filePath, String uploadType, String cctnsName, String fullTime, TaskActivity context1) {
        this.currentActivity = currentActivity;
        appContext = currentActivity;
        this.filePath = filePath;
        this.uploadType = uploadType;
        this.cctnsName = cctnsName;
        this.fullTime = fullTime;
        this.uploadListener = currentActivity;
    }

    /**
     * Makes the VehicleSearch activity the host activity, the context and the upload listener at
     * once.
     */
    public UploadThread(VehicleSearch currentActivity, String filePath, String uploadType, String cctnsNames, String fullTime, VehicleSearch context) {
        this.currentActivity = currentActivity;
        appContext = currentActivity;
        this.filePath = filePath;
        this.uploadType = uploadType;
        this.cctnsName = cctnsNames;
        this.fullTime = fullTime;
        this.uploadListener = currentActivity;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getLabelValue() {
        return labelValue;
    }

    public static boolean isCached(UploadThread uploadThread) {
        return uploadThread.useCache;
    }

    /**
     * This setter and the others like it return the value they stored, so a call can be used
     * inline.
     */
    public static String setLabelValue(String labelValue) {
        UploadThread.labelValue = labelValue;
        return labelValue;
    }

    /**
     * Sets nothing. An instance built this way relies on the static fields left by an earlier
     * instance, and its filePath stays null.
     */
    public UploadThread() {

    }


    public static Activity getCurrentActivity() {
        return currentActivity;
    }
    public static Activity setCurrentActivity(Activity currentActivity) {
        UploadThread.currentActivity = currentActivity;
        return currentActivity;
    }

    public static String getUploadedUrl() {
        return uploadedUrl;
    }
    public static String setUploadedUrl(String uploadedUrlMain) {
        uploadedUrl = uploadedUrlMain;
        return uploadedUrl;
    }

    public static String getCctnsId() {
        return cctnsId;
    }


    public static String getFullTime() {
        return fullTime;
    }

    public static String getAttendanceUrl() {
        return attendanceUrl;
    }

    public static String setAttendanceUrl(String attendanceUrl) {
        UploadThread.attendanceUrl = attendanceUrl;
        return attendanceUrl;
    }

    /**
     * Static entry points used from the Retrofit callback in uploadImage to open the dialogs of
     * the instance that made the upload.
     */
    public static void showNoteDialogFor(UploadThread uploadThread, String attendanceUrl) {
        uploadThread.showNoteDialog(attendanceUrl);
    }

    public static void showFloorDialogFor(UploadThread uploadThread) {
        uploadThread.showFloorDialog();
    }

    public static BeatDatabase getDatabaseHandler() {
        return databaseHandler;
    }

    public static BeatDatabase setDatabaseHandler(BeatDatabase databaseHandler) {
        UploadThread.databaseHandler = databaseHandler;
        return databaseHandler;
    }

    /**
     * Layout-based note dialog used after a RandomCheckPoint upload. attendanceUrlMain becomes the
     * URL extra only when a login key and an uploaded URL both exist and the stored server passes
     * the address check.
     */
    public final void showNoteDialog(final String attendanceUrlMain) {
        final Dialog imgNameDialog = new Dialog(currentActivity);
        imgNameDialog.setContentView(R.layout.actionbar_random_check);
        imgNameDialog.setTitle(currentActivity.getResources().getString(R.string.incident_note));

        final EditText note_et = (EditText) imgNameDialog.findViewById(R.id.imageName_et);
        Button upload_btn = (Button) imgNameDialog.findViewById(R.id.upload_btn);
        Button cancel_btn = (Button) imgNameDialog.findViewById(R.id.cancel_btn);

        // Both spinners are filled from resource arrays. Only the location spinner's item is read,
        // and only once, below.
        Spinner spinner = (Spinner) imgNameDialog.findViewById(R.id.location_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(currentActivity,
                R.array.location_options, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        Spinner sensitiveSpinner = (Spinner) imgNameDialog.findViewById(R.id.sensitive_spinner);
        ArrayAdapter<CharSequence> sensitiveAdapter = ArrayAdapter.createFromResource(currentActivity,
                R.array.sensitivity_options, android.R.layout.simple_spinner_item);
        sensitiveAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sensitiveSpinner.setAdapter(sensitiveAdapter);

        upload_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                noteText = note_et.getText().toString();

                // matches("") is true only for a zero-length string, so a note of spaces alone
                // passes and is sent.
                if(noteText.matches("")){
                    Toast.makeText(getCurrentActivity(), "Please enter a note", Toast.LENGTH_SHORT).show();
                }
                else {
                    final Intent i = new Intent(getAppContext(), MainService.class);

                    // With no stored server, the fixed default used here passes the address check
                    // below, so the URL extra then comes from attendanceUrlMain.
                    String login_key = AppUtils.getStringPref(getAppContext(), "login_key", null);
                    String paramUrlType = AppUtils.getStringPref(getAppContext(), "storageServer", null);
                    if (paramUrlType == null) {
                        paramUrlType = "http://203.0.113.10:3000";
                    }

                    // The URL extra is added only when a login key exists and an earlier upload
                    // has set uploadedUrl; otherwise the Intent goes out without a URL.
                    if (login_key != null) {
                        if (getUploadedUrl() != null) {
                            // Any value starting with http passes this test. The uploadResult
                            // branch is therefore taken only for a stored server that matches none
                            // of the listed hosts and lacks that prefix.
                            if (paramUrlType.contains("tracker.example") || paramUrlType.contains("203.0.113.10:3000")|| paramUrlType.contains("203.0.113.20:3000") || paramUrlType.contains("203.0.113.30:3000")|| paramUrlType.contains("records.example") || paramUrlType.startsWith("http"))
                            {
                                i.putExtra("URL", attendanceUrlMain);
                                AppUtils.log(getAppContext(), "QR_PictureUploader", "url " + attendanceUrlMain);

                            }

                            else {
                                // uploadResult is set only in run's Cloudinary branch, so this
                                // reads the url of the last Cloudinary upload.
                                i.putExtra("URL", uploadResult.optString("url"));
                            }
                        }
                    }
                    AppUtils.log(getAppContext(), "QR_PictureUploader", "CCTNSNames " + cctnsName);


                    i.putExtra("NOTE", noteText);
                    i.putExtra("RESULT", "Success");
                    // IncidentReport notes use their own action, and every other type uses the
                    // RandomCheckPoint action. Only an exact, case-sensitive RandomCheckPoint type
                    // gets the "Absence Msg" wording and the IdCctns extra.
                    if (uploadType.equalsIgnoreCase("IncidentReport")) {
                        i.setAction("security.house.com.cloudinary");
                    } else {
                        i.setAction("security.house.com.RandomCheckPoint");
                        if (uploadType.equals("RandomCheckPoint")) {
                            i.putExtra("type", "RandomCheckPoint");
                            i.putExtra("IdCctns", idCctns);
                            // With idCctns X, note "late" and fullTime T, the name extra is X,
                            // "Absence Msg-late" and "By T" on three lines.
                            i.putExtra("name", idCctns + "\nAbsence Msg-" + noteText + "\nBy "+ getFullTime());
                            AppUtils.log(getAppContext(),"noteTxt",  idCctns + "\nAbsence Msg-" + noteText + "\nBy "+ getFullTime());
                            Log.d("gag","hysayu"+uploadType);


                        } else {
                            i.putExtra("type", uploadType);

                            i.putExtra("name", idCctns + "\nmsg-" + noteText + "\nBy " + getFullTime());
                            AppUtils.log(getAppContext(), "noteTxt",  idCctns + "\nmsg-" + noteText + "\nBy "+ getFullTime());
                            Log.d("gag","hysayu"+uploadType);

                        }
                    }

                    // Only the first location fix starts the service
                    final boolean[] locationFetched = {true};

                    // The first fix is written to MapConfig.distance (latitude) and
                    // MapConfig.lastValue (longitude) before the service starts. If no fix ever
                    // arrives, the Intent is never sent.
                    LocationTracker locationTracker = new LocationTracker(getCurrentActivity(), getCurrentActivity(), MapConfig.isPaused,new CoordinateListener() {
                        @Override
                        public void onCoordinates(double latitude, double longitude) {
                            if (locationFetched[0]) {
                                Log.d("QR_PictureUploader", "onLocationFetched: 1234: " + latitude + " " + longitude);
                                MapConfig.distance = latitude;
                                MapConfig.lastValue = longitude;
                                locationFetched[0] = false;
                                getAppContext().startService(i);
                            }
                        }
                    });
                    locationTracker.startUpdates();
                    // The dialog closes and the activity finishes right away, before any fix
                    // arrives. The location callback later starts the service through the stored
                    // context.
                    imgNameDialog.dismiss();

                    getCurrentActivity().finish();
                }

            }
        });
        // Reads the spinner's item when the dialog is built, which is the first entry of
        // location_options; later choices are not read.
        selectedLocation = spinner.getSelectedItem().toString();

        imgNameDialog.show();

        // Cancel finishes the whole activity rather than only closing the dialog.
        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                getCurrentActivity().finish();
            }
        });

    }

    /**
     * Does nothing before showProgress has created the dialog.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Posts the dismissal to the UI thread, for callers on the worker thread.
     */
    private void dismissProgressOnUi() {
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
            }
        });
    }


    /**
     * Resolves the storage server, then either hands the file to uploadImage, whose reply arrives
     * later in the Retrofit callback, or uploads synchronously to Cloudinary and routes the result
     * by uploadType here.
     */
    @Override
    public void run() {
        // The progress dialog is posted, so it may appear after the work below has begun.
        // Dismissals posted later still run after it, because runOnUiThread from another thread
        // queues in order.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgress(getAppContext(),"Loading..");
            }
        });

        String requestBodyCompanyIdr = AppUtils.getStringPref(appContext, "login_key", null);
        String paramUrlType = AppUtils.getStringPref(appContext, "storageServer", null);

        AppUtils.log(currentActivity, "QR_PictureUploader", "123 storageServer " + paramUrlType);
        // Without a stored server, the "operational" preference picks one: "ksp" and "any" each
        // map to a fixed server. Any other value, or none, hides the progress and ends the run.
        if (paramUrlType == null) {
            String operational = AppUtils.getStringPref(appContext, "operational", null);

            if (operational != null && operational.equals("ksp")) {
                paramUrlType = "https://records.example";
            }
            if (operational != null && operational.equals("any")) {
                paramUrlType = "http://203.0.113.10:3000";
            }

            AppUtils.log(currentActivity, "QR_PictureUploader", "2.storageServer " + paramUrlType);
            if (paramUrlType == null) {
                dismissProgressOnUi();
                return;
            }

        }
        if(paramUrlType!=null) {
            if (paramUrlType.contains("tracker.example") || paramUrlType.contains("203.0.113.10:3000")|| paramUrlType.equalsIgnoreCase("203.0.113.20:3000") || paramUrlType.contains("203.0.113.30:3000")|| paramUrlType.contains("records.example") || paramUrlType.startsWith("http")){

                // With a file, the image goes to uploadImage, which returns after enqueueing the
                // request. Dialogs and the URL are then handled in its callback.
                if (filePath != null) {
                    File file = new File(filePath);
                    uploadImage(file);

                } else {
                    // With no file, the shared uploadedUrl is cleared so later note dialogs send
                    // no URL extra. The absent or present note is then shown directly; other types
                    // end here with nothing shown.
                    uploadedUrl = null;
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                        }
                    });
                    if (uploadType.equalsIgnoreCase("cctnsAbsent")) {
                        AppUtils.log(currentActivity, "QR_PictureUploader", "cctnsAbsent");
                        dismissProgress();
                        showAbsenceNote();
                    }
                    if (uploadType.equalsIgnoreCase("cctnsPresent")) {
                        AppUtils.log(currentActivity, "QR_PictureUploader", "cctnsPresent");
                        dismissProgress();
                        showPresentNote();
                    }
                }

            }else {

                // Builds the Cloudinary configuration and adds the upload_prefix preference, which
                // sets the API host the library talks to.
                Map config = ObjectUtils
                        .asMap("cloud_name", "YOUR_CLOUD_NAME",
                                "api_key", "YOUR_API_KEY",
                                "api_secret", "YOUR_API_SECRET");

                config.put("upload_prefix", AppUtils.getStringPref(appContext, "upload_prefix", null));
                AppUtils.log(appContext, "agaggga", config.keySet().toString());

                // The upload blocks this worker thread. unsignedUpload with the named preset
                // returns the reply as a Map, which is kept as JSON in the static uploadResult.
                // Try-with-resources closes the stream, and any exception logs, hides the progress
                // and ends the run.
                try {
                    Cloudinary cloudUploader = new Cloudinary(config);
                    // Skipped when useCache is set or no file was given, which leaves uploadResult
                    // as an earlier run left it.
                    if (!useCache && filePath != null) {
                        try (FileInputStream inputStream = new FileInputStream(filePath)) {
                            uploadResult = new JSONObject(cloudUploader.uploader().unsignedUpload(inputStream, "YOUR_UPLOAD_PRESET", ObjectUtils.emptyMap()));
                        }
                    }

                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                        }
                    });

                } catch (Exception e) {
                    AppUtils.log(appContext, "QR_PictureUploader", "Upload error" + e.getMessage());
                    dismissProgressOnUi();
                    return;
                }
                // tasks and profile save the url to the imageUrl preference and pass it to the
                // listener if one exists. Every other type goes to the routing below.
                if (uploadType.equalsIgnoreCase("tasks") || uploadType.equalsIgnoreCase("profile")) {
                    AppUtils.saveString(currentActivity, "imageUrl", uploadResult.optString("url"));
                    dismissProgress();


                    if (uploadListener != null) {
                        uploadListener.onUploaded(uploadResult.optString("url"));

                    }
                        Log.d("QR_PictureUploader", "run: url "+uploadResult.optString("url"));

                } else {
                    // For cached runs, the stored cachedResult replaces the upload reply before
                    // its url is read.
                    if(useCache) {
                        uploadResult = cachedResult;
                    }
                    // RandomCheckPoint and IncidentReport with a fullTime store a Contact linking
                    // that time to the url in a fresh BeatDatabase, then end the run without
                    // opening a dialog.
                    if (uploadType.equalsIgnoreCase("RandomCheckPoint") && fullTime != null) {
                        Contact contact = new Contact();
                        contact.setQrFullTime(fullTime);
                        contact.setQrUrl(uploadResult.optString("url"));
                        databaseHandler = new BeatDatabase(appContext);

                        databaseHandler.insertContact(contact);
                        return;
                    } else if (uploadType.equalsIgnoreCase("IncidentReport") && fullTime != null) {

                                    Contact contact = new Contact();
                                    contact.setQrFullTime(fullTime);
                                    contact.setQrUrl(uploadResult.optString("url"));
                                    databaseHandler = new BeatDatabase(appContext);

                                    databaseHandler.insertContact(contact);
                                    return;

                               } else if (uploadType.equalsIgnoreCase("task")) {
                        // The task type only saves the url as imageUrl and stops.
                        dismissProgress();
                        AppUtils.saveString(currentActivity, "imageUrl", uploadResult.optString("url"));
                        return;

                    } else if (uploadType.equalsIgnoreCase("cctnsAbsent")) {
                        // cctnsAbsent opens the absence note. Any other type except profile opens
                        // the incident note.
                        dismissProgress();
                        showAbsenceNote();

                    } else {
                        if (!uploadType.equalsIgnoreCase("profile")) {

                            showIncidentNote();

                        }
                    }

                    // Reached only from the cctnsAbsent branch and the final else. A non-cached
                    // run saves the url as imageUrl when a reply exists.
                    dismissProgress();
                    if (!useCache) {
                        if (uploadResult != null)
                            AppUtils.saveString(currentActivity, "imageUrl", uploadResult.optString("url"));

                        if (uploadType.equalsIgnoreCase("task")) {
                        }
                    }
                }
            }
        }
    }

    public String getSavedAttendanceUrl() {
        return attendanceUrl;
    }
    /**
     * Builds a dialog in code with a numeric note field and a spinner of the keys from
     * BeatDatabase.getBeatCountMap. Send fills a MainService Intent with the note, the chosen key
     * as the Floor extra, and names derived from uploadCategory.
     */
    public final void showFloorDialog() {
        // Create the dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        builder.setTitle(uploadCategory + " Note");

        // Create a layout to hold views
        LinearLayout mainLayout = new LinearLayout(appContext);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margin reuses a dimension resource taken from the Dexter library's resources.
        int padding = appContext.getResources().getDimensionPixelSize(com.karumi.dexter.R.dimen.cardview_compat_inset_shadow);
        mainParams.setMargins(padding, padding, padding, padding);
        mainLayout.setLayoutParams(mainParams);

        // "Enter numbers only" input
        final EditText inputText = new EditText(appContext);
        inputText.setHint("Enter numbers only");
        // Opens a numeric keyboard with decimals allowed; the value is still read and sent as
        // plain text.
        inputText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mainLayout.addView(inputText);


        // Horizontal layout for "Select Floor" label and Spinner
        LinearLayout floorLayout = new LinearLayout(appContext);
        floorLayout.setOrientation(LinearLayout.HORIZONTAL);
        floorLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams floorParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        floorParams.setMargins(0, appContext.getResources().getDimensionPixelSize(R.dimen.margin_left_8), 0, 0);
        floorLayout.setLayoutParams(floorParams);

        // "Select Floor" label TextView
        TextView floorLabel = new TextView(appContext);
        floorLabel.setText("Select Floor");
        floorLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        floorLayout.addView(floorLabel);

        // A new BeatDatabase replaces the static handler each time this dialog is built.
        databaseHandler = new BeatDatabase(appContext);
        AppUtils.log(appContext, "QR_PictureUploader", "Alex bescom users databaseHandler");

        Map bescomUsersMap = databaseHandler.getBeatCountMap();
        AppUtils.log(appContext, "QR_PictureUploader", "Alex bescom users"+bescomUsersMap);

        // Convert map keys into a list for the spinner
        List<String> usernames = new ArrayList<>(bescomUsersMap.keySet());

        AppUtils.log(appContext, "QR_PictureUploader", "Alex bescom users"+bescomUsersMap);
        // Spinner (dropdown) for floors
        Spinner floorSpinner = new Spinner(appContext);
        // Spinner order follows the map's key iteration order. An empty map gives an empty
        // spinner, and then this dialog never sets selectedFloor.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(appContext, android.R.layout.simple_spinner_item, usernames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        floorSpinner.setAdapter(adapter);
        floorLayout.addView(floorSpinner);
        floorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Stores the chosen key in the instance field that Send reads. Until a selection is
            // reported, the field keeps any earlier value, possibly null.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Get the selected item text
                selectedFloor = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // Add the floorLayout to the mainLayout
        mainLayout.addView(floorLayout);

        // Set the mainLayout as the dialog view
        builder.setView(mainLayout);

        // Handle positive button (Send)
        builder.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Collect the input text and selected floor
                String enteredNote = inputText.getText().toString();
                Toast.makeText(getCurrentActivity(), " "+enteredNote +"Floors : "+selectedFloor, Toast.LENGTH_SHORT).show();

                noteText = enteredNote;

                // An empty note shows a toast and opens a fresh floor dialog, because an
                // AlertDialog button closes its dialog after the click.
                if(noteText.matches("")){
                    Toast.makeText(getCurrentActivity(), "Please enter a note", Toast.LENGTH_SHORT).show();
                    showFloorDialog();
                }
                else {
                    final Intent i = new Intent(getAppContext(), MainService.class);

                    String login_key = AppUtils.getStringPref(getAppContext(), "login_key", null);
                    String paramUrlType = AppUtils.getStringPref(getAppContext(), "storageServer", null);
                    // Same fallback server as the other note dialogs, so the URL extra comes from
                    // uploadedUrl when one exists.
                    if (paramUrlType == null) {
                        paramUrlType = "http://203.0.113.10:3000";
                    }

                    if (login_key != null) {
                        if (getUploadedUrl() != null) {
                            if (paramUrlType.contains("tracker.example") || paramUrlType.contains("203.0.113.10:3000")|| paramUrlType.contains("203.0.113.20:3000") || paramUrlType.contains("203.0.113.30:3000")|| paramUrlType.contains("records.example") || paramUrlType.startsWith("http"))
                            {
                                i.putExtra("URL", getUploadedUrl());
                                AppUtils.log(getAppContext(), "QR_PictureUploader", "url " + getUploadedUrl());

                            }

                            else {
                                i.putExtra("URL", uploadResult.optString("url"));
                            }
                        }
                    }
                    AppUtils.log(getAppContext(), "QR_PictureUploader", "CCTNSNames " + cctnsName);


                    i.putExtra("NOTE", noteText);
                    i.putExtra("RESULT", "Success");
                   // May be null when the spinner never reported a selection.
                   i.putExtra("Floor",selectedFloor);
                    if (uploadType.equalsIgnoreCase("IncidentReport")) {
                        i.setAction("security.house.com.cloudinary");
                    } else {
                        // The action is the fixed prefix followed by uploadCategory, so each
                        // category reaches the service under its own action.
                        i.setAction("security.velnono.com."+uploadCategory);
                        if (uploadType.equals("RandomCheckPoint")) {
                            i.putExtra("type", uploadCategory);
                            i.putExtra("IdCctns", uploadCategory);
                            i.putExtra("name",  uploadCategory + "\nAbsence Msg-" + noteText + "\nBy "+ getFullTime());
                            AppUtils.log(getAppContext(),"noteTxt",  uploadCategory + "\nAbsence Msg-" + noteText + "\nBy "+ getFullTime());
                            Log.d("gag","hysayu"+uploadType);


                        } else {
                            i.putExtra("type", uploadType);

                            // With uploadCategory InWater, note 12.5 and fullTime T, the name
                            // extra is InWater, "msg-12.5" and "By T" on three lines.
                            i.putExtra("name", uploadCategory + "\nmsg-" + noteText + "\nBy " + getFullTime());
                            AppUtils.log(getAppContext(), "noteTxt",  uploadCategory + "\nmsg-" + noteText + "\nBy "+ getFullTime());
                            Log.d("gag","hysayu"+uploadType);

                        }
                    }

                    // Only the first location fix starts the service
                    final boolean[] locationFetched = {true};

                    LocationTracker locationTracker = new LocationTracker(getCurrentActivity(), getCurrentActivity(), MapConfig.isPaused,new CoordinateListener() {
                        @Override
                        public void onCoordinates(double latitude, double longitude) {
                            if (locationFetched[0]) {
                                Log.d("QR_PictureUploader", "onLocationFetched: 1234: " + latitude + " " + longitude);
                                MapConfig.distance = latitude;
                                MapConfig.lastValue = longitude;
                                locationFetched[0] = false;
                                getAppContext().startService(i);
                            }
                        }
                    });
                    locationTracker.startUpdates();
                    dialog.dismiss();

                    // The activity finishes at once; the service starts later from the first
                    // location fix.
                    getCurrentActivity().finish();
                }
            }
        });

        // Handle negative button (Cancel)
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Create and show the dialog
        Dialog dialog = builder.create();
        // White window background for the layout built in code.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        dialog.show();
    }

    /**
     * Each show*Note method builds a NoteDialogFragment, then replaces its arguments with a bundle
     * holding "title" and shows it on the activity's framework fragment manager under the same
     * tag.
     */
    public void showAbsenceNote() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "Absence Note");
        NoteDialogFragment noteDialogFragment = NoteDialogFragment.newInstance(UploadThread.getCurrentActivity(),"Absence Note");
        noteDialogFragment.setArguments(bundle);
        noteDialogFragment.show(currentActivity.getFragmentManager(), "testDialog");
    }

    /**
     * The title comes from the incident_note string resource, both in the bundle and in the
     * newInstance call.
     */
    public void showIncidentNote() {
        Bundle bundle = new Bundle();
        bundle.putString("title", appContext.getResources().getString(R.string.incident_note));
        NoteDialogFragment noteDialogFragment = NoteDialogFragment.newInstance(UploadThread.getCurrentActivity(),UploadThread.getCurrentActivity().getResources().getString(R.string.incident_note));
        noteDialogFragment.setArguments(bundle);
        noteDialogFragment.show(currentActivity.getFragmentManager(), "testDialog");
    }

    /**
     * Used when run finds no file and the type is cctnsPresent.
     */
    public void showPresentNote() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "Present Note");
        NoteDialogFragment noteDialogFragment = NoteDialogFragment.newInstance(UploadThread.getCurrentActivity(),"Present Note");
        noteDialogFragment.setArguments(bundle);
        noteDialogFragment.show(currentActivity.getFragmentManager(), "testDialog");
    }

    /**
     * Has to run on the UI thread, which is why run posts it. Each call replaces the field, so
     * only the most recent dialog can be dismissed.
     */
    public void showProgress(Context paramContext, String message) {
        progressDialog = new ProgressDialog(paramContext, R.style.ProgressDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Starts the worker thread that executes run. Like any Thread, an instance can only be started
     * once; a second call throws IllegalThreadStateException.
     */
    public void startUpload() {
        start();
    }

    /**
     * Dialog fragment with a toolbar, a note field and a spinner of suggested phrases whose
     * checkboxes add or remove text in the note. Upload sends the note to MainService like the
     * other dialogs, but with the cctnsvisit action.
     */
    @SuppressLint("ValidFragment")
    public static class NoteDialogFragment extends DialogFragment {
        public EditText note_et;
        public Button upload_btn, cancel_btn;
        public Spinner spinner;


        /**
         * Stores the title under "titleId". The show*Note callers then call setArguments with
         * their own bundle, so onCreateView reads "title" from theirs.
         */
        public static NoteDialogFragment newInstance(Activity activity, String title) {
            NoteDialogFragment f = new NoteDialogFragment();

            Bundle args = new Bundle();
            args.putString("titleId", title);
            f.setArguments(args);

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Drops the window title so the toolbar in the layout is the only header;
            // requestFeature has to precede setting the window's content.
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)

        {

            // Reads the "title" key that the show*Note callers put in; with only newInstance's
            // bundle this would be null.
            String title = getArguments().getString("title");
            View v = inflater.inflate(R.layout.action_bar_dialog, container, false);

            Toolbar my_toolbar = v.findViewById(R.id.my_toolbar);
            Drawable logo = ContextCompat.getDrawable(UploadThread.getAppContext(), android.R.drawable.ic_menu_gallery);
            my_toolbar.setLogo(logo);
            int textColor = ContextCompat.getColor(UploadThread.getAppContext(), R.color.colorWhite);
            my_toolbar.setTitleTextColor(textColor);
            note_et = (EditText) v.findViewById(R.id.imageName_et);
            upload_btn = (Button) v.findViewById(R.id.upload_btn);
            cancel_btn = (Button) v.findViewById(R.id.cancel_btn);
            spinner = v.findViewById(R.id.suggestion_spinner);
            // The label preference, also copied into the shared labelValue, picks the phrase list.
            // "company" in any case uses the _pvt list; any other value, or null, uses the default
            // list.
            String label = AppUtils.getStringPref(getActivity(),"label",null);
            setLabelValue(label);
            my_toolbar.setTitle(title);

            spinner.setVisibility(View.VISIBLE);
            List<String> dataItems;
            if (getLabelValue() != null) {
                if(getLabelValue().equalsIgnoreCase("company")) {
                    dataItems= Arrays.asList(getResources().getStringArray(R.array.incident_share_spinner_items_pvt));
                }
                else {
                    dataItems = Arrays.asList(getResources().getStringArray(R.array.incident_share_spinner_items));
                }
            }
            else {
                dataItems = Arrays.asList(getResources().getStringArray(R.array.incident_share_spinner_items));
            }
            // getView and getDropDownView both wire the checkbox to edit the note, but they join
            // phrases with different separators.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(UploadThread.getAppContext(), R.layout.custome_spinner_items, R.id.textView, dataItems) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    CheckBox checkBox = view.findViewById(R.id.checkBox);
                    // Position 0 is the prompt row, so its checkbox is hidden. A click on an item
                    // equal to select_suggested_text is ignored as well.
                    checkBox.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                    checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean isChecked = checkBox.isChecked();
                            String selectedItem = getItem(position);
                            if(selectedItem.equals(getString(R.string.select_suggested_text)))
                            {
                                return;
                            }else {

                                if (isChecked) {
                                    // if checkbox is checked, add the selected item to the EditText
                                    String currentText = note_et.getText().toString();
                                    if (currentText.isEmpty()) {
                                        note_et.setText(selectedItem);
                                    } else {
                                        // Drop-down rows join with " ," and a line break: note "A"
                                        // plus phrase B gives "A ," then "B" on the next line.
                                        note_et.setText(currentText + " " +",\n"+ selectedItem);
                                    }
                                } else {
                                    // if checkbox is unchecked, remove the selected item from the EditText
                                    String currentText = note_et.getText().toString();
                                    if (currentText.contains(selectedItem)) {
                                        // Removal tries both views' separators before removing the
                                        // bare phrase. "A ," newline "B" with B unchecked matches
                                        // the second pattern and leaves "A".
                                        currentText = currentText.replace(selectedItem + " ,\n", "");
                                        currentText = currentText.replace(" ,\n" + selectedItem, "");
                                        currentText = currentText.replace(selectedItem + ", ", "");
                                        currentText = currentText.replace(", " + selectedItem, "");
                                        currentText = currentText.replace(selectedItem, "");
                                        note_et.setText(currentText);
                                    }
                                }

                            }
                        }
                    });
                    return view;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    CheckBox checkBox = view.findViewById(R.id.checkBox);
                    checkBox.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                    checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            boolean isChecked = checkBox.isChecked();
                            String selectedItem = getItem(position);
                            if(selectedItem.equals(getString(R.string.select_suggested_text)))
                            {
                                return;
                            }else {

                                if (isChecked) {
                                    // if checkbox is checked, add the selected item to the EditText
                                    String currentText = note_et.getText().toString();
                                    if (currentText.isEmpty()) {
                                        note_et.setText(selectedItem);
                                    } else {
                                        // Closed-spinner rows join with ", ": note "A" plus phrase
                                        // B gives "A, B".
                                        note_et.setText(currentText + ", " + selectedItem);
                                    }
                                } else {
                                    // if checkbox is unchecked, remove the selected item from the EditText
                                    String currentText = note_et.getText().toString();
                                    if (currentText.contains(selectedItem)) {
                                        // Unchecking B in "A, B": "B, " is absent and ", B"
                                        // matches, leaving "A". Unchecking A instead removes "A, "
                                        // and leaves "B".
                                        currentText = currentText.replace(selectedItem + ", ", "");
                                        currentText = currentText.replace(", " + selectedItem, "");
                                        currentText = currentText.replace(selectedItem, "");
                                        note_et.setText(currentText);
                                    }
                                }
                            }
                        }
                    });
                    return view;
                }
            };

            spinner.setAdapter(adapter);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Selecting an item changes nothing; phrases enter the note only through the
                    // checkboxes.
                    String selectedItem = dataItems.get(position);
                    if(selectedItem.equals(getString(R.string.select_suggested_text)))
                    {
                        return;
                    }else {
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            upload_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Resets the shared activity from appContext. The cast only works while
                    // appContext holds an Activity, as every argument-taking constructor arranges.
                    setCurrentActivity((Activity) UploadThread.getAppContext());

                    // Only a non-empty note proceeds. Otherwise a toast asks for one and the
                    // dialog stays open.
                    if(!note_et.getText().toString().equals("")&&!note_et.getText().toString().isEmpty()) {

                        String enteredNote = note_et.getText().toString();
                        AppUtils.log(UploadThread.getAppContext(),"noteTxt ",  enteredNote);

                        final Intent i = new Intent(getAppContext(), MainService.class);

                        String login_key = AppUtils.getStringPref(getAppContext(), "login_key", null);
                        String paramUrlType = AppUtils.getStringPref(getAppContext(), "storageServer", null);
                        if(paramUrlType == null){
                            paramUrlType="http://203.0.113.10:3000";
                        }
                        if (login_key != null) {
                            if (getUploadedUrl() != null) {
                                if (paramUrlType.contains("tracker.example") || paramUrlType.contains("203.0.113.10:3000")|| paramUrlType.contains("203.0.113.20:3000") || paramUrlType.contains("203.0.113.30:3000")|| paramUrlType.contains("records.example") || paramUrlType.startsWith("http"))
                                {
                                    // Uses the shared uploadedUrl that uploadImage's callback set.
                                    i.putExtra("URL", uploadedUrl);
                                    AppUtils.log(getAppContext(), "QR_PictureUploader", "url " + uploadedUrl);

                                }

                                else {
                                    i.putExtra("URL", uploadResult.optString("url"));
                                }
                            }
                        }
                        AppUtils.log(UploadThread.getAppContext(), "QR_PictureUploader", "CCTNSNames " + cctnsName);


                        i.putExtra("NOTE", enteredNote);
                        i.putExtra("RESULT", "Success");
                        if (uploadType.equalsIgnoreCase("IncidentReport")) {
                            i.setAction("security.house.com.cloudinary");

                        } else {

                            i.setAction("security.house.com.cctnsvisit");
                            // cctnsAbsent sends type "ccts" with the "Absence Msg" wording, and
                            // other types keep their own type. Both carry IdCctns from the static
                            // cctnsId.
                            if (uploadType.equals("cctnsAbsent")) {
                                i.putExtra("type", "ccts");
                                i.putExtra("IdCctns", getCctnsId());
                                i.putExtra("name", cctnsName + "\nAbsence Msg-" + enteredNote + "\nBy "+ getFullTime());
                                AppUtils.log(getAppContext(),"noteTxt",  cctnsName + "\nAbsence Msg-" + enteredNote + "\nBy "+ getFullTime());
                                Log.d("gag","hysayu"+uploadType);


                            } else {
                                i.putExtra("type", uploadType);

                                i.putExtra("IdCctns", getCctnsId());
                                i.putExtra("name", cctnsName + "\nmsg-" + enteredNote + "\nBy " + getFullTime());
                                AppUtils.log(getAppContext(), "noteTxt",  cctnsName + "\nmsg-" + enteredNote + "\nBy "+ getFullTime());
                                Log.d("gag","hysayu"+uploadType);

                            }
                        }

                        // Only the first location fix starts the service
                        final boolean[] locationFetched = {true};

                        LocationTracker locationTracker = new LocationTracker(getCurrentActivity(), getCurrentActivity(), MapConfig.isPaused,new CoordinateListener() {
                            @Override
                            public void onCoordinates(double latitude, double longitude) {
                                if (locationFetched[0]) {
                                    Log.d("QR_PictureUploader", "onLocationFetched: 1234: " + latitude + " " + longitude);
                                    MapConfig.distance = latitude;
                                    MapConfig.lastValue = longitude;
                                    locationFetched[0] = false;
                                    getAppContext().startService(i);
                                }
                            }
                        });
                        locationTracker.startUpdates();

                        // Closes the fragment's dialog and finishes the activity before a location
                        // fix arrives; the service is started later from the callback.
                        getDialog().dismiss();

                        getCurrentActivity().finish();
                    }
                    else{
                        Toast.makeText(getAppContext(), "Enter the Messge", Toast.LENGTH_SHORT).show();
                    }

                }
            });


            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel also finishes the activity, not only the dialog.
                    getDialog().dismiss();
                    getCurrentActivity().finish();
                }
            });

            my_toolbar.setTitle(title);
            return v;
        }
    }
    /**
     * Posts the image as multipart form data with the company id, a user or beat officer id and a
     * fixed "incident" type. enqueue returns at once, and Retrofit runs the callback on the
     * Android main thread, so the dialogs opened there run on it.
     */
    public final void uploadImage(final File file) {
        String requestBodyCompanyId = AppUtils.getStringPref(currentActivity, "companyId", null);
        String userId = AppUtils.getStringPref(currentActivity, "user_id", null);
        AppUtils.log(appContext, "QR_PictureUploader", "companyId"+requestBodyCompanyId);
        AppUtils.log(appContext, "QR_PictureUploader", "userId"+userId);
        // Needs a companyId and either user_id or beatOfficerId. Without them the progress is
        // hidden and nothing is sent.
        if (requestBodyCompanyId == null || (userId == null && AppUtils.getStringPref(currentActivity, "beatOfficerId", null) == null)) {
            dismissProgressOnUi();
            return;
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
        // The id parts are plain strings labelled application/json.
        RequestBody requestBodyCompanyIdr = RequestBody.create(
                MediaType.parse("application/json"), requestBodyCompanyId);
        RequestBody beatOfficerIdRequestBody;

        // user_id takes priority. beatOfficerId, known to be non-null from the check above, is the
        // fallback.
        if(userId!=null) {
            beatOfficerIdRequestBody = RequestBody.create(MediaType.parse("application/json"), userId);

        }
        else {
            String beatOfficerId = AppUtils.getStringPref(currentActivity, "beatOfficerId", null);

            beatOfficerIdRequestBody = RequestBody.create(MediaType.parse("application/json"), beatOfficerId);
        }
        RequestBody typeRequestBody;

        typeRequestBody = RequestBody.create(MediaType.parse("application/json"), "incident");

        AppUtils.log(appContext, "QR_PictureUploader", "companyId " + uploadType);


        // The authorizeKey preference is passed to storeImage alongside the form parts.
        String apiKey = AppUtils.getStringPref(currentActivity, "authorizeKey", null);
        String loginKey = AppUtils.getStringPref(appContext,"login_key",null);
        AppUtils.log(currentActivity, "QR_PictureUploader", " login_key " + (loginKey != null));


        String paramUrlType = AppUtils.getStringPref(appContext, "storageServer", null);
        if (paramUrlType != null)
        {
            if (paramUrlType.contains("203.0.113.30:3000"))
                paramUrlType = "http://" + "203.0.113.30:3000";
            else if (paramUrlType.contains("records.example"))
                paramUrlType = "https://api.records.example";
            else if (paramUrlType.contains("tracker.example"))
                paramUrlType = "https://uploads.example";
            else
                paramUrlType = paramUrlType.startsWith("http") ? paramUrlType : "http://" + "203.0.113.10:3000";
        } else
            paramUrlType = "http://" + "203.0.113.10:3000";

        // A service is created for each upload with the chosen base URL.
        Call<ImageUploadResponse> uploadCall = RestService.createService(paramUrlType).storeImage(fileToUpload, requestBodyCompanyIdr, beatOfficerIdRequestBody, typeRequestBody, apiKey);

        uploadCall.enqueue(new Callback<ImageUploadResponse>() {
            @Override
            public void onFailure(Call<ImageUploadResponse> call, Throwable t) {
                // Network or conversion errors land here. The progress is hidden and a toast
                // shown, but no dialog opens and the activity stays open.
                AppUtils.log(getCurrentActivity(), "QR_PictureUploader", "onFailure" + t.getMessage());
                dismissProgressOnUi();
                Toast.makeText(getAppContext(), "Upload failed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ImageUploadResponse> call, Response<ImageUploadResponse> response) {
                AppUtils.log(getCurrentActivity(), "QR_PictureUploader", "onResponse" + response.toString());
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                });
                // Only HTTP 200 continues, and any other status just hides the progress. The
                // reply's URL, concatenated onto an empty string so a null url becomes the text
                // "null", is stored as both uploadedUrl and attendanceUrl and saved as imageUrl.
                if (response.code() == 200) {
                    setUploadedUrl("" + response.body().getUrl());
                    setAttendanceUrl("" + response.body().getUrl());
                    AppUtils.log(getCurrentActivity(), "QR_PictureUploader"
                            ,"Alex attendaceimageurl :" + getAttendanceUrl());
                    AppUtils.log(getCurrentActivity(), "QR_PictureUploader", uploadType + " uploadType & url " + getUploadedUrl() + " fullTime " + getFullTime());

                    AppUtils.saveString(getCurrentActivity(), "imageUrl", getUploadedUrl());
                    // tasks and profile pass the URL to the listener if one exists and skip all
                    // dialogs.
                    if (uploadType.equalsIgnoreCase("tasks") || uploadType.equalsIgnoreCase("profile")){
                        AppUtils.log(getCurrentActivity(), "QR_PictureUploader", "tasks");

                        AppUtils.log(getCurrentActivity(), "QR_PictureUploader", "tasks starting onClickedUplaod " + uploadListener);
                        if (uploadListener != null) {
                            uploadListener.onUploaded(getUploadedUrl());

                        }
                        AppUtils.log(getCurrentActivity(), "QR_PictureUploader", "tasks begining");

                        dismissProgress();
                    } else {
                        // RandomCheckPoint opens showNoteDialog with the URL. Each of the next six
                        // types sets uploadCategory to its own name and opens the floor dialog.
                        // All of these return before the shared tail.
                        if (uploadType.equalsIgnoreCase("RandomCheckPoint")) {
                            UploadThread.showNoteDialogFor(UploadThread.this, getAttendanceUrl());
                            return;
                        } else
                            if (uploadType.equalsIgnoreCase("Bescom")) {
                                uploadCategory = "Bescom";
                                UploadThread.showFloorDialogFor(UploadThread.this);
                                return;

                            }else
                                if (uploadType.equalsIgnoreCase("InWater")) {
                                    uploadCategory = "InWater";
                                UploadThread.showFloorDialogFor(UploadThread.this);
                                return;

                            }else
                                    if (uploadType.equalsIgnoreCase("OutWater")) {
                                uploadCategory = "OutWater";

                                UploadThread.showFloorDialogFor(UploadThread.this);
                                return;

                            }else
                                        if (uploadType.equalsIgnoreCase("InMilk")) {
                                uploadCategory = "InMilk";
                                UploadThread.showFloorDialogFor(UploadThread.this);
                                return;


                                        }else
                                            if (uploadType.equalsIgnoreCase("waterReadings")) {
                                uploadCategory = "waterReadings";
                                                UploadThread.showFloorDialogFor(UploadThread.this);
                                                return;


                                            }
                                            else if (uploadType.equalsIgnoreCase("occupancy")) {
                                uploadCategory = "occupancy";
                                                UploadThread.showFloorDialogFor(UploadThread.this);
                                                return;


                                            }
                                            else if (uploadType.equalsIgnoreCase("IncidentReport") && fullTime != null) {
                                            // IncidentReport with a fullTime stores the URL and
                                            // time as a Contact in a fresh BeatDatabase, then
                                            // opens the incident note.
                                            AppUtils.log(getCurrentActivity(), "QR_PictureUploader", "IncidentReport");

                                            Contact contact = new Contact();
                                            contact.setQrFullTime(fullTime);
                                            contact.setQrUrl(getUploadedUrl());
                                            UploadThread.setDatabaseHandler(new BeatDatabase(getAppContext()));

                                            getDatabaseHandler().insertContact(contact);
                                            showIncidentNote();
                                            return;

                                        } else if (uploadType.equalsIgnoreCase("task")) {
                                            // The task type saves the URL again and stops without
                                            // a dialog.
                                            AppUtils.log(getCurrentActivity(), "QR_PictureUploader", "task");
                                            dismissProgress();
                                            AppUtils.saveString(getCurrentActivity(), "imageUrl", getUploadedUrl());
                                            return;

                                        } else if (uploadType.equalsIgnoreCase("cctnsAbsent")) {
                                            // cctnsAbsent opens the absence note. Any remaining
                                            // type except profile opens the incident note,
                                            // including IncidentReport with no fullTime.
                                            AppUtils.log(getCurrentActivity(), "QR_PictureUploader", "cctnsAbsent");
                                            dismissProgress();
                                            showAbsenceNote();
                                        } else {
                                            if (!uploadType.equalsIgnoreCase("profile")) {

                                                AppUtils.log(getCurrentActivity(), "QR_PictureUploader", "!profile");
                                                showIncidentNote();
                                            }

                                        }
                            // Reached only after the cctnsAbsent branch or the final else. A
                            // non-cached upload writes imageUrl once more.
                            dismissProgress();
                    AppUtils.log(getCurrentActivity(), "QR_PictureUploader", "Incident Report Path " + getUploadedUrl());

                    if (!isCached(UploadThread.this)) {

                        AppUtils.saveString(getCurrentActivity(), "imageUrl", getUploadedUrl());

                        if (uploadType.equalsIgnoreCase("task")) {

                        }
                    }
                }
            }
            }
            });
    }
}
