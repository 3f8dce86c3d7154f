/*
 * Opens the feed record database file and creates its single table on first use. The table has an
 * integer primary-key id and integer type, creation-time and value columns, each defaulting to 0.
 */
package cn.quavotia.tools.feed.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FeedRecordSQLHelper extends SQLiteOpenHelper {
    /**
     * Schema version passed to SQLiteOpenHelper; onUpgrade runs when this number is raised above
     * the version stored on the device.
     */
    private static final int DB_VERSION = 1;
    public static final String DB_NAME = "feed_record.db";
    public static final String TABLE_NAME = "feed_record";

    public interface Column {
        String ID = "id";
        String TYPE = "type";
        String CREATE_TIME = "createTime";
        /**
         * The VALUE constant maps to a column named "data", so SQL must use this constant rather
         * than the word value.
         */
        String VALUE = "data";
    }

    public FeedRecordSQLHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("create table " + TABLE_NAME + "("
                + Column.ID + " integer primary key,"
                + Column.TYPE + " integer default 0, "
                + Column.CREATE_TIME + " integer default 0, "
                + Column.VALUE + " integer default 0); ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
