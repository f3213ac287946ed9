/*
 * Binds gate pass records to RecyclerView rows. onCreateViewHolder inflates a row,
 * GatePassViewHolder looks up its views once, and onBindViewHolder fills them from the pass at
 * that position. Labels are built as bold HTML and passed to AppUtils.highlightSpan with the
 * label's length. Timestamps go through formatUtc or formatLocal, and the status badge is coloured
 * from the status string. Both format methods share lastFormattedDate, so a timestamp that fails
 * to parse shows whatever the last successful parse produced, which can come from another row.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velnono.subhahuguard.R;

import app.util.AppUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.model2.GatePass;

public class GatePassHistoryAdapter extends RecyclerView.Adapter<GatePassHistoryAdapter.GatePassViewHolder> {

    public Context context;
    public List<GatePass> gatePasses;
    /**
     * Holds the last successfully formatted timestamp, shared by both format methods and every
     * row. It stays null until the first successful parse.
     */
    public String lastFormattedDate;

    public GatePassHistoryAdapter(Context context, List<GatePass> gatePasses) {
        this.context = context;
        this.gatePasses = gatePasses;
    }
    // Parses a timestamp in the device time zone; keeps the previous result if parsing fails
    public String formatLocal(String s){
        // The pattern has no zone or fraction. DateFormat.parse stops after the seconds and
        // ignores trailing text, so 14:05:00.123 still reads as 14:05:00.
        String inputPattern = "yyyy-MM-dd'T'HH:mm:ss";
        String outputPattern = "dd-MM-yyyy hh:mmaa";
        DateFormat inputFormat = new SimpleDateFormat(inputPattern);
        // Parsing and formatting both use the default zone, so the clock time is kept as is:
        // 14:05:00 renders as 02:05PM, since hh is the 12-hour clock and aa the AM/PM marker.
        inputFormat.setTimeZone(TimeZone.getDefault());
        Date date = null;

        try {
            date = inputFormat.parse(s);
        } catch (ParseException e) {
            AppUtils.log(context, "hgaha", e.getMessage());
        }

        DateFormat outputFormat = new SimpleDateFormat(outputPattern);
        outputFormat.setTimeZone(TimeZone.getDefault());
        if (date != null) {
            lastFormattedDate = outputFormat.format(date);
        }
        return lastFormattedDate;
    }

    // Parses a UTC timestamp into the device time zone; keeps the previous result if parsing fails
    public String formatUtc(String s){
        String inputPattern = "yyyy-MM-dd'T'HH:mm:ss";
        String outputPattern = "dd-MM-yyyy hh:mmaa";
        DateFormat inputFormat = new SimpleDateFormat(inputPattern);
        // The input is read as UTC and then formatted in the default zone. On a device set to
        // UTC+5:30, 08:00:00 becomes 01:30PM, and the day can shift near midnight.
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;

        try {
            date = inputFormat.parse(s);
        } catch (ParseException e) {
            AppUtils.log(context, "hgaha", e.getMessage());
        }

        DateFormat outputFormat = new SimpleDateFormat(outputPattern);
        outputFormat.setTimeZone(TimeZone.getDefault());
        if (date != null) {
            lastFormattedDate = outputFormat.format(date);
        }
        return lastFormattedDate;
    }

    @Override
    public GatePassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without being attached, so it takes its layout
        // parameters from the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gatepass_history_rv,parent,false);
        return new GatePassViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GatePassViewHolder holder, int position) {
        // Holders are kept out of the recycle pool, so the views skipped below when a time is null
        // never carry text from another pass.
        holder.setIsRecyclable(false);
        // Glide loads the photo into the image view and shows the logo2 drawable until the photo
        // arrives.
        Glide.with(context).load(gatePasses.get(position).getPhoto()).placeholder(context.getResources().getDrawable(R.drawable.logo2)).into(GatePassViewHolder.getVisitorImage(holder));

        // The last two arguments equal the rendered label's length: "Name:" is 5 characters, so
        // the range 0 to 5 covers only the label.
        GatePassViewHolder.getNameView(holder).setText(AppUtils.highlightSpan(context, Html.fromHtml("<b>Name:</b> "+ gatePasses.get(position).getName()),0,5));
        GatePassViewHolder.getPhoneView(holder).setText(AppUtils.highlightSpan(context, Html.fromHtml("<b>Phone: </b>"+ gatePasses.get(position).getPhone()),0,6));
        GatePassViewHolder.getAddressView(holder).setText(AppUtils.highlightSpan(context, Html.fromHtml("<b>Address:</b> "+ gatePasses.get(position).getAddress()),0,8));
        // "Purpose:" is 8 characters, so the trailing space inside the bold tag falls outside the
        // range 0 to 8.
        GatePassViewHolder.getPurposeView(holder).setText(AppUtils.highlightSpan(context, Html.fromHtml("<b>Purpose: </b>"+ gatePasses.get(position).getPurpose()),0,8));
        if (gatePasses.get(position).getCreatedAt() != null) {
            // Creation time is read as UTC, while the in and out times below are read as
            // device-local.
            GatePassViewHolder.getDateView(holder).setText(AppUtils.highlightSpan(context, Html.fromHtml("<b>Date:</b> "+ formatUtc(gatePasses.get(position).getCreatedAt())),0,5));
        }
        if (gatePasses.get(position).getInTime() != null) {
            GatePassViewHolder.getInTimeView(holder).setText(AppUtils.highlightSpan(context, Html.fromHtml("<b>InTime:</b>"+ formatLocal(gatePasses.get(position).getInTime())),0,7));
        }
        if (gatePasses.get(position).getOutTime() != null) {

            GatePassViewHolder.getOutTimeView(holder).setText(AppUtils.highlightSpan(context, Html.fromHtml("<b>OutTime:</b>"+ formatLocal(gatePasses.get(position).getOutTime())),0,8));

        }
        // A status other than these three leaves the badge text and colour as inflated.
        if (gatePasses.get(position).getStatus().equals("accepted")){
            GatePassViewHolder.getStatusView(holder).setText("Accepted");
            GatePassViewHolder.getStatusView(holder).setBackgroundColor(Color.GREEN);
        }else if (gatePasses.get(position).getStatus().equals("denied")){
            GatePassViewHolder.getStatusView(holder).setText("Denied");
            GatePassViewHolder.getStatusView(holder).setBackgroundColor(Color.RED);
        }else if (gatePasses.get(position).getStatus().equals("pending")){
            GatePassViewHolder.getStatusView(holder).setText("Pending");
            GatePassViewHolder.getStatusView(holder).setBackgroundColor(Color.YELLOW);
        }
        // A pass with both in and out times has been used up
        if (gatePasses.get(position).getInTime()!=null&& gatePasses.get(position).getOutTime()!=null){
            // This runs after the status branches, so a grey EXPIRED replaces any accepted, denied
            // or pending badge.
            GatePassViewHolder.getStatusView(holder).setText("EXPIRED");
            GatePassViewHolder.getStatusView(holder).setBackgroundColor(Color.GRAY);
        }

        // "Resident Phone:" is 15 characters, matching 0 to 15. The resident name label below is
        // 14.
        GatePassViewHolder.getResidentPhoneView(holder).setText(AppUtils.highlightSpan(context, Html.fromHtml("<b>Resident Phone:</b>"+ gatePasses.get(position).getResidentPhone()),0,15));
        // The resident name comes from the linked visitor record and is skipped when there is
        // none.
        if (gatePasses.get(position).getVisitor() != null) {
            GatePassViewHolder.getResidentNameView(holder).setText(AppUtils.highlightSpan(context, Html.fromHtml("<b>Resident Name:</b>"+ gatePasses.get(position).getVisitor().getResidentName()),0,14));
        }

    }

    @Override
    public int getItemCount() {
        // The count follows the list passed to the constructor, which the adapter stores without
        // copying.
        return gatePasses.size();
    }

    /**
     * Holds the row's views, looked up once in the constructor. The static getters take the holder
     * explicitly and return the matching field.
     */
    public class GatePassViewHolder extends RecyclerView.ViewHolder{

        public ImageView visitorImage;
        public TextView nameView;
        public TextView phoneView;
        public TextView addressView;
        public TextView purposeView;
        public TextView dateView;
        public TextView inTimeView;
        public TextView statusView;
        public TextView outTimeView;
        public TextView residentNameView;
        public TextView residentPhoneView;

        public GatePassViewHolder(View itemView) {
            super(itemView);
            visitorImage = itemView.findViewById(R.id.visitorIv);
            nameView = itemView.findViewById(R.id.visitorNameTv);
            phoneView = itemView.findViewById(R.id.visitorPhoneTv);
            addressView = itemView.findViewById(R.id.visitorAddressTv);
            purposeView = itemView.findViewById(R.id.visitorPurposeTv);
            dateView = itemView.findViewById(R.id.visitorDateTv);
            statusView = itemView.findViewById(R.id.statusTv);
            inTimeView = itemView.findViewById(R.id.tvInTime);
            outTimeView = itemView.findViewById(R.id.tvOutTime);
            residentNameView = itemView.findViewById(R.id.residentName);
            residentPhoneView = itemView.findViewById(R.id.tvResidentPhone);
        }

        public static ImageView getVisitorImage(GatePassViewHolder holder) {
            return holder.visitorImage;
        }

        public static TextView getNameView(GatePassViewHolder holder) {
            return holder.nameView;
        }

        public static TextView getResidentNameView(GatePassViewHolder holder) {
            return holder.residentNameView;
        }

        public static TextView getPhoneView(GatePassViewHolder holder) {
            return holder.phoneView;
        }

        public static TextView getAddressView(GatePassViewHolder holder) {
            return holder.addressView;
        }

        public static TextView getPurposeView(GatePassViewHolder holder) {
            return holder.purposeView;
        }

        public static TextView getDateView(GatePassViewHolder holder) {
            return holder.dateView;
        }

        public static TextView getInTimeView(GatePassViewHolder holder) {
            return holder.inTimeView;
        }

        public static TextView getOutTimeView(GatePassViewHolder holder) {
            return holder.outTimeView;
        }

        public static TextView getStatusView(GatePassViewHolder holder) {
            return holder.statusView;
        }

        public static TextView getResidentPhoneView(GatePassViewHolder holder) {
            return holder.residentPhoneView;
        }
    }
}
