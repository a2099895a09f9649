package com.ralronia.aegis.offline.internal;

import com.ralronia.aegis.offline.DownloadStatus;

/**
 * Told, on the main thread, of each step of a download.
 */
public interface DownloadListener {
    void onDownloadQueued(String mediaId, DownloadStatus status);

    void onDownloadProgress(String mediaId, DownloadStatus status);

    void onDownloadCompleted(String mediaId, DownloadStatus status);

    void onDownloadFailed(String mediaId, DownloadStatus status);
}
