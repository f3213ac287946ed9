/*
 * Holds process-wide mutable state as static fields that any class can read and change, plus a
 * fixed table of named map points. The values last until the process ends, and TaskUploader reads
 * isPaused when it starts location updates.
 */
package app.util;

import android.media.MediaPlayer;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;

import app.model2.Round;

public final class MapConfig {
    public static  Double distance= 0.0;
    public static int pageIndex = 1;
    public static boolean isSent= false;
   public static boolean isActive= true;
   public static boolean isPaused= false;
   public static boolean isRunning= false;
   public static int stepCount= 1;
    public static boolean isLoading= false;
    public static ArrayList<Round> tasks = new ArrayList<>();
   public static Double lastValue= 0.0;
   public static int retryCount = 0;
   /**
    * Filled once by the static block when the class loads. Keys are display names and values are
    * latitude, longitude pairs, and a repeated name would replace the earlier entry.
    */
   public static final HashMap<String, LatLng> landmarks = new HashMap<>();
    public static int maxCount = 4320;
    public static MediaPlayer player;

    static {
        landmarks.put("dommasandra circle", new LatLng(12.883355, 77.752352));
        landmarks.put("Wipro SEZ", new LatLng(12.898718, 77.714458));
        landmarks.put("Decathlon", new LatLng(12.901594, 77.707688));
        landmarks.put("Gear international", new LatLng(12.918046, 77.697888));
        landmarks.put("New Horizon School", new LatLng(12.934045, 77.696815));
        landmarks.put("LG Soft India", new LatLng(12.936774, 77.694047));
        landmarks.put("Tennis court", new LatLng(12.878225, 77.758800));
        landmarks.put("Childrens play area", new LatLng(12.878965, 77.758961));
        landmarks.put("Silver Oaks School", new LatLng(12.886001, 77.742047));
    }
}
