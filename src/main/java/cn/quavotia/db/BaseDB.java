/*
 * Base for databases shipped as raw resources: a subclass supplies a file name and a resource id,
 * openDatabase copies the resource into the app data directory on first use and opens it, and
 * destroy closes it. The opened handle sits in the public database field, and each openDatabase
 * call overwrites it.
 */
package cn.quavotia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BaseDB {

    public SQLiteDatabase database;

    public abstract String getDatabaseFileName();
    public abstract int getDatabaseResource();

    protected SQLiteDatabase openDatabase(Context context){
        try
        {
            String databaseFilename = context.getApplicationInfo().dataDir + "/";

            String dbFilePath = databaseFilename + getDatabaseFileName();

            File dir = new File(databaseFilename);
            if (!dir.exists())
            {
                dir.mkdir();
            }

            // copy the bundled database on first use
            boolean dbExists = new File(dbFilePath).exists();
            // Copying happens only when the target file is absent, so an existing file is opened
            // as it stands.
            if (!dbExists)
            {
                InputStream is = context.getResources().openRawResource(
                        getDatabaseResource());

                // The copy goes to a .tmp file and is renamed only after finishing, so a
                // half-written file never sits at the real path where the exists check would
                // accept it.
                File tmpFile = new File(dbFilePath + ".tmp");
                FileOutputStream fos = new FileOutputStream(tmpFile);
                byte[] buffer = new byte[8192];
                int count = 0;
                while ((count = is.read(buffer)) > 0)
                {
                    fos.write(buffer, 0, count);
                }

                fos.close();
                is.close();
                if (!tmpFile.renameTo(new File(dbFilePath)))
                {
                    throw new IOException("Unable to move database into place");
                }
            }
            database = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
            return database;
        }
        catch (Exception e)
        {
            // Any failure, including a failed rename, is printed and null is returned, so callers
            // must handle a null database.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Closes only an open handle, then clears the field, so a second call does nothing.
     */
    public void destroy()
    {
        if (database != null)
        {
            if(database.isOpen())
                database.close();
            database = null;
        }
    }



}
