/*
 * Collects a from-date and a to-date through date pickers. It then either opens BarChartActivity
 * with the range saved to preferences, or downloads a CSV beat report for the range and offers it
 * through a share chooser. Picked dates arrive in onDateRangeSelected, whose keyName matches the
 * key that onClick passes to showDatePicker. The from-date's second format is kept in fromDate,
 * while the to-date is read back from its field. Both actions check the range by comparing
 * strings, which orders dates correctly when the fields hold fixed-width yyyy-MM-dd text.
 */
package com.velnono.security.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import app.dialog.ApiService;
import callback.ActionCallback;
import app.util.AppUtils;

import com.velnono.security.rest.RestService;
import com.velnono.subhahuguard.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.FileProvider;

import com.google.common.io.ByteStreams;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.TimeZone;

public class BarChartGraph extends BaseActivity implements View.OnClickListener, ActionCallback {
    private EditText fromDateInput, toDateInput;
    private Button proceedButton;
    /**
     * fromDate is set only from the dateFormat argument of onDateRangeSelected; the two DateTime
     * strings are rebuilt by each validate method.
     */
    private String fromDate, fromDateTime, toDateTime;
    private ImageView beatReportButton;
    private ArrayList<String> beatNames = null;
    private ArrayList<String> beatSet = null;
    private  String TAG = "QR_"+ BarChartGraph.class.getSimpleName();
    /**
     * Set to 0 before the chart opens; downloadReport takes its own report type parameter instead.
     */
    private int reportType = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_chart);
        initViews();
        // The beat names are loaded once, when the screen is created.
        loadBeatNames();

    }

    private void initViews() {
        proceedButton = findViewById(R.id.btn_proceed);

        fromDateInput = findViewById(R.id.edt_fromdate);
        toDateInput = findViewById(R.id.edt_todate);
        beatReportButton = findViewById(R.id.ivBeatReport);
        proceedButton.setOnClickListener(this);
        fromDateInput.setOnClickListener(this);
        toDateInput.setOnClickListener(this);
        toDateInput.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(this, R.drawable.ic_calendar), null);
        fromDateInput.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(this, R.drawable.ic_calendar), null);
        beatReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The report icon goes straight to validation and download, without the network
                // check that the proceed button makes.
                validateAndFetchReport();
            }
        });

    }

    /**
     * showDateErrors marks the first empty field, and the method then stops if either field is
     * empty.
     */
    private void validateAndOpenChart() {
        showDateErrors();

        if (fromDateInput.getText().toString().trim().isEmpty() || toDateInput.getText().toString().trim().isEmpty())
            return;


        // Each bound is built by appending a fixed time suffix: the from bound uses the picker's
        // second format held in fromDate, and the to bound uses the field text.
        fromDateTime = fromDate + "T" + "18:31Z";
        toDateTime = toDateInput.getText().toString().trim() + "T" + "18:29Z";

        Calendar calendar = Calendar.getInstance();
        String systemdate = "";
        // The pattern ends with a space, so systemdate carries a trailing space. A to-date equal
        // to today is then a prefix of it and compares below zero, so the check below admits today
        // and earlier dates and rejects later ones.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ", Locale.ENGLISH);
        systemdate = sdf.format(calendar.getTime());


        if (toDateInput.getText().toString().trim().compareTo(systemdate) < 0) {
            // Requires the from-date to be before or equal to the to-date.
            if (fromDateInput.getText().toString().trim().compareTo(toDateInput.getText().toString().trim()) < 0 ||
                    fromDateInput.getText().toString().trim().compareTo(toDateInput.getText().toString().trim()) == 0) {
                if (fromDateInput.getText().toString().trim().compareTo(toDateInput.getText().toString().trim()) == 0) {
                    // When both dates are today, the to bound becomes the current UTC time instead
                    // of the fixed suffix.
                    if (toDateInput.getText().toString().trim().compareTo(systemdate.trim()) == 0) {
                        toDateTime = formatCurrentTimestamp();
                    }

                }



                reportType = 0;
                // The range is handed to the chart screens through these two preference keys.
                AppUtils.saveString(this, "fromDate", fromDateTime);
                AppUtils.saveString(this, "toDate", toDateTime);
                openActivity(BarChartActivity.class);
            } else {

                showToast("Please select fromDate less than or equal to todate ");

            }
        } else {


            showToast("Please select toDate less than or equal to system date ");

        }
    }

    /**
     * Applies the same range checks without the empty-field check, then passes the raw field
     * texts, report type 1 and the Asia/Calcutta zone to downloadReport.
     */
    private void validateAndFetchReport() {
        fromDateTime = fromDate + "T" + "18:31Z";
        toDateTime = toDateInput.getText().toString().trim() + "T" + "18:29Z";

        Calendar calendar = Calendar.getInstance();
        String systemdate = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ", Locale.ENGLISH);
        systemdate = sdf.format(calendar.getTime());


        if (toDateInput.getText().toString().trim().compareTo(systemdate) < 0) {
            if (fromDateInput.getText().toString().trim().compareTo(toDateInput.getText().toString().trim()) < 0 ||
                    fromDateInput.getText().toString().trim().compareTo(toDateInput.getText().toString().trim()) == 0) {
                if (fromDateInput.getText().toString().trim().compareTo(toDateInput.getText().toString().trim()) == 0) {
                    if (toDateInput.getText().toString().trim().compareTo(systemdate.trim()) == 0) {
                        toDateTime = formatCurrentTimestamp();
                    }
                }
                downloadReport(fromDateInput.getText().toString(), toDateInput.getText().toString(), 1, "Asia/Calcutta");
            } else {

                showToast("Please select fromDate less than or equal to todate ");

            }
        } else {


            showToast("Please select toDate less than or equal to system date ");


        }
  }

    /**
     * The from field is checked first, so the to field's error appears only when from is filled;
     * the literal text null also counts as an empty from-date.
     */
    private void showDateErrors() {
        if (fromDateInput.getText().toString().trim().isEmpty() || fromDateInput.getText().toString().trim().equals("null")) {
            fromDateInput.setError("Please Select FromDate");

        } else if (toDateInput.getText().toString().trim().isEmpty()) {
            toDateInput.setError("Please Select ToDate");
        }
        else return;
    }

    @Override
    public void onClick(View view) {
        // The catch is legal only because a call in this block declares InterruptedException; it
        // is logged and the click is otherwise dropped.
        try {
            switch (view.getId()) {
                case R.id.btn_proceed:
                    logEvent(TAG,"btn_proceed");
                    if (isNetworkAvailable(this))
                        validateAndOpenChart();
                    else{
                        showAlertDialog("Notification", "Please check internet connection", this);
                    }
                    break;

                case R.id.edt_todate:
                    showDatePicker(BarChartGraph.this, false, "toDate");
                    break;
                case R.id.edt_fromdate:
                    showDatePicker(BarChartGraph.this, true, "fromDate");
                    break;

            }
        } catch (InterruptedException e) {
            logEvent(TAG,e.getMessage());
        }
    }


    @Override
    public String formatDate(String inputDate) {


        // Parses and re-formats with the same pattern, which normalises the text. Lenient parsing
        // turns a month written as 5 into 05. Unparseable input returns an empty string after
        // printing the trace.
        SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String reformattedStr = "";
        try {

            Date input = sdfInput.parse(inputDate);

            SimpleDateFormat fmtOut = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

            reformattedStr = fmtOut.format(input);
        } catch (ParseException e) {

            e.printStackTrace();
        }

        return reformattedStr;
    }


    @Override
    public void onAlertConfirmed(String tag) {
        logEvent(TAG,"alertDialogListner");
    }

    @Override
    public void onDateRangeSelected(String date, String dateFormat, String keyName) {

        // Keys other than the two passed from onClick are ignored.
        if (keyName.equals("fromDate")) {
            fromDateInput.setText(date);
            fromDate = dateFormat;
        } else if (keyName.equals("toDate")) {
            toDateInput.setText(date);
        }

    }

    /**
     * The company id and name come from preferences; the Retrofit callback runs on the main
     * thread, where it writes the file and starts the chooser.
     */
    private void downloadReport(String fromDate, String toDate, int reportType, String timeZone) {
        String authKey = AppUtils.getStringPref(this, "login_key", null);

        ApiService docPickApiService = RestService.createService(authKey);
        String companyId = AppUtils.getStringPref(this, "companyId", null);
        String companyName = AppUtils.getStringPref(this, "companyName", null);
        Call<ResponseBody> call = docPickApiService.getGeoByDataType(companyId, fromDate, toDate, reportType, timeZone);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                response.message();
                // A non-2xx status or an empty body only shows a toast.
                if (!response.isSuccessful() || response.body() == null) {
                    showToast("Unable to download report");
                    return;
                }
                // A null companyName appears as the text null in the name, and an existing file
                // with the same name is overwritten.
                String fileName = companyName + " " + formatDate(fromDate) + " to " + formatDate(toDate);
                try {

                    File sdCard = Environment.getExternalStorageDirectory();
                    File dir = new File(sdCard.getAbsolutePath() + "/Sentinel Beat Report/");
                    // If the directory cannot be made, opening the stream throws IOException,
                    // which is caught below.
                    dir.mkdirs();
                    File file = new File(dir, "" + fileName + ".csv");
                    // Try-with-resources closes both streams even when the copy throws.
                    try (FileOutputStream f = new FileOutputStream(file);
                         InputStream in = response.body().byteStream()) {
                        ByteStreams.copy(in, f);
                    }

                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    // The authority must match a FileProvider declared for the package name plus
                    // .provider; the read flag lets the receiving app open the URI.
                    Uri path = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
                    i.setType("file/csv");
                    i.putExtra(Intent.EXTRA_STREAM, path);
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(i, "Beat Report"));
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "Report download failed", t);
                showToast("Unable to download report");

            }
        });
    }

    /**
     * Returns the current instant in UTC as yyyy-MM-dd'T'HH:mm'Z', the same shape as the bounds
     * that get a fixed time suffix.
     */
    private String formatCurrentTimestamp() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "HH:MM", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String time = dateFormat.format(calendar.getTime());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateFormate = sdf.format(calendar.getTime());
        logEvent("QR_SERVICE","setDateFormat "+dateFormate+" "+toDateInput.getText());
        return dateFormate;
    }

    /**
     * Entries are sorted whole and then cut at the first '#', so A#7 becomes A and an entry
     * without '#' is kept as it is. The order follows the full strings, and two entries sharing a
     * prefix both stay in the list.
     */
    private void loadBeatNames() {
        LinkedHashSet<String> set = AppUtils.getStationNames(this);
        beatNames = new ArrayList<String>();
        beatSet = new ArrayList<String>(set);
        Collections.sort(beatSet);
        for (int i = 0; i < beatSet.size(); i++) {
            String name = beatSet.get(i);
            String[] nameStr = name.split("#");
            name = nameStr[0];
            beatNames.add(name);
        }
    }
}
