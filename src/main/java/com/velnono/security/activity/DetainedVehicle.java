/*
 * Collects a detained vehicle's engine number, owner details, owner phone, detained date and
 * receipt number, optionally with a receipt picture, and posts them to a server. The picture path
 * runs from the upload button to a source dialog, then to a gallery pick or a camera capture
 * (after the permission check), then to onActivityResult, which turns the content Uri into a file
 * path and hands it to uploadImage. uploadImage posts the file to a storage server and stores the
 * returned URL in imageUrl. Submitting validates the fields, and postDetainedVehicle sends them
 * with imageUrl only if an upload has already finished. A successful submit resets the form
 * through clearForm.
 */
package com.velnono.security.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velnono.security.rest.RestService;
import com.velnono.subhahuguard.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.AppUtils;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

import submit.SubmitResponse;

import app.model2.ImageUploadResponse;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class DetainedVehicle extends BaseActivity {

    public EditText engineNo, ownerDetails, ownerPhone, detainedDate, receiptNo;
    public Button uploadImageButton, submitButton;
    public ImageView uploadedImageView;
    public String imagePath;
    /**
     * Stays null until an upload returns 200; clearForm sets it back to null, and
     * postDetainedVehicle adds it only when it is non-null.
     */
    public String imageUrl;  // URL of the uploaded receipt image
    public Bitmap bitmap;
    /**
     * Set by openCamera before the capture intent is launched, then read back in onActivityResult
     * and in the upload preview, so it must survive between those calls.
     */
    public Uri photoUri;

    /**
     * Request codes that tell gallery results, camera results and permission results apart in the
     * two callbacks below, so their values must stay distinct.
     */
    private static final int VIDEO_PICK_CODE = 1;
    private static final int CAMERA_VIDEO_REQUEST_CODE = 2;
    private static final int CAMERA_PERMISSION_CODE = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detained_vehicle);

        // Initialize views
        engineNo = findViewById(R.id.etEngineNo);
        ownerDetails = findViewById(R.id.etOwnerDetails);
        ownerPhone = findViewById(R.id.etOwnerPhone);
        detainedDate = findViewById(R.id.etDetainedDate);
        receiptNo = findViewById(R.id.etReceiptNo);
        uploadImageButton = findViewById(R.id.btnUploadImage);
        submitButton = findViewById(R.id.btnSubmit);
        uploadedImageView = findViewById(R.id.ivUploadedImage);

        // Set the calendar icon in the Detained Date field
        detainedDate.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(this, R.drawable.ic_calendar), null);
        // With focus disabled, a tap fires the click listener instead of opening the keyboard, so
        // the field only ever holds text produced by onDateSet.
        detainedDate.setFocusable(false); // Prevent manual editing
        detainedDate.setOnClickListener(this::showDatePicker); // Set click listener to show date picker


        uploadImageButton.setOnClickListener(v -> showImageSourcePicker());


        // All four checks run without stopping, so every empty field gets its own error at once.
        // The receipt number is not checked here; onSubmitClicked rejects an empty one with its
        // own toast.
        submitButton.setOnClickListener(v -> {
            boolean isValid = true;

            if (engineNo.getText().toString().trim().isEmpty()) {
                engineNo.setError("Engine No is required");
                isValid = false;
            }
            if (ownerDetails.getText().toString().trim().isEmpty()) {
                ownerDetails.setError("Owner Details are required");
                isValid = false;
            }
            if (ownerPhone.getText().toString().trim().isEmpty()) {
                ownerPhone.setError("Owner Phone is required");
                isValid = false;
            }

            if (detainedDate.getText().toString().trim().isEmpty()) {
                detainedDate.setError("Detained Date is required");
                isValid = false;
            }

            if (isValid) {
                onSubmitClicked();
            } else {
                Toast.makeText(DetainedVehicle.this, "Please fill all mandatory fields", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showDatePicker(View v) {
        final Calendar cldr = Calendar.getInstance();
        int year = cldr.get(Calendar.YEAR);
        int month = cldr.get(Calendar.MONTH);
        int day = cldr.get(Calendar.DAY_OF_MONTH);
        // Setting the same year, month and day leaves the current time of day in place, so the
        // limit below is the present moment.
        cldr.set(year, month, day);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, year1, month1, dayOfMonth) -> {
            onDateSet(view, year1, month1, dayOfMonth);
        }, year, month, day);

        // The limit blocks any day after today from being picked.
        datePickerDialog.getDatePicker().setMaxDate(cldr.getTimeInMillis());
        datePickerDialog.show();
    }

    private void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months are zero-based, so 1 is added: month 0 and day 5 become "01" and "05",
        // and the year is zero-padded to four digits, giving yyyy-MM-dd.
        String date = String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth);
        detainedDate.setText(date);
    }




    public final void showImageSourcePicker() {
        new AlertDialog.Builder(this)
                .setTitle("Select Image Source")
                .setItems(new String[]{"Gallery", "Camera"}, (dialog, which) -> {
                    // which is the index into the items array, so 0 means Gallery and any other
                    // index means Camera.
                    if (which == 0) {
                        openGallery();
                    } else {
                        checkCameraPermission();
                    }
                })
                .show();
    }

    public final void openGallery() {
        // The picked image comes back as a content Uri in the result intent's data and is handled
        // under VIDEO_PICK_CODE.
        Intent cameraIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(cameraIntent, VIDEO_PICK_CODE);
    }

    public final void checkCameraPermission() {
        // When the permission is missing, the flow continues in onRequestPermissionsResult, which
        // opens the camera only if the user grants it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
        } else {
            openCamera();
        }
    }

    public final void openCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From the Camera");
        // insert creates an empty MediaStore entry and returns its Uri. The camera writes the full
        // image there through EXTRA_OUTPUT, so onActivityResult reads photoUri rather than the
        // result intent.
        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, CAMERA_VIDEO_REQUEST_CODE);
    }

    /**
     * The photoUri parameter hides the field of the same name. Gallery picks pass their Uri for
     * the preview; camera captures pass null, and the preview then uses the field.
     */
    public final void uploadImage(final File file, final Uri photoUri) {
        showProgressDialog(DetainedVehicle.this, "Uploading video...");
        String companyId = AppUtils.getStringPref(DetainedVehicle.this, "companyId", null);
        String userId = AppUtils.getStringPref(DetainedVehicle.this, "user_id", null);
        // The upload needs a companyId plus either a user_id or a beatOfficerId. Without them it
        // stops before building any request.
        if (companyId == null || (userId == null && AppUtils.getStringPref(DetainedVehicle.this, "beatOfficerId", null) == null)) {
            dismissProgressDialog();
            Toast.makeText(DetainedVehicle.this, "Failed to upload the picture", Toast.LENGTH_SHORT).show();
            return;
        }

        // The file goes out as the multipart part named "image" under its own file name; the
        // remaining values are sent as separate text parts.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        RequestBody companyIdRequestBody = RequestBody.create(MediaType.parse("application/json"), companyId);
        RequestBody user = null;
        // user_id wins when both ids are stored; beatOfficerId is used only when user_id is
        // absent.
        if (userId != null) {
            user = RequestBody.create(MediaType.parse("application/json"), userId);
        } else {
            String beatOfficerId = AppUtils.getStringPref(DetainedVehicle.this, "beatOfficerId", null);
            user = RequestBody.create(MediaType.parse("application/json"), beatOfficerId);
        }

        RequestBody type = RequestBody.create(MediaType.parse("application/json"), "incident");

        String authorizeKey = AppUtils.getStringPref(DetainedVehicle.this, "authorizeKey", null);
        String loginKey = AppUtils.getStringPref(DetainedVehicle.this, "login_key", null);

        // Pick the media server that matches the configured storage server
        String storageServer = AppUtils.getStringPref(DetainedVehicle.this, "storageServer", null);
        String storageUrl = "http://203.0.113.20:3000";
        if (storageServer != null) {
            if (storageServer.contains("203.0.113.10:3000")) {
                storageUrl = "http://" + "203.0.113.10:3000";
            } else if (storageServer.contains("patrol-portal.example")) {
                storageUrl = "https://patrol-portal.example";
            } else if (storageServer.contains("tracking-service.example")) {
                storageUrl = "https://file-store.example";
            } else {
                storageUrl = storageServer.startsWith("http") ? storageServer : "http://203.0.113.20:3000";
            }
        }

        // enqueue runs the call asynchronously, and Retrofit delivers these callbacks on the
        // Android main thread, which lets them touch views and show toasts directly.
        RestService.createService(storageUrl).storeImage(body, companyIdRequestBody, user, type, authorizeKey).enqueue(new Callback<ImageUploadResponse>() {
            @Override
            public void onResponse(Call<ImageUploadResponse> call, final Response<ImageUploadResponse> response) {
                dismissProgressDialog();
                // Only an exact 200 counts as success. Any other status, including other 2xx
                // codes, shows the failure toast and leaves imageUrl unchanged.
                if (response.code() == 200) {
                    dismissProgressDialog();
                    Toast.makeText(DetainedVehicle.this, "Picture uploaded successfully", Toast.LENGTH_SHORT).show();
                    imageUrl = response.body().getUrl();
                    // The preview is shown only after the server accepts the file. It uses the
                    // passed gallery Uri, or the camera's photoUri field when imagePath was
                    // resolved.
                    if (photoUri != null) {
                        uploadedImageView.setImageURI(photoUri);
                        uploadedImageView.setVisibility(View.VISIBLE);
                    } else if (imagePath != null) {
                        uploadedImageView.setImageURI(DetainedVehicle.this.photoUri);
                        uploadedImageView.setVisibility(View.VISIBLE);
                    } else {
                        uploadedImageView.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(DetainedVehicle.this, "Failed to upload the picture", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ImageUploadResponse> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(DetainedVehicle.this, "Failed to get the image URL", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The fields are read again here, so this method gives the same result whether the validated
     * click handler calls it or other code does. All five fields must be non-empty, while imageUrl
     * is optional.
     */
    public final void onSubmitClicked() {
        String engineNoValue = engineNo.getText().toString().trim();
        String ownerValue = ownerDetails.getText().toString().trim();
        String phoneValue = ownerPhone.getText().toString().trim();
        String date = detainedDate.getText().toString().trim();
        String receiptNoValue = receiptNo.getText().toString().trim();

        if (!engineNoValue.isEmpty() && !ownerValue.isEmpty() && !phoneValue.isEmpty() && !date.isEmpty() && !receiptNoValue.isEmpty()) {
            postDetainedVehicle(engineNoValue, ownerValue, phoneValue, date, receiptNoValue, imageUrl);
        } else {
            Toast.makeText(this, "Please fill in all fields", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears only the inputs, the preview, bitmap and imageUrl; photoUri and imagePath keep their
     * values until the next pick or capture replaces them.
     */
    public final void clearForm() {
        engineNo.setText("");
        ownerDetails.setText("");
        ownerPhone.setText("");
        detainedDate.setText("");
        receiptNo.setText("");
        uploadedImageView.setVisibility(View.GONE);
        bitmap = null;
        imageUrl = null;
    }

    /**
     * The stored login_key serves as the base URL of the REST service, and authorizeKey is passed
     * along with the field map.
     */
    public final void postDetainedVehicle(String engineNo, String ownerDetails, String ownerPhone, String detainedDate, String receiptNo, String imageUrl) {
        String url = AppUtils.getStringPref(this, "login_key", null);
        String authorizeKey = AppUtils.getStringPref(this, "authorizeKey", null);

        HashMap<String, String> fields = new HashMap<>();
        fields.put("engineNo", engineNo);
        fields.put("ownerDetails", ownerDetails);
        fields.put("ownerPhone", ownerPhone);
        fields.put("detainedDate", detainedDate);
        fields.put("receiptNo", receiptNo);
        // receiptImage appears only after an upload has returned a URL, so a submit made before
        // the upload finishes goes out without it.
        if (imageUrl != null) {
            fields.put("receiptImage", imageUrl);
        }

        RestService.createService(url).saveDetainedVehicle(authorizeKey, fields).enqueue(new Callback<SubmitResponse>() {
            @Override
            public void onResponse(Call<SubmitResponse> call, Response<SubmitResponse> response) {
                // isSuccessful accepts any 2xx status. The form is cleared only then, so a failed
                // submit keeps the entries for a retry.
                if (response.isSuccessful()) {
                    Toast.makeText(DetainedVehicle.this, "Details submitted successfully!", Toast.LENGTH_SHORT).show();
                    clearForm();
                } else {
                    Toast.makeText(DetainedVehicle.this, "Failed to submit details", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SubmitResponse> call, Throwable t) {
                Toast.makeText(DetainedVehicle.this, "Failed to submit details", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed pick and capture results are ignored, and the form stays as it was.
        if (resultCode == RESULT_OK) {
            // intent can be null for the gallery path, so it is checked. The camera path does not
            // read intent at all because the image is already at photoUri.
            if (requestCode == VIDEO_PICK_CODE && intent != null) {
                Uri selectedVideoUri = intent.getData();
                if (selectedVideoUri != null) {
                    imagePath = getRealPathFromUri(selectedVideoUri);
                    if (imagePath != null) {
                        File file = new File(imagePath);
                        uploadImage(file, selectedVideoUri);
                    } else {
                        Toast.makeText(this, "Unable to read the selected image", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == CAMERA_VIDEO_REQUEST_CODE) {
                if (photoUri != null) {
                    imagePath = getRealPathFromUri(photoUri);
                    if (imagePath != null) {
                        File file = new File(imagePath);
                        uploadImage(file, null);
                    } else {
                        Toast.makeText(this, "Unable to read the captured image", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Resolves a content Uri to a file path by querying the MediaStore DATA column of its first
     * row, closing the cursor in all cases. It returns null when the query returns no cursor, and
     * the callers then show a toast instead of uploading.
     */
    public final String getRealPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String result = cursor.getString(column_index);
                return result;
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_CODE) {
            // grantResults can be empty when the request is interrupted, so its length is checked
            // before the first entry is read.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(this, "Camera permission is required to take a picture", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
