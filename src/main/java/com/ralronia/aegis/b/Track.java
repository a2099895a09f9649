package com.ralronia.aegis.b;

/**
 * A track the player can play. Its id encodes renderer, group and track indices (see
 * DebugLog.createTrack); the two constants stand for choices that are not a track.
 */
public class Track {
    public static final Track CAPTIONS_OFF = new Track(-1, 3, null, 0);
    public static final Track AUTO_VIDEO = new Track(-2, 2, null, 0);

    public final int id;
    /** 1 audio, 2 video, 3 text */
    public final int type;
    public final String language;
    public final int bitrate;

    public Track(int id, int type, String language, int bitrate) {
        this.id = id;
        this.type = type;
        this.language = language;
        this.bitrate = bitrate;
    }
}
