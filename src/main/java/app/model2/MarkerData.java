/*
 * Pairs a LatLng position and a Google Maps Marker with an id and a name for one map entry.
 */
package app.model2;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MarkerData
{

    /**
     * id has no setter and is set by writing the field directly.
     */
    public String id, name;
    public LatLng latLong;
    public Marker marker;

    public void setLatLong(LatLng latLong)
    {
        this.latLong = latLong;
    }

    public void setMarker(Marker marker)
    {
        this.marker = marker;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Includes the Marker's own toString output.
     */
    @Override
    public String toString()
    {
        return "MarkerData{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", latLong=" + latLong +
                ", marker=" + marker +
                '}';
    }
}
