/*
 * Shows four tabs (Circular, Missing, Incident, CCTNS) over a ViewPager whose pages come from
 * TabPagerAdapter. Tab taps move the pager and pager swipes move the tab indicator, so the two
 * stay in step. Options-menu items change only the action bar title through selectTab, and each
 * first requires a network connection.
 */
package com.velnono.security.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velnono.subhahuguard.R;

import app.adapter.TabPagerAdapter;

public class BarChartActivity extends BaseActivity {


    private String TAG = "QR_" + BarChartActivity.class.getSimpleName();
    /**
     * Positions are one-based here, so 1 to 4 map to the four tab names, while tab indexes run
     * from 0 to 3. Any other value returns with no title change and no log. The pager is not
     * moved.
     */
    private void selectTab(int position) {

        String tabName = "";
        switch (position) {
            case 1:
                tabName = "Circular";
                getSupportActionBar().setTitle(tabName);
                break;
            case 2:
                tabName = "Missing";
                getSupportActionBar().setTitle(tabName);
                break;
            case 3:
                tabName = "Incident";
                getSupportActionBar().setTitle(tabName);
                break;
            case 4:
                tabName = "CCTNS";
                getSupportActionBar().setTitle(tabName);
                break;
            default:
                return;
        }
        logEvent(TAG,tabName);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_chart2);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Circular"));
        tabLayout.addTab(tabLayout.newTab().setText("Missing"));
        tabLayout.addTab(tabLayout.newTab().setText("Incident"));
        tabLayout.addTab(tabLayout.newTab().setText("CCTNS"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FF0000"));
        // Converts 3 dp to pixels, for example density 2.0 gives 6 px; the cast truncates, so
        // density 1.5 gives 4 px rather than 4.5.
        tabLayout.setSelectedTabIndicatorHeight((int) (3 * getResources().getDisplayMetrics().density));
        tabLayout.setTabTextColors(Color.parseColor("#727272"), Color.parseColor("#727272"));

        final ViewPager viewPager = findViewById(R.id.pager);
        // The page count is taken from the tab count, so the four tabs must be added first.
        final TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // A swipe updates the selected tab.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                logEvent(TAG,"onTabReselected");
            }
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab tap moves the pager to the same index.
                viewPager.setCurrentItem(tab.getPosition());
                logEvent(TAG,"onTabSelected");

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                logEvent(TAG,"onTabUnselected");
            }
        });
    }

    /**
     * Returns true for the five handled ids and false for any other item. Home logs after finish,
     * because finish does not end this method.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                logEvent(TAG,"home");

                return true;
            case R.id.circular:
                // When offline an alert is shown and the item still counts as handled.
                if (isNetworkAvailable(this)) {
                    selectTab(1);
                logEvent(TAG,"circular");

                }else{
                    showAlertDialog("Internet Connection", "Please check Internet connection is available", this);
                }
                return true;
            case R.id.missing:
                if (isNetworkAvailable(this)) {
                    selectTab(2);
                    logEvent(TAG,"missing");

                }else{
                    showAlertDialog("Internet Connection", "Please check Internet connection is available", this);
                }
                return true;
            case R.id.incident:
                if (isNetworkAvailable(this)) {
                    selectTab(3);
                    logEvent(TAG,"incident");

                }else{
                    showAlertDialog("Internet Connection", "Please check Internet connection is available", this);
                }
                return true;
            case R.id.cctns:
                if (isNetworkAvailable(this)) {
                    logEvent(TAG,"cctns");
                    selectTab(4);

                }else{
                    showAlertDialog("Internet Connection", "Please check Internet connection is available", this);
                }
                return true;

        }
        return false;
    }
}
