/*
 * Runs an incident-reporting screen: the user captures or picks a photo or video, writes or
 * dictates a message, and the result is uploaded and handed to MainService with a location fix.
 * Photos go from onCamClicked or onFileClicked through onActivityResult into uploadToCloudinary,
 * which resolves a file path and shrinks the image with compressImage. It then starts an
 * UploadThread, or opens showSpeechDialog when there is no network. Videos go from showMediaPicker
 * through onActivityResult and a size or duration check (plus compressVideo for gallery picks)
 * into VideoUploadTask and uploadVideoFile, whose returned URL reopens the message dialog.
 * onCreate also re-uploads rows kept in BeatDatabase; the counters totalImages, uploadedCount,
 * pairMessagesSent and uploadCounter decide when that batch is handed on, and pendingPick stops a
 * second send after sendIncidentWithLocation has dispatched.
 */
package com.velnono.security.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslator;
import com.velnono.security.model.PaintSummary;
import com.velnono.security.rest.RestService;
import com.velnono.security.services.MainService;
import com.velnono.subhahuguard.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnSuccessListener;

import scan.ScanHelper;

import app.location.AddressCallback;
import app.location.CoordinateListener;
import app.location.LocationTracker;

import app.util.CrashReportHandler;
import app.util.FileUtils;
import app.util.MapConfig;
import app.util.AppUtils;
import app.util.UploadThread;

import app.model2.DutyTypeList;
import app.model2.DutyTypeResponse;
import app.model2.ImageUploadResponse;

import app.io.StreamUtil;

import database.BeatDatabase;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslatorOptions;
import com.google.firebase.ml.naturallanguage.FirebaseNaturalLanguage;
import com.google.firebase.ml.common.modeldownload.FirebaseModelDownloadConditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Registered in bindViews as the click listener for the share, video and audio floating buttons;
 * the camera, file and message actions arrive instead through onCamClicked, onFileClicked and
 * onSMSClicked.
 */
