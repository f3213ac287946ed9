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

import com.bumptech.glide.i_2;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velnono.security.rest.RestService;
import com.velnono.security.vision.CameraSourcePreview;
import com.velnono.security.vision.GraphicOverlay;
import com.velnono.subhahuguard.R;

import de.hdodenhof.circleimageview.CircleImageView;

import dk.y_2;

import e0.e_2;

import f7.k_2;

import fb.g_2;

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

import w9.b_2;

import zh.a0_2;
import zh.e0_2;
import zh.z_2;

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
    public String locationAddress="NA";
    public f9.a_2 cameraSource = null;
    public String logTag = "QR_Attendance";
    public CountDownTimer countDownTimer;
    public Activity activity;
    public Context context;
    public static boolean readyToCapture = true;
    public static boolean timerStarted;
    public static boolean blinkDetected;
    public String userId;
    public String imageUrl;
    public String shiftEndRaw;
    public String shiftStartRaw;
    public String shiftStartTime;
    public String shiftEndTime;
    public String[] permissions = {android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_NETWORK_STATE,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
            , android.Manifest.permission.CAMERA};
    public boolean isProcessing = false;
    public int cameraFacing = 1;
    public double latitude = 0.0;
    public double longitude = 0.0;
    public String lastResult = null;
    public int counter = 0;
    public File lastImage = null;
    public b_2 dialogBuilder;
    public androidx.appcompat.app.b_2 dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facerecognition_activity);
        g_2.a().d(true);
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

        userId = AppUtils.getStringPref(this, "_user_id", null);
        url = getIntent().getStringExtra("url");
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

        dialogBuilder = new b_2(context,
                R.style.ThemeOverlay_MaterialComponents_MaterialAlertDialog_Centered);
        dialogView = getLayoutInflater().inflate(R.layout.dialog_response_layout, null);
        dialogBuilder.r(dialogView);
        dialogBuilder.d(false);
        officerName = dialogView.findViewById(R.id.officerNameTv);
        messageText = dialogView.findViewById(R.id.messageTv);
        officerPic = dialogView.findViewById(R.id.officerPicIv);

        dialog = dialogBuilder.a();

switchCameraIcon.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        if(cameraFacing == 1) {
            cameraFacing = 0;
        }else {
            cameraFacing = 1;
        }
        preview.stop();
        if(cameraSource!=null){
            cameraSource.c();
            cameraSource = null;
        }
        TagSession.viewModel.clearValues();
        TagSession.viewModel.setStage(0);


        startCamera();

    }
});
        TagSession.viewModel = androidx.lifecycle.z_2.b(this).a(TagViewModel.class);
        TagSession.listener = this;

        if (hasPermissions()) {
            setupCamera();
        } else {
            askPermissions();
        }
