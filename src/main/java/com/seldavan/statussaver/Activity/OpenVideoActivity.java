/*
 * Plays one status video, picked from the shared Constants.arrayList by the intent's
 * "selectedPosition" extra, in a VideoView with a MediaController, without any date text.
 * Horizontal swipes on relativeLayout step that index and start the newly chosen video, and a
 * vertical swipe in either direction finishes the activity. The save button hands the current
 * entry to Constants.videoFragmentStatic and confirms with a toast, and the share button sends the
 * file through a FileProvider URI to a chooser. The "color" value in the "bgColor" preferences
 * tints the status bar, action bar and buttons.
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
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.seldavan.statussaver.R;
import com.seldavan.statussaver.Utils.Constants;

public class OpenVideoActivity extends AppCompatActivity {

    static final String logTag = "swipe";
    /**
     * Swipe threshold in the view's pixel coordinates; a move must be strictly greater than 100 to
     * count.
     */
    static final int MIN_DISTANCE = 100;
    /**
     * Fields of the activity, so the down point set in one onTouch call survives until ACTION_UP
     * arrives in a later one.
     */
    private float downX, downY, upX, upY;
    VideoView vvVideo;
    RelativeLayout relativeLayout;
    /**
     * Index into Constants.arrayList for the video shown; the buttons read it at click time, so
     * they act on the video the swipes last chose.
     */
    int selectedPosition;
    Button btnDownload, btnShare;
    /**
     * Gives the anonymous listeners a Context for Toast, since this there is the listener.
     */
    Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_image);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Status Saver");

        vvVideo = findViewById(R.id.vvVideo);
        relativeLayout = findViewById(R.id.relativeLayout);
        btnDownload = findViewById(R.id.btnSaveToGallery);
        btnShare = findViewById(R.id.btnShare);

        SharedPreferences prfs = getSharedPreferences("bgColor", Context.MODE_PRIVATE);

        getWindow().setStatusBarColor(Color.parseColor(prfs.getString("color", "0")));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(prfs.getString("color", "0"))));

        // Equal start and end colors make the radial gradient one flat tint, set as the same
        // drawable on both buttons.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BR_TL,
                new int[]{Color.parseColor(prfs.getString("color", "0")), Color.parseColor(prfs.getString("color", "0"))});
        gd.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        btnDownload.setBackground(gd);
        btnShare.setBackground(gd);
        // Entry 0 opens when the extra is absent.
        selectedPosition = getIntent().getIntExtra("selectedPosition", 0);
        MediaController mediaController = new MediaController(this);
        // The controls are laid out against the video view.
        mediaController.setAnchorView(vvVideo);
        vvVideo.setMediaController(mediaController);
        // Playback begins as soon as the activity opens; each swipe repeats this pair for the new
        // entry.
        vvVideo.setVideoURI(Uri.fromFile(Constants.arrayList.get(selectedPosition).getFile()));

        vvVideo.start();

        relativeLayout.setOnTouchListener(new RelativeLayoutTouchListener());
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Constants.videoFragmentStatic.downloadVideo(Constants.arrayList.get(selectedPosition));
                    // Shown only when downloadVideo returns without throwing; an exception skips
                    // it and shows the error toast instead.
                    Toast.makeText(activity, "Video Saved Succesfully", Toast.LENGTH_SHORT).show();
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
                    // The authority must match a FileProvider the app declares; getUriForFile
                    // throws otherwise and the error toast appears. The read flag lets the chosen
                    // app open the URI.
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(OpenVideoActivity.this, getApplicationContext().getPackageName() + ".provider", Constants.arrayList.get(selectedPosition).getFile()));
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
         * Plays the next video. With 3 entries at index 1, 1 < 2 passes and index 2 starts; at
         * index 2 nothing changes.
         */
        public void onRightToLeftSwipe() {

            if (selectedPosition < Constants.arrayList.size() - 1 && selectedPosition >= 0) {
                System.out.println("Left " + selectedPosition + Constants.arrayList.size());
                selectedPosition++;
                vvVideo.setVideoURI(Uri.fromFile(Constants.arrayList.get(selectedPosition).getFile()));
                vvVideo.start();
            }
        }

        /**
         * Plays the previous video; index 0 fails the > 0 test and stays.
         */
        public void onLeftToRightSwipe() {
            if (selectedPosition < Constants.arrayList.size() && selectedPosition > 0) {
                System.out.println("Right " + selectedPosition + Constants.arrayList.size());
                selectedPosition--;
                vvVideo.setVideoURI(Uri.fromFile(Constants.arrayList.get(selectedPosition).getFile()));
                vvVideo.start();
            }

        }

        /**
         * Both vertical directions close the player.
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
                // Returning true here keeps ACTION_UP coming to this listener; other actions fall
                // through to return false.
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    upX = event.getX();
                    upY = event.getY();

                    // Down minus up: from x=500 to x=350 gives deltaX=150, positive and over 100,
                    // so the next video plays. Horizontal is checked and returns first, so a
                    // diagonal past both thresholds is horizontal.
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

                    // Neither axis passed MIN_DISTANCE, so the up event is not consumed.
                    return false;
                }
            }

            return false;
        }

    }
}
