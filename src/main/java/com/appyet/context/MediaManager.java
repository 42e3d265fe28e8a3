/*
 * Holds the URL, title and video flag of the next media to play; each setter overwrites the values
 * stored earlier.
 */
package com.appyet.context;

/**
 * The media MediaPlayerActivity plays next.
 */
public class MediaManager {
    public String url;
    public String title;
    public boolean videoMode;

    public void setMedia(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
    }
}
