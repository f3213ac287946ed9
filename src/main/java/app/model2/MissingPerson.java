/*
 * Holds one missing-person report as read by Gson, with each field bound to the exact JSON key in
 * its annotation. Dates and flags are kept as the raw strings the source sends. Getters cover only
 * some of the fields, and toString prints all fourteen.
 */
package app.model2;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class MissingPerson implements Serializable
{

    /**
     * Gson matches keys case-sensitively, so GENDER, Missing_Report_PS and the other keys must
     * keep their exact case; a key sent as gender would leave the field null.
     */
    @SerializedName("person_info")
    public String personInfo;
    @SerializedName("GENDER")
    public String gender;
    @SerializedName("IS_MENTALLY_SOUND")
    public String isMentallySound;
    /**
     * Dates are not parsed and no format is checked, so sorting or comparing them requires the
     * caller to parse them first.
     */
    @SerializedName("MISSING_DT")
    public String missingDate;
    @SerializedName("MISSING_PS_INFO_DT")
    public String missingPsInfoDate;
    @SerializedName("INCIDENT_PLACE")
    public String incidentPlace;
    @SerializedName("Missing_Report_PS")
    public String missingReportPs;
    @SerializedName("Missing_Report_District")
    public String missingReportDistrict;
    /**
     * The FIR fields and status have no getter and are read through the public fields.
     */
    @SerializedName("FIR_NUM")
    public String firNum;
    @SerializedName("FIR_PS")
    public String firPs;
    @SerializedName("FIR_District")
    public String firDistrict;
    @SerializedName("MISSING_STATUS")
    public String missingStatus;
    @SerializedName("FOUND_DT")
    public String foundDate;
    /**
     * Status and MISSING_STATUS are different keys stored in separate fields, and neither is
     * derived from the other.
     */
    @SerializedName("Status")
    public String status;
    public String getFoundDate() {
        return foundDate;
    }

    public String getGender() {
        return gender;
    }

    public String getIncidentPlace() {
        return incidentPlace;
    }

    public String getIsMentallySound() {
        return isMentallySound;
    }

    public String getMissingDate() {
        return missingDate;
    }

    public String getMissingPsInfoDate() {
        return missingPsInfoDate;
    }

    public String getMissingReportDistrict() {
        return missingReportDistrict;
    }

    public String getMissingReportPs() {
        return missingReportPs;
    }

    public String getMissingStatus() {
        return missingStatus;
    }

    public String getPersonInfo() {
        return personInfo;
    }

    @Override
    public String toString() {
        return "MissingPerson{" +
                "personInfo='" + personInfo + '\'' +
                ", gender='" + gender + '\'' +
                ", isMentallySound='" + isMentallySound + '\'' +
                ", missingDate='" + missingDate + '\'' +
                ", missingPsInfoDate='" + missingPsInfoDate + '\'' +
                ", incidentPlace='" + incidentPlace + '\'' +
                ", missingReportPs='" + missingReportPs + '\'' +
                ", missingReportDistrict='" + missingReportDistrict + '\'' +
                ", firNum='" + firNum + '\'' +
                ", firPs='" + firPs + '\'' +
                ", firDistrict='" + firDistrict + '\'' +
                ", missingStatus='" + missingStatus + '\'' +
                ", foundDate='" + foundDate + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
