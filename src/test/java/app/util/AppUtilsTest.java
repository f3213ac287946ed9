package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The client password kept encrypted, and the login session limit. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void clientPasswordIsStoredEncryptedAndReadBack() throws Exception {
        AppUtils.saveEncryptedPassword(context, "s3cret");
        assertNotEquals("s3cret", AppUtils.getStringPref(context, "client_password", null));
        assertEquals("s3cret", AppUtils.getClientPassword(context));
    }

    @Test
    public void loginExpiresAfterTheSessionLimit() throws Exception {
        AppUtils.saveString(context, "beatapplogintime", minutesAgo(MapConfig.maxCount + 1));
        assertTrue(AppUtils.isLoginExpired(context));
        AppUtils.saveString(context, "beatapplogintime", minutesAgo(10));
        assertFalse(AppUtils.isLoginExpired(context));
    }

    private static String minutesAgo(long minutes) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(new Date(System.currentTimeMillis() - minutes * 60_000L));
    }
}
