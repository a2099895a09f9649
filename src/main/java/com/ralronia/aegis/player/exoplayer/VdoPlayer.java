package com.ralronia.aegis.player.exoplayer;

import com.ralronia.aegis.b.PlaybackFailure;
import com.ralronia.aegis.b.Track;
import com.ralronia.aegis.player.PlayerEvents;

/**
 * A video player: load a media, control and query its playback, and listen to its events.
 */
public interface VdoPlayer {
    void addListener(PlayerEvents.Listener listener);

    void removeListener(PlayerEvents.Listener listener);

    void load(LoadParams params);

    void release();

    void stop();

    void destroy();

    void setEventListener(EventListener listener);

    void setVideoSizeListener(VideoSizeListener listener);

    void setCueListener(e.c.a.b.o1.k_2 listener);

    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean play);

    void setPlaybackSpeed(float speed);

    void seekTo(long positionMs);

    long getCurrentTime();

    long getDuration();

    int getPlaybackState();

    float getPlaybackSpeed();

    Track[] getAvailableTracks();

    Track[] getSelectedTracks();

    boolean isSupported();

    void setSelectedTracks(Track[] tracks);

    void applyConfig(PlayerEvents.MediaConfig config);

    /** Player events other than playback events; only named, nothing sends them. */
    interface EventListener {
    }

    interface VideoSizeListener {
        void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);
    }

    /** What hosts a player on screen and creates it. */
    interface PlayerHost {
        void initialize(InitializationListener listener);
    }

    interface InitializationListener {
        void onInitializationSuccess(PlayerHost host, VdoPlayer player, boolean wasRestored);

        void onInitializationFailure(PlayerHost host, PlaybackFailure failure);
    }
}
