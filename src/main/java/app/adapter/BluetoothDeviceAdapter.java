/*
 * Shows a list of Bluetooth devices by inflating one row layout per position and writing each
 * device's name into the tvDeviceName text view. Each position indexes straight into the list
 * given to the constructor.
 */
package app.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velnono.subhahuguard.R;

import java.util.ArrayList;

public class BluetoothDeviceAdapter extends ArrayAdapter<BluetoothDevice> {

    public ArrayList<BluetoothDevice> devices;
    public LayoutInflater inflater;
    public int layoutResId;

    public BluetoothDeviceAdapter(Context context, int resource, ArrayList<BluetoothDevice> devices) {
        super(context, resource, devices);
        this.devices = devices;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutResId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call without a parent, so the recycled convertView is
        // never reused.
        convertView = inflater.inflate(layoutResId, null);

        BluetoothDevice device = devices.get(position);
        // A null entry yields a row that keeps the layout's default text.
        if (device != null) {
            TextView tvDeviceName = (TextView) convertView.findViewById(R.id.tvDeviceName);
            if (tvDeviceName != null) {
                tvDeviceName.setText(device.getName());
            }
        }

        return convertView;
    }
}
