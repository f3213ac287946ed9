/*
 * Lists senior citizen records and supports filtering by name. The constructor keeps the caller's
 * list as contacts, which getCount and getView read, plus a copy in originalContacts. The Filter
 * matches against that copy and writes the result back into contacts before notifying, so
 * filtering rewrites the caller's list in place. Each row fixes its type label, hides attend, and
 * shows visit and a map pin. Visit clicks go to the SrCitizenActionListener, and the pin opens map
 * directions when a location is known.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnono.subhahuguard.R;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import androidx.core.graphics.drawable.DrawableCompat;
import app.model2.Request;
import androidx.appcompat.content.res.AppCompatResources;

public class SrCitizenAdapter extends ArrayAdapter<String> {

    public final Activity activity;
    public String tag = "QR_CustomSrCitizensAdapter";
    /**
     * This is a snapshot taken once at construction. Entries added to the caller's list later are
     * not seen by the filter and are dropped from contacts by the next filter pass.
     */
    public List<Request> originalContacts;

    public SrCitizenActionListener listener;

    public interface SrCitizenActionListener {
        void onAttend(Request contact);
        void onVisit(Request contact);
    }

    public List<Request> contacts;

    public SrCitizenAdapter(Activity context,SrCitizenActionListener listener, List<Request> array) {
        super(context,R.layout.mylist);
        this.contacts = array;
        // The copy is taken before any filtering, so clearing the constraint can restore every
        // original entry.
        this.originalContacts = new ArrayList<>(array);
        this.contacts = array;
        this.activity = context;
        this.listener = listener;
    }



    @Override
    public int getCount() {
        return contacts.size();
    }


    // Filters by name against the unfiltered copy of the list
    @Override
    public Filter getFilter() {
        return new Filter() {
            // Filter calls this on a worker thread. It only reads the snapshot and builds a new
            // list, leaving contacts untouched until publishResults.
            @Override
            public FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                List<Request> filteredList = new ArrayList<>();

                // A null or empty constraint restores the full snapshot.
                if (constraint == null || constraint.length() == 0) {
                    filteredList.addAll(getOriginalContacts(SrCitizenAdapter.this));
                } else {
                    // Matching is a lowercase substring test on the name: "ram" keeps both
                    // "Ramesh" and "Sriram". A constraint made only of spaces trims to an empty
                    // pattern, which every name contains, so all entries stay.
                    String filterPattern = constraint.toString().toLowerCase().trim();

                    for (Request item : (List<Request>) getOriginalContacts(SrCitizenAdapter.this)) {
                        if (item.getName().toLowerCase().contains(filterPattern)) {
                            filteredList.add(item);
                        }
                    }
                }

                results.values = filteredList;
                results.count = filteredList.size();
                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Clearing and refilling keeps the same list object that getCount and getView
                // read, so the notify call redraws from the filtered entries.
                contacts.clear();
                contacts.addAll((List<Request>) results.values);
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // A new row is inflated on every call, and the recycled view is ignored.
        View rowView=inflater.inflate(R.layout.my_ld_list_item, null,true);

        if (position < contacts.size()){
            final Request res = contacts.get(position);
            ImageView tvLocation;
            AppUtils.log(activity,"QR_CUSTOMLOCKEDAdapter","getView "+position+" contact list size "+contacts.size()+" "+res.getAddress());
            Button  btnVisit;
            TextView tvAddress,  tvName, tvPhone,tvTime,timetEXT,tvReqType;
            Button  btnAtd;
            tvLocation = rowView.findViewById(R.id.tvLocation);
            // The pin drawable is wrapped by DrawableCompat before it is set, and the pin is made
            // visible on every row.
            tvLocation.setImageDrawable(DrawableCompat.wrap(AppCompatResources.getDrawable(activity, R.drawable.ic_pin)));
            tvLocation.setVisibility(View.VISIBLE);
            tvReqType=rowView.findViewById(R.id.type);
            tvAddress=rowView.findViewById(R.id.address);
            btnVisit =rowView.findViewById(R.id.visit);
            btnAtd=rowView.findViewById(R.id.attend);
            tvName=rowView.findViewById(R.id.name);
            tvPhone=rowView.findViewById(R.id.phone);
            tvTime=rowView.findViewById(R.id.time);
            timetEXT=rowView.findViewById(R.id.timetEXT);
            // Attend is set to GONE and visit to visible on every row, overriding the layout.
            btnAtd.setVisibility(View.GONE);
            btnVisit.setVisibility(View.VISIBLE);

            AppUtils.log(activity,"QR_CUSTOMLOCKEDAdapter", "res name : "+ res.getName());
            AppUtils.log(activity,"QR_CUSTOMLOCKEDAdapter", "res phone : "+ res.getPhoneNo());
            AppUtils.log(activity,"QR_CUSTOMLOCKEDAdapter", "res time : "+ res.getReqCreatedTime());
            AppUtils.log(activity,"QR_CUSTOMLOCKEDAdapter", "res cellinfo : "+res.getCellInfo());
            AppUtils.log(activity,"QR_CUSTOMLOCKEDAdapter", "res getReqCreatedTime : "+res.getReqCreatedTime());

            tvReqType.setText("Sr. Citizen");
            tvReqType.setTextColor(Color.BLUE);


            tvAddress.setText(res.getAddress());
            tvName.setText(res.getName());
            tvName.setTextColor(Color.BLUE);
            tvPhone.setText(res.getPhoneNo());
            tvPhone.setClickable(true);
            // A null time leaves both the time and its label at their layout visibility.
            if(res.getReqCreatedTime()!=null) {
                tvTime.setVisibility(View.VISIBLE);
                timetEXT.setVisibility(View.VISIBLE);
                tvTime.setText(res.getReqCreatedTime());
                timetEXT.setText("Last Checked Date: ");
            }
            // No location yet means the app is not installed for this citizen
            if(res.getReqLat()==null||res.getReqLat().equals("NA")||res.getReqLat().equals("0")){
                // Only the button text changes; the click still goes to onVisit, so the listener
                // decides what Install does.
                btnVisit.setText("Install");
            }

            btnAtd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAttend(res);
                }
            });

            btnVisit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onVisit(res);
                }
            });
            tvLocation.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    // Open Google Maps directions to the citizen's location
                    AppUtils.log(getActivity(SrCitizenAdapter.this),"QR_CUSTOMLOCKEDAdapter",res.getReqLat()+" "+res.getReqLon());
                    // These are the same three no-location cases as the Install check, but here
                    // they show a short toast instead of opening the map. The longitude is not
                    // checked.
                    if(res.getReqLat()==null||res.getReqLat().equals("NA")||res.getReqLat().equals("0")){
                        AppUtils.log(getActivity(SrCitizenAdapter.this),"QR_CUSTOMLOCKEDAdapter","lat is NA");
                        Toast.makeText(getActivity(SrCitizenAdapter.this), "No Location Info", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Uri.Builder builder = new Uri.Builder();
                    // Builds the same /maps/dir/ directions link as the locked-door list, with the
                    // destination set to lat,lon.
                    builder.scheme("https")
                            .authority("www.google.com")
                            .appendPath("maps")
                            .appendPath("dir")
                            .appendPath("")
                            .appendQueryParameter("api", "1")
                            .appendQueryParameter("destination", res.getReqLat()+","+res.getReqLon());

                    String url = builder.build().toString();
                    AppUtils.log(getActivity(SrCitizenAdapter.this),"QR_CUSTOMLOCKEDAdapter","Direction "+url);
                    // A VIEW intent lets whichever installed app handles the link open it, started
                    // from the stored activity.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    getActivity(SrCitizenAdapter.this).startActivity(intent);
                }



            });
        }
        return rowView;
    }
    public static Activity getActivity(SrCitizenAdapter SrCitizenAdapter){

        return SrCitizenAdapter.activity;
    }

    /**
     * Returns the raw snapshot list, which the filter casts back to List<Request>.
     */
    public static List getOriginalContacts(SrCitizenAdapter adapter){

        return adapter.originalContacts;
    }


}
