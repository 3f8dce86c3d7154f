/*
 * Reads and writes ChangePart rows in the table defined by ChangePartDBHelper, through one shared
 * instance that is created lazily. All query and save methods are synchronized, so calls on the
 * instance run one at a time. Where clauses are built by joining int arguments into the SQL text.
 * Rows become objects through fetchChangePart, and objects become column values through
 * generateChangePart. Saving works by id: a matching row is updated, otherwise a new row is
 * inserted. Only inserts write the locked column, so a stored locked value survives later saves.
 */
package cn.quavotia.game.change.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.quavotia.db.DBUtils;
import cn.quavotia.game.change.model.ChangePart;

import java.util.ArrayList;
import java.util.List;

public class ChangePartDao {

    private ChangePartDBHelper helper;
    /**
     * Keeps the helper built from the first Context passed to getInstance; contexts passed in
     * later calls are ignored.
     */
    private static ChangePartDao instance;

    private ChangePartDao(Context context) {
        helper = new ChangePartDBHelper(context);
    }

    public static ChangePartDao getInstance(Context context) {
        if (instance == null)
            instance = new ChangePartDao(context);
        return instance;
    }

    /**
     * Sorts the rows with layer -1 by updateTime, newest first, and reads one row, so the result
     * is the newest such updateTime, or 0 when no row has layer -1. The loop returns on its first
     * pass, so at most one row is read.
     */
    public synchronized long getLatestBody() {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query(ChangePartDBHelper.TABLE_NAME, null, ChangePartDBHelper.Column.LAYER + "=-1",
                null, null, null, ChangePartDBHelper.Column.UPDATETIME + " DESC", "1");
        while (cursor.moveToNext()) {
            long updateTime = fetchChangePart(cursor).getUpdateTime();
            cursor.close();
            return updateTime;
        }
        cursor.close();
        return 0;
    }

