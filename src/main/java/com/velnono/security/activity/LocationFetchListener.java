/*
 * Receives the coordinates requested by SendMessageClickListener and stops the location fetcher.
 * Only while ImageShare still reports a pending pick does it store the coordinates in MapConfig,
 * show the message, reset the pending state and input, dismiss the dialog and finish the activity.
 */
package com.velnono.security.activity;

import app.location.CoordinateListener;

import app.util.MapConfig;

public class LocationFetchListener implements CoordinateListener {
    public final SendMessageClickListener sendMessageClickListener;

    public LocationFetchListener(SendMessageClickListener sendMessageClickListener) {
        this.sendMessageClickListener = sendMessageClickListener;
    }

    @Override
    public void onCoordinates(double latitude, double longitude) {
        // Updates are stopped before the pending check, so this also runs on callbacks that are
        // then ignored.
        ImageShare.getLocationFetcher(sendMessageClickListener.imageShare).stopUpdates();
        if (!ImageShare.isPendingPick(sendMessageClickListener.imageShare)) {
            return;
        }
        sendMessageClickListener.imageShare.logEvent(ImageShare.TAG, "onLocationFetched: 1234: " + latitude + " " + longitude);
        // Latitude goes into MapConfig.distance and longitude into MapConfig.lastValue, unchanged.
        MapConfig.distance = latitude;
        MapConfig.lastValue = longitude;
        sendMessageClickListener.imageShare.showToast(sendMessageClickListener.messageHolder[0]);
        String message = sendMessageClickListener.messageHolder[0];
        ImageShare.setPendingMessage(sendMessageClickListener.imageShare, null);
        sendMessageClickListener.imageShare.messageEditText.setText("");
        ImageShare.setPendingPick(sendMessageClickListener.imageShare, false);
        sendMessageClickListener.dialog.dismiss();
        sendMessageClickListener.imageShare.finish();
    }
}
