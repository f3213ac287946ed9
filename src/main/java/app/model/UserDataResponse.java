/*
 * Wraps the JSON response whose "data" array Gson turns into a list of Datum records; data stays
 * null when that key is absent.
 */
package app.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserDataResponse {

    @SerializedName("data")
    @Expose
    public List<Datum> data = null;

    public List<Datum> getData() {
        return data;
    }

    @Override
    public String toString() {
        // The printed label differs from the class name, and each element prints through
        // Datum.toString.
        return "MangoUserData{" +
                "data=" + data +
                '}';
    }
}
