/*
 * Keeps the user on this screen until storage read, storage write and internet permissions are all
 * held. If all three are already granted when it is created, it starts HowToDownload with a
 * "from"="request" extra and finishes. Otherwise a button click first stores colorPrimary as a
 * "#"-prefixed hex string under "color" in the "bgColor" preferences, then requests the three
 * permissions. The result callback checks the permissions again itself and either moves on the
 * same way or shows a toast.
 */
package com.seldavan.statussaver.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.seldavan.statussaver.R;

public class RequestPermissionActivity extends AppCompatActivity {
    Button btnRequestPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_permission);

        getSupportActionBar().setTitle("Status Saver");
        // checking all permission are fullfilled
        if (ActivityCompat.checkSelfPermission(RequestPermissionActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(RequestPermissionActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(RequestPermissionActivity.this, Manifest.permission.INTERNET) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            // Reached only when all three permissions are already held, so the screen is skipped
            // without the button ever being pressed.
            System.out.println("Permission Already Granted");

            Intent intent = new Intent(RequestPermissionActivity.this, HowToDownload.class);
            // Both launch paths in this class put the same "from"="request" extra.
            intent.putExtra("from", "request");
            startActivity(intent);
            // finish() does not return from onCreate, so the button lookup and listener below
            // still run on the finishing activity.
            finish();
        }
        btnRequestPermission = findViewById(R.id.btnRequestPermission);
        btnRequestPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("Requesting Permission");
                // Writes the default primary color into the same "bgColor"/"color" key the theme
                // chooser uses, so pressing this button replaces any color picked there.
                SharedPreferences sharedPreferences = getSharedPreferences("bgColor", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // getColor returns a packed ARGB int; an opaque color such as 0xFF3F51B5 becomes
                // "#ff3f51b5", the #AARRGGBB form the other screens read back with
                // Color.parseColor.
                editor.putString("color", "#" + Integer.toHexString(ContextCompat.getColor(RequestPermissionActivity.this, R.color.colorPrimary)));
                // commit writes synchronously, so the color is stored before the permission dialog
                // opens; the request code 121 passed below is never compared in the result
                // callback.
                editor.commit();
                //Requesting permission if not granted
                ActivityCompat.requestPermissions(RequestPermissionActivity.this, new String[]{Manifest.permission.INTERNET,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 121);
            }
        });

    }

    /**
     * Ignores requestCode and grantResults and queries all three permissions again, so a partial
     * grant (for example storage read allowed, write denied) leads to the toast and the user must
     * press the button again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //Handle Permission Result
        if (ActivityCompat.checkSelfPermission(RequestPermissionActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(RequestPermissionActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(RequestPermissionActivity.this, Manifest.permission.INTERNET) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            System.out.println("Permission Already Granted");
            Intent intent = new Intent(RequestPermissionActivity.this, HowToDownload.class);
            intent.putExtra("from", "request");
            startActivity(intent);
            finish();
        } else {
            // The activity stays open after a refusal, so the button can be used to ask again.
            Toast.makeText(this, "Permission Not Granted ", Toast.LENGTH_SHORT).show();
        }
        // The base implementation runs after the navigation or the toast.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
