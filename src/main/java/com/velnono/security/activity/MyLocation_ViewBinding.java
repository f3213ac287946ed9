/*
 * Binds MyLocation's view fields by looking up each layout ID in the source view and casting the
 * result to the expected type; ButterKnife throws an error naming the field if a view is missing
 * or has another type.
 */
package com.velnono.security.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.gms.maps.MapView;
import com.velnono.subhahuguard.R;

import butterknife.internal.Utils;

public class MyLocation_ViewBinding implements Unbinder {
    public MyLocation target;

    /**
     * Every lookup runs once, here in the constructor, so source must already contain the full
     * layout.
     */
    public MyLocation_ViewBinding(MyLocation target, View source) {
        this.target = target;

        target.btnProceed = Utils.findRequiredViewAsType(source, R.id.btnLocation, "field 'btnProceed'", Button.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
        target.rlPick = Utils.findRequiredViewAsType(source, R.id.rlPickLocation, "field 'rlPick'", LinearLayout.class);
        target.mapView = Utils.findRequiredViewAsType(source, R.id.mapview, "field 'mapView'", MapView.class);
    }

    @Override
    public void unbind() {
        // bindings are not released here
    }
}
