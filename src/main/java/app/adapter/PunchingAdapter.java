/*
 * Shows a list of patrol beat points and checks that a guard stands close enough to a beat point
 * when its tag is scanned. getView draws each row from displayedBeats, which getFilter narrows by
 * location name while allBeats keeps the full list. A scan check starts when a CHECK_DISTANCE
 * message reaches messageHandler, which must come from outside this class. The latitude and
 * longitude fields must already hold the beat point's coordinates at that point. The handler and
 * onLocationChanged measure the distance to the current fix and post SUCCESS or FAILURE. SUCCESS
 * stores a Contact row in BeatDatabase and uploads pending rows, with the "gapRetry" and
 * "lastScanTime" preferences carrying state between checks.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.DrawableCompat;

import com.velnono.security.activity.SecurityHome;
import com.velnono.security.rest.RestService;
import com.velnono.subhahuguard.R;

import database.BeatDatabase;
import app.dialog.ClientInfo;
import app.dialog.DialogUtil;
import app.model2.BeatBook;
import app.model2.Contact;
import app.permission.PermissionUtil;
import app.util.AppUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Implements OnInitListener for the speech engine created in the constructor, and LocationListener
 * so that the single fresh fix requested in requestCurrentLocation arrives in onLocationChanged.
 */
public class PunchingAdapter extends ArrayAdapter<String> implements TextToSpeech.OnInitListener, LocationListener {
    /**
     * Message "what" codes for messageHandler. This class itself only posts SUCCESS, FAILURE and
     * PUNCH_TAG_LOC_CBK, so CHECK_DISTANCE and MY_LOCATION must be sent to messageHandler from
     * outside.
     */
    private static final int MY_LOCATION = 1001;
    private static final int CHECK_DISTANCE = 1002;
    private static final int SUCCESS = 1003;
    private static final int FAILURE = 1004;
    private static final int PUNCH_TAG_LOC_CBK = 1005;

    /**
     * Both lists start as the same list passed to the constructor. publishResults later points
     * displayedBeats at either allBeats itself or a new list of copies, while allBeats stays the
     * source for every filter pass.
     */
    public ArrayList<BeatBook> displayedBeats;
    public ArrayList<BeatBook> allBeats;
    public final Activity activity;
    public TextToSpeech textToSpeech;
    public final BeatListener listener;
    /**
     * Static, so it holds the last success or failure dialog created by any adapter instance.
     */
    public static AlertDialog alertDialog;
    public ArrayList<String> allContractlessTags = null;
    /**
     * Last UTC date-time converted to local time.
     */
    public String formattedDateTime;
    /**
     * The target beat point as decimal text. CHECK_DISTANCE and onLocationChanged both run
     * Double.parseDouble on these, so they must hold parseable numbers before either runs.
     */
    public String latitude, longitude;
    /**
     * Created lazily by findLastLocation on first use.
     */
    public LocationManager locationManager;
    /**
     * The cached fix returned by the last requestCurrentLocation call, set by CHECK_DISTANCE and
     * MY_LOCATION.
     */
    public Location latestLocation;
    /**
     * CHECK_DISTANCE sets this to the scanned beat's name and clears it on success. While it is
     * null, onLocationChanged ignores fixes.
     */
    public String currentContractlessTag;


    /**
     * The superclass gets R.layout.mylist, but getView inflates R.layout.taglist itself and
     * getCount reads displayedBeats, so the superclass's own layout and item list are not used for
     * rows. The speech engine starts asynchronously and reports to onInit, and its rate of 0.75
     * makes speech slower than the normal 1.0.
     */
    public PunchingAdapter(Activity act, ArrayList<BeatBook> beatList, BeatListener listener, ArrayList<String> contractlessTags) {
        super(act, R.layout.mylist);
        this.activity = act;
        this.displayedBeats = beatList;
        this.allBeats = beatList;
        this.listener = listener;
        allContractlessTags = contractlessTags;
        textToSpeech = new TextToSpeech(activity.getApplicationContext(), this);
        textToSpeech.setSpeechRate((float) .75);
    }

    /**
     * Puts a three-letter weekday in front of the locale's default date-time text. saveScanRecord
     * stores the result as the scan's display time.
     */
    public final String getDateTimeLabel() {
        Calendar cal = Calendar.getInstance();
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        String dateTimeLabel = dateFormat.format(Calendar.getInstance().getTime());
        String day = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        // Math.min keeps substring from throwing when a locale's weekday name is shorter than
        // three characters.
        day = day.substring(0, Math.min(day.length(), 3));
        dateTimeLabel = day + " " + dateTimeLabel;
        return dateTimeLabel;
    }


    /**
     * Formats the current date as "day month day-of-month year",
     * with day and month names cut to three letters.
     *
     * @return dateLabel
     */
    public final String getDateLabel() {
        // saveScanRecord stores this label as the scan date. getView looks up today's scans with a
        // key built from the pattern E MMM d yyyy, so that key and this label have to stay in step
        // for the lookup to find anything.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        String day = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        day = day.substring(0, Math.min(day.length(), 3));
        int date = cal.get(Calendar.DAY_OF_MONTH);
        String month = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        month = month.substring(0, Math.min(month.length(), 3));
        String dateLabel = day + " " + month + " " + date + " " + year;
        AppUtils.log(activity, "QR_SCAN_SERVICE", " " + day + " " + date + " " + year);
        return dateLabel;
    }

    /**
     * Uses the filtered list, so the row count follows the last filter result and not the
     * superclass's list.
     */
    @Override
    public int getCount() {
        return displayedBeats.size();
    }

