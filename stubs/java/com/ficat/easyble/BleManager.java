// Stand-in for EasyBle (com.github.Ficat:EasyBle, com.ficat.easyble.BleManager), which Maven Central does
// not serve: Bluetooth on/off and a timed Bluetooth LE scan over android.bluetooth.le.
package com.ficat.easyble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ficat.easyble.scan.BleScanCallback;

public class BleManager {

    private static BleManager instance;

    private ScanOptions scanOptions = ScanOptions.newInstance();
    private ConnectOptions connectOptions = ConnectOptions.newInstance();
    private boolean log;
    private String logTag = "EasyBle";
    private Application application;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScanCallback scanning;
    private Runnable stopScan;

    public static boolean supportBle(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && BluetoothAdapter.getDefaultAdapter() != null;
    }

    public static boolean isBluetoothOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static void toggleBluetooth(boolean enable) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) return;
        if (enable) adapter.enable();
        else adapter.disable();
    }

    public static synchronized BleManager getInstance() {
        if (instance == null) instance = new BleManager();
        return instance;
    }

    /** null keeps the defaults (a 12 s scan of every device). */
    public BleManager setScanOptions(ScanOptions options) {
        if (options != null) scanOptions = options;
        return this;
    }

    /** null keeps the defaults. */
    public BleManager setConnectionOptions(ConnectOptions options) {
        if (options != null) connectOptions = options;
        return this;
    }

    public BleManager setLog(boolean enable, String tag) {
        log = enable;
        if (tag != null) logTag = tag;
        return this;
    }

    public BleManager init(Application application) {
        this.application = application;
        return this;
    }

    /**
     * Scans for scanPeriod ms: onStart tells whether the scan began, onLeScan each advertisement seen (of
     * the device named in the options only, if one is named), onFinish the end.
     */
    public void startScan(final BleScanCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        final BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (application == null || scanner == null || scanning != null) {
            String info = application == null ? "BleManager is not initialised" : scanner == null ? "Bluetooth is off" : "already scanning";
            log(info);
            callback.onStart(false, info);
            return;
        }
        scanning = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BleDevice device = new BleDevice(result.getDevice());
                if (scanOptions.deviceName != null && !scanOptions.deviceName.equals(device.name)) return;
                log("found " + device);
                callback.onLeScan(device, result.getRssi(), result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
            }
        };
        scanner.startScan(scanning);
        log("scan started for " + scanOptions.scanPeriod + " ms");
        callback.onStart(true, "scan started");
        stopScan = new Runnable() {
            @Override
            public void run() {
                scanner.stopScan(scanning);
                scanning = null;
                log("scan finished");
                callback.onFinish();
            }
        };
        handler.postDelayed(stopScan, scanOptions.scanPeriod);
    }

    /** Stops a running scan (without onFinish) and forgets this manager. */
    public void destroy() {
        if (scanning != null) {
            handler.removeCallbacks(stopScan);
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && adapter.getBluetoothLeScanner() != null) adapter.getBluetoothLeScanner().stopScan(scanning);
            scanning = null;
        }
        synchronized (BleManager.class) {
            instance = null;
        }
    }

    private void log(String message) {
        if (log) Log.d(logTag, message);
    }

    public static class ScanOptions {
        int scanPeriod = 12000;
        String deviceName;

        public static ScanOptions newInstance() {
            return new ScanOptions();
        }

        public ScanOptions scanPeriod(int millis) {
            scanPeriod = millis;
            return this;
        }

        /** Reports only the device of this name; null reports every device. */
        public ScanOptions scanDeviceName(String name) {
            deviceName = name;
            return this;
        }
    }

    public static class ConnectOptions {
        int connectTimeout = 10000;

        public static ConnectOptions newInstance() {
            return new ConnectOptions();
        }

        public ConnectOptions connectTimeout(int millis) {
            connectTimeout = millis;
            return this;
        }
    }
}
