/*
 * One vehicle scan record as Gson decodes it from JSON, including the bookkeeping keys _id, __v,
 * createdAt and updatedAt and a nested user object. It implements Serializable so whole instances
 * can go through Java serialization. That works only because UserRef is Serializable too and Gson
 * fills loc with an ArrayList. Every field has a getter, and every field except userId has a
 * setter; the setters are split into two groups around toString.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and any field
 * change makes earlier serialized instances unreadable.
 */
public class VehicleNumberData implements Serializable {

    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("locationDetail")
    @Expose
    public String locationDetail;
    @SerializedName("vehicleType")
    @Expose
    public String vehicleType;
    /**
     * updatedAt, scanTime, scheduledDate and createdAt are kept as raw strings; nothing here
     * parses or orders them, so any time arithmetic needs parsing first.
     */
    @SerializedName("updatedAt")
    @Expose
    public String updatedAt;
    @SerializedName("scanTime")
    @Expose
    public String scanTime;
    @SerializedName("_id")
    @Expose
    public String id;
    @SerializedName("scheduledDate")
    @Expose
    public String scheduledDate;
    @SerializedName("direction")
    @Expose
    public String direction;
    @SerializedName("company")
    @Expose
    public String company;
    @SerializedName("vehicleNo")
    @Expose
    public String vehicleNo;
    @SerializedName("imageUrl")
    @Expose
    public String imageUrl;
    @SerializedName("reason")
    @Expose
    public String reason;
    /**
     * Gson decodes a JSON array here into an ArrayList, which is serializable. A non-serializable
     * List passed to setLoc would make Java serialization of this object fail.
     */
    @SerializedName("loc")
    @Expose
    public List<Double> loc = null;
    /**
     * Despite its name, this holds a nested object with _id, username and beatName, not an id
     * string. A plain string under userId makes Gson throw JsonSyntaxException, and the field has
     * no setter.
     */
    @SerializedName("userId")
    @Expose
    public UserRef userId;
    @SerializedName("createdAt")
    @Expose
    public String createdAt;
    /**
     * Maps the JSON key __v onto version. As an Integer it stays null when the key is missing, so
     * unbox it only after a null check.
     */
    @SerializedName("__v")
    @Expose
    public Integer version;
    @SerializedName("from")
    @Expose
    public String from;
    @SerializedName("to")
    @Expose
    public String to;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("phoneNo")
    @Expose
    public String phoneNo;

    /**
     * Stores the caller's list reference as is, so later changes to that list show through this
     * object.
     */
    public void setLoc(List<Double> loc) {
        this.loc = loc;
    }

    public void setLocationDetail(String locationDetail) {
        this.locationDetail = locationDetail;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setScanTime(String scanTime) {
        this.scanTime = scanTime;
    }

    public void setScheduledDate(String scheduledDate) {
        this.scheduledDate = scheduledDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getCompany() {
        return company;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDirection() {
        return direction;
    }

    public String getFrom() {
        return from;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<Double> getLoc() {
        return loc;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getReason() {
        return reason;
    }

    public String getScanTime() {
        return scanTime;
    }

    public String getScheduledDate() {
        return scheduledDate;
    }

    public String getStatus() {
        return status;
    }

    public String getTo() {
        return to;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public UserRef getUserId() {
        return userId;
    }

    public Integer getVersion() {
        return version;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    @Override
    public String toString() {
        // Prints all twenty fields; userId appears through UserRef.toString, which omits beatName,
        // and __v appears under the label v.
        return "VechicleNumberData{" +
                "status='" + status + '\'' +
                ", locationDetail='" + locationDetail + '\'' +
                ", vehicleType='" + vehicleType + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", scanTime='" + scanTime + '\'' +
                ", id='" + id + '\'' +
                ", scheduledDate='" + scheduledDate + '\'' +
                ", direction='" + direction + '\'' +
                ", company='" + company + '\'' +
                ", vehicleNo='" + vehicleNo + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", reason='" + reason + '\'' +
                ", loc=" + loc +
                ", userId=" + userId +
                ", createdAt='" + createdAt + '\'' +
                ", v=" + version +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", name='" + name + '\'' +
                ", phoneNo='" + phoneNo + '\'' +
                '}';
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
