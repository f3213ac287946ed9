package com.velnono.security.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.velnono.subhahuguard.R;

import app.adapter.CctnsListAdapter;
import app.util.AppUtils;

/**
 * The bad-character lists the beat data sync keeps for this user (BeatDataManager: history sheeters, rowdy
 * sheeters, mob, GLP), one list at a time as chosen in the spinner.
 */
public class CCTNSViewList extends AppCompatActivity {
    public static final String[] LABELS = {"History Sheeters", "Rowdy Sheeters", "MOB", "GLP"};
    public static final String[] LISTS = {"HistoryList", "RowdyList", "mobList", "GLP"};

    public Spinner listType;
    public ListView listView;
    public CctnsListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cctns_view_list);
        final String uid = AppUtils.getStringPref(this, "user_id", null);
        adapter = new CctnsListAdapter(this);
        listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listType = findViewById(R.id.listType);
        listType.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, LABELS));
        listType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                adapter.reload((uid == null ? "" : uid) + LISTS[position]);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
