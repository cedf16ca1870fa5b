/*
 * Copies a login response object into a LoginModel. That covers identity, contact details, user
 * level, sex, authentication flag, business id, session token and the numeric region codes of the
 * address.
 */
package com.talretia.shop.parser;

import com.talretia.shop.model.LoginModel;
import com.talretia.shop.util.JsonUtils;

import org.json.JSONObject;

public class LoginParser {

    /**
     * Null or non-object input returns a freshly built LoginModel with no setter called.
     */
    public LoginModel parserData(Object data) {
        LoginModel lg = new LoginModel();
        if (data != null && data instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) data;
            lg.setUserid(JsonUtils.getInt(jsonObject, "userid"));
            lg.setUsername(JsonUtils.getString(jsonObject, "username"));
            lg.setPhone(JsonUtils.getString(jsonObject, "phone"));
            lg.setNicheng(JsonUtils.getString(jsonObject, "nicheng"));
            // The keys are case-sensitive: "Headimage" and "Authent" are capitalised, unlike the
            // other keys, and must match the response exactly.
            lg.setHeadimage(JsonUtils.getString(jsonObject, "Headimage"));
            lg.setUserlevel(JsonUtils.getInt(jsonObject, "userlevel"));
            lg.setSex(JsonUtils.getInt(jsonObject, "sex"));
            lg.setAuthent(JsonUtils.getInt(jsonObject, "Authent"));
            lg.setBusiness_id(JsonUtils.getInt(jsonObject, "business_id"));
            // The session token is the only credential copied here; it is stored as a string.
            lg.setToken(JsonUtils.getString(jsonObject, "token"));
            lg.setCountry(JsonUtils.getInt(jsonObject, "country"));
            lg.setProvince(JsonUtils.getInt(jsonObject, "province"));
            lg.setCity(JsonUtils.getInt(jsonObject, "city"));
            lg.setArea(JsonUtils.getInt(jsonObject, "area"));
            lg.setAddress(JsonUtils.getString(jsonObject, "address"));
            lg.setStreet(JsonUtils.getInt(jsonObject, "street"));
            lg.setUsercode(JsonUtils.getInt(jsonObject, "usercode"));
        }
        return lg;
    }

}
