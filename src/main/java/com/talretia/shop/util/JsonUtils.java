/*
 * Each value getter catches the JSONException of a missing or mistyped field and returns its
 * default, while the object and array getters use opt methods that return null instead.
 * createJsonObject returns null for text that does not parse, so callers check it before using the
 * getters.
 */
package com.talretia.shop.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * org.json取值：缺少字段或类型不符时返回默认值（"" / 0 / null），不抛异常
 */
public class JsonUtils {

	public static JSONObject createJsonObject(String json) {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}

	/** JSON中的null值返回"null" */
	public static String getString(JSONObject object, String name) {
		try {
			return object.getString(name);
		} catch (JSONException e) {
			return "";
		}
	}

	public static int getInt(JSONObject object, String name) {
		try {
			// org.json coerces here, so "12" and 12.9 both give 12.
			return object.getInt(name);
		} catch (JSONException e) {
			return 0;
		}
	}

	public static double getDouble(JSONObject object, String name) {
		try {
			return object.getDouble(name);
		} catch (JSONException e) {
			return 0;
		}
	}

	/** 缺少字段或值为null时返回null */
	public static Object getObject(JSONObject object, String name) {
		Object value = object.opt(name);
		return value == JSONObject.NULL ? null : value;
	}

	public static JSONObject getJSONObject(JSONObject object, String name) {
		return object.optJSONObject(name);
	}

	public static JSONObject getJSONObject(JSONArray array, int index) {
		return array.optJSONObject(index);
	}

	public static JSONArray getJsonArray(JSONObject object, String name) {
		return object.optJSONArray(name);
	}
}
