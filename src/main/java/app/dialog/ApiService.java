/*
 * Declares the HTTP endpoints the app calls as a Retrofit interface. A Retrofit instance builds an
 * implementation whose methods each return an unsent Call, which the caller runs with execute() or
 * enqueue() and reads as the declared type. Every path is relative, so it resolves against the
 * instance's base URL, which must end in a slash. Most calls send an auth string as the token
 * query parameter; the sign-in calls, a few lookups and the SMS gateway call send none or use
 * their own key. Bodies and replies go through the instance's converter, with Gson's JsonObject or
 * JsonArray where no model class is declared.
 */
package app.dialog;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.bandobust.BandobustSearchResponse;
import app.bandobust.LogUploadResponse;

import app.model.Datum;
import app.model.UserDataResponse;

import app.model2.AttendanceResult;
import app.model2.BeatInformation2;
import app.model2.CctnsRecord;
import app.model2.DutyTypeResponse;
import app.model2.GatePassResponse;
import app.model2.ImageUploadResponse;
import app.model2.MissingPersonResponse;
import app.model2.Task;
import app.model2.TimelineModel;
import app.model2.TimelineResponse;
import app.model2.UserExistResponse;
import app.model2.VehicleDetails;
import app.model2.VehicleNumber;
import app.model2.VehicleNumberData;
import app.model2.BeatOfficer;
import app.model2.CctnsRecordList;

import app.vahan.VahanVehicleDetails;

import app.model.FaceMatchResponse;
import submit.SubmitResponse;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Retrofit checks these annotations when a method is first invoked through the proxy, so a
 * malformed one surfaces as an IllegalArgumentException at that call, not at compile time.
 */
public interface ApiService {

    /**
     * Posts the whole UserBean as the body with no token query; loginUser targets the same path
     * with a plain map, so the two differ only in how the caller builds the fields.
     */
    @POST("users/auth")
    Call<JsonObject> authenticateUser(@Body UserBean loginRequest);

    /**
     * The vehicle keys travel in the map body; if token is null, Retrofit leaves the query
     * parameter out rather than sending token=null.
     */
    @POST("VehicleDetailsFromVahan")
    Call<VahanVehicleDetails> getVehicleDetailsFromVahan(@Body HashMap<String, String> details, @Query("token") String authToken);

    @POST("company/beatInformation")
    Call<List<BeatInformation2>> getBeatInformation(@Query("token") String authToken, @Body HashMap<String, String> details);

    /**
     * The int status is rendered with String.valueOf, so 0 goes out as status=0 and is never
     * omitted; only null reference values drop a query parameter.
     */
    @GET("user/citizenMessages")
    Call<JsonObject> getCitizenMessages(@Query("status") int status, @Query("token") String authToken);

    /**
     * Retrofit percent-encodes company and messageId into the path, so a value containing a slash
     * becomes %2F instead of adding a segment, and a null for either throws before any request is
     * sent.
     */
    @PUT("company/{company}/citizenMessages/{messageId}")
    Call<JSONObject> updateCitizenMessage(@Path("company") String company, @Path("messageId") String messageId, @Query("action") String action, @Query("token") String authToken);

    @GET("users/announce")
    Call<JsonObject> getAnnouncements(@Query("fromDate") String fromDate, @Query("toDate") String toDate, @Query("announceType") String announceType, @Query("token") String authToken);

    @POST("nearByPoints")
    Call<JsonObject> getNearbyPoints(@Query("token") String authToken, @Body HashMap<String, Object> body);

    /**
     * This call and getNearByCompanyBeatPoints share one shape, a token query plus an untyped map
     * body, and leave the reply as a raw JsonObject for the caller to pick apart.
     */
    @POST("companies/getNearByAdminBeatPointsV2")
    Call<JsonObject> getNearByAdminBeatPointsV2(@Query("token") String authToken, @Body HashMap<String, Object> details);

    @POST("companies/getNearByCompanyBeatPoints")
    Call<JsonObject> getNearByCompanyBeatPoints(@Query("token") String authToken, @Body HashMap<String, Object> details);

    /**
     * The reply is parsed into LogUploadResponse, the same type verifyBandobustUser returns.
     */
    @POST("companies/add-app-log")
    Call<LogUploadResponse> addAppLog(@Query("token") String authToken, @Body HashMap<String, Object> details);

