package app.adapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats FileListAdapter's file dates (milliseconds since the epoch) in the device's zone, in the
 * form the task list shows its dates.
 */
public class DateFormatter {

    public String formatDate(long millis) {
        return new SimpleDateFormat("dd-MM-yyyy, hh:mm a", Locale.ENGLISH).format(new Date(millis));
    }
}
