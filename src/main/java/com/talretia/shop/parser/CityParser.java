/*
 * Flattens a nested province, city and district JSON tree into one list of City rows. Each row is
 * tagged with a level type (1 province, 2 city, 3 district) and its parent's CityID.
 * parserProvince calls parserCity on each province's "child" array, which calls parserDistrict in
 * turn, and each child list is appended right after its parent, giving depth-first order. The
 * two-argument constructor parses the tree and inserts the result through DbOpenHelper. The
 * one-argument constructor only stores the context, so parserStreet can be used without touching
 * the database.
 */
package com.talretia.shop.parser;

import android.content.Context;

import com.talretia.shop.db.DbOpenHelper;
import com.talretia.shop.model.City;
import com.talretia.shop.util.JsonUtils;
import com.talretia.shop.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityParser {

	private Context mContext;
	/**
	 * Reassigned on every province; it holds only the most recently parsed city list.
	 */
	private List<City> mCityList = new ArrayList<City>();
	/**
	 * Reassigned on every city; it holds only the most recently parsed district list.
	 */
	private List<City> mDistrictList = new ArrayList<City>();
	private DbOpenHelper dbOpenHelper;

	public CityParser(Context context) {
		mContext = context;
	}

	public CityParser(Context context, JSONArray object) {
		mContext = context;
		init(object);
	}

	/**
	 * Needs mContext to be set first, because the database helper is built from it.
	 */
	private void init(JSONArray object) {
		dbOpenHelper = new DbOpenHelper(mContext);
		dbOpenHelper.insertCity(parserProvince(object));
		LogUtils.d(parserProvince(object).size() + "");
	}

	/**
	 * 解析省数据
	 */
	private List<City> parserProvince(JSONArray object) {
		List<City> list = new ArrayList<City>();
		JSONObject provinceObj = null;
		City pro = null;
		for (int i = 0; i < object.length(); i++) {
			provinceObj = JsonUtils.getJSONObject(object, i);
			// Provinces are roots, so they get parent 0 and type 1.
			pro = getCity(provinceObj, 0, 1);
			list.add(pro);
			mCityList = parserCity(JsonUtils.getJsonArray(provinceObj, "child"),
					JsonUtils.getInt(provinceObj, "CityID"));
			// Children follow their parent: province A with city B, and B with districts C and D,
			// yields [A, B, C, D].
			list.addAll(mCityList);
		}
		return list;
	}

	private List<City> parserCity(JSONArray object ,int parentId){
		List<City> list = new ArrayList<City>();
		JSONObject cityObj = null;
		City city = null;
		// A province without a "child" array gives no cities.
		for (int i = 0; object != null && i < object.length(); i++) {
			cityObj = JsonUtils.getJSONObject(object, i);
			city = getCity(cityObj, parentId ,2);
			list.add(city);
			mDistrictList = parserDistrict(
					JsonUtils.getJsonArray(cityObj, "child"),
					JsonUtils.getInt(cityObj, "CityID"));
			list.addAll(mDistrictList);
		}
		return list;
	}

	private List<City> parserDistrict(JSONArray object ,int parentId){
		List<City> list = new ArrayList<City>();
		JSONObject districtObj = null;
		City street = null;
		// A city without a "child" array contributes no districts.
		if(object != null){
			for (int i = 0; i < object.length(); i++) {
				districtObj = JsonUtils.getJSONObject(object, i);
				street = getCity(districtObj, parentId ,3);
				list.add(street);
			}
		}

		return list;
	}

	public List<City> parserStreet(JSONArray array) {
		List<City> list = new ArrayList<City>();
		JSONObject streetObj = null;
		City city = null;
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				streetObj = JsonUtils.getJSONObject(array, i);
				// Street rows carry type 0 and parent 0, so they carry no link to any district.
				city = getCity(streetObj, 0, 0);
				list.add(city);
			}

		}
		return list;
	}

	private City getCity(JSONObject object, int parentId, int type) {
		City city = new City();
		city.setCityId(JsonUtils.getInt(object, "CityID"));
		city.setCityName(JsonUtils.getString(object, "CityName"));
		city.setType(type);
		city.setParentId(parentId);
		return city;
	}

}
