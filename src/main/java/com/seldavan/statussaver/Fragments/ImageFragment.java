/*
 * Shows the image files of a status directory in a two-column grid, newest first, and copies them
 * into App_Directory one selection at a time or all at once. onCreateView builds the views and an
 * empty list handed to the adapter, then starts a getStatusClass loader that lists, sorts and
 * thumbnails the files on a background thread. The loader never touches views itself: it posts
 * each item and the final state to the handler, and every post checks whether that loader was
 * cancelled first. Selection state lives in Constants statics that showSaveBtn and hideSaveBtn
 * read and reset. showSaveBtn relies on optionMenu, which only onCreateOptionsMenu sets, so the
 * menu must exist before it is called.
 */
package com.seldavan.statussaver.Fragments;

import static com.seldavan.statussaver.Utils.Constants.App_Directory;
import static com.seldavan.statussaver.Utils.Constants.Status_Directory;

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
import android.os.AsyncTask;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.seldavan.statussaver.Activity.OpenImageActivity;
import com.seldavan.statussaver.Activity.ShowSavedStatus;
import com.seldavan.statussaver.Adapter.ImageAdapter;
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

public class ImageFragment extends Fragment {
    RecyclerView rv;
    ProgressBar pb;
    FloatingActionButton btnScroll,btnScrollToLast,btnScrollToTop;
    GridLayoutManager layoutManager;
    ImageAdapter imageAdapter;
    /**
     * Passed to every ImageAdapter this fragment creates and assigned to Constants.arrayList in
     * openImage; the loader appends to it only inside runnables posted to the handler.
     */
    ArrayList<StatusModal> al;
    /**
     * Assigned only in onCreateOptionsMenu; showSaveBtn uses it with no null check, while
     * hideSaveBtn checks first.
     */
    Menu optionMenu;
    /**
     * Created when the fragment object is constructed, so its runnables run on that thread's
     * looper, one after another in the order they were posted.
     */
    Handler handler = new Handler();
    TextView tvTotal,tvEmpty;
    /**
     * An AsyncTask can be executed only once, so each onCreateView cancels the last loader and
     * starts a new one for its new list.
     */
    getStatusClass statusLoader = new getStatusClass();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View v = layoutInflater.inflate(R.layout.fragment_image,viewGroup,false);
        pb = v.findViewById(R.id.progressBarImages);
        rv = v.findViewById(R.id.rvImages);
        tvTotal = v.findViewById(R.id.tvTotal);
        tvEmpty = v.findViewById(R.id.tvEmpty);
        btnScroll = v.findViewById(R.id.scroll);
        btnScrollToLast = v.findViewById(R.id.scrollToLast);
        btnScrollToTop = v.findViewById(R.id.scrollToTop);
        // Two columns per row, so the scroll buttons' position offsets move two items per row.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        // All three scroll buttons take one tint, the string stored under key "color" in the
        // "bgColor" preferences, which Color.parseColor turns into a colour int.
        SharedPreferences sh = getActivity().getSharedPreferences("bgColor", Context.MODE_PRIVATE);
        btnScroll.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(sh.getString("color","0"))));
        btnScrollToLast.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(sh.getString("color","0"))));
        btnScrollToTop.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(sh.getString("color","0"))));
        rv.setHasFixedSize(true);
        rv.setLayoutManager(layoutManager);
        al = new ArrayList<>();
        setHasOptionsMenu(true);
        // The adapter starts on the empty list; the loader fills the same list object later.
        imageAdapter = new ImageAdapter(al, getContext(),this);
        rv.setAdapter(imageAdapter);
        // Publishes this instance through a Constants static; openImage sets it again before
        // opening the viewer.
        Constants.imageFragmentStatic = this;
        statusLoader.cancel(true);
        statusLoader = new getStatusClass();
        // doInBackground runs on a background thread; nothing arrives through onPostExecute, since
        // all results come back as handler posts.
        statusLoader.execute();

        btnScrollToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no items there is no target position, so the click does nothing until the
                // loader has added at least one image.
                if(al!=null && al.size()!=0) {
                    // SNAP_TO_START lands the target item at the top edge of the list instead of
                    // scrolling only until it becomes visible.
                    LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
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
            public void onClick(View view) {
                if(al!=null && al.size()!=0) {
                    LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
                        @Override
                        protected int getVerticalSnapPreference() {
                            return LinearSmoothScroller.SNAP_TO_START;
                        }
                    };
                    // Targets four positions past the adapter's current position, two rows down in
                    // this grid; for example, from position 6 the scroll goes to position 10.
                    smoothScroller.setTargetPosition(imageAdapter.getCurrentPosition() + 4);
                    layoutManager.startSmoothScroll(smoothScroller);
                }
            }
        });

        btnScrollToLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(al!=null && al.size()!=0) {
                    LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
                        @Override
                        protected int getVerticalSnapPreference() {
                            return LinearSmoothScroller.SNAP_TO_START;
                        }
                    };
                    // The last index of the list: with 9 images the target is position 8.
                    smoothScroller.setTargetPosition(al.size() - 1);
                    layoutManager.startSmoothScroll(smoothScroller);
                }
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void getStatus() {
        if (Status_Directory.exists()) {
            new Thread(new Runnable() {
                public void run() {
                    File[] allFiles = Status_Directory.listFiles();
                    if (allFiles != null && allFiles.length > 0) {
                        Arrays.sort(allFiles, new Comparator<File>() {
                            @Override
                            public int compare(File o1, File o2) {
                                return Long.compare(o2.lastModified(), o1.lastModified());
                            }
                        });
                        for (final File file : allFiles) {
                            final StatusModal sm = new StatusModal(file, file.getName(), file.getAbsolutePath());
                            if (!sm.getVideo()) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        al.add(sm);
                                        imageAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                pb.setVisibility(View.GONE);
                                imageAdapter = new ImageAdapter(al, getContext(),ImageFragment.this);
                                rv.setAdapter(imageAdapter);
                                imageAdapter.notifyDataSetChanged();
                                tvTotal.setText("Total Images = " + al.size());
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                pb.setVisibility(View.GONE);
                                Toast.makeText(getContext(), "No Status Found", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }).start();
        }
        else{
            pb.setVisibility(View.GONE);
            Toast.makeText(getContext(), "No Directory Found ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the images in doInBackground and publishes nothing through progress or result, so
     * everything visible happens in the runnables it posts, each of which first asks isCancelled
     * on this same task.
     */
    class getStatusClass extends AsyncTask<Void,String,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(Void... voids) {
            if (Status_Directory.exists()) {
                // Only entries the filter lets through are listed: files whose paths end in
                // lowercase ".jpg". Folders, ".jpeg" and ".JPG" files are left out.
                File[] allFiles = Status_Directory.listFiles(new ImageFileFilter());
                if (allFiles != null && allFiles.length > 0) {
                    // Sorts newest first: because o2 is compared to o1, a file modified at time
                    // 200 comes before one modified at 100.
                    Arrays.sort(allFiles, new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            return Long.compare(o2.lastModified(), o1.lastModified());
                        }
                    });
                    for (File file : allFiles) {
                        // Leaving the screen cancels the loader, which then stops here.
                        if (isCancelled()) {
                            return null;
                        }
                        final StatusModal sm = new StatusModal(file, file.getName(), file.getAbsolutePath());
                        // A thumbnail is built only when the modal has none yet, and it is built
                        // here on the background thread, so decoding stays off the handler's
                        // thread.
                        if (sm.getThumbnail() == null) {
                            sm.setThumbnail(getThumbnail(sm));
                        }
                        if (!sm.getVideo()) {
                            // The list is filled and the adapter refreshed through the handler,
                            // on the handler's looper, where the adapter reads the list. A
                            // cancelled loader's posts do nothing.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isCancelled()) {
                                        return;
                                    }
                                    al.add(sm);
                                    imageAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                    // Posted after every per-file post, and the handler runs posts in order, so by
                    // then al holds every image found; the grid gets a fresh adapter over the same
                    // list and a total such as "Total Images = 12".
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isCancelled()) {
                                return;
                            }
                            pb.setVisibility(View.GONE);
                            // Hides any empty message shown by an earlier state before the filled
                            // grid appears.
                            tvEmpty.setVisibility(View.GONE);
                            imageAdapter = new ImageAdapter(al, getContext(),ImageFragment.this);
                            rv.setAdapter(imageAdapter);
                            imageAdapter.notifyDataSetChanged();
                            tvTotal.setText("Total Images = " + al.size());
                        }
                    });
                }
                else {
                    // Reached when no file passed the filter, or when listing returned null.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isCancelled()) {
                                return;
                            }
                            pb.setVisibility(View.GONE);
                            tvEmpty.setVisibility(View.VISIBLE);
                            Toast.makeText(getContext(), "No Status Found", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            else {
                // The status directory does not exist, so the progress bar is hidden and the empty
                // text is shown instead of a grid.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isCancelled()) {
                            return;
                        }
                        pb.setVisibility(View.GONE);
                        tvEmpty.setVisibility(View.VISIBLE);
                        Toast.makeText(getContext(), "No Directory Found", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Videos get a micro-kind frame taken from the video; images are decoded at full size and then
     * cropped and scaled to 150 by 150 pixels. Either call returns null when the file cannot be
     * read, so the modal's thumbnail can stay null.
     */
    private Bitmap getThumbnail(StatusModal sm) {
        Bitmap thumb;
        if(sm.getVideo()) {
            thumb = ThumbnailUtils.createVideoThumbnail(sm.getFile().getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND);
        }
        else{
            thumb = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(sm.getFile().getAbsolutePath()), 150, 150);
        }
        return thumb;
    }

    /**
     * Copies the status file into App_Directory under the modal's title, replacing any file of
     * that name, then broadcasts a media scan for the copy's file URI so the media store indexes
     * it. Returns the new file; IOExceptions from the copy reach the caller.
     */
    public File downloadImage(StatusModal sm) throws IOException {
        File directory = new File(App_Directory);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // The target name comes only from getTittle, so two statuses with the same title end up in
        // one file, the later copy replacing the earlier.
        File file = new File(directory + File.separator + sm.getTittle());
        if (file.exists()) {
            file.delete();
        }
        copyFile(sm.getFile(), file);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        getActivity().sendBroadcast(mediaScanIntent);
        return file;
    }

    /**
     * Shows the menu item at index 4 and attaches the action that saves every modal in
     * Constants.longClickArrayList. The copies run inside the click callback, one file at a time.
     * The first exception ends the loop, so files before it stay saved while the selection list is
     * kept.
     */
    public void showSaveBtn(){
        optionMenu.getItem(4).setVisible(true).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                final ProgressDialog pd = new ProgressDialog(getContext());
                // The count is taken at click time, e.g. "Saving 3 Images" for three selected
                // modals.
                pd.setMessage("Saving " + Constants.longClickArrayList.size() + " Images");
                pd.show();
                int count;
                try {
                    for (count = 0; count < Constants.longClickArrayList.size(); count++) {
                        downloadImage(Constants.longClickArrayList.get(count));
                    }
                    pd.dismiss();
                    // The size is read before clear, so the message counts the saved files, e.g.
                    // "3 - Selected files have been saved".
                    Toast.makeText(getContext(), Constants.longClickArrayList.size() + " - Selected files have been saved", Toast.LENGTH_SHORT).show();
                    Constants.longClickArrayList.clear();
                    // hideSaveBtn also hides the item, resets the long-click flag and clears the
                    // list again.
                    hideSaveBtn();
                }
                catch (Exception e){
                    System.out.println("Error in saving Pictures " + e);
                    pd.dismiss();
                    Toast.makeText(getContext(), "Error in saving Pictures " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
    }

    /**
     * Leaves selection mode: hides the save item if a menu exists, resets the flag and the
     * selection in Constants, and asks the adapter to rebind every item.
     */
    public void hideSaveBtn(){
        if(optionMenu != null) {
            optionMenu.getItem(4).setVisible(false);
        }
        Constants.imagelongclick = false;
        Constants.longClickArrayList.clear();
        imageAdapter.notifyDataSetChanged();
    }

    private boolean isImageFile(String path) {
        if (path.endsWith(".jpg")) {
            return true;
        }
        return false;
    }
    private class ImageFileFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            if (file.isDirectory()) {
                return false;
            }
            if (isImageFile(file.getAbsolutePath())) {
                return true;
            }
            return false;
        }
    }

    /**
     * Creates the parent folders and an empty destination file when missing, then copies with one
     * channel transfer that starts at offset 0 and asks for the source's full size.
     */
    private void copyFile(File source, File destination) throws IOException {
        if (!destination.getParentFile().exists()) {
            destination.getParentFile().mkdirs();
        }
        if (!destination.exists()) {
            destination.createNewFile();
        }
        // Both channels are closed however the copy ends.
        try (FileChannel src = new FileInputStream(source).getChannel();
             FileChannel dst = new FileOutputStream(destination).getChannel()) {
            dst.transferFrom(src, 0, src.size());
        }
    }

    /**
     * Only the index travels in the intent as "selectedPosition"; the viewer gets the list and
     * this fragment through Constants statics, so it must read them after this call.
     */
    public void openImage(int position){
        Constants.arrayList = al;
        Constants.imageFragmentStatic = this;
        Intent intent = new Intent(getActivity(), OpenImageActivity.class);
        intent.putExtra("selectedPosition", position);
        startActivity(intent);
    }

    /**
     * Clears whatever the host put in the menu, inflates option_menu_main and wires items by
     * index: 0 opens the saved statuses, 1 is shown and saves every image, 2 is hidden, 3 shows a
     * toast. Index 4 is left hidden for showSaveBtn. Every index depends on the item order in that
     * menu resource.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        menu.clear();
        // Kept so showSaveBtn and hideSaveBtn can reach the item at index 4 later.
        optionMenu = menu;
        getActivity().getMenuInflater().inflate(R.menu.option_menu_main, menu);
        menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent intent = new Intent(getContext(), ShowSavedStatus.class);
                startActivity(intent);
                return true;
            }
        });
        MenuItem item = menu.getItem(1);
        item.setVisible(true);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                alert.setTitle("Alert");
                alert.setMessage("Are you sure want to download all today's images ?\nThis could required a large amount of space.");
                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The copies run inside the dialog's click callback, one at a time over
                        // al; on the first exception the rest are skipped and its message is shown
                        // in a toast.
                        final ProgressDialog pd = new ProgressDialog(getContext());
                        // Uses the list size at this moment, e.g. "Saving 20 Images" with twenty
                        // loaded images.
                        pd.setMessage("Saving "+al.size()+" Images");
                        pd.show();
                        int count;
                        try {
                            for (count = 0; count < al.size(); count++) {
                                downloadImage(al.get(count));
                            }
                            pd.dismiss();
                            Toast.makeText(getContext(), "All images has been saved", Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception e){
                            System.out.println("Error in saving Pictures " + e);
                            pd.dismiss();
                            Toast.makeText(getContext(), "Error in saving Pictures " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Dismisses only the dialog; no file is touched.
                        dialogInterface.dismiss();
                    }
                });
                alert.create();
                alert.show();
                return true;
            }
        });
        menu.getItem(2).setVisible(false);
        menu.getItem(3).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Toast.makeText(getContext(), "Share Application", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }

    /**
     * Only the current loader is cancelled here, since onCreateView already cancelled any earlier
     * one before replacing it.
     */
    @Override
    public void onDestroy() {
        statusLoader.cancel(true);
        super.onDestroy();
    }
}
