/*
 * Shows a swipeable full-screen gallery of image paths passed in by the caller, opening on a
 * chosen index. After the views are bound, a state-saving pager adapter builds one
 * ImageGalleryFragment per path on demand, resolving each path through MyApplication.getAbsUri.
 * Back presses step the pager leftwards before leaving.
 */
package com.obtelor.android.project.czjy.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.obtelor.android.project.czjy.MyApplication;
import com.obtelor.android.project.czjy.R;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_image_gallery)
public class ImageGalleryActivity extends BaseActivity {
    @ViewById(R.id.pager)
    ViewPager pager;
    @Extra
    ArrayList<String> images;
    @Extra
    int initialSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initViews() {
        PagerAdapter pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // initialSelected defaults to 0 when the extra is absent, so the gallery then opens on the
        // first image.
        pager.setCurrentItem(initialSelected);
    }

    @Override
    public void onBackPressedSupport() {
        // Back moves one page left on each press, and only the first page falls through to normal
        // back handling; opened at index 3, four presses close the gallery.
        if(pager.getCurrentItem() == 0)
          super.onBackPressedSupport();
        else
          pager.setCurrentItem(pager.getCurrentItem() - 1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the toolbar home arrow, closes the gallery.
        finish();
        return true;
    }

    /**
     * FragmentStatePagerAdapter keeps only nearby pages as live fragments and saves the rest as
     * state, so a long image list does not hold every fragment in memory.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ImageGalleryFragment imageGalleryFragment = new ImageGalleryFragment();
            imageGalleryFragment.setAsset(MyApplication.getAbsUri(images.get(position)));
            return imageGalleryFragment;
        }

        @Override
        public int getCount() {
            // A missing images extra yields an empty pager instead of a crash here.
            return images == null ? 0 : images.size();
        }
    }
}
