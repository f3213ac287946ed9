package admin;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that SecurityHome.requestDeviceAdmin asks the user to activate; its policies are in
 * res/xml/device_admin.xml.
 */
public class AdminReceiver extends DeviceAdminReceiver {
}
