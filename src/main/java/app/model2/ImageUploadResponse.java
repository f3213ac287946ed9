/*
 * Reply to an image upload, carrying a success flag and the resulting URL. Because success is a
 * Boolean, it is null when the key is missing.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImageUploadResponse {
    @Expose
    @SerializedName("success")
     public Boolean success;
    @Expose
    @SerializedName("url")
     public String url;


    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "ImageStore{" +
                "success=" + success +
                ", url='" + url + '\'' +
                '}';
    }
}
