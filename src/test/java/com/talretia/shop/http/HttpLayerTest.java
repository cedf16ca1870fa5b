package com.talretia.shop.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.loopj.android.http.RequestParams;
import com.talretia.shop.ShopTest;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.URLConstant;

import org.json.JSONObject;
import org.junit.Test;

/** HttpHelper's request rules, against the server stand-in. */
public class HttpLayerTest extends ShopTest {

    /** Records the one reply of a request. */
    static class Reply implements IRequestCallback {
        Result<?> result;
        Throwable error;

        @Override
        public void onRequestStart(int reqId) {
        }

        @Override
        public void onRequestSuccess(int reqId, int code, Result<?> result) {
            this.result = result;
        }

        @Override
        public void onRequestFailure(int reqId, Throwable error) {
            this.error = error;
        }
    }

    private Reply send(int id, String url) {
        Reply reply = new Reply();
        RequestParams params = RequestParameterFactory.getInstance().loadLoginInfo("13800000001", "123456");
        HttpHelper.getInstance().reqData(id, url, "get", params, new ResultParser(), reply);
        waitFor(() -> reply.result != null || reply.error != null);
        return reply;
    }

    @Test
    public void requestMinus82TakesTheUrlWholeAndOthersPrefixTheHost() {
        String whole = URLConstant.HOST_SERVER + URLConstant.URL_LOGIN;
        assertEquals(1, send(-82, whole).result.getCode());
        assertNotNull(send(0, whole).error);
    }

    @Test
    public void rawBodyIdsGetTheReplyText() {
        for (int id : new int[]{11, 111, 22, 33, 44}) {
            Object data = send(id, URLConstant.URL_LOGIN).result.getData();
            assertTrue(data instanceof String && ((String) data).contains("\"code\":1"));
        }
        assertTrue(send(12, URLConstant.URL_LOGIN).result.getData() instanceof JSONObject);
    }
}
