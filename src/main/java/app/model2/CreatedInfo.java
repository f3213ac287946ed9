/*
 * Gson-bound record of who acted and when. The JSON keys user_name, user_id and date map to three
 * public string fields, each marked @Expose so that a Gson instance handling only exposed fields
 * keeps them. It is Serializable, Task uses it for both its created and its updated info, and
 * toString prints all three fields.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CreatedInfo implements Serializable
{
    @Expose
    @SerializedName("user_name")
    public String userName;
    @Expose
    @SerializedName("user_id")
    public String userId;
    @Expose
    @SerializedName("date")
    public String date;

    public CreatedInfo() {
    }

    public String getDate() {
        return date;
    }

    public String getUserName() {
        return userName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * userId can be set here or by Gson but has no getter, so read it through the public field.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "CreatedInfo{" +
                "userName='" + userName + '\'' +
                ", userId='" + userId + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
