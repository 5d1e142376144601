package com.seldavan.statussaver.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.seldavan.statussaver.R;

/**
 * The home screen: one button for each screen that is reached only from here, with the bars
 * tinted from the stored theme colour.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getSupportActionBar().setTitle("Status Saver");
        SharedPreferences sharedPreferences = getSharedPreferences("bgColor", MODE_PRIVATE);
        getWindow().setStatusBarColor(Color.parseColor(sharedPreferences.getString("color", "0")));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(sharedPreferences.getString("color", "0"))));

        open(R.id.btnStatuses, new Intent(this, MainActivity.class));
        open(R.id.btnVideoDownloader, new Intent(this, YTDownloaderActivity.class));
        open(R.id.btnThemeChooser, new Intent(this, ThemeChooser.class));
        // "home" opens HowToDownload as a help page rather than the first-launch step.
        open(R.id.btnHelp, new Intent(this, HowToDownload.class).putExtra("from", "home"));
        open(R.id.btnIntroduction, new Intent(this, DetailsActivity.class));
    }

    private void open(int buttonId, final Intent intent) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
    }
}
