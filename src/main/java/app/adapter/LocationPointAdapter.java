/*
 * Lists nearby location points in a RecyclerView, one row per NearbyLocation, showing its name,
 * its phone and, when present, its camera details. Only the points list is kept from the
 * constructor, and it is read directly on each bind. The caller must therefore notify the adapter
 * after changing that list.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velnono.security.activity.LiveMapActivity;
import com.velnono.subhahuguard.R;

import java.util.ArrayList;
import java.util.List;

import app.model2.NearbyLocation;

public class LocationPointAdapter extends RecyclerView.Adapter<LocationPointAdapter.PointViewHolder> {

    public List<NearbyLocation> points;

    public LocationPointAdapter(LiveMapActivity liveMapActivity, ArrayList<NearbyLocation> points, LiveMapActivity liveMapActivity1) {
        this.points = points;
    }

    @NonNull
    @Override
    public PointViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nearbylocationpoints, parent, false);
        return new PointViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PointViewHolder holder, int position) {
        holder.nameView.setText(points.get(position).getName());
        holder.phoneView.setText(points.get(position).getPhone());
        // The details view is shown or hidden on every bind because a recycled holder keeps
        // whatever visibility was set for the row it last showed. Without the GONE branch, a row
        // with no details could still show the text of an earlier row.
        if(points.get(position).getCameraDetails() != null) {
            holder.cameraDetailsView.setVisibility(View.VISIBLE);
            holder.cameraDetailsView.setText(points.get(position).getCameraDetails());
        }else{
            holder.cameraDetailsView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return points.size();
    }

    public class PointViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder, so binding does no view searches.
         */
        public TextView nameView, phoneView, cameraDetailsView;

        public PointViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvPointName);
            phoneView = itemView.findViewById(R.id.tvPhone);
            cameraDetailsView = itemView.findViewById(R.id.tvCameraDetails);
        }
    }
}
