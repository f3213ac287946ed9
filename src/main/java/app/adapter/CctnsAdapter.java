/*
 * Binds CctnsRecord rows to cctnsinfo cards in a RecyclerView and routes taps to callbacks, a maps
 * intent or an image slideshow. Three list fields work together: allItems is the caller's list,
 * filteredItems is the copy that setStationFilter limits to one station, and displayedItems is
 * what onBindViewHolder and getItemCount read. Both setStationFilter and the text filter's
 * publishResults replace displayedItems. The text search draws from filteredItems when a real
 * station is selected and from allItems otherwise. Binding also collects station usernames into
 * uniqueStations and sets the visit button from the last-checked time, so getUniqueStations only
 * knows the stations of rows bound so far.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velnono.subhahuguard.R;

import app.model2.CctnsRecord;
import app.model2.ImageRecord;
import app.model2.UserRef;
import app.fragment.SlideshowDialogFragment;
import app.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class CctnsAdapter extends RecyclerView.Adapter<CctnsAdapter.CctnsViewHolder> {

    public Context context;
    public ArrayList<CctnsRecord> allItems; // Original full list
    public ArrayList<CctnsRecord> filteredItems; // List filtered by station
    public ArrayList<CctnsRecord> displayedItems; // Currently visible list
    public ArrayList<ImageRecord> slideshowImages;
    public static String TAG = "QR_CCTNSAdapter";
    /**
     * Receives the three card actions; the adapter calls it without a null check, so every
     * constructor caller must pass one.
     */
    public final ActionListener actionListener;
    public boolean showConfidence;
    /**
     * Stays null with the first constructor; when set, onBindViewHolder gives the profile image a
     * click handler that replaces the slideshow handler set in the view holder.
     */
    public ItemTextListener listener = null;
    public boolean showExtra;
    /**
     * Grows during onBindViewHolder and nothing here clears it, so it holds the usernames of every
     * row bound since creation, across filter changes.
     */
    public Set<String> uniqueStations = new HashSet<>();
    /**
     * Null and the literal "All Users" both mean no station restriction, in getFilter and
     * setStationFilter alike.
     */
    public String selectedStation = null;



    /**
     * Callbacks for card actions: onLocationClick from a tap on the card container, onPickLocation
     * when a record has no usable location, and onDirections from the visit button when it has
     * one.
     */
    public interface ActionListener {
        void onLocationClick(CctnsRecord cctns);

        void onPickLocation(CctnsRecord cctns);

        void onDirections(CctnsRecord cctns);

    }

    /**
     * displayedItems and allItems both hold the very list passed in, so later changes by the
     * caller show up in both, while filteredItems starts as a separate copy. The raw
     * slideshowImages list is stored unchecked as ImageRecord entries.
     */
    public CctnsAdapter(Context context, ArrayList<CctnsRecord> cctns,
                        ActionListener actionListener, boolean showConfidence, ArrayList slideshowImages
        , boolean showExtra) {
        this.displayedItems = cctns;
        this.context = context;
        this.allItems = cctns; // Cache all items
        this.showConfidence = showConfidence;
        this.showExtra = showExtra;
        this.actionListener = actionListener;
        this.slideshowImages = slideshowImages;
        this.filteredItems = new ArrayList<>(cctns);
    }

    /**
     * Gets the bound adapter position and the record's getId value when a profile image is tapped.
     */
    public interface ItemTextListener{
        void onItemAction(int position, String msg);
    }
    /**
     * Same setup as the first constructor, plus the listener that takes over profile image taps.
     */
    public CctnsAdapter(Context context, ArrayList<CctnsRecord> cctns,
                        ActionListener actionListener, boolean showConfidence, ArrayList slideshowImages
        , boolean showExtra, ItemTextListener listener) {
        this.displayedItems = cctns;
        this.context = context;
        this.allItems = cctns;
        this.showConfidence = showConfidence;
        this.showExtra = showExtra;
        this.actionListener = actionListener;
        this.slideshowImages = slideshowImages;
        this.listener = listener;
        this.filteredItems = new ArrayList<>(cctns);
    }

    // Filters by name/address within the selected station, or by station alone when the query is empty
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<CctnsRecord> filtered = new ArrayList<>();
                // A non-empty query matches records whose getNameAddress, lowercased with the
                // default locale, contains the lowercased query anywhere; for example "RAM"
                // matches "Sri Ram Nagar".
                if (constraint != null && constraint.length() != 0) {
                    String query = constraint.toString().toLowerCase();
                    // With a station selected the search runs inside that station's subset, so
                    // typing cannot bring back rows of other stations.
                    ArrayList<CctnsRecord> source = (selectedStation != null && !selectedStation.equals("All Users"))
                            ? filteredItems : allItems;
                    for (CctnsRecord record : source) {
                        if (record.getNameAddress().toLowerCase().contains(query)) {
                            filtered.add(record);
                        }
                    }
                } else {
                    // An empty query with no station returns allItems itself rather than a copy.
                    if (selectedStation == null || selectedStation.equals("All Users")) {
                        results.count = allItems.size();
                        results.values = allItems;
                        return results;
                    }
                    // An empty query with a station rebuilds the same exact-username subset that
                    // setStationFilter makes, which undoes an earlier text search.
                    for (CctnsRecord record : allItems) {
                        UserRef userRef = record.getUserId();
                        if (userRef != null && selectedStation.equals(userRef.getUsername())) {
                            filtered.add(record);
                        }
                    }
                }
                results.count = filtered.size();
                results.values = filtered;
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Only displayedItems is swapped; allItems and filteredItems stay as they were, so
                // a later search or station change starts again from the full data.
                displayedItems = (ArrayList<CctnsRecord>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @NonNull
    @Override
    public CctnsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the card itself; the parent still
        // supplies the layout parameters.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cctnsinfo, parent, false);
        return new CctnsViewHolder(view);
    }

    /**
     * Returning the position makes each position its own view type, so a holder made for one
     * position is only recycled for that same position, and onCreateViewHolder runs for each new
     * position reached.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Turns a UTC timestamp in the pattern below into device-local text made of the short day
     * name, short month name, day, year and a 12-hour time. Input "NA" in any case gives "Not
     * Checked", and text that fails to parse comes back unchanged.
     */
    public final String formatScanTime(String scanTime) {
        Date date = null;
        String string = null;
        String time1 = null;
        if (scanTime != null) {

            if (scanTime.equalsIgnoreCase("NA")) {
                return "Not Checked";
            } else {
                // Calendar.getInstance uses the device's default time zone, so setTime below
                // converts the parsed UTC instant into local fields.
                Calendar c = Calendar.getInstance();

                SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdfInput.setTimeZone(TimeZone.getTimeZone("UTC"));

                try {
                    date = sdfInput.parse(scanTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                    return scanTime;
                }


                c.setTime(date);

                // Formats the current time and parses it back to get the gap to the scan in whole
                // minutes, in either direction; the gap only goes to the log, and a parse failure
                // here is logged without changing the result.
                try {
                    Calendar calCurrentTime = Calendar.getInstance();

                    SimpleDateFormat mdformatUserCurrentTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                    mdformatUserCurrentTime.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String TimeStamp = mdformatUserCurrentTime.format(calCurrentTime.getTime());
                    Date mdUserTimeDate = mdformatUserCurrentTime.parse(TimeStamp);
                    AppUtils.log(context, TAG, " current scan time " + mdUserTimeDate.getTime());
                    AppUtils.log(context, TAG, " last scan time " + date.getTime());

                    int gapTime;
                    if (mdUserTimeDate.getTime() > date.getTime())
                        gapTime = (int) TimeUnit.MILLISECONDS.toMinutes(mdUserTimeDate.getTime() - date.getTime());
                    else
                        gapTime = (int) TimeUnit.MILLISECONDS.toMinutes(date.getTime() - mdUserTimeDate.getTime());

                    AppUtils.log(context, TAG, "convertToIST gapTime " + gapTime);
                } catch (ParseException e) {
                    AppUtils.log(context, TAG, "Exception " + e);
                }

                int year = c.get(Calendar.YEAR);
                int day = c.get(Calendar.DAY_OF_MONTH);
                String dayName = c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
                // Day and month names are cut to at most three characters in the default locale;
                // Math.min keeps a shorter name whole instead of throwing.
                String daName = dayName.substring(0, Math.min(dayName.length(), 3));
                dayName = c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
                String monthName = dayName.substring(0, Math.min(dayName.length(), 3));
                string = daName + " " + monthName + " " + day + " " + year;


                int minute = c.get(Calendar.MINUTE);
                // HOUR runs 0 to 11 and 0 is shown as 12; the suffix comes from HOUR_OF_DAY, so
                // 12:05 renders as "12:05 pm".
                int hour = c.get(Calendar.HOUR);
                if (hour == 0)
                    hour = 12;
                int ampm = c.get(Calendar.HOUR_OF_DAY);
                String ampmVal = "am";
                if (ampm >= 12)
                    ampmVal = "pm";
                // Minutes below 10 get a leading zero, so a scan at 14:07 local time ends in "2:07
                // pm".
                time1 = hour + ((minute <= 9) ? ":0" + minute : ":" + minute) + " " + ampmVal;

                AppUtils.log(context, TAG, "scan time = " + time1 + " " + string);
            }
        }
        return string + " " + time1;
    }

    /**
     * Returns the scan instant in epoch milliseconds, or 0 when the text does not match the UTC
     * pattern. onBindViewHolder calls it only with non-null text, and a 0 makes the elapsed time
     * huge, so the visit button stays enabled.
     */
    public final long parseScanTimeMillis(String scanTime) {
        SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        sdfInput.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return sdfInput.parse(scanTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * Any previous text search is dropped: displayedItems becomes the new station subset, matched
     * by exact username against allItems. Records without a UserRef never appear under a named
     * station.
     */
    public void setStationFilter(String stationUsername) {
        this.selectedStation = stationUsername;
        if (stationUsername == null || stationUsername.equals("All Users")) {
            filteredItems = new ArrayList<>(allItems);
        } else {
            filteredItems = new ArrayList<>();
            for (CctnsRecord record : allItems) {
                UserRef userRef = record.getUserId();
                if (userRef != null && stationUsername.equals(userRef.getUsername())) {
                    filteredItems.add(record);
                }
            }
        }
        // displayedItems now shares the filteredItems list, so both names point to one list until
        // the next filter publishes.
        displayedItems = filteredItems;
        notifyDataSetChanged();
    }

    /**
     * Returns a copy in HashSet order, which is unspecified, so callers that need a stable list
     * must sort it.
     */
    public List<String> getUniqueStations() {
        return new ArrayList<>(uniqueStations);
    }

    @Override
    public void onBindViewHolder(@NonNull CctnsViewHolder holder, int position) {
        // Each bind records the row's username, which is how uniqueStations fills up as the user
        // scrolls.
        UserRef userRef = displayedItems.get(position).getUserId();

        if (userRef!=null){
            String stationId = userRef.getUsername();
            uniqueStations.add(stationId);
        }

        holder.nameView.setText(Html.fromHtml("<b>" + context.getResources().getString(R.string.name_and_address) + "</b>" + displayedItems.get(position).getNameAddress()));
        // Photo choice: getLatestFaceUrl first, then the badguy drawable when getFaceUrl is null,
        // else getFaceUrl. Glide shows a half-size thumbnail first and caches both the source and
        // the resized image on disk.
        if (displayedItems.get(position).getLatestFaceUrl()!=null){
            Glide.with(context).load(
                    displayedItems.get(position).getLatestFaceUrl()).thumbnail(0.5f).diskCacheStrategy(
                    com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(holder.profileImage);
        }
        else if (displayedItems.get(position).getFaceUrl() == null) {
                Drawable drawablePerson = context.getResources().getDrawable(R.drawable.badguy);
                holder.profileImage.setImageDrawable(drawablePerson);

        } else {

            Glide.with(context).load(
                    displayedItems.get(position).getFaceUrl()).thumbnail(0.5f).diskCacheStrategy(
                    com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(holder.profileImage);

        }
        holder.nativeView.setText(Html.fromHtml("<b>" + "Native:" + "</b>" + displayedItems.get(position).getNativePlace()));
        holder.ageView.setText(Html.fromHtml("<b>" + context.getResources().getString(R.string.age) + "</b>" + displayedItems.get(position).getAge()));
        // getValueObject is expected to be null or a Double: null shows "No Info", 0.0 shows
        // "Local" and any other number shows "Non-Local".
        Object bcLocal = displayedItems.get(position).getValueObject();
        AppUtils.log(context, TAG, "bcLocal " + bcLocal);
        AppUtils.log(context, TAG, "getNameAddress " + displayedItems.get(position).getNameAddress());
        if (bcLocal == null)
            holder.divisionView.setText(Html.fromHtml("<b>" + context.getResources().getString(R.string.locality) + "</b>" + "No Info"));
        else  {
            if ((Double) bcLocal == 0.0)
                bcLocal = "Local";
            else
                bcLocal = "Non-Local";
            holder.divisionView.setText(Html.fromHtml("<b>" + context.getResources().getString(R.string.locality) + "</b>" + bcLocal));
        }

        // Confidence bands: below 59 is low priority in red, 59 up to below 75 is medium in blue,
        // and 75 and above is high in green; for example 74.9 is medium and 75.0 is high.
        if (showConfidence) {
            holder.confidenceView.setVisibility(View.VISIBLE);
            if (displayedItems.get(position).getConfidence() < 59.0) {
                holder.confidenceView.setText(Html.fromHtml("<b>" + "Confidence Level - Low Priority:" + "</b>" + displayedItems.get(position).getConfidence() + " %"));
                holder.confidenceView.setTextColor(Color.RED);

            } else {
                if (displayedItems.get(position).getConfidence() < 75.0) {
                    holder.confidenceView.setText(Html.fromHtml("<b>" + "Confidence Level - Medium Priority:" + "</b>" + displayedItems.get(position).getConfidence() + " %"));
                    holder.confidenceView.setTextColor(Color.BLUE);
                } else {
                    holder.confidenceView.setText(Html.fromHtml("<b>" + "Confidence Level - High Priority:" + "</b>" + displayedItems.get(position).getConfidence() + " %"));
                    holder.confidenceView.setTextColor(Color.GREEN);
                }
            }

        } else
            holder.confidenceView.setVisibility(View.GONE);

        displayedItems.get(position).getDateOfCardReceived();

        // This replaces the slideshow click handler set in the view holder; it reports the
        // position as bound and looks up the id in displayedItems at tap time.
        if (listener != null) {
            holder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemAction(position, displayedItems.get(position).getId());
                }
            });
        }

        // Unless the configuredstate preference is tamil_nadu, the card also shows the MO method
        // and a type code derived from getMobStatus.
        if (!AppUtils.getStringPref(context, "configuredstate", null).equals("tamil_nadu")) {
            holder.moMethodView.setText(Html.fromHtml(context.getResources().getString(R.string.mo_method) + displayedItems.get(position).getMoMethod()));
            Integer mobStatus = displayedItems.get(position).getMobStatus();
            Integer HSStatus = displayedItems.get(position).getHsStatus();
            AppUtils.log(context, TAG, "HSStatus " + HSStatus);
            AppUtils.log(context, TAG, "mobStatus " + mobStatus);
            String bcType = "NA";
            // Status 2 gives "HS", 1 gives "MOB" and 3 gives "RS"; null or any other value leaves
            // "NA". HSStatus is only logged.
            if (mobStatus != null && mobStatus == 2)
                bcType = "HS";
            else {
                if (mobStatus != null && mobStatus == 1)
                    bcType = "MOB";
                else
                    if (mobStatus != null && mobStatus == 3)
                        bcType = "RS";

            }
            holder.crNoView.setText(Html.fromHtml("<b>" + context.getResources().getString(R.string.criminal_type) + "</b>" + bcType));

        }
        AppUtils.log(context, TAG, "cctns.getLoc() " + displayedItems.get(position).getLocation());
        // The last-checked line uses formatScanTime; with no time the view's text is emptied.
        if (displayedItems.get(position).getLastCheckedAt() != null) {
            holder.accomplicesView.setVisibility(View.VISIBLE);
            holder.accomplicesView.setText(Html.fromHtml("<b>Last Checked: </b> " + formatScanTime(displayedItems.get(position).getLastCheckedAt())));

        } else {
            holder.accomplicesView.setText("");
        }
        if (displayedItems.get(position).getLocation() != null)
            AppUtils.log(context, TAG, "cctns.getLoc().get(0) " + String.valueOf(displayedItems.get(position).getLocation().get(0)));
        // Holders are reused, so the button first goes back to the enabled state, text, colors and
        // background captured when the holder was created; the branches below then change only
        // what differs.
        holder.visitButton.setEnabled(true);
        holder.visitButton.setText(holder.visitText);
        holder.visitButton.setTextColor(holder.visitTextColors);
        holder.visitButton.setBackground(holder.visitBackground);
        // A first coordinate of exactly 0.0 counts as no location set, so the button invites
        // picking one. findViewById on a view whose own id matches returns that view, so the
        // button here is visitButton itself.
        if ((displayedItems.get(position).getLocation() != null) && (displayedItems.get(position).getLocation().get(0) != null) && ((Double) displayedItems.get(position).getLocation().get(0) == 0.0)) {
            Button button = holder.visitButton.findViewById(R.id.btnVisit);
            button.setText("Pick Location");
            button.setTextColor(Color.RED);


        } else {

            // Without a last-checked time the button keeps its reset state. With one, it stays
            // enabled only when at least two hours, 7,200,000 ms, have passed; a scan 90 minutes
            // ago gives 5,400,000 ms, so the button is disabled, reads visited and turns gray.
            String scanTime = displayedItems.get(position).getLastCheckedAt();
            if (scanTime != null) {

                long lastScanTimeMillis = parseScanTimeMillis(scanTime);
                long currentTimeMillis = System.currentTimeMillis();
                long twoHoursInMillis = 2 * 60 * 60 * 1000;

                // Check if two hours have passed since the last scan time
                if ((currentTimeMillis - lastScanTimeMillis) >= twoHoursInMillis) {
                    holder.visitButton.setEnabled(true); // Enable button
                    Button button = holder.visitButton.findViewById(R.id.btnVisit);
                    button.setText(context.getResources().getString(R.string.visit));

                } else {
                    holder.visitButton.setEnabled(false); // Disable button
                    Button button = holder.visitButton.findViewById(R.id.btnVisit);
                    button.setText(context.getResources().getString(R.string.visited));
                    holder.visitButton.setBackgroundResource(R.drawable.rounded_button);
                    holder.visitButton.setTextColor(Color.LTGRAY);
                }

            }
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return displayedItems == null ? 0 : displayedItems.size();
    }

    /**
     * Looks up the card's views once and wires the click handlers, which read the current row
     * through getAdapterPosition at tap time rather than a captured position.
     */
    public class CctnsViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, crNoView, divisionView, nativeView, ageView, confidenceView, moMethodView, accomplicesView;
        public ImageView profileImage, locationIcon;
        public Button visitButton;
        public LinearLayout container;
        /**
         * The visit button's text, colors and background as inflated, kept so onBindViewHolder can
         * undo the visited styling when the holder is reused.
         */
        private CharSequence visitText;
        private ColorStateList visitTextColors;
        private Drawable visitBackground;
        public CctnsViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tvName);
            accomplicesView = itemView.findViewById(R.id.tvaccomplices);
            profileImage = itemView.findViewById(R.id.ivProfileImage);
            crNoView = itemView.findViewById(R.id.tvNameCrNo);
            divisionView = itemView.findViewById(R.id.tvDivision);
            locationIcon = itemView.findViewById(R.id.tvLocation);
            // Loads ic_pin through AppCompatResources with the adapter's context and wraps it with
            // DrawableCompat so the pin can be tinted on any API level.
            Drawable locationPointer =  androidx.core.graphics.drawable.DrawableCompat.wrap(androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.ic_pin));
            locationIcon.setImageDrawable(locationPointer);
            nativeView = itemView.findViewById(R.id.tvNative);
            ageView = itemView.findViewById(R.id.tvAge);
            moMethodView = itemView.findViewById(R.id.tvmoMethod);
            confidenceView = itemView.findViewById(R.id.cofidencelevel);
            container = itemView.findViewById(R.id.xyz);

            visitButton = itemView.findViewById(R.id.btnVisit);
            visitText = visitButton.getText();
            visitTextColors = visitButton.getTextColors();
            visitBackground = visitButton.getBackground();
            // Same rule as binding: a null location or a first coordinate of 0.0 goes to
            // onPickLocation, and any other location goes to onDirections.
            visitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CctnsRecord cctns = displayedItems.get(getAdapterPosition());
                    if (cctns.getLocation() == null || ((Double) cctns.getLocation().get(0) == 0.0))
                        actionListener.onPickLocation(displayedItems.get(getAdapterPosition()));
                    else
                        actionListener.onDirections(displayedItems.get(getAdapterPosition()));

                }
            });

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onLocationClick(displayedItems.get(getAdapterPosition()));
                }
            });

            locationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.log(context, TAG, "getAdapterPosition() " + getAdapterPosition());
                    CctnsRecord cctns = displayedItems.get(getAdapterPosition());
                    AppUtils.log(context, TAG, "cctns.getLoc() " + cctns.getLocation());
                    if (cctns.getLocation()!=null)
                    AppUtils.log(context, TAG, "cctns.getLoc() " + String.valueOf(cctns.getLocation().get(0)));
                    // Unlike the visit button, the icon opens directions itself instead of calling
                    // onDirections.
                    if ((cctns.getLocation() == null) || ((Double) cctns.getLocation().get(0) == 0.0))
                        actionListener.onPickLocation(displayedItems.get(getAdapterPosition()));
                    else {
                        // Open Google Maps directions to the stored location

                        AppUtils.log(context, "QR_CCNTSAdapter", String.valueOf(cctns.getLocation().get(0)) + " " + String.valueOf(cctns.getLocation().get(1)));

                        // Builds a Google Maps directions URL with api=1 and the destination
                        // "first,second" coordinates, so coordinates 1.5 and 2.5 give the
                        // destination "1.5,2.5". ACTION_VIEW lets the system pick an app that can
                        // show it.
                        Uri.Builder builder = new Uri.Builder();
                        builder.scheme("https")
                                .authority("www.google.com")
                                .appendPath("maps")
                                .appendPath("dir")
                                .appendPath("")
                                .appendQueryParameter("api", "1")
                                .appendQueryParameter("destination", String.valueOf(cctns.getLocation().get(0)) + "," + String.valueOf(cctns.getLocation().get(1)));
                        String requestedUrl = builder.build().toString();
                        AppUtils.log(context, "QR_CCNTSAdapter", "Direction " + requestedUrl);

                        Intent mapIntent = new Intent(Intent.ACTION_VIEW);
                        mapIntent.setData(Uri.parse(requestedUrl));

                        context.startActivity(mapIntent);
                    }
                }
            });

            profileImage.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    AppUtils.log(context, TAG, "profileeImage OnClick");
                                                    // Opens the whole slideshowImages list starting at
                                                    // this record's index in allItems, whose order the
                                                    // image indexes follow. The context must be a
                                                    // FragmentActivity for the cast.
                                                    if (slideshowImages != null) {
                                                        Bundle bundle = new Bundle();
                                                        bundle.putSerializable("images", slideshowImages);
                                                        // indexOf finds the first equal record in allItems,
                                                        // so if the list holds duplicates, the index of the
                                                        // first one is used.
                                                        bundle.putInt("position", allItems.indexOf(displayedItems.get(getAdapterPosition())));
                                                        FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                                                        SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();
                                                        newFragment.setArguments(bundle);
                                                        newFragment.show(ft, "slideshow");
                                                    }
                                                }
                                            }
            );


        }
    }

}
