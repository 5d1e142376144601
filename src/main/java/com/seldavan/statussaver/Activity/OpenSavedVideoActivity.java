/*
 * Plays one saved status video in a VideoView with a MediaController, picked from the shared
 * Constants.arrayList by the intent's "selectedPosition" extra, and shows the file's last-modified
 * time. Horizontal swipes on relativeLayout step that index to the next or previous entry, load
 * that video and start it, and refresh the time. A vertical swipe in either direction finishes the
 * activity. The save button passes the current entry to Constants.savedVideoFragmentStatic, the
 * share button sends the file through a FileProvider URI, and the "color" value in the "bgColor"
 * preferences tints the bars and buttons.
 */
package com.seldavan.statussaver.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.seldavan.statussaver.R;
import com.seldavan.statussaver.Utils.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OpenSavedVideoActivity extends AppCompatActivity {

    static final String logTag = "swipe";
    /**
     * Least movement in the view's pixel coordinates that counts as a swipe; the strict
     * greater-than means 100 itself is not enough.
     */
    static final int MIN_DISTANCE = 100;
    /**
     * Stored on the activity so the down point recorded in one onTouch call is still there when
     * ACTION_UP comes in a later call.
     */
    private float downX, downY, upX, upY;
    VideoView vvVideo;
    RelativeLayout relativeLayout;
    /**
     * Index into Constants.arrayList for the video playing; save and share read it when clicked,
     * so they follow the swipes.
     */
    int selectedPosition;
    Button btnDownload, btnShare;
    /**
     * Context for Toast inside the anonymous listeners, where this would be the listener.
     */
    Activity activity = this;
    TextView tvDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_saved_video);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Status Saver");

        vvVideo = findViewById(R.id.vvVideo);
        relativeLayout = findViewById(R.id.relativeLayout);
        btnDownload = findViewById(R.id.btnSaveToGallery);
        btnShare = findViewById(R.id.btnShare);
        tvDate = findViewById(R.id.tvDate);

        SharedPreferences prfs = getSharedPreferences("bgColor", Context.MODE_PRIVATE);

        getWindow().setStatusBarColor(Color.parseColor(prfs.getString("color", "0")));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(prfs.getString("color", "0"))));

        // Two equal stops make the radial gradient a flat fill in the theme color; both buttons
        // share this one drawable.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BR_TL,
                new int[]{Color.parseColor(prfs.getString("color", "0")), Color.parseColor(prfs.getString("color", "0"))});
        gd.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        btnDownload.setBackground(gd);
        btnShare.setBackground(gd);
        // Defaults to entry 0 when the extra is missing.
        selectedPosition = getIntent().getIntExtra("selectedPosition", 0);
        MediaController mediaController = new MediaController(this);
        // Anchoring lays the playback controls out against the video view.
        mediaController.setAnchorView(vvVideo);
        vvVideo.setMediaController(mediaController);
        // Playback starts at once on open; the swipe handlers repeat this setVideoURI and start
        // pair so each newly chosen video plays by itself.
        vvVideo.setVideoURI(Uri.fromFile(Constants.arrayList.get(selectedPosition).getFile()));
        vvVideo.start();

        Date date = new Date(Constants.arrayList.get(selectedPosition).getFile().lastModified());
        // Day/month/year with a 12-hour time and AM/PM marker; toUpperCase only affects the
        // marker.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy  hh:mm aa");
        tvDate.setText("" + sdf.format(date).toUpperCase());

        relativeLayout.setOnTouchListener(new RelativeLayoutTouchListener());
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Constants.savedVideoFragmentStatic.downloadVideo(Constants.arrayList.get(selectedPosition));
                } catch (Exception e) {

                    System.out.println(e);
                    Toast.makeText(activity, "Error " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, "");
                    share.setType("video/*");
                    // The authority has to match a FileProvider the app declares, or getUriForFile
                    // throws into the catch below; the read flag lets the receiving app open the
                    // URI.
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(OpenSavedVideoActivity.this, getApplicationContext().getPackageName() + ".provider", Constants.arrayList.get(selectedPosition).getFile()));
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(share, "Share Video"));
                } catch (Exception e) {
                    System.out.println("Error Share File  " + e);
                    Toast.makeText(activity, "Error Share File" + e.getMessage(), Toast.LENGTH_SHORT).show();

                }

            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public class RelativeLayoutTouchListener implements View.OnTouchListener {

        /**
         * Advances to the next video. With 4 entries at index 2, 2 < 3 passes and index 3 loads;
         * at index 3 the test fails and the current video keeps playing.
         */
        public void onRightToLeftSwipe() {

            if (selectedPosition < Constants.arrayList.size() - 1 && selectedPosition >= 0) {
                System.out.println("Left " + selectedPosition + Constants.arrayList.size());
                selectedPosition++;
                vvVideo.setVideoURI(Uri.fromFile(Constants.arrayList.get(selectedPosition).getFile()));
                vvVideo.start();
                Date date = new Date(Constants.arrayList.get(selectedPosition).getFile().lastModified());
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy  hh:mm aa");
                tvDate.setText("" + sdf.format(date).toUpperCase());
            }
        }

        /**
         * Steps back one video; at index 0 the > 0 test fails and nothing changes.
         */
        public void onLeftToRightSwipe() {
            if (selectedPosition < Constants.arrayList.size() && selectedPosition > 0) {
                System.out.println("Right " + selectedPosition + Constants.arrayList.size());
                selectedPosition--;
                vvVideo.setVideoURI(Uri.fromFile(Constants.arrayList.get(selectedPosition).getFile()));
                vvVideo.start();
                Date date = new Date(Constants.arrayList.get(selectedPosition).getFile().lastModified());
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy  hh:mm aa");
                tvDate.setText("" + sdf.format(date).toUpperCase());

            }

        }

        /**
         * Either vertical direction closes the viewer.
         */
        public void onTopToBottomSwipe() {
            Log.i(logTag, "onTopToBottomSwipe!");
            finish();
        }

        public void onBottomToTopSwipe() {
            Log.i(logTag, "onBottomToTopSwipe!");
            finish();

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                // Returning true on the down event keeps this listener receiving the gesture
                // through ACTION_UP; other actions fall through to return false.
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    upX = event.getX();
                    upY = event.getY();

                    // Down minus up: moving from x=100 to x=300 gives deltaX=-200, past the
                    // threshold and negative, so it is a left-to-right swipe and the previous
                    // video loads. Horizontal wins when both axes pass the threshold, since it is
                    // checked and returns first.
                    float deltaX = downX - upX;
                    float deltaY = downY - upY;

                    // swipe horizontal?
                    if (Math.abs(deltaX) > MIN_DISTANCE) {
                        // left or right
                        if (deltaX < 0) {
                            this.onLeftToRightSwipe();
                            return true;
                        }
                        if (deltaX > 0) {
                            this.onRightToLeftSwipe();
                            return true;
                        }
                    } else {
                        Log.i(logTag, "Swipe was only " + Math.abs(deltaX) + " long horizontally, need at least " + MIN_DISTANCE);
                    }

                    // swipe vertical?
                    if (Math.abs(deltaY) > MIN_DISTANCE) {
                        // top or down
                        if (deltaY < 0) {
                            this.onTopToBottomSwipe();
                            return true;
                        }
                        if (deltaY > 0) {
                            this.onBottomToTopSwipe();
                            return true;
                        }
                    } else {
                        Log.i(logTag, "Swipe was only " + Math.abs(deltaY) + " long vertically, need at least " + MIN_DISTANCE);
                    }

                    // Reached when neither axis moved more than MIN_DISTANCE; the up event is left
                    // unconsumed.
                    return false;
                }
            }

            return false;
        }

    }
}
