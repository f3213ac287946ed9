package com.velnono.security.activity;

import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.velnono.subhahuguard.R;

import java.util.ArrayList;

import app.adapter.CctnsGridAdapter;
import app.model2.ListItem;

/**
 * The CCTNS (bad character) home: tiles to search by photo, search missing persons, search by name, attend
 * unplanned and register a record; CctnsGridAdapter opens the screen of the tile tapped. Opened with
 * extra key=cctns.
 */
public class CCTNSHome extends AppCompatActivity {

    public GridView gridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cctns_home);
        ArrayList<ListItem> tiles = new ArrayList<>();
        tiles.add(new ListItem("Search", android.R.drawable.ic_menu_camera));
        tiles.add(new ListItem("Missing Person", android.R.drawable.ic_menu_help));
        tiles.add(new ListItem("Search By Name", android.R.drawable.ic_menu_search));
        tiles.add(new ListItem("Unplanned Attend", android.R.drawable.ic_menu_myplaces));
        tiles.add(new ListItem("Register", android.R.drawable.ic_menu_add));
        gridView = findViewById(R.id.gridView);
        gridView.setAdapter(new CctnsGridAdapter(this, R.layout.cctns_grid_view_item, tiles));
    }
}
