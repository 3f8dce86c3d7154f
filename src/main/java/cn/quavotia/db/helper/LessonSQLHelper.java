/*
 * Defines the lesson table in data.db at schema version 12, one row per lesson entry tied to a
 * course through course_id and course_type. onCreate builds the full table for new installs.
 * onUpgrade adds the listed columns to any database stored below version 12, using the same Column
 * names.
 */
package cn.quavotia.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.quavotia.db.DBUtils;

public class LessonSQLHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION = 12;
    public static final String DB_NAME = "data.db";
    public static final String TABLE_NAME = "lesson";

    public LessonSQLHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is a plain integer with no primary key, so SQLite neither fills it nor keeps it
        // unique. Weight and type default to 0.
        db.execSQL("create table " + TABLE_NAME + "(" +
                Column.ID + " integer," +
                Column.NAME + " varchar(255)," + //名称
                Column.IMAGE + " varchar(255)," + //图片
                Column.VOICE + " varchar(255)," + //声音
                Column.EFFORT + " varchar(255)," + //努力句
                Column.EXPLAIN + " varchar(255)," + //解释
                Column.SPELL + " varchar(255)," + //拼写
                Column.COURSE_ID + " integer," + //所属课程
                Column.COURSE_TYPE + " integer," + //课程类型
                Column.STATE + " integer," + //状态
                Column.WEIGHT + " integer default 0,"+
                Column.TYPE + " integer default 0,"+
                Column.DESCRIPTION+" varchar(255)"+
                "); ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version below 12 runs every statement. id, name, course_id and description are not
        // added here, so they must already exist in the older table.
        if(oldVersion<12){
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.IMAGE+" varchar(255)");
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.VOICE+" varchar(255)");
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.EFFORT+" varchar(255)");
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.EXPLAIN+" varchar(255)");
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.SPELL+" varchar(255)");
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.COURSE_TYPE+" integer");
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.STATE+" integer");
            // type and weight get the same 0 default as in onCreate, so both paths read missing
            // values as 0.
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.TYPE+" integer default 0");
            DBUtils.execute(db,"ALTER table "+TABLE_NAME+" ADD COLUMN "+Column.WEIGHT+" integer default 0");
        }

    }

    /**
     * EXPLAIN is stored under the column name exp, so raw SQL against this table must use exp.
     */
    public static interface Column{
        String ID = "id";
        String NAME = "name";
        String IMAGE = "image";
        String VOICE = "voice";
        String EFFORT = "effort";
        String EXPLAIN = "exp";
        String SPELL = "spell";
        String COURSE_ID = "course_id";
        String COURSE_TYPE = "course_type";
        String STATE = "state";
        String WEIGHT = "weight";
        String TYPE = "type";
        String DESCRIPTION = "description";
    };

}
