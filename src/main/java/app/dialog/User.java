/*
 * Holds one user record read from JSON, mapping server keys onto public fields through Gson's
 * @SerializedName, with getters for most of them and a toString that prints all eleven fields.
 */
package app.dialog;

import java.util.List;

import app.model2.BeatOfficer;
import app.model2.CctnsRecord;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    @Expose
    @SerializedName("_id")
    public String userId;

    @Expose
    @SerializedName("username")
    public String username;

    @Expose
    @SerializedName("round")
    public String round;

    @Expose
    @SerializedName("phone")
    public String phone;

    /**
     * Stays 0 when the key is missing, which cannot be told apart from an explicit zero.
     */
    @Expose
    @SerializedName("maxTags")
    public int maxTags;

    @Expose
    @SerializedName("email")
    public String email;

    @Expose
    @SerializedName("role")
    public String role;

    /**
     * The list fields start as null and stay null when their key is absent, because Gson runs the
     * no-argument constructor and assigns only keys it finds, so callers must check for null
     * before iterating.
     */
    @Expose
    @SerializedName("markedLocations")
    public List<LocationItem> markedLocations = null;


    @Expose
    @SerializedName("cctnsRecords")
    public List<CctnsRecord> cctnsRecords = null;

    /**
     * The JSON key is singular, assignedOfficer, although it holds a list.
     */
    @Expose
    @SerializedName("assignedOfficer")
    public List<BeatOfficer> assignedOfficers = null;

    public List<BeatOfficer> getAssignedOfficers() {
        return assignedOfficers;
    }

    public List<CctnsRecord> getCctnsRecords() {
        return cctnsRecords;
    }

    /**
     * Maps the key combineBeatusers; the spelling must match the JSON exactly, because Gson
     * compares names case-sensitively.
     */
    @Expose
    @SerializedName("combineBeatusers")
    public List<String> combinedBeatUsers = null;

    public List<String> getCombinedBeatUsers() {
        return combinedBeatUsers;
    }

    public String getUserId() {
        return userId;
    }

    public List<LocationItem> getMarkedLocations() {
        return markedLocations;
    }

    public String getRole() {
        return role;
    }

    public String getRound() {
        return round;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        return "User{" +
                "id='" + userId + '\'' +
                ", username='" + username + '\'' +
                ", round='" + round + '\'' +
                ", phone='" + phone + '\'' +
                ", maxTags=" + maxTags +
                ", email='" + email + '\'' +
                ", markedLocations=" + markedLocations +
                ", cctnsRecords=" + cctnsRecords +
                ", assignedOfficer=" + assignedOfficers +
                ", combineBeatusers=" + combinedBeatUsers +
                ", role='" + role + '\'' +
                '}';
    }
}
