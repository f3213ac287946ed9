/*
 * Wraps the single MarkedLocation found under the JSON key location; getLocation returns null when
 * that key is absent.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationData {


    @SerializedName("location")
    @Expose
    public MarkedLocation location;

    public MarkedLocation getLocation() {
        return location;
    }
}
