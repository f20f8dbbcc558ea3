/*
 * Stores download records in the SQLite records table and reads them back as DownloadRecord
 * objects. Every public method is synchronized on the manager, and all reads go through
 * queryRecords, which turns its arguments into strings, runs the query, stores column positions in
 * the shared index fields with cacheColumnIndexes, and then builds one record per row with
 * readRecord. Because those index fields are shared, cacheColumnIndexes must run on a cursor
 * before readRecord reads from it. updateState keeps a one-step history by moving the current
 * state and time into the pre columns.
 */
package com.veltatra.client.ads.internals.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.veltatra.client.ads.internals.utils.CloseUtils;
import com.veltatra.client.ads.internals.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Database,here use SQLIte.
 */
public class DownloadDbManager {

    /**
     * Stays null if opening the writable database failed in the constructor, since that exception
     * is only logged.
     */
    private SQLiteDatabase database;

    public DownloadDbManager(Context context) {
        // The helper is built on the application context so the manager does not keep the caller's
        // context alive.
        DownloadDbHelper helper = new DownloadDbHelper(context.getApplicationContext());
        try {
            database = helper.getWritableDatabase();
        } catch (SQLiteException e) {
            Logger.logError("DbManager ", e);
            e.printStackTrace();
        }
    }

    /**
     * Insert a DownloadRecord
     */
    public synchronized int insertRecord(DownloadRecord record) {
        // A single timestamp is used for both init_time and current_time, so a new row starts with
        // equal times whatever the record held. pre_time is copied from the record.
        long time = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put("init_state", record.initState);
        values.put("init_time", time);

        values.put("apkName", record.apkName);
        values.put("video_key", record.videoKey);
        values.put("act_url", record.actUrl);
        values.put("install_url", record.installUrl);
        values.put("download_complete", record.downloadComplete);
        values.put("install_begin", record.installBegin);
        values.put("uninstall_url", record.uninstallUrl);

        values.put("current_state", record.currentState);
        values.put("current_time", time);
        values.put("pre_state", record.preState);
        values.put("pre_time", record.preTime);
        // downloadId is a boxed Long, so an unset id is stored as SQL NULL.
        values.put("download_id", record.downloadId);
        values.put("pkg", record.pkg);
        values.put("download_url", record.downloadUrl);

        // Returns the new row id narrowed to int. insertOrThrow throws SQLException instead of
        // returning -1 when the insert fails.
        return (int) database.insertOrThrow("records", null, values);
    }

    /**
     * Cache the index of the colums of the records table
     */
    private void cacheColumnIndexes(Cursor cursor) {
        idColumn = cursor.getColumnIndex("id");
        videoKeyColumn = cursor.getColumnIndex("video_key");
        initStateColumn = cursor.getColumnIndex("init_state");
        initTimeColumn = cursor.getColumnIndex("init_time");
        downloadIdColumn = cursor.getColumnIndex("download_id");
        pkgColumn = cursor.getColumnIndex("pkg");
        actUrlColumn = cursor.getColumnIndex("act_url");
        installUrlColumn = cursor.getColumnIndex("install_url");
        downloadCompleteColumn = cursor.getColumnIndex("download_complete");
        installBeginColumn = cursor.getColumnIndex("install_begin");
        uninstallUrlColumn = cursor.getColumnIndex("uninstall_url");
        preStateColumn = cursor.getColumnIndex("pre_state");
        preTimeColumn = cursor.getColumnIndex("pre_time");
        currentStateColumn = cursor.getColumnIndex("current_state");
        currentTimeColumn = cursor.getColumnIndex("current_time");
        downloadUrlColumn = cursor.getColumnIndex("download_url");
        apkNameColumn = cursor.getColumnIndex("apkName");
    }

    /**
     * Query records
     */
    protected List<DownloadRecord> queryRecords(String where, Object... selectionArgs) {
        if (selectionArgs.length == 0) {
            selectionArgs = null;
        }
        assert selectionArgs != null;
        // Each argument is bound as its toString() form, so numeric ids and masks reach SQLite as
        // text parameters.
        String[] args = new String[selectionArgs.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = selectionArgs[i].toString();
        }
        // A null column list selects every column, and cacheColumnIndexes then looks up each one
        // by name.
        Cursor cursor = database.query("records", null, where, args, null, null, null);
        try {
            cacheColumnIndexes(cursor);
            List<DownloadRecord> records = new ArrayList<>();
            while (cursor.moveToNext()) {
                records.add(readRecord(cursor));
            }
            return records;
        } finally {
            // The cursor is closed whether reading succeeds or throws.
            CloseUtils.closeQuietly(cursor);
        }
    }

