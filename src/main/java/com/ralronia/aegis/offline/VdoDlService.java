/*
 * Runs a background loop on a dedicated handler thread that drives offline downloads one step at a
 * time. Each cycle reads the running spec from the download database and advances it by one stage.
 * When no spec is running, the cycle moves one pending spec into a new database entry instead. A
 * running download passes through these stages across cycles: size estimate, license bytes, then
 * enqueueing the manifest, position, audio and video files with the system DownloadManager, then
 * polling their status until all succeed and the saved manifest is rewritten. Listener events are
 * posted to the main thread through postEvent, while database, network and DownloadManager work
 * stays on the worker thread. Each cycle returns the delay before the next one, and scheduleUpdate
 * re-posts the shared updateTask.
 */
package com.ralronia.aegis.offline;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.google.android.exoplayer2.source.dash.g_2;
import com.google.android.exoplayer2.upstream.u;
import com.google.android.exoplayer2.upstream.y;
import com.ralronia.aegis.model.DownloadItem;
import com.ralronia.aegis.model.metadata.SpecMetadata;
import com.ralronia.aegis.offline.internal.DownloadDatabase;
import com.ralronia.aegis.offline.internal.DownloadListener;
import com.ralronia.aegis.offline.internal.DownloadSpec;
import com.ralronia.aegis.offline.internal.ManifestRewriter;
import com.ralronia.aegis.player.exoplayer.util.DebugLog;

import e.c.a.b.i1.c0;
import e.c.a.b.i1.d0;
import e.c.a.b.i1.o_2;
import e.c.a.b.i1.q;
import e.c.a.b.i1.x;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A service that downloads video offline
 */
public class VdoDlService extends Service {

    /**
     * Log tag, also used as the name of the worker HandlerThread created in onCreate.
     */
    private static final String TAG = "VdoDlService";

    /**
     * Base delay in milliseconds between cycles. checkForUpdates returns either this value or
     * twice it (2000 ms) after a running download was handled normally or when there is nothing to
     * do.
     */
    private static final int UPDATE_INTERVAL = 1000;

    // state change events
    private static final int ENQUEUED               = 1;
    /**
     * Each code passed through postEvent selects one DownloadListener callback in notifyListeners;
     * any other value is ignored there.
     */
    private static final int PROGRESS               = 2;
    private static final int COMPLETED              = 3;
    private static final int FAILED                 = 4;

    /**
     * CopyOnWriteArraySet lets notifyListeners iterate over a snapshot without
     * ConcurrentModificationException if the set changes meanwhile, and stores a given listener
     * instance only once.
     */
    private final CopyOnWriteArraySet<DownloadListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Bound to handlerThread's looper in onCreate; every update cycle, and therefore all database,
     * network and enqueue work, runs on that thread.
     */
    private Handler workerHandler;
    /**
     * Bound to the main looper so listener callbacks run on the main thread, not the worker.
     */
    private Handler mainHandler;
    private HandlerThread handlerThread;
    /**
     * A single Runnable instance, so removeCallbacks in scheduleUpdate and onDestroy can find and
     * drop the queued cycle.
     */
    private final Runnable updateTask = this::runUpdateCycle;
    /**
     * The finally block always reschedules, so a RuntimeException from checkForUpdates is logged
     * and the loop continues after the default 1000 ms instead of stopping.
     */
    private void runUpdateCycle() {
        int delay = UPDATE_INTERVAL;
        try {
            delay = checkForUpdates();
        } catch (RuntimeException e) {
            DebugLog.error(TAG, Log.getStackTraceString(e));
        } finally {
            scheduleUpdate(delay);
        }
    }

    /**
     * Filled lazily by ensureDatabase; volatile so a value written on the worker thread is visible
     * to other threads.
     */
    private volatile DownloadDatabase database;
    /**
     * Fetches the instance on first use; later calls keep the stored reference.
     */
    private void ensureDatabase() {
        if (database == null) {
            database = DownloadDatabase.getInstance(this);
        }
    }

