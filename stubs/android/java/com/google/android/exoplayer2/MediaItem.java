package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's media item (ExoPlayer is not served here): the address of a media.
 */
public class MediaItem {
    /**
     * ExoPlayer's MediaItem has no such public uri field.
     */
    public final String uri;

    private MediaItem(String uri) {
        this.uri = uri;
    }

    public static MediaItem fromUri(String uri) {
        return new MediaItem(uri);
    }
}
