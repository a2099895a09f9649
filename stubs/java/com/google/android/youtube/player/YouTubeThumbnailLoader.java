// Stand-in for the YouTube Android Player API's YouTubeThumbnailLoader (not served; the YouTube app is not rebuilt here): reports each video's thumbnail as loaded, the view keeping the image it has.
package com.google.android.youtube.player;

public class YouTubeThumbnailLoader {

    public interface OnThumbnailLoadedListener {
        /** onThumbnailLoaded */
        void a(YouTubeThumbnailView view, String videoId);

        /** onThumbnailError */
        void a(YouTubeThumbnailView view, ErrorReason reason);
    }

    /** The stand-in reports no thumbnail errors. */
    public enum ErrorReason {
    }

    private final YouTubeThumbnailView view;
    private OnThumbnailLoadedListener listener;
    private String videoId;
    private boolean released;

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        this.view = view;
    }

    /** setOnThumbnailLoadedListener */
    public void a(OnThumbnailLoadedListener listener) {
        this.listener = listener;
    }

    /** setVideo */
    public void a(String videoId) {
        if (released) {
            return;
        }
        this.videoId = videoId;
        if (listener != null) {
            listener.a(view, videoId);
        }
    }

    /** release */
    public void a() {
        released = true;
        listener = null;
    }
}
