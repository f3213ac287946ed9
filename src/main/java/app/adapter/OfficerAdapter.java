/*
 * Lists beat officers with a name and a profile photo loaded through Glide, using the PunchingList
 * passed to the constructor as the Glide context. Rows with no profile URL have their image view
 * cleared instead.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velnono.security.activity.PunchingList;
import com.velnono.subhahuguard.R;

import java.util.ArrayList;

import app.model2.BeatOfficer;

public class OfficerAdapter extends RecyclerView.Adapter<OfficerAdapter.OfficerViewHolder> {
    public ArrayList<BeatOfficer> officers;
    public Context context;

    public OfficerAdapter(PunchingList punchingList, ArrayList<BeatOfficer> officers) {
        this.officers = officers;
        this.context = punchingList;
    }

    @NonNull
    @Override
    public OfficerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.beatofficerlist, parent, false);
        return new OfficerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OfficerViewHolder holder, int position) {
        if(officers.get(position).getProfileUrl() != null) {
            // Glide first requests a thumbnail at half the target size, caches both the source and
            // the transformed images on disk, and crops the photo to fill the view.
            Glide.with(context).
                    load(officers.get(position).getProfileUrl()).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                    .into(holder.photoView);
        } else {
            // Clearing cancels any load still aimed at this recycled view, so an earlier row's
            // photo cannot arrive late. The null drawable then removes any image already shown.
            Glide.with(context).clear(holder.photoView);
            holder.photoView.setImageDrawable(null);
        }
        holder.nameView.setText(officers.get(position).getName());
        Log.d("suiusdui", officers.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return officers.size();
    }

    public class OfficerViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoView;
        public TextView nameView;

        public OfficerViewHolder(@NonNull View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.beatOfficers);
            nameView = itemView.findViewById(R.id.tvName);
        }
    }
}
