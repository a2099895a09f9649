/*
 * Builds a horizontal row with a play/pause button, a seek bar that takes the spare width and a
 * "position / duration" text, and keeps them in step with an attached player. setPlayer moves one
 * listener from the old player to the new one. That listener's load, end, state-change and
 * progress callbacks all run update, which redraws the three controls from the player's current
 * values. Input flows the other way: the button toggles playWhenReady and a drag on the bar seeks.
 * With no player attached, the bar and text show zero and the button shows the play icon.
 */
package com.belnorex.apps.quraadz.Ralronia;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralronia.aegis.b.PlaybackFailure;
import com.ralronia.aegis.b.Track;
import com.ralronia.aegis.player.PlayerEvents;
import com.ralronia.aegis.player.exoplayer.VdoPlayer;

/**
 * Controls of a VdoPlayer: play/pause, a seek bar and the time "position / duration". They
 * follow the player's events and drive it.
 */
public class VdoPlayerControlView extends LinearLayout {

    public interface ControllerVisibilityListener {
        void onControllerVisibilityChange(int visibility);
    }

    private final ImageButton playPauseButton;
    private final SeekBar seekBar;
    private final TextView timeView;
    private VdoPlayer player;

    /**
     * A single listener instance, so setPlayer can remove exactly the listener it added earlier.
     */
    private final PlayerEvents.Listener listener = new PlayerEvents.Listener() {
        @Override public void onLoading(PlayerEvents.MediaConfig config) {}
        @Override public void onLoaded(PlayerEvents.MediaConfig config) { update(); }
        @Override public void onLoadError(PlayerEvents.MediaConfig config, PlaybackFailure failure) {}
        @Override public void onError(PlayerEvents.MediaConfig config, PlaybackFailure failure) {}
        @Override public void onMediaEnded(PlayerEvents.MediaConfig config) { update(); }
        @Override public void onPlayerStateChanged(boolean playWhenReady, int playbackState) { update(); }
        @Override public void onProgress(long positionMs) { update(); }
        @Override public void onBufferUpdate(long bufferedPositionMs) {}
        @Override public void onPlaybackSpeedChanged(float speed) {}
        @Override public void onTracksChanged(Track[] available, Track[] selected) {}
    };

    public VdoPlayerControlView(Context context) {
        this(context, null);
    }

    public VdoPlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        playPauseButton = new ImageButton(context);
        playPauseButton.setOnClickListener(v -> {
            // Taps do nothing until a player is set.
            if (player != null) player.setPlayWhenReady(!player.getPlayWhenReady());
        });
        addView(playPauseButton);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The fromUser check filters out the setProgress calls made by update, so
                // redrawing the bar does not make the player seek.
                if (fromUser && player != null) player.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {}

            @Override
            public void onStopTrackingTouch(SeekBar bar) {}
        });
        // A width of 0 with weight 1 makes the bar fill whatever width the button and time text
        // leave.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        timeView = new TextView(context);
        addView(timeView);
        // Draws the no-player state before any player is attached.
        update();
    }

    public void setPlayer(VdoPlayer player) {
        // The old player is detached first, so a replaced player no longer drives this view.
        if (this.player != null) this.player.removeListener(listener);
        this.player = player;
        if (player != null) player.addListener(listener);
        // Redraws at once instead of waiting for the new player's first callback.
        update();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void update() {
        boolean playing = player != null && player.getPlayWhenReady();
        playPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        long position = player == null ? 0 : player.getCurrentTime();
        // Negative durations are clamped to 0, so neither the bar maximum nor the time text goes
        // below zero.
        long duration = player == null ? 0 : Math.max(0, player.getDuration());
        // The bar works in milliseconds, the same unit seekTo receives; for example, a duration of
        // 95000 ms sets the maximum to 95000.
        seekBar.setMax((int) duration);
        seekBar.setProgress((int) position);
        // Integer division drops the milliseconds, so 95999 ms appears as 01:35.
        timeView.setText(DateUtils.formatElapsedTime(position / 1000) + " / " + DateUtils.formatElapsedTime(duration / 1000));
    }
}
