/*
 * Reference to a user by id, username and beat name, decoded from a nested JSON object. It is
 * Java-serializable, which VehicleNumberData relies on when that class is serialized with a
 * non-null userId.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserRef implements Serializable {

    @SerializedName("_id")
    @Expose
    public String id;
    @SerializedName("username")
    @Expose
    public String username;
    @SerializedName("beatName")
    @Expose
    public String beatName;

    public String getBeatName() {
        return beatName;
    }

    public String getUsername() {
        return username;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // Prints id and username only and leaves beatName out.
        return "UserId{" +
                "id='" + id + '\'' +
                ", username='" + username + '\'' +
                '}';
    }
}
