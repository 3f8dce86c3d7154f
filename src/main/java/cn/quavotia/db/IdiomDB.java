/*
 * Copies the R.raw.babyid resource to the file idiomv1 in the app data directory on first use,
 * then opens it into a static field shared by all callers. findIdiomGuessByLevel opens, reads one
 * level's rows into IdiomGuess objects, then closes both the cursor and the database, so each call
 * starts from a fresh open.
 */
package cn.quavotia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.quavotia.R;
import cn.quavotia.game.idiom.IdiomGuess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class IdiomDB {

    /**
     * Replaced on every openDatabase call and closed at the end of each query, so outside a query
     * it holds a closed database.
     */
    private static SQLiteDatabase database;

    public static final String DATABASE_FILENAME = "idiomv1";
    public static final int TOTAL_LEVEL =287;

    public static SQLiteDatabase openDatabase(Context context)
    {
        try
        {
            String databaseFilename = context.getApplicationInfo().dataDir + "/";

            String dbFilePath = databaseFilename + DATABASE_FILENAME;

            File dir = new File(databaseFilename);
            if (!dir.exists())
            {
                dir.mkdir();
            }

            // copy the bundled database on first use
            boolean dbExists = new File(dbFilePath).exists();
            // The resource is written straight to the final path, and any existing file at that
            // path is opened as it stands.
            if (!dbExists)
            {
                InputStream is = context.getResources().openRawResource(
                        R.raw.babyid);

                FileOutputStream fos = new FileOutputStream(dbFilePath);
                byte[] buffer = new byte[8192];
                int count = 0;
                while ((count = is.read(buffer)) > 0)
                {
                    fos.write(buffer, 0, count);
                }

                fos.close();
                is.close();
            }
            database = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
            return database;
        }
        catch (Exception e)
        {
            // Errors are printed and null returned; findIdiomGuessByLevel then fails with
            // NullPointerException at db.query.
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Rows of table guess for one level, ordered by id ascending; a level with no rows gives an
     * empty list. The database is closed before returning.
     */
    public static List<IdiomGuess> findIdiomGuessByLevel(Context context, int level) {
        SQLiteDatabase db = IdiomDB.openDatabase(context);
        List<IdiomGuess> guesses = new ArrayList<>();
        Cursor cursor = db
                .query("guess", null, "level=?",
                        new String[]{String.valueOf(level)}, null, null, "id asc");
        while (cursor.moveToNext()) {
            IdiomGuess item = new IdiomGuess();
            item.setId(cursor.getInt(cursor.getColumnIndex("id")));
            item.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
            item.setAnswer1(cursor.getString(cursor.getColumnIndex("answer1")));
            item.setAnswer2(cursor.getString(cursor.getColumnIndex("answer2")));
            item.setPath(cursor.getString(cursor.getColumnIndex("path")));
            item.setExplain(cursor.getString(cursor.getColumnIndex("explain")));
            item.setProvenance(cursor.getString(cursor.getColumnIndex("provenance")));
            guesses.add(item);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        if (db.isOpen()) {
            db.close();
        }
        return guesses;
    }

}
