/*
 * Java-serializable holder for an image's name, note, URL and timestamp, all kept as strings and
 * set through setters after the empty constructor.
 */
package app.model2;

import java.io.Serializable;

/**
 * The warning is silenced, but no serialVersionUID is declared, so the JVM derives one from the
 * class shape. Adding or removing a field therefore makes previously serialized instances fail to
 * deserialize.
 */
@SuppressWarnings("serial")
public class ImageRecord implements Serializable {

    public String name;
    public String note;
    public String imageUrl;
    public String timestamp;

    public ImageRecord() {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "Image{" +
                "name='" + name + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", note='" + note + '\'' +
                ", timestamp='" + timestamp + '\'' +
                '}';
    }
}
