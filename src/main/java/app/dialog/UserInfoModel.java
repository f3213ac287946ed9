/*
 * Holds per-user settings and status read from JSON: mostly boolean flags, plus a position, a
 * booking state, a company id, a time string and a distance. Gson fills the public fields by their
 * @SerializedName keys, and getters exist for only some of the flags. Being Serializable, an
 * instance can also go through Java object serialization, as long as the list it holds is
 * serializable.
 */
package app.dialog;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInfoModel implements Serializable {

    @Expose
    @SerializedName("userName")
    public String userName;

    /**
     * The key is capitalized as MissingBeats and must match exactly, because Gson compares names
     * case-sensitively.
     */
    @Expose
    @SerializedName("MissingBeats")
    public List<String> missingBeats;

    /**
     * Both coordinates default to 0.0 when absent, so a missing position reads as the point 0,0
     * rather than as no value.
     */
    @Expose
    @SerializedName("lat")
    public double lat;
    @Expose
    @SerializedName("lang")
    public double lang;

    @Expose
    @SerializedName("available")
    public boolean available;

    /**
     * The keys isbooked and bookindate must match the JSON exactly; a mismatch is not reported and
     * leaves false and null.
     */
    @Expose
    @SerializedName("isbooked")
    public boolean isBooked;

    @Expose
    @SerializedName("bookindate")
    public String bookingDate;
    @Expose
    @SerializedName("companyId")
    public String companyId;

    @Expose
    @SerializedName("currentTime")
    public String currentTime;

    @Expose
    @SerializedName("fixedTimePatrol")
    public boolean fixedTimePatrol;

    @Expose
    @SerializedName("powersavingmode")
    public boolean powerSavingMode;

    @Expose
    @SerializedName("use_vehicle_patrol")
    public boolean useVehiclePatrol;

    @Expose
    @SerializedName("pref_free_punching")
    public boolean prefFreePunching;

    @Expose
    @SerializedName("dynamicPatrolling")
    public boolean dynamicPatrolling;

    @Expose
    @SerializedName("biometricScanning")
    public boolean biometricScanning;

    @Expose
    @SerializedName("contactless_install")
    public boolean contactlessInstall;

    @Expose
    @SerializedName("installPhase")
    public boolean installPhase;

    /**
     * Getters exist for eight of the boolean flags; userName through currentTime, ssidPatrolling,
     * logout and distance have none and are read through their public fields.
     */
    public boolean isFixedTimePatrol() {
        return fixedTimePatrol;
    }

    public boolean isInstallPhase() {
        return installPhase;
    }

    public boolean isPowerSavingMode() {
        return powerSavingMode;
    }

    public boolean isBiometricScanning() {
        return biometricScanning;
    }

    public boolean isContactlessInstall() {
        return contactlessInstall;
    }

    public boolean isDynamicPatrolling() {
        return dynamicPatrolling;
    }

    public boolean isPrefFreePunching() {
        return prefFreePunching;
    }

    public boolean isUseVehiclePatrol() {
        return useVehiclePatrol;
    }

    @Expose
    @SerializedName("ssidPatrolling")
    public boolean ssidPatrolling;
    @Expose
    @SerializedName("logout")
    public boolean logout;

    /**
     * An int, so a fractional JSON value such as 1.5 fails to parse instead of being rounded, and
     * a missing key leaves 0.
     */
    @Expose
    @SerializedName("distance")
    public int distance;

    /**
     * Several labels use the JSON key names, such as isbooked, bookindate and powersavingmode,
     * rather than the Java field names, so the output matches the keys in the payload.
     */
    @Override
    public String toString() {
        return "UserInfoModel{" +
                "userName='" + userName + '\'' +
                ", MissingBeats=" + missingBeats +
                ", lat=" + lat +
                ", lang=" + lang +
                ", available=" + available +
                ", isbooked=" + isBooked +
                ", bookindate='" + bookingDate + '\'' +
                ", companyId='" + companyId + '\'' +
                ", currentTime='" + currentTime + '\'' +
                ", fixedTimePatrol=" + fixedTimePatrol +
                ", powersavingmode=" + powerSavingMode +
                ", use_vehicle_patrol=" + useVehiclePatrol +
                ", pref_free_punching=" + prefFreePunching +
                ", dynamicPatrolling=" + dynamicPatrolling +
                ", biometricScanning=" + biometricScanning +
                ", contactless_install=" + contactlessInstall +
                ", installPhase=" + installPhase +
                ", ssidPatrolling=" + ssidPatrolling +
                ", logout=" + logout +
                ", distance=" + distance +
                '}';
    }
}
