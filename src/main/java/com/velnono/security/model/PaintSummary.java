/*
 * Lets the user draw on a PaintSummaryView, save the drawing as a PNG and upload it as an incident
 * image. The clear button resets the canvas. The save button first checks storage write
 * permission, either saving at once or asking for permission and saving from the result callback.
 * saveDrawing writes the bitmap to a fixed public file and then calls uploadDrawing. uploadDrawing
 * sends a multipart request to a base URL picked from preferences. On success it passes the
 * returned image URL to MainService and closes the screen.
 */
package com.velnono.security.model;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velnono.security.rest.RestService;
import com.velnono.security.services.MainService;
import com.velnono.subhahuguard.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import androidx.core.content.ContextCompat;

import app.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.model2.ImageUploadResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.MediaType;

public class PaintSummary extends AppCompatActivity {

    public PaintSummaryView drawingView;
    public Button clearButton;
    public Button saveButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paint_summary_layout);

        drawingView = findViewById(R.id.drawingView);
        clearButton = findViewById(R.id.btnClear);
        saveButton = findViewById(R.id.btnSave);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingView.clearPath();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With permission granted, the drawing is saved at once. Otherwise request code 1
                // is used, and onRequestPermissionsResult saves once the user grants it.
                if (ContextCompat.checkSelfPermission(PaintSummary.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    saveDrawing();
                } else {
                    androidx.core.app.ActivityCompat.requestPermissions(PaintSummary.this,
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                }
            }
        });
    }

    public final void saveDrawing() {
        Bitmap bitmap = drawingView.getBitmap();
        // Every save writes the same Pictures/Paintings/drawing.png and replaces the previous
        // drawing. mkdirs returns false for an existing folder, which does not stop the write.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Paintings");
        folder.mkdirs();
        File file = new File(folder, "drawing.png");

        try {
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument has no effect. The upload starts only after
            // the stream is closed. An IOException shows the failure toast and skips the upload.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            Toast.makeText(this, "Drawing saved successfully", Toast.LENGTH_SHORT).show();
            uploadDrawing(file);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Failed to save drawing", Toast.LENGTH_SHORT).show();
        }
    }

   public final void uploadDrawing(File file) {

       String companyId = AppUtils.getStringPref(this, "companyId", null);

       String userId = AppUtils.getStringPref(this, "user_id", null);

       String beat_officer_id = AppUtils.getStringPref(this, "beatOfficerId", null);

       // Needs the company id and at least one of user_id and beatOfficerId. Otherwise it fails
       // with a toast before building any request.
       if (companyId == null || (userId == null && beat_officer_id == null)) {
           Toast.makeText(this, "uploaded Failed!", Toast.LENGTH_LONG).show();
           return;
       }

       // The image goes in a form part named "image" with the file name. The other fields are sent
       // as separate text parts labelled application/json.
       RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
       MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", file.getName(), requestFile);

       RequestBody companyIdBody = RequestBody.create(MediaType.parse("application/json"), companyId);

       RequestBody userIdBody;
       // user_id is preferred. beatOfficerId is used only when user_id is missing, which the check
       // above guarantees is non-null then.
       if (userId != null) {
           userIdBody = RequestBody.create(MediaType.parse("application/json"), userId);
       } else {
           userIdBody = RequestBody.create(MediaType.parse("application/json"), beat_officer_id);
       }

       RequestBody storageBody = RequestBody.create(MediaType.parse("application/json"), "incident");
       String authorizeKey = AppUtils.getStringPref(this, "authorizeKey", null);
       String login_key = AppUtils.getStringPref(this, "login_key", null);
       String baseURL;
       // Two recognised storageServer values each map to a fixed host, one over http and one over
       // https. Any other stored value is used as it stands if it starts with "http". Otherwise,
       // and when nothing is stored, a default http host is used.
       String strserver = AppUtils.getStringPref(this, "storageServer", null);
       if (strserver != null) {
           if (strserver.contains("203.0.113.10:3000")) {
               baseURL = "http://" + "203.0.113.10:3000";
           } else if (strserver.contains("storage.example")) {
               baseURL = "https://storage.example";
           } else {
               baseURL = strserver.startsWith("http") ? strserver : "http://" + "203.0.113.20:3000";
           }
       } else {
           baseURL = "http://" + "203.0.113.20:3000";
       }

       // The authorize key may be null when the preference is absent, and it is passed through
       // unchanged.
       Call<ImageUploadResponse> call = RestService.createService(baseURL)
               .storeImage(imagePart, companyIdBody, userIdBody, storageBody, authorizeKey);

       // The upload runs asynchronously, and Retrofit delivers these callbacks on the main thread,
       // so toasts and startService are allowed here.
       call.enqueue(new Callback<ImageUploadResponse>() {
           @Override
           public void onFailure(Call<ImageUploadResponse> call, Throwable t) {
               Toast.makeText(PaintSummary.this, "uploaded Failed!", Toast.LENGTH_LONG).show();
           }

           @Override
           public void onResponse(Call<ImageUploadResponse> call, Response<ImageUploadResponse> response) {
               // A non-2xx response or an empty body shows the failure toast and keeps the screen
               // open for another try.
               if (response.isSuccessful() && response.body() != null) {
                   ImageUploadResponse uploadResponse = response.body(); // Get the parsed response
                   if (uploadResponse != null) {
                       String imageUrl = uploadResponse.getUrl();
                       // The image URL goes to MainService with the round type, result and action
                       // it expects. finish then closes the drawing screen.
                       Intent intent = new Intent(PaintSummary.this, MainService.class);
                       intent.putExtra("URL", imageUrl);
                       intent.putExtra("roundType", "SummaryReport");
                       intent.putExtra("RESULT", "Success");
                       intent.setAction("security.house.com.cloudinary");
                       startService(intent);
                       finish();
                   }
               } else {
                   Toast.makeText(PaintSummary.this, "uploaded Failed!", Toast.LENGTH_LONG).show();
               }
           }

       });
   }
   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
       // Matches request code 1 from the save button. Only a grant triggers saveDrawing, and a
       // denial just shows a toast.
       if (requestCode == 1) {
           if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
               saveDrawing();
           } else {
               Toast.makeText(this, "Permission denied. Cannot save drawing.", Toast.LENGTH_SHORT).show();
           }
       }
   }
}
