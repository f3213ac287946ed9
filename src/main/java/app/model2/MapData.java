/*
 * Holds the descriptive data for one beat area — a map image value, population counts, and places
 * and events — read by Gson from snake_case keys. Every value is a String, so numeric fields
 * arrive as text, and any parsing is left to callers. Getters and setters cover most fields, and
 * toString prints all of them.
 */
package app.model2;

import java.io.Serializable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MapData implements Serializable
{

    @SerializedName("map_image")
    @Expose
    public String mapImage;
    /**
     * userName has no getter or setter, and locationId has a getter only, so both are filled by
     * Gson or by direct writes.
     */
    @SerializedName("user_name")
    @Expose
    public String userName;
    @SerializedName("location_id")
    @Expose
    public String locationId;
    /**
     * Gson reads a JSON number into a String field as its text, so 1200 arrives as "1200". An
     * absent key leaves null, not "0".
     */
    @SerializedName("male_population")
    @Expose
    public String malePopulation;
    @SerializedName("female_population")
    @Expose
    public String femalePopulation;
    /**
     * The key other_poulation is matched character for character, and changing it here would stop
     * payloads that use it from filling this field.
     */
    @SerializedName("other_poulation")
    @Expose
    public String otherPopulation;
    @SerializedName("important_places")
    @Expose
    public String importantPlaces;
    @SerializedName("village_gathering")
    @Expose
    public String villageGathering;
    @SerializedName("annual_celebration")
    @Expose
    public String annualCelebration;
    @SerializedName("local_festival")
    @Expose
    public String localFestival;
    @SerializedName("floating_population")
    @Expose
    public String floatingPopulation;
    @SerializedName("important_religion_places")
    @Expose
    public String importantReligionPlaces;

    /**
     * The accessors store and return values unchanged, null included; no trimming or parsing is
     * done.
     */
    public String getAnnualCelebration()
    {
        return annualCelebration;
    }

    public String getFemalePopulation()
    {
        return femalePopulation;
    }

    public String getFloatingPopulation()
    {
        return floatingPopulation;
    }

    public String getImportantPlaces()
    {
        return importantPlaces;
    }

    public String getImportantReligionPlaces()
    {
        return importantReligionPlaces;
    }

    public String getLocalFestival()
    {
        return localFestival;
    }

    public String getMalePopulation()
    {
        return malePopulation;
    }

    public String getMapImage()
    {
        return mapImage;
    }

    public String getOtherPopulation()
    {
        return otherPopulation;
    }

    public String getLocationId()
    {
        return locationId;
    }

    public String getVillageGathering()
    {
        return villageGathering;
    }

    public void setAnnualCelebration(String annualCelebration)
    {
        this.annualCelebration = annualCelebration;
    }

    public void setFemalePopulation(String femalePopulation)
    {
        this.femalePopulation = femalePopulation;
    }

    public void setFloatingPopulation(String floatingPopulation)
    {
        this.floatingPopulation = floatingPopulation;
    }

    public void setImportantPlaces(String importantPlaces)
    {
        this.importantPlaces = importantPlaces;
    }

    public void setImportantReligionPlaces(String importantReligionPlaces)
    {
        this.importantReligionPlaces = importantReligionPlaces;
    }

    public void setLocalFestival(String localFestival)
    {
        this.localFestival = localFestival;
    }

    public void setMalePopulation(String malePopulation)
    {
        this.malePopulation = malePopulation;
    }

    public void setMapImage(String mapImage)
    {
        this.mapImage = mapImage;
    }

    public void setOtherPopulation(String otherPopulation)
    {
        this.otherPopulation = otherPopulation;
    }

    public void setVillageGathering(String villageGathering)
    {
        this.villageGathering = villageGathering;
    }

    @Override
    public String toString()
    {
        // Prints locationId under the label userLoc and otherPopulation as otherPoulation, so log
        // searches must use those labels.
        return "MapData{" +
                "mapImage='" + mapImage + '\'' +
                ", userName='" + userName + '\'' +
                ", userLoc='" + locationId + '\'' +
                ", malePopulation='" + malePopulation + '\'' +
                ", femalePopulation='" + femalePopulation + '\'' +
                ", otherPoulation='" + otherPopulation + '\'' +
                ", importantPlaces='" + importantPlaces + '\'' +
                ", villageGathering='" + villageGathering + '\'' +
                ", annualCelebration='" + annualCelebration + '\'' +
                ", localFestival='" + localFestival + '\'' +
                ", floatingPopulation='" + floatingPopulation + '\'' +
                ", importantReligionPlaces='" + importantReligionPlaces + '\'' +
                '}';
    }
}
