/*
 * Plain holder for a registered citizen: device id, contact details, postal address, district,
 * coordinates and an acceptance value, all kept as strings. Values enter only through the
 * constructor or the public fields, because the class has getters but no setters; toString prints
 * every field.
 */
package app.model2;

public class Citizen
{
    public String deviceId, phone, name, residentName, postalAddress, postalCode,
            district, longitude, latitude, accepted;
    public String displayName;

    /**
     * The argument order differs from the field declaration order: displayName is the second
     * parameter, right after deviceId, so callers passing values by position must follow this
     * signature and not the field list.
     */
    public Citizen(String deviceId, String displayName, String phone, String name, String residentName, String postalAddress, String postalCode, String district, String longitude, String latitude, String accepted)
    {
        this.deviceId = deviceId;
        this.phone = phone;
        this.name = name;
        this.residentName = residentName;
        this.postalAddress = postalAddress;
        this.postalCode = postalCode;
        this.district = district;
        // Coordinates are stored as given, with no parsing or range check; a caller that needs
        // numbers must parse them and handle malformed text.
        this.longitude = longitude;
        this.latitude = latitude;
        this.accepted = accepted;
        this.displayName = displayName;
    }

    /**
     * Leaves every field null until it is assigned.
     */
    public Citizen()
    {
    }

    public String getAccepted()
    {
        return accepted;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public String getDistrict()
    {
        return district;
    }

    public String getLatitude()
    {
        return latitude;
    }

    public String getLongitude()
    {
        return longitude;
    }

    public String getName()
    {
        return name;
    }

    public String getPhone()
    {
        return phone;
    }

    public String getPostalAddress()
    {
        return postalAddress;
    }

    public String getPostalCode()
    {
        return postalCode;
    }

    public String getResidentName()
    {
        return residentName;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return "Citizen{" +
                "deviceId='" + deviceId + '\'' +
                ", phone='" + phone + '\'' +
                ", name='" + name + '\'' +
                ", residentName='" + residentName + '\'' +
                ", postalAddress='" + postalAddress + '\'' +
                ", postalCode='" + postalCode + '\'' +
                ", district='" + district + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", accepted='" + accepted + '\'' +
                ", displayName='" + displayName + '\'' +
                '}';
    }
}
