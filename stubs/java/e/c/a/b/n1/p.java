// Stand-in for ExoPlayer 2.11's ClippingMediaSource: the wrapped source cut to [start, end] (microseconds; Long.MIN_VALUE is its end).
package e.c.a.b.n1;

import android.net.Uri;
import android.os.Handler;

import java.io.IOException;

public final class p extends z {
    private final z source;
    private final long startUs, endUs;

    public p(z source, long startUs, long endUs) {
        this.source = source;
        this.startUs = startUs;
        this.endUs = endUs;
    }

    @Override
    protected Uri uri() {
        return source.uri();
    }

    @Override
    protected void load() throws IOException {
        source.load();
    }

    @Override
    public void prepare(Handler playerHandler, Callback callback) {
        source.prepare(playerHandler, new Callback() {
            @Override
            public void onPrepared(z prepared) {
                groups = prepared.groups;
                long end = endUs == Long.MIN_VALUE ? prepared.durationMs : endUs / 1000;
                if (prepared.durationMs != e.c.a.b.c1.TIME_UNSET) end = Math.min(end, prepared.durationMs);
                // A start past the end only gives a duration of 0 here, where ExoPlayer's
                // ClippingMediaSource fails with an IllegalClippingException.
                durationMs = end == e.c.a.b.c1.TIME_UNSET ? end : Math.max(0, end - startUs / 1000);
                callback.onPrepared(p.this);
            }

            @Override
            public void onError(z failed, IOException error) {
                callback.onError(p.this, error);
            }
        });
    }
}
