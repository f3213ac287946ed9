package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;

import com.velnono.subhahuguard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.AppUtils;

/** HomeScreen's grid menu follows the chosen language; a language it has no menu for gets English. */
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
}
