package com.velnono.security.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.server.BackendStub;

/** The stand-in server with the log-in settings that point the screens at it (user u1 of company c1). */
class ScreenStub {

    final BackendStub stub = new BackendStub();
    final String base;

    ScreenStub() throws Exception {
        // FileProvider caches each authority's roots for the process; every test has its own files folder
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        base = stub.start(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("QR_SmartSecuraGuard", Context.MODE_PRIVATE).edit()
                .putString("login_key", base).putString("storageServer", base).putString("authorizeKey", stub.tokenFor("9876543210"))
                .putString("companyId", "c1").putString("user_id", "u1").putString("district", "central").commit();
    }

    /** Runs the main looper until the condition holds (network replies come back on it), for at most 10 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
