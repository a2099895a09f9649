// Stand-in for ExoPlayer 2.11's ExoPlayerFactory: builds the SimpleExoPlayer stand-in.
package e.c.a.b;

import android.content.Context;

public final class d0 {
    /** newSimpleInstance(Context) */
    public static c1 a(Context context) {
        return new c1.b(context).a();
    }

    /** newSimpleInstance(Context, RenderersFactory, TrackSelector, LoadControl, DrmSessionManager) */
    public static c1 a(Context context, a0 renderersFactory, e.c.a.b.p1.c_2 trackSelector, y loadControl,
                       e.c.a.b.i1.s<e.c.a.b.i1.x> drmSessionManager) {
        return new c1(renderersFactory, trackSelector, loadControl, drmSessionManager);
    }
}
