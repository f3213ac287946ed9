// Stand-in for EasyBle's BleDevice (com.github.Ficat:EasyBle, not served by Maven Central): a device seen
// in a scan.
package com.ficat.easyble;

import android.bluetooth.BluetoothDevice;

public class BleDevice {

    public String name;
    public String address;

    BleDevice(BluetoothDevice device) {
        name = device.getName();
        address = device.getAddress();
    }

    @Override
    public String toString() {
        return "BleDevice{name='" + name + "', address='" + address + "'}";
    }
}
