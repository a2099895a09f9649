// Stand-in for ExoPlayer 2.11's VideoListener.
package com.google.android.exoplayer2.video;

public interface t {
    /** onVideoSizeChanged */
    void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    /** onRenderedFirstFrame */
    void a();

    /** onSurfaceSizeChanged */
    void a(int width, int height);
}
