package com.velnono.security.activity;

import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.velnono.subhahuguard.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model2.Contact;
import database.BeatDatabase;

/**
 * The punches recorded on this device (BeatDatabase), one group per date, newest date first; each punch shows
 * its beat point, time and round.
 */
public class HistoryList extends AppCompatActivity {

    public ExpandableListView historyList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_list);
        historyList = findViewById(R.id.historyList);

        BeatDatabase database = new BeatDatabase(this);
        List<String> dates = database.getScanDates();
        Collections.reverse(dates);
        List<Map<String, String>> groups = new ArrayList<>();
        List<List<Map<String, String>>> children = new ArrayList<>();
        for (String date : dates) {
            Map<String, String> group = new HashMap<>();
            group.put("title", date);
            groups.add(group);
            List<Map<String, String>> punches = new ArrayList<>();
            for (Contact contact : database.getContactsByDate(date)) {
                Map<String, String> punch = new HashMap<>();
                punch.put("title", contact.getQrName());
                punch.put("detail", contact.getQrTime() + "  Round " + contact.getQrRound());
                punches.add(punch);
            }
            children.add(punches);
        }
        historyList.setAdapter(new SimpleExpandableListAdapter(this,
                groups, android.R.layout.simple_expandable_list_item_1, new String[]{"title"}, new int[]{android.R.id.text1},
                children, android.R.layout.simple_list_item_2, new String[]{"title", "detail"},
                new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
