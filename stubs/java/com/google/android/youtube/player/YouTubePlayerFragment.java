// Stand-in for the YouTube Android Player API's YouTubePlayerFragment (not served; the YouTube app is not rebuilt here): hands a stand-in player to its listener and keeps its state across re-creation.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    private static final String PLAYER_STATE = "YouTubePlayerFragment.player";

    private Bundle restoredState;
    private YouTubePlayer player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoredState = savedInstanceState == null ? null : savedInstanceState.getBundle(PLAYER_STATE);
    }

    /** initialize(developerKey, listener): the player arrives later on the main thread, as from the service. */
    @Override
    public void a(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean restored = restoredState != null;
            player = new YouTubePlayer(restoredState);
            restoredState = null;
            listener.a(this, player, restored);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View surface = new View(inflater.getContext());
        surface.setBackgroundColor(Color.BLACK);
        return surface;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (player != null) {
            outState.putBundle(PLAYER_STATE, player.saveState());
        }
    }
}
