/*
 * Gson-bound pair of a resident's id, from the key _id, and name. Both have setters, only the name
 * has a getter, and toString labels the id as _id.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResidentIdModel {

    @SerializedName("_id")
    @Expose
    public String id;
    @SerializedName("residentName")
    @Expose
    public String residentName;

    public String getResidentName() {
        return residentName;
    }

    public void setResidentName(String residentName) {
        this.residentName = residentName;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString()
    {
        return "ResidentIdModel{" +
                "_id='" + id + '\'' +
                ", residentName='" + residentName + '\'' +
                '}';
    }
}
