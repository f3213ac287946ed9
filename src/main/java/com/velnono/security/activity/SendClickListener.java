/*
 * Handles the send button. When the message field is non-empty, it copies the text into
 * messageHolder[0] and imageShare.pendingNote, then asks for confirmation in a dialog that uses
 * ConfirmSendListener and CancelSendListener; otherwise it shows a toast.
 */
package com.velnono.security.activity;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class SendClickListener implements View.OnClickListener {
    public final ImageShare imageShare;
    /**
     * Single-slot holder; only index 0 is written.
     */
    public final String[] messageHolder;
    public final String userLabel;

    public SendClickListener(ImageShare imageShare, String[] messageHolder, String userLabel) {
        this.imageShare = imageShare;
        this.messageHolder = messageHolder;
        this.userLabel = userLabel;
    }

    @Override
    public void onClick(View view) {
        // Both checks test for the empty string, so text made only of whitespace passes.
        if (!imageShare.messageEditText.getText().toString().equals("") && !imageShare.messageEditText.getText().toString().isEmpty()) {
            messageHolder[0] = imageShare.messageEditText.getText().toString();
            imageShare.pendingNote = messageHolder[0];
            AlertDialog.Builder builder = new AlertDialog.Builder(imageShare);
            builder.setTitle("Confirmation");
            builder.setMessage("Are you sure you want to send the message?");
            builder.setPositiveButton("Send", new ConfirmSendListener(this));
            builder.setNegativeButton("Cancel", new CancelSendListener(this));
            builder.create().show();
        } else {
            imageShare.showToast("Enter the incident message");
        }
    }
}
