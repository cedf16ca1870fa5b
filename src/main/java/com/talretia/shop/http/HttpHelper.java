/*
 * Wraps one shared asynchronous HTTP client behind a singleton. reqData prefixes the path with the
 * server host, logs it, and sends it as a GET or one of two POST forms. The response body is
 * turned into a Result by the given parser and handed to the callback with the caller's request
 * id. That id is otherwise only a tag echoed back, except for the few ids that change the address
 * or the result data. cancel() stops requests registered under a given context.
 */
package com.talretia.shop.http;

import android.content.Context;

import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.AbstractResultParser;
import com.talretia.shop.util.LogUtils;
import com.talretia.shop.util.StringUtils;
import com.talretia.shop.util.URLConstant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 对异步请求Async_http_client进行二次封装
 */
public class HttpHelper {


    private ResponseHandler mResponseHandler;

    private static HttpHelper instance = null;

    /**
     * Static and shared by every call, so the timeout set below applies to all requests; 10000 ms
     * is ten seconds.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setTimeout(10000);
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized HttpHelper getInstance() {
        if (instance == null) {
            instance = new HttpHelper();
        }
        return instance;
    }

    private HttpHelper() {

    }

    public void cancel(Context context) {

        // Passing true lets requests already running be interrupted, not only queued ones.
        client.cancelRequests(context, true);
        LogUtils.d("取消");
    }


    /**
     * reqType picks the send path: "get", "post" or "postimg". Any other value still logs and
     * reports a start but sends nothing.
     */
    public <T> void reqData(int requestId, String url, String reqType, RequestParams params, AbstractResultParser<T> parser, final IRequestCallback callback) {

        String reqUrl = URLConstant.HOST_SERVER + url;
        // this request id takes the url as a full address
        if(requestId == -82){
            reqUrl =  url;
        }

        if (params == null) {
            LogUtils.d(reqUrl);
        } else {
            LogUtils.d(reqUrl + params);
        }

        if (callback != null) {
            // Together with onStart in the handler below, the callback can receive onRequestStart
            // twice for one request.
            callback.onRequestStart(requestId);
        }

        // A new handler per call captures this call's requestId, parser and callback; the field
        // keeps only the most recent one.
        mResponseHandler = new ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);

                if (callback != null) {
                    // The body is decoded with the platform default charset before it is parsed.
                    String data = new String(responseBody);
                    System.out.println("data:" + data);
                    System.out.println(requestId + "  code:" + statusCode);
                    Result<T> result = parser.parser(data);
                    // these requests get the raw response body as data
                    if(requestId == 11 ||
                                           requestId ==  111 ||
                                        requestId ==  22||
                            requestId ==  33 ||
                            requestId == 44
                            ){
                        T t = (T) data;
                        result.setData(t);
                    }
                    callback.onRequestSuccess(requestId, statusCode, result);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                if (callback != null) {
                    // Only the error reaches the callback; the status code and response body are
                    // not forwarded.
                    callback.onRequestFailure(requestId, error);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (callback != null) {
                    callback.onRequestStart(requestId);
                }
            }
        };

        // Requests are registered under the callback when it is a screen, so cancel() with that
        // screen reaches them; other callbacks register under the application context.
        Context context = callback instanceof Context ? (Context) callback : TALRETIAApplication.getContext();
        switch (reqType) {
            case "get":
                client.get(context, reqUrl, params, mResponseHandler);
                break;
            case "post":

                StringEntity se = null;
                LogUtils.d("post参数：" + StringUtils.toJson("" + params));
                try {
                    // The string form of params is passed through StringUtils.toJson, then
                    // URL-encoded as UTF-8 and sent as a text/plain body. For MyRequestParams that
                    // string form is its key=value list.
                    se = new StringEntity(URLEncoder.encode(StringUtils.toJson("" + params),
                            "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                client.post(context, reqUrl, se, "text/plain",
                        mResponseHandler);

                break;
            case "postimg":
                // "postimg" sends params as the library's own form body, each value encoded, unlike
                // "post", whose string form cuts a value at an "&".
                client.post(context, reqUrl, params, mResponseHandler);
                break;

        }

    }

}
