package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

/**
 * The phone list of a beat-book page (BeatDatabase.getPhoneNumbers): one row per place, one line per
 * entry of that place, its values joined by ", ".
 */
public class BeatListAdapter extends RecyclerView.Adapter<BeatListAdapter.PlaceViewHolder> {

    public List<List<Map<String, String>>> places;

    public BeatListAdapter(List<List<Map<String, String>>> places) {
        this.places = places;
    }

    public static class PlaceViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public PlaceViewHolder(View view) {
            super(view);
            text = view.findViewById(android.R.id.text1);
        }
    }

    @NonNull
    @Override
    public PlaceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlaceViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PlaceViewHolder holder, int position) {
        StringBuilder lines = new StringBuilder();
        for (Map<String, String> entry : places.get(position)) {
            if (lines.length() > 0) lines.append('\n');
            lines.append(String.join(", ", entry.values()));
        }
        holder.text.setText(lines);
    }

    @Override
    public int getItemCount() {
        return places.size();
    }
}
