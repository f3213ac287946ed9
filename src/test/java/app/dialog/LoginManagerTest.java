package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import app.util.AppUtils;
import app.util.ProgressDialogHelper;
import app.util.StubSetup;

/** makeLogin posts users/auth to the login_key host and keeps what the reply gives. */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    private Activity activity;
    private StubSetup setup;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        setup = new StubSetup(activity, false);
    }

    @After
    public void stop() {
        setup.stub.stop();
    }

    @Test
    public void phoneLoginStoresKeysAndShifts() throws Exception {
        AtomicBoolean called = new AtomicBoolean();
        assertTrue(LoginManager.makeLogin(activity, activity, setup.base, "", "", "9876543210", () -> called.set(true)));
        assertNotNull(AppUtils.getStringPref(activity, "authorizeKey", null));
        assertEquals("c1", AppUtils.getStringPref(activity, "companyId", null));
        assertEquals("u1", AppUtils.getStringPref(activity, "user_id", null));
        assertEquals("06:00,14:00,22:00,06:00,", AppUtils.getStringPref(activity, "shifts", null));
        assertEquals("06:00#14:00#3#1,14:00#22:00#3#1,22:00#06:00#4#2", AppUtils.getStringPref(activity, "newShifts", null));
        assertEquals(setup.base, AppUtils.getStringPref(activity, "storageServer", null));
        assertTrue(StubSetup.await(called::get));
    }

    @Test
    public void aRefusedFenceSyncClosesTheProgressDialog() throws Exception {
        AppUtils.saveString(activity, "companyId", "c1");
        AppUtils.saveString(activity, "authorizeKey", "expired");
        LoginManager.getRequestsToFence(activity, activity);
        assertTrue(StubSetup.await(() -> ProgressDialogHelper.progressDialog == null));
    }

    @Test
    public void wrongPhoneStoresNothing() {
        assertFalse(LoginManager.makeLogin(activity, activity, setup.base, "", "", "9000000000", () -> { }));
        assertNull(AppUtils.getStringPref(activity, "authorizeKey", null));
        assertNull(AppUtils.getStringPref(activity, "companyId", null));
        assertNull(AppUtils.getStringPref(activity, "user_id", null));
    }
}
