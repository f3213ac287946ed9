package app.bandobust;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The {message} reply of the log upload and of the bandobust attendance update.
 */
public class LogUploadResponse {

    @SerializedName("message")
    @Expose
    public String message;

    public String getMessage() {
        return message;
    }
}
