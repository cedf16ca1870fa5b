/*
 * Parses a JSON array of categories into Category objects that take their id from "typeid" and
 * their name from "typename". The list comes back with a selection already set.
 */
package com.talretia.shop.parser;

import com.talretia.shop.model.Category;
import com.talretia.shop.parser.impl.AbstractResultParser;
import com.talretia.shop.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryParser extends AbstractResultParser<List<Category>> {

	@Override
	public List<Category> parserData(Object data) {
		List<Category> list = new ArrayList<Category>();
		if (data != null && data instanceof JSONArray) {
			JSONArray jsonArray = (JSONArray) data;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = JsonUtils.getJSONObject(jsonArray, i);
				Category category = getCategory(object);
				// The first element is marked checked and every later one unchecked, so three
				// categories give true, false, false; an empty array gives no selection.
				if(i==0){
					category.setIsCheck(true);
				}else{
					category.setIsCheck(false);
				}
				list.add(category);
			}
		}
		return list;
	}

	private Category getCategory(JSONObject object) {
		Category category = new Category();
		category.setId(JsonUtils.getInt(object, "typeid"));
		category.setName(JsonUtils.getString(object, "typename"));
		return category;
	}

}
