// Stand-in for ExoPlayer 2.11's SimpleExoPlayer: keeps its media source, listeners and settings, and moves through idle, buffering, ready and ended on the clock while it plays; it decodes and renders nothing.
package e.c.a.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import e.c.a.b.n1.o0;
import e.c.a.b.n1.z;
import e.c.a.b.p1.g_2;
import e.c.a.b.p1.h_2;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class c1 implements c0 {
    /** C.TIME_UNSET */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final a0 renderers;
    private final e.c.a.b.p1.c_2 trackSelector;
    final y loadControl;
    final e.c.a.b.i1.s<e.c.a.b.i1.x> drmSessionManager;
    private final CopyOnWriteArraySet<t0.a> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<com.google.android.exoplayer2.video.t> videoListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<e.c.a.b.o1.k_2> textOutputs = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<e.c.a.b.f1.c_2> analyticsListeners = new CopyOnWriteArraySet<>();
    private SurfaceView surfaceView;
    private z source;
    private int state = 1;
    private boolean playWhenReady;
    private int repeatMode;
    private q0 parameters = q0.e_4;
    /** The position at anchorRealtime; while playing, the position moves on from there at the speed. */
    private long positionMs, anchorRealtime;
    private long durationMs = TIME_UNSET;
    private final Runnable endOfMedia = this::onEndOfMedia;

    c1(a0 renderers, e.c.a.b.p1.c_2 trackSelector, y loadControl, e.c.a.b.i1.s<e.c.a.b.i1.x> drmSessionManager) {
        this.renderers = renderers;
        this.trackSelector = trackSelector;
        this.loadControl = loadControl;
        this.drmSessionManager = drmSessionManager;
        trackSelector.init(renderers.rendererTypes, () -> {
            if (state >= 3) notifyTracks();
        });
    }

    /** SimpleExoPlayer.Builder */
    public static final class b {
        private final Context context;

        public b(Context context) {
            this.context = context;
        }

        /** build */
        public c1 a() {
            return new c1(new a0(context), new e.c.a.b.p1.c_2(new e.c.a.b.p1.a.d_2()), new y.a().a(), null);
        }
    }

    private boolean playing() {
        return state == 3 && playWhenReady;
    }

    /** Fixes the position reached by now, before a change of state, speed, position or play-when-ready. */
    private void settle() {
        positionMs = D();
        anchorRealtime = SystemClock.elapsedRealtime();
    }

    /** Schedules the end of the media for when the position will reach a known duration. */
    private void armEnd() {
        handler.removeCallbacks(endOfMedia);
        if (playing() && durationMs != TIME_UNSET) {
            handler.postDelayed(endOfMedia, (long) ((durationMs - positionMs) / parameters.a));
        }
    }

    private void setState(int newState) {
        settle();
        state = newState;
        armEnd();
        for (t0.a l : listeners) l.a(playWhenReady, state);
    }

    private void onEndOfMedia() {
        settle();
        if (repeatMode != 0) {
            positionMs = 0;
            armEnd();
            for (t0.a l : listeners) l.d(0);
        } else {
            setState(4);
        }
    }

    private void notifyTracks() {
        o0 groups = source.groups;
        h_2 selections = trackSelector.select(groups);
        for (t0.a l : listeners) l.a(groups, selections);
        for (int i = 0; i < selections.a; i++) {
            g_2 selection = selections.a(i);
            if (selection == null || selection.e().trackType != 2) continue;
            for (com.google.android.exoplayer2.video.t v : videoListeners) {
                // Video listeners get the selected format's size as soon as tracks are chosen,
                // with no rotation and square pixels; ExoPlayer reports the size once the decoder
                // outputs frames.
                v.a(selection.e().width, selection.e().height, 0, 1f);
            }
        }
    }

    @Override
    public void a(t0.a listener) {
        listeners.add(listener);
    }

    /** setVideoSurfaceView */
    public void a(SurfaceView surfaceView) {
        // The view is only held; nothing is drawn to it, whereas ExoPlayer renders video onto its
        // surface.
        this.surfaceView = surfaceView;
    }

    /** addTextOutput */
    public void a(e.c.a.b.o1.k_2 output) {
        // Text outputs are kept but never given cues here; ExoPlayer delivers subtitle cues to
        // them.
        textOutputs.add(output);
    }

    /** addVideoListener */
    public void b(com.google.android.exoplayer2.video.t listener) {
        videoListeners.add(listener);
    }

    /** addAnalyticsListener */
    public void a(e.c.a.b.f1.c_2 listener) {
        // Analytics listeners are kept but never called here; ExoPlayer reports playback and load
        // events to them.
        analyticsListeners.add(listener);
    }

    /** prepare: buffering until the source has loaded what it tells of the media, then ready. */
    public void a(z mediaSource, boolean resetPosition, boolean resetState) {
        settle();
        source = mediaSource;
        if (resetPosition) positionMs = 0;
        durationMs = TIME_UNSET;
        setState(2);
        mediaSource.prepare(handler, new z.Callback() {
            @Override
            public void onPrepared(z prepared) {
                if (prepared != source) return;
                durationMs = prepared.durationMs;
                if (durationMs != TIME_UNSET) positionMs = Math.min(positionMs, durationMs);
                notifyTracks();
                setState(3);
            }

            @Override
            public void onError(z failed, IOException error) {
                if (failed != source) return;
                for (t0.a l : listeners) l.a(new b0(error));
                setState(1);
            }
        });
    }

    @Override
    public void a() {
        handler.removeCallbacks(endOfMedia);
        source = null;
        state = 1;
        listeners.clear();
        videoListeners.clear();
        textOutputs.clear();
        analyticsListeners.clear();
        surfaceView = null;
    }

    @Override
    public void stop() {
        source = null;
        setState(1);
    }

    @Override
    public boolean d() {
        return playWhenReady;
    }

    @Override
    public void a(boolean play) {
        if (play == playWhenReady) return;
        settle();
        playWhenReady = play;
        armEnd();
        for (t0.a l : listeners) l.a(playWhenReady, state);
    }

    @Override
    public void a(q0 playbackParameters) {
        settle();
        parameters = playbackParameters != null ? playbackParameters : q0.e_4;
        armEnd();
        for (t0.a l : listeners) l.a(parameters);
    }

    @Override
    public void a(long position) {
        settle();
        positionMs = Math.max(0, durationMs == TIME_UNSET ? position : Math.min(position, durationMs));
        if (state == 4 && positionMs < durationMs) setState(3);
        else armEnd();
        for (t0.a l : listeners) l.b();
    }

    /** seekTo(windowIndex, position): the stand-in plays a single window. */
    public void a(int windowIndex, long position) {
        a(position);
    }

    /** setRepeatMode */
    public void c(int mode) {
        repeatMode = mode;
        // Listeners are told of the mode even when it is unchanged; ExoPlayer notifies only on a
        // change.
        for (t0.a l : listeners) l.b(mode);
    }

    @Override
    public long D() {
        long position = positionMs;
        if (playing()) position += (long) ((SystemClock.elapsedRealtime() - anchorRealtime) * parameters.a);
        return durationMs == TIME_UNSET ? position : Math.min(position, durationMs);
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public int f() {
        return state;
    }

    @Override
    public q0 c() {
        return parameters;
    }

    @Override
    public int b(int index) {
        return renderers.rendererTypes[index];
    }

    @Override
    public h_2 C() {
        return trackSelector.current();
    }

    @Override
    public int m() {
        // Only the video, audio and text slots count here, so this gives 3; ExoPlayer's default
        // renderers factory also adds metadata and camera-motion renderers.
        return renderers.rendererTypes.length;
    }

    /** getBufferedPosition: the stand-in buffers nothing ahead of the position. */
    @Override
    public long l() {
        return D();
    }
}
