/*
 * Stand-in for the YouTubeExtractor library, which no registry here serves and which reads from a
 * video site. It reads the site's player JSON for the link's video id over HTTP, from
 * <youtube.url>/youtubei/v1/player?videoId=ID, where the system property youtube.url defaults to
 * https://www.youtube.com, and hands the streams to onExtractionComplete on the main thread.
 */
package at.huber.youtubeExtractor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class YouTubeExtractor {
    private static final Pattern VIDEO_ID = Pattern.compile("(?:://youtu\\.be/|youtube\\.com/watch\\?v=)([\\w-]+)");

    public YouTubeExtractor(Context context) {
    }

    /**
     * Called on the main thread with the streams keyed by itag and the video's details, or with
     * null and null when the link has no id, the read fails or the answer doesn't parse.
     */
    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);

    public void extract(final String youtubeLink, final boolean parseDashManifest, final boolean includeWebM) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SparseArray<YtFile> files = null;
                VideoMeta meta = null;
                Matcher matcher = VIDEO_ID.matcher(youtubeLink);
                if (matcher.find()) {
                    try {
                        JSONObject player = new JSONObject(read(matcher.group(1)));
                        JSONObject details = player.getJSONObject("videoDetails");
                        meta = new VideoMeta(details.getString("title"), details.getJSONObject("thumbnail")
                                .getJSONArray("thumbnails").getJSONObject(0).getString("url"));
                        files = new SparseArray<>();
                        JSONObject streaming = player.getJSONObject("streamingData");
                        addStreams(files, streaming.optJSONArray("formats"), false, includeWebM);
                        addStreams(files, streaming.optJSONArray("adaptiveFormats"), true, includeWebM);
                    } catch (Exception e) {
                        files = null;
                        meta = null;
                    }
                }
                final SparseArray<YtFile> result = files;
                final VideoMeta resultMeta = meta;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onExtractionComplete(result, resultMeta);
                    }
                });
            }
        }).start();
    }

    private static String read(String videoId) throws Exception {
        String base = System.getProperty("youtube.url", "https://www.youtube.com");
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/youtubei/v1/player?videoId="
                + URLEncoder.encode(videoId, "UTF-8")).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static void addStreams(SparseArray<YtFile> files, JSONArray streams, boolean dash, boolean includeWebM) throws Exception {
        for (int i = 0; streams != null && i < streams.length(); i++) {
            JSONObject stream = streams.getJSONObject(i);
            String mimeType = stream.getString("mimeType").split(";")[0].trim();
            String ext = mimeType.endsWith("/webm") ? "webm"
                    : mimeType.startsWith("audio/") ? "m4a" : mimeType.substring(mimeType.indexOf('/') + 1);
            if (ext.equals("webm") && !includeWebM) {
                continue;
            }
            files.put(stream.getInt("itag"), new YtFile(new Format(ext, stream.optInt("height", -1), dash), stream.getString("url")));
        }
    }
}
