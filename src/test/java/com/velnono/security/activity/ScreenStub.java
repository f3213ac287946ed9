package com.velnono.security.activity;

import org.robolectric.RuntimeEnvironment;

import app.util.AppUtils;
import app.util.StubSetup;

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
}
