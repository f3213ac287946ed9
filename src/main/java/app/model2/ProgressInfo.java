/*
 * Gson-bound record of one progress entry: id, acting user, date, status, note, name, due date,
 * details and an attachment reference. All are strings under the JSON keys in their
 * @SerializedName. Only date, note, status and user name have getters, and only date, note,
 * status, user id and user name have setters; the other fields are read or written through the
 * public fields or by Gson. toString prints every field, and Task holds a list of these entries.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProgressInfo implements Serializable
{
    /**
     * The key "_id" is bound to id, which toString prints first.
     */
    @Expose
    @SerializedName("_id")
    public String id;
    @Expose
    @SerializedName("user_name")
    public String userName;
    @Expose
    @SerializedName("user_id")
    public String userId;
    @Expose
    @SerializedName("date")
    public String date;
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("note")
    public String note;
    @Expose
    @SerializedName("name")
    public String name;
    /**
     * due_date and the other dates are kept as raw text; nothing here parses, compares or orders
     * them.
     */
    @Expose
    @SerializedName("due_date")
    public String dueDate;
    @Expose
    @SerializedName("details")
    public String details;
    @Expose
    @SerializedName("attachment")
    public String attachment;

    /**
     * Leaves every field null until it is set.
     */
    public ProgressInfo() {
    }

    public String getDate() {
        return date;
    }

    public String getNote() {
        return note;
    }

    public String getStatus() {
        return status;
    }

    public String getUserName() {
        return userName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "ProgressInfo{" +
                "id='" + id + '\'' +
                ", userName='" + userName + '\'' +
                ", userId='" + userId + '\'' +
                ", date='" + date + '\'' +
                ", status='" + status + '\'' +
                ", note='" + note + '\'' +
                ", name='" + name + '\'' +
                ", dueDate='" + dueDate + '\'' +
                ", details='" + details + '\'' +
                ", attachment='" + attachment + '\'' +
                '}';
    }
}
