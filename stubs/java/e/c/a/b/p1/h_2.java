// Stand-in for ExoPlayer 2.11's TrackSelectionArray: one selection (or null) per renderer.
package e.c.a.b.p1;

public final class h_2 {
    /** length */
    public final int a;
    private final g_2[] selections;

    public h_2(g_2... selections) {
        this.selections = selections;
        a = selections.length;
    }

    /** get */
    public g_2 a(int index) {
        return selections[index];
    }
}
