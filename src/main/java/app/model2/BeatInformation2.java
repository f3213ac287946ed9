/*
 * Holds the beat information record for one location as read by Gson. It carries a free-form
 * key/value map, a structured MapData block, several lists of loosely typed entries and some
 * record identifiers. Besides the public fields, the class offers only getters. toString prints
 * everything, including the nested MapData through its own toString.
 */
package app.model2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BeatInformation2 implements Serializable
{

    /**
     * Starts as an empty HashMap, and Gson keeps it when map_data is absent because it builds the
     * object through the no-argument constructor. Each JSON value must be readable as a string, so
     * a nested object makes parsing fail.
     */
    @SerializedName("map_data")
    @Expose
    public Map<String,String> mapData = new HashMap<String,String>();
    @SerializedName("map_data1")
    @Expose
    public MapData mapData1;
    @SerializedName("location_id")
    @Expose
    public String locationId;
    /**
     * These lists stay null when their keys are absent. Their elements are Object, so Gson gives
     * maps for JSON objects, Doubles for numbers and Strings for text, and callers must check the
     * type before casting.
     */
    @SerializedName("imp_persons_list")
    @Expose
    public List<Object> impPersonsList = null;
    @SerializedName("quarrel_list")
    @Expose
    public List<Object> quarrelList = null;
    @SerializedName("bad_places_list")
    @Expose
    public List<Object> badPlacesList = null;
    @SerializedName("place_phone_list")
    @Expose
    public List<Object> phonePlaceBeatInfo = null;
    @SerializedName("_id")
    @Expose
    public String id;
    @SerializedName("user_id")
    @Expose
    public String userId;
    @SerializedName("company_id")
    @Expose
    public String companyId;
    /**
     * Boxed Integer, left null when __v is missing.
     */
    @SerializedName("__v")
    @Expose
    public Integer version;

    public List<Object> getBadPlacesList() {
        return badPlacesList;
    }

    public String getCompanyId() {
        return companyId;
    }

    public List<Object> getImpPersonsList() {
        return impPersonsList;
    }

    public String getLocationId() {
        return locationId;
    }

    public MapData getMapData1() {
        return mapData1;
    }

    public Map<String,String> getMapData() {
        return mapData;
    }

    public List<Object> getQuarrelList() {
        return quarrelList;
    }

    public String getUserId() {
        return userId;
    }

    public Integer getVersion() {
        return version;
    }

    public List<Object> getPhonePlaceBeatInfo() {
        return phonePlaceBeatInfo;
    }

    @Override
    public String toString() {
        return "BeatInformationData{" +
                "mapData=" + mapData +
                ", mapData1=" + mapData1 +
                ", locationId=" + locationId +
                ", impPersonsList=" + impPersonsList +
                ", quarrelList=" + quarrelList +
                ", badPlacesList=" + badPlacesList +
                ", phonePlaceBeatInfo=" + phonePlaceBeatInfo +
                ", id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", companyId='" + companyId + '\'' +
                ", v=" + version +
                '}';
    }
}
