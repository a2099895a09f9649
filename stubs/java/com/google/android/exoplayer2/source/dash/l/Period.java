// Stand-in for ExoPlayer 2.11's dash.manifest.Period: the Widevine initialization data its adaptation sets declare.
package com.google.android.exoplayer2.source.dash.l;

import e.c.a.b.i1.o_2;

public final class Period {
    /** null for clear content */
    o_2 drmInitData;

    public o_2 drmInitData() {
        return drmInitData;
    }
}
