/*
 * Reads user settings from the default shared preferences on each call; Wi-Fi-only download is off
 * unless it has been stored.
 */
package com.appyet.context;

import android.content.Context;
import android.preference.PreferenceManager;

public class Preferences {
    private final Context context;

    public Preferences(Context context) {
        this.context = context;
    }

    public boolean isWifiOnlyDownload() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("wifi_only_download", false);
    }
}