    /**
     * Works like getLatestBody, but only for the given gender and layer 0 or above. For example,
     * gender 1 rows with updateTime 100 at layer 2 and 300 at layer -1 give 100, because the layer
     * -1 row is left out here.
     */
    public synchronized long getMaxUpdateTime(int gender) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String param = ChangePartDBHelper.Column.GENDER + "=" + gender + " AND " + ChangePartDBHelper.Column.LAYER + ">=0";
        Cursor cursor = db.query(ChangePartDBHelper.TABLE_NAME, null, param,
                null, null, null, ChangePartDBHelper.Column.UPDATETIME + " DESC", "1");
        while (cursor.moveToNext()) {
            long updateTime = fetchChangePart(cursor).getUpdateTime();
            cursor.close();
            return updateTime;
        }
        cursor.close();
        return 0;
    }

    /**
     * Returns every row matching both gender and place, sorted by locked in ascending order, or an
     * empty list when none match.
     */
    public synchronized List<ChangePart> getChangeParts(int gender, int place) {
        List<ChangePart> ret = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        String param = ChangePartDBHelper.Column.GENDER + "=" +
                gender + " AND " + ChangePartDBHelper.Column.PLACE + "=" + place;
        Cursor cursor = db.query(ChangePartDBHelper.TABLE_NAME, null, param, null, null, null, ChangePartDBHelper.Column.LOCKED);
        while (cursor.moveToNext())
            ret.add(fetchChangePart(cursor));
        cursor.close();
        db.close();
        return ret;
    }

    /**
     * Returns the first row with the given id, or null when there is none; if duplicate ids exist,
     * only one of them is returned.
     */
    public synchronized ChangePart getById(int id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query(ChangePartDBHelper.TABLE_NAME, null, ChangePartDBHelper.Column.ID + "=" + id,
                null, null, null, ChangePartDBHelper.Column.ID);
        while (cursor.moveToNext()) {
            ChangePart part = fetchChangePart(cursor);
            cursor.close();
            return part;
        }
        cursor.close();
        db.close();
        return null;
    }

    /**
     * Collects the rows whose parent column equals the argument, ordered by layer from lowest to
     * highest.
     */
    public synchronized List<ChangePart> getByParent(int parent) {
        List<ChangePart> ret = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query(ChangePartDBHelper.TABLE_NAME, null, ChangePartDBHelper.Column.PARENT + "=" + parent,
                null, null, null, ChangePartDBHelper.Column.LAYER);
        while (cursor.moveToNext())
            ret.add(fetchChangePart(cursor));
        cursor.close();
        db.close();
        return ret;
    }

    /**
     * Filters only on an exact layer value, across all genders and places.
     */
    public synchronized List<ChangePart> getBodyParts(int layer) {
        List<ChangePart> ret = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query(ChangePartDBHelper.TABLE_NAME, null,
                ChangePartDBHelper.Column.LAYER + "=" + layer,
                null, null, null, ChangePartDBHelper.Column.LAYER);
        while (cursor.moveToNext()) {
            ret.add(fetchChangePart(cursor));
        }
        cursor.close();
        db.close();
        return ret;
    }

    /**
     * Returns the layer 0 rows for one gender, ordered by place in ascending order.
     */
    public synchronized List<ChangePart> getPlaces(int gender) {
        List<ChangePart> ret = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query(ChangePartDBHelper.TABLE_NAME, null,
                ChangePartDBHelper.Column.GENDER + "=" + gender + " AND " + ChangePartDBHelper.Column.LAYER + "=0",
                null, null, null, ChangePartDBHelper.Column.PLACE);
        while (cursor.moveToNext())
            ret.add(fetchChangePart(cursor));
        cursor.close();
        db.close();
        return ret;
    }

    /**
     * A null part is ignored. The id lookup uses a bound argument, and only its row count decides
     * between update and insert.
     */
    public synchronized void saveChangePart(ChangePart changePart) {
        if (changePart == null) return;
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = generateChangePart(changePart);
        Cursor cursor = db.query(ChangePartDBHelper.TABLE_NAME, null,
                ChangePartDBHelper.Column.ID + "=?", new String[]{changePart.getId() + ""}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        // The update writes every column except locked. For example, a stored row with locked 1
        // keeps 1 even if the incoming part has locked 0.
        if (count > 0) {
            db.update(ChangePartDBHelper.TABLE_NAME, values, ChangePartDBHelper.Column.ID + "=" + changePart.getId(), null);
        } else {
            values.put(ChangePartDBHelper.Column.LOCKED, changePart.getLocked());
            db.insert(ChangePartDBHelper.TABLE_NAME, null, values);
        }
    }


    /**
     * Applies the same rule as saveChangePart to each part inside one transaction, so all rows are
     * written together. A null or empty list returns before the database is opened.
     */
    public synchronized void saveChangeParts(List<ChangePart> changeParts) {
        if (changeParts == null || changeParts.size() <= 0) return;
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        for (ChangePart part : changeParts) {
            ContentValues values = generateChangePart(part);
            Cursor cursor = db.query(ChangePartDBHelper.TABLE_NAME, null,
                    ChangePartDBHelper.Column.ID + "=?", new String[]{part.getId() + ""}, null, null, null);
            int count = cursor.getCount();
            cursor.close();
            if (count > 0) {
                db.update(ChangePartDBHelper.TABLE_NAME, values, ChangePartDBHelper.Column.ID + "=" + part.getId(), null);
            } else {
                values.put(ChangePartDBHelper.Column.LOCKED, part.getLocked());
                db.insert(ChangePartDBHelper.TABLE_NAME, null, values);
            }
        }
        // Marking the transaction successful before ending it is what commits the work; if
        // endTransaction runs without this mark, every change in the batch is rolled back.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Maps the cursor's current row to a new ChangePart. The DBUtils getters look columns up by
     * name, so the column order does not matter, and updateTime is read as a long.
     */
    private ChangePart fetchChangePart(Cursor cursor) {
        ChangePart part = new ChangePart();
        part.setId(DBUtils.getInt(cursor, ChangePartDBHelper.Column.ID));
        part.setFileName(DBUtils.getString(cursor, ChangePartDBHelper.Column.FILE));
        part.setName(DBUtils.getString(cursor, ChangePartDBHelper.Column.NAME));
        part.setThumbnail(DBUtils.getString(cursor, ChangePartDBHelper.Column.THUMBNAIL));
        part.setPosTop(DBUtils.getInt(cursor, ChangePartDBHelper.Column.TOP));
        part.setPosLeft(DBUtils.getInt(cursor, ChangePartDBHelper.Column.LEFT));
        part.setWidth(DBUtils.getInt(cursor, ChangePartDBHelper.Column.WIDTH));
        part.setGender(DBUtils.getInt(cursor, ChangePartDBHelper.Column.GENDER));
        part.setHeight(DBUtils.getInt(cursor, ChangePartDBHelper.Column.HEIGHT));
        part.setPlace(DBUtils.getInt(cursor, ChangePartDBHelper.Column.PLACE));
        part.setPrice(DBUtils.getInt(cursor, ChangePartDBHelper.Column.PRICE));
        part.setLocked(DBUtils.getInt(cursor, ChangePartDBHelper.Column.LOCKED));
        part.setParent(DBUtils.getInt(cursor, ChangePartDBHelper.Column.PARENT));
        part.setLayer(DBUtils.getInt(cursor, ChangePartDBHelper.Column.LAYER));
        part.setUpdateTime(DBUtils.getLong(cursor, ChangePartDBHelper.Column.UPDATETIME));
        return part;
    }

    /**
     * Fills every column except locked; callers add locked only when inserting, which is what
     * keeps a stored lock state unchanged on update.
     */
    private ContentValues generateChangePart(ChangePart part) {
        ContentValues values = new ContentValues();
        values.put(ChangePartDBHelper.Column.ID, part.getId());
        values.put(ChangePartDBHelper.Column.FILE, part.getFileName());
        values.put(ChangePartDBHelper.Column.NAME, part.getName());
        values.put(ChangePartDBHelper.Column.TOP, part.getPosTop());
        values.put(ChangePartDBHelper.Column.LEFT, part.getPosLeft());
        values.put(ChangePartDBHelper.Column.GENDER, part.getGender());
        values.put(ChangePartDBHelper.Column.WIDTH, part.getWidth());
        values.put(ChangePartDBHelper.Column.HEIGHT, part.getHeight());
        values.put(ChangePartDBHelper.Column.PLACE, part.getPlace());
        values.put(ChangePartDBHelper.Column.PRICE, part.getPrice());
        values.put(ChangePartDBHelper.Column.LAYER, part.getLayer());
        values.put(ChangePartDBHelper.Column.PARENT, part.getParent());
        values.put(ChangePartDBHelper.Column.THUMBNAIL, part.getThumbnail());
        values.put(ChangePartDBHelper.Column.UPDATETIME, part.getUpdateTime());
        return values;
    }
}
