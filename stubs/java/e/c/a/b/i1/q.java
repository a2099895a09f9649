// Stand-in for ExoPlayer 2.11's DrmSession and its DrmSessionException.
package e.c.a.b.i1;

import java.io.IOException;

public interface q {
    /** DrmSessionException */
    class a extends IOException {
        public a(Throwable cause) {
            super(cause);
        }
    }
}
