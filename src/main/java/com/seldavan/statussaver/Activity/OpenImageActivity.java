/*
 * Shows one status image full screen from Constants.arrayList, starting at the "selectedPosition"
 * extra (default 0). Horizontal swipes on the layout, measured by the inner touch listener from
 * the down and up coordinates, move selectedPosition through the list and reload the image. The
 * save and share buttons act on whichever image is shown at that moment. Saving is handed to the
 * image fragment held in Constants, and sharing passes a FileProvider content URI with a read
 * grant to a chooser.
 */
package com.seldavan.statussaver.Activity;

import android.app.Activity;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.seldavan.statussaver.R;
import com.seldavan.statussaver.Utils.Constants;

public class OpenImageActivity extends AppCompatActivity {
    ImageView ivImage;
    RelativeLayout relativeLayout;
    Button btnDownload, btnShare;
    int selectedPosition;
    /**
     * Set in the constructor so the anonymous listeners can use the activity as their Toast
     * context.
     */
    Activity activity;
    /**
     * Touch coordinates from the last ACTION_DOWN and ACTION_UP; the down values persist until the
     * next gesture starts.
     */
    private float downX, downY, upX, upY;
    /**
     * Minimum movement in pixels along one axis for a swipe to count; 100 or less is logged and
     * ignored.
     */
    static final int MIN_DISTANCE = 100;
    static final String logTag = "SwipeLog";


    public OpenImageActivity() {
        activity = this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_image);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Status Saver");

        ivImage = findViewById(R.id.ivImage);
        relativeLayout = findViewById(R.id.relativeLayout);
        btnDownload = findViewById(R.id.btnSaveToGallery);
        btnShare = findViewById(R.id.btnShare);
        final SharedPreferences sharedPreferences = getSharedPreferences("bgColor", MODE_PRIVATE);
        getWindow().setStatusBarColor(Color.parseColor(sharedPreferences.getString("color", "0")));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(sharedPreferences.getString("color", "0"))));

        // Both gradient stops use the theme colour, so the fill looks solid, and one drawable
        // instance backs both buttons.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BR_TL, new int[]{Color.parseColor(sharedPreferences.getString("color", "0")), Color.parseColor(sharedPreferences.getString("color", "0"))});
        drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        btnDownload.setBackground(drawable);
        btnShare.setBackground(drawable);

        selectedPosition = getIntent().getIntExtra("selectedPosition", 0);
        // The position indexes Constants.arrayList as given, so that list must still hold the
        // items the caller counted.
        ivImage.setImageURI(Uri.fromFile(Constants.arrayList.get(selectedPosition).getFile()));


        relativeLayout.setOnTouchListener(new RelativeLayoutTouchListener());

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception from the fragment's save is caught and shown as a toast with
                    // its message; the success toast appears only after the save returns.
                    Constants.imageFragmentStatic.downloadImage(Constants.arrayList.get(selectedPosition));
                    Toast.makeText(activity, "Image Saved Successfully", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    System.out.println(e);
                    Toast.makeText(activity, "Error " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, "");
                    share.setType("image/*");
                    // The authority is the package name plus ".provider", which must match a
                    // FileProvider declared by the app; that URI plus
                    // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the file.
                    Uri contentUri = FileProvider.getUriForFile(OpenImageActivity.this, getApplicationContext().getPackageName() + ".provider", Constants.arrayList.get(selectedPosition).getFile());
                    share.putExtra(Intent.EXTRA_STREAM, contentUri);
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
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Returning true on ACTION_DOWN claims the gesture, so the matching ACTION_UP is
                // delivered to this listener.
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    upX = event.getX();
                    upY = event.getY();

                    // Positive deltaX means the finger moved left: down at x=400 and up at x=250
                    // gives 150, which is over 100, so the next image is shown; up at x=550 gives
                    // -150 and shows the previous one.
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
                            // Reached only when the horizontal distance was 100 or less; vertical
                            // swipes are only logged.
                            this.onTopToBottomSwipe();
                            return true;
                        }
                        if (deltaY > 0) {
                            this.onBottomToTopSwipe();
                            return true;
                        }
                    } else {
                        Log.i(logTag, "Swipe was only " + Math.abs(deltaY) + " long vertically, need at least " + MIN_DISTANCE);
                        return false; // We don't consume the event
                    }

                    return false;
                }
            }
            return false;
        }

        public void onRightToLeftSwipe() {
            // Moves forward only while a later item exists: with 5 items, positions 0 to 3 advance
            // and position 4 stays.
            if (selectedPosition < Constants.arrayList.size() - 1 && selectedPosition >= 0) {
                System.out.println("Left " + selectedPosition + Constants.arrayList.size());
                selectedPosition++;
                ivImage.setImageURI(Uri.fromFile(Constants.arrayList.get(selectedPosition).getFile()));
            }
        }

        public void onLeftToRightSwipe() {
            // Moves back only above position 0, so the first image stays in place.
            if (selectedPosition < Constants.arrayList.size() && selectedPosition > 0) {
                System.out.println("Right " + selectedPosition + Constants.arrayList.size());
                selectedPosition--;
                ivImage.setImageURI(Uri.fromFile(Constants.arrayList.get(selectedPosition).getFile()));
            }
        }

        public void onTopToBottomSwipe() {
            Log.i(logTag, "onTopToBottomSwipe!");
        }

        public void onBottomToTopSwipe() {
            Log.i(logTag, "onBottomToTopSwipe!");
        }

    }
}
