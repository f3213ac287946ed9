// Stand-in for the EasyBle library's BleDevice (EasyBle is served only from JitPack): a device found by a scan.
package ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

public class BleDevice {
    public final String address;
    public final String name;

    @SuppressLint("MissingPermission")
    public BleDevice(BluetoothDevice device) {
        this.address = device.getAddress();
        this.name = device.getName();
    }

    @Override
    public String toString() {
        return "BleDevice{name=" + name + ", address=" + address + "}";
    }
}
