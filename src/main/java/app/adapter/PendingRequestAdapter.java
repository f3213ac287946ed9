/*
 * Lists citizens with pending requests, loaded once from BeatDatabase in the constructor, with
 * each row showing the citizen's address, resident name and phone. Rows whose accepted state is
 * anything other than "requested" hide their accept/reject layout. The two buttons pass the row's
 * citizen to a RequestActionListener supplied by the caller, which decides what happens to it.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velnono.subhahuguard.R;

import app.util.AppUtils;
import app.model2.Citizen;
import database.BeatDatabase;

import java.util.List;

public class PendingRequestAdapter extends ArrayAdapter<String> {
    public List<Citizen> requests;
    public RequestActionListener listener;
    public final Activity activity;
    public BeatDatabase store;

    public PendingRequestAdapter(Activity activity, RequestActionListener listener) {
        super(activity, R.layout.mylist);
        store = new BeatDatabase(activity);
        // This is a snapshot of requested citizens; nothing in this class reloads it after
        // construction.
        requests = store.getRequestedCitizens();
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return requests.size();
    }

    @NonNull
    @Override
    public View getView(final int position, View view, @NonNull ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // A fresh row is inflated on each call, and the recycled view argument is not reused.
        final View rowView = inflater.inflate(R.layout.locked_door_item, null, true);
        AppUtils.log(activity, "QR_SCAN", "getView " + position + " contact list size " + requests.size());
        if (position < requests.size()) {
            Citizen resident = requests.get(position);
            AppUtils.log(activity, "QR_SCAN", "getView " + position + " contact list size " + requests.size() + " " + resident.getAccepted());
            AppUtils.log(activity, "QR_SCAN", "resident : " + resident.getName());
            TextView address = (TextView) rowView.findViewById(R.id.address);
            TextView name = (TextView) rowView.findViewById(R.id.user);
            TextView phone = (TextView) rowView.findViewById(R.id.phone);
            Button accept = (Button) rowView.findViewById(R.id.accept);
            Button reject = rowView.findViewById(R.id.reject);
            View layoutAcceptReject = rowView.findViewById(R.id.acceptReject);
            address.setText(resident.getPostalAddress());
            name.setText(resident.getResidentName());
            phone.setText(resident.getPhone());
            // getAccepted() must not be null here or equals throws; only the exact string
            // "requested" keeps the buttons visible.
            if (!resident.getAccepted().equals("requested")) {
                layoutAcceptReject.setVisibility(View.GONE);
            }
            // The handlers call requests.get(position) at click time, not bind time, so they read
            // whatever the list holds at that index when tapped.
            accept.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View arg0) {
                    listener.onReject(requests.get(position));
                }
            });
            reject.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View arg0) {
                    listener.onAccept(requests.get(position));
                }
            });
        }
        return rowView;
    };

    /**
     * The host implements this callback to act on a citizen taken from a row's buttons.
     */
    public interface RequestActionListener {
        void onAccept(Citizen resident);

        void onReject(Citizen resident);
    }
}
