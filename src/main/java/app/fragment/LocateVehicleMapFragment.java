/*
 * Places a pin for each vehicle scan point on a Google MapView, and forwards the fragment's
 * lifecycle to that view.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velnono.subhahuguard.R;

import java.util.ArrayList;
import java.util.List;

import app.model2.VehicleNumberData;

/**
 * Map of vehicle scan points. The locations list is static and shared by every instance.
 * newInstance replaces it with a copy of the caller's list and keeps that copy in the arguments too;
 * destroying any instance's view clears the static list, so onMapReady sets it again from the
 * arguments, which a fragment restored after rotation also gets back.
 */
public class LocateVehicleMapFragment extends Fragment implements OnMapReadyCallback {

    public MapView mapView;
    /**
     * The list is shared and cleared by every instance, so it only reflects the last call to
     * setLocations.
     */
    public static List<VehicleNumberData> locations = new ArrayList<>();
    public GoogleMap googleMap;
    public Activity activity;
    public Context context;

    public LocateVehicleMapFragment() {
    }

    public static LocateVehicleMapFragment newInstance(List<VehicleNumberData> loc) {
        LocateVehicleMapFragment fragmentFirst = new LocateVehicleMapFragment();
            fragmentFirst.setLocations(loc);
        Bundle args = new Bundle();
        // The arguments get their own copy, which survives the static list being cleared.
        args.putSerializable("locations", new ArrayList<>(loc));
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_locate_vehicle_map, container, false);


        mapView = v.findViewById(R.id.mapView);
        // MapView needs the host's lifecycle calls forwarded. onResume is called right away so the
        // map renders; the other lifecycle calls are forwarded from the fragment's own callbacks.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();

        // Initialising the maps library may throw. The error is printed and map loading still goes
        // ahead.
        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The async callback runs later on the main thread, after the fields below are set.
        // onMapReady can therefore use context.
        mapView.getMapAsync(this);
        this.activity = getActivity();
        this.context = getActivity();

        return v;
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // The list is reloaded from the arguments, because another instance may have cleared or
        // replaced the static list.
        setLocations((List<VehicleNumberData>) requireArguments().getSerializable("locations"));

        googleMap.getUiSettings().setZoomControlsEnabled(true);

        for (int i = 0; i < locations.size(); i++) {


            // Entries without a location are skipped. An empty list adds no markers and leaves the
            // camera where it was.
            if (locations.get(i).getLoc() != null) {

                // Index 0 is used as latitude and index 1 as longitude.
                LatLng point = new LatLng(locations.get(i).getLoc().get(0), locations.get(i).getLoc().get(1));

                googleMap.addMarker(new MarkerOptions().position(point).title(locations.get(i).getScanTime())
                        .icon(BitmapDescriptorFactory.fromBitmap( drawableToBitmap(context,R.drawable.ic_pin))));
                // The camera moves at each point with zoom 10, so it ends centred on the last
                // entry that has a location.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 10));
            }

        }
    }

    @Override
    public void onDestroyView() {

        if (mapView != null) {
            // mapView is destroyed and set to null, so the lifecycle forwards that follow skip it.
            mapView.onDestroy();
            mapView = null;
        }
        locations.clear();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        // Pause and stop reach the map before the fragment's own super call.
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (mapView != null) {
            mapView.onStop();
        }
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }


    @Override
    public void onDestroy() {
        locations.clear();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        locations.clear();
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    public void setLocations(List<VehicleNumberData> locations) {
        // The list is copied, so later changes to the caller's list do not reach the map.
        LocateVehicleMapFragment.locations = new ArrayList<>(locations);
    }

    /**
     * Draws a drawable resource into a new ARGB_8888 bitmap of its intrinsic size, for use as the
     * marker icon. It is called once per marker.
     */
    public Bitmap drawableToBitmap(Context activity, int drawableResource) {

        Drawable drawable = ContextCompat.getDrawable(activity,drawableResource);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
// Convert the drawable to bitmap
        Canvas canvas = new Canvas(bitmap);
        // The bounds cover the whole canvas, so the drawable fills the bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
