/*
 * Holds a location's name, phone and camera details as plain strings with getters and setters; the
 * class is not Serializable.
 */
package app.model2;

public class NearbyLocation
{
    /**
     * Setters store values as given, null included, and toString prints them under the label
     * NearByLocation.
     */
    public String name,phone,cameraDetails;

    public String getCameraDetails()
    {
        return cameraDetails;
    }

    public String getName()
    {
        return name;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setCameraDetails(String cameraDetails)
    {
        this.cameraDetails = cameraDetails;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }


    @Override
    public String toString()
    {
        return "NearByLocation{" +
                "name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", cameraDetails='" + cameraDetails + '\'' +
                '}';
    }
}
