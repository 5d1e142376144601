/*
 * Lists the .mp4 files in the status directory on a background thread, newest first, and shows
 * them in a two-column grid. It can copy all of them, or a long-click selection, into the app
 * directory. The loader thread posts each accepted item and then a final refresh through the
 * shared Handler, so the list and adapter are only changed on that handler's thread. Shared state
 * passes through Constants: this fragment, the list handed to the video viewer, and the selection
 * that showSaveBtn saves and hideSaveBtn clears. Menu items are reached by index, so showSaveBtn
 * needs onCreateOptionsMenu to have set optionMenu first.
 */
package com.seldavan.statussaver.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.seldavan.statussaver.Activity.OpenVideoActivity;
import com.seldavan.statussaver.Activity.ShowSavedStatus;
import com.seldavan.statussaver.Adapter.VideoAdapter;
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

public class VideoFragment extends Fragment {

    ProgressBar pb;
    RecyclerView rv;
    FloatingActionButton btnScroll, btnScrollToLast, btnScrollToTop;
    /**
     * Backing list of the grid, shared with the adapter and later with Constants.arrayList; during
     * loading it grows only inside runnables posted to handler.
     */
    ArrayList<StatusModal> al;
    VideoAdapter videoAdapter;
    GridLayoutManager layoutManager;
    TextView tvEmpty, tvTotal;
    /**
     * Null until onCreateOptionsMenu runs; hideSaveBtn checks for that, showSaveBtn does not.
     */
    Menu optionMenu;
    /**
     * Bound to the looper of the thread that constructs the fragment; the loader and save-all
     * threads post their UI work through it.
     */
    Handler handler = new Handler();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);

        pb = view.findViewById(R.id.progressBarVideo);
        rv = view.findViewById(R.id.rvVideo);
        btnScroll = view.findViewById(R.id.scroll);
        btnScrollToLast = view.findViewById(R.id.scrollToLast);
        btnScrollToTop = view.findViewById(R.id.scrollToTop);
        layoutManager = new GridLayoutManager(getActivity(), 2);

        // The three scroll buttons share one tint, read from the "color" key of the "bgColor"
        // preferences and parsed with Color.parseColor.
        SharedPreferences sp = getActivity().getSharedPreferences("bgColor", Context.MODE_PRIVATE);
        btnScroll.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(sp.getString("color", "0"))));
        btnScrollToLast.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(sp.getString("color", "0"))));
        btnScrollToTop.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(sp.getString("color", "0"))));

        // Tells the RecyclerView that its size does not depend on the adapter's contents, so
        // inserts need no full relayout of the view itself.
        rv.setHasFixedSize(true);
        rv.setLayoutManager(layoutManager);
        al = new ArrayList<>();
        // Without this the fragment never gets onCreateOptionsMenu, and optionMenu stays null.
        setHasOptionsMenu(true);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        // The adapter starts over the empty list; items arrive later through the posted runnables
        // in getStatusVideo.
        videoAdapter = new VideoAdapter(al, getContext(), this);
        rv.setAdapter(videoAdapter);
        tvTotal = view.findViewById(R.id.tvTotal);
        // Publishes this instance through Constants so code elsewhere can reach it; openVideo sets
        // it again before starting the viewer.
        Constants.videoFragmentStatic = this;
        // Called only after the adapter is attached, because the loader's posted runnables call
        // notifyDataSetChanged on videoAdapter.
        getStatusVideo();


        btnScrollToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each scroll button does nothing on an empty list, so no target position is ever
                // set without items.
                if ((al != null && al.size() != 0)) {
                    RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
                        @Override
                        protected int getVerticalSnapPreference() {
                            return LinearSmoothScroller.SNAP_TO_START;
                        }
                    };
                    smoothScroller.setTargetPosition(1);
                    layoutManager.startSmoothScroll(smoothScroller);
                }
            }
        });

        btnScroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ((al != null && al.size() != 0)) {
                    RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
                        @Override
                        protected int getVerticalSnapPreference() {
                            return LinearSmoothScroller.SNAP_TO_START;
                        }
                    };
                    // Jumps from the adapter's reported current position by 4 items, which is two
                    // rows in the two-column grid: from position 10 the target is 14.
                    smoothScroller.setTargetPosition(videoAdapter.getCurrentPosition() + 4);
                    layoutManager.startSmoothScroll(smoothScroller);
                }
            }
        });

        btnScrollToLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((al != null && al.size() != 0)) {
                    RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
                        @Override
                        protected int getVerticalSnapPreference() {
                            return LinearSmoothScroller.SNAP_TO_START;
                        }
                    };
                    // The size check above keeps this index at 0 or more; with 7 items the target
                    // is 6.
                    smoothScroller.setTargetPosition(al.size() - 1);
                    layoutManager.startSmoothScroll(smoothScroller);
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    Thread getStatus = new Thread();

    /**
     * If the directory exists, listing, sorting and thumbnails run on a new thread; if not, the
     * empty state is shown at once on the calling thread.
     */
    private void getStatusVideo() {
        if (Constants.Status_Directory.exists()) {

            // Loads the status files off the main thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // listFiles returns null when the directory cannot be read, which the null
                    // check below handles like an empty result.
                    File[] statusFiles = Constants.Status_Directory.listFiles(new VideoFileFilter());
                    if (statusFiles != null && statusFiles.length > 0) {

                        // Newest first
                        Arrays.sort(statusFiles, new Comparator<File>() {
                            @Override
                            public int compare(File o1, File o2) {
                                // Arguments are swapped to sort in descending order: a file
                                // modified at 200 comes before one modified at 100.
                                return Long.compare(o2.lastModified(), o1.lastModified());
                            }
                        });


                        for (File statusFile : statusFiles) {
                            final StatusModal statusModal = new StatusModal(statusFile, statusFile.getName(), statusFile.getAbsolutePath());
                            // The thumbnail is built here on the worker thread, before the item is
                            // posted, so the UI thread never decodes video frames.
                            statusModal.setThumbnail(getThumbnail(statusModal));

                            if (statusModal.getVideo()) {
                                //we will add video status only
                                // One refresh per added item lets the grid fill while loading goes
                                // on. The item is added there too, on the thread where the
                                // adapter reads the list.
                                handler.post(new Runnable() {
                                    public void run() {
                                        al.add(statusModal);
                                        videoAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                        // The handler runs posts in order, so this runs after every per-item add
                        // above and al.size() then counts all of them.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A page that was left meanwhile has nothing to show this in.
                                if (!isAdded()) {
                                    return;
                                }
                                pb.setVisibility(View.GONE);
                                tvEmpty.setVisibility(View.GONE);
                                // A new adapter is built over the same list and attached,
                                // replacing the one made in onCreateView.
                                videoAdapter = new VideoAdapter(al, getContext(), VideoFragment.this);
                                rv.setAdapter(videoAdapter);
                                videoAdapter.notifyDataSetChanged();
                                tvTotal.setText("Total Images = " + al.size());
                            }
                        });
                    } else {
                        //we didn't find any files inside status directory
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) {
                                    return;
                                }
                                pb.setVisibility(View.GONE);
                                tvEmpty.setVisibility(View.VISIBLE);
                                Toast.makeText(getContext(), "No Status Found", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }).start();
        } else {
            // Runs on the thread that called getStatusVideo, which is the onCreateView thread, so
            // views are touched directly.
            pb.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
            Toast.makeText(getContext(), "No Directory Found ", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * For a video the platform builds a MINI_KIND frame thumbnail, which can be null if the file
     * cannot be read; otherwise the full image is decoded and cut to 150 by 150 pixels.
     */
    private Bitmap getThumbnail(StatusModal modal) {


            if (modal.getVideo()) {
                return ThumbnailUtils.createVideoThumbnail(modal.getFile().getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
            } else {
                Bitmap thumbnail = BitmapFactory.decodeFile(modal.getFile().getAbsolutePath());
                return ThumbnailUtils.extractThumbnail(thumbnail, 150, 150);
            }
    }

    /**
     * Copies one status into the app directory under the modal's getTittle name, replacing any
     * file of that name. An IOException from the copy ends the method before the media-scanner
     * broadcast, so only finished copies are announced; getActivity must be non-null at that
     * point.
     */
    public void downloadVideo(StatusModal modal) throws IOException {

        File appDirectory = new File(Constants.App_Directory);
        if (!appDirectory.exists()) {
            appDirectory.mkdirs();
        }
        File outputFile = new File(appDirectory + File.separator + modal.getTittle());
        if (outputFile.exists()) {
            outputFile.delete();
        }
        copyFile(modal.getFile(), outputFile);

        // Let the media scanner pick up the saved file
        Intent in = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(outputFile);
        in.setData(uri);
        getActivity().sendBroadcast(in);


    }

    /**
     * Creates missing parent directories and the target file, then copies the bytes through file
     * channels. transferFrom starts at offset 0 and asks for source.size() bytes; FileOutputStream
     * truncates an existing target first.
     */
    private void copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        // Both channels are closed however the copy ends.
        try (FileChannel source = new FileInputStream(sourceFile).getChannel();
             FileChannel destination = new FileOutputStream(destFile).getChannel()) {
            destination.transferFrom(source, 0, source.size());
        }
    }


    /**
     * The viewer gets the whole list by reference through Constants.arrayList and the tapped index
     * as the "selectedPosition" extra.
     */
    public void openVideo(int position) {
        Constants.arrayList = al;
        Constants.videoFragmentStatic = VideoFragment.this;
        Intent i = new Intent(getActivity(), OpenVideoActivity.class);
        i.putExtra("selectedPosition", position);
        startActivity(i);
    }

    //Options Menu Starts
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items from doubling up when the menu is rebuilt. Items are then
        // used by position in option_menu_main: 0 opens saved statuses, 1 is hidden, 2 saves all,
        // 3 shows a share toast, 4 is the save-selection item.
        menu.clear();
        optionMenu = menu;
        getActivity().getMenuInflater().inflate(R.menu.option_menu_main, menu);

        menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {//for view saved status
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The long-click selection is emptied before the saved-status screen opens.
                Constants.longClickArrayList.clear();
                Intent intent = new Intent(getContext(), ShowSavedStatus.class);
                startActivity(intent);
                return true;
            }
        });

        MenuItem itemSaveAllStatus = menu.getItem(2);
        itemSaveAllStatus.setVisible(true);
        itemSaveAllStatus.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                AlertDialog.Builder aletDialog = new AlertDialog.Builder(getContext());
                aletDialog.setTitle("Alert");
                aletDialog.setMessage("Are you sure want to download all today's videos ?\nThis could required a large amount of space.");
                aletDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final ProgressDialog progressdialog = new ProgressDialog(getContext());
                        // The count is read when Yes is tapped, so the message shows the list size
                        // at that moment.
                        progressdialog.setMessage("Saving " + al.size() + " Videos");
                        progressdialog.show();
                        // Copies run on a worker thread while the dialog shows, so the screen
                        // keeps answering; the first failure leaves the loop, and later files are
                        // not copied. The dialog closes and the outcome shows on the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String outcome;
                                try {
                                    for (int i = 0; i < al.size(); i++) {
                                        StatusModal statusModal = al.get(i);
                                        downloadVideo(statusModal);
                                    }
                                    // This message is set only when every file in the list was
                                    // copied.
                                    outcome = "All videos has been saved ";
                                } catch (Exception e) {
                                    System.out.println("Error in saving Videos " + e);
                                    outcome = "Error in saving Videos " + e.getMessage();
                                }
                                final String message = outcome;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If the fragment is no longer attached, nothing is
                                        // dismissed or shown.
                                        if (!isAdded()) {
                                            return;
                                        }
                                        progressdialog.dismiss();
                                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }).start();
                    }
                });

                aletDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                aletDialog.create();
                aletDialog.show();
                return true;
            }
        });
        menu.getItem(1).setVisible(false);
        MenuItem itemShare = menu.getItem(3);
        itemShare.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Toast.makeText(getContext(), "Share Application", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }

    /**
     * Makes item 4 visible and, on tap, copies every selected status on the calling thread while a
     * progress dialog shows. The toast reads the selection size before the clear, so it reports
     * the count that was saved; on failure the selection and the button are kept.
     */
    public void showSaveBtn() {
        optionMenu.getItem(4).setVisible(true).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ProgressDialog progressdialog = new ProgressDialog(getContext());
                progressdialog.setMessage("Saving " + Constants.longClickArrayList.size() + " Images");
                progressdialog.show();
                try {
                    for (int i = 0; i < Constants.longClickArrayList.size(); i++) {
                        StatusModal statusModal = Constants.longClickArrayList.get(i);
                        downloadVideo(statusModal);
                    }
                    progressdialog.dismiss();
                    Toast.makeText(getContext(), Constants.longClickArrayList.size() + " - Selected files have been saved", Toast.LENGTH_SHORT).show();
                    Constants.longClickArrayList.clear();
                    hideSaveBtn();
                } catch (Exception e) {
                    System.out.println("Error in saving Pictures " + e);
                    progressdialog.dismiss();
                    Toast.makeText(getContext(), "Error in saving Videos " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
    }

    /**
     * Resets the long-click mode flag and the selection kept in Constants, hides item 4 if the
     * menu exists, and redraws the grid so items lose their selected state.
     */
    public void hideSaveBtn() {
        if (optionMenu != null) {
            MenuItem item = optionMenu.getItem(4);
            item.setVisible(false);
        }
        Constants.imagelongclick = false;
        Constants.longClickArrayList.clear();
        videoAdapter.notifyDataSetChanged();

    }

    //File Filter Starts
    private class VideoFileFilter implements FileFilter {
        /**
         * Accepts directories as well as files whose absolute path passes isVideoFile.
         */
        @Override
        public boolean accept(File file) {
            if (file.isDirectory()) {
                return true;
            } else {
                String filename = file.getAbsolutePath();
                if (isVideoFile(filename)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The suffix check is case-sensitive: "a.mp4" passes, "a.MP4" and "a.mov" do not.
     */
    private boolean isVideoFile(String path) {
        if (path.endsWith(".mp4")) {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
