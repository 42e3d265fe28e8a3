/*
 * Mutable media record: type, title, image and media links, and a cache key.
 */
package app.web.data.media;

public class MediaItem {
    /**
     * "image", "video" or "audio".
     */
    public String type;
    public String title;
    public String imageLink;
    public String mediaLink;
    public String cacheKey;

    public MediaItem(String type) {
        this.type = type;
    }
}
