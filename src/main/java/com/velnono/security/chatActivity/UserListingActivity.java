package com.velnono.security.chatActivity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velnono.subhahuguard.R;

import app.adapter.CctnsPagerAdapter;

/** The chat's user list page ("All Users"), from CctnsPagerAdapter. */
public class UserListingActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_listing);
        ViewPager pager = findViewById(R.id.viewpager);
        pager.setAdapter(new CctnsPagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }
}
