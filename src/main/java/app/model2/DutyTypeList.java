/*
 * Holds the name of one duty type, bound from the JSON key name, as an element of the list in
 * DutyTypeResponse.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class DutyTypeList {

    @SerializedName("name")
    public String name;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "DutyTypeList{" +
                "name=" + name +
                '}';
    }
}
