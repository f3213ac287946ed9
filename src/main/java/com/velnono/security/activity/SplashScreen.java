/*
 * Shows a splash screen that loads the stored scan dates on creation, runs a once-per-day reset,
 * and then sends the user to the login or home screen after a delay. The daily reset deletes
 * database records for scan dates twelve or more days old and sets three shift flags back to true.
 * Navigation is a Runnable posted in onResume and removed in onPause. Leaving the screen before
 * the delay cancels it, and returning restarts the full wait.
 */
package com.velnono.security.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.velnono.subhahuguard.R;

import database.BeatDatabase;
import app.util.AppUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SplashScreen extends BaseActivity {
    /**
     * Delay in milliseconds before navigating: 3000 means three seconds after each onResume.
     */
    public static int splashDelayMillis = 3000;

    public ProgressBar progressBar;
    public BeatDatabase dbHelper;
    public List<String> dates;
    public String logTag = "QR_SplashScreen";
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the activity, which is the main thread.
     */
    private final Handler splashHandler = new Handler();
    private Runnable splashRunnable;
    public final void resetDailyShifts() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DATE);
        SharedPreferences sharedpreferences = getSharedPreferences("PREFS",
                Context.MODE_PRIVATE);
        // The default 0 never equals a day of month, which runs from 1 to 31, so the first launch
        // always resets. Only the day of month is stored and compared.
        int dayTimestamp = sharedpreferences.getInt("day", 0);

        if(dayTimestamp != day){
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putInt("day", day);
            // commit writes synchronously, so the new day is stored before the cleanup runs.
            editor.commit();
            // Relies on dates being loaded already; onCreate fills the list before it calls this
            // method.
            removeExpiredDates();
            AppUtils.saveBoolean(
                    this,
                    "1stShift",
                    true
            );
            AppUtils.saveBoolean(
                    this,
                    "2ndShift",
                    true
            );
            AppUtils.saveBoolean(
                    this,
                    "3rdShift",
                    true
            );
        }
    }


    public void removeExpiredDates() {
        // The scan date strings and the cutoff share this English pattern, which has no time part.
        // Both therefore parse to midnight of their day and compare by day alone.
        DateFormat sdf = new SimpleDateFormat("E MMM dd yyyy", Locale.ENGLISH);
        Date cutoffDate = null, scanDate = null;
        try {
            cutoffDate = sdf.parse( getCutoffDateString() );
        } catch (ParseException e) {
            logEvent(
                    logTag,
                    e.getMessage()
            );
        }

        if(dates != null) {
            for (int i = 0; i < dates.size(); i++) {
                scanDate = null;
                try {
                    // A date that fails to parse leaves scanDate null, so it is skipped rather
                    // than removed.
                    scanDate = sdf.parse(dates.get(i));
                    if( scanDate != null ) {
                        logEvent(
                                logTag,
                                scanDate.toString()
                        );
                    }
                } catch (ParseException e) {
                    logEvent(
                            logTag,
                            e.getMessage()
                    );
                }

                if (scanDate != null && cutoffDate != null) {
                    logEvent(
                            logTag,
                            cutoffDate.toString()
                    );
                    // A value of 0 or less removes dates on or before the cutoff. With the cutoff
                    // twelve days back, a scan from twelve days ago is removed and one from eleven
                    // days ago is kept.
                    if (scanDate.compareTo(cutoffDate) <= 0) {
                        logEvent(
                                logTag,
                                dates.get(i)
                        );
                        // Only the database records are removed; the dates list in memory is left
                        // as it was.
                        dbHelper.removeRecordsForDate(
                                dates.get(i)
                        );
                    }
                }
            }
        }
    }

    /**
     * Moves the current time back 12 days and formats it without a time part, in the same pattern
     * that removeExpiredDates parses.
     */
    public final String getCutoffDateString() {
        Calendar cal = Calendar.getInstance();
        int days = -12;
        cal.add(Calendar.DATE, days);
        SimpleDateFormat sdf = new SimpleDateFormat("E MMM dd yyyy", Locale.ENGLISH);
        return sdf.format(cal.getTime());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // apply the new configuration to the base resources
        Resources resources = getBaseContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        resources.updateConfiguration(newConfig, dm);

        // The layout is inflated again and the title is chosen from the stored district. A null or
        // unmatched district falls back to a string resource title.
        setContentView(R.layout.activity_splash_screen);

        String district = AppUtils.getStringPref(getApplicationContext(), "district", null);

        if(district != null && district.equals("wardha")) {
            setTitle("Northvale Duty Tracker");
        } else if(district != null && district.equals("citychennai")){
            setTitle("Eastport Roll Call");
        } else {
            setTitle(com.karumi.dexter.R.string.app_name);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = new BeatDatabase(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash_screen);
        progressBar = (ProgressBar) findViewById(R.id.pbHeaderProgress);
        // The dates must be read before resetDailyShifts, whose cleanup walks this list. If the
        // order were swapped, dates would still be null and no old records would be removed.
        dates = dbHelper.getScanDates();

        resetDailyShifts();
        splashRunnable =
                new Runnable() {
                    @Override
                    public void run() {
                        // If isFirstTime is false or unset, the user goes to LoginActivity; only a
                        // stored true leads to SecurityHome.
                        if (!AppUtils.getBooleanPref(SplashScreen.this, "isFirstTime", false)) {
                            openActivity(LoginActivity.class);
                        } else {
                            openActivity(SecurityHome.class);
                        }
                        // finish closes the splash, so pressing Back from the next screen does not
                        // return to it.
                        finish();
                    }
                };
    }

    @Override
    public void onResume() {
        super.onResume();
        splashHandler.postDelayed(splashRunnable, splashDelayMillis);
    }

    @Override
    public void onPause() {
        // Removing the callback stops a pending navigation if the user leaves within the delay.
        // onResume then posts it again with the full 3000 ms.
        splashHandler.removeCallbacks(splashRunnable);
        super.onPause();
    }
}
