/*
 * Caches story articles in the t_story table of story.db and reads them back one at a time or a
 * page at a time. saveArticles writes a batch inside one transaction, updating rows whose id
 * already exists and inserting the rest. findOne and loadStories map rows back to StoryArticle
 * through fetchStory. Each data method is synchronized on the shared instance and closes its
 * database handle when done.
 */
package cn.quavotia.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.quavotia.db.DBUtils;
import cn.quavotia.db.helper.StorySQLHelper;
import cn.quavotia.model.story.StoryArticle;

import java.util.ArrayList;
import java.util.List;

public class StoryDao {

    private StorySQLHelper helper;
    private static StoryDao instance;

    private StoryDao(Context context){
        helper = new StorySQLHelper(context);
    }

    public static StoryDao getInstance(Context context){
        if(instance==null){
            instance = new StoryDao(context);
        }
        return instance;
    }

    /**
     * A null or empty list returns at once, without opening the database.
     */
    public synchronized void saveArticles(List<StoryArticle> articles){
        if(articles==null||articles.size()<=0){
            return;
        }
        SQLiteDatabase database = helper.getWritableDatabase();
        // One transaction covers the whole list, so the rows are committed together once
        // setTransactionSuccessful has run and endTransaction ends it.
        database.beginTransaction();
        for(StoryArticle article : articles){
            // The id column has no key constraint, so this lookup is what keeps one row per id: a
            // count above zero means update, zero means insert.
            Cursor cursor = database.query(StorySQLHelper.TABLE_NAME,null,
                    StorySQLHelper.Column.ID+"=?",new String[]{article.getId()+""},
                    null,null,null);
            int number = cursor.getCount();
            cursor.close();
            if(number>0){
                // Only the mapped columns are set, so createTime keeps its first-insert value and
                // the article keeps its place in loadStories.
                database.update(StorySQLHelper.TABLE_NAME,generateStoryArticle(article),
                        StorySQLHelper.Column.ID+"="+article.getId(),null);
                continue;
            }
            database.insert(StorySQLHelper.TABLE_NAME,null,generateStoryArticle(article));
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
    }

    /**
     * Returns null when no row has this id; if several match, the first one wins.
     */
    public synchronized StoryArticle findOne(int id){
        SQLiteDatabase database = helper.getWritableDatabase();
        StoryArticle storyArticle = null;
        Cursor cursor = database.query(StorySQLHelper.TABLE_NAME,null,
                StorySQLHelper.Column.ID+"=?", new String[]{String.valueOf(id)},
                null,null,null);
        if(cursor.moveToNext()){
            storyArticle = fetchStory(cursor);
        }
        cursor.close();
        database.close();
        return storyArticle;
    }

    /**
     * currentPage is zero-based and each page holds 20 rows.
     */
    public synchronized List<StoryArticle> loadStories(int currentPage) {
        SQLiteDatabase database = helper.getWritableDatabase();
        List<StoryArticle> articles = new ArrayList<>();
        // Example: page 2 gives offset 40, so rows 41 to 60 in newest-first order come back; a
        // page past the end gives an empty list.
        String offset = currentPage*20+"";
        String sql = "SELECT * FROM " +StorySQLHelper.TABLE_NAME+
                " ORDER BY "+ StorySQLHelper.Column.CREATE_TIME+" DESC LIMIT 20 OFFSET "+offset;
        Cursor cursor = database.rawQuery(sql, null);
        while(cursor.moveToNext()){
            articles.add(fetchStory(cursor));
        }
        cursor.close();
        database.close();
        return articles;
    }

    /**
     * Reads the row the cursor is already positioned on; category and createTime are not copied
     * into the article.
     */
    private synchronized StoryArticle fetchStory(Cursor cursor) {
        if(cursor==null){
            return null;
        }
        int id = DBUtils.getInt(cursor,StorySQLHelper.Column.ID);
        String title = DBUtils.getString(cursor,StorySQLHelper.Column.TITLE);
        String summary = DBUtils.getString(cursor,StorySQLHelper.Column.SUMMARY);
        String image = DBUtils.getString(cursor,StorySQLHelper.Column.IMAGE);
        String content = DBUtils.getString(cursor,StorySQLHelper.Column.CONTENT);
        StoryArticle storyArticle = new StoryArticle();
        storyArticle.setId(id);
        storyArticle.setImage(image);
        storyArticle.setTitle(title);
        storyArticle.setSummary(summary);
        storyArticle.setContent(content);
        return storyArticle;
    }

    /**
     * Category and createTime are never written here, so new rows get a NULL category and the
     * default local time.
     */
    private ContentValues generateStoryArticle(StoryArticle article) {
        ContentValues values = new ContentValues();
        values.put(StorySQLHelper.Column.TITLE, article.getTitle());
        values.put(StorySQLHelper.Column.SUMMARY, article.getSummary());
        values.put(StorySQLHelper.Column.IMAGE, article.getImage());
        values.put(StorySQLHelper.Column.CONTENT, article.getContent());
        values.put(StorySQLHelper.Column.ID, article.getId());
        return values;
    }

}
