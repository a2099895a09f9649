package com.ralronia.aegis.player.exoplayer;

import com.ralronia.aegis.player.PlayerEvents;

/**
 * What a load plays: the screen's media configuration, the spec that the player's loadMedia
 * fills, the subtitle language ("none" for off) and the position to resume at (ms).
 */
public class LoadParams {
    public final PlayerEvents.MediaConfig config;
    public String spec;
    public String subtitleLanguage;
    public int resumePosition;

    public LoadParams(PlayerEvents.MediaConfig config) {
        this.config = config;
    }
}
