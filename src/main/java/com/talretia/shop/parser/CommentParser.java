/*
 * Maps a JSON array of review objects to Comments, one per element and in order. Input that is
 * null or not an array gives an empty list.
 */
package com.talretia.shop.parser;

import com.talretia.shop.model.Comments;
import com.talretia.shop.parser.impl.AbstractResultParser;
import com.talretia.shop.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentParser extends AbstractResultParser<List<Comments>> {

	@Override
	public List<Comments> parserData(Object data) {
		List<Comments> list = new ArrayList<Comments>();
		if(data != null && data instanceof JSONArray){
			JSONArray jsonArray = (JSONArray)data;
			for(int i=0; i< jsonArray.length();i++){
				JSONObject jsonObject = JsonUtils.getJSONObject(jsonArray, i);
				list.add(getComments(jsonObject));
			}
		}
		return list;
	}

	/**
	 * The review text in "content" is stored as the title, the "level" value as the score, and
	 * "headimg" as the user image.
	 */
	private Comments getComments(JSONObject object) {
		Comments comments = new Comments();
		comments.setId(JsonUtils.getInt(object, "id"));
		comments.setUserName(JsonUtils.getString(object, "user_name"));
		comments.setTitle(JsonUtils.getString(object, "content"));
		comments.setScore(JsonUtils.getInt(object, "level"));
		comments.setUserImg(JsonUtils.getString(object, "headimg"));
		return comments;
	}

}
