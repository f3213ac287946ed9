/*
 * Lets a user fix a map position for a named beat point and save it, or, when a task extra is
 * present, hand the coordinates back to the calling screen. The shared latitude and longitude
 * fields are overwritten by GPS fixes, the location tracker's first fix, map taps and place-picker
 * results, and most of these paths refresh the reverse-geocoded address text. The Proceed button
 * routes on the beatBook's action: new points go through submitBeatPoint and addBeatPoint, known
 * points through submitBeat, and two other actions update a bad-character or senior-citizen record
 * instead. Server replies to beat saves lead to recordScanLocation, which stores a Contact scan
 * and, when online, posts all pending scans through sendMissingBeats. Offline saves go only to the
 * local BeatDatabase through saveLocalBeat.
 */
package com.velnono.security.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.velnono.security.rest.RestService;
import com.velnono.subhahuguard.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.dialog.ClientInfo;
import app.dialog.DialogUtil;
import app.dialog.MarkedLocations;
import app.dialog.User;
import app.dialog.LocationItem;

import app.attrs.BeatDataManager;
import app.location.CoordinateListener;
import app.location.LocationTracker;
import app.model2.BeatBook;
import app.model2.Contact;
import app.model2.Request;
import app.model2.Shifts;
import app.util.AppUtils;
import app.util.MapConfig;
import app.util.ProgressDialogHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import com.google.gson.JsonObject;

import database.BeatDatabase;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

public class MyLocation extends BaseActivity implements OnMapReadyCallback, LocationListener, View.OnClickListener {

    /**
     * Current coordinates shared by every path on this screen. Map taps, GPS fixes, the tracker's
     * first fix and place-picker results write them. The submit methods, saveLocalBeat,
     * recordScanLocation and finishWithLocation read them. Both start at 0.0 until a source writes
     * them.
     */
    public double latitude, longitude;

    /**
     * address holds the text shown in tvAddress, ending in "Latitude :" and "Longitude:" lines.
     * task comes from the launching intent. When task is non-null, Proceed only returns
     * coordinates and nothing is submitted.
     */
    public String address, task;
    public Context context;
    public LocationManager locationManager;
    public LocationTracker locationFetcher;
    public GoogleMap googleMap;
    public List<ScanResult> scanResults;
    public String scanName;
    /**
     * While true, the next coordinate from locationFetcher is taken as the current position and
     * re-centres the map. It is cleared after that first coordinate, and tapping rlPickLocation
     * sets it again.
     */
    public boolean waitingForFirstFix = true;
    public BeatDatabase database;
    /**
     * Request code matched in onActivityResult to read a place-picker result.
     */
    public int pickLocationRequestCode = 1;

    /**
     * pendingName holds the end-hour code of the second shift when a combined shift such as "07:00
     * to 14:00,14:00 to 21:00" is chosen, giving "21". When set, a second beat point is created
     * for it, and saveLocalBeat stores it in place of shiftTime.
     */
    public String pendingName = null, userId4, authorizeKey6, srCitizenId = null, srCitizenAddress = null;
    public String loginKey4, phone, beatPointId, shiftTime, action, selectedType = null;

    /**
     * shiftOptions backs the shift spinner, and entry 0 is always "All". combinedShiftOptions
     * holds the comma-joined pairs built by addCombinedShifts. locationTypeOptions backs the
     * location-type spinner.
     */
    public ArrayList<String> shiftOptions, combinedShiftOptions, locationTypeOptions;

    @BindView(R.id.rlPickLocation)
    LinearLayout rlPick;
    @BindView(R.id.map)
    MapView mapView;
    @BindView(R.id.btnProceed)
    Button btnProceed;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;
    @BindView(R.id.tvAddress)
    TextView tvAddress;

    public MyLocation activity3;
    /**
     * Set in onCreate for add, update and task launches. While still true at submitBeatPoint, the
     * coordinates are zeroed before sending, so the user must tap rlPickLocation, which clears it,
     * for a real position to be kept.
     */
    public boolean resetLocationOnStart;
    /**
     * Comes from the beatBook or from the location-type spinner, which maps "Beat Point" to
     * "marked" and "Rural Beat Point" to "rural". When non-null it replaces the default "marked"
     * type sent by submitBeatPoint.
     */
    public String locationType = null;

    public String contactPerson, cameraStorage, cameraQuality;

    /**
     * Counts taps on rlPickLocation, and the fifth tap enables Proceed.
     */
    public int clickCount = 0;

    /**
     * Receives raw GPS fixes requested in onCreate (every 2000 ms or 10 m) and unregistered in
     * onDestroy. Each fix overwrites the shared coordinates but does not move the map marker.
     */
    public LocationListener gpsListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            logEvent("QR_MyLocation", "ACCURACY:" + location.getAccuracy());
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // Appends to address on every fix, so the string grows with each update rather than
            // being rebuilt.
            address += "\nLatitude :" + latitude;
            address += "\nLongitude:" + longitude;

            // With no network, the view shows only the raw coordinates, e.g.
            // "Latitude:12.5\nLongitude:77.6", since no address lookup is attempted here.
            if (!isNetworkAvailable(MyLocation.this)) {
                tvAddress.setText("");
                tvAddress.setText("Latitude:" + latitude + "\nLongitude:" + longitude);
                tvAddress.setVisibility(View.VISIBLE);
                tvEmpty.setText("");
                if (!btnProceed.isEnabled())
                    btnProceed.setEnabled(false);
            }
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        public void onProviderEnabled(String provider) {

        }

