/*
 * Creates setting.db with one setting table of name/value text pairs. The table has no key;
 * SettingDao keeps one row per name by deleting before each insert.
 */
package cn.quavotia.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SettingSQLHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "setting";
    private static final String DB_NAME = "setting.db";
    private static final int DB_VERSION = 1;

    public SettingSQLHelper(Context context) {
        super(context,DB_NAME, null,DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Values are stored as text, so typed settings are parsed when read.
        db.execSQL("create table "+TABLE_NAME+"("+
                Column.NAME+" varchar(255), "+
                Column.VALUE+" varchar(255)"+
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public interface Column{
        String NAME = "name";
        String VALUE = "value";
    }

}
