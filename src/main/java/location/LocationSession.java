package location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The process-wide session of the screens that take location events: a screen joins it with start and
 * leaves it with stop (SecurityHome in onCreate and onDestroy).
 */
public class LocationSession {

    private static LocationSession instance;
    private final List<LocationCallback> callbacks = new ArrayList<>();

    public static void init(Context context) {
        if (instance == null) {
            instance = new LocationSession();
        }
    }

    public static LocationSession getInstance() {
        return instance;
    }

    public void start(LocationCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void stop(LocationCallback callback) {
        callbacks.remove(callback);
    }
}
