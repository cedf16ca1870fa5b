/*
 * Default loopj response handler: a success response is dropped, and a failure only logs its
 * status code and error through LogUtils.d.
 */
package com.talretia.shop.http;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talretia.shop.util.LogUtils;

import org.apache.http.Header;

/**
 * HttpHelper的回调基类：loopj的AsyncHttpResponseHandler，成功时什么也不做，失败时记录日志
 */
public class ResponseHandler extends AsyncHttpResponseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		LogUtils.d("request failed: " + statusCode + " " + error);
	}
}
