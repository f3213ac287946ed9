/*
 * Lists citizens whose requests are accepted, read once from BeatDatabase when the adapter is
 * built, with each row showing the citizen's postal address and resident name.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velnono.subhahuguard.R;

import app.util.AppUtils;
import app.model2.Citizen;
import database.BeatDatabase;

import java.util.List;

public class AcceptedListAdapter extends ArrayAdapter<String> {
    public List<Citizen> requests;
    public final Activity activity;

    public AcceptedListAdapter(Activity activity) {
        super(activity, R.layout.mylist);
        BeatDatabase store = new BeatDatabase(activity);
        // This list is a snapshot taken here, and nothing in this class reloads it after
        // construction.
        requests = store.getAcceptedCitizens();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The row count comes from requests rather than from the ArrayAdapter's own item store.
        return requests.size();
    }

    @NonNull
    @Override
    public View getView(final int position, View view, @NonNull ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // A new row is inflated on every call, and the recycled view argument is ignored.
        final View rowView = inflater.inflate(R.layout.my_accepted_list_item, null, true);
        if (position < requests.size()) {
            Citizen resident = requests.get(position);
            AppUtils.log(activity, "QR_SCAN", "getView " + position + " contact list size " + requests.size() + " " + resident.getAccepted());
            TextView address = (TextView) rowView.findViewById(R.id.address);
            TextView name = (TextView) rowView.findViewById(R.id.name);
            address.setText(resident.getPostalAddress());
            name.setText(resident.getResidentName());
        }
        return rowView;
    };
}
