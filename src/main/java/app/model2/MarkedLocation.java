/*
 * Full description of a marked location as Gson decodes it from JSON: identity, type and subtype,
 * contact phone, face settings, beat scheduling values and coordinates. Unlike BeatLocation, the
 * counters and flags here are primitives, so a missing key reads as 0 or false rather than null,
 * and the beat times are plain strings. Read access goes through getters. There are no setters, so
 * values come only from decoding or direct field writes.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarkedLocation {

    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("_id")
    @Expose
    public String id;
    @SerializedName("locationType")
    @Expose
    public String locationType;

    @SerializedName("locationSubType")
    @Expose
    public String locationSubType;
    /**
     * Initialised to an empty map so that getScheduledTime is non-null when the key is absent.
     * Gson keeps this default because the class has an implicit no-argument constructor that runs
     * the initialiser. An explicit JSON null still overwrites it with null.
     */
    @SerializedName("scheduledTime")
    @Expose
    public Map<String,String> scheduledTime =new HashMap<>();

    @SerializedName("phone")
    @Expose
    public String phone;
    @SerializedName("shiftTime")
    @Expose
    public String shiftTime;

    /**
     * faceUrl and faceId have no getters and are reachable only through the public fields.
     */
    @SerializedName("faceUrl")
    @Expose
    public String faceUrl;
    @SerializedName("faceId")
    @Expose
    public String faceId;
    @SerializedName("ssid")
    @Expose
    public String ssid;
    /**
     * A primitive boolean, so a JSON null or a missing key leaves false, and false cannot
     * distinguish a disabled setting from one that was never sent; beatStatus behaves the same
     * way.
     */
    @SerializedName("faceRecognition")
    @Expose
    public boolean faceRecognition;

    @SerializedName("assignedOfficerId")
    @Expose
    public String assignedOfficerId;
    /**
     * rounds, interval and waitTime are ints, so a JSON number with a fraction such as 2.5 makes
     * Gson throw JsonSyntaxException rather than truncate.
     */
    @SerializedName("rounds")
    @Expose
    public int rounds;
    @SerializedName("interval")
    @Expose
    public int interval;
    @SerializedName("beatMsg")
    @Expose
    public String beatMsg;

    @SerializedName("beatStartTime")
    @Expose
    public String beatStartTime;

    @SerializedName("nextBeatTime")
    @Expose
    public String nextBeatTime;

    @SerializedName("extraInfo")
    @Expose
    public ExtraInfo extraInfo;

    @SerializedName("waitTime")
    @Expose
    public int waitTime;

    @SerializedName("beatStatus")
    @Expose
    public boolean beatStatus;

    @SerializedName("beaconId")
    @Expose
    public String beaconId;
    /**
     * Left null when the JSON has no loc array. getLoc hands back this same list, so changes made
     * through it alter this object.
     */
    @SerializedName("loc")
    @Expose
    public List<Double> loc=null;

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

    @Override
    public String toString() {
        // Labels beatMsg as message and quotes waitTime as though it were text, so log searches
        // must use these labels rather than the field names.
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
