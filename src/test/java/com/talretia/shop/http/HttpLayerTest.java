package com.talretia.shop.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.loopj.android.http.RequestParams;
import com.talretia.shop.ShopTest;
import com.talretia.shop.model.LoginModel;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.LoginParser;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.URLConstant;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** HttpHelper's request rules and parsing, against the server stand-in. */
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

    private Reply send(int id, String url, String type, String phone, String password) {
        Reply reply = new Reply();
        RequestParams params = RequestParameterFactory.getInstance().loadLoginInfo(phone, password);
        HttpHelper.getInstance().reqData(id, url, type, params, new ResultParser(), reply);
        waitFor(() -> reply.result != null || reply.error != null);
        return reply;
    }

    @Test
    public void loginReplyIsParsedAndAWrongPasswordShowsTheServersMessage() {
        Reply ok = send(0, URLConstant.URL_LOGIN, "get", "13800000001", "123456");
        assertEquals(1, ok.result.getCode());
        LoginModel lm = new LoginParser().parserData(ok.result.getData());
        assertEquals("13800000001", lm.getPhone());
        assertTrue(lm.getToken().length() > 0);

        Reply wrong = send(0, URLConstant.URL_LOGIN, "post", "13800000001", "bad");
        assertEquals(0, wrong.result.getCode());
        assertEquals("用户名或密码错误", wrong.result.getMessage());
    }

    @Test
    public void requestMinus82TakesTheUrlWholeAndOthersPrefixTheHost() {
        String whole = URLConstant.HOST_SERVER + URLConstant.URL_LOGIN;
        assertEquals(1, send(-82, whole, "get", "13800000001", "123456").result.getCode());
        assertNotNull(send(0, whole, "get", "13800000001", "123456").error);
    }

    @Test
    public void rawBodyIdsGetTheReplyText() {
        for (int id : new int[]{11, 111, 22, 33, 44}) {
            Object data = send(id, URLConstant.URL_LOGIN, "get", "13800000001", "123456").result.getData();
            assertTrue(data instanceof String && ((String) data).contains("\"code\":1"));
        }
        assertTrue(send(12, URLConstant.URL_LOGIN, "get", "13800000001", "123456").result.getData() instanceof JSONObject);
    }

    @Test
    public void myRequestParamsJoinsValuesStreamsFilesAndNestedValues() throws Exception {
        MyRequestParams bare = new MyRequestParams();
        bare.put("", "bare");
        bare.put("img", File.createTempFile("upload", ".jpg"));
        assertEquals("bare&img=FILE", bare.toString());

        MyRequestParams params = new MyRequestParams();
        params.put("a", "1");
        Map<String, Object> nested = new HashMap<>();
        nested.put("z", "2");
        nested.put("b", Arrays.asList("3", "4"));
        params.put("m", nested);
        assertEquals("a=1&m[b][]=3&m[b][]=4&m[z]=2", params.toString());
    }
}
