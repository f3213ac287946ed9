/*
 * Holds the details of one beat location and of the officer and schedule tied to it, as plain
 * public fields with a getter and setter for most of them. Callers may write a field directly or
 * go through its accessor; both touch the same value, and no setter adds state or checks.
 * Instances are Serializable and order themselves by location name through compareTo, so a list of
 * them can be sorted with Collections.sort or kept in a sorted collection. toString lists every
 * field for logging.
 */
package app.model2;

import java.io.Serializable;

/**
 * Serializable without an explicit serialVersionUID, so the JVM derives one from the class shape.
 * Adding, removing or retyping a field changes it, and copies written before the change can no
 * longer be read back.
 */
public class BeatBook implements Serializable, Comparable<BeatBook>
{

    public String locationId;
    public String locationName;
    public String longitude;
    public String latitude;
    public String username;
    public String userId;
    public String shiftTime;
    public String phoneNumber;
    /**
     * ssid and ssid1 are independent values; nothing here links or orders them.
     */
    public String ssid;
    public String ssid1;
    public String beatOfficerId;
    public String message;
    public String errMsg;
    public String beatStartTime;
    /**
     * beatStartTime, nextBeatTime, scheduleTime and beatTime are kept as raw strings. No format is
     * enforced here, so comparing them as times is left to the caller.
     */
    public String nextBeatTime;
    public String value;
    /**
     * Two fields share this one declaration. Both hold raw text, and callers parse them if they
     * need numbers.
     */
    public String cameraQuality, cameraStorage;
    public String contactPerson;
    public String scheduleTime;
    public String beatTime;
    public String locationType;
    public String beatNote;
    public String beaconId;
    /**
     * The int fields from here down start at 0 when never set, so a 0 cannot be told apart from an
     * unset value.
     */
    public int beatStatus;
    public int faceRecognition;
    public int rounds;
    public int interval;
    /**
     * beatState and beatStatus are separate fields with their own accessors; setting one does not
     * change the other.
     */
    public int beatState;
    public int waitTime;

    /**
     * The accessors below follow no fixed order. Each getter returns its field as it is, and each
     * setter stores its argument without validation, null included.
     */
    public String getCameraStorage()
    {
        return cameraStorage;
    }

    public void setLongitude(String longitude)
    {
        this.longitude = longitude;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public String getContactPerson()
    {
        return contactPerson;
    }

    public void setNextBeatTime(String nextBeatTime)
    {
        this.nextBeatTime = nextBeatTime;
    }

    public String getErrMsg()
    {
        return errMsg;
    }

    public void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }

    public int getFaceRecognition()
    {
        return faceRecognition;
    }

    public void setRounds(int rounds)
    {
        this.rounds = rounds;
    }

    public void setScheduleTime(String scheduleTime)
    {
        this.scheduleTime = scheduleTime;
    }

    public int getInterval()
    {
        return interval;
    }

    public void setShiftTime(String shiftTime)
    {
        this.shiftTime = shiftTime;
    }

    public String getLatitude()
    {
        return latitude;
    }

    public void setSsid(String ssid)
    {
        this.ssid = ssid;
    }

    public String getBeatNote()
    {
        return beatNote;
    }

