/*
 * Holds small static helpers for the player and download code: log wrappers over android.util.Log,
 * a name for a playback state number, the user agent string, and failure logging. createTrack
 * packs three indices into one int id, and the three get*Index methods unpack it again. The
 * packing is a pure bit layout with no lookup or shared state.
 */
package com.ralronia.aegis.player.exoplayer.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.ralronia.aegis.b.Track;
import com.ralronia.aegis.player.exoplayer.LoadParams;
import com.ralronia.aegis.player.exoplayer.StartFailure;

import e.c.a.b.h0;

/**
 * Logging and small helpers of the player and the download service. A track id packs renderer
 * (8 bits), group and track (12 bits each) indices; a negative id holds none.
 */
public final class DebugLog {

    private DebugLog() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static String stateName(int state) {
        // Any value outside 1 to 4 prints as "state " followed by the number, for example "state
        // 7".
        switch (state) {
            case 1: return "idle";
            case 2: return "buffering";
            case 3: return "ready";
            case 4: return "ended";
            default: return "state " + state;
        }
    }

    /** Example: "quraadz/3.3 (Linux;Android 15) VdoExo". */
    public static String getUserAgent(Context context, String name) {
        String version = "?";
        try {
            // If this lookup throws, version stays "?" and the failure is logged under name. A
            // null versionName would print as "null".
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            error(name, Log.getStackTraceString(e));
        }
        return "quraadz/" + version + " (Linux;Android " + Build.VERSION.RELEASE + ") " + name;
    }

    public static Track createTrack(int renderer, int group, int track, int rendererType, h0 format) {
        // Example: renderer 1, group 2 and track 3 give 1<<24 | 2<<12 | 3 = 16785411. Group and
        // track must stay within 0 to 4095 and the renderer within 0 to 127, so that the id stays
        // non-negative and each field stays in its own bits.
        return new Track(renderer << 24 | group << 12 | track, rendererType, format.language, format.bitrate);
    }

    public static int getRendererIndex(int id) {
        // The sign test comes first, so -1 (no track) gives -1 from every getter instead of bits
        // of a negative number. For example, 16785411 >> 24 gives 1.
        return id < 0 ? -1 : id >> 24;
    }

    public static int getGroupIndex(int id) {
        // Shift, then mask: 16785411 >> 12 is 4098, and 4098 & 0xFFF leaves 2.
        return id < 0 ? -1 : id >> 12 & 0xFFF;
    }

    public static int getTrackIndex(int id) {
        // 16785411 & 0xFFF leaves 3.
        return id < 0 ? -1 : id & 0xFFF;
    }

    /** Logs a failure of a load with what it was loading. */
    public static void reportException(Context context, LoadParams params, StartFailure details, Throwable t) {
        // params and details may be null: a null params logs "spec null", and a null details
        // leaves out the step name, status and stack trace. t must not be null, but its message
        // may be.
        error("VdoExo", t.getMessage() + " spec " + (params == null ? null : params.spec)
                + (details == null ? "" : " " + details.name + " " + details.status + "\n" + details.stackTrace));
    }
}
