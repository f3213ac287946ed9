package com.velnono.security.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.server.BackendStub;

/** The stand-in server, and the app's settings pointing at it as after guard1's log-in. */
public class StandIn {
    public final BackendStub stub = new BackendStub();

    public StandIn() throws Exception {
        String base = stub.start(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("QR_SmartSecuraGuard", Context.MODE_PRIVATE).edit()
                .putString("login_key", base).putString("authorizeKey", stub.tokenFor("9876543210"))
                .putString("companyId", "c1").putString("user_id", "u1").commit();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads); 10 s at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
