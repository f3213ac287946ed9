package com.velnono.security.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnono.subhahuguard.R;

import app.adapter.BeatUserAdapter;
import database.BeatDatabase;

/**
 * The profiles of the beat officers stored at log-in (BeatDatabase), with their shifts; the one assigned to
 * this device is highlighted. Attendance is not taken here.
 */
public class BeatOfficersProfile extends AppCompatActivity {

    public RecyclerView officerList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beat_officers_profile);
        officerList = findViewById(R.id.officerList);
        officerList.setLayoutManager(new LinearLayoutManager(this));
        officerList.setAdapter(new BeatUserAdapter(this, new BeatDatabase(this).getAllOfficers(), false));
    }
}
