/*
 * Lets the user pick one of 24 theme colors and stores the choice as a "#"-prefixed hex string
 * under "color" in the "bgColor" preferences, the same key the splash, permission and saved-status
 * screens use. On creation it tints the status bar and action bar from the stored value. Each
 * color button writes its matching color resource, commits, then starts a fresh ThemeChooser and
 * finishes the current one, so onCreate paints the new color. Both the up arrow and the back key
 * go to HomeActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.seldavan.statussaver.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.seldavan.statussaver.R;

public class ThemeChooser extends AppCompatActivity {
    /**
     * Editor created once in onCreate and shared by all 24 listeners. Each listener puts and
     * commits the same key, so the latest tap overwrites earlier ones.
     */
    SharedPreferences.Editor editor;
    /**
     * Opened in onCreate and read only there, to tint the bars.
     */
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_chooser);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Theme Chooser");
        // Same file name and MODE_PRIVATE as the other screens, so they all share one "color"
        // value.
        sharedPreferences = getSharedPreferences("bgColor", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The stored string must parse with Color.parseColor. If the key were absent, the "0"
        // fallback would throw IllegalArgumentException, so this relies on the splash screen
        // having seeded it.
        getWindow().setStatusBarColor(Color.parseColor(sharedPreferences.getString("color", "0")));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(sharedPreferences.getString("color", "0"))));

        // Buttons btnC1 to btnC24 each map to the color resource of the same name, and every
        // listener follows the same put, commit, restart, finish sequence.
        findViewById(R.id.btnC1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getColor returns a packed ARGB int; an opaque resource such as 0xFF009688 gives
                // "ff009688" from toHexString, so "#ff009688" is stored, an #AARRGGBB string
                // parseColor accepts.
                editor.putString("color", "#" + Integer.toHexString(ContextCompat.getColor(ThemeChooser.this, R.color.btnC1)));
                // commit updates the in-memory preferences and writes to disk before returning, so
                // the restarted instance reads the new value.
                editor.commit();
                // onCreate is the only place in this class where the bars are tinted, so the
                // chosen color shows only after a new instance is started.
                Intent intent = new Intent(ThemeChooser.this, ThemeChooser.class);
                startActivity(intent);
                // Finishing the old instance keeps one ThemeChooser on the back stack, so repeated
                // picks don't pile up copies.
                finish();
            }
        });
        findViewById(R.id.btnC2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence as btnC1 but with R.color.btnC2; changing how a color is stored
                // means changing all 24 listeners alike.
                editor.putString("color", "#" + Integer.toHexString(ContextCompat.getColor(ThemeChooser.this, R.color.btnC2)));
                editor.commit();
                Intent intent = new Intent(ThemeChooser.this, ThemeChooser.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.btnC3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the button whose color is already stored still restarts the screen,
                // because the new value is never compared with the current one.
                editor.putString("color", "#" + Integer.toHexString(ContextCompat.getColor(ThemeChooser.this, R.color.btnC3)));
                editor.commit();
                Intent intent = new Intent(ThemeChooser.this, ThemeChooser.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.btnC4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the "color" key changes; other screens pick up the new value the next time
                // their own onCreate runs.
                editor.putString("color", "#" + Integer.toHexString(ContextCompat.getColor(ThemeChooser.this, R.color.btnC4)));
                editor.commit();
                Intent intent = new Intent(ThemeChooser.this, ThemeChooser.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.btnC5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listener objects are anonymous classes holding ThemeChooser.this, which getColor
                // and the restart intent use as context.
                editor.putString("color", "#" + Integer.toHexString(ContextCompat.getColor(ThemeChooser.this, R.color.btnC5)));
                editor.commit();
                Intent intent = new Intent(ThemeChooser.this, ThemeChooser.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.btnC6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor field is reused across taps; each commit sends only the single put
                // made just before it.
                editor.putString("color", "#" + Integer.toHexString(ContextCompat.getColor(ThemeChooser.this, R.color.btnC6)));
                editor.commit();
                Intent intent = new Intent(ThemeChooser.this, ThemeChooser.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.btnC7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("color", "#" + Integer.toHexString(ContextCompat.getColor(ThemeChooser.this, R.color.btnC7)));
                editor.commit();
                Intent intent = new Intent(ThemeChooser.this, ThemeChooser.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.btnC8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("color", "#" + Integer.toHexString(ContextCompat.getColor(ThemeChooser.this, R.color.btnC8)));
                editor.commit();
                Intent intent = new Intent(ThemeChooser.this, ThemeChooser.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.btnC9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("color", "#" + Integer.toHexString(ContextCompat.getColor(ThemeChooser.this, R.color.btnC9)));
                editor.commit();
                Intent intent = new Intent(ThemeChooser.this, ThemeChooser.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.btnC10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("color", "#" + Integer.toHexString(ContextCompat.getColor(ThemeChooser.this, R.color.btnC10)));
                editor.commit();
                Intent intent = new Intent(ThemeChooser.this, ThemeChooser.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.btnC11).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission screen's button writes colorPrimary to this same key, so pressing
                // it later replaces the color picked here.
                editor.putString("color", "#" + Integer.toHexString(ContextCompat.getColor(ThemeChooser.this, R.color.btnC11)));
                editor.commit();
                Intent intent = new Intent(ThemeChooser.this, ThemeChooser.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.btnC12).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("color", "#" + Integer.toHexString(ContextCompat.getColor(ThemeChooser.this, R.color.btnC12)));
                editor.commit();
                Intent intent = new Intent(ThemeChooser.this, ThemeChooser.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.btnC13).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("color", "#" + Integer.toHexString(ContextCompat.getColor(ThemeChooser.this, R.color.btnC13)));
                editor.commit();
                Intent intent = new Intent(ThemeChooser.this, ThemeChooser.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.btnC14).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("color", "#" + Integer.toHexString(ContextCompat.getColor(ThemeChooser.this, R.color.btnC14)));
                editor.commit();
                Intent intent = new Intent(ThemeChooser.this, ThemeChooser.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.btnC15).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("color", "#" + Integer.toHexString(ContextCompat.getColor(ThemeChooser.this, R.color.btnC15)));
                editor.commit();
                Intent intent = new Intent(ThemeChooser.this, ThemeChooser.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.btnC16).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("color", "#" + Integer.toHexString(ContextCompat.getColor(ThemeChooser.this, R.color.btnC16)));
                editor.commit();
                Intent intent = new Intent(ThemeChooser.this, ThemeChooser.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.btnC17).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("color", "#" + Integer.toHexString(ContextCompat.getColor(ThemeChooser.this, R.color.btnC17)));
                editor.commit();
                Intent intent = new Intent(ThemeChooser.this, ThemeChooser.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.btnC18).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("color", "#" + Integer.toHexString(ContextCompat.getColor(ThemeChooser.this, R.color.btnC18)));
                editor.commit();
                Intent intent = new Intent(ThemeChooser.this, ThemeChooser.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.btnC19).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("color", "#" + Integer.toHexString(ContextCompat.getColor(ThemeChooser.this, R.color.btnC19)));
                editor.commit();
                Intent intent = new Intent(ThemeChooser.this, ThemeChooser.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.btnC20).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is stored as text, not as an int, because every reader goes through
                // Color.parseColor.
                editor.putString("color", "#" + Integer.toHexString(ContextCompat.getColor(ThemeChooser.this, R.color.btnC20)));
                editor.commit();
                Intent intent = new Intent(ThemeChooser.this, ThemeChooser.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.btnC21).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("color", "#" + Integer.toHexString(ContextCompat.getColor(ThemeChooser.this, R.color.btnC21)));
                editor.commit();
                Intent intent = new Intent(ThemeChooser.this, ThemeChooser.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.btnC22).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("color", "#" + Integer.toHexString(ContextCompat.getColor(ThemeChooser.this, R.color.btnC22)));
                editor.commit();
                Intent intent = new Intent(ThemeChooser.this, ThemeChooser.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.btnC23).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("color", "#" + Integer.toHexString(ContextCompat.getColor(ThemeChooser.this, R.color.btnC23)));
                editor.commit();
                Intent intent = new Intent(ThemeChooser.this, ThemeChooser.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.btnC24).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Last of the 24 buttons; a new button needs both its own listener here and a
                // color resource of the same name.
                editor.putString("color", "#" + Integer.toHexString(ContextCompat.getColor(ThemeChooser.this, R.color.btnC24)));
                editor.commit();
                Intent intent = new Intent(ThemeChooser.this, ThemeChooser.class);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Up goes to HomeActivity rather than to the screen that opened the chooser.
     * FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an existing HomeActivity, and
     * returning true marks the event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        Intent i =new Intent(this,HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
        return true;

    }

    @Override
    public void onBackPressed() {
        // Mirrors onSupportNavigateUp, so the back key also leads to HomeActivity.
        Intent i =new Intent(this,HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
        // The activity is already finishing here; the super call then runs the default back
        // handling after HomeActivity has been started.
        super.onBackPressed();
    }
}