        public void onProviderDisabled(String provider) {

        }
    };

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Kept in a field because showMarker, and the tracker callback through onPickerClicked,
        // draw on it later. The tracker callback only does so once this is non-null.
        this.googleMap = googleMap;

        googleMap.setMapType(3);
        googleMap.setTrafficEnabled(true);
        googleMap.setIndoorEnabled(true);
        googleMap.setBuildingsEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng arg0) {
                // Removes the previous pin so only the tapped point is marked.
                googleMap.clear();

                logEvent("arg0", arg0.latitude + "-" + arg0.longitude);
                Toast.makeText(context, "Lat : " + arg0.latitude + " , Long : " + arg0.longitude, Toast.LENGTH_LONG)
                        .show();
                LatLng pos = new LatLng(arg0.latitude, arg0.longitude);
                latitude = arg0.latitude;
                longitude = arg0.longitude;
                // The coordinates are set first because updateAddressView reverse-geocodes
                // whatever the fields hold.
                updateAddressView();

                googleMap.addMarker(new MarkerOptions().position(pos).title(scanName)
                        .icon(BitmapDescriptorFactory.fromBitmap(getBitmapFromDrawable(MyLocation.this, R.drawable.ic_pin))));
                // Zoom 18 matches showMarker, so tapped and picked points open at the same scale.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, 18.0F));
            }
        });
    }

    /**
     * Saves the current point to the local BeatDatabase without any server call. It is used when
     * offline, and after a 201 reply from addBeatPoint with the server-assigned id.
     */
    public final void saveLocalBeat(String locationId) {
        // The "client_name" preference must be set, because the split runs on it directly. Only
        // the part before the first "@" is stored as the username, e.g. "guard@site" gives
        // "guard".
        String[] clientName = AppUtils.getStringPref(this, "client_name", null).split("@");
        BeatBook beatBook = new BeatBook();
        beatBook.setLocationName(scanName);
        beatBook.setLatitude(String.valueOf(latitude));
        beatBook.setLongitude(String.valueOf(longitude));
        beatBook.setUserId(userId4);
        beatBook.setUsername(clientName[0]);
        // A null id, as in the offline save path, is stored as the literal "new".
        beatBook.setLocationId(locationId == null ? "new" : locationId);
        beatBook.setPhoneNumber(phone);
        // The second-shift code wins over shiftTime when a combined shift was chosen, e.g. "21"
        // over "14".
        beatBook.setShiftTime(pendingName == null ? shiftTime : pendingName);
        beatBook.setBeatStatus(1);
        beatBook.setInterval(1);
        beatBook.setRounds(1);
        scanResults = AppUtils.getScanResults();
        if (scanResults != null) {
            if (scanResults.size() > 0) {
                // Worked example for the loop below: five results A..E give ssid
                // "A*#*#B*#*#C*#*#", with a trailing separator because more results remain.
                // Exactly three give "A*#*#B*#*#C", and one gives "A". bssidString grows the same
                // way, e.g. "a*#*#b*#*#c*#*#" for five results.
                String bssidString = null;
                String ssidString = null;
                int count =0;
                // joins up to three SSIDs with the "*#*#" separator
                while (scanResults.size() > 0) {
                    if(ssidString==null) {
                        ssidString = scanResults.get(count).SSID;
                    }else {
                        ssidString = ssidString + scanResults.get(count).SSID;
                    }
                    bssidString = bssidString == null ? scanResults.get(count).BSSID : bssidString + scanResults.get(count).BSSID;
                    count++;

                    if (scanResults.size()<= count) {
                        break;
                    }
                    ssidString +="*#*#";
                    bssidString += "*#*#" ;
                    if(count >= 3){
                        break;
                    }
                }
                beatBook.setSsid(ssidString);
                beatBook.setBeaconId(bssidString);
                // Stores the second scan result's SSID on its own, or "NA" when there are fewer
                // than two results.
                beatBook.setSsid1( scanResults.size()>1 ?scanResults.get(1).SSID : "NA");
            }
        }


        database.addBeatBook(beatBook);

    }

    /**
     * Sends an update for the existing point beatPointId and then records the scan. When params2
     * is non-null, those caller-built parameters are sent as they are and the map built here is
     * discarded. When it is null, the map built here is sent.
     */
    public final void submitBeat(final HashMap<String, Object> params2) {
        scanResults = AppUtils.getScanResults();
        final HashMap<String, Object> params = new HashMap<>();
        showProgressDialog(this, "Loading..");
        // The location is sent as a two-element array in latitude, longitude order.
        Double location[] = {latitude, longitude};
        HashMap<String, Object> beatParams = new HashMap<>();
        beatParams.put("name", scanName);
        beatParams.put("loc", location);
        beatParams.put("phone", phone);
        beatParams.put("locationType", "marked");
        beatParams.put("beatStatus", Boolean.valueOf(true));
        beatParams.put("rounds", 1);
        beatParams.put("interval", 1);

        String bssidString = null;
        String ssidString = null;
        int count =0;
        // joins up to three SSIDs and BSSIDs with the "*#*#" separator
        while(scanResults!= null &&  scanResults.size() > 0){
            if(ssidString==null) {
                ssidString = scanResults.get(count).SSID;
                bssidString = scanResults.get(count).BSSID;
            }else {
                ssidString = ssidString + scanResults.get(count).SSID;
                bssidString = bssidString + scanResults.get(count).BSSID;
            }
            count++;

            if (scanResults.size()<= count) {
                break;
            }
            ssidString +="*#*#";
            bssidString += "*#*#" ;

            if(count >= 3){
                break;
            }
        }
        // The beacon id always carries at least one separator. One result "a" gives beaconId
        // "a*#*#". Two results give ssid "A*#*#B" and beaconId "a*#*#b", left unchanged because
        // the ssid already contains the separator.
        if(ssidString != null ){
            beatParams.put("ssid", ssidString);
            if(ssidString.contains("*#*#")){
                beatParams.put("beaconId", bssidString);
            }else{
                beatParams.put("beaconId", bssidString +"*#*#");
            }

        }else if(scanResults != null && scanResults.size() > 0){
            beatParams.put("ssid", scanResults.get(0).SSID);
            bssidString = scanResults.get(0).BSSID;
            beatParams.put("beaconId", bssidString +"*#*#");
        }

        // An empty or missing shift means every shift and is sent as "all". The field itself is
        // updated, so later calls also see "all".
        if(shiftTime == null || shiftTime.matches("")){
            shiftTime = "all";
        }
        beatParams.put("shiftTime", shiftTime);

        if (params2 == null) {
            params.putAll(beatParams);
        } else {
            params.putAll(params2);
        }

        // The call is asynchronous, so this method returns at once while the progress dialog stays
        // up until a callback handles it.
        RestService.createService(loginKey4)
                .updateUserLocation(userId4, beatPointId, authorizeKey6, params)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        finish();
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Any reply, whatever its status code, is recorded as a scan of
                        // beatPointId with a gap of "0". recordScanLocation then finishes the
                        // screen, either directly or through sendMissingBeats.
                        recordScanLocation(scanName, "0", phone, beatPointId);
                    }
                });

    }

    /**
     * Creates a beat point on the server from params and waits for a 201 reply listing locations.
     * Each listed point whose name matches name is saved locally with its new id and recorded as a
     * scan. A background refresh of all users' beats is then started. Any other status shows a
     * toast and finishes the screen.
     */
    public final void addBeatPoint(HashMap<String, Object> params, final String name) {
        RestService.createService(loginKey4)
                .getUserLocation(userId4, authorizeKey6, params)
                .enqueue(new Callback<List<LocationItem>>() {
                    @Override
                    public void onFailure(Call<List<LocationItem>> call, Throwable t) {
                        logEvent("QR_MyLocation", "onFailure:" + t.getMessage());
                        finish();
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(Call<List<LocationItem>> call, Response<List<LocationItem>> response) {
                        if (response == null) {
                            return;
                        }

                        // Only a response.code() of 201 is handled as created; any other value shows
                        // a toast and finishes. The returned list may hold several points, and
                        // each whose name equals the requested name, ignoring case, is saved
                        // locally and recorded.
                        if (response.code() == 201) {
                            if (response.body() != null) {
                                for (int i = 0; i < response.body().size(); i++) {
                                    logEvent("QR_MyLocation", name + ":" + response.body().get(i).getName() + "id:" + response.body().get(i).getId());
                                    // Names are compared ignoring case, so "Gate 1" matches "gate
                                    // 1". A null name matches nothing.
                                    if (name != null && response.body().get(i).getName().equalsIgnoreCase(name)) {
                                        saveLocalBeat(response.body().get(i).getId());
                                        recordScanLocation(name, "0", phone, response.body().get(i).getId());

                                    }
                                }


                            }

                            // fetchFenceRequests clears the local beats and then re-syncs them
                            // from the server. It runs off the callback on its own thread, and an
                            // exception inside it is only logged.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        fetchFenceRequests();
                                    } catch (Exception e) {
                                        logEvent("QR_MyLocation", e.getMessage());
                                    }

                                }
                            }).start();

                        } else {
                            showToast("can't add beat point");
                            finish();
                        }
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Validates the input, builds the create or update parameters from the current coordinates,
     * Wi-Fi scan and shift, and then either updates a known point through submitBeat or creates
     * one through addBeatPoint. The shift sent always comes from the shiftTime field, not from the
     * argument.
     */
    public final void submitBeatPoint(String shiftTime) {
        scanResults = AppUtils.getScanResults();
        showProgressDialog(this, "Loading..");
        // Until rlPickLocation is tapped, the coordinates are sent as 0, 0. The flag is cleared
        // here, so a second submission keeps whatever position was set afterwards.
        if (resetLocationOnStart) {
            latitude = 0;
            longitude = 0;
            resetLocationOnStart = false;
        }

        Double location[] = {latitude, longitude};
        final HashMap<String, Object> params = new HashMap<>();

        // The name is trimmed before sending, e.g. " Gate 1 " is sent as "Gate 1".
        if (scanName != null) {
            params.put("name", scanName.trim());
        } else {
            logEvent("QR_MyLocation", "Scan Name:" + scanName);
            return;
        }
        params.put("loc", location);

        // An empty phone is sent as null. A number starting with "0" cancels without a toast. Any
        // other length than 10 cancels with a toast. In each case that cancels, the phone field is
        // cleared, so the next Proceed reopens the selection dialog.
        if (phone == null || phone.matches("")) {
            phone = null;
        } else if (phone.startsWith("0")) {
            phone = null;
            dismissProgressDialog();
            return;
        } else if (phone.length() != 10) {
            showToast("Enter valid phone number");
            phone = null;
            dismissProgressDialog();
            return;
        }
        // A 10-digit number must also match the platform phone pattern, e.g. "9876543210" passes.
        if (phone != null && !isValidPhone(phone)) {
            showToast("Enter valid phone number");
            phone = null;
            dismissProgressDialog();
            return;
        }
        params.put("phone", phone);
        params.put("locationType", "marked");
        params.put("faceRecognition", false);
        params.put("beatStatus", true);
        params.put("rounds", 1);
        params.put("interval", 1);

        String bssidString = null;
        String ssidString = null;
        int count = 0;
        // joins up to three SSIDs and BSSIDs with the "*#*#" separator
        while (scanResults != null && scanResults.size() > 0) {
            if (ssidString == null) {
                ssidString = scanResults.get(count).SSID;
                bssidString = scanResults.get(count).BSSID;
            } else {
                ssidString = ssidString + scanResults.get(count).SSID;
                bssidString = bssidString + scanResults.get(count).BSSID;
            }
            count++;

            if (scanResults.size() <= count) {
                break;
            }
            ssidString += "*#*#";
            bssidString += "*#*#";

            if (count >= 3) {
                break;
            }
        }

        if (ssidString != null) {
            params.put("ssid", ssidString);
            if (ssidString.contains("*#*#")) {
                params.put("beaconId", bssidString);
            } else {
                params.put("beaconId", bssidString + "*#*#");
            }

        } else if (scanResults != null && scanResults.size() > 0) {
            params.put("ssid", scanResults.get(0).SSID);
            bssidString = scanResults.get(0).BSSID;
            params.put("beaconId", bssidString + "*#*#");
        }


        if (this.shiftTime == null || this.shiftTime.matches("")) {
            this.shiftTime = "all";
        }
        HashMap<String, Object> extraInformation = new HashMap<>();
        // Only for the "add" action with a camera type is the extra block of camera quality,
        // storage and contact person attached.
        if (action != null && action.equalsIgnoreCase("add")) {
            if (locationType != null && locationType.equalsIgnoreCase("camera")) {
                extraInformation.put("cameraQuality", cameraQuality);
                extraInformation.put("cameraStorage", cameraStorage);
                extraInformation.put("contactPersion", contactPerson);
                params.put("extraInfo", extraInformation);
            }

            if (locationType != null) {
                params.put("locationType", locationType);
            }
        }


        // Any non-null locationType replaces the default "marked", whatever the action.
        if (locationType != null) {
            params.put("locationType", locationType);
        }
        params.put("shiftTime", this.shiftTime);
        // The local beat book is looked up by scan name, and a stored location id turns this into
        // an update of that point. The returned record must not be null for this line to work.
        beatPointId = new BeatDatabase(this).getBeatBook(scanName).getLocationId();
        if (beatPointId != null) {
            dismissProgressDialog();
            submitBeat(params);
            return;
        }
        addBeatPoint(params, scanName);
        // A combined shift creates a second point 5000 ms after the first request, keeping the
        // progress dialog up in the meantime.
        if (pendingName != null) {
            showProgressDialog(this, "Loading..");
            Handler handler = new Handler();
            // adds a second beat point for the second selected shift
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The second point takes the trimmed name plus "_1", e.g. "Gate 1" gives "Gate
                    // 1_1", and reuses every other parameter with pendingName as its shift.
                    scanName = scanName.trim() + "_1";
                    params.put("name", scanName);
                    params.put("shiftTime", pendingName);
                    addBeatPoint(params, scanName);
                }
            }, 5000);
        }

    }

    /**
     * Appends every pair of the real shift labels to shiftsArray, skipping entry 0 ("All"). Lists
     * of two or three entries are left unchanged. The default list of four entries (All plus three
     * shifts) gains three pairs, giving seven: for labels A, B, C it adds "A,B", "A,C" and "B,C".
     * The pairs are collected in combinedShiftOptions first, so the loops never see their own
     * additions.
     */
    public final void addCombinedShifts(ArrayList<String> shiftsArray) {
        if (shiftsArray.size() == 2) {
            return;
        } else if (shiftsArray.size() == 3) {
            return;
        } else {
            for (int i = 1; i < shiftsArray.size(); i++) {
                for (int j = i + 1; j < shiftsArray.size(); j++) {
                    logEvent("QR_MyLocation", shiftsArray.get(i) + "," + shiftsArray.get(j));
                    combinedShiftOptions.add(shiftsArray.get(i) + "," + shiftsArray.get(j));
                }

            }

            if (combinedShiftOptions != null && combinedShiftOptions.size() > 0) {
                shiftsArray.addAll(combinedShiftOptions);
            }
        }
    }

    /**
     * Places the pin at the current coordinates. It is called from the tracker's first-fix
     * callback only after the map is ready.
     */
    public final void onPickerClicked() {
        logEvent("QR_MyLocation", "picker clicked");
        showMarker();
    }

    /**
     * Returns the first geocoder match for the point, or null when there is none or the lookup
     * throws IOException.
     */
    public android.location.Address reverseGeocode(double latitude, double longitude) {
        android.location.Geocoder geocoder;
        geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<android.location.Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() != 0) {

                return addresses.get(0);
            }
        } catch (IOException e) {
            logEvent("QR_MyLocation", e.getMessage());
        }
        return null;
    }

    /**
     * Rebuilds address and tvAddress from a geocoder lookup of the current coordinates. With no
     * result or an empty first line, the view and field keep their previous text.
     */
    public void updateAddressView() {
        android.location.Address address = reverseGeocode(latitude, longitude);

        if (address != null) {
            String line0 = address.getAddressLine(0);
            String line1 = address.getAddressLine(1);

            if (!TextUtils.isEmpty(line0)) {
                this.address = line0;

                if (!TextUtils.isEmpty(line1))
                    this.address += "\n" + line1;

                this.address += "\nLatitude :" + latitude;
                this.address += "\nLongitude:" + longitude;
                tvEmpty.setVisibility(View.GONE);

                tvAddress.setText(this.address);
                tvAddress.setVisibility(View.VISIBLE);
                if (!btnProceed.isEnabled()) {
                    btnProceed.setEnabled(false);
                }
            }
        }
    }

    public final int findShiftIndex(String shiftTime) {
        // Compares the end hour of each label, e.g. "14" from "07:00 to 14:00", which is the code
        // the send button stores. Entry 0 is never compared. When nothing matches, the
        // result equals shiftOptions.size(), and the caller treats that as no selection.
        int i = 1;
        for (i = 1; i < shiftOptions.size(); i++) {
            logEvent("GETINDEX", shiftOptions.get(i).substring(9, 11));
            // The first match wins, so a single label such as "07:00 to 14:00" is found before a
            // combined label holding the same end hour at characters 9 to 11.
            if (shiftTime.equalsIgnoreCase(shiftOptions.get(i).substring(9, 11))) {
                break;
            }
        }
        return i;
    }

    /**
     * Fills shiftOptions with labels such as "07:00 to 14:00", read from the "newShifts"
     * preference in the form "start#end,start#end". When the preference is missing or empty, three
     * default shifts are used. Labels have a fixed shape, which findShiftIndex and the send button
     * rely on when they read characters 9 to 11.
     */
    public final void loadShiftOptions() {
        String sShiftTime = AppUtils.getStringPref(this, "newShifts", null);
        if (sShiftTime == null || sShiftTime.isEmpty()) {
            sShiftTime = "07:00#14:00,14:00#21:00,21:00#07:00";
        }
        if(sShiftTime != ""){
            String[] shifts;
            shifts = sShiftTime.split(",");
            for (int i = 0; i < shifts.length; i++) {
                Shifts beatShift = new Shifts();
                // Each comma-separated piece needs a "#", or reading times[1] throws
                // ArrayIndexOutOfBoundsException.
                String[] times = shifts[i].split("#");
                beatShift.setStartTime(times[0]);
                beatShift.setEndTime(times[1]);
                shiftOptions.add(times[0] + " to " + times[1]);
            }

        }

    }

    /**
     * Refreshes the local beat data for the whole company from the server. The request goes out
     * only when the login key and authorization key preferences are both set, and nothing is
     * cleared otherwise.
     */
    public final void fetchFenceRequests() {
        String companyId = AppUtils.getStringPref(this, "companyId", null);

        String authorizeKey = AppUtils.getStringPref(this, "authorizeKey", null);

        logEvent("QR_SERVICE", "getRequestsToFence ");
        String loginKey = AppUtils.getStringPref(this, "login_key", null);
        if (loginKey == null || authorizeKey == null) {
            logEvent("QR_SERVICE", "getRequestsToFence failure");
            return;
        }
        // From here on, local beats are cleared even if the request below
        // fails.
        database.clearBeats();
        RestService.createService(loginKey)
                .getCompanyUsers(companyId, authorizeKey)
                .enqueue(new Callback<MarkedLocations>() {

                    @Override
                    public void onFailure(Call<MarkedLocations> call, Throwable t) {
                        logEvent("QR_SERVICE", "getRequestsToFence Resp :: failure");
                    }

                    @Override
                    public void onResponse(Call<MarkedLocations> call, Response<MarkedLocations> response) {
                        if (!response.isSuccessful()) {

                            logEvent("QR_SERVICE", "getRequestsToFence :: failure");
                            return;
                        }

                        // A successful reply needs a body holding a user list, because it is
                        // iterated directly.
                        List<User> fenceItems = response.body().getUsers();
                        BeatDataManager manager = new BeatDataManager(MyLocation.this);
                        for (int j = 0; j < fenceItems.size(); j++) {
                            User temp = fenceItems.get(j);
                            // Only users with the role "user", ignoring case, are stored and
                            // synced. Other roles are skipped.
                            if (temp.getRole().equalsIgnoreCase("user")) {
                                SharedPreferences sharedpreferences = getSharedPreferences("SmartSecura", Context.MODE_PRIVATE);
                                Set<String> mySet = sharedpreferences.getStringSet("userIds_list", new HashSet<String>());
                                // A new LinkedHashSet copy is written back, because the set
                                // returned by getStringSet must not be modified in place. Entries
                                // look like "<userId>##<username>", and a repeated user is not
                                // added twice.
                                Set<String> mySet2 = new LinkedHashSet<>(mySet);//to maintain order
                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                mySet2.add(temp.getUserId() + "##" + temp.getUsername());

                                editor.putStringSet("userIds_list", mySet2);
                                editor.apply();
                                // Each user's marked locations, records, officers and round are
                                // passed to BeatDataManager for local storage.
                                manager.syncBeatData(temp.getUserId(), temp.getMarkedLocations(), temp.getCctnsRecords(), temp.getUsername(), temp.getAssignedOfficers(), temp.getRound());
                            }
                        }
                    }
                });

    }

    /**
     * Shows a dialog linking to the system location settings when the GPS provider is off. It only
     * prompts and does not wait for the user's choice.
     */
    public final void checkGpsEnabled() {
        // checking gps is enabled
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Enable Location");
            builder.setMessage("Your locations setting is not enabled. Please enabled it in settings menu.");
            builder.setPositiveButton("Location Settings", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();

        }
    }

    /**
     * Handles the place-picker result. The picked point is stored, and the map and address are
     * refreshed only when the geocoder returns at least one address for it. Otherwise the
     * coordinates change silently.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == pickLocationRequestCode) {
            if (resultCode == RESULT_OK) {
                try {
                    // With no place or no LatLng, the coordinates are left unchanged and only a
                    // log line is written.
                    com.google.android.gms.location.places.Place place = com.google.android.gms.location.places.ui.PlacePicker.getPlace(this, data);
                    LatLng latLng = null;
                    if (null != place) {
                        latLng = place.getLatLng();
                    }
                    if (latLng != null) {
                        logEvent("QR_MyLocation", "onActivityResult latitude " + latLng.latitude + " " + latLng.longitude);
                        latitude = latLng.latitude;
                        longitude = latLng.longitude;
                        logEvent("QR_MyLocation", "lat:" + latitude + "long:" + longitude);
                        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                        List<android.location.Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);

                        // The address itself is only logged. updateLocation looks it up again
                        // through updateAddressView.
                        if (addresses != null && !addresses.isEmpty()) {
                            logEvent("QR_MyLocation", "address " + addresses.get(0));
                            logEvent("QR_MyLocation", "district " + addresses.get(0).getSubAdminArea());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateLocation(latitude, longitude);

                                    showMarker();
                                }
                            });
                        }


                    } else {
                        logEvent("QR_MyLocation", "address is null");
                    }


                } catch (IOException e) {
                    logEvent("QR_MyLocation", e.getMessage());
                }
            }
        }
    }

    /**
     * Each tap on rlPickLocation restarts the tracker so its next coordinate re-centres the map,
     * and counts toward the five taps that enable Proceed.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlPickLocation) {
            logEvent("QR_MyLocation", "rlPickLocation");

            resetLocationOnStart = false;
            // Re-arms the first-fix handling in the tracker callback, which then calls
            // onPickerClicked once with the new position.
            waitingForFirstFix = true;
            locationFetcher.startUpdates();

            clickCount += 1;
            // First tap shows "Please click 4 more times", and the fifth and later taps enable
            // Proceed.
            int remainingClick = 5 - clickCount;
            if (remainingClick > 0) {
                Toast.makeText(MyLocation.this, "Please click " + remainingClick + " more times to enable Proceed", Toast.LENGTH_SHORT).show();
            } else {
                btnProceed.setEnabled(true);
            }
        }

    }

    /**
     * Sets up the lists, views, location sources and map, and reads the launch mode. A task extra
     * means only return a position. Otherwise the serialized beatBook supplies the name, action,
     * phone, point id and shift. The Proceed handler dispatches on task and action.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_location);

        shiftOptions = new ArrayList<>();
        combinedShiftOptions = new ArrayList<>();
        locationTypeOptions = new ArrayList<>();
        locationTypeOptions.add("Beat Point");
        locationTypeOptions.add("Rural Beat Point");

        // "All" must be added before loadShiftOptions so it stays at index 0, which findShiftIndex
        // and addCombinedShifts skip.
        shiftOptions.add("All");
        loadShiftOptions();
        Intent intent = getIntent();
        if (intent != null) {
            task = intent.getStringExtra("task");
        }
        ButterKnife.bind(this);
        this.context = MyLocation.this;
        activity3 = this;
        // The callback only acts while waitingForFirstFix is true, so later coordinates from the
        // tracker are ignored until rlPickLocation is tapped again.
        locationFetcher = new LocationTracker(this, this, MapConfig.isPaused, new CoordinateListener() {
            @Override
            public void onCoordinates(double lat, double lng) {
                if (waitingForFirstFix) {
                    logEvent("QR_MyLocation", "onLocationFetched: 1234: " + lat + " " + lng);
                    latitude = lat;
                    longitude = lng;
                    waitingForFirstFix = false;
                    if (googleMap != null)
                        onPickerClicked();
                }

            }
        });
        locationFetcher.startUpdates();
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        userId4 = AppUtils.getStringOrNull(this, "user_id");
        authorizeKey6 = AppUtils.getStringPref(this, "authorizeKey", null);
        // When no task extra is given, a beatBook extra must be present, because its fields are
        // read without a null check.
        final BeatBook beatBook = (BeatBook) getIntent().getSerializableExtra("beatBook");
        if (task == null) {
            scanName = beatBook.getLocationName();
            action = beatBook.getValue();
            // For these three actions the screen starts at 0.0, 0.0 with Proceed disabled until
            // five picker taps. The camera fields and type are kept for submitBeatPoint.
            if (action != null && (action.equalsIgnoreCase("add") || action.equalsIgnoreCase("updateLocation")
                    || action.equalsIgnoreCase("updateSrCitizenLocation"))) {
                address = "";
                address += "\nLatitude :0.0";
                address += "\nLongitude:0.0";
                tvEmpty.setVisibility(View.GONE);
                tvAddress.setText(address);
                tvAddress.setVisibility(View.VISIBLE);
                latitude = 0.0;
                longitude = 0.0;
                resetLocationOnStart = true;
                if (!btnProceed.isEnabled())
                    btnProceed.setEnabled(false);
                contactPerson = beatBook.getContactPerson();
                cameraQuality = beatBook.getCameraQuality();
                cameraStorage = beatBook.getCameraStorage();
                locationType = beatBook.getLocationType();
                // For a senior-citizen update, the beat book's location id is reused as the
                // citizen id and its beat time as the citizen address.
                if (action.equalsIgnoreCase("updateSrCitizenLocation")) {
                    srCitizenId = beatBook.getLocationId();
                    srCitizenAddress = beatBook.getBeatTime();
                }
                logEvent("QR_MyLocation", "beatLocation:" + locationType + "cameraStorage:" + cameraStorage + "cameraQuality" + cameraQuality + "contactPerson" + contactPerson);
            }
        } else {
            // Task launches start at 0.0, 0.0 just like the update actions. No beatBook is read,
            // so action, phone and beatPointId stay null.
            address = "";
            address += "\nLatitude :0.0";
            address += "\nLongitude:0.0";
            tvEmpty.setVisibility(View.GONE);
            tvAddress.setText(address);
            tvAddress.setVisibility(View.VISIBLE);
            latitude = 0.0;
            longitude = 0.0;
            resetLocationOnStart = true;
            if (!btnProceed.isEnabled())
                btnProceed.setEnabled(false);
        }

        logEvent("QR_MyLocation", "scan Name before Trim:" + scanName);
        if (task == null) {

            // An existing location id here makes later saves go through submitBeat instead of
            // creating a point.
            phone = beatBook.getPhoneNumber();
            beatPointId = beatBook.getLocationId();
            shiftTime = beatBook.getShiftTime();
            logEvent("QR_LOCATION", "shiftTime" + shiftTime);
        }
        // An empty phone is treated as no phone, so Proceed opens the selection dialog.
        if (phone != null) {
            if (phone.isEmpty() || phone.matches("")) {
                phone = null;
            }

        }
        loginKey4 = AppUtils.getStringPref(this, "login_key", null);
        database = new BeatDatabase(this);
        context = MyLocation.this;
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // request GPS updates only when a location permission has been granted
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0
                || androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
            // GPS fixes are requested only when at least one location permission is granted. They
            // are removed again in onDestroy.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, gpsListener);
        }

        checkGpsEnabled();

        //Init permission request
        initPermissionRequest();

        rlPick.setOnClickListener(this);
        // Dispatches Proceed by task and action. A null action saves a beat point, and
        // "updateLocation" and "updateSrCitizenLocation" update those records. Any other action,
        // such as "add", goes straight to submitBeatPoint.
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a task, action and phone stay null, so after returning the location the
                // branches below reach a return without submitting.
                if (task != null) {
                    finishWithLocation();
                }
                // A missing phone or one that is not 10 characters long opens the selection
                // dialog, where the phone and shift are entered.
                if (action == null) {
                    if (phone == null) {
                        if (task != null) {
                            return;
                        }
                        showSelectionDialog();
                        return;
                    } else if (phone.length() != 10) {
                        if (task != null) {
                            return;
                        }
                        showSelectionDialog();
                        return;
                    } else {
                        // Offline, the point is kept only in the local database, with a location
                        // id of "new".
                        if (!isNetworkAvailable(MyLocation.this)) {
                            saveLocalBeat(null);
                            return;
                        } else {
                            // lastLocation comes from the base activity, and without it nothing is
                            // sent.
                            if (lastLocation == null) {
                                showToast3("Didn't get location,Please try again");
                                return;
                            }
                            if (beatPointId != null) {
                                submitBeat(null);
                            } else {
                                submitBeatPoint(null);
                            }
                        }
                    }
                } else if (action.equalsIgnoreCase("updateLocation")) {
                    logEvent("QR_MyLocation", "updateLocation");
                    // Sends the beat book's id with the current coordinates.
                    String id = beatBook.getLocationId();
                    submitBadCharacterLocation(id, latitude, longitude);
                } else if (action.equalsIgnoreCase("updateSrCitizenLocation")) {


                    // Sends the ids and address kept from the beatBook in onCreate, with the
                    // current coordinates.
                    updateSrCitizenLocation(srCitizenId, phone, scanName, srCitizenAddress);

                } else {
                    // The "add" action and any other unlisted action skip the phone checks made
                    // for a null action, and submitBeatPoint validates the phone itself.
                    submitBeatPoint(null);
                }
            }
        });
        // The location-settings check runs only when Play services are available.
        if (checkPlayServices()) {
            checkLocationSettings(false);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the GPS fixes requested in onCreate so gpsListener no longer writes to this
        // activity after it is destroyed.
        locationManager.removeUpdates(gpsListener);
        mapView.onDestroy();
    }

    @Override
    public void onLocationChanged(Location arg0) {

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onProviderDisabled(String arg0) {


    }

    @Override
    public void onProviderEnabled(String arg0) {


    }

    /**
     * The MapView must receive lifecycle calls to draw, and Play services are checked again on
     * every resume.
     */
    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
        checkPlayServices();
    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

    }

    /**
     * Applies the platform phone-number pattern to the whole string.
     */
    public final boolean isValidPhone(String phone) {
        return Patterns.PHONE.matcher(phone).matches();
    }

    public final void sendMissingBeats(final List<Contact> locations) {
        // Contact fields are copied into differently named DialogUtil fields, e.g. getQrNote into
        // phone and getQrFullTime into scanTime. This mapping must stay aligned with what
        // recordScanLocation writes.
        ArrayList<DialogUtil> utils = new ArrayList<>();
        for (int i = 0; i < locations.size(); i++) {
            // Parses the text that recordScanLocation stores. For "Latitude: 12.5 Longitude: 77.6"
            // the first split leaves " 12.5 Longitude: 77.6" and the second gives [" 12.5", "
            // 77.6"], with the leading spaces kept. A scan stored without a location is sent
            // without one. A stored value without "Latitude:" throws
            // ArrayIndexOutOfBoundsException here.
            String[] coordinates = null;
            if (locations.get(i).getQrLocation() != null) {
                String[] latlog = locations.get(i).getQrLocation().split("Latitude:");
                coordinates = latlog[1].split(" Longitude:");
            }
            DialogUtil util = new DialogUtil();
            util.setLoc(coordinates);
            util.setName(locations.get(i).getQrName());
            util.setPhone(locations.get(i).getQrNote());
            util.setScanTime(locations.get(i).getQrFullTime());
            util.setRound(locations.get(i).getQrRound());
            // The ssid field sent to the server is the stored SSID text with the current battery
            // level from getBatteryLevel in parentheses, read at send time rather than at scan
            // time.
            util.setSsid(locations.get(i).getQrSsidList() + "(" + getBatteryLevel() + ")");
            util.setIsAttendance(locations.get(i).getQrAttendance());
            util.setTimeGap(locations.get(i).getQrGapTime());
            // The division preference is attached to every entry when set, and omitted otherwise.
            String divisionId = AppUtils.getStringPref(this, "divisionId", null);
            if (divisionId != null) {
                util.setDivision(divisionId);
            }
            // The app's version code goes into each entry's extra info. A lookup failure only
            // prints a stack trace and leaves it unset.
            ClientInfo clientInfo = new ClientInfo();
            try {
                clientInfo.setDefaultAppVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // A stored biometric name also sets emergency to "try".
            if (locations.get(i).getQrBiometricName() != null) {
                clientInfo.setName(locations.get(i).getQrBiometricName());
                clientInfo.setEmergency("try");
            }
            // The round type and record type are sent only together with a stored URL.
            if (locations.get(i).getQrUrl() != null) {
                clientInfo.setUrl(locations.get(i).getQrUrl());
                clientInfo.setNote(locations.get(i).getQrRoundType());
                if (locations.get(i).getQrCctnsType() != null) {
                    clientInfo.setCctnsType(locations.get(i).getQrCctnsType());
                }
            }
            if (locations.get(i).getQrUserId() != null) {
                clientInfo.setUserId(locations.get(i).getQrUserId());
            }
            util.setExtraInfo(clientInfo);
            if (locations.get(i).getQrLocationId() != null) {
                util.setLocationId(locations.get(i).getQrLocationId());
            }
            utils.add(util);

        }
        logEvent("QR_POST", "" + locations.size());
        // An empty pending list sends nothing, and this method returns here without finishing the
        // screen.
        if (locations.size() == 0) {
            return;
        }
        // All pending entries are posted in one request.
        RestService.createService(loginKey4)
                .updateUserGeo(authorizeKey6, utils)
                .enqueue(new Callback<JsonObject>() {

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        finish();
                        dismissProgressDialog();

                        logEvent("QR_SERVICE", "getRequestsToFence Resp :: failure");

                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Both callbacks close the screen. Stored rows are marked sent only when
                        // response.isSuccessful() is true.
                        finish();
                        dismissProgressDialog();

                        if (!response.isSuccessful()) {

                            logEvent("QR_SERVICE", "sendMissingBeats :: failure");
                            return;
                        }
                        new BeatDatabase(MyLocation.this).saveContacts(locations);


                    }
                });


    }

    /**
     * Stores one scan of a location as a Contact row, then posts every pending row when online or
     * finishes the screen when offline. Both submit paths call this after a server reply, so it is
     * the end of most save flows.
     */
    public final void recordScanLocation(String scanName, String finalGapTime, String phone, String locationId) {
        Contact contact = new Contact();

        if (scanName != null) {
            contact.setQrName(scanName);
        } else {
            log(MyLocation.this, "QR_SCAN_SERVICE", "contact less is null");
            contact.setQrName("NA");
        }
        contact.setQrLocationId(locationId);
        // The full time is in UTC with milliseconds, e.g. "2024-01-05T08:30:00.000Z" style.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formattedDate = sdf.format(cal.getTime());
        log(MyLocation.this, "QR_SCAN_SERVICE", "formattedDate " + formattedDate);
        Calendar calendar = Calendar.getInstance();
        // The round is chosen from the local hour. Hours 6 to 13 give "1", 14 to 21 give "2", and
        // 22 to 5 give "3", so 05:59 is round 3 and 06:00 is round 1.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        String shiftTime = "";
        if (hour >= 6 && hour < 14) {
            shiftTime = "1";
        } else if (hour >= 14 && hour < 22) {
            shiftTime = "2";
        } else {
            shiftTime = "3";
        }
        contact.setQrRound(shiftTime);
        contact.setQrGapTime("NA");
        contact.setQrFullTime(formattedDate);
        contact.setQrTime(getCurrentTimestamp());
        contact.setQrDate(getCurrentDateString());
        contact.setQrPhoneNumber(phone);
        // The SSID list holds the gap and the first scan result's SSID, e.g. "0 mtrs HomeNet", or
        // just "0 mtrs " with no results.
        scanResults = AppUtils.getScanResults();
        if (scanResults != null) {
            if (scanResults.size() >= 1) {
                log(MyLocation.this, "QR_SCAN_SERVICE", " SSID " + scanResults.get(0).SSID);
                contact.setQrSsidList(finalGapTime + " mtrs " + scanResults.get(0).SSID);
            } else {
                contact.setQrSsidList(finalGapTime + " mtrs ");
            }
        } else {
            contact.setQrSsidList(finalGapTime + " mtrs ");
        }

        contact.setQrAttendance("false");
        contact.setQrRoundType("circular");
        contact.setServerStatus(0);
        java.util.Calendar c2 = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        contact.setQrTimeStamp(df.format(c2.getTime()));
        // This "Latitude: <lat> Longitude: <long>" text is the format sendMissingBeats splits back
        // into coordinates, so the two must change together.
        contact.setQrLocation("Latitude: " + latitude + " Longitude: " + longitude);

        BeatDatabase beatDatabase = new BeatDatabase(MyLocation.this);
        beatDatabase.insertContact(contact);

        // The rows just inserted are read back with every other pending row, so earlier unsent
        // scans are sent together with this one.
        List<Contact> locations = beatDatabase.getPendingContacts();

        if (isNetworkAvailable(MyLocation.this)) {
            sendMissingBeats(locations);
        } else {
            dismissProgressDialog();
            finish();
        }

    }

    /**
     * Sets the shared coordinates, refreshes the address view and closes any progress dialog. It
     * is used after a place-picker result.
     */
    public final void updateLocation(Double latitude, Double longitude) {

        this.latitude = latitude;
        this.longitude = longitude;
        updateAddressView();
        dismissProgressDialog();
    }

    /**
     * Redraws the map with a single pin at the current coordinates and refreshes the address.
     * googleMap must already be set when a location permission is granted, since only the clear
     * call is guarded.
     */
    public void showMarker() {


        if (googleMap != null)
            googleMap.clear();
        // Without either location permission, the map is cleared and no pin or location layer is
        // shown.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0
                && androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
            return;
        }
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);

        LatLng pos = new LatLng(latitude, longitude);
        googleMap.addMarker(new MarkerOptions().position(pos).title(scanName)
                .icon(BitmapDescriptorFactory.fromBitmap(getBitmapFromDrawable(this, R.drawable.ic_pin))));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, 18.0F));
        updateAddressView();
    }

    /**
     * Opens the dialog for phone, shift and location type. On send it stores the phone and shift
     * codes and then saves the point online or offline like Proceed does.
     */
    public final void showSelectionDialog() {

        // One-element arrays let the spinner and button listeners share the chosen shift labels.
        final String shiftTime[] = new String[1];
        final String shiftTime1[] = new String[1];
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.alertdialog);
        Button cancelbtn = (Button) dialog.findViewById(R.id.btncancel);
        Button sendbtn = (Button) dialog.findViewById(R.id.btnsend);
        final EditText text = (EditText) dialog.findViewById(R.id.etPhoneNumber);
        final Spinner spinnerShift = (Spinner) dialog.findViewById(R.id.etShiftTime);
        Spinner spinnerLocationType = (Spinner) dialog.findViewById(R.id.etLocationType);


        // Combined pairs are appended to shiftOptions itself, once, before it backs the shift adapter.
        if (combinedShiftOptions.isEmpty()) {
            addCombinedShifts(shiftOptions);
        }

        ArrayAdapter shiftsAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item11, shiftOptions);
        shiftsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerShift.setAdapter(shiftsAdapter);

        ArrayAdapter locationTypeAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item11, locationTypeOptions);
        locationTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLocationType.setAdapter(locationTypeAdapter);


        if (selectedType == null) {
            spinnerLocationType.setSelection(0);
        }

        // A stored shift code such as "14" preselects the first label ending at that hour. An
        // unmatched code leaves the spinner on its default.
        if (this.shiftTime == null || this.shiftTime.equalsIgnoreCase("all")) {
            spinnerShift.setSelection(0);
        } else {
            int selectedIndex = findShiftIndex(this.shiftTime);
            if (selectedIndex < shiftOptions.size()) {
                spinnerShift.setSelection(selectedIndex);
            }

        }

        spinnerLocationType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                logEvent("QR_SELECTED ITEM", adapterView.getItemAtPosition(i).toString());
                // Choosing a location type sets locationType, which submitBeatPoint sends in place
                // of "marked".
                switch (adapterView.getItemAtPosition(i).toString()) {
                    case "Beat Point":
                        locationType = "marked";
                        logEvent("QR_SELECTED ITEM", "" + selectedType);
                        break;
                    case "Rural Beat Point":
                        locationType = "rural";
                        logEvent("QR_SELECTED ITEM", "" + selectedType);
                        break;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                logEvent("QR_SELECTED ITEM", "onNothingSelected");
            }
        });

        spinnerShift.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                logEvent("QR_SELECTED ITEM", adapterView.getItemAtPosition(i).toString());
                // A combined entry like "07:00 to 14:00,14:00 to 21:00" fills both slots. A single
                // entry clears the second, so no second point is created.
                if (adapterView.getItemAtPosition(i).toString().contains(",")) {
                    String shifts[] = adapterView.getItemAtPosition(i).toString().split(",");
                    if (shifts.length == 2) {
                        shiftTime[0] = shifts[0];
                        shiftTime1[0] = shifts[1];
                    }
                } else {
                    shiftTime[0] = adapterView.getItemAtPosition(i).toString();
                    shiftTime1[0] = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                logEvent("QR_SELECTED ITEM", "onNothingSelected");
            }
        });

        cancelbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        sendbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The typed phone replaces the stored one without checks here, and submitBeatPoint
                // validates it later.
                phone = text.getText().toString();

                if (shiftTime[0].equalsIgnoreCase("Select shifts")) {
                    Toast.makeText(MyLocation.this, "Please select shift Time", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (shiftTime[0].equalsIgnoreCase("All")) {
                    MyLocation.this.shiftTime = "all";
                } else {
                    // A label such as "07:00 to 14:00" becomes the end-hour code "14" from
                    // characters 9 to 11.
                    MyLocation.this.shiftTime = shiftTime[0].substring(9, 11);
                    logEvent("QR_MyLocation", "shiftTime" + MyLocation.this.shiftTime);
                }

                if (shiftTime1[0] != null) {
                    // The second label of a combined shift gives pendingName, e.g. "21", which
                    // later creates an extra point with the "_1" suffix.
                    pendingName = shiftTime1[0].substring(9, 11);
                    logEvent("QR_MyLocation", "shiftTime1" + pendingName);
                }

                // The same dispatch as Proceed: update a known point, create a new one, or save
                // locally when offline. The dialog closes unless the location check returns first.
                if (isNetworkAvailable(MyLocation.this)) {
                    if (lastLocation == null) {
                        showToast("Didn't get location,Please try again");
                        return;
                    }
                    if (beatPointId != null) {
                        submitBeat(null);
                    } else {
                        submitBeatPoint(pendingName);
                    }
                } else {
                    saveLocalBeat(null);
                }
                dialog.cancel();

            }
        });
        dialog.show();


    }

    /**
     * Shows a long, vertically centred toast from the custom toast layout with the given message.
     */
    public final void showToast3(String message) {
        LayoutInflater inflater = getLayoutInflater();

        View layout = inflater.inflate(R.layout.customtoast,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView text = layout.findViewById(com.karumi.dexter.R.id.text);
        text.setText(message);

        Toast toast = new Toast(getApplicationContext());

        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

        toast.setDuration(Toast.LENGTH_LONG);

        toast.setView(layout);

        toast.show();


    }

    /**
     * Returns the current coordinates to the caller as "latitude" and "longitude" double extras
     * with RESULT_OK, then closes the screen.
     */
    public void finishWithLocation() {
        Intent data = new Intent();
        data.putExtra("latitude", latitude);
        data.putExtra("longitude", longitude);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Sends new coordinates for the bad-character record id, as a two-element list in latitude,
     * longitude order, under a progress dialog.
     */
    public final void submitBadCharacterLocation(String id, double latitude, double longitude) {
        ProgressDialogHelper.showProgress(this, MyLocation.this, "Please wait...");
        log(MyLocation.this, "QR_MyLocation", "id:" + id + "lat:" + latitude + ":long:" + longitude);
        String companyId = AppUtils.getStringPref(this, "companyId", null);

        ArrayList<Double> location = new ArrayList<>();
        location.add(latitude);
        location.add(longitude);

        String authorizeKey = AppUtils.getStringPref(this, "authorizeKey", null);

        logEvent("QR_SERVICE", "getRequestsToFence ");
        String userId = AppUtils.getStringPref(this, "user_id", null);
        String beatOfficerId = AppUtils.getStringPref(this, "beatOfficerId", null);
        String loginKey = AppUtils.getStringPref(this, "login_key", null);
        HashMap<String, Object> params = new HashMap<>();
        params.put("badCharacterId", id);
        params.put("location", location);
        // The user id preference is used when set, otherwise the "beatOfficerId" preference.
        if (userId != null) {
            params.put("userId", userId);
        } else {
            params.put("userId", beatOfficerId);
        }


        RestService.createService(loginKey)
                .updateBadCharacterLocation(authorizeKey, params)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                        logEvent("QR_MyLocation", "onFailure");
                        ProgressDialogHelper.dismissProgress(MyLocation.this);


                    }

                    // Any reply, whatever its status, closes the screen. A failure only closes the
                    // progress dialog and leaves the screen open.
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        logEvent("QR_MyLocation", "onResponse");
                        ProgressDialogHelper.dismissProgress(MyLocation.this);
                        finish();


                    }
                });


    }

    /**
     * Updates the senior-citizen record through a Request built from the arguments and the current
     * coordinates, and then closes the screen whatever the outcome.
     */
    public final void updateSrCitizenLocation(String citizenId, String phone, String username, String accountNo) {
        ProgressDialogHelper.showProgress(this, MyLocation.this, "Please wait...");
        logEvent("QR_MyLocation", "updateSrCitizenToServer ");
        String companyId = AppUtils.getStringPref(this, "companyId", null);
        Request request = new Request(citizenId, phone, username, accountNo, "closedoor", null, null, Double.toString(latitude), Double.toString(longitude),
                phone, null, null, null, companyId);

        showToast("updateSrCitizenToServer");

        HashMap<String, Object> params = new HashMap<>();
        // Each server field is read back from the Request, and the phone getter fills both
        // postalCode and emergencyContact.
        params.put("postalAddress", request.getAddress());
        params.put("postalCode", request.getPhoneNo());
        params.put("company", request.getSource());
        params.put("emergencyContact", request.getPhoneNo());
        params.put("lat", request.getReqLat());
        params.put("long", request.getReqLon());

        String authorizeKey = AppUtils.getStringPref(this, "authorizeKey", null);
        RestService.createService(loginKey4)
                .updateResident(request.getReqId(), params, authorizeKey)

                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        logEvent("QR_MyLocation", "onFailure" + t.getMessage());
                        showToast("update SrCitizen Location failure");
                        ProgressDialogHelper.dismissProgress(MyLocation.this);
                        finish();

                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        logEvent("QR_MyLocation", "onResponse " + response.code());
                        showToast("update SrCitizen Location success");
                        ProgressDialogHelper.dismissProgress(MyLocation.this);
                        finish();
                    }
                });

    }

}
