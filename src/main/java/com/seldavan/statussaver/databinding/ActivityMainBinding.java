package com.seldavan.statussaver.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.seldavan.statussaver.R;

/**
 * Binding for its layout, written by hand in place of the data binding compiler's output.
 */
public class ActivityMainBinding extends ViewDataBinding {
    public final ViewPager viewPager;
    public final TabLayout tabLayout;

    public ActivityMainBinding(View root) {
        super(root);
        viewPager = root.findViewById(R.id.viewPager);
        tabLayout = root.findViewById(R.id.tabLayout);
    }
}
