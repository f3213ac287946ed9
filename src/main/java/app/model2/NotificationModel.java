/*
 * Holds one notification: a location label, a time, coordinates and a traffic type, all as
 * strings. It has only the full constructor and getters, so values can change only through the
 * public fields.
 */
package app.model2;

public class NotificationModel {
    public String location;
    public String time;
    public String latitude;
    public String longitude;
    public String trafficType;
    /**
     * The argument order is location, time, latitude, longitude, trafficType; because all five are
     * strings, the compiler cannot catch swapped arguments such as latitude and longitude.
     */
    public NotificationModel(String location, String time, String latitude,String longitude, String trafficType) {
        this.location = location;
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.trafficType = trafficType;
    }

    public String getLatitude()
    {
        return latitude;
    }

    public String getLocation()
    {
        return location;
    }

    public String getLongitude()
    {
        return longitude;
    }

    /**
     * The time is kept as the text it was given; nothing here parses it or checks its format.
     */
    public String getTime() {
        return time;
    }

    public String getTrafficType() {
        return trafficType;
    }

    @Override
    public String toString() {
        return "NotificationModel{" +
                "location='" + location + '\'' +
                ", time='" + time + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", trafficType='" + trafficType + '\'' +
                '}';
    }
}
