/*
 * Turns a JSON response string into a Result by reading code and msg from the top-level object. An
 * object or array under "result" goes to the subclass's parserData hook, any other non-null value
 * is stored as it is, and null otherwise.
 */
package com.talretia.shop.parser.impl;

import com.talretia.shop.model.Result;
import com.talretia.shop.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**Json解析模板类Result对象
 *
 */
public abstract class AbstractResultParser<T> implements IResultParser<Result<T>> {

    /**解析json返回result对象
     * @param data
     * @return
     */
    @Override
    public Result<T> parser(String data) {
        Result<T> result = new Result<T>();
        // An empty string skips parsing entirely, so the caller gets a fresh Result with no fields
        // set.
        if (!data.equals("")) {
            JSONObject dataObj = JsonUtils.createJsonObject(data);
            if (dataObj != null) {
                result.setCode(JsonUtils.getInt(dataObj, "code"));
                result.setMessage(JsonUtils.getString(dataObj, "msg"));

                Object obj = JsonUtils.getObject(dataObj, "result");
                if (obj != null && (obj instanceof JSONObject || obj instanceof JSONArray)) {
                    T t = parserData(obj);
                    result.setData(t);
                }else if(obj != null){
                    // Unchecked cast: because generics are erased, a scalar of the wrong type only
                    // fails later, where the data is used as T.
                    T t = (T)obj;
                    result.setData(t);
                }else{
                    result.setData(null);
                }
            }
        }
        return result;
    }

    /**解析数据至modle对象
     * @param data
     * @return
     */
    public abstract T parserData(Object data);

}
