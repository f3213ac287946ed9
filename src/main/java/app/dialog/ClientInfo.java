package app.dialog;

import java.io.Serializable;
import java.util.List;

import rd.a_2;
import rd.c_2;

/**
 * DialogUtil stores this in extraInfo, so Java serialization of a DialogUtil needs this class to
 * stay Serializable.
 */
public class ClientInfo implements Serializable {

    @c_2("name")
    @a_2
    public String name;
    @c_2("emergency")
    @a_2
    public String emergency;
    @c_2("url")
    @a_2
    public String url;
    @c_2("note")
    @a_2
    public String note;
    @c_2("cctns_type")
    @a_2
    public String cctnsType;
    @c_2("userName")
    @a_2
    public String userName;
    /**
     * Stays 0 until setDefaultAppVersion is called, which always sets 230.
     */
    @c_2("appVersion")
    @a_2
    public int appVersion;
    @c_2("userId")
    @a_2
    public String userId;
    @c_2("BBLevel")
    @a_2
    public String bbLevel;
    @c_2("beatOfficerId")
    @a_2
    public String beatOfficerId;
    /**
     * deviceName and androidVersion have no setters and are assigned through their public fields.
     */
    @c_2("deviceName")
    @a_2
    public String deviceName;
    @c_2("androidVersion")
    @a_2
    public String androidVersion;
    @c_2("assignedOfficers")
    @a_2
    public List<BeatOfficer> assignedOfficers;
    /**
     * Both counts are held as booleans and are false until set.
     */
    @c_2("videoCount")
    @a_2
    public boolean videoCount;
    @c_2("imageCount")
    @a_2
    public boolean imageCount;

    // The argument is ignored; the version is always stored as 230
    public void setDefaultAppVersion(int defaultAppVersion) {
        this.appVersion = 230;
    }

    /**
     * Stores the caller's list itself, so later changes to it are visible here and in toString.
     */
    public void setAssignedOfficers(List<BeatOfficer> assignedOfficers) {
        this.assignedOfficers = assignedOfficers;
    }

    public void setBbLevel(String bbLevel) {
        this.bbLevel = bbLevel;
    }

    public void setBeatOfficerId(String beatOfficerId) {
        this.beatOfficerId = beatOfficerId;
    }

    public void setCctnsType(String cctnsType) {
        this.cctnsType = cctnsType;
    }

    public void setEmergency(String emergency) {
        this.emergency = emergency;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setImageCount(boolean imageCount) {
        this.imageCount = imageCount;
    }

    public void setVideoCount(boolean videoCount) {
        this.videoCount = videoCount;
    }

    /**
     * The label reads ExtraInfoJson, and assignedOfficers is printed last through the list's own
     * toString.
     */
    @Override
    public String toString() {
        return "ExtraInfoJson{" +
                "name='" + name + '\'' +
                ", emergency='" + emergency + '\'' +
                ", url='" + url + '\'' +
                ", note='" + note + '\'' +
                ", cctns_type='" + cctnsType + '\'' +
                ", userName='" + userName + '\'' +
                ", appVersion=" + appVersion +
                ", userId='" + userId + '\'' +
                ", BBLevel='" + bbLevel + '\'' +
                ", beatOfficerId='" + beatOfficerId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", androidVersion='" + androidVersion + '\'' +
                ", videoCount=" + videoCount +
                "', imageCount=" + imageCount +
                "', assignedOfficers=" + assignedOfficers +
                '}';
    }
}
