package app.vahan;

/**
 * The reply of VehicleDetailsFromVahan (ApiService.getVehicleDetailsFromVahan). No code in the tree
 * reads it yet, so it declares no fields.
 */
public class VahanVehicleDetails {
}
