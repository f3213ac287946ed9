/*
 * Negative button of the send confirmation dialog; it only dismisses the dialog and never reads
 * its SendClickListener.
 */
package com.velnono.security.activity;

import android.content.DialogInterface;

public class CancelSendListener implements DialogInterface.OnClickListener {
    public final SendClickListener sendClickListener;

    public CancelSendListener(SendClickListener sendClickListener) {
        this.sendClickListener = sendClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
