/*
 * Shows and hides one shared, non-cancelable progress dialog held in a static field, touching it
 * on the activity's UI thread. showProgress builds it only when none is held, and dismissProgress
 * clears the field so the next show builds a new one.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.velnono.security.utils.HiveProgressView;
import com.velnono.subhahuguard.R;

public class ProgressDialogHelper {

    /**
     * Shared by all callers; null means no dialog is held.
     */
    public static Dialog progressDialog;

    /**
     * Finishing or destroyed activities are skipped, and only the held reference is cleared. A dismiss that still throws
     * IllegalArgumentException is caught below.
     */
    public static void dismissProgress(Activity activity) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        try {
                            progressDialog.dismiss();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    progressDialog = null;
                }
            });
        } else if (activity != null) {
            // Clearing without dismissing lets a later showProgress build a fresh dialog instead
            // of finding the old one held and doing nothing.
            progressDialog = null;
        }
    }


    public static void showProgress(Activity activity, Context context, String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If a dialog is already held, nothing happens, so the message from a second call
                // is not shown.
                if (progressDialog == null) {
                    progressDialog = new Dialog(context);
                    progressDialog.setContentView(R.layout.progress_alert_dialog);
                    progressDialog.setCancelable(false);
                    // A transparent window background leaves only the layout's own drawing
                    // visible.
                    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    HiveProgressView dialogView = progressDialog.findViewById(R.id.hive_progress);

                    TextView messageView = progressDialog.findViewById(R.id.message);

                    messageView.setText(message);

                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
            }
        });
    }

}
