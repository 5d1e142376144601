package com.seldavan.statussaver.Utils;

import android.os.Environment;

import com.seldavan.statussaver.Fragments.ImageFragment;
import com.seldavan.statussaver.Fragments.SavedImageFragment;
import com.seldavan.statussaver.Fragments.SavedVideoFragment;
import com.seldavan.statussaver.Fragments.VideoFragment;
import com.seldavan.statussaver.Modals.StatusModal;

import java.io.File;
import java.util.ArrayList;

/**
 * State shared by the fragments, adapters and viewers: the folders, the list a viewer pages
 * through, the multi-select state and the live fragments.
 */
public class Constants {
    /**
     * Where the messenger keeps the statuses the user has opened.
     */
    public static final File Status_Directory = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
    /**
     * Where saved statuses are copied to.
     */
    public static final String App_Directory = Environment.getExternalStorageDirectory() + File.separator + "StatusSaver";
    /**
     * Listed by the saved-status pages: the folder that saves go to.
     */
    public static final File Saved_Status_Directory = new File(App_Directory);

    public static ArrayList<StatusModal> arrayList = new ArrayList<>();
    public static ArrayList<StatusModal> longClickArrayList = new ArrayList<>();
    public static boolean imagelongclick = false;

    public static ImageFragment imageFragmentStatic;
    public static VideoFragment videoFragmentStatic;
    public static SavedImageFragment savedImageFragmentStatic;
    public static SavedVideoFragment savedVideoFragmentStatic;
}
