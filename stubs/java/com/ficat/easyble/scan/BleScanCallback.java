// Stand-in for EasyBle's BleScanCallback (com.github.Ficat:EasyBle, not served by Maven Central): what a
// scan tells.
package com.ficat.easyble.scan;

import com.ficat.easyble.BleDevice;

public interface BleScanCallback {

    void onLeScan(BleDevice device, int rssi, byte[] scanRecord);

    void onStart(boolean startScanSuccess, String info);

    void onFinish();
}
