// Stand-in for ExoPlayer 2.11's PlayerNotificationManager: posts the media notification that its adapter describes while its player is active.
package com.google.android.exoplayer2.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import e.c.a.b.t0;

public class h_2 {
    private final Context context;
    private final String channelId;
    private final int notificationId;
    private final d_2 adapter;
    private int color;
    private boolean colorized, useNavigationActions = true;
    /**
     * These three settings are only stored. Unlike ExoPlayer's PlayerNotificationManager, the
     * notification built in update() carries no actions.
     */
    private long fastForwardMs = 15000, rewindMs = 5000;
    private t0 player;
    private Bitmap largeIcon;
    private final t0.a listener = new t0.a() {
        @Override
        public void a(boolean playWhenReady, int playbackState) {
            update();
        }
    };

    public h_2(Context context, String channelId, int notificationId, d_2 adapter) {
        this.context = context;
        this.channelId = channelId;
        this.notificationId = notificationId;
        this.adapter = adapter;
    }

    /** MediaDescriptionAdapter */
    public interface d_2 {
        /** getCurrentContentTitle */
        CharSequence d(t0 player);

        /** createCurrentContentIntent */
        PendingIntent a(t0 player);

        /** getCurrentContentText */
        CharSequence b(t0 player);

        /** getCurrentSubText */
        CharSequence c(t0 player);

        /** getCurrentLargeIcon */
        Bitmap a(t0 player, b callback);
    }

    /** BitmapCallback: a large icon that the adapter loads later. */
    public final class b {
        private b() {
        }

        /** onBitmap */
        public void a(Bitmap bitmap) {
            largeIcon = bitmap;
            update();
        }
    }

    /** setColor */
    public void b(int color) {
        this.color = color;
    }

    /** setColorized */
    public void a(boolean colorized) {
        this.colorized = colorized;
    }

    /** setUseNavigationActions */
    public void b(boolean useNavigationActions) {
        this.useNavigationActions = useNavigationActions;
    }

    /** setFastForwardIncrementMs */
    public void a(long fastForwardMs) {
        this.fastForwardMs = fastForwardMs;
    }

    /** setRewindIncrementMs */
    public void c(long rewindMs) {
        this.rewindMs = rewindMs;
    }

    /** setPlayer */
    public void c(t0 player) {
        // Unlike ExoPlayer, the previous player keeps its listener here, so its state changes
        // still call update().
        this.player = player;
        if (player != null) player.a(listener);
        update();
    }

    private void update() {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        if (player == null || player.f() == 1) {
            manager.cancel(notificationId);
            return;
        }
        Bitmap icon = adapter.a(player, new b());
        // The small icon follows the play state, where ExoPlayer uses one settable small icon.
        manager.notify(notificationId, new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(player.d() ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(adapter.d(player))
                .setContentText(adapter.b(player))
                .setSubText(adapter.c(player))
                .setContentIntent(adapter.a(player))
                .setLargeIcon(icon != null ? icon : largeIcon)
                .setColor(color)
                .setColorized(colorized)
                .setOngoing(player.d())
                .build());
    }
}
