/*
 * Wraps the list of VehicleNumberData found under the key vehicleDetails. The list stays null when
 * the key is missing, so callers must check before iterating.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VehicleDetails {
    @SerializedName("vehicleDetails")
    @Expose
    public List<VehicleNumberData> vehicleDetails = null;

    public List<VehicleNumberData> getVehicleDetails() {
        return vehicleDetails;
    }


    @Override
    public String toString() {
        return "VehicleDetails{" +
                "vehicleDetails=" + vehicleDetails +
                '}';
    }
}
