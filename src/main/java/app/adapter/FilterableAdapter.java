/*
 * Shows KeyValueItem keys in a RecyclerView and narrows them to a case-insensitive substring match
 * on either key or value. filter stores the query and rebuilds filteredItems. getItemCount and
 * onBindViewHolder then read from items while the query is empty and from filteredItems otherwise.
 * A row tap reports the item's value, not its key, together with the adapter position.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velnono.subhahuguard.R;

import java.util.ArrayList;
import java.util.List;

public class FilterableAdapter extends RecyclerView.Adapter<FilterableAdapter.ItemViewHolder> {

    public List<KeyValueItem> items;
    /**
     * A separate copy, so clearing it in filter never empties items.
     */
    public List<KeyValueItem> filteredItems;
    public OnItemClickListener itemClickListener;
    public String query = "";

    public interface OnItemClickListener {
        void onItemClick(String value, int position);
    }

    public FilterableAdapter(List<KeyValueItem> items) {
        this.items = items;
        this.filteredItems = new ArrayList<>(items);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chatbotlayout, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        List<KeyValueItem> currentList = TextUtils.isEmpty(query) ? items : filteredItems;
        KeyValueItem currentItem = currentList.get(position);
        holder.bind(currentItem);
        holder.itemView.setOnClickListener(view -> {
            // position is captured at bind time, so the listener reports the position the row had
            // when it was last bound.
            onItemClicked(currentItem, position, view);
        });
    }

    private void onItemClicked(KeyValueItem item, int position, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item.getValue(), position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        List<KeyValueItem> currentList = TextUtils.isEmpty(query) ? items : filteredItems;
        return currentList.size();
    }

    public void filter(String query) {
        // Lowercased and trimmed before storing: " Ab " becomes "ab", which matches a key of "Tab"
        // or a value of "LAB". A query of only spaces counts as empty.
        this.query = query.toLowerCase().trim();
        filteredItems.clear();

        if (TextUtils.isEmpty(this.query)) {
            filteredItems.addAll(items);
        } else {
            for (KeyValueItem item : items) {
                if (item.getKey().toLowerCase().contains(this.query) || item.getValue().toLowerCase().contains(this.query)) {
                    filteredItems.add(item);
                }
            }
        }
        // The whole list is redrawn, since any number of rows may have entered or left.
        notifyDataSetChanged();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_view_item);
        }

        public void bind(KeyValueItem item) {
            textView.setText(item.getKey());
        }
    }
}
