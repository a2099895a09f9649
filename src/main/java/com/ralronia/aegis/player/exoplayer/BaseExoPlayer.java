/*
 * Wraps a media player built from the e.c.a.b library behind the VdoPlayer interface. It turns the
 * player's callbacks into numbered messages on a main-looper handler, and then into
 * PlayerEvents.Listener calls and stats reports. load stores the LoadParams, hands them to the
 * subclass's loadMedia and restarts a 15-second stats loop. A later message 2 builds the player in
 * initPlayer from those params, using subclass factories for the media source, the DRM manager and
 * error mapping. stop resets all per-load state so load can run again; destroy drops every
 * listener and stops both repeating runnables.
 */
package com.ralronia.aegis.player.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceView;

import com.ralronia.aegis.a.StatsSession;
import com.ralronia.aegis.b.PlaybackFailure;
import com.ralronia.aegis.b.Track;
import com.ralronia.aegis.b.d.ErrorMessages;
import com.ralronia.aegis.model.metadata.SpecMetadata;
import com.ralronia.aegis.player.PlayerEvents;
import com.ralronia.aegis.player.exoplayer.util.DebugLog;

import e.c.a.b.c0;
import e.c.a.b.c1;
import e.c.a.b.d1;
import e.c.a.b.h0;
import e.c.a.b.i1.d0;
import e.c.a.b.n1.n0;
import e.c.a.b.n1.o0;
import e.c.a.b.o1.k_2;
import e.c.a.b.p1.g_2;
import e.c.a.b.p1.h_2;
import e.c.a.b.q0;
import e.c.a.b.s0;
import e.c.a.b.t0;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Implements Handler.Callback so handleMessage receives every message posted to handler.
 * Subclasses supply loadMedia, prepareOffline, the DRM session manager, the media source and the
 * error mapping.
 */
public abstract class BaseExoPlayer implements VdoPlayer, Handler.Callback {

    private static final String TAG = "VdoExo";

    private Context context;
    private SurfaceView surfaceView;
    private c0 player;
    private e.c.a.b.p1.c_2 trackSelector;
    EventListener eventListener;
    private VideoSizeListener videoSizeListener;
    private k_2 textOutput;
    /**
     * Bound to the main looper with this object as callback, so listener notifications and both
     * repeating runnables all run on the main thread, in posting order.
     */
    final Handler handler;
    private k_2 cueListener;
    /**
     * mediaId, otp, playbackInfo, retryCount and pendingEvents are package-visible for subclasses;
     * this class only clears them, in stop and destroy.
     */
    String mediaId;
    String otp;
    String playbackInfo;
    LoadParams playbackParams;
    int retryCount;

    // thread safe attributes
    private volatile int playbackState = 1;
    /**
     * Set on the first ready state of a load and cleared in stop. It guards the one-time ready
     * message, the sizing of secondHits and the start of progressTicker.
     */
    private volatile boolean readyNotified = false;
    /**
     * Becomes true on message 101 or on the first load error. Until then, player errors arriving
     * as message 108 take the load-error path, and only one load error per load reaches listeners.
     */
    private volatile boolean started = false;
    /**
     * Set by stop and cleared by load; while it is true, messages 1, 101, 103 and 106 are dropped
     * and message 2 does not build a player.
     */
    volatile boolean stopped = false;
    final List<SpecMetadata.Entry> pendingEvents;
    /**
     * Once set, message 2 never builds a player again; nothing in this class clears it.
     */
    private boolean released = false;

    // playback stats trackers
    private long playedSeconds = 0;
    /**
     * playedSeconds above counts one-second forward steps of the position; distinctSeconds counts
     * how many different media seconds were reached by such a step.
     */
    private long distinctSeconds = 0;
    private long lastSecond = 0;
    /**
     * Hit counter per media second, indexed by second. It stays empty until the first ready state
     * sizes it from the duration, so no hits are stored before then.
     */
    private int[] secondHits = new int[0];

    /**
     * A copy-on-write set, so listeners can be added or removed while a notification loop is
     * iterating, and adding a listener twice keeps one entry.
     */
    private final CopyOnWriteArraySet<PlayerEvents.Listener> listeners;
    final StatsSession statsSession;

    /**
     * Only stores references; no player exists until message 2 runs initPlayer. textOutput starts
     * as textOutputForwarder, so a cue listener set later still receives cues.
     */
    BaseExoPlayer(Context surfaceViewContext, SurfaceView surfaceView, StatsSession statsSession) {
        context = surfaceViewContext;
        this.surfaceView = surfaceView;
        handler = new Handler(Looper.getMainLooper(), this);
        textOutput = textOutputForwarder;
        listeners = new CopyOnWriteArraySet<>();
        pendingEvents = new ArrayList<>();
        this.statsSession = statsSession;
    }

    // to monitor / maintain progress state
    private Runnable progressTicker = new Runnable() {
        // The last values the ticker saw, so onProgress and onBufferUpdate fire only when a value
        // changed since the previous tick.
        long lastPosition = 0, lastBuffered = 0;

        @Override
        public void run() {
            try {
                long position = getCurrentTime(), buffered = getBufferedPosition();
                if (position != lastPosition) {
                    for (PlayerEvents.Listener l : listeners) l.onProgress(position);
                }
                if (buffered != lastBuffered) {
                    for (PlayerEvents.Listener l : listeners) l.onBufferUpdate(buffered);
                }
                // Example: position 4300 ms gives second 4, and if the previous tick saw second 3,
                // playedSeconds grows and hits[4] is counted. A tick 500 ms later that is still at
                // second 4 counts nothing, and neither does a seek that jumps several seconds.
                int second = (int) TimeUnit.MILLISECONDS.toSeconds(position);
                if (second == lastSecond + 1) {
                    ++playedSeconds;
                    int[] hits = secondHits;
                    // Seconds beyond the array add to playedSeconds but not to distinctSeconds.
                    // This includes every second when the array is empty for long or unknown
                    // durations.
                    if (hits.length > second) {
                        // The first hit on a second marks it with 1 and raises distinctSeconds;
                        // later hits only raise that second's count.
                        if (hits[second] == 0) {
                            hits[second] = 1;
                            ++distinctSeconds;
                        } else {
                            ++hits[second];
                        }
                    }
                }
                // Updated on every tick, even after a backward seek, so counting resumes one
                // second after the new position.
                lastSecond = second;
                lastPosition = position;
                lastBuffered = buffered;
            } catch (Exception e) { DebugLog.debug(TAG, Log.getStackTraceString(e)); }
            // Reposts itself every 500 ms from outside the try, so an exception in one tick does
            // not end the loop; only removeCallbacks in destroy stops it.
            handler.postDelayed(progressTicker, 500);
        }
    };

