/*
 * Robolectric tests of the saved-status screen and its two viewers. setUp fixes the time zone to
 * UTC, empties the folders, clears the static status fragments, writes two images and two videos
 * into the saved folder with set modification times, then opens ShowSavedStatus and waits until
 * both pages show their totals. The tests check newest-first order and the date format, re-listing
 * when pages are attached again, and that each viewer moves by horizontal swipes, saves the file
 * whole and shares it through the app's provider. They also check that the video viewer closes on
 * a vertical swipe.
 */
package com.seldavan.statussaver.Fragments;

import static com.seldavan.statussaver.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.seldavan.statussaver.Activity.OpenSavedImageActivity;
import com.seldavan.statussaver.Activity.OpenSavedVideoActivity;
import com.seldavan.statussaver.Activity.ShowSavedStatus;
import com.seldavan.statussaver.R;
import com.seldavan.statussaver.Utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SavedStatusTest {
    private static final File SAVED = Constants.Saved_Status_Directory;
    /** 2 January 2024, 13:30 and 09:05 UTC. */
    private static final long AFTERNOON = 1704202200000L, MORNING = 1704186300000L;
    /**
     * The zone is kept so that tearDown can restore the JVM default, which other tests in the same
     * process share.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ShowSavedStatus screen;
    private byte[] older, newer;

    @Before
    public void setUp() throws Exception {
        // UTC makes "01:30 PM" and "09:05 AM" hold on any machine, since the dates are shown in
        // the default zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        storeDefaultColour();
        // The status folder is missing: the saved pages list their own folder all the same.
        emptyFolders();
        // As in a new process where the status screen was never opened.
        Constants.imageFragmentStatic = null;
        Constants.videoFragmentStatic = null;
        older = jpeg(Color.RED);
        newer = jpeg(Color.BLUE);
        // The last argument sets the file's modification time. The lists show that time as the
        // date and order the files newest first by it.
        write(SAVED, "older.jpg", older, MORNING);
        write(SAVED, "newer.jpg", newer, AFTERNOON);
        write(SAVED, "first.mp4", new byte[]{1, 2}, MORNING);
        write(SAVED, "second.mp4", new byte[]{3, 4}, AFTERNOON);
        screen = Robolectric.buildActivity(ShowSavedStatus.class).setup().get();
        // Loading finishes asynchronously, so setUp polls until both totals have text, and every
        // test starts from filled lists.
        waitFor(() -> total(R.id.rvImages).length() > 0 && total(R.id.rvVideo).length() > 0);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** The total shown on the page that holds the given grid. */
    private String total(int rvId) {
        // Both pages use the same tvTotal id, so the lookup starts from the grid's parent to reach
        // the right page's label.
        View page = (View) screen.findViewById(rvId).getParent();
        return ((TextView) page.findViewById(R.id.tvTotal)).getText().toString();
    }

    private View item(int rvId, int position) {
        // Idling lets the RecyclerView lay out its rows; findViewHolderForAdapterPosition gives
        // null for a row that is not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) screen.findViewById(rvId)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String date(View view) {
        return ((TextView) view.findViewById(R.id.textViewDate)).getText().toString();
    }

    @Test
    public void tabsListSavedFilesNewestFirstWithTheirTimes() {
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        assertEquals("Saved Photos", tabs.getTabAt(0).getText().toString());
        assertEquals("Saved Videos", tabs.getTabAt(1).getText().toString());
        assertEquals(0xff075e54, tabs.getTabTextColors().getDefaultColor());
        assertEquals("Saved Status", screen.getSupportActionBar().getTitle());
        assertEquals("Total Images = 2", total(R.id.rvImages));
        // Position 0 is the newer file. Its date is day/month/year, then two spaces, then a
        // 12-hour time.
        assertEquals("02/01/2024  01:30 PM", date(item(R.id.rvImages, 0)));
        assertEquals("02/01/2024  09:05 AM", date(item(R.id.rvImages, 1)));
        // The video page's total also reads "Total Images = 2", the text the test expects for both
        // pages.
        assertEquals("Total Images = 2", total(R.id.rvVideo));
        assertEquals("02/01/2024  01:30 PM", date(item(R.id.rvVideo, 0)));

        screen.onSupportNavigateUp();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pagesShownAgainListAgainOnTheMainThread() throws Exception {
        FragmentManager fragments = screen.getSupportFragmentManager();
        SavedImageFragment images = null;
        SavedVideoFragment videos = null;
        for (Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof SavedImageFragment) {
                images = (SavedImageFragment) fragment;
            } else if (fragment instanceof SavedVideoFragment) {
                videos = (SavedVideoFragment) fragment;
            }
        }
        // Detaching and then attaching both fragments with commitNow rebuilds their views at once,
        // which makes each fragment list its folder again.
        fragments.beginTransaction().detach(images).detach(videos).commitNow();
        fragments.beginTransaction().attach(images).attach(videos).commitNow();
        // The loaders finish meanwhile, but only the main thread, held here, fills the lists.
        Thread.sleep(500);
        // The lists are still empty after the pause because the results are applied only on the
        // main thread, which has not been idled. waitFor then lets each list fill to exactly two,
        // so nothing from the first load is counted twice.
        assertTrue(images.al.isEmpty());
        assertTrue(videos.al.isEmpty());
        waitFor(() -> total(R.id.rvImages).length() > 0 && total(R.id.rvVideo).length() > 0);
        assertEquals(2, images.al.size());
        assertEquals(2, videos.al.size());
    }

    @Test
    public void savedImageViewerMovesSavesWholeAndShares() throws Exception {
        // Clicking row 0, the newer image, starts the viewer. The test reads that intent back and
        // builds the viewer from it.
        item(R.id.rvImages, 0).performClick();
        Intent opened = nextStarted();
        assertEquals(OpenSavedImageActivity.class.getName(), opened.getComponent().getClassName());
        OpenSavedImageActivity viewer = Robolectric.buildActivity(OpenSavedImageActivity.class, opened).setup().get();
        TextView date = viewer.findViewById(R.id.tvDate);
        assertEquals("02/01/2024  01:30 PM", date.getText().toString());
        View surface = viewer.findViewById(R.id.relativeLayout);
        // A positive horizontal swipe on the first item keeps it, since there is no item before
        // it. A negative swipe moves to the next, older item, and a further negative swipe at the
        // end stays there.
        swipe(surface, 150, 0);
        assertEquals("02/01/2024  01:30 PM", date.getText().toString());
        swipe(surface, -150, 0);
        assertEquals("02/01/2024  09:05 AM", date.getText().toString());
        swipe(surface, -150, 0);
        // A vertical swipe in the image viewer neither changes the item nor finishes the viewer.
        swipe(surface, 0, 150);
        assertEquals("02/01/2024  09:05 AM", date.getText().toString());
        assertFalse(viewer.isFinishing());

        // Saving a file that is already in the saved folder leaves its bytes unchanged, and the
        // viewer broadcasts the file's Uri as the first broadcast's data.
        viewer.findViewById(R.id.btnSaveToGallery).performClick();
        assertEquals("Download Complete ", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(older, Files.readAllBytes(new File(SAVED, "older.jpg").toPath()));
        assertEquals(Uri.fromFile(new File(SAVED, "older.jpg")),
                shadowOf(viewer.getApplication()).getBroadcastIntents().get(0).getData());

        viewer.findViewById(R.id.btnShare).performClick();
        // The share goes through a chooser. The inner send intent's stream is a content Uri from
        // the app's provider that ends in the current file's name.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.seldavan.statussaver.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/older.jpg"));
        assertEquals("image/*", share.getType());
    }

    @Test
    public void savedVideoViewerMovesSavesWholeAndClosesOnAVerticalSwipe() throws Exception {
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        item(R.id.rvVideo, 1).performClick();
        Intent opened = nextStarted();
        assertEquals(OpenSavedVideoActivity.class.getName(), opened.getComponent().getClassName());
        OpenSavedVideoActivity viewer = Robolectric.buildActivity(OpenSavedVideoActivity.class, opened).setup().get();
        VideoView video = viewer.findViewById(R.id.vvVideo);
        TextView date = viewer.findViewById(R.id.tvDate);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/first.mp4"));
        View surface = viewer.findViewById(R.id.relativeLayout);
        // A positive swipe moves to the previous position in the list, here from the older
        // first.mp4 to the newer second.mp4.
        swipe(surface, 150, 0);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/second.mp4"));
        assertEquals("02/01/2024  01:30 PM", date.getText().toString());

        viewer.findViewById(R.id.btnSaveToGallery).performClick();
        assertEquals("Download Complete ", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new byte[]{3, 4}, Files.readAllBytes(new File(SAVED, "second.mp4").toPath()));

        viewer.findViewById(R.id.btnShare).performClick();
        assertEquals("video/*", ((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // A vertical swipe with a negative y distance closes the video viewer.
        swipe(surface, 0, -150);
        assertTrue(viewer.isFinishing());
    }
}
