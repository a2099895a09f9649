// Stand-in for ExoPlayer 2.11's Player interface and its EventListener (obfuscated names as the callers use them).
package e.c.a.b;

public interface t0 {
    /** addListener */
    void a(a listener);

    /** getPlayWhenReady */
    boolean d();

    /** setPlayWhenReady */
    void a(boolean playWhenReady);

    /** getPlaybackState: 1 idle, 2 buffering, 3 ready, 4 ended */
    int f();

    /** Player.EventListener; every callback has an empty default. */
    interface a {
        /** onPositionDiscontinuity */
        default void d(int reason) {}

        /** onPlaybackParametersChanged */
        default void a(q0 parameters) {}

        /** onPlayerError */
        default void a(b0 error) {}

        /** onLoadingChanged */
        default void a(boolean isLoading) {}

        /** onPlayerStateChanged */
        default void a(boolean playWhenReady, int playbackState) {}

        /** onTimelineChanged */
        default void a(d1 timeline, Object manifest, int reason) {}

        /** onTimelineChanged */
        default void a(d1 timeline, int reason) {}

        /** onTracksChanged */
        default void a(e.c.a.b.n1.o0 trackGroups, e.c.a.b.p1.h_2 trackSelections) {}

        /** onSeekProcessed */
        default void b() {}

        /** onRepeatModeChanged */
        default void b(int repeatMode) {}

        /** onPlaybackSuppressionReasonChanged */
        default void c(int reason) {}

        /** onShuffleModeEnabledChanged */
        default void b(boolean enabled) {}

        /** onIsPlayingChanged */
        default void c(boolean isPlaying) {}
    }
}