infoButton.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        String VersionName = "1.0";

        try {
            VersionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }

        new b_2(context, R.style.ThemeOverlay_MaterialComponents_MaterialAlertDialog_Centered)
                .q("About Us")
                .i(
                        "\n" +
                                "Hi, @vendor.example" +
                                "\n\n" +
                                "Contact us at : sales@vendor.example" +
                                "\n\n" +
                                "App version : " + VersionName
                )
                .d(false)
                .n("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                }).a().show();
    }
});
    }


    public final void setupCamera() {


        if (cameraSource == null) {
            initCameraSource();
        }

        startCameraSource();
    }

    public final void initCameraSource() {

        Context context = getApplicationContext();


        h9.c_2 detector = new h9.c_2.a_2(context)
                .b(1)
                .e(true)
                .f((false))
                .c(0.8f)
                .d(1)
                .a();
        detector.e(
                new f9.e_2.a_2<>(
                        new FaceTrackerFactory()
                ).a()
        );

        if (!detector.b()) {
            Log.w("TAG", "Face detector dependencies are not yet available.");
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        int facing = cameraFacing;


        cameraSource = new f9.a_2.a_3(context, detector)
                .e(width, height)
                .c(facing)
                .d(1f)
                .b(true)
                .a();
        startCameraSource();
    }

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

    public final void startCameraSource() {

        int code = k_2.q().i(getApplicationContext());
        if (code != 0) {
            Dialog dlg = k_2.q().n(this, code, 9001);
            dlg.show();
        }

        if (cameraSource != null) {
            try {
                preview.start(cameraSource, faceOverlay);
            } catch (IOException e) {
                Log.e("TAG", "Unable to start camera source.", e);
                cameraSource.c();
                cameraSource = null;
            }

        }

    }

    public void captureImage() {
        Log.d(logTag, "On clickPic");
        LocationTracker mLocationTracker = new LocationTracker(FaceRecognition.this ,this, MapConfig.defaultConfig, new CoordinateListener() {
            @Override
            public void onCoordinates(double latitudeuser, double longitudeuser) {

                AppUtils.log(context, logTag, "onLocationFetched: 123478: " + latitudeuser + " " + longitudeuser);
                AppUtils.log(context, logTag, " latitudeuser" + latitudeuser);
                AppUtils.log(context, logTag, " longitudeuser" + longitudeuser);
                cameraSource.f(shutterCallback ,pictureCallback);


            }
        });
        mLocationTracker.startUpdates();


    }

    public f9.a_2.c_2 shutterCallback = new f9.a_2.c_2() {
        @Override
        public void onShutter() {

        }
    };

    public f9.a_2.b_2 pictureCallback = new f9.a_2.b_2() {
        @Override
        public void a(byte[] imageBytes) {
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

    @Override
    public void onDestroy() {
        TagSession.viewModel.getFaceState().m(smileObserver);
        TagSession.viewModel.getSmileValues().m(blinkObserver);
        TagSession.viewModel.getFirstEyeValues().m(timerStartObserver);
        TagSession.viewModel.getSecondEyeValues().m(timerObserver);
        TagSession.viewModel.setStage(0);
        TagSession.viewModel.clearValues();

        readyToCapture = true;
        timerStarted = false;
        blinkDetected = false;

        if (cameraSource != null) {
            cameraSource.c();
            cameraSource = null;
        }

        super.onDestroy();

    }

    @Override
    public void onPause() {
        preview.stop();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //we have permission, so continuing by creating our camera source
                startCamera();
            }
        }
    }

    public void onResume() {
        readyToCapture = true;
        timerStarted = false;
        blinkDetected = false;
        TagSession.viewModel.getFaceState().h(this, smileObserver);
        TagSession.viewModel.getSmileValues().h(this, blinkObserver);
        TagSession.viewModel.getFirstEyeValues().h(this, timerStartObserver);
        TagSession.viewModel.getSecondEyeValues().h(this, timerObserver);
        super.onResume();

    }


    public class FaceTrackerFactory implements f9.e_2.b_2<h9.b_2> {


        @Override
        public f9.f_2<h9.b_2> a(h9.b_2 face) {
            return new FaceTracker(faceOverlay);
        }
    }


    public class FaceTracker extends f9.f_2<h9.b_2> {
        public GraphicOverlay overlay;
        public com.velnono.security.vision.FaceGraphic tracker;

        public FaceTracker(GraphicOverlay overlay) {

            this.overlay = overlay;
            tracker = new com.velnono.security.vision.FaceGraphic(overlay);


        }

        @Override
        public void a() {
            overlay.remove(tracker);


        }

        @Override
        public void b(f9.b_2.a_2<h9.b_2> detections) {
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
        public void c(int faceId, final h9.b_2 face) {
            tracker.setId(faceId);
            new Thread(new Runnable() {
                @Override
                public void run() {

                    TagSession.viewModel.setFaceState(face.b());
                    TagSession.viewModel.addSmileValue((int) (face.e() * 100));

                    if (blinkDetected) {
                        TagSession.viewModel.addFirstEyeValue((int) (face.c() * 100));
                        TagSession.viewModel.addSecondEyeValue((int) (face.d() * 100));
                    }


                }
            }).start();
        }

        @Override
        public void d(f9.b_2.a_2<h9.b_2> detections, final h9.b_2 face) {
            overlay.add(tracker);
            tracker.updateFace(face);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (readyToCapture) {
                        TagSession.viewModel.addSmileValue((int) (face.e() * 100));

                        if (blinkDetected) {
                            TagSession.viewModel.addFirstEyeValue((int) (face.c() * 100));
                            TagSession.viewModel.addSecondEyeValue((int) (face.d() * 100));
                        }
                    }
                }
            }).start();
        }

    }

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


            String root = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            String mImageName = "/Attendance/";

            File root_dir = new File(root + mImageName);//  Attendance/

            if (!root_dir.exists()) {
                root_dir.mkdirs();   // make the directory
            }

            imageFile = new File(root + mImageName + System.currentTimeMillis() + ".jpg");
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

            int rotation = ImageUtils.getRotation(imageBytes);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes != null ? imageBytes.length : 0);
            bitmap = ImageUtils.rotateBitmap(bitmap, rotation);

            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) ((bitmap.getWidth() / (float) bitmap.getHeight()) * 1024), 1024, false);

            try {
                FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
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
            }
            return imageFile;
        }

        @Override
        public void onPostExecute(File result) {
            FaceRecognition.this.uploadImage(imageFile);

        }
    }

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


    public final void uploadImage(File filePath) {

        String mCompanyId = AppUtils.getStringPref(activity, "companyId", null);
        String mUserId = AppUtils.getStringPref(activity, "user_id", null);
        AppUtils.log(context, logTag, "companyId" + mCompanyId);
        AppUtils.log(context, logTag, "userId" + mUserId);


        e0_2 fbody = e0_2.d(z_2.g("image/*"), filePath);
        a0_2.c_2 fileToUpload = a0_2.c_2.c("image", filePath.getName(), fbody);
        e0_2 companyId = e0_2.e(z_2.g("application/json"), mCompanyId);
        e0_2 userId = null;
        if (mUserId != null) {
            userId = e0_2.e(z_2.g("application/json"), mUserId);
        } else {
            String beatOfficerId = AppUtils.getStringPref(activity, "beatOfficerId", null);
            userId = e0_2.e(z_2.g("application/json"), beatOfficerId);
        }
        e0_2 uploadType = e0_2.e(z_2.g("application/json"), "incident");
        AppUtils.log(context, logTag,"uploadType " + uploadType);

        String strtoken = AppUtils.getStringPref(activity, "authorizeKey", null);
        String BASE_URL = AppUtils.getStringPref(context,"login_key",null);
        AppUtils.log(activity, logTag, "login_key " + BASE_URL);
        String mBASE_URL =AppUtils.getStringPref(context,"storageServer",null);
        if (mBASE_URL != null) {
            mBASE_URL = mBASE_URL.contains("203.0.113.10:3000") ? "http://" + "203.0.113.10:3000"
                    : mBASE_URL.contains("portal.example") == true ? "https://portal.example"
                    : mBASE_URL.startsWith("http") ? mBASE_URL : "http://" + "203.0.113.20:3000";
        }else {

            mBASE_URL = "http://" + "203.0.113.20:3000" ;
        }

        RestService restService = RestService.createService(mBASE_URL);

        dk.b_2<ImageUploadResponse> callback = restService.uploadFile(fileToUpload, companyId, userId, uploadType, strtoken);

        callback.F((new dk.d_2<ImageUploadResponse>() {
            @Override
            public void b(dk.b_2<ImageUploadResponse> call, y_2<ImageUploadResponse> response) {
                if (response.d()) {

                    ImageUploadResponse mImageUploadResponse = response.a();
                    if (mImageUploadResponse != null) {


                        imageUrl = mImageUploadResponse.getUrl();
                        AppUtils.log(context, logTag, "IMAGE URL FOR VIDEO : " + imageUrl);

                        matchFace(filePath, imageUrl);


                    }
                }
            }

            @Override
            public void a(dk.b_2<ImageUploadResponse> call, Throwable t) {
                Toast.makeText(context,"uploaded Failed!",Toast.LENGTH_LONG).show();
            }
        }));

    }


    public final void matchFace(File filePath, String imageURL) {

        e0_2 fbody = e0_2.d(z_2.g("image/*"), filePath);
        a0_2.c_2 fileToUpload = a0_2.c_2.c("image", filePath.getName(), fbody);

        AppUtils.log(context, logTag, "LOG ATTENDANCE file.getName()" + filePath.getName());
        imageFileName = filePath.getName();
        String strtoken = AppUtils.getStringPref(this, "authorizeKey", null);
        String companyId = AppUtils.getStringPref(this, "companyId", null);
        String BASE_URL = AppUtils.getStringPref(this, "login_key", null);
        ProgressDialogHelper.showProgress(this, FaceRecognition.this, "Connecting to Server");

        RestService restService = RestService.createService(BASE_URL);

        dk.b_2<FaceMatchResponse> mUploadImageModelApiCall = restService.matchFace(fileToUpload, companyId, strtoken);
        mUploadImageModelApiCall.F(new dk.d_2<FaceMatchResponse>() {
            @Override
            public void b(dk.b_2<FaceMatchResponse> call, y_2<FaceMatchResponse> response) {
                AppUtils.log(context, logTag, "onResponse " + response.a());


                if (response.b() == 200) {
                    if (response.a() != null) {


                        if (!response.a().getMatches().isEmpty()) {
                            String image_url = response.a().getMatches().get(0).getImageUrl();


                            i_2 requestBuilder = (i_2) com.bumptech.glide.b_2.u(context).t(image_url).a0(FaceRecognition.this.getResources().getDrawable(R.drawable.officerid));
                            requestBuilder.G0(officerPic);


                            officerName.setText(response.a().getMatches().get(0).getName());
                        }
                        messageText.setText("Face Matched");
                        LocationTracker mLocationTracker = new LocationTracker(context ,activity, MapConfig.defaultConfig, new CoordinateListener() {
                            @Override
                            public void onCoordinates(double latitudeuser, double longitudeuser) {
                                AppUtils.log(context, logTag, "onLocationFetched: 123478: " + latitudeuser + " " + longitudeuser);
                                AppUtils.log(context, logTag, " latitudeuser" + latitudeuser);
                                AppUtils.log(context, logTag, " longitudeuser" + longitudeuser);
                                AddressResolver.lookupAddress(latitudeuser, longitudeuser,context, new LocationHandler());
                            }
                        });
                        mLocationTracker.startUpdates();


                        if (response.a().getImageUrl() != null) {
                            String imgUrl = response.a().getImageUrl();
                            AppUtils.log(context, logTag, "getImageUrl " + response.a().getImageUrl());
                        }

                        if (url != null && response.a().getMatches().size() == 0) {
                            readyToCapture = true;
                            showCustomToast("Face Does not matched");
                            dialog.dismiss();
                            try {
                                preview.start(cameraSource, faceOverlay);
                            } catch (IOException e) {
                                cameraSource.c();
                                cameraSource = null;
                            }
                            ProgressDialogHelper.dismissProgress(FaceRecognition.this.activity);
                            AppUtils.log(context, logTag, "5123 " + "");
                        } else {
                            AppUtils.log(context, logTag, "123 " + "");
                            if (url != null && response.a().getMatches().size() > 0) {
                                if (response.a().getMatches().get(0).getName() != null) {
                                    officerName.setText(response.a().getMatches().get(0).getName());
                                }
                                officerPic.setVisibility(View.VISIBLE);

                            }

                            if (url == null && response.b() == 400) {
                                messageText.setText("Face Captured");
                            }
                            ProgressDialogHelper.dismissProgress(FaceRecognition.this.activity);
                            dialog.show();

                            AppUtils.log(context, logTag, "51236 " + "");
                        }
                    }


                } else {
                    response.a();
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
            public void a(dk.b_2<FaceMatchResponse> call, Throwable t) {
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
    public class LocationHandler extends Handler {
        public LocationHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            String result;
            switch (msg.what) {
                case 1:
                    Bundle bundle = msg.getData();
                    result = bundle.getString("address");
                    locationAddress = result;
                    AppUtils.log(context, logTag, "locationAddress" + locationAddress);

                    loadShifts();
                    recordAttendance(userId, shiftStartRaw, shiftEndRaw);

                    break;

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
        if (shiftStartRaw != null) {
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
        if (shiftEndRaw == null && shiftStartRaw == null) {
            parms.put("remarks", "Late Attendance");
        }

        parms.put("punchTime", punchTime);
        parms.put("alreadymatched", true);
        parms.put("locName", locationAddress);
        String strtoken = AppUtils.getStringPref(FaceRecognition.this, "authorizeKey", null);
        String BASE_URL = AppUtils.getStringPref(FaceRecognition.this, "login_key", null);

        RestService restService = RestService.createService(BASE_URL);
        dk.b_2<AttendanceResult> mApiCall = restService.markAttendance(strtoken, parms);
        mApiCall.F(new dk.d_2<AttendanceResult>() {
            @Override
            public void b(dk.b_2<AttendanceResult> call, y_2<AttendanceResult> response) {

                if(response == null ){
                    return;
                }

                if (response.a() != null) {
                   showCustomToast(response.a().getMessage());

                    AppUtils.log(context, logTag, response.a().getMessage());
                    dialog.dismiss();
                    FaceRecognition.this.finish();
                }
                if (response.b() == 400 || response.b() == 503) {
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

            @Override
            public void a(dk.b_2<AttendanceResult> call, Throwable t) {
            }

        });

    }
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
        try {
            parseShifts(shiftsList);
        } catch (ParseException e) {
            AppUtils.log(context, logTag, e.getMessage());
        }
    }
    public final void parseShifts(ArrayList<Shifts> all_shifts) throws ParseException {

        // every shift is visited; the fields keep the values of the last one
        for (int i = 0; i < all_shifts.size(); i++) {

            boolean isShift = false;

            int shiftEnd = Integer.parseInt(all_shifts.get(i).getEndTime().substring(0, 2));
            int shiftStart = Integer.parseInt(all_shifts.get(i).getStartTime().substring(0, 2));

            if (shiftStart < shiftEnd) {
                String mCurrentTime = getCurrentTime();
                isShift = isTimeInRange(mCurrentTime, all_shifts.get(i).getEndTime(), all_shifts.get(i).getStartTime());
            } else {
                isShift = isCurrentHourInRange(shiftStart, shiftEnd);
            }
            AppUtils.log(this, logTag, isShift + " isShift");
            shiftEndRaw = all_shifts.get(i).getEndTime();
            shiftStartRaw = all_shifts.get(i).getStartTime();
            final Calendar mCalendar = Calendar.getInstance();
            final SimpleDateFormat mCurrentFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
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
            }
        }
    }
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

    public final boolean hasPermissions() {
        for (String permission : permissions) {
            if (e_2.a(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    public final void askPermissions() {
        d0.c_2.r(this, new String[]{
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
        }, 100);
    }
    public final void startCamera(){
        if (cameraSource != null) {
            startCameraSource();
        } else {
            initCameraSource();
        }

    }


}
