/*
 * Full-screen VideoView with playback controls that starts playing as soon as the activity is
 * created.
 */
package com.appyet.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video at the "URL" extra.
 */
public class ExoMediaPlayerActivity extends Activity {
    protected VideoView video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        video = new VideoView(this);
        video.setMediaController(new MediaController(this));
        setContentView(video);
        // mediaUri runs after video is built, so overrides such as MediaPlayerActivity's may use
        // it.
        video.setVideoURI(mediaUri());
        video.start();
    }

    protected Uri mediaUri() {
        // Without the extra, Uri.parse gets null and throws.
        return Uri.parse(getIntent().getStringExtra("URL"));
    }
}
