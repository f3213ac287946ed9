package com.velnono.security.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnono.subhahuguard.R;

import app.adapter.BeatUserAdapter;
import app.util.AppUtils;
import database.BeatDatabase;

/**
 * "Attendance": the beat officers of the logged-in beat user, searchable by name; an officer's attend
 * button opens SearchByPhoto (key "attendenace") to mark the attendance by photo.
 */
public class AttendenceActivity extends AppCompatActivity {

    public BeatUserAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendence);
        BeatDatabase database = new BeatDatabase(this);
        adapter = new BeatUserAdapter(this, database.getBeatOfficers(null, null, AppUtils.getStringPref(this, "user_id", null)), true);
        RecyclerView list = findViewById(R.id.rvOfficers);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        ((EditText) findViewById(R.id.etSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
