/*
 * Fills an AdapterView with home menu entries from a fixed MenuItem2 array. Each entry shows its
 * icon and title, and a scale-in animation plays whenever a row view is handed out.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnono.subhahuguard.R;

public class HomeMenuAdapter extends BaseAdapter {
    public Context context;
    public MenuItem2[] items;

    public HomeMenuAdapter(Context context, MenuItem2[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // Item ids come from MenuItem2.id rather than the position, so a click handler that
        // receives the id can tell entries apart regardless of array order.
        return items[position].id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView already holds the inflated layout, so only its icon and text are
        // rebound.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_homemenu, null);
        }
        ImageView icon = (ImageView) convertView.findViewById(com.karumi.dexter.R.id.icon);
        icon.setImageResource(items[position].iconResId);
        TextView text = (TextView) convertView.findViewById(com.karumi.dexter.R.id.text);
        text.setText(items[position].title);
        // The animation is loaded and started on every call, including for recycled views, so rows
        // animate again each time they are rebuilt or scrolled back in.
        Animation scaleInAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_in);
        convertView.startAnimation(scaleInAnimation);
        return convertView;
    }

    public static class MenuItem2 {
        public int id;
        public String title;
        public int iconResId;

        public MenuItem2(int id, String title, int iconResId) {
            this.id = id;
            this.title = title;
            this.iconResId = iconResId;
        }
    }
}
