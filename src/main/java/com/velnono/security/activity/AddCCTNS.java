package com.velnono.security.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.velnono.security.rest.RestService;
import com.velnono.subhahuguard.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.dialog.ClientInfo;
import app.dialog.DialogUtil;
import app.util.AppUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers a bad character (CCTNS entry): name and address, category and a note go to the server as a
 * record of round type CCTNSImage with extraInfo.cctns_type (POST users/geo), which the CCTNS counts read.
 */
public class AddCCTNS extends AppCompatActivity {

    public EditText nameView, typeView, noteView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cctns);
        nameView = findViewById(R.id.etName);
        typeView = findViewById(R.id.etType);
        noteView = findViewById(R.id.etNote);
        Button submit = findViewById(R.id.btnSubmit);
        submit.setOnClickListener(v -> register());
    }

    public void register() {
        String name = nameView.getText().toString().trim();
        if (name.isEmpty()) {
            nameView.setError("Enter the name and address");
            return;
        }
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        DialogUtil record = new DialogUtil();
        record.setName(name);
        record.setScanTime(utc.format(new Date()));
        record.setRoundType("CCTNSImage");
        ClientInfo info = new ClientInfo();
        info.setName(name);
        info.setCctnsType(typeView.getText().toString().trim());
        info.setNote(noteView.getText().toString().trim());
        info.setUserId(AppUtils.getStringPref(this, "user_id", null));
        record.setExtraInfo(info);
        ArrayList<DialogUtil> records = new ArrayList<>();
        records.add(record);
        RestService.createService(AppUtils.getStringPref(this, "login_key", null))
                .updateUserGeo(AppUtils.getStringPref(this, "authorizeKey", null), records)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Toast.makeText(AddCCTNS.this, response.isSuccessful() ? "Registered"
                                : "Something went wrong, try again", Toast.LENGTH_SHORT).show();
                        if (response.isSuccessful()) {
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(AddCCTNS.this, "Something went wrong, try again", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
