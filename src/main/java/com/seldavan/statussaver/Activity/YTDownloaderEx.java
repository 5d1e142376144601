/*
 * Turns a YouTube link into a list of download buttons and queues the chosen stream with
 * DownloadManager. The link comes from the "url" extra or from a shared text/plain ACTION_SEND,
 * and only text containing "://youtu.be/" or "youtube.com/watch?v=" is sent on. Control then runs
 * onCreate → getYoutubeDownloadUrl → onExtractionComplete, which collects and sorts streams by
 * height. Next, addButtonToMainLayout adds one button per kept stream, and a tap calls
 * downloadFromUrl and closes the screen. The "bgColor" preferences in sp supply the theme colour
 * both in onCreate and for every button built later.
 */
package com.seldavan.statussaver.Activity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.bumptech.glide.Glide;
import com.seldavan.statussaver.Modals.buttonType;
import com.seldavan.statussaver.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class YTDownloaderEx extends AppCompatActivity {

    private LinearLayout mainLayout;
    /**
     * Holds the title and stream pairs from the latest extraction; it is cleared before each
     * refill.
     */
    private ArrayList<buttonType> al = new ArrayList<>();
    private  ProgressBar mainProgressBar;
    private ImageView ivThumnail;
    private TextView tvTittle, tvTittle2,tvStatusSaver;
    /**
     * Static, so the most recent link is shared by every instance of this screen.
     */
    private static String youtubeLink;
    /**
     * Set in onCreate before extraction starts, because addButtonToMainLayout reads the button
     * colours from it.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yt_download_ex);

        mainLayout = findViewById(R.id.main_layout);
        mainProgressBar = findViewById(R.id.prgrBar);
        ivThumnail = findViewById(R.id.imageThumbnail);
        tvTittle = findViewById(R.id.tvTittle);
        tvTittle2 = findViewById(R.id.tvTitle2);
        tvStatusSaver = findViewById(R.id.tvTitle);

        getSupportActionBar().setTitle("Status Saver");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        sp = getSharedPreferences("bgColor", Context.MODE_PRIVATE);
        // A shared link can open this screen before the app was ever started, so the default
        // theme colour is stored here as SplashActivity does on first launch.
        if (sp.getString("color", "0").equalsIgnoreCase("0")) {
            // toHexString of an opaque colour yields eight hex digits with a leading "ff" alpha,
            // which is the form the button gradient code splits apart.
            sp.edit().putString("color", "#" + Integer.toHexString(ContextCompat.getColor(this, R.color.colorPrimary))).commit();
        }
        getWindow().setStatusBarColor(Color.parseColor(sp.getString("color","0")));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(sp.getString("color","0"))));

        tvStatusSaver.setTextColor(Color.parseColor(sp.getString("color","0")));


        // The extra is null when the screen is opened without it, as for a link shared from
        // another app.
        youtubeLink = getIntent().getStringExtra("url");
        System.out.println("url   "+youtubeLink);


        // A shared text/plain link is read again when the screen is recreated, as after a
        // rotation, since the download buttons are rebuilt from it.
        if (Intent.ACTION_SEND.equals(getIntent().getAction())
                && getIntent().getType() != null && "text/plain".equals(getIntent().getType())) {

            String url = getIntent().getStringExtra(Intent.EXTRA_TEXT);
            System.out.println("Video Url ===>  " + url);

            // Only these two substrings are checked. Shared text with other words around the link
            // still passes, and the whole text goes to the extractor, while a link such as
            // "youtube.com/shorts/…" is rejected.
            if (url != null && (url.contains("://youtu.be/") || url.contains("youtube.com/watch?v="))) {
                System.out.println("Sending Video Link in Corect Formate line 44");

                youtubeLink = url;
                getYoutubeDownloadUrl(youtubeLink);
            } else {
                Toast.makeText(this, "Error-97 Invalid URL ", Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            if (youtubeLink!=null) {

                if (youtubeLink.contains("://youtu.be/") || youtubeLink.contains("youtube.com/watch?v=")) {
                    System.out.println("Sending Video Link in Corect Formate line 44");
                    getYoutubeDownloadUrl(youtubeLink);
                } else {
                    Toast.makeText(this, "Error-102 Invalid URL ", Toast.LENGTH_LONG).show();
                    finish();
                }
            }else {
                // Unlike the invalid-link branches, this one does not call finish(), so the screen
                // stays open with no extraction running.
                Toast.makeText(this, "Error-102 Empty URL", Toast.LENGTH_LONG).show();

            }

        }
    }



    /**
     * Starts an asynchronous extraction; the results arrive later in onExtractionComplete, not as
     * a return value.
     */
    private void getYoutubeDownloadUrl(String youtubeLink) {/*Fetching Download links*/
        // The anonymous subclass keeps a reference to this activity, and the annotation only
        // silences the lint warning about that.
        @SuppressLint("StaticFieldLeak") YouTubeExtractor mExtractor = new YouTubeExtractor(this) {
            @Override
            public void onExtractionComplete(final SparseArray<YtFile> ytFiles, final VideoMeta vMeta) {
                // Hiding the progress bar before the null check clears it on both failure and
                // success.
                mainProgressBar.setVisibility(View.GONE);
                // A null array means the extractor could not resolve any stream URLs for the link.
                if (ytFiles == null) {
                    // Something went wrong we got no urls. Always check this.
                    Toast.makeText(YTDownloaderEx.this,"ECode118-Cannot Download This Video",Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }


                // A screen left before the streams arrived has nothing to show them in.
                if (isDestroyed()) {
                    return;
                }
                // The thumbnail loads asynchronously into the header image, while the title is set
                // at once.
                Glide.with(YTDownloaderEx.this).load(vMeta.getThumbUrl()).into(ivThumnail);
                tvTittle.setText(""+vMeta.getTitle());

                 // Clearing the list first stops a repeated callback from sorting stale entries in
                 // with new ones.
                 al.clear();
                for (int i = 0; i < ytFiles.size(); i++) {
                    YtFile ytFile = ytFiles.get(ytFiles.keyAt(i));
                        // A stream is kept when its height is at least -1. Audio-only formats
                        // report -1, so they pass along with the video heights.
                        if (ytFile.getFormat().getHeight() >= 144 || ytFile.getFormat().getHeight() >= -1) {
                            System.out.println(vMeta.getTitle()+" parag Title ==> " + i + " Hieght" + ytFile.getFormat().getHeight() + "  Exetension"+ytFile.getFormat().getExt());
                            buttonType b = new buttonType(vMeta.getTitle(),ytFile);
                            al.add(b);
                    }
                     }

                // Sorts by ascending height, so audio (-1) comes first, then for example 144p
                // before 360p before 720p.
                Collections.sort(al, new Comparator<buttonType>() {
                    @Override
                    public int compare(buttonType buttonType, buttonType t1) {
                        return buttonType.ytFile.getFormat().getHeight() - t1.ytFile.getFormat().getHeight();
                    }
                });


                // addButtonToMainLayout drops some streams, so fewer buttons than list entries can
                // appear.
                for (int i = 0; i < al.size(); i++) {
                    System.out.println(" parag2 "+al.get(i).title+"     "+al.get(i).ytFile);
                   addButtonToMainLayout(al.get(i).title, al.get(i).ytFile);
                }
            }
        };
        mExtractor.extract(youtubeLink, true, false);
    }
    /**
     * Adds one styled button for a stream, whose tap builds a filename, queues the download and
     * closes the screen.
     */
    private void addButtonToMainLayout(final String videoTitle, final YtFile ytfile) {
        // Video-only DASH streams get no button
        if (ytfile.getFormat().getHeight() != -1 && ytfile.getFormat().isDashContainer()) {
            return;
        }
        // Display some buttons and let the user choose the format
        String btnText =(ytfile.getFormat().getHeight() == -1) ? "Download Audio(mp3)" :
                "Video " + ytfile.getFormat().getHeight() + "p (mp4)";
        // Only audio streams can still be DASH here, so this adds a trailing space only to DASH
        // audio labels.
        btnText += (ytfile.getFormat().isDashContainer()) ? " " : "";
        Button btn = new Button(this);
        btn.setText(btnText);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String filename;
                // A 70-character title keeps its first 55 characters before the extension is
                // added. The replace step runs afterwards, so the final name can be shorter still.
                if (videoTitle.length() > 55) {
                    filename = videoTitle.substring(0, 55) + "." + ytfile.getFormat().getExt();
                } else {
                    filename = videoTitle + "." + ytfile.getFormat().getExt();
                }
                // Removes each of \ > < " | * ? % : # and /; dots are kept, so the extension
                // survives.
                filename = filename.replaceAll("[\\\\><\"|*?%:#/]", "");// Delete any character that is not allowed by Windows NTFS and VFAT
                // The notification title gets the full, untrimmed video title, while only the
                // stored filename is shortened and cleaned.
                downloadFromUrl(ytfile.getUrl(), videoTitle, filename);
                Toast.makeText(YTDownloaderEx.this, "Downloading Started", Toast.LENGTH_SHORT).show();
                // The screen closes right after enqueueing, and the download continues under
                // DownloadManager.
                finish();
            }
        });

        btn.setBackgroundResource(R.drawable.button_shape);
        GradientDrawable d = (GradientDrawable) btn.getBackground();
        // Same colour split as on the entry screen, but the second stop uses alpha 0x85. For
        // example, "#ff3f51b5" becomes "#853f51b5".
        d.setColors(new int[]{Color.parseColor(sp.getString("color","0")), Color.parseColor("#85" + (sp.getString("color","0").split("#"))[1].substring(2))});
        d.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(10, 0, 10, 10);
        btn.setLayoutParams(lp);
        btn.setTextColor(Color.WHITE);
        mainLayout.addView(btn);
    }
    /**
     * Queues a system download of the stream URL into Downloads/SSYoutubeVideos/fileName; the
     * download runs outside this activity.
     */
    private void downloadFromUrl(String youtubeDlUrl, String downloadTitle, String fileName) {
        Uri uri = Uri.parse(youtubeDlUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(downloadTitle);
        // Lets the media scanner index the finished file so gallery apps can list it.
        request.allowScanningByMediaScanner();
        // A notification is shown while the download is running.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS, "SSYoutubeVideos/" + fileName);
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
