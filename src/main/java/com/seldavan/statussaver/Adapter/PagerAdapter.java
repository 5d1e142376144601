/*
 * Supplies the two pages of a ViewPager: ImageFragment at position 0 titled "Photos", and
 * VideoFragment at any other position titled "Videos". The one-argument constructor creates both
 * fragments once, and getItem returns those same instances each time.
 */
package com.seldavan.statussaver.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.seldavan.statussaver.Fragments.ImageFragment;
import com.seldavan.statussaver.Fragments.VideoFragment;

public class PagerAdapter extends FragmentPagerAdapter {
    private ImageFragment imageFragment;
    private VideoFragment videoFragment;
    public PagerAdapter(FragmentManager fm) {
        super(fm);
        imageFragment = new ImageFragment();
        videoFragment = new VideoFragment();
    }

    public PagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }


    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 returns the video page; getCount limits positions to 0 and 1.
        return position == 0 ? imageFragment : videoFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "Photos" : "Videos";
    }


}
