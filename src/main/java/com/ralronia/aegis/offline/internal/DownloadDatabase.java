/*
 * Keeps the offline download queue and per-download state in one SQLite file through a single
 * shared helper. Specs wait in pending until a caller takes the oldest and removes it. createEntry
 * then adds a running row that the setters fill step by step: total size, licence, manifest, pos
 * file, DownloadManager ids, progress. markCompleted or setFailed ends the row's run. The readers
 * return null or false when no row exists, except getTotalSize, which throws.
 */
package com.ralronia.aegis.offline.internal;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The offline downloads: specs waiting in "pending", and one row per download in "downloads"
 * with its state (a DownloadManager STATUS_ value), sizes, licence, DownloadManager ids (JSON
 * {manf, pos, aud, vid}), manifest name, pos file, progress and failure.
 */
public class DownloadDatabase extends SQLiteOpenHelper {
    /**
     * One instance per process, so every caller shares the same database connection.
     */
    private static DownloadDatabase instance;

    private DownloadDatabase(Context context) {
        super(context, "vdo_downloads.db", null, 1);
    }

    public static synchronized DownloadDatabase getInstance(Context context) {
        // The application context is stored rather than the caller's, so the helper does not keep
        // a shorter-lived context such as an activity.
        if (instance == null) instance = new DownloadDatabase(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE pending (mid TEXT PRIMARY KEY, spec TEXT NOT NULL)");
        // ids defaults to '{}' so putId can always parse the stored value into a JSONObject.
        // total_size, bytes, percent and error_code default to 0.
        db.execSQL("CREATE TABLE downloads (mid TEXT PRIMARY KEY, dest TEXT, title TEXT, alt_title TEXT, spec TEXT,"
                + " size INTEGER, total_size INTEGER NOT NULL DEFAULT 0, license TEXT, ids TEXT NOT NULL DEFAULT '{}',"
                + " manifest TEXT, pos_file TEXT, bytes INTEGER NOT NULL DEFAULT 0, percent INTEGER NOT NULL DEFAULT 0,"
                + " status INTEGER NOT NULL, error_code INTEGER NOT NULL DEFAULT 0, failure TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the first column of the first row as text, or null when there is no row or the value
     * is NULL. The try block closes the cursor in every case.
     */
    private String text(String sql, String... args) {
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * column is placed into the SQL text rather than bound, so only the fixed column names used in
     * this class may be passed.
     */
    private String column(String column, String mid) {
        return text("SELECT " + column + " FROM downloads WHERE mid = ?", mid);
    }

    private void update(String mid, ContentValues values) {
        getWritableDatabase().update("downloads", values, "mid = ?", new String[]{mid});
    }

    private void update(String mid, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        update(mid, values);
    }

    private void update(String mid, String column, long value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        update(mid, values);
    }

    /**
     * Status is bound as text. The INTEGER affinity of the status column makes SQLite compare it
     * as a number. Of several running rows, the one inserted first is returned.
     */
    public String getRunningSpec() {
        return text("SELECT spec FROM downloads WHERE status = ? ORDER BY rowid LIMIT 1",
                String.valueOf(DownloadManager.STATUS_RUNNING));
    }

    /**
     * Returns the oldest waiting spec by insertion order, or null when pending is empty. It does
     * not remove it: removePendingSpec must follow.
     */
    public String getPendingSpec() {
        return text("SELECT spec FROM pending ORDER BY rowid LIMIT 1");
    }

    public void removePendingSpec(String mid) {
        getWritableDatabase().delete("pending", "mid = ?", new String[]{mid});
    }

    /**
     * CONFLICT_REPLACE drops any existing row with the same mid, so a restarted download loses its
     * licence, ids, progress and failure. The row gets a new rowid and sorts last in
     * getRunningSpec. Returns false only when the insert itself fails.
     */
    public boolean createEntry(String mid, String destFolder, String title, String altTitle, String spec, long size) {
        ContentValues values = new ContentValues();
        values.put("mid", mid);
        values.put("dest", destFolder);
        values.put("title", title);
        values.put("alt_title", altTitle);
        values.put("spec", spec);
        values.put("size", size);
        values.put("status", DownloadManager.STATUS_RUNNING);
        return getWritableDatabase().insertWithOnConflict("downloads", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /** The pos file's name and the two values given with it. */
    public void setPosFile(String posFile, int first, int second, String mid) throws JSONException {
        // Stored as one JSON text: for example file "a.pos" with 2 and 5 becomes
        // {"file":"a.pos","first":2,"second":5}.
        update(mid, "pos_file", new JSONObject().put("file", posFile).put("first", first).put("second", second).toString());
    }

    public boolean isCompleted(String mid) {
        // The status is read back as text, so STATUS_SUCCESSFUL (8) must match "8". A mid without
        // a row gives null and thus false.
        return String.valueOf(DownloadManager.STATUS_SUCCESSFUL).equals(column("status", mid));
    }

    public boolean isFailed(String mid) {
        return String.valueOf(DownloadManager.STATUS_FAILED).equals(column("status", mid));
    }

    public long getTotalSize(String mid) {
        // total_size is NOT NULL with default 0, so null here means no row for this mid.
        String total = column("total_size", mid);
        if (total == null) throw new IllegalStateException("no download " + mid);
        return Long.parseLong(total);
    }

    public void setTotalSize(long totalSize, String mid) {
        update(mid, "total_size", totalSize);
    }

    public boolean isLicenseDownloaded(String mid) {
        // True as soon as any value is stored, since only null counts as not downloaded.
        return column("license", mid) != null;
    }

    public void setLicense(String keySetId, String mid) {
        update(mid, "license", keySetId);
    }

    /** {"dmsIds": "<the ids JSON as a string>"}, or null without a download. */
    public String getIdentifiers(String mid) {
        String ids = column("ids", mid);
        // The ids JSON is quoted as a string, not nested: {"manf":7} becomes
        // {"dmsIds":"{\"manf\":7}"}.
        return ids == null ? null : "{\"dmsIds\":" + JSONObject.quote(ids) + "}";
    }

    public void setManifestName(String name, String mid) {
        update(mid, "manifest", name);
    }

    public void setManifestId(long id, String mid) throws JSONException {
        putId(mid, "manf", id);
    }

    public void setPosIds(long[] ids, String mid) throws JSONException {
        putId(mid, "pos", array(ids));
    }

    public void setAudioIds(long[] ids, String mid) throws JSONException {
        putId(mid, "aud", array(ids));
    }

    public void setVideoIds(long[] ids, String mid) throws JSONException {
        putId(mid, "vid", array(ids));
    }

    /**
     * Copies the ids in order, so setVideoIds(new long[]{4, 9}, mid) stores "vid":[4,9].
     */
    private static JSONArray array(long[] ids) {
        JSONArray array = new JSONArray();
        for (long id : ids) array.put(id);
        return array;
    }

    /**
     * The read of ids and the write back are one step under this instance's lock, so two setters
     * for the same mid cannot drop each other's key. A repeated key replaces its old value.
     */
    private synchronized void putId(String mid, String key, Object value) throws JSONException {
        update(mid, "ids", new JSONObject(column("ids", mid)).put(key, value).toString());
    }

    /**
     * Both values are written in one update, so readers never see bytes from one step with percent
     * from another.
     */
    public void updateProgress(long bytes, int percent, String mid) {
        ContentValues values = new ContentValues();
        values.put("bytes", bytes);
        values.put("percent", percent);
        update(mid, values);
    }

    /**
     * Only the status changes, so an earlier error_code and failure stay in the row.
     */
    public void markCompleted(String mid) {
        update(mid, "status", DownloadManager.STATUS_SUCCESSFUL);
    }

    /**
     * Status, code and failure text are written together in one update.
     */
    public void setFailed(int errorCode, String failure, String mid) {
        ContentValues values = new ContentValues();
        values.put("status", DownloadManager.STATUS_FAILED);
        values.put("error_code", errorCode);
        values.put("failure", failure);
        update(mid, values);
    }
}
