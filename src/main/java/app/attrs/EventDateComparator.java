/*
 * Compares two image records by parsing each timestamp with a minute-precision pattern ending in a
 * quoted literal Z, for use when sorting.
 */
package app.attrs;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import app.model2.ImageRecord;

/**
 * Orders records by timestamp. Records with unparseable timestamps sort after all others.
 */
public class EventDateComparator implements Comparator<ImageRecord> {

    @Override
    public int compare(ImageRecord em1, ImageRecord em2) {
        // The quoted Z is matched as text, so times are read in the default time zone.
        DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.getDefault());
        Date d1 = parseOrNull(f, em1.getTimestamp());
        Date d2 = parseOrNull(f, em2.getTimestamp());
        if (d1 == null || d2 == null) {
            // A null date counts as greater: an unparseable first date with a valid second returns
            // 1, and both unparseable returns 0.
            return d1 == null ? (d2 == null ? 0 : 1) : -1;
        }
        return d1.compareTo(d2);
    }

    private static Date parseOrNull(DateFormat f, String s) {
        try {
            return f.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }
}