    // returns next update interval in ms
    private int checkForUpdates() {
        // A running spec takes priority: while one exists, only it is advanced and pending specs
        // wait. One pending spec is promoted per cycle only when no running spec is stored.
        DebugLog.debug(TAG, "update check");

        ensureDatabase();

        // pending spec is the same format as running spec
        String rSpecStr, pSpecStr;
        // A database error skips this cycle and retries after 1000 ms without touching any entry.
        try {
            rSpecStr = database.getRunningSpec();
        } catch (SQLiteException e) {
            DebugLog.error(TAG, Log.getStackTraceString(e));
            return UPDATE_INTERVAL;
        }

        // A null or empty running spec means nothing is active, so control falls through to the
        // pending queue.
        if (rSpecStr != null && !rSpecStr.isEmpty()) {
            String mid = null;

            try {
                DownloadSpec rSpec = DownloadSpec.parse(rSpecStr);

                mid = rSpec.get("dss.mid");

                // updateStats reports its own expected failures. Only an unexpected
                // RuntimeException reaches this catch, which marks the entry failed with
                // ERROR_FILE_ERROR and a "Class: message" text before falling through to the 1000
                // ms return.
                try {
                    updateStats(rSpec, mid);
                    return UPDATE_INTERVAL * 2;
                } catch (RuntimeException e) {
                    DebugLog.error(TAG, Log.getStackTraceString(e));

                    String destFolder = rSpec.get("dss.loc");
                    // The failure item carries only the mid, with null titles and size -1, since
                    // metadata is not read on this path.
                    DownloadItem item = new DownloadItem(3, mid, null, null, -1);
                    String msg = e.getClass().getSimpleName() + ": " + e.getMessage();
                    reportError(database, mid, DownloadManager.ERROR_FILE_ERROR, -1, msg, item, destFolder);
                }

            } catch (JSONException | NumberFormatException e) {
                // A running spec that cannot be parsed is only logged, and the same check runs
                // again after 2000 ms.
                DebugLog.error(TAG, Log.getStackTraceString(e));
                return UPDATE_INTERVAL * 2;
            }

            // Reached only after updateStats threw and the failure was reported.
            return UPDATE_INTERVAL;
        }

        try {
            pSpecStr = database.getPendingSpec();
        } catch (SQLiteException e) {
            DebugLog.error(TAG, Log.getStackTraceString(e));
            return UPDATE_INTERVAL;
        }

        // Promotes one pending spec: parse it, remove it from the pending store, create the
        // download entry, post ENQUEUED, then clear its destination folder.
        if (pSpecStr != null && !pSpecStr.isEmpty()) {
            DownloadSpec pSpec;

            try {
                pSpec = DownloadSpec.parse(pSpecStr);
            } catch (JSONException | NumberFormatException e) {
                DebugLog.error(TAG, Log.getStackTraceString(e));
                return UPDATE_INTERVAL;
            }

            final String mid = pSpec.get("dss.mid");

            try {
                // The pending row is removed before createEntry runs, so if the entry cannot be
                // created below, the spec is no longer pending and is not retried from there.
                database.removePendingSpec(mid);
            } catch (SQLiteException e) {
                DebugLog.error(TAG, Log.getStackTraceString(e));
                return UPDATE_INTERVAL;
            }

            final String destFolder = pSpec.get("dss.loc");

            try {

                SpecMetadata metadata = new SpecMetadata(pSpec.get("dss.meta"));
                String title = metadata.getTitle();
                String altTitle = metadata.getAltTitle();
                long size = metadata.getSize();

                // The stored spec is the raw pending string. On success an ENQUEUED event with
                // zero total, bytes and percent is posted. A false result returns before the
                // folder cleanup.
                if (database.createEntry(mid, destFolder, title, altTitle, pSpecStr, size)) {

                    DownloadItem item = new DownloadItem(3, mid, title, altTitle, size);
                    DownloadStatus status = DownloadStatus.inProgress(
                            item, destFolder, System.currentTimeMillis(), 0, 0, 0, null);
                    postEvent(ENQUEUED, mid, status);

                } else {
                    DebugLog.error(TAG, "failed creating entry");
                    return UPDATE_INTERVAL;
                }

            } catch (JSONException | SQLiteException e) {
                DebugLog.error(TAG, Log.getStackTraceString(e));
                return UPDATE_INTERVAL;

            }
            DebugLog.debug(TAG, "moved, reschedule");

            // Deletion happens only when the folder path contains the mid, for example a loc of
            // "/files/dl/m42" with mid "m42"; other folders are left as they are.
            if (destFolder != null && destFolder.contains(mid)) {
                // clean up the destination folder
                deleteRecursively(new File(destFolder));
                DebugLog.debug(TAG, "rm " + destFolder);
            }
            return UPDATE_INTERVAL;
        }

        // nothing to do
        DebugLog.debug(TAG, "nothing to do");
        // Idle cycles poll every 2000 ms.
        return UPDATE_INTERVAL * 2;
    }

