/*
 * Receives the new display rotation each time OrientationMonitor detects a change.
 */
package app.barcode;

public interface OrientationListener {

    //回调显示轮换时调用。
    void onRotationChanged(int rotation);
}
