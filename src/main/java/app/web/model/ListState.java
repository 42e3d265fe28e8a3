package app.web.model;

import java.util.List;

import app.web.data.media.MediaItem;

/**
 * A list's saved data and items.
 */
public class ListState {
    public Object data;
    public List<MediaItem> items;
}
