/*
 * Robolectric test of the launch path from the splash screen to the instructions. The splash
 * screen stores the default colour as soon as it is created and finishes after a wait. When the
 * three permissions are already granted, the gate needs no click: it starts HowToDownload with
 * "from" = "request", the value used for the first-launch step.
 */
package com.seldavan.statussaver.Activity;

import static com.seldavan.statussaver.TestSupport.nextStarted;
import static com.seldavan.statussaver.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** The launcher path: splash, its wait, the permission gate, then the instructions. */
    @Test
    public void splashStoresColourThenLeadsThroughThePermissionGate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("#ff075e54", app.getSharedPreferences("bgColor", 0).getString("color", "0"));

        // The splash finishes on its own after a delay, so the test polls until it does instead of
        // idling once.
        waitFor(splash::isFinishing);
        Intent started = nextStarted();
        assertEquals(RequestPermissionActivity.class.getName(), started.getComponent().getClassName());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        // The gate is built from the intent the splash started.
        Robolectric.buildActivity(RequestPermissionActivity.class, started).setup();
        Intent howTo = nextStarted();
        assertEquals(HowToDownload.class.getName(), howTo.getComponent().getClassName());
        assertEquals("request", howTo.getStringExtra("from"));
    }
}
