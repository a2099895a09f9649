// Stand-in for ExoPlayer 2.11's Format: what a media source tells of one track.
package e.c.a.b;

public class h0 {
    /** 1 audio, 2 video, 3 text */
    public final int trackType;
    public final String sampleMimeType;
    public final int bitrate;
    public final int width;
    public final int height;
    public final String language;

    public h0(int trackType, String sampleMimeType, int bitrate, int width, int height, String language) {
        this.trackType = trackType;
        this.sampleMimeType = sampleMimeType;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.language = language;
    }
}
