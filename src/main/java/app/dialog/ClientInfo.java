/*
 * Holds the extra details attached to a scan or visit record, each field tied to one JSON key by
 * its annotation. Callers fill it through the setters, and it is then sent as the extraInfo object
 * inside DialogUtil. DialogUtil is Serializable, so this class must be Serializable too for Java
 * serialization of a DialogUtil to succeed. With Gson's default settings, String and List fields
 * left null are dropped from the output, while the int and boolean fields are always written.
 */
package app.dialog;

import java.io.Serializable;
import java.util.List;

import app.model2.BeatOfficer;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClientInfo implements Serializable {

    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("emergency")
    @Expose
    public String emergency;
    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("note")
    @Expose
    public String note;
    /**
     * The JSON key uses an underscore while the Java name is camel case; renaming the field leaves
     * the wire key unchanged, but editing the annotation value changes it.
     */
    @SerializedName("cctns_type")
    @Expose
    public String cctnsType;
    @SerializedName("userName")
    @Expose
    public String userName;
    /**
     * Primitive, so it is written as 0 even when nothing has set it; setDefaultAppVersion is the
     * only method in this class that assigns it.
     */
    @SerializedName("appVersion")
    @Expose
    public int appVersion;
    @SerializedName("userId")
    @Expose
    public String userId;
    /**
     * Gson matches keys case-sensitively, so the annotation must keep the capitalised BBLevel
     * spelling that differs from the field name.
     */
    @SerializedName("BBLevel")
    @Expose
    public String bbLevel;
    @SerializedName("beatOfficerId")
    @Expose
    public String beatOfficerId;
    /**
     * Neither deviceName nor androidVersion has a setter, so callers assign these public fields
     * directly.
     */
    @SerializedName("deviceName")
    @Expose
    public String deviceName;
    @SerializedName("androidVersion")
    @Expose
    public String androidVersion;
    @SerializedName("assignedOfficers")
    @Expose
    public List<BeatOfficer> assignedOfficers;
    /**
     * videoCount and imageCount are sent as JSON true or false, never as numbers, and default to
     * false.
     */
    @SerializedName("videoCount")
    @Expose
    public boolean videoCount;
    @SerializedName("imageCount")
    @Expose
    public boolean imageCount;
    /** The citizen request a senior-citizen visit answers (SrCitizensList). */
    @SerializedName("reference")
    @Expose
    public String reference;

    public void setReference(String reference) {
        this.reference = reference;
    }

    // The argument is ignored; the version is always stored as 230
    public void setDefaultAppVersion(int defaultAppVersion) {
        this.appVersion = 230;
    }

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

    /** The beat point of a visit made for a beat officer (RandomVisitCustom). */
    @SerializedName("beatBookId")
    @Expose
    public String beatBookId;

    public void setBeatBookId(String beatBookId) {
        this.beatBookId = beatBookId;
    }

    /**
     * Nulls print as the text null, and assignedOfficers prints through the list's toString and so
     * through each BeatOfficer's; reference and beatBookId are not included.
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
                ", imageCount=" + imageCount +
                ", assignedOfficers=" + assignedOfficers +
                '}';
    }
}
