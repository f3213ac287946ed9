/*
 * Captures a photo with the camera or picks one from the gallery, uploads it through UploadThread,
 * and then runs a face search or an attendance submission chosen by the "key" extra. onCreate
 * reads the extras and resolves the officer name. It then either uploads a CCTNS record with no
 * photo or opens the camera at once. onActivityResult resolves the picture URI and calls
 * uploadPicture, which copies the picture to a local file, compresses it and starts the upload;
 * the same URI feeds the preview. UploadThread reports back through onUploaded, which dispatches
 * to matchBeatOfficerFace, matchCctnsFace or prepareAttendance. Those methods take the image URL
 * from the "imageUrl" preference, which onCreate clears and onDestroy clears again when no preview
 * is shown.
 */
package com.velnono.security.activity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.velnono.security.rest.RestService;
import com.velnono.subhahuguard.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import androidx.core.content.ContextCompat;

import callback.ActionCallback;
import database.BeatDatabase;
import app.face.ImageUtils;
import app.util.LocationTracker;
import app.util.UploadThread;
import app.util.ProgressDialogHelper;
import app.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.model2.AttendanceResult;
import app.model2.BeatBook;
import app.model2.BeatOfficer;
import app.model2.CctnsInfo;
import app.model2.CctnsRecordList;

import okhttp3.MultipartBody;

/**
 * Serves as its own click listener for the edit and verify views, as the ActionCallback (both
 * handlers are empty) and as the UploadThread callback that receives the uploaded URL.
 */
public class SearchByPhoto extends BaseActivity implements View.OnClickListener, ActionCallback, UploadThread.UploadCallback {
    /**
     * Log tag, also used by UploadClickListener and UploadLocationListener when they log through
     * this activity.
     */
    static final String TAG = "QR_SearchByPhoto";
    public ImageView previewImage;
    public TextView editView;
    public Button verifyButton;
    /**
     * Assigned by UploadClickListener when the note dialog's upload button starts a location
     * fetch.
     */
    public app.location.LocationTracker locationFetcher;
    public boolean inShiftTime;
    /**
     * requestKey comes from the "key" extra and picks the flow in onClick and onUploaded;
     * requestType decides whether onCreate uploads a CCTNS record instead of opening the camera.
     */
    public String url,requestKey,requestType,beatOfficerName,cctnsId,nameAddress,nextDate;
    public Bundle extras;
    /**
     * Written only through setFaceMatched while matchCctnsFace scans the returned records.
     */
    public boolean faceMatched;
    public Uri picUri;
    public Bitmap bitmap;
    /**
     * FileProvider URI handed to the camera as EXTRA_OUTPUT; getCameraUri returns it once the
     * capture result comes back.
     */
    public Uri cameraUri;
    public BeatBook beatBook;
    /**
     * Set to the temp file's path by createImageFile; openCamera and onDestroy reset it to empty.
     */
    public String imagePath = "";
    /**
     * Starts true; UploadLocationListener sets it false after acting on the first coordinates, so
     * later location callbacks send nothing.
     */
    public boolean locationPending = true;
    /**
     * Non-null only for the "badCharacter" key; it switches matchCctnsFace from listing every
     * record to checking for this one face id.
     */
    public String faceIdValue = null;
    /**
     * Gallery request code; onActivityResult treats any code other than the camera's 108 as a
     * gallery pick.
     */
    public final int pickRequestCode = 2;
    /**
     * Date strings filled by prepareAttendance and passed to submitAttendance as shift bounds.
     */
    public String previousDate,fromDateUtc,toDateUtc,fromUtc,toUtc;
    public int startHour,endHour;
    public List<BeatOfficer> beatOfficers;
    /**
     * Static, so it is shared across instances; getFilePath rebuilds it each time it copies a
     * content URI.
     */
    public static MultipartBody.Part fileMeta;
    public BeatDatabase dbHelper ;
    public ArrayList<String> officerIds;

