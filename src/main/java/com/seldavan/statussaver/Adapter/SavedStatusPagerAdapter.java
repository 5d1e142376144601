/*
 * Supplies the two pages of a ViewPager for saved statuses: SavedImageFragment at position 0
 * titled "Saved Photos", and SavedVideoFragment at any other position titled "Saved Videos". The
 * one-argument constructor creates both fragments once, and getItem returns those same instances.
 */
package com.seldavan.statussaver.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.seldavan.statussaver.Fragments.SavedImageFragment;
import com.seldavan.statussaver.Fragments.SavedVideoFragment;

public class SavedStatusPagerAdapter extends FragmentPagerAdapter {
    private SavedImageFragment imageFragment;
    private SavedVideoFragment videoFragment;
    public SavedStatusPagerAdapter(FragmentManager fm) {
        super(fm);
        imageFragment = new SavedImageFragment();
        videoFragment = new SavedVideoFragment();
    }

    public SavedStatusPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }


    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 returns the saved-video page; getCount limits positions to 0
        // and 1.
        return position == 0 ? imageFragment : videoFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "Saved Photos" : "Saved Videos";
    }


}