    /**
     * Builds a new Filter on every call. performFiltering runs on the Filter's worker thread and
     * publishResults on the UI thread, and displayedBeats is swapped only in publishResults.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @SuppressLint("DefaultLocale")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                List<BeatBook> results = new ArrayList<>();
                // Rebuilds displayedBeats from allBeats if it has been set to null, before any
                // filtering.
                if (displayedBeats == null) {
                    displayedBeats = new ArrayList<>(allBeats);
                }
                // An empty or null query hands back allBeats itself and not a copy, so the full
                // list shows again.
                if (constraint == null || constraint.length() == 0) {
                    oReturn.values = allBeats;
                    oReturn.count = allBeats.size();
                } else {

                    // The query is lowered once, and each name is lowered before the contains
                    // check, so matching ignores case. For example, "gate" matches "North Gate".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < allBeats.size(); i++) {
                        String dataNames = allBeats.get(i).getLocationName();
                        if (dataNames.toLowerCase().contains(constraint.toString())) {
                            // Each match is copied field by field into a new BeatBook. Any field
                            // added to BeatBook must also be copied here, or filtered rows will
                            // show it empty.
                            BeatBook beats1 = new BeatBook();
                            beats1.setLocationId(allBeats.get(i).getLocationId());
                            beats1.setLocationName(allBeats.get(i).getLocationName());
                            beats1.setLongitude(allBeats.get(i).getLongitude());
                            beats1.setLatitude(allBeats.get(i).getLatitude());
                            beats1.setUsername(allBeats.get(i).getUsername());
                            beats1.setUserId(allBeats.get(i).getUserId());
                            beats1.setLocationType(allBeats.get(i).getLocationType());
                            beats1.setWaitTime(allBeats.get(i).getWaitTime());
                            beats1.setNextBeatTime(allBeats.get(i).getNextBeatTime());
                            beats1.setBeaconId(allBeats.get(i).getBeaconId());
                            beats1.setPhoneNumber(allBeats.get(i).getPhoneNumber());
                            beats1.setShiftTime(allBeats.get(i).getShiftTime());
                            beats1.setBeatStatus(allBeats.get(i).getBeatStatus());
                            beats1.setSsid(allBeats.get(i).getSsid());
                            beats1.setFaceRecognition(allBeats.get(i).getFaceRecognition());
                            beats1.setBeatOfficerId(allBeats.get(i).getBeatOfficerId());
                            beats1.setInterval(allBeats.get(i).getInterval());
                            beats1.setRounds(allBeats.get(i).getRounds());
                            beats1.setMessage(allBeats.get(i).getMessage());
                            beats1.setErrMsg(allBeats.get(i).getErrMsg());
                            beats1.setBeatState(allBeats.get(i).getBeatState());
                            beats1.setBeatStartTime(allBeats.get(i).getBeatStartTime());
                            beats1.setValue(allBeats.get(i).getValue());
                            beats1.setContactPerson(allBeats.get(i).getContactPerson());
                            beats1.setCameraStorage(allBeats.get(i).getCameraStorage());
                            beats1.setScheduleTime(allBeats.get(i).getScheduleTime());
                            beats1.setBeatTime(allBeats.get(i).getBeatTime());
                            results.add(beats1);
                        }
                    }
                    oReturn.values = results;
                    oReturn.count = results.size();
                }
                return oReturn;
            }

            // Invoked in the UI thread to publish the filtering results in the user interface.
            @SuppressLint("NotifyDataSetChanged")
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // The unchecked cast holds because performFiltering only ever stores an ArrayList
                // of BeatBook in values.
                displayedBeats = (ArrayList<BeatBook>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Reports the position itself as the view type. getView inflates a fresh row on each call and
     * never reuses arg1.
     */
    @Override
    public int getItemViewType(int i) {
        return i;
    }

