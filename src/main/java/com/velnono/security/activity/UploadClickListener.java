/*
 * Handles the note dialog's upload button: an empty note only shows a toast, while a non-empty one
 * is stored in the shared holder and a location fetch is started with UploadLocationListener as
 * its callback. The tracker is kept on the activity's locationFetcher field.
 */
package com.velnono.security.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import app.location.LocationTracker;
import app.util.MapConfig;

/**
 * Reads the note from the dialog and starts a location fetch; the visit is sent once coordinates arrive.
 */

public class UploadClickListener implements View.OnClickListener {
    public final EditText text;
    public final String[] noteHolder;
    public final String url;
    public final String name;
    public final Dialog dialog;
    public final SearchByPhoto photo;

    public UploadClickListener(SearchByPhoto photo, EditText et, String[] holder, String url, String name, Dialog dialog) {
        this.photo = photo;
        this.text = et;
        this.noteHolder = holder;
        this.url = url;
        this.name = name;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if((text.getText().toString().equals(""))||(text.getText().toString().isEmpty())) {
            photo.showToast("Enter the Note");
        }else{
            // The note goes into the holder array that UploadLocationListener reads once
            // coordinates arrive.
            noteHolder[0] = (text.getText().toString());
            photo.logEvent(SearchByPhoto.TAG, "MESAGE:"+noteHolder[0]);
            photo.locationFetcher = new LocationTracker(photo,  photo, MapConfig.isPaused, new UploadLocationListener(UploadClickListener.this));
            photo.locationFetcher.startUpdates();

        }

    }
}
