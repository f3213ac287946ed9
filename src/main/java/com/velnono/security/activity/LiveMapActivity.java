package com.velnono.security.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velnono.security.rest.RestService;
import com.velnono.subhahuguard.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.adapter.LocationPointAdapter;
import app.dialog.LocationRecord;
import app.dialog.UserInfoModel;
import app.location.CoordinateListener;
import app.location.LocationTracker;
import app.model2.NearbyLocation;
import app.util.AppUtils;
import app.util.MapConfig;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * "NearBy": once the first location fix comes, the company's beat points within 200 m (the same request
 * LoginManager.getNearByAdminCompany makes) and the officers live under UsersLocation/{companyId}, listed
 * with LocationPointAdapter and marked on the map (officers in blue).
 */
public class LiveMapActivity extends AppCompatActivity implements OnMapReadyCallback, CoordinateListener {

    public ArrayList<NearbyLocation> points = new ArrayList<>();
    public ArrayList<NearbyLocation> officers = new ArrayList<>();
    public ArrayList<NearbyLocation> shown = new ArrayList<>();
    public List<MarkerOptions> markers = new ArrayList<>();
    public List<MarkerOptions> officerMarkers = new ArrayList<>();
    public LocationPointAdapter adapter;
    public LocationTracker tracker;
    public MapView mapView;
    public GoogleMap map;
    public boolean located;
    private DatabaseReference officersRef;
    private ValueEventListener officersListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_map);
        mapView = findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        RecyclerView list = findViewById(R.id.rvPoints);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LocationPointAdapter(this, shown, this);
        list.setAdapter(adapter);
        String companyId = AppUtils.getStringPref(this, "companyId", null);
        officersRef = FirebaseDatabase.getInstance().getReference("UsersLocation").child(companyId);
        officersListener = officersRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                officers.clear();
                officerMarkers.clear();
                for (DataSnapshot child : snapshot.getChildren()) {
                    if (!child.hasChild("lat")) continue;
                    UserInfoModel user = child.getValue(UserInfoModel.class);
                    NearbyLocation officer = new NearbyLocation();
                    officer.setName(child.getKey());
                    officers.add(officer);
                    officerMarkers.add(new MarkerOptions().position(new LatLng(user.lat, user.lang)).title(child.getKey()));
                }
                refresh();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        tracker = new LocationTracker(this, this, MapConfig.isPaused, this);
        tracker.startUpdates();
    }

    @Override
    public void onCoordinates(final double latitude, final double longitude) {
        if (located) return;
        located = true;
        tracker.stopUpdates();
        HashMap<String, Object> body = new HashMap<>();
        body.put("userId", AppUtils.getStringPref(this, "user_id", null));
        body.put("distance", "200");
        body.put("pointType", Arrays.asList("marked"));
        body.put("badChars", "false");
        body.put("lang", longitude);
        body.put("lat", latitude);
        RestService.createService(AppUtils.getStringPref(this, "login_key", null))
                .getNearByAdminBeatPointsV2(AppUtils.getStringPref(this, "authorizeKey", null), body)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (!response.isSuccessful() || response.body() == null || !response.body().has("locData")) return;
                        LocationRecord[] records = new Gson().fromJson(response.body().getAsJsonArray("locData"), LocationRecord[].class);
                        points.clear();
                        markers.clear();
                        for (LocationRecord record : records) {
                            NearbyLocation point = new NearbyLocation();
                            point.setName(record.getName());
                            point.setPhone(record.getPhone());
                            if (record.extraInfo != null && record.extraInfo.getCameraStorage() != null) {
                                point.setCameraDetails("Camera: " + record.extraInfo.getCameraQuality() + ", " + record.extraInfo.getCameraStorage());
                            }
                            points.add(point);
                            markers.add(new MarkerOptions().position(new LatLng(record.getLoc().get(0), record.getLoc().get(1))).title(record.getName()));
                        }
                        if (map != null) map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16));
                        refresh();
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        AppUtils.log(LiveMapActivity.this, "QR_LiveMap", "nearby points: " + t.getMessage());
                    }
                });
    }

    /** Shows the points, then the officers, in the list and on the map. */
    public void refresh() {
        shown.clear();
        shown.addAll(points);
        shown.addAll(officers);
        adapter.notifyDataSetChanged();
        if (map == null) return;
        map.clear();
        for (MarkerOptions marker : markers) map.addMarker(marker);
        for (MarkerOptions marker : officerMarkers) map.addMarker(marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        officersRef.removeEventListener(officersListener);
        tracker.stopUpdates();
        mapView.onDestroy();
        super.onDestroy();
    }
}
