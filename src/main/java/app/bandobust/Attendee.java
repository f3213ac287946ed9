package app.bandobust;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One bandobust (event duty) attendee as company/searchBandobustUser lists it.
 */
public class Attendee {

    @SerializedName("_id")
    @Expose
    public String id;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("phone")
    @Expose
    public String phone;

    @SerializedName("present")
    @Expose
    public boolean present;

    @SerializedName("buckleId")
    @Expose
    public String buckleId;

    @SerializedName("eventName")
    @Expose
    public String eventName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isPresent() {
        return present;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }

    public String getBuckleId() {
        return buckleId;
    }

    public String getEventName() {
        return eventName;
    }
}
