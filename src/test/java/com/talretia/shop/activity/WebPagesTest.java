/*
 * Opens CommonWebViewActivity with the extras each kind of caller sends and checks the URL its
 * webview loads and whether the JavaScript interface named "test" is registered. open copies the
 * given extras onto an explicit intent and runs the full lifecycle; url and bridge read the
 * shadowed WebView. The bridge tests call its methods directly, as a page script would, then
 * inspect which activities are finishing and which were started with what extras.
 */
package com.talretia.shop.activity;

import static com.talretia.shop.activity.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.talretia.shop.R;
import com.talretia.shop.ShopTest;
import com.talretia.shop.util.URLConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** CommonWebViewActivity: the page of each kind of caller, and the calls its pages make. */
public class WebPagesTest extends ShopTest {

    static CommonWebViewActivity open(Intent extras) {
        // putExtras copies every extra of the caller's intent onto one that names
        // CommonWebViewActivity, so the tests pass only extras.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class).putExtras(extras);
        return Robolectric.buildActivity(CommonWebViewActivity.class, i).setup().get();
    }

    static String url(CommonWebViewActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    static CommonWebViewActivity.JavaScriptInterface bridge(CommonWebViewActivity page) {
        // Gives null when no interface named "test" is registered, which is how the tests tell
        // pages without the bridge.
        return (CommonWebViewActivity.JavaScriptInterface) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("test");
    }

    /** The shop server's payment page of order 7. */
    static Intent payPage() {
        // With intent_type 11, intent_url is loaded unchanged, as the first test checks.
        return new Intent().putExtra("intent_type", 11).putExtra("intent_url", URLConstant.HOST_SERVER + "pay?order=7");
    }

    @Test
    public void eachKindOfCallerGetsItsPageForTheLoggedInUser() {
        Screens.login(server.store.member(1));
        // Type 30 loads a fixed page, 12 adds the member's user_id, and 9 adds intent_id as
        // order_id, here 7.
        assertEquals("https://app.api.shop.example/h5/about_us.html", url(open(new Intent().putExtra("intent_type", 30))));
        assertEquals("https://app.api.shop.example/h5/my_like.html?user_id=1", url(open(new Intent().putExtra("intent_type", 12))));
        assertEquals("https://app.api.shop.example/h5/tracking.html?order_id=7",
                url(open(new Intent().putExtra("intent_type", 9).putExtra("intent_id", 7))));
        assertEquals(URLConstant.HOST_SERVER + "pay?order=7", url(open(payPage())));
        // With no intent_type, intent_key becomes the title and intent_url is loaded as given.
        CommonWebViewActivity banner = open(new Intent().putExtra("intent_key", "新人注册指南")
                .putExtra("intent_url", "http://app.api.shop.example/ShopH5/register_notice.html"));
        assertEquals("http://app.api.shop.example/ShopH5/register_notice.html", url(banner));
        assertEquals("新人注册指南", Screens.text(banner, R.id.main_titlebar_title));
    }

    @Test
    public void onlyHttpsAndShopServerPagesGetTheBridge() {
        Screens.login(server.store.member(1));
        CommonWebViewActivity page = open(new Intent().putExtra("intent_type", 30));
        WebView web = page.findViewById(R.id.webview);
        assertNotNull(bridge(page));
        // Calling the client's shouldOverrideUrlLoading stands for a link followed inside the
        // page; the plain http page from another host loads without the bridge.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.example/spring.html");
        assertEquals("http://news.example/spring.html", url(page));
        assertNull(bridge(page));
        // Moving on to an https page of the shop's host registers the bridge again.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://app.api.shop.example/h5/news_list.html");
        assertNotNull(bridge(page));
        // A page opened directly with an http URL from another host gets no bridge from the start.
        assertNull(bridge(open(new Intent().putExtra("intent_key", "春季大促").putExtra("intent_url", "http://news.example/spring.html"))));
    }

    @Test
    public void fillScoreClosesTheRechargeAndOpensTheScoresOnTheirSecondTab() {
        Screens.login(server.store.member(1));
        // A ChargeActivity is built first so that lookFillScore has a recharge screen to finish.
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        CommonWebViewActivity page = open(new Intent().putExtra("intent_type", 17).putExtra("intent_url", URLConstant.HOST_SERVER + "recharge?id=1"));
        // Clearing the static pager makes the final check read the pager of the activity built
        // below, not one left over from another test.
        RedWhiteScoreActivity.mViewPager = null;
        bridge(page).lookFillScore(1);
        assertTrue(charge.isFinishing());
        assertTrue(page.isFinishing());
        Intent scores = started(page, RedWhiteScoreActivity.class);
        Robolectric.buildActivity(RedWhiteScoreActivity.class, scores).setup();
        // lookFillScore(1) leads to the scores screen opening on index 1, its second tab.
        assertEquals(1, RedWhiteScoreActivity.mViewPager.getCurrentItem());
    }

    @Test
    public void payPageCallsGoHomePayAgainAndShareAndLeavingItShowsTheOrders() {
        Screens.login(server.store.member(1));
        CommonWebViewActivity page = open(payPage());
        bridge(page).rePay();
        assertTrue(page.isFinishing());
        Intent orders = started(page, MyOrdersActivity.class);
        // rePay opens the orders with intent_id 1, while leaving the page by its back button opens
        // them with intent_id 0.
        assertEquals(0, orders.getIntExtra("intent_type", -1));
        assertEquals(1, orders.getIntExtra("intent_id", -1));

        page = open(payPage());
        // type is set to 3 first, so the check that backHome resets it to 0 can fail.
        MainActivity.type = 3;
        bridge(page).backHome();
        assertEquals(0, started(page, MainActivity.class).getIntExtra("intent_type", -1));
        assertEquals(0, MainActivity.type);

        page = open(payPage());
        bridge(page).copyAddress("http://app.api.shop.example/ShopH5/register.html");
        // copyAddress shows this toast instead of sharing anything.
        Screens.waitToast("分享功能在此版本中不可用");

        Screens.click(page, R.id.main_titlebar_backward_button);
        assertTrue(page.isFinishing());
        orders = started(page, MyOrdersActivity.class);
        assertEquals(0, orders.getIntExtra("intent_id", -1));
    }
}
