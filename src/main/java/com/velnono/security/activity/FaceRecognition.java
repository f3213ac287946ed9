/*
 * Runs a face-capture attendance flow. Camera frames go to a Play Services face detector, whose
 * trackers push smile and eye-open probabilities into a shared view model. Observers on that model
 * step the user through smiling, then blinking, then a three-second countdown. When the countdown
 * ends, a location fix is requested and a picture is taken. The picture is rotated, scaled and
 * saved as JPEG off the main thread, then uploaded to a storage server and sent for face matching.
 * A match starts an address lookup, resolves the current shift from preferences and posts
 * attendance. Static flags shared with the tracker threads gate each stage and are reset when a
 * step fails so capture can start over.
 */
package com.velnono.security.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import app.face.ImageUtils;
import app.face.TagListener;
import app.face.TagSession;
import app.face.TagViewModel;
import app.location.AddressResolver;
import app.location.CoordinateListener;
import app.location.LocationTracker;
import app.model.FaceMatchResponse;
import app.model2.AttendanceResult;
import app.model2.ImageUploadResponse;
import app.model2.Shifts;
import app.util.AppUtils;
import app.util.MapConfig;
import app.util.ProgressDialogHelper;

import com.bumptech.glide.RequestBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velnono.security.rest.RestService;
import com.velnono.security.vision.CameraSourcePreview;
import com.velnono.security.vision.GraphicOverlay;
import com.velnono.subhahuguard.R;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Response;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.GoogleApiAvailability;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.MediaType;

/**
 * TagSession keeps a reference to this activity as its listener. The CoordinateListener callback
 * implemented here is empty; the location fixes used by the flow arrive through anonymous
 * listeners instead.
 */
public class FaceRecognition extends AppCompatActivity implements TagListener , CoordinateListener {
    public File imageFile;
    public String imageFileName;
    public String url;
    public CameraSourcePreview preview;
    public GraphicOverlay faceOverlay;
    public FloatingActionButton infoButton;
    public RelativeLayout parentLayout;
    public RelativeLayout messageLayout;
    public TextView timerText,messageText,officerName,smileText,switchCameraIcon;
    public LinearLayout topLayout;
    public FrameLayout messageFrame,cameraFrame;
    public CircleImageView officerPic;
    public View dialogView;
    private TextView dialogMessageText;
    /**
     * Stays "NA" until LocationHandler stores a resolved address; recordAttendance sends it as
     * locName.
     */
    public String locationAddress="NA";
    /**
     * Null until initCameraSource builds it. It is released and set back to null on a camera
     * switch, on a failed preview start and in onDestroy, so startCamera knows to rebuild it.
     */
    public com.google.android.gms.vision.CameraSource cameraSource = null;
    public String logTag = "QR_Attendance";
    public CountDownTimer countDownTimer;
    public Activity activity;
    public Context context;
    /**
     * These three flags are static, so tracker threads and later instances of the activity see the
     * same values. readyToCapture gates sample collection in onUpdate and the smile prompt.
     * timerStarted stops the countdown from being started twice. blinkDetected enables eye-open
     * sampling.
     */
    public static boolean readyToCapture = true;
    public static boolean timerStarted;
    public static boolean blinkDetected;
    public String userId;
    public String imageUrl;
    /**
     * The raw fields hold "HH:mm:ss" shift bounds from loadShifts; the other two hold the full
     * UTC-style timestamps that parseShifts builds for the attendance request.
     */
    public String shiftEndRaw;
    public String shiftStartRaw;
    public String shiftStartTime;
    public String shiftEndTime;
    /**
     * hasPermissions requires every one of these six to be granted before the camera is set up
     * directly.
     */
    public String[] permissions = {android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_NETWORK_STATE,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
            , android.Manifest.permission.CAMERA};
    public boolean isProcessing = false;
    /**
     * Passed to CameraSource.Builder.setFacing, where 1 is the front camera and 0 the back camera
     * in the Vision API.
     */
    public int cameraFacing = 1;
    public double latitude = 0.0;
    public double longitude = 0.0;
    public String lastResult = null;
    public int counter = 0;
    public File lastImage = null;
    public MaterialAlertDialogBuilder dialogBuilder;
    public androidx.appcompat.app.AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facerecognition_activity);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        activity = this;
        context = this;
        parentLayout = findViewById(R.id.parent);
        messageLayout = findViewById(R.id.messageRl);
        messageFrame = findViewById(R.id.messageFrameLayout);
        cameraFrame = findViewById(R.id.frameCamera);
        topLayout = findViewById(R.id.topLayout);
        preview = findViewById(R.id.preview);
        faceOverlay = findViewById(R.id.faceOverlay);
        timerText = findViewById(R.id.timerTv);
        messageText = findViewById(R.id.messageTextView);
        smileText = findViewById(R.id.smileTv);
        switchCameraIcon = findViewById(R.id.switchCameraIv);
        infoButton = findViewById(R.id.infoFabButton);
        Log.d(logTag, "On Create");

        // This beat officer id is the one later sent in officerIdList by recordAttendance.
        userId = AppUtils.getStringPref(this, "beatOfficerId", null);
        // matchFace only checks this extra for null, to decide whether to show the matched
        // officer's picture.
        url = getIntent().getStringExtra("url");
        // The 3200 ms total makes the first tick show 3 (3200/1000), followed by 2 and 1. onFinish
        // then clears the text and takes the picture.
        countDownTimer = new CountDownTimer(3200, 1000) {
            public void onTick(long millisUntilFinished) {

                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                Log.d(logTag, "On Tick");
            }

            public void onFinish() {
                timerText.setText("");
                captureImage();
            }
        };

        // The result dialog is built once and reused. Its name, message and picture views are
        // looked up here so matchFace can fill them before showing it.
        dialogBuilder = new MaterialAlertDialogBuilder(context,
                R.style.ThemeOverlay_MaterialComponents_MaterialAlertDialog_Centered);
        dialogView = getLayoutInflater().inflate(R.layout.dialog_response_layout, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        officerName = dialogView.findViewById(R.id.officerNameTv);
        dialogMessageText = dialogView.findViewById(R.id.messageTv);
        officerPic = dialogView.findViewById(R.id.officerPicIv);

        dialog = dialogBuilder.create();

// Toggles between front (1) and back (0). The countdown is cancelled and the source is released
// and set to null so that startCamera calls initCameraSource with the new facing. The view-model
// samples and stage are also cleared so readings from the old camera do not carry over.
switchCameraIcon.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        if(cameraFacing == 1) {
            cameraFacing = 0;
        }else {
            cameraFacing = 1;
        }
        countDownTimer.cancel();
        timerStarted = false;
        preview.stop();
        if(cameraSource!=null){
            cameraSource.release();
            cameraSource = null;
        }
        TagSession.viewModel.clearValues();
        TagSession.viewModel.setStage(0);


        startCamera();

    }
});
        // Must be assigned before the camera starts, because tracker threads write to
        // TagSession.viewModel as soon as faces are seen.
        TagSession.viewModel = new androidx.lifecycle.ViewModelProvider(this).get(TagViewModel.class);
        TagSession.listener = this;

        // Without all permissions, only camera and location are requested;
        // onRequestPermissionsResult continues with startCamera once the first one (camera) is
        // granted.
        if (hasPermissions()) {
            setupCamera();
        } else {
            askPermissions();
        }