    /**
     * Advances one running download by at most one stage per call, returning right after any stage
     * that changes stored state: size estimate, license, enqueueing, then progress polling. Every
     * failure goes through reportError. Entries the database reports as completed or failed are
     * skipped before any size, license or download work. The position file name is still written
     * first on every pass.
     */
    private void updateStats(DownloadSpec dSpec, String mid) {

        ensureDatabase();

        String destFolder, manifestUri, abPosUri;

        destFolder = dSpec.get("dss.loc");
        manifestUri = dSpec.get("dss.manf");

        final String aesUrl = dSpec.get("dss.lic");
        final String metadataStr = dSpec.get("dss.meta");

        // The manifest's last path segment names two files: the original download is saved as
        // "<segment>.ori" and the rewritten copy takes the plain name. For example, "stream.mpd"
        // gives "stream.mpd.ori" and "stream.mpd".
        final String manifestLastSegment = Uri.parse(manifestUri).getLastPathSegment();
        final String oriManifestName = manifestLastSegment + ".ori";
        final String newManifestName = manifestLastSegment;

        String title, altTitle;
        long size;

        // Absent or malformed metadata fails the entry with code 1005 before anything is enqueued.
        try {
            SpecMetadata metadata = new SpecMetadata(metadataStr);
            title = metadata.getTitle();
            altTitle = metadata.getAltTitle();
            size = metadata.getSize();

        } catch (JSONException | NullPointerException e) {
            DebugLog.error(TAG, Log.getStackTraceString(e));
            DownloadItem item = new DownloadItem(3, mid, null, null, -1);
            String msg = "Invalid spec: " + e.getClass().getSimpleName();
            reportError(database, mid, 1005, -1, msg, item, destFolder);
            return;

        }

        DownloadItem item;
        int[] tids;
        ArrayList<String> audioUrls, videoUrls;

        // The track ids and the audio and video URL lists all come from the "dss.dlopts" JSON. A
        // missing key or an empty options string also fails the entry with code 1005.
        try {
            item = new DownloadItem(3, mid, title, altTitle, size);
            tids = getTrackIds(dSpec);
            audioUrls = getOptionList("aud", dSpec);
            videoUrls = getOptionList("vid", dSpec);

        } catch (JSONException | NullPointerException e) {
            DebugLog.error(TAG, Log.getStackTraceString(e));
            DownloadItem mockItem = new DownloadItem(3, mid, null, null, -1);
            String msg = "Invalid spec: " + e.getClass().getSimpleName();
            reportError(database, mid, 1005, -1, msg, mockItem, destFolder);
            return;

        }

        // "dss.pos" is a JSON object of candidate URIs. latestEntry picks the value with the
        // highest numeric key suffix, and only a non-empty result enables the position download. A
        // parse error simply disables it.
        final String abPosUriSpec = dSpec.get("dss.pos");

        boolean shouldDownloadPos = false;
        try {
            String latestABPosSpec = latestEntry(abPosUriSpec);
            if (!DebugLog.isNullOrEmpty(latestABPosSpec)) {
                shouldDownloadPos = true;
                abPosUri = latestABPosSpec;
            } else {
                abPosUri = null;
            }
        } catch (JSONException e) {
            DebugLog.error(TAG, Log.getStackTraceString(e));
            abPosUri = null;
        }

        String posFile = null;
        // The position file name is written with zero values on every pass, before the completed
        // or failed check. A storage error here fails the entry with code 1040.
        if (shouldDownloadPos) {
            posFile = Uri.parse(abPosUri).getLastPathSegment();
            try {
                database.setPosFile(posFile, 0, 0, mid);
            } catch (JSONException | SQLiteException e) {
                DebugLog.error(TAG, Log.getStackTraceString(e));

                reportError(database, mid, 1040, -1, null, item, destFolder);
                return;
            }
        }

        // The full local path of the position file: with a "/" separator, loc "/d/m1" and
        // "p_3.bin" give "/d/m1/p_3.bin". It is null without a position file and is passed along
        // in progress and completed events.
        final String offlinePosFile = DebugLog.isNullOrEmpty(posFile) ? null : (destFolder + File.separator + posFile);

        try {
            // Stops here for entries already marked completed or failed, so their spec is not
            // processed again while it is still returned as running.
            if (database.isCompleted(mid) || database.isFailed(mid)) {
                // already done, skip the rest
                DebugLog.debug(TAG, "skipped " + mid);
                return;
            }
        } catch (SQLiteException e) {
            DebugLog.error(TAG, Log.getStackTraceString(e));

            reportError(database, mid, 1040, -1, null, item, destFolder);
            return;
        }

        long total;
        try {
            // A stored total of zero or less means no estimate exists yet.
            total = database.getTotalSize(mid);
        } catch (SQLiteException | IllegalStateException e) {
            DebugLog.error(TAG, Log.getStackTraceString(e));

            reportError(database, mid, 1040, -1, null, item, destFolder);
            return;
        }
        if (total <= 0) {

            // The estimate covers the same URLs that will be enqueued: position URI if enabled,
            // manifest, audio and video. Any URL without a usable size makes the estimate fail
            // with code 1015.
            ArrayList<String> urls = new ArrayList<>();
            if (shouldDownloadPos) urls.add(abPosUri);
            urls.add(manifestUri);
            urls.addAll(audioUrls);
            urls.addAll(videoUrls);
            total = estimateTotalSize(urls);

            if (total <= 0) {
                DebugLog.error(TAG, "est failed");
                reportError(database, mid, 1015, -1, null, item, destFolder);
                return;
            } else {
                // estimate OK
                try {
                    // The pass ends whether or not the store succeeds, so the license stage starts
                    // on a later cycle. A storage error marks the entry failed with 1040.
                    database.setTotalSize(total, mid);
                    // continue with next update
                } catch (SQLiteException | IllegalStateException e) {
                    reportError(database, mid, 1040, -1, null, item, destFolder);
                }
                return;
            }
        }
        DebugLog.debug(TAG, "total " + total);

        boolean licenseDownloaded;
        try {
            licenseDownloaded = database.isLicenseDownloaded(mid);
        } catch (SQLiteException e) {
            final String logStr = Log.getStackTraceString(e);
            DebugLog.error(TAG, logStr);

            reportError(database, mid, 1040, -1, null, item, destFolder);
            return;
        }

        // License bytes are fetched only while the database reports none stored. After storing
        // them the pass ends, and enqueueing begins on a later cycle.
        if (!licenseDownloaded) {
            byte[] ks;
            try {
                ks = fetchLicense(manifestUri, aesUrl);
            } catch (d0 | q.a | IllegalStateException e) {
                DebugLog.error(TAG, Log.getStackTraceString(e));

                String failureMsg = e.getClass().getSimpleName() + ": " + e.getMessage();
                int errorCode = 1050; // default
                int httpStatus = -1;

                // Code selection: a q.a whose cause is a y.c_2 keeps 1050. If that cause is also a
                // y.e_2, its field b becomes the HTTP status, so 403 gives the message "License
                // denied: 403" and an httpStatus of 403. Any other exception in this catch,
                // including the "null ks" IllegalStateException, gets 1060.
                if (e instanceof q.a && e.getCause() instanceof y.c_2) {
                    if (e.getCause() instanceof y.e_2) {
                        httpStatus = (((y.e_2) e.getCause()).b);
                        failureMsg = "License denied: " + httpStatus;
                        errorCode = 1050;

                    } else {
                        errorCode = 1050;
                    }

                } else {
                    errorCode = 1060;
                }

                reportError(database, mid, errorCode, httpStatus, failureMsg, item, destFolder);
                return;

            } catch (IOException | InterruptedException e) {
                DebugLog.error(TAG, Log.getStackTraceString(e));
                reportError(database, mid, 1050, -1, null, item, destFolder);
                return;

            }

            try {
                // Base64.DEFAULT inserts line breaks in the encoded text, so readers of the stored
                // value must decode with a tolerant decoder.
                final String ksStr = Base64.encodeToString(ks, Base64.DEFAULT);
                database.setLicense(ksStr, mid);
                DebugLog.debug(TAG, "lic done");

                // continue with next update
            } catch (SQLiteException e) {
                final String logStr = Log.getStackTraceString(e);
                DebugLog.error(TAG, logStr);

                reportError(database, mid, 1040, -1, null, item, destFolder);
                return;
            }
            return;
        }

        // license stored, continue with the download ids

        long manfId;
        // From here on the stage is enqueueing and polling, driven by which download ids are
        // already stored.
        long posId;
        long[] audIds, vidIds;

        try {
            String idsStr = database.getIdentifiers(mid);
            if (DebugLog.isNullOrEmpty(idsStr)) {
                throw new IllegalStateException("empty identifiers");
            }
            // The identifiers are a JSON object whose "dmsIds" field holds a JSON string, not a
            // nested object. That string carries "manf", "pos", "aud" and "vid". Absent entries
            // read as -1 or as empty arrays, which marks the group as not yet enqueued.
            JSONObject ids = new JSONObject(idsStr);
            JSONObject idsJson;
            if (ids.has("dmsIds")) {
                String idsJsonStr = ids.getString("dmsIds");
                idsJson = new JSONObject(idsJsonStr);
            } else {
                idsJson = new JSONObject(); // empty
            }

            manfId = idsJson.optLong("manf", -1);
            long[] posIds = parseIdArray(idsJson.optJSONArray("pos"));
            posId = posIds.length == 0 ? -1 : posIds[0];
            audIds = parseIdArray(idsJson.optJSONArray("aud"));
            vidIds = parseIdArray(idsJson.optJSONArray("vid"));

        } catch (JSONException | SQLiteException | IllegalStateException e) {
            DebugLog.error(TAG, Log.getStackTraceString(e));

            reportError(database, mid, 1040, -1, null, item, destFolder);
            return;
        }

        // Each group is enqueued only when no id is stored for it, so a later pass does not
        // enqueue it again once its ids are saved.
        if (manfId < 0) {
            try {

                // The manifest goes to the ".ori" name so the rewrite can write the plain name
                // beside it. An IllegalArgumentException, such as DownloadManager.Request
                // rejecting a non-HTTP URI, fails the entry with ERROR_FILE_ERROR and the
                // exception text.
                database.setManifestName(manifestLastSegment, mid);

                // download original manifest, if not already done
                final long manifestDmsId = enqueueFileFromUri(manifestUri, oriManifestName, destFolder);
                database.setManifestId(manifestDmsId, mid);

            } catch (JSONException | SQLiteException e) {
                DebugLog.error(TAG, Log.getStackTraceString(e));

                reportError(database, mid, 1040, -1, null, item, destFolder);
                return;
            } catch (IllegalArgumentException e) {
                DebugLog.error(TAG, Log.getStackTraceString(e));

                reportError(database, mid, DownloadManager.ERROR_FILE_ERROR, -1,
                        e.getClass().getSimpleName() + ": " + e.getMessage(), item, destFolder);
                return;

            }
        }

        try {

            // The position file is enqueued only when it is enabled and no id is stored.
            // enqueuePosUri rejects a URI that has no last path segment.
            if (posId < 0 && shouldDownloadPos) {
                long posFileDmsId = enqueuePosUri(abPosUri, destFolder);
                database.setPosIds(new long[]{posFileDmsId}, mid);
            }

            if (audIds.length == 0) {
                // enqueue audio uris
                long[] ids = enqueueOptionFiles(destFolder, "aud", dSpec);
                database.setAudioIds(ids, mid);
            }

            if (vidIds.length == 0) {
                // enqueue video uris
                long[] ids = enqueueOptionFiles(destFolder, "vid", dSpec);
                database.setVideoIds(ids, mid);
            }

        } catch (JSONException | SQLiteException e) {
            DebugLog.error(TAG, Log.getStackTraceString(e));

            reportError(database, mid, 1040, -1, null, item, destFolder);
            return;

        } catch (IllegalArgumentException e) {
            DebugLog.error(TAG, Log.getStackTraceString(e));

            reportError(database, mid, DownloadManager.ERROR_FILE_ERROR, -1,
                    e.getClass().getSimpleName() + ": " + e.getMessage(), item, destFolder);
            return;

        }

        long mfDmsId, pfDmsId;
        long[] afDmsIds, vfDmsIds;

        // re-read the stored download ids
        try {
            // Unlike the first read, "dmsIds", "manf", "aud" and "vid" are required here: get is
            // used instead of opt. So any id still missing after enqueueing fails the entry with
            // 1040.
            final String allIdsStr = database.getIdentifiers(mid);
            if (DebugLog.isNullOrEmpty(allIdsStr)) {
                throw new IllegalStateException("empty ids");
            }

            JSONObject allIdsOb = new JSONObject(allIdsStr);
            JSONObject dmsIds = new JSONObject(allIdsOb.getString("dmsIds"));

            mfDmsId = dmsIds.getLong("manf");

            // A spec without a pos entry stores no pos ids.
            final long[] posIds = parseIdArray(dmsIds.optJSONArray("pos"));
            // An enabled position download without a stored id is treated the same way.
            if (shouldDownloadPos && posIds.length == 0) {
                throw new JSONException("no pos id");
            }

            pfDmsId = posIds.length == 0 ? -1 : posIds[0];

            afDmsIds = parseIdArray(dmsIds.getJSONArray("aud"));
            vfDmsIds = parseIdArray(dmsIds.getJSONArray("vid"));

        } catch (JSONException | SQLiteException | IllegalStateException e) {
            DebugLog.error(TAG, Log.getStackTraceString(e));

            reportError(database, mid, 1040, -1, null, item, destFolder);
            return;
        }

        // Ids are collected in a fixed order: manifest, the optional position file, audio, then
        // video. The status list built after polling follows the same order.
        ArrayList<Long> idsList = new ArrayList<>();
        idsList.add(mfDmsId);
        if (shouldDownloadPos) idsList.add(pfDmsId);
        for (long id : afDmsIds) idsList.add(id);
        for (long id : vfDmsIds) idsList.add(id);
        final long[] downloadIds = toLongArray(idsList);

        Cursor cursor;
        try {
            // The returned cursor is owned here and closed on every path that reads it. A
            // RuntimeException from the query fails the entry with 1006 and the exception text.
            cursor = queryDownloads(this, downloadIds);
        } catch (RuntimeException e) {
            DebugLog.error(TAG, Log.getStackTraceString(e));

            String failureMsg = e.getClass().getSimpleName() + ": " + e.getMessage();
            reportError(database, mid, 1006, -1, failureMsg, item, destFolder);
            return;
        }

        // A null cursor ends the pass without marking anything, and the next cycle queries again.
        if (cursor == null) {
            DebugLog.error(TAG, "dm cursor null");
            return;
        }


        // pfStatus is looked up even when the position download is off. Id -1 matches no row and
        // yields -1, but that value is added to the status list only when the position download is
        // enabled.
        final int mfStatus = getDownloadStatus(mfDmsId, cursor);
        final int pfStatus = getDownloadStatus(pfDmsId, cursor);

        final int[] afStatus = getStatuses(afDmsIds, cursor);
        final int[] vfStatus = getStatuses(vfDmsIds, cursor);

        // Bytes are summed over every tracked id, and ids missing from the cursor add nothing. The
        // percent uses the estimated total: 30 MB of a 120 MB estimate gives 25, and anything
        // beyond the estimate is capped at 100.
        final long bytesSoFar = sumBytesSoFar(downloadIds, cursor);
        int percent = percentComplete(bytesSoFar, total);

        DebugLog.debug(TAG, "dl " + bytesSoFar + ", " + percent);

        // update stats to db before sending any progress info
        try {
            database.updateProgress(bytesSoFar, percent, mid);
        } catch (SQLiteException | IllegalStateException e) {
            DebugLog.error(TAG, Log.getStackTraceString(e));

            // The cursor is closed before the failure is reported, since this path returns without
            // reaching the normal close.
            cursor.close();
            reportError(database, mid, 1040, -1, null, item, destFolder);
            return;
        }

        {
            // report stats to app
            DownloadStatus progressStatus = DownloadStatus.inProgress(
                    item, destFolder, System.currentTimeMillis(), total, bytesSoFar, percent, offlinePosFile);
            // Posted only after the database write succeeded, so listeners never see progress
            // newer than the stored value.
            postEvent(PROGRESS, mid, progressStatus);
        }

        cursor.close();

        // A status of -1 (id not found in the cursor) is neither failed nor successful, so the
        // download keeps waiting on later cycles.
        ArrayList<Integer> allStatuses = new ArrayList<>();
        allStatuses.add(mfStatus);
        if (shouldDownloadPos) allStatuses.add(pfStatus);
        for (int afs : afStatus) allStatuses.add(afs);
        for (int vfs : vfStatus) allStatuses.add(vfs);

        int[] statuses = toIntArray(allStatuses);

        // Any STATUS_FAILED fails the whole entry. Completion needs every status, the manifest's
        // included, to be STATUS_SUCCESSFUL.
        if (hasErrorStatus(statuses)) {

            DebugLog.error(TAG, "dms error");
            reportError(database, mid, DownloadManager.ERROR_FILE_ERROR, -1, null, item, destFolder);

        } else if (allDone(statuses)) {
            // download complete, rewrite and notify and update db

            DebugLog.debug(TAG, "dms done");
            try {
                // The rewrite runs before markCompleted, so a rewrite error leaves the entry
                // failed rather than completed.
                rewriteManifest(oriManifestName, newManifestName, tids, destFolder);

            } catch (IOException e) {
                DebugLog.error(TAG, Log.getStackTraceString(e));

                reportError(database, mid, DownloadManager.ERROR_FILE_ERROR, -1, "manifest error", item, destFolder);
                return;
            }

            DebugLog.debug(TAG, "done");
            try {
                database.markCompleted(mid);
            } catch (SQLiteException e) {
                DebugLog.error(TAG, Log.getStackTraceString(e));

                reportError(database, mid, 1040, -1, null, item, destFolder);
                return;
            }
            // The completed event reports the estimate as both the total and the bytes, at 100
            // percent, whatever the summed byte count was.
            DownloadStatus completedStatus = DownloadStatus.completed(
                    item, destFolder, System.currentTimeMillis(), total, total, 100, offlinePosFile);
            postEvent(COMPLETED, mid, completedStatus);

        } else {
            DebugLog.debug(TAG, "continuing");
        }
    }