    /**
     * Builds each row from scratch: wait time, pin or edit icon, name and done state, schedule
     * text, contactless highlight, and then the click handlers. The handlers capture position and
     * read displayedBeats when clicked, so a filter applied in between changes which beat a click
     * reaches.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public View getView(final int position, View arg1, ViewGroup arg2) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View row = inflater.inflate(R.layout.taglist, null, true);
        TextView name = row.findViewById(R.id.textView);
        TextView beatTimeTextView = row.findViewById(R.id.tvBeatTime);
        ImageView locationsIv = row.findViewById(R.id.locations_iv);
        ImageView editIv = row.findViewById(R.id.edit_iv);
        ImageView cbStaus = row.findViewById(R.id.cbstaus);
        TextView tvWaitTime = row.findViewById(R.id.tvWaitTime);
        TextView btnRevisit = row.findViewById(R.id.btnRevisit);
        CardView cardView = row.findViewById(R.id.card_view);
        ImageView tick_one = row.findViewById(R.id.tick_one);
        ImageView tick_two = row.findViewById(R.id.tick_two);
        BeatDatabase db = new BeatDatabase(activity);
        // Shows the wait time only when it is positive. For example, 15 shows "WaitTime:15 min",
        // while 0 or less hides the label.
        if (displayedBeats.get(position).getWaitTime() > 0) {
            tvWaitTime.setText("WaitTime:" + displayedBeats.get(position).getWaitTime() + " min");
            tvWaitTime.setVisibility(View.VISIBLE);
        } else {
            tvWaitTime.setVisibility(View.GONE);
        }
        // Shows the map pin only outside install phase and only when the beat has a longitude
        // other than zero. For example, "0.0" counts as no coordinates, so the edit icon shows
        // instead.
        if (!AppUtils.getBooleanPref(activity, "web_installPhase", false) && displayedBeats.get(position).getLongitude() != null && Double.parseDouble(displayedBeats.get(position).getLongitude()) != 0) {
            editIv.setVisibility(View.INVISIBLE);
            locationsIv.setVisibility(View.VISIBLE);
        } else {
            editIv.setVisibility(View.VISIBLE);
            locationsIv.setVisibility(View.INVISIBLE);
        }
        Drawable drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(activity, R.drawable.ic_pin));
        locationsIv.setImageDrawable(drawable);
        // The prefix "LockedHouse" is 11 characters long, so the bold span covers exactly that
        // prefix. These rows show only their checkbox state and skip the schedule, revisit and
        // tick handling below.
        if (displayedBeats.get(position).getLocationName().startsWith("LockedHouse")) {
            SpannableStringBuilder str = new SpannableStringBuilder(displayedBeats.get(position).getLocationName());
            str.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            name.setText(str);
            cbStaus.setImageResource((displayedBeats.get(position).getBeatState() == 1) ? R.drawable.checkbox : R.drawable.emptycheckbox);
        } else {
            name.setText(displayedBeats.get(position).getLocationName());


            if (displayedBeats.get(position).getNextBeatTime() != null) {
                // Only rural and seniorCitizen beats show a scheduled date. For other types with a
                // next beat time, the label keeps its layout visibility and text.
                if (displayedBeats.get(position).getLocationType().equalsIgnoreCase("rural") || displayedBeats.get(position).getLocationType().equalsIgnoreCase("seniorCitizen")) {
                    beatTimeTextView.setVisibility(View.VISIBLE);

                    AppUtils.log(activity, "QA_PunchingAdapter", "beatTime:VISIBLE");
                    AppUtils.log(activity, "QA_PunchingAdapter before:", (displayedBeats.get(position).getNextBeatTime()));

                    // A value containing "T" is taken as UTC ISO text and turned into local
                    // "yyyy-MM-dd HH:mm". Any other value must already be a date, a space and a
                    // time, because the split below reads beat[1].
                    String beatTime = displayedBeats.get(position).getNextBeatTime().contains("T") ? convertUtcToLocal(displayedBeats.get(position).getNextBeatTime()) : displayedBeats.get(position).getNextBeatTime();
                    String[] beat = beatTime.split(" ");
                    String beatDate = beat[0]; // The date part
                    String time = beat[1]; // The time part
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    try {
                        // Parsing with "yyyy-MM-dd" gives local midnight of that day. This is why
                        // today and tomorrow are cut to midnight below before the equals checks.
                        Date beatDateObj = sdf.parse(beatDate);
                        Calendar calendar = Calendar.getInstance();
                        Date todayDate = calendar.getTime(); // Get today's date

                        // Add 1 day to today's date
                        calendar.add(Calendar.DAY_OF_YEAR, 1);
                        Date tomorrowDate = calendar.getTime();

                        // Reset calendar to today's date for comparison
                        calendar.setTime(todayDate);
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        todayDate = calendar.getTime();

                        // Reset calendar to tomorrow's date for comparison
                        calendar.setTime(tomorrowDate);
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        tomorrowDate = calendar.getTime();

                        // Only visits dated today or tomorrow stay listed. Any other date hides
                        // the whole card, so the row takes no space.
                        if (beatDateObj.equals(todayDate) || beatDateObj.equals(tomorrowDate)) {
                            beatTimeTextView.setText("Scheduled Visit Date : " + beatDate);
                            AppUtils.log(activity, "QA_PunchingAdapter", "Scheduled Visit Date: " + beatTime);
                        } else {
                            beatTimeTextView.setVisibility(View.GONE);
                            cardView.setVisibility(View.GONE);
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                        beatTimeTextView.setVisibility(View.GONE);
                    }

                    AppUtils.log(activity, "QA_PunchingAdapter after:", (beatTime + " beat time " + displayedBeats.get(position).getNextBeatTime()));

                }
            } else {
                // With no next beat time, a plain beat time is shown as "Visit Time:" followed by
                // its value, and the label is hidden when neither time exists.
                if (displayedBeats.get(position).getBeatTime() != null) {
                    beatTimeTextView.setVisibility(View.VISIBLE);
                    beatTimeTextView.setText("Visit Time:" + displayedBeats.get(position).getBeatTime());
                    AppUtils.log(activity, "QA_PunchingAdapter", "getBeatTime " + displayedBeats.get(position).getBeatTime());

                } else {
                    beatTimeTextView.setVisibility(View.GONE);
                    AppUtils.log(activity, "QA_PunchingAdapter", "beatTime:Gone");
                }
            }
            AppUtils.log(activity, "QA_PunchingAdapter", displayedBeats.get(position).getLocationName() + " Sam getBeatState " + displayedBeats.get(position).getBeatState());
            // A beat state of 1 marks the beat as done. The revisit button appears only when the
            // "district" preference equals that exact string.
            if (displayedBeats.get(position).getBeatState() == 1) {
                cbStaus.setImageResource(R.drawable.checkbox);
                String dist = AppUtils.getStringPref(activity, "district", null);
                if (dist != null && dist.equals("wasmartsolution")) {
                    btnRevisit.setVisibility(View.VISIBLE);
                }


                try {

                    Date currentDate = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("E MMM d yyyy", Locale.getDefault());
                    // The key uses the pattern E MMM d yyyy, such as "Mon Mar 4 2024" in English,
                    // which has to match the date saveScanRecord stored through getDateLabel.
                    String todays_date = dateFormat.format(currentDate);
                    List<Contact> myQRCodeList = db.getContactsByDate(todays_date);

                    // updateFlg ends as the server status of the first of today's scans whose name
                    // value equals this row's name, or 1 when none matches. Both branches below
                    // hide tick_two, and tick_one is hidden as well.
                    int updateFlg = 1;
                    String lab = displayedBeats.get(position).getLocationName();

                    if (myQRCodeList != null && !myQRCodeList.isEmpty()) {

                        for (int i = 0; i < myQRCodeList.size(); i++) {
                            if (myQRCodeList.get(i).getQrNameValue().equals(lab)) {
                                updateFlg = myQRCodeList.get(i).getServerStatus();
                                break;
                            }
                        }
                    }
                    if (updateFlg == 1) {
                        tick_two.setVisibility(View.GONE);
                    } else {
                        tick_two.setVisibility(View.GONE);
                    }
                    tick_one.setVisibility(View.GONE);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // A beat not yet done gets the empty checkbox, and the revisit button is hidden
                // for that same district value.
                cbStaus.setImageResource(R.drawable.emptycheckbox);
                String dist = AppUtils.getStringPref(activity, "district", null);
                if (dist != null && dist.equals("wasmartsolution")) {
                    btnRevisit.setVisibility(View.GONE);
                }
            }
        }
        // Names kept in the "contactlessTag_Punching" set get a cyan name background. Rows are
        // inflated fresh, so rows not in the set never carry an old highlight.
        AbstractCollection<String> AllTags = AppUtils.getStoredSet(activity, "contactlessTag_Punching");

        if (AllTags != null && AllTags.size() != 0 && AllTags.contains(displayedBeats.get(position).getLocationName())) {
            name.setBackgroundColor(Color.CYAN);
            name.setClickable(true);
        }

        locationsIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.log(activity, "QR_CUSTOMLOCKEDAdapter", displayedBeats.get(position).getLatitude() + " " + displayedBeats.get(position).getLongitude());
                // A latitude of "NA" means there is nothing to navigate to, so the tap does
                // nothing.
                if (displayedBeats.get(position).getLatitude().equals("NA")) {
                    AppUtils.log(activity, "QR_CUSTOMLOCKEDAdapter", "lat is NA");
                    return;
                }
                Uri.Builder builderUri = new Uri.Builder();
                // Builds a Google Maps directions address with "latitude,longitude" as the
                // destination. The empty path segment adds the trailing slash after "dir", and
                // ACTION_VIEW lets the system pick the app that opens it.
                builderUri.scheme("https").authority("www.google.com").appendPath("maps").appendPath("dir").appendPath("")
                        .appendQueryParameter("api", "1").appendQueryParameter("destination", displayedBeats.get(position).getLatitude() + "," + displayedBeats.get(position).getLongitude());

                String nav = builderUri.build().toString();

                AppUtils.log(activity, "QR_CUSTOMLOCKEDAdapter", "Direction " + nav);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(nav));
                activity.startActivity(intent);

            }
        });
        editIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This icon is visible in install phase or when the beat has no coordinates. A
                // beat with a nonzero longitude goes to onBeatEdit, and one without goes to
                // onBeatSelected like a row tap.
                if (displayedBeats.get(position).getLongitude() != null && Double.parseDouble(displayedBeats.get(position).getLongitude()) != 0) {
                    listener.onBeatEdit(displayedBeats.get(position));
                } else
                    try {
                        listener.onBeatSelected(displayedBeats.get(position));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

            }
        });

        // A row tap and the revisit button both select the beat. An InterruptedException from the
        // listener is only printed.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    listener.onBeatSelected(displayedBeats.get(position));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        btnRevisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    listener.onBeatSelected(displayedBeats.get(position));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });


        return row;
    }

    /**
     * The init status is ignored, so speak calls later in this class go ahead whether or not the
     * engine started.
     */
    @Override
    public void onInit(int status) {

    }

