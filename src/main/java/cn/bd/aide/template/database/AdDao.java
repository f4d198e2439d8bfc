/*
 * Stores and reads ad records in RecommendTable through BaseDao, translating between FloatAd
 * fields and columns. Rows are keyed by ggid, which the table keeps unique, so insert fails for an
 * existing id and update finds its row by ggid. Time-based methods compare against
 * System.currentTimeMillis, so startTime and endTime are read as epoch milliseconds. Read methods
 * swallow errors and return an empty list, false or null.
 */
package cn.bd.aide.template.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import cn.bd.aide.template.cache.FloatAd;

public class AdDao extends BaseDao<RecommendTable> {

	private AdDao() {
	}

	private static AdDao instance;

	/**
	 * Created on the first call; later calls return the same object.
	 */
	public static AdDao getInstance() {
		if (instance == null) {
			instance = new AdDao();
		}
		return instance;
	}
	
	public void clearExpired(Context context) {
		long time = System.currentTimeMillis();
		// Removes every ad whose end time is strictly before now; an ad ending exactly now stays.
		String selections = "endtime < ?";
		String[] selectionArgs = new String[] {
				time + ""
		};
		delete(context, RecommendTable.class, selections, selectionArgs);
	}

	public void insert(Context context, FloatAd ad) {
		ContentValues v = new ContentValues();
		v.put(RecommendTable.COL_GGID, ad.ggId);
		v.put(RecommendTable.COL_SUBJECT, ad.subject);
		v.put(RecommendTable.COL_IMG, ad.img);
		v.put(RecommendTable.COL_STAT, ad.adStatic);
		v.put(RecommendTable.COL_URL, ad.url);
		v.put(RecommendTable.COL_START_TIME, ad.startTime);
		v.put(RecommendTable.COL_END_TIME, ad.endTime);
		v.put(RecommendTable.COL_PIN_URL, ad.pinUrl);
		v.put(RecommendTable.COL_CLICK_PIN_URL, ad.clickPingUrl);
		// Stored as 1 or 0; readers treat only 1 as true.
		v.put(RecommendTable.COL_IS_NOW, ad.isNow ? 1 : 0);
		// The BaseDao result is dropped. A duplicate ggid breaks the UNIQUE constraint, and the
		// row is silently not written.
		insert(context, RecommendTable.class, v);
	}

