/*
 * Opens adinfo.db and creates its one adinfo table with five columns: channel, ad space, weight,
 * position and app id, with no key and no defaults. Column holds these names for code that reads
 * or writes the table.
 */
package cn.quavotia.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AdInfoHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "adinfo";
    private static final String DB_NAME = "adinfo.db";
    private static final int DB_VERSION = 1;

    public AdInfoHelper(Context context) {
        super(context,DB_NAME, null,DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table "+TABLE_NAME+"("+
                Column.CHANNEL+" varchar(255), "+
                Column.ADSPACE+" varchar(255), "+
                Column.WEIGHT+" integer, "+
                Column.POSITION+" integer,"+
                Column.APPID+" varchar(255))");
    }

    /**
     * With DB_VERSION at 1, no stored database is older than this helper, so this is not called.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public interface Column{
        String CHANNEL = "channel";
        String ADSPACE = "adspace";
        String WEIGHT = "weight";
        String POSITION = "position";
        String APPID = "appid";
    }

}
