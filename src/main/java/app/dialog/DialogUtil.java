package app.dialog;

import java.io.Serializable;
import java.util.Arrays;

import rd.a_2;
import rd.c_2;

/**
 * Every field is public and has a setter but no getter, so readers use the fields directly.
 * Because this class is Serializable, extraInfo's type must stay Serializable too.
 */
public class DialogUtil implements Serializable {

    @c_2("loc")
    @a_2
    public String[] loc;
    @c_2("name")
    @a_2
    public String name;
    /**
     * Times, rounds and gaps are all held as strings, and nothing here parses or checks their
     * format.
     */
    @c_2("scanTime")

    @a_2
    public String scanTime;
    @c_2("isAttendance")
    @a_2
    public String isAttendance;
    @c_2("roundType")
    @a_2
    public String roundType;
    @c_2("scanType")
    @a_2
    public String scanType;
    @c_2("locationSubType")
    @a_2
    public String locationSubType;
    @c_2("extraInfo")
    @a_2
    public ClientInfo extraInfo;
    @c_2("round")
    @a_2
    public String round;
    /**
     * The annotation and toString spell this SSID in upper case, unlike the field name.
     */
    @c_2("SSID")
    @a_2
    public String ssid;
    @c_2("timeGap")
    @a_2
    public String timeGap;
    @c_2("phone")
    @a_2
    public String phone;
    @c_2("locationId")
    @a_2
    public String locationId;
    @c_2("division")
    @a_2
    public String division;
    @c_2("shiftStartTime")
    @a_2
    public String shiftStartTime;
    @c_2("shiftEndTime")
    @a_2
    public String shiftEndTime;

    public void setDivision(String division) {
        this.division = division;
    }

    public void setExtraInfo(ClientInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setIsAttendance(String isAttendance) {
        this.isAttendance = isAttendance;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show up here.
     */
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

    /**
     * Arrays.toString prints loc's elements, or "null" if unset. The label reads ContactJson, not
     * the class name.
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
