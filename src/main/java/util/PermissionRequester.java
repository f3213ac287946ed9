package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import callback.ConnectionListener;

import java.util.ArrayList;

/**
 * Asks for runtime permissions for an activity that implements ConnectionListener, and answers
 * through it once the user has decided.
 */
public class PermissionRequester {

    public Activity activity;
    public ConnectionListener listener;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
        this.listener = (ConnectionListener) activity;
    }

    /**
     * Only the permissions not yet granted are asked for. When the system says a rationale should
     * be shown, the rationale is shown first and the request follows on Ok.
     */
    public void requestPermissions(ArrayList<String> permissions, String rationale, final int requestCode) {
        final ArrayList<String> pending = new ArrayList<>();
        boolean showRationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED && !pending.contains(permission)) {
                pending.add(permission);
                showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (pending.isEmpty()) {
            listener.onPermissionGranted(requestCode);
        } else if (showRationale && rationale != null) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, pending.toArray(new String[0]), requestCode);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onPermissionDenied(requestCode);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, pending.toArray(new String[0]), requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList<String> granted = new ArrayList<>();
        boolean neverAskAgain = false;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                neverAskAgain = true;
            }
        }
        if (permissions.length > 0 && granted.size() == permissions.length) {
            listener.onPermissionGranted(requestCode);
        } else if (!granted.isEmpty()) {
            listener.onPermissionPartiallyGranted(requestCode, granted);
        } else if (neverAskAgain) {
            listener.onPermissionPermanentlyDenied(requestCode);
        } else {
            listener.onPermissionDenied(requestCode);
        }
    }
}
