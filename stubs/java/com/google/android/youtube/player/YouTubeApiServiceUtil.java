// Stand-in for the YouTube Android Player API's YouTubeApiServiceUtil (not served; the YouTube app is not rebuilt here).
package com.google.android.youtube.player;

import android.content.Context;

public class YouTubeApiServiceUtil {

    /** isYouTubeApiServiceAvailable: the stand-in player is always there. */
    public static YouTubeInitializationResult a(Context context) {
        return YouTubeInitializationResult.SUCCESS;
    }
}