    @GET("company/{companyId}/citizens")
    Call<JsonArray> getCitizens(@Path("companyId") String companyId, @Query("token") String authToken);

    @PUT("citizens/residents/{residentId}")
    Call<JsonObject> updateResident(@Path("residentId") String residentId, @Body HashMap<String, Object> body, @Query("token") String authToken);

    @POST("users/registerOfficerToken")
    Call<JsonObject> registerOfficerToken(@Query("token") String token, @Body HashMap<String, String> body);

    /**
     * userID fills a path segment and must not be null, since Retrofit rejects null path values
     * while building the request.
     */
    @POST("users/{userID}/chatPushNotification")
    Call<JsonObject> sendChatPushNotification(@Path("userID") String userID, @Query("token") String token, @Body HashMap<String, String> body);

    @POST("company/searchBandobustUser")
    Call<BandobustSearchResponse> searchBandobustUser(@Query("token") String authToken, @Body HashMap<String, Object> body);

    @POST("users/{companyId}/verifyOfficerImage")
    Call<JsonObject> verifyOfficerImage(@Path("companyId") String companyId, @Query("token") String token, @Body HashMap<String, Object> body);

    /**
     * The map body is sent as JSON exactly as given; unlike verifyOfficerImage, the reply is read
     * as a CctnsRecordList.
     */
    @POST("users/{displayName}/verifyImage")
    Call<CctnsRecordList> verifyImage(@Path("displayName") String displayName, @Query("token") String token, @Body HashMap<String, Object> body);

    @POST("users/{companyId}/verifyOfficerImageV2")
    @Multipart
    Call<FaceMatchResponse> verifyOfficerImageV2(@Part MultipartBody.Part file, @Path("companyId") String companyId, @Query("token") String authToken);

    /**
     * Shares its path with getGeoByRoundType and differs only in its query parameters. It sends no
     * token and returns the raw ResponseBody, which the caller must read and close.
     */
    @GET("company/{companyId}/geo")
    Call<ResponseBody> getGeoByDataType(@Path("companyId") String companyId, @Query("fromDate") String fromDate, @Query("toDate") String toDate, @Query("dataType") int dataType, @Query("zone") String zone);

    /**
     * limit is a primitive int, so it is always sent, even as limit=0.
     */
    @GET("company/{companyId}/geo")
    Call<JsonObject> getGeoByRoundType(@Path("companyId") String companyId, @Query("fromDate") String fromDate, @Query("toDate") String toDate, @Query("roundType") String roundType, @Query("limit") int limit, @Query("token") String authToken);

    @POST("company/logBeatOfficerAttendance")
    Call<AttendanceResult> logBeatOfficerAttendance(@Query("token") String authToken, @Body HashMap<String, Object> body);

    /**
     * Retrofit percent-encodes the search text in q, so spaces or ampersands in it cannot split
     * the query string.
     */
    @GET("company/{companyId}/searchbulkbadchar")
    Call<List<CctnsRecord>> searchBadCharacters(@Path("companyId") String companyId, @Query("q") String query, @Query("token") String token);

    @GET("company/{companyId}/getCompanyBadCharacters")
    Call<List<CctnsRecord>> getCompanyBadCharacters(@Path("companyId") String companyId, @Query("token") String token);

    @POST("company/updateBadCharacterLocation")
    Call<JsonObject> updateBadCharacterLocation(@Query("token") String authToken, @Body HashMap<String, Object> body);

    /**
     * Both SMS calls declare Call<Object>, so the converter yields generic maps or lists shaped
     * like the JSON, with no field names checked at compile time.
     */
    @POST("subhahuSms")
    Call<Object> sendSubhahuSms(@Query("token") String authToken, @Body HashMap<String, String> body);

    @POST("users/send-ksp-sms")
    Call<Object> sendKspSms(@Query("token") String authToken, @Body HashMap<String, String> body);

    @PUT("users/{displayName}/updateRound")
    Call<JSONObject> updateRound(@Path("displayName") String displayName, @Query("roundType") String roundType, @Query("token") String authToken);

    /**
     * Unlike createFireBase, which posts a typed Datum, this call sends a loose map, so its keys
     * are not checked against Datum's fields.
     */
    @PUT("fireBase/{Id}")
    Call<JsonObject> updateFireBase(@Path("Id") String Id, @Query("token") String token, @Body HashMap<String, Object> body);

