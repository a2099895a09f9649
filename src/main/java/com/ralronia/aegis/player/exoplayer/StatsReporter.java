/*
 * Each static method builds one flat JSON object whose "event" key names what happened, adds that
 * event's fields and hands it to the session through report. buildPlayerState is the only method
 * that returns its object instead of reporting it. Callers own the session and the order of
 * events; nothing here buffers, merges or drops duplicate events.
 */
package com.ralronia.aegis.player.exoplayer;

import com.ralronia.aegis.a.StatsSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns player events into stats reports of a session, one JSON object each.
 */
final class StatsReporter {

    private StatsReporter() {
    }

    private static void report(StatsSession session, JSONObject event) {
        // The session keeps only the compact string form, so changes made to the object after this
        // call never reach the report.
        session.addReport(event.toString());
    }

    static void reportLoaded(StatsSession session) throws JSONException {
        // Same as reportEvent(session, "loaded"), which yields {"event":"loaded"}.
        reportEvent(session, "loaded");
    }

    static void reportEvent(StatsSession session, String name) throws JSONException {
        report(session, new JSONObject().put("event", name));
    }

    static void reportVideoSize(StatsSession session, int width, int height, float pixelRatio) throws JSONException {
        // pixelRatio is widened to double, and org.json rejects NaN or infinite numbers with
        // JSONException, so a NaN ratio throws and reports nothing.
        report(session, new JSONObject().put("event", "videoSize").put("width", width).put("height", height)
                .put("pixelRatio", pixelRatio));
    }

    static void reportVideoDecoder(StatsSession session, String name) throws JSONException {
        report(session, new JSONObject().put("event", "videoDecoder").put("name", name));
    }

    static void reportAudioDecoder(StatsSession session, String name) throws JSONException {
        report(session, new JSONObject().put("event", "audioDecoder").put("name", name));
    }

    static void reportError(StatsSession session, PlayerError error) throws JSONException {
        report(session, new JSONObject().put("event", "error").put("code", error.code).put("message", error.message));
    }

    static void reportLoadError(StatsSession session, String spec, String tag, PlayerError error) throws JSONException {
        // A null spec or tag leaves that key out, because Android's JSONObject.put removes the
        // mapping when the value is null.
        report(session, new JSONObject().put("event", "loadError").put("code", error.code)
                .put("message", error.message).put("spec", spec).put("tag", tag));
    }

    static void reportSeek(StatsSession session, boolean byUser, int toSec) throws JSONException {
        report(session, new JSONObject().put("event", "seek").put("byUser", byUser).put("to", toSec));
    }

    static void reportBuffering(StatsSession session, boolean started) throws JSONException {
        // true reports "bufferingStart" and false reports "bufferingEnd"; neither adds any other
        // field.
        report(session, new JSONObject().put("event", started ? "bufferingStart" : "bufferingEnd"));
    }

    static JSONObject buildPlayerState(boolean ready, int state, boolean playWhenReady) throws JSONException {
        // state is copied as the raw number; DebugLog.stateName turns 1 to 4 into names when a
        // readable form is needed.
        return new JSONObject().put("ready", ready).put("state", state).put("playWhenReady", playWhenReady);
    }
}
