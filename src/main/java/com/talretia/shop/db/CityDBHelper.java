/*
 * Reads a bundled SQLite file of Chinese administrative regions. On each query, opensqlDatabase
 * copies the raw resource into the app data folder if the file is not there yet, then opens it.
 * One of two private helpers runs the SQL, maps the rows and closes the database. The public
 * methods only build SQL by region level (1 to 4) and parent id, or look a name up by id.
 */
package com.talretia.shop.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.talretia.shop.R;
import com.talretia.shop.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 城市数据库
 * 
 */
public class CityDBHelper {
	// 引用的资源数据库名称
	private String filename = "talretia_citycountry.db";

	// 数据库路径
	public final String PACKAGE_NAME = "com.talretia.shop";
	/**
	 * "/data" is prefixed to the data directory. When that directory is "/data", the result is
	 * "/data/data/com.talretia.shop".
	 */
	public final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME; // 在手机里存放数据库的位置 /data/data/com.talretia.shop

	// 数据库表明
	public final String TABLE_NAME_CITY = "ChinaCity";

	private Context context;

	// 构造方法
	public CityDBHelper(Context context) {
		this.context = context;
	}

	/**
	 * Copies the bundled city database on first use, then opens it.
	 */
	public SQLiteDatabase opensqlDatabase() {
		File dir = new File(DB_PATH);
		if (!dir.exists()) {
			// mkdir makes only the last folder, so this relies on the parent of DB_PATH already
			// existing.
			dir.mkdir();
		}
		// 数据库文件的全路径
		String databasefilename = DB_PATH + "/" + filename;
		File filepath = new File(databasefilename);

		// The copy happens only when the file is missing; an existing file is opened as is and
		// never refreshed from the resource.
		if (!filepath.exists()) {
			try {
				InputStream inputStream = context.getResources()
						.openRawResource(R.raw.talretia_citycountry);
				FileOutputStream fileOutputStream = new FileOutputStream(
						databasefilename);
				// Copies in 8 KB chunks; read returns -1 at the end of the stream, which ends the
				// loop.
				byte[] buff = new byte[8192];
				int len = 0;
				while ((len = inputStream.read(buff)) > 0) {
					fileOutputStream.write(buff, 0, len);
				}
				fileOutputStream.close();
				inputStream.close();

			} catch (Exception e) {
				Log.i("info", "无法复制");
				e.printStackTrace();
			}
		}
		Log.i("filepath", " " + filepath);
		Log.i("写入文件结束", "CityDBHelper" + filepath);

		// OPEN_READWRITE comes without CREATE_IF_NECESSARY, so if the copy failed and no file
		// exists, this throws instead of creating an empty database.
		return SQLiteDatabase.openDatabase(filepath.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * 查询语句通用方法
	 */
	private ArrayList<CityInfo> getDataFromCursor(String sql) {
		// Every call opens and closes its own connection, so each query repeats the file existence
		// check.
		SQLiteDatabase db = opensqlDatabase();
		ArrayList<CityInfo> list = new ArrayList<CityInfo>();
		Cursor cursor = null;
		try {
			// Any exception during the query or mapping is swallowed and the rows read so far are
			// returned; an empty list is also the no-match result.
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String name = cursor.getString(cursor
						.getColumnIndex("City_name"));
				int pid = cursor.getInt(cursor.getColumnIndex("pid"));
				Log.i("读取数据库", "城市ID:" + id);
				Log.i("读取数据库", "城市NAME:" + name);
				Log.i("读取数据库", "城市PID:" + pid);
				CityInfo mCityInfo = new CityInfo();
				mCityInfo.setId(id);
				mCityInfo.setName(name);
				mCityInfo.setPid(pid);
				list.add(mCityInfo);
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

	/**
	 * 查询语句通用方法
	 * 
	 */
	private String getDataFromCursor2(String sql, String id) {
		SQLiteDatabase db = opensqlDatabase();
		String name = "";
		Cursor cursor = null;
		try {
			// The id is bound as a string parameter. If several rows match, the last one wins;
			// with no match, the empty string is returned.
			cursor = db.rawQuery(sql, new String[] { id });
			while (cursor.moveToNext()) {
				name = cursor.getString(0);
			}
		} catch (Exception e) {
			LogUtils.i(e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		db.close();
		return name;
	}

	/**
	 * 获取中国行政区
	 * 
	 * @return 中国行政区列表
	 */
	public ArrayList<CityInfo> getProvince() {
		// Top-level rows only, level 1 and pid 0, unlike getProvinceWihtCountry, which takes every
		// level-1 row.
		String sql = "select id,City_name,pid from ChinaCity where "
				+ "City_level = 1 and pid = 0;";
		return getDataFromCursor(sql);
	}

	/**
	 * 省
	 */
	public String getProvinceName(int id) {
		String sql = "select City_name from ChinaCity where id = ?;";
		// getProvinceName, getCityName and getAreaName run the same lookup and do not check the
		// level, so any id returns its name.
		return getDataFromCursor2(sql, id + "");
	}

	/**
	 * 市
	 */
	public String getCityName(int id) {
		String sql = "select City_name from ChinaCity  where id = ?;";
		return getDataFromCursor2(sql, id + "");
	}

	public String getAreaName(int id) {
		String sql = "select City_name from ChinaCity where id = ?;";
		return getDataFromCursor2(sql, id + "");
	}

	/**
	 * 获取中国所有省/直辖市/自治区/特别行政区 sqlite3:select id,City_name,pid from ChinaCity where
	 * City_level = 1;
	 */
	public ArrayList<CityInfo> getProvinceWihtCountry() {
		String sql = "select id,City_name,pid from ChinaCity where " + "City_level = 1;";
		return getDataFromCursor(sql);
	}

	/**
	 * 获取某省/直辖市的所有市 sqlite3: select id,City_name,pid from ChinaCity where
	 * City_level = 2 and pid = 2;
	 */
	public ArrayList<CityInfo> getCity(int id) {
		// The parent id is inlined into the SQL; for id 5 the text ends "City_level = 2 and pid =
		// 5;".
		String sql = "select id,City_name,pid from ChinaCity where "
				+ "City_level = 2 and pid = " + id + ";";
		return getDataFromCursor(sql);
	}

	/**
	 * 获取某城市的所有区县 sqlite3: select id,City_name,pid from ChinaCity where
	 * City_level = 3 and pid = 3;
	 */

	public ArrayList<CityInfo> getArea(int id) {
		String sql = "select id,City_name,pid from ChinaCity where "
				+ "City_level = 3 and pid = " + id + ";";
		return getDataFromCursor(sql);
	}

	/**
	 * 获取某区县的所有街道 sqlite3: select id,City_name,pid from ChinaCity where
	 * City_level = 4 and pid = 4;
	 */
	public ArrayList<CityInfo> getStreet(int id) {
		String sql = "select id,City_name,pid from ChinaCity where "
				+ "City_level = 4 and pid =" + id + ";";
		return getDataFromCursor(sql);
	}
}
