/*
 * Receives coordinates from the tracker that UploadClickListener started and sends the CCTNS visit
 * to MainService. The visit carries the image URL, the note, the name and the "cctns" type.
 */
package com.velnono.security.activity;

import android.content.Intent;

import app.util.MapConfig;
import app.location.CoordinateListener;

import com.velnono.security.services.MainService;

public class UploadLocationListener implements CoordinateListener {
    public final UploadClickListener clickListener;

    public UploadLocationListener(UploadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCoordinates(double latitude, double longitude) {
        // Only the first callback acts, because locationPending is then set false. The coordinates
        // are kept in the static MapConfig fields. After the service starts, the dialog is closed
        // and the activity finishes, and the note is shown as a toast.
        if (clickListener.photo.locationPending) {
            clickListener.photo.logEvent(SearchByPhoto.TAG, "onLocationFetched: 1234: " + latitude + " " + longitude);
            MapConfig.distance = (latitude);
            MapConfig.lastValue = (longitude);
            clickListener.photo.locationPending = false;
            Intent intent = new Intent(clickListener.photo, MainService.class);
            intent.putExtra("URL", clickListener.url);
            intent.putExtra("NOTE", clickListener.noteHolder[0]);
            intent.putExtra("RESULT", "Success");
            intent.putExtra("type", "cctns");
            intent.putExtra("name", clickListener.name);
            intent.setAction("security.house.com.cctnsvisit");
            clickListener.photo.startService(intent);
            clickListener.dialog.dismiss();
            clickListener.photo.finish();
            clickListener.photo.showToast(clickListener.noteHolder[0]);
        }
    }
}
