package app.dialog;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * RFCOMM client that hands a message to a paired device: startClient connects to the device's service
 * record on its own thread and writes the message; write sends more bytes on the open socket.
 */
public class BluetoothConnector {

    private static final String TAG = "QR_BluetoothConnector";
    public BluetoothSocket socket;
    public String message;

    public void setMessage(String message) {
        this.message = message;
    }

    @SuppressLint("MissingPermission")
    public void startClient(final BluetoothDevice device, final UUID uuid, String payload) {
        message = payload;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    socket = device.createRfcommSocketToServiceRecord(uuid);
                    socket.connect();
                    write(message.getBytes(Charset.defaultCharset()));
                } catch (IOException e) {
                    Log.d(TAG, "startClient: " + e.getMessage());
                }
            }
        }).start();
    }

    public void write(byte[] bytes) {
        if (socket == null) {
            return;
        }
        try {
            socket.getOutputStream().write(bytes);
            socket.getOutputStream().flush();
        } catch (IOException e) {
            Log.d(TAG, "write: " + e.getMessage());
        }
    }

    public void close() throws IOException {
        if (socket != null) {
            socket.close();
        }
    }
}
