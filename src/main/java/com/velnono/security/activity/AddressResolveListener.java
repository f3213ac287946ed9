/*
 * Handles a resolved street address for a captured photo. It fills the location, address and time
 * labels on the ImageShare screen and picks an image source: a URI from getCameraUriFrom, then the
 * "imageuri" preference, or else the "data" extra of the intent held by PhotoLocationListener. It
 * then renders the share layout's drawing cache to a JPEG in the public Pictures directory and
 * passes that file's URI to ImageShare.uploadUriFor. All state is read and written on the
 * ImageShare instance reached through photoLocationListener.
 */
package com.velnono.security.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import app.util.AppUtils;

import app.location.AddressCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class AddressResolveListener implements AddressCallback {
    public final PhotoLocationListener photoLocationListener;
    /**
     * Coordinates that were resolved into the address; they appear unchanged in the location
     * label.
     */
    public final double latitude;
    public final double longitude;

    public AddressResolveListener(PhotoLocationListener photoLocationListener, double latitude, double longitude) {
        this.photoLocationListener = photoLocationListener;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void onAddress(String address) {
        // pictureUri is re-read on every callback, overwriting any earlier value; a null result
        // leads to the preference fallback below.
        photoLocationListener.imageShare.pictureUri = photoLocationListener.imageShare.getCameraUriFrom(photoLocationListener.imageShare);
        // Coordinates use default double formatting, so 12.5 and 77.25 give "Location:
        // 12.5,77.25".
        ImageShare.getLocationText(photoLocationListener.imageShare).setText("Location: " + latitude + "," + longitude);
        ImageShare.getAddressText(photoLocationListener.imageShare).setText("Address: " + address);
        ImageShare.getTimeText(photoLocationListener.imageShare).setText("Time:" + new Date().toString());
        photoLocationListener.imageShare.logEvent(ImageShare.TAG, "onActivityResult:picUri " + photoLocationListener.imageShare.pictureUri);
        photoLocationListener.imageShare.logEvent(ImageShare.TAG, "onActivityResult:picUri2 " + ImageShare.getLastMessage(photoLocationListener.imageShare));
        // Fall back to the image URI saved in the preferences
        if (photoLocationListener.imageShare.pictureUri == null) {
            String imageuri = AppUtils.getStringOrNull(ImageShare.getAppContext(photoLocationListener.imageShare), "imageuri");
            photoLocationListener.imageShare.logEvent(ImageShare.TAG, "IMAGE URL from preferance " + imageuri);
            if (imageuri != null) {
                photoLocationListener.imageShare.pictureUri = Uri.parse(imageuri);
                // Once the stored value is used, the camera URI and the preference entry are both
                // set to null.
                ImageShare.setCameraUri(photoLocationListener.imageShare, null);
                AppUtils.saveString(photoLocationListener.imageShare, "imageuri", null);
            }

        }
        if (photoLocationListener.imageShare.pictureUri != null) {
            photoLocationListener.imageShare.logEvent(ImageShare.TAG, "onActivityResult picUri : " + photoLocationListener.imageShare.pictureUri);

            try {
                // Loads the full image through the content resolver; an IOException here skips
                // display, saving and upload and is only logged by the outer catch.
                photoLocationListener.imageShare.currentBitmap = MediaStore.Images.Media.getBitmap(ImageShare.getActivity(photoLocationListener.imageShare).getContentResolver(), photoLocationListener.imageShare.pictureUri);
                // The cache must be enabled and built before getDrawingCache is read below; the
                // saved JPEG comes from this layout cache, not from currentBitmap directly.
                ImageShare.getShareLayout(photoLocationListener.imageShare).setDrawingCacheEnabled(true);
                ImageShare.getShareLayout(photoLocationListener.imageShare).buildDrawingCache();
                // Only the URI branch calls startLocationFetchFor; the intent-extra branch below
                // does not.
                ImageShare.startLocationFetchFor(photoLocationListener.imageShare);

                ImageShare.getImageView(photoLocationListener.imageShare).setImageBitmap(photoLocationListener.imageShare.currentBitmap);
                // The name embeds the current time in milliseconds, so a clock of 123456 ms gives
                // IncidentPicTest1_123456.jpg; the intent branch uses the prefix IncidentPicTest_
                // instead.
                ImageShare.setImageFile(photoLocationListener.imageShare, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "IncidentPicTest1_" + Calendar.getInstance().getTimeInMillis() + ".jpg"));
                try {
                    FileOutputStream outputStream = new FileOutputStream(ImageShare.getImageFile(photoLocationListener.imageShare));
                    // JPEG quality 90 on the 0 to 100 scale.
                    ImageShare.getShareLayout(photoLocationListener.imageShare).getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    outputStream.close();
                    // pictureUri is replaced by the saved file's URI, so the upload receives the
                    // rendered JPEG rather than the source image.
                    photoLocationListener.imageShare.pictureUri = Uri.fromFile(ImageShare.getImageFile(photoLocationListener.imageShare));
                    ImageShare.uploadUriFor(photoLocationListener.imageShare, photoLocationListener.imageShare.pictureUri);
                } catch (FileNotFoundException e) {
                    Log.d(ImageShare.TAG, "File not found: " + e.getMessage());
                } catch (IOException e) {
                    Log.d(ImageShare.TAG, "Error accessing file: " + e.getMessage());
                }
            } catch (IOException error) {
                photoLocationListener.imageShare.logEvent(ImageShare.TAG, error.getMessage());
            }
        } else {
            final Intent data = photoLocationListener.intent;
            // With a null intent or no extras, nothing is shown, saved or uploaded, and only a log
            // entry is written.
            if (data != null && data.getExtras() != null) {
                // The "data" extra is cast to Bitmap and kept both as the thumbnail and as the
                // current bitmap.
                photoLocationListener.imageShare.thumbnail = (Bitmap) data.getExtras().get("data");
                photoLocationListener.imageShare.currentBitmap = photoLocationListener.imageShare.thumbnail;

                ImageShare.getShareLayout(photoLocationListener.imageShare).setDrawingCacheEnabled(true);
                ImageShare.getShareLayout(photoLocationListener.imageShare).buildDrawingCache();
                ImageShare.getImageView(photoLocationListener.imageShare).setImageBitmap(photoLocationListener.imageShare.currentBitmap);
                ImageShare.setImageFile(photoLocationListener.imageShare, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "IncidentPicTest_" + Calendar.getInstance().getTimeInMillis() + ".jpg"));
                try {
                    FileOutputStream outputStream = new FileOutputStream(ImageShare.getImageFile(photoLocationListener.imageShare));
                    ImageShare.getShareLayout(photoLocationListener.imageShare).getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    outputStream.close();
                    photoLocationListener.imageShare.pictureUri = Uri.fromFile(ImageShare.getImageFile(photoLocationListener.imageShare));
                    ImageShare.uploadUriFor(photoLocationListener.imageShare, photoLocationListener.imageShare.pictureUri);
                } catch (FileNotFoundException e) {
                    Log.d(ImageShare.TAG, "File not found: " + e.getMessage());
                } catch (IOException e) {
                    Log.d(ImageShare.TAG, "Error accessing file: " + e.getMessage());
                }

                // Logged after the save attempt, whether or not it succeeded.
                photoLocationListener.imageShare.logEvent(ImageShare.TAG, "Image set 1");

            } else {
                photoLocationListener.imageShare.logEvent(ImageShare.TAG, "data is null");
            }
        }
    }
}
