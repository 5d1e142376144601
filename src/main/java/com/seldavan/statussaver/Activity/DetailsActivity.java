/*
 * Runs a four-image introduction that is shown until the user finishes it or skips it once. The
 * "details" entry in the "details" preferences holds the flag, and any value other than "0" sends
 * the user straight to HomeActivity. The Next and Previous buttons share the next field to step
 * between images abc1 and abc4. Finishing or skipping writes "Yes" to the flag and opens
 * HowToDownload with an empty "from" extra, so that screen runs its own first-run check.
 */
package com.seldavan.statussaver.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.seldavan.statussaver.R;

public class DetailsActivity extends AppCompatActivity {
    /**
     * Index of the image on screen, from 0 to 3; Next raises it, Previous lowers it, and a Next
     * press at 3 ends the walkthrough.
     */
    int next = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        getSupportActionBar().setTitle("Introduction");
        final SharedPreferences sp = getSharedPreferences("details", MODE_PRIVATE);
        // finish() does not return, so the listener setup below still runs on the instance being
        // finished.
        if (!sp.getString("details", "0").equalsIgnoreCase("0")) {
            startActivity(new Intent(DetailsActivity.this, HomeActivity.class));
            finish();
        }
        final ImageView iv = findViewById(R.id.ivImage);

        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (next == 0) {
                    iv.setImageResource(R.drawable.abc2);
                    next = 1;
                } else if (next == 1) {
                    iv.setImageResource(R.drawable.abc3);
                    next = 2;
                } else if (next == 2) {
                    iv.setImageResource(R.drawable.abc4);
                    next = 3;
                } else {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("details", "Yes");
                    // commit() writes synchronously, so the flag is stored before HowToDownload
                    // starts.
                    editor.commit();
                    Intent intent=new Intent(DetailsActivity.this, HowToDownload.class);
                    intent.putExtra("from","");
                    startActivity(intent);
                    finish();
                }

            }
        });
        findViewById(R.id.btnSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor = sp.edit();
                editor.putString("details", "Yes");
                editor.commit();
                Intent intent=new Intent(DetailsActivity.this, HowToDownload.class);
                intent.putExtra("from","");
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.btnPrevious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 0 no branch matches, so Previous on the first image does nothing.
                if (next == 1) {
                    iv.setImageResource(R.drawable.abc1);
                    next = 0;
                } else if (next == 2) {
                    iv.setImageResource(R.drawable.abc2);
                    next = 1;
                } else if (next == 3) {
                    iv.setImageResource(R.drawable.abc3);
                    next = 2;
                }
            }
        });
    }


}
