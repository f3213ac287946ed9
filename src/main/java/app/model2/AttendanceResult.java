/*
 * Holds the JSON reply to an attendance call: a success flag, a message, a URL, officer details
 * and a confidence score, each filled by Gson from the key in its annotation.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttendanceResult {

    @SerializedName("success")
    @Expose
    public Boolean success;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("OfficerName")
    @Expose
    public String officerName;
    @SerializedName("OfficerId")
    @Expose
    public String officerId;
    /**
     * A primitive, so it reads 0.0 when the key is absent, and a missing score cannot be told from
     * a zero.
     */
    @SerializedName("confidence")
    @Expose
    public double confidence;

    public String getMessage() {
        return message;
    }

    @Override
    public String toString()
    {
        return "Attendence{" +
                "success=" + success +
                ", message='" + message + '\'' +
                ", url='" + url + '\'' +
                ", OfficerName='" + officerName + '\'' +
                ", OfficerId='" + officerId + '\'' +
                ", confidence=" + confidence +
                '}';
    }
}
