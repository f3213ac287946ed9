/*
 * Maps pager positions to report fragments, each given a distinct "value" argument: positions 0 to
 * 3 get circular, missingBeat, Incident and CCTNSImage. The number of tabs comes from the
 * constructor and is independent of the switch.
 */
package app.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.fragment.QrGraphFragment;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * getCount reports this value. Only positions 0 to 3 have a fragment, and getItem returns null
     * for any other position.
     */
    public int pageCount;

    public TabPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    // Every tab shows the same fragment type, told apart by the "value" argument
    @Override
    public Fragment getItem(int position) {

        Bundle bundle;
        // Each case builds a new Bundle and fragment. FragmentStatePagerAdapter calls getItem only
        // when a page must be created, restoring saved state for pages it destroyed earlier.
        switch(position){
            case 0:
                bundle = new Bundle();
                bundle.putString("value","circular");
                QrGraphFragment reportFragment1 = new QrGraphFragment();
                reportFragment1.setArguments(bundle);
                return reportFragment1;

            case 1:
                bundle = new Bundle();
                bundle.putString("value","missingBeat");
                QrGraphFragment reportFragment2 = new QrGraphFragment();
                reportFragment2.setArguments(bundle);
                return reportFragment2;

            case 2:
                bundle = new Bundle();
                bundle.putString("value","Incident");
                QrGraphFragment reportFragment3 = new QrGraphFragment();
                reportFragment3.setArguments(bundle);
                return reportFragment3;

            case 3:
                bundle = new Bundle();
                bundle.putString("value","CCTNSImage");
                QrGraphFragment reportFragment4 = new QrGraphFragment();
                reportFragment4.setArguments(bundle);
                return reportFragment4;


            default:
                return null;
        }
    }
}
