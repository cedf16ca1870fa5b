/*
 * Converts a JSON array of SKU objects into SkuAttrs, one per element. Each SKU copies its price
 * strings, ids, stock and image. Its "data" object is then flattened three ways: the key names
 * into a list, the key-to-value pairs into an ordered map, and all values joined into one string.
 */
package com.talretia.shop.parser;

import com.talretia.shop.model.SkuAttrs;
import com.talretia.shop.parser.impl.AbstractResultParser;
import com.talretia.shop.util.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkuAttrsParser extends AbstractResultParser<List<SkuAttrs>> {

	@Override
	public List<SkuAttrs> parserData(Object data) {
		List<SkuAttrs> skuAttrsList=new ArrayList<SkuAttrs>();
		if(data != null && data instanceof JSONArray){
			JSONArray jsonArray = (JSONArray)data;
			for(int i=0; i< jsonArray.length();i++){
				JSONObject jsonObject = JsonUtils.getJSONObject(jsonArray, i);
				skuAttrsList.add(getSkuAttrs(jsonObject));
			}
		}
		return skuAttrsList;
	}

	private SkuAttrs getSkuAttrs(JSONObject object) {
		// Collects the "data" key names in iteration order; the same order is used for the map and
		// the value string.
		List<String> keys=new ArrayList<String>();
		SkuAttrs skuAttrs=new SkuAttrs();
		skuAttrs.setPrice(JsonUtils.getString(object, "price"));
		skuAttrs.setSkuId(JsonUtils.getInt(object, "sku_id"));
		skuAttrs.setPriceActivity(JsonUtils.getString(object, "activity_price"));
		skuAttrs.setPriceR(JsonUtils.getString(object, "price_r"));
		skuAttrs.setPropertiesId(JsonUtils.getString(object, "properties"));
		skuAttrs.setActualStocks(JsonUtils.getInt(object, "actual_stocks"));
		skuAttrs.setSku_img(JsonUtils.getString(object, "sku_img"));
		String key=null;
		// Starts empty, so the first value is appended without a leading "null".
		String valueString="";
		String value=null;
		// A LinkedHashMap keeps insertion order, so its entries line up with the keys list.
		Map<String,String> map=new LinkedHashMap<String,String>();
		JSONObject dataOb= object.optJSONObject("data");
		// A SKU without a "data" object has no keys.
		Iterator<?> iterator=dataOb == null ? new JSONObject().keys() : dataOb.keys();
		while(iterator.hasNext()){
			key=(String) iterator.next();
			value=JsonUtils.getString(object.optJSONObject("data"), key) ;
			keys.add(key);
			// Values are joined with no separator: if "color" is iterated before "size", the
			// values red and L give "redL".
			valueString=valueString+value;
			map.put(key, value);
		}
		// trim removes only leading and trailing whitespace, never the joins between values.
		skuAttrs.setValueString(valueString.trim());
		skuAttrs.setKey(keys);
		skuAttrs.setMap(map);
		return skuAttrs;
	}

}
