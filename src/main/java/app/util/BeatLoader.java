package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;

/**
 * Keeps location fixes coming to a screen (an adaptation of the LocationAssistant helper): asks for the
 * location permission, sends the user to the location settings when no provider is on, hands each fix to
 * the listener and reports mocked fixes unless they are allowed.
 */
public class BeatLoader implements LocationListener {

    public enum Priority { HIGH }

    public enum DialogResult { RETRIEVAL }

    public interface DialogListener {
        void onNeedLocationPermission();

        void onExplainLocationPermission();

        void onLocationPermissionPermanentlyDeclined(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog);

        void onNeedLocationSettingsChange();

        void onFallBackToSystemSettings(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog);

        void onNewLocationAvailable(Location location);

        void onMockLocationsDetected(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog);

        void onError(DialogResult type, String message);
    }

    private static final int REQUEST_CHECK_SETTINGS = 0;
    private static final int REQUEST_LOCATION_PERMISSION = 1;

    private final Context context;
    private final DialogListener listener;
    private final long interval;
    private final boolean allowMockLocations;
    private boolean verbose;

    public BeatLoader(Context context, DialogListener listener, Priority priority, long interval, boolean allowMockLocations) {
        this.context = context;
        this.listener = listener;
        this.interval = interval;
        this.allowMockLocations = allowMockLocations;
    }

    /** Logs each step when on. */
    public void setEnabled(boolean verbose) {
        this.verbose = verbose;
    }

    public void startUpdates() {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (context instanceof Activity && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                listener.onExplainLocationPermission();
            } else {
                listener.onNeedLocationPermission();
            }
            if (context instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            }
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            listener.onNeedLocationSettingsChange();
            return;
        }
        try {
            String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            manager.requestLocationUpdates(provider, interval, 0, this, Looper.getMainLooper());
            if (verbose) {
                Log.i("BeatLoader", "updates from " + provider + " every " + interval + " ms");
            }
        } catch (SecurityException | IllegalArgumentException e) {
            listener.onError(DialogResult.RETRIEVAL, e.getMessage());
        }
    }

    public void stopUpdates() {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    /** Opens the location settings; their result comes back through handleActivityResult. */
    public void changeLocationSettings() {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CHECK_SETTINGS);
        }
    }

    public void onPermissionResult(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_LOCATION_PERMISSION) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startUpdates();
        } else if (context instanceof Activity && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            listener.onExplainLocationPermission();
        } else {
            listener.onLocationPermissionPermanentlyDeclined(v -> openAppSettings(), (d, w) -> openAppSettings());
        }
    }

    public void handleActivityResult(int requestCode, int resultCode) {
        if (requestCode != REQUEST_CHECK_SETTINGS) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            startUpdates();
        } else {
            listener.onFallBackToSystemSettings(v -> changeLocationSettings(), (d, w) -> changeLocationSettings());
        }
    }

    private void openAppSettings() {
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                android.net.Uri.fromParts("package", context.getPackageName(), null)));
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!allowMockLocations && location.isFromMockProvider()) {
            listener.onMockLocationsDetected(v -> context.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)),
                    (d, w) -> context.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)));
            return;
        }
        listener.onNewLocationAvailable(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