    @POST("fireBase")
    Call<JsonObject> createFireBase(@Query("token") String token, @Body Datum body);

    /**
     * The reply is parsed back into DeviceTokenRequest, the request's own class; registerDeviceV2
     * posts the same body to the v2 path and keeps the reply as a JsonObject.
     */
    @POST("users/registerDevice")
    Call<DeviceTokenRequest> registerDevice(@Body DeviceTokenRequest deviceTokenRequest, @Query("token") String updatedToken);

    @POST("users/v2/registerDevice")
    Call<JsonObject> registerDeviceV2(@Body DeviceTokenRequest deviceTokenRequest, @Query("token") String updatedToken);

    @HTTP(method = "DELETE", path = "users/v2/unRegisterDevice", hasBody = true)
    Call<JsonObject> unregisterDevice(@Body DeviceTokenRequest deviceTokenRequest, @Query("token") String updatedToken);

    @POST("updateVehicle")
    Call<JsonObject> updateVehicle(@Query("token") String authToken, @Body VehicleNumber vehicleNumber);

    @POST("company/updateLiveTrackingDetails")
    Call<JsonObject> updateLiveTrackingDetails(@Query("token") String authToken, @Body HashMap<String, Object> updateRequest);

    /**
     * Sends no token query, so the request carries only the map body.
     */
    @POST("getMissingPersonDetails")
    Call<MissingPersonResponse> getMissingPersonDetails(@Body HashMap<String, String> body);

    @GET("companies/{companyId}/users")
    Call<MarkedLocations> getCompanyUsers(@Path("companyId") String companyId, @Query("token") String token);

    /**
     * The phone value fills the first segment of the relative path, so it is percent-encoded and
     * must not be null.
     */
    @GET("{beatOfficerPhone}/getBeatProfile")
    Call<List<BeatOfficer>> getBeatProfile(@Path("beatOfficerPhone") String beatOfficerPhone, @Query("token") String token);

    /**
     * Neither location lookup sends a token; state and district are encoded into the path, so a
     * name containing a space is sent with %20.
     */
    @GET("getDistrictAndStationFromState/{state}")
    Call<JsonObject> getDistrictAndStationFromState(@Path("state") String state);

    @GET("getStationsFromDistrict/{district}")
    Call<JsonArray> getStationsFromDistrict(@Path("district") String district);

    /**
     * The converter serializes the list as a JSON array of DialogUtil objects, so an empty list
     * posts [].
     */
    @POST("users/geo")
    Call<JsonObject> updateUserGeo(@Query("token") String authToken, @Body ArrayList<DialogUtil> geoLocationData);

    // The tree names no path for the timeline upload; "timeline" is the one the stand-in server serves.
    @POST("timeline")
    Call<TimelineResponse> sendTimeline(@Body List<TimelineModel> timeline, @Query("token") String authToken);

    /**
     * Takes no token; companyId alone selects the list.
     */
    @GET("getVehicles/{companyId}")
    Call<List<VehicleNumberData>> getVehicles(@Path("companyId") String companyId);

    /**
     * tasks/{…} serves three calls, a POST here, a GET and a PUT below, so the HTTP method is the
     * only thing that tells them apart in the request line.
     */
    @POST("tasks/{userId}")
    Call<Task> getTasksForUser(@Path("userId") String userId, @Query("token") String token, @Body HashMap<String, Object> body);

    @GET("tasks/{beatOfficerId}")
    Call<List<Task>> getTasksForBeatOfficer(@Path("beatOfficerId") String beatOfficerId, @Query("token") String token);

    @PUT("tasks/{taskId}")
    Call<JsonObject> updateTask(@Path("taskId") String taskId, @Query("token") String token, @Body HashMap<String, Object> body);

    /**
     * The fixed assign segment after the id keeps this PUT off the template that updateTask uses.
     */
    @PUT("tasks/{beatOfficerId}/assign")
    Call<JsonObject> assignTasks(@Path("beatOfficerId") String beatOfficerId, @Query("token") String token, @Body HashMap<String, String> body);

    @POST("users/auth")
    Call<JsonObject> loginUser(@Body HashMap<String, String> credentials);

