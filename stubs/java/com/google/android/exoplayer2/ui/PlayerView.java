// Stand-in for ExoPlayer 2.11's PlayerView: holds its player, hands it its surface, shows the artwork when no video track is selected, and a play/pause button.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import e.c.a.b.c1;
import e.c.a.b.n1.o0;
import e.c.a.b.p1.h_2;
import e.c.a.b.t0;

public class PlayerView extends FrameLayout {
    private final SurfaceView surfaceView;
    private final ImageView artworkView;
    private final ImageButton playPauseButton;
    private t0 player;
    private int resizeMode;
    private int controllerShowTimeoutMs = 5000;
    private final t0.a listener = new t0.a() {
        @Override
        public void a(boolean playWhenReady, int playbackState) {
            updateButton();
        }

        @Override
        public void a(o0 trackGroups, h_2 selections) {
            boolean video = false;
            for (int i = 0; i < selections.a; i++) {
                video |= selections.a(i) != null && selections.a(i).e().trackType == 2;
            }
            artworkView.setVisibility(video ? GONE : VISIBLE);
        }
    };

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        artworkView = new ImageView(context);
        addView(artworkView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playPauseButton = new ImageButton(context);
        playPauseButton.setOnClickListener(v -> {
            if (player != null) player.a(!player.d());
        });
        addView(playPauseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        updateButton();
    }

    private void updateButton() {
        boolean playing = player != null && player.d();
        playPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /**
     * Unlike ExoPlayer's PlayerView, the previous player keeps this view's listener and its video
     * surface is not cleared.
     */
    public void setPlayer(t0 player) {
        this.player = player;
        if (player != null) {
            player.a(listener);
            if (player instanceof c1) ((c1) player).a(surfaceView);
        }
        updateButton();
    }

    public void setResizeMode(int resizeMode) {
        // The mode is only stored. ExoPlayer passes it to its AspectRatioFrameLayout, but nothing
        // here resizes the surface.
        this.resizeMode = resizeMode;
    }

    /** 0 keeps the controls shown; the stand-in's button is always shown. */
    public void setControllerShowTimeoutMs(int timeoutMs) {
        controllerShowTimeoutMs = timeoutMs;
    }

    public void setDefaultArtwork(Drawable artwork) {
        artworkView.setImageDrawable(artwork);
    }
}
