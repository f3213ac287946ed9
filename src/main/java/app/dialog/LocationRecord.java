package app.dialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model2.ExtraInfo;
import rd.a_2;
import rd.c_2;

/**
 * Same fields, getters and toString as LocationItem. A change made to one class is not carried
 * over to the other.
 */
public class LocationRecord {
    @a_2
    @c_2("locationSubType")
    public String locationSubType;
    @a_2
    @c_2("locationType")
    public String locationType;
    @a_2
    @c_2("ssid")
    public String ssid;
    @a_2
    @c_2("faceRecognition")
    public boolean faceRecognition;
    @a_2
    @c_2("loc")
    public List<Double> loc;
    @a_2
    @c_2("_id")
    public String id;
    @a_2
    @c_2("beatStartTime")
    public String beatStartTime;
    @a_2
    @c_2("faceId")
    public String faceId;
    @a_2
    @c_2("shiftTime")
    public String shiftTime;
    @a_2
    @c_2("assignedOfficerId")
    public String assignedOfficerId;
    @a_2
    @c_2("beaconId")
    public String beaconId;
    /**
     * faceUrl and faceId have no getters, so read them through the public fields.
     */
    @a_2
    @c_2("faceUrl")
    public String faceUrl;
    /**
     * rounds, interval and waitTime default to 0 when no value has been set.
     */
    @a_2
    @c_2("rounds")
    public int rounds;
    @a_2
    @c_2("name")
    public String name;
    @a_2
    @c_2("nextBeatTime")
    public String nextBeatTime;
    /**
     * Starts as an empty map so getScheduledTime returns a usable map before anything is assigned.
     * The public field can still be set to null.
     */
    @a_2
    @c_2("scheduledTime")
    public Map<String, String> scheduledTime = new HashMap<>();
    @a_2
    @c_2("phone")
    public String phone;
    @a_2
    @c_2("interval")
    public int interval;
    /**
     * This is app.model2.ExtraInfo, not the ClientInfo used by DialogUtil.
     */
    @a_2
    @c_2("extraInfo")
    public ExtraInfo extraInfo;
    @a_2
    @c_2("beatMsg")
    public String beatMsg;
    @a_2
    @c_2("waitTime")
    public int waitTime;
    @a_2
    @c_2("beatStatus")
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
     * Returns the stored list itself, so changes made by the caller alter this record.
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
     * Returns the live map, not a copy.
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
     * Logs label this MarkedLocation. beatMsg appears as message, and waitTime is quoted although
     * it is an int.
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
