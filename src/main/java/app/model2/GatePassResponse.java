/*
 * Envelope for a gate-pass list reply, made of a success flag, a message and the passes under
 * data.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GatePassResponse {
    @SerializedName("success")
    @Expose
    public boolean success;
    @SerializedName("message")
    @Expose
    public String message;
    /**
     * Null when the reply has no data key, so check it before iterating; success reads false in
     * that case because it is a primitive.
     */
    @SerializedName("data")
    @Expose
    public List<GatePass> data;

    public List<GatePass> getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "GatePassResponseModel{" +
                "success=" + success +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
