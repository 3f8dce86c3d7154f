/*
 * Keeps ad slot settings in the adinfo table through AdInfoHelper and picks one ad per position at
 * random, weighted by each ad's weight. A single lazily created instance wraps the helper, and
 * each of its methods opens a writable database and closes it before returning. saveAds replaces
 * the whole table: it deletes every row, then inserts the new list in one transaction.
 */
package cn.quavotia.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.quavotia.db.DBUtils;
import cn.quavotia.db.helper.AdInfoHelper;
import cn.quavotia.model.config.AdInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 广告信息数据库访问类
 * 
 */
public class AdDao {

	private static AdDao instance;
	private AdInfoHelper helper;

	private AdDao(Context context) {
		helper = new AdInfoHelper(context);
	}

	public static AdDao getInstance(Context context) {
		// The helper is built from the first context passed; later contexts are ignored.
		if (instance == null)
			instance = new AdDao(context);
		return instance;
	}

	/**
	 * 根据位置返回广告信息
	 * @param position 广告位置
	 */
	public synchronized AdInfo getAdByPosition(int position) {
		List<AdInfo> ads = getAds(position);
		if (ads != null && ads.size() > 0) {
			if (ads.size() == 1)
				return ads.get(0);
			//按照权重随机选择广告
			int totalWeight = 0;
			for (AdInfo ad : ads)
				totalWeight += ad.getWeight();
			Random random = new Random();
			// getAds keeps only weight > 0, so the total is positive; with weights 3 and 1 the
			// total is 4, r of 0 to 2 picks the first ad and r = 3 drops to 0 and picks the
			// second.
			int r = random.nextInt(totalWeight);
			System.out.println("total weight = " + totalWeight + ", random=" + r);
			for (AdInfo ad : ads) {
				if (r < ad.getWeight())
					return ad;
				r -= ad.getWeight();
			}
			return ads.get(0);//默认返回第一条广告信息
		}
		return null;
	}

	/**
	 * 根据位置返回权重大于0的广告信息列表
	 * @param position 广告位置
	 */
	public synchronized List<AdInfo> getAds(int position) {
		List<AdInfo> ads = new ArrayList<AdInfo>();
		SQLiteDatabase db = helper.getWritableDatabase();
		StringBuilder builder = new StringBuilder();
		builder.append("position=");
		builder.append(position);
		// position is an int appended directly, so the clause holds only a number.
		builder.append(" AND weight>0");
		Cursor cursor = db.query("adinfo", null, builder.toString(), null, null, null, null);
		while (cursor.moveToNext()) {
			AdInfo info = new AdInfo();
			info.setAdspace(DBUtils.getString(cursor, "adspace"));
			info.setAppid(DBUtils.getString(cursor, "appid"));
			info.setChannel(DBUtils.getString(cursor, "channel"));
			info.setPosition(DBUtils.getInt(cursor, "position"));
			info.setWeight(DBUtils.getInt(cursor, "weight"));
			ads.add(info);
		}
		cursor.close();
		db.close();
		return ads;
	}

	/**
	 * 保存广告信息，先删除已有的全部广告信息
	 * @param ads 广告信息列表
	 */
	public synchronized void saveAds(List<AdInfo> ads) {
		// The table is cleared even when ads is null or empty.
		deleteAll();
		if (ads != null && ads.size() > 0) {
			SQLiteDatabase db = helper.getWritableDatabase();
			db.beginTransaction();
			for (AdInfo ad : ads) {
				ContentValues cv = new ContentValues();
				cv.put("adspace", ad.getAdspace());
				cv.put("appid", ad.getAppid());
				cv.put("channel", ad.getChannel());
				cv.put("position", ad.getPosition());
				cv.put("weight", ad.getWeight());
				db.insert("adinfo", null, cv);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
	}
	/**
	 * 删除所有广告信息
	 */
	public synchronized void deleteAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		StringBuilder builder = new StringBuilder();
		builder.append("delete from ").append("adinfo");
		db.execSQL(builder.toString());
		db.close();
	}
}
