package app.model;

import java.util.List;

import rd.a_2;
import rd.c_2;

/**
 * Boolean and Integer fields stay null when never set, so null means no value was given; the three
 * primitive boolean fields instead read false, which cannot be told apart from an explicit false.
 */
public class Datum {


    @c_2("_id")
    @a_2
    public String _id;
    @c_2("available")
    @a_2
    public Boolean available;
    @c_2("biometricScanning")
    @a_2
    public Boolean biometricScanning;
    @c_2("companyId")
    @a_2
    public String companyId;
    @c_2("contactless_install")
    @a_2
    public Boolean contactlessInstall;
    @c_2("dynamicPatrolling")
    @a_2
    public Boolean dynamicPatrolling;
    @c_2("fixedTimePatrol")
    @a_2
    public Boolean fixedTimePatrol;
    @c_2("installPhase")
    @a_2
    public Boolean installPhase;
    /**
     * Has a setter but no getter; read it through the public field.
     */
    @c_2("isbooked")
    @a_2
    public Boolean isbooked;
    /**
     * Starts as null, not as an empty list, so callers must check before reading elements.
     */
    @c_2("loc")
    @a_2
    public List<Double> loc = null;
    @c_2("pref_free_punching")
    @a_2
    public Boolean prefFreePunching;
    @c_2("punchPatrolling")
    @a_2
    public Boolean punchPatrolling;
    @c_2("use_vehicle_patrol")
    @a_2
    public Boolean useVehiclePatrol;

    @c_2("userName")
    @a_2
    public String userName;


    @c_2("userId")
    @a_2
    public String userId;

    /**
     * No setter exists for __v, timeGap or config; they change only through their public fields.
     */
    @c_2("__v")
    @a_2
    public Integer __v;
    @c_2("distance")
    @a_2
    public Integer distance;

    @c_2("logout")
    @a_2
    public boolean logout;

    @c_2("powersavingmode")
    @a_2
    public boolean powersavingmode;

    @c_2("ssidPatrolling")
    @a_2
    public boolean ssidPatrolling;

    @c_2("currentTime")
    @a_2
    public String currentTime;

    @c_2("timeGap")
    @a_2
    public Integer timeGap;


    @c_2("config")
    @a_2
    public Integer config;

    /**
     * Keeps the given list itself, so later changes to that list show through this field.
     */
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

    /**
     * Returns the boxed value; unboxing it into an int throws NullPointerException when it was
     * never set, and the same holds for getConfig and getTimeGap.
     */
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

    /**
     * Prints _id as "id" and __v as "v"; string fields are wrapped in single quotes, so an unset
     * one prints as 'null'.
     */
    @Override
    public String toString() {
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
