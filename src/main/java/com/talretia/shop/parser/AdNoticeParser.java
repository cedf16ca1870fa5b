/*
 * Turns a JSON array of notice objects into AdverNotice instances, one per element and in array
 * order. parserData returns an empty list when the input is null or is not a JSONArray. getObject
 * fills each notice from two message title keys.
 */
package com.talretia.shop.parser;

import com.talretia.shop.model.AdverNotice;
import com.talretia.shop.parser.impl.AbstractResultParser;
import com.talretia.shop.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdNoticeParser extends AbstractResultParser<List<AdverNotice>> {

    @Override
    public List<AdverNotice> parserData(Object data) {
        List<AdverNotice> list = new ArrayList<AdverNotice>();
        if (data != null && data instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) data;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = JsonUtils.getJSONObject(jsonArray, i);
                list.add(getObject(object));
            }
        }
        return list;
    }


    private AdverNotice getObject(JSONObject object) {
        AdverNotice adv = new AdverNotice();
        // "message_title" feeds the order title, while the suffixed "message_title1" feeds the
        // plain title.
        adv.setOrderTielt(JsonUtils.getString(object, "message_title"));
        adv.setTitle(JsonUtils.getString(object, "message_title1"));
        return adv;
    }

}
