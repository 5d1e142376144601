/*
 * Splash screen that, on first run, saves colorPrimary as the theme color in the "bgColor"
 * preferences and paints the status bar, backgrounds and title text in the stored color. It
 * animates the logo, then an AsyncTask sleeps 1.5 seconds off the main thread before starting
 * RequestPermissionActivity and finishing this activity.
 */
package com.seldavan.statussaver.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.seldavan.statussaver.R;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("Splash Activity Started");
        setContentView(R.layout.activity_splash);
        getSupportActionBar().hide();
        ImageView imageView = findViewById(R.id.imageView);
        SharedPreferences sharedPreferences = getSharedPreferences("bgColor", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        //settting default Background color at the first time
        if (sharedPreferences.getString("color", "0").equalsIgnoreCase("0")) {
            // "0" is the fallback that marks a first run. Seeding a "#"-prefixed colorPrimary here
            // lets every parseColor below, and in the other screens, find a parsable value.
            editor.putString("color", "#" + Integer.toHexString(ContextCompat.getColor(this, R.color.colorPrimary)));
            editor.commit();
        }

        // The value read here is either the color just seeded or one saved earlier by the theme
        // chooser or the permission screen.
        getWindow().setStatusBarColor(Color.parseColor(sharedPreferences.getString("color", "0")));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(sharedPreferences.getString("color", "0"))));
        TextView textView = findViewById(R.id.textView2);
        textView.setTextColor(Color.parseColor(sharedPreferences.getString("color", "0"))); //Setting Color to TextView According to Selected Theme
        // The casts below require splash_shape to be a shape drawable that inflates as
        // GradientDrawable, otherwise they throw ClassCastException. The shapes are filled white
        // while the text takes the theme color.
        textView.setBackgroundResource(R.drawable.splash_shape);
        ((GradientDrawable) textView.getBackground()).setColor(Color.WHITE);
        (findViewById(R.id.background3)).setBackgroundResource(R.drawable.splash_shape);
        ((GradientDrawable) (findViewById(R.id.background3)).getBackground()).setColor(Color.WHITE);
        (findViewById(R.id.background1)).setBackgroundColor(Color.parseColor(sharedPreferences.getString("color", "0")));
        (findViewById(R.id.background2)).setBackgroundColor(Color.parseColor(sharedPreferences.getString("color", "0")));
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_animation_logo);
        // Attaches the scale animation loaded from R.anim to the logo view.
        imageView.setAnimation(animation);
        // Runs the delay on AsyncTask's background thread, so onCreate returns and the screen
        // draws while waiting.
        splash splashThread = new splash();
        splashThread.execute();
    }

    /**
     * Non-static inner class, so it holds SplashActivity.this, which the intent and finish() use.
     */
    class splash extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A 1500 ms sleep; the startActivity and finish calls after it are made from this
                // worker thread, not the main thread.
                Thread.sleep(1500);
                Intent intent = new Intent(SplashActivity.this, RequestPermissionActivity.class);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                // If the sleep is interrupted, the exception is printed and neither startActivity
                // nor finish runs, so the splash stays on screen.
                System.out.println("" + e);
            }
            // Void result, so nothing is passed to onPostExecute.
            return null;
        }
    }

}
