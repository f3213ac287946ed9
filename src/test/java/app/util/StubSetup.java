package app.util;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubs.server.BackendStub;

/** Starts the stand-in server and points the app's settings at it. */
public class StubSetup {

    public final BackendStub stub = new BackendStub();
    public final String base;

    public StubSetup(Context context, boolean loggedIn) throws Exception {
        base = stub.start(0);
        AppUtils.saveString(context, "login_key", base);
        AppUtils.saveString(context, "storageServer", base);
        AppUtils.saveString(context, "upload_prefix", base);
        if (loggedIn) {
            AppUtils.saveString(context, "authorizeKey", stub.tokenFor("9876543210"));
            AppUtils.saveString(context, "companyId", "c1");
            AppUtils.saveString(context, "user_id", "u1");
        }
    }

    /** Runs the main looper until the condition holds (network replies come back on it), for at most 10 s. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }
}
