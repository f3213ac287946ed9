package com.velnono.security.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.gms.maps.MapView;
import com.velnono.subhahuguard.R;

import r1.a_2;

public class MyLocation_ViewBinding implements Unbinder {
    public MyLocation target;

    /**
     * Sets five view fields of target from source once, at construction. Each id must name a view
     * of the listed type.
     */
    public MyLocation_ViewBinding(MyLocation target, View source) {
        this.target = target;

        target.btnProceed = a_2.c(source, R.id.btnLocation, "field 'btnProceed'", Button.class);
        target.tvAddress = a_2.c(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
        target.tvEmpty = a_2.c(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
        target.rlPick = a_2.c(source, R.id.rlPickLocation, "field 'rlPick'", LinearLayout.class);
        target.mapView = a_2.c(source, R.id.mapview, "field 'mapView'", MapView.class);
    }

    @Override
    public void unbind() {
        // bindings are not released here
    }
}
