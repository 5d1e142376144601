/*
 * Builds the entry screen where a YouTube link is typed or pasted and then handed to
 * YTDownloaderEx. onCreate first makes the SSYoutubeVideos folder under the public Downloads
 * directory, which is the same folder YTDownloaderEx saves into. It then tints the status bar,
 * action bar and search button with the colour stored under "color" in the "bgColor" preferences.
 * Tapping the text field pastes clipboard text into it, and the button starts YTDownloaderEx with
 * the field's text as the "url" extra.
 */
package com.seldavan.statussaver.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.seldavan.statussaver.R;

import java.io.File;

public class YTDownloaderActivity extends AppCompatActivity {




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_y_t_downloader);
        getSupportActionBar().setTitle("Status Saver");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The folder is created at launch so it already exists before downloads are written into
        // "SSYoutubeVideos/" under Downloads.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "SSYoutubeVideos");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        SharedPreferences spref = getSharedPreferences("bgColor", Context.MODE_PRIVATE);
        // Color.parseColor needs a stored value such as "#ff3f51b5"; the "0" default is not a
        // colour, so this screen relies on a colour having been saved before it opens.
        getWindow().setStatusBarColor(Color.parseColor(spref.getString("color", "0")));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(spref.getString("color", "0"))));


        Button btnSearch = findViewById(R.id.btnSearch);
        final EditText etSearch = findViewById(R.id.etSearch);
        btnSearch.setBackgroundResource(R.drawable.button_shape);
        GradientDrawable d = (GradientDrawable) btnSearch.getBackground();
        // The gradient runs from the stored colour to the same colour at alpha 0x66. For example,
        // "#ff3f51b5" splits on "#" into "" and "ff3f51b5", and substring(2) drops the "ff" alpha,
        // giving "#663f51b5". This depends on the stored value having eight hex digits.
        d.setColors(new int[]{Color.parseColor(spref.getString("color", "0")), Color.parseColor("#66" + (spref.getString("color", "0").split("#"))[1].substring(2))});
        d.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);

        // Tapping the field replaces its text with the clipboard contents. An empty clipboard
        // leaves the field unchanged.
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = clipboard.getPrimaryClip();
                if (clip == null) {
                }else {
                    // Only the first clip item is used, and an item with no text is ignored.
                    ClipData.Item item = clip.getItemAt(0);
                    if (item.getText() != null) {
                        etSearch.setText(item.getText().toString());
                    }
                }
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is passed along unchecked; YTDownloaderEx decides whether it is a
                // usable link.
                Intent intent = new Intent(YTDownloaderActivity.this,YTDownloaderEx.class);
                intent.putExtra("url",etSearch.getText().toString());
                startActivity(intent);
            }
        });

    }
    @Override
    public boolean onSupportNavigateUp() {
        // The action-bar up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }
}
