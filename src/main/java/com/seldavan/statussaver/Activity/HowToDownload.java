/*
 * Shows the bilingual instructions screen, either once after the introduction or as a help page
 * opened from home. The "from" extra picks the mode, and a "howtodownload" flag in the "bgColor"
 * preferences lets first-run entries skip to HomeActivity once Next has been pressed. Two database
 * listeners load a video title and description for English and for Hindi; each value is split on
 * "@-@". The English pair is shown at once, and the Hindi pair is kept in fields until the
 * translate button switches language. Views are tinted with the colour string stored under
 * "color".
 */
package com.seldavan.statussaver.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.seldavan.statussaver.R;

public class HowToDownload extends AppCompatActivity {
    Button btnNext, btnTranslate;
    TextView tvHelp, tvHeading, tvVideo, tvVideoTittle, tvStatusTittle, tvStatus, tvHelpHelp;
    /**
     * 1 while English text is shown and 0 while Hindi is shown; the translate button reads it to
     * pick the other language and then flips it.
     */
    int language = 1;
    /**
     * Filled by the database listeners; the Hindi pair reaches the screen only when the user
     * switches language, and the English pair is reused when switching back.
     */
    String ytTittleEng, ytTittleHindi, ytDescEng, ytDescHindi;
    String TAG = "HowToDownload";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_download);
        btnNext = findViewById(R.id.btnNext);
        tvHelp = findViewById(R.id.helpEmail);
        tvHeading = findViewById(R.id.tvHeading);
        tvVideo = findViewById(R.id.etHowVideo);
        tvVideoTittle = findViewById(R.id.etHowVideoTittle);
        tvStatusTittle = findViewById(R.id.etHowStatusTittle);
        tvStatus = findViewById(R.id.etHowStatus);
        btnTranslate = findViewById(R.id.btnTranslate);
        tvHelp = findViewById(R.id.helpEmail);
        tvHelpHelp = findViewById(R.id.helpHelp);
        getSupportActionBar().setTitle("Status Saver");

        SharedPreferences sharedPreferences = getSharedPreferences("bgColor", MODE_PRIVATE);
        // Entry from home always shows the screen as help; any other entry skips to HomeActivity
        // once the Next button has saved the "howtodownload" flag.
        if (!getIntent().getStringExtra("from").equalsIgnoreCase("home") && !sharedPreferences.getString("howtodownload", "0").equalsIgnoreCase("0")) {
            startActivity(new Intent(HowToDownload.this, HomeActivity.class));
            finish();
        } else {
            // Help mode hides Next, so the flag is never written from here, and it enables the Up
            // arrow handled by onSupportNavigateUp.
            if (getIntent().getStringExtra("from").equalsIgnoreCase("home")) {
                tvHeading.setText("Help");
                btnNext.setVisibility(View.GONE);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }
        final SharedPreferences sharedPreferencesColor = getSharedPreferences("bgColor", MODE_PRIVATE);
        // The theme colour is a colour string under "color" in the "bgColor" preferences, and it
        // is read again for each view it tints.
        getWindow().setStatusBarColor(Color.parseColor(sharedPreferencesColor.getString("color", "0")));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(sharedPreferencesColor.getString("color", "0"))));
        findViewById(R.id.btnTranslate).setBackgroundColor(Color.parseColor(sharedPreferencesColor.getString("color", "0")));

        FirebaseDatabase database = FirebaseDatabase.getInstance();

        DatabaseReference ytDesc = database.getReference("ytDesc");

        // Read from the database
        ytDesc.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This method is called once with the initial value and again
                // whenever data at this location is updated.
                String value = dataSnapshot.getValue(String.class);
                if (value != null) {
                    // A value "Title@-@Text" splits into "Title" for the heading and "Text" for
                    // the body; it is shown immediately because the screen starts in English.
                    ytTittleEng = value.split("@-@")[0];
                    ytDescEng = value.split("@-@")[1];
                    tvVideo.setText(ytDescEng);
                    tvVideoTittle.setText(ytTittleEng);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.w(TAG, "Failed to read value.", error.toException());
            }
        });

        DatabaseReference ytDescHindiReference = database.getReference("ytDescHindi");

        // Read from the database
        ytDescHindiReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This method is called once with the initial value and again
                // whenever data at this location is updated.
                String value = dataSnapshot.getValue(String.class);
                if (value != null) {
                    // Only stored; if Hindi is already on screen, a later update stays hidden
                    // until the button is pressed twice.
                    ytTittleHindi = value.split("@-@")[0];
                    ytDescHindi = value.split("@-@")[1];
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.w(TAG, "Failed to read value.", error.toException());
            }
        });
        // The button_shape background is set first so that getBackground returns that
        // GradientDrawable, whose fill is then replaced by the theme colour; the cast relies on
        // button_shape inflating to a GradientDrawable.
        btnNext.setBackgroundResource(R.drawable.button_shape);
        GradientDrawable drawable = (GradientDrawable) btnNext.getBackground();
        drawable.setColor(Color.parseColor(sharedPreferencesColor.getString("color", "0")));
        tvHelp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens an email chooser with a fixed recipient and subject and a body prefilled
                // with model, manufacturer, a VERSION_CODES field name picked by the SDK_INT
                // index, build user and ANDROID_ID, followed by a prompt for the user's query.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@statussaver.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, "User Feedback StatusSaver@ExampleSoft");
                email.putExtra(Intent.EXTRA_TEXT, "Device Model =" + Build.MODEL
                        + "\nManufacture = " + Build.MANUFACTURER
                        + "\nAndroid Version = " + Build.VERSION_CODES.class.getFields()[Build.VERSION.SDK_INT].getName()
                        + "\nDevice User = " + Build.USER
                        + "\nDevice ID =" + Settings.Secure.getString(HowToDownload.this.getContentResolver(),
                        Settings.Secure.ANDROID_ID)

                        + "\n\nWrite Your Query:\n");

                //need this to prompts email client only
                email.setType("message/rfc822");

                startActivity(Intent.createChooser(email, "Choose an Email client :"));

            }
        });
        btnTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps every visible text between the built-in Hindi and English instructions and
                // the database-supplied video title and description for that language; if a
                // listener has not delivered yet, the video fields get null, which a TextView
                // shows as empty.
                if (language == 1) {
                    tvHeading.setText("अनुदेश");
                    tvStatusTittle.setText("व्हाट्सएप्प स्टेटस कैसे सेव करे:");
                    tvStatus.setText("1. व्हाट्सएप्प खोले\n" +
                            "2. व्हाट्सएप्प पर सारे स्टेटस ओपन करे\n" +
                            "3. इसके बाद स्टेटस सेवर (Status Saver App) खोलें\n" +
                            "4. आपको सूची में सारे स्टेटस दिखेंगे\n" +
                            "5. कोई भी स्टेटस ओपन करे \n" +
                            "6. सेव करने के लिए सेव बटन दबाएं\n" +
                            "7. किसी और को भेजने के लिए शेयर बटन दबाएं\n" +
                            "नोट: सारे सेव कर हुए स्टेटस 'Saved Status' पेज पे और गेलेरी में दिखेंगे");
                    tvVideoTittle.setText(ytTittleHindi);

                    tvVideo.setText(ytDescHindi);
                    tvHelp.setText("अधिक सहायता या किसी भी सुझाव के लिए आप हमें यहाँ लिख सकते हैं @ExampleSoft");
                    btnTranslate.setText("Translate in English");
                    tvHelpHelp.setText("ऊपर क्लिक करें और Gmail App चुनें");
                    language = 0;
                } else {
                    tvHeading.setText("Instructions");
                    btnTranslate.setText("हिंदी में अनुवाद करे");
                    tvStatusTittle.setText("To Save or Share WhatsApp Status :");
                    tvStatus.setText("1. Open WhatsApp.\n" +
                            "2. Open Status on WhatsApp.\n" +
                            "3. Then Open Status Saver.\n" +
                            "4. You Will See All Your Status in List.\n" +
                            "5. Open Status and Click on 'Save' Button " +
                            "to Save Status.\n5. Click on 'Share' Button to Share Status.");
                    tvVideoTittle.setText(ytTittleEng);
                    tvVideo.setText(ytDescEng);
                    tvHelp.setText("If you need more help or want to provide " +
                            "any suggestions?\nYou can write us here @ExampleSoft");
                    tvHelpHelp.setText("*Just click above and select Gmail App");
                    language = 1;
                }


            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Written to the same "bgColor" preferences that the start-up check reads, so
                // later non-home entries skip this screen.
                SharedPreferences.Editor editor = sharedPreferencesColor.edit();
                editor.putString("howtodownload", "Yes");
                editor.commit();
                Intent intent = new Intent(HowToDownload.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


}
