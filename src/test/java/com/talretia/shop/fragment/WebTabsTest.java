package com.talretia.shop.fragment;

import static com.talretia.shop.activity.Screens.started;
import static com.talretia.shop.fragment.HomeTest.startApp;
import static com.talretia.shop.fragment.HomeTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talretia.shop.R;
import com.talretia.shop.ShopTest;
import com.talretia.shop.activity.GoodsInfoActivity;
import com.talretia.shop.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

/** The activities and nearby tabs: their pages, swipe refresh and the page bridge. */
public class WebTabsTest extends ShopTest {

    static WebView webView(Fragment tab) {
        return (WebView) tab.getView().findViewById(R.id.webview);
    }

    /**
     * The page moves to url inside the web view; a swipe down then loads it again. The swipe's end runs on
     * a spinner animation that Robolectric does not draw, so the layout's refresh listener is called as
     * the swipe calls it.
     */
    static void refreshed(Fragment tab, String url) throws Exception {
        WebView web = webView(tab);
        shadowOf(web).pushEntryToHistory(url);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab.getView().findViewById(R.id.swipe_container))).onRefresh();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void activitiesTabOffersItsBridgeOnlyToPagesOfItsSite() throws Exception {
        MainActivity main = startApp(1);
        Fragment tab = tab(main, 2);
        WebView web = webView(tab);
        ShadowWebView page = shadowOf(web);
        assertEquals("https://app.api.shop.example/action/getactiondata", page.getLastLoadedUrl());
        ((ActivitiesFragment.JSInterface) page.getJavascriptInterface("Android")).ShowToast(1001, "1");
        Intent goods = started(main, GoodsInfoActivity.class);
        assertEquals(1001, goods.getIntExtra("intent_type", 0));
        assertEquals(1, goods.getIntExtra("intent_id", 0));

        WebViewClient client = page.getWebViewClient();
        client.shouldOverrideUrlLoading(web, "https://other.example/ad.html");
        assertEquals("https://other.example/ad.html", page.getLastLoadedUrl());
        assertNull(page.getJavascriptInterface("Android"));
        client.shouldOverrideUrlLoading(web, "https://app.api.shop.example/action/detail?id=2");
        assertNotNull(page.getJavascriptInterface("Android"));
        client.shouldOverrideUrlLoading(web, "http://app.api.shop.example/action/detail?id=2");
        assertNull(page.getJavascriptInterface("Android"));

        refreshed(tab, "https://app.api.shop.example/action/detail?id=3");
    }

    @Test
    public void nearbyTabLoadsItsPageWithNoBridgeAndKeepsLinksInside() throws Exception {
        Fragment tab = tab(startApp(0), 3);
        WebView web = webView(tab);
        ShadowWebView page = shadowOf(web);
        assertEquals("http://app.shop.example/h5/nearby.html", page.getLastLoadedUrl());
        assertNull(page.getJavascriptInterface("Android"));
        page.getWebViewClient().shouldOverrideUrlLoading(web, "http://app.shop.example/h5/shop.html?id=1");
        assertEquals("http://app.shop.example/h5/shop.html?id=1", page.getLastLoadedUrl());
        refreshed(tab, "http://app.shop.example/h5/shop.html?id=2");

        // The back key steps the page back once, and is not left to the screen to close it. Robolectric's web
        // view hands no key to its key listener, so the listener is called as the view calls it.
        page.pushEntryToHistory("http://app.shop.example/h5/shop.html?id=3");
        Field info = View.class.getDeclaredField("mListenerInfo");
        info.setAccessible(true);
        Object listeners = info.get(web);
        Field key = listeners.getClass().getDeclaredField("mOnKeyListener");
        key.setAccessible(true);
        View.OnKeyListener back = (View.OnKeyListener) key.get(listeners);
        assertTrue(back.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        back.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, page.getGoBackInvocations());
    }
}
