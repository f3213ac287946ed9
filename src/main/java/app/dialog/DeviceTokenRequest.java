package app.dialog;

import rd.a_2;
import rd.c_2;

/**
 * Holds a single field. toString labels it Device and prints null if the field is unset.
 */
public class DeviceTokenRequest {

    @c_2("device")
    @a_2
    public String device;

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    @Override
    public String toString() {
        return "Device{" +
                "device='" + device + '\'' +
                '}';
    }
}
