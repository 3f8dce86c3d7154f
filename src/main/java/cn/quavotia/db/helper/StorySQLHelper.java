/*
 * Creates story.db at version 1 with one t_story table for an article's id, category, title,
 * summary, image, content and creation time.
 */
package cn.quavotia.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StorySQLHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "t_story";
    private static final String DB_NAME = "story.db";
    private static final int DB_VERSION = 1;

    public StorySQLHelper(Context context) {
        super(context,DB_NAME, null,DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id has no key constraint, so StoryDao checks for an existing id before it inserts.
        // SQLite does not enforce the varchar lengths. createTime defaults to local time at
        // insert, and loadStories sorts by it.
        db.execSQL("create table "+TABLE_NAME+"("+
                Column.ID+" integer, "+
                Column.CATEGORY+" varchar(255), "+
                Column.TITLE+" varchar(255), "+
                Column.SUMMARY+" varchar(800), "+
                Column.IMAGE+" varchar(255), "+
                Column.CONTENT+" text, "+
                Column.CREATE_TIME+" DATETIME default (datetime(CURRENT_TIMESTAMP, 'localtime'))"+
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public interface Column{
        String ID = "id";
        String CATEGORY = "category";
        String TITLE = "title";
        String SUMMARY = "summary";
        String IMAGE = "image";
        String CONTENT = "content";
        String CREATE_TIME = "createTime";
    }

}
