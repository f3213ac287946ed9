/*
 * Backs a ViewPager with a list of fragments and their tab titles, filled through addFragment.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabsPagerAdapter extends FragmentPagerAdapter {
    /**
     * fragments and titles are parallel lists; addFragment appends to both, so index i gives page
     * i's fragment and its title.
     */
    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // page count
    @Override
    public int getCount() {
        return fragments.size();
    }

    // fragment for a page
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    // title for a page
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
