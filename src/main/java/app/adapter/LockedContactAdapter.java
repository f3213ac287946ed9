/*
 * Renders request records as list rows. Each getView inflates my_ld_list_item, fills the type,
 * address, name, phone, cell info, time and two date lines, and wires three buttons. Attend and
 * visit clicks pass the row's Request to the ContactActionListener given at construction. Open
 * launches a map directions link built from the request's coordinates, using the stored activity.
 * The ArrayAdapter superclass holds no items, so the row count and data come only from contacts.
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
import android.widget.TextView;

import com.velnono.subhahuguard.R;

import app.util.AppUtils;

import java.util.List;

import app.model2.Request;

public class LockedContactAdapter extends ArrayAdapter<String> {

    public final Activity activity;
    public ContactActionListener listener;

    /**
     * Both callbacks receive the Request shown in the clicked row.
     */
    public interface ContactActionListener {
        void onAttend(Request contact);
        void onVisit(Request contact);
    }

    public List<Request> contacts;

    public LockedContactAdapter(Activity context, ContactActionListener listener,List<Request> array) {
        // The superclass gets no items, so rows exist only because getCount reports
        // contacts.size().
        super(context,R.layout.mylist);
        this.contacts = array;
        this.activity = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // A fresh row is inflated on every call, and the recycled view parameter is ignored.
        View rowView=inflater.inflate(R.layout.my_ld_list_item, null,true);

        // An out-of-range position returns the bare inflated row, with no data and no listeners.
        if (position < contacts.size()){
            final Request res = contacts.get(position);

            AppUtils.log(activity,"QR_CUSTOMLOCKEDAdapter","getView "+position+" contact list size "+contacts.size()+" "+res.getAddress());
            Button btnAtd, btnOpen, btnVisit;

            TextView tvAddress,  tvName, tvPhone,tvCellInfo,tvTime,tvSdatet,tvEdatet,tvReqType;
            tvReqType=rowView.findViewById(R.id.type);
            tvAddress=rowView.findViewById(R.id.address);
            btnVisit =rowView.findViewById(R.id.visit);
            btnAtd=rowView.findViewById(R.id.attend);
            tvName=rowView.findViewById(R.id.name);
            tvPhone=rowView.findViewById(R.id.phone);
            btnOpen=rowView.findViewById(R.id.open);
            tvCellInfo=rowView.findViewById(R.id.cellinfo);
            tvTime=rowView.findViewById(R.id.time);
            tvSdatet=rowView.findViewById(R.id.startDate_tv);
            tvEdatet=rowView.findViewById(R.id.stopDate_tv);

            AppUtils.log(activity,"QR_CUSTOMLOCKEDAdapter", "res name : "+ res.getName());
            AppUtils.log(activity,"QR_CUSTOMLOCKEDAdapter", "res phone : "+ res.getPhoneNo());
            AppUtils.log(activity,"QR_CUSTOMLOCKEDAdapter", "res time : "+ res.getReqCreatedTime());
            AppUtils.log(activity,"QR_CUSTOMLOCKEDAdapter", "res cellinfo : "+res.getCellInfo());

            tvReqType.setText(res.getReqType());
            tvAddress.setText(res.getAddress());
            tvName.setText(res.getName());
            tvPhone.setText(res.getPhoneNo());
            tvCellInfo.setText(res.getCellInfo());
            tvTime.setText(res.getReqCreatedTime());
            // The start and stop date lines are filled from the request's remarks and priority
            // values.
            tvSdatet.setText("Start Date : "+res.getRemarks());
            tvEdatet.setText("Stop Date : "+res.getPriority());

            // The colour test ignores case, so "SOS" is red too, but the button and label tests
            // below match exact lowercase. Every other type is blue.
            tvReqType.setTextColor(res.getReqType().equalsIgnoreCase("sos")?Color.RED :!res.getReqType().equals("closedoor")? Color.BLUE:Color.BLUE);
            // Only sos rows set attend visible and visit hidden. Other types keep the layout's
            // button visibility.
            if(res.getReqType().equals("sos")){
                btnAtd.setVisibility(View.VISIBLE);
                btnVisit.setVisibility(View.INVISIBLE);
            }
            // closedoor is relabelled for display after the raw type was written above.
            if(res.getReqType().equals("closedoor")) tvReqType.setText("Locked Door");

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
            btnOpen.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    // Open Google Maps directions to the request location
                    AppUtils.log(getActivity(LockedContactAdapter.this),"QR_CUSTOMLOCKEDAdapter",res.getReqLat()+" "+res.getReqLon());
                    // A latitude of exactly "NA" stops here with no message to the user. The
                    // longitude is not checked.
                    if(res.getReqLat().equals("NA")){
                        AppUtils.log(getActivity(LockedContactAdapter.this),"QR_CUSTOMLOCKEDAdapter","lat is NA");
                        return;
                    }

                    Uri.Builder builder = new Uri.Builder();
                    // The empty segment ends the path in a slash, giving /maps/dir/ followed by
                    // api=1 and destination=lat,lon.
                    builder.scheme("https")
                            .authority("www.google.com")
                            .appendPath("maps")
                            .appendPath("dir")
                            .appendPath("")
                            .appendQueryParameter("api", "1")
                            .appendQueryParameter("destination", res.getReqLat()+","+res.getReqLon());

                    String url = builder.build().toString();
                    AppUtils.log(getActivity(LockedContactAdapter.this),"QR_CUSTOMLOCKEDAdapter","Direction "+url);
                    // A VIEW intent hands the link to whichever installed app handles it, started
                    // from the stored activity.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    getActivity(LockedContactAdapter.this).startActivity(intent);
                }



            });
        }
        return rowView;
    }
    public static Activity getActivity(LockedContactAdapter lockedContactAdapter){

        return lockedContactAdapter.activity;
    }


}
