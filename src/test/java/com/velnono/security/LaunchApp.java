package com.velnono.security;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.velnono.security.services.MainService;
import com.velnono.subhahuguard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;

import app.util.AppUtils;
import app.util.StubSetup;

/**
 * The start command (README): starts the stand-in server and the manifest's launcher activity, logs in
 * with the seeded phone and reaches the home tabs, printing the screen (class, #id, text) at each step.
 * Run with {@code mvn -q test -Dtest=LaunchApp}; its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StubSetup setup = new StubSetup(app, false);
        device(app);
        try {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            String name = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
            System.out.println("stand-in server " + setup.base + ", launcher activity " + name);
            Activity splash = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main.setClassName(app, name)).setup().get();
            show(splash);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            Activity login = next(splash);
            show(login);
            ((EditText) login.findViewById(R.id.etPhone)).setText("9876543210");
            login.findViewById(R.id.btnLogin).performClick();
            StubSetup.await(() -> AppUtils.getBooleanPref(app, "isFirstTime", false) && shadowOf(login).getNextStartedActivity() != null || login.isFinishing());
            Activity home = Robolectric.buildActivity(Class.forName("com.velnono.security.activity.SecurityHome").asSubclass(Activity.class)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            show(home);
        } finally {
            setup.stub.stop();
        }
    }

    /** A phone as a user has it: an ANDROID_ID, mock locations off, release keys, and the Firebase app its google-services config would start. */
    public static void device(Context app) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b9c1e7a3d4e60");
        Settings.Secure.putString(app.getContentResolver(), "mock_location", "0");
        ShadowBuild.setTags("release-keys");
        MainService service = Robolectric.buildService(MainService.class).create().get();
        shadowOf((Application) app).setComponentNameAndServiceForBindService(new ComponentName(app, MainService.class), service.onBind(new Intent(app, MainService.class)));
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app, new FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("stand-in").build());
        }
    }

    private static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        dump(activity.getWindow().getDecorView(), "");
    }

    private static void dump(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id with no resource name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() == View.VISIBLE) {
            System.out.println(line);
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
