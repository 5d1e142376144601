package com.seldavan.statussaver.Modals;

import android.graphics.Bitmap;

import java.io.File;

/**
 * One status file in a list, with the thumbnail the grid shows for it.
 */
public class StatusModal {
    private final File file;
    private final String tittle;
    private final String path;
    private Bitmap thumbnail;

    public StatusModal(File file, String title, String path) {
        this.file = file;
        this.tittle = title;
        this.path = path;
    }

    public File getFile() {
        return file;
    }

    /**
     * The name a saved copy takes.
     */
    public String getTittle() {
        return tittle;
    }

    /**
     * True for a video file; the fragments keep ".mp4" files as videos.
     */
    public boolean getVideo() {
        return path.endsWith(".mp4");
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }
}
