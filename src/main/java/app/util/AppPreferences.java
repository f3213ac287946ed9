/*
 * Reads string values from the private "application_preferences" store, reopening it on every call
 * and keeping the latest handle in prefs.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    public Context context;
    public SharedPreferences prefs;

    public AppPreferences(Context context) {
        this.context = context;
    }

    public String getString2(String prefCompanyName) {
        prefs = context.getSharedPreferences("application_preferences", Context.MODE_PRIVATE);
        // Null comes back when the key is missing.
        return prefs.getString(prefCompanyName, null);

    }

    public String getStringOrDefault(String prefCompanyName, String defValue) {
        prefs = context.getSharedPreferences("application_preferences", Context.MODE_PRIVATE);
        // Same lookup, but the caller's default is returned for a missing key.
        return prefs.getString(prefCompanyName, defValue);
    }
}
