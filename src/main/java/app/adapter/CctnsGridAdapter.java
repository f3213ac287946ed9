/*
 * Backs a home-screen grid: each ListItem gives a tile label and image, and tapping a tile starts
 * the screen chosen by switching on that label. Several targets share an activity and are told
 * apart by a "key" extra, such as "allbadChar" and "Assigned List" for CCTNSActivity, or "Attend"
 * and "cctns" for SearchByPhoto. getView inflates a fresh tile on every call and returns it with
 * its click handler attached.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnono.security.activity.AddCCTNS;
import com.velnono.security.activity.CCTNSActivity;
import com.velnono.security.activity.CCTNSHome;
import com.velnono.security.activity.MissingPersonActivity;
import com.velnono.security.activity.SearchBulkBadCharData;
import com.velnono.security.activity.SearchByPhoto;
import com.velnono.subhahuguard.R;

import app.model2.ListItem;

import java.util.ArrayList;

public class CctnsGridAdapter extends ArrayAdapter {
    public ArrayList<ListItem> items = new ArrayList<>();
    public Context context;


    /**
     * Only a CCTNSHome can construct it; the same items list is handed to ArrayAdapter, so
     * getCount and the label lookups read one list.
     */
    public CctnsGridAdapter(CCTNSHome context, int resourceID, ArrayList<ListItem> items) {
        super(context, resourceID, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            // The passed convertView is always replaced, so no tile view is recycled, and
            // inflating with a null parent ignores the layout root's parameters.
            convertView = inflater.inflate(R.layout.cctns_grid_view_item, null);
            TextView textView = convertView.findViewById(R.id.textView);
            ImageView imageView = convertView.findViewById(R.id.imageView);

            textView.setText(items.get(position).getListName());
            imageView.setImageResource(items.get(position).getListImage());


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent;
                // Matching is on exact label text, so a label with other spelling or case falls
                // through and the tap does nothing.
                switch (items.get(position).getListName()) {

                    case "All Bad Character":

                        intent = new Intent(context, CCTNSActivity.class);
                        intent.putExtra("key", "allbadChar");
                        context.startActivity(intent);

                        break;

                    case "Assigned List":
                        intent = new Intent(context, CCTNSActivity.class);
                        intent.putExtra("key", "Assigned List");
                        context.startActivity(intent);
                        break;

                    case "Register":
                        intent = new Intent(context, AddCCTNS.class);
                        context.startActivity(intent);
                        break;

                    case "Search By Name":
                        intent = new Intent(context, SearchBulkBadCharData.class);
                        intent.putExtra("key", "SearchBulkBadCharData");
                        context.startActivity(intent);
                        break;

                    // Both this case and Search open SearchByPhoto; only the key extra differs.
                    case "Unplanned Attend":

                        Intent intent1 = new Intent(context, SearchByPhoto.class);
                        intent1.putExtra("key", "Attend");
                        context.startActivity(intent1);

                        break;
                    case "Search":

                        Intent intentSearch = new Intent(context, SearchByPhoto.class);
                        intentSearch.putExtra("key", "cctns");
                        context.startActivity(intentSearch);
                        break;

                    case "Missing Person":

                        intent = new Intent(context, MissingPersonActivity.class);
                        context.startActivity(intent);

                        break;

                }
            }
        });

        return convertView;
    }
}
