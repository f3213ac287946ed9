package com.velnono.security.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velnono.security.rest.RestService;
import com.velnono.subhahuguard.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.adapter.TaskPagerAdapter;
import app.model2.CreatedInfo;
import app.model2.Task;
import app.util.AppUtils;
import app.util.TaskUploader;
import app.util.UploadThread;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * "Duty": the beat officer's tasks (GET tasks/{beatOfficerId}) in four tabs (all, assigned, accepted,
 * overdue). A status change or a note takes a photo, which TaskUploader uploads and sends with the new
 * status (PUT tasks/{taskId}).
 */
public class TaskActivity extends AppCompatActivity implements UploadThread.UploadCallback {

    public static final int REQUEST_PHOTO = 108;
    public static final String[] TABS = {"All", "Assigned", "Accepted", "Overdue"};
    public ViewPager pager;
    public Task pendingTask;
    public String pendingAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_listing);
        pager = findViewById(R.id.viewpager);
        RestService.createService(AppUtils.getStringPref(this, "login_key", null))
                .getTasksForBeatOfficer(AppUtils.getStringPref(this, "beatOfficerId", null), AppUtils.getStringPref(this, "authorizeKey", null))
                .enqueue(new Callback<List<Task>>() {
                    @Override
                    public void onResponse(Call<List<Task>> call, Response<List<Task>> response) {
                        if (response.isSuccessful() && response.body() != null) showTasks(new ArrayList<>(response.body()));
                    }

                    @Override
                    public void onFailure(Call<List<Task>> call, Throwable t) {
                        AppUtils.log(TaskActivity.this, "QR_TaskActivity", "tasks: " + t.getMessage());
                    }
                });
    }

    public void showTasks(ArrayList<Task> tasks) {
        for (Task task : tasks) {
            // created_info arrives as a map (Task.createdInfoMap); the list rows read it as CreatedInfo
            CreatedInfo created = new CreatedInfo();
            created.setUserName(task.getCreatedInfoMap().get("user_name"));
            created.setUserId(task.getCreatedInfoMap().get("user_id"));
            created.setDate(task.getCreatedInfoMap().get("date"));
            task.setCreatedInfo(created);
        }
        pager.setAdapter(new TaskPagerAdapter(getSupportFragmentManager(), TABS.length, tasks));
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(pager);
        for (int i = 0; i < TABS.length; i++) tabs.getTabAt(i).setText(TABS[i]);
    }

    /** action: "accept", "completed", or the task's status for a note. */
    public void takePhotoFor(Task task, String action) {
        pendingTask = task;
        pendingAction = action;
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK || data == null || data.getExtras() == null) return;
        File photo = new File(getCacheDir(), "task_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            AppUtils.log(this, "QR_TaskActivity", "photo: " + e.getMessage());
            return;
        }
        new TaskUploader(this, this, photo.getPath(), AppUtils.getStringPref(this, "companyId", null), pendingTask, pendingAction, null)
                .startUpload();
    }

    /**
     * A photo UploadThread stored for this screen (its uploadType "tasks"): sent with the pending status
     * change (UploadThread.UploadCallback).
     */
    public void onUploaded(String imageUrl) {
        new TaskUploader(this, this, imageUrl, AppUtils.getStringPref(this, "companyId", null), pendingTask, pendingAction, null)
                .sendAction(pendingAction, pendingTask, imageUrl, null);
    }
}
