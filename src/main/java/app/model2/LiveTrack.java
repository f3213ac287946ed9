/*
 * Mutable record of one tracking point (longitude, latitude, round, user id and datetime), all
 * held as strings and set one by one through setters.
 */
package app.model2;

public class LiveTrack {


    /**
     * Longitude, latitude and round are text, not numbers, so any arithmetic or map use needs
     * parsing first, and a non-numeric value only fails at that point.
     */
    public String longitude;
    public String latitude;
    public String round;
    public String userId;
    public String datetime;

    public String getDatetime() {
        return datetime;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getRound() {
        return round;
    }

    public String getUserId() {
        return userId;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "LiveTrack{" +
                "longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", round='" + round + '\'' +
                ", userId='" + userId + '\'' +
                ", datetime='" + datetime + '\'' +
                '}';
    }
}
