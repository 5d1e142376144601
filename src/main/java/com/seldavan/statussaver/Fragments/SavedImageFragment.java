/*
 * Shows the ".jpg" files of Constants.Saved_Status_Directory in a two-column grid, newest first,
 * and copies a chosen one into Constants.App_Directory. onCreateView wires the views and scroll
 * buttons, then getStatus lists, sorts and thumbnails the files on a background thread and hands
 * each item to the main thread through handler, so al is changed only there. A final post hides
 * the progress bar, binds a new adapter to al and writes the total. openImage publishes al and
 * this fragment through Constants before starting the viewer activity, and downloadImage with
 * copyFile saves a file and asks the media scanner to index it.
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
import com.seldavan.statussaver.Activity.OpenSavedImageActivity;
import com.seldavan.statussaver.Adapter.SavedImageAdapter;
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

public class SavedImageFragment extends Fragment {

    /**
     * Backing list shared with the adapter and, through openImage, with Constants.arrayList; it is
     * filled only from runnables posted to handler.
     */
    ArrayList<StatusModal> al;
    SavedImageAdapter imageAdapter;
    ProgressBar pb;
    RecyclerView rv;
    TextView tvTotal;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the fragment, which is where al and the views are touched.
     */
    Handler handler = new Handler();
    FloatingActionButton btnScroll, btnScrollToLast, btnScrollToTop;
    GridLayoutManager layoutManager;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_image, container, false);

        pb = rootView.findViewById(R.id.progressBarImages);

        rv = rootView.findViewById(R.id.rvImages);

        tvTotal = rootView.findViewById(R.id.tvTotal);
        btnScroll = rootView.findViewById(R.id.scroll);
        btnScrollToLast = rootView.findViewById(R.id.scrollToLast);
        btnScrollToTop = rootView.findViewById(R.id.scrollToTop);

        // Two columns per row, which is why btnScroll moves four positions, or two rows, at a
        // time.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        // The same stored colour string tints all three scroll buttons; it goes through
        // Color.parseColor, which reads forms such as "#RRGGBB".
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("bgColor", Context.MODE_PRIVATE);
        btnScroll.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(sharedPreferences.getString("color", "0"))));
        btnScrollToLast.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(sharedPreferences.getString("color", "0"))));
        btnScrollToTop.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(sharedPreferences.getString("color", "0"))));
        rv.setHasFixedSize(true);
        rv.setLayoutManager(layoutManager);
        al = new ArrayList<>();
        // Bound to the still-empty list so the grid has an adapter before getStatus starts adding
        // items.
        imageAdapter = new SavedImageAdapter(al, getContext(), this);
        rv.setAdapter(imageAdapter);


        // Loading starts only after rv, al and the adapter exist, since the posted runnables use
        // all three.
        getStatus();

        btnScrollToTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is loaded yet, so no scroll is started on an empty grid.
                if (al == null || al.size() == 0) {
                    return;
                }
                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
                    @Override
                    protected int getVerticalSnapPreference() {
                        return LinearSmoothScroller.SNAP_TO_START;
                    }
                };

                // Brings position 1 to the top edge of the list.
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
                // Moves two rows past the adapter's current position; for example, position 6
                // gives a target of 10, which SNAP_TO_START brings to the top edge.
                smoothScroller.setTargetPosition(imageAdapter.getCurrentPosition() + 4);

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
                // Last index; for example, 12 images give a target of 11.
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
     * The directory test runs on the calling thread, while the listing, sort and thumbnail
     * decoding run on a new Thread so file reads do not block the UI.
     */
    private void getStatus() {
        if (Constants.Saved_Status_Directory.exists()) {

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // ImageFileFilter keeps only ".jpg" files here; listFiles returns null when
                    // the directory cannot be read, and that case falls to the else branch below.
                    final File[] allFiles = Constants.Saved_Status_Directory.listFiles(new SavedImageFragment.ImageFileFilter());
                    if (allFiles != null && allFiles.length > 0) {

                        // Newest first: for files modified at 100 and 200, compare(file at 100,
                        // file at 200) returns Long.compare(200, 100) = 1, so the older file sorts
                        // after the newer one.
                        Arrays.sort(allFiles, new Comparator<File>() {
                            @Override
                            public int compare(File o1, File o2) {
                                return Long.compare(o2.lastModified(), o1.lastModified());
                            }
                        });
                        for (File file : allFiles) {

                            final StatusModal image = new StatusModal(file, file.getName(), file.getAbsolutePath());
                            // The bitmap is decoded on the background thread and travels inside
                            // the modal to the UI thread.
                            image.setThumbnail(getThumbnail(image));
                            // Posting per file lets the grid fill while the remaining thumbnails
                            // are still decoding. The file is added there too, on the thread where
                            // the adapter reads the list.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    al.add(image);
                                    imageAdapter.notifyDataSetChanged();
                                }
                            });

                        }
                        // Queued after every per-file post on the same handler, so it runs only
                        // once all items are in al; for example, 7 posts followed by this one give
                        // "Total Images = 7".
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                pb.setVisibility(View.GONE);
                                // A fresh adapter over the same list replaces the one set in
                                // onCreateView, and imageAdapter now refers to it for btnScroll.
                                imageAdapter = new SavedImageAdapter(al, getContext(), SavedImageFragment.this);
                                rv.setAdapter(imageAdapter);
                                imageAdapter.notifyDataSetChanged();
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
            // The directory is missing: no thread starts and the progress bar is hidden at once.
            pb.setVisibility(View.GONE);
            Toast.makeText(getContext(), "No Directory Found ", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Modals marked as video get a MICRO_KIND frame from the file; the others are decoded whole
     * and then cut to a centred 150 by 150 bitmap.
     */
    private Bitmap getThumbnail(StatusModal modal) {

        if (modal.getVideo())
            return ThumbnailUtils.createVideoThumbnail(modal.getFile().getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND);

        return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(modal.getFile().getAbsolutePath()), 150, 150);
    }


    /**
     * Copies the chosen status into App_Directory under its getTittle() name, creating the
     * directory first, and returns the destination File whether or not a copy took place.
     */
    public File downloadImage(StatusModal dirFile) throws IOException {

        File appDirectory = new File(Constants.App_Directory);
        if (!appDirectory.exists()) {
            appDirectory.mkdirs();
        }
        File outputFile = new File(appDirectory + File.separator + dirFile.getTittle());
        // A saved status already stands at outputFile: deleting it and copying it onto itself
        // would leave it empty, so it is kept as it is.
        if (!outputFile.equals(dirFile.getFile())) {
            // An earlier file of the same name is removed first, so a repeated save replaces it
            // instead of adding a second file.
            if (outputFile.exists()) {
                outputFile.delete();
            }
            copyFile(dirFile.getFile(), outputFile);
        }
        // Shown also when no copy was made because the file was already in place.
        Toast.makeText(getContext(), "Download Complete ", Toast.LENGTH_SHORT).show();
        // Asks the media scanner to index outputFile.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(outputFile));
        getActivity().sendBroadcast(intent);

        return outputFile;
    }


    /**
     * Copies the whole of sourceFile onto destFile, creating its parent directories and the file
     * itself when they are missing; any I/O failure is thrown to the caller.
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
            // Transfers source.size() bytes into the destination, starting at its position 0.
            destination.transferFrom(source, 0, source.size());
        }
    }

    /**
     * The list and this fragment go through static Constants fields; only the clicked index
     * travels in the intent, under "selectedPosition".
     */
    public void openImage(int position) {
        Constants.arrayList = al;
        Constants.savedImageFragmentStatic = this;
        Intent intent = new Intent(getActivity(), OpenSavedImageActivity.class);
        intent.putExtra("selectedPosition", position);
        startActivity(intent);
    }
    /**
     * Case-sensitive suffix test: "a.jpg" passes, while "a.JPG" and "a.jpeg" do not.
     */
    private boolean isImageFile(String path) {
        if (path.endsWith(".jpg"))
            return true;
        else
            return false;
    }
    private class ImageFileFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            // Only ".jpg" files pass the filter; directories are left out.
            if (file.isDirectory())
                return false;

            else if (isImageFile(file.getAbsolutePath())) {
                return true;
            }


            return false;
        }
    }
}
