/*
 * Defines the course_type table in course_type.db at schema version 13. A new install gets the
 * whole table from onCreate. An install stored below version 13 gets the listed columns added by
 * onUpgrade, which uses the same Column names. Most integer columns default to 0, so rows inserted
 * without them read as zero rather than NULL.
 */
package cn.quavotia.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.quavotia.db.DBUtils;

public class CourseTypeSQLHelper extends SQLiteOpenHelper {

    /**
     * A higher number triggers onUpgrade on devices that hold an older stored version.
     */
    private static final int DB_VERSION = 13;
    public static final String DB_NAME = "course_type.db";
    public static final String TABLE_NAME = "course_type";

    public CourseTypeSQLHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is an integer primary key, so SQLite fills it from the rowid when it is omitted.
        // read_time has no default and stays NULL until written, while create_time takes the local
        // time at insert.
        db.execSQL("create table " + TABLE_NAME + "(" +
                Column.ID + " integer primary key, " +
                Column.NAME + " varchar(255), " +
                Column.DESCRIPTION + " varchar(255), " +
                Column.IMAGE + " varchar(255), " +
                Column.LABEL + " varchar(255), " +
                Column.URL + " varchar(255), " +
                Column.KEYWORDS + " varchar(255), " +
                Column.GROUP_NAME + " varchar(255), " +
                Column.AGE + " integer default 0, " +
                Column.STATE + " integer default 0, " +
                Column.ACTIONS + " integer default 0," +
                Column.FAV + " integer default 0," +
                Column.TYPE + " integer default 0," +
                Column.AMOUNT + " integer default 0," +
                Column.READ_TIME+" DATETIME, " +
                Column.CREATE_TIME+" DATETIME default (datetime(CURRENT_TIMESTAMP, 'localtime'))" +
                ");");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every version below 13 runs the full list. id and name are not added here, so they must
        // already exist in the older table.
        if(oldVersion<13){
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.IMAGE+" varchar(255)");
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.LABEL+" varchar(255)");
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.URL+" varchar(255)");
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.TYPE+" integer default 0");
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.AGE+" integer default 0");
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.AMOUNT+" integer default 0");
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.FAV+" integer default 0");
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.STATE+" integer default 0");
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.DESCRIPTION+" varchar(255)");
            // SQLite refuses a non-constant default in ADD COLUMN, so on upgraded installs both
            // time columns have no default and new rows leave them NULL unless they are set.
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.READ_TIME+" DATETIME");
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.CREATE_TIME+" DATETIME");
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.ACTIONS +" integer default 0");
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.KEYWORDS +" varchar(255)");
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.GROUP_NAME +" varchar(255)");
        }
    }

    public static interface Column{
        String ID = "id";
        String NAME = "name";
        String GROUP_NAME = "group_name";
        String DESCRIPTION = "description";
        String AGE = "age";
        String FAV = "fav";
        String IMAGE = "image";
        String ACTIONS = "actions";
        String KEYWORDS = "keywords";
        String TYPE = "type";
        String URL = "url";
        String LABEL = "label";
        String STATE = "state";
        String AMOUNT = "amount";
        String READ_TIME = "read_time";
        String CREATE_TIME = "create_time";
    };

}
