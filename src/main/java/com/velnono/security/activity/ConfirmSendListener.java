/*
 * Positive button of the send confirmation dialog: passes the note that SendClickListener stored
 * in imageShare.pendingNote, along with its user label, to ImageShare.sendIncidentReport.
 */
package com.velnono.security.activity;

import android.content.DialogInterface;

public class ConfirmSendListener implements DialogInterface.OnClickListener {
    public final SendClickListener sendClickListener;

    public ConfirmSendListener(SendClickListener sendClickListener) {
        this.sendClickListener = sendClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ImageShare.sendIncidentReport(sendClickListener.imageShare, sendClickListener.imageShare.pendingNote, sendClickListener.userLabel);
    }
}
