/*
 * Robolectric tests of the video downloader. One screen pastes a copied link. YTDownloaderEx reads
 * a link from a "url" extra or from shared text, fetches the video's details, shows its title and
 * thumbnail, adds one button per offered stream and enqueues the chosen stream with
 * DownloadManager. setUp starts a local HTTP server and sets the "youtube.url" system property to
 * its base address; tearDown stops the server and clears the property. The server answers only the
 * player query for id "abc123" and the thumbnail path, and gives 404 for anything else, which is
 * what the unknown-video case meets.
 */
package com.seldavan.statussaver.Activity;

import static com.seldavan.statussaver.TestSupport.context;
import static com.seldavan.statussaver.TestSupport.image;
import static com.seldavan.statussaver.TestSupport.nextStarted;
import static com.seldavan.statussaver.TestSupport.storeDefaultColour;
import static com.seldavan.statussaver.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldavan.statussaver.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {
    /**
     * The expected file name keeps the letters, digits and spaces of this title up to "compilation
     * " and drops everything from "#1" on, while the download's title keeps the full text.
     */
    private static final String TITLE = "Funny: cats <and> dogs? | the *best* 100% compilation #1 of all/time, really long";
    private HttpServer site;
    private String base;
    private YTDownloaderEx screen;
    /** The site answers once this is counted down. */
    private CountDownLatch answer = new CountDownLatch(0);

    /** The video site: the player JSON of one known video, and its thumbnail. */
    @Before
    public void setUp() throws Exception {
        storeDefaultColour();
        byte[] png = image(Bitmap.CompressFormat.PNG, 0xffff0000);
        // Port 0 lets the system pick a free port, which getAddress reads back for base.
        site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + site.getAddress().getPort();
        // The JSON offers five streams: 720p and 360p under "formats", and a 1080p mp4, an opus
        // webm audio and an m4a audio under "adaptiveFormats".
        // linkShowsTheVideoAndOneButtonPerStream expects only three buttons from these.
        String player = "{\"videoDetails\":{\"title\":\"" + TITLE + "\",\"thumbnail\":{\"thumbnails\":[{\"url\":\"" + base + "/thumb.png\"}]}},"
                + "\"streamingData\":{\"formats\":["
                + "{\"itag\":22,\"url\":\"" + base + "/v720\",\"mimeType\":\"video/mp4; codecs=\\\"avc1\\\"\",\"height\":720},"
                + "{\"itag\":18,\"url\":\"" + base + "/v360\",\"mimeType\":\"video/mp4; codecs=\\\"avc1\\\"\",\"height\":360}],"
                + "\"adaptiveFormats\":["
                + "{\"itag\":137,\"url\":\"" + base + "/v1080\",\"mimeType\":\"video/mp4; codecs=\\\"avc1\\\"\",\"height\":1080},"
                + "{\"itag\":251,\"url\":\"" + base + "/opus\",\"mimeType\":\"audio/webm; codecs=\\\"opus\\\"\"},"
                + "{\"itag\":140,\"url\":\"" + base + "/m4a\",\"mimeType\":\"audio/mp4; codecs=\\\"mp4a\\\"\"}]}}";
        site.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            try {
                // Every request waits on the latch. It starts at zero, so requests are answered at
                // once unless a test replaces it with a latch of one.
                answer.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // Only "/thumb.png" and a query of exactly "videoId=abc123" get a body. Any other
            // request, such as for "unknown", gets a 404 with length -1, meaning no body.
            byte[] body = "/thumb.png".equals(path) ? png
                    : "videoId=abc123".equals(exchange.getRequestURI().getQuery()) ? player.getBytes("UTF-8") : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            // Closing the response body ends the exchange, including the bodiless 404.
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        site.start();
        // The property is set after the server has started, so base holds the real port. tearDown
        // clears it so it does not carry over to other tests in the same JVM.
        System.setProperty("youtube.url", base);
    }

    @After
    public void tearDown() {
        site.stop(0);
        System.clearProperty("youtube.url");
    }

    private void open(Intent intent) {
        screen = Robolectric.buildActivity(YTDownloaderEx.class, intent).setup().get();
    }

    private Intent withUrl(String url) {
        return new Intent(context(), YTDownloaderEx.class).putExtra("url", url);
    }

    /**
     * Only direct Button children of main_layout are collected, since that is where the stream
     * buttons are added; any other view is skipped.
     */
    private List<Button> buttons() {
        ViewGroup layout = screen.findViewById(R.id.main_layout);
        List<Button> buttons = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof Button) {
                buttons.add((Button) layout.getChildAt(i));
            }
        }
        return buttons;
    }

    private List<String> buttonTexts() {
        List<String> texts = new ArrayList<>();
        for (Button button : buttons()) {
            // Labels are compared after trimming, so surrounding spaces do not affect the match.
            texts.add(button.getText().toString().trim());
        }
        return texts;
    }

    @Test
    public void searchPastesTheClipboardAndOpensTheDownloader() {
        YTDownloaderActivity search = Robolectric.buildActivity(YTDownloaderActivity.class).setup().get();
        // The stored default colour, read back as an ARGB int.
        assertEquals(0xff075e54, search.getWindow().getStatusBarColor());
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://youtu.be/abc123"));
        EditText field = search.findViewById(R.id.etSearch);
        // Clicking the field pastes the clipboard's text into it. Search then passes that text on
        // as the "url" extra.
        field.performClick();
        assertEquals("https://youtu.be/abc123", field.getText().toString());
        search.findViewById(R.id.btnSearch).performClick();
        Intent opened = nextStarted();
        assertEquals(YTDownloaderEx.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://youtu.be/abc123", opened.getStringExtra("url"));
    }

    @Test
    public void linkShowsTheVideoAndOneButtonPerStream() throws Exception {
        open(withUrl("https://youtu.be/abc123"));
        // The streams arrive asynchronously, so the test polls until buttons appear; by then the
        // progress bar is gone.
        waitFor(() -> !buttons().isEmpty());
        assertEquals(View.GONE, screen.findViewById(R.id.prgrBar).getVisibility());
        assertEquals(TITLE, ((TextView) screen.findViewById(R.id.tvTittle)).getText().toString());
        // Audio comes first, then the videos by rising height. Only three of the five offered
        // streams get a button.
        assertEquals(List.of("Download Audio(mp3)", "Video 360p (mp4)", "Video 720p (mp4)"), buttonTexts());
        ImageView thumbnail = screen.findViewById(R.id.imageThumbnail);
        // The thumbnail is awaited on its own, since it may arrive after the buttons.
        waitFor(() -> thumbnail.getDrawable() != null);
    }

    @Test
    public void sharedLinkIsAcceptedBeforeTheAppWasEverOpenedAndAfterARotation() throws Exception {
        // Clearing "bgColor" gives a first run where no colour was ever stored, and the shared
        // link must still be accepted.
        context().getSharedPreferences("bgColor", Context.MODE_PRIVATE).edit().clear().commit();
        // An ACTION_SEND of type text/plain carries the link in EXTRA_TEXT. The watch?v= form of
        // the link is accepted here, as youtu.be is elsewhere.
        ActivityController<YTDownloaderEx> controller = Robolectric.buildActivity(YTDownloaderEx.class,
                new Intent(Intent.ACTION_SEND).setClass(context(), YTDownloaderEx.class).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, "https://www.youtube.com/watch?v=abc123")).setup();
        screen = controller.get();
        waitFor(() -> !buttons().isEmpty());
        assertEquals(3, buttons().size());
        // recreate() destroys and rebuilds the activity as a rotation does. The new instance loads
        // the streams again and shows the same three buttons.
        screen = controller.recreate().get();
        waitFor(() -> !buttons().isEmpty());
        assertEquals(3, buttons().size());
    }

    @Test
    public void leavingBeforeTheStreamsArriveIsHarmless() throws Exception {
        // A latch of one holds every server answer, so the activity is destroyed while its request
        // is still pending.
        answer = new CountDownLatch(1);
        ActivityController<YTDownloaderEx> controller = Robolectric.buildActivity(YTDownloaderEx.class,
                withUrl("https://youtu.be/abc123")).setup();
        View progress = controller.get().findViewById(R.id.prgrBar);
        controller.pause().stop().destroy();
        answer.countDown();
        // Once the latch is released, the pending load still finishes and hides the destroyed
        // screen's progress bar without throwing.
        waitFor(() -> progress.getVisibility() == View.GONE);
    }

    @Test
    public void streamButtonEnqueuesTheDownload() throws Exception {
        open(withUrl("https://www.youtube.com/watch?v=abc123"));
        waitFor(() -> !buttons().isEmpty());
        // Index 2 is the third button, "Video 720p (mp4)", whose stream URL is base + "/v720".
        buttons().get(2).performClick();
        assertEquals("Downloading Started", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        DownloadManager manager = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        assertEquals(1, shadow.getRequestCount());
        DownloadManager.Request request = shadow.getRequest(0);
        assertEquals(base + "/v720", shadowOf(request).getUri().toString());
        assertEquals(TITLE, shadowOf(request).getTitle().toString());
        // The file goes under Download/SSYoutubeVideos and is named from the cleaned title plus
        // ".mp4".
        assertTrue(shadowOf(request).getDestination().getPath()
                .endsWith("/Download/SSYoutubeVideos/Funny cats and dogs  the best 100 compilation .mp4"));
    }

    @Test
    public void badLinksAreRefused() throws Exception {
        // A bad link in the "url" extra, or an empty one, shows "Error-102 Invalid URL " and
        // finishes. Bad shared text shows "Error-97". With no link at all, the "Empty URL" toast
        // leaves the screen open.
        open(withUrl("https://vimeo.com/123"));
        assertEquals("Error-102 Invalid URL ", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        open(withUrl(""));
        assertEquals("Error-102 Invalid URL ", ShadowToast.getTextOfLatestToast());
        open(new Intent(Intent.ACTION_SEND).setClass(context(), YTDownloaderEx.class).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://vimeo.com/123"));
        assertEquals("Error-97 Invalid URL ", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        open(new Intent(context(), YTDownloaderEx.class));
        assertEquals("Error-102 Empty URL", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // A well-formed link whose id the server answers with 404 yields no streams. The screen
        // finishes with the ECode118 toast and adds no buttons; the test polls because the failure
        // comes after the network call.
        open(withUrl("https://youtu.be/unknown"));
        waitFor(() -> screen.isFinishing());
        assertEquals("ECode118-Cannot Download This Video", ShadowToast.getTextOfLatestToast());
        assertTrue(buttons().isEmpty());
    }
}