    /**
     * Receives the one fresh fix requested by requestCurrentLocation on the main looper. It is
     * ignored while currentContractlessTag is null, which is the state before CHECK_DISTANCE and
     * after a success there.
     */
    @Override
    public void onLocationChanged(Location scanLocation) {
        AppUtils.log(activity, "QR_PUNCHINGTAG", "onLocationChanged " + currentContractlessTag);


        Location beatLocation = new Location("");

        if (currentContractlessTag == null) {
            return;
        }
        beatLocation.setLatitude(Double.parseDouble(latitude));
        beatLocation.setLongitude(Double.parseDouble(longitude));

        AppUtils.log(activity, "QR_SCAN", "local lat " + scanLocation.getLatitude() + " local long " + scanLocation.getLongitude());

        float distanceInMeters = scanLocation.distanceTo(beatLocation);
        AppUtils.log(activity, "QR_SCAN", "distanceInMeters " + distanceInMeters);

        // Radii below 30 m fall back to 25 m
        int beatRadius = AppUtils.getIntPref(activity, "GeofenceRadius", "0");
        if (beatRadius < 30) {
            beatRadius = 25;
        }
        if (distanceInMeters < beatRadius) {

            AppUtils.log(activity, "QR_SCAN", "Good Job " + currentContractlessTag);
            Message msgObj = new Message();
            msgObj.what = SUCCESS;
            Bundle bundle = new Bundle();
            // SUCCESS reads "distanceInMtr" and FAILURE reads "distanceInMeters", so each message
            // has to use the key its handler expects.
            bundle.putString("contactless", currentContractlessTag);
            bundle.putString("distanceInMtr", "" + distanceInMeters);

            AppUtils.log(activity, "QR_SCAN", "contactless string " + currentContractlessTag);
            msgObj.setData(bundle);
            messageHandler.sendMessageDelayed(msgObj, 200);
            AppUtils.saveString(activity, "gapRetry", "0");
        } else {
            Message msgObj = new Message();
            msgObj.what = FAILURE;
            Bundle bundle = new Bundle();
            bundle.putString("contactless", currentContractlessTag);
            bundle.putString("distanceInMeters", "" + distanceInMeters);

            AppUtils.log(activity, "QR_SCAN", "contactless string " + currentContractlessTag);
            msgObj.setData(bundle);
            messageHandler.sendMessageDelayed(msgObj, 200);
        }
        // Posted after every handled fix, one second later. Its handler case only writes a log
        // line.
        Message msgObj = new Message();
        msgObj.what = PUNCH_TAG_LOC_CBK;
        messageHandler.sendMessageDelayed(msgObj, 1000);


    }

    /**
     * These provider callbacks are part of LocationListener and are left empty. Only
     * onLocationChanged does work.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Passing a null receiver returns the sticky ACTION_BATTERY_CHANGED intent without registering
     * anything. The percentage is level divided by scale times 100, so 90 of 200 gives 45.0.
     * sendMissingBeats appends this value to each upload.
     */
    public float getBatteryLevel() {
        Intent batteryIntent = activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Fall back to 50% when the level is not available.
        if (level == -1 || scale == -1) {
            return 50.0f;
        }

        return ((float) level / (float) scale) * 100.0f;
    }

