// Stand-in for ExoPlayer 2.11's UnsupportedDrmException.
package e.c.a.b.i1;

public class d0 extends Exception {
    /** reason: 1 unsupported scheme, 2 instantiation error */
    public final int a;

    public d0(int reason) {
        a = reason;
    }
}
