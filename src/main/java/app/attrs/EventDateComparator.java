package app.attrs;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;

import app.model2.ImageRecord;

/**
 * Orders records by timestamp. Any unparseable timestamp makes the pair compare as equal.
 */
public class EventDateComparator implements Comparator<ImageRecord> {

    @Override
    public int compare(ImageRecord em1, ImageRecord em2) {
        // 'Z' is a literal, so times are read in the device's default zone.
        DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.getDefault());
        try {
            return f.parse(em1.getTimestamp()).compareTo(f.parse(em2.getTimestamp()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;
    }
}
