/*
 * Converts a JSON array of news items into News objects, each with an id and a title read from
 * "news_title". Input that is null or not an array gives an empty list.
 */
package com.talretia.shop.parser;

import com.talretia.shop.model.News;
import com.talretia.shop.parser.impl.AbstractResultParser;
import com.talretia.shop.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsParser extends AbstractResultParser<List<News>> {

	@Override
	public List<News> parserData(Object data) {
		List<News> list = new ArrayList<News>();
		if(data != null && data instanceof JSONArray){
			JSONArray jsonArray = (JSONArray)data;
			for(int i=0; i<jsonArray.length();i++){
				JSONObject jsonObject = JsonUtils.getJSONObject(jsonArray, i);
				list.add(getNews(jsonObject));
			}
		}
		return list;
	}

	private News getNews(JSONObject object) {
		News news = new News();
		news.setTitle(JsonUtils.getString(object, "news_title"));
		news.setId(JsonUtils.getInt(object, "id"));
		return news;
	}

}
