package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.n_2;
import androidx.fragment.app.s_2;

import app.fragment.UserListFragment;

/**
 * A single "All Users" page. FRAGMENTS and TITLES are indexed together and must stay the same
 * length.
 */
public class CctnsPagerAdapter extends s_2 {
    /**
     * Static, so one fragment instance is created once and shared by every adapter instance.
     */
    public static final Fragment[] FRAGMENTS = new Fragment[]{UserListFragment.newInstance("type_all")};
    public static final String[] TITLES = new String[]{
            "All Users"
    };

    public CctnsPagerAdapter(n_2 fm) {
        super(fm);
    }

    @Override
    public int d() {
        return FRAGMENTS.length;
    }

    @Override
    public Fragment t(int position) {
        return FRAGMENTS[position];
    }

    @Override
    public CharSequence f(int position) {
        return TITLES[position];
    }
}
