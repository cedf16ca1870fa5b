/*
 * Defines two tables, search history and city, each with a unique index on its key column.
 */
package com.talretia.shop.db;

/**
 * Names and SQL statements used by DbOpenHelper
 *
 */
public class DbConstants {

	public static final String DB_NAME = "talretia.db";
	/**
	 * Raising this makes DbOpenHelper.onUpgrade drop and recreate both tables.
	 */
	public static final int DB_VERSION = 1;
	public static final String TABLE_NAME = "search_history";
	public static final String KEY_ROWID = "id";
	public static final String KEY_SEARCH_HISTORY = "history";

	public static final String TABLE_NAME_CITY = "city";

	public static final String CITY_ID = "city_id";
	public static final String CITY_PARENT_ID = "city_parent_id";
	public static final String CITY_TYPE = "type";
	public static final String CITY_NAME = "city_name";

	/**
	 * city_id is UNIQUE here and also gets its own unique index below; the id column is an
	 * internal row id, separate from city_id.
	 */
	public static final String CREATE_TABLE_CITY = "create table " + TABLE_NAME_CITY + " (" +
			KEY_ROWID + " integer primary key autoincrement, " + 
			CITY_ID + " int UNIQUE," + 
			CITY_PARENT_ID + " int," + 
			CITY_TYPE + " int," + 
			CITY_NAME + " varchar"
			+ ");";

	public static final String CREATE_TABLE = "create table " + TABLE_NAME + " ("
			+ KEY_ROWID + " integer primary key autoincrement, "
			+ KEY_SEARCH_HISTORY + " text not null" + ");";

	/**
	 * This unique index lets the "replace into" in DbOpenHelper.insert swap a repeated search for
	 * a new row instead of adding a duplicate.
	 */
	public static final String CREATE_TABLE_UNIQUE_INDEX_SEARCH = "CREATE UNIQUE INDEX history "
			+ "ON " + TABLE_NAME + "(" + KEY_SEARCH_HISTORY + ")" + ";";
	
	public static final String CREATE_TABLE_UNIQUE_INDEX = "CREATE UNIQUE INDEX city_id "
			+ "ON " + TABLE_NAME_CITY + "(" + CITY_ID + ")" + ";";
}
