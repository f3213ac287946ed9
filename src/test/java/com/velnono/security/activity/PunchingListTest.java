package com.velnono.security.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.EditText;
import android.widget.ListView;
import android.content.Intent;
import android.os.BatteryManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Environment;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.provider.Settings;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.velnono.subhahuguard.R;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import com.velnono.security.adapter.RandomVisitCustom;
import com.velnono.security.services.MainService;
import database.BeatDatabase;

import app.model2.BeatBook;
import app.model2.Contact;
import app.util.AppUtils;
import app.util.MapConfig;
import app.util.StubSetup;

@RunWith(RobolectricTestRunner.class)
public class PunchingListTest {
    Application app;
    ScreenStub setup;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        setup = new ScreenStub();
        AppUtils.saveBoolean(app, "fenceUpdate", true);
        AppUtils.saveString(app, "district", "central");
        AppUtils.saveBoolean(app, "activeAccount", true);
        Settings.System.putString(app.getContentResolver(), Settings.Global.AUTO_TIME, "1");
        Settings.System.putString(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, "1");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        MapConfig.distance = 0.0;
        MapConfig.lastValue = 0.0;
    }

    @After
    public void tearDown() {
        setup.stub.stop();
    }

    /** Opens the screen as the home menu does; the fence refresh loads the beat list for the current shift. */
    PunchingList open() throws Exception {
        PunchingList a = Robolectric.buildActivity(PunchingList.class).setup().get();
        assertTrue(StubSetup.await(() -> a.listAdapter != null));
        return a;
    }

    /** The officer stands at (lat, lng): the refresh-location button takes a GPS fix. */
    void standAt(PunchingList a, double lat, double lng) {
        a.punchButton.performClick();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    BeatBook row(PunchingList a, String name) {
        for (BeatBook b : a.listAdapter.displayedBeats) if (b.getLocationName().equals(name)) return b;
        throw new AssertionError(name);
    }

    void tap(PunchingList a, String name) {
        int i = a.listAdapter.displayedBeats.indexOf(row(a, name));
        a.listAdapter.getView(i, null, a.listView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent started(PunchingList a, Class<?> screen) {
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        throw new AssertionError(screen + " not started " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    List<JsonObject> geo() {
        return setup.stub.list("geo");
    }

    @Test
    public void opensWithTheShiftsBeatsAndOfficers() throws Exception {
        PunchingList a = open();
        assertEquals("guard1", a.beatSpinner.getSelectedItem());
        assertTrue(a.counterText.getText().toString().matches("(?i)(1st|2nd|3rd) shift\\d\\d-\\d\\d"));
        assertEquals(2, a.listAdapter.getCount());
        row(a, "Main Gate");
        row(a, "Market Square");
        assertTrue(a.beatOfficerRecycler.getAdapter().getItemCount() > 0);
    }

    @Test
    public void strictPunchSendsTheVisitWhenNearAndADebugPunchWhenFar() throws Exception {
        PunchingList a = open();
        standAt(a, 12.97162, 77.59462);
        tap(a, "Main Gate");
        assertTrue(StubSetup.await(() -> geo().size() == 1));
        assertEquals("Main Gate", geo().get(0).get("name").getAsString());
        assertEquals("circular", geo().get(0).get("roundType").getAsString());
        assertEquals(1, row(a, "Main Gate").getBeatState());

        // the gap since the last punch is shorter than timeGap: nothing is sent
        a.gapTimeMinutes = 10;
        standAt(a, 12.97302, 77.59602);
        tap(a, "Market Square");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, geo().size());

        // far from the point: refused, and a Debug punch tells the server why
        AppUtils.saveString(app, "lastScanTime", null);
        standAt(a, 12.99, 77.62);
        tap(a, "Market Square");
        assertTrue(StubSetup.await(() -> geo().size() == 2));
        assertTrue(geo().get(1).get("name").getAsString().startsWith("Market Square Error: away"));
        assertEquals("Debug", geo().get(1).get("roundType").getAsString());
    }

    @Test
    public void aShiftStartBeforeSixIsSentOnThePreviousDayInUtc() throws Exception {
        TimeZone zone = TimeZone.getDefault(); // the phone's clock reads noon, in the shift 04:00 to 23:00
        TimeZone.setDefault(TimeZone.getTimeZone(java.time.ZoneOffset.ofTotalSeconds((int) (43200 - System.currentTimeMillis() / 1000 % 86400))));
        try {
            AppUtils.saveString(app, "newShifts", "04:00#23:00#1#1");
            String start = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - 86400000L)) + "T22:30:00.000Z";
            PunchingList a = open();
            standAt(a, 12.97162, 77.59462);
            tap(a, "Main Gate");
            assertTrue(StubSetup.await(() -> geo().size() == 1));
            AppUtils.saveString(app, "lastScanTime", null);
            standAt(a, 12.99, 77.62);
            tap(a, "Market Square");
            assertTrue(StubSetup.await(() -> geo().size() == 2));
            assertEquals("Debug", geo().get(1).get("roundType").getAsString());
            for (JsonObject sent : geo()) assertEquals(start, sent.get("shiftStartTime").getAsString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aBeatWithAWaitTimeIsPunchedWhenNoShiftCoversTheTime() throws Exception {
        int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
        AppUtils.saveString(app, "newShifts", String.format(Locale.ENGLISH, "%02d:00#%02d:00#1#1", (hour + 2) % 24, (hour + 3) % 24));
        PunchingList a = open();
        row(a, "Main Gate").setWaitTime(15);
        standAt(a, 12.97162, 77.59462);
        tap(a, "Main Gate");
        Contact visit = new BeatDatabase(app).getAllContacts().get(0); // a visit is kept until it is notified
        assertEquals("Main Gate", visit.getQrName());
        assertEquals("visited", visit.getQrRoundType());
    }

    @Test
    public void beaconPunchWhenTheBeatsBeaconAdvertises() throws Exception {
        PunchingList a = open();
        String beacon = "0000feaa-0000-1000-8000-00805f9b34fb";
        row(a, "Market Square").setBeaconId(beacon);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        standAt(a, 12.9730, 77.5960);
        tap(a, "Market Square");
        ScanRecord record = ScanRecord.parseFromBytes(new byte[]{3, 0x03, (byte) 0xaa, (byte) 0xfe});
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        for (ScanCallback c : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks())
            c.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, record, -60, 0));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StubSetup.await(() -> geo().size() == 1));
        assertEquals("Market Square", geo().get(0).get("name").getAsString());
        assertEquals("circular", geo().get(0).get("roundType").getAsString());
    }

    @Test
    public void faceVerifiedPunchAfterTheFaceScreenReturns() throws Exception {
        PunchingList a = open();
        BeatBook gate = row(a, "Main Gate");
        gate.setFaceRecognition(1);
        AppUtils.saveString(app, "beatOfficerPhone", "9812345678");
        standAt(a, 12.97162, 77.59462);
        tap(a, "Main Gate");
        Intent face = started(a, SearchByPhoto.class);
        assertEquals("beatOfficer", face.getStringExtra("key"));
        shadowOf(a).receiveResult(face, Activity.RESULT_OK, new Intent().putExtra("beatBook", gate).putExtra("imageUril", "http://x/face.jpg"));
        assertTrue(StubSetup.await(() -> geo().size() == 1));
        assertEquals("Main Gate", geo().get(0).get("name").getAsString());
    }

    @Test
    public void aGuardsFacePunchGoesToTheFaceCheck() throws Exception {
        PunchingList a = open(); // guard1 is no beat officer: no beatOfficerPhone
        row(a, "Main Gate").setFaceRecognition(1);
        standAt(a, 12.97162, 77.59462);
        tap(a, "Main Gate");
        assertEquals("beatOfficer", started(a, SearchByPhoto.class).getStringExtra("key"));
    }

    @Test
    public void aMessagePunchIsNamedWithTheChosenMessages() throws Exception {
        PunchingList a = open();
        row(a, "Main Gate").setMessage("NFCtag##Water##Fire");
        standAt(a, 12.97162, 77.59462);
        tap(a, "Main Gate");
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) ((ViewGroup) ((ViewGroup) shadowOf(pick).getView()).getChildAt(1)).getChildAt(0)).setChecked(true);
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StubSetup.await(() -> geo().size() == 1));
        assertEquals(" Fire  (1) ##", geo().get(0).get("name").getAsString());
    }

    @Test
    public void aPunchAfterTheReloginGoesWithTheNewToken() throws Exception {
        AppUtils.saveString(app, "authorizeKey", "expired"); // the server no longer takes it
        AppUtils.saveString(app, "loginPhone", "9876543210"); // so opening logs in again (fenceUpdate)
        PunchingList a = open();
        standAt(a, 12.97162, 77.59462);
        tap(a, "Main Gate");
        assertTrue(StubSetup.await(() -> geo().size() == 1));
    }

    @Test
    public void aSecondRoundAfterTheIntervalIsPunched() throws Exception {
        AppUtils.saveString(app, "loginPhone", "9876543210"); // opening logs in again: the company's shifts
        PunchingList a = open();
        standAt(a, 12.97162, 77.59462);
        // the first round is punched three hours earlier on the phone's clock (longer than any shift's interval)
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(System.currentTimeMillis()) - 3 * 3600000, "earlier"));
        try {
            tap(a, "Main Gate");
            assertTrue(StubSetup.await(() -> geo().size() == 1));
        } finally {
            TimeZone.setDefault(zone);
        }
        tap(a, "Main Gate");
        assertTrue(StubSetup.await(() -> geo().size() == 2));
        assertEquals("Main Gate", geo().get(1).get("name").getAsString());
    }

    @Test
    public void addPointOpensMyLocationWithTheNewPoint() throws Exception {
        PunchingList a = open();
        shadowOf(a).clickMenuItem(R.id.AddBeatPoint);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etBeatName)).setText("Bus Stand");
        ListView types = new ListView(a);
        types.setAdapter(a.etTaskType.getAdapter());
        a.etTaskType.getOnItemClickListener().onItemClick(types, null, 2, 2);
        d.findViewById(R.id.btnsend).performClick();
        Intent started = started(a, MyLocation.class);
        BeatBook point = (BeatBook) started.getSerializableExtra("beatBook");
        assertEquals("Bus Stand", point.getLocationName());
        assertEquals("marked", point.getLocationType());
        assertEquals("add", point.getValue());
    }

    /** The beat time "HH:mm-HH:mm" from now+fromHours to now+toHours. */
    static String window(int fromHours, int toHours) {
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        long now = System.currentTimeMillis();
        return hm.format(new Date(now + fromHours * 3600000L)) + "-" + hm.format(new Date(now + toHours * 3600000L));
    }

    @Test
    public void fixedTimePunchesOnlyInTheBeatTimeAndSsidModeAsksBeforeAFarPunch() throws Exception {
        PunchingList a = open();
        AppUtils.saveBoolean(app, "guard1_FixedTimePatrol", true);
        row(a, "Market Square").setBeatTime(window(2, 3));
        standAt(a, 12.97302, 77.59602);
        tap(a, "Market Square");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Beat Time not Matched"));
        row(a, "Main Gate").setBeatTime(window(-1, 1));
        standAt(a, 12.97162, 77.59462);
        tap(a, "Main Gate");
        assertTrue(StubSetup.await(() -> geo().size() == 1));
        assertEquals("Main Gate", geo().get(0).get("name").getAsString());

        AppUtils.saveBoolean(app, "guard1_FixedTimePatrol", false);
        AppUtils.saveBoolean(app, "guard1_ssidPatrolling", true);
        AppUtils.saveString(app, "lastScanTime", null);
        row(a, "Market Square").setBeatTime(null);
        standAt(a, 12.99, 77.62);
        tap(a, "Market Square");
        SecurityHomeTest.yes();
        assertTrue(StubSetup.await(() -> geo().size() == 2));
        assertEquals("Market Square", geo().get(1).get("name").getAsString());
        assertEquals("circular", geo().get(1).get("roundType").getAsString());
    }

    @Test
    public void freePunchMatchesTheBeatsWifiAndDynamicPatrolKeepsTheOrder() throws Exception {
        PunchingList a = open();
        AppUtils.saveBoolean(app, "guard1_pref_free_punching", true);
        row(a, "Main Gate").setSsid("GateWifi*#*#StoreWifi");
        row(a, "Main Gate").setBeaconId("aa:bb:cc:dd:ee:ff*#*#11:11:11:11:11:11");
        AppUtils.scanResults = Collections.singletonList(ShadowScanResult.newInstance("GateWifi", "aa:bb:cc:dd:ee:ff", "", -50, 2412));
        standAt(a, 12.99, 77.62);
        tap(a, "Main Gate");
        assertTrue(StubSetup.await(() -> geo().size() == 1));
        assertEquals("circular", geo().get(0).get("roundType").getAsString());
        AppUtils.saveString(app, "lastScanTime", null);
        AppUtils.scanResults = Collections.singletonList(ShadowScanResult.newInstance("CafeWifi", "11:22:33:44:55:66", "", -50, 2412));
        tap(a, "Main Gate");
        assertTrue(StubSetup.await(() -> geo().size() == 2));
        assertEquals("Debug", geo().get(1).get("roundType").getAsString());

        AppUtils.saveBoolean(app, "guard1_pref_free_punching", false);
        AppUtils.saveBoolean(app, "guard1_dynamicPatrolling", true);
        AppUtils.saveString(app, "expectedScan", "Market Square");
        AppUtils.saveString(app, "lastScanTime", null);
        standAt(a, 12.97162, 77.59462);
        tap(a, "Main Gate");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, geo().size());
        standAt(a, 12.97302, 77.59602);
        tap(a, "Market Square");
        assertTrue(StubSetup.await(() -> geo().size() == 3));
        assertEquals("Market Square", geo().get(2).get("name").getAsString());
    }

    @Test
    public void syncSendsPendingPointsThenRefreshesTheBeatsFromTheServer() throws Exception {
        PunchingList a = open();
        BeatDatabase db = new BeatDatabase(app);
        // two points saved offline, as MyLocation's Proceed does
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo(), wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        shadowOf(cm).setActiveNetworkInfo(null);
        AppUtils.saveString(app, "client_name", "guard1@central");
        for (String name : new String[]{"Bus Stand", "Clock Tower"}) {
            BeatBook point = new BeatBook();
            point.setLocationName(name);
            point.setPhoneNumber("9876543210");
            MyLocation m = Robolectric.buildActivity(MyLocation.class, new Intent().putExtra("beatBook", point)).setup().get();
            m.latitude = 12.975;
            m.longitude = 77.598;
            m.findViewById(R.id.btnLocation).performClick();
        }
        shadowOf(cm).setActiveNetworkInfo(online);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(a).clickMenuItem(R.id.sync);
        assertTrue(StubSetup.await(() -> setup.stub.list("locations").stream().filter(l -> l.get("name").getAsString().matches("Bus Stand|Clock Tower")).count() == 2));

        AppUtils.saveString(app, "loginPhone", "9876543210");
        db.clearBeats();
        shadowOf(a).clickMenuItem(R.id.sync);
        assertTrue(StubSetup.await(() -> db.getAllLocations().containsKey("Main Gate") && db.getPendingPoints().isEmpty()));
    }

    @Test
    public void keptIncidentsGoOutWithTheNextPunchEachWithItsOwnTime() throws Exception {
        // reported while the server can't be reached: one photo already at the storage server, two still on the phone
        AppUtils.saveString(app, "login_key", "http://127.0.0.1:1");
        File photo = new File(app.getFilesDir(), "door.jpg");
        java.nio.file.Files.write(photo.toPath(), ImageShareTest.jpeg());
        for (String url : new String[]{setup.base + "/files/1/gate.jpg", photo.getPath(), photo.getPath()}) {
            Robolectric.buildService(MainService.class, new Intent(app, MainService.class).setAction("security.house.com.cloudinary")
                    .putExtra("URL", url).putExtra("NOTE", "image").putExtra("RESULT", "Success")).create().startCommand(0, 0);
            Thread.sleep(5);
        }
        AppUtils.saveString(app, "login_key", setup.base);
        BeatDatabase db = new BeatDatabase(app);
        List<String> times = Arrays.asList(db.getAllContacts().get(1).getQrFullTime(), db.getAllContacts().get(2).getQrFullTime());
        PunchingList a = open();
        standAt(a, 12.97162, 77.59462);
        tap(a, "Main Gate");
        assertTrue(StubSetup.await(() -> geo().size() == 2 && db.getAllContacts().size() == 6));
        assertEquals(setup.base + "/files/1/gate.jpg", geo().get(0).getAsJsonObject("extraInfo").get("url").getAsString());
        assertEquals("Main Gate", geo().get(1).get("name").getAsString());
        // the photos on the phone went up on their own, each kept with its own time
        List<String> uploaded = new ArrayList<>();
        for (Contact c : db.getAllContacts().subList(4, 6)) uploaded.add(c.getQrFullTime());
        Collections.sort(uploaded);
        assertEquals(times, uploaded);
        // once up, they go out with the next punch, each with its own photo
        standAt(a, 12.9730, 77.5960);
        tap(a, "Market Square");
        assertTrue(StubSetup.await(() -> geo().size() == 5));
        assertNotEquals(geo().get(2).getAsJsonObject("extraInfo").get("url"), geo().get(3).getAsJsonObject("extraInfo").get("url"));
    }

    @Test
    public void menuTogglesNearbyShowsShiftsAndOpensRandomVisit() throws Exception {
        PunchingList a = open();
        shadowOf(a).clickMenuItem(R.id.NearByBeatPoint);
        assertTrue(AppUtils.getBooleanPref(app, "nearbyLocal", false));
        AppUtils.saveString(app, "newShifts", "06:00#14:00");
        shadowOf(a).clickMenuItem(R.id.shifts);
        assertEquals("06:00#14:00", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadowOf(a).clickMenuItem(R.id.randomvisit);
        started(a, RandomVisitCustom.class);
    }

    @Test
    public void editInInstallPhaseSendsThePointsNewNameAndPhones() throws Exception {
        PunchingList a = open();
        AppUtils.saveBoolean(app, "web_installPhase", true);
        int i = a.listAdapter.displayedBeats.indexOf(row(a, "Main Gate"));
        a.listAdapter.getView(i, null, a.listView).findViewById(R.id.edit_iv).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etBeatName)).setText("North Gate");
        ((EditText) d.findViewById(R.id.etPhoneNumber2)).setText("9812345678");
        d.findViewById(R.id.btnsend).performClick();
        assertTrue(StubSetup.await(() -> setup.stub.list("locations").get(0).get("name").getAsString().equals("North Gate")));
        assertEquals("9876543210,9812345678", setup.stub.list("locations").get(0).get("phone").getAsString());
    }

    /** The camera of the open photo dialog: it writes a JPEG where asked and hands the result back. */
    void takePhoto(PunchingList a) throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cam).performClick();
        Intent capture = shadowOf(a).getNextStartedActivity();
        java.nio.file.Files.write(new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment()).toPath(), ImageShareTest.jpeg());
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, new Intent());
    }

    /** The report the screen handed to MainService, with this action, once the stored photo's note was given. */
    Intent report(String action) {
        Intent sent = ImageShareTest.sentToMainService(action);
        assertTrue(sent.getStringExtra("URL").startsWith(setup.base + "/files/"));
        return sent;
    }

    @Test
    @Config(instrumentedPackages = "com.google.android.gms.location", shadows = FaceRecognitionTest.FixedLocation.class)
    public void randomCheckNoteIsPunchedAndItsPhotoStoredAndReported() throws Exception {
        PunchingList a = open();
        shadowOf(a).clickMenuItem(R.id.randomcheckspoint);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edit).performClick();
        ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.location_spinner)).setSelection(2);
        Dialog edit = note(null, "Gate locked");
        assertTrue(StubSetup.await(() -> geo().size() == 1));
        assertEquals("marked", geo().get(0).get("roundType").getAsString());
        assertEquals("Bank", geo().get(0).get("name").getAsString());
        assertEquals("[12.97,77.59]", geo().get(0).get("loc").toString());
        assertEquals("Gate locked", geo().get(0).getAsJsonObject("extraInfo").get("url").getAsString());
        shadowOf(a).clickMenuItem(R.id.randomcheckspoint);
        takePhoto(a);
        note(edit, "Back door open");
        Robolectric.buildService(MainService.class, ImageShareTest.sentToMainService("security.house.com.RandomCheckPoint")).create().startCommand(0, 0);
        assertTrue(StubSetup.await(() -> geo().size() == 2));
        assertEquals("RandomCheckPoint", geo().get(1).get("roundType").getAsString());
        assertTrue(geo().get(1).get("name").getAsString().contains("Absence Msg-Back door open"));
        assertTrue(geo().get(1).getAsJsonObject("extraInfo").get("url").getAsString().startsWith(setup.base + "/files/"));
    }

    /** Writes the note in the next note dialog after the given one, and sends it. */
    Dialog note(Dialog after, String text) throws InterruptedException {
        assertTrue(StubSetup.await(() -> ShadowDialog.getLatestDialog() != after && ShadowDialog.getLatestDialog().findViewById(R.id.imageName_et) != null));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.imageName_et)).setText(text);
        d.findViewById(R.id.upload_btn).performClick();
        return d;
    }

    @Test
    @Config(instrumentedPackages = "com.google.android.gms.location", shadows = FaceRecognitionTest.FixedLocation.class)
    public void meterReadingOfAPickedPointIsReportedWithItsFloor() throws Exception {
        PunchingList a = open();
        shadowOf(a).clickMenuItem(R.id.bescom);
        ListView points = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.userListView);
        int gate = ((android.widget.ArrayAdapter<String>) points.getAdapter()).getPosition("Main Gate");
        shadowOf(points).performItemClick(gate);
        assertEquals("l1", AppUtils.getStringPref(app, "locationiDForBescom", null));
        takePhoto(a);
        assertTrue(StubSetup.await(() -> "Bescom Note".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog reading = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(reading).getView()).getChildAt(0)).setText("4521");
        reading.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = report("security.velnono.com.Bescom");
        assertEquals("4521", sent.getStringExtra("NOTE"));
        assertEquals("guard1", sent.getStringExtra("Floor"));
        Robolectric.buildService(MainService.class, sent).create().startCommand(0, 0);
        assertTrue(StubSetup.await(() -> geo().size() == 1));
        assertEquals("Bescom", geo().get(0).get("roundType").getAsString());
        assertTrue(geo().get(0).get("name").getAsString().startsWith("Bescom\nmsg-4521\nBy "));
    }

    @Test
    public void aPointPickedFromTheSearchedListIsThePointSaved() throws Exception {
        PunchingList a = open();
        shadowOf(a).clickMenuItem(R.id.bescom);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView points = picker.findViewById(R.id.userListView);
        String last = (String) points.getAdapter().getItem(points.getAdapter().getCount() - 1);
        ((EditText) picker.findViewById(R.id.searchEditText)).setText(last);
        assertTrue(StubSetup.await(() -> points.getAdapter().getCount() == 1));
        shadowOf(points).performItemClick(0);
        JsonObject point = setup.stub.list("locations").stream().filter(l -> last.equals(l.get("name").getAsString())).findFirst().get();
        assertEquals(point.get("_id").getAsString(), AppUtils.getStringPref(app, "locationiDForBescom", null));
    }
}
