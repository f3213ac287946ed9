package com.velnono.security.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnono.security.rest.RestService;
import com.velnono.subhahuguard.R;

import java.util.HashMap;
import java.util.List;

import app.adapter.VehicleInfoAdapter;
import app.model2.VehicleNumberData;
import app.util.AppUtils;
import app.util.UploadThread;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Looks a vehicle number up in the app's vehicle records (POST searchVehicle): typed, or read from the
 * number plate by ScanningNumberPlate. RTOVehicleSearch looks it up in the RTO records the same way.
 */
public class VehicleSearch extends AppCompatActivity implements UploadThread.UploadCallback {
    public static final int SCAN_PLATE = 101;

    public EditText numberView;
    public RecyclerView resultList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_search);
        numberView = findViewById(R.id.etVehicleNumber);
        resultList = findViewById(R.id.rvVehicles);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.btnSearch).setOnClickListener(v -> searchTyped());
        findViewById(R.id.btnScan).setOnClickListener(v ->
                startActivityForResult(new Intent(this, ScanningNumberPlate.class), SCAN_PLATE));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCAN_PLATE && resultCode == RESULT_OK && data != null) {
            numberView.setText(data.getStringExtra("key"));
            searchTyped();
        }
    }

    public void searchTyped() {
        String number = numberView.getText().toString().replace(" ", "").toUpperCase();
        if (number.isEmpty()) {
            numberView.setError("Enter the vehicle number");
            return;
        }
        search(number, AppUtils.getStringPref(this, "login_key", null), AppUtils.getStringPref(this, "authorizeKey", null));
    }

    public void search(String number, String baseUrl, String token) {
        HashMap<String, String> body = new HashMap<>();
        body.put("vehicleNo", number);
        body.put("company", AppUtils.getStringPref(this, "companyId", null));
        RestService.createService(baseUrl).searchVehicle(token, body).enqueue(new Callback<List<VehicleNumberData>>() {
            @Override
            public void onResponse(Call<List<VehicleNumberData>> call, Response<List<VehicleNumberData>> response) {
                if (showFound(response.isSuccessful() ? response.body() : null)) {
                    resultList.setAdapter(new VehicleInfoAdapter(VehicleSearch.this, response.body()));
                }
            }

            @Override
            public void onFailure(Call<List<VehicleNumberData>> call, Throwable t) {
                showFound(null);
            }
        });
    }

    /** True when something was found; otherwise the old result goes and a toast says so. */
    public boolean showFound(List<?> found) {
        if (found == null || found.isEmpty()) {
            resultList.setAdapter(null);
            Toast.makeText(this, found == null ? "Something went wrong, try again" : "No record found",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /** UploadThread's reply once a photo sent from this screen is stored: the officer is told so. */
    @Override
    public void onUploaded(String imageUrl) {
        Toast.makeText(this, "Photo uploaded", Toast.LENGTH_SHORT).show();
    }
}
