/*
 * Sets up image loading, reads the metadata asset once at start and builds the shared managers
 * from it; activities reach these by casting getApplicationContext. Final fields exist from
 * construction, the others only after onCreate runs.
 */
package com.appyet.context;

import android.app.Application;
import android.webkit.WebSettings;

import com.appyet.entity.firebase.Post;
import com.appyet.metadata.Metadata;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

import app.web.manager.ImageUrlResolver;
import app.web.manager.ModuleStore;
import app.web.model.ListState;

/**
 * The application: reads the metadata asset once and holds the app-wide objects.
 */
public class ApplicationContext extends Application {
    public Metadata metadata;
    public ThemeManager themeManager;
    public ModuleStore moduleStore;
    /**
     * MainActivity sets currentModule here to the module it shows.
     */
    public final NavigationState navigationState = new NavigationState();
    public final ListState listState = new ListState();
    public boolean foreground;
    public final Tracker screenTracker = new Tracker("screen");
    public final Tracker moduleTracker = new Tracker("module");
    public ImageUrlResolver imageUrlResolver;
    public String userAgent;
    public final MediaManager mediaManager = new MediaManager();
    public FileManager fileManager;
    public Preferences preferences;
    /**
     * The posts a caller hands to PostDetailActivity, which shows the one at its "POSITION".
     */
    public List<Post> cachedPosts;

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        // Read as UTF-8; try-with-resources closes the reader whether parsing ends normally or
        // not.
        try (Reader reader = new InputStreamReader(getAssets().open("metadata.json"), "UTF-8")) {
            metadata = new Gson().fromJson(reader, Metadata.class);
        } catch (IOException ex) {
            // A missing or unreadable asset stops the app at startup instead of leaving metadata
            // null.
            throw new IllegalStateException(ex);
        }
        // Must come after parsing, since it reads metadata.theme.
        themeManager = new ThemeManager(metadata.theme);
        moduleStore = new ModuleStore(this);
        imageUrlResolver = new ImageUrlResolver(this);
        fileManager = new FileManager(this);
        preferences = new Preferences(this);
        // The platform's default WebView user agent, read once for the process.
        userAgent = WebSettings.getDefaultUserAgent(this);
    }
}
