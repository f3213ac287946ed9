/*
 * Turns a latitude/longitude pair into readable address text off the calling thread and posts that
 * text to the given Handler. lookupAddress starts a new Thread that asks Geocoder for at most one
 * match. It builds a string from the match's address lines or, if they are empty, from a few named
 * fields. Once the lookup is under way, the finally block sends one Message with what set to 1,
 * carrying the address, a placeholder name or an error text.
 */
package app.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AddressResolver {

    /**
     * Returns at once: the geocoding call blocks on the network, so each call gets its own thread
     * and the answer arrives later on the Handler's looper thread.
     */
    public static void lookupAddress(final double latitude, final double longitude, final Context context, final Handler handler) {
        Thread thread = new Thread() {
            public void run() {
                String addressString = null;
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());

                try {
                    // The list can come back null or empty when nothing matches; addressString
                    // then stays null and the error text is sent.
                    List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
                    if (addressList != null && addressList.size() > 0) {
                        Address address = addressList.get(0);
                        StringBuilder sb = new StringBuilder();
                        // getMaxAddressLineIndex is -1 when the address has no lines, so the loop
                        // then adds nothing; lines are joined with no separator.
                        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                            sb.append(address.getAddressLine(i));
                        }
                        String tempAddressString = sb.toString();
                        // This fallback is used only when the lines gave nothing: each non-null
                        // field is appended with a trailing comma, so feature name "Park" and
                        // locality "Town" give "Park,Town,".
                        if (tempAddressString.equals("")) {
                            if (address.getFeatureName() != null) {
                                sb.append(address.getFeatureName()).append(",");
                            }
                            if (address.getLocality() != null) {
                                sb.append(address.getLocality()).append(",");
                            }
                            if (address.getPremises() != null) {
                                sb.append(address.getPremises()).append(",");
                            }
                            if (address.getSubAdminArea() != null) {
                                sb.append(address.getSubAdminArea()).append(",");
                            }
                            if (address.getSubLocality() != null) {
                                sb.append(address.getSubLocality()).append(",");
                            }
                        }
                        addressString = sb.toString();
                        // When every field was null as well, the place gets a name instead of
                        // being reported as a failure.
                        if (addressString.equals("")) {
                            addressString = "Unnamed Location";
                        }
                    }
                } catch (IOException ex) {
                    // A network or service failure is only logged; addressString stays null, so
                    // the finally block sends the error text.
                    Log.e("LocationAddress", "Unable connect to Geocoder", ex);
                } finally {
                    // The handler always gets a reply, with a fallback text when no address was found
                    Message msg = Message.obtain();
                    msg.setTarget(handler);
                    // The reply is tagged with what = 1, and its text is always stored under the
                    // "address" key, in both branches below.
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    if (addressString != null) {

                        bundle.putString("address", addressString);
                        msg.setData(bundle);
                    } else {

                        bundle.putString("address", "Unable to get address for this lat-long.");
                        msg.setData(bundle);
                    }
                    // Queues the message on the handler's looper, so the handler reads it on that
                    // thread rather than on this worker thread.
                    msg.sendToTarget();
                }
            }
        };
        thread.start();
    }
}
