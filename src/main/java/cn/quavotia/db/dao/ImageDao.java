/*
 * Stores and reads image records in the t_image table of image.db, treating the image name as the
 * key. One shared instance wraps an ImageSQLHelper, and each data method is synchronized on it,
 * opens a database handle, does its work and closes the handle when done. saveImageData looks the
 * name up with findOne and then updates or inserts. loadSavedImages returns every row newest
 * first, mapped through fetchImageData.
 */
package cn.quavotia.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.quavotia.db.DBUtils;
import cn.quavotia.db.helper.ImageSQLHelper;
import cn.quavotia.model.data.SavedImage;

import java.util.ArrayList;
import java.util.List;

public class ImageDao {

    private ImageSQLHelper helper;
    /**
     * Created by the first getInstance call and reused after that; the context passed on later
     * calls is ignored.
     */
    private static ImageDao instance;

    private ImageDao(Context context){
        helper = new ImageSQLHelper(context);
    }

    public static ImageDao getInstance(Context context){
        if(instance==null){
            instance = new ImageDao(context);
        }
        return instance;
    }

    /**
     * Upserts by name: a row with the same name gets its title, image, name and type replaced,
     * otherwise a new row is added. A null argument does nothing.
     */
    public synchronized void saveImageData(SavedImage imageData){
        if(imageData==null){
            return;
        }
        // Runs before this method opens its own handle, because findOne closes the handle it used.
        // Java locks are reentrant, so this nested synchronized call does not block.
        SavedImage info = findOne(imageData.getName());
        SQLiteDatabase database = helper.getWritableDatabase();
        ContentValues values = generateImageData(imageData);
        if(info!=null){
            // Only the four mapped columns change, so createTime keeps its first-insert value and
            // the row keeps its place in loadSavedImages.
            database.update(ImageSQLHelper.TABLE_NAME,values,ImageSQLHelper.Column.NAME+"=?",new String[]{imageData.getName()});
        }else{
            database.insert(ImageSQLHelper.TABLE_NAME,null,values);
        }
        database.close();
    }

    public synchronized void deleteImageData(String name){
        SQLiteDatabase database = helper.getWritableDatabase();
        database.execSQL("delete from "+ImageSQLHelper.TABLE_NAME+" where "+ImageSQLHelper.Column.NAME+"=?",new Object[]{name});
        database.close();
    }

    public synchronized SavedImage findOne(String name){
        SQLiteDatabase database = helper.getWritableDatabase();
        SavedImage imageData = null;
        Cursor cursor = database.query(ImageSQLHelper.TABLE_NAME,null,
                ImageSQLHelper.Column.NAME+"=?", new String[]{name},
                null,null,null);
        // Only the first matching row is used, since the table puts no unique constraint on name.
        if(cursor.moveToNext()){
            imageData = fetchImageData(cursor);
        }
        cursor.close();
        database.close();
        return imageData;
    }

    public synchronized List<SavedImage> loadSavedImages() {
        SQLiteDatabase database = helper.getWritableDatabase();
        List<SavedImage> imageDatas = new ArrayList<>();
        // Sorted newest first by createTime, which the table fills with local time on insert.
        Cursor cursor = database.query(ImageSQLHelper.TABLE_NAME, null, null,
                null, null, null, ImageSQLHelper.Column.CREATE_TIME+" DESC");
        while(cursor.moveToNext()){
            imageDatas.add(fetchImageData(cursor));
        }
        cursor.close();
        database.close();
        return imageDatas;
    }

    /**
     * Builds a SavedImage from the row the cursor is already positioned on; createTime is not
     * copied into the result.
     */
    private synchronized SavedImage fetchImageData(Cursor cursor) {
        if(cursor==null){
            return null;
        }
        int type = DBUtils.getInt(cursor,ImageSQLHelper.Column.TYPE);
        String title = DBUtils.getString(cursor,ImageSQLHelper.Column.TITLE);
        String name = DBUtils.getString(cursor,ImageSQLHelper.Column.NAME);
        String image = DBUtils.getString(cursor,ImageSQLHelper.Column.IMAGE);
        DBUtils.getString(cursor,ImageSQLHelper.Column.CREATE_TIME);
        SavedImage imageData = new SavedImage();
        imageData.setType(type);
        imageData.setImage(image);
        imageData.setTitle(title);
        imageData.setName(name);
        return imageData;
    }

    /**
     * createTime is left out so the column default fills it on insert and an update never changes
     * it.
     */
    private ContentValues generateImageData(SavedImage imageData) {
        ContentValues values = new ContentValues();
        values.put(ImageSQLHelper.Column.TITLE, imageData.getTitle());
        values.put(ImageSQLHelper.Column.IMAGE, imageData.getImage());
        values.put(ImageSQLHelper.Column.NAME, imageData.getName());
        values.put(ImageSQLHelper.Column.TYPE, imageData.getType());
        return values;
    }

}