    public void setSsid1(String ssid1)
    {
        this.ssid1 = ssid1;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getLocationType()
    {
        return locationType;
    }

    public void setWaitTime(int waitTime)
    {
        this.waitTime = waitTime;
    }

    public String getLocationId()
    {
        return locationId;
    }

    public String getLocationName()
    {
        return locationName;
    }

    public String getLongitude()
    {
        return longitude;
    }

    public String getMessage()
    {
        return message;
    }

    public String getNextBeatTime()
    {
        return nextBeatTime;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public int getRounds()
    {
        return rounds;
    }

    public String getScheduleTime()
    {
        return scheduleTime;
    }

    public String getShiftTime()
    {
        return shiftTime;
    }

    public String getSsid()
    {
        return ssid;
    }

    public String getUserId()
    {
        return userId;
    }

    public String getUsername()
    {
        return username;
    }

    public String getValue()
    {
        return value;
    }

    public int getWaitTime()
    {
        return waitTime;
    }

    public String getBeaconId()
    {
        return beaconId;
    }

    public void setBeaconId(String beaconId)
    {
        this.beaconId = beaconId;
    }

    public String getBeatOfficerId()
    {
        return beatOfficerId;
    }

    public String getBeatStartTime()
    {
        return beatStartTime;
    }

    public void setBeatOfficerId(String beatOfficerId)
    {
        this.beatOfficerId = beatOfficerId;
    }

    public void setBeatStartTime(String beatStartTime)
    {
        this.beatStartTime = beatStartTime;
    }

    public int getBeatState()
    {
        return beatState;
    }

    public void setBeatState(int beatState)
    {
        this.beatState = beatState;
    }

    public void setBeatStatus(int beatStatus)
    {
        this.beatStatus = beatStatus;
    }

    public void setBeatTime(String beatTime)
    {
        this.beatTime = beatTime;
    }

    public int getBeatStatus()
    {
        return beatStatus;
    }

    public void setCameraQuality(String cameraQuality)
    {
        this.cameraQuality = cameraQuality;
    }

    public void setCameraStorage(String cameraStorage)
    {
        this.cameraStorage = cameraStorage;
    }

    public void setContactPerson(String contactPerson)
    {
        this.contactPerson = contactPerson;
    }

    public void setErrMsg(String errMsg)
    {
        this.errMsg = errMsg;
    }

    public String getBeatTime()
    {
        return beatTime;
    }

    public void setFaceRecognition(int faceRecognition)
    {
        this.faceRecognition = faceRecognition;
    }

    public void setInterval(int interval)
    {
        this.interval = interval;
    }

    public void setLatitude(String latitude)
    {
        this.latitude = latitude;
    }

    public void setBeatNote(String beatNote) {
            this.beatNote = beatNote;
        }

    public void setLocationType(String locationType)
    {
        this.locationType = locationType;
    }

    public String getCameraQuality()
    {
        return cameraQuality;
    }

    public void setLocationId(String locationId)
    {
        this.locationId = locationId;
    }

    public void setLocationName(String locationName)
    {
        this.locationName = locationName;
    }

    /**
     * Orders by locationName using String.compareTo, which compares UTF-16 code units and is
     * therefore case-sensitive: 'Zone' sorts before 'apple' because 'Z' (90) is lower than 'a'
     * (97). Both this object's and the other object's locationName must be non-null, or a
     * NullPointerException is thrown. Equal names return 0 even when other fields differ, while
     * equals stays the inherited identity check, so a TreeSet drops a second entry whose name
     * matches one already present.
     */
    @Override
    public int compareTo(BeatBook beatBook)
    {
        return locationName.compareTo(beatBook.getLocationName());
    }

    /**
     * The labels differ from the field names in places (shiftTime prints as shift_time,
     * faceRecognition as faceRecongination), so anything that reads these logs must use the
     * labels.
     */
    @Override
    public String toString()
    {
        return "BeatBook{" +
                "locationid='" + locationId + '\'' +
                ", locationname='" + locationName + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", username='" + username + '\'' +
                ", userId='" + userId + '\'' +
                ", shift_time='" + shiftTime + '\'' +
                ", phone_number='" + phoneNumber + '\'' +
                ", beatStatus=" + beatStatus +
                ", ssid='" + ssid + '\'' +
                ", ssid_1='" + ssid1 + '\'' +
                ", beatOfficerId='" + beatOfficerId + '\'' +
                ", faceRecongination=" + faceRecognition +
                ", rounds=" + rounds +
                ", interval=" + interval +
                ", message='" + message + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", beatState=" + beatState +
                ", beatStartTime='" + beatStartTime + '\'' +
                ", nextBeatTime='" + nextBeatTime + '\'' +
                ", value='" + value + '\'' +
                ", cameraQuality='" + cameraQuality + '\'' +
                ", cameraStorage='" + cameraStorage + '\'' +
                ", contactPerson='" + contactPerson + '\'' +
                ", scheduleTime='" + scheduleTime + '\'' +
                ", beatTime='" + beatTime + '\'' +
                ", waitTime=" + waitTime +
                ", locationType='" + locationType + '\'' +
                ", beaconId='" + beaconId + '\'' +
                '}';
    }
}
