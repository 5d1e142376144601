/*
 * Shows one saved status image picked from the shared Constants.arrayList by the index in the
 * launching intent's "selectedPosition" extra, with the file's last-modified time under it.
 * Horizontal swipes on relativeLayout move that index to the neighbouring entry and reload the
 * image and time, while vertical swipes are only logged. The save button hands the current entry
 * to Constants.savedImageFragmentStatic, and the share button sends the file through a
 * FileProvider URI to a chooser. The color stored under "color" in the "bgColor" preferences tints
 * the status bar, action bar and both buttons.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.seldavan.statussaver.R;
import com.seldavan.statussaver.Utils.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OpenSavedImageActivity extends AppCompatActivity {

    static final String logTag = "swipe";
    /**
     * Least movement, in the view's pixel coordinates, that counts as a swipe; the tests use a
     * strict greater-than, so a move of exactly 100 does not count.
     */
    static final int MIN_DISTANCE = 100;
    /**
     * Kept on the activity so the point saved on ACTION_DOWN is still there when ACTION_UP arrives
     * in a later onTouch call.
     */
    private float downX, downY, upX, upY;
    ImageView ivImage;
    RelativeLayout relativeLayout;
    /**
     * Index into Constants.arrayList of the entry on screen; the buttons read it at click time, so
     * they act on whatever entry the swipes last moved to.
     */
    int selectedPosition;
    Button btnDownload, btnShare;
    /**
     * Lets the anonymous click listeners give Toast a Context, since this inside them names the
     * listener.
     */
    Activity activity = this;
    TextView tvDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_saved_image);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ivImage = findViewById(R.id.ivImage);
        relativeLayout = findViewById(R.id.relativeLayout);
        btnDownload = findViewById(R.id.btnSaveToGallery);
        btnShare = findViewById(R.id.btnShare);
        tvDate = findViewById(R.id.tvDate);

        getSupportActionBar().setTitle("Status Saver");

        SharedPreferences prfs = getSharedPreferences("bgColor", Context.MODE_PRIVATE);

        getWindow().setStatusBarColor(Color.parseColor(prfs.getString("color", "0")));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(prfs.getString("color", "0"))));

        // Both gradient stops are the same color, so the radial gradient paints one flat tint; the
        // one drawable is set on both buttons.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BR_TL,
                new int[]{Color.parseColor(prfs.getString("color", "0")), Color.parseColor(prfs.getString("color", "0"))});
        gd.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        btnDownload.setBackground(gd);
        btnShare.setBackground(gd);

        // Without the extra the viewer opens list entry 0.
        selectedPosition = getIntent().getIntExtra("selectedPosition", 0);

        ivImage.setImageURI(Uri.fromFile(Constants.arrayList.get(selectedPosition).getFile()));
        Date date = new Date(Constants.arrayList.get(selectedPosition).getFile().lastModified());
        // Day/month/year and a 12-hour time with an AM/PM marker; upper-casing changes only that
        // marker, as the rest is digits and separators.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy  hh:mm aa");
        tvDate.setText("" + sdf.format(date).toUpperCase());

        relativeLayout.setOnTouchListener(new RelativeLayoutTouchListener());
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Constants.savedImageFragmentStatic.downloadImage(Constants.arrayList.get(selectedPosition));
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
                    share.setType("image/*");
                    // The authority must match a FileProvider the app declares, or getUriForFile
                    // throws and the catch shows the error toast; the read flag lets the chosen
                    // app open the content URI.
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(OpenSavedImageActivity.this, getApplicationContext().getPackageName() + ".provider", Constants.arrayList.get(selectedPosition).getFile()));
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(share, "Share Image"));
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
         * Shows the next entry. With 5 entries at index 3, 3 < 4 passes and the index becomes 4;
         * at index 4 the test fails and nothing changes.
         */
        public void onRightToLeftSwipe() {

            if (selectedPosition < Constants.arrayList.size() - 1 && selectedPosition >= 0) {
                System.out.println("Left " + selectedPosition + Constants.arrayList.size());
                selectedPosition++;
                ivImage.setImageURI(Uri.fromFile(Constants.arrayList.get(selectedPosition).getFile()));
                Date date = new Date(Constants.arrayList.get(selectedPosition).getFile().lastModified());
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy  hh:mm aa");
                tvDate.setText("" + sdf.format(date).toUpperCase());
            }
        }

        /**
         * Shows the previous entry; the index > 0 test leaves entry 0 in place.
         */
        public void onLeftToRightSwipe() {
            if (selectedPosition < Constants.arrayList.size() && selectedPosition > 0) {
                System.out.println("Right " + selectedPosition + Constants.arrayList.size());
                selectedPosition--;
                ivImage.setImageURI(Uri.fromFile(Constants.arrayList.get(selectedPosition).getFile()));
                Date date = new Date(Constants.arrayList.get(selectedPosition).getFile().lastModified());
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy  hh:mm aa");
                tvDate.setText("" + sdf.format(date).toUpperCase());

            }

        }

        /**
         * Vertical swipes return true from onTouch but only log here; the viewer stays open.
         */
        public void onTopToBottomSwipe() {
            Log.i(logTag, "onTopToBottomSwipe!");
        }

        public void onBottomToTopSwipe() {
            Log.i(logTag, "onBottomToTopSwipe!");
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                // Returning true for the down event keeps this listener getting the rest of the
                // gesture, including ACTION_UP; moves and other actions fall through to return
                // false.
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    upX = event.getX();
                    upY = event.getY();

                    // Deltas are down minus up: a finger going from x=400 to x=250 gives
                    // deltaX=150, over 100 and positive, so it is a right-to-left swipe and shows
                    // the next entry. Horizontal is tested first, so a gesture past the threshold
                    // on both axes is handled as horizontal only.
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

                    // Reached when neither axis moved more than MIN_DISTANCE, leaving the up event
                    // unconsumed.
                    return false;
                }
            }
            return false;
        }

    }
}
