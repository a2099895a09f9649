/*
 * A snapshot of one download as passed to listeners. The three static factories each fix the
 * status to one DownloadManager constant, so a caller cannot pair a running status with failure
 * data. Every field is final, and each new step of a download needs a new instance.
 */
package com.ralronia.aegis.offline;

import android.app.DownloadManager;

import com.ralronia.aegis.model.DownloadItem;

/**
 * Where a download stands: its status (a DownloadManager STATUS_ value), folder, time, bytes and
 * percent, the local pos file, and for a failure its code and failure JSON.
 */
public class DownloadStatus {
    public final DownloadItem item;
    public final int status;
    public final String destFolder;
    public final long timeMs;
    public final long totalBytes;
    public final long bytesDownloaded;
    public final int percent;
    public final String posFile;
    public final int errorCode;
    public final String failure;

    /**
     * Private, so instances come only from the factories below. The parameter order puts errorCode
     * and failure before timeMs, unlike the field order.
     */
    private DownloadStatus(DownloadItem item, int status, String destFolder, int errorCode, String failure,
                           long timeMs, long totalBytes, long bytesDownloaded, int percent, String posFile) {
        this.item = item;
        this.status = status;
        this.destFolder = destFolder;
        this.errorCode = errorCode;
        this.failure = failure;
        this.timeMs = timeMs;
        this.totalBytes = totalBytes;
        this.bytesDownloaded = bytesDownloaded;
        this.percent = percent;
        this.posFile = posFile;
    }

    /**
     * Running downloads carry errorCode 0 and a null failure.
     */
    static DownloadStatus inProgress(DownloadItem item, String destFolder, long timeMs, long totalBytes,
                                     long bytesDownloaded, int percent, String posFile) {
        return new DownloadStatus(item, DownloadManager.STATUS_RUNNING, destFolder, 0, null, timeMs, totalBytes,
                bytesDownloaded, percent, posFile);
    }

    /**
     * Like inProgress but with STATUS_SUCCESSFUL. Percent and byte counts are passed through as
     * given, not forced to 100 or the total.
     */
    static DownloadStatus completed(DownloadItem item, String destFolder, long timeMs, long totalBytes,
                                    long bytesDownloaded, int percent, String posFile) {
        return new DownloadStatus(item, DownloadManager.STATUS_SUCCESSFUL, destFolder, 0, null, timeMs, totalBytes,
                bytesDownloaded, percent, posFile);
    }

    /**
     * The only factory that keeps an error code and failure text. The last sizes and percent are
     * kept so the listener sees how far the download got.
     */
    static DownloadStatus failed(DownloadItem item, String destFolder, int errorCode, String failure, long timeMs,
                                 long totalBytes, long bytesDownloaded, int percent, String posFile) {
        return new DownloadStatus(item, DownloadManager.STATUS_FAILED, destFolder, errorCode, failure, timeMs,
                totalBytes, bytesDownloaded, percent, posFile);
    }
}
