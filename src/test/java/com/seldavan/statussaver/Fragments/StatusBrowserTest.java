/*
 * Robolectric tests that run MainActivity against real files in the status folder and check the
 * image tab, the video tab and the two viewer activities. Each test writes files with chosen
 * modification times, so their order is known. It then opens the activity and waits until both
 * fragments' progress bars are GONE before it checks lists, counts, selection, saving, menus and
 * viewers. The fragments, the selection list and the long-click flag are static fields of
 * Constants, so each test reads them from there after opening. setUp resets the folders between
 * tests.
 */
package com.seldavan.statussaver.Fragments;

import static com.seldavan.statussaver.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.VideoView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.seldavan.statussaver.Activity.MainActivity;
import com.seldavan.statussaver.Activity.OpenImageActivity;
import com.seldavan.statussaver.Activity.OpenVideoActivity;
import com.seldavan.statussaver.Activity.ShowSavedStatus;
import com.seldavan.statussaver.Modals.StatusModal;
import com.seldavan.statussaver.R;
import com.seldavan.statussaver.Utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatusBrowserTest {
    /**
     * STATUSES is the folder the app lists, and SAVED is the folder it copies into; both come from
     * Constants, so the tests look where the app looks.
     */
    private static final File STATUSES = Constants.Status_Directory;
    private static final File SAVED = new File(Constants.App_Directory);
    /**
     * Assigned by open(), or left unset in tests that build the activity themselves.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // The colour goes in first because the tab text colour is checked against this stored
        // value; emptyFolders removes files an earlier test left behind.
        storeDefaultColour();
        emptyFolders();
    }

    /** Two images, one video and a file of another kind, the newest written last. */
    private void writeStatuses() throws Exception {
        // Times rise in writing order, so newest-first gives new.jpg (2,000,000) before old.jpg
        // (1,000,000); notes.txt should appear in neither tab, and clip.mp4 holds three bytes
        // rather than a real video.
        write(STATUSES, "old.jpg", jpeg(Color.RED), 1_000_000L);
        write(STATUSES, "new.jpg", jpeg(Color.GREEN), 2_000_000L);
        write(STATUSES, "clip.mp4", new byte[]{1, 2, 3}, 3_000_000L);
        write(STATUSES, "notes.txt", new byte[]{4}, 4_000_000L);
    }

    private void open() throws Exception {
        // setup() runs the lifecycle up to resume, but the lists fill later, so the looper is
        // pumped until both progress bars are GONE.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> Constants.imageFragmentStatic.pb.getVisibility() == View.GONE
                && Constants.videoFragmentStatic.pb.getVisibility() == View.GONE);
    }

    private static String[] names(Iterable<StatusModal> list) {
        List<String> names = new ArrayList<>();
        for (StatusModal modal : list) {
            // getTittle is the modal's own accessor name.
            names.add(modal.getTittle());
        }
        return names.toArray(new String[0]);
    }

    private View item(int rvId, int position) {
        // Idling first lets pending layout bind holders; findViewHolderForAdapterPosition returns
        // null for a position not laid out, so a far position must be scrolled to first.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = main.findViewById(rvId);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Presses a button of the dialog on screen; the dialog hands the press on through the looper. */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void toVideosTab() {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsListImagesAndVideosNewestFirst() throws Exception {
        writeStatuses();
        open();
        ImageFragment images = Constants.imageFragmentStatic;
        VideoFragment videos = Constants.videoFragmentStatic;
        // Only the .jpg files are listed here, newest first, and the thumbnail is already built
        // when loading ends.
        assertArrayEquals(new String[]{"new.jpg", "old.jpg"}, names(images.al));
        assertNotNull(images.al.get(0).getThumbnail());
        assertEquals("Total Images = 2", images.tvTotal.getText().toString());
        assertEquals(View.GONE, images.tvEmpty.getVisibility());
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.rvImages)).getChildCount());
        assertArrayEquals(new String[]{"clip.mp4"}, names(videos.al));
        assertEquals("Total Images = 1", videos.tvTotal.getText().toString());
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals("Photos", tabs.getTabAt(0).getText().toString());
        assertEquals("Videos", tabs.getTabAt(1).getText().toString());
        // The expected colour is parsed from the stored preference, so this follows whatever
        // storeDefaultColour wrote.
        assertEquals(Color.parseColor(context().getSharedPreferences("bgColor", 0).getString("color", "0")),
                tabs.getTabTextColors().getDefaultColor());
    }

    @Test
    public void emptyOrMissingFolderShowsTheEmptyText() throws Exception {
        // After emptyFolders the status folder doesn't exist, which gives the directory toast;
        // trim tolerates surrounding spaces in its text.
        open();
        assertEquals("No Directory Found", ShadowToast.getTextOfLatestToast().trim());
        assertEquals(View.VISIBLE, Constants.imageFragmentStatic.tvEmpty.getVisibility());
        assertEquals(View.VISIBLE, Constants.videoFragmentStatic.tvEmpty.getVisibility());

        // A folder that exists but is empty takes the other branch, and the reset makes the next
        // toast read belong to this second open.
        STATUSES.mkdirs();
        ShadowToast.reset();
        open();
        assertEquals("No Status Found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, Constants.imageFragmentStatic.tvEmpty.getVisibility());
        assertEquals(0, Constants.imageFragmentStatic.al.size());
    }

    @Test
    public void scrollButtonsMoveThroughTheGrid() throws Exception {
        for (int i = 0; i < 30; i++) {
            // Thirty images a second apart in time; s29 is newest and comes first.
            write(STATUSES, "s" + i + ".jpg", jpeg(Color.BLUE), 1_000_000L + i * 1000L);
        }
        open();
        GridLayoutManager grid = (GridLayoutManager) ((RecyclerView) main.findViewById(R.id.rvImages)).getLayoutManager();
        View page = Constants.imageFragmentStatic.getView();
        page.findViewById(R.id.scrollToLast).performClick();
        // idleFor advances the paused looper's clock, so delayed or animated scrolling finishes
        // before the position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Position 29 is the last of the 30 items.
        assertEquals(29, grid.findLastVisibleItemPosition());

        page.findViewById(R.id.scrollToTop).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, grid.findFirstVisibleItemPosition());

        // Read before the click, since the scroll button works from the adapter's current
        // position.
        int lastBound = Constants.imageFragmentStatic.imageAdapter.getCurrentPosition();
        page.findViewById(R.id.scroll).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The expectation is that value plus 4, rounded down to even: 7 gives 11 - 1 = 10, and 6
        // gives 10 - 0 = 10.
        assertEquals(lastBound + 4 - (lastBound + 4) % 2, grid.findFirstVisibleItemPosition());
    }

    @Test
    public void selectionIsToggledAndSavedTogether() throws Exception {
        writeStatuses();
        open();
        ImageFragment images = Constants.imageFragmentStatic;
        Menu menu = images.optionMenu;
        // Index 4 is the menu entry checked for selection mode; it stays hidden until a long
        // click.
        assertFalse(menu.getItem(4).isVisible());

        // A long click enters selection mode and marks item 0.
        item(R.id.rvImages, 0).performLongClick();
        assertTrue(Constants.imagelongclick);
        assertTrue(menu.getItem(4).isVisible());
        assertEquals(View.VISIBLE, item(R.id.rvImages, 0).findViewById(R.id.ivTick).getVisibility());
        // Two clicks on item 1 select it and then deselect it, leaving only item 0 in the list.
        item(R.id.rvImages, 1).performClick();
        item(R.id.rvImages, 1).performClick();
        assertEquals(View.GONE, item(R.id.rvImages, 1).findViewById(R.id.ivTick).getVisibility());
        assertEquals(1, Constants.longClickArrayList.size());

        menu.performIdentifierAction(R.id.menuSaveSelected, 0);
        assertEquals("1 - Selected files have been saved", ShadowToast.getTextOfLatestToast());
        // SAVED was empty, so it now holds only item 0, new.jpg.
        assertArrayEquals(new String[]{"new.jpg"}, SAVED.list());
        assertTrue(Constants.longClickArrayList.isEmpty());
        assertFalse(menu.getItem(4).isVisible());

        // Deselecting the only selected item leaves selection mode.
        item(R.id.rvImages, 0).performLongClick();
        // Clicking the only selected item empties the selection.
        item(R.id.rvImages, 0).performClick();
        assertFalse(Constants.imagelongclick);
        assertFalse(menu.getItem(4).isVisible());

        // Back first clears a selection, and so does a swipe to the other tab.
        item(R.id.rvImages, 0).performLongClick();
        // Back with a selection clears it and keeps the activity open.
        main.onBackPressed();
        assertTrue(Constants.longClickArrayList.isEmpty());
        assertFalse(main.isFinishing());
        item(R.id.rvImages, 1).performLongClick();
        // Changing tab clears the image selection and the image long-click flag.
        toVideosTab();
        assertTrue(Constants.longClickArrayList.isEmpty());
        assertFalse(Constants.imagelongclick);

        // The video tab uses the same selection list and save action.
        item(R.id.rvVideo, 0).performLongClick();
        Constants.videoFragmentStatic.optionMenu.performIdentifierAction(R.id.menuSaveSelected, 0);
        assertEquals("1 - Selected files have been saved", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(SAVED, "clip.mp4").exists());
    }

    @Test
    public void selectionStaysWhileTheGridScrolls() throws Exception {
        for (int i = 0; i < 30; i++) {
            write(STATUSES, "s" + i + ".jpg", jpeg(Color.BLUE), 1_000_000L + i * 1000L);
            // Thirty videos as well, so both grids are long enough that position 29 starts off
            // screen.
            write(STATUSES, "v" + i + ".mp4", new byte[]{1}, 1_000_000L + i * 1000L);
        }
        open();
        item(R.id.rvImages, 0).performLongClick();
        ((RecyclerView) main.findViewById(R.id.rvImages)).scrollToPosition(29);
        item(R.id.rvImages, 29).performClick();
        // Two entries show that item 0 stayed selected after scrolling out of view.
        assertEquals(2, Constants.longClickArrayList.size());

        toVideosTab();
        item(R.id.rvVideo, 0).performLongClick();
        ((RecyclerView) main.findViewById(R.id.rvVideo)).scrollToPosition(29);
        item(R.id.rvVideo, 29).performClick();
        // The tab change cleared the two images, so these two are both videos.
        assertEquals(2, Constants.longClickArrayList.size());
    }

    @Test
    public void pagesShownAgainListAgainOnTheMainThread() throws Exception {
        writeStatuses();
        open();
        ImageFragment images = Constants.imageFragmentStatic;
        VideoFragment videos = Constants.videoFragmentStatic;
        FragmentManager fragments = main.getSupportFragmentManager();
        // commitNow runs each transaction at once; reattaching makes both fragments load their
        // folders again.
        fragments.beginTransaction().detach(images).detach(videos).commitNow();
        fragments.beginTransaction().attach(images).attach(videos).commitNow();
        // The loaders finish meanwhile, but only the main thread, held here, fills the lists.
        Thread.sleep(500);
        assertTrue(images.al.isEmpty());
        assertTrue(videos.al.isEmpty());
        waitFor(() -> images.pb.getVisibility() == View.GONE && videos.pb.getVisibility() == View.GONE);
        assertArrayEquals(new String[]{"new.jpg", "old.jpg"}, names(images.al));
        assertArrayEquals(new String[]{"clip.mp4"}, names(videos.al));
    }

    @Test
    public void leavingWhileThePagesLoadStopsTheLoader() throws Exception {
        writeStatuses();
        List<Runnable> loaders = new ArrayList<>();
        // Tasks submitted to AsyncTask are only collected, so the test chooses when the first one
        // runs.
        ShadowPausedAsyncTask.overrideExecutor(loaders::add);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ImageFragment images = Constants.imageFragmentStatic;
        // The loader has listed the folder, but the screen is left before its results are shown.
        loaders.get(0).run();
        controller.pause().stop().destroy();
        // The idle runs after destroy, so a result still waiting is processed only after the
        // screen is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(images.al.isEmpty());
    }

    @Test
    public void saveAllAsksFirstAndSavesEveryListedFile() throws Exception {
        writeStatuses();
        open();
        Menu menu = Constants.imageFragmentStatic.optionMenu;
        // Indices 1 and 2 are the save-all entries for images and videos; each tab shows only its
        // own.
        assertTrue(menu.getItem(1).isVisible());
        assertFalse(menu.getItem(2).isVisible());
        menu.performIdentifierAction(R.id.menuSaveAllImages, 0);
        answer(AlertDialog.BUTTON_NEGATIVE);
        // Cancelling copies nothing, so the saved folder isn't even created.
        assertFalse(SAVED.exists());

        menu.performIdentifierAction(R.id.menuSaveAllImages, 0);
        answer(AlertDialog.BUTTON_POSITIVE);
        String[] saved = SAVED.list();
        // File listing order is not defined, so the names are sorted before comparing.
        Arrays.sort(saved);
        assertArrayEquals(new String[]{"new.jpg", "old.jpg"}, saved);

        toVideosTab();
        menu = Constants.videoFragmentStatic.optionMenu;
        assertFalse(menu.getItem(1).isVisible());
        assertTrue(menu.getItem(2).isVisible());
        menu.performIdentifierAction(R.id.menuSaveAllVideos, 0);
        answer(AlertDialog.BUTTON_POSITIVE);
        // The video copy ends off the main thread, so the test waits for the toast, whose text
        // ends in a space.
        waitFor(() -> "All videos has been saved ".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(SAVED, "clip.mp4").exists());
    }

    @Test
    public void menuOpensSavedStatusesAndSharesTheApp() throws Exception {
        writeStatuses();
        open();
        Menu menu = Constants.imageFragmentStatic.optionMenu;
        menu.performIdentifierAction(R.id.menuSavedStatus, 0);
        // nextStarted takes the next started intent from the shadow application's queue.
        assertEquals(ShowSavedStatus.class.getName(), nextStarted().getComponent().getClassName());
        menu.performIdentifierAction(R.id.menuShareApp, 0);
        assertEquals("Share Application", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageViewerSwipesSavesAndShares() throws Exception {
        writeStatuses();
        open();
        // Position 0 is new.jpg, the image the viewer opens on.
        item(R.id.rvImages, 0).performClick();
        Intent opened = nextStarted();
        assertEquals(OpenImageActivity.class.getName(), opened.getComponent().getClassName());
        OpenImageActivity viewer = Robolectric.buildActivity(OpenImageActivity.class, opened).setup().get();
        assertNotNull(((android.widget.ImageView) viewer.findViewById(R.id.ivImage)).getDrawable());
        View surface = viewer.findViewById(R.id.relativeLayout);
        // Each swipe starts at (200, 200); a negative dx moves the finger right to left.
        swipe(surface, -50, 0);   // too short: stays on new.jpg
        swipe(surface, 150, 0);   // left to right at the first item: stays
        swipe(surface, -150, 0);  // right to left: old.jpg
        swipe(surface, -150, 0);  // at the last item: stays

        viewer.findViewById(R.id.btnSaveToGallery).performClick();
        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
        File copy = new File(SAVED, "old.jpg");
        // The copy must match the source byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(STATUSES, "old.jpg").toPath()), Files.readAllBytes(copy.toPath()));
        // The first broadcast asks the media scanner to index the copied file.
        Intent scan = shadowOf(viewer.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(copy), scan.getData());

        viewer.findViewById(R.id.btnShare).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent inside EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The stream is a content URI under the app's provider authority and must grant read
        // access.
        assertEquals("com.seldavan.statussaver.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/old.jpg"));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void videoViewerPlaysSavesAndClosesOnAVerticalSwipe() throws Exception {
        writeStatuses();
        // At 5,000,000, later.mp4 is the newest video, so it opens first and one swipe reaches
        // clip.mp4.
        write(STATUSES, "later.mp4", new byte[]{5, 6}, 5_000_000L);
        open();
        toVideosTab();
        item(R.id.rvVideo, 0).performClick();
        Intent opened = nextStarted();
        assertEquals(OpenVideoActivity.class.getName(), opened.getComponent().getClassName());
        OpenVideoActivity viewer = Robolectric.buildActivity(OpenVideoActivity.class, opened).setup().get();
        VideoView video = viewer.findViewById(R.id.vvVideo);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/later.mp4"));
        View surface = viewer.findViewById(R.id.relativeLayout);
        swipe(surface, -150, 0);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/clip.mp4"));

        viewer.findViewById(R.id.btnSaveToGallery).performClick();
        assertEquals("Video Saved Succesfully", ShadowToast.getTextOfLatestToast());
        // The saved copy keeps clip.mp4's three bytes.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(SAVED, "clip.mp4").toPath()));

        viewer.findViewById(R.id.btnShare).performClick();
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());

        // A downward swipe with no horizontal movement closes the viewer.
        swipe(surface, 0, 150);
        assertTrue(viewer.isFinishing());
    }
}
