// Stand-in for ExoPlayer 2.11's ExoPlaybackException: a playback failure with the error that caused it.
package e.c.a.b;

public class b0 extends Exception {
    public b0(Throwable cause) {
        super(cause);
    }
}
