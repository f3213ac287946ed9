/*
 * Holds one beat location as Gson decodes it from JSON, with each field bound to its JSON key by
 * @SerializedName. The wrapper-typed fields (Integer, Boolean) stay null when a key is missing, so
 * callers can tell an absent value from zero or false. The three Object fields take whatever JSON
 * type arrives. Only five fields have getters and setters; the rest are read and written directly
 * as public fields.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BeatLocation {



    @SerializedName("extraInfo")
    @Expose
    public ExtraInfo extraInfo=null;
    @SerializedName("locationType")
    @Expose
    public String locationType;
    @SerializedName("_id")
    @Expose
    public String id;
    @SerializedName("loc")
    @Expose
    public List<Double> loc=null;
    @SerializedName("phone")
    @Expose
    public String phone;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("beaconId")
    @Expose
    public String beaconId;
    @SerializedName("shiftTime")
    @Expose
    public String shiftTime;
    /**
     * Integer rather than int, so a missing rounds key leaves null here, and unboxing that null
     * into an int throws NullPointerException; interval behaves the same way.
     */
    @SerializedName("rounds")
    @Expose
    public Integer rounds;
    @SerializedName("interval")
    @Expose
    public Integer interval;
    @SerializedName("beatStatus")
    @Expose
    public Boolean beatStatus;
    @SerializedName("assignedOfficerId")
    @Expose
    public String assignedOfficerId;
    @SerializedName("beatMsg")
    @Expose
    public String beatMsg;
    /**
     * Declared as Object, so Gson's default handling yields a String, a Double for any number, a
     * Boolean, a map or a list depending on the JSON value; the same holds for nextBeatTime and
     * ssid. Check the runtime type before casting.
     */
    @SerializedName("beatStartTime")
    @Expose
    public Object beatStartTime;

    @SerializedName("faceRecognition")
    @Expose
    public Boolean faceRecognition;

    @SerializedName("nextBeatTime")
    @Expose
    public Object nextBeatTime;
    @SerializedName("ssid")
    @Expose
    public Object ssid;

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public List<Double> getLoc() {
        return loc;
    }

    public String getLocationType() {
        return locationType;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setLoc(List<Double> loc) {
        this.loc = loc;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        // Prints every field under the label LocDatum, ending with extraInfo rendered by its own
        // toString.
        return "LocDatum{" +
                "locationType='" + locationType + '\'' +
                ", id='" + id + '\'' +
                ", loc=" + loc +
                ", phone='" + phone + '\'' +
                ", name='" + name + '\'' +
                ", beaconId='" + beaconId + '\'' +
                ", shiftTime='" + shiftTime + '\'' +
                ", rounds=" + rounds +
                ", interval=" + interval +
                ", beatStatus=" + beatStatus +
                ", assignedOfficerId='" + assignedOfficerId + '\'' +
                ", beatMsg='" + beatMsg + '\'' +
                ", beatStartTime=" + beatStartTime +
                ", faceRecognition=" + faceRecognition +
                ", nextBeatTime=" + nextBeatTime +
                ", ssid=" + ssid +
                ", extraInfo=" + extraInfo +
                '}';
    }
}
