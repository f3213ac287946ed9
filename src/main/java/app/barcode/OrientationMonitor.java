/*
 * Watches orientation sensor events and reports the display rotation to a listener only when it
 * differs from the last value seen. start replaces any earlier session and records the current
 * rotation as the baseline. stop disables the sensor listener and drops its references.
 */
package app.barcode;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.WindowManager;

public class OrientationMonitor {
    public WindowManager windowManager;
    public OrientationListener callback;
    public int rotation;
    public OrientationEventListener orientationListener;

    public OrientationMonitor() {
    }

    public void start(Context context, OrientationListener listener) {
        this.stop();
        Context context2 = context.getApplicationContext();
        this.callback = listener;
        this.windowManager = (WindowManager)context2.getSystemService("window");
        // Rate 3 is SensorManager.SENSOR_DELAY_NORMAL. The sensor angle is ignored, and the
        // display rotation is read instead.
        this.orientationListener = new OrientationEventListener(context2, 3) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Fields are copied to locals and null-checked, so an event arriving after stop
                // returns without calling out.
                WindowManager windowManager = OrientationMonitor.this.windowManager;
                OrientationListener callback = OrientationMonitor.this.callback;
                if (windowManager != null && callback != null) {
                    int rot = windowManager.getDefaultDisplay().getRotation();
                    if (rot != OrientationMonitor.this.rotation) {
                        OrientationMonitor.this.rotation = rot;
                        callback.onRotationChanged(rot);
                    }
                }

            }
        };
        this.orientationListener.enable();
        // The baseline is the current rotation, so no callback fires until the display actually
        // rotates.
        this.rotation = this.windowManager.getDefaultDisplay().getRotation();
    }

    public void stop() {
        if (this.orientationListener != null) {
            this.orientationListener.disable();
        }

        this.orientationListener = null;
        this.windowManager = null;
        this.callback = null;
    }
}
