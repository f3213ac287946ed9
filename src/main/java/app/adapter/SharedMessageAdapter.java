/*
 * Renders shared messages as cards showing a sender initial, name, timestamp and note. When a
 * record has a URL, the card also shows either an image loaded with Glide or a media player built
 * with ExoPlayer, and the URL text decides which. The context is cast to AnnouncementActivity,
 * Activity and FragmentActivity at different points, so it must be an AnnouncementActivity that is
 * also a FragmentActivity. Taps on a card open a note dialog, on an image open a slideshow over
 * the separate images list, on the pin open a map screen with all messages, and on the download
 * icon report the record to the activity.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.PlayerView;
import com.velnono.security.AnnouncementActivity;
import com.velnono.security.activity.LocationMapView;
import com.velnono.subhahuguard.R;

import app.util.AppUtils;
import app.model2.ImageRecord;
import app.fragment.SlideshowDialogFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SharedMessageAdapter extends RecyclerView.Adapter<SharedMessageAdapter.MessageHolder> {

    public Context context;
    public List<ImageRecord> messages;
    public SimpleExoPlayer player;
    /**
     * Separate list used only to feed the slideshow. An image's index here need not match its
     * index in messages, so the image tap handler searches this list by URL.
     */
    public List<ImageRecord> images;
    /**
     * Defaults to false and is not set by the constructor; when true, the message dialog's OK
     * button just closes the dialog instead of opening a link.
     */
    public boolean readOnly;
    public DownloadListener listener;
    public static String TAG = "QR_SharedMessageAdapter";

    public interface DownloadListener {
        void onDownload(ImageRecord message);
    }

    /**
     * Both lists are stored by reference. The cast makes construction throw ClassCastException if
     * context is not an AnnouncementActivity.
     */
    public SharedMessageAdapter(Context context, ArrayList<ImageRecord> messages, ArrayList<ImageRecord> images){
        this.context = context;
        this.messages = messages;
        this.images = images;
        listener = (AnnouncementActivity) context;
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_shared_message, viewGroup, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder messageHolder, int i) {
        // Requires a non-empty name, because charAt(0) on an empty string throws
        // StringIndexOutOfBoundsException. For the name "alpha" the header shows "A".
        char firstAlphabet = messages.get(i).getName().toUpperCase().charAt(0);
        messageHolder.headerView.setText(firstAlphabet +"");
        messageHolder.userNameView.setText(messages.get(i).getName());
        messageHolder.dateTimeView.setText(messages.get(i).getTimestamp());
        // Text-only records show their note in messageView. Records with a URL go through the
        // branches below, which place the note in messageView or imageLabelView themselves.
        if(messages.get(i).getImageUrl()==null) {
            messageHolder.messageView.setVisibility(View.VISIBLE);
            messageHolder.messageView.setText(messages.get(i).getNote());
        }
        if(messages.get(i).getImageUrl()!=null) {
            // This is a substring test on the whole URL, not on its extension. ".../clip.mp4"
            // takes this media branch, while ".../photo.jpg" and also ".../png/clip.mp4" take the
            // image branch.
            if(!messages.get(i).getImageUrl().contains("png") && !messages.get(i).getImageUrl().contains("jpeg") && !messages.get(i).getImageUrl().contains("jpg")){
                // Only media rows show the download icon; the image branch hides it again.
                messageHolder.downloadView.setVisibility(View.VISIBLE);
                String userAgent = "CloudinaryExoplayer";
                // The bandwidth meter and adaptive selection factory let the track selector pick a
                // quality from measured throughput; all three are built fresh for each media bind.
                com.google.android.exoplayer2.upstream.DefaultBandwidthMeter B_METER = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter.Builder(context).build();
                com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory
                        D_TRACK_SELECTION_FACTORY = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
                com.google.android.exoplayer2.trackselection.DefaultTrackSelector
                        trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(context, D_TRACK_SELECTION_FACTORY);
                // A new player is built for every media row bound, and the one this row held before
                // is released first. The field only keeps the most recent one.
                if (messageHolder.playerView.getPlayer() != null) {
                    messageHolder.playerView.getPlayer().release();
                }
                player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).setBandwidthMeter(B_METER).build();
                messageHolder.playerView.setVisibility(View.VISIBLE);
                try {
                    messageHolder.playerView.setPlayer(player);
                    // Util.getUserAgent builds the HTTP user agent string from the given label,
                    // and the default extractors let the source detect the container format from
                    // the stream itself.
                    com.google.android.exoplayer2.upstream.DefaultDataSourceFactory CLOUD_DATA_FACTORY = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(context, com.google.android.exoplayer2.util.Util.getUserAgent(context, userAgent));
                    com.google.android.exoplayer2.extractor.DefaultExtractorsFactory EXTRACTOR_FACTORY = new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory();
                    Uri mp3Uri = Uri.parse(messages.get(i).getImageUrl());
                    // A progressive source reads the URL as one file rather than as adaptive
                    // segments, and uses whichever default extractor recognises the container.
                    com.google.android.exoplayer2.source.MediaSource MEDIA_SOURCE = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(CLOUD_DATA_FACTORY, EXTRACTOR_FACTORY).createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(mp3Uri));

                    messageHolder.messageView.setVisibility(View.VISIBLE);
                    messageHolder.messageView.setText(messages.get(i).getNote());
                    // The pin listener is set inside the try, so it is skipped if an earlier step
                    // throws, while the pin itself is still made visible below.
                    messageHolder.mapMarkerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Activity activity = (Activity) context;
                            Bundle bundle = new Bundle();
                            // The whole messages list is sent, not just this row, with
                            // "shareImage" under "value". The cast to Serializable works because
                            // the list given to the constructor is an ArrayList.
                            bundle.putSerializable("key", (Serializable) messages);
                            bundle.putSerializable("value", "shareImage");
                            Intent i = new Intent(activity, LocationMapView.class);
                            i.putExtras(bundle);
                            activity.startActivity(i);
                        }
                    });
                    // prepare only loads the source. playWhenReady keeps its default of false, so
                    // playback waits for the user to start it from the PlayerView controls.
                    player.prepare(MEDIA_SOURCE);
                }catch (Exception e){
                    AppUtils.log(context, TAG, e.getMessage() );
                }

                Drawable d = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.ic_pin);
                d = androidx.core.graphics.drawable.DrawableCompat.wrap(d);
                messageHolder.mapMarkerView.setVisibility(View.VISIBLE);
                messageHolder.mapMarkerView.setImageDrawable(d);
            }
            else {
                messageHolder.sharedImageView.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the player's space in the layout.
                messageHolder.playerView.setVisibility(View.INVISIBLE);
                messageHolder.layoutView.setVisibility(View.VISIBLE);
                // thumbnail(0.5F) shows a half-size version while the full image loads, and
                // DiskCacheStrategy.ALL caches both the original data and the resized result.
                Glide.with(context)
                        .load(messages.get(i).getImageUrl())
                        .thumbnail(0.5F)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .into(messageHolder.sharedImageView);
                messageHolder.imageLabelView.setVisibility(View.VISIBLE);
                AppUtils.log(context,TAG,messages.get(i).getImageUrl());
                messageHolder.imageLabelView.setText(messages.get(i).getNote());
                if(messages.get(i).getImageUrl()!=null){
                    messageHolder.layoutView.setVisibility(View.VISIBLE);
                    Drawable d = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.ic_pin);
                    d = androidx.core.graphics.drawable.DrawableCompat.wrap(Objects.requireNonNull(d));
                    messageHolder.mapMarkerView.setVisibility(View.VISIBLE);
                    messageHolder.mapMarkerView.setImageDrawable(d);
                    messageHolder.downloadView.setVisibility(View.GONE);
                    messageHolder.mapMarkerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Activity activity = (Activity) context;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("key", (Serializable) messages);
                            bundle.putSerializable("value", "shareImage");
                            Intent i = new Intent(activity, LocationMapView.class);
                            i.putExtras(bundle);
                            activity.startActivity(i);
                        }
                    });
                }
            }
        }else {
            // Records without a URL hide the whole image and player area.
            messageHolder.layoutView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is only reused for
        // the same position. Visibility changes made for one record therefore don't reach a row of
        // another kind, at the cost of holders never being shared across positions.
        return position;
    }

    @Override
    public void onViewRecycled(@NonNull MessageHolder holder) {
        super.onViewRecycled(holder);
        if (holder.playerView.getPlayer() != null) {
            holder.playerView.getPlayer().release();
            holder.playerView.setPlayer(null);
        }
    }

    public class MessageHolder extends RecyclerView.ViewHolder{
        public TextView headerView;
        public TextView userNameView;
        public TextView dateTimeView;
        public TextView messageView;
        public ImageView sharedImageView;
        public ImageView mapMarkerView;
        public ImageView downloadView;
        public PlayerView playerView;
        public RelativeLayout layoutView;
        public TextView imageLabelView;
        /**
         * Overwritten with the tapped row's note on each card tap and read by the dialog's OK
         * handler. It is the note, not the image URL, that may be opened as a link.
         */
        public String messageUrl = "";
        public MessageHolder(@NonNull View itemView) {
            super(itemView);
            headerView = itemView.findViewById(R.id.textheader);
            userNameView = itemView.findViewById(R.id.tUsername);
            dateTimeView = itemView.findViewById(R.id.tDateTimeStamp);
            messageView = itemView.findViewById(R.id.tUserMessage);
            sharedImageView = itemView.findViewById(R.id.ivSharedImage);
            mapMarkerView = itemView.findViewById(R.id.mapMarker);
            layoutView = itemView.findViewById(R.id.relativeLayout);
            imageLabelView = itemView.findViewById(R.id.tvImage);
            downloadView = itemView.findViewById(R.id.download);
            AppUtils.log(context,TAG," MyViewHolder");
            // Listeners are attached once per holder in the constructor. Each one reads
            // getAdapterPosition at click time, so it acts on the record currently bound.
            downloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDownload(messages.get(getAdapterPosition()));
                }
            });
            playerView = itemView.findViewById(R.id.exo_player_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is built in code: a vertical layout holding the note under a
                    // separate centred title view. Because setCancelable is false, only its
                    // buttons close it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    LinearLayout layout = new LinearLayout(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setLayoutParams(params);
                    layout.setGravity(Gravity.CLIP_VERTICAL);
                    layout.setPadding(2, 2, 2, 2);

                    final TextView titleBox = new TextView(context);
                    titleBox.setText("Message");
                    titleBox.setTextColor(Color.BLACK);
                    titleBox.setPadding(40, 40, 40, 40);
                    titleBox.setGravity(Gravity.CENTER);
                    titleBox.setTextSize(23F);

                    TextView messageBox = new TextView(context);
                    int pos = getAdapterPosition();
                    messageBox.setText(messages.get(pos).getNote());
                    messageUrl = messages.get(pos).getNote();
                    messageBox.setTextSize(22F);
                    messageBox.setTextColor(Color.BLACK);
                    messageBox.setPadding(40,40,40,40);

                    LinearLayout.LayoutParams invFields = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

                    invFields.bottomMargin = 5;
                    layout.addView(messageBox, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

                    builder.setView(layout);
                    builder.setCustomTitle(titleBox);
                    builder.setCancelable(false);

                    builder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                    builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if(readOnly){
                                    dialog.cancel();
                                }else {
                                    // A null or empty note does nothing. Only notes starting with
                                    // "https" open in a browser through ACTION_VIEW, so a note
                                    // starting with "http:" or holding plain text is ignored.
                                    if ((messageUrl == null || messageUrl.isEmpty())) {
                                        //ignore
                                    } else if (messageUrl.startsWith("https")) {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(messageUrl));
                                        context.startActivity(browserIntent);
                                    }
                                }
                            }
                        });

                    AlertDialog alert11 = builder.create();

                    // If show throws, the exception is caught, so a failed dialog does not crash
                    // the tap.
                    try {
                        alert11.show();

                    } catch (Exception e) {
                        titleBox.setTextColor(Color.BLACK);
                    }
                }
            });
            sharedImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    String urlTarget = messages.get(position).getImageUrl();
                    AppUtils.log(context,TAG,images.size() + " image.size() URL " + urlTarget);
                    // Finds this row's URL in images by case-insensitive comparison. The loop
                    // doesn't stop at a match, so the last match wins, and 0 is used when none
                    // matches; with image URLs [a, b, a] and the target "A", the slideshow opens
                    // at 2.
                    int imagePosition = 0;
                    for (int i = 0; i < images.size(); i++) {
                        if (urlTarget.equalsIgnoreCase(images.get(i).getImageUrl())) {
                            imagePosition = i;
                        }
                    }
                    AppUtils.log(context,TAG," POS " + imagePosition);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("images", (Serializable) images);
                    bundle.putInt("position", imagePosition);
                    // The context must be a FragmentActivity, because the slideshow is a dialog
                    // fragment shown through its support fragment manager under the tag
                    // "slideshow".
                    FragmentTransaction ft = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
                    SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();
                    newFragment.setArguments(bundle);
                    newFragment.show(ft, "slideshow");
                }
            });
        }
    }
}
