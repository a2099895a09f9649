package com.ralronia.aegis.model;

/**
 * A media that is downloaded for offline playback, as its listeners are told of it.
 */
public class DownloadItem {
    public final int type;
    public final String mediaId;
    public final String title;
    public final String altTitle;
    /** size in bytes from the spec's metadata, -1 when unknown */
    public final long size;

    public DownloadItem(int type, String mediaId, String title, String altTitle, long size) {
        this.type = type;
        this.mediaId = mediaId;
        this.title = title;
        this.altTitle = altTitle;
        this.size = size;
    }
}
