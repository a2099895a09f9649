// Stand-in for ExoPlayer 2.11's AnalyticsListener and its EventTime, with the callbacks under the obfuscated names their implementer uses.
package e.c.a.b.f1;

import android.view.Surface;

import e.c.a.b.b0;
import e.c.a.b.h0;
import e.c.a.b.n1.o0;
import e.c.a.b.p1.h_2;
import e.c.a.b.q0;

import java.io.IOException;

public interface c_2 {
    /** EventTime */
    final class a {
        /**
         * EventTime here carries only the realtime; ExoPlayer's EventTime also holds the timeline,
         * window index, media period id and playback positions.
         */
        public final long realtimeMs;

        public a(long realtimeMs) {
            this.realtimeMs = realtimeMs;
        }
    }

    /** onDecoderInitialized */
    void a(a eventTime, int trackType, String decoderName, long initializationDurationMs);

    void a(a eventTime);

    void a(a eventTime, int value);

    /** onSurfaceSizeChanged */
    void a(a eventTime, int width, int height);

    /** onVideoSizeChanged */
    void a(a eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    /** onDroppedVideoFrames */
    void a(a eventTime, int count, long elapsedMs);

    void a(a eventTime, int value, long first, long second);

    /** onDecoderInputFormatChanged */
    void a(a eventTime, int trackType, h0 format);

    /** onDecoderEnabled */
    void a(a eventTime, int trackType, e.c.a.b.h1.d_2 counters);

    /** onRenderedFirstFrame */
    void a(a eventTime, Surface surface);

    /** onPlayerError */
    void a(a eventTime, b0 error);

    /** onMetadata */
    void a(a eventTime, e.c.a.b.l1.a metadata);

    void a(a eventTime, e.c.a.b.n1.b0.b loadEventInfo, e.c.a.b.n1.b0.c_2 mediaLoadData);

    /** onLoadError */
    void a(a eventTime, e.c.a.b.n1.b0.b loadEventInfo, e.c.a.b.n1.b0.c_2 mediaLoadData, IOException error,
           boolean wasCanceled);

    void a(a eventTime, e.c.a.b.n1.b0.c_2 mediaLoadData);

    /** onTracksChanged */
    void a(a eventTime, o0 trackGroups, h_2 trackSelections);

    /** onPlaybackParametersChanged */
    void a(a eventTime, q0 playbackParameters);

    /** onDrmSessionManagerError */
    void a(a eventTime, Exception error);

    void a(a eventTime, boolean value);

    /** onPlayerStateChanged */
    void a(a eventTime, boolean playWhenReady, int playbackState);

    void b(a eventTime);

    void b(a eventTime, int value);

    void b(a eventTime, int value, long first, long second);

    /** onDecoderDisabled */
    void b(a eventTime, int trackType, e.c.a.b.h1.d_2 counters);

    void b(a eventTime, e.c.a.b.n1.b0.b loadEventInfo, e.c.a.b.n1.b0.c_2 mediaLoadData);

    void b(a eventTime, e.c.a.b.n1.b0.c_2 mediaLoadData);

    void b(a eventTime, boolean value);

    void c(a eventTime);

    void c(a eventTime, int value);

    void c(a eventTime, e.c.a.b.n1.b0.b loadEventInfo, e.c.a.b.n1.b0.c_2 mediaLoadData);

    void c(a eventTime, boolean value);

    void d(a eventTime);

    void d(a eventTime, int value);

    void e(a eventTime);

    void e(a eventTime, int value);

    void f(a eventTime);

    void g(a eventTime);

    void h(a eventTime);

    void i(a eventTime);
}
