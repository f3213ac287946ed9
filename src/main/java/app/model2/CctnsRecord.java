/*
 * Holds one record about an accused person as exchanged in JSON through Gson. Each field is bound
 * to the JSON key in its @SerializedName, which may differ from the Java name. Each is also marked
 * @Expose, so a Gson instance that handles only exposed fields keeps it. Text values, including
 * dates, ages and case numbers, stay as raw strings. Only the version, the confidence and the two
 * status counters are boxed numbers, so a missing key leaves them null rather than zero. Getters
 * and setters wrap the public fields, and toString gives a one-line summary for logging.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CctnsRecord implements Serializable
{
    @Expose
    @SerializedName("transportUsed")
    public String transportUsed;
    @Expose
    @SerializedName("place")
    public String place;
    /**
     * The JSON key "native" is a Java keyword, so it is bound to nativePlace; the field can be
     * renamed, but the key string must stay exactly as it is.
     */
    @Expose
    @SerializedName("native")
    public String nativePlace;
    @Expose
    @SerializedName("division")
    public String division;
    @Expose
    @SerializedName("placeOfAssembling")
    public String placeOfAssembling;
    @Expose
    @SerializedName("strengthOfGang")
    public String strengthOfGang;
    @Expose
    @SerializedName("accomplices")
    public String accomplices;
    @Expose
    @SerializedName("receiversName")
    public String receiversName;
    @Expose
    @SerializedName("languagesKnown")
    public String languagesKnown;
    @SerializedName("dateOfRelease")
    @Expose
    public String dateOfRelease;
    @Expose
    @SerializedName("caseStatus")
    public String caseStatus;
    /**
     * Bound to the key "CCno"; key matching is case-sensitive, so this string must match the JSON
     * exactly, while getCcNo and setCcNo use the Java name.
     */
    @SerializedName("CCno")
    @Expose
    public String ccNo;
    @Expose
    @SerializedName("faceId")
    public String faceId;
    @Expose
    @SerializedName("faceUrl")
    public String faceUrl;
    @Expose
    @SerializedName("latestfaceUrl")
    public String latestFaceUrl;
    @Expose
    @SerializedName("lastCheckedAt")
    public String lastCheckedAt;
    @Expose
    @SerializedName("company")
    public String company;
    /**
     * Bound to the key "__v"; it is boxed so it stays null when the key is absent, and toString
     * prints it under the label v.
     */
    @Expose
    @SerializedName("__v")
    public Integer version;
    /**
     * Boxed so a missing confidence reads as null; unboxing the result of getConfidence() into a
     * double without a null check throws NullPointerException.
     */
    @Expose
    @SerializedName("confidence")
    public Double confidence;
    /**
     * Boxed counters that stay null when their keys are missing; they have getters only, so they
     * are written by Gson or through the public fields.
     */
    @Expose
    @SerializedName("mobstatus")
    public Integer mobStatus;
    @Expose
    @SerializedName("hsstatus")
    public Integer hsStatus;

    /**
     * Declared as Object, so Gson fills it with its generic form: a map for a JSON object, a list
     * for an array, a Double for any number, a String or a Boolean. Callers must check the runtime
     * type before casting the value returned by getValueObject.
     */
    @Expose
    @SerializedName("local")
    public Object local;

    /**
     * Returns the user reference read from the key "userId"; it is null when that key is absent,
     * which toString handles explicitly.
     */
    public UserRef getUserId()
    {
        return userId;
    }

    @SerializedName("userId")
    @Expose
    public UserRef userId;
/**
 * The key "_id" is bound here; this is the identifier that getId and setId expose and the first
 * value that toString prints.
 */
