/*
 * Holds one scan or visit record as sent in JSON: location, scan timing, round and shift details,
 * and a nested ClientInfo under extraInfo. Callers set the fields they need through the setters,
 * then Gson maps each field to its annotated key. With default settings, fields still null are
 * left out, so a record carries only the keys that were set. It implements Serializable so a whole
 * record, including the nested ClientInfo, can pass through Java serialization.
 */
package app.dialog;

import java.io.Serializable;
import java.util.Arrays;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DialogUtil implements Serializable {

    /**
     * Kept as strings, unlike the List<Double> loc of LocationItem and LocationRecord, so its
     * entries go out as JSON strings. toString needs Arrays.toString because an array's own
     * toString prints only its type and hash.
     */
    @SerializedName("loc")
    @Expose
    public String[] loc;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("scanTime")

    @Expose
    public String scanTime;
    /**
     * A String rather than a boolean, so whatever text the caller sets is sent unchanged.
     */
    @SerializedName("isAttendance")
    @Expose
    public String isAttendance;
    @SerializedName("roundType")
    @Expose
    public String roundType;
    @SerializedName("scanType")
    @Expose
    public String scanType;
    @SerializedName("locationSubType")
    @Expose
    public String locationSubType;
    /**
     * Written as a nested JSON object whose keys come from ClientInfo's own annotations; with
     * Gson's defaults a null here drops the whole extraInfo key.
     */
    @SerializedName("extraInfo")
    @Expose
    public ClientInfo extraInfo;
    @SerializedName("round")
    @Expose
    public String round;
    /**
     * The key is upper-case SSID, while LocationItem and LocationRecord read lower-case ssid; Gson
     * treats the two as different keys.
     */
    @SerializedName("SSID")
    @Expose
    public String ssid;
    /**
     * A plain string: nothing here parses it or checks its format.
     */
    @SerializedName("timeGap")
    @Expose
    public String timeGap;
    @SerializedName("phone")
    @Expose
    public String phone;
    @SerializedName("locationId")
    @Expose
    public String locationId;
    @SerializedName("division")
    @Expose
    public String division;
    /**
     * Both shift bounds are plain strings; nothing here parses them or checks that the start comes
     * before the end.
     */
    @SerializedName("shiftStartTime")
    @Expose
    public String shiftStartTime;
    @SerializedName("shiftEndTime")
    @Expose
    public String shiftEndTime;
    /** A senior-citizen visit's (SrCitizensList) own fields. */
    @SerializedName("address")
    @Expose
    public String address;
    @SerializedName("createdAt")
    @Expose
    public String createdAt;
    @SerializedName("date")
    @Expose
    public String date;
    @SerializedName("officerName")
    @Expose
    public String officerName;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setOfficerName(String officerName) {
        this.officerName = officerName;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public void setExtraInfo(ClientInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setIsAttendance(String isAttendance) {
        this.isAttendance = isAttendance;
    }

    public void setLoc(String[] loc) {
        this.loc = loc;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setLocationSubType(String locationSubType) {
        this.locationSubType = locationSubType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public void setRoundType(String roundType) {
        this.roundType = roundType;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setScanTime(String scanTime) {
        this.scanTime = scanTime;
    }

    public void setScanType(String scanType) {
        this.scanType = scanType;
    }

    public void setShiftEndTime(String shiftEndTime) {
        this.shiftEndTime = shiftEndTime;
    }

    public void setShiftStartTime(String shiftStartTime) {
        this.shiftStartTime = shiftStartTime;
    }

    public void setTimeGap(String timeGap) {
        this.timeGap = timeGap;
    }

    /** Sent by RandomVisitCustom with a visit: the note, local time, date and UTC minute stamp of its record. */
    @SerializedName("remarks")
    @Expose
    public String remarks;
    @SerializedName("visitTime")
    @Expose
    public String visitTime;
    @SerializedName("visitDate")
    @Expose
    public String visitDate;
    @SerializedName("timeStamp")
    @Expose
    public String timeStamp;

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Builds a log string in which null fields show as null and extraInfo prints through
     * ClientInfo.toString. address, createdAt, date, officerName, remarks, visitTime, visitDate
     * and timeStamp do not appear in it.
     */
    @Override
    public String toString() {
        return "ContactJson{" +
                "loc=" + Arrays.toString(loc) +
                ", name='" + name + '\'' +
                ", scanTime='" + scanTime + '\'' +
                ", isAttendance='" + isAttendance + '\'' +
                ", roundType='" + roundType + '\'' +
                ", scanType='" + scanType + '\'' +
                ", locationSubType='" + locationSubType + '\'' +
                ", extraInfo=" + extraInfo +
                ", round='" + round + '\'' +
                ", SSID='" + ssid + '\'' +
                ", timeGap='" + timeGap + '\'' +
                ", phone='" + phone + '\'' +
                ", locationId='" + locationId + '\'' +
                ", division='" + division + '\'' +
                ", shiftStartTime='" + shiftStartTime + '\'' +
                ", shiftEndTime='" + shiftEndTime + '\'' +
                '}';
    }
}