    /**
     * Every value, the message text included, goes in the query string with no body, so Retrofit
     * percent-encodes the message and the URL grows with its length. This call authenticates with
     * authkey, not token.
     */
    @POST("sendhttp.php")
    Call<JsonObject> sendHttpSms(
            @Query("authkey") String authKey,
            @Query("mobiles") String mobiles,
            @Query("message") String message,
            @Query("route") String route,
            @Query("sender") String sender,
            @Query("country") String country,
            @Query("DLT_TE_ID") String dltTemplateId,
            @Query("type") String type);

    @PUT("beatOfficer/{officerId}")
    Call<JSONObject> updateBeatOfficer(@Path("officerId") String officerId, @Query("token") String token, @Body HashMap<String, Object> updateData);

    /**
     * Any filter passed as null is left out of the query string instead of being sent empty.
     */
    @GET("vehiclefilter")
    Call<VehicleDetails> filterVehicles(
            @Query("fromDate") String fromDate,
            @Query("toDate") String toDate,
            @Query("district") String district,
            @Query("token") String token,
            @Query("user") String user
    );

    /**
     * Any Map implementation is accepted as the body, and the reply reuses TimelineResponse.
     */
    @POST("addGatePass")
    Call<TimelineResponse> addGatePass(@Body Map<String, String> gatePassData, @Query("token") String token);

    @POST("listGatePasses")
    Call<GatePassResponse> listGatePasses(@Body Map<String, String> gatePassData, @Query("token") String token);

    @POST("listfireBase")
    Call<UserDataResponse> listFirebase(@Query("token") String token, @Body Map<String, String> vehicleDetails);

    @POST("listDutyTypes")
    Call<DutyTypeResponse> listDutyTypes(@Body HashMap<String, String> body);

    @POST("searchVehicle")
    Call<List<VehicleNumberData>> searchVehicle(@Query("token") String authToken, @Body HashMap<String, String> vehicleDetails);

    /**
     * This listing call is a POST, so its request fields travel in the map body rather than in the
     * query string.
     */
    @POST("users/{displayName}/location ")
    Call<List<LocationItem>> getUserLocation(@Path("displayName") String displayName, @Query("token") String token, @Body HashMap<String, Object> locationMarksList);

    /**
     * Both path values are encoded and must be non-null; displayName fills the first slot and
     * locationId the second.
     */
    @PUT("users/{displayName}/location/{locationId}")
    Call<JsonObject> updateUserLocation(@Path("displayName") String displayName, @Path("locationId") String locationId, @Query("token") String token, @Body HashMap<String, Object> locationData);

    @POST("company/checkLiveTrackingUser")
    Call<UserExistResponse> checkLiveTrackingUser(@Query("token") String authToken, @Body HashMap<String, String> vehicleDetails);

    /**
     * Mixes one file part with three named text parts; each RequestBody becomes a separate form
     * field under its given name, so plain strings must first be wrapped with RequestBody.create.
     */
    @Multipart
    @POST("storeImage")
    Call<ImageUploadResponse> storeImage(
            @Part MultipartBody.Part file, @Part("company") RequestBody company,
            @Part("user") RequestBody user, @Part("type") RequestBody type, @Query("token") String token);

    /** No path for it in the tree: the stand-in server serves this one (DetainedVehicle). */
    @POST("detainedVehicle")
    Call<SubmitResponse> saveDetainedVehicle(@Query("token") String token, @Body HashMap<String, String> fields);

    /**
     * encoded = true tells Retrofit the dates are already percent-encoded and are to be inserted
     * as given, so a caller must encode a raw '+' or space itself or the server may decode it
     * differently.
     */
    @GET("companies/countByType")
    Call<JsonObject> countByType(@Query(value = "fromDate", encoded = true) String fromDate, @Query(value = "toDate", encoded = true) String toDate, @Query("roundType") String roundType, @Query("token") String token);

    /**
     * Shares LogUploadResponse with addAppLog, so both replies are read through the same fields.
     */
    @POST("company/verifyBandobustUser")
    Call<LogUploadResponse> verifyBandobustUser(@Query("token") String authToken, @Body HashMap<String, Object> details);

    @POST("users/getPressProfile")
    Call<JsonObject> getPressProfile(@Query("token") String authToken, @Body HashMap<String, Object> locationMarksList);
}
