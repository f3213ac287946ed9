// Stand-in for the EasyBle library (com.ficat.easyble, served only from JitPack), with only the members PunchingList
// calls: Bluetooth on/off, a builder with scan options, and a scan over android.bluetooth.le that reports each
// advertisement (with its service UUIDs) and finishes after the scan period.
package ble;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import blescan.ScanCallback;

@SuppressLint("MissingPermission")
public class EasyBle {
    public final Context context;
    public final ScanOptions scanOptions;
    public final ConnectOptions connectOptions;
    public final boolean log;
    public final String tag;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public android.bluetooth.le.ScanCallback leCallback;
    public ScanCallback callback;

    EasyBle(Builder builder, Application application) {
        context = application;
        scanOptions = builder.scanOptions != null ? builder.scanOptions : ScanOptions.newInstance();
        connectOptions = builder.connectOptions;
        log = builder.log;
        tag = builder.tag;
    }

    public static boolean supportBle(Context context) {
        return BluetoothAdapter.getDefaultAdapter() != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean isEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static void setEnabled(boolean enabled) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            if (enabled) adapter.enable(); else adapter.disable();
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Scans for scanOptions.scanPeriod ms (devices named scanOptions.deviceName only, when set), then finishes. */
    public void startScan(final ScanCallback callback) {
        stopScan();
        BluetoothLeScanner scanner = isEnabled() ? BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner() : null;
        if (scanner == null) {
            callback.onStartScan(false, "Bluetooth is off");
            return;
        }
        this.callback = callback;
        leCallback = new android.bluetooth.le.ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                if (scanOptions.deviceName != null && !scanOptions.deviceName.equals(result.getDevice().getName())) return;
                ScanRecord record = result.getScanRecord();
                List<UUID> uuids = null;
                if (record != null && record.getServiceUuids() != null) {
                    uuids = new ArrayList<>();
                    for (ParcelUuid uuid : record.getServiceUuids()) uuids.add(uuid.getUuid());
                }
                if (log) Log.d(tag, "found " + result.getDevice().getAddress() + " rssi " + result.getRssi());
                callback.onDeviceFound(new BleDevice(result.getDevice()), result.getRssi(), record == null ? null : record.getBytes(), uuids);
            }

            @Override
            public void onScanFailed(int errorCode) {
                leCallback = null;
                handler.removeCallbacksAndMessages(null);
                callback.onStartScan(false, "scan failed, error " + errorCode);
            }
        };
        scanner.startScan(leCallback);
        if (log) Log.d(tag, "scan started for " + scanOptions.scanPeriod + " ms");
        callback.onStartScan(true, "scanning");
        handler.postDelayed(this::stopScan, scanOptions.scanPeriod);
    }

    public void stopScan() {
        if (leCallback == null) return;
        handler.removeCallbacksAndMessages(null);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.getBluetoothLeScanner() != null) adapter.getBluetoothLeScanner().stopScan(leCallback);
        leCallback = null;
        if (log) Log.d(tag, "scan finished");
        callback.onScanFinished();
    }

    public void release() {
        stopScan();
    }

    public static class ScanOptions {
        public int scanPeriod = 12000;
        public String deviceName;

        public static ScanOptions newInstance() {
            return new ScanOptions();
        }

        public ScanOptions scanPeriod(int scanPeriod) {
            this.scanPeriod = scanPeriod;
            return this;
        }

        public ScanOptions scanDeviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }
    }

    /** Connection options; this stand-in only scans, so it keeps them and connects nothing. */
    public static class ConnectOptions {
        public int connectTimeout = 10000;

        public static ConnectOptions newInstance() {
            return new ConnectOptions();
        }

        public ConnectOptions connectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }
    }

    public static class Builder {
        public ScanOptions scanOptions;
        public ConnectOptions connectOptions;
        public boolean log;
        public String tag = "EasyBle";

        public Builder setScanOptions(ScanOptions scanOptions) {
            this.scanOptions = scanOptions;
            return this;
        }

        public Builder setConnectionOptions(ConnectOptions connectOptions) {
            this.connectOptions = connectOptions;
            return this;
        }

        public Builder setLog(boolean log, String tag) {
            this.log = log;
            this.tag = tag;
            return this;
        }

        public EasyBle create(Application application) {
            return new EasyBle(this, application);
        }
    }
}
