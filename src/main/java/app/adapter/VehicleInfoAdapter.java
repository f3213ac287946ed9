/*
 * Binds vehicle records to RecyclerView rows, each shown as labelled lines built from HTML, with
 * the label start tinted blue by colorize. Absent values show a red NA. The scheduled date is
 * reparsed from a UTC timestamp into a readable form, and an image is loaded with Glide when a URL
 * is present. A flag set by one constructor chooses whether the third line shows the beat name or
 * the vehicle number.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velnono.security.activity.VehicleInfoActivity;
import com.velnono.security.activity.VehicleSearch;
import com.velnono.subhahuguard.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.model2.VehicleNumberData;

public class VehicleInfoAdapter extends RecyclerView.Adapter<VehicleInfoAdapter.VehicleViewHolder> {

    /**
     * This context supplies resources to colorize and serves as Glide's context.
     */
    public Context context;
    public List<VehicleNumberData> vehicles;
    /**
     * Only the VehicleInfoActivity constructor sets this flag; the VehicleSearch constructor
     * leaves it false, so those rows show the beat name.
     */
    public boolean showVehicleNumber;

    public VehicleInfoAdapter(VehicleInfoActivity context, ArrayList<VehicleNumberData> datumItems, boolean showVehicleNumber) {
        this.vehicles = datumItems;
        this.context = context;
        this.showVehicleNumber = showVehicleNumber;
    }

    public VehicleInfoAdapter(VehicleSearch context, List<VehicleNumberData> vehicles) {
        this.vehicles = vehicles;
        this.context = context;
    }

    public class VehicleViewHolder extends RecyclerView.ViewHolder {

        public TextView updatedAtView, createdAtView, vehicleNumberView, vehicleTypeView, reasonView;

        public ImageView imageView;

        public LinearLayout imageLayout;

        public TextView nameView, phoneView, directionView, fromView, toView, scheduleDateView, vehicleNumberAltView;

        public VehicleViewHolder(@NonNull View itemView) {
            super(itemView);
            updatedAtView = itemView.findViewById(R.id.tvUpdatedAt);
            createdAtView = itemView.findViewById(R.id.tvCreatedAt);
            vehicleNumberView = itemView.findViewById(R.id.tvVehicleNumber);
            vehicleTypeView = itemView.findViewById(R.id.tvVehicleType);
            reasonView = itemView.findViewById(R.id.etReason);
            imageView = itemView.findViewById(R.id.ivPersionImage);
            imageLayout = itemView.findViewById(R.id.linImage);

            nameView = itemView.findViewById(R.id.tvName);
            phoneView = itemView.findViewById(R.id.tvPhone);
            directionView = itemView.findViewById(R.id.tvDirection);
            fromView = itemView.findViewById(R.id.tvFrom);
            toView = itemView.findViewById(R.id.tvTo);
            scheduleDateView = itemView.findViewById(R.id.tvSheduleDate);
            vehicleNumberAltView = itemView.findViewById(R.id.tv_vehicle_number);
        }
    }

    /**
     * Copies the spanned text into a SpannableString and adds a blue foreground span over
     * characters start to end-1; end must not exceed the text length or setSpan throws. Callers
     * pass the length of their label prefix, so 0 and 10 over "BeatName : ..." tints the eight
     * letters, the space and the colon.
     */
    public final Spannable colorize(Spanned s, int start, int end) {
        Spannable spans = new SpannableString(s);
        spans.setSpan(
                new ForegroundColorSpan(context
                        .getResources()
                        .getColor(R.color.colorBlue)
                ),
                start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spans;
    }

    @Override
    public void onBindViewHolder(@NonNull VehicleViewHolder holder, int position) {
        // A null location and an empty one both fall to the red NA branch; the 0..15 span covers
        // "Theft Location " (fourteen characters plus the space).
        if(vehicles.get(position).getLocationDetail()!=null && !vehicles.get(position).getLocationDetail().isEmpty()){
            holder.updatedAtView.setText(colorize(Html.fromHtml("<font color='#000000'><b>Theft Location : </b>"
                    + vehicles.get(position).getLocationDetail()), 0, 15));
        }else {
            holder.updatedAtView.setText(colorize
                    (Html.fromHtml("<font color='#000000'><b>Theft Location : </b></font><font color='#FF0000'><b>NA</b></font>"), 0, 15));
        }
        // Padding is set in pixels on every bind.
        holder.updatedAtView.setPadding(16, 16, 16, 16);

        // The text is cleared to an empty string rather than hidden, so a recycled row never keeps
        // the previous vehicle's number.
        if (vehicles.get(position).getVehicleNo() != null && !vehicles.get(position).getVehicleNo().isEmpty()){
            holder.vehicleNumberAltView.setText(vehicles.get(position).getVehicleNo());
        }else {
            holder.vehicleNumberAltView.setText("");
        }

        holder.createdAtView.setVisibility(View.GONE);

        if(vehicles.get(position).getScheduledDate()!=null
                && !vehicles.get(position).getScheduledDate().isEmpty()){
            String scheduledDate = vehicles.get(position).getScheduledDate();
            // The 'Z' is matched as a literal, so the parser's zone is set to UTC to read the
            // server's UTC timestamp; it is then formatted in the "IST" zone.
            DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = null;
            try {
                date = outputFormat.parse(scheduledDate);
                // Reformats the parsed instant as weekday, month, day, year and 12-hour time with
                // AM/PM.
                DateFormat completeDataTime = new SimpleDateFormat("EEE, MMM dd, yyyy hh:mm a", Locale.US);
                completeDataTime.setTimeZone(TimeZone.getTimeZone("IST"));
                String createdData = completeDataTime.format(date);
                // The 0..12 span covers "Theft Date :" (ten characters, a space and the colon).
                holder.createdAtView.setText(colorize(Html.fromHtml("<font color='#000000'><b>Theft Date : </b>" + createdData), 0, 12));
                holder.createdAtView.setPadding(16, 16, 16, 16);
                // createdAtView is made visible only after a date parses. With no date, or on
                // ParseException, it stays hidden.
                holder.createdAtView.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // When a user record is present, showVehicleNumber picks the line: false shows the user's
        // beat name, and true shows getVehicleNo() without reading the user record.
        if(vehicles.get(position).getUserId()!=null){
            if(!showVehicleNumber){
                holder.vehicleNumberView.setText(colorize(Html.fromHtml("<font color='#000000'><b>" + "BeatName" + " :  </b>" + vehicles.get(position).getUserId().getBeatName()), 0, 10));
            }else{
                // Here 0..10 covers "VehicleNo " (nine letters and the space).
                holder.vehicleNumberView.setText(colorize(Html.fromHtml("<font color='#000000'><b>" + "VehicleNo" + " :  </b>" + vehicles.get(position).getVehicleNo()), 0, 10));
            }
        }else{
            // Without a user record the label is always BeatName, whatever showVehicleNumber
            // holds.
            holder.vehicleNumberView.setText(colorize(Html.fromHtml("<b>" + "BeatName" + " : </b><font color='#FF0000'><b>NA</b></font>"), 0, 10));
        }
        holder.vehicleNumberView.setPadding(16, 16, 16, 16);

        // A null type and an empty one both show NA; 0..13 covers "Vehicle Type " (twelve
        // characters and the space).
        if(vehicles.get(position).getVehicleType()!=null && !vehicles.get(position).getVehicleType().isEmpty()){
            holder.vehicleTypeView.setText(colorize(Html.fromHtml("<font color='#000000'><b>Vehicle Type : </b>" + vehicles.get(position).getVehicleType()), 0, 13));
        }else {
            holder.vehicleTypeView.setText(colorize(Html.fromHtml("<b>Vehicle Type : </b><font color='#FF0000'><b>NA</b></font>"), 0, 13));
        }
        holder.vehicleTypeView.setPadding(16, 16, 16, 16);

        // The reason has no NA branch, and string concatenation turns a null into the text "null".
        holder.reasonView.setText(colorize(Html.fromHtml("<font color='#000000'><b>Chassis : </b>" + vehicles.get(position).getReason()), 0, 8));
        holder.reasonView.setPadding(16, 16, 16, 16);

        // A null or empty URL hides imageLayout.
        if(vehicles.get(position).getImageUrl()!=null){
            if (!vehicles.get(position).getImageUrl().isEmpty()) {
                // thumbnail(0.5f) first shows a half-size version of the image, and
                // DiskCacheStrategy.ALL keeps both the original and the resized data in Glide's
                // disk cache.
                holder.imageLayout.setVisibility(View.VISIBLE);
                ((RequestBuilder) Glide.with(context).load(vehicles.get(position).getImageUrl()).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.imageView);
            }else{
                holder.imageLayout.setVisibility(View.GONE);
            }
        }else{
            holder.imageLayout.setVisibility(View.GONE);
        }

        // Each remaining line follows one pattern, a black bold label plus the value or a red NA
        // when the value is null; here getName() fills the Details line.
        if(vehicles.get(position).getName()!=null) {
            holder.nameView.setText(colorize(Html.fromHtml("<font color='#000000'><b>Details : </b>" + vehicles.get(position).getName()), 0, 7));
        }else {
            holder.nameView.setText(colorize(Html.fromHtml("<b>Details : </b><font color='#FF0000'><b>NA</b></font>"), 0, 7));
        }
        holder.nameView.setPadding(16, 16, 16, 16);

        if(vehicles.get(position).getPhoneNo()!=null){
            // getPhoneNo() fills the Engine line, and 0..9 covers "Engine : ".
            holder.phoneView.setText(colorize(Html.fromHtml("<font color='#000000'><b>Engine : </b>" + vehicles.get(position).getPhoneNo()), 0, 9));
        }else {
            holder.phoneView.setText(colorize(Html.fromHtml("<b>Engine : </b><font color='#FF0000'><b>NA</b></font>"), 0, 9));
        }
        holder.phoneView.setPadding(16, 16, 16, 16);

        if(vehicles.get(position).getFrom()!=null){
            // getFrom() fills the Model line and getTo() below fills Colour; their 0..6 spans
            // cover "Model " and "Colour".
            holder.fromView.setText(colorize(Html.fromHtml("<font color='#000000'><b>Model : </b>" + vehicles.get(position).getFrom()), 0, 6));
        }else {
            holder.fromView.setText(colorize(Html.fromHtml("<b>Model : </b><font color='#FF0000'><b>NA</b></font>"), 0, 6));
        }
        holder.fromView.setPadding(16, 16, 16, 16);

        if(vehicles.get(position).getTo()!=null){
            holder.toView.setText(colorize(Html.fromHtml("<font color='#000000'><b>Colour : </b>" + vehicles.get(position).getTo()), 0, 6));
        }else {
            holder.toView.setText(colorize(Html.fromHtml("<b>Colour : </b><font color='#FF0000'><b>NA</b></font>"), 0, 6));
        }
        holder.toView.setPadding(16, 16, 16, 16);

        if(vehicles.get(position).getDirection()!=null){
            // getDirection() fills the Vehicle Make line, and 0..12 covers the twelve characters
            // of that label.
            holder.directionView.setText(colorize(Html.fromHtml("<font color='#000000'><b>Vehicle Make : </b>" + vehicles.get(position).getDirection()), 0, 12));
        }else {
            holder.directionView.setText(colorize(Html.fromHtml("<b>Vehicle Make : </b><font color='#FF0000'><b>NA</b></font>"), 0, 12));
        }
        holder.directionView.setPadding(16, 16, 16, 16);

        // Repeats the earlier date parse and text but sets no visibility, so createdAtView stays
        // as the first block left it.
        if(vehicles.get(position).getScheduledDate()!=null
                && !vehicles.get(position).getScheduledDate().isEmpty()){
            String scheduledDate = vehicles.get(position).getScheduledDate();
            DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = null;
            try {
                date = outputFormat.parse(scheduledDate);
                DateFormat completeDataTime = new SimpleDateFormat("EEE, MMM dd, yyyy hh:mm a", Locale.US);
                completeDataTime.setTimeZone(TimeZone.getTimeZone("IST"));
                String createdData = completeDataTime.format(date);
                holder.createdAtView.setText(colorize(Html.fromHtml("<font color='#000000'><b>Theft Date : </b>" + createdData), 0, 12));
                holder.createdAtView.setPadding(16, 16, 16, 16);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    @Override
    public VehicleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row inflates item_vehicle_info without attaching it to the parent; RecyclerView
        // attaches it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vehicle_info, parent, false);
        return new VehicleViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The row count is the list size; a null list would throw here.
        return vehicles.size();
    }

}
