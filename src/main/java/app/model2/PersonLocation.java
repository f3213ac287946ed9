/*
 * Holds a person's name-and-address text, a face image URL and a list of coordinates, read by
 * Gson.
 */
package app.model2;

import java.io.Serializable;
import java.util.List;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PersonLocation implements Serializable
{

    @SerializedName("nameAddress")
    @Expose
    public String nameAddress;
    @SerializedName("faceUrl")
    @Expose
    public String faceUrl;
    /**
     * Null when loc is absent. The list holds whatever numbers the JSON gives, with no length
     * check, and getLoc returns the same list instance, so edits by callers change this object.
     */
    @SerializedName("loc")
    @Expose
    public List<Double> loc = null;

    public String getFaceUrl()
    {
        return faceUrl;
    }

    public List<Double> getLoc()
    {
        return loc;
    }

    public String getNameAddress()
    {
        return nameAddress;
    }

    public void setFaceUrl(String faceUrl)
    {
        this.faceUrl = faceUrl;
    }

    public void setLoc(List<Double> loc)
    {
        this.loc = loc;
    }

    public void setNameAddress(String nameAddress)
    {
        this.nameAddress = nameAddress;
    }
}
