/*
 * Converts a JSON array of banner objects into a list of Banner, keeping array order. Any input
 * that is null or not a JSONArray yields an empty list rather than an error.
 */
package com.talretia.shop.parser;

import com.talretia.shop.model.Banner;
import com.talretia.shop.parser.impl.AbstractResultParser;
import com.talretia.shop.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerParser extends AbstractResultParser<List<Banner>> {

    @Override
    public List<Banner> parserData(Object data) {
        List<Banner> mList = new ArrayList<Banner>();
        if (data != null && data instanceof JSONArray) {
            JSONArray array = (JSONArray) data;
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = JsonUtils.getJSONObject(array, i);
                mList.add(getBanner(obj));
            }
        }
        return mList;
    }

    /**
     * Copies seven keys into one Banner. The goods id comes from "goods", the image path and link
     * from "appimage" and "appurl", and the jump type from "jump_type".
     */
    private Banner getBanner(JSONObject obj) {
        Banner banner = new Banner();
        banner.setGoodId(JsonUtils.getInt(obj, "goods"));
        banner.setSkuId(JsonUtils.getInt(obj, "sku_id"));
        banner.setImgPath(JsonUtils.getString(obj, "appimage"));
        banner.setUrl(JsonUtils.getString(obj, "appurl"));
        banner.setType(JsonUtils.getInt(obj, "type"));
        banner.setTitle(JsonUtils.getString(obj, "title"));
        banner.setJumType(JsonUtils.getInt(obj, "jump_type"));
        return banner;
    }

}
