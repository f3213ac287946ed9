package com.velnono.security.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The busy indicator of ProgressDialogHelper's dialog: an indeterminate spinner.
 */
public class HiveProgressView extends ProgressBar {

    public HiveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
