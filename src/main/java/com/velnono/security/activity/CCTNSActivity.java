package com.velnono.security.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnono.security.rest.RestService;
import com.velnono.subhahuguard.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.CctnsAdapter;
import app.model2.BeatBook;
import app.model2.CctnsRecord;
import app.util.AppUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The bad characters of the company whose name or address holds the text SearchBulkBadCharData stored in
 * pref searchAllBadCharText (opened with key=searchallbadChar): GET company/{companyId}/searchbulkbadchar.
 * A record without a location is placed on the map (MyLocation, action updateLocation); one with a location
 * opens directions to it.
 */
public class CCTNSActivity extends AppCompatActivity implements CctnsAdapter.ActionListener {
    public static String TAG = "QR_CCTNSActivity";

    public RecyclerView recyclerView;
    public TextView totalCountView;
    public ArrayList<CctnsRecord> records = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cctns_list);
        recyclerView = findViewById(R.id.recyclerView);
        totalCountView = findViewById(R.id.totalCount);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CctnsAdapter(this, records, this, false, new ArrayList<>(), false));

        String text = AppUtils.getStringPref(this, "searchAllBadCharText", "");
        RestService.createService(AppUtils.getStringPref(this, "login_key", null))
                .searchBadCharacters(AppUtils.getStringPref(this, "companyId", null), text,
                        AppUtils.getStringPref(this, "authorizeKey", null))
                .enqueue(new Callback<List<CctnsRecord>>() {
                    @Override
                    public void onResponse(Call<List<CctnsRecord>> call, Response<List<CctnsRecord>> response) {
                        if (!response.isSuccessful() || response.body() == null) {
                            Toast.makeText(CCTNSActivity.this, "Something went wrong, try again", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        records.addAll(response.body());
                        totalCountView.setText("Total Entries: " + records.size());
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<List<CctnsRecord>> call, Throwable t) {
                        AppUtils.log(CCTNSActivity.this, TAG, "search " + t.getMessage());
                        Toast.makeText(CCTNSActivity.this, "Something went wrong, try again", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onLocationClick(CctnsRecord cctns) {
    }

    @Override
    public void onPickLocation(CctnsRecord cctns) {
        BeatBook beatBook = new BeatBook();
        beatBook.setValue("updateLocation");
        beatBook.setLocationId(cctns.getId());
        beatBook.setLocationName(cctns.getNameAddress());
        startActivity(new Intent(this, MyLocation.class).putExtra("beatBook", beatBook));
    }

    @Override
    public void onDirections(CctnsRecord cctns) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/dir/?api=1&destination="
                + cctns.getLocation().get(0) + "," + cctns.getLocation().get(1))));
    }
}
