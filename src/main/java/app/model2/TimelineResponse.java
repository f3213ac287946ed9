/*
 * Reply holding only a success flag and a message, both exposed to Gson. A missing success key
 * reads as false because the field is a primitive.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimelineResponse {
    @Expose
    @SerializedName("success")
    public boolean success;
    @Expose
    @SerializedName("message")
    public String message;

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "TimelineResponseModel{" +
                "success=" + success +
                ", message='" + message + '\'' +
                '}';
    }
}
