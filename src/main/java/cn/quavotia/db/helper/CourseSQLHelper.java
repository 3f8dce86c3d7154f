/*
 * Defines the course table in newcourse.db at schema version 12. onCreate builds the full table
 * for a new install. onUpgrade brings any database stored below version 12 up to the same column
 * set by adding columns one at a time. Column lists the names that both paths and other code use.
 */
package cn.quavotia.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.quavotia.db.DBUtils;

public class CourseSQLHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes the framework call onUpgrade on existing installs, passing the
     * stored version as oldVersion.
     */
    private static final int DB_VERSION = 12;
    public static final String DB_NAME = "newcourse.db";
    public static final String TABLE_NAME = "course";

    public CourseSQLHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is an integer primary key, so SQLite uses it as the rowid and assigns one when an
        // insert leaves it out. Both time columns default to the device's local time at insert,
        // not UTC, and fav starts at 0.
        db.execSQL("create table " + TABLE_NAME + "(" +
                Column.ID + " integer primary key, " +
                Column.NAME + " varchar(255), " +
                Column.IMAGE + " varchar(255), " +
                Column.DESCRIPTION + " varchar(255), " +
                Column.KEYWORD + " varchar(255), " +
                Column.SCORE + " integer, " +
                Column.PLAYER + " integer, " +
                Column.WEIGHT + " integer, " +
                Column.AGE + " integer, " +
                Column.FAV + " integer default 0, " +//收藏状态
                Column.STATE + " integer, " +
                Column.URL + " varchar(255), " +
                Column.COURSE_TYPE + " integer, " +
                Column.LAST_UPDATE + " integer default 0,"+
                Column.GENRE + " integer default 0,"+
                Column.CURRENT_TIME + " integer default 0," +
                Column.LAST_READ_TIME+" DATETIME default (datetime(CURRENT_TIMESTAMP, 'localtime'))," +
                Column.CREATE_TIME+" DATETIME default (datetime(CURRENT_TIMESTAMP, 'localtime'))" +
                ");");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any stored version below 12 runs every statement here, and a database already at 12
        // skips them all. Only the listed columns are added, so id, name, description, score, age,
        // state and create_time must already be in the older table.
        if(oldVersion<12){
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.COURSE_TYPE+" integer");
            // SQLite's ADD COLUMN accepts only a constant default, so unlike onCreate this column
            // gets no datetime default and stays NULL on upgraded installs until it is written.
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.LAST_READ_TIME+" DATETIME");
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.IMAGE+" varchar(255)");
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.FAV+" integer default 0");
            // On upgraded installs player defaults to 1, while a table built by onCreate has no
            // default and leaves it NULL.
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.PLAYER+" integer default 1");
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.WEIGHT+" integer default 0");
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.LAST_UPDATE+" integer default 0");
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.URL+" varchar(255)");
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.CURRENT_TIME+" integer default 0");
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.GENRE+" integer default 0");
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.KEYWORD+" varchar(255)");
        }
    }

    /**
     * Single source of column names; a change here also renames the column in both onCreate and
     * onUpgrade.
     */
    public static interface Column{
        String ID = "id";
        String NAME = "name";
        String IMAGE = "image";
        String DESCRIPTION = "description";
        String KEYWORD = "keyword";
        String SCORE = "score";
        String PLAYER = "player";
        String WEIGHT = "weight";
        String AGE = "age";
        String FAV = "fav";
        String STATE = "state";
        String URL = "url";
        String COURSE_TYPE = "course_type";
        String LAST_UPDATE = "last_update";
        String GENRE = "genre";
        String CURRENT_TIME = "current_time";
        String LAST_READ_TIME = "last_read_time";
        String CREATE_TIME = "create_time";
    };

}
