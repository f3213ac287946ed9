package submit;

/**
 * The reply of POST detainedVehicle (ApiService.saveDetainedVehicle). DetainedVehicle reads only the
 * status of the reply, none of its fields.
 */
public class SubmitResponse {
}
