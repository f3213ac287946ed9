/*
 * Gson-bound set of three text values: a contact name and the camera storage and quality settings.
 * Each has a getter and a setter, and toString prints all three. Unlike several of the sibling
 * records, this class is not Serializable.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExtraInfo
{
    /**
     * Both the JSON key and the field are spelled contactPersion; the field can be renamed safely,
     * but the key string must match the JSON exactly as it is.
     */
    @Expose
    @SerializedName("contactPersion")
    public String contactPersion;
    @Expose
    @SerializedName("cameraStorage")
    public String cameraStorage;
    @Expose
    @SerializedName("cameraQuality")
    public String cameraQuality;

    public ExtraInfo() {
    }

    public String getCameraQuality() {
        return cameraQuality;
    }

    public String getCameraStorage() {
        return cameraStorage;
    }

    public String getContactPersion() {
        return contactPersion;
    }

    public void setCameraQuality(String cameraQuality) {
        this.cameraQuality = cameraQuality;
    }

    public void setCameraStorage(String cameraStorage) {
        this.cameraStorage = cameraStorage;
    }

    public void setContactPersion(String contactPersion) {
        this.contactPersion = contactPersion;
    }

    @Override
    public String toString() {
        return "ExtraInfo{" +
                "contactPersion='" + contactPersion + '\'' +
                ", cameraStorage='" + cameraStorage + '\'' +
                ", cameraQuality='" + cameraQuality + '\'' +
                '}';
    }
}
