// Stand-in for ExoPlayer 2.11's TrackSelection: one selected track of a group.
package e.c.a.b.p1;

import e.c.a.b.h0;
import e.c.a.b.n1.n0;

public final class g_2 {
    private final n0 group;
    private final int index;

    public g_2(n0 group, int index) {
        this.group = group;
        this.index = index;
    }

    /** getTrackGroup */
    public n0 d() {
        return group;
    }

    /** getSelectedIndexInTrackGroup */
    public int c() {
        return index;
    }

    /** getSelectedFormat */
    public h0 e() {
        return group.a(index);
    }
}
