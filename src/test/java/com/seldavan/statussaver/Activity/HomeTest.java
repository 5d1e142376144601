/*
 * Robolectric tests of the screens reached from home and along the first-launch path: home's
 * buttons, the one-time instructions and introduction, the theme chooser, the permission gate, and
 * back from the status screen. Each test builds a screen with
 * Robolectric.buildActivity(...).setup(), acts on its views, then reads the intent it started
 * through TestSupport.nextStarted, so each check on a started screen has to follow the click that
 * starts it. setUp stores the default colour before every test, since HomeActivity passes the
 * stored string to Color.parseColor when it is created.
 */
package com.seldavan.statussaver.Activity;

import static com.seldavan.statussaver.TestSupport.context;
import static com.seldavan.statussaver.TestSupport.nextStarted;
import static com.seldavan.statussaver.TestSupport.storeDefaultColour;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldavan.statussaver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The "bgColor" preferences, which hold the theme colour under "color" and the instruction
     * screen's shown-once flag under "howtodownload".
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Mode 0 is Context.MODE_PRIVATE, the mode HomeActivity opens the file with.
        prefs = context().getSharedPreferences("bgColor", 0);
        storeDefaultColour();
    }

    /**
     * Only the class names are compared, so any extras are checked separately. A null intent,
     * which nextStarted gives when nothing was started, fails with a NullPointerException rather
     * than an assertion message.
     */
    private static void assertStarted(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void homeOpensEachScreenOnlyItReaches() {
        // setup() runs create, start and resume, so onCreate has already set the title and bar
        // colours and wired all five buttons.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("Status Saver", home.getSupportActionBar().getTitle());
        // The expected value is parsed from the same stored string, so this check holds for
        // whatever storeDefaultColour wrote.
        assertEquals(Color.parseColor(prefs.getString("color", "0")), home.getWindow().getStatusBarColor());

        home.findViewById(R.id.btnStatuses).performClick();
        assertStarted(MainActivity.class, nextStarted());
        home.findViewById(R.id.btnVideoDownloader).performClick();
        assertStarted(YTDownloaderActivity.class, nextStarted());
        home.findViewById(R.id.btnThemeChooser).performClick();
        assertStarted(ThemeChooser.class, nextStarted());
        // Help is the only button whose intent carries an extra. "home" is the value that keeps
        // HowToDownload open as a help page, as helpFromHomeHidesNextAndGoesBackOnUp checks.
        home.findViewById(R.id.btnHelp).performClick();
        Intent help = nextStarted();
        assertStarted(HowToDownload.class, help);
        assertEquals("home", help.getStringExtra("from"));
        home.findViewById(R.id.btnIntroduction).performClick();
        assertStarted(DetailsActivity.class, nextStarted());
    }

    @Test
    public void instructionsAreShownOnceThenLeadHome() {
        // On the first run the screen stays open. Next stores "howtodownload" = "Yes" and starts
        // home.
        Intent fromRequest = new Intent(context(), HowToDownload.class).putExtra("from", "request");
        HowToDownload first = Robolectric.buildActivity(HowToDownload.class, fromRequest).setup().get();
        assertFalse(first.isFinishing());
        first.findViewById(R.id.btnNext).performClick();
        assertEquals("Yes", prefs.getString("howtodownload", "0"));
        assertStarted(HomeActivity.class, nextStarted());

        // The intent is the same as on the first run and only the stored flag differs, so the
        // immediate finish comes from the preference.
        HowToDownload again = Robolectric.buildActivity(HowToDownload.class, fromRequest).setup().get();
        assertTrue(again.isFinishing());
        assertStarted(HomeActivity.class, nextStarted());
    }

    @Test
    public void helpFromHomeHidesNextAndGoesBackOnUp() {
        // With the shown-once flag already "Yes", a launch "from home" still stays open, unlike
        // the "request" launch in the test above.
        prefs.edit().putString("howtodownload", "Yes").commit();
        Intent fromHome = new Intent(context(), HowToDownload.class).putExtra("from", "home");
        HowToDownload help = Robolectric.buildActivity(HowToDownload.class, fromHome).setup().get();
        assertEquals("Help", ((TextView) help.findViewById(R.id.tvHeading)).getText().toString());
        assertEquals(View.GONE, help.findViewById(R.id.btnNext).getVisibility());
        assertFalse(help.isFinishing());
        // Up only finishes the screen. The null from nextStarted shows that no other screen was
        // started.
        help.onSupportNavigateUp();
        assertTrue(help.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void introductionStepsThroughItsPagesOnce() {
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        ImageView iv = details.findViewById(R.id.ivImage);
        View next = details.findViewById(R.id.btnNext);
        View previous = details.findViewById(R.id.btnPrevious);
        // Previous on the first page leaves abc1 shown, so the page never goes below the first.
        previous.performClick();
        assertEquals(R.drawable.abc1, shadowOf(iv.getDrawable()).getCreatedFromResId());
        // Three Next clicks walk through abc2 to abc4, then Previous goes back to abc3.
        int[] pages = {R.drawable.abc2, R.drawable.abc3, R.drawable.abc4};
        for (int page : pages) {
            next.performClick();
            assertEquals(page, shadowOf(iv.getDrawable()).getCreatedFromResId());
        }
        previous.performClick();
        assertEquals(R.drawable.abc3, shadowOf(iv.getDrawable()).getCreatedFromResId());
        // From abc3 the first Next only shows abc4 and starts nothing. The second Next, on the
        // last page, stores "details" = "Yes", starts HowToDownload with an empty "from" extra and
        // finishes.
        next.performClick();
        assertNull(nextStarted());
        next.performClick();
        assertEquals("Yes", context().getSharedPreferences("details", 0).getString("details", "0"));
        Intent howTo = nextStarted();
        assertStarted(HowToDownload.class, howTo);
        assertEquals("", howTo.getStringExtra("from"));
        assertTrue(details.isFinishing());

        // Once "details" is stored, a fresh DetailsActivity finishes at once and starts
        // HomeActivity.
        DetailsActivity again = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertStarted(HomeActivity.class, nextStarted());
    }

    @Test
    public void chosenColourIsStoredAndTakenByEveryScreen() {
        ThemeChooser chooser = Robolectric.buildActivity(ThemeChooser.class).setup().get();
        // btnC2 stores its colour string under "color", then starts the chooser again and
        // finishes, so the new colour is applied by a newly created screen.
        chooser.findViewById(R.id.btnC2).performClick();
        assertEquals("#ffe91e63", prefs.getString("color", "0"));
        Intent reopened = nextStarted();
        assertStarted(ThemeChooser.class, reopened);
        assertTrue(chooser.isFinishing());

        ThemeChooser recoloured = Robolectric.buildActivity(ThemeChooser.class, reopened).setup().get();
        // 0xffe91e63 is the int that Color.parseColor gives for the stored "#ffe91e63". Both the
        // restarted chooser and a new home screen therefore take the stored string.
        assertEquals(0xffe91e63, recoloured.getWindow().getStatusBarColor());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(0xffe91e63, home.getWindow().getStatusBarColor());

        // Back and Up on the chooser each start HomeActivity instead of only finishing.
        recoloured.onBackPressed();
        assertStarted(HomeActivity.class, nextStarted());
        assertTrue(recoloured.isFinishing());
        ThemeChooser viaUp = Robolectric.buildActivity(ThemeChooser.class).setup().get();
        viaUp.onSupportNavigateUp();
        assertStarted(HomeActivity.class, nextStarted());
    }

    @Test
    public void permissionGateResetsColourAndAsksForThePermissions() {
        // A non-default colour is stored first to show that the gate's button writes the default
        // back.
        prefs.edit().putString("color", "#ffe91e63").commit();
        RequestPermissionActivity gate = Robolectric.buildActivity(RequestPermissionActivity.class).setup().get();
        assertFalse(gate.isFinishing());
        gate.findViewById(R.id.btnRequestPermission).performClick();
        // storeDefaultColour returns the string it writes, so the expected value is the same
        // default that setUp stored.
        assertEquals(storeDefaultColour(), prefs.getString("color", "0"));
        String[] asked = {Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(asked, shadowOf(gate).getLastRequestedPermission().requestedPermissions);
        // This consumes the intent for the permission dialog, so the later assertNull sees only
        // what the result callback starts.
        nextStarted(); // the system's permission dialog

        // The request code passed is 121. With 0 (granted) only for INTERNET and -1 (denied) for
        // both storage permissions, the gate shows the "not granted" toast and starts nothing.
        gate.onRequestPermissionsResult(121, asked, new int[]{0, -1, -1});
        assertEquals("Permission Not Granted ", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // The permissions are granted on the application first. Then the all-zero results make the
        // gate start HowToDownload and finish.
        shadowOf(gate.getApplication()).grantPermissions(asked);
        gate.onRequestPermissionsResult(121, asked, new int[]{0, 0, 0});
        assertStarted(HowToDownload.class, nextStarted());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void backOnTheStatusScreenLeadsHome() {
        // The controller is kept so the finished activity can be taken through pause, stop and
        // destroy after the checks.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.onBackPressed();
        assertStarted(HomeActivity.class, nextStarted());
        assertTrue(main.isFinishing());
        // The system then destroys the finished screen.
        controller.pause().stop().destroy();
    }
}
