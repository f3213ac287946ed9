/*
 * Wraps a JSON object whose users key holds a list of User entries, filled by Gson and read
 * through getUsers, which returns null when the key is missing.
 */
package app.dialog;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MarkedLocations {

    @SerializedName("users")
    @Expose
    public List<User> users = null;

    public List<User> getUsers() {
        return users;
    }

    @Override
    public String toString() {
        return "MarkedLocations{" +
                "users=" + users +
                '}';
    }
}
