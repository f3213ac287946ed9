/*
 * On receiving coordinates, stops the location fetcher and asks AddressResolver for the address.
 * The resolver is given an AddressResolveListener that carries this listener's ImageShare and
 * intent together with the coordinates.
 */
package com.velnono.security.activity;

import android.content.Intent;

import app.location.AddressResolver;
import app.location.CoordinateListener;

public class PhotoLocationListener implements CoordinateListener {
    public final ImageShare imageShare;
    public final Intent intent;

    public PhotoLocationListener(ImageShare imageShare, Intent intent) {
        this.imageShare = imageShare;
        this.intent = intent;
    }

    @Override
    public void onCoordinates(double latitude, double longitude) {
        ImageShare.getLocationFetcher(imageShare).stopUpdates();
        AddressResolver.lookupAddress(latitude, longitude, ImageShare.getAppContext(imageShare), imageShare.new AddressHandler(new AddressResolveListener(this, latitude, longitude)));
    }
}
