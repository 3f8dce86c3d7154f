/*
 * Creates image.db with one t_image table holding a title, name, type, image and creation time.
 * The rows have no key column; ImageDao treats name as the key.
 */
package cn.quavotia.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ImageSQLHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "t_image";
    private static final String DB_NAME = "image.db";
    private static final int DB_VERSION = 1;

    public ImageSQLHelper(Context context) {
        super(context,DB_NAME, null,DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // createTime is filled with local time when an insert leaves it out, and ImageDao sorts
        // saved images by it.
        db.execSQL("create table "+TABLE_NAME+"("+
                Column.TITLE+" varchar(255), "+
                Column.NAME+" varchar(255), "+
                Column.TYPE+" integer, "+
                Column.IMAGE+" varchar(255), "+
                Column.CREATE_TIME+" DATETIME default (datetime(CURRENT_TIMESTAMP, 'localtime'))"+
                ")");
    }

    /**
     * At DB_VERSION 1 no stored database is older, so this never runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public interface Column{
        String TITLE = "title";
        String NAME = "name";
        String TYPE = "type";
        String IMAGE = "image";
        String CREATE_TIME = "createTime";
    }

}
