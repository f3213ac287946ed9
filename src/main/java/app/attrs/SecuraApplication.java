/*
 * Application subclass holding one static process-wide flag, exposed through static accessors.
 */
package app.attrs;

import android.app.Application;

public class SecuraApplication extends Application {

    public static boolean active;

    public static boolean getActive() {
        return active;
    }

    public static void setActive(boolean active) {

        SecuraApplication.active = active;
    }
}
