package admin;

import static org.junit.Assert.assertEquals;

import android.app.admin.DeviceAdminInfo;
import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The component SecurityHome.requestDeviceAdmin names is a device admin the system accepts. */
@RunWith(RobolectricTestRunner.class)
public class AdminReceiverTest {

    @Test
    public void receiverIsADeviceAdmin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent enabled = new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setPackage(app.getPackageName());
        ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(enabled, PackageManager.GET_META_DATA).get(0);
        DeviceAdminInfo admin = new DeviceAdminInfo(app, receiver); // parses the meta-data xml as the system does
        assertEquals(AdminReceiver.class.getName(), admin.getReceiverName());
        assertEquals("android.permission.BIND_DEVICE_ADMIN", receiver.activityInfo.permission);
    }
}