public class ImageShare extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag; several calls prepend another "QR_", so those entries appear under
     * QR_QR_ImageShare.
     */
    public static String TAG = "QR_ImageShare";
    public final int mediaRequestCode = 8989;
    /**
     * Request code for the gallery image pick started in onFileClicked; onActivityResult matches
     * it to resolve, upload and preview the chosen image.
     */
    public final int pickFileRequestCode = 2;
    /**
     * Carried across recreation only by the PersistableBundle overloads of the save and restore
     * callbacks, under the key ItemPosition.
     */
    public int itemPosition;
    /**
     * Holds whether compressVideo's success callback managed to delete the source video after
     * compressing it.
     */
    public boolean videoFileDeleted;
    /**
     * Filled in onRequestPermissionsResult with each needed permission that is still not granted;
     * the list is appended to there and not cleared, so a permission denied on two rounds appears
     * twice and is re-requested with both entries.
     */
    public ArrayList<String> deniedPermissions = new ArrayList<>();
    /**
     * Output location handed to the camera in onCamClicked; getPickedImageUri falls back to it
     * when a result carries no data, and onDestroy stores it under the imageuri preference.
     */
    public Uri cameraUri;
    /**
     * Subset of requiredPermissions not yet granted when onCreate ran; onRequestPermissionsResult
     * re-checks only these.
     */
    public ArrayList<String> neededPermissions;
    public ArrayList<String> requiredPermissions = new ArrayList<>();
    public Context appContext2;
    public ImageView imageView;
    public TextView locationText, addressText, timeText;
    /**
     * Loaded from the PaintSummary preference in onCreate; when true the activity finishes itself
     * right away.
     */
    public boolean paintSummaryOpen = false;
    public RelativeLayout shareLayout;
    public LocationTracker locationFetcher;
    /**
     * Set true by each camera, file or message action and cleared once sendIncidentWithLocation
     * has dispatched, so a later coordinate callback from the same tracker does not send a second
     * report.
     */
    public boolean pendingPick = true;
    public File imageFile;
    public FloatingActionButton shareButton;
    public ScanHelper locator;
    /**
     * Both come from the launching intent's extras; uploadType must be present because onCreate
     * and the dialogs call equals on it, and the value SummaryReport switches the screen into
     * beat-summary mode.
     */
    public String uploadType, cctnsName;
    public Bitmap currentBitmap;
    public Uri picUri;
    public Uri pickedUri;
    /**
     * The share button builds a share intent only while this is non-null, but the file it actually
     * shares is imageFile.
     */
    public Uri pictureUri;
    public View videoUploadButton;
    public View audioUploadButton;
    public SpeechRecognizer speechRecognizer;
    public Intent speechIntent;
    public String speechLanguage;
    public Bitmap thumbnail;
    /**
     * Request code for the gallery video pick; camera video capture uses request code 1 instead.
     */
    public final int videoRequestCode = 123;
    public Activity activity;
    public String lastMessage = "";
    public Bitmap lastBitmap = null;
    public String pendingMessage = null;
    public String pendingNote;
    public BeatDatabase offlineStore;
    /**
     * Filled by fetchSuggestedTexts with the server's duty type names plus a placeholder at index
     * 0; showSuggestionDialog uses it as spinner content for two specific district values.
     */
    public List<String> suggestedNames = new ArrayList<>();
    public Button speechButton;
    public String userLabel;
    /**
     * Current spinner content, replaced each time a suggestion dialog is built; its first entry is
     * the placeholder row that shows no checkbox.
     */
    public List<String> spinnerItems = new ArrayList<>();
    /**
     * Points at the message field of the most recently built dialog; checkbox handlers, speech
     * results and sendIncidentWithLocation all read or write through it, so one of the dialogs
     * must have been shown before they run.
     */
    public EditText messageEditText;
    /**
     * Image URL and message pairs collected as offline rows finish uploading; updatePathToDb
     * receives them one at a time through delayed runnables.
     */
    public List<Map<String, String>> imageMessagePairs = new ArrayList<>();
    /**
     * Offline batch counters: totalImages is the number of stored rows, uploadedCount the
     * successful uploads, pairMessagesSent the delayed dispatches already run, and uploadCounter
     * the calls made to updatePathToDb.
     */
    public int totalImages, uploadedCount, pairMessagesSent, uploadCounter;
    public String district;
    /**
     * Progress dialog owned by compressVideo and closed by dismissProgressDialog2, kept apart from
     * the base class dialog that the upload methods show and dismiss.
     */
    public ProgressDialog progressDialog2;
    public Uri videoUri;
    /**
     * Public Downloads directory resolved when the activity object is constructed; compressVideo
     * writes its output files here.
     */
    public String downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

    /**
     * The static accessors below take the instance explicitly; the class's own anonymous callbacks
     * call several of them, and each setter returns the value it stored.
     */
    public static Activity getActivity(ImageShare imageShare) {
        return imageShare.activity;
    }

    /**
     * Draws the bitmap through a rotation matrix into a new bitmap and recycles the source, so
     * callers must drop their reference to the argument; fixOrientation only passes 90, 180 or
     * 270, so the result is a distinct bitmap.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();
        return rotated;
    }

    public static RelativeLayout getShareLayout(ImageShare imageShare) {
        return imageShare.shareLayout;
    }

    /**
     * Reads the EXIF orientation through the URI's path, so the path must name a readable file or
     * ExifInterface throws IOException. Values 3, 6 and 8 become 180, 90 and 270 degrees; 1, the
     * default when the tag is absent, and any other value return the bitmap unchanged. Example: a
     * portrait shot stored with orientation 6 comes back rotated 90 degrees.
     */
    public static Bitmap fixOrientation(Bitmap bitmap, Uri uri) throws IOException {
        int degrees;
        int attributeInt = new ExifInterface(uri.getPath()).getAttributeInt("Orientation", 1);
        if (attributeInt == 3) {
            degrees = 180;
        } else if (attributeInt == 6) {
            degrees = 90;
        } else if (attributeInt == 8) {
            degrees = 270;
        } else {
            return bitmap;
        }
        return rotateBitmap(bitmap, degrees);
    }

    /**
     * Rebuilds the preview from the saved URI: the full image is decoded, rotated per EXIF, then
     * scaled to 500 pixels wide. Any IOException, including an unreadable EXIF path, leaves the
     * preview empty and is only logged.
     */
    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        Uri uri = (Uri) bundle.getParcelable("pic_uri");
        this.picUri = uri;
        if (uri != null) {
            try {
                Bitmap scaleBitmap = scaleBitmap(fixOrientation(MediaStore.Images.Media.getBitmap(getContentResolver(), this.picUri), this.picUri), 500);
                this.currentBitmap = scaleBitmap;
                this.imageView.setImageBitmap(scaleBitmap);
                logEvent(TAG, "Image set 2");
            } catch (IOException e) {
                logEvent(TAG, e.getMessage());
            }
        }
    }

    /**
     * The key pic_uri must stay in step with the restore callback above.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable("pic_uri", this.picUri);
    }

    /**
     * These overloads run only for activities declared with a persistable mode; otherwise
     * itemPosition is not carried across.
     */
    @Override
    public void onRestoreInstanceState(Bundle bundle, PersistableBundle persistableBundle) {
        super.onRestoreInstanceState(bundle, persistableBundle);
        this.itemPosition = bundle.getInt("ItemPosition");
    }

    @Override
    public void onSaveInstanceState(Bundle bundle, PersistableBundle persistableBundle) {
        super.onSaveInstanceState(bundle, persistableBundle);
        bundle.putInt("ItemPosition", this.itemPosition);
    }

    public static void startLocationFetchFor(ImageShare imageShare) {
        imageShare.startLocationFetch();
    }

    public static ImageView getImageView(ImageShare imageShare) {
        return imageShare.imageView;
    }

    public static File getImageFile(ImageShare imageShare) {
        return imageShare.imageFile;
    }

    public static File setImageFile(ImageShare imageShare, File file) {
        imageShare.imageFile = file;
        return file;
    }

    public static void uploadUriFor(ImageShare imageShare, Uri uri) {
        imageShare.uploadToCloudinary(uri);
    }

    public static ArrayList getDeniedPermissions(ImageShare imageShare) {
        return imageShare.deniedPermissions;
    }

    public static void sendIncidentReport(ImageShare imageShare, String noteText, String value) {
        imageShare.sendIncidentWithLocation(noteText, value);
    }

    public static void uploadVideo(ImageShare imageShare, File videoFile) {
        imageShare.uploadVideoFile(videoFile);
    }

    /**
     * Takes a value and only forwards it to showSuggestionDialog as that dialog's pending
     * argument; both the video upload and the suggestion fetch reach the message dialog through
     * here.
     */
    public static void setUploadedVideoUrl(ImageShare imageShare, String value) {
        imageShare.showSuggestionDialog(value);
    }

    public static LocationTracker getLocationFetcher(ImageShare imageShare) {
        return imageShare.locationFetcher;
    }

    public static List getSuggestedNames(ImageShare imageShare) {
        return imageShare.suggestedNames;
    }

    public static LocationTracker setLocationFetcher(ImageShare imageShare, LocationTracker locationFetcher) {
        imageShare.locationFetcher = locationFetcher;
        return locationFetcher;
    }

    public static String getPendingMessage(ImageShare imageShare) {
        return imageShare.pendingMessage;
    }

    public static String setPendingMessage(ImageShare imageShare, String pendingMessage) {
        imageShare.pendingMessage = pendingMessage;
        return pendingMessage;
    }

    public static boolean isPendingPick(ImageShare imageShare) {
        return imageShare.pendingPick;
    }

    public static boolean setPendingPick(ImageShare imageShare, boolean pendingPick) {
        imageShare.pendingPick = pendingPick;
        return pendingPick;
    }

    public static List getImageMessagePairs(ImageShare imageShare) {
        return imageShare.imageMessagePairs;
    }

    public static void closeProgress(ImageShare imageShare) {
        imageShare.dismissProgressDialog2();
    }

    public static ProgressDialog getProgressDialog(ImageShare imageShare) {
        return imageShare.progressDialog2;
    }

    public static String getUploadType(ImageShare imageShare) {
        return imageShare.uploadType;
    }

    public static Context getAppContext(ImageShare imageShare) {
        return imageShare.appContext2;
    }

    public static Uri getCameraUriFrom(ImageShare imageShare) {
        return imageShare.getCameraUri();
    }

    public static TextView getLocationText(ImageShare imageShare) {
        return imageShare.locationText;
    }

    public static TextView getAddressText(ImageShare imageShare) {
        return imageShare.addressText;
    }

    public static TextView getTimeText(ImageShare imageShare) {
        return imageShare.timeText;
    }

    public static String getLastMessage(ImageShare imageShare) {
        return imageShare.lastMessage;
    }

    public static Uri setCameraUri(ImageShare imageShare, Uri uri) {
        imageShare.cameraUri = uri;
        return uri;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        logEvent(TAG, "onCreate");
        activity = this;
        appContext2 = this;
        // Installs a crash handler for every thread in the process on each creation, replacing
        // whatever handler was set before.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        setContentView(R.layout.activity_main_image);
        // getExtras must be non-null, so the launching intent has to carry extras, and uploadType
        // must be among them for the equals calls below.
        uploadType = getIntent().getExtras().getString("uploadType");
        this.cctnsName = getIntent().getExtras().getString("CCTNS Name");
        // Views must be bound before anything below touches imageView.
        bindViews();
        offlineStore = new BeatDatabase(this);
        userLabel = AppUtils.getStringPref(this, "label", null);
        // All five are requested together under request code 107, which onRequestPermissionsResult
        // matches; before API 23 nothing is requested because isPermissionGranted treats every
        // permission as granted.
        requiredPermissions.add("android.permission.CAMERA");
        requiredPermissions.add("android.permission.INTERNET");
        requiredPermissions.add("android.permission.READ_EXTERNAL_STORAGE");
        requiredPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        requiredPermissions.add("android.permission.RECORD_AUDIO");
        neededPermissions = filterUngrantedPermissions(requiredPermissions);
        if (Build.VERSION.SDK_INT >= 23) {
            if (neededPermissions.size() > 0) {
                requestPermissions(neededPermissions.toArray(new String[neededPermissions.size()]), 107);
            }
        }
        // Lets the main thread do disk and network work without StrictMode penalties.
        StrictMode.ThreadPolicy build = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(build);
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(new Intent(this, MainService.class));
        } else {
            startService(new Intent(this, MainService.class));
        }
        paintSummaryOpen = AppUtils.getBooleanPref(this, "PaintSummary", false);
        // finish only schedules the close, so the rest of onCreate still runs, including the
        // speech recognizer setup and any offline upload.
        if (paintSummaryOpen) {
            finish();
        }
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        // Summary mode hides the photo preview. The district preference must be set because equals
        // is called on it. The two listed districts fetch suggestion names first and open the
        // dialog from that callback; any other district opens it at once with the still-null
        // pendingMessage.
        if (uploadType.equals("SummaryReport")) {
            imageView.setVisibility(View.GONE);
            AppUtils.getBooleanPref(this, "activeAccount", false);
            district = AppUtils.getStringPref(this, "district", null);
            if (!district.equals("wardha") && !district.equals("faz123")) {
                showSuggestionDialog(pendingMessage);
            } else {
                fetchSuggestedTexts();
            }
        }
        // Each stored row is a two-element array of file path and message. totalImages is set even
        // when offline, but uploads start only with a network; each success bumps uploadedCount,
        // and once that equals totalImages the pairs are handed on. Example: three rows start
        // three parallel uploads and the batch is dispatched after the third success.
        if (offlineStore.hasOfflineData("offline_shareincident")) {
            ArrayList offlineData = offlineStore.getOfflineData();
            totalImages = offlineData.size();
            if (isNetworkAvailable(this)) {
                for (int i = 0; i < totalImages; i++) {
                    String[] strArr = (String[]) offlineData.get(i);
                    String imagePath = strArr[0];
                    String message = strArr[1];
                    logEvent(TAG, "Image URI: " + imagePath + ", Message: " + message);
                    uploadPendingImage(new File(imagePath), message);
                }
            }
        }
    }

    @Override
    public View onCreateView(String str, Context context, AttributeSet attributeSet) {
        return super.onCreateView(str, context, attributeSet);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first; the camera URI is then kept under the imageuri preference.
        logEvent(TAG, "onDestroy " + this.cameraUri);
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        Uri uri = this.cameraUri;
        if (uri != null) {
            AppUtils.saveString(this, "imageuri", uri.toString());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fb_audio_upload:
                openActivity(AudioRecord.class);
                return;
            case R.id.fb_share:
                if (this.pictureUri != null) {
                    // The shared stream is a FileProvider URI for imageFile with the authority
                    // package name plus .provider, which must match a provider declared for the
                    // app; the read grant lets the receiving app open it.
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setType("image/*");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(appContext2, appContext2.getPackageName() + ".provider", this.imageFile));
                    startActivity(Intent.createChooser(shareIntent, "Share Via"));
                    return;
                }
                Toast.makeText(appContext2, " image not captured to share.", Toast.LENGTH_SHORT).show();
                return;
            case R.id.fb_video_upload:
                showMediaPicker();
                return;
            default:
                return;
        }
    }

    public final void showMediaPicker() {
        // The chosen item is matched by comparing its label with the string resources, not by
        // index.
        final CharSequence[] items = {getString(R.string.capture_video), getString(R.string.select_video), getString(R.string.cancel)};
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_option));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent;
                // Capture uses request code 1 and does nothing further when no installed app
                // handles video capture; Select uses videoRequestCode.
                if (items[i].equals(getString(R.string.capture_video))) {
                    dialogInterface.dismiss();
                    logEvent(ImageShare.TAG, "Capture Video");
                    intent = new Intent("android.media.action.VIDEO_CAPTURE");
                    if (intent.resolveActivity(getPackageManager()) == null) {
                        return;
                    }
                    startActivityForResult(intent, 1);
                } else if (items[i].equals(getString(R.string.select_video))) {
                    dialogInterface.dismiss();
                    logEvent(ImageShare.TAG, "Select Video");
                    startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Video.Media.EXTERNAL_CONTENT_URI), videoRequestCode);
                } else if (items[i].equals(getString(R.string.cancel))) {
                    dialogInterface.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than RESULT_OK is ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == pickFileRequestCode) {
                Uri pickedImageUri = getPickedImageUri(intent);
                this.pickedUri = pickedImageUri;
                if (pickedImageUri != null) {
                    logEvent(TAG, "onActivityResult picUri : " + this.pickedUri);
                    // The upload starts before the preview is decoded, so a decode failure affects
                    // only the preview.
                    uploadToCloudinary(this.pickedUri);
                    try {
                        // Decodes the picked image at full size for the preview, unlike
                        // onRestoreInstanceState, which scales it to 500 pixels wide.
                        Bitmap pickedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), this.pickedUri);
                        this.currentBitmap = pickedBitmap;
                        this.imageView.setImageBitmap(pickedBitmap);
                        logEvent(TAG, "Image set ");
                    } catch (IOException e4) {
                        logEvent(TAG, e4.getMessage());
                    }
                }
            } else if (requestCode == 108) {
                // Camera photo result: a LocationTracker with a PhotoLocationListener receives the
                // result intent and is kept in locationFetcher, the same field
                // sendIncidentWithLocation later overwrites.
                LocationTracker locationTracker = new LocationTracker(appContext2, activity, MapConfig.isPaused, new PhotoLocationListener(this, intent));
                locationFetcher = locationTracker;
                locationTracker.startUpdates();
            } else if (requestCode == videoRequestCode) {
                // Gallery video: the file path comes from the _data column, and the size in
                // megabytes is bytes divided by 1048576. Example: 104857600 bytes is 100.0 MB and
                // goes to compressVideo; anything from 150.0 MB up is refused with a toast.
                File file = new File(getDataColumnPath(intent.getData()));
                double sizeMb = ((double) file.length()) / 1048576.0d;
                logEvent(TAG, "VEDIO size:" + sizeMb + "MB");
                if (sizeMb < 150.0d) {
                    compressVideo(getDataColumnPath(intent.getData()));
                } else {
                    showToast("Video size limit up to 150MB");
                }
            } else if (requestCode == 1) {
                // Camera video: the content is copied into an incident video folder under the
                // app's external Pictures directory, named Incident_ plus the current
                // milliseconds.
                File copiedVideo = null;
                FileInputStream fileInputStream = null;
                OutputStream fileOutputStream = null;
                try {
                    ContentResolver contentResolver = getContentResolver();
                    Uri data = intent.getData();
                    Objects.requireNonNull(data);
                    fileInputStream = contentResolver.openAssetFileDescriptor(data, "r").createInputStream();
                    File externalFilesDir = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    File videoDir = new File(externalFilesDir.getAbsolutePath() + "/incident video/");
                    if (!videoDir.exists()) {
                        videoDir.mkdirs();
                    }
                    copiedVideo = new File(videoDir, "Incident_" + System.currentTimeMillis() + ".mp4");
                    if (copiedVideo.exists()) {
                        copiedVideo.delete();
                    }
                    fileOutputStream = new FileOutputStream(copiedVideo);
                    byte[] bArr = new byte[1024];
                    // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                    while (true) {
                        int read = fileInputStream.read(bArr);
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(bArr, 0, read);
                    }
                    fileInputStream.close();
                    fileOutputStream.close();
                    logEvent(TAG, "Copy file successful.");
                    this.videoUri = intent.getData();
                } catch (Exception e5) {
                    logEvent(TAG, e5.getMessage());
                } finally {
                    // The streams are closed again here so that a failure mid-copy still releases
                    // them; closing an already closed file stream has no effect.
                    try {
                        if (fileOutputStream != null) fileOutputStream.close();
                    } catch (IOException e6) {
                        logEvent(TAG, e6.getMessage());
                    }
                    try {
                        if (fileInputStream != null) fileInputStream.close();
                    } catch (IOException e7) {
                        logEvent(TAG, e7.getMessage());
                    }
                }
                logEvent(TAG, "videoUri:" + this.videoUri + intent);
                // copiedVideo is set before the copy, so a partly written file still reaches this
                // check. The limit is 30000 ms, that is 30 seconds; getVideoDuration returns 0
                // when the metadata cannot be read, which counts as within the limit.
                if (copiedVideo != null) {
                    double sizeMb = ((double) copiedVideo.length()) / 1048576.0d;
                    logEvent(TAG, "VEDIO size:" + sizeMb + "MB");
                    if (getVideoDuration(copiedVideo.getAbsolutePath()) <= 30000L) {
                        androidx.appcompat.app.AlertDialog.Builder confirmBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
                        final File videoFile = copiedVideo;
                        // Yes builds a VideoUploadTask, whose constructor itself starts
                        // uploadVideoFile before execute runs.
                        confirmBuilder.setMessage("Do you want to upload the video?").setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                new VideoUploadTask(new File(videoFile.getAbsolutePath()), ImageShare.getActivity(ImageShare.this)).execute(new Void[0]);
                            }
                        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        });
                        confirmBuilder.create().show();
                    } else {
                        // Both a dialog and a toast report the limit; confirming the dialog
                        // finishes the activity.
                        showFailureDialog("Video duration should be up to 30 seconds");
                        Toast.makeText(this.activity, "Video duration should be up to 30 seconds", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    logEvent(TAG, "FILE IS NULL:");
                }
            }
        }
    }

    /**
     * Not cancelable, so the only way out is OK, which also finishes the activity.
     */
    public final void showFailureDialog(String str) {
        new AlertDialog.Builder(this).setTitle("Failure!!").setMessage(str).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        }).setIcon(R.drawable.failure).setCancelable(false).create().show();
    }

    /**
     * Builds the message dialog with a suggestion spinner. str is never shown in the dialog; it is
     * only handed to SendClickListener on the upload button, together with the one-element array
     * strArr.
     */
    public final void showSuggestionDialog(String str) {
        try {
            // A one-element array serves as a mutable string holder that outlives this method and
            // is shared with the upload listener.
            final String[] strArr = {""};
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.action_bar_dialog);
            Toolbar toolbar = (Toolbar) dialog.findViewById(R.id.my_toolbar);
            toolbar.setLogo(ContextCompat.getDrawable(this, android.R.drawable.ic_menu_gallery));
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            toolbar.setTitle(getString(R.string.message));
            EditText editText = (EditText) dialog.findViewById(R.id.imageName_et);
            messageEditText = editText;
            editText.setHint(R.string.enter_message);
            final Spinner spinner = (Spinner) dialog.findViewById(R.id.suggestion_spinner);
            spinner.setVisibility(View.VISIBLE);
            // Summary mode makes the field 800 pixels tall, gives it a point-wise hint and
            // retitles the dialog.
            if (uploadType.equals("SummaryReport")) {
                messageEditText.getLayoutParams().height = 800;
                messageEditText.setHint("1. Enter Beat Summary Here\n2. Observations points wise");
                toolbar.setTitle("Beat Summary");
            }
            speechButton = (Button) dialog.findViewById(R.id.speech_btn);
            speechButton.setVisibility(View.VISIBLE);
            // A label of company, compared ignoring case, gets the private suggestion list; every
            // other label, including null, gets the default list.
            if (userLabel != null && userLabel.equalsIgnoreCase("company")) {
                spinnerItems = Arrays.asList(getResources().getStringArray(R.array.incident_share_spinner_items_pvt));
            } else {
                spinnerItems = Arrays.asList(getResources().getStringArray(R.array.incident_share_spinner_items));
            }
            // Each row carries a checkbox that is hidden on row 0. Ticking appends the row text to
            // the message and unticking removes it. Drop-down rows join with a space, comma and
            // newline, while the closed view joins with a comma and space.
            final ArrayAdapter<String> suggestionAdapter = new ArrayAdapter<String>(this, R.layout.custome_spinner_items, R.id.textView, spinnerItems) {
                @Override
                public View getDropDownView(final int i, View view, ViewGroup viewGroup) {
                    View dropDownView = super.getDropDownView(i, view, viewGroup);
                    final CheckBox checkBox = (CheckBox) dropDownView.findViewById(R.id.checkBox);
                    if (i == 0) {
                        checkBox.setVisibility(View.GONE);
                    } else {
                        checkBox.setVisibility(View.VISIBLE);
                    }
                    checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            boolean isChecked = checkBox.isChecked();
                            String str = (String) getItem(i);
                            if (!str.equals(getString(R.string.select_suggested_text))) {
                                if (isChecked) {
                                    String obj = messageEditText.getText().toString();
                                    if (obj.isEmpty()) {
                                        messageEditText.setText(str);
                                    } else {
                                        messageEditText.setText(obj + " ,\n" + str);
                                    }
                                } else {
                                    String obj2 = messageEditText.getText().toString();
                                    if (obj2.contains(str)) {
                                        // Removal tries "item, " first, then ", item", then the
                                        // bare item. Example: unticking B in "A, B" removes ", B"
                                        // and leaves "A"; for "A ,\nB" built from the drop-down
                                        // only the bare B matches, leaving "A ,\n".
                                        messageEditText.setText(obj2.replace(str + ", ", "") .replace(", " + str, "") .replace(str, ""));
                                    }
                                }
                            }
                        }
                    });
                    return dropDownView;
                }

                @Override
                public View getView(final int i, View view, ViewGroup viewGroup) {
                    View view2 = super.getView(i, view, viewGroup);
                    final CheckBox checkBox = (CheckBox) view2.findViewById(R.id.checkBox);
                    if (i == 0) {
                        checkBox.setVisibility(View.GONE);
                    } else {
                        checkBox.setVisibility(View.VISIBLE);
                    }
                    checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            boolean isChecked = checkBox.isChecked();
                            String str = (String) getItem(i);
                            if (!str.equals(getString(R.string.select_suggested_text))) {
                                if (isChecked) {
                                    String obj = messageEditText.getText().toString();
                                    if (obj.isEmpty()) {
                                        messageEditText.setText(str);
                                    } else {
                                        messageEditText.setText(obj + ", " + str);
                                    }
                                } else {
                                    String obj2 = messageEditText.getText().toString();
                                    if (obj2.contains(str)) {
                                        messageEditText.setText(obj2.replace(str + ", ", "") .replace(", " + str, "") .replace(str, ""));
                                    }
                                }
                            }
                        }
                    });
                    return view2;
                }
            };
            // runOnUiThread runs the block at once when called on the main thread, as from
            // onCreate or the Retrofit callbacks, so the adapter is set before the dialog shows.
            if (spinnerItems != null && !spinnerItems.isEmpty()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        spinner.setAdapter(suggestionAdapter);
                    }
                });
            }
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                    spinnerItems.get(i).equals(getString(R.string.select_suggested_text));
                }
            });
            // Picking a language builds the recognition intent, starts listening and disables the
            // button; onEndOfSpeech in startSpeechRecognition makes the button clickable again.
            speechButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final ArrayList arrayList = new ArrayList();
                    arrayList.add("Bengali");
                    arrayList.add("English");
                    arrayList.add("Hindi");
                    arrayList.add("Kannada");
                    arrayList.add("Marathi");
                    arrayList.add("Tamil");
                    arrayList.add("Telugu");
                    androidx.appcompat.app.AlertDialog.Builder languageDialog = new androidx.appcompat.app.AlertDialog.Builder(ImageShare.this);
                    languageDialog.setTitle("Select Languages");
                    final String[] strArr = {"Bengali", "English", "Hindi", "Kannada", "Marathi", "Tamil", "Telugu"};
                    languageDialog.setItems(strArr, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            speechLanguage = strArr[i];
                            logEvent(TAG, i + " Selected index and language " + speechLanguage);
                            startSpeechRecognition();
                            speechRecognizer.startListening(speechIntent);
                            speechButton.setClickable(false);
                        }
                    });
                    languageDialog.show();
                }
            });
            // Summary mode adds the Paint button and swaps the spinner content. The two listed
            // districts use suggestedNames, which is why that path opens this dialog only after
            // fetchSuggestedTexts has filled the list; other districts use a resource array.
            if (uploadType.equals("SummaryReport")) {
                Button button = (Button) dialog.findViewById(R.id.Paint_btn);
                spinner.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismisses the dialog, finishes this activity and opens PaintSummary in
                        // its place.
                        dialog.dismiss();
                        finish();
                        startActivity(new Intent(ImageShare.this, PaintSummary.class));
                    }
                });
                logEvent(TAG, "IMAGE SHARE SUGGESTED TEXT namesListSPINNER" + suggestedNames);
                if (district.equals("wardha") || district.equals("faz123")) {
                    spinnerItems = suggestedNames;
                } else {
                    spinnerItems = Arrays.asList(getResources().getStringArray(R.array.Beat_Summary_spinner_items));
                }
                // Same checkbox behaviour as the first adapter; the two runOnUiThread blocks run
                // in order, so this adapter replaces the first one on the spinner.
                final ArrayAdapter<String> summaryAdapter = new ArrayAdapter<String>(this, R.layout.custome_spinner_items, R.id.textView, spinnerItems) {
                    @Override
                    public View getDropDownView(final int i, View view, ViewGroup viewGroup) {
                        View dropDownView = super.getDropDownView(i, view, viewGroup);
                        final CheckBox checkBox = (CheckBox) dropDownView.findViewById(R.id.checkBox);
                        if (i == 0) {
                            checkBox.setVisibility(View.GONE);
                        } else {
                            checkBox.setVisibility(View.VISIBLE);
                        }
                        checkBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                boolean isChecked = checkBox.isChecked();
                                String str = (String) getItem(i);
                                if (!str.equals(getString(R.string.select_suggested_text))) {
                                    if (isChecked) {
                                        String obj = messageEditText.getText().toString();
                                        if (obj.isEmpty()) {
                                            messageEditText.setText(str);
                                        } else {
                                            messageEditText.setText(obj + " ,\n" + str);
                                        }
                                    } else {
                                        String obj2 = messageEditText.getText().toString();
                                        if (obj2.contains(str)) {
                                            messageEditText.setText(obj2.replace(str + ", ", "") .replace(", " + str, "") .replace(str, ""));
                                        }
                                    }
                                }
                            }
                        });
                        return dropDownView;
                    }

                    @Override
                    public View getView(final int i, View view, ViewGroup viewGroup) {
                        View view2 = super.getView(i, view, viewGroup);
                        final CheckBox checkBox = (CheckBox) view2.findViewById(R.id.checkBox);
                        if (i == 0) {
                            checkBox.setVisibility(View.GONE);
                        } else {
                            checkBox.setVisibility(View.VISIBLE);
                        }
                        checkBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                boolean isChecked = checkBox.isChecked();
                                String str = (String) getItem(i);
                                if (!str.equals(getString(R.string.select_suggested_text))) {
                                    if (isChecked) {
                                        String obj = messageEditText.getText().toString();
                                        if (obj.isEmpty()) {
                                            messageEditText.setText(str);
                                        } else {
                                            messageEditText.setText(obj + ", " + str);
                                        }
                                    } else {
                                        String obj2 = messageEditText.getText().toString();
                                        if (obj2.contains(str)) {
                                            messageEditText.setText(obj2.replace(str + ", ", "") .replace(", " + str, "") .replace(str, ""));
                                        }
                                    }
                                }
                            }
                        });
                        return view2;
                    }
                };
                if (!(spinnerItems == null || spinnerItems.isEmpty())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            spinner.setAdapter(summaryAdapter);
                        }
                    });
                }
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                        spinnerItems.get(i).equals(getString(R.string.select_suggested_text));
                    }
                });
            }
            ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showExitConfirmation();
                }
            });
            // Cancel goes through a yes/no confirmation. The dialog is non-cancelable, so Back
            // does not close it, and upload hands the holder and str to SendClickListener.
            Button button2 = (Button) dialog.findViewById(R.id.upload_btn);
            dialog.setCancelable(false);
            button2.setOnClickListener(new SendClickListener(this, strArr, str));
            dialog.show();
        } catch (IllegalStateException e) {
            // An IllegalStateException anywhere while building is logged, and the dialog is then
            // not shown.
            logEvent("QR_" + TAG, e.getMessage());
        }
    }

    /**
     * The same message dialog without the spinner or Paint button. uploadToCloudinary opens it
     * offline with the compressed image path as str, and its upload button gets
     * SendMessageClickListener, which also receives the dialog.
     */
    public final void showSpeechDialog(String str) {
        try {
            final String[] strArr = {""};
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.action_bar_dialog);
            Toolbar toolbar = (Toolbar) dialog.findViewById(R.id.my_toolbar);
            toolbar.setLogo(ContextCompat.getDrawable(this, android.R.drawable.ic_menu_gallery));
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            toolbar.setTitle(getString(R.string.message));
            EditText editText = (EditText) dialog.findViewById(R.id.imageName_et);
            messageEditText = editText;
            editText.setHint(R.string.enter_message);
            if (uploadType.equals("SummaryReport")) {
                messageEditText.getLayoutParams().height = 800;
                messageEditText.setHint("1. Enter Beat Summary Here\n2. Observations points wise");
                toolbar.setTitle("Beat Summary");
            }
            speechButton = (Button) dialog.findViewById(R.id.speech_btn);
            speechButton.setVisibility(View.VISIBLE);
            speechButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final ArrayList arrayList = new ArrayList();
                    arrayList.add("Bengali");
                    arrayList.add("English");
                    arrayList.add("Hindi");
                    arrayList.add("Kannada");
                    arrayList.add("Marathi");
                    arrayList.add("Tamil");
                    arrayList.add("Telugu");
                    androidx.appcompat.app.AlertDialog.Builder languageDialog = new androidx.appcompat.app.AlertDialog.Builder(ImageShare.this);
                    languageDialog.setTitle("Select Languages");
                    final String[] strArr = {"Bengali", "English", "Hindi", "Kannada", "Marathi", "Tamil", "Telugu"};
                    languageDialog.setItems(strArr, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            speechLanguage = strArr[i];
                            logEvent(TAG, i + " Selected index and language " + speechLanguage);
                            startSpeechRecognition();
                            speechRecognizer.startListening(speechIntent);
                            speechButton.setClickable(false);
                        }
                    });
                    languageDialog.show();
                }
            });
            ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showExitConfirmation();
                }
            });
            Button button = (Button) dialog.findViewById(R.id.upload_btn);
            dialog.setCancelable(false);
            button.setOnClickListener(new SendMessageClickListener(this, strArr, str, dialog));

            dialog.show();
        } catch (IllegalStateException e) {
            logEvent("QR_" + TAG, e.getMessage());
        }
    }

    public void showExitConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("Are you sure?");
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Yes finishes the whole activity, not only the dialog.
                dialogInterface.dismiss();
                finish();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    public final void showPermissionRationale(String str, DialogInterface.OnClickListener onClickListener) {
        // Cancel has no listener, so it only closes the dialog and the permissions stay denied.
        new androidx.appcompat.app.AlertDialog.Builder(this).setMessage(str).setPositiveButton("OK", onClickListener).setNegativeButton("Cancel", null).create().show();
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // Only request 107 is handled. Grants are re-checked with checkSelfPermission instead of
        // being read from the result arrays. A rationale is offered only when the first denied
        // permission warrants one, and OK re-requests every denied permission under 107, so this
        // callback can run again.
        if (i == 107) {
            Iterator<String> it = neededPermissions.iterator();
            while (it.hasNext()) {
                String next = it.next();
                if (!isPermissionGranted(next)) {
                    deniedPermissions.add(next);
                }
            }
            if (deniedPermissions.size() > 0 && Build.VERSION.SDK_INT >= 23 && shouldShowRequestPermissionRationale(deniedPermissions.get(0))) {
                showPermissionRationale("These permissions are mandatory for the application. Please allow access.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), 107);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the not-yet-granted permissions in their input order; an empty result means nothing
     * needs asking.
     */
    public final ArrayList<String> filterUngrantedPermissions(ArrayList<String> arrayList) {
        ArrayList<String> arrayList2 = new ArrayList<>();
        Iterator<String> it = arrayList.iterator();
        while (it.hasNext()) {
            String next = it.next();
            if (!isPermissionGranted(next)) {
                arrayList2.add(next);
            }
        }
        return arrayList2;
    }

    public final boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT > 22;
    }

    public final boolean isPermissionGranted(String str) {
        // Before API 23 every permission counts as granted; from 23 a checkSelfPermission result
        // of 0, which is PERMISSION_GRANTED, is required. The two version tests express the same
        // condition.
        return !isMarshmallowOrLater() || Build.VERSION.SDK_INT < 23 || checkSelfPermission(str) == 0;
    }

    public void onCamClicked(View view) {
        AppUtils.getBooleanPref(this, "activeAccount", false);
        pendingPick = true;
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The capture target is a timestamped IncidentPic file in the app's external Pictures
        // folder, and the result comes back under request code 108.
        File file = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IncidentPic_" + Calendar.getInstance().getTimeInMillis() + ".jpg");
        // From API 24 a file URI handed to another app raises FileUriExposedException, so a
        // FileProvider content URI is used there; older versions pass the file URI directly.
        if (Build.VERSION.SDK_INT < 24) {
            Uri fromFile = Uri.fromFile(file);
            // output is the key that MediaStore.EXTRA_OUTPUT names, telling the camera where to
            // write the full image.
            intent.putExtra("output", fromFile);
            this.cameraUri = fromFile;
        } else {
            Uri tempUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", new File(Uri.fromFile(file).getPath()));
            intent.putExtra("output", tempUri);
            this.cameraUri = tempUri;
            logEvent(TAG, "Image url in onCamClicked " + this.cameraUri);
            this.cameraUri.toString();
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, 108);
    }

    public void onFileClicked(View view) {
        AppUtils.getBooleanPref(this, "activeAccount", false);
        pendingPick = true;
        // The result returns under pickFileRequestCode.
        startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), pickFileRequestCode);
    }

    public void onSMSClicked(View view) {
        pendingPick = true;
        AppUtils.getBooleanPref(this, "activeAccount", false);
        // Opens the message dialog with no media attached, passing the current pendingMessage
        // through.
        showSuggestionDialog(this.pendingMessage);
    }

    public final void uploadToCloudinary(Uri uri) {
        logEvent(TAG, "uploadToCloudinary : picUri" + uri);
        String path = getRealPathFromUri(this, uri);
        // Path resolution tries getRealPathFromUri first and FileUtils.getPath second; if both
        // fail, the preview is cleared and nothing is uploaded.
        if (path == null) {
            path = FileUtils.getPath(this, uri);
            logEvent(TAG, path);
        }
        if (path == null) {
            this.imageView.setImageBitmap(null);
            return;
        }
        String compressImage = compressImage(path);
        logEvent("QR_" + TAG, "uploadToCloudinary : filename" + compressImage);
        if (compressImage != null) {
            if (isNetworkAvailable(this)) {
                // This is the app.util LocationTracker, a different type from the app.location one
                // held in locationFetcher; it is started and not kept.
                new app.util.LocationTracker(this, this).startLocationUpdates();
                AppUtils.getStringPref(this, "storageServer", null);
                // UploadThread gets the compressed file path, the upload type and the CCTNS name;
                // without a network the compressed path goes to showSpeechDialog instead.
                new UploadThread(this, compressImage, uploadType, cctnsName, null).startUpload();
                return;
            }
            showSpeechDialog(compressImage);
        }
    }

    /**
     * Authority tests used by getRealPathFromUri to tell which documents provider issued a
     * document URI.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaProvidersDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public final Uri getCameraUri() {
        return this.cameraUri;
    }

    /**
     * Document URIs are first rewritten to a plain provider URI. Example: the external-storage id
     * primary:DCIM/a.jpg returns the external storage root plus /DCIM/a.jpg directly, ignoring the
     * volume part; the media id image:42 becomes the images collection with id 42; download ids
     * are parsed as numbers and throw NumberFormatException otherwise.
     */
    public String getRealPathFromUri(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            if (isDownloadsDocument(uri)) {
                String documentId = DocumentsContract.getDocumentId(uri);
                uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
            } else if (isMediaProvidersDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                String documentId = split[1];
                // An unknown media type leaves uri as the document URI, and this test then skips
                // appending the id.
                if (!isMediaProvidersDocument(uri)) {
                    uri = ContentUris.withAppendedId(uri, Long.parseLong(documentId));
                }
            }
        }
        // Every content URI, including one just rebuilt, is copied into a new timestamped file,
        // and that copy's path is returned; an IOException or a null stream gives null.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Copy the content into an app file and hand back its path
            File file = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IncidentPic_" + Calendar.getInstance().getTimeInMillis() + ".jpg");
            Log.d("QR_" + TAG, "content case");
            try {
                InputStream inputStream = context.getContentResolver().openInputStream(uri);
                if (inputStream == null) {
                    return null;
                }
                OutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(file);
                    StreamUtil.copy(inputStream, outputStream);
                } finally {
                    // The nested finally closes the input first and still closes the output if
                    // that close throws.
                    try {
                        inputStream.close();
                    } finally {
                        if (outputStream != null) outputStream.close();
                    }
                }
                logEvent("QR_" + TAG, "content case return getAbsolutePath() " + file.getAbsolutePath());
                return file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        // file URIs need no copy; any other scheme yields null.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Reads the _data column of the first row and assumes the query returns at least one, since
     * moveToFirst's result is not checked; it returns null only when the resolver gives no cursor.
     */
    public String getDataColumnPath(Uri uri) {
        Cursor query = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        if (query != null) {
            try {
                int columnIndexOrThrow = query.getColumnIndexOrThrow("_data");
                query.moveToFirst();
                return query.getString(columnIndexOrThrow);
            } finally {
                query.close();
            }
        }
        return null;
    }

    /**
     * Treats the result as a camera capture when it has no data or its action is IMAGE_CAPTURE,
     * and then returns cameraUri; a gallery pick returns its own data URI.
     */
    public Uri getPickedImageUri(Intent intent) {
        boolean fromCamera;
        logEvent(TAG, "getPickImageResultUri " + intent.toString());
        if (intent.getData() != null) {
            logEvent("QR_" + TAG, "data != null " + intent.getData().toString());
            String action = intent.getAction();
            fromCamera = action != null && action.equals("android.media.action.IMAGE_CAPTURE");
        } else {
            fromCamera = true;
        }
        return fromCamera ? getCameraUri() : intent.getData();
    }

    /**
     * Relays an address string from a Message to an AddressCallback: a what of 1 carries it under
     * the address key of the data bundle, any other what becomes NA, and the callback runs in both
     * cases.
     */
    public class AddressHandler extends Handler {
        public AddressCallback callback;

        public AddressHandler(AddressCallback addressCallback) {
            this.callback = addressCallback;
        }

        @Override
        public void handleMessage(Message message) {
            String string;
            if (message.what != 1) {
                BaseActivity baseActivity = ImageShare.this;
                String tag = ImageShare.TAG;
                string = "NA";
                baseActivity.logEvent(tag, "locationAddress" + "NA");
            } else {
                string = message.getData().getString("address");
                ImageShare.this.logEvent(ImageShare.TAG, "locationAddress" + string);
            }
            this.callback.onAddress(string);
        }
    }

    /**
     * imageUri is a file path string here, which getFilePathFromUri turns into a path. The image
     * is decoded twice, bounds first and then sampled, drawn into a bitmap that fits 612 by 816,
     * rotated per EXIF, and written as a JPEG at quality 80 to a new createImageFile path, which
     * is returned.
     */
    public String compressImage(String imageUri) {
        String path = getFilePathFromUri(imageUri);
        String filename = null;
        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

        if (imageUri == null) {
            logEvent("QR_" + TAG, "imageUri is NULL");
            return null;
        }

        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // decoded.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(path, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        logEvent("QR_" + TAG, "compressImage : actualHeight" + actualHeight + " actualWidth " + actualWidth);

        // Zero dimensions mean the bounds decode could not read the file, so null is returned and
        // no output file is created.
        if (actualHeight == 0 || actualWidth == 0) {
            logEvent("QR_" + TAG, "compressImage : return because of zero");
            return null;
        }

        float imgRatio = (float) actualWidth / actualHeight;
        float maxHeight = 816.0f;
        float maxWidth = 612.0f;
        float maxRatio = maxWidth / maxHeight;

        // Fits the image inside 612 by 816 while keeping its aspect ratio. Examples: 4000x3000 has
        // ratio 1.33, above 0.75, so the width limit wins and gives 612x459; 1000x4000 has ratio
        // 0.25, so the height wins and gives 204x816; 3000x4000 matches 0.75 exactly and becomes
        // 612x816. Images within both limits keep their size.
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;
            }
        }

        // Sampling cuts memory on the real decode, which then writes the sampled size into
        // options.outWidth and outHeight; the scale ratios below depend on those values.
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
            bmp = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // The ratios map the decoded size onto the target. Example: for 4000x3000 the computed
        // sample size of 7 is rounded down by the decoder to the power of two 4, giving 1000x750,
        // so both ratios are 0.612 toward 612x459. The bitmap is drawn centred and scaled about
        // the centre.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        try {
            ExifInterface exif = new ExifInterface(path);
            // The default 0 means undefined; 6, 3 and 8 rotate by 90, 180 and 270, and any other
            // value keeps an identity matrix.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            logEvent("\"QR_\"+EXIF", "Exif: " + orientation);

            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
                logEvent("\"QR_\"+EXIF", "Exif: " + orientation);
            } else if (orientation == 3) {
                matrix.postRotate(180);
                logEvent("\"QR_\"+EXIF", "Exif: " + orientation);
            } else if (orientation == 8) {
                matrix.postRotate(270);
                logEvent("\"QR_\"+EXIF", "Exif: " + orientation);
            }
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The path is returned whether or not the write below succeeded.
        filename = createImageFile();

        try {
            FileOutputStream out = new FileOutputStream(filename);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return filename;
    }

    /**
     * Starts from the smaller of the rounded height and width ratios, then raises the factor until
     * the sampled pixel count is at most twice the requested area. Example: 4000x3000 toward
     * 612x459 gives round(6.54) = 7 for both ratios; 12,000,000 / 49 is about 244,898, below the
     * cap of 561,816, so 7 is returned.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            inSampleSize = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = inSampleSize < widthRatio ? inSampleSize : widthRatio;
        }

        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Queries the resolver with the parsed URI and reads the DATA column of its first row; when no
     * cursor comes back, the URI's own path is used, so a plain absolute path string passes
     * through unchanged.
     */
    public final String getFilePathFromUri(String myUri) {
        Uri uri = Uri.parse(myUri);
        String filePath = uri.getPath();

        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            filePath = cursor.getString(columnIndex);
            cursor.close();
        } else {
            filePath = uri.getPath();
        }

        return filePath;
    }

    /**
     * Creates MyFolder/Images under the app's external Pictures folder when missing and names the
     * file after the current milliseconds, so two calls in the same millisecond get the same path.
     */
    public String createImageFile() {
        File mediaStorageDir = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "MyFolder/Images");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        return mediaStorageDir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Width is fixed at maxWidth and height follows the aspect ratio; with positive dimensions the
     * first branch applies. Example: 4000x3000 at 500 gives a ratio of 1.33 and 500x375, while
     * 3000x4000 gives 500x666.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int maxWidth) {
        float ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        int scaledW = maxWidth;
        int scaledH = maxWidth;
        if (ratio > 0) {
            scaledH = (int) (scaledH / ratio);
        } else {
            scaledW = (int) (scaledW * ratio);
        }
        return Bitmap.createScaledBitmap(bitmap, scaledW, scaledH, true);
    }

    /**
     * The constructor starts uploadVideoFile on the calling thread, so the upload is already
     * queued before execute. doInBackground does no work, so onPreExecute and onPostExecute only
     * show and then hide the base class progress dialog around an empty step; the upload's own
     * callback handles the outcome.
     */
    public class VideoUploadTask extends AsyncTask<Void, Void, Void> {
        public Map<String, String> values = new HashMap<>();
        public File videoFile;
        public Activity hostActivity;

        public VideoUploadTask(File file, Activity activity) {
            this.videoFile = file;
            this.hostActivity = activity;
            uploadVideo(ImageShare.this, file);
        }

        @Override
        public Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(hostActivity, "Uploading video...");
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            dismissProgressDialog();
        }
    }

    /**
     * Needs companyId plus either user_id or beatOfficerId in preferences, with user_id preferred;
     * otherwise it reports failure at once. It sends a multipart part named image holding the file
     * and three plain parts (company, user and the type incident), with authorizeKey as the final
     * argument. The login key is only logged as set or null.
     */
    public final void uploadVideoFile(File videoFile) {
        showProgressDialog(activity, "Uploading video...");
        String companyId = AppUtils.getStringPref(activity, "companyId", null);
        String userId = AppUtils.getStringPref(activity, "user_id", null);
        log(appContext2, TAG, "companyId" + companyId);
        log(appContext2, TAG, "userId" + userId);
        if (companyId == null || (userId == null && AppUtils.getStringPref(activity, "beatOfficerId", null) == null)) {
            Toast.makeText(getAppContext(ImageShare.this), "Video uploaded Failed!", Toast.LENGTH_LONG).show();
            dismissProgressDialog();
            return;
        }
        RequestBody create = RequestBody.create(MediaType.parse("image/*"), videoFile);
        MultipartBody.Part multipartBodies = MultipartBody.Part.createFormData("image", videoFile.getName(), create);
        RequestBody create2 = RequestBody.create(MediaType.parse("application/json"), companyId);
        RequestBody create3 = userId != null ? RequestBody.create(MediaType.parse("application/json"), userId) : RequestBody.create(MediaType.parse("application/json"), AppUtils.getStringPref(activity, "beatOfficerId", null));
        RequestBody create4 = RequestBody.create(MediaType.parse("application/json"), "incident");
        log(appContext2, TAG, "uploadType " + create4);
        String authorizeKey = AppUtils.getStringPref(activity, "authorizeKey", null);
        String loginKey = AppUtils.getStringPref(appContext2, "login_key", null);
        log(activity, TAG, "login_key " + (loginKey != null ? "[set]" : "null"));
        String storageServer = AppUtils.getStringPref(appContext2, "storageServer", null);
        // Host choice: three known storageServer markers map to fixed hosts, any other value
        // starting with http is used as given, and a missing or non-http value keeps the default
        // host.
        String uploadHost = "http://203.0.113.20:3000";
        if (storageServer != null) {
            if (storageServer.contains("203.0.113.10:3000")) {
                uploadHost = "http://203.0.113.10:3000";
            } else if (storageServer.contains("storage-one.example")) {
                uploadHost = "https://media-one.example";
            } else if (storageServer.contains("storage-two.example")) {
                uploadHost = "https://media-two.example";
            } else {
                uploadHost = storageServer.startsWith("http") ? storageServer : "http://203.0.113.20:3000";
            }
        }
        RestService.createService(uploadHost).storeImage(multipartBodies, create2, create3, create4, authorizeKey).enqueue(new Callback<ImageUploadResponse>() {
            @Override
            public void onFailure(Call<ImageUploadResponse> call, Throwable th) {
                Toast.makeText(getAppContext(ImageShare.this), "Video uploaded Failed!", Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<ImageUploadResponse> call, Response<ImageUploadResponse> response) {
                // Only a successful response with a body dismisses the dialog, reports success and
                // opens the message dialog with the returned URL; other responses change nothing
                // on screen.
                if (response.isSuccessful()) {
                    ImageUploadResponse body = response.body();
                    if (body != null) {
                        String url = body.getUrl();
                        logEvent(TAG, "IMAGE URL FOR VIDEO : " + url);
                        dismissProgressDialog();
                        Toast.makeText(getAppContext(ImageShare.this), "Video uploaded successfully!", Toast.LENGTH_LONG).show();
                        setUploadedVideoUrl(ImageShare.this, url);
                    }
                }
            }
        });
    }

    /**
     * Maps the chosen language name to a locale tag for the recognizer, falling back to en-IN for
     * unknown names, and installs a listener; the caller must then call startListening with
     * speechIntent, as both speech buttons do.
     */
    public void startSpeechRecognition() {
        speechIntent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        speechIntent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        if (speechLanguage.equals("Kannada")) {
            speechIntent.putExtra("android.speech.extra.LANGUAGE", "kn-IN");
        } else if (speechLanguage.equals("Bengali")) {
            speechIntent.putExtra("android.speech.extra.LANGUAGE", "bn-IN");
        } else if (speechLanguage.equals("English")) {
            speechIntent.putExtra("android.speech.extra.LANGUAGE", "en-IN");
        } else if (speechLanguage.equals("Hindi")) {
            speechIntent.putExtra("android.speech.extra.LANGUAGE", "hi-IN");
        } else if (speechLanguage.equals("Kannada")) {
            speechIntent.putExtra("android.speech.extra.LANGUAGE", "kn-IN");
        } else if (speechLanguage.equals("Marathi")) {
            speechIntent.putExtra("android.speech.extra.LANGUAGE", "mr-IN");
        } else if (speechLanguage.equals("Tamil")) {
            speechIntent.putExtra("android.speech.extra.LANGUAGE", "ta-IN");
        } else if (speechLanguage.equals("Telugu")) {
            speechIntent.putExtra("android.speech.extra.LANGUAGE", "te-IN");
        } else if (speechLanguage.equals("Punjabi")) {
            speechIntent.putExtra("android.speech.extra.LANGUAGE", "pa-Guru-IN");
        } else {
            speechIntent.putExtra("android.speech.extra.LANGUAGE", "en-IN");
        }
        this.speechRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onBufferReceived(byte[] bArr) {
            }

            @Override
            public void onReadyForSpeech(Bundle bundle) {
                logEvent(TAG, "onReadyForSpeech ");
                showToast("Start");
            }

            @Override
            public void onBeginningOfSpeech() {
                logEvent(TAG, "onBeginningOfSpeech ");
            }

            @Override
            public void onRmsChanged(float f) {
                logEvent(TAG, "onRmsChanged ");
            }

            @Override
            public void onPartialResults(Bundle bundle) {
            }

            @Override
            public void onEvent(int i, Bundle bundle) {
                logEvent(TAG, "onEvent " + i);
            }

            @Override
            public void onEndOfSpeech() {
                logEvent(TAG, "onEndOfSpeech ");
                showToast("Stop");
                // Re-enables the speech button that was disabled when listening started.
                speechButton.setClickable(true);
                speechRecognizer.stopListening();
            }

            @Override
            public void onError(int i) {
                logEvent(TAG, "onError ");
            }

            @Override
            public void onResults(Bundle bundle) {
                // Takes the top hypothesis at index 0, makes sure the translator model is
                // downloaded, runs the translator over the text and appends its output with a
                // leading space to the message field; a missing result list only shows a retry
                // toast.
                ArrayList<String> stringArrayList = bundle.getStringArrayList("results_recognition");
                logEvent(TAG, "onResults ");
                if (stringArrayList != null) {
                    final String str = stringArrayList.get(0);
                    logEvent(TAG, "onResults mSourcetext " + str);
                    // Language code used for both source and target of the translator
                    int i = speechLanguage.equals("Kannada") ? 31 : speechLanguage.equals("Bengali") ? 4 : speechLanguage.equals("English") ? 11 : speechLanguage.equals("Hindi") ? 22 : speechLanguage.equals("Kannada") ? 31 : speechLanguage.equals("Marathi") ? 36 : speechLanguage.equals("Tamil") ? 50 : speechLanguage.equals("Telugu") ? 51 : speechLanguage.equals("Punjabi") ? 22 : 11;
                    // The number chosen above follows the same name chain as
                    // startSpeechRecognition; Punjabi gets the same number as Hindi, and unmatched
                    // names get the same number as English.
                    FirebaseTranslatorOptions build = new FirebaseTranslatorOptions.Builder().setSourceLanguage(i).setTargetLanguage(i).build();
                    final FirebaseTranslator translator = FirebaseNaturalLanguage.getInstance().getTranslator(build);
                    translator.downloadModelIfNeeded(new FirebaseModelDownloadConditions.Builder().build()).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void voidR) {
                            translator.translate(str).addOnSuccessListener(new OnSuccessListener<String>() {
                                @Override
                                public void onSuccess(String str) {
                                    logEvent(TAG, "onSuccess " + str);
                                    messageEditText.append(" " + str);
                                }
                            });
                        }
                    });
                    return;
                }
                Toast.makeText(getApplicationContext(), "Unable to process. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void startLocationFetch() {
        // A new helper replaces any earlier one on each call.
        locator = new ScanHelper(this);
        locator.initialize();
        locator.start();
    }

    /**
     * Does nothing when no dialog was created or it is already hidden.
     */
    public final void dismissProgressDialog2() {
        Dialog dialog = this.progressDialog2;
        if (dialog != null && dialog.isShowing()) {
            this.progressDialog2.dismiss();
        }
    }

    /**
     * Shows a non-cancelable dialog and compresses with the medium preset into the public
     * Downloads folder, naming the output VID_ plus a date-time stamp to the second. On success it
     * deletes the source video and uploads the compressed copy; failure only closes the dialog.
     */
    public final void compressVideo(final String videoPath) {
        this.progressDialog2 = new ProgressDialog(this.activity);
        this.progressDialog2.setMessage("Please Wait...");
        this.progressDialog2.setCancelable(false);
        this.progressDialog2.show();
        final String outputPath = this.downloadDir + File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".mp4";
        com.iamkdblue.videocompressor.VideoCompress.compressVideoMedium(videoPath, outputPath, new com.iamkdblue.videocompressor.VideoCompress.CompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String compressedPath) {
                ImageShare.closeProgress(ImageShare.this);
                videoFileDeleted = new File(videoPath).delete();
                new VideoUploadTask(new File(compressedPath), ImageShare.getActivity(ImageShare.this)).execute(new Void[0]);
            }

            @Override
            public void onFail() {
                ImageShare.closeProgress(ImageShare.this);
            }

            @Override
            public void onProgress(float f) {
                // Progress arrives as a fraction and is multiplied by 100, so 0.42 becomes 42.
                ImageShare.getProgressDialog(ImageShare.this).setProgress((int) (f * 100.0f));
            }
        });
    }

    /**
     * Asks the server for summary-type duty names for the stored district, passing the login_key
     * value as the createService argument. On success the names replace suggestedNames with a
     * placeholder inserted at index 0, then the dialog opens. On failure the dialog still opens
     * after a toast, with the list unchanged; an unsuccessful response opens nothing.
     */
    public final void fetchSuggestedTexts() {
        String loginKey = AppUtils.getStringPref(this, "login_key", null);
        AppUtils.getStringPref(this, "authorizeKey", null);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("district", AppUtils.getStringPref(this, "district", null));
        hashMap.put("roundType", "summaryType");
        RestService.createService(loginKey).listDutyTypes(hashMap).enqueue(new Callback<DutyTypeResponse>() {
            @Override
            public void onFailure(Call<DutyTypeResponse> call, Throwable th) {
                logEvent(TAG, "IMAGE SHARE SUGGESTED TEXT LIST failed: " + th.getMessage());
                Toast.makeText(getAppContext(ImageShare.this), "Unable to load suggested texts", Toast.LENGTH_SHORT).show();
                setUploadedVideoUrl(ImageShare.this, getPendingMessage(ImageShare.this));
            }

            @Override
            public void onResponse(Call<DutyTypeResponse> call, Response<DutyTypeResponse> response) {
                if (response.isSuccessful()) {
                    List dutyTypes = response.body().getDutyTypes();
                    logEvent(TAG, "IMAGE SHARE SUGGESTED TEXT LIST data: " + dutyTypes);
                    getSuggestedNames(ImageShare.this).clear();
                    Iterator it = dutyTypes.iterator();
                    while (it.hasNext()) {
                        String name = ((DutyTypeList) it.next()).getName();
                        logEvent(TAG, "IMAGE SHARE SUGGESTED TEXT LIST name: " + name);
                        getSuggestedNames(ImageShare.this).add(name);
                        logEvent(TAG, "IMAGE SHARE SUGGESTED TEXT LIST namesList : " + getSuggestedNames(ImageShare.this));
                    }
                    getSuggestedNames(ImageShare.this).add(0, getString(R.string.select_suggested_text));
                    setUploadedVideoUrl(ImageShare.this, getPendingMessage(ImageShare.this));
                }
            }
        });
    }

    /**
     * Returns the duration in milliseconds, or 0 when the source cannot be opened or has no
     * duration entry; the retriever is released in every case.
     */
    public final long getVideoDuration(String str) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        long j = 0;
        try {
            mediaMetadataRetriever.setDataSource(str);
            j = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return j;
        } catch (Exception e) {
            e.printStackTrace();
            return j;
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Must run after setContentView, as onCreate does, because findViewById searches the inflated
     * layout.
     */
    public final void bindViews() {
        shareLayout = (RelativeLayout) findViewById(R.id.shareImageRl);
        imageView = (ImageView) findViewById(R.id.imageView);
        locationText = (TextView) findViewById(R.id.locationTv);
        addressText = (TextView) findViewById(R.id.addressTv);
        timeText = (TextView) findViewById(R.id.timeTv);
        shareButton = (FloatingActionButton) findViewById(R.id.fb_share);
        videoUploadButton = findViewById(R.id.fb_video_upload);
        audioUploadButton = findViewById(R.id.fb_audio_upload);
        videoUploadButton.setOnClickListener(this);
        audioUploadButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * Starts a fresh tracker. On the first coordinate callback it stops updates and, if
     * pendingPick is still set, stores the pair in MapConfig and sends MainService the URL, note
     * and a Success result, then clears the pending state and finishes. A null url is sent as the
     * text null, and summary mode adds roundType.
     */
    public final void sendIncidentWithLocation(final String note, final String url) {
        this.locationFetcher = new LocationTracker(this, this, MapConfig.isPaused, new CoordinateListener() {
            @Override
            public void onCoordinates(double d, double d2) {
                getLocationFetcher(ImageShare.this).stopUpdates();
                if (isPendingPick(ImageShare.this)) {
                    logEvent(TAG, "onLocationFetched: 1234: " + d + " " + d2);
                    MapConfig.distance = d;
                    MapConfig.lastValue = d2;
                    Intent intent = new Intent(ImageShare.this, MainService.class);
                    String str = url;
                    if (str == null) {
                        str = "null";
                    }
                    intent.putExtra("URL", str);
                    intent.putExtra("NOTE", note);
                    if (getUploadType(ImageShare.this).equals("SummaryReport")) {
                        intent.putExtra("roundType", "SummaryReport");
                    }
                    intent.putExtra("RESULT", "Success");
                    intent.setAction("security.house.com.cloudinary");
                    startService(intent);
                    showToast(note);
                    // Clearing pendingPick turns any further coordinate callback into a no-op;
                    // messageEditText must exist at this point, so a dialog has to have been
                    // shown.
                    setPendingMessage(ImageShare.this, null);
                    messageEditText.setText("");
                    setPendingPick(ImageShare.this, false);
                    finish();
                }
            }
        });
        this.locationFetcher.startUpdates();
    }

    /**
     * Uploads one stored offline file using the same credential and host rules as uploadVideoFile.
     * Each success records an imageUrl and message pair; failures do not count, so the batch is
     * handed on only when every stored row uploads.
     */
    public final void uploadPendingImage(File file, final String message) {
        showProgressDialog(activity, "please Wait...");
        String companyId = AppUtils.getStringPref(activity, "companyId", null);
        String user_id = AppUtils.getStringPref(activity, "user_id", null);
        log(appContext2, TAG, "companyId" + companyId);
        log(appContext2, TAG, "userId" + user_id);
        if (companyId == null || (user_id == null && AppUtils.getStringPref(activity, "beatOfficerId", null) == null)) {
            Toast.makeText(getAppContext(ImageShare.this), "Incident Updated Failed!", Toast.LENGTH_LONG).show();
            dismissProgressDialog();
            return;
        }
        RequestBody create = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part multipartBodies = MultipartBody.Part.createFormData("image", file.getName(), create);
        RequestBody create2 = RequestBody.create(MediaType.parse("application/json"), companyId);
        RequestBody create3 = user_id != null ? RequestBody.create(MediaType.parse("application/json"), user_id) : RequestBody.create(MediaType.parse("application/json"), AppUtils.getStringPref(activity, "beatOfficerId", null));
        RequestBody create4 = RequestBody.create(MediaType.parse("application/json"), "incident");
        log(appContext2, TAG, "uploadType " + create4);
        String authorizeKey = AppUtils.getStringPref(activity, "authorizeKey", null);
        String loginKey = AppUtils.getStringPref(appContext2, "login_key", null);
        log(activity, TAG, "login_key " + (loginKey != null ? "[set]" : "null"));
        String storageServer = AppUtils.getStringPref(appContext2, "storageServer", null);
        String uploadHost = "http://203.0.113.20:3000";
        if (storageServer != null) {
            if (storageServer.contains("203.0.113.10:3000")) {
                uploadHost = "http://203.0.113.10:3000";
            } else if (storageServer.contains("storage-one.example")) {
                uploadHost = "https://media-one.example";
            } else if (storageServer.contains("storage-two.example")) {
                uploadHost = "https://media-two.example";
            } else {
                uploadHost = storageServer.startsWith("http") ? storageServer : "http://203.0.113.20:3000";
            }
        }
        RestService.createService(uploadHost).storeImage(multipartBodies, create2, create3, create4, authorizeKey).enqueue(new Callback<ImageUploadResponse>() {
            @Override
            public void onFailure(Call<ImageUploadResponse> call, Throwable th) {
                Toast.makeText(getAppContext(ImageShare.this), "Incident Updated Failed!", Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<ImageUploadResponse> call, Response<ImageUploadResponse> response) {
                if (response.isSuccessful()) {
                    ImageUploadResponse body = response.body();
                    if (body != null) {
                        String url = body.getUrl();
                        logEvent(TAG, "IMAGE URL FOR VIDEO : " + url);
                        logEvent(TAG, "IMAGE UR msg: " + message);
                        HashMap hashMap = new HashMap();
                        hashMap.put("imageUrl", url);
                        hashMap.put("message", message);
                        getImageMessagePairs(ImageShare.this).add(hashMap);
                        logEvent(TAG, "imageMsgPairs : " + getImageMessagePairs(ImageShare.this));
                        uploadedCount++;
                        logEvent(TAG, "successfulUploads " + uploadedCount);
                        // Once every row has uploaded, pair i is handed to updatePathToDb after
                        // 5000 times (i + 1) ms; for example, three pairs go out at 5, 10 and 15
                        // seconds. Pairs follow completion order, not stored order, and the
                        // Handler binds to the main looper, which Retrofit uses for its callbacks
                        // on Android.
                        if (uploadedCount == totalImages) {
                            Handler handler = new Handler();
                            for (int i = 0; i < getImageMessagePairs(ImageShare.this).size(); i++) {
                                final int pairIndex = i;
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Map map = (Map) getImageMessagePairs(ImageShare.this).get(pairIndex);
                                        String imageUrl = (String) map.get("imageUrl");
                                        String pairMessage = (String) map.get("message");
                                        logEvent(TAG, "pairMessage " + pairMessage);
                                        pairMessagesSent++;
                                        updatePathToDb(imageUrl, pairMessage);
                                    }
                                }, (long) (5000 * (i + 1)));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends one URL and note to MainService while uploadCounter is within totalImages. When
     * pairMessagesSent, already bumped by the posted runnable, reaches totalImages, the activity
     * finishes and the offline store is cleared. finish does not return early, so the clear still
     * runs; with three pairs, the third call finishes and clears.
     */
    public void updatePathToDb(String imageUrl, String note) {
        int i = this.uploadCounter + 1;
        this.uploadCounter = i;
        logEvent(TAG, "updatePathToDB uploadCounter : " + this.uploadCounter);
        logEvent(TAG, "updatePathToDB totalImages : " + this.totalImages);
        logEvent(TAG, "updatePathToDB note : " + note);
        Intent intent = new Intent(this, MainService.class);
        if (i <= this.totalImages) {
            intent.putExtra("URL", imageUrl);
            logEvent(TAG, "updatePathToDB filename : " + imageUrl);
            intent.putExtra("NOTE", note);
            logEvent(TAG, "updatePathToDB note : " + note);
            intent.putExtra("RESULT", "Success");
            intent.setAction("security.house.com.cloudinary");
            startService(intent);
        }
        if (this.pairMessagesSent == this.totalImages) {
            Toast.makeText(this, "Incident Successfully Updated ", Toast.LENGTH_SHORT).show();
            finish();
            this.offlineStore.clearOfflineData();
        }
    }
}
