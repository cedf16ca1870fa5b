/*
 * Manages the local talretia.db through SQLiteOpenHelper. onCreate builds the search history and
 * city tables from DbConstants, and onUpgrade drops both and rebuilds them. History methods
 * insert, delete and list search strings, while city methods bulk-load rows and read them back as
 * Tag lists by type (1, 2, 3) and parent id. Most methods get a database from the helper and close
 * it before returning, so each call opens the file anew.
 */
package com.talretia.shop.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.talretia.shop.model.City;
import com.talretia.shop.model.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * DbOpenHelper.java - data base open helper
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	private Context mContext;

	public DbOpenHelper(Context context) {
		super(context, DbConstants.DB_NAME, null, DbConstants.DB_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Table and index creation share one transaction, so a failing index statement also rolls
		// back the tables and onCreate fails as a whole.
		db.beginTransaction();
		db.execSQL(DbConstants.CREATE_TABLE);
		db.execSQL(DbConstants.CREATE_TABLE_CITY);
		try {
			db.execSQL(DbConstants.CREATE_TABLE_UNIQUE_INDEX_SEARCH);
			db.execSQL(DbConstants.CREATE_TABLE_UNIQUE_INDEX);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards all saved history and city rows before recreating the empty
		// tables.
		db.execSQL("drop table if exists " + DbConstants.TABLE_NAME);
		db.execSQL("drop table if exists " + DbConstants.TABLE_NAME_CITY);
		onCreate(db);
	}

	public void insert(String history) {
		SQLiteDatabase db = this.getWritableDatabase();
		// With the unique index on history, replace deletes an existing equal row and inserts a
		// new one with a fresh id.
		String sql = "replace into " + DbConstants.TABLE_NAME
				+ "(history)values(?)";
		SQLiteStatement stat = db.compileStatement(sql);
		db.beginTransaction();
		stat.bindString(1, history);
		stat.executeInsert();
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	public void deleteById(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "id=?";
		String[] whereArry = { Integer.toString(id) };
		db.delete(DbConstants.TABLE_NAME, where, whereArry);
		db.close();
	}

	public void deleteByHistroy(String history) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "history=?";
		String[] strings = { history };
		db.delete(DbConstants.TABLE_NAME, where, strings);
	}

	public void deleteAll() {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.beginTransaction();
			// A null where clause deletes every history row; exceptions are swallowed, and without
			// setTransactionSuccessful the delete is rolled back.
			db.delete(DbConstants.TABLE_NAME, null, null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	public List<String> selectAll() {
		List<String> mList = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		// Reads every history row; no ORDER BY is given, so the order is whatever SQLite returns.
		Cursor cur = db.query(DbConstants.TABLE_NAME, null, null,
				null, null, null, null);
		while (cur.moveToNext()) {
			String histroy = cur.getString(cur
					.getColumnIndex(DbConstants.KEY_SEARCH_HISTORY));
			mList.add(histroy);
		}
		db.close();
		return mList;
	}

	/**
	 * True when at least one history row equals content exactly.
	 */
	private boolean isExistContent(String content) {
		boolean isHasContent = false;
		SQLiteDatabase db = this.getReadableDatabase();
		String selection = DbConstants.KEY_SEARCH_HISTORY + "=?";
		String[] selectionArg = { content };
		Cursor cursor = db.query(DbConstants.TABLE_NAME, null,
				selection, selectionArg, null, null, null);
		int count = cursor.getCount();
		if (count > 0) {
			isHasContent = true;
		} else {
			isHasContent = false;
		}
		return isHasContent;
	}

	/**
	 * city table
	 */

	/**
	 * 判断是否存在城市数据
	 */
	public boolean isHasCity() {
		boolean hasCity = false;
		SQLiteDatabase db = this.getReadableDatabase();
		// Fetches all city rows just to count them; any row at all means city data is present.
		Cursor cur = db.query(DbConstants.TABLE_NAME_CITY, null, null,
				null, null, null, null);
		int count = cur.getCount();
		if (count > 0) {
			hasCity = true;
		} else {
			hasCity = false;
		}
		return hasCity;
	}
	
	/**
	 * 删除所有城市数据
	 */
	public void deleteCityAll() {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.beginTransaction();
			db.delete(DbConstants.TABLE_NAME_CITY, null, null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * All rows go in one transaction. An empty list commits nothing, and a null city name makes
	 * bindString throw; the transaction is then rolled back and the database closed.
	 */
	public void insertCity(List<City> list) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Because city_id is unique, replace means that reloading the same ids overwrites those
		// rows rather than failing.
		String sql = "replace into " + DbConstants.TABLE_NAME_CITY
				+ "(" + DbConstants.CITY_ID + "," + DbConstants.CITY_PARENT_ID  + "," + DbConstants.CITY_TYPE  + "," + DbConstants.CITY_NAME + ")values(?,?,?,?)";
		SQLiteStatement stat = db.compileStatement(sql);
		db.beginTransaction();
		try {
			for (City city : list) {
				stat.bindLong(1, city.getCityId());
				stat.bindLong(2, city.getParentId());
				stat.bindLong(3, city.getType());
				stat.bindString(4, city.getCityName());
				stat.executeInsert();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 获取中国行政区
	 */
	public ArrayList<Tag> getProvince() {
		// Type 1 rows only, with the listed foreign names filtered out in getDataFromCursor.
		String sql = "select " + DbConstants.CITY_ID + "," + DbConstants.CITY_NAME + " from " + DbConstants.TABLE_NAME_CITY + " where " + DbConstants.CITY_TYPE + " = 1;";
		ArrayList<Tag> list = getDataFromCursor(sql);
		return list;
	}
	
	private ArrayList<Tag> getDataFromCursor(String sql) {
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<Tag> list = new ArrayList<Tag>();
		Cursor cursor = null;
		try {
			// Any exception stops the loop silently, and the rows mapped so far are returned.
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex(DbConstants.CITY_ID));
				String name = cursor.getString(cursor
						.getColumnIndex(DbConstants.CITY_NAME));
				Tag tag = new Tag();
				tag.setId(id);
				// Foreign countries are left out of the list
				if("美国".equals(name)||"加拿大".equals(name)||"俄罗斯".equals(name)||"南非".equals(name)||"希腊".equals(name)||"荷兰".equals(name)||"法国".equals(name)||"埃及".equals(name)||"西班牙".equals(name)){
					continue;
				} else {
					tag.setTitle(name);
				}
				tag.setChecked(false);
				list.add(tag);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		db.close();
		return list;
	}
	
	public ArrayList<Tag> getCity(int parentId) {
		// The parent id is inlined; getCity(12) selects type 2 rows with city_parent_id=12, and
		// getDistrict does the same with type 3.
		String sql = "select " + DbConstants.CITY_ID + "," + DbConstants.CITY_NAME + " from " + DbConstants.TABLE_NAME_CITY + " where " + DbConstants.CITY_TYPE + " = 2 and " + DbConstants.CITY_PARENT_ID + "=" + parentId + ";";
		ArrayList<Tag> list = getDataFromCursor(sql);
		return list;
	}
	
	public ArrayList<Tag> getDistrict(int parentId) {
		String sql = "select " + DbConstants.CITY_ID + "," + DbConstants.CITY_NAME + " from " + DbConstants.TABLE_NAME_CITY + " where " + DbConstants.CITY_TYPE + " = 3 and " + DbConstants.CITY_PARENT_ID + "=" + parentId + ";";
		ArrayList<Tag> list = getDataFromCursor(sql);
		return list;
	}
}
