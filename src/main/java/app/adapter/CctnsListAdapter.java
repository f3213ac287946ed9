package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velnono.subhahuguard.R;

import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * Shows values kept in a preference string set. Each value is an "<index>-<value>" item. entries
 * keeps them in index order, so a position means the same item in getEntry and getView.
 */
public class CctnsListAdapter extends ArrayAdapter<String> {
    public final Activity activity;
    public LinkedHashSet<String> entries;

    public CctnsListAdapter(Activity activity) {
        super(activity, R.layout.mylist);
        this.activity = activity;
        this.entries = new LinkedHashSet<>();
    }

    // Logging is disabled for this adapter.
    public final void log(Activity activity, String TAG, String message) {
    }

    /**
     * method to get list of strings stored in Prefs in a
     * LinkedHashSet, ordered by their numeric prefix
     * @param prefName name of the preference key
     */
    public LinkedHashSet<String> loadCctnsSet(String prefName) {
        // Reads the "SmartSecura" preferences file. A missing key yields the empty default set, so
        // the result is empty.
        SharedPreferences pref = activity.getSharedPreferences("SmartSecura", Context.MODE_PRIVATE);
        HashSet<String> defValues = new HashSet<>();
        LinkedHashSet<String> set = new LinkedHashSet<>(pref.getStringSet( prefName, defValues ) );
        Object[] entries = set.toArray();
        log(activity, "QR_SCAN_CCTNSLIST", "getCCTNSHashSet array size " + set.size());
        // entries are stored as "<index>-<value>"; collect the values in index order
        LinkedHashSet<String> ordered = new LinkedHashSet<>();
        // For each index 0..size-1, scans every stored item for the one whose text before the
        // first '-' equals that index. For example, {"1-B","0-A"} gives A, B. An index with no
        // item is skipped. Only the text between the first and second '-' is kept. Equal values
        // collapse into one.
        for (int i = 0; i<set.size(); i++) {
            for (int j = 0; j<set.size(); j++) {
                String[] split = entries[j].toString().split("-");
                if (split[0].equals(""+i)) {
                    ordered.add(split[1]);
                    break;
                }
            }
        }
        // log the ordered values
        for (String item : ordered) {
            log(activity, "QR_SCAN_CCTNSLIST", "getCCTNSHashSet ordered " + item);
        }
        return ordered;
    }

    /**
     * Copies the set to an array on every call; i must be below getCount().
     */
    public String getEntry(int i) {
        return entries.toArray()[i].toString();
    }

    /**
     * method to load list of CCTNS entries for display
     * @param prefName name of the cctns preference key
     */
    public int reload(String prefName) {
        // Replaces the whole list and returns its size. No change notification is sent here.
        entries = loadCctnsSet(prefName);
        return entries.size();
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @NonNull
    @Override
    public View getView(final int position, View view, @NonNull ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        final View rowView = inflater.inflate(R.layout.cctnslist, null, true);
        log(activity, "QR_SCAN_CCTNSVIEW", "getView " + position + " contact list size " + entries.size());
        if (position < entries.size()) {
            String cctns = entries.toArray()[position].toString();
            log(activity, "QR_SCAN_CCTNSVIEW", "getView " + position + " contact list size " + entries.size());
            log(activity, "QR_SCAN_CCTNSVIEW", "getView " + cctns);
            TextView date =  rowView.findViewById(R.id.date);
            TextView text = rowView.findViewById(R.id.textView);
            // entries are "<text>;<date>" or just "<text>"
            String[] split = cctns.split(";");
            if (split.length == 1) {
                text.setText(cctns);
            }
            else {
                text.setText(split[0]);
                String dateString = split[1];
                if (dateString != null)  date.setText(dateString);
            }
        }
        return rowView;
    };
}
