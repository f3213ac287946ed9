package app.bandobust;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The {message, attendees} reply of company/searchBandobustUser.
 */
public class BandobustSearchResponse {

    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("attendees")
    @Expose
    public List<Attendee> attendees;

    public String getMessage() {
        return message;
    }

    public List<Attendee> getAttendees() {
        return attendees;
    }
}
