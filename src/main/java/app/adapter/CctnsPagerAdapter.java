/*
 * Supplies a single-page pager titled "All Users" whose page is a UserListFragment created with
 * "type_all".
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.fragment.UserListFragment;

public class CctnsPagerAdapter extends FragmentPagerAdapter {
    /**
     * Static, so one fragment instance is created once; each adapter builds its own pages in getItem.
     */
    public static final Fragment[] FRAGMENTS = new Fragment[]{UserListFragment.newInstance("type_all")};
    public static final String[] TITLES = new String[]{
            "All Users"
    };

    public CctnsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return FRAGMENTS.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Creates a fresh fragment on each call; FragmentPagerAdapter calls this only when no
        // fragment is stored for the position, and FRAGMENTS serves only to set the page count.
        return UserListFragment.newInstance("type_all");
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
