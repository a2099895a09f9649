// Stand-in for ExoPlayer 2.11's AdaptiveTrackSelection; only its Factory is named.
package e.c.a.b.p1;

public final class a {
    /** AdaptiveTrackSelection.Factory */
    public static final class d_2 {
    }
}
