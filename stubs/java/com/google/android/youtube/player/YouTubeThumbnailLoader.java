/*
 * Stand-in for the YouTube player API (it needs the YouTube app): fetches no thumbnail; it reports
 * each video as loaded and leaves the view's placeholder image in place.
 */
package com.google.android.youtube.player;

public class YouTubeThumbnailLoader {
    public enum ErrorReason {
        NETWORK_ERROR
    }

    public interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }

    private final YouTubeThumbnailView view;
    private OnThumbnailLoadedListener listener;

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        this.view = view;
    }

    public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
        this.listener = listener;
    }

    public void setVideo(String videoId) {
        if (listener != null) {
            listener.onThumbnailLoaded(view, videoId);
        }
    }

    /** The API's loader lets go of its connection to the YouTube service here; this one holds none. */
    public void release() {
    }
}