    /**
     * Returns the bytes produced by keyFetcher.a(widevineInit). The manifest and the o_2 passed in
     * are read through g_2.a with data sources from the same u factory, built with the service's
     * user agent. A null answer becomes an IllegalStateException, which updateStats maps to code
     * 1060. The pair returned by the second keyFetcher.a call is only logged.
     */
    private byte[] fetchLicense(String manifestUri, String ksUrl) throws IOException, InterruptedException, d0, q.a, IllegalStateException {

        DebugLog.debug(TAG, "get lic");

        final String userAgent = DebugLog.getUserAgent(this, TAG);
        y.b dbFactory = new u(userAgent);
        com.google.android.exoplayer2.source.dash.l.b manifest = g_2.a(dbFactory.a(), Uri.parse(manifestUri));

        o_2 widevineInit = g_2.a(dbFactory.a(), manifest.a(0));

        c0<x> keyFetcher = c0.a(ksUrl, dbFactory);
        byte[] ks;
        try {
            ks = keyFetcher.a(widevineInit);
            if (ks != null) {
                DebugLog.debug(TAG, "ksid " + ks.length + " bytes");

                Pair times = keyFetcher.a(ks);
                DebugLog.debug(TAG, "duration license " + times.first + ", playback " + times.second);
            } else {
                throw new IllegalStateException("null ks");
            }
        } finally {
            // release the key fetcher, on a denied or empty answer too
            keyFetcher.a();
        }
        return ks;
    }

