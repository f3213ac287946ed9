/*
 * Describes one marked location as received in JSON: its type, position, schedule, beat state,
 * face-recognition settings, and the officer and beacon tied to it. Gson fills the public fields
 * from the annotated keys and callers read them through the getters; the class has no setters and
 * no other logic. Its fields and keys match LocationRecord one for one, so the same JSON decodes
 * into either class.
 */
package app.dialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model2.ExtraInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationItem {
    @Expose
    @SerializedName("locationSubType")
    public String locationSubType;
    @Expose
    @SerializedName("locationType")
    public String locationType;
    @Expose
    @SerializedName("ssid")
    public String ssid;
    /**
     * Primitive, so a missing key leaves it false.
     */
    @Expose
    @SerializedName("faceRecognition")
    public boolean faceRecognition;
    /**
     * Stays null when the key is missing; nothing here fixes the list's length or what each entry
     * means.
     */
    @Expose
    @SerializedName("loc")
    public List<Double> loc;
    /**
     * Read from the key _id, so the leading underscore must stay in the annotation.
     */
    @Expose
    @SerializedName("_id")
    public String id;
    @Expose
    @SerializedName("beatStartTime")
    public String beatStartTime;
    @Expose
    @SerializedName("faceId")
    public String faceId;
    @Expose
    @SerializedName("shiftTime")
    public String shiftTime;
    @Expose
    @SerializedName("assignedOfficerId")
    public String assignedOfficerId;
    @Expose
    @SerializedName("beaconId")
    public String beaconId;
    @Expose
    @SerializedName("faceUrl")
    public String faceUrl;
    /**
     * rounds, interval and waitTime are ints that read as 0 when their keys are missing, which a
     * caller cannot tell apart from a sent 0.
     */
    @Expose
    @SerializedName("rounds")
    public int rounds;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("nextBeatTime")
    public String nextBeatTime;
    /**
     * Starts as an empty map, so when the key is absent getScheduledTime returns an empty map
     * rather than null; Gson runs the no-argument constructor, which applies this initializer.
     */
    @Expose
    @SerializedName("scheduledTime")
    public Map<String, String> scheduledTime = new HashMap<>();
    @Expose
    @SerializedName("phone")
    public String phone;
    @Expose
    @SerializedName("interval")
    public int interval;
    /**
     * An ExtraInfo, not the ClientInfo that DialogUtil sends under the same extraInfo key, so the
     * two payloads are decoded through different types.
     */
    @Expose
    @SerializedName("extraInfo")
    public ExtraInfo extraInfo;
    @Expose
    @SerializedName("beatMsg")
    public String beatMsg;
    @Expose
    @SerializedName("waitTime")
    public int waitTime;
    @Expose
    @SerializedName("beatStatus")
    public boolean beatStatus;

    public String getAssignedOfficerId() {
        return assignedOfficerId;
    }

    public String getBeaconId() {
        return beaconId;
    }

    public String getBeatStartTime() {
        return beatStartTime;
    }

    public boolean isBeatStatus() {
        return beatStatus;
    }

    public boolean isFaceRecognition() {
        return faceRecognition;
    }

    public String getId() {
        return id;
    }

    public int getInterval() {
        return interval;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it alter this object.
     */
    public List<Double> getLoc() {
        return loc;
    }

    public String getLocationSubType() {
        return locationSubType;
    }

    public String getLocationType() {
        return locationType;
    }

    public String getBeatMsg() {
        return beatMsg;
    }

    public String getName() {
        return name;
    }

    public String getNextBeatTime() {
        return nextBeatTime;
    }

    public String getPhone() {
        return phone;
    }

    public int getRounds() {
        return rounds;
    }

    /**
     * Returns the live map, not a copy, so edits by a caller are visible through this object.
     */
    public Map<String, String> getScheduledTime() {
        return scheduledTime;
    }

    public String getShiftTime() {
        return shiftTime;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public String getSsid() {
        return ssid;
    }

    /**
     * Prints all of the class's fields for logs, with beatMsg under the label message and
     * extraInfo through ExtraInfo's toString. faceUrl, faceId and extraInfo have no getters and
     * are read as public fields.
     */
    @Override
    public String toString() {
        return "MarkedLocation{" +
                "loc=" + loc +
                ", name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", locationType='" + locationType + '\'' +
                ", locationSubType='" + locationSubType + '\'' +
                ", scheduledTime=" + scheduledTime +
                ", phone='" + phone + '\'' +
                ", shiftTime='" + shiftTime + '\'' +
                ", faceUrl='" + faceUrl + '\'' +
                ", faceId='" + faceId + '\'' +
                ", ssid='" + ssid + '\'' +
                ", faceReconition=" + faceRecognition +
                ", assignedOfficerId='" + assignedOfficerId + '\'' +
                ", rounds=" + rounds +
                ", interval=" + interval +
                ", message='" + beatMsg + '\'' +
                ", beatStartTime='" + beatStartTime + '\'' +
                ", nextBeatTime='" + nextBeatTime + '\'' +
                ", extraInfo=" + extraInfo +
                ", waitTime='" + waitTime + '\'' +
                ", beatStatus=" + beatStatus +
                ", beaconId='" + beaconId + '\'' +
                '}';
    }
}
