package com.velnono.security.activity;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.velnono.subhahuguard.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.util.AppUtils;
import app.util.StubSetup;
import database.BeatDatabase;

/** The stand-in server with the log-in settings that point the screens at it (user u1 of company c1, district central). */
class ScreenStub extends StubSetup {

    ScreenStub() throws Exception {
        super(RuntimeEnvironment.getApplication(), true);
        // FileProvider caches each authority's roots for the process; every test has its own files folder
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        AppUtils.saveString(RuntimeEnvironment.getApplication(), "district", "central");
    }

    /** Logs in on LoginActivity with the seeded phone and waits for the sync to store the seed's two officers. */
    static void logInAndSync() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etPhone)).setText("9876543210");
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(await(() -> new BeatDatabase(login).getAllOfficers().size() == 2));
    }
}
