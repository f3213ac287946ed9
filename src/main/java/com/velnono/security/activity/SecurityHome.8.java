package com.velnono.security.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;
import com.velnono.security.rest.RestService;
import com.velnono.subhahuguard.R;

import database.BeatDatabase;

import app.dialog.BeatOfficer;
import app.dialog.LoginManager;
import dialog.LoginRequest;

import dk.b_2;
import dk.d_2;
import dk.y_2;

import e9.h_2;

import listener.LocationCallback;

import app.model2.Contact;

import app.util.AppUtils;
import app.util.BeatLoader;
import app.util.MapConfig;
import app.util.ProgressDialogHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qd.o_2;

@SuppressLint("NewApi")
public class SecurityHome extends BaseActivity implements TextToSpeech.OnInitListener,
        AdapterView.OnItemClickListener,
        BeatLoader.DialogListener, LocationCallback, h_2<oa.a_2>, LoginManager.SuccessCallback {

    public final String logTag;
    public String qrText;
    public int dayIndex;
    public int endHour;
    public int scanCount;
    public int roundCount;
    public BeatDatabase database;
    /**
     * Expected as "HH:mm:ss". isAlreadyScanned reads the first two characters as the hour.
     */
    public String startTime;
    public String endTime;
    public String shiftInfo;
    public int beaconBatteryLevel;

    /**
     * Checks whether the latest record since the shift start time is marked as visited.
     */
    public final boolean isAlreadyScanned() {
        boolean isVisited = false;

        if (startTime != null && endTime != null) {

            Calendar calendar = Calendar.getInstance();

            SimpleDateFormat df = new SimpleDateFormat("E MMM dd yyyy", Locale.ENGLISH);
            // startTime and endTime must begin with a two-digit hour. For "22:00:00" and
            // "06:00:00" this gives 22 and 6, and since 22 > 6 the shift is treated as overnight.
            dayIndex = Integer.parseInt(startTime.substring(0, 2));
            endHour = Integer.parseInt(endTime.substring(0, 2));

            // A shift that runs past midnight started on the previous day
            if (dayIndex > endHour) {
                final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                String currentStr = sdf.format(calendar.getTime());
                // The current time is checked against the window from startTime to 23:59:59. If it
                // is outside that window, the overnight shift began yesterday, so the date is
                // moved back one day. Otherwise it began today.
                boolean between21to23 = isTimeBetweenSeconds(currentStr, "23:59:59", startTime);
                if (!between21to23) {
                    calendar.add(Calendar.DATE, -1);
                }
            }
            // Joins the shift's start date with the start time, in the "E MMM dd yyyy" form
            // followed by HH:mm:ss, so the next format can parse it back into the exact shift
            // start instant.
            String formattedDate = df.format(calendar.getTime()) + " " + startTime;
            // Locale.ENGLISH on both formats keeps the day and month names identical whether the
            // device language is English, Hindi, Kannada or Marathi. Without it the parse could
            // fail.
            df = new SimpleDateFormat("E MMM dd yyyy HH:mm:ss", Locale.ENGLISH);
            df.setTimeZone(TimeZone.getDefault());

            Date myDate1 = null;

            try {
                myDate1 = df.parse(formattedDate);
            } catch (ParseException e) {
                logEvent("QR_SecurityHome", e.getMessage());
            }


            // Both query bounds use UTC ISO-8601 with a literal 'Z', so the shift start in local
            // time is converted to UTC before being compared with stored records.
            DateFormat dateFormat4 =
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            dateFormat4.setTimeZone(TimeZone.getTimeZone("UTC"));
            Calendar calendar_2 = Calendar.getInstance();
            dateFormat4.setTimeZone(TimeZone.getTimeZone("UTC"));
            String currentTime = dateFormat4.format(calendar_2.getTime());

            // Only records from the shift start up to now are considered. An empty result, or a
            // missing start or end time, returns false.
            List<Contact> beatList = new BeatDatabase(SecurityHome.this).getContactsBetween(dateFormat4.format(myDate1), currentTime, null);
            logEvent("QR_SecurityHomeadata:", beatList.toString());
            if (beatList.size() > 0) {
                // After reversing, the element that was last in the query result is checked first.
                // Only its round type decides the outcome. "circular" and any other value leave
                // the result false.
                Collections.reverse(beatList);
                String rodnType = beatList.get(0).getQrRoundType();
                switch (rodnType) {
                    case "circular":
                        logEvent("QR_SecurityHome", "circular");
                        break;
                    case "visited":
                        logEvent("QR_SecurityHome", "visited");
                        isVisited = true;
                        break;
                    default:
                        break;
                }
            }
        }
        return isVisited;
    }

    public AlertDialog alertDialog4;

    /**
     * Shows an alert dialog with the given title and message.
     *
     * @param title   the title
     * @param message the message
     */
    public void showAlertDialog(final String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        builder.setTitle(title);
        // Turns literal backslash-n sequences into real line breaks, so escaped text from
        // resources or the server shows on separate lines.
        message = message.replace("\\n", "\n");
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                });


        // Dialog buttons are only available after show(), so colouring them must come after this
        // call.
        alertDialog4 = builder.show();
        alertDialog4.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorOrange));
        alertDialog4.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorOrange));
        // Dialog.setCanceledOnTouchOutside(true) also turns cancelable back on, so despite
        // setCancelable(false) above, both the back key and a touch outside close this dialog.
        alertDialog4.setCanceledOnTouchOutside(true);
    }

    /**
     * Called when the connection state changes; logs the state and whether records are waiting to be sent.
     *
     * @param isConnected Boolean
     */
    @Override

    public void onConnectivityChange(boolean isConnected) {
        String internetStatus;
        List<Contact> arrayListObs;
        if (isConnected) {
            // Pending records are only counted and logged here. Nothing is sent from this method.
            // A null or empty list just logs the status.
            arrayListObs = database.getPendingContacts();
            if (arrayListObs != null && arrayListObs.size() > 0) {
                logEvent("QR_SecurityHome", " to server");
            }
            internetStatus = "Internet Connected";
        } else {
            internetStatus = "Internet not Connected";
        }
        logEvent("QR_SecurityHome", internetStatus);
    }


    public double latitude, longitude;

    /**
     * Builds the officer and location data string, or returns null when no usable location is available.
     *
     * @return String
     */
    public final String buildLocationData() {

        String officerName = AppUtils.getStringPref(SecurityHome.this, "client_name", null);
        String organisationInfo = AppUtils.getStringPref(SecurityHome.this, "authorizeKey", null);
        String organisationID = AppUtils.getStringPref(SecurityHome.this, "companyId", null);
        // Only one attempt is made to obtain a fix. If myloc stays null, latitude and longitude
        // keep whatever values the fields already held.
        if (myloc == null)
            getLocation(SecurityHome.this);

        if (myloc != null) {
            // A mock-provider fix is refused outright: the user sees a toast and no data string is
            // built.
            if (myloc.isFromMockProvider()) {
                showToast5( getResources().getString(R.string.disable_mock_location));
                return null;
            }
            latitude = myloc.getLatitude();
            longitude = myloc.getLongitude();
        }
        // When both MapConfig values are non-zero they replace the device fix: distance becomes
        // latitude and lastValue becomes longitude.
        if (MapConfig.lastValue != 0 && MapConfig.distance != 0){
            latitude = MapConfig.distance;
            longitude = MapConfig.lastValue;
        }
        logIfEnabled(SecurityHome.this, "QR_SecurityHome", latitude + " latitude <----->longitude " + longitude);
        String locationData = "";
        // A coordinate of exactly zero counts as no fix, so null is returned even when the other
        // coordinate is valid.
        if (latitude == 0 || longitude == 0) {
            return null;
        }
        // Only the part before the first "@" is used, so "guard01@site" gives
        // "Subhahu_NRC-BU:guard01". With no client name the result starts directly with "#lat:".
        if (officerName != null) {
            String uniqueKey[] = officerName.split("@");
            locationData = "Subhahu_NRC-BU:" + uniqueKey[0];
            locationData = "Subhahu_NRC-BU:" + uniqueKey[0];
            logIfEnabled(SecurityHome.this, "QR_SecurityHome", locationData + "----->");
        }
        // beaconBatteryLevel is the lookup key for beat officers. If it is non-zero and the query
        // returns null, the whole method returns null. An empty list just omits the "-BO:" part.
        if (beaconBatteryLevel != 0) {
            List<BeatOfficer> beatOfficers = new ArrayList<>();

            beatOfficers = database.getBeatOfficers(beaconBatteryLevel + "", null, null);
            if (beatOfficers != null) {
                if (beatOfficers.size() > 0) {
                    // Full shape:
                    // "Subhahu_NRC-BU:guard01-BO:<name>#lat:<lat>#long:<long>#<authorizeKey>". The
                    // key part is appended only when both authorizeKey and companyId are stored,
                    // and companyId itself is never included.
                    locationData = locationData + "" + "-BO:" + beatOfficers.get(0).getName();
                    logEvent("QR_SecurityHome", locationData);
                    locationData = locationData + "" + "#" + "lat:" + latitude;
                    locationData = locationData + "#" + "long:" + longitude;
                    if (organisationInfo != null && organisationID != null) {
                        locationData = locationData + "#" + organisationInfo;
                    }
                    logEvent("QR_SecurityHome", locationData);
                    return locationData;
                } else {
                    locationData = locationData + "#" + "lat:" + latitude;
                    locationData = locationData + "#" + "long:" + longitude;
                    if (organisationInfo != null && organisationID != null) {
                        locationData = locationData + "#" + organisationInfo;
                    }
                    logEvent("QR_SecurityHome", locationData);
                    return locationData;
                }
            } else {
                return null;
            }

        } else {
            locationData = locationData + "#" + "lat:" + latitude;
            locationData = locationData + "#" + "long:" + longitude;
            if (organisationInfo != null && organisationID != null) {
                locationData = locationData + "#" + organisationInfo;
            }
            logEvent("QR_SecurityHome", locationData);
            return locationData;
        }
    }

    /**
     * Shows the message in the custom toast layout.
     *
     * @param messAge
     */
    public final void showToast5(String messAge){
        // The custom layout is inflated and attached to a Toast, so it shows for a long duration
        // centred vertically instead of using the platform toast style.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.customtoast,
                (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout
                .findViewById(com.karumi.dexter.R.id.text);
        text.setText(messAge);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();

    }

    public final void addScannedLocationToServer() {
        // The progress dialog is shown before the call, and every callback path dismisses it:
        // failure, null response, and the end of normal handling.
        ProgressDialogHelper.showProgress(this, SecurityHome.this, "Please wait...");
        logEvent("QR_SecurityHome", "addScanedLocationToServer:ProgressDialog.showProgressDialog");
        String clientName = AppUtils.getStringPref(this, "client_name", null);
        String clientPassword = null;
        try {
            clientPassword = AppUtils.getClientPassword(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String phoneNumber = AppUtils.getStringPref(this, "inputPhoneNumber", null);
        // The stored "login_key" value serves as the base URL of the REST service.
        String faceBaseUrl = AppUtils.getStringPref(this, "login_key", null);
        LoginRequest loginRequest = new LoginRequest();
        // Name and password take precedence over the phone number. If neither is available, the
        // request carries only the "local" source.
        if (clientName != null && clientPassword != null) {
            loginRequest.setClientName(clientName);
            loginRequest.setPassword(clientPassword);

        } else if (phoneNumber != null) {
            loginRequest.setPhoneNumber(phoneNumber);
        }
        loginRequest.setSource("local");
        RestService.createService(faceBaseUrl).login(loginRequest).F(new d_2<o_2>() {
            @Override
            public void a(b_2<o_2> call, Throwable t) {

                logEvent("QR_SecurityHome", "onFailure");
                ProgressDialogHelper.dismissProgress(SecurityHome.this);
            }

            @Override
            public void b(b_2<o_2> call, y_2<o_2> r) {

                logEvent("QR_SecurityHome", "onResponse");
                if (r == null) {
                    dismissProgressDialog();
                    logEvent("QR_SecurityHome", "Response is null");
                    return;
                } else {
                    logEvent("QR_SecurityHome", "onResponse" + r.toString());
                    long startTime = r.f().C();
                    long endTime = r.f().z();
                    // Any non-null response resets isCompanyUpdated, whatever its status code.
                    AppUtils.saveBoolean(SecurityHome.this, "isCompanyUpdated", false);
                    // Example: values of 1000 and 1350 give an apiTime of 350. It is only logged.
                    long apiTime = endTime - startTime;
                    logEvent("QR_SecurityHome", "apiTime:" + apiTime);

                    int responseCode = r.b();
                    switch (responseCode) {
                        case 200:
                            logEvent("QR_SecurityHome", "response code:" + r.b());
                            o_2 responseBody = r.a().d();
                            JSONObject jsonObject = null;

                            try {
                                jsonObject = new JSONObject(String.valueOf(responseBody));
                                // The value is discarded. A missing "authorizeKey" only logs the
                                // exception, and processing goes on with the parsed object.
                                jsonObject.getString("authorizeKey");
                            } catch (IllegalStateException | JSONException x) {
                                logEvent("QR_SecurityHome", x.getMessage());
                            }

                            JSONObject parentObjectNew = null;


                            try {
                                parentObjectNew = jsonObject.getJSONObject("user");
                            } catch (JSONException e) {
                                logEvent("QR_SecurityHome", e.getMessage());
                            }
                            if (parentObjectNew != null) {

                                logEvent("QR_RES_ADMIN", "makeLogin  e array length() " + parentObjectNew.length());

                                try {
                                    // getJSONObject throws rather than returning null. Any
                                    // exception in this block stops the remaining fields, but
                                    // fields already saved stay saved.
                                    JSONObject companyObj = parentObjectNew.getJSONObject("company");
                                    if (companyObj != null) {
                                        // Each company field is stored only when present, so
                                        // absent keys leave the earlier stored values in place.
                                        if (companyObj.has("postalAddress")) {
                                            String customerId = companyObj.getString("postalAddress");
                                            AppUtils.saveString(SecurityHome.this, "postalAddress", customerId);
                                        }
                                        if (companyObj.has("name")) {
                                            String companyName = companyObj.getString("name");
                                            AppUtils.saveString(SecurityHome.this, "companyName", companyName);
                                            logEvent("QR_SecurityHome", "companyName:" + companyName);
                                        }
                                        if (companyObj.has("postalAddress")) {
                                            String companyPostalAddress = companyObj.getString("postalAddress");
                                            AppUtils.saveString(SecurityHome.this, "postalAddress", companyPostalAddress);
                                            logEvent("QR_SecurityHome", "postalAddress:" + companyPostalAddress);
                                        }
                                        if (companyObj.has("version")) {
                                            String version = companyObj.getInt("version") + "";
                                            AppUtils.saveString(SecurityHome.this, "version", version);
                                            logEvent("QR_SecurityHome", "version:" + version);
                                        }
                                        if (companyObj.has("aboutUs")) {
                                            String aboutUs = companyObj.getString("aboutUs");
                                            AppUtils.saveString(SecurityHome.this, "aboutUs", aboutUs);
                                            logEvent("QR_SecurityHome", "aboutUs:" + aboutUs);
                                        }
                                        if (companyObj.has("language")) {
                                            String language = companyObj.getString("language");
                                            AppUtils.saveString(SecurityHome.this, "language", language);
                                            logEvent("QR_SecurityHome", "language:" + language);
                                            String languageString = companyObj.getString("language");
                                            // Only these four languages switch the locale. Any
                                            // other value is still saved under "language" but
                                            // leaves the current locale unchanged.
                                            switch (languageString) {
                                                case "Kannada":
                                                    changeLanguage("kn", false);
                                                    break;
                                                case "English":
                                                    changeLanguage("en", false);
                                                    break;
                                                case "Hindi":
                                                    changeLanguage("hi", false);
                                                    break;
                                                case "Marathi":
                                                    changeLanguage("mr", false);
                                                    break;
                                            }
                                        }

                                        if (companyObj.has("phone")) {
                                            String phone = companyObj.getString("phone");
                                            AppUtils.saveString(SecurityHome.this, "phoneNumber", phone);
                                            logEvent("QR_SecurityHome", "phoneNumber:" + phone);
                                        }

                                        if (companyObj.has("district")) {
                                            String zone = companyObj.getString("district");
                                            AppUtils.saveString(SecurityHome.this, "district", zone);
                                            logEvent("QR_SecurityHome", "district:" + zone);
                                        }

                                        if (companyObj.has("state")) {
                                            logEvent("QR_SecurityHome", "state" + companyObj.getString("state"));
                                            AppUtils.saveString(SecurityHome.this, "configuredstate", companyObj.getString("state"));
                                        }
                                        if (companyObj.has("liveTracking")) {
                                            AppUtils.saveBoolean(SecurityHome.this, "isLiveTracking", companyObj.getBoolean("liveTracking"));
                                            logEvent("QR_SecurityHome", "isLiveTracking:" + companyObj.getBoolean("liveTracking"));
                                        }

                                        if (companyObj.has("plan")) {
                                            String plan = companyObj.getString("plan");
                                            AppUtils.saveString(SecurityHome.this, "plan", plan);
                                            logEvent("QR_SecurityHome", "plan:" + plan);
                                        }

                                        if (companyObj.has("logging")) {
                                            AppUtils.saveBoolean(SecurityHome.this, "isLogging", companyObj.getBoolean("logging"));

                                            // The logging flag drives MapConfig.isPaused and is
                                            // stored under "isLogging" again with the same value.
                                            if (companyObj.getBoolean("logging")) {
                                                MapConfig.isPaused = true;
                                                logEvent("QR_SecurityHome", "isLogging:" + MapConfig.isPaused);
                                                AppUtils.saveBoolean(SecurityHome.this, "isLogging", true);
                                            } else {
                                                MapConfig.isPaused = false;
                                                logEvent("QR_SecurityHome", "isLogging:" + MapConfig.isPaused);
                                                AppUtils.saveBoolean(SecurityHome.this, "isLogging", false);
                                            }
                                        }
                                        if (companyObj.has("label")) {
                                            String label = companyObj.getString("label");
                                            AppUtils.saveString(SecurityHome.this, "label", label);
                                            logEvent("QR_SecurityHome", "label:" + label);
                                        }
                                        if (companyObj.has("lastScanTime")) {
                                            logEvent("QR_SecurityHome", "lastScanTime:" + companyObj.getString("lastScanTime"));
                                            AppUtils.saveString(SecurityHome.this, "lastScanTime", AppUtils.formatLoginDate(SecurityHome.this, companyObj.getString("lastScanTime")));
                                        }
                                        if (companyObj.has("bandobust")) {
                                            // Compared as a string: getString turns a JSON boolean
                                            // true into "true", so both a boolean and a string
                                            // "true" enable bandobust. Anything else disables it
                                            // and clears MapConfig.isRunning.
                                            if (companyObj.getString("bandobust").equals("true")) {
                                                AppUtils.saveBoolean(SecurityHome.this, "bandobust", true);
                                                MapConfig.isRunning = true;
                                                logEvent("QR_SecurityHome", " bandobust Plan1 " + MapConfig.isRunning);
                                            } else {
                                                MapConfig.isRunning = false;
                                                AppUtils.saveBoolean(SecurityHome.this, "bandobust", false);
                                                logEvent("QR_SecurityHome", " bandobust Plan " + MapConfig.isRunning);
                                            }
                                        }
                                        if (companyObj.has("operational")) {
                                            String operational = companyObj.getString("operational");
                                            AppUtils.saveString(SecurityHome.this, "operational", operational);
                                            logEvent("QR_SecurityHome", "operational:" + operational);
                                        }
                                        if (companyObj.has("storageServer")) {
                                            String storageServer = companyObj.getString("storageServer");
                                            AppUtils.saveString(SecurityHome.this, "storageServer", storageServer);
                                            logEvent("QR_SecurityHome", "storageServer:" + storageServer);
                                        }
                                        if (companyObj.has("newShifts")) {
                                            // Shifts are stored as "start#end#round#interval"
                                            // entries joined by commas with no trailing comma. Two
                                            // shifts give
                                            // "06:00:00#14:00:00#2#1,14:00:00#22:00:00#1#1". An
                                            // empty array stores "".
                                            StringBuilder allShifts = new StringBuilder();
                                            JSONArray shiftsArray = companyObj.getJSONArray("newShifts");
                                            for (int shiftObj = 0; shiftObj < shiftsArray.length(); shiftObj++) {
                                                JSONObject jsonObj = shiftsArray.getJSONObject(shiftObj);
                                                String starttTime = jsonObj.getString("startTime");
                                                String shiftEndTime = jsonObj.getString("endTime");
                                                // Missing "round" or "interval" defaults to 1.
                                                int roundTrips = jsonObj.has("round") ? jsonObj.getInt("round") : 1;
                                                int uptoHours = jsonObj.has("interval") ? jsonObj.getInt("interval") : 1;
                                                if ((shiftsArray.length()) - 1 == shiftObj) {
                                                    allShifts.append(starttTime + "#" + shiftEndTime + "#" + roundTrips + "#" + uptoHours);
                                                    logEvent("QR_SecurityHome", starttTime + "," + shiftEndTime + "ROUND:" + roundTrips + "interval:" + uptoHours);
                                                } else {
                                                    allShifts.append(starttTime + "#" + shiftEndTime + "#" + roundTrips + "#" + uptoHours);
                                                    allShifts.append(",");
                                                    logEvent("QR_SecurityHome", starttTime + "," + shiftEndTime + "ROUND:" + roundTrips + "interval:" + uptoHours);
                                                }
                                                logEvent("QR_TIME", starttTime + "," + shiftEndTime);
                                            }
                                            AppUtils.saveString(SecurityHome.this, "newShifts", allShifts.toString());
                                            logEvent("QR_SecurityHome", "newShifts" + allShifts.toString());
                                        }
                                    }
                                } catch (Exception e) {
                                    logEvent("QR_SecurityHome", e.getMessage());
                                }
                            }
                            break;
                        // A 401 is only logged. No stored values change, and the progress dialog
                        // is still dismissed below.
                        case 401:
                            logEvent("QR_SecurityHome", "Response code:" + "401");
                            break;
                        default:
                            break;
                    }
                }
                ProgressDialogHelper.dismissProgress(SecurityHome.this);
            }
        });

    }

    public final String getCurrentTimeString() {
        // Uses Date.toString, which always prints in the default time zone in the fixed "EEE MMM
        // dd HH:mm:ss zzz yyyy" layout.
        String strDate = Calendar.getInstance().getTime().toString();
        return strDate;
    }
    /**
     * Shows the contact details of a press person in a dialog.
     *
     * @param pressPhoneNo
     * @param pressPersonName
     * @param pressPersonLandLine
     * @param pressPersonEmail
     * @param pressOrgName
     * @param pressType
     */
    public final void showPressInfoDialog(String pressPhoneNo, String pressPersonName,
                                     String pressPersonLandLine,
                                     String pressPersonEmail,
                                     String pressOrgName,
                                     String pressType) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.cctnsinfosucessdialogs);
        dialog.setTitle("Face");
        TextView tvPersonName = dialog.findViewById(R.id.tvName);
        TextView tvPersonPhoneNumber = dialog.findViewById(R.id.tvPhone);
        TextView tvPersonLandLine = dialog.findViewById(R.id.tvLandLine);
        TextView tvPersonEmail = dialog.findViewById(R.id.tvEmail);
        TextView tvPressOrgName = dialog.findViewById(R.id.tvPressName);
        TextView tvPressType = dialog.findViewById(R.id.tvTypeOfPress);
        tvPersonName.setText("Name:" + pressPersonName);
        tvPersonPhoneNumber.setText("Phone:" + pressPhoneNo);
        tvPersonLandLine.setText("LandLine:" + pressPersonLandLine);
        tvPersonEmail.setText("Email:" + pressPersonEmail);
        tvPressOrgName.setText("PressName:" + pressOrgName);
        tvPressType.setText("PressType:" + pressType);
        // Showing a dialog on a finishing activity would fail with a bad window token, so the
        // dialog is skipped then. Null arguments display as "null".
        if (!isFinishing()) {
            dialog.show();
        }
    }

}
