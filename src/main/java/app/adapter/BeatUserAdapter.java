/*
 * Shows beat officers in a RecyclerView, one card per officer, with a name search and an optional
 * attendance button. Two lists are kept: filteredBeats stays the list given at construction, while
 * beats is what rows, item count and button clicks read. The Filter searches filteredBeats and
 * replaces beats with the matches before refreshing the list. When selectable is true, each card's
 * button opens SearchByPhoto for that one officer.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velnono.security.activity.SearchByPhoto;
import com.velnono.subhahuguard.R;

import java.io.Serializable;
import java.util.ArrayList;

import app.model2.BeatOfficer;

public class BeatUserAdapter extends RecyclerView.Adapter<BeatUserAdapter.BeatViewHolder> implements Filterable {


    /**
     * Both fields start as the same list object. beats is the displayed list and publishResults
     * swaps it, while filteredBeats is never reassigned, so it keeps the full list that every
     * search starts from.
     */
    public ArrayList<BeatOfficer> beats, filteredBeats;
    public Context context;
    /**
     * Read on every bind to show or hide the attend button, and again in the click handler, so a
     * click does nothing while it is false.
     */
    public boolean selectable;

    public BeatUserAdapter(Activity context, ArrayList<BeatOfficer> beats, boolean selectable) {
        this.context = context;
        this.beats = beats;
        filteredBeats = beats;
        this.selectable = selectable;

    }

    /**
     * Wraps the rendered HTML in a new SpannableString and colours characters start to end-1 with
     * colorBlue, so highlight(text, 0, 5) colours the first five characters. The range comes from
     * the caller, not from the label, and end must not exceed the text length or setSpan throws.
     */
    public final Spannable highlight(Spanned text, int start, int end) {
        Spannable sb = new SpannableString(text);
        sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorBlue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    @Override
    public void onBindViewHolder(BeatViewHolder holder, final int position) {
        // Each field is a bold resource label followed by the raw value, rendered with
        // Html.fromHtml, with a literal number of leading characters highlighted. Editing a label
        // string therefore does not change how much of it is coloured. After the text fields,
        // Glide loads the photo from getProfileUrl, or from a fixed drawable id when that is null.
        // It shows a half-size thumbnail first and caches all variants on disk.
        holder.fullName.setText(highlight(Html.fromHtml("<b>" +context.getString(R.string.name)+"</b>" + beats.get(position).getName()), 0, 5));
        holder.phone.setText(highlight(Html.fromHtml("<b>" +context.getString(R.string.phone) +"</b>"+ beats.get(position).getPhoneNumber()), 0, 6));
        holder.email.setText(highlight(Html.fromHtml("<b>" +context.getString(R.string.email) +"</b>"+ beats.get(position).getEmail()), 0, 6));
        holder.gender.setText(highlight(Html.fromHtml("<b>" +context.getString(R.string.gender)+"</b>" + beats.get(position).getGender()), 0, 6));
        holder.age.setText(highlight(Html.fromHtml("<b>" +context.getString(R.string.age) + "</b>"+ beats.get(position).getAge()), 0, 3));
        holder.address.setText(highlight(Html.fromHtml("<b>" +context.getString(R.string.address)+ "</b>" + beats.get(position).getAddress()), 0, 7));
        holder.division.setText(highlight(Html.fromHtml("<b>" +context.getString(R.string.division)+ "</b>"+ beats.get(position).getDivision()), 0, 8));
        holder.subDivision.setText(highlight(Html.fromHtml("<b>" +context.getString(R.string.subdivision) +"</b>"+ beats.get(position).getSubdivision()), 0, 11));
        holder.imei.setText(highlight(Html.fromHtml("<b>" +context.getString(R.string.imei) +"</b>"+ beats.get(position).getImei()), 0, 7));
        holder.shifts.setText(highlight(Html.fromHtml("<b>" + context.getString(R.string.shifts) + "</b>"+ beats.get(position).getShiftTime()), 0, 5));
        (beats.get(position).getProfileUrl() != null
                ? Glide.with(context).load(beats.get(position).getProfileUrl())
                : Glide.with(context).load(Integer.valueOf(2131230957))).thumbnail(0.5f)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(holder.photo);

        // Assigned officers get a cyan background; others are reset to transparent.
        if (beats.get(position).isAssigned()) {
            // Both branches are needed because holders are recycled: without the else, a card
            // reused for an unassigned officer would keep the previous cyan.
            holder.container.setBackgroundColor(Color.CYAN);
        } else {
            holder.container.setBackgroundColor(Color.TRANSPARENT);
        }
        if (selectable)
            holder.attendButton.setVisibility(View.VISIBLE);
        else
            holder.attendButton.setVisibility(View.GONE);
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. Android runs performFiltering on a worker thread and
        // publishResults on the UI thread.
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<BeatOfficer> tempList = new ArrayList<>();
                // If beats is null, it is rebuilt as a new copy of the full list so the adapter
                // still has something to count and bind.
                if (beats == null) {
                    beats = new ArrayList<>(filteredBeats);
                }
                // Case-insensitive substring match on the name. Each match is the officer itself.
                if (constraint != null && constraint.length() != 0) {
                    // The query is lowercased once and each name on every comparison. For example,
                    // "RA" becomes "ra", which matches "Bravo" (as "bravo") but not "Alpha".
                    constraint = constraint.toString().toLowerCase();
                    // The loop reads filteredBeats, not beats, so a narrower query searches the
                    // full list again rather than the previous result.
                    for (int i = 0; i < filteredBeats.size(); i++) {
                        if (filteredBeats.get(i).getName().toLowerCase().contains(constraint.toString())) {
                            tempList.add(filteredBeats.get(i));
                        }
                    }

                    filterResults.count = tempList.size();
                    filterResults.values = tempList;
                } else {
                    // A null or empty query gives back the full original list object.
                    filterResults.count = filteredBeats.size();
                    filterResults.values = filteredBeats;
                }
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because performFiltering only ever stores an
                // ArrayList<BeatOfficer> in values. Swapping beats changes the count and the
                // positions used by binding and the button, hence the full refresh.
                beats = (ArrayList<BeatOfficer>) results.values;
                notifyDataSetChanged();
            }

        };
    }


    @Override
    public int getItemCount() {
        return beats.size();
    }

    public int getItemViewType(final int position) {
        return super.getItemViewType(position);
    }

    public BeatViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView;
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.beatuseritem, parent, false);

        return new BeatViewHolder(itemView);
    }

    public class BeatViewHolder extends RecyclerView.ViewHolder {
        public TextView fullName, phone, email, gender, age, address, division, subDivision, imei, shifts, kgdId;
        public LinearLayout container;
        public ImageView photo;
        public Button attendButton;

        public BeatViewHolder(final View itemView) {
            super(itemView);
            fullName = itemView.findViewById(R.id.tvFullName);
            age = itemView.findViewById(R.id.tvAge);
            gender = itemView.findViewById(R.id.tvGender);
            phone = itemView.findViewById(R.id.tvPhoneNumber);
            email = itemView.findViewById(R.id.tvGmail);
            photo = itemView.findViewById(R.id.ivProfileImage);
            address = itemView.findViewById(R.id.tvAddress);
            kgdId = itemView.findViewById(R.id.tvKGDID);
            division = itemView.findViewById(R.id.tvDivision);
            imei = itemView.findViewById(R.id.tvImeiNo);
            subDivision = itemView.findViewById(R.id.tvSubDivision);
            container = itemView.findViewById(R.id.linear11);
            shifts = itemView.findViewById(R.id.tvShifts);
            attendButton = itemView.findViewById(R.id.btnAattend);
            // The listener is attached once per holder, not per bind, so it finds the officer at
            // click time through getAdapterPosition instead of capturing one.
            attendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectable) {
                        Intent intent = new Intent(context, SearchByPhoto.class);
                        intent.putExtra("key", "attendenace");
                        // subList(p, p + 1) takes exactly the clicked officer from the displayed
                        // list. It is copied into an ArrayList so the extra is passed as a
                        // Serializable.
                        intent.putExtra("beatOfficer", new ArrayList<>(beats.subList(getAdapterPosition(), getAdapterPosition() + 1)));
                        context.startActivity(intent);
                    }
                }
            });

        }

    }

}
