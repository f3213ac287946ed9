/*
 * Collects a visitor's details, a camera photo and optional in and out times, then sends them to a
 * REST endpoint as a new gate pass or, when opened with an existing entry's extras, as an update.
 * A photo tap starts the camera with a file from createImageFile, and when the screen resumes,
 * saveRotatedPhoto turns the capture upright, recompresses it into photoFile and shows it.
 * Submitting either reuses the old photo URL or checks the required fields first. It then uploads
 * photoFile to the stored storage server or, failing that, to Cloudinary on a worker thread, and
 * passes the resulting URL to createGatePass. The date and time pickers fill inTimeValue and
 * outTimeValue, which createGatePass reads as shared state when it builds the request map.
 */
package com.velnono.security.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.velnono.security.rest.RestService;
import com.velnono.subhahuguard.R;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Response;

import retrofit2.Callback;

import app.util.MapConfig;
import app.util.ProgressDialogHelper;
import app.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.model2.TimelineResponse;
import app.model2.ImageUploadResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.MediaType;

import org.json.JSONObject;

import com.cloudinary.utils.ObjectUtils;

import com.cloudinary.Cloudinary;

/**
 * Implements one click listener for the photo, both time fields and the submit button, and onClick
 * routes by view id.
 */
public class AddNewGatePass extends AppCompatActivity implements View.OnClickListener
{
    public EditText nameEditText, phoneEditText, addressEditText, purposeEditText, inTimeEditText, outTimeEditText, statusEditText, residentPhoneEditText, vehicleNumberEditText;
    public CircleImageView photoImageView;
    public Button submitButton;
    public Context context;
    public Activity activity;
    public DatePickerDialog inTimeDatePicker, outTimeDatePicker;
    /**
     * Today's date, read once in onCreate; both date pickers open on it.
     */
    public int year, month, dayOfMonth;
    /**
     * Scratch state shared between the nested picker listeners: each date listener stores its
     * year, month and day before opening the time picker, whose listener reads them back to build
     * the timestamp.
     */
    public int inDay, inMonth, inYear, inHour, inMinute, currentHour, currentMinute, outDay, outMonth, outYear, outHour, outMinute;
    public TimePickerDialog inTimePicker, outTimePicker;
    /**
     * Server-format timestamps built by the time pickers; they stay null until a time is picked,
     * and createGatePass sends only non-null ones.
     */
    public String inTimeValue, outTimeValue;
    /**
     * Filled from intent extras in onCreate; gatePassId and status together switch the screen into
     * update mode, and photoUrl is reused when an edited pass gets no new photo.
     */
    public String visitorName, visitorPhone, visitorAddress, visitPurpose, inTime, outTime, status, photoUrl, residentPhone, vehicleNumber, gatePassId;
    public int cameraRequestCode = 200;
    /**
     * Absolute path of the file the camera writes to, set by createImageFile; empty means no
     * capture has been started, which saveRotatedPhoto and the submit check rely on.
     */
    public String photoPath = "";
    /**
     * Processed photo written by saveRotatedPhoto and uploaded on submit; it stays null until a
     * capture has been processed, which is what marks a new photo as taken.
     */
    public File photoFile = null;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_gate_pass);

        // Both fields hold this activity, so the anonymous listeners and callbacks below can reach
        // it without this, which inside them would mean the listener.
        context = AddNewGatePass.this;
        activity = AddNewGatePass.this;

        // views
        photoImageView = findViewById(R.id.photoCiv);
        submitButton = findViewById(R.id.submitBtn);
        nameEditText = findViewById(R.id.nameEt);
        phoneEditText = findViewById(R.id.phoneEt);
        addressEditText = findViewById(R.id.addressEt);
        purposeEditText = findViewById(R.id.purposeEt);
        inTimeEditText = findViewById(R.id.inTimeEt);
        outTimeEditText = findViewById(R.id.outTimeEt);
        statusEditText = findViewById(R.id.statusEt);
        residentPhoneEditText = findViewById(R.id.residentPhoneEt);
        vehicleNumberEditText = findViewById(R.id.vehicleNumberEt);

        // Each extra is optional; a missing one leaves its field empty and the matching member
        // null.
        if (getIntent().getStringExtra("name") != null){
            visitorName = getIntent().getStringExtra("name");
            nameEditText.setText(visitorName);
        }
        if (getIntent().getStringExtra("phone") != null){
            visitorPhone = getIntent().getStringExtra("phone");
            phoneEditText.setText(visitorPhone);
        }
        if (getIntent().getStringExtra("address") != null){
            visitorAddress = getIntent().getStringExtra("address");
            addressEditText.setText(visitorAddress);
        }
        if (getIntent().getStringExtra("purpose") != null){
            visitPurpose = getIntent().getStringExtra("purpose");
            purposeEditText.setText(visitPurpose);
        }
        if (getIntent().getStringExtra("inTime") != null){
            inTime = getIntent().getStringExtra("inTime");
            inTimeEditText.setText(inTime);
        }
        if (getIntent().getStringExtra("outTime") != null){
            outTime = getIntent().getStringExtra("outTime");
            outTimeEditText.setText(outTime);
        }
        if (getIntent().getStringExtra("status") != null){
            status = getIntent().getStringExtra("status");
            statusEditText.setText(status);
        }
        // The photo extra is a URL loaded by Glide with the logo drawable while it loads; no local
        // file is made, so photoFile stays null.
        if (getIntent().getStringExtra("photo") != null){
            photoUrl = getIntent().getStringExtra("photo");
            Glide.with(context).load(photoUrl).placeholder(context.getResources().getDrawable(R.drawable.logo2)).into(photoImageView);
        }
        if (getIntent().getStringExtra("residentPhone") != null){
            residentPhone = getIntent().getStringExtra("residentPhone");
            residentPhoneEditText.setText(residentPhone);
        }
        if (getIntent().getStringExtra("vehicleNumber") != null){
            vehicleNumber = getIntent().getStringExtra("vehicleNumber");
            vehicleNumberEditText.setText(vehicleNumber);
        }
        if (getIntent().getStringExtra("entryId") != null){
            gatePassId = getIntent().getStringExtra("entryId");
        }
        // Update mode needs both an entryId and a status extra; otherwise the status field is
        // hidden. An entryId alone still makes submit and createGatePass treat the pass as
        // existing, only without relabelling the button.
        if (gatePassId != null && status != null){
            submitButton.setText("Update");
        }else {
            statusEditText.setVisibility(View.GONE);
        }
        // Read once per onCreate, so the pickers open on the day the screen was created, not the
        // day they are shown.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

        photoImageView.setOnClickListener(this);
        inTimeEditText.setOnClickListener(this);
        outTimeEditText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.photoCiv:
                dispatchTakePictureIntent();

                break;
            case R.id.inTimeEt:

                // date picker dialog
                inTimeDatePicker = new DatePickerDialog(this.context,
                        new DatePickerDialog.OnDateSetListener(){

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth){
                                inYear = year;
                                inDay = dayOfMonth;
                                inMonth = monthOfYear;

                                // The time picker starts from the clock reading taken at the
                                // moment the date is chosen.
                                Calendar c = Calendar.getInstance();
                                currentHour = c.get(Calendar.HOUR);
                                currentMinute = c.get(Calendar.MINUTE);
                                inTimePicker = new TimePickerDialog(AddNewGatePass.this.context,
                                        new TimePickerDialog.OnTimeSetListener(){

                                            @Override
                                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                                  int minute) {
                                                inHour = hourOfDay;
                                                inMinute = minute;
                                                // Each part is zero-padded to two digits and the
                                                // picker's 0-based month gets +1. For month index 2,
                                                // day 5, hour 9, minute 7 this gives the year
                                                // followed by -03-05T09:07:00.000Z, while the field
                                                // shows -03-05 At: 09:07; seconds and milliseconds
                                                // are always zero.
                                                inTimeValue = inYear + "-" + (inMonth+1 < 10 ? "0" + (inMonth+1) : inMonth+1) + "-" + (inDay < 10 ? "0" + inDay : inDay) + "T" + (inHour < 10 ? "0" + inHour : inHour) + ":" + (inMinute < 10 ? "0" + inMinute : inMinute) + ":00.000Z";
                                                inTimeEditText.setText(inYear + "-" + (inMonth +1 < 10 ? "0" + (inMonth+1) : inMonth+1) + "-" + (inDay < 10 ? "0" + inDay : inDay) + " At: " + (inHour < 10 ? "0" + inHour : inHour) + ":" + (inMinute < 10 ? "0" + inMinute : inMinute));
                                            }
                                        },
                                        currentHour, currentMinute,
                                        DateFormat.is24HourFormat(context));
                                inTimePicker.show();
                            }
                        },
                        year,
                        month,
                        dayOfMonth);
                inTimeDatePicker.show();

                break;
            case R.id.outTimeEt:

                // date picker dialog
                outTimeDatePicker = new DatePickerDialog(this.context,
                        new DatePickerDialog.OnDateSetListener(){
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth){
                                outYear = year;
                                outDay = dayOfMonth;
                                outMonth = monthOfYear;

                                Calendar c = Calendar.getInstance();
                                currentHour = c.get(Calendar.HOUR);
                                currentMinute = c.get(Calendar.MINUTE);
                                outTimePicker = new TimePickerDialog(AddNewGatePass.this.context,
                                        new TimePickerDialog.OnTimeSetListener(){
                                            @Override
                                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                                  int minute) {
                                                outHour = hourOfDay;
                                                outMinute = minute;
                                                // Same padding as the in-time value: hour 14, minute
                                                // 30 become T14:30:00.000Z.
                                                outTimeValue = outYear + "-" + (outMonth+1 < 10 ? "0" + (outMonth+1) : outMonth+1) + "-" + (outDay < 10 ? "0" + outDay : outDay) + "T" + (outHour < 10 ? "0" + outHour : outHour) + ":" + (outMinute < 10 ? "0" + outMinute : outMinute) + ":00.000Z";
                                                outTimeEditText.setText(outYear + "-" + (outMonth+1 < 10 ? "0" + (outMonth+1) : outMonth+1) + "-" + (outDay < 10 ? "0" + outDay : outDay) + " At: " + (outHour < 10 ? "0" + outHour : outHour) + ":" + (outMinute < 10 ? "0" + outMinute : outMinute));
                                            }
                                        },
                                        currentHour, currentMinute,
                                        DateFormat.is24HourFormat(context));
                                outTimePicker.show();
                            }
                        },
                        year,
                        month,
                        dayOfMonth);
                outTimeDatePicker.show();

                break;
            case R.id.submitBtn:
                // Both ids come from stored preferences and may be null; only uploadVisitorPhoto
                // checks them before sending.
                String companyId = AppUtils.getStringPref(activity, "companyId", null);
                String userId = AppUtils.getStringPref(activity, "user_id", null);
                // An edited pass keeps its photo unless a new one was taken, which is uploaded as for a new pass.
                if (gatePassId != null && photoFile == null){
                    createGatePass(photoUrl, userId, companyId);
                }else {
                    // Checks run in a fixed order and only the first failure is reported; address
                    // and vehicle number are optional and never checked. photoFile can only be set
                    // after photoPath is, so the photoFile test decides.
                    if (photoFile == null || photoPath.equals("")){
                        Toast.makeText(context, "Please upload visitors picture.", Toast.LENGTH_LONG).show();
                    }else if (residentPhoneEditText.getText().toString().isEmpty()){
                        Toast.makeText(this.context, "Please enter residents phone number.", Toast.LENGTH_LONG).show();
                    }else if (purposeEditText.getText().toString().isEmpty()){
                        Toast.makeText(this.context, "Please mention the purpose of visit.", Toast.LENGTH_LONG).show();
                    }else if (phoneEditText.getText().toString().isEmpty()){
                        Toast.makeText(this.context, "Please enter visitor's phone number.", Toast.LENGTH_LONG).show();
                    }else if (nameEditText.getText().toString().isEmpty()){
                        Toast.makeText(context, "Please enter visitor's name.", Toast.LENGTH_LONG).show();
                    }else {
                        // A storage server preference beginning with http selects the REST upload;
                        // anything else, including a missing value, falls back to Cloudinary,
                        // which gets its own thread because its upload call blocks.
                        String storageServer = AppUtils.getStringPref(context, "storageServer", null);
                        if (storageServer != null && storageServer.startsWith("http")){
                            uploadVisitorPhoto(userId, companyId);
                        }else {
                            // The progress dialog is shown here on the UI thread before the worker
                            // starts, since the worker cannot touch views.
                            ProgressDialogHelper.showProgress(activity, context, "Uploading visitor's photo!");
                            new Thread(() -> uploadPhotoToCloudinary(userId, companyId)).start();
                        }
                    }
                }
                break;
        }
    }
    @Override
    public void onResume(){
        super.onResume();
        // Runs on every resume, including the first after onCreate and the return from the camera;
        // once photoPath is set, each later resume decodes the capture again and writes another
        // photoFile.
        saveRotatedPhoto();
    }
    public final void saveRotatedPhoto(){
        // photoPath points at the raw camera output; if the camera wrote nothing, decodeFile
        // returns null and the method returns before touching photoFile.
        if (photoPath != null && !photoPath.equals("")){
            ExifInterface ei = null;
            try{
                ei = new ExifInterface(photoPath);
            }catch (IOException e){
                e.printStackTrace();
            }
            // Orientation defaults to normal when the EXIF tag is absent, which leaves the matrix
            // as identity.
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            if (bitmap == null){
                return;
            }
            Matrix matrix = new Matrix();
            // Only the three pure rotations are handled; flipped orientations fall through with no
            // transform.
            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The rotated copy is filtered; a 90 or 270 degree turn swaps the sides, so a 4000 by
            // 3000 capture becomes 3000 by 4000.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 10 on the 0 to 100 JPEG scale keeps the upload small at the cost of detail;
            // the image view shows the rotated bitmap, not the compressed bytes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 10, stream);
            byte[] image = stream.toByteArray();
            // Each call makes a new file named by the current milliseconds in the app's Visitor
            // Photos directory, leaving the camera's own file in place.
            photoFile = new File(context.getExternalFilesDir("Visitor Photos") + File.separator + System.currentTimeMillis() + ".jpg");
            FileOutputStream fileOutputStream;
            try{
                fileOutputStream = new FileOutputStream(photoFile);
                fileOutputStream.write(image);
                fileOutputStream.flush();
                fileOutputStream.close();
            }catch (IOException e){
                e.printStackTrace();
            }
            photoImageView.setImageBitmap(bitmap);
        }

    }
    /**
     * Creates an empty JPEG in the app's Pictures directory for the camera to fill. createTempFile
     * adds random characters after the timestamp prefix, so two calls in the same second still get
     * different files. It throws if the file cannot be created.
     */
    public final File createImageFile() throws IOException{
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path so the captured photo can be processed in onResume
        photoPath = image.getAbsolutePath();
        return image;
    }
    /**
     * Launches the camera only if some app can handle image capture; otherwise the tap does
     * nothing.
     */
    public final void dispatchTakePictureIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (cameraIntent.resolveActivity(context.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.d("TAG", "cameraIntent: " + ex.getMessage());
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The file reaches the camera app as a content URI from the FileProvider
                // registered under this authority. EXTRA_OUTPUT makes the camera write the
                // full-size image there instead of returning a thumbnail.
                Uri photoURI = FileProvider.getUriForFile(context, "com.velnono.subhahuguard.provider",
                        photoFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(cameraIntent, cameraRequestCode);
            }
        }
    }
    /**
     * Sends photoFile as the multipart field image with company, user and collection type parts,
     * then hands the returned URL to createGatePass. Any outcome other than a 200 still creates
     * the pass, with an empty photo.
     */
    public final void uploadVisitorPhoto(final String userId, final String companyId){
        if (userId == null || companyId == null){
            Toast.makeText(context, "Something went wrong in uploading photo.", Toast.LENGTH_LONG).show();
            return;
        }
        ProgressDialogHelper.showProgress(activity, context, "Uploading visitor's photo!");

        // multipart parts of the upload request
        RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), photoFile);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", photoFile.getName(), reqFile);
        RequestBody company = RequestBody.create(MediaType.parse("application/json"), companyId);
        RequestBody user = RequestBody.create(MediaType.parse("application/json"), userId);
        RequestBody collectionType = RequestBody.create(MediaType.parse("application/json"), "visitor");
        // The stored authorization key is passed to storeImage as its own argument and is null if
        // none is saved.
        String authorizationKey = AppUtils.getStringPref(activity, "authorizeKey", null);

        String storageServer = AppUtils.getStringPref(context, "storageServer", null);
        // One specific stored address is passed without its trailing slash; any other value is
        // used as stored.
        RestService.createService(storageServer.equals("http://203.0.113.10:3000/") ? "http://203.0.113.10:3000" : storageServer).storeImage(body, company, user, collectionType, authorizationKey).enqueue(new Callback<ImageUploadResponse>()
        {
            @Override
            public void onFailure(Call<ImageUploadResponse> call, Throwable t)
            {
                // An upload failure is not fatal: after the notice, createGatePass runs with an
                // empty photo URL.
                ProgressDialogHelper.dismissProgress(activity);
                Toast.makeText(context, "Something went wrong in uploading photo.", Toast.LENGTH_LONG).show();
                createGatePass("", userId, companyId);
                AppUtils.log(activity, AppUtils.logTag, "onFailure" + t.getMessage());
            }
            @Override
            public void onResponse(Call<ImageUploadResponse> call, Response<ImageUploadResponse> response)
            {
                ProgressDialogHelper.dismissProgress(activity);
                AppUtils.log(activity, AppUtils.logTag, "onResponse" + response.toString());
                if (response.code() == 200){
                    String photoUrl = response.body().getUrl()+"";
                    createGatePass(photoUrl, userId, companyId);
                }else {
                    Toast.makeText(context, "Failed to save Visitor's photo", Toast.LENGTH_LONG).show();
                    createGatePass("", userId, companyId);
                }
            }
        });
    }
    /**
     * Builds a flat string map from the form and posts it to the service at the login_key
     * preference; the map carries gatePassId only for an existing pass.
     */
    public final void createGatePass(String photoUrl, String userId, String companyId){
        ProgressDialogHelper.showProgress(activity, context, "Creating Gate Pass");

        Map<String, String> dataMap = new HashMap<>();
        // Empty text fields are left out of the map rather than sent as empty strings.
        if (!nameEditText.getText().toString().isEmpty()) {
            dataMap.put("name", nameEditText.getText().toString());
        }
        if (!phoneEditText.getText().toString().isEmpty())
        {
            dataMap.put("phone", phoneEditText.getText().toString());
        }
        if (!addressEditText.getText().toString().isEmpty())
        {
            dataMap.put("address", addressEditText.getText().toString());
        }
        if (!purposeEditText.getText().toString().isEmpty())
        {
            dataMap.put("purpose", purposeEditText.getText().toString());
        }
        // Times come from the picker values, not the text fields, so a time prefilled from an
        // extra is sent only if it is picked again.
        if (inTimeValue != null)
        {
            dataMap.put("inTime", inTimeValue);
        }
        if (outTimeValue != null)
        {
            dataMap.put("outTime", outTimeValue);
        }
        if (!residentPhoneEditText.getText().toString().isEmpty())
        {
            dataMap.put("resident_phone", residentPhoneEditText.getText().toString());
        }
        if (!vehicleNumberEditText.getText().toString().isEmpty())
        {
            dataMap.put("vehicleNumber", vehicleNumberEditText.getText().toString());
        }
        if (gatePassId != null)
        {
            dataMap.put("gatePassId", gatePassId);
        }
        // photo, user and company are always put, even when empty or null; an edited pass opened
        // without a photo extra sends a null photo.
        dataMap.put("photo", photoUrl);
        dataMap.put("user", userId);
        dataMap.put("company", companyId);

        String authorizationKey = AppUtils.getStringPref(context, "authorizeKey", null);
        RestService.createService(AppUtils.getStringPref(context, "login_key", null)).addGatePass(dataMap, authorizationKey).enqueue(new Callback<TimelineResponse>()
        {
            @Override
            public void onFailure(Call<TimelineResponse> call, Throwable t)
            {
                ProgressDialogHelper.dismissProgress(activity);
                Toast.makeText(context, "Error: Something went wrong in creating Gate Pass.", Toast.LENGTH_LONG).show();
                AppUtils.log(activity, AppUtils.logTag, "onFailure" + t.getMessage());
            }
            @Override
            public void onResponse(Call<TimelineResponse> call, Response<TimelineResponse> response)
            {
                ProgressDialogHelper.dismissProgress(activity);
                // Success needs a parsed body with its success flag set; the server's message is
                // shown in either case whenever a body exists.
                if (response.body() != null && response.body().isSuccess())
                {
                    Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_LONG).show();
                    // The shared flag is set and the activity closes only on success, so a failed
                    // request leaves the form filled for another try.
                    MapConfig.isSent = true;
                    finish();
                }else {
                    Toast.makeText(context, "Error: " + (response.body() != null ? response.body().getMessage() : "Something went wrong in creating Gate Pass."), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Runs on the worker thread started from onClick. It uploads photoFile synchronously with an
     * empty options map, reads url from the result and posts createGatePass back to the UI thread,
     * since that method touches views and dialogs. On any IO, JSON or runtime error no pass is
     * created.
     */
    public final void uploadPhotoToCloudinary(String userId, String companyId) {
        Cloudinary cloudUploader = new Cloudinary(ObjectUtils.asMap("cloud_name", "YOUR_CLOUD_NAME",
                "api_key", "YOUR_API_KEY",
                "api_secret", "YOUR_API_SECRET"));
        JSONObject json = null;
        try {
            // The result map is wrapped in a JSONObject to read url; getString throws if the key
            // is absent, which lands in the catch.
            json = new JSONObject(cloudUploader.uploader().upload(photoFile.getAbsolutePath(), ObjectUtils.emptyMap()));
            String imageUrl = json.getString("url");
            runOnUiThread(() -> createGatePass(imageUrl, userId,companyId));
        } catch (IOException | org.json.JSONException | RuntimeException e) {
            ProgressDialogHelper.dismissProgress(activity);
            e.printStackTrace();
        }
    }
}
