package com.velnono.security.activity;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.velnono.security.rest.RestService;
import com.velnono.security.services.MainService;
import com.velnono.subhahuguard.R;

import java.io.File;
import java.io.IOException;

import app.model2.ImageUploadResponse;
import app.util.AppUtils;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The incident voice note (ImageShare's audio button): records from the microphone, then uploads the
 * recording to the storage server and hands its URL to MainService as an incident.
 */
public class AudioRecord extends BaseActivity implements View.OnClickListener {
    public static String TAG = "QR_AudioRecord";
    public MediaRecorder recorder;
    public File audioFile;
    public Button recordButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_record);
        recordButton = findViewById(R.id.record_btn);
        recordButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                logEvent(TAG, e.getMessage());
            }
            recorder.release();
            recorder = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (recorder == null) {
            startRecording();
        } else {
            recorder.stop();
            recorder.release();
            recorder = null;
            recordButton.setText(R.string.record);
            uploadAudio(audioFile);
        }
    }

    public final void startRecording() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        audioFile = new File(dir, "Incident_" + System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(audioFile.getAbsolutePath());
        try {
            recorder.prepare();
        } catch (IOException e) {
            logEvent(TAG, e.getMessage());
            recorder.release();
            recorder = null;
            return;
        }
        recorder.start();
        recordButton.setText(R.string.stop);
    }

    public final void uploadAudio(File file) {
        if (AppUtils.getStringPref(this, "companyId", null) == null || AppUtils.getStringPref(this, "user_id", null) == null) {
            Toast.makeText(this, "Audio upload Failed!", Toast.LENGTH_LONG).show();
            return;
        }
        showProgressDialog(this, "Uploading audio...");
        MediaType json = MediaType.parse("application/json");
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", file.getName(), RequestBody.create(MediaType.parse("audio/*"), file));
        RestService.createService(AppUtils.getStringPref(this, "storageServer", null)).storeImage(part,
                RequestBody.create(json, AppUtils.getStringPref(this, "companyId", null)),
                RequestBody.create(json, AppUtils.getStringPref(this, "user_id", null)),
                RequestBody.create(json, "incident"), AppUtils.getStringPref(this, "authorizeKey", null)).enqueue(new Callback<ImageUploadResponse>() {
            @Override
            public void onResponse(Call<ImageUploadResponse> call, Response<ImageUploadResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    Intent intent = new Intent(AudioRecord.this, MainService.class);
                    intent.putExtra("URL", response.body().getUrl());
                    intent.putExtra("NOTE", getString(R.string.voice_note));
                    intent.putExtra("RESULT", "Success");
                    intent.setAction("security.house.com.cloudinary");
                    startService(intent);
                    Toast.makeText(AudioRecord.this, "Audio uploaded successfully!", Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ImageUploadResponse> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(AudioRecord.this, "Audio upload Failed!", Toast.LENGTH_LONG).show();
            }
        });
    }
}
