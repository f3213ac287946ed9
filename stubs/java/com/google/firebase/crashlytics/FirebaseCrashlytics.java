package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics). The versions served here
 * (18.4+) need firebase-sessions (Kotlin, DataStore) and a newer firebase-common than the build's
 * firebase-messaging; this keeps the two members the code calls: the collection switch, and log lines,
 * which go to the Android log while collection is on.
 */
public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private boolean enabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void log(String message) {
        if (enabled) {
            Log.d("FirebaseCrashlytics", message);
        }
    }
}
