package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.velnono.security.LaunchApp;
import com.velnono.subhahuguard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.security.Permission;

import app.model2.BeatBook;
import app.util.AppUtils;
import database.BeatDatabase;

/** HomeScreen's grid menu follows the chosen language; a language it has no menu for gets English. A rooted start logs out. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenMenuTest {

    @Test
    public void menuFollowsTheLanguage() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).get();
        AppUtils.saveString(home, "language", "Kannada");
        home.initMenuForLanguage();
        assertEquals("ಮುಂದಿನ ಸ್ಕ್ಯಾನ್", home.drawerItems[0].title);
        assertEquals(R.drawable.shield, home.drawerItems[1].iconResId);
        assertEquals(17, home.drawerItems.length);

        AppUtils.saveString(home, "language", "Tamil");
        home.initMenuForLanguage();
        assertEquals("Next Scan", home.drawerItems[0].title);
        assertEquals(16, home.drawerItems.length);
    }

    @Test
    public void aRootedStartClearsTheDataAndEndsTheProcess() {
        Application app = RuntimeEnvironment.getApplication();
        LaunchApp.device(app);
        ShadowBuild.setTags("test-keys"); // a test-keys build counts as rooted
        BeatBook gate = new BeatBook();
        gate.setLocationName("Main Gate");
        new BeatDatabase(app).addBeatBook(gate);
        AppUtils.saveString(app, "client_name", "guard1@central");
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() { // stands for the end of the process
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertEquals("exit 0", assertThrows(SecurityException.class, () -> Robolectric.buildActivity(HomeScreen.class).create()).getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertNull(AppUtils.getStringPref(app, "client_name", null));
        assertNull(new BeatDatabase(app).getBeatBook("Main Gate").getLocationName());
    }
}
