/*
 * Holds one user record that Gson builds from JSON, with each @SerializedName string naming the
 * JSON key for its field. All fields are public and carry @Expose, so they are still included if
 * Gson is set to skip fields without that annotation. Accessors cover only some fields, and many
 * fields have just a getter or just a setter. Boxed Boolean and Integer fields stay null when
 * their key is absent. The primitive booleans logout, powersavingmode and ssidPatrolling stay
 * false instead. toString prints every field.
 */
package app.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datum {


    /**
     * The JSON key is kept as the field name; get_id is its only accessor, and there is no setter.
     */
    @SerializedName("_id")
    @Expose
    public String _id;
    /**
     * There is a setter but no getter, so readers use the field directly; null means the key was
     * absent.
     */
    @SerializedName("available")
    @Expose
    public Boolean available;
    @SerializedName("biometricScanning")
    @Expose
    public Boolean biometricScanning;
    @SerializedName("companyId")
    @Expose
    public String companyId;
    /**
     * Gson matches the annotation string, not the field name, so the field can be renamed freely,
     * but changing the string stops contactless_install from being read or written.
     */
    @SerializedName("contactless_install")
    @Expose
    public Boolean contactlessInstall;
    @SerializedName("dynamicPatrolling")
    @Expose
    public Boolean dynamicPatrolling;
    @SerializedName("fixedTimePatrol")
    @Expose
    public Boolean fixedTimePatrol;
    @SerializedName("installPhase")
    @Expose
    public Boolean installPhase;
    /**
     * Has a setter but no getter, so reads go through the public field.
     */
    @SerializedName("isbooked")
    @Expose
    public Boolean isbooked;
    /**
     * Initialised to null and left null when the key is absent, so callers must check before
     * indexing. Element order follows the JSON array.
     */
    @SerializedName("loc")
    @Expose
    public List<Double> loc = null;
    @SerializedName("pref_free_punching")
    @Expose
    public Boolean prefFreePunching;
    @SerializedName("punchPatrolling")
    @Expose
    public Boolean punchPatrolling;
    @SerializedName("use_vehicle_patrol")
    @Expose
    public Boolean useVehiclePatrol;

    @SerializedName("userName")
    @Expose
    public String userName;


    @SerializedName("userId")
    @Expose
    public String userId;

    /**
     * Has no accessor, and toString labels it "v".
     */
    @SerializedName("__v")
    @Expose
    public Integer __v;
    @SerializedName("distance")
    @Expose
    public Integer distance;

    /**
     * As a primitive, an absent key leaves false, so absent and false cannot be told apart, unlike
     * the boxed Boolean fields above.
     */
    @SerializedName("logout")
    @Expose
    public boolean logout;

    @SerializedName("powersavingmode")
    @Expose
    public boolean powersavingmode;

    @SerializedName("ssidPatrolling")
    @Expose
    public boolean ssidPatrolling;

    /**
     * Stored exactly as the JSON string and never parsed here; it has a setter but no getter.
     */
    @SerializedName("currentTime")
    @Expose
    public String currentTime;

    /**
     * getTimeGap returns null when the key is absent, so unboxing it to int without a check throws
     * NullPointerException.
     */
    @SerializedName("timeGap")
    @Expose
    public Integer timeGap;


    /**
     * Has a getter but no setter.
     */
    @SerializedName("config")
    @Expose
    public Integer config;

    public void setLoc(List<Double> loc) {
        this.loc = loc;
    }

    public void setLogout(boolean logout) {
        this.logout = logout;
    }

    public void setPowersavingmode(boolean powersavingmode) {
        this.powersavingmode = powersavingmode;
    }

    public void setPrefFreePunching(Boolean prefFreePunching) {
        this.prefFreePunching = prefFreePunching;
    }

    public void setSsidPatrolling(boolean ssidPatrolling) {
        this.ssidPatrolling = ssidPatrolling;
    }

    public void setUseVehiclePatrol(Boolean useVehiclePatrol) {
        this.useVehiclePatrol = useVehiclePatrol;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Boolean getBiometricScanning() {
        return biometricScanning;
    }

    public Integer getConfig() {
        return config;
    }

    public Boolean getContactlessInstall() {
        return contactlessInstall;
    }

    public Integer getDistance() {
        return distance;
    }

    public Boolean getDynamicPatrolling() {
        return dynamicPatrolling;
    }

    public Boolean getFixedTimePatrol() {
        return fixedTimePatrol;
    }

    public String get_id() {
        return _id;
    }

    public Boolean getInstallPhase() {
        return installPhase;
    }

    public Boolean getPrefFreePunching() {
        return prefFreePunching;
    }

    public Integer getTimeGap() {
        return timeGap;
    }

    public Boolean getUseVehiclePatrol() {
        return useVehiclePatrol;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Primitive booleans use the is prefix, while boxed ones use get and may return null.
     */
    public boolean isLogout() {
        return logout;
    }

    public boolean isPowersavingmode() {
        return powersavingmode;
    }

    public boolean isSsidPatrolling() {
        return ssidPatrolling;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public void setBiometricScanning(Boolean biometricScanning) {
        this.biometricScanning = biometricScanning;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setContactlessInstall(Boolean contactlessInstall) {
        this.contactlessInstall = contactlessInstall;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes even when null, so a missing currentTime
        // prints currentTime='null'. Boxed nulls print bare, as in available=null. The list prints
        // through List.toString, giving for example loc=[12.5, 77.1].
        return "Datum{" +
                "currentTime='" + currentTime + '\'' +
                ", id='" + _id + '\'' +
                ", available=" + available +
                ", biometricScanning=" + biometricScanning +
                ", companyId='" + companyId + '\'' +
                ", contactlessInstall=" + contactlessInstall +
                ", dynamicPatrolling=" + dynamicPatrolling +
                ", fixedTimePatrol=" + fixedTimePatrol +
                ", installPhase=" + installPhase +
                ", isbooked=" + isbooked +
                ", loc=" + loc +
                ", prefFreePunching=" + prefFreePunching +
                ", punchPatrolling=" + punchPatrolling +
                ", useVehiclePatrol=" + useVehiclePatrol +
                ", userName='" + userName + '\'' +
                ", userId='" + userId + '\'' +
                ", v=" + __v +
                ", distance=" + distance +
                ", logout=" + logout +
                ", powersavingmode=" + powersavingmode +
                ", ssidPatrolling=" + ssidPatrolling +
                ", timeGap=" + timeGap +
                ", config=" + config +
                '}';
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public void setDynamicPatrolling(Boolean dynamicPatrolling) {
        this.dynamicPatrolling = dynamicPatrolling;
    }

    public void setFixedTimePatrol(Boolean fixedTimePatrol) {
        this.fixedTimePatrol = fixedTimePatrol;
    }

    public void setInstallPhase(Boolean installPhase) {
        this.installPhase = installPhase;
    }

    public void setIsbooked(Boolean isbooked) {
        this.isbooked = isbooked;
    }

}
