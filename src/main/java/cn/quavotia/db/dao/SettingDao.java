/*
 * Keeps string settings as name/value rows in setting.db and offers typed reads on top of them.
 * Every read goes through getValue(key), which returns the first row for the key or null. The
 * typed getters turn a missing or unparsable value into the caller's default. Writes replace a key
 * by deleting its rows and then inserting one new row.
 */
package cn.quavotia.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.quavotia.db.DBUtils;
import cn.quavotia.db.helper.SettingSQLHelper;

public class SettingDao {

    private SettingSQLHelper helper;
    /**
     * Created by the first getInstance call; later calls reuse it and ignore their context.
     */
    private static SettingDao instance;

    private SettingDao(Context context){
        helper = new SettingSQLHelper(context);
    }

    public static SettingDao getInstance(Context context){
        if(instance==null){
            instance = new SettingDao(context);
        }
        return instance;
    }

    /**
     * Example: a stored "1500" gives 1500, while "15s" makes parseLong throw and the default comes
     * back.
     */
    public long getLongValue(String key,long defaultValue){
        String valueStr = getValue(key);
        if(valueStr==null){
            return defaultValue;
        }
        try{
            return Long.parseLong(valueStr);
        }catch (Exception e){
            return defaultValue;
        }
    }

    /**
     * Same flow as getLongValue; a value outside the int range also fails to parse and yields the
     * default.
     */
    public int getIntValue(String key,int defaultValue){
        String valueStr = getValue(key);
        if(valueStr==null){
            return defaultValue;
        }
        try{
            return Integer.parseInt(valueStr);
        }catch (Exception e){
            return defaultValue;
        }
    }

    /**
     * parseBoolean returns true only for "true" in any letter case, so "yes" or "1" read as false
     * rather than as the default.
     */
    public boolean getBooleanValue(String key,boolean defaultValue){
        String valueStr = getValue(key);
        if(valueStr==null){
            return defaultValue;
        }
        try{
            return Boolean.parseBoolean(valueStr);
        }catch (Exception e){
            return defaultValue;
        }
    }

    /**
     * Returns null both when no row exists and when the stored value is SQL NULL, so callers
     * cannot tell the two apart.
     */
    public synchronized String getValue(String key){
        SQLiteDatabase database = helper.getWritableDatabase();
        String value = null;
        Cursor cursor = database.query(SettingSQLHelper.TABLE_NAME,null,SettingSQLHelper.Column.NAME+"=?",new String[]{key},null,null,null);
        if(cursor.moveToNext()){
            value = DBUtils.getString(cursor,SettingSQLHelper.Column.VALUE);
        }
        cursor.close();
        database.close();
        return value;
    }

    public synchronized String getValue(String key,String defaultValue){
        String value = getValue(key);
        if(value==null){
            return defaultValue;
        }
        return value;
    }

    /**
     * Deleting before inserting keeps at most one row per key written this way. A null value is
     * stored as NULL and later reads as missing.
     */
    public synchronized void saveSetting(String key,String value){
        deleteSetting(key);
        insertSetting(key,value);
    }

    public synchronized void deleteSetting(String key){
        SQLiteDatabase database = helper.getWritableDatabase();
        database.execSQL("delete from "+SettingSQLHelper.TABLE_NAME+" where "+SettingSQLHelper.Column.NAME+"=?",new Object[]{key});
        database.close();
    }

    private synchronized void insertSetting(String key,String value){
        SQLiteDatabase database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SettingSQLHelper.Column.NAME,key);
        values.put(SettingSQLHelper.Column.VALUE,value);
        database.insert(SettingSQLHelper.TABLE_NAME,null,values);
        database.close();
    }

}