// Shows an about dialog with the package version name; if the package lookup fails, the text falls
// back to "1.0".
infoButton.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        String VersionName = "1.0";

        try {
            VersionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }

        new MaterialAlertDialogBuilder(context, R.style.ThemeOverlay_MaterialComponents_MaterialAlertDialog_Centered)
                .setTitle("About Us")
                .setMessage(
                        "\n" +
                                "Hi, @vendor.example" +
                                "\n\n" +
                                "Contact us at : sales@vendor.example" +
                                "\n\n" +
                                "App version : " + VersionName
                )
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                }).create().show();
    }
});
    }


    /**
     * initCameraSource also calls startCameraSource itself, so on a first call the preview start
     * runs from both places.
     */
    public final void setupCamera() {


        if (cameraSource == null) {
            initCameraSource();
        }

        startCameraSource();
    }

    /**
     * Builds the detector and camera source from cameraFacing. Classification type 1 (all
     * classifications) is what makes the smile and eye-open probabilities available. Mode 1 is
     * accurate mode. Only the most prominent face is reported, and only when it spans at least 0.8
     * of the image width.
     */
    public final void initCameraSource() {

        Context context = getApplicationContext();


        com.google.android.gms.vision.face.FaceDetector detector = new com.google.android.gms.vision.face.FaceDetector.Builder(context)
                .setClassificationType(1)
                .setProminentFaceOnly(true)
                .setTrackingEnabled((false))
                .setMinFaceSize(0.8f)
                .setMode(1)
                .build();
        // The MultiProcessor creates one FaceTracker per detected face through FaceTrackerFactory,
        // and frames are routed to it.
        detector.setProcessor(
                new com.google.android.gms.vision.MultiProcessor.Builder<>(
                        new FaceTrackerFactory()
                ).build()
        );

        // A detector that is not yet operational is only logged; the camera is still built and
        // started, and no faces are reported until it becomes available.
        if (!detector.isOperational()) {
            Log.w("TAG", "Face detector dependencies are not yet available.");
        }
        // The requested preview size is the screen's pixel size; CameraSource picks the closest
        // size the camera supports.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        int facing = cameraFacing;


        cameraSource = new com.google.android.gms.vision.CameraSource.Builder(context, detector)
                .setRequestedPreviewSize(width, height)
                .setFacing(facing)
                .setRequestedFps(1f)
                .setAutoFocusEnabled(true)
                .build();
        startCameraSource();
    }

    /**
     * Shows a long, vertically centred toast that uses the customtoast layout instead of the
     * default toast view.
     */
    public final void showCustomToast(String message) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View made = layoutInflater.inflate(R.layout.customtoast, (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView textView = made.findViewById(com.karumi.dexter.R.id.text);
        textView.setText(message);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(made);
        toast.show();

    }

    /**
     * A Play Services problem shows the platform's resolution dialog with request code 9001, but
     * execution still continues to the preview start.
     */
    public final void startCameraSource() {

        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());
        if (code != 0) {
            Dialog dlg = GoogleApiAvailability.getInstance().getErrorDialog(this, code, 9001);
            dlg.show();
        }

        if (cameraSource != null) {
            // If the preview cannot start, the source is released and set to null so the next
            // startCamera builds a fresh one.
            try {
                preview.start(cameraSource, faceOverlay);
            } catch (IOException e) {
                Log.e("TAG", "Unable to start camera source.", e);
                cameraSource.release();
                cameraSource = null;
            }

        }

    }

    /**
     * The picture is taken only after a location fix arrives. The coordinates are just logged; the
     * latitude and longitude fields are not updated here.
     */
    public void captureImage() {
        Log.d(logTag, "On clickPic");
        LocationTracker mLocationTracker = new LocationTracker(FaceRecognition.this ,this, MapConfig.isPaused, new CoordinateListener() {
            @Override
            public void onCoordinates(double latitudeuser, double longitudeuser) {

                AppUtils.log(context, logTag, "onLocationFetched: 123478: " + latitudeuser + " " + longitudeuser);
                AppUtils.log(context, logTag, " latitudeuser" + latitudeuser);
                AppUtils.log(context, logTag, " longitudeuser" + longitudeuser);
                cameraSource.takePicture(shutterCallback ,pictureCallback);


            }
        });
        mLocationTracker.startUpdates();


    }

    /**
     * The shutter callback does nothing; takePicture is given it alongside the picture callback.
     */
    public com.google.android.gms.vision.CameraSource.ShutterCallback shutterCallback = new com.google.android.gms.vision.CameraSource.ShutterCallback() {
        @Override
        public void onShutter() {

        }
    };

    /**
     * Receives the JPEG bytes and shows the processing state. It stops the preview on the UI
     * thread so no further detections arrive, then hands the bytes to SaveImageTask.
     */
    public com.google.android.gms.vision.CameraSource.PictureCallback pictureCallback = new com.google.android.gms.vision.CameraSource.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] imageBytes) {
            messageText.setText("PROCESSING!");
            messageLayout.setBackgroundColor(getResources().getColor(R.color.state_three));
            FaceRecognition.this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    preview.stop();
                }
            });

            new SaveImageTask(FaceRecognition.this.activity, imageBytes).execute();

        }
    };

    /**
     * The countdown is cancelled so onFinish cannot take a picture after teardown. The listener is
     * cleared only if it still points at this instance. The static flags are reset because they
     * outlive the activity.
     */
    @Override
    public void onDestroy() {
        countDownTimer.cancel();
        if (TagSession.listener == this) {
            TagSession.listener = null;
        }
        TagSession.viewModel.getFaceState().removeObserver(smileObserver);
        TagSession.viewModel.getSmileValues().removeObserver(blinkObserver);
        TagSession.viewModel.getFirstEyeValues().removeObserver(timerStartObserver);
        TagSession.viewModel.getSecondEyeValues().removeObserver(timerObserver);
        TagSession.viewModel.setStage(0);
        TagSession.viewModel.clearValues();

        readyToCapture = true;
        timerStarted = false;
        blinkDetected = false;

        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }

        super.onDestroy();

    }

    /**
     * Only the preview is stopped; the camera source stays allocated until onDestroy or a camera
     * switch.
     */
    @Override
    public void onPause() {
        preview.stop();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 100 matches askPermissions. Only the first result is checked, which is the
        // camera permission in that request.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //we have permission, so continuing by creating our camera source
                startCamera();
            }
        }
    }

    /**
     * Resets the stage flags and registers the four observers against this lifecycle, so they
     * receive updates only while the activity is at least started.
     */
    public void onResume() {
        readyToCapture = true;
        timerStarted = false;
        blinkDetected = false;
        TagSession.viewModel.getFaceState().observe(this, smileObserver);
        TagSession.viewModel.getSmileValues().observe(this, blinkObserver);
        TagSession.viewModel.getFirstEyeValues().observe(this, timerStartObserver);
        TagSession.viewModel.getSecondEyeValues().observe(this, timerObserver);
        super.onResume();

    }


    /**
     * Every tracker it creates draws on the same faceOverlay.
     */
    public class FaceTrackerFactory implements com.google.android.gms.vision.MultiProcessor.Factory<com.google.android.gms.vision.face.Face> {


        @Override
        public com.google.android.gms.vision.Tracker<com.google.android.gms.vision.face.Face> create(com.google.android.gms.vision.face.Face face) {
            return new FaceTracker(faceOverlay);
        }
    }


    /**
     * Each tracker owns one FaceGraphic. Its callbacks come from the detector's thread, and
     * view-model writes are done on short-lived background threads.
     */
    public class FaceTracker extends com.google.android.gms.vision.Tracker<com.google.android.gms.vision.face.Face> {
        public GraphicOverlay overlay;
        public com.velnono.security.vision.FaceGraphic tracker;

        public FaceTracker(GraphicOverlay overlay) {

            this.overlay = overlay;
            tracker = new com.velnono.security.vision.FaceGraphic(overlay);


        }

        @Override
        public void onDone() {
            // Removes this tracker's graphic when the detector reports the face is gone for good.
            overlay.remove(tracker);


        }

        /**
         * When the face drops out of view, the overlay is cleared. Face state becomes -1, which
         * makes smileObserver hide the prompt and show state_one. The collected samples are
         * dropped, so the smile and blink stages must be repeated.
         */
        @Override
        public void onMissing(com.google.android.gms.vision.Detector.Detections<com.google.android.gms.vision.face.Face> detections) {
            overlay.remove(tracker);
            overlay.clear();
            new Thread(new Runnable() {
                @Override
                public void run() {

                    TagSession.viewModel.setFaceState(-1);
                    TagSession.viewModel.clearValues();


                }
            }).start();
        }

        @Override
        public void onNewItem(int faceId, final com.google.android.gms.vision.face.Face face) {
            // Face state is set to the detector's face id. smileObserver treats 0 as "show the
            // smile prompt" and any positive id as a different background colour.
            tracker.setId(faceId);
            new Thread(new Runnable() {
                @Override
                public void run() {

                    TagSession.viewModel.setFaceState(face.getId());
                    // Probabilities are turned into integer percentages, e.g. 0.92 becomes 92. An
                    // uncomputed probability of -1 becomes -100.
                    TagSession.viewModel.addSmileValue((int) (face.getIsSmilingProbability() * 100));

                    if (blinkDetected) {
                        TagSession.viewModel.addFirstEyeValue((int) (face.getIsLeftEyeOpenProbability() * 100));
                        TagSession.viewModel.addSecondEyeValue((int) (face.getIsRightEyeOpenProbability() * 100));
                    }


                }
            }).start();
        }

        @Override
        public void onUpdate(com.google.android.gms.vision.Detector.Detections<com.google.android.gms.vision.face.Face> detections, final com.google.android.gms.vision.face.Face face) {
            // Refreshes the drawn face and adds another sample, but only while readyToCapture is
            // set. Eye samples are added only after blinkDetected has been set by blinkObserver.
            overlay.add(tracker);
            tracker.updateFace(face);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (readyToCapture) {
                        TagSession.viewModel.addSmileValue((int) (face.getIsSmilingProbability() * 100));

                        if (blinkDetected) {
                            TagSession.viewModel.addFirstEyeValue((int) (face.getIsLeftEyeOpenProbability() * 100));
                            TagSession.viewModel.addSecondEyeValue((int) (face.getIsRightEyeOpenProbability() * 100));
                        }
                    }
                }
            }).start();
        }

    }

    /**
     * Runs off the main thread to decode, orient, shrink and save the captured JPEG. It writes
     * into the outer imageFile field and returns that file, or null when writing fails.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, File> {
        public byte[] imageBytes;
        public Activity activity;

        public SaveImageTask(Activity activity, byte[] imageBytes) {
            this.activity = activity;
            this.imageBytes = imageBytes;

        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public File doInBackground(Void... params) {
            ProgressDialogHelper.dismissProgress(activity);


            // Images go in an Attendance folder under the app-specific external Downloads
            // directory, named "<currentTimeMillis>.jpg".
            String root = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            String mImageName = "/Attendance/";

            File root_dir = new File(root + mImageName);//  Attendance/

            if (!root_dir.exists()) {
                root_dir.mkdirs();   // make the directory
            }

            imageFile = new File(root + mImageName + System.currentTimeMillis() + ".jpg");
            // Any file already at that name is deleted so createNewFile starts from an empty file.
            if (imageFile.exists()) {
                imageFile.delete();
            }


            try {
                imageFile.createNewFile();
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.log(FaceRecognition.this, logTag, "run:path " + imageFile.getAbsolutePath());
                    }
                });

            } catch (final IOException e) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        readyToCapture = true;
                        timerStarted = false;
                        Toast.makeText(context,e.getMessage() , Toast.LENGTH_LONG).show();


                    }
                });
                e.printStackTrace();
            }

            if (imageFile == null) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        readyToCapture = true;
                        timerStarted = false;
                        blinkDetected = false;
                        isProcessing = false;

                        Toast.makeText(context, "Error creating media file, check storage permissions", Toast.LENGTH_LONG).show();


                    }
                });
                AppUtils.log(FaceRecognition.this, logTag, "Error creating media file, check storage permissions: ");
            }

            // The rotation is read from the image bytes, and the bitmap is turned by that amount
            // so the saved image is upright.
            int rotation = ImageUtils.getRotation(imageBytes);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes != null ? imageBytes.length : 0);
            bitmap = ImageUtils.rotateBitmap(bitmap, rotation);

            // Scales to a height of 1024 and keeps the aspect ratio. A 3000x4000 image becomes
            // (0.75 * 1024) = 768 x 1024; a 1920x1080 one becomes 1820 x 1024.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) ((bitmap.getWidth() / (float) bitmap.getHeight()) * 1024), 1024, false);

            try {
                FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                // Written as JPEG at quality 50 to keep the upload small.
                scaled.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (FileNotFoundException e) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        readyToCapture = true;
                        timerStarted = false;
                        blinkDetected = false;
                        isProcessing = false;
                        Toast.makeText(context, "Error in creating media file, check storage permissions", Toast.LENGTH_LONG).show();

                    }
                });
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        readyToCapture = true;
                        timerStarted = false;
                        blinkDetected = false;
                        isProcessing = false;
                        Toast.makeText(context, "Error while creating media file, check storage permissions", Toast.LENGTH_LONG).show();
                    }
                });
                e.printStackTrace();
                return null;
            }
            return imageFile;
        }

        /**
         * Runs on the main thread, and starts the upload only when the file was written.
         */
        @Override
        public void onPostExecute(File result) {
            if (result != null) {
                FaceRecognition.this.uploadImage(result);
            }

        }
    }

    /**
     * Reacts to the face state. 0 while ready shows the smile prompt on state_two. A positive
     * value only switches the background to state_four. A negative value (-1 from onMissing) hides
     * the prompt and shows state_one.
     */
    public final Observer<Integer> smileObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer progress) {

            if (progress == 0) {
                if (readyToCapture) {
                    Log.d(logTag,"simle to take picture");
                    ProgressDialogHelper.dismissProgress(activity);
                    messageLayout.setBackgroundColor(getResources().getColor(R.color.state_two));
                    smileText.setText("Smile to take picture!");
                    smileText.setVisibility(View.VISIBLE);
                }
            } else if (progress > 0) {
                messageLayout.setBackgroundColor(getResources().getColor(R.color.state_four));
            } else {

                smileText.setVisibility(View.INVISIBLE);

                messageLayout.setBackgroundColor(getResources().getColor(R.color.state_one));
            }
        }
    };


    /**
     * Watches the smile samples. A spread above 85 points between the lowest and highest value
     * counts as a smile: [5, 95] gives 90 and sets blinkDetected, which lets trackers start
     * collecting eye samples. Null or single-value lists are ignored.
     */
    public final Observer<List<Integer>> blinkObserver = new Observer<List<Integer>>() {
        @Override
        public void onChanged(List<Integer> data) {
            if (data == null) return;
            if ((data != null && data.size() > 1) && (Math.abs(Collections.min(data) - Collections.max(data)) > 85)) {
                blinkDetected = true;
                Log.d(logTag,"now blink eye");
                smileText.setText("Now blink your eyes.");

                ProgressDialogHelper.dismissProgress(activity);
            }
        }
    };

    /**
     * Watches the left-eye samples with the same rule: [98, 10] gives 88, which counts as a blink
     * and starts the countdown. The timerStarted guard keeps it to one start, even though either
     * eye observer can trigger it.
     */
    public final Observer<List<Integer>> timerStartObserver = new Observer<List<Integer>>() {
        @Override
        public void onChanged(List<Integer> data) {
            if ((data.size() > 1) && (Math.abs(Collections.min(data) - Collections.max(data)) > 85) && !timerStarted) {
                timerStarted = true;
                smileText.setVisibility(View.INVISIBLE);

                countDownTimer.start();
                Log.d(logTag,"timer start");
            }
        }
    };

    /**
     * Same blink test on the right-eye samples, so a blink seen in either eye alone is enough to
     * start the countdown.
     */
    public final Observer<List<Integer>> timerObserver = new Observer<List<Integer>>() {
        @Override
        public void onChanged(List<Integer> data) {
            if ((data.size() > 1) && (Math.abs(Collections.min(data) - Collections.max(data)) > 85) && !timerStarted) {
                timerStarted = true;
                smileText.setVisibility(View.INVISIBLE);

                countDownTimer.start();
            }


        }
    };


    /**
     * Uploads the saved image to the storage server as a multipart request: an "image" file part
     * plus companyId, userId and uploadType "incident" text parts. A successful response passes
     * the returned URL to matchFace.
     */
    public final void uploadImage(File filePath) {

        String mCompanyId = AppUtils.getStringPref(activity, "companyId", null);
        String mUserId = AppUtils.getStringPref(activity, "user_id", null);
        AppUtils.log(context, logTag, "companyId" + mCompanyId);
        AppUtils.log(context, logTag, "userId" + mUserId);
        // The upload needs a companyId and at least one of user_id or beatOfficerId; otherwise it
        // reports failure and restarts capture.
        if (mCompanyId == null || (mUserId == null && AppUtils.getStringPref(activity, "beatOfficerId", null) == null)) {
            Toast.makeText(context,"uploaded Failed!",Toast.LENGTH_LONG).show();
            resumeCapture();
            return;
        }


        RequestBody fbody = RequestBody.create(MediaType.parse("image/*"), filePath);
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("image", filePath.getName(), fbody);
        RequestBody companyId = RequestBody.create(MediaType.parse("application/json"), mCompanyId);
        RequestBody userId = null;
        // user_id takes priority; beatOfficerId is used only when user_id is missing.
        if (mUserId != null) {
            userId = RequestBody.create(MediaType.parse("application/json"), mUserId);
        } else {
            String beatOfficerId = AppUtils.getStringPref(activity, "beatOfficerId", null);
            userId = RequestBody.create(MediaType.parse("application/json"), beatOfficerId);
        }
        RequestBody uploadType = RequestBody.create(MediaType.parse("application/json"), "incident");
        AppUtils.log(context, logTag,"uploadType " + uploadType);

        String strtoken = AppUtils.getStringPref(activity, "authorizeKey", null);
        String BASE_URL = AppUtils.getStringPref(context,"login_key",null);
        AppUtils.log(activity, logTag, "login_key " + BASE_URL);
        // The storage host comes from the storageServer preference. Two known hosts are mapped to
        // fixed scheme-prefixed addresses, any other value starting with http is kept as is, and
        // everything else (including no stored value) falls back to a fixed default host.
        String mBASE_URL =AppUtils.getStringPref(context,"storageServer",null);
        if (mBASE_URL != null) {
            mBASE_URL = mBASE_URL.contains("203.0.113.10:3000") ? "http://" + "203.0.113.10:3000"
                    : mBASE_URL.contains("portal.example") == true ? "https://portal.example"
                    : mBASE_URL.startsWith("http") ? mBASE_URL : "http://" + "203.0.113.20:3000";
        }else {

            mBASE_URL = "http://" + "203.0.113.20:3000" ;
        }

        // This client uses the storage host, while matchFace and recordAttendance build theirs
        // from the login_key preference.
        app.dialog.ApiService restService = RestService.createService(mBASE_URL);

        retrofit2.Call<ImageUploadResponse> callback = restService.storeImage(fileToUpload, companyId, userId, uploadType, strtoken);

        callback.enqueue((new retrofit2.Callback<ImageUploadResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ImageUploadResponse> call, Response<ImageUploadResponse> response) {
                if (response.isSuccessful()) {

                    ImageUploadResponse mImageUploadResponse = response.body();
                    if (mImageUploadResponse != null) {


                        // The uploaded image URL is kept in a field because recordAttendance later
                        // sends it as imageurl.
                        imageUrl = mImageUploadResponse.getUrl();
                        AppUtils.log(context, logTag, "IMAGE URL FOR VIDEO : " + imageUrl);

                        matchFace(filePath, imageUrl);


                    }
                } else {
                    resumeCapture();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ImageUploadResponse> call, Throwable t) {
                Toast.makeText(context,"uploaded Failed!",Toast.LENGTH_LONG).show();
                resumeCapture();
            }
        }));

    }


    /**
     * Resets all stage flags and starts the preview again so the smile and blink sequence can be
     * repeated.
     */
    private void resumeCapture() {
        readyToCapture = true;
        timerStarted = false;
        blinkDetected = false;
        isProcessing = false;
        startCameraSource();
    }

    /**
     * Sends the local image file to the verification endpoint with companyId and the auth token.
     * It shows a progress dialog that each result path dismisses.
     */
    public final void matchFace(File filePath, String imageURL) {

        RequestBody fbody = RequestBody.create(MediaType.parse("image/*"), filePath);
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("image", filePath.getName(), fbody);

        AppUtils.log(context, logTag, "LOG ATTENDANCE file.getName()" + filePath.getName());
        imageFileName = filePath.getName();
        String strtoken = AppUtils.getStringPref(this, "authorizeKey", null);
        String companyId = AppUtils.getStringPref(this, "companyId", null);
        String BASE_URL = AppUtils.getStringPref(this, "login_key", null);
        ProgressDialogHelper.showProgress(this, FaceRecognition.this, "Connecting to Server");

        app.dialog.ApiService restService = RestService.createService(BASE_URL);

        retrofit2.Call<FaceMatchResponse> mUploadImageModelApiCall = restService.verifyOfficerImageV2(fileToUpload, companyId, strtoken);
        mUploadImageModelApiCall.enqueue(new retrofit2.Callback<FaceMatchResponse>() {
            @Override
            public void onResponse(retrofit2.Call<FaceMatchResponse> call, Response<FaceMatchResponse> response) {
                AppUtils.log(context, logTag, "onResponse " + response.body());


                // Only a 200 response is read for matches; any other code shows "Face Not Matched"
                // and resets the flags.
                if (response.code() == 200) {
                    if (response.body() != null) {


                        // The first match fills the reused dialog. Glide loads its image into
                        // officerPic, with the officerid drawable shown until it loads, and its
                        // name goes into officerName.
                        if (!response.body().getMatches().isEmpty()) {
                            String image_url = response.body().getMatches().get(0).getImageUrl();


                            RequestBuilder requestBuilder = (RequestBuilder) com.bumptech.glide.Glide.with(context).load(image_url).placeholder(FaceRecognition.this.getResources().getDrawable(R.drawable.officerid));
                            requestBuilder.into(officerPic);


                            officerName.setText(response.body().getMatches().get(0).getName());
                        }
                        // On a match, a fresh location fix is requested and resolved to an
                        // address. LocationHandler then continues with shift lookup and the
                        // attendance post, independently of the dialog shown below.
                        if (!response.body().getMatches().isEmpty()) {
                        dialogMessageText.setText("Face Matched");
                        LocationTracker mLocationTracker = new LocationTracker(context ,activity, MapConfig.isPaused, new CoordinateListener() {
                            @Override
                            public void onCoordinates(double latitudeuser, double longitudeuser) {
                                AppUtils.log(context, logTag, "onLocationFetched: 123478: " + latitudeuser + " " + longitudeuser);
                                AppUtils.log(context, logTag, " latitudeuser" + latitudeuser);
                                AppUtils.log(context, logTag, " longitudeuser" + longitudeuser);
                                AddressResolver.lookupAddress(latitudeuser, longitudeuser,context, new LocationHandler());
                            }
                        });
                        mLocationTracker.startUpdates();
                        }


                        if (response.body().getImageUrl() != null) {
                            String imgUrl = response.body().getImageUrl();
                            AppUtils.log(context, logTag, "getImageUrl " + response.body().getImageUrl());
                        }

                        // With no match, the flags are reset and the preview is restarted
                        // directly. If the restart fails, the camera source is released so a later
                        // startCamera rebuilds it.
                        if (response.body().getMatches().size() == 0) {
                            readyToCapture = true;
                            timerStarted = false;
                            blinkDetected = false;
                            showCustomToast("Face Does not matched");
                            dialog.dismiss();
                            try {
                                preview.start(cameraSource, faceOverlay);
                            } catch (IOException e) {
                                cameraSource.release();
                                cameraSource = null;
                            }
                            ProgressDialogHelper.dismissProgress(FaceRecognition.this.activity);
                            AppUtils.log(context, logTag, "5123 " + "");
                        } else {
                            AppUtils.log(context, logTag, "123 " + "");
                            // The officer picture is made visible only when the activity was
                            // opened with a url extra.
                            if (url != null && response.body().getMatches().size() > 0) {
                                if (response.body().getMatches().get(0).getName() != null) {
                                    officerName.setText(response.body().getMatches().get(0).getName());
                                }
                                officerPic.setVisibility(View.VISIBLE);

                            }

                            if (url == null && response.code() == 400) {
                                dialogMessageText.setText("Face Captured");
                            }
                            ProgressDialogHelper.dismissProgress(FaceRecognition.this.activity);
                            // Shows the result dialog while the location and attendance chain
                            // runs; recordAttendance dismisses it.
                            dialog.show();

                            AppUtils.log(context, logTag, "51236 " + "");
                        }
                    }


                } else {
                    response.body();
                    AppUtils.log(context, logTag, "onDefault case ");
                    ProgressDialogHelper.dismissProgress(FaceRecognition.this.activity);
                    messageText.setText("Face Not Matched");
                    FaceRecognition.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            messageLayout.setBackgroundColor(getResources().getColor(R.color.state_one));
                        }
                    });
                    readyToCapture = true;
                    timerStarted = false;
                    blinkDetected = false;
                    isProcessing  = false;

                }

            }

            @Override
            public void onFailure(retrofit2.Call<FaceMatchResponse> call, Throwable t) {
                AppUtils.log(context, logTag, "onFailure " + t);
                dialog.dismiss();
                ProgressDialogHelper.dismissProgress(FaceRecognition.this.activity);
                if (t instanceof IOException) {
                    showCustomToast("this is an actual network failure :( inform the user and possibly retry");
                } else {
                    showCustomToast("conversion issue! big problems");

                }
                readyToCapture = true;
                timerStarted = false;
                blinkDetected = false;
                isProcessing  = false;
            }


        });

    }
    /**
     * A Handler built with no looper argument binds to the creating thread's looper; matchFace
     * creates it inside a Retrofit callback on the main thread.
     */
    public class LocationHandler extends Handler {
        public LocationHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            String result;
            switch (msg.what) {
                // what 1 carries the resolved address under "address"; attendance is recorded
                // immediately after the shifts are resolved.
                case 1:
                    Bundle bundle = msg.getData();
                    result = bundle.getString("address");
                    locationAddress = result;
                    AppUtils.log(context, logTag, "locationAddress" + locationAddress);

                    loadShifts();
                    recordAttendance(userId, shiftStartRaw, shiftEndRaw);

                    break;

                // Any other message means no address, so "NA" is used and the attendance post is
                // delayed by 5000 ms on this handler.
                default:
                    locationAddress = "NA";
                    AppUtils.log(context, logTag, "locationAddress" + locationAddress);

                    loadShifts();

                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recordAttendance(userId, shiftStartRaw, shiftEndRaw);

                        }
                    }, 5000);
                    break;
            }
        }

    }
    /**
     * Posts the attendance record. Fields sent: the image URL from uploadImage, a one-element
     * officer id list, companyId, a UTC punch time formatted as yyyy-MM-dd'T'HH:mm:ss.SSS'Z',
     * alreadymatched true and the resolved location name.
     */
    public final void recordAttendance(String officerId, String shiftStartRaw, String shiftEndRaw) {
        Calendar mCalendar = Calendar.getInstance();
        final SimpleDateFormat mCurrentFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        mCurrentFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String punchTime = mCurrentFormat.format(mCalendar.getTime());

        String companyId = AppUtils.getStringPref(FaceRecognition.this, "companyId", null);

        HashMap<String, Object> parms = new HashMap<>();


        ArrayList<String> s = new ArrayList();
        s.add(officerId);

        parms.put("imageurl", imageUrl);
        parms.put("officerIdList", s);
        parms.put("companyId", companyId);
        // Checked before the fallbacks below replace null shift bounds with the punch time; when
        // both bounds were null, the request carries the "Late Attendance" remark.
        boolean noShiftValues = shiftStartRaw == null && shiftEndRaw == null;
        if (shiftStartRaw != null) {
            // After the fallback the shift bound is never null, so shiftStartTime and shiftEndTime
            // are put into the map in every case, even when those fields are still null.
            parms.put("shiftStartTime", shiftStartTime);
        } else {
            shiftStartRaw = punchTime;
        }
        if (shiftStartRaw != null) {
            parms.put("shiftStartTime", shiftStartTime);
        }

        if (shiftEndRaw != null) {
            parms.put("shiftEndTime", shiftEndTime);
        } else {
            shiftEndRaw = punchTime;
        }
        if (shiftEndRaw != null) {
            parms.put("shiftEndTime", shiftEndTime);
        }
        if (noShiftValues) {
            parms.put("remarks", "Late Attendance");
        }

        parms.put("punchTime", punchTime);
        parms.put("alreadymatched", true);
        parms.put("locName", locationAddress);
        String strtoken = AppUtils.getStringPref(FaceRecognition.this, "authorizeKey", null);
        String BASE_URL = AppUtils.getStringPref(FaceRecognition.this, "login_key", null);

        app.dialog.ApiService restService = RestService.createService(BASE_URL);
        retrofit2.Call<AttendanceResult> mApiCall = restService.logBeatOfficerAttendance(strtoken, parms);
        mApiCall.enqueue(new retrofit2.Callback<AttendanceResult>() {
            @Override
            public void onResponse(retrofit2.Call<AttendanceResult> call, Response<AttendanceResult> response) {

                // A response with a body shows the server message, closes the dialog and finishes
                // the activity. A 400 or 503 shows an alert whose buttons both finish.
                if(response == null ){
                    return;
                }

                if (response.body() != null) {
                   showCustomToast(response.body().getMessage());

                    AppUtils.log(context, logTag, response.body().getMessage());
                    dialog.dismiss();
                    FaceRecognition.this.finish();
                }
                if (response.code() == 400 || response.code() == 503) {
                    new AlertDialog.Builder(FaceRecognition.this)
                            .setTitle("Attendance")
                            .setMessage("Uploading Failed!")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    FaceRecognition.this.finish();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    FaceRecognition.this.finish();
                                }
                            })

                            .show();
                }
            }

            // A failed call closes the dialog and restarts capture so the whole sequence can be
            // repeated.
            @Override
            public void onFailure(retrofit2.Call<AttendanceResult> call, Throwable t) {
                showCustomToast("Uploading Failed!");
                dialog.dismiss();
                resumeCapture();
            }

        });

    }
    /**
     * Reads shifts from the newShifts preference, falling back to the defualt_shift string
     * resource when it is missing or empty. Entries are comma-separated
     * "start#end[#round[#interval]]". For example "09:00#18:00#2#30" gives start "09:00:01", end
     * "18:00:00", round "2" and interval "30".
     */
    public final void loadShifts() {
        ArrayList<Shifts> shiftsList = new ArrayList<>();
        String newShift = AppUtils.getStringPref(this, "newShifts", null);
        if (newShift == null || newShift.isEmpty()) {
            newShift = getResources().getString(R.string.defualt_shift);
        }
        AppUtils.log(context, logTag, newShift + " newShift ");

        String splittedshift[] = newShift.split(",");
        for (int i = 0; i < splittedshift.length; i++) {
            Shifts mShifts = new Shifts();
            // Every entry needs at least one '#', since index 1 is read without a length check.
            String splittedshift2[] = splittedshift[i].split("#");
            AppUtils.log(context, logTag, " newShift1 " + splittedshift2);
            mShifts.setStartTime(splittedshift2[0] + ":01");
            mShifts.setEndTime(splittedshift2[1] + ":00");

            if (splittedshift2.length > 2) {
                mShifts.setRound("" + splittedshift2[2]);
            }
            if (splittedshift2.length > 3) {
                mShifts.setInterval("" + splittedshift2[3]);
            }
            shiftsList.add(mShifts);
        }
        AppUtils.log(context, logTag, " shiftsList " + shiftsList);
        // A ParseException from toUtcTime is only logged, leaving the shift fields with whatever
        // values were set before it.
        try {
            parseShifts(shiftsList);
        } catch (ParseException e) {
            AppUtils.log(context, logTag, e.getMessage());
        }
    }
    /**
     * Reads the hour from the first two characters of each bound. A same-day shift such as 09 to
     * 18 is compared to the current time to the second. An overnight shift such as "22:00:01" to
     * "06:00:00" goes to isCurrentHourInRange(22, 6), which is true at hour 23 or 3 and false at
     * 12.
     */
    public final void parseShifts(ArrayList<Shifts> all_shifts) throws ParseException {

        // shifts are visited until the current one is found; otherwise the fields keep the values of the last one
        for (int i = 0; i < all_shifts.size(); i++) {

            boolean isShift = false;

            int shiftEnd = Integer.parseInt(all_shifts.get(i).getEndTime().substring(0, 2));
            int shiftStart = Integer.parseInt(all_shifts.get(i).getStartTime().substring(0, 2));

            if (shiftStart < shiftEnd) {
                String mCurrentTime = getCurrentTime();
                // The shift end is passed as isTimeInRange's start and the shift start as its end.
                // With that order, the check holds when now is after the shift start and before
                // the shift end: "12:30:00" is inside "09:00:01" to "18:00:00".
                isShift = isTimeInRange(mCurrentTime, all_shifts.get(i).getEndTime(), all_shifts.get(i).getStartTime());
            } else {
                isShift = isCurrentHourInRange(shiftStart, shiftEnd);
            }
            AppUtils.log(this, logTag, isShift + " isShift");
            shiftEndRaw = all_shifts.get(i).getEndTime();
            shiftStartRaw = all_shifts.get(i).getStartTime();
            final Calendar mCalendar = Calendar.getInstance();
            final SimpleDateFormat mCurrentFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            // punchTime here uses the device time zone; its first 11 characters give the
            // "yyyy-MM-ddT" prefix. A start of "09:00:01" becomes "<date>T03:30:01.000Z" after
            // toUtcTime.
            String punchTime = mCurrentFormat.format(mCalendar.getTime());
            shiftEndTime = punchTime.substring(0, 11) + toUtcTime(all_shifts.get(i).getEndTime()) + ".000Z";
            AppUtils.log(this, logTag, "shiftendTime: " + shiftEndRaw);
            shiftStartRaw = all_shifts.get(i).getStartTime();
            shiftStartTime = punchTime.substring(0, 11) + toUtcTime(all_shifts.get(i).getStartTime()) + ".000Z";
            AppUtils.log(this, logTag, "shiftStartTime: " + shiftStartRaw);
            if (isShift) {
                shiftEndRaw = all_shifts.get(i).getEndTime();
                shiftStartRaw = all_shifts.get(i).getStartTime();
                AppUtils.log(context, logTag, shiftStartRaw + " shiftStartTime - shiftendTime " + shiftEndRaw);
                break;
            }
        }
    }
    /**
     * Formats now in 12-hour form and re-parses it into 24-hour "HH:mm:ss", e.g. 3:05:09 PM
     * becomes "15:05:09". It returns an empty string if parsing fails.
     */
    public final String getCurrentTime() {
        String outputTime = "";
        String pattern = "hh:mm:ss aa";
        Date now = new Date();
        String am_pmFormat = new SimpleDateFormat(pattern, Locale.ENGLISH).format(now.getTime());

        SimpleDateFormat am_pFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
        SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        try {
            outputTime = _24HourSDF.format(am_pFormat.parse(am_pmFormat));
        } catch (ParseException e) {
        }

        return outputTime;
    }
    /**
     * Parses the time and "05:30:00" as UTC times on the epoch day and subtracts them. "09:00:01"
     * is 32401000 ms; minus 19800000 gives 12601000, formatted "03:30:01". Early times wrap to the
     * previous day: "02:00:00" gives -12600000, formatted "20:30:00".
     */
    public final String toUtcTime(String timeInIst) throws ParseException {
        SimpleDateFormat dateFormatLocal = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        dateFormatLocal.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date dd = dateFormatLocal.parse(timeInIst);

        SimpleDateFormat dateFormatGmt = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date d1 = dateFormatGmt.parse("05:30:00");
        long startDate = dd.getTime();
        long endDate = d1.getTime();
        long diff = startDate - endDate;
        Date d2 = new Date(diff);
        String date = dateFormatGmt.format(d2);

        return date;
    }
    /**
     * Used for ranges that cross midnight: the hour matches when it is at or after start, or
     * before end. With 22 and 6, hours 22 to 23 and 0 to 5 match.
     */
    public boolean isCurrentHourInRange(int start, int end) {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);

        if (hour >= start) {

            return true;
        } else if (hour < end) {

            return true;
        }

        return false;

    }
    /**
     * All three times are parsed onto the same epoch day, and both comparisons are strict, so a
     * time equal to either bound is not valid. A parse failure is logged and returns false.
     */
    public boolean isTimeInRange(String time, String start, String end) {
        boolean valid = false;
        try {
            // Start Time
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            java.util.Date startTime = sdf.parse(start);
            // End Time
            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            java.util.Date endTime = sdf1.parse(end);
            // Current Time
            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            java.util.Date currentTime = sdf2.parse(time);

            // valid when the current time is before the start time and after the end time
            if (startTime.after(currentTime)) {
                if (endTime.before(currentTime)) {
                    valid = true;
                }
            }
        } catch (ParseException e) {
            AppUtils.log(context, logTag, e.getMessage());
        }
        return valid;
    }
    @Override
    public void onCoordinates(double mLatitude, double mLongitude) {

    }

    /**
     * Returns false at the first of the six permissions not yet granted.
     */
    public final boolean hasPermissions() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    /**
     * Requests only camera and the two location permissions, under code 100, which
     * onRequestPermissionsResult checks.
     */
    public final void askPermissions() {
        androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
        }, 100);
    }
    /**
     * Reuses an existing camera source, or builds one with the current facing; initCameraSource
     * then starts it.
     */
    public final void startCamera(){
        if (cameraSource != null) {
            startCameraSource();
        } else {
            initCameraSource();
        }

    }


}
