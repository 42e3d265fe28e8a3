/*
 * Holds an initially empty, growable list of media items.
 */
package app.web.data.media;

import java.util.ArrayList;

public class MediaList {
    public final ArrayList<MediaItem> items = new ArrayList<>();
}
