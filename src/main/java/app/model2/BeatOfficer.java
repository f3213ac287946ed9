/*
 * Holds an officer's profile, device and shift details in public fields, most with a getter and
 * setter. Values can come from server JSON or be passed between components through Java
 * serialization. Fields declared after the accessors (role, company, imeiMatched) have setters
 * only, while shiftStartTime and shiftEndTime have getters only.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson takes field names as keys; id, phoneNumber and imei also read the server's _id, phone and
 * deviceImei. age stays 0 and assigned false until set.
 */
public class BeatOfficer implements Serializable
{
    /**
     * name, user and userName are three independent fields with their own JSON keys; setting one
     * leaves the others as they were.
     */
    public String name;
    public String user;
    /**
     * With both value and alternate given, Gson reads either key but writes only id. If a payload
     * holds both id and _id, whichever comes later in the JSON wins.
     */
    @SerializedName(value = "id", alternate = "_id")
    public String id;
    /**
     * The same rule applies here: phone is accepted on input, but serialization always emits
     * phoneNumber.
     */
    @SerializedName(value = "phoneNumber", alternate = "phone")
    public String phoneNumber;
    public String gender;
    public String kgid;
    public String division;
    /**
     * The alternate spelling subdivison is matched exactly, so payloads that use it still fill
     * this field.
     */
    @SerializedName(value = "subdivision", alternate = "subdivison")
    public String subdivision;
    public int age;
    /**
     * Output uses the key imei, and deviceImei is accepted only on input. This value is separate
     * from deviceId below, which has no alternate key.
     */
    @SerializedName(value = "imei", alternate = "deviceImei")
    public String imei;
    public String address;
    public String profileUrl;
    /**
     * shiftTime is stored apart from shiftStartTime and shiftEndTime, and nothing here derives one
     * from the others. The latter two have no setters, so only Gson or direct field writes fill
     * them.
     */
    public String shiftTime;
    public String email;
    public String userName;
    public boolean assigned;
    public String deviceId;
    public String shiftStartTime;
    public String shiftEndTime;
    public String district;
    /**
     * Has no accessor; only Gson or a direct write to the public field sets it, and toString
     * prints its value.
     */
    public String authorizeKey;

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setImei(String imei)
    {
        this.imei = imei;
    }

    public void setKgid(String kgid)
    {
        this.kgid = kgid;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }

    public void setProfileUrl(String profileUrl)
    {
        this.profileUrl = profileUrl;
    }

    public void setShiftTime(String shiftTime)
    {
        this.shiftTime = shiftTime;
    }

    public void setSubdivision(String subdivision)
    {
        this.subdivision = subdivision;
    }

    public void setUser(String user)
    {
        this.user = user;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getAddress()
    {
        return address;
    }

    public int getAge()
    {
        return age;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public String getDistrict()
    {
        return district;
    }

    public String getDivision()
    {
        return division;
    }

    public String getEmail()
    {
        return email;
    }

    public String getGender()
    {
        return gender;
    }

    public String getId()
    {
        return id;
    }

    public String getImei()
    {
        return imei;
    }

    public String getKgid()
    {
        return kgid;
    }

    public String getName()
    {
        return name;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public String getProfileUrl()
    {
        return profileUrl;
    }

    public String getShiftEndTime()
    {
        return shiftEndTime;
    }

    public String getShiftStartTime()
    {
        return shiftStartTime;
    }

    public String getShiftTime()
    {
        return shiftTime;
    }

    public String getSubdivision()
    {
        return subdivision;
    }

    public String getUser()
    {
        return user;
    }

    public String getUserName()
    {
        return userName;
    }

    public boolean isAssigned()
    {
        return assigned;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public void setAge(int age)
    {
        this.age = age;
    }

    public void setAssigned(boolean assigned)
    {
        this.assigned = assigned;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public void setDistrict(String district)
    {
        this.district = district;
    }

    public void setDivision(String division)
    {
        this.division = division;
    }

    /**
     * These three fields sit after the accessors but are ordinary instance fields. Gson maps them
     * by name like the rest, and imeiMatched defaults to false.
     */
    public String role;
    public String company;
    public boolean imeiMatched;

    public void setRole(String role)
    {
        this.role = role;
    }

    public void setCompany(String company)
    {
        this.company = company;
    }

    public void setImeiMatched(boolean imeiMatched)
    {
        this.imeiMatched = imeiMatched;
    }

    /**
     * Prints fields in declaration order up to authorizeKey. role, company and imeiMatched are
     * left out, so log lines will not show them.
     */
    @Override
    public String toString()
    {
        return "BeatOfficer{" +
                "name='" + name + '\'' +
                ", user='" + user + '\'' +
                ", id='" + id + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", gender='" + gender + '\'' +
                ", kgid='" + kgid + '\'' +
                ", division='" + division + '\'' +
                ", subdivision='" + subdivision + '\'' +
                ", age=" + age +
                ", imei='" + imei + '\'' +
                ", address='" + address + '\'' +
                ", profileUrl='" + profileUrl + '\'' +
                ", shiftTime='" + shiftTime + '\'' +
                ", email='" + email + '\'' +
                ", userName='" + userName + '\'' +
                ", assigned=" + assigned +
                ", deviceId='" + deviceId + '\'' +
                ", shiftStartTime='" + shiftStartTime + '\'' +
                ", shiftEndTime='" + shiftEndTime + '\'' +
                ", district='" + district + '\'' +
                ", authorizeKey='" + authorizeKey + '\'' +
                '}';
    }


}
