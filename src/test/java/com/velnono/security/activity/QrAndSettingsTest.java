package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.widget.TextView;

import com.google.zxing.Result;
import com.velnono.subhahuguard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.PipedInputStream;

import app.model2.BeatOfficer;
import database.BeatDatabase;

@RunWith(RobolectricTestRunner.class)
public class QrAndSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void scannerHandsBackTheScanWithResultCode2() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        scanner.flashButton.performClick();
        assertTrue(scanner.flashOn);
        scanner.handleResult(new Result("BEAT-7", null, null, null));
        assertEquals(ScannerActivity.SCAN_COORDINATES, shadowOf(scanner).getResultCode());
        assertEquals("BEAT-7", shadowOf(scanner).getResultIntent().getStringExtra("SCAN_RESULT"));
    }

    @Test
    public void qrCodeNamesTheOfficerOfTheImeiLogin() {
        BeatDatabase db = new BeatDatabase(app);
        for (String[] o : new String[][]{{"shift", "000"}, {"imei", "356938035643809"}}) {
            BeatOfficer officer = new BeatOfficer();
            officer.setShiftTime("23");
            officer.setUserName(o[0]);
            officer.setImei(o[1]);
            db.addBeatOfficer(officer);
        }
        app.getSharedPreferences("QR_SmartSecuraGuard", 0).edit().putString("newShifts", "00:00#23:59")
                .putString("client_name", "guard1@central").putString("inputIMEINumber", "356938035643809").commit();
        GenerateQrCode screen = Robolectric.buildActivity(GenerateQrCode.class).setup().get();
        screen.findViewById(R.id.btnRecycle).performClick();
        String shown = ((TextView) screen.findViewById(R.id.tvQrCodeName)).getText().toString();
        assertTrue(shown, shown.startsWith("Nordvik_NRC-BU:guard1-BO:imei"));
    }

    @Test
    public void qrCodeIsHandedToTheBondedNordvikDevice() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothDevice nordvik = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(nordvik).setName("Nordvik NRC-7");
        shadowOf(nordvik).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(java.util.Collections.singleton(nordvik));
        app.getSharedPreferences("QR_SmartSecuraGuard", 0).edit().putString("client_name", "guard1@central").commit();
        GenerateQrCode screen = Robolectric.buildActivity(GenerateQrCode.class).setup().get();
        screen.findViewById(R.id.btnRecycle).performClick();
        screen.btnDiscover(screen.deviceListView);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, nordvik));
        shadowOf(Looper.getMainLooper()).idle();
        screen.deviceListView.performItemClick(null, 0, 0);
        ScreenStub.await(() -> screen.btConnection.socket != null);
        PipedInputStream sent = shadowOf(screen.btConnection.socket).getOutputStreamSink();
        assertEquals(screen.encodedPayload, read(sent, screen.encodedPayload.length()));
        screen.findViewById(R.id.btnSend).performClick();
        assertTrue(screen.qrPayload.startsWith("Nordvik_NRC-BU:guard1#lat:"));
        assertEquals(screen.qrPayload, read(sent, screen.qrPayload.length()));
    }

    /** What reached the device's socket once at least length bytes did (waits at most 5 s). */
    private static String read(PipedInputStream in, int length) throws Exception {
        for (int i = 0; i < 100 && in.available() < length; i++) {
            Thread.sleep(50);
        }
        byte[] bytes = new byte[in.available()];
        in.read(bytes);
        return new String(bytes);
    }

    @Test
    public void settingsAndConfigureSendTheirBroadcasts() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        CheckBoxPreference fixedTime = (CheckBoxPreference) fragment.findPreference(settings.getString(R.string.use_fixedtimepatrol));
        fixedTime.getOnPreferenceChangeListener().onPreferenceChange(fixedTime, true);
        Configure configure = Robolectric.buildActivity(Configure.class).setup().get();
        configure.onGeofenceRadius(null);
        assertEquals("com.sec.fixedtime.enable", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals("com.sec.net.seofenceRadiusUpdated", shadowOf(app).getBroadcastIntents().get(1).getAction());
    }

    @Test
    public void ringAlarmPlaysTheAlarmSound() throws InterruptedException {
        android.net.Uri sound = android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_ALARM);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        RingAlarm alarm = Robolectric.buildActivity(RingAlarm.class).setup().get();
        ScreenStub.await(() -> alarm.alarmPlayer.isPlaying());
        assertTrue(alarm.alarmPlayer.isPlaying());
    }
}
