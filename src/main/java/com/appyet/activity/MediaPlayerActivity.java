package com.appyet.activity;

import android.net.Uri;

import com.appyet.context.ApplicationContext;
import com.appyet.context.MediaManager;

/**
 * Plays the media handed to the application's media manager, under its title; only video keeps
 * the screen on.
 */
public class MediaPlayerActivity extends ExoMediaPlayerActivity {

    @Override
    protected Uri mediaUri() {
        MediaManager media = ((ApplicationContext) getApplicationContext()).mediaManager;
        setTitle(media.title);
        video.setKeepScreenOn(media.videoMode);
        return Uri.parse(media.url);
    }
}
