package com.talretia.shop.http;

import com.talretia.shop.model.Result;

/**
 * 请求的回调函数
 */
public interface IRequestCallback {

    /**
     * 请求开始
     *
     * @param reqId
     */
    public void onRequestStart(int reqId);

    /**
     * 请求成功
     *
     * @param reqId
     * @param code
     * @param result
     */
    public void onRequestSuccess(int reqId, int code, Result<?> result);

    /**
     * 请求失败
     *
     * @param reqId
     * @param error
     */
    public void onRequestFailure(int reqId, Throwable error);
}
