// Stand-in for the EasyBle library's scan callback (EasyBle is served only from JitPack): what EasyBle.startScan reports.
package blescan;

import java.util.List;
import java.util.UUID;

import ble.BleDevice;

public interface ScanCallback {

    void onStartScan(boolean isSuccess, String info);

    /** serviceUuids: the service UUIDs the device advertises, or null when it advertises none. */
    void onDeviceFound(BleDevice device, int rssi, byte[] scanRecord, List<UUID> serviceUuids);

    void onScanFinished();
}
