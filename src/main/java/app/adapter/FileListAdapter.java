/*
 * Lists a fixed array of files by name and last-modified date, and reports a tapped row's file and
 * position to the ItemClickListener given at construction. Each holder registers itself as the
 * click handler for its whole row.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velnono.subhahuguard.R;

import java.io.File;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileHolder> {

    public File[] files;
    public DateFormatter formatter;
    public ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(File file, int position);
    }

    public FileListAdapter(File[] files, ItemClickListener listener) {
        this.files = files;
        this.listener = listener;
    }

    @NonNull
    @Override
    public FileHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_list_item, viewGroup, false);
        // Each new holder replaces the shared formatter. onBindViewHolder relies on it being set,
        // which holds because RecyclerView creates a holder before binding it.
        formatter = new DateFormatter();
        return new FileHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FileHolder fileHolder, int i) {
        fileHolder.titleView.setText(files[i].getName());
        // File.lastModified gives milliseconds since the epoch, or 0 when the file no longer
        // exists or can't be read, and formatDate receives that value unchanged.
        fileHolder.dateView.setText(formatter.formatDate(files[i].lastModified()));
    }

    @Override
    public int getItemCount() {
        return files.length;
    }

    public class FileHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public ImageView thumbnail;
        public TextView titleView;
        public TextView dateView;

        public FileHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.list_image_view);
            titleView = itemView.findViewById(R.id.list_title);
            dateView = itemView.findViewById(R.id.list_date);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it matches the row as currently laid out
            // rather than as it was when bound.
            listener.onItemClick(files[getAdapterPosition()], getAdapterPosition());
        }
    }
}
