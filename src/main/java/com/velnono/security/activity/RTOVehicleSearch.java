package com.velnono.security.activity;

import com.velnono.security.rest.RestService;

import java.util.HashMap;

import app.adapter.RtoVehicleAdapter;
import app.vahan.VahanVehicleDetails;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * VehicleSearch against the RTO (Vahan) records: the owner and registration details of the number
 * (POST VehicleDetailsFromVahan), shown as one card.
 */
public class RTOVehicleSearch extends VehicleSearch {

    @Override
    public void search(String number, String baseUrl, String token) {
        HashMap<String, String> body = new HashMap<>();
        body.put("vehicleNo", number);
        RestService.createService(baseUrl).getVehicleDetailsFromVahan(body, token).enqueue(new Callback<VahanVehicleDetails>() {
            @Override
            public void onResponse(Call<VahanVehicleDetails> call, Response<VahanVehicleDetails> response) {
                if (showFound(response.isSuccessful() && response.body() != null ? response.body().getData() : null)) {
                    resultList.setAdapter(new RtoVehicleAdapter(response.body().getData(), RTOVehicleSearch.this));
                }
            }

            @Override
            public void onFailure(Call<VahanVehicleDetails> call, Throwable t) {
                showFound(null);
            }
        });
    }
}
