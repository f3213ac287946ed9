package app.vahan;

import java.util.List;

import app.vehicle.VehicleInfo;

/**
 * The reply of VehicleDetailsFromVahan (ApiService.getVehicleDetailsFromVahan): the RTO records found for
 * the number asked, under "data".
 */
public class VahanVehicleDetails {
    public List<VehicleInfo> data;

    public List<VehicleInfo> getData() {
        return data;
    }
}
