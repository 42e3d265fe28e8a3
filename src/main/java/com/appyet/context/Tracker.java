package com.appyet.context;

import android.util.Log;

/**
 * Screen and module analytics. There is no analytics service here, so a view is only logged.
 */
public class Tracker {
    private final String kind;

    public Tracker(String kind) {
        this.kind = kind;
    }

    public void track(String name) {
        Log.i("Tracker", kind + ": " + name);
    }

    public void trackView(String name) {
        track(name);
    }
}
