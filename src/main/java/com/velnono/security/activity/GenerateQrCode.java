/*
 * Builds a QR code for the logged-in user from stored preferences, the local beat database and the
 * device location, and offers the encoded data to nearby Bluetooth devices. In onCreate the active
 * shift is found from the shift preference, and the first coordinate from the location tracker
 * triggers generateQrCode. generateQrCode assembles qrPayload and the readable baseQrData and
 * passes the payload to showQrCode, which Base64-encodes it into encodedPayload and renders the
 * image. Unless the bandobust preference is set, Bluetooth is prepared: discovery fills a device
 * list with matching names, and tapping an entry bonds or connects, handing the connector
 * encodedPayload. onDestroy tries to unregister every receiver and closes the connector.
 */
package com.velnono.security.activity;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.adapter.BluetoothDeviceAdapter;
import app.barcode.BitMatrixConverter;
import app.model2.BeatOfficer;
import app.dialog.BluetoothConnector;
import app.location.CoordinateListener;
import app.location.LocationTracker;
import app.model2.Shifts;
import app.util.AppUtils;
import app.util.LocationHelper;
import app.util.MapConfig;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import com.velnono.subhahuguard.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import database.BeatDatabase;

public class GenerateQrCode extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * UUID for the RFCOMM client connection; connectSelectedDevice builds an equal UUID from the
     * same string.
     */
    public static final UUID serviceUuid= UUID.fromString("8ce255c0-200a-11e0-ac64-0800200c9a66");
    private static final String TAG = "QR_DisplayQrCode";
    public BeatDatabase database;
    public ImageView qrImageView;
    public TextView nameTextView;
    public Button sendButton;
    public LocationHelper locationHelper;
    public double latitude, longitude;
    /**
     * qrPayload is the machine string placed in the QR image. baseQrData is the text shown under
     * it, built alongside but without the location or key fields until showQrCode appends readable
     * coordinate lines.
     */
    public String qrPayload = "", shiftHour, shiftStartTime, authorizeKey4, companyId4, baseQrData, inputPhone, inputImei;

    public ArrayList<String> shiftLabels;
    public ArrayList<Shifts> shiftList;
    /**
     * Counter that onResume decrements to decide whether to log; see onResume for the trace.
     */
    public int resumeCount = 5 ;
    /**
     * Base64 form of the last payload rendered by showQrCode; it is the message Bluetooth
     * connections are given, and it stays empty until the first rendering.
     */
    public String encodedPayload = "";
    public boolean locationRequested=false;

    /**
     * Lets the tracker callback generate the code only for the first coordinate; later fixes are
     * ignored until refreshQrCode is used.
     */
    public boolean awaitingLocation = true;
    public boolean pendingBtEnable;
    /**
     * Stays null when the bandobust preference is set, because onCreate returns before fetching
     * the default adapter; setBluetoothEnabled, startDeviceDiscovery and onItemClick check for
     * null.
     */
    public BluetoothAdapter bluetoothAdapter;
    public Button discoverableButton;
    public BluetoothDeviceAdapter deviceAdapter;
    public ListView deviceListView;
    /**
     * Devices shown in the list view. onItemClick indexes it by list position, so it must stay in
     * step with the adapter built from it.
     */
    public ArrayList<BluetoothDevice> discoveredDevices = new ArrayList<>();
    public EditText inputEditText;
    public BluetoothDevice selectedDevice;
    public Button startConnectionButton;
    public BluetoothConnector btConnection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_qr_code);
        database = new BeatDatabase(this);
        qrImageView = (ImageView) findViewById(R.id.qrcode);
        nameTextView = (TextView) findViewById(R.id.tvQrCodeName);
        sendButton = (Button) findViewById(R.id.btnSend);
        sendButton.setOnClickListener(this);
        sendButton.setVisibility(View.GONE);
        initPermissionRequest();
        Button btnONOFF = (Button) findViewById(R.id.btnONOFF);
        discoverableButton = (Button) findViewById(R.id.btnDiscoverable_on_off);
        deviceListView = (ListView) findViewById(R.id.lvNewDevices);
        discoveredDevices = new ArrayList<>();
        startConnectionButton = (Button) findViewById(R.id.btnStartConnection);
        inputEditText=(EditText) findViewById(R.id.editText);
        discoverableButton.setVisibility(View.GONE);
        startConnectionButton.setVisibility(View.GONE);
        locationHelper = new LocationHelper(this);
        // Login data read once here. generateQrCode appends authorizeKey4 only when companyId4 is
        // also present, and it chooses the officer lookup by inputPhone or inputImei.
        companyId4 = AppUtils.getStringPref(GenerateQrCode.this,"companyId", null);
        authorizeKey4 = AppUtils.getStringPref(GenerateQrCode.this,"authorizeKey",null);
        inputPhone = AppUtils.getStringPref(GenerateQrCode.this,"inputPhoneNumber",null);
        logEvent(TAG, "TOMASSS inputPhone "+inputPhone);
        inputImei = AppUtils.getStringPref(GenerateQrCode.this,"inputIMEINumber",null);
        logEvent(TAG, "TOMASSS inputIMEINumber "+inputImei);
        // loadShifts runs findActiveShift, which sets shiftStartTime to the end time of the
        // matching shift, e.g. "16:00:00", so shiftHour becomes "16". That hour is the key for the
        // officer query in generateQrCode, and with no matching shift both fields stay null.
        loadShifts();
        if(null!=shiftStartTime) {
            shiftHour = shiftStartTime.substring(0, 2);
            logEvent(TAG, "shiftEndTime:" + shiftHour);
        }
        if(checkPlayServices()){
            checkLocationSettings(false);
        }

        LocationTracker locationTracker = new LocationTracker(this,this, MapConfig.isPaused, new CoordinateListener() {

            @Override
            public void onCoordinates(double lat, double lng) {
                // The flag is cleared before generateQrCode, so only the first coordinate builds a
                // code automatically.
                if (awaitingLocation) {
                    logEvent(TAG, "onLocationFetched: 1234: " + lat + " " + lng);
                    latitude = lat;
                    longitude = lng;
                    awaitingLocation =false;

                    generateQrCode();
                }
            }
        });
        locationTracker.startUpdates();
        Boolean bandobust = AppUtils.getBooleanPref(this, "bandobust", false);
        logEvent(TAG, "Bandobust " + bandobust + " (true/false ->enabled/disabled) for this login "+bandobust);
        // In bandobust mode the method returns here, so no bond receiver, adapter, connector or
        // item listener is set up, and the refresh button below gets no click listener.
        if (bandobust){
            logEvent(TAG, "Bandobust is enabled for this login");
            return;
        } else {
            IntentFilter bondState = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            try {
                // The bond receiver continues a connection once pairing ends; see
                // bondStateReceiver.
                if (bondStateReceiver!=null){
                    registerReceiver(bondStateReceiver, bondState);
                }

            }catch (Exception e){
                logEvent(TAG, e.getMessage());
            }
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            btConnection = new BluetoothConnector();
            deviceListView.setOnItemClickListener(this);

            // Runtime Bluetooth permissions exist only from Android 12 (S), so the request is made
            // only there, with code 2; onRequestPermissionsResult only forwards that code to
            // locationHelper.
            if((ContextCompat.checkSelfPermission(this, BLUETOOTH_CONNECT)== PackageManager.PERMISSION_DENIED) || (ContextCompat.checkSelfPermission(this, BLUETOOTH_SCAN)==PackageManager.PERMISSION_DENIED)){
                //ASK FOR PERMISSION

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                    ActivityCompat.requestPermissions(this,new String[]{ BLUETOOTH_CONNECT,BLUETOOTH_SCAN},2);
                }

            }
        }
        Button recycleButton = (Button) findViewById(R.id.btnRecycle);
        recycleButton.setOnClickListener(new View.OnClickListener()                     {
            @Override
            public void onClick(View view) {
                // Rebuilds the payload from the current fields, including any newer location
                // stored through requestLocation.
                refreshQrCode();
            }
        });
    }

    public final void requestLocationPermissions() {
        // The test passes for API 22 and above.
        if (android.os.Build.VERSION.SDK_INT > 21) {
            // check permissions for every call. Needed for marshmallow and up.
            int permissionCheck = this.checkSelfPermission(ACCESS_FINE_LOCATION);
            // checkSelfPermission returns 0 for granted and -1 for denied, so the sum is nonzero
            // when either is denied. For example, granted fine plus denied coarse gives 0 + -1 =
            // -1, which triggers the request with code 1001.
            permissionCheck += this.checkSelfPermission(ACCESS_COARSE_LOCATION);
            if (permissionCheck != 0) {
                this.requestPermissions(
                        new String[]{
                                ACCESS_FINE_LOCATION,
                                ACCESS_COARSE_LOCATION},
                        1001); //Any number
            }
        }
        else {
            logEvent(TAG, "checkBTPermissions: No need to check permissions. SDK version < LOLLIPOP.");
        }
    }

    /**
     * Acts only when the adapter's state differs from the request. Enabling calls enable() and
     * also launches the system enable prompt with request code 102. Either direction registers
     * btStateReceiver, which only logs the transitions.
     */
    public void setBluetoothEnabled(boolean enabled) {
        if (bluetoothAdapter == null) {
            logEvent(TAG, "enableDisableBT: Does not have BT capabilities.");
            return;
        }
        if (enabled) {
            if (!bluetoothAdapter.isEnabled()) {
                logEvent(TAG, "enableDisableBT: enabling BT.");
                bluetoothAdapter.enable();
                Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBTIntent,102);
                IntentFilter BTIntent = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
                registerReceiver(btStateReceiver, BTIntent);
            }
        } else {
            if (bluetoothAdapter.isEnabled()) {
                logEvent(TAG, "enableDisableBT: disabling BT.");
                bluetoothAdapter.disable();
                IntentFilter BTIntent = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
                registerReceiver(btStateReceiver, BTIntent);
            }
        }
    }

    /**
     * Hour-only test for a shift that crosses midnight: with start 22 and end 6, hours 23 and 3
     * match, but hour 12 does not. The start hour is inclusive and the end hour exclusive, and
     * when start equals end every hour matches.
     */
    public static boolean isCurrentHourInOvernightRange(int startHour, int endHour) {
        // Get the current hour in 24-hour format
        int currentHour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);

        // Check if the current hour falls within the range
        return currentHour >= startHour || currentHour < endHour;
    }
    /**
     * Reassigns qrPayload and baseQrData from scratch, so repeated calls do not pile up fields.
     * The result has the form prefix:name, then an optional -BO:officer, then #lat:x#long:y, then
     * an optional #key.
     */
    public final void generateQrCode() {
        String client_name = AppUtils.getStringPref(GenerateQrCode.this,"client_name",null);
        logEvent(TAG, " TOMAS DISPLAY QR +"+client_name);
        logEvent(TAG, " TOMAS DISPLAY QR authorizeKey+"+ authorizeKey4);
        logEvent(TAG, " TOMAS DISPLAY QR companyId+"+ companyId4);
        // requestLocation updates latitude and longitude through its callback; the payload below
        // reads the fields as they stand when it is built.
        requestLocation();
        if (client_name != null) {

            // Only the part before the first '@' is used, e.g. "guard7@site" gives "guard7"; a
            // name without '@' is used whole.
            String [] beatOfficer = client_name.split("@");
            qrPayload = "Nordvik_NRC-BU" + ":" + beatOfficer[0];
            baseQrData = "Nordvik_NRC-BU" + ":" + beatOfficer[0];
            logEvent(TAG,qrPayload+"----->");
        }else {
            // If this preference is absent too, string concatenation writes the text "null" as the
            // name.
            String beatOfficerName = AppUtils.getStringPref(GenerateQrCode.this,"beatOfficerName",null);
            qrPayload = "Nordvik_NRC-BU" + ":" + beatOfficerName;
            baseQrData = "Nordvik_NRC-BU" + ":" + beatOfficerName;
        }
        final List<BeatOfficer>list;
        // The officer lookup needs an active shift; without one, only location and key are
        // appended.
        if(shiftHour != null) {
            list = database.getBeatOfficers(shiftHour, null, null);
            // A null result from the database ends the method without rendering, so the previous
            // image and text stay on screen.
            if(null==list){
                return;
            }
            if (list.size() > 0) {
                // With neither phone nor IMEI login, the first officer on the shift is used.
                // Otherwise the officer is looked up by IMEI when it has more than 10 characters,
                // else by phone, and nothing is appended if that lookup finds no one.
                if(null==inputPhone && null==inputImei) {
                    qrPayload += "-BO:" + list.get(0).getUserName();
                    logEvent(TAG, "TOMASSS beatUserName 1" + qrPayload);
                    baseQrData +="-BO:" + list.get(0).getUserName();
                    logEvent(TAG, "TOMASSS beatUserName 1" + baseQrData);
                }else {
                    logEvent(TAG,"TOMASSS inputPhone!=null || inputIMEINumber!=null");
                    List<BeatOfficer> listBasedOnPhLogin = new ArrayList<>();
                    if(inputImei!=null&&inputImei.length()>10) {
                        logEvent(TAG, "TOMASSS inputIMEINumber.length() > 10");
                        listBasedOnPhLogin = database.getOfficersByPhone(inputImei);
                        logEvent(TAG, "TOMASSS listBasedOnPhLogin " + listBasedOnPhLogin);
                        if (listBasedOnPhLogin!=null && listBasedOnPhLogin.size()>0) {
                            qrPayload += "-BO:" + listBasedOnPhLogin.get(0).getUserName();
                            logEvent(TAG, "TOMASSS beatUserName 1" + qrPayload);
                            baseQrData +="-BO:" + listBasedOnPhLogin.get(0).getUserName();
                            logEvent(TAG, "TOMASSS beatUserName 1" + baseQrData);
                        }
                    } else {
                        listBasedOnPhLogin = database.getOfficersByPhone(inputPhone);
                        logEvent(TAG, "TOMASSS listBasedOnPhLogin " + listBasedOnPhLogin);
                        if (listBasedOnPhLogin!=null && listBasedOnPhLogin.size()>0) {
                            qrPayload += "-BO:" + listBasedOnPhLogin.get(0).getUserName();
                            logEvent(TAG, "TOMASSS beatUserName 1" + qrPayload);
                            baseQrData +="-BO:" + listBasedOnPhLogin.get(0).getUserName();
                            logEvent(TAG, "TOMASSS beatUserName 1" + baseQrData);
                        }
                    }
                }
                logEvent(TAG, qrPayload);
                qrPayload += "#lat:" + latitude;
                qrPayload += "#long:" + longitude;
                // The key is appended only when a company id is also stored, e.g.
                // "...#lat:12.5#long:77.2#KEY".
                if (authorizeKey4 != null && companyId4!= null)
                    qrPayload = qrPayload + "#" + authorizeKey4;

            } else {
                qrPayload += "#lat:" + latitude;
                qrPayload += "#long:" + longitude;
                if (authorizeKey4 != null && companyId4!= null)
                    qrPayload = qrPayload + "#" + authorizeKey4;
            }
        } else {
            qrPayload += "#lat:" + latitude;
            qrPayload += "#long:" + longitude;
            if (authorizeKey4 != null && companyId4!= null)
                qrPayload = qrPayload + "#" + authorizeKey4;
        }
        logEvent(TAG, qrPayload);
        showQrCode(qrPayload);
    }

    /**
     * Parses the newShifts preference, or the default shift resource when it is missing or empty,
     * as comma-separated entries of start#end#round#interval, with the last two optional. Example
     * "08:00#16:00#3#60" gives start "08:00:01", end "16:00:00", round "3" and interval "60", plus
     * a label joining the two times with the "to" string.
     */
    public final void loadShifts() {
        shiftList = new ArrayList<>();
        shiftLabels = new ArrayList<>();
        // The first two labels are fixed entries, so label index i+2 corresponds to shiftList
        // index i.
        shiftLabels.add(getResources().getString(R.string.select_shift));
        shiftLabels.add(getResources().getString(R.string.all));

        String shiftNew = AppUtils.getStringPref(GenerateQrCode.this,"newShifts",null);
        if (shiftNew == null || shiftNew.isEmpty())
            shiftNew = getResources().getString(R.string.defualt_shift);
        String [] shifts = shiftNew.split(",");
        for (int i = 0; i < shifts.length; i++) {
            Shifts shiftObj = new Shifts();
            // Each entry needs at least one '#', since index 1 is read without a length check.
            String [] shiftTimes = shifts [i].split("#");
            // The ":01" and ":00" suffixes turn HH:mm into the HH:mm:ss form that isTimeBetween
            // parses.
            shiftObj.setStartTime(shiftTimes[0] + ":01");
            shiftObj.setEndTime(shiftTimes[1] + ":00");
            if (shiftTimes.length > 2) {
                String round = "" + shiftTimes[2];
                shiftObj.setRound(round);
            }
            if (shiftTimes.length > 3) {
                String interval = "" + shiftTimes[3];
                shiftObj.setInterval(interval);
            }

            shiftList.add(shiftObj);
            shiftLabels.add(shiftTimes[0] + getResources().getString(R.string.to) + shiftTimes[1]);
        }
        findActiveShift(shiftList);
    }

    /**
     * Picks the shift that contains the current time and stores its end time in shiftStartTime.
     * Every shift is checked, so when several match the last one wins, and when none match the
     * field keeps its previous value.
     */
    public final void findActiveShift(ArrayList <Shifts> shifts) {
        for (int a = 0; a < shifts.size(); a++) {
            // Hours come from the first two characters, so times must be zero-padded, e.g. "08".
            int endTime = Integer.parseInt(shifts.get(a).getEndTime().substring(0, 2));
            int startTime = Integer.parseInt(shifts.get(a).getStartTime().substring(0, 2));
            boolean insideTime = false;
            // Same-day shifts use the second-precision check. isTimeBetween receives the end as
            // its start argument and the start as its end argument, and that order makes it test
            // start < now < end; e.g. 08:00:01 < 10:30:00 < 16:00:00 matches. Shifts whose start
            // hour is not below the end hour use the hour-only overnight check.
            if(startTime < endTime)
                insideTime = isTimeBetween(getCurrentTime24h(), shifts.get(a).getEndTime(), shifts.get(a).getStartTime());
            else
                insideTime = isCurrentHourInOvernightRange(startTime,endTime);

            if (insideTime) {
                shiftStartTime = shifts.get(a).getEndTime();
                logEvent(TAG, shiftStartTime);
            }
        }
    }

    /**
     * Formats the current time with a 12-hour pattern and AM/PM marker, then parses it back and
     * writes it as HH:mm:ss; e.g. 2:05:09 PM becomes "14:05:09". A parse failure returns an empty
     * string, which isTimeBetween then fails to parse and reports as false.
     */
    public final String getCurrentTime24h() {
        String time_24_hours = "";
        String currentTimeString = new SimpleDateFormat("hh:mm:ss aa", Locale.ENGLISH).format(new Long(new Date().getTime()));
        SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss aa", Locale.ENGLISH);
        SimpleDateFormat outputformat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        try {
            time_24_hours = outputformat.format(df.parse(currentTimeString));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time_24_hours;
    }

    /**
     * True only when userStartTime is strictly after given and userEndTime strictly before it, so
     * equal times return false. Times parsed without a date all fall on the same day, so only time
     * of day is compared, and any parse error yields false.
     */
    public boolean isTimeBetween(String given, String userStartTime, String userEndTime) {
        boolean isBetween = false;
        Date userStartTime1, userEndTime1, currentTime;
        try {
            userStartTime1 = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).parse(userStartTime);
            userEndTime1 = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).parse(userEndTime);
            currentTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).parse(given);
            if (userStartTime1.after(currentTime) && userEndTime1.before(currentTime)) {
                isBetween = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isBetween;
    }

    /**
     * The QR image holds the Base64 text of the UTF-8 payload, not the payload itself, and
     * Base64.DEFAULT inserts line breaks into longer output. The same encoded string is kept in
     * encodedPayload for Bluetooth transfer. On an encoding or writer error the exception is
     * logged, and the view keeps its previous image and text.
     */
    public final void showQrCode(String rawResult) {

        MultiFormatWriter qrWriter = new MultiFormatWriter();
        Bitmap qrCodeBitmap = null;
        try {

            String encodedData = Base64.encodeToString(rawResult.getBytes("UTF-8"), Base64.DEFAULT);
            encodedPayload = encodedData;
            logEvent(TAG, encodedPayload);
            BitMatrix bitMatrix = qrWriter.encode(encodedData, BarcodeFormat.QR_CODE, 300, 300);
            BitMatrixConverter bitMatrixConverter = new BitMatrixConverter();
            qrCodeBitmap = bitMatrixConverter.toBitmap(bitMatrix);
            String newLatitude = "\nLatitude: " + latitude + "\nLongitude: " + longitude;
            // generateQrCode reassigns baseQrData before each rendering, so the coordinate lines
            // appear once.
            baseQrData+=newLatitude;
            qrImageView.setImageBitmap(qrCodeBitmap);
            nameTextView.setText(baseQrData);
            logEvent(TAG, "qr TAG Generated");

        } catch (WriterException | UnsupportedEncodingException e) {
            logEvent(TAG, e.getMessage());
        }
    }
    public final void refreshQrCode() {
        generateQrCode();

    }

    /**
     * Asks locationHelper for a fix. The callback only stores the coordinates, so a new fix
     * reaches the QR image on the next generateQrCode call.
     */
    public void requestLocation() {
        locationHelper.fetchLocation(this, new LocationHelper.LocationCallback() {
            @Override
            public void onLocationReceived(Location location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                logEvent(TAG, "Lat:" + latitude + "long:" + longitude);
            }
        });
    }

    /**
     * Registered by setBluetoothEnabled. It only logs adapter state transitions and ignores states
     * it does not list.
     */
    public final BroadcastReceiver btStateReceiver = new BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(bluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, bluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        logEvent(TAG, "onReceive: STATE OFF");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        logEvent(TAG, "mBroadcastReceiver1: STATE TURNING OFF");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        logEvent(TAG, "mBroadcastReceiver1: STATE ON");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        logEvent(TAG, "mBroadcastReceiver1: STATE TURNING ON");
                        break;
                }
            }
        }
    };

    /**
     * Hands the device, the UUID and the current encodedPayload to the connector, so the message
     * is whatever showQrCode last produced, or empty before any rendering.
     */
    public void connectToDevice(BluetoothDevice device, UUID uuid){
        logEvent(TAG, "startBTConnection: Initializing RFCOM Bluetooth Connection.");
        btConnection.startClient(device,uuid,encodedPayload);
    }

    /**
     * Connects to selectedDevice, which onItemClick or bondStateReceiver sets before calling this.
     */
    public void connectSelectedDevice(){
        String uuidName = "8ce255c0-200a-11e0-ac64-0800200c9a66";
        UUID uuid = UUID.fromString(uuidName);
        logEvent(TAG,""+uuid);
        logEvent(TAG,""+selectedDevice);
        connectToDevice(selectedDevice,uuid);

    }
    public final BroadcastReceiver scanModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(bluetoothAdapter.ACTION_SCAN_MODE_CHANGED)) {
                int mode = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.ERROR);
                switch (mode) {
                    //Device is in Discoverable Mode
                    case BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE:
                        logEvent(TAG, "mBroadcastReceiver2: Discoverability Enabled.");
                        break;
                    //Device not in discoverable mode
                    case BluetoothAdapter.SCAN_MODE_CONNECTABLE:
                        logEvent(TAG, "mBroadcastReceiver2: Discoverability Disabled. Able to receive connections.");
                        break;
                    case BluetoothAdapter.SCAN_MODE_NONE:
                        logEvent(TAG, "mBroadcastReceiver2: Discoverability Disabled. Not able to receive connections.");
                        break;
                    case BluetoothAdapter.STATE_CONNECTING:
                        logEvent(TAG, "mBroadcastReceiver2: Connecting....");
                        break;
                    case BluetoothAdapter.STATE_CONNECTED:
                        logEvent(TAG, "mBroadcastReceiver2: Connected.");
                        break;
                }

            }
        }
    };
    /**
     * Both branches request location permission, start discovery and register deviceFoundReceiver.
     * A scan already running is cancelled first, so a fresh one starts. requestPermissions does
     * not wait for the user's answer, so discovery starts in the same call either way.
     */
    public void startDeviceDiscovery() {
        if (bluetoothAdapter == null) {
            logEvent(TAG, "enableDisableBT: Does not have BT capabilities.");
            return;
        }
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
            logEvent(TAG, "btnDiscover: Canceling discovery.");
            requestLocationPermissions();
            bluetoothAdapter.startDiscovery();
            IntentFilter discoverDevicesIntent = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            registerReceiver(deviceFoundReceiver, discoverDevicesIntent);
        } else {
            requestLocationPermissions();
            bluetoothAdapter.startDiscovery();
            IntentFilter discoverDevicesIntent = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            registerReceiver(deviceFoundReceiver, discoverDevicesIntent);
        }
    }

    public void btnDiscover(View view) {
        logEvent(TAG, "btnDiscover: Looking for unpaired devices." + view.toString());
        startDeviceDiscovery();
    }

    /**
     * Keeps only named devices whose name contains a fixed fragment, and skips ones already
     * listed, compared by BluetoothDevice equality. It rebuilds the list adapter each time a
     * device is added, so the view shows the whole list.
     */
    public BroadcastReceiver deviceFoundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            logEvent(TAG, "mBroadcastReceiver3:onReceive ACTION FOUND.");
            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                logEvent(TAG, "onReceive: " + device.getName());
                if (device.getName()!=null){
                    if (true == device.getName().contains("Nordvik")){
                        if(discoveredDevices.contains(device)){
                            logEvent(TAG,"Already present"+ " onReceive: " + device.getName() + ": " + device.getAddress());
                        }else{
                            discoveredDevices.add(device);
                            logEvent(TAG, "onReceive: " + device.getName() + ": " + device.getAddress());
                            deviceAdapter = new BluetoothDeviceAdapter(context, R.layout.device_adapter_view, discoveredDevices);
                            deviceListView.setAdapter(deviceAdapter);
                        }
                    }
                }
            }

        }
    };


    /**
     * Only logs; it does not change discoverability.
     */
    public void btnEnableDisable_Discoverable(View view){
        logEvent(TAG, "btnEnableDisable_Discoverable: Making device discoverable for 300 seconds.");
    }


    @Override
    public void onClick(View view) {
        // The send button writes the raw qrPayload in the platform default charset, while the
        // connection path uses the Base64 encodedPayload. The button is hidden in onCreate, and
        // with no connector, as in bandobust mode, nothing is written.
        if (view.getId() == R.id.btnSend) {
            logEvent(TAG, qrPayload + "-------->");
            if (qrPayload!=null) {
                byte[] bytes = qrPayload.getBytes(Charset.defaultCharset());
                if(null!=btConnection){
                    btConnection.write(bytes);
                }
            }
        }
    }


    /**
     * Continues the flow that onItemClick starts for unpaired devices. When a device reaches
     * BOND_BONDED, the progress dialog is closed, the device becomes selectedDevice, and the
     * connector is given encodedPayload before connecting. The bonding and none states only log.
     */
    public final BroadcastReceiver bondStateReceiver = new BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            logEvent(TAG, "mBroadcastReceiver4: " + action);
            if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                BluetoothDevice mDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                //3 cases:
                //case1: bonded already
                if (mDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                    logEvent(TAG, "BroadcastReceiver: " + "BOND_BONDED.");
                    dismissProgressDialog();
                    selectedDevice = mDevice;
                    if(null!=btConnection){
                        btConnection.setMessage(encodedPayload);
                        connectSelectedDevice();
                    }

                }
                //case2: creating a bond
                if (mDevice.getBondState() == BluetoothDevice.BOND_BONDING) {
                    logEvent(TAG, "BroadcastReceiver: " + "BOND_BONDING.");
                }
                //case3: breaking a bond
                if (mDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                    logEvent(TAG, "BroadcastReceiver: " + "BOND_NONE.");
                }
            }
        }
    };



    /**
     * Each receiver goes through unregisterQuietly, because some may never have been registered,
     * for example in bandobust mode, and unregisterReceiver throws for those. The connector is
     * then closed and dropped.
     */
    @Override
    public void onDestroy() {
        logEvent(TAG, "onDestroy: called.");
        dismissProgressDialog();
        try {

            if (null != btStateReceiver)
                unregisterQuietly(btStateReceiver);
            if (null != scanModeReceiver)
                unregisterQuietly(scanModeReceiver);
            if (null != deviceFoundReceiver)
                unregisterQuietly(deviceFoundReceiver);
            if (null != bondStateReceiver)
                unregisterQuietly(bondStateReceiver);
        } catch (Exception e) {
            logEvent("tag", e.getMessage());
        }
        locationHelper.release();
        if (btConnection!=null){
            try {
                btConnection.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        btConnection=null;
        super.onDestroy();
    }

    /**
     * Logs any failure instead of throwing, so one unregistered receiver does not stop the rest
     * from being unregistered.
     */
    private void unregisterQuietly(BroadcastReceiver receiver) {
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            logEvent("tag", e.getMessage());
        }
    }


    /**
     * Stops discovery first, then shows a progress dialog. A bonded device is connected through a
     * runnable posted to the main looper. An unbonded one is asked to bond, and bondStateReceiver
     * makes the connection when the bond completes.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }
        logEvent(TAG, "onItemClick: You Clicked on a device.");
        // position indexes discoveredDevices, the list backing the adapter.
        String deviceName = discoveredDevices.get(position).getName();
        String deviceAddress = discoveredDevices.get(position).getAddress();
        logEvent(TAG, "onItemClick: deviceName = " + deviceName);
        logEvent(TAG, "onItemClick: deviceAddress = " + deviceAddress);
        showProgressDialog(GenerateQrCode.this, "Connecting... ");
        selectedDevice = discoveredDevices.get(position);
        if (discoveredDevices.get(position).getBondState() == BluetoothDevice.BOND_BONDED) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    logEvent(TAG, "Start Connection " + deviceName);
                    if(null!=btConnection){
                        btConnection.setMessage(encodedPayload);
                        connectSelectedDevice();
                    }

                }
            };
            mainHandler.post(myRunnable);
        } else {
            logEvent(TAG, "Trying to pair with " + deviceName);
            discoveredDevices.get(position).createBond();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        logEvent(TAG, "onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result is forwarded to locationHelper. Only request code 1 is handled here: when
        // its first permission was granted, Bluetooth is turned on or off according to
        // pendingBtEnable.
        if (locationHelper != null)
            locationHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted
                setBluetoothEnabled(pendingBtEnable);

            } else {
                // permission denied
                Toast.makeText(this, "Bluetooth permission is required to use this app", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Post-decrement compares the old value, so resumes one to five log and the sixth sees 0
        // and skips. After that the count is negative, and every later resume logs again.
        if(resumeCount--!=0)
        logEvent(TAG, "onResume");
    }
    @Override
    public void onStart(){
        super.onStart();
        // Location updates from locationHelper run between onStart and onStop, and onDestroy
        // releases the helper.
        locationHelper.start();
    }
    @Override
    public void onStop(){
        super.onStop();
        // Also closes any progress dialog left open by a pending connection.
        dismissProgressDialog();
        locationHelper.stop();
    }
}
