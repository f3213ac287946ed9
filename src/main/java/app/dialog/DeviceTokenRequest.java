/*
 * Wraps a single device string as a JSON object under the key device, with a getter, a setter and
 * a toString for logging.
 */
package app.dialog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceTokenRequest {

    @SerializedName("device")
    @Expose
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