    @SuppressLint("NewApi")
    public Handler messageHandler = new Handler() {
        @SuppressWarnings("MissingPermission")
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_DISTANCE: {
                    boolean isSchedulePatrol = AppUtils.getBooleanPref(activity, "FixedTimePatrol", false);
                    AppUtils.log(activity, "QR_SCAN_PUNCH", " FixedTimePatrol " + isSchedulePatrol);
                    // With fixed-time patrol on, checkScanGap must allow the scan. Otherwise the
                    // message is dropped after the spoken wait notice.
                    if (true == isSchedulePatrol && !checkScanGap()) {
                        break;
                    }
                    String contactlessTag = null;
                    Object tagObj = msg.getData().get("contactless");
                    if (tagObj != null) {
                        contactlessTag = tagObj.toString();
                    } else {
                        AppUtils.log(activity, "QR_SCAN", "contact less is null");
                    }
                    // Stored before the location request, so that the single update triggered
                    // inside requestCurrentLocation can still judge this tag in onLocationChanged,
                    // even when no cached fix exists and the case stops below.
                    currentContractlessTag = contactlessTag;
                    latestLocation = requestCurrentLocation();
                    if (latestLocation == null) {
                        break;
                    }
                    Location beatLocation = new Location("");
                    beatLocation.setLatitude(Double.parseDouble(latitude));
                    beatLocation.setLongitude(Double.parseDouble(longitude));
                    AppUtils.log(activity, "QR_SCAN", "local lat " + latestLocation.getLatitude() + " local long " + latestLocation.getLongitude());
                    float distanceInMeters = latestLocation.distanceTo(beatLocation);
                    AppUtils.log(activity, "QR_SCAN", "distanceInMeters " + distanceInMeters);
                    // This class only ever writes 0 to gapRetry. At values below 10, a miss here
                    // posts nothing and leaves the report to onLocationChanged. Only at 10 or more
                    // is the counter reset and FAILURE posted.
                    int gapRetry = AppUtils.getIntPref(activity, "gapRetry", "0");
                    int beatRadius = AppUtils.getIntPref(activity, "GeofenceRadius", "0");
                    String distance = Float.toString(distanceInMeters);
                    // Shows the raw distance, for example "Distance is 12.5 mtrs", whether or not
                    // the check passes.
                    Toast.makeText(activity, "Distance is " + distance + " mtrs", Toast.LENGTH_LONG).show();
                    // Radii below 30 m fall back to 25 m
                    if (beatRadius < 30) {
                        beatRadius = 25;
                    }
                    if (distanceInMeters < beatRadius) {
                        AppUtils.log(activity, "QR_SCAN", "Good Job " + contactlessTag);
                        // Clearing the tag makes the pending onLocationChanged callback return
                        // early, so one success is not reported twice.
                        currentContractlessTag = null;
                        Message msgObj = new Message();
                        msgObj.what = SUCCESS;
                        Bundle resultBundle = new Bundle();
                        resultBundle.putString("contactless", contactlessTag);
                        resultBundle.putString("distanceInMtr", distance);
                        AppUtils.log(activity, "QR_SCAN", "contactless string " + contactlessTag);
                        msgObj.setData(resultBundle);
                        messageHandler.sendMessageDelayed(msgObj, 200);
                        AppUtils.saveString(activity, "gapRetry", "0");
                        break;
                    }
                    int trial = gapRetry + 1;
                    if (gapRetry < 10) {
                        AppUtils.log(activity, "QR_SCAN", "trial number ");
                        break;
                    }
                    AppUtils.saveString(activity, "gapRetry", "0");
                    AppUtils.log(activity, "QR_SCAN", "Failure " + trial);
                    AppUtils.log(activity, "QR_SCAN", "Failed " + contactlessTag);
                    Message msgObj = new Message();
                    msgObj.what = FAILURE;
                    Bundle resultBundle = new Bundle();
                    resultBundle.putString("contactless", contactlessTag);
                    resultBundle.putString("distanceInMeters", "" + distanceInMeters);
                    AppUtils.log(activity, "QR_SCAN", "contactless string " + contactlessTag);
                    msgObj.setData(resultBundle);
                    messageHandler.sendMessageDelayed(msgObj, 200);
                    break;
                }
                // Handles a confirmed scan. It shows a dialog, or notification 3 when the activity
                // is gone, then records and uploads the scan, says "Good Job" aloud, and stores
                // the scan time that checkScanGap measures from.
                case SUCCESS:
                    AppUtils.log(activity, "QR_SCAN", "Success");
                    Bundle bundle = msg.getData();
                    String contactless_string = null;
                    String distanceInMtr_String = null;
                    Object obj = bundle.get("contactless");
                    if (obj != null) {
                        contactless_string = obj.toString();
                    } else {
                        AppUtils.log(activity, "QR_SCAN", "contact less is null");
                    }
                    obj = bundle.get("distanceInMtr");
                    if (obj != null) {
                        distanceInMtr_String = obj.toString();
                    } else {
                        AppUtils.log(activity, "QR_SCAN", "distance in mtr is null");
                    }
                    // A destroyed activity cannot host a dialog, so the result goes to a
                    // notification that opens SecurityHome.
                    if (!activity.isDestroyed()) {
                        alertDialog = new AlertDialog.Builder(activity).setTitle("Good Job!!").setPositiveButton(android.R.string.ok, null).setIcon(R.drawable.success).create();

                        alertDialog.show();
                    } else {
                        Context context = activity.getApplicationContext();
                        Intent notificationIntent = new Intent(context, SecurityHome.class);
                        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                                notificationIntent, 0);
                        Notification notification = new Notification.Builder(context)
                                .setSmallIcon(R.drawable.success)
                                .setContentTitle(activity.getString(R.string.app_name))
                                .setContentText("Good Job!!")
                                .setContentIntent(contentIntent).build();
                        NotificationManager notificationManager =
                                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.notify(3, notification);
                    }
                    saveScanRecord(contactless_string, distanceInMtr_String);
                    AppUtils.log(activity, "QR_SCAN", "contactless_tag " + contactless_string + " sending");
                    textToSpeech.speak(" Good Job!!", TextToSpeech.QUEUE_FLUSH, null);
                    Calendar now = Calendar.getInstance();
                    // Written in the default time zone with a literal Z. checkScanGap formats the
                    // current time with the same pattern and zone and parses both with one
                    // formatter, so the two values compare correctly.
                    DateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    dateFormat1.setTimeZone(TimeZone.getDefault());
                    String currentScanTime = dateFormat1.format(now.getTime());
                    AppUtils.saveString(activity, "lastScanTime", currentScanTime);


