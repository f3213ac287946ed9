/*
 * Gate pass record decoded from JSON by Gson, with a natural ordering that puts the pass with the
 * greatest createdAt string first when a list is sorted. Timestamps stay as strings, so the
 * ordering comes purely from string comparison of createdAt.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class GatePass implements Comparable {


    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("purpose")
    @Expose
    public String purpose;
    @SerializedName("photo")
    @Expose
    public String photo;
    @SerializedName("resident_phone")
    @Expose
    public String residentPhone;
    @SerializedName("vehicleNumber")
    @Expose
    public String vehicleNumber;
    @SerializedName("_id")
    @Expose
    public String id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("phone")
    @Expose
    public String phone;
    @SerializedName("inTime")
    @Expose
    public String inTime;
    @SerializedName("outTime")
    @Expose
    public String outTime;
    @SerializedName("address")
    @Expose
    public String address;
    @SerializedName("createdAt")
    @Expose
    public String createdAt;
    /**
     * Starts as an empty map, so a pass whose JSON lacks forResident still returns a non-null map
     * from getForResident. An explicit JSON null replaces it with null.
     */
    @SerializedName("forResident")
    @Expose
    public Map<String,String> forResident=new HashMap<>();

     public ResidentIdModel visitor;

    public ResidentIdModel getVisitor() {
        return visitor;
    }

    public void setVisitor(ResidentIdModel visitor) {
        this.visitor = visitor;
    }

    public String getStatus() {
        return status;

    }

    public Map<String, String> getForResident() {
        return forResident;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getPhoto() {
        return photo;
    }

    public String getResidentPhone() {
        return residentPhone;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getInTime() {
        return inTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public String getAddress() {
        return address;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    // Newest first: compares the other pass's creation time against this one.
    @Override
    public int compareTo(Object o) {
        // Casting throws ClassCastException for a non-GatePass argument, and a null createdAt on
        // either side throws NullPointerException. Example: if this pass has "a" and the other has
        // "b", the result is positive, so this pass sorts after the other.
        GatePass gatePass=(GatePass)o;
        return gatePass.createdAt.compareTo(this.createdAt);
    }



}
