package com.talretia.shop.parser;

import com.talretia.shop.model.AttrValue;
import com.talretia.shop.model.Attrs;
import com.talretia.shop.model.Goods;
import com.talretia.shop.model.SkuAttrs;
import com.talretia.shop.parser.impl.AbstractResultParser;
import com.talretia.shop.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses goods from the server. parserData reads list entries and parserData1 reads the full
 * detail with SKUs.
 */
public class GoodsParser extends AbstractResultParser<List<Goods>> {

    @Override
    public List<Goods> parserData(Object data) {
        List<Goods> list = new ArrayList<Goods>();
        if (data != null && data instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) data;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = JsonUtils.getJSONObject(jsonArray, i);
                list.add(getGoods(object));
            }
        }
        return list;
    }

    /**
     * Accepts an array of goods or a single goods object; any other input gives an empty list.
     */
    public List<Goods> parserData1(Object data) {
        List<Goods> list = new ArrayList<Goods>();
        if (data != null) {
            if (data instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) data;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = JsonUtils.getJSONObject(jsonArray, i);
                    list.add(getGoods1(jsonObject));
                }
            } else if (data instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) data;
                list.add(getGoods1(jsonObject));
            }
        }
        return list;
    }

    /**
     * Detail parse. Prices are read as doubles, but freight and min_sell stay strings as sent.
     */
    private Goods getGoods1(JSONObject object) {
        Goods good = new Goods();
        good.setId(JsonUtils.getInt(object, "good_id"));
        good.setName(JsonUtils.getString(object, "good_name"));
        good.setPrice(JsonUtils.getDouble(object, "price"));
        good.setActivityPrice(JsonUtils.getDouble(object, "activity_price"));
        good.setrPrice(JsonUtils.getDouble(object, "price_r"));
        good.setPostCost(JsonUtils.getString(object, "freight"));
        good.setActualStocks(JsonUtils.getInt(object, "actual_stocks"));
        good.setGoodsType(JsonUtils.getInt(object, "good_type"));
        good.setIsFavor(JsonUtils.getInt(object, "is_favorite"));
        good.setMinsell(JsonUtils.getString(object, "min_sell"));
        good.setBuss_phone(JsonUtils.getString(object, "business_phone"));
        good.setBuss_name(JsonUtils.getString(object, "business_name"));
        // Here "good_image" is read as an array, so every image URL is kept.
        good.setGoodsIcon(getListURL(JsonUtils.getJsonArray(object, "good_image")));
        // The attributes and values of each SKU come from SkuAttrsParser.
        List<SkuAttrs> list = new SkuAttrsParser().parserData(
                JsonUtils.getJsonArray(object, "sku"));
        good.setSkuAttr(list);
        // The goods key list is taken from the first SKU only; with no SKU it is empty.
        good.setKey(list.isEmpty() ? new ArrayList<String>() : list.get(0).getKey());
        good.setPropertiesId(JsonUtils.getString(object, "properties"));
        good.setAttrList(getListAttrs(JsonUtils.getJsonArray(object, "attribute")));
        return good;
    }

    private List<Attrs> getListAttrs(JSONArray array) {
        List<Attrs> list = new ArrayList<Attrs>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = JsonUtils.getJSONObject(array, i);
            list.add(getAttrs(object));
        }
        return list;
    }

    private Attrs getAttrs(JSONObject object) {
        Attrs atrrs = new Attrs();
        atrrs.setAtrrId(JsonUtils.getInt(object, "attribute_id"));
        atrrs.setAttrName(JsonUtils.getString(object, "attribute_name"));
        atrrs.setValueList(getValuesList(JsonUtils.getJsonArray(object, "value")));
        return atrrs;
    }

    /**
     * 解析属性值
     */
    private List<AttrValue> getValuesList(JSONArray array) {
        List<AttrValue> list = new ArrayList<AttrValue>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = JsonUtils.getJSONObject(array, i);
            list.add(getAttrValue(object));
        }
        return list;
    }

    private AttrValue getAttrValue(JSONObject object) {
        AttrValue value = new AttrValue();
        value.setId(JsonUtils.getInt(object, "value_id"));
        value.setName(JsonUtils.getString(object, "value_name"));
        return value;
    }

    /**
     * List entry parse: sku_id, id, name and the three prices.
     */
    private Goods getGoods(JSONObject object) {
        Goods good = new Goods();
        good.setSkuId(JsonUtils.getInt(object, "sku_id"));
        good.setId(JsonUtils.getInt(object, "good_id"));
        good.setName(JsonUtils.getString(object, "good_name"));
        good.setPrice(JsonUtils.getDouble(object, "price"));
        good.setActivityPrice(JsonUtils.getDouble(object, "activity_price"));
        good.setrPrice(JsonUtils.getDouble(object, "price_r"));
        // The whole entry is passed in, so it is read as an object and "good_image" gives a single
        // URL.
        good.setGoodsIcon(getListURL(object));
        return good;
    }

    /**
     * An object gives its "good_image" string, an array gives the string form of each element, and
     * anything else gives an empty list.
     */
    private List<String> getListURL(Object urlObj) {
        List<String> imgUrl = new ArrayList<String>();
        if (urlObj instanceof JSONObject) {
            imgUrl.add(JsonUtils.getString((JSONObject) urlObj, "good_image"));
        } else if (urlObj instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) urlObj;
            for (int i = 0; i < jsonArray.length(); i++) {
                // An element that cannot be read is skipped after its stack trace is printed; the
                // other elements are kept.
                try {
                    imgUrl.add(jsonArray.get(i).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return imgUrl;
    }

}
