/*
 * Tests HttpHelper.reqData and cancel against a local server. send issues a login request with a
 * given id and URL and waits until the Reply callback records either a result or an error. The
 * tests show that id -82 takes the URL as given, while other ids prefix the host. Some ids get the
 * raw reply text as their data, and id 12 gets a JSONObject. Screen is an activity that is its own
 * callback, used to show that cancel(screen) stops its get and post requests.
 */
package com.talretia.shop.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.loopj.android.http.RequestParams;
import com.talretia.shop.ShopTest;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.URLConstant;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import shopserver.ShopServer;

/** HttpHelper's request rules, against the server stand-in. */
public class HttpLayerTest extends ShopTest {

    /** Records the one reply of a request. */
    static class Reply implements IRequestCallback {
        /**
         * Exactly one of result and error is expected to be set per request; send waits on either.
         */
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
        // The arguments are the id, the URL, the method "get", the login parameters, the parser
        // and the callback that records the reply.
        HttpHelper.getInstance().reqData(id, url, "get", params, new ResultParser(), reply);
        waitFor(() -> reply.result != null || reply.error != null);
        return reply;
    }

    @Test
    public void requestMinus82TakesTheUrlWholeAndOthersPrefixTheHost() {
        String whole = URLConstant.HOST_SERVER + URLConstant.URL_LOGIN;
        // Id -82 uses the full URL as given, so the login succeeds with code 1; id 0 prefixes the
        // host a second time, so the same URL fails.
        assertEquals(1, send(-82, whole).result.getCode());
        assertNotNull(send(0, whole).error);
    }

    @Test
    public void rawBodyIdsGetTheReplyText() {
        // Each of these ids yields the reply body as a String, so the text must contain "code":1
        // instead of a parsed field.
        for (int id : new int[]{11, 111, 22, 33, 44}) {
            Object data = send(id, URLConstant.URL_LOGIN).result.getData();
            assertTrue(data instanceof String && ((String) data).contains("\"code\":1"));
        }
        // Id 12 is not among them, and its data comes back as a JSONObject.
        assertTrue(send(12, URLConstant.URL_LOGIN).result.getData() instanceof JSONObject);
    }

    /** A screen that is its own requests' callback; records the ids that got a reply. */
    public static class Screen extends Activity implements IRequestCallback {
        /**
         * Both callbacks add the id, so an empty list means no reply of any kind reached the
         * screen.
         */
        final List<Integer> replies = new ArrayList<>();

        @Override
        public void onRequestStart(int reqId) {
        }

        @Override
        public void onRequestSuccess(int reqId, int code, Result<?> result) {
            replies.add(reqId);
        }

        @Override
        public void onRequestFailure(int reqId, Throwable error) {
            replies.add(reqId);
        }
    }

    @Test
    public void cancelWithTheScreenStopsItsGetAndPosts() throws Exception {
        // The login is held until released, so both requests are still out when the screen cancels.
        CountDownLatch reached = new CountDownLatch(1), release = new CountDownLatch(1);
        // The handler signals reached as soon as a login arrives, then holds for up to 3 s or
        // until release, before answering with code 1.
        server.op("Member.aspx", "MemberLogin", r -> {
            reached.countDown();
            release.await(3, TimeUnit.SECONDS);
            return ShopServer.ok(1);
        });
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        RequestParams params = RequestParameterFactory.getInstance().loadLoginInfo("13800000001", "123456");
        HttpHelper.getInstance().reqData(1, URLConstant.URL_LOGIN, "get", params, new ResultParser(), screen);
        HttpHelper.getInstance().reqData(2, URLConstant.URL_LOGIN, "post", params, new ResultParser(), screen);
        // Three requests go out with the methods get, post and postimg, all with the screen as
        // their callback.
        HttpHelper.getInstance().reqData(3, URLConstant.URL_LOGIN, "postimg", params, new ResultParser(), screen);
        // At least one request has reached the server before cancel is called.
        assertTrue(reached.await(5, TimeUnit.SECONDS));
        HttpHelper.getInstance().cancel(screen);
        // Settling before the release lets any work already queued run before the held reply is
        // freed.
        settle();
        release.countDown();
        settle();
        // No id at all, whether success or failure, reached the screen after cancel.
        assertEquals(new ArrayList<Integer>(), screen.replies);
    }
}
