/*
 * Hosts the status tabs: a ViewPager filled by PagerAdapter and linked to a TabLayout tinted with
 * the "bgColor" theme colour. It works with the two fragments kept in Constants, hiding their save
 * buttons while pages scroll. It reads Constants.longClickArrayList so that Back first clears a
 * multi-selection and only then leaves for HomeActivity.
 */
package com.seldavan.statussaver.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.seldavan.statussaver.Adapter.PagerAdapter;
import com.seldavan.statussaver.R;
import com.seldavan.statussaver.Utils.Constants;
import com.seldavan.statussaver.databinding.ActivityMainBinding;

public class MainActivity extends AppCompatActivity {
    ActivityMainBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        binding.viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        SharedPreferences sharedPreferences = getSharedPreferences("bgColor", MODE_PRIVATE);
        // Normal and selected tab text get the same colour, so only the indicator marks the
        // current tab.
        binding.tabLayout.setTabTextColors(Color.parseColor(sharedPreferences.getString("color", "0")), Color.parseColor(sharedPreferences.getString("color", "0")));
        binding.tabLayout.setSelectedTabIndicatorColor(Color.parseColor(sharedPreferences.getString("color", "0")));

        binding.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires repeatedly during a swipe, so both fragments' save buttons
                // are hidden as soon as the page moves, whichever fragment is visible.
                Constants.imageFragmentStatic.hideSaveBtn();
                Constants.videoFragmentStatic.hideSaveBtn();
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A non-empty selection turns Back into a clear-selection action and keeps this activity
        // open.
        if (Constants.longClickArrayList.size() > 0) {
            Constants.longClickArrayList.clear();
            Constants.imageFragmentStatic.hideSaveBtn();
        } else {
            super.onBackPressed();
            // FLAG_ACTIVITY_CLEAR_TOP brings HomeActivity forward and removes any activities above
            // it if it is already in the task.
            Intent mainActivity = new Intent(MainActivity.this, HomeActivity.class);
            mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainActivity);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
