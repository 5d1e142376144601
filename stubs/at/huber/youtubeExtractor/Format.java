/*
 * Stand-in for the YouTubeExtractor library's stream format (see YouTubeExtractor). Height is -1
 * for a stream without video.
 */
package at.huber.youtubeExtractor;

public class Format {
    private final String ext;
    private final int height;
    private final boolean dashContainer;

    Format(String ext, int height, boolean dashContainer) {
        this.ext = ext;
        this.height = height;
        this.dashContainer = dashContainer;
    }

    public int getHeight() {
        return height;
    }

    public String getExt() {
        return ext;
    }

    public boolean isDashContainer() {
        return dashContainer;
    }
}
