/*
 * Wraps the JSON key data, read as a list of DutyTypeList entries; the list is null when the key
 * is absent.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DutyTypeResponse {

    @SerializedName("data")
    public List<DutyTypeList> dutyTypes;

    public List<DutyTypeList> getDutyTypes() {
        return dutyTypes;
    }

}
