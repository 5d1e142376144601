/*
 * Shows saved statuses in a tabbed ViewPager and tints the tabs, tab indicator, status bar and
 * action bar with the theme color stored under "color" in the "bgColor" preferences. Up navigation
 * is handled as a back press.
 */
package com.seldavan.statussaver.Activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.seldavan.statussaver.Adapter.SavedStatusPagerAdapter;
import com.seldavan.statussaver.R;
import com.seldavan.statussaver.databinding.ActivityShowSavedStatusBinding;

public class ShowSavedStatus extends AppCompatActivity {
    ActivityShowSavedStatusBinding binding;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_saved_status);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Saved Status");
        // DataBindingUtil.setContentView inflates the layout again and replaces the view set
        // above; the binding's fields refer to this second view tree.
        binding= DataBindingUtil.setContentView(ShowSavedStatus.this,R.layout.activity_show_saved_status);
        // setupWithViewPager builds one tab per adapter page and takes the tab labels from the
        // adapter's page titles.
        SavedStatusPagerAdapter fragmentPagerAdapter=new SavedStatusPagerAdapter(getSupportFragmentManager());
        binding.viewPager.setAdapter(fragmentPagerAdapter);
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        SharedPreferences sharedPreferences=getSharedPreferences("bgColor",MODE_PRIVATE);
        // The same color is passed for normal and selected text, so the selected tab is marked
        // only by the indicator. If "color" were absent, the "0" fallback would make parseColor
        // throw IllegalArgumentException, so the splash screen must have seeded it first.
        binding.tabLayout.setTabTextColors(Color.parseColor(sharedPreferences.getString("color","0")),Color.parseColor(sharedPreferences.getString("color","0")));
        binding.tabLayout.setSelectedTabIndicatorColor(Color.parseColor(sharedPreferences.getString("color","0")));
        getWindow().setStatusBarColor(Color.parseColor(sharedPreferences.getString("color","0")));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(sharedPreferences.getString("color","0"))));

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the up event as handled after the back press has closed this
        // screen.
        onBackPressed();
        return true;
    }
}