@SerializedName("_id")
@Expose
public String id;
    @SerializedName("nameAddress")
    @Expose
    public String nameAddress;
    @SerializedName("age")
    @Expose
    public String age;
    @SerializedName("occupationOfAccused")
    @Expose
    public String occupationOfAccused;

    @SerializedName("secOflaw")
    @Expose
    public String secOfLaw;

    @SerializedName("nameOfCrNo")
    @Expose
    public String nameOfCrNo;
    @SerializedName("dateOfArrest")
    @Expose
    public String dateOfArrest;
    @SerializedName("dateOfCardReceived")
    @Expose
    public String dateOfCardReceived;
    /**
     * The key "is" is bound to isFlag; it can be written by Gson or setIsFlag, and toString prints
     * it under the label is.
     */
    @SerializedName("is")
    @Expose
    public String isFlag;

    @SerializedName("modusOperandi")
    @Expose
    public String modusOperandi;


    @SerializedName("moMethod")
    @Expose
    public String moMethod;

    @SerializedName("toolsUsed")
    @Expose
    public String toolsUsed;
    @SerializedName("property")
    @Expose
    public String property;
    @SerializedName("value")
    @Expose
    public String value;
    /**
     * Coordinates from the key "loc"; the list stays null when the key is absent, so check for
     * null before indexing, and nothing here checks how many values it holds.
     */
    @SerializedName("loc")
    @Expose
    public List<Double> location = null;

    public Double getConfidence() {
        return confidence;
    }
    public String getLatestFaceUrl() { return latestFaceUrl; }
    public void setLatestFaceUrl(String latestFaceUrl) {
        this.latestFaceUrl = latestFaceUrl;
    }
    public void setConfidence(Double confidence) {
        this.confidence = confidence;
    }

    /**
     * Returns the raw local field, whose runtime type depends on the JSON shape described at its
     * declaration.
     */
    public Object getValueObject() {
        return local;
    }

    public String getLastCheckedAt() {
        return lastCheckedAt;
    }

    public void setLastCheckedAt(String lastCheckedAt) {
        this.lastCheckedAt = lastCheckedAt;
    }

    public String getNameAddress() {
        return nameAddress;
    }

    public void setNameAddress(String nameAddress) {
        this.nameAddress = nameAddress;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getOccupationOfAccused() {
        return occupationOfAccused;
    }

    public void setOccupationOfAccused(String occupationOfAccused) {
        this.occupationOfAccused = occupationOfAccused;
    }

    public String getSecOfLaw() {
        return secOfLaw;
    }

    public void setSecOfLaw(String secOfLaw) {
        this.secOfLaw = secOfLaw;
    }

    public String getNameOfCrNo() {
        return nameOfCrNo;
    }

    public void setNameOfCrNo(String nameOfCrNo) {
        this.nameOfCrNo = nameOfCrNo;
    }

    public String getDateOfArrest() {
        return dateOfArrest;
    }

    public void setDateOfArrest(String dateOfArrest) {
        this.dateOfArrest = dateOfArrest;
    }

    public String getDateOfCardReceived() {
        return dateOfCardReceived;
    }

    public void setDateOfCardReceived(String dateOfCardReceived) {
        this.dateOfCardReceived = dateOfCardReceived;
    }

    public void setIsFlag(String isFlag) {
        this.isFlag = isFlag;
    }

    public String getModusOperandi() {
        return modusOperandi;
    }

    public String getMoMethod() {
        return moMethod;
    }

    public String getToolsUsed() {
        return toolsUsed;
    }

    public void setToolsUsed(String toolsUsed) {
        this.toolsUsed = toolsUsed;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTransportUsed() {
        return transportUsed;
    }

    public void setTransportUsed(String transportUsed) {
        this.transportUsed = transportUsed;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public String getPlaceOfAssembling() {
        return placeOfAssembling;
    }

    public void setPlaceOfAssembling(String placeOfAssembling) {
        this.placeOfAssembling = placeOfAssembling;
    }

    public String getStrengthOfGang() {
        return strengthOfGang;
    }

    public void setStrengthOfGang(String strengthOfGang) {
        this.strengthOfGang = strengthOfGang;
    }

    public String getAccomplices() {
        return accomplices;
    }

    public void setAccomplices(String accomplices) {
        this.accomplices = accomplices;
    }

    public String getReceiversName() {
        return receiversName;
    }

    public void setReceiversName(String receiversName) {
        this.receiversName = receiversName;
    }

    public String getLanguagesKnown() {
        return languagesKnown;
    }

    public void setLanguagesKnown(String languagesKnown) {
        this.languagesKnown = languagesKnown;
    }

    public String getDateOfRelease() {
        return dateOfRelease;
    }

    public void setDateOfRelease(String dateOfRelease) {
        this.dateOfRelease = dateOfRelease;
    }

    public String getCaseStatus() {
        return caseStatus;
    }

    public void setCaseStatus(String caseStatus) {
        this.caseStatus = caseStatus;
    }

    public String getCcNo() {
        return ccNo;
    }

    public void setCcNo(String ccNo) {
        this.ccNo = ccNo;
    }

    public String getFaceId() {
        return faceId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public Integer getMobStatus() {
        return mobStatus;
    }

    public Integer getHsStatus() {
        return hsStatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModusOperandi(String modusOperandi) {
        this.modusOperandi = modusOperandi;
    }

    public void setMoMethod(String moMethod) {
        this.moMethod = moMethod;
    }

    public List<Double> getLocation() {
        return location;
    }


    /**
     * Leaves out latestFaceUrl, lastCheckedAt, mobStatus, hsStatus, local and location. It
     * prints null for userId when userId is not set.
     */
    @Override
    public String toString() {
        // Some labels differ from the field names: nativePlace prints as _native, ccNo as cCno and
        // version as v. For userId, only the value of getUsername is printed.
        return "CctnsRecord{" +
                "id='" + id + '\'' +
                ", nameAddress='" + nameAddress + '\'' +
                ", age='" + age + '\'' +
                ", occupationOfAccused='" + occupationOfAccused + '\'' +
                ", secOflaw='" + secOfLaw + '\'' +
                ", nameOfCrNo='" + nameOfCrNo + '\'' +
                ", dateOfArrest='" + dateOfArrest + '\'' +
                ", dateOfCardReceived='" + dateOfCardReceived + '\'' +
                ", is='" + isFlag + '\'' +
                ", modusOperandi='" + modusOperandi + '\'' +
                ", moMethod='" + moMethod + '\'' +
                ", toolsUsed='" + toolsUsed + '\'' +
                ", property='" + property + '\'' +
                ", value='" + value + '\'' +
                ", transportUsed='" + transportUsed + '\'' +
                ", place='" + place + '\'' +
                ", _native='" + nativePlace + '\'' +
                ", division='" + division + '\'' +
                ", placeOfAssembling='" + placeOfAssembling + '\'' +
                ", strengthOfGang='" + strengthOfGang + '\'' +
                ", accomplices='" + accomplices + '\'' +
                ", receiversName='" + receiversName + '\'' +
                ", languagesKnown='" + languagesKnown + '\'' +
                ", dateOfRelease='" + dateOfRelease + '\'' +
                ", caseStatus='" + caseStatus + '\'' +
                ", cCno='" + ccNo + '\'' +
                ", faceId='" + faceId + '\'' +
                ", faceUrl='" + faceUrl + '\'' +
                ", company='" + company + '\'' +
                ", v=" + version +
                ", confidence=" + confidence +
                ", userId=" + (userId == null ? null : userId.getUsername()) +
                '}';
    }
}
