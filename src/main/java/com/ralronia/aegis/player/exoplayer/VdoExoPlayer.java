/*
 * Prepares playback of one uploaded file. loadMedia resolves the playback info against the media
 * base URL, checks the file with a HEAD request on its own thread, and signals the inherited
 * handler: message 2 on success, or message 1 carrying a PlayerError on failure. The URL that
 * passed the check is kept in mediaUrl. createMediaSource later builds the source from mediaUrl,
 * and createPlayerError puts it into playback failures, so both depend on a load that succeeded
 * first.
 */
package com.ralronia.aegis.player.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;

import com.ralronia.aegis.a.StatsSession;
import com.ralronia.aegis.b.d.ErrorMessages;

import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The player that VdoPlayerSupportFragment creates. loadMedia asks the media server for the file
 * that the playback info names (under the uploads URL, system property quraadz.media.url), writes
 * the spec from its answer and lets BaseExoPlayer build the player; the file plays through a
 * progressive media source. Uploaded files are clear, so no DRM session manager is made.
 */
public class VdoExoPlayer extends BaseExoPlayer {
    /**
     * Fallback base used when the system property is unset; its trailing slash makes relative
     * names resolve inside uploads/ instead of replacing its last segment.
     */
    private static final String MEDIA_URL = "https://media-host.example/ahlquran2020/uploads/";
    /**
     * Written on the load thread and read later by the other methods; volatile makes that write
     * visible to other threads. It stays null until a load succeeds.
     */
    private volatile String mediaUrl;

    public VdoExoPlayer(Context context, SurfaceView surfaceView, StatsSession statsSession) {
        super(context, surfaceView, statsSession);
    }

    @Override
    protected void loadMedia(LoadParams params) {
        otp = params.config.otp;
        playbackInfo = params.config.playbackInfo;
        // These fields are set on the calling thread before the load thread starts; mediaId is
        // simply the playback info.
        mediaId = playbackInfo;
        new Thread(() -> {
            String url = null;
            int status = -1;
            try {
                // Standard relative URL resolution: a base ending in /uploads/ plus playbackInfo
                // "v1.mp4" gives .../uploads/v1.mp4, while an absolute playbackInfo replaces the
                // base entirely.
                url = new URL(new URL(System.getProperty("quraadz.media.url", MEDIA_URL)), params.config.playbackInfo).toString();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // HEAD requests headers only, giving the status, length and type without
                // downloading the file.
                connection.setRequestMethod("HEAD");
                status = connection.getResponseCode();
                connection.disconnect();
                // Only 200 passes. Any other status, for example 404 or 206, jumps to the catch
                // block, which keeps that status for the StartFailure.
                if (status != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + status + " for " + url);
                // getContentLength returns -1 when the answer has no length header, and that -1
                // goes into the spec unchanged.
                params.spec = new JSONObject().put("mid", params.config.playbackInfo).put("url", url)
                        .put("otp", params.config.otp).put("size", connection.getContentLength())
                        .put("type", connection.getContentType()).toString();
                mediaUrl = url;
                // spec and mediaUrl are both written before message 2 is sent, so whatever handles
                // that message already sees them.
                handler.obtainMessage(2).sendToTarget();
            } catch (Exception e) {
                // Every failure ends here, whether from URL building, I/O, status or JSON. status
                // stays -1 if no answer arrived, and url stays null if resolution itself failed.
                int code = ErrorMessages.MEDIA_UNAVAILABLE;
                handler.obtainMessage(1, new PlayerError(code, ErrorMessages.getMessage(code),
                        new StartFailure("loadMedia", status, url, Log.getStackTraceString(e)))).sendToTarget();
            }
        }, "VdoLoad").start();
    }

    /** Nothing to prepare: no screen sets MediaConfig.offline. */
    @Override
    protected void prepareOffline() {
    }

    @Override
    protected e.c.a.b.i1.s<e.c.a.b.i1.x> createDrmSessionManager(String userAgent) {
        return null;
    }

    @Override
    protected e.c.a.b.n1.z createMediaSource(com.google.android.exoplayer2.upstream.l_2.a dataSourceFactory,
                                             e.c.a.b.n1.b0 srcListener, Handler handler) {
        e.c.a.b.n1.z source = new e.c.a.b.n1.f0.a(dataSourceFactory).a(Uri.parse(mediaUrl));
        source.a(handler, srcListener);
        return source;
    }

    @Override
    protected PlayerError createPlayerError(e.c.a.b.b0 error) {
        int status = -1;
        // The loop walks the whole cause chain without stopping early, so status ends up taken
        // from the innermost cause of that type, or stays -1 if there is none.
        for (Throwable t = error; t != null; t = t.getCause()) {
            if (t instanceof com.google.android.exoplayer2.upstream.y.e_2) {
                status = ((com.google.android.exoplayer2.upstream.y.e_2) t).b;
            }
        }
        int code = ErrorMessages.PLAYBACK_FAILED;
        return new PlayerError(code, ErrorMessages.getMessage(code),
                new StartFailure("playback", status, mediaUrl, Log.getStackTraceString(error)));
    }
}
