/*
 * Reads the bundled idiom_category resource, copied and opened through BaseDB, as a lazily created
 * singleton. One query lists the groups of a category and the other lists the types of a group by
 * priority; both map rows to SearchGroup with id and name. Each query reopens the database first,
 * and a null from openDatabase makes db.query throw NullPointerException.
 */
package cn.quavotia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.quavotia.R;
import cn.quavotia.search.model.SearchGroup;

import java.util.ArrayList;
import java.util.List;

public class IdiomCategoryDB extends BaseDB{

    public static final String DATABASE_FILENAME = "idiom_category_v1.db3";
    private static IdiomCategoryDB instance;

    /**
     * Double-checked locking: the unlocked null test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads from each creating one.
     */
    public static IdiomCategoryDB getInstance() {
        if (instance == null) {
            synchronized (IdiomCategoryDB.class) {
                if (instance == null)
                    instance = new IdiomCategoryDB();
            }
        }
        return instance;
    }

    private interface Tables {
        String IDIOM_GROUP = "chengyu_group";
        String IDIOM_TYPE = "chengyu_type";
    }

    private interface Columns {
        String COLUMN_ID = "id";
        String COLUMN_NAME = "name";
        String COLUMN_CATEGORY_ID = "category_id";
        String COLUMN_TYPE_ID = "type_id";
        String COLUMN_GROUP_ID = "group_id";
        String COLUMN_CY_ID = "cy_id";
        String COLUMN_PRIORITY = "priority";
    }

    /**
     * Sort is filled from category_id, the same column the filter matches, so every group returned
     * by one call has the same sort value. No match gives an empty list.
     */
    public List<SearchGroup> findGroupByCategory(Context context, String categoryId) {
        SQLiteDatabase db = this.openDatabase(context);
        List<SearchGroup> groups = new ArrayList<>();
        Cursor cursor = db.query(Tables.IDIOM_GROUP, null, Columns.COLUMN_CATEGORY_ID + " = ?",
                new String[]{categoryId}, null, null, null);
        while(cursor.moveToNext()) {
            SearchGroup group = new SearchGroup();
            group.setId(DBUtils.getInt(cursor, Columns.COLUMN_ID));
            group.setText(DBUtils.getString(cursor, Columns.COLUMN_NAME));
            group.setSort(DBUtils.getInt(cursor, Columns.COLUMN_CATEGORY_ID));
            groups.add(group);
        }
        return groups;
    }

    /**
     * The order clause names only priority, so SQLite sorts ascending by it. Sort comes from
     * group_id, which the filter fixes, so it is equal across the results.
     */
    public List<SearchGroup> findTypeByGroup(Context context, int id) {
        SQLiteDatabase db = this.openDatabase(context);
        List<SearchGroup> groups = new ArrayList<>();
        Cursor cursor = db.query(Tables.IDIOM_TYPE, null, Columns.COLUMN_GROUP_ID + " = ?",
                new String[]{String.valueOf(id)}, null, null, Columns.COLUMN_PRIORITY);
        while(cursor.moveToNext()) {
            SearchGroup group = new SearchGroup();
            group.setId(DBUtils.getInt(cursor, Columns.COLUMN_ID));
            group.setSort(DBUtils.getInt(cursor, Columns.COLUMN_GROUP_ID));
            group.setText(DBUtils.getString(cursor, Columns.COLUMN_NAME));
            groups.add(group);
        }
        return groups;
    }


    @Override
    public int getDatabaseResource() {
        return R.raw.idiom_category;
    }

    @Override
    public String getDatabaseFileName() {
        return DATABASE_FILENAME;
    }
}
