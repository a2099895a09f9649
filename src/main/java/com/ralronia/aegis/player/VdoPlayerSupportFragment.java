package com.ralronia.aegis.player;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralronia.aegis.a.StatsSession;
import com.ralronia.aegis.b.PlaybackFailure;
import com.ralronia.aegis.b.d.ErrorMessages;
import com.ralronia.aegis.player.exoplayer.VdoExoPlayer;
import com.ralronia.aegis.player.exoplayer.VdoPlayer;

/**
 * A fragment that shows a video: it holds the surface, creates the player on initialize and
 * hands it to the initialization listener; the player lives until the fragment is destroyed.
 */
public class VdoPlayerSupportFragment extends Fragment implements VdoPlayer.PlayerHost {
    private SurfaceView surfaceView;
    private VdoExoPlayer player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        surfaceView = new SurfaceView(inflater.getContext());
        return surfaceView;
    }

    /** Creates the player once; a later call hands back the same player as restored. */
    @Override
    public void initialize(VdoPlayer.InitializationListener listener) {
        Context context = getContext();
        if (context == null) {
            int code = ErrorMessages.START_FAILED;
            listener.onInitializationFailure(this, new PlaybackFailure(code, ErrorMessages.getMessage(code), -1));
            return;
        }
        boolean restored = player != null;
        if (!restored) player = new VdoExoPlayer(context, surfaceView, new StatsSession());
        listener.onInitializationSuccess(this, player, restored);
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
            player.destroy();
            player = null;
        }
        super.onDestroy();
    }
}
