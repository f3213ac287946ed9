/*
 * Shows a list of announcements fetched from a REST service, either paged backwards ten days at a
 * time as the user scrolls or for a from/to day range the user picks. The preference "operational"
 * equal to "ksp" (any case) selects date-range mode in onCreate; otherwise an action-bar switch
 * toggles between the two modes, and both paths rebuild the RecyclerView and adapter. Each load
 * joins the stored topics into a request parameter, and fetchAnnouncements parses the JSON reply
 * into ImageRecord items appended to allItems, plus videoItems for items carrying a URL. The
 * adapter shares those two lists, and tapping download on an item runs DownloadTask, which saves
 * the file to the public Downloads folder and then opens the link in a video viewer.
 */
package com.velnono.security;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnono.security.activity.BaseActivity;
import com.velnono.security.rest.RestService;
import com.velnono.subhahuguard.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.CrashReportHandler;

import app.util.AppUtils;

import app.attrs.EventDateComparator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

import app.adapter.SharedMessageAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.model2.ImageRecord;

import callback.ActionCallback;

public class AnnouncementActivity extends BaseActivity implements ActionCallback, View.OnClickListener
        , SharedMessageAdapter.DownloadListener {
    /**
     * Calendar touched by dateSetListener; currentUtcTimestamp and searchByDateRange create their
     * own local calendars instead of using this one.
     */
    Calendar myCalendar;
    /**
     * Oldest start boundary requested so far in scrolling mode, in yyyy-MM-dd'T'HH:mm'Z' form;
     * setupRecyclerAndLoad seeds it and each loadNextPage call moves it ten days further back.
     */
    String lastFetchDate;
    String utcTimestamp;
    private EditText fromDateField;
    private EditText toDateField;
    private String fromDateValue;
    private Button proceedButton;
    private SharedMessageAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Set while a paged load is starting, so repeated scroll events do not start overlapping
     * loads; it is cleared by a timer in loadNextPage, not when the response arrives.
     */
    private boolean loadingPage = false;
    /**
     * The adapter holds these same list instances, so they are cleared and filled in place; they
     * are replaced only in setupRecyclerAndLoad, which builds a new adapter at the same time.
     */
    private ArrayList<ImageRecord> allItems;
    private ArrayList<ImageRecord> videoItems;
    /**
     * True means the date-range views are shown and scroll paging is off; false means the list
     * pages itself as the user scrolls to the end.
     */
    private boolean scrollingMode = false;
    /**
     * Set by onDownload just before DownloadTask starts; the task reads it on its worker thread
     * and again in onPostExecute.
     */
    private String videoLink;
    private URL videoUri;
    /**
     * Up to three topic preferences in order; entries may be null and are skipped when the request
     * parameter is built.
     */
    private ArrayList<String> topics;
    private String operationalType;

    public AnnouncementActivity() {
        myCalendar = Calendar.getInstance();
    }

    private DatePickerDialog datePickerDialog;
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DATE, dayOfMonth - 1);

            datePickerDialog.dismiss();
            currentUtcTimestamp();
        }
    };

    private void resetLoadingFlag() {
        loadingPage = false;
    }

    /**
     * Marks only the first empty field, so at most one error shows at a time; a from field holding
     * the literal text "null" counts as empty.
     */
    private void validateDateFields() {
        if (fromDateField.getText().toString().trim().isEmpty() || fromDateField.getText().toString().trim().equals("null")) {
            fromDateField.setError("Please Select FromDate");
        } else if (toDateField.getText().toString().trim().isEmpty()) {
            toDateField.setError("Please Select ToDate");
        }
    }

    /**
     * Appends parsed items to allItems without clearing it first, so successive scroll pages
     * accumulate; callers that want a fresh list clear it before calling.
     */
    private void fetchAnnouncements(String startDate, String endDate, String topic) {
        showProgressDialog(this, "Loading..");
        logEvent("QR_SERVICE", "getRequestsToFence");
        // Both the service factory and the request take keys read from shared preferences; a
        // missing preference is passed on as null.
        Call<JsonObject> call = RestService.createService(AppUtils.getStringPref(this, "login_key", null))
                .getAnnouncements(startDate, endDate, topic, AppUtils.getStringPref(this, "authorizeKey", null));

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject guardData = response.body().getAsJsonObject();
                    Gson gson = new Gson();

                    JSONObject json;
                    try {
                        // The Gson tree is written back to a string so it can be walked with
                        // org.json getters, which throw JSONException on any missing key.
                        String guardResponse = gson.toJson(guardData);
                        json = new JSONObject(guardResponse);
                        JSONArray array = json.getJSONArray("data");

                        // Each element must have "message", "scanTime" and "user.username"; if one
                        // is missing the loop stops, items already added stay in allItems, and the
                        // sort and adapter refresh below are skipped.
                        for (int i = 0; i < array.length(); i++) {
                            ImageRecord imageRecord = new ImageRecord();
                            JSONObject jObject = array.getJSONObject(i);
                            String dataValue = jObject.getString("message");
                            String scanTime = jObject.getString("scanTime");
                            String firstName = jObject.getJSONObject("user").getString("username");

                            // An item whose extraInfo holds a "url" goes into videoItems as well
                            // as allItems; both lists then refer to the same ImageRecord.
                            if (jObject.has("extraInfo")) {
                                JSONObject ext = jObject.getJSONObject("extraInfo");
                                if (ext.has("url")) {
                                    String url = ext.getString("url");
                                    imageRecord.setImageUrl(url);

                                    videoItems.add(imageRecord);
                                }
                            }

                            imageRecord.setName(firstName);
                            imageRecord.setNote(dataValue);
                            imageRecord.setTimestamp(formatUtcToLocal(scanTime));

                            allItems.add(imageRecord);
                        }

                        dismissProgressDialog();
                        // Sorting runs over the whole accumulated list, so a new page is merged
                        // with earlier ones by EventDateComparator's ordering, not simply appended
                        // at the bottom.
                        Collections.sort(allItems, new EventDateComparator());
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        Log.d("IncidentGallery", e.getMessage());
                    }

                } else {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();

            }
        });
    }

    /**
     * In scrolling mode, builds fresh lists and adapter and asks for the window from ten days ago
     * up to now, both formatted in UTC; in date-range mode it only shows the date views.
     */
    private void setupRecyclerAndLoad() {
        if (!scrollingMode) {
            recyclerView = findViewById(R.id.recycler_view);
            videoItems = new ArrayList<>();
            allItems = new ArrayList<>();
            adapter = new SharedMessageAdapter(this, allItems, videoItems);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            DateFormat dateFormatUTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.getDefault());
            dateFormatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));

            Calendar endCal = Calendar.getInstance();
            String endDateFormat = dateFormatUTC.format(endCal.getTime());

            // the first page covers the last ten days
            endCal.add(Calendar.DAY_OF_YEAR, -10);
            String startDateFormat = dateFormatUTC.format(endCal.getTime());

            // The first window's start becomes the end of the next page, so loadNextPage continues
            // contiguously from here.
            lastFetchDate = startDateFormat;

            String location = AppUtils.getStringPref(this, "district", null);
            // Without a district preference no request is made and no scroll listener is attached,
            // so the list stays empty.
            if (location == null || location.matches("")) {
                showToast("Enter the District name in company profile");
            } else {
                if (!scrollingMode) {
                    loadAnnouncementPage(lastFetchDate, endDateFormat);
                }
            }
        } else {
            setupDateViews();
        }
    }

    /**
     * Reuses the current allItems and videoItems with a new adapter, so items already loaded stay
     * visible until a search clears them.
     */
    private void setupDateViews() {
        recyclerView = findViewById(R.id.recycler_view);

        fromDateField = findViewById(R.id.edt_fromdate);

        adapter = new SharedMessageAdapter(this, allItems, videoItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        toDateField = findViewById(R.id.edt_todate);
        // Puts a calendar icon at the right end of each date field; tapping a field goes through
        // onClick to the date picker.
        fromDateField.setCompoundDrawablesWithIntrinsicBounds(null, null,
                androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_calendar), null);
        toDateField.setCompoundDrawablesWithIntrinsicBounds(null, null,
                androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_calendar), null);

        fromDateField.setOnClickListener(this);
        toDateField.setOnClickListener(this);

        proceedButton = findViewById(R.id.btn_proceed);
        fromDateField.setVisibility(View.VISIBLE);
        toDateField.setVisibility(View.VISIBLE);
        proceedButton.setVisibility(View.VISIBLE);

    }

    // Loads the ten days before the oldest date fetched so far.
    private void loadNextPage() {
        // Does nothing in date-range mode, so scroll events cannot extend a picked range.
        if (!scrollingMode) {
            if (loadingPage)
                return;

            loadingPage = true;

            DateFormat dateFormatUTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.getDefault());

            // Example: with lastFetchDate ten days back, the request covers twenty to ten days
            // back and lastFetchDate moves to twenty days back.
            Calendar endCal = Calendar.getInstance();
            String endDateFormat = lastFetchDate;
            try {
                // If parsing fails, endCal keeps the current time, so the start is computed from
                // now minus ten days while the end string is still the old lastFetchDate.
                endCal.setTime(dateFormatUTC.parse(endDateFormat));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            endCal.add(Calendar.DAY_OF_YEAR, -10);
            String startDateFormat = dateFormatUTC.format(endCal.getTime());

            lastFetchDate = startDateFormat;

            loadAnnouncementPage(startDateFormat, endDateFormat);

            // The flag is cleared after two seconds whatever the request's outcome, so the next
            // page can be triggered even while the previous one is still loading.
            new Handler().postDelayed(this::resetLoadingFlag, 2000);
        }
    }

    /**
     * Returns the current moment formatted in UTC as yyyy-MM-dd'T'HH:mm'Z', the same shape the
     * request windows use.
     */
    private String currentUtcTimestamp() {

        Calendar myCalendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:MM",
                Locale.getDefault());
        SimpleDateFormat original2 = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        dateFormat.format(myCalendar.getTime());
        original2.setTimeZone(TimeZone.getTimeZone("UTC"));

        String resultdate = original2.format(myCalendar.getTime());
        logEvent("QR_SERVICE", "setDateFormat " + resultdate + " " + toDateField);
        return resultdate;
    }

    /**
     * Clears earlier listeners first so repeated loads do not stack several listeners that would
     * each call loadNextPage.
     */
    private void attachPaginationListener() {
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (linearLayoutManager != null) {
                    if (!loadingPage) {
                        int tot = linearLayoutManager.getItemCount();
                        int currentFirstVisibleItemPosition = linearLayoutManager
                                .findLastVisibleItemPosition();
                        // Fires when the last visible row is the last item; for example, with 20
                        // items it triggers once row 19 is on screen.
                        if (currentFirstVisibleItemPosition >= tot - 1) {
                            loadNextPage();
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the topic parameter, starts the request and, in scrolling mode, re-arms the scroll
     * listener for further pages.
     */
    private void loadAnnouncementPage(String fromDateFormat, String toDateFormat) {
        logEvent("QR_", fromDateFormat + " fromDateFormat toDateFormat " + toDateFormat);
        String topicInput = null;

        // Joins non-null topics with commas in stored order; for example topics A, null, C give
        // "A,C".
        for (int i = 0; i < topics.size(); i++) {
            if (topics.get(i) != null) {
                if (topicInput == null) {
                    topicInput = topics.get(i).toString();
                } else {
                    topicInput = topicInput + ",";
                    topicInput += topics.get(i).toString();
                }
            }
        }
        logEvent("QR_Announcement", " topis " + topicInput);


        // With no stored topics, falls back to district-based topics: district X and company Y
        // give "X_Guard,X_All,X_Y", and without a company only the first two; with no district the
        // topic stays null.
        if (topicInput == null) {
            String district = AppUtils.getStringPref(this, "district", null);
            String companyName = AppUtils.getStringPref(this, "companyName", null);
            if (district != null)
                topicInput = district + "_Guard," + district + "_All" + (companyName != null ? "," + district + "_" + companyName : "");
        }

        fetchAnnouncements(fromDateFormat, toDateFormat, topicInput);


        logEvent("QR_Announcement", " isDateChecked " + scrollingMode);

        if (!scrollingMode) {
            logEvent("QR_Announcement", " setUpPagination " + scrollingMode);
            attachPaginationListener();
        }

    }

    /**
     * Checks the picked range against today, then clears the list and loads the whole range as a
     * single request.
     */
    private void searchByDateRange(String from, String to) {
        logEvent("IncidentGallery", "fromdate :" + from + " todate: " + to);

        // The picked yyyy-MM-dd days get fixed times appended: 18:31Z on the day before the from
        // day for the start and 18:29Z for the end.
        String fromDate = previousDay(from) + "T" + "18:31Z";
        String toDate = to + "T" + "18:29Z";

        logEvent("IncidentGallery", "fromdate :" + fromDate + " todate: " + toDate);

        Calendar myCalendar = Calendar.getInstance();
        // The trailing space in this pattern makes currentDate one character longer than a
        // yyyy-MM-dd field, so a to date equal to today compares below it and is accepted, while a
        // later day compares above it and is rejected.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd ");
        String currentDate = dateFormat.format(myCalendar.getTime());


        if (toDateField.getText().toString().trim().compareTo(currentDate) < 0) {
            // The first test together with the second amounts to the from day being strictly after
            // the to day; equal days are allowed.
            if (fromDateField.getText().toString().trim().compareTo(toDateField.getText().toString().trim()) >= 0 &&
                    fromDateField.getText().toString().trim().compareTo(toDateField.getText().toString().trim()) != 0) {
                showToast("Please select fromDate less than or equal to todate ");
                return;
            } else if (fromDateField.getText().toString().trim().compareTo(toDateField.getText().toString().trim()) == 0 ||
                    toDateField.getText().toString().trim().compareTo(currentDate.trim()) == 0) {
                utcTimestamp = currentUtcTimestamp();
            }

            String location = AppUtils.getStringPref(this, "district", null);
            if (location == null || location.matches("")) {
                showToast("Enter the District name in company profile");
            } else {

                // Clearing in place, rather than replacing the lists, keeps the adapter bound to
                // the same instances that fetchAnnouncements fills.
                allItems.clear();
                videoItems.clear();
                adapter.notifyDataSetChanged();
                loadAnnouncementPage(fromDate, toDate);
            }
        } else {
            showToast("Please select toDate less than or equal to system date ");
        }

    }

    /**
     * Steps a yyyy-MM-dd day back by one, crossing month and year boundaries through Calendar, so
     * the first of a month gives the last day of the month before; an unparsable string is
     * returned unchanged.
     */
    private String previousDay(String day) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf.parse(day));
            cal.add(Calendar.DATE, -1);
            return sdf.format(cal.getTime());
        } catch (ParseException e) {
            return day;
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The "fromDate" and "toDate" keys passed here come back as dateField in
            // onDateRangeSelected, which uses them to pick the field to fill.
            switch (v.getId()) {
                case R.id.edt_fromdate:
                    showDatePicker(this, true, "fromDate");
                    break;
                case R.id.edt_todate:
                    showDatePicker(this, false, "toDate");
                    break;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);

        // Installs CrashReportHandler as the default handler for uncaught exceptions in the app.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));

        // Topic preferences are read once here; changes made to them elsewhere are seen only when
        // the activity is created again.
        String topic1 = AppUtils.getStringPref(this, "topic1", null);
        String topic2 = AppUtils.getStringPref(this, "topic2", null);
        String topic3 = AppUtils.getStringPref(this, "topic3", null);

        topics = new ArrayList<>();
        topics.add(topic1);
        topics.add(topic2);
        topics.add(topic3);

        videoItems = new ArrayList<>();
        allItems = new ArrayList<>();
        String type = AppUtils.getStringPref(this, "operational", null);
        operationalType = type;
        // The "ksp" operational type starts in date-range mode; onCreateOptionsMenu also hides the
        // mode switch for it, so such users cannot switch to scrolling.
        if (type != null && type.equalsIgnoreCase("ksp")) {
            scrollingMode = true;
            setupDateViews();
        } else {
            setupRecyclerAndLoad();
        }

        if (isNetworkAvailable(this)) {
            final Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -1);

        } else {
            showToast("Please connect to internet");
        }

        // Looked up here as well as in setupDateViews, so the button has a listener even when the
        // date views were never set up.
        proceedButton = findViewById(R.id.btn_proceed);
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar mCal = Calendar.getInstance();
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                String strDate = sdf.format(mCal.getTime());
                logEvent("IncidentGallery", "strDate " + strDate);

                toDateField.setText(toDateField.getText().toString().trim());
                mCal.add(Calendar.DATE, -1);
                fromDateField.setText(fromDateField.getText().toString().trim());
                fromDateValue = sdf.format(mCal.getTime());

                // Without a network nothing happens and no message is shown on this path.
                if (isNetworkAvailable(AnnouncementActivity.this)) {

                    validateDateFields();

                    // Search runs only when both fields have text; validateDateFields has already
                    // marked the first empty one.
                    if (!fromDateField.getText().toString().trim().isEmpty() && !toDateField.getText().toString().trim().isEmpty()) {
                        searchByDateRange(
                                fromDateField.getText().toString().trim(),
                                toDateField.getText().toString().trim());
                    }
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.date_data, menu);
        MenuItem itemSwitch = menu.findItem(R.id.myswitch);
        itemSwitch.setActionView(R.layout.date_switch_layout);
        final TextView tvRural = itemSwitch.getActionView().findViewById(R.id.tvRural);
        Switch switchForActionBar = itemSwitch.getActionView().findViewById(R.id.switchForActionBar);

        // Hides the label and switch for "ksp" users, matching the date-range mode chosen in
        // onCreate.
        if (operationalType != null && operationalType.equalsIgnoreCase("ksp")) {
            tvRural.setVisibility(View.GONE);
            switchForActionBar.setVisibility(View.GONE);
        }


        switchForActionBar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching on clears both lists before setupRecyclerAndLoad shows the date views,
                // so scrolled items do not mix with a range search; switching off hides the date
                // views and starts a fresh ten-day load.
                if (isChecked) {
                    tvRural.setText("scrolling");
                    scrollingMode = true;
                    allItems.clear();
                    videoItems.clear();
                } else {
                    scrollingMode = false;
                    tvRural.setText("Date");
                    fromDateField.setVisibility(View.GONE);
                    toDateField.setVisibility(View.GONE);
                    proceedButton.setVisibility(View.GONE);
                }
                setupRecyclerAndLoad();

            }

        });

        return true;
    }

    @Override
    public void onAlertConfirmed(String response) {

    }

    @Override
    public void onDownload(ImageRecord videoItem) {
        new AlertDialog.Builder(this)
                .setTitle("Sure want to download file?")
                .setMessage("Announcement Received")

                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        videoLink = videoItem.getImageUrl();

                        DownloadTask downloadTask = new DownloadTask();
                        downloadTask.execute();


                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    public void onDateRangeSelected(String date, String dateValue, String dateField) {

        // Only the from date keeps its second value in fromDateValue; the to date stores only its
        // displayed text.
        if (dateField.equals("fromDate")) {
            fromDateField.setText(date);
            fromDateValue = dateValue;

        } else if (dateField.equals("toDate")) {

            toDateField.setText(date);
        }


    }

    /**
     * Downloads the file at videoLink on a worker thread, writes it under Downloads as "video"
     * plus the current milliseconds and ".mp4", then opens the link with an ACTION_VIEW intent.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {
        /**
         * Created with the activity as its context, so the dialog belongs to the activity that
         * started the task.
         */
        private ProgressDialog progressDialog = new ProgressDialog(AnnouncementActivity.this);
        /**
         * Both timeouts are 30000 milliseconds, applied to the URLConnection before any data is
         * read.
         */
        private final int readTimeout = 30000;
        private final int connectTimeout = 30000;
        String logTag = "TAG";

        @Override
        protected String doInBackground(String... arg0) {

            BufferedInputStream inStream = null;
            FileOutputStream outStream = null;
            try {

                videoUri = new URL(videoLink);
                long startTime = System.currentTimeMillis();
                logEvent(logTag, "video download beginning: " + videoLink);
                URLConnection ucon;

                ucon = videoUri.openConnection();
                ucon.setReadTimeout(readTimeout);
                ucon.setConnectTimeout(connectTimeout);
                InputStream is = ucon.getInputStream();
                // Reads and writes go through 5 KB buffers; the copy loop runs until read returns
                // -1 at the end of the stream.
                inStream = new BufferedInputStream(is, 1024 * 5);

                String videoName = Calendar.getInstance().getTimeInMillis() + ".mp4";
                File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // The millisecond timestamp in the name keeps downloads from overwriting each
                // other unless two start within the same millisecond.
                outStream = new FileOutputStream(path + "/video" + videoName);
                byte[] buff = new byte[5 * 1024];

                //Read bytes (and store them) until there is nothing more to read(-1)
                int len;
                while ((len = inStream.read(buff)) != -1) {
                    outStream.write(buff, 0, len);
                }

                //clean up
                outStream.flush();
                outStream.close();
                inStream.close();

                logEvent(logTag, "download completed in "
                        + ((System.currentTimeMillis() - startTime) / 1000)
                        + " sec");


            } catch (MalformedURLException e) {
                logEvent(logTag, e.getMessage());
            } catch (FileNotFoundException e) {
                logEvent(logTag, e.getMessage());
            } catch (IOException e) {
                logEvent(logTag, e.getMessage());
            } finally {
                try {
                    if (outStream != null) outStream.close();
                } catch (IOException e) {
                    logEvent(logTag, e.getMessage());
                }
                try {
                    if (inStream != null) inStream.close();
                } catch (IOException e) {
                    logEvent(logTag, e.getMessage());
                }
            }


            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            logEvent(logTag, result);

            // Opens the remote link itself, not the saved file, so viewing needs a player that
            // handles that URL; if no app handles the intent, startActivity throws.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.parse(videoLink), "video/*");
            startActivity(i);

            // The progress dialog is dismissed only after the viewer is started, so it stays up
            // until the download ends, successful or not.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Downloading...");
            progressDialog.show();
        }
    }

}