    /**
     * Reports the load to stats first; a stats failure is logged and does not stop the listener
     * calls. It needs playbackParams to be non-null, which message 101 ensures by returning early
     * once stop has run.
     */
    private void notifyLoaded() {
        try {
            if (statsSession!= null) StatsReporter.reportLoaded(statsSession);
        } catch (Exception e) { DebugLog.error(TAG, Log.getStackTraceString(e)); }
        for (PlayerEvents.Listener l : listeners) {
            l.onLoaded(playbackParams.config);
        }
    }

    /**
     * Sends the "videoEnded" stats event, then calls onMediaEnded with the current config. Message
     * 106 skips this after stop, so playbackParams is set here.
     */
    private void notifyEnded() {
        try {
            if (statsSession != null) StatsReporter.reportEvent(statsSession, "videoEnded");
        } catch (Exception e) {
            DebugLog.error(TAG, Log.getStackTraceString(e));
        }
        for (PlayerEvents.Listener l : listeners) {
            l.onMediaEnded(playbackParams.config);
        }
    }

    /**
     * Attached to the player in initPlayer to receive video size changes; the two-argument
     * overload forwards to a static default in com.google.android.exoplayer2.video.s.
     */
    private com.google.android.exoplayer2.video.t videoListener = new com.google.android.exoplayer2.video.t() {
        @Override
        public void a(int width, int height, int unappliedRotationDegrees,
                      float pixelWidthHeightRatio) {
            DebugLog.debug(TAG, String.format(Locale.US, "size: %d x %d (pr %f)",
                    width, height, pixelWidthHeightRatio));
            try {
                StatsReporter.reportVideoSize(statsSession, width, height, pixelWidthHeightRatio);
            } catch (Exception e) {
                DebugLog.error(TAG, Log.getStackTraceString(e));
            }
            // Read once into a local, so the null check and the call use the same reference.
            VideoSizeListener vl = videoSizeListener;
            // Zero or negative sizes are still reported to stats but are never forwarded to the
            // size listener.
            boolean valid = width > 0 && height > 0;
            if (valid && vl != null) vl.onVideoSizeChanged(width, height, pixelWidthHeightRatio);
        }

        @Override
        public void a() {}

        @Override
        public void a(int width, int height) {
            com.google.android.exoplayer2.video.s.a(this, width, height);
        }
    };

    /**
     * Adds a built report to statsSession every 15 seconds. Reposting in finally keeps the loop
     * alive when buildStatsReport throws or statsSession is null.
     */
    private Runnable statsReporter = new Runnable() {
        @Override
        public void run() {
            try {
                if (statsSession != null) statsSession.addReport(buildStatsReport());
            } catch (Exception e) {
                DebugLog.error(TAG, Log.getStackTraceString(e));
            } finally {
                handler.postDelayed(statsReporter, 15000);
            }
        }
    };


    /**
     * Player callbacks. Each one only logs, or builds a value and posts a message to handler, so
     * all listener work happens later in handleMessage.
     */
    private t0.a playerListener = new t0.a() {

        @Override
        public void d(int reason) {
            DebugLog.debug(TAG, "disc");
        }

        @Override
        public void a(q0 p) {
            DebugLog.debug(TAG, "params changed");
            // p.a is sent as the message object and later cast to float in case 107, which turns
            // it into onPlaybackSpeedChanged.
            handler.obtainMessage(107, p.a).sendToTarget();
        }

        @Override
        public void a(e.c.a.b.b0 error) {
            // The subclass maps the player error; message 108 then decides whether it is reported
            // as a load error or as a playback error.
            PlayerError err = createPlayerError(error);
            handler.obtainMessage(108, err).sendToTarget();
        }

        @Override
        public void a(boolean isLoading) {
            DebugLog.debug(TAG, "loading " + isLoading);
        }

        @Override
        public void a(boolean playWhenReady, int state) {
            DebugLog.debug(TAG, "state changed: " + playWhenReady + " " + DebugLog.stateName(state));
            // playbackState, which starts at 1, is swapped before the switch so lastState holds
            // the previous value. Buffering is announced only on entry, not on repeats.
            int lastState = playbackState;
            playbackState = state;
            switch (state) {
                case 2:
                    // buffering
                    if (lastState != 2) {
                        handler.obtainMessage(102, 1, 0).sendToTarget();
                    }
                    break;
                case 3:
                    // ready
                    if (!readyNotified) {
                        readyNotified = true;
                        handler.obtainMessage(101).sendToTarget();
                        // Duration is read when the state first becomes ready. For example,
                        // 3,600,000 ms gives 3600 slots, while a non-positive duration, or one of
                        // 10,800,000 ms or more, gives an empty array.
                        long duration = getDuration();
                        int noPartitions = duration > 0 && duration < 10800000 ? (int)
                                TimeUnit.MILLISECONDS.toSeconds(duration) : 0;
                        secondHits = new int[noPartitions];
                        Arrays.fill(secondHits, 0);
                        // The ticker starts only here, and once per load, because readyNotified
                        // stays true until stop.
                        handler.post(progressTicker);
                    }
                    // Posted after 101 when the first ready state follows buffering, so the
                    // handler sees ready before the buffering end. arg1 0 marks the end, just as 1
                    // marks the start.
                    if (lastState == 2) {
                        handler.obtainMessage(102, 0, 0).sendToTarget();
                    }
                    break;
                case 4:
                    // ended
                    handler.obtainMessage(106).sendToTarget();
                    break;

                default:
                    DebugLog.debug(TAG, "unexpected state : " + DebugLog.stateName(state));
            }
            // Posted for every state, including the ones handled above and after any edge message,
            // so onPlayerStateChanged arrives last.
            handler.obtainMessage(105, playWhenReady ? 1 : 0, state).sendToTarget();
        }

        @Override
        public void a(d1 timeline, Object manifest, int reason) { }

        // This and the callbacks below pass themselves to static methods of s0 and add no handling
        // of their own.
        @Override
        public void a(d1 timeline, int reason) {
            s0.a(this, timeline, reason);
        }

        // Both track lists are built at callback time and sent as a Pair, so message 104 delivers
        // that snapshot even if the selection changes before it is handled.
        @Override
        public void a(o0 trackGroups, h_2 trackSelections) {
            DebugLog.debug(TAG, "groups " + trackGroups.a + ", selections " + trackSelections.a);
            Track[] available = buildAvailableTracks();
            Track[] selected = buildSelectedTracks();
            handler.obtainMessage(104, Pair.create(available, selected)).sendToTarget();
        }

        @Override
        public void b() {
            s0.a(this);
        }

        @Override
        public void b(int i) {
            s0.c(this, i);
        }

        @Override
        public void b(boolean b) {
            s0.c(this, b);
        }

        @Override
        public void c(int i) {
            s0.a(this, i);
        }

        @Override
        public void c(boolean b) {
            s0.a(this, b);
        }
    };

