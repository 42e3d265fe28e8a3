/*
 * Places downloads in the app's external download folder. prepareDownloads creates that folder,
 * getFileName guesses a name from the URL, Content-Disposition header and MIME type, and
 * getDownloadUri turns a name into a file Uri inside the folder.
 */
package com.appyet.context;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import java.io.File;

/**
 * Downloads go to the app's own download folder.
 */
public class FileManager {
    private final Context context;

    public FileManager(Context context) {
        this.context = context;
    }

    private File downloads() {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    public void prepareDownloads() {
        downloads().mkdirs();
    }

    public String getFileName(String contentDisposition, String url, String mimeType) {
        // URLUtil takes the URL first, which is a different order from this method's parameters.
        return URLUtil.guessFileName(url, contentDisposition, mimeType);
    }

    public Uri getDownloadUri(String fileName) {
        return Uri.fromFile(new File(downloads(), fileName));
    }
}
