/*
 * Builds the list of filter attributes from the result array. Each element becomes a Filter
 * carrying its name, its id and a child list of FilterItems built from its "value" array, and each
 * item records the id of the attribute it belongs to. parserData drives getFilter, which calls
 * parserFilterItem, which calls getFilterItem for every value.
 */
package com.talretia.shop.parser.impl;

import com.talretia.shop.model.Filter;
import com.talretia.shop.model.FilterItem;
import com.talretia.shop.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterParser extends AbstractResultParser<List<Filter>> {



    @Override
    public List<Filter> parserData(Object data) {

        List<Filter> mList=new ArrayList<>();
        // Input that is not an array yields an empty list, never null.
        if (data != null && data instanceof JSONArray) {
            JSONArray array = (JSONArray) data;
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = JsonUtils.getJSONObject(array, i);
                Filter filter = getFilter(object);
                // Only the first filter in the array gets tag 1, and the others are left untagged
                // here, so reordering the response changes which filter is marked.
                if(i==0){
                    filter.setTag(1);
                }
                mList.add(filter);
            }
        }

        return mList;
    }

    private Filter getFilter(JSONObject object){
        Filter filter=new Filter();
        filter.setName(JsonUtils.getString(object,"attribute_name"));
        filter.setId(JsonUtils.getInt(object,"attribute_id"));
        // The attribute id is set before the children are built so it can be passed down as each
        // item's parent id.
        filter.setChildItem(parserFilterItem(JsonUtils.getJsonArray(object,"value"),filter.getId()));
        return filter;
    }

    /**
     * A missing value array gives the filter an empty child list rather than null.
     */
    private List<FilterItem> parserFilterItem(JSONArray jsonArray,int attribute_id){
        List<FilterItem> mList=new ArrayList<>();
        if(jsonArray!=null){
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = JsonUtils.getJSONObject(jsonArray, i);
                FilterItem filterItem = getFilterItem(object);
                filterItem.setParentId(attribute_id);
                mList.add(filterItem);
            }
        }
        return mList;
    }

    private FilterItem getFilterItem(JSONObject object){
        FilterItem filterItem=new FilterItem();
        filterItem.setTitle(JsonUtils.getString(object,"value_name"));
        filterItem.setId(JsonUtils.getInt(object,"value_id"));

        return  filterItem;
    }

}