    /**
     * Query record by pkg
     */
    public synchronized List<DownloadRecord> queryByPkg(String pkg) {
        return queryRecords("pkg=?", pkg);
    }

    /**
     * Query record by down url
     */
    public synchronized List<DownloadRecord> queryByDownloadUrl(String url) {
        return queryRecords("download_url=?", url);
    }

    /**
     * Query record by video key
     */
    public synchronized List<DownloadRecord> queryByVideoKey(String key) {
        return queryRecords("video_key=?", key);
    }

    /**
     * Query record by id
     */
    private synchronized DownloadRecord queryById(int id) {
        List<DownloadRecord> records = queryRecords("id=?", id);
        // id is the primary key, so at most one row can match and the first one is returned, or
        // null if none does.
        return records.size() > 0 ? records.get(0) : null;
    }

    /**
     * Read a record from cursor
     */
    private DownloadRecord readRecord(Cursor cursor) {
        DownloadRecord record = new DownloadRecord();

        record.id = cursor.getInt(idColumn);
        record.videoKey = cursor.getString(videoKeyColumn);
        record.pkg = cursor.getString(pkgColumn);
        record.apkName = cursor.getString(apkNameColumn);
        record.actUrl = cursor.getString(actUrlColumn);
        record.installUrl = cursor.getString(installUrlColumn);
        record.uninstallUrl = cursor.getString(uninstallUrlColumn);
        record.installBegin = cursor.getString(installBeginColumn);
        record.downloadComplete = cursor.getString(downloadCompleteColumn);
        record.currentState = cursor.getInt(currentStateColumn);
        record.currentTime = cursor.getLong(currentTimeColumn);
        record.downloadUrl = cursor.getString(downloadUrlColumn);

        record.preState = cursor.getInt(preStateColumn);
        record.preTime = cursor.getLong(preTimeColumn);
        record.initState = cursor.getInt(initStateColumn);
        record.initTime = cursor.getLong(initTimeColumn);

        // The download id stays null when the column is NULL rather than becoming 0, which would
        // be getLong's result.
        if (!cursor.isNull(downloadIdColumn)) {
            record.downloadId = cursor.getLong(downloadIdColumn);
        }

        return record;
    }

    /**
     * Query record by state mask
     */
    public synchronized List<DownloadRecord> queryByCurrentState(long state) {
        // Matches rows whose state bits all fall inside the mask. For mask 6 (binary 110), state 2
        // matches because 2&6 is 2, while state 1 does not because 1&6 is 0. A state of 0 matches
        // every mask.
        return queryRecords("current_state&?=current_state", state);
    }

    /**
     * Query record by download id
     */
    public synchronized DownloadRecord queryByDownloadId(long downloadId) {
        List<DownloadRecord> records = queryRecords("download_id=?", downloadId);
        // download_id is not unique in the schema, so only the first matching row is returned when
        // several share it.
        return records.size() == 0 ? null : records.get(0);
    }

    /**
     * Delete a record by id
     */
    public synchronized void deleteById(int id) {
        // Deleting an id that no longer exists changes no rows and raises no error.
        database.delete("records", "id=?", new String[]{"" + id});
    }

    /**
     * Update record State
     */
    public synchronized void updateState(int id, long state) {
        // The row is read first so its current state and time can be moved into the pre columns. A
        // missing id leaves the table unchanged.
        DownloadRecord r = queryById(id);

        if (r == null) {// id error or data is deleted
            return;
        }
        ContentValues values = new ContentValues();
        values.put("current_state", state);
        values.put("current_time", System.currentTimeMillis());

        // Only one earlier step is kept: each update overwrites pre_state and pre_time with the
        // values that were current until now.
        values.put("pre_state", r.currentState);
        values.put("pre_time", r.currentTime);

        database.update("records", values, "id=?", new String[]{"" + id});
    }

    /**
     * Column positions from the last cursor passed to cacheColumnIndexes. They are shared by every
     * query, so reads depend on the synchronized public callers running one at a time.
     */
    private int idColumn;
    private int videoKeyColumn;
    private int initStateColumn;
    private int initTimeColumn;
    private int downloadIdColumn;
    private int pkgColumn;
    private int actUrlColumn;
    private int installUrlColumn;
    private int uninstallUrlColumn;
    private int installBeginColumn;
    private int downloadCompleteColumn;
    private int currentStateColumn;
    private int currentTimeColumn;
    private int preStateColumn;
    private int preTimeColumn;
    private int downloadUrlColumn;
    private int apkNameColumn;

}