    private void notifyListeners(int event, String id, DownloadStatus status) {
        // Runs on the main thread through postEvent. Holding lock makes it exclusive with the
        // clear in onDestroy.
        synchronized (lock) {
            for (DownloadListener listener : listeners) {
                switch (event) {
                    case ENQUEUED:
                        listener.onDownloadQueued(id, status); break;
                    case PROGRESS:
                        listener.onDownloadProgress(id, status); break;
                    case COMPLETED:
                        listener.onDownloadCompleted(id, status); break;
                    case FAILED:
                        listener.onDownloadFailed(id, status); break;

                    default:
                        // ignore
                }
            }
        }
    }

    /**
     * Computes an integer percent of the total, truncated and clamped to 0..100. A total below 1
     * gives 0; 999 of 1000 bytes gives 99 (99.9 truncated); 1500 of 1000 gives 100.
     */
    private static int percentComplete(long bytesDownloaded, long totalBytes) {
        int percent;
        if (totalBytes < 1) {
            percent = 0;
        } else {
            percent = (int) (100.0 * bytesDownloaded / totalBytes);
        }

        if (percent < 0) {
            percent = 0;  // just in case
        } else if (percent > 100) {
            percent = 100;
        }
        return percent;
    }

    /**
     * An empty array counts as done. updateStats always includes the manifest status, so its list
     * is never empty.
     */
    private static boolean allDone(final int[] arr) {
        for (final int e : arr) if (e != DownloadManager.STATUS_SUCCESSFUL) return false;
        return true;
    }

