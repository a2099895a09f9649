/*
 * A player creates a session, calls addReport as it plays, and calls close when done. Each report
 * is logged with the session id in front, and after close further reports are dropped. buildReport
 * is a separate static helper that shapes the values a report carries into one JSON object.
 */
package com.ralronia.aegis.a;

import org.json.JSONException;
import org.json.JSONObject;

import com.ralronia.aegis.player.exoplayer.util.DebugLog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One playback's statistics: the reports a player adds while it plays go to the debug log, under
 * the session's id, until the session is closed.
 */
public class StatsSession {
    /**
     * Shared by every session in the process, so ids run 1, 2, 3 in creation order, even across
     * threads.
     */
    private static final AtomicInteger lastId = new AtomicInteger();
    private final int id = lastId.incrementAndGet();
    /**
     * volatile, so a close on one thread stops addReport on another without any lock.
     */
    private volatile boolean closed;

    public void addReport(String report) {
        if (!closed) DebugLog.debug("VdoStats", id + " " + report);
    }

    public int getId() {
        return id;
    }

    public void close() {
        closed = true;
    }

    /**
     * Only builds the object: it neither logs nor checks closed. put throws JSONException when
     * speed is NaN or infinite.
     */
    public static JSONObject buildReport(int sessionId, int currentTimeSec, int bufferedAheadSec,
                                         JSONObject playerState, int playedSec, int distinctSec,
                                         double speed, boolean buffering, boolean seeking,
                                         int droppedFrames, int errors, boolean video, boolean audio,
                                         boolean visible) throws JSONException {
        return new JSONObject().put("session", sessionId).put("ctime", currentTimeSec)
                .put("bufferedAhead", bufferedAheadSec).put("state", playerState)
                .put("played", playedSec).put("distinct", distinctSec).put("speed", speed)
                .put("buffering", buffering).put("seeking", seeking).put("dropped", droppedFrames)
                .put("errors", errors).put("video", video).put("audio", audio).put("visible", visible);
    }
}
