/*
 * Defines the SQLite file and the single table that store change parts. The Column names are used
 * both by the create statement here and by every query in ChangePartDao, so renaming a constant
 * changes both the schema and the queries.
 */
package cn.quavotia.game.change.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChangePartDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "change_part.db";
    /**
     * This value is passed to SQLiteOpenHelper; raising it makes the helper call onUpgrade for
     * databases that were already created at version 1.
     */
    private static final int DB_VERSION = 1;

    public static final String TABLE_NAME = "change_part";

    public ChangePartDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The id column has no key or unique constraint, so each id stays on a single row only
        // because ChangePartDao saves by looking up the id first and then updating or inserting.
        // updateTime is an integer column but is read back as a long.
        sqLiteDatabase.execSQL("create table " + TABLE_NAME + "(" +
                Column.ID + " integer, " +
                Column.FILE + " varchar(255), " +
                Column.NAME + " varchar(255), " +
                Column.THUMBNAIL + " varchar(255), " +
                Column.TOP + " integer, " +
                Column.LEFT + " integer," +
                Column.WIDTH + " integer," +
                Column.HEIGHT + " integer," +
                Column.GENDER + " integer," +
                Column.PRICE + " integer," +
                Column.LOCKED + " integer," +
                Column.LAYER + " integer," +
                Column.PARENT + " integer," +
                Column.UPDATETIME + " integer," +
                Column.PLACE + " integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Each value is the column name in the database, and it can differ from the constant's name,
     * for example TOP is stored as posTop and FILE as fileName.
     */
    public interface Column {
        String ID = "id";
        String FILE = "fileName";
        String NAME = "name";
        String PARENT = "parent";
        String THUMBNAIL = "thumbnail";
        String LEFT = "posLeft";
        String TOP = "posTop";
        String WIDTH = "width";
        String HEIGHT = "height";
        String GENDER = "gender";
        String PRICE = "price";
        String LOCKED = "locked";
        String PLACE = "place";
        String LAYER = "layer";
        String UPDATETIME = "updateTime";
    }

}
