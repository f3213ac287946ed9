package com.velnono.security.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnono.subhahuguard.R;

import app.adapter.NotificationAdapter;
import database.BeatDatabase;

/**
 * The traffic-congestion notifications the push service saved (BeatDatabase.saveCongestion), one row per
 * location; a tap shows its time, coordinates and congestion type.
 */
public class NotificationsActivity extends AppCompatActivity {

    public RecyclerView notificationList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        notificationList = findViewById(R.id.notificationList);
        notificationList.setLayoutManager(new LinearLayoutManager(this));
        notificationList.setAdapter(new NotificationAdapter(new BeatDatabase(this).getCongestions()));
    }
}
