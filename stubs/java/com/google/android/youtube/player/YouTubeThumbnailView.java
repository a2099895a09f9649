// Stand-in for the YouTube Android Player API's YouTubeThumbnailView (not served; the YouTube app is not rebuilt here): an ImageView that hands out a thumbnail loader.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

    public interface OnInitializedListener {
        /** onInitializationSuccess */
        void a(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        /** onInitializationFailure */
        void a(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** initialize(developerKey, listener): the loader arrives later on the main thread, as from the service. */
    public void a(String developerKey, final OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(this, new YouTubeThumbnailLoader(this)));
    }
}
