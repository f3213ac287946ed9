/*
 * Realm-persisted record of one timeline point: coordinates, two time values, a list of location
 * path strings, user, company and device details, and a pushed flag. The same fields carry Gson
 * annotations, so an instance can also be written to or read from JSON. setPushed and
 * setLocationPath are the only setters; other values are set by the full constructor or the public
 * fields.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

public class TimelineModel extends RealmObject {

    /**
     * Realm needs a public no-argument constructor. This one also installs an empty RealmList, so
     * getLocationPath is non-null for objects built this way.
     */
    public TimelineModel() {
        setLocationPath(new RealmList<>());
    }

    /**
     * Stores locationPath exactly as passed, so a null argument leaves the list null, unlike the
     * no-argument constructor.
     */
    public TimelineModel(String id, long currentTime, double lat, double lang, String time, RealmList<String> locationPath,
                         boolean pushed, String userId, String companyId, String userTagName, String deviceDetails, String deviceId) {
        this.id = id;
        this.currentTime = currentTime;
        this.lat = lat;
        this.lang = lang;
        this.time = time;
        this.locationPath = locationPath;
        this.pushed = pushed;
        this.userId = userId;
        this.companyId = companyId;
        this.userTagName = userTagName;
        this.deviceDetails = deviceDetails;
        this.deviceId = deviceId;
    }

    @Expose
    @SerializedName("id")
    public String id;
    /**
     * currentTime and the string time are set independently by the constructor, and nothing here
     * derives one from the other or keeps them consistent.
     */
    @Expose
    @SerializedName("currentTime")
    public long currentTime;
    @Expose
    @SerializedName("lat")
    public double lat;
    @Expose
    @SerializedName("lang")
    public double lang;
    @Expose
    @SerializedName("time")
    public String time;
    /**
     * Uses RealmList because Realm requires its own list type for list fields; here it holds plain
     * strings.
     */
    @Expose
    @SerializedName("locationPath")
    public RealmList<String > locationPath;
    @Expose
    @SerializedName("pushed")
    public boolean pushed;
    @Expose
    @SerializedName("userId")
    public String userId;
    @Expose
    @SerializedName("companyId")
    public String companyId;
    @Expose
    @SerializedName("userTagName")
    public String  userTagName;
    @Expose
    @SerializedName("deviceDetails")
    public String deviceDetails;
    @Expose
    @SerializedName("deviceId")
    public String deviceId;

    public String getCompanyId() {
        return companyId;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public String getDeviceDetails() {
        return deviceDetails;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getId() {
        return id;
    }

    public double getLang() {
        return lang;
    }

    public double getLat() {
        return lat;
    }

    public RealmList<String> getLocationPath() {
        return locationPath;
    }

    public boolean isPushed() {
        return pushed;
    }

    public String getTime() {
        return time;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserTagName() {
        return userTagName;
    }

    public void setPushed(boolean pushed) {
        this.pushed = pushed;
    }

    public void setLocationPath(RealmList<String> locationPath) {
        this.locationPath = locationPath;
    }

    @Override
    public String toString() {
        // Reads through getters rather than fields because a Realm-managed instance keeps its data
        // in the database and exposes it only through the generated proxy's accessors.
        return "TimelineModel{" +
                "id='" + getId() + '\'' +
                ", currentTime=" + getCurrentTime() +
                ", lat=" + getLat() +
                ", lang=" + getLang() +
                ", time='" + getTime() + '\'' +
                ", locationPath=" + getLocationPath() +
                ", pushed=" + isPushed() +
                ", userId='" + getUserId() + '\'' +
                ", companyId='" + getCompanyId() + '\'' +
                ", userTagName='" + getUserTagName() + '\'' +
                ", deviceDetails='" + getDeviceDetails() + '\'' +
                ", deviceId='" + getDeviceId() + '\'' +
                '}';
    }
}