	public boolean exists(Context context, int ggid) {
		boolean found = false;
		Cursor c = null;
		try {
			c = query(context, RecommendTable.class, null, 
					RecommendTable.COL_GGID + "=?",
					new String[] {String.valueOf(ggid)}, null);
			// moveToFirst succeeds only when at least one row matches, so an empty result or any
			// error leaves found false.
			if (c != null && c.moveToFirst()) {
				found = c.getCount() > 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return found;
	}
	
	/**
	 * 查询广告信息表中所有广告信息
	 */
	public List<FloatAd> queryAll(Context context) {
		Cursor c = null;
		List<FloatAd> ads = new ArrayList<FloatAd>();
		try {
			// Sorted by ggid descending. Only ggId and img are filled in the returned ads.
			c = query(context, RecommendTable.class, null, null, null, RecommendTable.COL_GGID + " desc");
			while(c != null && c.moveToNext()) {
				FloatAd ad = new FloatAd();
				ad.ggId = c.getInt(c.getColumnIndex(RecommendTable.COL_GGID));
				ad.img = c.getString(c.getColumnIndex(RecommendTable.COL_IMG));
				ads.add(ad);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(c != null)
				c.close();
		}
		return ads;
	}

	public void update(Context context, FloatAd ad) {
		ContentValues v = new ContentValues();
		v.put(RecommendTable.COL_SUBJECT, ad.subject);
		v.put(RecommendTable.COL_IMG, ad.img);
		v.put(RecommendTable.COL_STAT, ad.adStatic);
		v.put(RecommendTable.COL_URL, ad.url);
		v.put(RecommendTable.COL_START_TIME, ad.startTime);
		v.put(RecommendTable.COL_END_TIME, ad.endTime);
		v.put(RecommendTable.COL_PIN_URL, ad.pinUrl);
		v.put(RecommendTable.COL_CLICK_PIN_URL, ad.clickPingUrl);
		v.put(RecommendTable.COL_IS_NOW, ad.isNow ? 1 : 0);
		// ggid is left out of the values, so the row keeps its key. If no row matches, nothing
		// changes and no error is raised.
		update(context, RecommendTable.class, v, RecommendTable.COL_GGID + "=?", new String[] {String.valueOf(ad.ggId)});
	}
	
	/**
	 * 随机查询一个广告信息，所查询的广告信息必须要返回在有效时间之内的广告
	 * 但是如果出现结果集为Null时，在调用时需要判断
	 */
	public FloatAd findRandomActive(Context context) {
		FloatAd ad = null;
		Cursor c = null;
		try {
			long now = System.currentTimeMillis();
			// Both bounds are strict: an ad whose start or end time equals now does not count as
			// active.
			c = query(context, RecommendTable.class, null, 
					RecommendTable.COL_START_TIME+"<? and "+RecommendTable.COL_END_TIME+">?", 
					new String[]{String.valueOf(now),String.valueOf(now)},  
					RecommendTable.COL_GGID + " desc");
			
			if (c != null && c.getCount() > 0) {
				// Picks a uniform index in [0, count). With 3 active ads, nextInt(3) yields 0, 1
				// or 2, so the descending sort does not bias the choice.
				c.moveToPosition(new Random().nextInt(c.getCount()));
				ad = new FloatAd();
				ad.ggId = c.getInt(c.getColumnIndex(RecommendTable.COL_GGID));
				ad.subject = c.getString(c.getColumnIndex(RecommendTable.COL_SUBJECT));
				ad.img = c.getString(c.getColumnIndex(RecommendTable.COL_IMG));
				ad.adStatic = c.getInt(c.getColumnIndex(RecommendTable.COL_STAT));
				ad.url = c.getString(c.getColumnIndex(RecommendTable.COL_URL));
				ad.startTime = c.getLong(c.getColumnIndex(RecommendTable.COL_START_TIME));
				ad.endTime = c.getLong(c.getColumnIndex(RecommendTable.COL_END_TIME));
				ad.pinUrl = c.getString(c.getColumnIndex(RecommendTable.COL_PIN_URL));
				ad.clickPingUrl = c.getString(c.getColumnIndex(RecommendTable.COL_CLICK_PIN_URL));
				ad.isNow = c.getInt(c.getColumnIndex(RecommendTable.COL_IS_NOW)) == 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return ad;
	}
	
	/**
	 * 和上面方法一样，随机查询一个广告，所查询的广告必须返回在有效时间之内
	 */
	public FloatAd findRandomActiveFloatAd(Context context) {
		FloatAd ad = null;
		Cursor c = null;
		try {
			long now = System.currentTimeMillis();
			// Same active-window query, random pick and null result as findRandomActive.
			c = query(context, RecommendTable.class, null, 
					RecommendTable.COL_START_TIME+"<? and "+RecommendTable.COL_END_TIME+">?", 
					new String[]{String.valueOf(now),String.valueOf(now)},  
					RecommendTable.COL_GGID + " desc");
			
			if (c != null && c.getCount() > 0) {
				c.moveToPosition(new Random().nextInt(c.getCount()));
				ad = new FloatAd();
				ad.ggId = c.getInt(c.getColumnIndex(RecommendTable.COL_GGID));
				ad.subject = c.getString(c.getColumnIndex(RecommendTable.COL_SUBJECT));
				ad.img = c.getString(c.getColumnIndex(RecommendTable.COL_IMG));
				ad.adStatic = c.getInt(c.getColumnIndex(RecommendTable.COL_STAT));
				ad.url = c.getString(c.getColumnIndex(RecommendTable.COL_URL));
				ad.startTime = c.getLong(c.getColumnIndex(RecommendTable.COL_START_TIME));
				ad.endTime = c.getLong(c.getColumnIndex(RecommendTable.COL_END_TIME));
				ad.pinUrl = c.getString(c.getColumnIndex(RecommendTable.COL_PIN_URL));
				ad.clickPingUrl = c.getString(c.getColumnIndex(RecommendTable.COL_CLICK_PIN_URL));
				ad.isNow = c.getInt(c.getColumnIndex(RecommendTable.COL_IS_NOW)) == 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return ad;
	}
}
