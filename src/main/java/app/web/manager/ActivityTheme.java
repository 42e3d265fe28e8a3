/*
 * Sets the action bar background from the application's theme colour string.
 */
package app.web.manager;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

import com.appyet.context.ApplicationContext;

/**
 * Colours the activity's action bar with the metadata theme's ActionBarBgColor.
 */
public class ActivityTheme {
    public static void apply(FragmentActivity activity) {
        // The activity must be an AppCompatActivity with a support action bar, and the colour must
        // be a string Color.parseColor accepts, such as "#RRGGBB".
        String color = ((ApplicationContext) activity.getApplicationContext()).themeManager.theme.ActionBarBgColor;
        ((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
    }
}
