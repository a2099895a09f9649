// Stand-in for ExoPlayer 2.11's MediaSource: keeps its URI, loads on a worker thread only what a player must know of the media (duration, tracks) and reports the load to its event listener.
package e.c.a.b.n1;

import android.net.Uri;
import android.os.Handler;

import java.io.IOException;

public abstract class z {
    /** MediaPeriodId (only named as a callback parameter type). */
    public static final class a {
    }

    /** How a prepared source answers its player. */
    public interface Callback {
        void onPrepared(z source);

        void onError(z source, IOException error);
    }

    public long durationMs = e.c.a.b.c1.TIME_UNSET;
    public o0 groups = new o0();
    private Handler eventHandler;
    private b0 eventListener;

    /** addEventListener */
    public final void a(Handler handler, b0 listener) {
        eventHandler = handler;
        eventListener = listener;
    }

    protected abstract Uri uri();

    /** Sets durationMs and groups. */
    protected abstract void load() throws IOException;

    public void prepare(Handler playerHandler, Callback callback) {
        new Thread(() -> {
            b0.b info = new b0.b(uri());
            b0.c_2 data = new b0.c_2(1, -1);
            event(l -> l.a(0, null, info, data));
            try {
                load();
                event(l -> l.b(0, null, info, data));
                playerHandler.post(() -> callback.onPrepared(this));
            } catch (IOException e) {
                event(l -> l.a(0, null, info, data, e, false));
                playerHandler.post(() -> callback.onError(this, e));
            }
        }, "MediaSource").start();
    }

    private interface Event {
        void send(b0 listener);
    }

    private void event(Event event) {
        Handler handler = eventHandler;
        b0 listener = eventListener;
        if (handler != null && listener != null) handler.post(() -> event.send(listener));
    }
}
