package com.seldavan.statussaver.Modals;

import at.huber.youtubeExtractor.YtFile;

/**
 * One stream offered for download, with the title of the video it belongs to.
 */
public class buttonType {
    public String title;
    public YtFile ytFile;

    public buttonType(String title, YtFile ytFile) {
        this.title = title;
        this.ytFile = ytFile;
    }
}
