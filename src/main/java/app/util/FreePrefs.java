package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class FreePrefs {

    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public Context context;
    public int counter = 0;

    /**
     * Opens the private "pref_freepe" file once. All writes share the single editor created here.
     */
    public FreePrefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("pref_freepe", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

}//FreePrefs
