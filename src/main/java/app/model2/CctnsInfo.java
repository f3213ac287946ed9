/*
 * Holds one person record with face-match data, kept as public string fields plus an int age and a
 * double confidence. Most fields have setters, and toString prints them for logs.
 */
package app.model2;

import java.io.Serializable;

public class CctnsInfo implements Serializable
{
    /**
     * All fifteen text values share this one declaration. active and status are Strings too, so
     * callers must parse any flag meaning themselves. id, address, phone, type and category have
     * no setter and are set by writing the field directly.
     */
    public String id, name,address,phone, faceUrl, faceId, type, gender, dateOfJoin, category, active, status,mobType,division,station;
    public int age;
    /**
     * Starts at 0.0, and no range check is made, so any double passed to setConfidence is kept.
     */
    public double confidence;

    public void setActive(String active)
    {
        this.active = active;
    }

    public void setAge(int age)
    {
        this.age = age;
    }

    public void setConfidence(double confidence)
    {
        this.confidence = confidence;
    }

    public void setDateOfJoin(String dateOfJoin)
    {
        this.dateOfJoin = dateOfJoin;
    }

    public void setDivision(String division)
    {
        this.division = division;
    }

    public void setFaceId(String faceId)
    {
        this.faceId = faceId;
    }

    public void setFaceUrl(String faceUrl)
    {
        this.faceUrl = faceUrl;
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    public void setMobType(String mobType)
    {
        this.mobType = mobType;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setStation(String station)
    {
        this.station = station;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    /**
     * The labels differ from the field names in places: id prints as _id and faceUrl as faceurl.
     */
    @Override
    public String toString()
    {
        return "CCTNSInfo{" +
                "_id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", age=" + age +
                ", phone='" + phone + '\'' +
                ", faceurl='" + faceUrl + '\'' +
                ", faceid='" + faceId + '\'' +
                ", type='" + type + '\'' +
                ", gender='" + gender + '\'' +
                ", dateOfjoin='" + dateOfJoin + '\'' +
                ", category='" + category + '\'' +
                ", active='" + active + '\'' +
                ", status='" + status + '\'' +
                ", mobType='" + mobType + '\''+
                ", division='" + division + '\'' +
                ", station='" + station + '\'' +
                ", confidence=" + confidence +
                '}';
    }
}
