/*
 * Shows a list of attendees, one card per entry, and passes each field's bold label through
 * AppUtils.highlightSpanActivity. The BandobustActivity given to the constructor serves as the
 * Activity used for that styling and also as the StatusListener. Tapping a card's edit icon hands
 * that card's attendee back to the listener. The adapter never changes attendee data itself.
 */
package app.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velnono.security.activity.BandobustActivity;
import com.velnono.subhahuguard.R;

import app.bandobust.Attendee;
import app.util.AppUtils;

import java.util.List;

public class BandobustAdapter extends RecyclerView.Adapter<BandobustAdapter.AttendeeHolder> {

    public List<Attendee> attendees;
    public boolean editable;
    public int position = 0;
    /**
     * Same object as activity, so BandobustActivity must implement StatusListener for the
     * constructor's assignment to compile.
     */
    public StatusListener statusListener;
    public String TAG = "BandobustAdapter";
    public Activity activity;
    public interface StatusListener{
        void onStatusUpdate(Attendee attendee);
    }

        /**
         * The Boolean argument is unboxed on assignment, so passing null throws a
         * NullPointerException here.
         */
        public BandobustAdapter(List<Attendee> atndList, Boolean readonly, BandobustActivity bActivity) {
            attendees = atndList;
            statusListener = bActivity;
            editable = readonly;
            activity = bActivity;
        }

        @NonNull
        @Override
        public AttendeeHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // passed only so the layout's own size parameters apply.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bandobust_item, viewGroup, false);
            return new AttendeeHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AttendeeHolder vHolder, final int i) {
            // Each end index equals the label's length once fromHtml drops the bold tags. "Name:"
            // is 5 characters, so 0..5 covers it, and the later rows use 6, 7, 9 and 10 for
            // "Phone:", "Status:", "BuckleId:" and "EventName:".
            vHolder.nameView.setText(AppUtils.highlightSpanActivity(activity, Html.fromHtml("<b>Name:</b>" + attendees.get(i).getName()),0,5));
            vHolder.phoneView.setText(AppUtils.highlightSpanActivity(activity, Html.fromHtml("<b>Phone:</b>" + attendees.get(i).getPhone()),0,6));
            if(attendees.get(i).isPresent()){
                vHolder.statusView.setText(AppUtils.highlightSpanActivity(activity, Html.fromHtml("<b>Status:</b>" + "Present"),0,7));
            }else{
                vHolder.statusView.setText(AppUtils.highlightSpanActivity(activity, Html.fromHtml("<b>Status:</b>" + "Absent"),0,7));
            }

            vHolder.buckleIdView.setText(AppUtils.highlightSpanActivity(activity, Html.fromHtml("<b>BuckleId:</b>" + attendees.get(i).getBuckleId()),0,9));
            vHolder.eventNameView.setText(AppUtils.highlightSpanActivity(activity, Html.fromHtml("<b>EventName:</b>" + attendees.get(i).getEventName()),0,10));
        }

        @Override
        public int getItemCount() {
            return attendees.size();
        }

        /**
         * The base class returns 0 for every position, so all rows share one holder type and
         * recycle freely between positions.
         */
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        public class AttendeeHolder extends RecyclerView.ViewHolder{
            public TextView nameView;
            public TextView phoneView;
            public TextView statusView;
            public TextView buckleIdView;
            public TextView eventNameView;
            public ImageView editView;

            public AttendeeHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tvName);
                phoneView = itemView.findViewById(R.id.tvPhone);
                buckleIdView = itemView.findViewById(R.id.tvBuckelId);
                statusView = itemView.findViewById(R.id.tvStatus);
                editView = itemView.findViewById(R.id.ivEdit);
                eventNameView = itemView.findViewById(R.id.tvEventName);
                // The listener is attached once per holder, not per bind. It therefore reads the
                // position at click time, because the index given to onBindViewHolder goes stale
                // once the holder is reused.
                editView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.log(activity, TAG, "onClick calling onStatusUpdate");
                        statusListener.onStatusUpdate(attendees.get(getAdapterPosition()));
                    }
                });
            }
        }
    }
