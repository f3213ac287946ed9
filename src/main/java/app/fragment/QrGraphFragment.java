/*
 * Fetches per-company report totals and then one user's scan records from the server, and draws
 * how many scans that user made as a bar chart. onCreateView reads the report type from the
 * fragment arguments, and the date range and client name from preferences, before starting
 * loadBeatCounts. When that response arrives, the totals are sorted by company name and the first
 * company is passed to loadFenceRequests. Its response is grouped into Contact records, counted
 * into MissingBeatDetails summaries and handed to drawBarChart. The public fields carry state
 * between these asynchronous callbacks, and progressDialog is shared by showProgress and
 * dismissProgress.
 */
package app.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.google.android.gms.maps.model.LatLng;
import com.velnono.security.rest.RestService;
import com.velnono.subhahuguard.R;

import app.util.AppUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model2.Contact;
import app.model2.MissingBeatDetails;

/**
 * Each network callback replaces the collections it fills, so results from an earlier load are
 * never mixed into a later one.
 */
public class QrGraphFragment extends Fragment {

    /**
     * Tag for the parse-error and record-count messages written while scan records are processed.
     */
    public String logTag = "QR_GraphFragment";
    /**
     * Sorted list copied from usernameSet; index i here lines up with index i of summaries and
     * with bar i of the chart.
     */
    public ArrayList<String> usernames;
    /**
     * Holds the "name" of every scan that matched a username, and is rebuilt on each scan
     * response.
     */
    public ArrayList<String> names;
    /**
     * Maps each username to the Contact records built from that user's scans.
     */
    public HashMap<String, List<Contact>> recordsByUser;
    /**
     * Reassigned for every username in both passes over the data, so after a response it refers to
     * the last user's list.
     */
    public ArrayList<Contact> records;
    public ProgressDialog progressDialog;
    public BarChart barChart;
    /**
     * barEntries and barLabels are parallel: the entry at x index i is labelled with barLabels
     * element i.
     */
    public ArrayList<com.github.mikephil.charting.data.BarEntry> barEntries;
    public ArrayList<String> barLabels;
    /**
     * One summary per username, whose beat count is the number of that user's scans.
     */
    public ArrayList<MissingBeatDetails> summaries;
    /**
     * One summary per company from the count response, sorted by station name before the first is
     * used.
     */
    public ArrayList<MissingBeatDetails> beatCounts;
    public HashSet<String> usernameSet;
    /**
     * chartType comes from the "value" argument; it picks the load, is sent with the scan request
     * and picks the chart description.
     */
    public String chartType, fromDate, toDate, clientName;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bargraph, container, false);
        barChart = v.findViewById(R.id.barchart);
        // The dates and client name are read only here, so a preference changed later takes effect
        // when the view is next created.
        chartType = getArguments().getString("value", null);
        fromDate = AppUtils.getStringPref(getActivity(), "fromDate", null);
        toDate = AppUtils.getStringPref(getActivity(), "toDate", null);
        clientName = AppUtils.getStringPref(getActivity(), "client_name", null);
        // Each of the four recognised types starts the same load with the type string as the
        // route; any other value leaves the chart empty and sends no request.
        switch (chartType) {
            case "missingBeat":
                startBeatCountLoad(fromDate, toDate, "missingBeat");
                break;
            case "circular":
                startBeatCountLoad(fromDate, toDate, "circular");
                break;
            case "CCTNSImage":
                startBeatCountLoad(fromDate, toDate, "CCTNSImage");
                break;
            case "Incident":
                startBeatCountLoad(fromDate, toDate, "Incident");
                break;
            default:
                break;
        }
        return v;
    }

    /**
     * mgmtRoute is forwarded unchanged and becomes the type sent to countByType.
     */
    public final void startBeatCountLoad(String fromDate, String toDate, String mgmtRoute) {
        loadBeatCounts(fromDate, toDate, mgmtRoute);
    }

    /**
     * Called at several points along the load path, so it can run more than once per load; the
     * null check covers calls made before any dialog exists.
     */
    public void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Parses a UTC timestamp without milliseconds or zone and formats it in the device's zone with
     * a 12-hour clock and AM/PM marker. For example, 13:05:00 UTC on a device at UTC+5:30 prints
     * as 06:35PM after the day part. A parse failure is printed and the input is returned as is.
     */
    public final String formatDate(String timestamp) {
        // DateFormat.parse(String) does not need to consume the whole string, so a value such as
        // "2024-01-01T10:00:00.000Z" parses and its trailing ".000Z" is ignored.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date dater = null;
        try {
            dater = dateFormat.parse(timestamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (dater == null) {
            return timestamp;
        }
        DateFormat dateFormat2 = new SimpleDateFormat("dd-MM-yyyy hh:mmaa");
        dateFormat2.setTimeZone(TimeZone.getDefault());
        return dateFormat2.format(dater);
    }

    /**
     * Second request of the load, sent for one company with the date range, the current chartType,
     * beatcount and the stored authorisation key; the stored login key selects the service. Its
     * response rebuilds usernames, names, recordsByUser and summaries, then draws the chart.
     */
    public final void loadFenceRequests(String cmpnyId, String date, String date2, final int beatcount) {
        AppUtils.log(getActivity(), "QR_SERVICE", "getRequestsToFence");
        String login_key = AppUtils.getStringPref(getActivity(), "login_key", null);
        String key = AppUtils.getStringPref(getActivity(), "authorizeKey", null);
        RestService.createService(login_key).getGeoByRoundType(cmpnyId, date, date2,chartType,beatcount, key).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> apiCall, Throwable throwable) {
                AppUtils.log(getActivity(), "QR_SERVICE", "getRequestsToFence Resp :: failure" + throwable.getMessage());
            }

            @TargetApi(Build.VERSION_CODES.O)
            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> apiCall, retrofit2.Response<com.google.gson.JsonObject> apiResponse) {
                // A missing response or body ends the callback before any field is touched.
                if (apiResponse == null || apiResponse.body() == null) {
                    return;
                }
                com.google.gson.JsonObject responseBody = apiResponse.body().getAsJsonObject();
                com.google.gson.Gson gson = new com.google.gson.Gson();

                // Fresh collections on each response, so repeated loads don't accumulate records.
                usernames = new ArrayList<>();
                recordsByUser = new HashMap<>();
                names = new ArrayList<>();

                try {
                    usernameSet = new HashSet<String>();
                    // The Gson tree is serialised and reparsed with org.json so the rest uses
                    // org.json getters; a missing "data" array throws JSONException, which the
                    // catch at the bottom only logs.
                    String jsonString = gson.toJson(responseBody);
                    JSONObject jSONObject = new JSONObject(jsonString);
                    JSONArray jSONArray = jSONObject.getJSONArray("data");
                    // With no client name the new collections stay empty and no chart is drawn.
                    if (clientName == null) {
                        return;
                    }
                    // Only the part before the first "@" is used, so "north@x" groups scans under
                    // "north"; with a single name added, usernames holds exactly one entry.
                    String[] split = clientName.split("@");
                    usernameSet.add(split[0]);
                    usernames = new ArrayList<String>(usernameSet);
                    Collections.sort(usernames);
                    for (int j = 0; j < usernames.size(); j++) {
                        records = new ArrayList<>();
                        JSONObject fenceRequestJSON = null;
                        for (int k = 0; k < jSONArray.length(); k++) {
                            fenceRequestJSON = jSONArray.getJSONObject(k);
                            // Every data entry must carry a user object with a username, otherwise
                            // the JSONException ends processing of the whole response.
                            String name2 = fenceRequestJSON.getJSONObject("user").getString("username");
                            if (usernames.get(j).equals(name2)) {
                                names.add(fenceRequestJSON.getString("name"));                            }
                        }
                    }
                    // Second pass: turns each scan belonging to the username into a Contact.
                    for (int i = 0; i < usernames.size(); i++) {
                        List<String> strings = new ArrayList<>();
                        records = new ArrayList<>();
                        JSONObject jSONObject2 = null;
                        for (int j = 0; j < jSONArray.length(); j++) {
                            jSONObject2 = jSONArray.getJSONObject(j);
                            String name2 = jSONObject2.getJSONObject("user").getString("username");
                            if (usernames.get(i).equals(name2)) {
                                Contact callRecord = new Contact();
                                String name = jSONObject2.getString("name");
                                String ssid;
                                // A scan without SSID gets "NA", which the battery parsing below
                                // treats as nothing to parse.
                                if (jSONObject2.has("SSID")) {
                                    ssid = jSONObject2.optString("SSID").toString();
                                } else {
                                    ssid = "NA";
                                }

                                String emergencyName = null;
                                String url = null, note = "NULL", cctnsType = null;
                                // optString gives "" for a missing scanTime; formatDate then fails
                                // to parse it and returns "" unchanged.
                                String map = jSONObject2.optString("scanTime").toString();
                                try
                                {
                                    // For loc [12.97, 77.59] both coordinates are set; a missing
                                    // loc array throws JSONException instead, which ends the whole
                                    // response rather than just this record.
                                    Double d = (Double) jSONObject2.getJSONArray("loc").get(0);
                                    Double d2 = (Double)jSONObject2.getJSONArray("loc").get(1);

                                    LatLng latLng = new LatLng(d, d2);
                                    callRecord.setLatitude(latLng.latitude);
                                    callRecord.setLongitude(latLng.longitude);
                                }
                                catch (ClassCastException e)
                                {
                                    // location stays unset when the coordinates are not doubles
                                }

                                callRecord.setQrName(name);
                                callRecord.setQrUsername(name2);
                                // No separate time is stored; the formatted date string already
                                // carries the time of day.
                                callRecord.setQrTime(null);
                                callRecord.setQrDate(formatDate(map));

                                callRecord.setQrSsidList(ssid);

                                AppUtils.log(getActivity(), "QR_SCAN", "SSID " + ssid);
                                // The battery level is read from the text between the first "("
                                // and the following ")": SSID "Gate(80)" splits into "Gate" and
                                // "80)", then "80", giving "Gate Battery 80 %".
                                if (!"NA".equals(ssid)) {
                                    String[] battery_sep = ssid.split(Pattern.quote("("));
                                    if (battery_sep.length > 1 && battery_sep[1] != null) {
                                        AppUtils.log(getActivity(), "QR_SCAN", "battery_separated[1] " + battery_sep[1]);

                                        String[] battery_level = battery_sep[1].split(Pattern.quote(")"));
                                        if (battery_level.length != 0 && battery_level[0] != null) {
                                            AppUtils.log(getActivity(), "QR_SCAN", "battery_level[0] " + battery_level[0]);
                                            // The battery suffix goes only into the local strings
                                            // list; the record keeps the plain name set above.
                                            name = name + " Battery " + battery_level[0] + " %";
                                        }
                                    }
                                }


                                // form scans carry url, note and type; emergency scans carry a name
                                if (!jSONObject2.isNull("extraInfo")) {
                                    // For a scan that isn't one of the four form types and has no
                                    // emergency name, note stays the string "NULL" and url, type
                                    // and emergency name stay null.
                                    JSONObject extraInfo = jSONObject2.getJSONObject("extraInfo");
                                    if (extraInfo != null) {
                                        // Matching uses the unmodified scan name, so the battery
                                        // suffix never affects which form branch is taken.
                                        if (callRecord.getQrName().equals("Incident Report")) {
                                            // getString throws when url or note is absent, so a
                                            // form scan missing either ends processing of the
                                            // whole response.
                                            url = extraInfo.getString("url");
                                            note = extraInfo.getString("note");
                                            if (!extraInfo.isNull("cctns_type")) {
                                                cctnsType = extraInfo.getString("cctns_type");
                                            }

                                        } else if (callRecord.getQrName().equals("History List Visit")) {
                                            url = extraInfo.getString("url");
                                            note = extraInfo.getString("note");
                                            if (!extraInfo.isNull("cctns_type")) {
                                                cctnsType = extraInfo.getString("cctns_type");
                                            }

                                        } else if (callRecord.getQrName().equals("Rowdy sheeter Visit")) {
                                            url = extraInfo.getString("url");
                                            note = extraInfo.getString("note");
                                            if (!extraInfo.isNull("cctns_type")) {
                                                cctnsType = extraInfo.getString("cctns_type");
                                            }

                                        } else if (callRecord.getQrName().equals("MOB Visit")) {
                                            url = extraInfo.getString("url");
                                            note = extraInfo.getString("note");
                                            if (!extraInfo.isNull("cctns_type")) {
                                                cctnsType = extraInfo.getString("cctns_type");
                                            }

                                        } else if (extraInfo.has("emergency") && extraInfo.has("name")) {
                                            emergencyName = extraInfo.getString("name");
                                        }
                                    }
                                    // These four setters run only when extraInfo is present;
                                    // otherwise the record keeps whatever Contact starts with.
                                    callRecord.setQrUsernameStub(emergencyName);
                                    callRecord.setQrUrl(url);
                                    callRecord.setQrNote(note);
                                    callRecord.setQrStatusStub(cctnsType);
                                }
                                // strings is local to this username and is discarded after the
                                // loop.
                                strings.add(name);
                                records.add(callRecord);
                                AppUtils.log(getActivity(), logTag, "SORTED arraylist DATA" + records.size());
                            }
                        }
                        // A user with no matching scans still gets an entry with an empty list,
                        // which becomes a zero-height bar.
                        recordsByUser.put(usernames.get(i), records);
                    }
                    summaries = new ArrayList<>();
                    int listdatasize = usernames.size();
                    if (listdatasize > 0) {
                        // Keys of recordsByUser are exactly the entries of usernames, so both
                        // sizes agree and index i addresses the same user in each.
                        for (int i = 0; i < recordsByUser.size(); i++) {
                            MissingBeatDetails missingBeatDetails = new MissingBeatDetails();
                            List<Contact> contacts = new ArrayList<>();
                            contacts = recordsByUser.get(usernames.get(i));
                            // A user with 7 matching scans gets a beat count of 7 and a bar of
                            // height 7.
                            missingBeatDetails.setBeatCount(contacts.size());
                            missingBeatDetails.setStationName(usernames.get(i));
                            summaries.add(missingBeatDetails);
                        }
                        // false makes each bar show the per-user scan count rather than a company
                        // total.
                        drawBarChart(summaries, false);
                    }else
                    {
                        dismissProgress();
                    }
                } catch (JSONException e) {
                    AppUtils.log(getActivity(), logTag, e.getMessage());
                }
            }
        });
    }



    /**
     * First request of the load: shows the progress dialog and queues countByType with the date
     * range, type and stored authorisation key. The returned value is always null; results arrive
     * only through the callback.
     */
    public final JSONObject loadBeatCounts(String fromDate, String toDate, String type) {
        showProgress(getActivity(), "Loading..");
        String key = AppUtils.getStringPref(getActivity(), "authorizeKey", null);
        String login_key = AppUtils.getStringPref(getActivity(), "login_key", null);
        RestService.createService(login_key).countByType(fromDate, toDate, type,key).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {

            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> apiCall, Throwable throwable) {
                dismissProgress();
                AppUtils.log(getActivity(), "QR_SERVICE", "getRequestsToFence Resp :: failure" + throwable.getMessage());
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> apiCall, retrofit2.Response<com.google.gson.JsonObject> apiResponse) {
                // An empty body closes the dialog and stops the load before the scan request is
                // sent.
                if (apiResponse.body() == null) {
                    dismissProgress();
                    return;
                }
                com.google.gson.JsonObject responseBody = apiResponse.body().getAsJsonObject();
                JSONArray jSONArray;
                com.google.gson.Gson gson = new com.google.gson.Gson();
                beatCounts = new ArrayList<>();
                try {
                    String jsonString = gson.toJson(responseBody);
                    JSONObject jSONObject = new JSONObject(jsonString);
                    // Each "beatCount" entry needs a company object and six integer totals; a
                    // missing key throws JSONException, and the rest of this callback, including
                    // the scan request, is skipped.
                    jSONArray = jSONObject.getJSONArray("beatCount");
                    // one entry per company
                    for (int i = 0; i < jSONArray.length(); i++) {
                        MissingBeatDetails missingBeatDetails = new MissingBeatDetails();
                        JSONObject cmpnyObj = jSONArray.getJSONObject(i);
                        JSONObject jsonObject = cmpnyObj.getJSONObject("company");
                        String cmpnyId = jsonObject.getString("_id");
                        String name = jsonObject.getString("name");

                        int beatCount = cmpnyObj.getInt("totalHistory");
                        missingBeatDetails.setTotalHistory(beatCount);

                        int beatCount2 = cmpnyObj.getInt("totalBeats");
                        int beatCount3 = cmpnyObj.getInt("totalCCTNS");
                        int beatCount4 = cmpnyObj.getInt("totalIncident");
                        int beatCount5 = cmpnyObj.getInt("totalOnline");
                        int beatCount6 = cmpnyObj.getInt("totalOffline");

                        missingBeatDetails.setTotalBeatCount(beatCount2);
                        missingBeatDetails.setTotalHistory(beatCount);
                        missingBeatDetails.setTotalCctns(beatCount3);
                        missingBeatDetails.setTotalIncident(beatCount4);
                        // totalOnline holds online plus offline, so 12 online and 3 offline store
                        // 15; the missingBeat chart reads this sum.
                        int onlineOffline = beatCount5 + beatCount6;
                        missingBeatDetails.setTotalOnline(onlineOffline);
                        missingBeatDetails.setId(cmpnyId);
                        missingBeatDetails.setStationName(name);
                        beatCounts.add(missingBeatDetails);

                    }
                    // String.compareTo is case-sensitive, so upper-case names sort before
                    // lower-case ones, and that order decides which company is first.
                    Collections.sort(beatCounts, new Comparator<MissingBeatDetails>() {
                        public int compare(MissingBeatDetails u1, MissingBeatDetails u2) {
                            return u1.getStationName().compareTo(u2.getStationName());
                        }
                    });
                    if (!beatCounts.isEmpty()) {
                        // Only the first company after sorting is queried for scan records.
                        loadFenceRequests(beatCounts.get(0).getId(), fromDate, toDate, beatCounts.get(0).getBeatCount());
                    }
                    // Runs as soon as the scan request is queued, so the dialog closes before its
                    // response arrives; drawBarChart dismisses again later.
                    dismissProgress();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return null;
    }

    /**
     * Builds parallel entries and labels, one bar per summary at x index i. With byChartType the
     * bar shows the company total that matches chartType; otherwise it shows the summary's beat
     * count. Uses the BarEntry(value, xIndex) and BarData(labels, dataSet) constructors, where x
     * positions index into the label list.
     */
    public final void drawBarChart(ArrayList<MissingBeatDetails> summaries, boolean byChartType) {
        barEntries = new ArrayList<>();
        barLabels = new ArrayList<String>();
        for (int i = 0; i < summaries.size(); i++) {
            float beatCount=0;
            // when not by chart type, each bar shows the summary's beat count
            if (byChartType) {
                // An unrecognised chartType leaves the bar at 0; the int casts drop any fractional
                // part of the totals.
                switch (chartType){
                    case "missingBeat":
                        beatCount = (int) summaries.get(i).getTotalOnline();
                        break;
                    case "circular":
                        beatCount = (int) summaries.get(i).getTotalHistory();
                        break;
                    case "CCTNSImage":
                        beatCount = (int) summaries.get(i).getTotalCctns();
                        break;
                    case "Incident":
                        beatCount = (int) summaries.get(i).getTotalIncident();
                        break;
                }
            } else {
                beatCount = summaries.get(i).getBeatCount();
            }
            // i is the x index, so entry i is drawn above label i.
            barEntries.add(new com.github.mikephil.charting.data.BarEntry(beatCount, i));
            barLabels.add(summaries.get(i).getStationName());
        }
        com.github.mikephil.charting.data.BarDataSet barDataSet = new com.github.mikephil.charting.data.BarDataSet(barEntries, "Cells");
        com.github.mikephil.charting.data.BarData theData = new com.github.mikephil.charting.data.BarData(barLabels, barDataSet);
        barChart.setData(theData);
        // An unrecognised chartType keeps whatever description the chart already had.
        switch (chartType){
            case "missingBeat":
                barChart.setDescription("Missing Beats");
                break;
            case "circular":
                barChart.setDescription("Circular");
                break;
            case "CCTNSImage":
                barChart.setDescription("CCTNS Images");
                break;
            case "Incident":
                barChart.setDescription("Incident");
                break;
        }
        barDataSet.setColors(com.github.mikephil.charting.utils.ColorTemplate.COLORFUL_COLORS);
        // Animates the bars rising along the y axis over 5000 ms.
        barChart.animateY(5000);
        dismissProgress();
    }

    /**
     * Each call replaces progressDialog, so an earlier dialog still showing can no longer be
     * closed by dismissProgress.
     */
    public void showProgress(Activity activity, String message) {
        progressDialog = new ProgressDialog(activity, R.style.ProgressDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(message);
        progressDialog.show();
    }
}