    /**
     * Shows the chooser only when the camera permission is already granted; a denial and any
     * exception both end in the same toast. The choice is matched by its label text, so the labels
     * and the comparisons must change together.
     */
    public final void showPhotoSourceDialog() {
        try {
            int permissionCheck;
            permissionCheck = this.getPackageManager().checkPermission(Manifest.permission.CAMERA, this.getPackageName());
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                final CharSequence[] imageChooser = {"Take Photo","Choose From Gallery", "Cancel"};
                androidx.appcompat.app.AlertDialog.Builder Chooser = new androidx.appcompat.app.AlertDialog.Builder(SearchByPhoto.this);
                Chooser.setTitle("Select Option");
                Chooser.setItems(imageChooser, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (imageChooser[which].equals("Take Photo")) {
                            dialogInterface.dismiss();
                            openCamera();
                        }else if (imageChooser[which].equals("Choose From Gallery")) {
                            dialogInterface.dismiss();
                            // The gallery result arrives in onActivityResult with request code 2
                            // and is resolved through getPickImageResultUri.
                            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(photoPickerIntent, pickRequestCode);

                        }else if (imageChooser[which].equals("Cancel")) {
                            dialogInterface.dismiss();
                        }
                    }
                });
                Chooser.show(); //show list
            } else {
                Toast.makeText(this, "Camera Permission error", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Toast.makeText(this, "Camera Permission error", Toast.LENGTH_SHORT).show();
            logEvent(TAG, e.getMessage());
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Everything after setContentView assumes the layout provides these three views; the
        // verify and edit views share the single onClick handler.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_by_photo);
        previewImage = (ImageView) findViewById(R.id.profile_image);
        editView = (TextView) findViewById(R.id.editButton);
        verifyButton = (Button) findViewById(R.id.btnVerify);
        verifyButton.setOnClickListener(this);
        editView.setOnClickListener(this);
         dbHelper = new BeatDatabase(this);
        // Clears any URL left by an earlier run, so the verify actions cannot match against a
        // picture that this screen did not upload.
        AppUtils.saveString(this,"imageUrl", null);
        extras = getIntent().getExtras();
        // The launching intent must carry extras, and "key" must be non-null because it is
        // dereferenced below with equalsIgnoreCase.
        requestKey = extras.getString("key");
        requestType = extras.getString("RequestType");
        nameAddress = extras.getString("nameAddress");
        cctnsId = extras.getString("IdCctns");
        beatOfficerName = extras.getString("BeatOfficerName");
        // With no officer name passed in, the name is resolved from stored login input. The phone
        // number is tried first and then the IMEI, both through getOfficersByPhone. The first
        // officer found is cached in preferences, and that officer's user name, not the display
        // name, becomes beatOfficerName. With no match, or no stored input, the cached
        // "beatOfficerName" preference is used.
        if(beatOfficerName == null || beatOfficerName.isEmpty()) {
            String inputPhoneNumber = AppUtils.getStringPref(SearchByPhoto.this, "inputPhoneNumber", null);
            logEvent(TAG,"DEVTRACE inputPhone "+inputPhoneNumber);
            String inputIMEINumber = AppUtils.getStringPref(SearchByPhoto.this, "inputIMEINumber", null);
            logEvent(TAG,"DEVTRACE inputIMEINumber "+inputIMEINumber);
            List<BeatOfficer> listBasedOnPhLogin = new ArrayList<>();
            if(inputPhoneNumber != null) {

                listBasedOnPhLogin = dbHelper.getOfficersByPhone(inputPhoneNumber);
                logEvent(TAG,"DEVTRACE listBasedOnPhLogin: "+listBasedOnPhLogin);
                if(listBasedOnPhLogin != null && listBasedOnPhLogin.size()>0) {
                    String beatUserName = listBasedOnPhLogin.get(0).getUserName();
                    String beatOfficerName_ = listBasedOnPhLogin.get(0).getName();
                    logEvent(TAG,"DEVTRACE beatUserName: "+beatUserName);
                    AppUtils.saveString(SearchByPhoto.this, "beatOfficerName",beatOfficerName_);
                    AppUtils.saveString(SearchByPhoto.this, "beatOfficerId",beatUserName);
                    beatOfficerName = beatUserName;
                }else{
                    beatOfficerName = AppUtils.getStringPref(SearchByPhoto.this, "beatOfficerName", null);
                }
            }else if(inputIMEINumber != null) {
                // The IMEI value is also looked up through getOfficersByPhone, with the same
                // caching as the phone branch.
                listBasedOnPhLogin = dbHelper.getOfficersByPhone(inputIMEINumber);
                logEvent(TAG,"DEVTRACE listBasedOnPhLogin inputIMEINumber: "+listBasedOnPhLogin);
                if(listBasedOnPhLogin != null && listBasedOnPhLogin.size()>0) {
                    String beatUserName = listBasedOnPhLogin.get(0).getUserName();
                    String beatOfficerName_ = listBasedOnPhLogin.get(0).getName();
                    logEvent(TAG,"DEVTRACE beatUserName: "+beatUserName);
                    AppUtils.saveString(SearchByPhoto.this, "beatOfficerName",beatOfficerName_);
                    AppUtils.saveString(SearchByPhoto.this, "beatOfficerId",beatUserName);
                    beatOfficerName = beatUserName;
                }else{
                    beatOfficerName = AppUtils.getStringPref(SearchByPhoto.this, "beatOfficerName", null);
                }
            }else{
                beatOfficerName = AppUtils.getStringPref(SearchByPhoto.this, "beatOfficerName", null);
            }

        }

        logEvent(TAG,requestKey +" key & RequestType "+requestType+" nameAddress "+nameAddress+" BeatOfficerName "+beatOfficerName+" IdCctns "+cctnsId);
        logEvent(TAG,"KEY" + requestKey);
        // For the officer flow the "beatBook" extra must be present, because getLocationName is
        // called on it without a null check.
        if (requestKey.equalsIgnoreCase("beatOfficer")) {
            url = extras.getString("url");
            beatBook = (BeatBook) getIntent().getSerializableExtra("beatBook");

            if (beatBook.getLocationName() != null) {
            logEvent(TAG,beatBook.getLocationName());
            }
            // This branch is entered when the key matched ignoring case, so only the exact
            // spelling "beatOfficer" hides the verify button; "BeatOfficer", for example, falls to
            // default and leaves it visible. With the button hidden, verification runs only from
            // onUploaded.
            switch (requestKey) {
                case "beatOfficer":
                case "cctns":
                    verifyButton.setVisibility(View.INVISIBLE);
                    break;
                default:
                    verifyButton.setVisibility(View.VISIBLE);
            }
        }

        // CCTNS absent or present requests skip the camera and upload a record with no image;
        // every other request opens the camera as soon as the screen is created.
        if(requestType != null && (requestType.equals("cctnsAbsent") || requestType.equals("cctnsPresent"))){
            try {
                uploadCctnsRecord();
            } catch (URISyntaxException | InterruptedException e) {
                e.printStackTrace();
            }
        }else{
            openCamera();
        }
    }
    public final void openCamera(){
        // Resets the path before createImageFile sets it again, so a failed file creation leaves
        // it empty.
        imagePath = "";
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = createImageFile();
            if (photoFile != null) {
                // The authority is the package name plus ".provider", which must match a
                // FileProvider declared for this app; the camera writes the full-size image to
                // this URI.
                cameraUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", photoFile);
                logEvent(TAG,""+ cameraUri);
                cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cameraIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                // Request code 108 tells onActivityResult to read the picture from cameraUri
                // instead of from the returned intent.
                startActivityForResult(cameraIntent, 108);
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Cancelled or failed results are ignored, so the preview and the upload state stay as
        // they were.
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        if (resultCode == Activity.RESULT_OK && resultCode== Activity.RESULT_OK) {
            // The camera result is read from cameraUri because the picture was written there; the
            // returned intent may carry no data.
            if (requestCode == 108)
                picUri = getCameraUri();
            else
                picUri = getPickImageResultUri(imageReturnedIntent);
            logEvent(TAG,picUri+"");
                if (picUri != null) {

                    logEvent(TAG, "onActivityResult picUri : "+picUri);
                    try {
                        // The upload starts before the preview is built. uploadPicture works from
                        // a local file copy, while the preview below reads the same URI through
                        // the content resolver.
                        uploadPicture(picUri);
                    }
                    catch (URISyntaxException e) {
                        logEvent(TAG, e.getMessage());
                    } catch (InterruptedException e) {
                        logEvent(TAG, e.getMessage());
                    }
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), picUri);
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        // The bitmap is encoded to PNG bytes only so ImageUtils can read a
                        // rotation from them; PNG is lossless, so the quality value 75 has no
                        // effect. The bytes are decoded again and rotated before display.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 75, outputStream);
                        int rotation = ImageUtils.getRotation(outputStream.toByteArray());
                        logEvent(TAG,"Rotation:"+rotation);
                        logEvent(TAG,"ByteArray:"+outputStream.toByteArray().toString());
                        bitmap = BitmapFactory.decodeByteArray(outputStream.toByteArray(), 0, outputStream.toByteArray() != null ? outputStream.toByteArray().length : 0);
                        bitmap = ImageUtils.rotateBitmap(bitmap,rotation);
                        previewImage.setImageBitmap(bitmap);


                    } catch (IOException e) {
                        logEvent(TAG, e.getMessage());
                    }
                }else if (imageReturnedIntent != null && imageReturnedIntent.getExtras() != null) {
                    // With no URI from either source, the preview falls back to the thumbnail
                    // bitmap in the "data" extra (if any) and nothing is uploaded.
                    Bitmap capturedBitmap = (Bitmap) imageReturnedIntent.getExtras().get("data");
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    capturedBitmap.compress(Bitmap.CompressFormat.PNG, 75, outputStream);
                    int rotation = ImageUtils.getRotation(outputStream.toByteArray());
                    logEvent(TAG,"ByteArray:"+outputStream.toByteArray().toString());
                    logEvent(TAG,"Rotation:"+rotation);
                    bitmap = BitmapFactory.decodeByteArray(outputStream.toByteArray(), 0, outputStream.toByteArray() != null ? outputStream.toByteArray().length : 0);
                    bitmap = ImageUtils.rotateBitmap(bitmap,rotation);
                    previewImage.setImageBitmap(bitmap);
                }}
    }

    public Uri getPickImageResultUri(Intent data) {
        logEvent(TAG,"getPickImageResultUri "+data.toString());
        boolean isCamera = true;
        if (data.getData() != null) {
            logEvent(TAG,"data != null "+data.getData().toString());
            String action = data.getAction();
             isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        return isCamera ? getCameraUri() : data.getData();
    }
    /**
     * Recycles the source, so callers must use only the returned bitmap afterwards.
     */
    public static Bitmap rotateBitmap(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        source.recycle();
        return rotatedBitmap;
    }

    /**
     * Reads EXIF from the URI's path, treating it as a filesystem path. Only the 90, 180 and 270
     * degree orientations rotate the bitmap; normal, mirrored or missing orientations return it
     * unchanged.
     */
    public static Bitmap fixOrientation(Bitmap bitmap, Uri iv_photo) throws IOException {
        ExifInterface ei = new ExifInterface(iv_photo.getPath());
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                bitmap = rotateBitmap(bitmap, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                bitmap = rotateBitmap(bitmap, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                bitmap = rotateBitmap(bitmap, 270);
                break;
        }
        return bitmap;
    }

    /**
     * Keeps the aspect ratio with the width fixed to maxWidth. For example, a 1000x2000 bitmap has
     * ratio 0.5, and with maxWidth 500 it becomes 500 wide and 500/0.5 = 1000 high.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int maxWidth) {
        int newWidth = 0;
        int newHeight = 0;
        float ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        if(ratio > 0) {
            newHeight = (int) (maxWidth/ratio);
            newWidth = maxWidth;
        }else{
            newWidth = (int) (maxWidth * ratio);
            newHeight = maxWidth;

        }
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the picture URI so a recreated activity can rebuild the preview in
        // onRestoreInstanceState.
        outState.putParcelable("pic_uri", picUri);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring only rebuilds the preview: the bitmap is reloaded, EXIF-oriented and scaled to
        // 500 wide, and nothing is uploaded again.
        picUri = savedInstanceState.getParcelable("pic_uri");
        if (picUri != null) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), picUri);
                bitmap = fixOrientation(bitmap, picUri);
                bitmap = scaleBitmap(bitmap, 500);
                previewImage.setImageBitmap(bitmap);
                logEvent(TAG, "onRestoreInstanceState");
            } catch (IOException e) {
                logEvent(TAG, e.getMessage());
            }
        }
    }

    /**
     * The three authority checks identify the system document providers that getFilePath unpacks
     * into plain content URIs or paths.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
    /**
     * Turns a picked URI into a local file path. A document URI is unpacked first. For
     * "primary:DCIM/a.jpg" from external storage, the path returned is the external storage
     * directory plus "/DCIM/a.jpg". A download document's numeric id is appended to the public
     * downloads URI. "image:42" maps to the MediaStore images URI with id 42 appended. Any content
     * URI is then copied into a fresh file, a file URI returns its own path, and any other scheme
     * returns null.
     */
    public String getFilePath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                // A download id that is not numeric makes Long.valueOf throw
                // NumberFormatException, which is not caught here.
                uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                final String mediaId = split[1];
                // After mapping to a MediaStore URI the authority no longer names the media
                // documents provider, so the id is appended; a type other than image, video or
                // audio leaves the URI unchanged and appends nothing.
                if (!isMediaDocument(uri)) uri = ContentUris.withAppendedId(uri, Long.parseLong(mediaId));
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Log.d(SearchByPhoto.TAG, "getFilePath: filetesting 1 ");
            File photoFile = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IncidentPic_" + Calendar.getInstance().getTimeInMillis() + ".jpg");
            // The static form part is set from the new file's name before the copy, so it changes
            // even when the copy then fails.
            fileMeta = MultipartBody.Part.createFormData("file", photoFile.getName());
            Log.d(SearchByPhoto.TAG, "getFilePath: filetesting 2 ");
            // Both streams are closed by try-with-resources. An IOException, or a null input
            // stream, ends in a null result, and uploadPicture then stops because compressImage
            // returns null for a null path.
            try (InputStream input = context.getContentResolver().openInputStream(uri)) {
                if (input != null) {
                    try (OutputStream os = new FileOutputStream(photoFile)) {
                        org.apache.commons.io.IOUtils.copy(input, os);
                    }
                    Log.d(SearchByPhoto.TAG, "getFilePath: filetesting 3 ");
                    return photoFile.getAbsolutePath();
                }
            } catch (IOException ex) {
                Log.d(SearchByPhoto.TAG, "getFilePath: filetesting 4 " + ex.getMessage());
                logEvent("fileerror", ex.getMessage());
                return null;
            }
        }else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    public final void showToast4(String text) {
        // Inflates the custom toast layout and shows it centred for the long duration; showToastOn
        // routes its messages through here.
        View layout = getLayoutInflater().inflate(R.layout.customtoast,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView tvLoginMessage = (TextView) layout.findViewById(R.id.text);
        tvLoginMessage.setText(text);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Show "Note" dialog box
     */

    public final void showNoteDialog(String url, String name) {
        try {
            // A one-element array lets the click listener store the typed note, so that
            // UploadLocationListener can read it later when the coordinates arrive.
            String[] noteHolder = {""};
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.action_bar_dialog);
            Toolbar toolbar = (Toolbar) dialog.findViewById(R.id.my_toolbar);
            toolbar.setLogo(ContextCompat.getDrawable(this, android.R.drawable.ic_menu_gallery));
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            toolbar.setTitle("Message");
            EditText text = (EditText) dialog.findViewById(R.id.imageName_et);
            text.setHint("Enter Message Here");
            Button upload_btn = (Button) dialog.findViewById(R.id.upload_btn);
            // The upload button does not send anything itself; UploadClickListener starts a
            // location fetch and the visit goes out from the location callback.
            upload_btn.setOnClickListener(new UploadClickListener(this, text, noteHolder, url, name, dialog));
            dialog.show();
        } catch (IllegalStateException ex) {
            // Only IllegalStateException is caught here, and it is just logged.
            logEvent("QR_QR_SearchByPhoto", ex.getMessage());
        }
    }

    /**
     * Fills the match dialog. OK returns RESULT_OK to the caller with the beatBook and the
     * uploaded image URL under the extra key "imageUril", so the receiver must read that exact
     * spelling, and then finishes this screen.
     */
    public final void showFaceMatchDialog(String name, String gender, int age, String division, String station, String image,final String imageUrl) {
        final Dialog dialog = new Dialog(SearchByPhoto.this);

        dialog.setContentView(R.layout.cctnsinfosucessdialog);
        dialog.setTitle("Face");

        TextView tvName = (TextView) dialog.findViewById(R.id.tvName);
        ImageView ivProfileImage = (ImageView) dialog.findViewById(R.id.ivProfileImage);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDivision = (TextView) dialog.findViewById(R.id.tvDivision);
        TextView tvStation = (TextView) dialog.findViewById(R.id.tvStation);
        TextView tvGender = (TextView) dialog.findViewById(R.id.tvGender);
        TextView tvAge = (TextView) dialog.findViewById(R.id.tvAge);
        tvTitle.setText("Face Matched");

        Button btnOk = (Button) dialog.findViewById(R.id.btnOK);
        tvName.setText(name);
        tvAge.setText("Age:"+age);
        tvDivision.setText("Division:"+division);
        // The station line is set only when a value exists, so a null station leaves the layout's
        // own text.
        if(station != null) {
            tvStation.setText("Station:"+station);
        }
        // The second setText on each view replaces the first, so the dialog shows the bare gender
        // and the bare age number without labels.
        tvGender.setText("Gender:"+gender);
        tvGender.setText(gender);
        tvAge.setText(""+age);

        // Glide loads the matched face image from its URL into the dialog, showing a half-size
        // thumbnail first and caching on disk.
        com.bumptech.glide.Glide.with(this)
                .load(image)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivProfileImage);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                Intent returnIntent = new Intent();
                returnIntent.putExtra("beatBook",beatBook);
                returnIntent.putExtra("imageUril",imageUrl);

                setResult(RESULT_OK,returnIntent);
                finish();
            }
        });

        dialog.show();

    }

    /**
     * Sends the uploaded image URL to verifyOfficerImage, using the stored companyId, authorizeKey
     * and login_key. A missing URL only shows a toast and sends nothing. A network failure returns
     * RESULT_CANCELED with the beatBook and closes the screen.
     */
    public final void matchBeatOfficerFace() {
        List<CctnsInfo> cctnsInfoList = new ArrayList<>();

        String url = AppUtils.getStringPref(SearchByPhoto.this, "imageUrl", null);
        if (url == null) {
            showToast("Please add the profile Image");
        } else {
            String bCode = AppUtils.getStringPref(this, "companyId", null);
            // The progress dialog opened here is dismissed in onFailure and at the end of
            // onResponse, whatever the status code.
            ProgressDialogHelper.showProgress(this, this, "Please wait...");
            String bCodeHash = AppUtils.getStringPref(SearchByPhoto.this, "authorizeKey", null);
            String login_key = AppUtils.getStringPref(this, "login_key", null);
            Map<String, Object> map = new HashMap<>();
            map.put("url", url);
            RestService.createService(login_key).verifyOfficerImage(bCode, bCodeHash, (HashMap<String, Object>) map).enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> c, Throwable e) {
                    logEvent(TAG, "onFailure"+e.getMessage());
                    ProgressDialogHelper.dismissProgress(SearchByPhoto.this);
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("beatBook", beatBook);
                    setResult(Activity.RESULT_CANCELED, returnIntent);
                    finish();

                }

                @Override
                public void onResponse(Call<JsonObject> c, Response<JsonObject> response) {
                    int i = 0;
                    if (response.code() == 200) {
                        long tsLong = response.raw().sentRequestAtMillis();
                        // Round-trip time in milliseconds taken from the raw response; for
                        // example, sent at 1200 and received at 1650 gives 450.
                        long apiTime = -tsLong + response.raw().receivedResponseAtMillis();
                        logEvent(TAG, "apiTime:" + apiTime);
                        JsonObject badcharacter = response.body().getAsJsonObject();
                        // The Gson body is serialised and parsed again into an org.json object, so
                        // the field reads below use the JSONObject API.
                        String object_string = new Gson().toJson(badcharacter);
                        JSONObject respjson = null;
                        try {
                            respjson = new JSONObject(object_string);
                            String name = null, gender = null, division = null, faceUrl = null, faceId = null, status = null, address = null, station = null;
                            int age = 0;
                            double confidence = 0.0;
                            // The unconditional break at the end means the body runs once for a
                            // non-empty object; an empty object skips it, and only the progress
                            // dialog is closed.
                            for (i = 0; i < respjson.length(); i++) {
                                String imageUril = null;
                                if (respjson.has("imageUrl")) {
                                   imageUril = respjson.getString("imageUrl");
                                    logEvent(TAG,"imageUril "+imageUril);
                                }
                                // Each officer overwrites the shared locals, so the dialog shows
                                // the last officer in the array. An optional field missing from a
                                // later officer keeps the value read for an earlier one.
                                if (respjson.has("officers")) {
                                    JSONArray jArr = respjson.getJSONArray("officers");
                                    if(jArr.length() == 0) {
                                        showToastOn(SearchByPhoto.this,"Face Does not matched");
                                    }
                                    for (int j = 0; j < jArr.length(); j++) {
                                        CctnsInfo cctns = new CctnsInfo();
                                        JSONObject obj = jArr.getJSONObject(j);
                                        name = obj.getString("name");
                                        faceUrl = obj.getString("profileUrl");
                                        faceId = obj.getString("faceId");

                                        if (obj.has("division")) {
                                            division = obj.getString("division");
                                        }
                                        if (obj.has("subDivision")) {
                                            station = obj.getString("subDivision");
                                        }
                                        if (obj.has("gender")) {
                                            gender = obj.getString("gender");
                                        }
                                        if (obj.has("age")) {
                                            age = obj.getInt("age");
                                        }
                                        if (obj.has("address")) {
                                            address = obj.getString("address");
                                        }

                                        if (obj.has("kgdId")) {
                                            status = obj.getString("kgdId");
                                        }
                                        if (obj.has("confidence")) {
                                            // Confidence arrives as a fraction in a string. It is
                                            // scaled to a percent and rounded to two places:
                                            // "0.87654" gives 87.654, then "87.65", then 87.65.
                                            // Locale.US keeps a dot as the decimal mark, so
                                            // parseDouble can read the formatted text back.
                                            double accuracy = Double.parseDouble(obj.getString("confidence"));
                                            double valueInPercents = accuracy * 100;
                                            double roundoff = Double.parseDouble(String.format(Locale.US, "%.2f", valueInPercents));
                                            confidence = roundoff;
                                        }
                                        cctns.setName(name);
                                        cctns.setGender(gender);
                                        cctns.setMobType(address);
                                        cctns.setDateOfJoin(null);
                                        cctns.setActive(status);
                                        cctns.setDivision(division);
                                        cctns.setStatus(null);
                                        cctns.setStation(null);
                                        cctns.setFaceId(faceId);
                                        cctns.setFaceUrl(faceUrl);
                                        cctns.setAge(age);
                                        cctns.setConfidence(confidence);
                                    }
                                    showFaceMatchDialogOn(SearchByPhoto.this, name, gender, age, division, station, faceUrl,imageUril);
                                    if (cctnsInfoList.size() > 0) {
                                        Bundle b = new Bundle();
                                        Intent intent = new Intent(SearchByPhoto.this, MatchedCCTNSDisplay.class);
                                        b.putSerializable("cctnsList", (Serializable) cctnsInfoList);
                                        intent.putExtras(b);
                                        startActivity(intent);
                                    }
                                }else if(imageUril != null){
                                    Intent returnIntent = new Intent();
                                        returnIntent.putExtra("beatBook", beatBook);
                                        returnIntent.putExtra("response", "noface");
                                        returnIntent.putExtra("imageUril",imageUril);
                                        setResult(RESULT_OK, returnIntent);
                                        SearchByPhoto.this.finish();
                                }
                                break;
                            }
                        } catch (JSONException e) {
                            logEvent(TAG, e.getMessage());
                        }
                    } else if (response.code() == 400) {
                        showToastOn(SearchByPhoto.this,"Face Does not matched");
                    }
                    ProgressDialogHelper.dismissProgress(SearchByPhoto.this);
                }
            });
        }
    }

    /**
     * Copies the picture to a local path and compresses it into a new JPEG, then starts the
     * upload; a null path at either step stops before any upload or location request. For the
     * "Attend" key (any case) the note is empty and the type is "cctnsAbsent" or "ccts". Any other
     * key, for example "attendenace", uploads as "profile" with note "xyz". The uploaded URL
     * arrives in onUploaded.
     */
    public final void uploadPicture(Uri picUri) throws URISyntaxException, InterruptedException {
        logEvent(TAG,"uploadToCloudinary : picUri"+picUri);
        String realPath = getFilePath(this, picUri);
        logEvent(TAG,"uploadToCloudinary : picUri"+realPath);
            String filePath = compressImage(realPath);
            logEvent(TAG,"uploadToCloudinary : filename"+filePath);
                if(filePath == null) {
                    return;
                }
        new LocationTracker(SearchByPhoto.this, SearchByPhoto.this).startLocationUpdates();
        String type;
        String note;

        if(requestKey != null && requestKey.equalsIgnoreCase("Attend")) {
            if(requestType != null) {
                if (requestType.equals("cctnsAbsent")) {
                    note = "";
                    type = "cctnsAbsent";
                }else{
                    note = "";
                    type = "ccts";
                }
            }else{
                note = "";
                    type = "ccts";
            }

        }else{
            note = "xyz";
            type = "profile";
        }
        UploadThread uploadThread = new UploadThread(SearchByPhoto.this,filePath,type,note,beatOfficerName);
        uploadThread.startUpload();
    }

    /**
     * Static wrappers such as this one let callers holding the activity reach its instance
     * methods.
     */
    public static void showFaceMatchDialogOn(SearchByPhoto searchByPhoto, String name, String gender, int age, String division, String station, String faceUrl,String imageUril) {
        searchByPhoto.showFaceMatchDialog(name, gender, age, division,station, faceUrl,imageUril);
    }

    @Override
    public void onDateRangeSelected(String key, String passDate, String type) {

    }

    @Override
    public void onAlertConfirmed(String key) {

    }

    /**
     * The edit view always reopens the photo chooser; the verify button dispatches on the exact
     * key. onCreate has already dereferenced requestKey, so the switch never sees null, keys not
     * listed do nothing, and "Attend" only logs.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.editButton) {
                showPhotoSourceDialog();
        } else if (id == R.id.btnVerify) {
            switch (requestKey) {
                case "beatOfficer":
                    matchBeatOfficerFace();
                    break;
                case "cctns":
                    matchCctnsFace();
                    break;
                case "attendenace":
                    try {
                        prepareAttendance();
                    } catch (ParseException e) {
                        logEvent(TAG, e.getMessage());
                    }

                    break;
                case "badCharacter":
                    // The face id to look for comes from the launching extras; setting it puts
                    // matchCctnsFace in single-face mode.
                    faceIdValue = (String) extras.getString("faceId");
                    logEvent(TAG, "faceId:" + faceIdValue);
                    matchCctnsFace();
                    break;
                case "Attend":
                    logEvent(TAG,"Attend");
                    break;
            }

        }

    }

    /**
     * Sends the uploaded image URL to verifyImage, which returns CCTNS records. With no
     * faceIdValue, every record is shown in MatchedCCTNSDisplay. With a faceIdValue, the records
     * are searched for that face id and a hit opens the note dialog. A missing URL only shows a
     * toast, and a network failure only closes the progress dialog.
     */
    public final void matchCctnsFace() {
        List<CctnsInfo> cctnsInfoList = new ArrayList<>();
        String url = AppUtils.getStringPref(SearchByPhoto.this, "imageUrl", null);
        if (url == null) {
            showToast("Please add the profile Image");
        } else {
            String bCode = AppUtils.getStringPref(this, "companyId", null);
            ProgressDialogHelper.showProgress(this, this, "Please wait...");
            String bCodeHash = AppUtils.getStringPref(SearchByPhoto.this, "authorizeKey", null);
            String login_key = AppUtils.getStringPref(this, "login_key", null);
            Map<String, Object> map = new HashMap<>();
            map.put("url", url);
            RestService.createService(login_key).verifyImage(bCode, bCodeHash, (HashMap<String, Object>) map).enqueue(new Callback<CctnsRecordList>() {
                @Override
                public void onFailure(Call<CctnsRecordList> c, Throwable e) {
                    ProgressDialogHelper.dismissProgress(SearchByPhoto.this);
                }

                @Override
                public void onResponse(Call<CctnsRecordList> c, Response<CctnsRecordList> response) {
                    // A null response shows the no-match toast and returns before the progress
                    // dialog is dismissed.
                    if (response == null) {

                        showToastOn(SearchByPhoto.this,"Face Does not matched");
                        return;
                    }

                    if (response.code() == 200 && faceIdValue == null) {
                        long tsLong2 = response.raw().sentRequestAtMillis();
                        long apiTime = -tsLong2 + response.raw().receivedResponseAtMillis();
                        logEvent(TAG, "apiTime:" + apiTime);
                        if (response.body().getCctnsRecords().size() > 0) {
                            Bundle b = new Bundle();
                            Intent intent = new Intent(SearchByPhoto.this, MatchedCCTNSDisplay.class);
                            b.putSerializable("cctnsList", (Serializable) response.body().getCctnsRecords());
                            intent.putExtras(b);
                            startActivity(intent);
                        } else {
                            showToastOn(SearchByPhoto.this,"Face Does not matched");
                            logEvent(TAG, "Face Does not matched");
                        }

                    } else if (response.code() == 200 && faceIdValue != null) { // faceid match

                        if(response.body().getCctnsRecords() != null) {
                            if (response.body().getCctnsRecords().size() > 0) {
                                String faceUrl = null,name=null;
                                // The flag is reset before the scan, so a result from an earlier
                                // search cannot count as a match.
                                setFaceMatched(SearchByPhoto.this, false);
                                for (int i = 0; i < response.body().getCctnsRecords().size(); i++) {

                                    // The comparison ignores case. When several records carry the
                                    // id, the name and face URL come from the last one.
                                    if (faceIdValue.equalsIgnoreCase(response.body().getCctnsRecords().get(i).getFaceId())) {
                                        // The flag is cleared before this loop and set to true
                                        // here on a match.
                                        setFaceMatched(SearchByPhoto.this, true);
                                        name = response.body().getCctnsRecords().get(i).getNameAddress();
                                        faceUrl = response.body().getCctnsRecords().get(i).getFaceUrl();
                                    }

                                }
                                if (!isFaceMatched(SearchByPhoto.this)) {
                                    showToastOn(SearchByPhoto.this,"Face Does not matched");
                                    logEvent(TAG,"Face Does not matched");
                                } else {
                                    showToastOn(SearchByPhoto.this,"Face matched");
                                    logEvent(TAG,"Face matched");
                                    showNoteDialogOn(SearchByPhoto.this,faceUrl,name);
                                }
                            }
                        }else{
                            logEvent(TAG,"CCTNS IS NULL");
                            showToastOn(SearchByPhoto.this,"Face Does Not Matched");
                        }
                    }else if (response.code() == 400) {
                        showToastOn(SearchByPhoto.this,"Face Does not matched");
                    }else if (response.code() == 401) {
                        // 401 is reported as a face that does not exist, 400 as no match, and
                        // other codes show nothing.
                        showToastOn(SearchByPhoto.this,"Face Does not Exist");
                    }
                    ProgressDialogHelper.dismissProgress(SearchByPhoto.this);
                }
            });
        }

    }

    /**
     * Used for shifts that wrap past midnight: it returns true when the current hour is at or
     * after the start hour, or before the end hour. With start 22 and end 6, hour 23 and hour 3
     * give true and hour 12 gives false.
     */
    public boolean isOutsideShift(int startHour,int endHour) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour >= startHour || hour < endHour) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Posts an attendance punch for all given officer ids. The punch time is the current instant
     * in UTC with milliseconds, such as "…T08:15:30.123Z". Shift bounds are added only when
     * non-null, and when both are null the remarks field reads "Late Attendance". The server
     * message is shown in a dialog, and a 400 shows "Face Does Not Match!"; both buttons only
     * close the dialog.
     */
    public final void submitAttendance(ArrayList<String> officerIdList, String shiftStartTime, String shiftEndTime, final String url) {
        showProgressDialog(this,"Loading..");
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formattedDate = sdf.format(cal.getTime());
        log(SearchByPhoto.this, "QR_SCAN_PUNCHING", "formattedDate " + formattedDate);
        log(SearchByPhoto.this, "QR_SCAN_SERVICE", "formattedDate " + formattedDate);
        String companyId = AppUtils.getStringPref(this, "companyId", null);
        Map<String, Object> map = new HashMap<>();
        map.put("officerIdList", officerIdList);
        map.put("companyId", companyId);
        if(shiftStartTime != null){
            map.put("shiftStartTime", shiftStartTime);
        }
        if(shiftEndTime != null){
            map.put("shiftEndTime", shiftEndTime);
        }
        if(shiftEndTime == null && shiftStartTime == null){
            map.put("remarks", "Late Attendance");
        }
        map.put("punchTime", formattedDate);
        map.put("imageUrl", url);
        String bCodeHash = AppUtils.getStringPref(SearchByPhoto.this, "authorizeKey", null);
        String login_key = AppUtils.getStringPref(SearchByPhoto.this, "login_key", null);
        RestService.createService(login_key).logBeatOfficerAttendance(bCodeHash, (HashMap<String, Object>) map).enqueue(new Callback<AttendanceResult>() {

            @Override

            public void onFailure(Call<AttendanceResult> c, Throwable e) {
                logEvent(TAG, "onFailure");
                dismissProgressDialog();
            }

            @Override

            public void onResponse(Call<AttendanceResult> c, Response<AttendanceResult> response) {
                logEvent(TAG, "onResponse");
                dismissProgressDialog();
                if (response == null) {
                    return;
                }else {
                    if (response.body() != null) {
                        logEvent(TAG, response.body().getMessage());
                        new AlertDialog.Builder(SearchByPhoto.this)
                                .setTitle("Attendance")
                                .setMessage(response.body().getMessage())
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();

                    }
                    if(response.code() == 400){
                        new AlertDialog.Builder(SearchByPhoto.this)
                                .setTitle("Attendance")
                                .setMessage("Face Does Not Match!")
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();

                    }
                }
            }
        });
    }
    /**
     * Requires the uploaded image URL and a non-empty "beatOfficer" list whose shift times are
     * "HH:mm:ss" strings. Shift hours come from the first officer only, while the ids of all
     * officers are sent. The attendance is submitted in both branches at the end; inShiftTime only
     * changes what is logged.
     */
    public final void prepareAttendance() throws ParseException {
        beatOfficers = new ArrayList<>();
        officerIds = new ArrayList<>();
        String orignalUrl = AppUtils.getStringPref(SearchByPhoto.this, "imageUrl", null);
        if(orignalUrl == null) {
            showToast("Please add the profile Image");
            return;
        }
        Bundle b = getIntent().getExtras();
        beatOfficers = (List<BeatOfficer>) b.getSerializable("beatOfficer");
        logEvent(TAG, "beatOfficer list size:" + beatOfficers.size());

        logEvent(TAG, "shiftStartTime:" + beatOfficers.get(0).getShiftStartTime() + "shiftEndTime:" + beatOfficers.get(0).getShiftEndTime() + "shiftTime:" + beatOfficers.get(0).getShiftTime());
        // The hour is the first two characters, so "22:00:00" gives 22.
        endHour = Integer.parseInt(beatOfficers.get(0).getShiftEndTime().substring(0, 2));
        startHour = Integer.parseInt(beatOfficers.get(0).getShiftStartTime().substring(0, 2));
        if (startHour < endHour) {
            // The shift end and start are passed in that order, and isTimeInRange reads them as
            // "after" and "before" bounds. The result is therefore true strictly between shift
            // start and end: a 09:00:00 to 18:00:00 shift at 12:00:00 gives true.
            inShiftTime = isTimeInRange(currentTimeString(), beatOfficers.get(0).getShiftEndTime(), beatOfficers.get(0).getShiftStartTime());
            logEvent(TAG, "Start time less than endtime" + inShiftTime);
        } else {
            inShiftTime = isOutsideShift(startHour, endHour);
            logEvent(TAG, "end time less than starttime" + inShiftTime);
        }
        Calendar c = Calendar.getInstance();
        Date dt = c.getTime();
        logEvent(TAG, "Current time =>" + dt);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String CURRENTtIME = df.format(dt);
        logEvent(TAG, "CURRENTtIME:" + CURRENTtIME);
        // Subtracting one day and then adding two gives yesterday and tomorrow relative to today's
        // date.
        c.add(Calendar.DATE, -1);
        previousDate = df.format(c.getTime());
        c.add(Calendar.DATE, 2);
        nextDate = df.format(c.getTime());
        logEvent(TAG, "previousDate:" + previousDate);
        fromDateUtc = toUtcTime(beatOfficers.get(0).getShiftStartTime());
        logEvent(TAG, "FROMdateUTC:" + fromDateUtc);
        toDateUtc = toUtcTime(beatOfficers.get(0).getShiftEndTime());
        logEvent(TAG, "TOdateUTC:" + toDateUtc);
        // The UTC date is picked from the shift hours. A start hour of 5 or earlier uses
        // yesterday, otherwise today, and the branches below may replace it. For 09:00:00 to
        // 18:00:00 the times become 03:30:00 and 12:30:00, both dated today. For 22:00:00 to
        // 06:00:00 the end hour is not below 6, so the range runs from today T16:30:00Z to
        // tomorrow T00:30:00Z.
        fromUtc = startHour <= 5 ? previousDate + "T" + fromDateUtc + "Z" : CURRENTtIME + "T" + fromDateUtc + "Z";
        if (startHour < endHour && endHour == 6) {
            fromUtc = previousDate + "T" + fromDateUtc + "Z";
            toUtc = CURRENTtIME + "T" + toDateUtc + "Z";
        } else if (startHour < endHour && endHour < 6 && startHour < 6) {
            fromUtc = previousDate + "T" + fromDateUtc + "Z";
            toUtc = previousDate + "T" + toDateUtc + "Z";
        } else if (startHour < endHour) {

            toUtc = CURRENTtIME + "T" + toDateUtc + "Z";
        } else if (endHour < startHour && endHour < 6) {

            toUtc = CURRENTtIME + "T" + toDateUtc + "Z";
        } else {
            toUtc = nextDate + "T" + toDateUtc + "Z";
            logEvent(TAG, "nextDate" + toUtc);
        }
        logEvent(TAG, "FROMUTC:" + fromUtc + "toUTC:" + toUtc);
        if (beatOfficers != null) {
            for (int i = 0; i < beatOfficers.size(); i++) {
                officerIds.add(beatOfficers.get(i).getId());
            }
        }
        if (inShiftTime) {
            logEvent(TAG, "SUCCESS");
            submitAttendance(officerIds, fromUtc, toUtc, orignalUrl);
        } else {
            submitAttendance(officerIds, fromUtc, toUtc, orignalUrl);
            logEvent(TAG, "Beat officer not in shift time");
        }

    }
    /**
     * Parses all three values as "HH:mm:ss" on the same day and returns true only when start is
     * after the checked time and end is before it; equal times give false. A parse failure is
     * logged and gives false.
     */
    public boolean isTimeInRange(String currentTime, String start, String end) {
        Boolean currentTimeInRange = false;
        try {
            Date startTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).parse(start);
            Date endTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).parse(end);
            Date checkTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).parse(currentTime);

            if (startTime.after(checkTime) && endTime.before(checkTime)) {
                currentTimeInRange = true;
            }
        } catch (ParseException ex) {
            logEvent(TAG, ex.getMessage());
        }
        return currentTimeInRange;
    }
    /**
     * Parses the time in UTC, subtracts 05:30:00 and formats the result in UTC again, so it wraps
     * within one day and keeps no date. For example, "09:00:00" gives "03:30:00", and "02:00:00"
     * goes below zero and gives "20:30:00". Callers attach the date themselves.
     */
    public final String toUtcTime(String datetime) throws ParseException {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = df.parse(datetime);
        Date date2 = df.parse("05:30:00");
        long newTime = date.getTime() - date2.getTime();
        return df.format(new Date(newTime));
    }
    /**
     * Formats now as a 12-hour time with AM/PM, parses it back and reformats it as 24-hour, so
     * 02:15:30 PM becomes "14:15:30". A parse failure returns an empty string.
     */
    public final String currentTimeString() {
        DateFormat df = new SimpleDateFormat("hh:mm:ss aa", Locale.ENGLISH);
        String cDateTime = df.format(new Date().getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss aa", Locale.ENGLISH);
        SimpleDateFormat stf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        Date d = null;
        String CURRENTtIME = "";
        try {
            d = sdf.parse(cDateTime);
            CURRENTtIME = stf.format(d);
        } catch (ParseException e) {
            logEvent(TAG, e.getMessage());
        }
        return CURRENTtIME;
    }

    /**
     * Starts from the smaller of the rounded height and width ratios. It then raises the sample
     * size until the decoded pixel count is at most twice the requested count. For example, a
     * 4000x3000 source with a 612x459 request gives round(6.54) = 7 for both ratios, and
     * 12,000,000 / 49 ≈ 244,898 stays under 2 × 280,908, so the result is 7.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int requiredWidth, int requiredHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > requiredHeight || width > requiredWidth) {
            final int halfHeight = Math.round((float) height / (float) requiredHeight);
            final int halfWidth = Math.round((float) width / (float) requiredWidth);
            inSampleSize = Math.min(halfHeight, halfWidth);
        }
        final float totalPixels = width * height;
        final float totalReqPixelsCap = requiredWidth * requiredHeight * 2;
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    /**
     * Fits the image inside 612 wide by 816 high, keeping the aspect ratio and applying the EXIF
     * rotation, and writes it as a JPEG at quality 80 to a new path. A null path or an unreadable
     * file (zero bounds) returns null. A write failure is only logged, and the path is still
     * returned.
     */
    public String compressImage(String imagePath) {
        Bitmap scaledBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bmp;
//      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//      you try the use the bitmap here, you will get null.
        if (imagePath == null) {
            logEvent(TAG, "imageUri is NULL");
            return null;
        }
        options.inJustDecodeBounds = true;
        bmp = BitmapFactory.decodeFile(imagePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        logEvent(TAG, "compressImage : actualHeight" + actualHeight + " actualWidth " + actualWidth);
        if (actualHeight == 0 || actualWidth == 0) {
            logEvent(TAG, "compressImage : return because of zero");
            return null;
        }
//      max Height and width values of the compressed image is taken as 612x816
        float maxHeight = 816.0f;
        float maxWidth = 612.0f;
        float imgRatio = (float) actualWidth / actualHeight;

//      width and height values are set maintaining the aspect ratio of the image
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            // 0.75 is 612/816. A 1000x3000 image (ratio 0.33) becomes 272x816, a 4000x3000 one
            // (ratio 1.33) becomes 612x459, and exactly 0.75 goes straight to 612x816. Images
            // already within both limits keep their size.
            if (imgRatio < 0.75f) {
                actualWidth = (int) ((maxHeight / actualHeight) * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > 0.75f) {
                actualHeight = (int) ((maxWidth / actualWidth) * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;
            }
        }
//      setting inSampleSize value allows to load a scaled down version of the original image
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
//      inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false;
//      this options allow android to claim the bitmap memory if it runs low on memory
        options.inPurgeable = true;
        options.inInputShareable = true;
        // A 16 KB scratch buffer for the decoder.
        options.inTempStorage = new byte[16 * 1024];

        try {
//          load the bitmap from its path
            bmp = BitmapFactory.decodeFile(imagePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }
        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }
        // After the full decode, outWidth and outHeight hold the decoded bitmap's size, so these
        // factors stretch the subsampled bitmap to the exact target size around the canvas centre.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
//      check the rotation of the image and display it properly
        ExifInterface exif;
        try {
            exif = new ExifInterface(imagePath);

            // A missing orientation reads as 0 and leaves the matrix as identity. The values 6, 3
            // and 8 are the EXIF codes for 90, 180 and 270 degrees, and they are applied here
            // because the decode above ignores EXIF.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            logEvent("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
                logEvent("EXIF", "Exif: " + orientation);
            } else if (orientation == 3) {
                matrix.postRotate(180);
                logEvent("EXIF", "Exif: " + orientation);
            } else if (orientation == 8) {
                matrix.postRotate(270);
                logEvent("EXIF", "Exif: " + orientation);
            }
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream out = null;
        String filename = generateOutputPath();
        try {
            out = new FileOutputStream(filename);
//          write the compressed bitmap at the destination specified by filename.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return filename;

    }

    public final Uri getCameraUri() {
        return cameraUri;
    }

    /**
     * Uses the app's own pictures directory, created if missing; the file name is the current
     * millisecond count plus ".jpg", so each compression writes a new file.
     */
    public String generateOutputPath() {
        File f = new File(String.valueOf(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)));
        if (!f.exists()) {
            f.mkdirs();
        }
        return (f.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");
    }
    /**
     * createTempFile adds a generated number between the given prefix and ".jpg", so each capture
     * gets a unique name. An IOException is logged and null is returned, and openCamera then
     * launches nothing.
     */
    public final File createImageFile() {
        final String fname = "IncidentPic_" + Calendar.getInstance().getTimeInMillis() + ".jpg";
        File storageDir = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = null;
        try {
            image = File.createTempFile(fname, ".jpg", storageDir);
        } catch (IOException e) {
            logEvent(TAG, e.getMessage());
        }
        if (image != null) {
            imagePath = image.getAbsolutePath();
        }
        return image;
    }
    public static void showToastOn(SearchByPhoto searchByPhoto,String msg) {
        searchByPhoto.showToast4(msg);
    }
    /**
     * Returns the value it stores, so the call can also be used as an expression.
     */
    public static boolean setFaceMatched(SearchByPhoto searchByPhoto,boolean faceMatch) {
        searchByPhoto.faceMatched = faceMatch;
        return faceMatch;
    }
    public static boolean isFaceMatched(SearchByPhoto searchByPhoto) {
        return searchByPhoto.faceMatched;
    }
    public static void showNoteDialogOn(SearchByPhoto searchByPhoto,String url, String name) {
        searchByPhoto.showNoteDialog(url, name);
    }
    /**
     * True when the view has a drawable, and for a BitmapDrawable only when it still holds a
     * bitmap.
     */
    public final boolean hasImage(@NonNull ImageView view) {
        Drawable drawable = view.getDrawable();
        boolean hasImage = (drawable != null);

        if (hasImage && (drawable instanceof BitmapDrawable)) {
            hasImage = ((BitmapDrawable)drawable).getBitmap() != null;
        }

        return hasImage;
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        imagePath = "";
        // Clears the stored image URL only when no preview is shown, so a capture that never
        // produced a picture leaves nothing for the next verify.
        if(!hasImage(previewImage)) {
            AppUtils.saveString(SearchByPhoto.this, "imageUrl", null);
        }
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void sendBroadcast(Intent intent, String receiverPermission) {
        super.sendBroadcast(intent, receiverPermission);
    }

    /**
     * Called when the upload finishes; a null URL means nothing to verify. The dispatch mirrors
     * the verify button, except that "badCharacter" sets the face id and falls into the CCTNS
     * search. The match methods take the URL from the "imageUrl" preference, not from this
     * parameter.
     */
    @Override
    public void onUploaded(String url) {
        log(this,TAG,"onclickUplaodImage-"+url);
        if(url == null) {
            return;
        }
        logEvent(TAG, "url:" + url);
        String key = (String) extras.getString("key");
        switch (key) {
            case "badCharacter":
                faceIdValue = (String) extras.getString("faceId");
                logEvent(TAG, "faceId:" + faceIdValue);
                // falls through to the CCTNS face search
            case "cctns":
                matchCctnsFace();
                break;
            case "beatOfficer":
                matchBeatOfficerFace();
                break;
            case "attendenace":
                try {
                    prepareAttendance();
                } catch (ParseException e) {
                    logEvent(TAG, e.getMessage());
                }

                break;
            case "Attend":
                logEvent(TAG,"Attend");
                break;
        }
    }
    /**
     * Uploads a CCTNS record with no image file, passing cctnsId, for the absent and present
     * requests from onCreate. For the "Attend" key the note is nameAddress or empty, and the type
     * is "cctnsAbsent", or "ccts" until a "cctnsPresent" request overrides it to "cctnsPresent".
     * Any other key uploads as "profile" with note "xyz".
     */
    public final void uploadCctnsRecord() throws URISyntaxException, InterruptedException {
        logEvent(TAG,"uploadToCloudinary : no picUri");
        new LocationTracker(SearchByPhoto.this, SearchByPhoto.this).startLocationUpdates();
        String type;
        String note;

        if(requestKey != null && requestKey.equalsIgnoreCase("Attend")) {
            if(nameAddress != null) {
                note = nameAddress;
            }else{
                note = "";
            }
            if(requestType != null) {
                if (requestType.equals("cctnsAbsent")) {
                    type = "cctnsAbsent";
                }else{
                    type = "ccts";
                }
            }else{
                type = "ccts";
            }
            if(requestType != null && requestType.equals("cctnsPresent")) {
                type = "cctnsPresent";
            }

        }else{
            note = "xyz";
            type = "profile";
        }
        logEvent(TAG,"finalBeatOfficerName :"+beatOfficerName);
        UploadThread uploadThread = new UploadThread(SearchByPhoto.this,null,type,note,beatOfficerName,cctnsId);
        uploadThread.startUpload();
    }
}
