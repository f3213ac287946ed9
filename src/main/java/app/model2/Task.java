/*
 * Gson-bound task record: id, creator and updater info, assignments, progress entries, name,
 * status, details, dates, district, company, version and location. Fields marked @Expose are
 * filled from the JSON keys in their @SerializedName. createdInfo, assignedInfoMap and attachment
 * carry no annotations and are filled by the program through setters or the public fields. The raw
 * created_info object goes into createdInfoMap, while the typed createdInfo is kept separately,
 * and this class does not keep the two in step.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class Task implements Serializable
{
    @Expose
    @SerializedName("_id")
    public String id;

    /**
     * Starts as an empty map, so getCreatedInfoMap returns non-null when the key is absent; a JSON
     * null under created_info would replace it with null.
     */
    @Expose
    @SerializedName("created_info")
    public HashMap<String,String> createdInfoMap=new HashMap<>();
    public CreatedInfo createdInfo;
      /**
       * Bound to updated_info but typed as CreatedInfo, reusing its user_name, user_id and date
       * shape.
       */
      @Expose
      @SerializedName("updated_info")
      public CreatedInfo updatedInfo;
      /**
       * Stays null when assigned_info is absent; getFirstAssignedInfo depends on this list being
       * non-null and non-empty.
       */
      @Expose
      @SerializedName("assigned_info")
      public List<AssignedInfo> assignedInfo = null;
    /**
     * Not annotated and starts empty; nothing in this class fills it.
     */
    public HashMap<String,String> assignedInfoMap=new HashMap<>();
    @Expose
    @SerializedName("progress_info")
    public List<ProgressInfo> progressInfo = null;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("details")
    public String details;
    @Expose
    @SerializedName("due_date")
    public String dueDate;
    @Expose
    @SerializedName("from_date")
    public String fromDate;
    @Expose
    @SerializedName("district")
    public String district;
    @Expose
    @SerializedName("company")
    public String company;
    @Expose
    @SerializedName("__v")
    public Integer version;
    /**
     * Not annotated, so a Gson instance that handles only exposed fields leaves it null; toString
     * prints it in quotes.
     */
    public String attachment;
    @Expose
    @SerializedName("loc")
    public List<Double> location = null;

    public Task() {
    }

    /**
     * Returns element 0 of assignedInfo; it throws NullPointerException when the list is null and
     * IndexOutOfBoundsException when the list is empty.
     */
    public AssignedInfo getFirstAssignedInfo()
    {
        return assignedInfo.get(0);
    }

    public HashMap<String, String> getAssignedInfoMap() {
        return assignedInfoMap;
    }

    public String getAttachment() {
        return attachment;
    }

    public CreatedInfo getCreatedInfo() {
        return createdInfo;
    }

    public HashMap<String, String> getCreatedInfoMap() {
        return createdInfoMap;
    }

    public String getDetails() {
        return details;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getId() {
        return id;
    }

    public List<Double> getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public List<ProgressInfo> getProgressInfo() {
        return progressInfo;
    }

    public String getStatus() {
        return status;
    }
    public CreatedInfo getUpdatedInfo() {
        return updatedInfo;
    }

    public void setAssignedInfo(List<AssignedInfo> assignedInfo) {
        this.assignedInfo = assignedInfo;
    }

    public void setCreatedInfo(CreatedInfo createdInfo) {
        this.createdInfo = createdInfo;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProgressInfo(List<ProgressInfo> progressInfo) {
        this.progressInfo = progressInfo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdatedInfo(CreatedInfo updatedInfo) {
        this.updatedInfo = updatedInfo;
    }

    @Override
    public String toString() {
        // Prints the maps under the labels created_info1 and assignedInfo1, next to the typed
        // fields, and prints location as a quoted list; nested lists and maps print through their
        // own toString.
        return "Task{" +
                "id='" + id + '\'' +
                ", created_info1=" + createdInfoMap +
                ", createdInfo=" + createdInfo +
                ", assignedInfo1=" + assignedInfoMap +
                ", assignedInfo=" + assignedInfo +
                ", progressInfo=" + progressInfo +
                ", name='" + name + '\'' +
                ", status='" + status + '\'' +
                ", details='" + details + '\'' +
                ", dueDate='" + dueDate + '\'' +
                ", fromDate='" + fromDate + '\'' +
                ", district='" + district + '\'' +
                ", company='" + company + '\'' +
                ", v=" + version +
                ", attachment='" + attachment + '\'' +
                ", loc='" + location + '\'' +
                '}';
    }
}
