package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Location updates for a screen, at a priority and interval. Each fix goes to the listener, unless it is a mock
 * location and mocks are not allowed; a missing permission, switched-off location or failure is handed to the
 * listener, with click listeners that take the user to the right settings.
 */
public class BeatLoader implements LocationListener {

    /** Request code of the location settings screen, answered through handleActivityResult. */
    public static final int REQUEST_LOCATION_SETTINGS = 2001;

    /** HIGH uses GPS, LOW the network provider. */
    public enum Priority { HIGH, LOW }

    public enum DialogResult { SETTINGS, RETRIEVAL }

    public interface DialogListener {
        void onNeedLocationPermission();

        void onExplainLocationPermission();

        void onLocationPermissionPermanentlyDeclined(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog);

        void onNewLocationAvailable(Location location);

        void onMockLocationsDetected(View.OnClickListener onRetryClick, DialogInterface.OnClickListener onCloseClick);

        void onNeedLocationSettingsChange();

        void onFallBackToSystemSettings(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog);

        void onError(DialogResult result, String message);
    }

    public final Context context;
    public final DialogListener listener;
    public final String provider;
    public final long interval;
    public final boolean allowMockLocations;
    public final LocationManager locationManager;
    public boolean enabled;
    public boolean updating;

    public BeatLoader(Context context, DialogListener listener, Priority priority, long interval, boolean allowMockLocations) {
        this.context = context;
        this.listener = listener;
        this.provider = priority == Priority.HIGH ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        this.interval = interval;
        this.allowMockLocations = allowMockLocations;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Updates run only while enabled; disabling stops them. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) stopUpdates();
    }

    @SuppressLint("MissingPermission")
    public void startUpdates() {
        if (!enabled) return;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listener.onNeedLocationPermission();
            return;
        }
        if (!locationManager.isProviderEnabled(provider)) {
            listener.onNeedLocationSettingsChange();
            return;
        }
        try {
            locationManager.removeUpdates(this);
            locationManager.requestLocationUpdates(provider, interval, 0, this, Looper.getMainLooper());
            updating = true;
        } catch (RuntimeException e) {
            listener.onError(DialogResult.RETRIEVAL, e.getMessage());
        }
    }

    public void stopUpdates() {
        if (updating) locationManager.removeUpdates(this);
        updating = false;
    }

    @Override
    public void onLocationChanged(Location location) {
        boolean mock = Build.VERSION.SDK_INT >= 31 ? location.isMock() : location.isFromMockProvider();
        if (mock && !allowMockLocations) {
            // Updates pause until the user retries
            stopUpdates();
            listener.onMockLocationsDetected(v -> startUpdates(), (dialog, which) -> dialog.dismiss());
            return;
        }
        listener.onNewLocationAvailable(location);
    }

    /** After a permission answer: updates start once location is granted; else the listener explains or sends to settings. */
    public void onPermissionResult(int requestCode, int[] grantResults) {
        if (grantResults.length == 0) return;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startUpdates();
        } else if (context instanceof Activity
                && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
            listener.onLocationPermissionPermanentlyDeclined(v -> open(intent), (dialog, which) -> open(intent));
        } else {
            listener.onExplainLocationPermission();
        }
    }

    /** Opens the location settings for a result; without an activity to answer, the listener offers them. */
    public void changeLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_LOCATION_SETTINGS);
        } else {
            listener.onFallBackToSystemSettings(v -> open(intent), (dialog, which) -> open(intent));
        }
    }

    public void handleActivityResult(int requestCode, int resultCode) {
        if (requestCode != REQUEST_LOCATION_SETTINGS) return;
        if (locationManager.isProviderEnabled(provider)) {
            startUpdates();
        } else {
            listener.onError(DialogResult.SETTINGS, "Location is still switched off");
        }
    }

    public void open(Intent intent) {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
