/*
 * Reads the bundled poem_category resource, copied and opened through BaseDB, as a lazily created
 * singleton. Four methods each load one whole table (getAllCD reads chaodai, getAllSJ congshu,
 * getAllJC keben, getAllFL fenlei) into SearchGroup objects with id, text and a sort value equal
 * to id. Each closes its cursor and sorts the list with Collections.sort, which needs SearchGroup
 * to be Comparable. Every call reopens the database.
 */
package cn.quavotia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.quavotia.R;
import cn.quavotia.search.model.SearchGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PoemCategoryDB extends BaseDB {

    public static final String DATABASE_FILENAME = "poem_category_v1.db3";
    /**
     * Protected rather than private, so subclasses and classes in this package can see or replace
     * the shared instance.
     */
    protected static PoemCategoryDB instance;

    /**
     * Same double-checked locking as in IdiomCategoryDB: the inner null test stops two threads
     * from each building an instance.
     */
    public static PoemCategoryDB getInstance() {
        if (instance == null) {
            synchronized (PoemCategoryDB.class) {
                if (instance == null)
                    instance = new PoemCategoryDB();
            }
        }
        return instance;
    }

    private interface Tables {
        String POEM_CHAODAI = "chaodai";
        String POEM_KEBEN = "keben";
        String POEM_CONGSHU = "congshu";
        String POEM_FENLEI = "fenlei";
    }

    private interface Columns {
        String COL_ID = "id";
        String COL_TEXT = "text";
    }

    /**
     * No selection, so every row is read; an empty table gives an empty list. A null from
     * openDatabase makes db.query throw NullPointerException.
     */
    public List<SearchGroup> getAllCD(Context context){
        SQLiteDatabase db = openDatabase(context);
        List<SearchGroup> chaodais = new ArrayList<>();
        Cursor cursor = db.query(Tables.POEM_CHAODAI, null, null,
                null, null, null, null);
        while (cursor.moveToNext()) {
            SearchGroup group = new SearchGroup();
            group.setId(cursor.getInt(cursor.getColumnIndex(Columns.COL_ID)));
            group.setText(cursor.getString(cursor.getColumnIndex(Columns.COL_TEXT)));
            // Sort copies the id, so any ordering that SearchGroup bases on sort follows the table
            // ids.
            group.setSort(cursor.getInt(cursor.getColumnIndex(Columns.COL_ID)));
            chaodais.add(group);
        }
        cursor.close();
        // Sorting after the cursor is closed means the result order comes from SearchGroup's
        // ordering, not from the row order SQLite returned.
        Collections.sort(chaodais);
        return chaodais;
    }

    /**
     * Reads table congshu with the same mapping, cursor closing and sorting as getAllCD.
     */
    public List<SearchGroup> getAllSJ(Context context){
        SQLiteDatabase db = openDatabase(context);
        List<SearchGroup> congshus = new ArrayList<>();
        Cursor cursor = db.query(Tables.POEM_CONGSHU, null, null,
                null, null, null, null);
        while (cursor.moveToNext()) {
            SearchGroup group = new SearchGroup();
            group.setId(cursor.getInt(cursor.getColumnIndex(Columns.COL_ID)));
            group.setText(cursor.getString(cursor.getColumnIndex(Columns.COL_TEXT)));
            group.setSort(cursor.getInt(cursor.getColumnIndex(Columns.COL_ID)));
            congshus.add(group);
        }
        cursor.close();
        Collections.sort(congshus);
        return congshus;
    }
    /**
     * Reads table keben with the same steps as getAllCD.
     */
    public List<SearchGroup> getAllJC(Context context){
        SQLiteDatabase db = openDatabase(context);
        List<SearchGroup> kebens = new ArrayList<>();
        Cursor cursor = db.query(Tables.POEM_KEBEN, null, null,
                null, null, null, null);
        while (cursor.moveToNext()) {
            SearchGroup group = new SearchGroup();
            group.setId(cursor.getInt(cursor.getColumnIndex(Columns.COL_ID)));
            group.setText(cursor.getString(cursor.getColumnIndex(Columns.COL_TEXT)));
            group.setSort(cursor.getInt(cursor.getColumnIndex(Columns.COL_ID)));
            kebens.add(group);
        }
        cursor.close();
        Collections.sort(kebens);
        return kebens;
    }
    /**
     * Reads table fenlei with the same steps as getAllCD.
     */
    public List<SearchGroup> getAllFL(Context context){
        SQLiteDatabase db = openDatabase(context);
        List<SearchGroup> fenleis = new ArrayList<>();
        Cursor cursor = db.query(Tables.POEM_FENLEI, null, null,
                null, null, null, null);
        while (cursor.moveToNext()) {
            SearchGroup group = new SearchGroup();
            group.setId(cursor.getInt(cursor.getColumnIndex(Columns.COL_ID)));
            group.setText(cursor.getString(cursor.getColumnIndex(Columns.COL_TEXT)));
            group.setSort(cursor.getInt(cursor.getColumnIndex(Columns.COL_ID)));
            fenleis.add(group);
        }
        cursor.close();
        Collections.sort(fenleis);
        return fenleis;
    }

    @Override
    public String getDatabaseFileName() {
        return DATABASE_FILENAME;
    }

    /**
     * BaseDB copies this resource to poem_category_v1.db3 on the first openDatabase call.
     */
    @Override
    public int getDatabaseResource() {
        return R.raw.poem_category;
    }
}
