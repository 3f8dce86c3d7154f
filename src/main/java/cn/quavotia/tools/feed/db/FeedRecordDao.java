/*
 * Stores and reads baby feed records in one SQLite table through a single shared instance. Saving
 * turns a record into column values, then updates the row with the same id or inserts a new one.
 * The two loaders select rows newest first, either within one calendar day or in pages of 20, and
 * map each cursor row back to a record. Every public method opens the database and closes it
 * before returning, and they are synchronized on the shared instance so calls run one at a time.
 */
package cn.quavotia.tools.feed.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.quavotia.db.DBUtils;
import cn.quavotia.tools.feed.model.BabyFeedRecord;
import cn.quavotia.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FeedRecordDao {
    private static FeedRecordDao instance;
    private FeedRecordSQLHelper helper;

    private FeedRecordDao(Context context) {
        helper = new FeedRecordSQLHelper(context);

    }

    /**
     * The first call creates the instance from its context; later calls return that instance and
     * ignore their argument.
     */
    public static FeedRecordDao getInstance(Context context) {
        if (instance == null) {
            instance = new FeedRecordDao(context);
        }

        return instance;
    }

    public synchronized void saveBabyFeedRecord(BabyFeedRecord record) {
        if (record == null) {
            return;
        }

        SQLiteDatabase db = helper.getWritableDatabase();
        // Counting rows with this id decides between update and insert, so saving the same id
        // twice still leaves a single row.
        Cursor cursor = db.query(FeedRecordSQLHelper.TABLE_NAME, null, FeedRecordSQLHelper.Column.ID + "=?", new String[]{"" + record.getId()}, null, null, null);
        int count = cursor.getCount();
        cursor.close();

        if (count > 0) {
            db.update(FeedRecordSQLHelper.TABLE_NAME, generateBabyFeedRecord(record), FeedRecordSQLHelper.Column.ID + "=" + record.getId(), null);
        } else {
            db.insert(FeedRecordSQLHelper.TABLE_NAME, null, generateBabyFeedRecord(record));
        }

        db.close();
    }

    /**
     * 加载day天前（0为今天）的记录，按时间倒序
     */
    public synchronized List<BabyFeedRecord> loadRecordByDay(int day) {
        SQLiteDatabase db = helper.getWritableDatabase();
        List<BabyFeedRecord> records = new ArrayList<>();
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -day);
        DateUtils.clearTime(start);
        long from = start.getTimeInMillis();
        // The end bound is one calendar day after from and is exclusive, so consecutive day values
        // give adjacent windows with no overlap.
        start.add(Calendar.DAY_OF_MONTH, 1);
        Cursor cursor = db.rawQuery("SELECT * FROM " + FeedRecordSQLHelper.TABLE_NAME + " WHERE " + FeedRecordSQLHelper.Column.CREATE_TIME + ">=? AND " + FeedRecordSQLHelper.Column.CREATE_TIME + "<? ORDER BY " + FeedRecordSQLHelper.Column.CREATE_TIME + " DESC", new String[]{"" + from, "" + start.getTimeInMillis()});

        while (cursor.moveToNext()) {
            BabyFeedRecord record = fetchBabyFeedRecord(cursor);
            records.add(record);
        }
        cursor.close();

        db.close();
        return records;
    }

    /**
     * 加载第page页记录，每页20条，按时间倒序
     */
    public synchronized List<BabyFeedRecord> loadBabyFeedRecord(int page) {
        SQLiteDatabase db = helper.getWritableDatabase();

        List<BabyFeedRecord> records = new ArrayList<>();
        // Page 0 returns the 20 newest rows, and page 2 skips 40 rows and returns rows 41 to 60. A
        // page past the end yields an empty list.
        Cursor cursor = db.rawQuery("SELECT * FROM " + FeedRecordSQLHelper.TABLE_NAME + " ORDER BY " + FeedRecordSQLHelper.Column.CREATE_TIME + " DESC LIMIT 20 OFFSET " + (page * 20), null);
        while (cursor.moveToNext()) {
            BabyFeedRecord record = fetchBabyFeedRecord(cursor);
            records.add(record);
        }
        cursor.close();

        db.close();

        return records;
    }

    /**
     * Reads only the cursor's current row, so callers must first move the cursor onto a row.
     */
    private synchronized BabyFeedRecord fetchBabyFeedRecord(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        BabyFeedRecord record = new BabyFeedRecord();
        record.setId(DBUtils.getLong(cursor, FeedRecordSQLHelper.Column.ID));
        record.setType(DBUtils.getInt(cursor, FeedRecordSQLHelper.Column.TYPE));
        record.setValue(DBUtils.getInt(cursor, FeedRecordSQLHelper.Column.VALUE));
        record.setCreateTime(DBUtils.getLongDate(cursor, FeedRecordSQLHelper.Column.CREATE_TIME));
        return record;
    }

    private ContentValues generateBabyFeedRecord(BabyFeedRecord record) {
        ContentValues values = new ContentValues();
        values.put(FeedRecordSQLHelper.Column.ID, record.getId());
        values.put(FeedRecordSQLHelper.Column.TYPE, record.getType());
        values.put(FeedRecordSQLHelper.Column.VALUE, record.getValue());
        // Creation time is stored as epoch milliseconds, the unit the day query compares against.
        // A null creation time throws here, so the record is not saved.
        values.put(FeedRecordSQLHelper.Column.CREATE_TIME, record.getCreateTime().getTime());
        return values;
    }
}
