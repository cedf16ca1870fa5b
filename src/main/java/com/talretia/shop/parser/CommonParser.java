/*
 * Builds a list of Common entries, each holding an icon image path from "icon_images" and a name
 * from "icon_title". A null or non-array input gives an empty list.
 */
package com.talretia.shop.parser;

import com.talretia.shop.model.Common;
import com.talretia.shop.parser.impl.AbstractResultParser;
import com.talretia.shop.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonParser extends AbstractResultParser<List<Common>> {

	@Override
	public List<Common> parserData(Object data) {
		List<Common> commonList = new ArrayList<Common>();
		if (data != null && data instanceof JSONArray) {
			JSONArray jsonArray = (JSONArray) data;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = JsonUtils.getJSONObject(jsonArray, i);
				commonList.add(getCommon(object));
			}
		}
		return commonList;
	}

	private Common getCommon(JSONObject object) {
		Common common = new Common();
		common.setImgPath(JsonUtils.getString(object, "icon_images"));
		common.setName(JsonUtils.getString(object, "icon_title"));
		return common;
	}

}
