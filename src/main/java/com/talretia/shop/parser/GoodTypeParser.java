/*
 * Parses a two-level type catalogue. Each top-level element becomes a GoodType group that holds
 * its name and a child list read from "typelist". Each child GoodType carries a name, id and
 * image. A null or non-array input at either level gives an empty list.
 */
package com.talretia.shop.parser;

import com.talretia.shop.model.GoodType;
import com.talretia.shop.parser.impl.AbstractResultParser;
import com.talretia.shop.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodTypeParser extends AbstractResultParser<List<GoodType>> {

    @Override
    public List<GoodType> parserData(Object data) {
        List<GoodType> list = new ArrayList<GoodType>();
        if (data != null && data instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) data;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JsonUtils.getJSONObject(jsonArray, i);
                list.add(getObject(jsonObject));
            }
        }
        return list;
    }

    /**
     * Group entries get only a name and children; their id and image are left unset.
     */
    private GoodType getObject(JSONObject jsonObject) {
        GoodType good = new GoodType();
        good.setName(JsonUtils.getString(jsonObject, "typename"));
        good.setList(getListGood(JsonUtils.getJsonArray(jsonObject, "typelist")));
        return good;
    }

    /**
     * Takes an Object, so null or anything other than a JSONArray yields an empty child list
     * instead of failing.
     */
    private List<GoodType> getListGood(Object typeList) {
        List<GoodType> list = new ArrayList<GoodType>();
        if (typeList instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) typeList;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JsonUtils.getJSONObject(jsonArray, i);
                list.add(getGoodType(jsonObject));
            }
        }
        return list;
    }

    /**
     * Child entries read the same "typename" key as groups, plus "typeid" and "typeimage".
     */
    private GoodType getGoodType(JSONObject object) {
        GoodType good = new GoodType();
        good.setName(JsonUtils.getString(object, "typename"));
        good.setId(JsonUtils.getInt(object, "typeid"));
        good.setImg(JsonUtils.getString(object, "typeimage"));
        return good;
    }

}
