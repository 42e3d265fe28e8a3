/*
 * Helpers for picked files. getPath gives a readable file path for a Uri, copying any non-file Uri
 * into the cache folder, and getMimeType guesses a type from a URL's extension.
 */
package shared.io.files;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TextResolver {
    /**
     * The file behind a picked Uri: a file Uri's own path, else a copy of the content in the
     * cache folder.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            // Each call makes a new temp file whose name starts with upload; nothing here deletes
            // it.
            File file = File.createTempFile("upload", null, context.getCacheDir());
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns no more bytes; the try block closes
                // both streams.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getPath();
        } catch (IOException ex) {
            // I/O failures come back unchecked, so callers see IllegalStateException instead of
            // IOException.
            throw new IllegalStateException(ex);
        }
    }

    public static String getMimeType(String url) {
        // MimeTypeMap returns null when the URL has no extension or the extension is unknown.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
    }
}
