/*
 * Lists the saved statuses in Constants.Saved_Status_Directory that end in ".mp4" as a two-column
 * grid, newest first, and copies a chosen one into Constants.App_Directory. onCreateView sets up
 * the views and scroll buttons and then calls getStatusVideo, which scans, sorts and makes
 * thumbnails on a worker thread. Each kept item is added to al through handler on the fragment's
 * thread, followed by one last post that rebinds the adapter and shows the count. openVideo hands
 * al and this fragment to the viewer through Constants, and downloadVideo with copyFile writes a
 * copy and asks the media scanner to index it.
 */
package com.seldavan.statussaver.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.seldavan.statussaver.Activity.OpenSavedVideoActivity;
import com.seldavan.statussaver.Adapter.SavedVideoAdapter;
import com.seldavan.statussaver.Modals.StatusModal;
import com.seldavan.statussaver.R;
import com.seldavan.statussaver.Utils.Constants;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class SavedVideoFragment extends Fragment {

    /**
     * Holds the shown videos; it is read by the adapter and, after openVideo, through
     * Constants.arrayList, and only posted runnables add to it.
     */
    ArrayList<StatusModal> al;
    SavedVideoAdapter videoAdapter;
    RecyclerView rv;
    ProgressBar pb;
    TextView tvTotal;
    /**
     * The no-argument Handler uses the Looper of the thread constructing the fragment, so its
     * runnables run where the views live.
     */
    Handler handler = new Handler();
    FloatingActionButton btnScroll, btnScrollToLast, btnScrollToTop;
    GridLayoutManager layoutManager;

    /**
     * Public and argument-free, as the Fragment framework needs when it recreates the fragment.
     */
    public SavedVideoFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_video, container, false);

        pb = rootView.findViewById(R.id.progressBarVideo);
        rv = rootView.findViewById(R.id.rvVideo);
        btnScroll = rootView.findViewById(R.id.scroll);
        btnScrollToLast = rootView.findViewById(R.id.scrollToLast);
        btnScrollToTop = rootView.findViewById(R.id.scrollToTop);
        // A span of 2, so the +4 used by btnScroll equals two rows.
        layoutManager = new GridLayoutManager(getActivity(), 2);


        // One stored colour string, passed to Color.parseColor, tints all three floating buttons.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("bgColor", Context.MODE_PRIVATE);
        btnScroll.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(sharedPreferences.getString("color", "0"))));
        btnScrollToLast.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(sharedPreferences.getString("color", "0"))));
        btnScrollToTop.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(sharedPreferences.getString("color", "0"))));
        rv.setHasFixedSize(true);
        rv.setLayoutManager(layoutManager);
        al = new ArrayList<>();

        tvTotal = rootView.findViewById(R.id.tvTotal);
        // An adapter over the empty list is attached now, so the grid is valid before any item
        // arrives.
        videoAdapter = new SavedVideoAdapter(al, getContext(), this);
        rv.setAdapter(videoAdapter);

        // Called only after al, rv and the adapter are set, since the loader's posts use them.
        getStatusVideo();

        btnScrollToTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no items there is nothing to scroll to, so the click does nothing.
                if (al == null || al.size() == 0) {
                    return;
                }
                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
                    @Override
                    protected int getVerticalSnapPreference() {
                        return LinearSmoothScroller.SNAP_TO_START;
                    }
                };
                // Target is position 1, snapped to the top edge.
                smoothScroller.setTargetPosition(1);

                layoutManager.startSmoothScroll(smoothScroller);
            }
        });

        btnScroll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (al == null || al.size() == 0) {
                    return;
                }
                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
                    @Override
                    protected int getVerticalSnapPreference() {
                        return LinearSmoothScroller.SNAP_TO_START;
                    }
                };
                // Current position plus 4; for example, from 10 the target is 14, two rows down,
                // snapped to the top.
                smoothScroller.setTargetPosition(videoAdapter.getCurrentPosition() + 4);

                layoutManager.startSmoothScroll(smoothScroller);
            }
        });

        btnScrollToLast.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (al == null || al.size() == 0) {
                    return;
                }
                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
                    @Override
                    protected int getVerticalSnapPreference() {
                        return LinearSmoothScroller.SNAP_TO_START;

                    }
                };

                // Final index; for example, 5 videos give a target of 4.
                smoothScroller.setTargetPosition(al.size() - 1);
                layoutManager.startSmoothScroll(smoothScroller);

            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

    }


    /**
     * Only the existence check runs on the caller's thread; listing, sorting and thumbnail
     * extraction run on a new Thread.
     */
    private void getStatusVideo() {

        if (Constants.Saved_Status_Directory.exists()) {

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    // VideoFileFilter lets directories and ".mp4" files through; a null result
                    // from an unreadable directory goes to the else branch.
                    final File[] allFiles = Constants.Saved_Status_Directory.listFiles(new VideoFileFilter());

                    if (allFiles != null && allFiles.length > 0) {

                        // Descending by lastModified: for files modified at 300 and 500, the
                        // comparator returns Long.compare(500, 300) = 1 for (300, 500), so the
                        // file modified at 500 comes first.
                        Arrays.sort(allFiles, new Comparator<File>() {
                            @Override
                            public int compare(File o1, File o2) {
                                return Long.compare(o2.lastModified(), o1.lastModified());
                            }
                        });
                        for (File file : allFiles) {
                            final StatusModal video = new StatusModal(file, file.getName(), file.getAbsolutePath());
                            // The thumbnail is made before the test below, so it is built for
                            // every entry, including skipped ones.
                            video.setThumbnail(getThumbnail(video));
                            // Only modals whose getVideo() is true reach al and the count.
                            if (!video.getVideo()) {
                                continue;
                            }

                            // Posting per file lets the grid fill while the remaining thumbnails
                            // are still being made. The file is added there too, on the thread
                            // where the adapter reads the list.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    al.add(video);
                                    videoAdapter.notifyDataSetChanged();
                                }
                            });

                        }

                        // Posted after all per-item posts on the same queue, so it sees the full
                        // list; for example, 4 kept videos show a total of 4.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                pb.setVisibility(View.GONE);
                                // Replaces the adapter from onCreateView with a new one over the
                                // same list, and videoAdapter now refers to it for btnScroll.
                                videoAdapter = new SavedVideoAdapter(al, getContext(), SavedVideoFragment.this);
                                rv.setAdapter(videoAdapter);
                                videoAdapter.notifyDataSetChanged();
                                tvTotal.setText("Total Images = " + al.size());
                            }
                        });


                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A page that was left meanwhile has nothing to show this in.
                                if (!isAdded()) {
                                    return;
                                }
                                pb.setVisibility(View.GONE);
                                Toast.makeText(getContext(), "No Status Found", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                }
            });
            thread.start();

        } else {
            // No saved-status directory: the loader thread never starts and the spinner is hidden
            // straight away.
            pb.setVisibility(View.GONE);
            Toast.makeText(getContext(), "No Directory Found ", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Video modals get a MINI_KIND frame read from the file; anything else is decoded and
     * centre-cropped to 150 by 150.
     */
    private Bitmap getThumbnail(StatusModal video) {

        if (video.getVideo())
            return ThumbnailUtils.createVideoThumbnail(video.getFile().getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);

        return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(video.getFile().getAbsolutePath()), 150, 150);
    }


    /**
     * Saves the status into App_Directory under its getTittle() name, creating the directory if
     * needed; it returns nothing, and copy failures propagate as IOException.
     */
    public void downloadVideo(StatusModal dirFile) throws IOException {

        File appDirectory = new File(Constants.App_Directory);
        if (!appDirectory.exists()) {
            appDirectory.mkdirs();
        }
        File outputFile = new File(appDirectory + File.separator + dirFile.getTittle());

        // A saved status already stands at outputFile: deleting it and copying it onto itself
        // would leave it empty, so it is kept as it is.
        if (!outputFile.equals(dirFile.getFile())) {
            // A file already at that name is deleted so the new copy takes its place.
            if (outputFile.exists()) {
                outputFile.delete();
            }

            copyFile(dirFile.getFile(), outputFile);
        }
        // Also shown when the copy is skipped because the status is already at outputFile.
        Toast.makeText(getContext(), "Download Complete ", Toast.LENGTH_SHORT).show();
        // Asks the media scanner to index the saved file.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(outputFile));
        getActivity().sendBroadcast(intent);
    }

    /**
     * Creates destFile's parent directories and the file when they are absent, then copies
     * sourceFile into it; I/O errors go to the caller.
     */
    private void copyFile(File sourceFile, File destFile) throws IOException {

        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        // FileOutputStream truncates the destination, so a leftover file's old bytes do not
        // remain. Both channels are closed however the copy ends.
        try (FileChannel source = new FileInputStream(sourceFile).getChannel();
             FileChannel destination = new FileOutputStream(destFile).getChannel()) {
            // Copies source.size() bytes into destination, starting at offset 0.
            destination.transferFrom(source, 0, source.size());
        }
    }

    /**
     * al and this fragment are passed via static Constants fields; the intent carries only the
     * tapped index as "selectedPosition".
     */
    public void openVideo(int position) {
        Constants.arrayList = al;
        Constants.savedVideoFragmentStatic = this;
        Intent intent = new Intent(getActivity(), OpenSavedVideoActivity.class);
        intent.putExtra("selectedPosition", position);
        startActivity(intent);
    }


    /**
     * Case-sensitive suffix test: "clip.mp4" passes, while "clip.MP4" does not.
     */
    private boolean isVideoFile(String path) {

        if (path.endsWith(".mp4"))
            return true;
        else
            return false;
    }

    /**
     * Accepts every directory and any file whose absolute path ends in ".mp4"; all other files are
     * rejected.
     */
    private class VideoFileFilter implements FileFilter {

        @Override
        public boolean accept(File file) {

            if (file.isDirectory())
                return true;

            else if (isVideoFile(file.getAbsolutePath())) {
                return true;
            }

            return false;
        }
    }

}
