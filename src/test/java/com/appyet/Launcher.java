/*
 * Runs the app once under Robolectric and prints what its screen shows: the action bar title, then
 * the page the WebView loaded (its URL, or the HTML data when no URL was loaded), then each grid
 * cell's title and image link. The module system property picks the module id, must parse as a
 * long, and falls back to the first module when it is empty.
 */
package com.appyet;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;

import com.appyet.activity.MainActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mror.o.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import app.web.data.media.MediaItem;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric and prints what the screen shows. Run it with
 * mvn -q test -Dtest=Launcher -Dmodule=ID (the first module when no id is given).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        String module = System.getProperty("module", "");
        if (!module.isEmpty()) {
            // A value that is not a whole number makes parseLong throw, and the run fails.
            intent.putExtra("ModuleId", Long.parseLong(module));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // idle() runs all tasks that are due now without advancing the clock, so delayed work is
        // not printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        WebView web = activity.findViewById(R.id.web);
        if (web != null) {
            ShadowWebView page = shadowOf(web);
            // A module loaded as HTML data has no loaded URL, so the data is printed in its place.
            System.out.println("Page: " + (page.getLastLoadedUrl() != null ? page.getLastLoadedUrl() : page.getLastLoadDataWithBaseURL().data));
        }
        GridView grid = activity.findViewById(R.id.media_grid);
        // The null check sits in the loop condition, so screens without a grid print no cells.
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            SimpleDraweeView thumb = grid.getChildAt(i).findViewById(R.id.media_item_thumb);
            // Children without a thumbnail, such as the header row, are skipped.
            if (thumb != null) {
                System.out.println("Cell: " + ((android.widget.TextView) grid.getChildAt(i).findViewById(R.id.media_item_title)).getText()
                        + " <- " + ((MediaItem) grid.getItemAtPosition(i)).imageLink);
            }
        }
    }
}
