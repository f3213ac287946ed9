/*
 * Handles sending the message from a dialog. A non-empty message is stored in messageHolder[0] and
 * pendingNote, saved to offlineStore under the user label, and then a new LocationTracker is
 * started; its LocationFetchListener completes the send once coordinates arrive.
 */
package com.velnono.security.activity;

import android.app.Dialog;
import android.view.View;

import app.util.MapConfig;

import app.location.LocationTracker;

public class SendMessageClickListener implements View.OnClickListener {
    public final ImageShare imageShare;
    public final String[] messageHolder;
    public final String userLabel;
    public final Dialog dialog;

    public SendMessageClickListener(ImageShare imageShare, String[] messageHolder, String userLabel, Dialog dialog) {
        this.imageShare = imageShare;
        this.messageHolder = messageHolder;
        this.userLabel = userLabel;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (!imageShare.messageEditText.getText().toString().equals("") && !imageShare.messageEditText.getText().toString().isEmpty()) {
            messageHolder[0] = imageShare.messageEditText.getText().toString();
            imageShare.pendingNote = messageHolder[0];
            // Saved before any location is requested, so the note is stored even if no coordinates
            // arrive.
            imageShare.offlineStore.save(userLabel, imageShare.pendingNote);
            imageShare.logEvent(ImageShare.TAG, "MESAGE:" + messageHolder[0]);
            // Each click replaces the stored fetcher with a new tracker, and LocationFetchListener
            // reads it back through getLocationFetcher to stop it.
            ImageShare.setLocationFetcher(imageShare, new LocationTracker(imageShare, imageShare, MapConfig.isPaused, new LocationFetchListener(this)));
            ImageShare.getLocationFetcher(imageShare).startUpdates();
        } else {
            imageShare.showToast("Enter the incident message");
        }
    }
}
