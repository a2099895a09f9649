// Stand-in for ExoPlayer 2.11's MediaSourceEventListener with its LoadEventInfo and MediaLoadData.
package e.c.a.b.n1;

import android.net.Uri;

import java.io.IOException;

public interface b0 {
    /** onLoadStarted */
    void a(int windowIndex, z.a mediaPeriodId, b loadEventInfo, c_2 mediaLoadData);

    /** onLoadCompleted */
    void b(int windowIndex, z.a mediaPeriodId, b loadEventInfo, c_2 mediaLoadData);

    /** onLoadError */
    void a(int windowIndex, z.a mediaPeriodId, b loadEventInfo, c_2 mediaLoadData, IOException error,
           boolean wasCanceled);

    /** onLoadCanceled */
    void c(int windowIndex, z.a mediaPeriodId, b loadEventInfo, c_2 mediaLoadData);

    /** LoadEventInfo */
    final class b {
        /** what was loaded */
        public final Uri a;

        public b(Uri uri) {
            a = uri;
        }
    }

    /** MediaLoadData */
    final class c_2 {
        /** dataType, trackType */
        public final int a, b;

        public c_2(int dataType, int trackType) {
            a = dataType;
            b = trackType;
        }
    }
}
