/*
 * Carries one assignment record that Gson reads from snake_case JSON keys. Setters let callers
 * fill it by hand, and toString prints every field for logging.
 */
package app.model2;

import java.io.Serializable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AssignedInfo implements Serializable
{

    @SerializedName("user_name")
    @Expose
    public String userName;
    @SerializedName("user_id")
    @Expose
    public String userId;
    @SerializedName("date")
    @Expose
    public String date;
    @SerializedName("device_id")
    @Expose
    public Object deviceId;

    public void setDate(String date)
    {
        this.date = date;
    }

    public void setDeviceId(Object deviceId)
    {
        this.deviceId = deviceId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    @Override
    public String toString()
    {
        return "AssignedInfo{" +
                "userName='" + userName + '\'' +
                ", userId='" + userId + '\'' +
                ", date='" + date + '\'' +
                ", deviceId=" + deviceId +
                '}';
    }
}
