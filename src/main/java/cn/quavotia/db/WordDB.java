/*
 * Copies a bundled SQLite word database from a raw resource into the app's data directory on first
 * use, then answers lookups against its word and word_explain tables. Each query method calls
 * openDatabase, runs one query, maps rows to MasterWord through fetchWord, and closes the database
 * before returning, so every call reopens the file. Keys containing Chinese are resolved one
 * character at a time via findOneWordByWord, while other keys match as a prefix of the key column,
 * ordered by weight. getWords pages these results, getWordsCount counts them for paging, and
 * exceptions are printed and yield null, empty or zero results.
 */
package cn.quavotia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.quavotia.R;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.data.MasterWord;
import cn.quavotia.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 单词数据库
 * 
 */
public class WordDB {

	//数据库文件的名字
    public static final String DATABASE_FILENAME = "aiwordv1";
	
	/**
	 * Holds the handle from the latest openDatabase call; the query methods work on their own
	 * local reference and close it, so this field can point at a closed database.
	 */
	private static SQLiteDatabase database;

	/**
	 * 打开数据库，首次使用时从资源中复制数据库文件
	 * @param context Context
	 * @return SQLiteDatabase
	 */
    public static SQLiteDatabase openDatabase(Context context) {
        try {
        	//每个SQLiteDatabase对象对应一个物理的数据库文件
            String databaseFilename = context.getApplicationInfo().dataDir + "/" + DATABASE_FILENAME;

            final int BUFFER_SIZE = 8192;
            //数据库文件所在的目录
            File dir = new File(context.getApplicationInfo().dataDir + "/");
            //如果没有创建目录
            if (!dir.exists()) {
                dir.mkdir();
            }
            //如果是首次，数据库文件不存在
            File f = new File(databaseFilename);
            // An existing file is opened as is, so the resource is copied only once per install
            // unless this file is removed or DATABASE_FILENAME changes.
            if (!f.exists()) {
            		InputStream is = context.getResources().openRawResource(
                        R.raw.word_db);
                FileOutputStream fos = new FileOutputStream(databaseFilename);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                // read returns -1 at end of stream, which ends the loop; each write copies at most
                // BUFFER_SIZE bytes.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            }

            database = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);

            return database;

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception; callers run rawQuery inside their own try blocks, so a
		// failed open ends in their default result.
		return null;
	}
    
    /**
     * 查询该字的解释
     * @param context
     * @param word 需要查询的字
     * @return
     */
    public static String findWordExplain(Context context,String word){
    	
    	SQLiteDatabase database = openDatabase(context);
    	String wordExplain = null;
    	String sql = "select * from word_explain where word=?";  
    	try {
			Cursor cursor = database.rawQuery(sql, new String[]{word});
			// When several rows share the word, the explain of the last row read is returned.
			while (cursor.moveToNext()) {
				wordExplain = cursor.getString(cursor.getColumnIndex("explain"));
			}
			//关闭查询到的数据库
			if(!cursor.isClosed()) cursor.close();
			if (database.isOpen()) database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wordExplain;
    }
    
    /**
     * 返回该字的语音key
     * @param context
     * @param letter 需要查询的字，按拼音查不到时使用
     * @param key 需要查询的字的拼音
     * @return
     */
    public static String findVoiceKey(Context context,String letter,String key){
    	
    	SQLiteDatabase database = openDatabase(context);
    	
    	String voicekey = null;
    	String sql = "select * from word where spell=?";  
    	
    	try {
			Cursor cursor = database.rawQuery(sql, new String[]{key});
			// Only the first row matching the pinyin is used; when none matches, the lookup falls
			// back to the character itself.
			if (cursor.moveToNext()) {
				voicekey = cursor.getString(cursor.getColumnIndex("key"));
			} else { //没有读音的字
				sql = "select * from word where word=?";
				cursor = database.rawQuery(sql, new String[]{letter});
				if (cursor.moveToNext()) {
					voicekey = cursor.getString(cursor.getColumnIndex("key"));
				}
			}
			//关闭查询到的数据库
			if(!cursor.isClosed()) cursor.close();
			if (database.isOpen()) database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return voicekey;
    }
    
    /**
     * 根据单字查询词数据库中的信息，返回一个List
     * @param context
     * @param letter
     * @return
     */
    public static List<MasterWord> findWordByWord(Context context,String letter){
    	List<MasterWord> words = new ArrayList<MasterWord>();

    	SQLiteDatabase database = openDatabase(context);
    	
    	// Sorting by common descending puts the row with the highest common value first, which is
    	// the row findOneWordByWord returns.
    	String sql = "select * from word where word=? order by common desc";  
    	try {
    		Cursor cursor = database.rawQuery(sql, new String[]{letter});
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
			// skipped and an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()){
				words.add(fetchWord(cursor));
				cursor.moveToNext();
			}
			if(!cursor.isClosed()) cursor.close();
			if (database.isOpen()) database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return words;
    }
    /**
     * 返回一个单字查询到的单词，只有一个
     * @param context
     * @param letter
     * @return
     */
    public static MasterWord findOneWordByWord(Context context,String letter){
    	List<MasterWord> words = findWordByWord(context,letter);
    	if(words!=null && words.size()>0) return words.get(0);
    	return null;
    }
    
    /**
     * 搜索word，含汉字时逐字查询，否则按拼音前缀匹配
     */
    public synchronized static List<MasterWord> searchWords(Context context,String key){
    	
    	List<MasterWord> words = new ArrayList<MasterWord>();
    	String match = StringUtils.StringFilter(key);
    	if(StringUtils.isEmpty(match)) return words;
    	if(StringUtils.isContainChinese(match)){
    		match = StringUtils.filterChineseString(match);
    		//只获取该字的数据库信息
    		char[] matchs = match.toCharArray();
    		// One lookup, and one database open, per character; characters with no row are
    		// skipped, so three characters whose middle one is unknown give two results.
    		for(int i=0,j=matchs.length;i<j;i++){
    			
    			MasterWord wordbyword = findOneWordByWord(context,matchs[i]+"");
    			if(wordbyword!=null) words.add(wordbyword);
    		}
    		return words;
    	}
    	
    	// The key parameter gets a trailing %, so "zh" matches every key starting with zh; GROUP
    	// BY word keeps one row per character.
    	String sql = "SELECT * FROM word WHERE key like ? GROUP BY word";
    	sql += " ORDER BY weight";
    	
    	SQLiteDatabase database = openDatabase(context);
    	try {
    		Cursor cursor = database.rawQuery(sql, new String[]{match + "%"});
			cursor.moveToFirst();
			while (!cursor.isAfterLast()){
				words.add(fetchWord(cursor));
				cursor.moveToNext();
			}
			if(!cursor.isClosed()) cursor.close();
			if (database.isOpen()) database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return words;
    }
    
    /**
     * Returns zero-based page number page of pagesize words: with no key, rows with weight below
     * 10000; with Chinese, a slice of the characters; otherwise prefix matches on key.
     */
    public synchronized static List<MasterWord> getWords(Context context,int page,int pagesize,String key){
    	
    	List<MasterWord> words = new ArrayList<MasterWord>();
    	String sql = "SELECT * FROM word";
    	String[] args = null;
    	
    	String match = StringUtils.StringFilter(key);
    	if(StringUtils.isEmpty(match)){
    		sql += " WHERE weight<10000";
    		
    		//保存最新的翻页位置
    		SettingDao.getInstance(context).saveSetting("key_latest_page", String.valueOf(page));
    	}else{
    		if(StringUtils.isContainChinese(match)){
    			match = StringUtils.filterChineseString(match);
    			
        		//只获取该字的数据库信息
        		char[] matchs = match.substring(page*pagesize, match.length()<(page+1)*pagesize?match.length():(page+1)*pagesize).toCharArray();
        		for(int i=0,j=matchs.length;i<j;i++){
        			
        			MasterWord wordbyword = findOneWordByWord(context,matchs[i]+"");
        			if(wordbyword!=null) words.add(wordbyword);
        		}
        		return words;
        	}
    		
    		sql += " WHERE key like ? GROUP BY word";
    		args = new String[]{match + "%"};
    	}
    	
    	sql += " ORDER BY weight";
    	// Page 2 with pagesize 20 gives LIMIT 20 OFFSET 40; args stays null when the query has no
    	// placeholder.
    	sql += " LIMIT " + pagesize + " OFFSET " + pagesize*page;
    	
    	SQLiteDatabase database = openDatabase(context);
    	try {
    		Cursor cursor = database.rawQuery(sql, args);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()){
				words.add(fetchWord(cursor));
				cursor.moveToNext();
			}
			if(!cursor.isClosed()) cursor.close();
			if (database.isOpen()) database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return words;
    }
    
    /**
     * Counts rows for paging with filters close to getWords; the keyword branch here also accepts
     * an exact match on the word column.
     */
    public synchronized static int getWordsCount(Context context,String key){
    	int count = 0;
    	
    	SQLiteDatabase database = openDatabase(context);
    	String sql = "SELECT word FROM word";
    	String[] args = null;
    	
    	String match = StringUtils.StringFilter(key);
    	if(StringUtils.isEmpty(match)){
    		sql += " WHERE weight<10000";
    	}else{
    		if(StringUtils.isContainChinese(match)){
    			// Returns the number of Chinese characters without querying, which is the count of
    			// lookups getWords can make for this key.
    			return StringUtils.filterChineseString(match).length();
    		}
    		sql = "SELECT word FROM word WHERE word=? OR key like ? GROUP BY word";
    		args = new String[]{match, match + "%"};
    	}
    	try {
    		Cursor cursor = database.rawQuery(sql, args);
    		// With GROUP BY, getCount is the number of distinct words.
    		count = cursor.getCount();
			if(!cursor.isClosed()) cursor.close();
			if (database.isOpen()) database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return count;
    }
    

    /**
     * 根据id查询word
     * @param context
     * @param id 单词id
     * @return
     */
    public static MasterWord findWordById(Context context,int id){
    	SQLiteDatabase database = openDatabase(context);
    	MasterWord word = null;
    	// id is an int, so the quoted literal holds only digits.
    	String sql = "select * from word where id='"+id+"'";  
    	try {
			Cursor cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();
			// If several rows share the id, the last one read is returned.
			while (!cursor.isAfterLast()){
				word = fetchWord(cursor);
				cursor.moveToNext();
			}
			if(!cursor.isClosed()) cursor.close();
			if (database.isOpen()) database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return word;
    }
    
    /**
     * Reads the current row by column name, so the cursor must sit on a row of a query that
     * selected all these columns, as the select * queries do.
     */
    private static MasterWord fetchWord(Cursor cursor){
		MasterWord word = new MasterWord();
		word.setId(cursor.getInt(cursor.getColumnIndex("id")));
		word.setKey(cursor.getString(cursor.getColumnIndex("key")));
		word.setSpell(cursor.getString(cursor.getColumnIndex("spell")));
		word.setContent(cursor.getString(cursor.getColumnIndex("word")));
		word.setStroke(cursor.getInt(cursor.getColumnIndex("stroke")));
		word.setRadical(cursor.getString(cursor.getColumnIndex("radical")));
		word.setCommon(cursor.getInt(cursor.getColumnIndex("common")));
		word.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
		word.setImage(cursor.getString(cursor.getColumnIndex("image")));
		word.setPhrase(cursor.getString(cursor.getColumnIndex("phrase")));
		return word;
    }
}