    /**
     * Only logs load starts, failures and cancellations. initPlayer passes it to createMediaSource
     * together with a main-looper handler.
     */
    private e.c.a.b.n1.b0 mediaSourceListener = new e.c.a.b.n1.u() {
        @Override
        public void a(int windowIndex, e.c.a.b.n1.z.a mediaPeriodId, e.c.a.b.n1.b0.b loadEventInfo,
                      e.c.a.b.n1.b0.c_2 mediaLoadData) {
            DebugLog.debug(TAG, "start " + loadEventInfo.a.toString());
        }

        @Override
        public void b(int windowIndex, e.c.a.b.n1.z.a mediaPeriodId,
                      e.c.a.b.n1.b0.b loadEventInfo, e.c.a.b.n1.b0.c_2 mediaLoadData) {
        }

        @Override
        public void a(int windowIndex, e.c.a.b.n1.z.a mediaPeriodId,
                      e.c.a.b.n1.b0.b loadEventInfo, e.c.a.b.n1.b0.c_2 mediaLoadData, IOException error,
                      boolean wasCanceled) {
            DebugLog.error(TAG, "load error " + loadEventInfo.a.toString() + "\ntype " +
                    mediaLoadData.a + ", trackType " + mediaLoadData.b + ", canc " + wasCanceled);
        }

        @Override
        public void c(int windowIndex, e.c.a.b.n1.z.a mediaPeriodId,
                      e.c.a.b.n1.b0.b loadEventInfo, e.c.a.b.n1.b0.c_2 mediaLoadData) {
            DebugLog.debug(TAG, "load cancelled " + loadEventInfo.a.toString() +
                    "\ntype " +
                    mediaLoadData.a + ", trackType " + mediaLoadData.b);
        }
    };

    /**
     * The player's text output. It reads cueListener on each call, so setCueListener works before
     * or after the player exists; cues are dropped while the listener is null.
     */
    private k_2 textOutputForwarder = new k_2() {
        @Override
        public void a(List<e.c.a.b.o1.b> cues) {
            k_2 listener = cueListener;
            if (listener != null) listener.a(cues);
        }
    };

    @Override
    public void addListener(PlayerEvents.Listener l) {
        // Null listeners are ignored.
        if (l != null) listeners.add(l);
    }

    @Override
    public void removeListener(PlayerEvents.Listener l) {
        if (l != null) listeners.remove(l);
    }

    @Override
    public void load(LoadParams loadParams) {
        // stopped is cleared first, so messages posted during this load are not dropped.
        stopped = false;
        playbackParams = loadParams;
        loadMedia(loadParams);
        // Removing before posting keeps a single 15-second chain when load is called again.
        handler.removeCallbacks(statsReporter);
        handler.post(statsReporter);
    }

    @Override
    public void release() {
        // The flag makes any later message 2 skip initPlayer; player.a() is called only if a
        // player was built.
        released = true;
        if (player != null) player.a();
    }

    @Override
    public void stop() {
        stopped = true;
        // Going through setPlayWhenReady(false) sends a "pause" stats event before the "stop"
        // event.
        setPlayWhenReady(false);
        try {
            if (statsSession != null) StatsReporter.reportEvent(statsSession, "stop");
        } catch (Exception e) {
            DebugLog.error(TAG, Log.getStackTraceString(e));
        }
        if (player != null) player.stop();
        // After these resets every per-load field is back to its start value, so the next load
        // begins a fresh ready cycle, new stats counters and a new second map.
        playbackParams = null;
        mediaId = null;
        otp = null;
        playbackInfo = null;
        retryCount = 0;
        pendingEvents.clear();
        lastSecond = 0;
        playedSeconds = 0;
        distinctSeconds = 0;
        secondHits = new int[0];
        readyNotified = false;
        started = false;
    }

    @Override
    public void destroy() {
        // Clears listeners, closes statsSession and cancels both runnables. removeCallbacks needs
        // the runnable references, so they are removed before those fields are set to null.
        context = null;
        listeners.clear();
        pendingEvents.clear();
        eventListener = null;
        surfaceView = null;
        videoListener = null;
        analyticsListener = null;
        videoSizeListener = null;
        cueListener = null;
        textOutput = null;
        textOutputForwarder = null;
        playerListener = null;
        mediaSourceListener = null;
        if (statsSession != null) statsSession.close();
        handler.removeCallbacks(progressTicker);
        handler.removeCallbacks(statsReporter);
        progressTicker = null;
        statsReporter = null;
    }

