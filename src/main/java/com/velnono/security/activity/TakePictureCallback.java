package com.velnono.security.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.util.Date;

import app.location.AddressResolver;
import app.location.CoordinateListener;

/**
 * When the fix for a random check point's photo arrives, tracking stops, the place is resolved to an address and
 * stamped on the check point dialog with the photo, and the photo is uploaded. The intent carries the camera
 * result, whose thumbnail is shown when the picture cannot be read.
 */
public class TakePictureCallback implements CoordinateListener {
    public final PunchingList punchingList;
    public final Intent intent;

    public TakePictureCallback(PunchingList punchingList, Intent intent) {
        this.punchingList = punchingList;
        this.intent = intent;
    }

    @Override
    public void onCoordinates(double latitude, double longitude) {
        final PunchingList p = punchingList;
        p.cameraTask.stopUpdates();
        AddressResolver.lookupAddress(latitude, longitude, p.getApplicationContext(), p.new AddressHandler(address -> {
            final Uri picture = p.getPhotoUri();
            if (p.dateText != null) {
                p.dateText.setText("Location: " + latitude + "," + longitude);
                p.addressText.setText("Address: " + address);
                p.nameText.setText("Time:" + new Date());
            }
            try {
                p.photoBitmap = MediaStore.Images.Media.getBitmap(p.getContentResolver(), picture);
            } catch (IOException | RuntimeException e) {
                p.photoBitmap = intent != null && intent.getExtras() != null ? (Bitmap) intent.getExtras().get("data") : null;
            }
            if (p.photoView != null) p.photoView.setImageBitmap(p.photoBitmap);
            if (picture != null) p.uploadPickedPicture(picture);
        }));
    }
}
