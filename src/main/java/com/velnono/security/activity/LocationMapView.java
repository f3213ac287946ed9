package com.velnono.security.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velnono.security.rest.RestService;
import com.velnono.subhahuguard.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.model2.ImageRecord;
import app.util.AppUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shared photos on a map. The photos' places are those of the records the server holds for them (the
 * company's geo records with that extraInfo.url). SharedMessageAdapter passes the shared list under "key"
 * ("value" = "shareImage"); SecurityHome's LiveMapView menu passes nothing, and then every shared photo of
 * the company is marked.
 */
public class LocationMapView extends AppCompatActivity implements OnMapReadyCallback {

    public HashMap<String, ImageRecord> images = new HashMap<>();
    public List<MarkerOptions> markers = new ArrayList<>();
    public MapView mapView;
    public GoogleMap map;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_locate_vehicle_map);
        if (getIntent().getExtras() != null && "shareImage".equals(getIntent().getStringExtra("value"))) {
            for (ImageRecord image : (List<ImageRecord>) getIntent().getSerializableExtra("key")) {
                if (image.getImageUrl() != null) images.put(image.getImageUrl(), image);
            }
        }
        mapView = findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        RestService.createService(AppUtils.getStringPref(this, "login_key", null))
                .getGeoByRoundType(AppUtils.getStringPref(this, "companyId", null), null, null, null, 0,
                        AppUtils.getStringPref(this, "authorizeKey", null))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().has("data")) {
                            showPlaces(response.body().getAsJsonArray("data"));
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        AppUtils.log(LocationMapView.this, "QR_LocationMapView", "geo records: " + t.getMessage());
                    }
                });
    }

    /** A marker for each record that carries a wanted photo and a place: the sharer's name and the note. */
    public void showPlaces(JsonArray records) {
        markers.clear();
        for (JsonElement element : records) {
            JsonObject record = element.getAsJsonObject();
            JsonObject extra = record.has("extraInfo") && record.get("extraInfo").isJsonObject() ? record.getAsJsonObject("extraInfo") : null;
            String url = extra != null && extra.has("url") ? extra.get("url").getAsString() : "";
            if (url.isEmpty() || (!images.isEmpty() && !images.containsKey(url))
                    || !record.has("loc") || record.getAsJsonArray("loc").size() < 2) continue;
            ImageRecord image = images.get(url);
            JsonArray loc = record.getAsJsonArray("loc");
            markers.add(new MarkerOptions().position(new LatLng(loc.get(0).getAsDouble(), loc.get(1).getAsDouble()))
                    .title(image != null ? image.getName() : record.getAsJsonObject("user").get("username").getAsString())
                    .snippet(image != null ? image.getNote() : record.has("name") ? record.get("name").getAsString() : null));
        }
        showMarkers();
    }

    public void showMarkers() {
        if (map == null) return;
        map.clear();
        for (MarkerOptions marker : markers) map.addMarker(marker);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        showMarkers();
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
        mapView.onDestroy();
        super.onDestroy();
    }
}