    /**
     * Returns one status per id, in the same order, with -1 wherever the cursor has no matching
     * row.
     */
    private static int[] getStatuses(final long[] dmsIds, final Cursor cursor) {
        int[] result = new int[dmsIds.length];
        for (int i=0; i<dmsIds.length; i++) {
            result[i] = getDownloadStatus(dmsIds[i], cursor);
        }
        return result;
    }

    /**
     * Scans the cursor from its first row for the matching id, so each lookup is linear in the row
     * count. It returns -1 for no match, a missing column, or a null or empty cursor, and
     * sumBytesSoFar skips that value.
     */
    private long getBytesSoFar(long dmsId, Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
                    if (id == dmsId) {
                        return cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    }

                } catch (IllegalArgumentException e) {
                    DebugLog.error(TAG, Log.getStackTraceString(e));
                    return -1;
                }
            } while (cursor.moveToNext());

            return -1;  // reached end, no matching id
        }

        DebugLog.error(TAG, "null or empty");
        return -1;     // null or empty
    }

    /**
     * Deletes depth-first, removing children before their directory, because File.delete removes
     * only empty directories. Delete results are ignored.
     */
    private void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles())
                deleteRecursively(child);
        }
        file.delete();
    }

    private void postEvent(final int eventCode, final String id, final DownloadStatus status) {
        // The lambda captures the arguments, so listeners are called later on the main thread
        // while the worker continues.
        mainHandler.post(() -> notifyListeners(eventCode, id, status));
    }

    /**
     * Builds optional failure JSON: "message" only when non-empty and "httpStatus" only when
     * positive. With neither, failureStr stays null. Errors from setFailed are logged and
     * swallowed, so the FAILED event is still posted.
     */
    private void reportError(final DownloadDatabase database, final String mid, final int errorCode,
                                    final int httpStatusCode, final String message,
                                    final DownloadItem item, final String destFolder) {
        JSONObject failureJson;
        String failureStr = null;

        try {
            failureJson = new JSONObject();
            if (!DebugLog.isNullOrEmpty(message)) {
                failureJson.put("message", message);
            }
            if (httpStatusCode > 0) {
                failureJson.put("httpStatus", httpStatusCode);
            }
            if (failureJson.length() > 0) {
                failureStr = failureJson.toString();
            }

        } catch (JSONException e) {
            DebugLog.error(TAG, Log.getStackTraceString(e));
        }

        try {
            database.setFailed(errorCode, failureStr, mid);
        } catch (Exception e) {
            DebugLog.error(TAG,Log.getStackTraceString(e));
        }

        DownloadStatus failedStatus = DownloadStatus.failed(
                item, destFolder, errorCode, failureStr, System.currentTimeMillis(), -1, 0, 0, null);
        postEvent(FAILED, mid, failedStatus);
    }

    /**
     * A null array gives an empty result, which callers read as not yet enqueued. A non-numeric
     * element throws JSONException.
     */
    private static long[] parseIdArray(JSONArray idsJson) throws JSONException {

        if (idsJson == null) {
            return new long[0];
        }

        long[] posIds = new long[idsJson.length()];
        for (int i = 0; i < idsJson.length(); i++) {
            posIds[i] = idsJson.getLong(i);
        }
        return posIds;
    }

    private static boolean hasErrorStatus(int[] statuses) {
        for (int i : statuses) {
            if (i == DownloadManager.STATUS_FAILED) {
                return true;
            }
        }
        return false;
    }

    private static int[] toIntArray(ArrayList<Integer> list) {
        int[] arr = new int[list.size()];
        for (int i=0; i<list.size(); i++) {
            arr[i] = list.get(i);
        }
        return arr;
    }

    private static long[] toLongArray(ArrayList<Long> list) {
        long[] arr = new long[list.size()];
        for (int i=0; i<list.size(); i++) {
            arr[i] = list.get(i);
        }
        return arr;
    }

    /**
     * Returns the cursor from DownloadManager.query filtered to the given ids; the caller must
     * close it.
     */
    private static Cursor queryDownloads(Context context, long[] ids) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(ids);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return downloadManager.query(query);
    }

    /**
     * Sends a HEAD request; getInputStream triggers it and throws IOException on an error
     * response. A missing Content-Length header makes parseLong fail with NumberFormatException,
     * which estimateTotalSize treats as a failed estimate.
     */
    private long fetchContentLength(String uri) throws IOException, NumberFormatException {
        final URL url = new URL(uri);
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("HEAD");
            con.getInputStream();
            return Long.parseLong(con.getHeaderField("Content-Length"));

        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * All or nothing: sizes 200 and 5000 give 5200, but 200, 0 and 5000 give -1, as does any URL
     * that throws.
     */
    private long estimateTotalSize(ArrayList<String> urls) {
        long total = 0;
        for (String eUri : urls) {
            try {
                long size = fetchContentLength(eUri);
                if (size > 0) {
                    total += size;
                } else {
                    return -1;
                }
            } catch (IOException | NumberFormatException e) {
                DebugLog.error(TAG, Log.getStackTraceString(e));

                // could not get estimate
                return -1;
            }
        }
        return total;
    }

    /**
     * Each id rescans the whole cursor, so the cost grows with ids times rows.
     */
    private long sumBytesSoFar(long[] ids, Cursor cursor) {

        long total = 0;
        for (long id : ids) {
            long next = getBytesSoFar(id, cursor);
            if (next >= 0) {
                total += next;
            }
        }
        return total;
    }

    /**
     * The file keeps the URI's last path segment as its name inside destFolder.
     */
    private long enqueuePosUri(String uri, String destFolder) throws IllegalArgumentException {

        String filename = Uri.parse(uri).getLastPathSegment();
        if (filename == null || filename.isEmpty()) {
            throw new IllegalArgumentException("invalid posuri");
        }
        return enqueueDownload(this, new File(destFolder, filename).toString(), uri);
    }

    /**
     * Both names are resolved inside destFolder before the rewriter reads the input file and
     * writes the output with the given track ids.
     */
    private void rewriteManifest(String manifestIn, String manifestOut,
                                        int[] tids, String destFolder) throws IOException {

        manifestIn = destFolder + File.separator + manifestIn;
        manifestOut = destFolder + File.separator + manifestOut;
        new ManifestRewriter(manifestIn, manifestOut, tids).rewrite();
    }

    /**
     * Unlike enqueuePosUri, the local name is given by the caller instead of taken from the URI.
     */
    private long enqueueFileFromUri(String uri, String filename, String destFolder) {

        return enqueueDownload(this, new File(destFolder, filename).toString(), uri);
    }

    /**
     * Returns the DownloadManager id that updateStats stores and later uses to query status and
     * bytes. The destination is set as a file Uri for the given path.
     */
    private long enqueueDownload(Context context, String destPath, String uri) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(uri));
        request.setDestinationUri(Uri.fromFile(new File(destPath)));
        // no system notification for these downloads
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        long id = downloadManager.enqueue(request);
        DebugLog.debug(TAG, "enqueue id: " + id);
        return id;
    }

    /**
     * Reads the "tids" integers from the "dss.dlopts" JSON. Empty options throw JSONException, so
     * callers treat them as an invalid spec.
     */
    private int[] getTrackIds(DownloadSpec dSpec) throws JSONException {
        String optsStr = dSpec.get("dss.dlopts");
        if (DebugLog.isNullOrEmpty(optsStr)) {
            throw new JSONException("empty options");
        }

        JSONObject optsJson = new JSONObject(optsStr);
        JSONArray tidsJson = optsJson.getJSONArray("tids");

        int[] tids = new int[tidsJson.length()];
        for (int i=0; i<tidsJson.length(); i++) {
            tids[i] = tidsJson.getInt(i);
        }
        return tids;
    }

    /**
     * Returns the URL strings under the given key, "aud" or "vid". They come from the same options
     * JSON that enqueueOptionFiles reads, so the size estimate and the enqueued files use the same
     * lists.
     */
    private ArrayList<String> getOptionList(String type, DownloadSpec dSpec) throws JSONException {
        String optsStr = dSpec.get("dss.dlopts");
        if (DebugLog.isNullOrEmpty(optsStr)) {
            throw new JSONException("empty options");
        }

        ArrayList<String> urls = new ArrayList<>();
        JSONObject optsJson = new JSONObject(optsStr);
        JSONArray tidsJson = optsJson.getJSONArray(type);
        for (int i = 0; i < tidsJson.length(); i++) {
            urls.add(tidsJson.getString(i));
        }
        return urls;
    }

    /**
     * Ids are returned in option order. A URL with no last path segment throws
     * IllegalArgumentException, and any URLs before it have already been enqueued by then.
     */
    private long[] enqueueOptionFiles(String destFolder, String option,
                                             DownloadSpec dSpec) throws JSONException, IllegalArgumentException {
        String optsStr = dSpec.get("dss.dlopts");
        if (DebugLog.isNullOrEmpty(optsStr)) {
            throw new JSONException("empty options");
        }

        JSONObject optsJson = new JSONObject(optsStr);
        JSONArray optionsJson = optsJson.getJSONArray(option);

        long[] dmsIds = new long[optionsJson.length()];
        for (int i = 0; i < optionsJson.length(); i++) {
            String eUri = optionsJson.getString(i);

            String filename = Uri.parse(eUri).getLastPathSegment();
            if (filename == null || filename.isEmpty()) {
                throw new IllegalArgumentException("invalid uri");
            }

            filename = new File(destFolder, filename).toString();

            dmsIds[i] = enqueueDownload(this, filename, eUri);
        }
        return dmsIds;
    }

    /**
     * Returns the value of the key with the highest integer after its first underscore; {"p_1":A,
     * "p_3":B} returns B. On equal numbers the first key iterated is kept. Keys whose suffix is
     * not an integer are logged and skipped. An empty spec or no usable key gives null.
     */
    private String latestEntry(String posSpec) throws JSONException {
        if (DebugLog.isNullOrEmpty(posSpec)) {
            return null;
        }

        JSONObject posJson = new JSONObject(posSpec);
        Iterator<String> keys = posJson.keys();

        int max = -1;
        String latestEntryKey = null;
        while (keys.hasNext()) {

            try {
                String key = keys.next();
                String[] skeys = key.split("_");
                // Takes the second piece of the split, so "p_2_x" yields 2.
                int counter = Integer.parseInt(skeys[1]);
                if (counter > max) {
                    max = counter;
                    latestEntryKey = key;
                }
            } catch (NumberFormatException e) {
                DebugLog.error(TAG, Log.getStackTraceString(e));
            }
        }
        if (latestEntryKey != null) {
            return posJson.getString(latestEntryKey);
        }
        return null;
    }

    /**
     * Same linear scan as getBytesSoFar, but returns COLUMN_STATUS. It gives -1 for no match, a
     * missing column, or a null or empty cursor. Each lookup restarts at moveToFirst, so the
     * position left by an earlier lookup does not matter.
     */
    private static int getDownloadStatus(final long id, final Cursor cursor) {

        if (cursor != null && cursor.getCount() != 0) {
            if (!cursor.moveToFirst()) {

                DebugLog.error(TAG, "empty");
                return -1;  // empty
            }

            do {
                try {
                    final long tmpId = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
                    if (tmpId == id) {

                        return cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    }

                } catch (IllegalArgumentException e) {
                    DebugLog.error(TAG, Log.getStackTraceString(e));
                    return -1;
                }

            } while (cursor.moveToNext());

            return -1;  // reached end, no matching id
        }

        DebugLog.error(TAG, "null or empty");
        return -1;     // null or empty
    }

    /**
     * Guards listener iteration in notifyListeners against the clear in onDestroy.
     */
    private final Object lock = new Object();

    /**
     * Returned for every bind; the class declares no methods of its own.
     */
    private final LocalBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Starts the worker thread and both handlers before posting the first cycle. mainHandler
     * therefore exists before any cycle can post an event.
     */
    @Override
    public void onCreate() {
        DebugLog.debug(TAG, "create");
        super.onCreate();

        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());

        workerHandler.post(updateTask);
    }

    @Override
    public void onDestroy() {

        DebugLog.debug(TAG, "destroy");
        super.onDestroy();

        // Drops the queued cycle and any other worker messages before quitting the thread. A cycle
        // already running is not interrupted.
        workerHandler.removeCallbacks(updateTask);
        workerHandler.removeCallbacksAndMessages(null);
        handlerThread.quit();

        synchronized (lock) {
            listeners.clear();
        }
    }

    /**
     * Removing before posting keeps at most one queued update task.
     */
    private void scheduleUpdate(int msFromNow) {

        workerHandler.removeCallbacks(updateTask);
        workerHandler.postDelayed(updateTask, msFromNow);
    }

    public class LocalBinder extends Binder {

    }
}
