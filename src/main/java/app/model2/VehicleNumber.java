/*
 * Flat vehicle scan record mapped to JSON keys through Gson, filled mostly through its setters and
 * read back through a getter only for the vehicle number. It shares most keys with
 * VehicleNumberData but holds userId as a plain string and adds district, extra and extraInfo.
 * status and district have no setters and are set through the public fields.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VehicleNumber {
    /**
     * When this object is written with Gson, any field still null is left out of the JSON unless
     * the Gson instance enables serializeNulls.
     */
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("locationDetail")
    @Expose
    public String locationDetail;
    @SerializedName("scanTime")
    @Expose
    public String scanTime;
    @SerializedName("company")
    @Expose
    public String company;
    @SerializedName("vehicleNo")
    @Expose
    public String vehicleNo;
    @SerializedName("district")
    @Expose
    public String district;

    @SerializedName("loc")
    @Expose
    public List<Double> loc=null;
    /**
     * A plain string here, so decoding a payload where userId is an object, as VehicleNumberData
     * expects, throws JsonSyntaxException.
     */
    @SerializedName("userId")
    @Expose
    public String userId;
    @SerializedName("imageUrl")
    @Expose
    public String imageUrl;
    @SerializedName("reason")
    @Expose
    public String reason;
    @SerializedName("vehicleType")
    @Expose
    public String vehicleType;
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
    @SerializedName("direction")
    @Expose
    public String direction;
    /**
     * ExtraInfo is only carried and printed here; its text comes from its own toString.
     */
    @SerializedName("extraInfo")
    @Expose
    public ExtraInfo extraInfo;
    /**
     * extra is a separate string key from extraInfo, and the two are stored and serialized
     * independently.
     */
    @SerializedName("extra")
    @Expose
    public String extra;



    /**
     * The only getter; every other value is read through the public fields.
     */
    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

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

    public void setTo(String to) {
        this.to = to;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    @Override
    public String toString() {
        // Prints all eighteen fields in declaration order, with extraInfo rendered by its own
        // toString.
        return "VehicleNumber{" +
                "status='" + status + '\'' +
                ", locationDetail='" + locationDetail + '\'' +
                ", scanTime='" + scanTime + '\'' +
                ", company='" + company + '\'' +
                ", vehicleNo='" + vehicleNo + '\'' +
                ", district='" + district + '\'' +
                ", loc=" + loc +
                ", userId='" + userId + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", reason='" + reason + '\'' +
                ", vehicleType='" + vehicleType + '\'' +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", name='" + name + '\'' +
                ", phoneNo='" + phoneNo + '\'' +
                ", direction='" + direction + '\'' +
                ", extraInfo=" + extraInfo +
                ", extra='" + extra + '\'' +
                '}';
    }
}
