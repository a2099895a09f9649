// Stand-in for ExoPlayer 2.11's TrackGroupArray.
package e.c.a.b.n1;

/**
 * No equals or hashCode here, unlike ExoPlayer's TrackGroupArray.
 */
public final class o0 {
    /** length */
    public final int a;
    private final n0[] groups;

    public o0(n0... groups) {
        this.groups = groups;
        a = groups.length;
    }

    /** get */
    public n0 a(int index) {
        return groups[index];
    }

    /** indexOf */
    public int a(n0 group) {
        for (int i = 0; i < a; i++) if (groups[i] == group) return i;
        return -1;
    }
}
