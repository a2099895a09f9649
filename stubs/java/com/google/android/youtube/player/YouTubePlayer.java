// Stand-in for the YouTube Android Player API's YouTubePlayer (not served; the YouTube app is not rebuilt here): keeps the video id and a playback position, and reports to the state listener.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.os.SystemClock;

public class YouTubePlayer {

    public interface Provider {
        /** initialize(developerKey, listener) */
        void a(String developerKey, OnInitializedListener listener);
    }

    public interface OnInitializedListener {
        /** onInitializationSuccess */
        void a(Provider provider, YouTubePlayer player, boolean wasRestored);

        /** onInitializationFailure */
        void a(Provider provider, YouTubeInitializationResult result);
    }

    public interface PlayerStateChangeListener {
        /** onVideoEnded */
        void a();

        /** onLoaded */
        void a(String videoId);

        /** onLoading */
        void b();

        /** onAdStarted */
        void c();

        /** onVideoStarted */
        void d();

        /** onError */
        void a(ErrorReason reason);
    }

    public enum PlayerStyle {
        MINIMAL
    }

    /** The stand-in reports no playback errors. */
    public enum ErrorReason {
    }

    private String videoId;
    private int positionMillis;
    private long playingSince = -1;
    private boolean showFullscreenButton = true;
    private PlayerStyle style;
    private int fullscreenControlFlags;
    private PlayerStateChangeListener stateListener;

    /** state: what saveState() wrote, or null for a new player. */
    YouTubePlayer(Bundle state) {
        if (state != null) {
            videoId = state.getString("videoId");
            positionMillis = state.getInt("positionMillis");
        }
    }

    Bundle saveState() {
        Bundle state = new Bundle();
        state.putString("videoId", videoId);
        state.putInt("positionMillis", c());
        return state;
    }

    /** cueVideo: loads the video paused at its start. */
    public void b(String videoId) {
        this.videoId = videoId;
        positionMillis = 0;
        playingSince = -1;
        if (stateListener != null) {
            stateListener.b();
            stateListener.a(videoId);
        }
    }

    /** loadVideo: loads the video and plays it. */
    public void a(String videoId) {
        b(videoId);
        playingSince = SystemClock.uptimeMillis();
        if (stateListener != null) {
            stateListener.d();
        }
    }

    /** pause */
    public void b() {
        positionMillis = c();
        playingSince = -1;
    }

    /** seekToMillis */
    public void b(int millis) {
        positionMillis = millis;
        if (playingSince >= 0) {
            playingSince = SystemClock.uptimeMillis();
        }
    }

    /** getCurrentTimeMillis */
    public int c() {
        return playingSince < 0 ? positionMillis : positionMillis + (int) (SystemClock.uptimeMillis() - playingSince);
    }

    /** release */
    public void a() {
        b();
        stateListener = null;
    }

    /** setShowFullscreenButton */
    public void a(boolean show) {
        showFullscreenButton = show;
    }

    /** setPlayerStyle */
    public void a(PlayerStyle style) {
        this.style = style;
    }

    /** addFullscreenControlFlag */
    public void a(int flag) {
        fullscreenControlFlags |= flag;
    }

    /** setPlayerStateChangeListener */
    public void a(PlayerStateChangeListener listener) {
        stateListener = listener;
    }
}
