package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The {imageUrl, matches:[{imageUrl, name}]} reply of users/{companyId}/verifyOfficerImageV2.
 */
public class FaceMatchResponse {

    @SerializedName("imageUrl")
    @Expose
    public String imageUrl;

    @SerializedName("matches")
    @Expose
    public List<Match> matches;

    public String getImageUrl() {
        return imageUrl;
    }

    public List<Match> getMatches() {
        return matches;
    }

    public static class Match {

        @SerializedName("imageUrl")
        @Expose
        public String imageUrl;

        @SerializedName("name")
        @Expose
        public String name;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getName() {
            return name;
        }
    }
}
