/*
 * Keeps report records in a SQLite database with two identically shaped tables and hands them out
 * oldest first. save and delete bracket an instant report through savedId. queryCachedRecords and
 * deleteCachedRecords pair up through lastCachedId, so each delete should follow its matching save
 * or query. Every public method is synchronized on the single instance. Database errors are logged
 * and turned into -1, an empty list or no action.
 */
package com.weltetia.jdma.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltetia.jdma.common.utils.Logger;
import com.weltetia.jdma.session.ReportData;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 统计数据库：表statistic存待上报的记录，表cache存即时上报前缓存的一份。
 * 查询从最早的开始，ReportData的header是行id。出错只记日志，不抛给调用方。
 */
public class DbManager {
    private static final String CACHE = "cache";
    private static DbManager instance;

    private final SQLiteOpenHelper helper;
    private long savedId = -1;     // save()最后存的缓存行
    private long lastCachedId = -1; // queryCachedRecords()最后取出的缓存行

    private DbManager(Context context) {
        // Both tables share the id/json/time layout, so insert and query work on either one by
        // name.
        helper = new SQLiteOpenHelper(context, "jdma.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE statistic (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT, time INTEGER)");
                db.execSQL("CREATE TABLE " + CACHE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DbManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context when there is one, so the singleton does not hold on
            // to an activity.
            Context app = context.getApplicationContext();
            instance = new DbManager(app != null ? app : context);
        }
        return instance;
    }

    public synchronized void insert(String table, Vector<ReportData> records, long time) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Writes the batch in one transaction. The nested insert takes the same reentrant lock
            // and the same open database, so its rows join this transaction. A row that fails
            // returns -1 inside that insert and does not stop the batch, so the other rows still
            // commit.
            db.beginTransaction();
            try {
                for (ReportData record : records) {
                    insert(table, record, time);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (RuntimeException e) {
            Logger.log("[db] insert failed: " + e);
        }
    }

    public synchronized long insert(String table, ReportData record, long time) {
        try {
            ContentValues values = new ContentValues();
            values.put("json", record.getJson());
            values.put("time", time);
            // Returns the new row id, or -1 when SQLite rejects the row.
            return helper.getWritableDatabase().insert(table, null, values);
        } catch (RuntimeException e) {
            Logger.log("[db] insert failed: " + e);
            return -1;
        }
    }

    // 即时上报前缓存一份，上报成功后由delete()删除
    public synchronized void save(ReportData record) {
        // A failed insert stores -1, so the following delete() then matches no row.
        savedId = insert(CACHE, record, System.currentTimeMillis());
    }

    public synchronized void delete() {
        // Removes only the exact row from the last save(), not older cache rows. A second call, or
        // a call before any save, deletes nothing.
        deleteUpTo(CACHE, savedId, false);
    }

    public synchronized ArrayList<ReportData> queryCachedRecords(int limit) {
        ArrayList<ReportData> records = queryRecords(CACHE, limit);
        if (!records.isEmpty()) {
            // The header holds the row id as text. Rows come sorted by id, so the last one has the
            // highest id: rows 3, 5 and 9 set the mark to 9. An empty result leaves the earlier
            // mark in place.
            lastCachedId = Long.parseLong(records.get(records.size() - 1).getHeader());
        }
        return records;
    }

    public synchronized ArrayList<ReportData> queryRecords(String table, long limit) {
        ArrayList<ReportData> records = new ArrayList<ReportData>();
        try {
            // Sorting by id ascending with a LIMIT returns the oldest rows first, e.g. limit 50
            // yields at most the 50 lowest ids.
            Cursor cursor = helper.getReadableDatabase().query(table, new String[]{"id", "json"},
                    null, null, null, null, "id", String.valueOf(limit));
            while (cursor.moveToNext()) {
                ReportData record = new ReportData();
                record.setHeader(String.valueOf(cursor.getLong(0)));
                record.setJson(cursor.getString(1));
                records.add(record);
            }
            cursor.close();
        } catch (RuntimeException e) {
            Logger.log("[db] query failed: " + e);
        }
        return records;
    }

    /**
     * Rows go up oldest first, so every row up to lastId went up with this batch (firstId may
     * name a cached row). Returns the last deleted id, 0 when no row of the table was sent.
     */
    public synchronized long deleteRecords(String table, ArrayList<ReportData> sent, long firstId, long lastId) {
        // An empty list returns 0 without touching the table.
        if (sent.isEmpty()) {
            return 0;
        }
        // One range delete instead of a delete per row: with lastId 40, every remaining row with
        // id up to 40 goes in one statement.
        deleteUpTo(table, lastId, true);
        return lastId;
    }

    // 删除已随批量上报的缓存行
    public synchronized void deleteCachedRecords() {
        // Removes cache rows up to the last batch's highest id, so rows saved after that query
        // survive. Before any query the mark is -1 and nothing is deleted.
        deleteUpTo(CACHE, lastCachedId, true);
    }

    // 关闭数据库，再次使用时重新打开
    public synchronized void destroy() {
        helper.close();
    }

    private void deleteUpTo(String table, long id, boolean older) {
        try {
            // older selects a range (id <= ?) instead of an exact match. The id is bound as a
            // string argument.
            helper.getWritableDatabase().delete(table, older ? "id <= ?" : "id = ?", new String[]{String.valueOf(id)});
        } catch (RuntimeException e) {
            Logger.log("[db] delete failed: " + e);
        }
    }
}
