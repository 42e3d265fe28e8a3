package app.web.manager;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Maps an image's cache key to its copy in the app's image cache.
 */
public class ImageUrlResolver {
    private final Context context;

    public ImageUrlResolver(Context context) {
        this.context = context;
    }

    public Uri resolve(String cacheKey) {
        return Uri.fromFile(new File(new File(context.getCacheDir(), "images"), cacheKey));
    }
}
