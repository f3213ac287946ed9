package callback;

import java.util.ArrayList;

/**
 * Answers of util.PermissionRequester for one request code.
 */
public interface ConnectionListener {

    void onPermissionGranted(int requestCode);

    void onPermissionDenied(int requestCode);

    void onPermissionPermanentlyDenied(int requestCode);

    void onPermissionPartiallyGranted(int requestCode, ArrayList<String> grantedPermissions);

    default void onConnectivityChange(boolean isConnected) {
    }
}
