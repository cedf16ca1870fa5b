/*
 * Gives request parameters a readable string of key=value pairs joined by "&", which HttpHelper's
 * "post" path uses for its body. toString walks four groups in a fixed order: plain values,
 * streams, files, then object values. The object values are flattened by getParamsList into
 * bracketed names. Streams and files appear only as the markers STREAM and FILE, never as their
 * content.
 */
package com.talretia.shop.http;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

/**
 * Request parameters whose string form joins all parameters as key=value pairs.
 */
public class MyRequestParams extends RequestParams {


    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        // An empty key writes only the value, so key "" with value "a=1" reads as a=1.
        for (Map.Entry<String, String> entry : this.urlParams.entrySet()) {


            // Adding "&" only when something already precedes keeps the first pair unprefixed
            // across all four loops, e.g. id=5&img=FILE.
            if (result.length() > 0)
                result.append("&");

            if (!entry.getKey().equals("")) {
                result.append(entry.getKey());
                result.append("=");
            }

            result.append(entry.getValue());
        }

        for (Map.Entry<String, RequestParams.StreamWrapper> entry : this.streamParams.entrySet()) {


            if (result.length() > 0)
                result.append("&");

            if (!entry.getKey().equals("")) {
                result.append(entry.getKey());
                result.append("=");
            }

            result.append("STREAM");
        }

        // Unlike the other groups, file entries always print their key and "=", even when the key
        // is empty.
        for (Map.Entry<String, RequestParams.FileWrapper> entry : this.fileParams.entrySet()) {


            if (result.length() > 0)
                result.append("&");

            result.append(entry.getKey());
            result.append("=");
            result.append("FILE");
        }


        // A null key makes the top-level map's own keys the names, with no brackets.
        List<BasicNameValuePair> params = getParamsList(null, this.urlParamsWithObjects);
        for (BasicNameValuePair kv : params) {
            if (result.length() > 0)
                result.append("&");
            if (!kv.getName().equals("")) {
                result.append(kv.getName());
                result.append("=");
            }

            result.append(kv.getValue());

        }

        System.out.println("param:" + result.toString());
        return result.toString();
    }


    // Flattens nested maps, lists, arrays and sets into name/value pairs
    private List<BasicNameValuePair> getParamsList(String key, Object value) {
        LinkedList<BasicNameValuePair> params = new LinkedList();
        Iterator keyIterator;
        String nestedKey;
        Object nestedValue;
        if (value instanceof Map) {
            Map map = (Map) value;
            ArrayList list = new ArrayList(map.keySet());
            // Sorting makes nested map output stable; it needs mutually comparable keys, and the
            // cast below needs String keys.
            Collections.sort(list);
            keyIterator = list.iterator();

            while (keyIterator.hasNext()) {
                nestedKey = (String) keyIterator.next();
                nestedValue = map.get(nestedKey);
                // A null value is dropped together with its key.
                if (nestedValue != null) {
                    if (key != null) {
                        // Example: top-level key "a" holding {"b":1,"c":[2,3]} gives a[b]=1,
                        // a[c][]=2, a[c][]=3.
                        nestedKey = String.format("%s[%s]", key, nestedKey);
                    }

                    params.addAll(this.getParamsList(nestedKey, nestedValue));
                }
            }
        } else {
            Iterator iterator;
            if (value instanceof List) {
                List listValue = (List) value;
                iterator = listValue.iterator();

                while (iterator.hasNext()) {
                    Object arrayValue = iterator.next();
                    params.addAll(this.getParamsList(String.format("%s[]", key), arrayValue));
                }
            } else {
                Object[] array;
                int length;
                int index;
                if (value instanceof Object[]) {
                    array = (Object[]) value;
                    length = array.length;

                    for (index = 0; index < length; ++index) {
                        nestedValue = array[index];
                        params.addAll(this.getParamsList(String.format("%s[]", key), nestedValue));
                    }
                } else if (value instanceof Set) {
                    Set setValue = (Set) value;
                    iterator = setValue.iterator();

                    while (iterator.hasNext()) {
                        Object set = iterator.next();
                        // Set elements keep the plain key with no [], unlike list and array
                        // elements.
                        params.addAll(this.getParamsList(key, set));
                    }
                } else if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                    params.add(new BasicNameValuePair(key, value.toString()));
                }
            }
        }

        return params;
    }

}
