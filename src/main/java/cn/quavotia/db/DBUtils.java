/*
 * Static helpers for SQLite work: running a statement while dropping SQLiteException, reading a
 * named column from a cursor with 0 or null as the fallback when the column is absent or the read
 * throws, and renaming a legacy database file to a fixed new name. The date readers build on the
 * same lookup, one from epoch milliseconds and one from text in Constant.DB_FORMAT.
 */
package cn.quavotia.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import cn.quavotia.data.Constant;
import cn.quavotia.utils.StringUtils;

import java.io.File;
import java.util.Date;

public class DBUtils {

    /**
     * Only SQLiteException is swallowed, so a failing statement leaves no trace; other runtime
     * exceptions still reach the caller.
     */
    public static void execute(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (SQLiteException e) {
            ;
        }
    }
    /**
     * getColumnIndex returns -1 for an unknown column name, which falls through to 0; a failed
     * read also gives 0, so 0 cannot be told apart from a missing column.
     */
    public static int getInt(Cursor cursor, String attr) {
        try {
            int pos = cursor.getColumnIndex(attr);
            if (pos >= 0)
                return cursor.getInt(pos);
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    public static String getString(Cursor cursor, String attr) {
        try {
            int pos = cursor.getColumnIndex(attr);
            if (pos >= 0)
                return cursor.getString(pos);
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public static long getLong(Cursor cursor, String attr) {
        try {
            int pos = cursor.getColumnIndex(attr);
            if (pos >= 0)
                return cursor.getLong(pos);
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    /**
     * A stored value of 0 or less gives null rather than a Date, so 0 stands for no date.
     */
    public static Date getLongDate(Cursor cursor, String attr) {
        try {
            int pos = cursor.getColumnIndex(attr);
            if (pos >= 0) {
                long time = cursor.getLong(pos);
                if(time > 0)
                    return new Date(time);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Text that StringUtils.isEmpty rejects is not parsed; text not matching the pattern throws
     * ParseException, which is caught and gives null.
     */
    public static Date getStringDate(Cursor cursor, String attr) {
        try {
            int pos = cursor.getColumnIndex(attr);
            if (pos >= 0) {
                String value = cursor.getString(pos);
                if(!StringUtils.isEmpty(value))
                    return Constant.DB_FORMAT.parse(value);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * When the data directory is /data, the path becomes /data/data/<packageName>/databases/. The
     * rename runs only if the old file exists and data.db does not, so an existing target is never
     * overwritten and later calls do nothing.
     */
    public static void migrateLessonDB(String packageName, String name){
        try {
            String databaseFilename = "/data" + Environment.getDataDirectory().getAbsolutePath() + File.separator + packageName
                    + "/databases/";
            File oldDB = new File(databaseFilename + name);
            File newDB = new File(databaseFilename + "data.db");
            if(oldDB.exists() && !newDB.exists()){
                oldDB.renameTo(newDB);
            }
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Same steps as migrateLessonDB, with newcourse.db as the target name.
     */
    public static void migrateCourseDB(String packageName, String name){
        try {
            String databaseFilename = "/data" + Environment.getDataDirectory().getAbsolutePath() + File.separator + packageName
                    + "/databases/";
            File oldDB = new File(databaseFilename + name);
            File newDB = new File(databaseFilename + "newcourse.db");
            if(oldDB.exists() && !newDB.exists()){
                oldDB.renameTo(newDB);
            }
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Same steps again, with course_type.db as the target name.
     */
    public static void migrateCourseTypeDB(String packageName, String name){
        try {
            String databaseFilename = "/data" + Environment.getDataDirectory().getAbsolutePath() + File.separator + packageName
                    + "/databases/";
            File oldDB = new File(databaseFilename + name);
            File newDB = new File(databaseFilename + "course_type.db");
            if(oldDB.exists() && !newDB.exists()){
                oldDB.renameTo(newDB);
            }
        } catch (Exception e) {
            ;
        }
    }
}
