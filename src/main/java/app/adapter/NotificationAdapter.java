/*
 * Lists notifications by location name and opens a detail dialog when a row's title is tapped.
 * onBindViewHolder attaches the click handler to the title view, and that handler calls
 * showNotificationDialog with the view's context. The dialog inflates a card layout, fills in
 * location, time, coordinates and traffic type from the same NotificationModel, and closes when
 * its center button is pressed.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velnono.subhahuguard.R;

import java.util.List;

import app.model2.NotificationModel;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    public List<NotificationModel> notifications;

    public NotificationAdapter(List<NotificationModel> notifications) {
        this.notifications = notifications;
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        NotificationModel notification = notifications.get(position);
        // Only the title view gets the click listener, so taps elsewhere in the row do nothing
        // here.
        holder.titleView.setText(notification.getLocation());

        holder.titleView.setOnClickListener(view -> {
            onItemClicked(notification, view);
        });
    }

    private void onItemClicked(NotificationModel notification, View view) {
        showNotificationDialog(view.getContext(), notification);
    }

    public final void showNotificationDialog(Context context, NotificationModel notification) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent because the dialog supplies the container once setView is
        // called.
        View dialogLayout = inflater.inflate(R.layout.notification_card, null);

        TextView locationNameTextView = dialogLayout.findViewById(R.id.locationNameTextView);
        TextView timingTextView = dialogLayout.findViewById(R.id.timingTextView);
        TextView coordinatesTextView = dialogLayout.findViewById(R.id.coordinatesTextView);
        TextView TrafficTextView = dialogLayout.findViewById(R.id.TrafficTextView);
        Button centerButton = dialogLayout.findViewById(R.id.centerButton);

        locationNameTextView.setText(notification.getLocation());
        timingTextView.setText(notification.getTime());
        // Latitude and longitude are joined with a comma and a space, so 12.5 and 77.1 display as
        // "12.5, 77.1".
        String coordinates = notification.getLatitude() + ", " + notification.getLongitude();
        coordinatesTextView.setText(coordinates);
        TrafficTextView.setText(notification.getTrafficType()); // Set the traffic type

        builder.setView(dialogLayout);
        // The dialog is created before the button is wired so the listener can capture it and
        // dismiss it.
        AlertDialog dialog = builder.create();

        centerButton.setOnClickListener(v -> dismissDialog(dialog,v));

        dialog.show();
    }

    public static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public NotificationViewHolder(@NonNull View itemView) {
            super(itemView);
            // The row layout uses the id locationNameTextView, the same id the dialog card uses
            // for its location name.
            titleView = itemView.findViewById(R.id.locationNameTextView);
        }
    }
}