                    break;

                // Handles a miss. With free punching on, the guard sees the distance and may
                // accept the point anyway. Otherwise a failure dialog, or notification 2, and a
                // spoken "Failure" follow.
                case FAILURE:
                    AppUtils.log(activity, "QR_SCAN", "Failure");

                    boolean isfreePunching = AppUtils.getBooleanPref(activity, "pref_free_punching", false);
                    if (isfreePunching) {
                        // bundle is declared in the SUCCESS case. Cases share one switch scope, so
                        // it is assigned here before use.
                        bundle = msg.getData();
                        String contactname = null;
                        String distanceInMeters = null;
                        Object objMtr = bundle.get("contactless");
                        if (objMtr != null) {
                            contactname = objMtr.toString();
                        } else {
                            AppUtils.log(activity, "QR_SCAN", "contact less is null");
                        }
                        Object objDistMtr = bundle.get("distanceInMeters");
                        if (objDistMtr != null) {
                            distanceInMeters = objDistMtr.toString();

                            AppUtils.log(activity, "QR_SCAN", "distanceIn_Meters " + distanceInMeters);
                        } else {
                            AppUtils.log(activity, "QR_SCAN", "distanceIn_Meters is null");
                        }

                        if (!activity.isDestroyed()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("Mark Beat Point");
                            builder.setMessage(contactname + " away " + distanceInMeters + " mtrs");

                            String finalDistanceInMeters = distanceInMeters;
                            String finalContactname = contactname;
                            // YES posts a SUCCESS with the same tag and distance under the
                            // "distanceInMtr" key that SUCCESS reads, so the point is recorded as
                            // if it were in range.
                            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    Message msgObj = new Message();
                                    msgObj.what = SUCCESS;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("contactless", finalContactname);
                                    bundle.putString("distanceInMtr", finalDistanceInMeters);

                                    AppUtils.log(activity, "QR_SCAN", "contactless string " + finalContactname);
                                    msgObj.setData(bundle);
                                    messageHandler.sendMessageDelayed(msgObj, 200);
                                }
                            });
                            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                            AlertDialog alert11 = builder.create();
                            alert11.show();
                        } else {
                            // With the activity gone, free punching only posts notification 1 with
                            // the distance and offers no way to accept the point. The three
                            // notification ids 1, 2 and 3 keep results from replacing one another.
                            Context context = activity.getApplicationContext();
                            Intent notificationIntent = new Intent(context, SecurityHome.class);
                            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                                    notificationIntent, 0);

                            Notification.Builder builder = new Notification.Builder(context)
                                    .setSmallIcon(R.drawable.success)
                                    .setContentTitle(activity.getString(R.string.app_name))
                                    .setAutoCancel(true)
                                    .setContentText(distanceInMeters + " meters away").setContentIntent(contentIntent);
                            // setAutoCancel already puts FLAG_AUTO_CANCEL on the notification that
                            // build returns, so a tap clears it.
                            builder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
                            Notification notification = builder.build();
                            NotificationManager notificationManager =
                                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.notify(1, notification);
                        }

                    } else {
                        if (!activity.isDestroyed()) {
                            alertDialog = new AlertDialog.Builder(activity).setTitle("Failure!!").setPositiveButton(android.R.string.ok, null).setIcon(R.drawable.failure).create();
                            alertDialog.show();
                        } else {
                            Context context = activity.getApplicationContext();
                            Intent notificationIntent = new Intent(context, SecurityHome.class);
                            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                                    notificationIntent, 0);
                            Notification notification = new Notification.Builder(context)
                                    .setSmallIcon(R.drawable.failure)
                                    .setContentTitle(activity.getString(R.string.app_name))
                                    .setContentText("Failure!!")
                                    .setContentIntent(contentIntent).build();
                            NotificationManager notificationManager =
                                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.notify(2, notification);
                        }
                        textToSpeech.speak(" Failure!!", TextToSpeech.QUEUE_FLUSH, null);
                    }
                    break;
                // Refreshes the cached fix and resets gapRetry. Its single update reaches
                // onLocationChanged, which reports only while a tag is still set.
                case MY_LOCATION:
                    latestLocation = requestCurrentLocation();
                    AppUtils.saveString(activity, "gapRetry", "0");
                    break;
                case PUNCH_TAG_LOC_CBK:
                    AppUtils.log(activity, "QR_PUNCHINGTAG", "PUNCH_TAG_LOC_CBK ");
                    break;

            }

            super.handleMessage(msg);
        }
    };

    @SuppressLint("NewApi")
    public final void saveScanRecord(String contactless_tag, String distanceInMtr) {

        String contactless_string = contactless_tag;
        Location recentLoc = findLastLocation();
        Contact dataSet = new Contact();
        if (contactless_string != null) {
            dataSet.setQrName(contactless_string);
        } else {
            AppUtils.log(activity, "QR_SCAN_SERVICE", "contact less is null");
            dataSet.setQrName("NA");
        }
        Calendar instance = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String todayAsString = simpleDateFormat.format(instance.getTime());
        AppUtils.log(activity, "QR_SCAN_SERVICE", "formattedDate " + todayAsString);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int round;
        // Rounds follow the local hour: 6 to 13 gives round 1, and 14 to 21 gives round 2. Every
        // other hour, such as 22 or 5, gives round 3.
        if (hour >= 6 && hour < 14) {
            round = 1;
        } else if (hour >= 14 && hour < 22) {
            round = 2;
        } else {
            round = 3;
        }
        dataSet.setQrRound(round + "");
        dataSet.setQrGapTime("NA");
        dataSet.setQrFullTime(todayAsString);
        dataSet.setQrTime(getDateTimeLabel());
        dataSet.setQrDate(getDateLabel());
        // Only the first scan result is used. For example, distance "12.5" becomes "12.5 mtrs "
        // followed by that network's SSID, and without results only the distance part is stored.
        List<ScanResult> cords = AppUtils.getScanResults();
        if (cords != null) {
            if (cords.size() >= 1) {
                AppUtils.log(activity, "QR_SCAN_SERVICE", " SSID " + cords.get(0).SSID);
                dataSet.setQrSsidList(distanceInMtr + " mtrs " + cords.get(0).SSID);
            } else {
                dataSet.setQrSsidList(distanceInMtr + " mtrs ");
            }


        } else {
            dataSet.setQrSsidList(distanceInMtr + " mtrs ");
        }
        dataSet.setQrAttendance("false");
        dataSet.setQrRoundType("circular");
        // Status 0 marks the row as not yet sent, and getView's tick lookup reads this status back
        // through getServerStatus.
        final int STATUS_TOSEND = 0;
        dataSet.setServerStatus(STATUS_TOSEND);
        Calendar timestampCalendar = Calendar.getInstance();
        String pattern = "yyyy-MM-dd HH:mm";
        SimpleDateFormat timestampFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
        timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String currentDateUtc = timestampFormat.format(timestampCalendar.getTime());
        dataSet.setQrTimeStamp(currentDateUtc);
        // Only known fixes are recorded. sendMissingBeats posts a pending scan without this
        // "Latitude: x Longitude: y" text with no loc.
        if (recentLoc != null) {
            dataSet.setQrLocation("Latitude: " + recentLoc.getLatitude()+" Longitude: " + recentLoc.getLongitude());
            AppUtils.log(activity, "QR_SCAN_SERVICE", "recentLoc "+recentLoc.getLatitude());
        }

        BeatDatabase db = new BeatDatabase(activity);
        db.insertContact(dataSet);


        // Read after the insert, so the new scan goes into the same upload as any earlier pending
        // rows.
        List<Contact> QRCodeList = new BeatDatabase(activity).getPendingContacts();
        if (isNetworkAvailable()) {
            sendMissingBeats(QRCodeList);
        }
    }

    /**
     * Turns each pending Contact into a DialogUtil with client details and posts them all in one
     * asynchronous request. An empty list returns before any request is made.
     */
    public final void sendMissingBeats(final List<Contact> QRCodeList) {

        ArrayList<DialogUtil> beatArr = new ArrayList<>();
        for (int i = 0; i < QRCodeList.size(); i++) {
            boolean isInstall = AppUtils.getBooleanPref(activity, "web_installPhase", false);
            AppUtils.log(activity, "QR_ADMIN", "web_installPhase " + isInstall);
            String[] arr = null;
            if (QRCodeList.get(i).getQrLocation() != null) {
                // For example, "Latitude: 12.3 Longitude: 45.6" splits first into "" and " 12.3
                // Longitude: 45.6", and then into " 12.3" and " 45.6", leading spaces included. A
                // null location leaves loc null.
                arr = QRCodeList.get(i).getQrLocation().split("Latitude:");
                arr = arr[1].split(" Longitude:");
            }
            DialogUtil dialogUtil = new DialogUtil();
            dialogUtil.setLoc(arr);
            dialogUtil.setName(QRCodeList.get(i).getQrName());
            dialogUtil.setRoundType(QRCodeList.get(i).getQrRoundType());
            dialogUtil.setScanTime(QRCodeList.get(i).getQrFullTime());
            dialogUtil.setRound(QRCodeList.get(i).getQrRound());

            // The battery level is read at upload time, not at scan time. For example, a stored
            // "12.5 mtrs " followed by the SSID gets "(45.0)" added.
            dialogUtil.setSsid(QRCodeList.get(i).getQrSsidList()+ "(" +getBatteryLevel()+")");
            dialogUtil.setIsAttendance(QRCodeList.get(i).getQrAttendance());

            dialogUtil.setTimeGap(QRCodeList.get(i).getQrGapTime());
            ClientInfo clientInfo = new ClientInfo();

            try {
                //---get the package info---
                int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                clientInfo.setDefaultAppVersion(versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // A biometric name also sets emergency to "try". A URL brings its note along, and a
            // CCTNS type when present.
            if (QRCodeList.get(i).getQrBiometricName() != null) {

                clientInfo.setName(QRCodeList.get(i).getQrBiometricName());
                clientInfo.setEmergency("try");
            }

            if (QRCodeList.get(i).getQrUrl() != null) {
                String url = QRCodeList.get(i).getQrUrl();
                clientInfo.setUrl(url);
                clientInfo.setNote(QRCodeList.get(i).getQrNote());
                if (QRCodeList.get(i).getQrCctnsType() != null) {
                    clientInfo.setCctnsType(QRCodeList.get(i).getQrCctnsType());
                }
            }

            dialogUtil.setExtraInfo(clientInfo);
            beatArr.add(dialogUtil);
        }
        AppUtils.log(activity, "QR_POST", "" + QRCodeList.size());
        if (QRCodeList.size() == 0) {
            return;
        }
        String login_key = AppUtils.getStringPref(activity, "login_key", null);
        String authKey = AppUtils.getStringOrNull(activity, "authorizeKey");
        // Both keys come from preferences. Retrofit runs the callbacks on the main thread on
        // Android, and only a successful response passes this same list to saveContacts. A failure
        // or an error response only writes a log line.
        RestService.createService(login_key).updateUserGeo(authKey, beatArr).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable throwable) {
                AppUtils.log(activity, "QR_SERVICE", "getRequestsToFence Resp :: " + "failure");
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, final retrofit2.Response<com.google.gson.JsonObject> response) {
                if (response.isSuccessful()) {
                    BeatDatabase db1 = new BeatDatabase(activity);
                    db1.saveContacts(QRCodeList);

                } else {
                    AppUtils.log(activity, "QR_SERVICE", "sendMissingBeats :: " + "failure");
                }


            }
        });
    }

    /**
     * Looks only at the wifi and mobile entries, so a connection on any other transport counts as
     * offline. Any exception also gives false.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((wifi != null && wifi.isConnected()) || (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED)) {
                return true;
            }
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true unless fixed-time patrol is on and the last successful scan was less than 10
     * whole minutes ago. For example, 7 minutes gives "Scan after !! 3 minutes" aloud and false.
     */
    public boolean checkScanGap() {
        boolean flag = true;
        boolean isSchedulePatrol = AppUtils.getBooleanPref(activity, "FixedTimePatrol", false);
        AppUtils.log(activity, "QR_SCAN_TAG", " FixedTimePatrol " + isSchedulePatrol);

        if (true == isSchedulePatrol) {

            Calendar now = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

            simpleDateFormat.setTimeZone(TimeZone.getDefault());
            String currentScanTime = simpleDateFormat.format(now.getTime());

            String savedScanTime = AppUtils.getStringPref(activity, "lastScanTime", null);

            if (savedScanTime != null) {
                SimpleDateFormat simpleDateFormatNew = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

                int gapTimeMin = 0;
                try {
                    Date savedScanTime1 = simpleDateFormatNew.parse(savedScanTime);
                    Date currentScanTime2 = simpleDateFormatNew.parse(currentScanTime);

                    AppUtils.log(activity, "QR_SCAN_HOME", " current scan time " + currentScanTime2.getTime());
                    AppUtils.log(activity, "QR_SCAN_HOME", " last scan time " + savedScanTime1.getTime());

                    // Minutes are truncated, so 9 minutes 59 seconds counts as 9 and is still
                    // blocked. A parse failure leaves 0 and a backward clock gives a negative gap,
                    // and both also block.
                    gapTimeMin = (int) (TimeUnit.MILLISECONDS.toMinutes(currentScanTime2.getTime() - savedScanTime1.getTime()));
                } catch (ParseException e) {
                    AppUtils.log(activity, "QR_SCAN_HOME", "Exception " + e);
                }
                int gap = 10;
                if (gapTimeMin < gap) {
                    textToSpeech.speak("Scan after  !! " + (gap - gapTimeMin) + " minutes", TextToSpeech.QUEUE_FLUSH, null);
                    String retVal = Integer.toString(gapTimeMin);
                    AppUtils.log(activity, "QR_SCAN_HOME", " gapTime " + retVal);
                    flag = false;
                }
            }
        }
        return flag;
    }

    /**
     * Parses as UTC and formats in the device zone as "yyyy-MM-dd HH:mm". For example, 10:30:00
     * UTC shows as 16:00 in a +05:30 zone. DateFormat.parse stops reading after the seconds field,
     * so a trailing ".000Z" does not break parsing.
     */
    public String convertUtcToLocal(String sDate) {

        Date date = null;
        DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            date = utcFormat.parse(sDate);
        } catch (ParseException e) {
            AppUtils.log(activity, "qr", "Exception:" + e.getMessage());
        }
        DateFormat ifFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ifFormat.setTimeZone(TimeZone.getDefault());
        // On a parse failure the field keeps its earlier value, so the caller gets the previous
        // conversion, or null if none has been made.
        if (date != null) {

            formattedDateTime = ifFormat.format(date);
            AppUtils.log(activity, "qr", "ist:" + formattedDateTime);
        }
        return formattedDateTime;
    }

    /**
     * Tries the GPS provider's cached fix first and then the network provider's. It returns null
     * without location permission or when neither has a fix, and saveScanRecord then stores no
     * location text.
     */
    public Location findLastLocation() {
        Location location = null;
        if (locationManager == null) {
            locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        }

        try {
            if (PermissionUtil.hasLocationPermission(activity)) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    if (locationManager == null) {
                        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                    }
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
        } catch (SecurityException sec) {
            AppUtils.log(activity, "QR_SCAN_SERVICE", "securityException " + sec);
        }
        return location;
    }

    @SuppressWarnings("MissingPermission")
    public Location requestCurrentLocation() {
        Location dataReceiver = null;

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
        criteria.setVerticalAccuracy(Criteria.ACCURACY_HIGH);
        criteria.setBearingAccuracy(Criteria.ACCURACY_HIGH);
        criteria.setSpeedAccuracy(Criteria.ACCURACY_HIGH);
        criteria.setPowerRequirement(Criteria.POWER_HIGH);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        String provider = manager.getBestProvider(criteria, true);
        // Register the listener with the Location Manager to receive a location update
        try {
            if (provider != null) {
                dataReceiver = manager.getLastKnownLocation(provider);
                manager.requestSingleUpdate(criteria, this, Looper.getMainLooper());
            }
            if (dataReceiver != null) {
                AppUtils.log(activity, "QR_SCAN_HOME", " accuracy " + dataReceiver.getAccuracy());
                AppUtils.log(activity, "QR_SCAN_HOME", " getSpeed " + dataReceiver.getSpeed());
            }
        } catch (SecurityException e) {
            Log.d("punching adapetr", e.getMessage());
        }

        return dataReceiver;
    }


    /**
     * onBeatSelected handles row taps, the revisit button and the edit icon on beats without
     * coordinates. onBeatEdit handles the edit icon on beats that have coordinates.
     */
    public interface BeatListener {
        void onBeatSelected(BeatBook beat) throws InterruptedException;

        void onBeatEdit(BeatBook beat);
    }


}
