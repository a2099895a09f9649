// Stand-in for ExoPlayer 2.11's TrackGroup: formats of one track group.
package e.c.a.b.n1;

import e.c.a.b.h0;

public final class n0 {
    /** length */
    public final int a;
    private final h0[] formats;

    public n0(h0... formats) {
        this.formats = formats;
        a = formats.length;
    }

    /** getFormat */
    public h0 a(int index) {
        return formats[index];
    }
}
