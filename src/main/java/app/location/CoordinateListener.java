/*
 * Callback that receives each latitude/longitude pair; it may throw JSONException, which the
 * trackers log.
 */
package app.location;

import org.json.JSONException;

public interface CoordinateListener {

    void onCoordinates(double latitude, double longitude) throws JSONException;
}
