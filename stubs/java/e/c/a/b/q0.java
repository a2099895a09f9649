// Stand-in for ExoPlayer 2.11's PlaybackParameters: speed and pitch.
package e.c.a.b;

public class q0 {
    /** DEFAULT */
    public static final q0 e_4 = new q0(1f, 1f);
    /** speed */
    public final float a;
    public final float pitch;

    public q0(float speed, float pitch) {
        a = speed;
        this.pitch = pitch;
    }
}
