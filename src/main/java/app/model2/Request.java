/*
 * Holds one request: ids, requester name, address and phone, type, created and updated times,
 * coordinates, cell info, remarks, priority and source, all as strings. Instances sort by creation
 * time through compareTo, and the raw Comparable type lets compareTo accept any object.
 */
package app.model2;

public class Request implements Comparable
{
    public String reqId, resId, name, address, reqType, reqCreatedTime, reqUpdatedTime, reqLat, reqLon ,phoneNo,cellInfo,remarks,priority,source;

    public Request()
    {
    }

    /**
     * Takes fourteen string parameters in this exact order; because all are strings, a swapped
     * pair such as reqLat and reqLon compiles without warning.
     */
    public Request(String reqId, String resId, String name, String address, String reqType, String reqCreatedTime, String reqUpdatedTime, String reqLat, String reqLon,String phoneNo, String cellInfo,String remarks,String priority, String source)
    {
        this.reqId = reqId;
        this.resId = resId;
        this.name = name;
        this.address = address;
        this.reqType = reqType;
        this.reqCreatedTime = reqCreatedTime;
        this.reqUpdatedTime = reqUpdatedTime;
        this.reqLat = reqLat;
        this.reqLon = reqLon;
        this.phoneNo = phoneNo;
        this.cellInfo =cellInfo;
        this.remarks = remarks;
        this.priority = priority;
        this.source = source;
    }

    public String getReqLon() {
        return reqLon;
    }

    public String getReqType()
    {
        return reqType;
    }

    public String getReqUpdatedTime()
    {
        return reqUpdatedTime;
    }

    public String getResId()
    {
        return resId;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getPriority() {
        return priority;
    }

    public String getAddress() {
        return address;
    }

    public String getCellInfo() {
        return cellInfo;
    }

    public String getSource() {
        return source;
    }

    public String getName()
    {
        return name;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getReqCreatedTime()
    {
        return reqCreatedTime;
    }

    public String getReqId()
    {
        return reqId;
    }

    public String getReqLat()
    {
        return reqLat;
    }

    /**
     * Compares the other request's reqCreatedTime with this one's, the reverse of natural order,
     * so sorting puts larger strings first. The comparison is by characters and not by time: "9"
     * ranks above "10", so times must share one fixed-width format to sort by age. A non-Request
     * argument throws ClassCastException, and a null reqCreatedTime on either side throws
     * NullPointerException.
     */
    @Override
    public int compareTo(Object o)
    {
        return ((Request) o).reqCreatedTime.compareTo(reqCreatedTime);
    }

    @Override
    public String toString() {
        // Leaves out remarks, priority and source.
        return "Request{" +
                "reqId='" + reqId + '\'' +
                ", resId='" + resId + '\'' +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", phoneNo='" + phoneNo + '\'' +
                ", reqType='" + reqType + '\'' +
                ", reqCreatedTime='" + reqCreatedTime + '\'' +
                ", reqUpdatedTime='" + reqUpdatedTime + '\'' +
                ", reqLat='" + reqLat + '\'' +
                ", reqLon='" + reqLon + '\'' +
                ", cellInfo='" + cellInfo + '\'' +
                '}';
    }

}
