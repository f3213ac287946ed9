/*
 * Shows a full-screen pager over the image records passed in the arguments bundle, opening at a
 * given index. onCreateView reads the "images" list and "position", sets the inner adapter over
 * that list and jumps to the start page. After that, the page-change listener keeps the counter,
 * title and subtitle matched to the selected page. Each page inflates a preview layout, and Glide
 * loads the record's image URL into it.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.velnono.subhahuguard.R;

import app.model2.ImageRecord;
import app.util.AppUtils;

import java.util.ArrayList;

public class SlideshowDialogFragment extends DialogFragment {
    public String TAG = "QR_SlideshowDialogFragment";
    public ArrayList<ImageRecord> images;
    public ViewPager viewPager;
    public SlideshowDialogFragment.ImagePagerAdapter adapter;
    public TextView lblCount;
    public TextView title;
    public TextView subtitle;
    /**
     * Start index read from the arguments; swipes do not update it, because onPageSelected passes
     * its own position to updateText.
     */
    public int position = 0;

    public static SlideshowDialogFragment newInstance() {
        return new SlideshowDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A title-less, full-screen black theme makes the dialog cover the whole screen instead of
        // floating.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slideshow_dialog, container, false);
        viewPager = view.findViewById(R.id.viewpager);
        lblCount = view.findViewById(R.id.lbl_count);
        title = view.findViewById(R.id.title);
        subtitle = view.findViewById(R.id.subtitle);

        // Both keys must be present: getSerializable returns null for a missing "images" and
        // images.size() below then throws, while a missing "position" reads as 0.
        images = (ArrayList<ImageRecord>) getArguments().getSerializable("images");
        position = getArguments().getInt("position");
        AppUtils.log(getActivity(), TAG, "position: " + position);
        AppUtils.log(getActivity(), TAG, "images size: " + images.size());

        adapter = new SlideshowDialogFragment.ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        showPage(position);
        return view;
    }


    /**
     * Only onPageSelected reacts, refreshing the labels for the position it receives.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }

        @Override
        public void onPageSelected(int position) {
            updateText(position);
        }
    };


    private void updateText(int position) {
        // The counter is one-based: index 0 of 5 images reads "1 of 5".
        lblCount.setText((position + 1) + " of " + images.size());
        ImageRecord imageRecord = images.get(position);
        title.setText(imageRecord.getName());
        subtitle.setText(imageRecord.getNote());
    }

    public class ImagePagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        public LayoutInflater inflater;

        @Override
        public int getCount() {
            return images.size();
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity match works because instantiateItem returns the inflated view as the key object.
            return view == ((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The inflater is fetched from the hosting activity on each call, so pages can only be
            // built while the fragment is attached.
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.image_fullscreen_preview, container, false);

            ImageView imageView = (ImageView) view.findViewById(R.id.image_preview);

            imageView.setVisibility(View.VISIBLE);

            ImageRecord imageRecord = images.get(position);
            AppUtils.log(getActivity(), TAG, "getImageUrl(): " + imageRecord.getImageUrl());

            // thumbnail(0.5f) shows a half-resolution version first, and DiskCacheStrategy.ALL
            // keeps both source and transformed data on disk, so a page rebuilt after destroyItem
            // can load from cache.
            Glide.with(getActivity())
                    .load(imageRecord.getImageUrl())
                    .thumbnail(0.5f)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(imageView);

            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added for this position.
            container.removeView((View) object);
        }

    }

    private void showPage(int page) {
        // Passing false skips the scroll animation, so the dialog opens directly on the requested
        // page.
        viewPager.setCurrentItem(page, false);
        updateText(position);
    }
}