    @Override
    public void setEventListener(EventListener l) {
        eventListener = l;
    }

    @Override
    public void setVideoSizeListener(VideoSizeListener l) {
        videoSizeListener = l;
    }

    @Override
    public void setCueListener(k_2 l) {
        cueListener = l;
    }

    private void notifyStateChanged(boolean playWhenReady, int playerState) {
        for (PlayerEvents.Listener l : listeners) l.onPlayerStateChanged(playWhenReady, playerState);
    }

    private void notifyTracksChanged(Track[] available, Track[] selected) {
        for (PlayerEvents.Listener l : listeners) l.onTracksChanged(available, selected);
    }
    /**
     * Sends the error to stats, then gives each listener a PlaybackFailure built from the error's
     * code, message and details status. Message 103 skips this after stop, so playbackParams is
     * set here.
     */
    private void onPlayerError(PlayerError error) {
        try {
            if (statsSession != null) StatsReporter.reportError(statsSession, error);
        } catch (Exception e) {
            DebugLog.error(TAG, Log.getStackTraceString(e));
        }
        for (PlayerEvents.Listener l : listeners) {
            l.onError(playbackParams.config, new PlaybackFailure(error.code, error.message, error.details.status));
        }
    }

    /**
     * Reports the load error with the spec, notifies listeners, then passes the details to
     * DebugLog.reportException with a Throwable named after the code; for example, code 6101 gives
     * "LoadError_6101". Here only JSONException and NullPointerException from stats are caught.
     */
    private void onLoadError(PlayerError error) {
        try {
            if (statsSession != null)
                StatsReporter.reportLoadError(statsSession, playbackParams.spec, TAG, error);
        } catch (JSONException | NullPointerException e) {
            DebugLog.error(TAG, Log.getStackTraceString(e));
        }
        for (PlayerEvents.Listener l : listeners) {
            l.onLoadError(playbackParams.config, new PlaybackFailure(error.code, error.message, error.details.status));
        }
        try {
            DebugLog.reportException(context, playbackParams, error.details, new Throwable("LoadError_" + error.code));
        } catch (Exception e) {
            DebugLog.error(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        // Before a player exists, the answer comes from config.autoPlay, and it is false when no
        // params are loaded.
        return player != null ? player.d() : playbackParams != null && playbackParams.config.autoPlay;
    }

    @Override
    public void setPlayWhenReady(boolean play) {
        try {
            // The stats event is sent on every call, even without a player and even when the value
            // does not change.
            if (statsSession != null) StatsReporter.reportEvent(statsSession, play ? "play" : "pause");
        } catch (Exception e) {
            DebugLog.error(TAG, Log.getStackTraceString(e));
        }
        if (player != null) player.a(play);
    }

    private void notifySpeedChanged(float speed) {
        for (PlayerEvents.Listener l : listeners) l.onPlaybackSpeedChanged(speed);
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        if (player != null) {
            // Example: 1.5 gives new q0(1.5, 1.0), while 0 or -1 gives q0.e_4. Without a player
            // nothing happens; listeners learn of the new speed through message 107.
            q0 rate = speed > 0 ? new q0(speed, 1.0f) : q0.e_4;  // invalid => default rate
            player.a(rate);
        }
    }

    @Override
    public void seekTo(long where) {
        try {
            // The cast applies to where before the division, so 90,500 ms is reported as second
            // 90.
            if (statsSession != null) StatsReporter.reportSeek(statsSession, true, (int) where / 1000);
        } catch (Exception e) {
            DebugLog.error(TAG, Log.getStackTraceString(e));
        }
        if (player != null) player.a(where);
    }

    @Override
    public long getCurrentTime() {
        return player != null ? player.D() : 0;
    }

    // buffered position reported to listeners, none by default
    public long getBufferedPosition() {
        // Because this is always 0, progressTicker never calls onBufferUpdate unless a subclass
        // overrides this method.
        return 0;
    }

    @Override
    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public int getPlaybackState() {
        // Player states 2, 3 and 4 pass through unchanged; any other value, or having no player,
        // gives 1.
        if (player != null) {
            switch (player.f()) {
                case 2:
                    return 2;
                case 3:
                    return 3;
                case 4:
                    return 4;
            }
        }
        return 1;
    }

    @Override
    public float getPlaybackSpeed() {
        // Returns 1 when no player exists.
        return player != null ? player.c().a : 1;
    }

    @Override
    public Track[] getAvailableTracks() {
        return buildAvailableTracks();
    }

    @Override
    public Track[] getSelectedTracks() {
        return buildSelectedTracks();
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void setSelectedTracks(Track[] tracks) {
        // Null or empty arrays are ignored. Tracks are applied in order, and a
        // NullPointerException on one track does not stop the rest.
        if (tracks == null || tracks.length == 0) return;
        for (Track t : tracks) {
            try {
                selectTrack(t);
            } catch (NullPointerException e) {
                DebugLog.error(TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Changes trackSelector parameters for one track. It does nothing until initPlayer has built
     * both player and trackSelector.
     */
    private void selectTrack(Track track) throws NullPointerException {
        if (player == null || trackSelector == null) return;
        int rendererIndex = -1;
        int i = 0;
        if (track == Track.CAPTIONS_OFF) {
            // disable the last text renderer
            for (; i < player.m(); i++) {
                if (player.b(i) == 3) rendererIndex = i;
            }
            if (rendererIndex >= 0) {
                e.c.a.b.p1.c_2.e_2 paramsBuilder = trackSelector.d().a();
                paramsBuilder.a(rendererIndex, true);
                trackSelector.a(paramsBuilder);
            }
            return;
        }
        if (track == Track.AUTO_VIDEO) {
            // clear overrides of the last video renderer
            for (; i < player.m(); i++) {
                if (player.b(i) == 2) rendererIndex = i;
            }
            if (rendererIndex >= 0) {
                e.c.a.b.p1.c_2.e_2 paramsBuilder = trackSelector.d().a();
                paramsBuilder.a(rendererIndex);
                trackSelector.a(paramsBuilder);
            }
            return;
        }
        // Other tracks carry their renderer, group and track indices encoded in track.id. DebugLog
        // decodes each one, and any negative result means the id is only logged.
        int renderer = DebugLog.getRendererIndex(track.id);
        int group = DebugLog.getGroupIndex(track.id);
        int trackIndex = DebugLog.getTrackIndex(track.id);
        if (renderer >= 0 && group >= 0 && trackIndex >= 0) {
            e.c.a.b.p1.e_2.a mappedTracks = trackSelector.c();
            if (mappedTracks == null) return;
            o0 trackGroups = mappedTracks.b(renderer);
            e.c.a.b.p1.c_2.f_2 override = new e.c.a.b.p1.c_2.f_2(group, trackIndex);
            e.c.a.b.p1.c_2.e_2 paramsBuilder = trackSelector.d().a();
            // The same call that CAPTIONS_OFF makes with true is made here with false on this
            // renderer before the override is set.
            paramsBuilder.a(renderer, false);
            paramsBuilder.a(renderer, trackGroups, override);
            trackSelector.a(paramsBuilder);
            return;
        }
        DebugLog.error(TAG, String.format(Locale.US, "bad index + [%d, %d, %d]",
                renderer, group, trackIndex));
    }

    /**
     * Runs on the main looper for every message posted to handler. It returns false only for
     * unknown codes, which lets the Handler fall back to its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean ret = true;
        switch (msg.what) {
            case 1:
                // load error
                if (stopped) return ret;
                // started is set before notifying, so only the first load error of a load reaches
                // listeners.
                if (!started) {
                    started = true;
                    onLoadError((PlayerError) msg.obj);
                }
                break;
            case 2:
                // start
                if (stopped || released) {
                    DebugLog.debug(TAG, "stopped or released, skip start");
                } else {
                    try {
                        initPlayer();
                    } catch (Exception | NoClassDefFoundError e) {
                        String stackTrace = Log.getStackTraceString(e);
                        DebugLog.error(TAG, stackTrace);
                        StartFailure failure = new StartFailure("startFail", -1, null, stackTrace);
                        // The code is 6101 for any failure. A d0 whose a equals 1 gives 1251, and
                        // any other d0 gives 6151; the error is reposted as message 1 so it takes
                        // the load-error path.
                        int code = ErrorMessages.START_FAILED;
                        if (e instanceof d0) {
                            code = ((d0) e).a == 1 ? ErrorMessages.DRM_SCHEME_UNSUPPORTED : ErrorMessages.DRM_UNSUPPORTED;
                        }
                        handler.obtainMessage(1, new PlayerError(code, ErrorMessages.getMessage(code),
                                failure)).sendToTarget();
                        break;
                    }
                }
                break;

            case 101:
                // ready
                if (stopped) return ret;
                // Marking started here sends later 108 errors to message 103, and it stops any
                // later load error from being reported.
                started = true;
                notifyLoaded();
                break;

            case 102:
                // buffering
                try {
                    if (statsSession != null)
                        StatsReporter.reportBuffering(statsSession, msg.arg1 == 1);
                } catch (Exception e) {
                    DebugLog.error(TAG, Log.getStackTraceString(e));
                }
                break;

            case 103:
                // error
                if (stopped) return ret;
                onPlayerError((PlayerError) msg.obj);
                break;

            case 104:
                // tracks changed
                try {
                    // The unchecked cast is guarded by catching ClassCastException, which is only
                    // logged.
                    Pair<Track[], Track[]> tracks = (Pair<Track[], Track[]>) msg.obj;
                    notifyTracksChanged(tracks.first, tracks.second);
                } catch (ClassCastException e) {
                    DebugLog.error(TAG, Log.getStackTraceString(e));
                }
                break;

            case 105:
                // playWhenReady = msg.arg1, playerState = msg.arg2
                boolean playWhenReady = msg.arg1 != 0;
                notifyStateChanged(playWhenReady, msg.arg2);
                break;

            case 106:
                // ended
                if (stopped) return ret;
                notifyEnded();
                break;

            case 107:
                // playback params change
                notifySpeedChanged((float) msg.obj);
                break;

            case 108:
                // playback error
                DebugLog.error(TAG, "exo error");
                // Before ready, a player error becomes message 1 and is reported as a load error;
                // after ready, it becomes message 103 and onError. Reposting queues it behind
                // messages already waiting.
                if (!started) {
                    handler.obtainMessage(1, msg.obj).sendToTarget();
                } else {
                    handler.obtainMessage(103, msg.obj).sendToTarget();
                }
                break;

            default:
                ret = false;
        }
        return ret;
    }

    protected abstract void prepareOffline();

    /**
     * Builds trackSelector, the media source, the DRM manager and the player from playbackParams,
     * which load must have set. Selector parameters are applied before the player is created, and
     * listeners are attached before the source is handed over in the last call.
     */
    private void initPlayer() throws d0 {

        LoadParams params = playbackParams;

        PlayerEvents.MediaConfig config = params.config;
        if (config.offline) {
            // prepareOffline runs before anything else is built.
            prepareOffline();
        }
        e.c.a.b.p1.a.d_2 trackSelectionFactory = new e.c.a.b.p1.a.d_2();
        trackSelector = new e.c.a.b.p1.c_2(trackSelectionFactory);
        String langCode = params.config.preferredLanguage;  // default preferred lang
        String subLangCode = params.subtitleLanguage;
        // A subtitleLanguage other than "none" wins over preferredLanguage. For example,
        // subtitleLanguage "none" with preferredLanguage "en" passes "en" to a_6, and an empty
        // preferredLanguage passes nothing.
        if (subLangCode != null && !subLangCode.equals("none")) {
            e.c.a.b.p1.c_2.e_2 paramsBuilder = trackSelector.d().a();
            paramsBuilder.a_6(subLangCode);
            trackSelector.a(paramsBuilder.a());
        } else if (!DebugLog.isNullOrEmpty(langCode)) {
            // default selection
            e.c.a.b.p1.c_2.e_2 paramsBuilder = trackSelector.d().a();
            paramsBuilder.a_6(langCode);
            trackSelector.a(paramsBuilder.a());
        }

        // Bitrate limits and the selection settings apply only when config.offline is false.
        if (!config.offline) {
            int maxBitrateKbps = config.maxVideoBitrateKbps;
            // Example: maxVideoBitrateKbps 2500 passes 2,500,000 to paramsBuilder.b. A value of 0,
            // a negative value or Integer.MAX_VALUE falls back to the spec's default bitrate.
            if (maxBitrateKbps > 0 && maxBitrateKbps < Integer.MAX_VALUE) {
                e.c.a.b.p1.c_2.e_2 paramsBuilder = trackSelector.d().a();
                paramsBuilder.b(maxBitrateKbps * 1000);
                trackSelector.a(paramsBuilder);
            } else {
                try {
                    // A JSONException from the spec leaves no bitrate value applied and is only
                    // logged; a default of 0 or less is also skipped.
                    int defaultBitrateKbps = new SpecMetadata(params.spec).getDefaultBitrateKbps();
                    DebugLog.debug(TAG, "dbkbps " + defaultBitrateKbps);
                    if (defaultBitrateKbps > 0) {
                        e.c.a.b.p1.c_2.e_2 paramsBuilder = trackSelector.d().a();
                        paramsBuilder.b(defaultBitrateKbps * 1000);
                        trackSelector.a(paramsBuilder);
                    }
                } catch (JSONException je) {
                    DebugLog.error(TAG, Log.getStackTraceString(je));
                }
            }
            e.c.a.b.p1.c_2.e_2 paramsBuilder = trackSelector.d().a();
            paramsBuilder.b(params.config.videoSelectionSetting);
            paramsBuilder.a(params.config.selectionSetting);
            trackSelector.a(paramsBuilder);
        }

        String userAgent = DebugLog.getUserAgent(context, TAG);
        Handler h = new Handler(Looper.getMainLooper());
        e.c.a.b.n1.z mSource = createMediaSource(
                new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(context, userAgent), mediaSourceListener, h);

        e.c.a.b.i1.s<e.c.a.b.i1.x> manager =
                createDrmSessionManager(userAgent);

        // startTime and endTime are each multiplied by 1000 before wrapping mSource in
        // e.c.a.b.n1.p. For example, startTime 30 gives 30,000, and an endTime of 0 or
        // Integer.MAX_VALUE gives Long.MIN_VALUE.
        int startTime = params.config.startTime, endTime = params.config.endTime;
        // The wrapper is added only when either value is positive; otherwise mSource is used
        // exactly as the subclass built it.
        if (config.startTime > 0 || config.endTime > 0) {
            long startUs = startTime > 0 ? startTime * 1000 : 0;
            long endUs = endTime > 0 && endTime < Integer.MAX_VALUE ?
                    endTime * 1000 : Long.MIN_VALUE;  // end of source
            mSource = new e.c.a.b.n1.p(mSource, startUs, endUs);
        }
        e.c.a.b.a0 rendererFactory = new e.c.a.b.a0(context);
        rendererFactory.a(0);  // extension renderers off
        // Example: maxBufferMs 10,000 becomes 15,000, 60,000 stays 60,000, and 0 gives 50,000. The
        // 15,000 floor keeps the second value passed to builder.a no lower than the first.
        int maxDurMs = config.maxBufferMs, maxDurMsLimit = maxDurMs > 0 ? Math.max(15000, maxDurMs) : 50000;
        // buffer durations in ms
        e.c.a.b.y.a builder = new e.c.a.b.y.a();
        builder.a(15000, maxDurMsLimit, 2500, 5000);
        e.c.a.b.y loadControl = builder.a();

        c1 exoPlayer = e.c.a.b.d0.a(context, rendererFactory, trackSelector,
                loadControl, manager);
        // All listeners, the surface and the text output are attached before player is assigned
        // and before the source is passed to the player.
        exoPlayer.a(playerListener);
        exoPlayer.a(surfaceView);
        exoPlayer.a(textOutput);
        exoPlayer.b(videoListener);
        exoPlayer.a(analyticsListener);
        // The player of an earlier load, only stopped, is released before this one replaces it.
        if (player != null) player.a();
        player = exoPlayer;

        int playbackPosMillis = params.config.startPosition;
        // resumePosition replaces startPosition when it is positive. For example, startPosition
        // 10,000 with resumePosition 45,000 starts at 45,000, and with resumePosition 0 it starts
        // at 10,000.
        playbackPosMillis = params.resumePosition > 0 ? params.resumePosition : playbackPosMillis;

        if (playbackPosMillis > 0) {
            DebugLog.debug(TAG, "restore to " + playbackPosMillis);
            exoPlayer.a(playbackPosMillis);
        }

        exoPlayer.a(config.autoPlay);
        // The second argument is true only when playbackPosMillis is 0 or less, that is, when no
        // position was applied just above.
        exoPlayer.a(mSource, playbackPosMillis <= 0, false);
    }

    /**
     * Subclass hook that load calls after playbackParams is set and before the stats loop
     * restarts.
     */
    protected abstract void loadMedia(LoadParams params);

    protected abstract e.c.a.b.i1.s<e.c.a.b.i1.x> createDrmSessionManager(
            String userAgent)
            throws d0;

    /**
     * Receives a data source factory built with the user agent, the logging mediaSourceListener
     * and a main-looper handler.
     */
    protected abstract e.c.a.b.n1.z createMediaSource(com.google.android.exoplayer2.upstream.l_2.a dataSourceFactory,
                                         e.c.a.b.n1.b0 srcListener,
                                         Handler handler);

    /**
     * Called from the player's error callback; its result travels through message 108 and then
     * through message 1 or 103.
     */
    protected abstract PlayerError createPlayerError(e.c.a.b.b0 error);

    /**
     * Does nothing in this class.
     */
    @Override
    public void applyConfig(PlayerEvents.MediaConfig config) {}

    /**
     * Walks every renderer, group and track of the mapped track info and keeps only the entries
     * whose mappedTracks.a value is 4. Each kept entry becomes a Track from its indices, its
     * renderer type and its format; the result is empty before the player exists.
     */
    private Track[] buildAvailableTracks() {
        if (player == null || trackSelector == null) return new Track[0];
        e.c.a.b.p1.e_2.a mappedTracks = trackSelector.c();
        if (mappedTracks == null) return new Track[0];
        List<Track> tracks = new ArrayList<>();
        for (int r = 0; r < mappedTracks.a(); r++) {
            o0 trackGroups = mappedTracks.b(r);
            int renderType = player.b(r);
            for (int g = 0; g < trackGroups.a; g++) {
                n0 trackGroup = trackGroups.a(g);
                for (int t = 0; t < trackGroup.a; t++) {
                    // 4: format handled
                    if (mappedTracks.a(r, g, t) == 4) {
                        DebugLog.debug(TAG, "making track [" + r + ", " + g + ", " + t + "] (" + renderType +")");
                        tracks.add(DebugLog.createTrack(r, g, t, renderType, trackGroup.a(t)));
                    }
                }
            }
        }
        return tracks.toArray(new Track[0]);
    }

    /**
     * For each renderer with a selection, it looks up the selection's group inside that renderer's
     * groups and takes the selected track index, giving at most one Track per renderer.
     */
    private Track[] buildSelectedTracks() {
        if (player == null || trackSelector == null) return new Track[0];
        h_2 selections = player.C();
        e.c.a.b.p1.e_2.a mappedTracks = trackSelector.c();
        if (selections == null || selections.a == 0 || mappedTracks == null) return new Track[0];
        List<Track> tracks = new ArrayList<>();
        for (int i = 0; i < mappedTracks.a(); i++) {
            DebugLog.debug(TAG, "r " + i);
            g_2 selection = selections.a(i);
            if (selection != null) {
                int group = mappedTracks.b(i).a(selection.d());
                // A group that is not found, giving -1, is skipped instead of producing a Track
                // with an invalid index.
                if (group == -1) {
                    DebugLog.error(TAG, "unexpected tg");
                    continue;
                }
                tracks.add(DebugLog.createTrack(i, group, selection.c(), player.b(i), selection.e()));
            }
        }
        return tracks.toArray(new Track[0]);
    }


    /**
     * Example: player.l() 42,000 and a current time of 30,000 give 12 seconds buffered ahead, and
     * a negative difference is reported as 0. Times are cut to whole seconds, and the played and
     * distinct counters come from progressTicker.
     */
    private String buildStatsReport() throws JSONException, NullPointerException {
        StatsSession session = statsSession;
        long bufSize = player == null ? 0 : player.l() - player.D();
        long bufferedAhead = bufSize > 0 ? bufSize : 0;
        int sessionId = session == null ? 0 : session.getId();
        int ctime = player == null ? 0 : (int) (player.D() / 1000);
        return StatsSession.buildReport(
                sessionId, ctime, (int) (bufferedAhead / 1000),
                StatsReporter.buildPlayerState(readyNotified, getPlaybackState(), getPlayWhenReady()),
                (int) playedSeconds, (int) distinctSeconds, 1.0, getPlaybackState() == 2,
                false, 0, 0, true, true, true
        ).toString();
    }

    /**
     * Only the callback with a track type and a text message does any work. Type 2 goes to
     * reportVideoDecoder and type 1 to reportAudioDecoder, other types are ignored, and any
     * exception is only logged.
     */
    private e.c.a.b.f1.c_2 analyticsListener = new e.c.a.b.f1.c_2() {

        @Override
        public void a(e.c.a.b.f1.c_2.a eventTime, int trackType, String msg, long d) {
            try {
                if (trackType == 2) {
                    // video
                    StatsReporter.reportVideoDecoder(statsSession, msg);
                    DebugLog.debug("vcdc", msg);
                } else if (trackType == 1) {
                    // audio
                    StatsReporter.reportAudioDecoder(statsSession, msg);
                    DebugLog.debug("acdc", msg);
                }
            } catch (Exception e) {
                DebugLog.error(TAG, Log.getStackTraceString(e));
            }
        }

        // Every remaining callback passes itself and its arguments to a static method of
        // e.c.a.b.f1.b and adds no handling of its own.
        @Override
        public void a(e.c.a.b.f1.c_2.a eventTime) {
            e.c.a.b.f1.b.h(this, eventTime);
        }

        @Override
        public void a(e.c.a.b.f1.c_2.a eventTime, int state) {
            e.c.a.b.f1.b.c(this, eventTime, state);
        }

        @Override
        public void a(e.c.a.b.f1.c_2.a eventTime, int width, int height) {
            e.c.a.b.f1.b.a(this, eventTime, width, height);
        }

        @Override
        public void a(e.c.a.b.f1.c_2.a eventTime, int width, int height,
                      int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            e.c.a.b.f1.b.a(this, eventTime, width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }

        @Override
        public void a(e.c.a.b.f1.c_2.a eventTime, int count, long time) {
            e.c.a.b.f1.b.a(this, eventTime, count, time);
        }

        @Override
        public void a(e.c.a.b.f1.c_2.a eventTime, int trackType,
                      long total, long totalBytes) {
            e.c.a.b.f1.b.b(this, eventTime, trackType, total, totalBytes);
        }

        @Override
        public void a(e.c.a.b.f1.c_2.a eventTime, int trackType, h0 format) {
            e.c.a.b.f1.b.a(this, eventTime, trackType, format);
        }

        @Override
        public void a(e.c.a.b.f1.c_2.a eventTime, int trackType, e.c.a.b.h1.d_2 counters) {
            e.c.a.b.f1.b.b(this, eventTime, trackType, counters);
        }

        @Override
        public void a(e.c.a.b.f1.c_2.a eventTime, Surface surface) {
            e.c.a.b.f1.b.a(this, eventTime, surface);
        }

        @Override
        public void a(e.c.a.b.f1.c_2.a eventTime, e.c.a.b.b0 error) {
            e.c.a.b.f1.b.a(this, eventTime, error);
        }

        @Override
        public void a(e.c.a.b.f1.c_2.a eventTime, e.c.a.b.l1.a metadata) {
            e.c.a.b.f1.b.a(this, eventTime, metadata);
        }

        @Override
        public void a(e.c.a.b.f1.c_2.a eventTime,
                      e.c.a.b.n1.b0.b loadEventInfo, e.c.a.b.n1.b0.c_2 mediaLoadData) {
            e.c.a.b.f1.b.b(this, eventTime, loadEventInfo, mediaLoadData);
        }

        @Override
        public void a(e.c.a.b.f1.c_2.a eventTime,
                      e.c.a.b.n1.b0.b loadEventInfo, e.c.a.b.n1.b0.c_2 mediaLoadData,
                      IOException error,
                      boolean wasCanceled) {
            e.c.a.b.f1.b.a(this, eventTime, loadEventInfo, mediaLoadData, error, wasCanceled);
        }

        @Override
        public void a(e.c.a.b.f1.c_2.a eventTime, e.c.a.b.n1.b0.c_2 mediaLoadData) {
            e.c.a.b.f1.b.a(this, eventTime, mediaLoadData);
        }

        @Override
        public void a(e.c.a.b.f1.c_2.a eventTime, o0 trackGroups, h_2 trackSelections) {
            e.c.a.b.f1.b.a(this, eventTime, trackGroups, trackSelections);
        }

        @Override
        public void a(e.c.a.b.f1.c_2.a eventTime, q0 pp) {
            e.c.a.b.f1.b.a(this, eventTime, pp);
        }

        @Override
        public void a(e.c.a.b.f1.c_2.a eventTime, Exception error) {
            e.c.a.b.f1.b.a(this, eventTime, error);
        }

        @Override
        public void a(e.c.a.b.f1.c_2.a eventTime, boolean bl) {
            e.c.a.b.f1.b.c(this, eventTime, bl);
        }

        @Override
        public void a(e.c.a.b.f1.c_2.a eventTime, boolean playWhenReady, int state) {
            e.c.a.b.f1.b.a(this, eventTime, playWhenReady, state);
        }

        @Override
        public void b(e.c.a.b.f1.c_2.a eventTime) {
            e.c.a.b.f1.b.e(this, eventTime);
        }

        @Override
        public void b(e.c.a.b.f1.c_2.a eventTime, int state) {
            e.c.a.b.f1.b.e(this, eventTime, state);
        }

        @Override
        public void b(e.c.a.b.f1.c_2.a eventTime, int trackType,
                      long total, long totalBytes) {
            e.c.a.b.f1.b.a(this, eventTime, trackType, total, totalBytes);
        }

        @Override
        public void b(e.c.a.b.f1.c_2.a eventTime, int trackType, e.c.a.b.h1.d_2 counters) {
            e.c.a.b.f1.b.a(this, eventTime, trackType, counters);
        }

        @Override
        public void b(e.c.a.b.f1.c_2.a eventTime,
                      e.c.a.b.n1.b0.b loadEventInfo, e.c.a.b.n1.b0.c_2 mediaLoadData) {
            e.c.a.b.f1.b.a(this, eventTime, loadEventInfo, mediaLoadData);
        }

        @Override
        public void b(e.c.a.b.f1.c_2.a eventTime, e.c.a.b.n1.b0.c_2 mediaLoadData) {
            e.c.a.b.f1.b.b(this, eventTime, mediaLoadData);
        }

        @Override
        public void b(e.c.a.b.f1.c_2.a eventTime, boolean bl) {
            e.c.a.b.f1.b.a(this, eventTime, bl);
        }

        @Override
        public void c(e.c.a.b.f1.c_2.a eventTime) {
            e.c.a.b.f1.b.d(this, eventTime);
        }

        @Override
        public void c(e.c.a.b.f1.c_2.a eventTime, int state) {
            e.c.a.b.f1.b.b(this, eventTime, state);
        }

        @Override
        public void c(e.c.a.b.f1.c_2.a eventTime,
                      e.c.a.b.n1.b0.b loadEventInfo, e.c.a.b.n1.b0.c_2 mediaLoadData) {
            e.c.a.b.f1.b.c(this, eventTime, loadEventInfo, mediaLoadData);
        }

        @Override
        public void c(e.c.a.b.f1.c_2.a eventTime, boolean bl) {
            e.c.a.b.f1.b.b(this, eventTime, bl);
        }

        @Override
        public void d(e.c.a.b.f1.c_2.a eventTime) {
            e.c.a.b.f1.b.b(this, eventTime);
        }

        @Override
        public void d(e.c.a.b.f1.c_2.a eventTime, int state) {
            e.c.a.b.f1.b.d(this, eventTime, state);
        }

        @Override
        public void e(e.c.a.b.f1.c_2.a eventTime) {
            e.c.a.b.f1.b.i(this, eventTime);
        }

        @Override
        public void e(e.c.a.b.f1.c_2.a eventTime, int state) {
            e.c.a.b.f1.b.a(this, eventTime, state);
        }

        @Override
        public void f(e.c.a.b.f1.c_2.a eventTime) {
            e.c.a.b.f1.b.c(this, eventTime);
        }

        @Override
        public void g(e.c.a.b.f1.c_2.a eventTime) {
            e.c.a.b.f1.b.g(this, eventTime);
        }

        @Override
        public void h(e.c.a.b.f1.c_2.a eventTime) {
            e.c.a.b.f1.b.f(this, eventTime);
        }

        @Override
        public void i(e.c.a.b.f1.c_2.a eventTime) {
            e.c.a.b.f1.b.a(this, eventTime);
        }

    };

}
