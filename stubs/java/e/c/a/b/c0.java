// Stand-in for ExoPlayer 2.11's ExoPlayer interface (obfuscated member names as the callers use them).
package e.c.a.b;

public interface c0 extends t0 {
    /** release */
    void a();

    void stop();

    /** setPlaybackParameters */
    void a(q0 parameters);

    /** seekTo */
    void a(long positionMs);

    /** getCurrentPosition */
    long D();

    long getDuration();

    /** getPlaybackParameters */
    q0 c();

    /** getRendererType */
    int b(int index);

    /** getCurrentTrackSelections */
    e.c.a.b.p1.h_2 C();

    /** getRendererCount */
    int m();

    /** getBufferedPosition */
    long l();
}
