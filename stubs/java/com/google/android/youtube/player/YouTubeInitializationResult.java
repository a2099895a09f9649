// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (not served; the YouTube app is not rebuilt here).
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS;

    /** isUserRecoverableError: the stand-in's only result is no error. */
    public boolean f() {
        return false;
    }
}
