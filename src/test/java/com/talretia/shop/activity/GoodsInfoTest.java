/*
 * Tests the goods detail screen, GoodsInfoActivity, against the test server's goods, SKUs, cart,
 * favourites, comments and counsels. Helpers open the screen directly or from the home banner,
 * open the SKU pop-up and drive it. choose taps an option of an attribute group, plus raises the
 * count, and tap sends real touch events so that a view set not to be clickable ignores them. Each
 * test then checks the screen and pop-up texts, the activity started, the toast or the store's
 * rows. cartNumber reads a SKU's cart count as 0 when it has no line. Most tests write member 1's
 * login first; logged out, the buying actions start the login screen.
 */
package com.talretia.shop.activity;

import static com.talretia.shop.activity.Screens.text;
import static com.talretia.shop.fragment.HomeTest.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.ShopTest;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.model.Banner;
import com.talretia.shop.model.MyCarGoods;
import com.talretia.shop.parser.impl.ResultParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Goods detail: SKU and count, cart, buy now, favourite, comments, messages, share. */
public class GoodsInfoTest extends ShopTest {

    static void login() {
        // Writes member 1's id and seeded token straight into the login preferences, with no login
        // screen in between.
        TALRETIAApplication.loginInfo.edit().putInt("id", 1).putString("token", "seed-token-1").commit();
    }

    /** Opens the goods as the goods list does (sku id as intent_type, goods id as intent_id). */
    static GoodsInfoActivity open(int skuId, int goodId) {
        GoodsInfoActivity a = Robolectric.buildActivity(GoodsInfoActivity.class,
                new Intent().putExtra("intent_type", skuId).putExtra("intent_id", goodId)).setup().get();
        // The goods name appears only once the detail reply has been shown, so waiting on it means
        // the screen is ready.
        waitFor(() -> text(a, R.id.goods_info_name).length() > 0);
        return a;
    }

    /** Opens goods 1 from the app's start: the home page's first banner. */
    static GoodsInfoActivity fromHome() {
        MainActivity main = startApp(1);
        // The banner view holds its ViewPager as child 0, and the first page opens goods 1.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner_viewpager)).getChildAt(0);
        waitFor(() -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        GoodsInfoActivity a = Screens.next(main, GoodsInfoActivity.class);
        waitFor(() -> text(a, R.id.goods_info_name).length() > 0);
        return a;
    }

    /** Opens the SKU pop-up; its content view. */
    static View popup(GoodsInfoActivity a) {
        a.findViewById(R.id.goods_info_select_type).performClick();
        // The pop-up is taken as the latest popup window seen by the application shadow, so each
        // call returns the newest one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps option i of attribute group g in the pop-up. */
    static void choose(View pop, int g, int i) {
        // Group g is child g of the scroll view. The option view is built by the adapter and
        // passed to performItemClick with i as both position and id.
        GridView grid = ((ViewGroup) pop.findViewById(R.id.sticky_scrollView)).getChildAt(g).findViewById(R.id.attrs_gridview);
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
    }

    /** Taps the view as a finger does: a view that is not clickable takes no click. */
    static void tap(View v) {
        // Both events share one time stamp. The looper is idled after them so any work posted by
        // the click runs before the caller checks.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, 1, 1, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void plus(View pop) {
        ((ViewGroup) pop.findViewById(R.id.my_add_sub)).getChildAt(2).performClick();
    }

    int cartNumber(int skuId) {
        // A SKU with no cart line counts as 0, so a refused add can be checked as 0 rather than
        // failing on null.
        JSONObject line = server.store.find("carts", "sku_id", skuId);
        return line == null ? 0 : line.optInt("number");
    }

    @Test
    public void aChosenSkuAndCountGoIntoTheCartAndRaiseTheCartCount() {
        GoodsInfoActivity a = fromHome();
        assertEquals("星辰X1 全网通手机", text(a, R.id.goods_info_name));
        assertEquals("￥1799.00", text(a, R.id.tv_price));
        assertEquals("￥1999.00", text(a, R.id.tv_his_price));
        assertEquals("黑色64G   1个", text(a, R.id.select_result_tv));
        // The title's cart count starts at 1, the seeded cart line.
        waitFor(() -> "1".equals(text(a, R.id.title_num)));

        // A sold-out choice (白色64G, stock 0) shows so, and its button sends nothing.
        View pop = popup(a);
        choose(pop, 0, 1);
        assertEquals("暂时无货", text(pop, R.id.goods_attrs_ok));
        // The toast is cleared first, so a null latest toast proves the sold-out tap sent nothing.
        ShadowToast.reset();
        tap(pop.findViewById(R.id.goods_attrs_ok));
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());

        // 黑色 with option 1 of group 1 selects SKU 1002 at 2099, and two pluses raise the count
        // from 1 to 3.
        choose(pop, 0, 0);
        choose(pop, 1, 1);
        assertEquals("商品编号：1002", ((TextView) pop.findViewById(R.id.goods_code)).getText().toString());
        assertEquals("￥2099", text(pop, R.id.price));
        plus(pop);
        plus(pop);
        assertEquals("黑色,64G   3个", text(a, R.id.select_result_tv));
        tap(pop.findViewById(R.id.goods_attrs_ok));
        // Confirming adds a second cart line, so the title count goes from 1 to 2 and SKU 1002
        // holds 3.
        waitFor(() -> "2".equals(text(a, R.id.title_num)));
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        assertEquals("黑色128G   3个", text(a, R.id.select_result_tv));
        assertEquals(3, cartNumber(1002));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void buyNowOpensTheOrderWithTheChosenGoodsAndThePopUpStillAddsItsCountToTheCart() {
        login();
        GoodsInfoActivity a = open(4001, 4);
        // Buy now takes the preselected SKU 4001 at 59.0 with count 1. The order screen gets the
        // count in "intent_param1", "59.00" in "intent_param2" and "8.00" in "intent_param3".
        a.findViewById(R.id.now_buy).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonOrderActivity.class.getName(), order.getComponent().getClassName());
        MyCarGoods goods = ((List<MyCarGoods>) order.getSerializableExtra("intent_list")).get(0);
        assertEquals("青禾纯棉圆领T恤", goods.getName());
        assertEquals(4001, goods.getSkuid());
        assertEquals("颜色:黑色;尺码:M", goods.getInfo());
        assertEquals(59.0, goods.getPrice(), 0);
        assertEquals("1", order.getStringExtra("intent_param1"));
        assertEquals("59.00", order.getStringExtra("intent_param2"));
        assertEquals("8.00", order.getStringExtra("intent_param3"));

        View pop = popup(a);
        // A count raised and then cancelled is kept: reopening shows 2. Confirming adds those 2 to
        // the seeded line of 1, making 3, and starts no order screen.
        plus(pop);
        pop.findViewById(R.id.cancel).performClick();
        View again = popup(a);
        assertEquals("2", ((TextView) ((ViewGroup) again.findViewById(R.id.my_add_sub)).getChildAt(1)).getText().toString());
        again.findViewById(R.id.goods_attrs_ok).performClick();
        waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(3, cartNumber(4001));
    }

    @Test
    public void favouriteTogglesCommentsShowMessagesAndShareAnswerAndTheBannerOpensTheImages() {
        login();
        GoodsInfoActivity a = open(1001, 1);
        int red = a.getResources().getColor(R.color.color_title_bg);
        // The label starts red. The first click drops member 1's favourites to one and changes the
        // colour, and the second brings back two and red, so red marks goods 1 as a favourite.
        assertEquals(red, ((TextView) a.findViewById(R.id.collect_tv)).getCurrentTextColor());
        a.findViewById(R.id.collect).performClick();
        waitFor(() -> ((TextView) a.findViewById(R.id.collect_tv)).getCurrentTextColor() != red);
        assertEquals(1, server.store.all("favorites", "user_id", 1).size());
        a.findViewById(R.id.collect).performClick();
        waitFor(() -> ((TextView) a.findViewById(R.id.collect_tv)).getCurrentTextColor() == red);
        assertEquals(2, server.store.all("favorites", "user_id", 1).size());

        // Switching tabs posts work to the main looper, which is idled before the comment list is
        // read.
        a.findViewById(R.id.tab_view_content2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView comments = a.findViewById(R.id.goods_comment_lv);
        waitFor(() -> comments.getChildCount() == 1);
        assertEquals("手机很流畅，电池耐用。", ((TextView) comments.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("李四商行", ((TextView) comments.getChildAt(0).findViewById(R.id.userName)).getText().toString());

        a.findViewById(R.id.goods_info_leave).performClick();
        Dialog leave = ShadowDialog.getLatestDialog();
        // An empty message is refused with a toast. The second dialog's text is then stored in
        // counsels under goods 1.
        leave.findViewById(R.id.positive_button).performClick();
        waitFor(() -> "请输入留言内容".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.goods_info_leave).performClick();
        leave = ShadowDialog.getLatestDialog();
        ((EditText) leave.findViewById(R.id.edit_text)).setText("有现货吗");
        leave.findViewById(R.id.positive_button).performClick();
        waitFor(() -> "留言成功，等待商家的回复".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("有现货吗", server.store.find("counsels", "good_id", 1).optString("content"));

        // Share opens a menu whose share item only answers with a toast.
        a.findViewById(R.id.share).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.top_menu_share_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享功能在此版本中不可用", ShadowToast.getTextOfLatestToast());

        ViewPager pages = (ViewPager) ((ViewGroup) a.findViewById(R.id.banner_viewpager)).getChildAt(0);
        // The first banner page starts the image viewer with the goods' image list, whose second
        // entry is checked by path.
        pages.getChildAt(0).performClick();
        Intent images = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), images.getComponent().getClassName());
        assertEquals("http://img.shop.example/goods/1-2.jpg",
                ((List<Banner>) images.getSerializableExtra("intent_obj")).get(1).getImgPath());
    }

    @Test
    public void goodsWithoutSkusShowSoldOutAndTheCartButtonOpensNoPicker() throws Exception {
        login();
        GoodsInfoActivity a = Robolectric.buildActivity(GoodsInfoActivity.class,
                new Intent().putExtra("intent_type", 4001).putExtra("intent_id", 99)).setup().get();
        // The screen's own load is settled first, so the reply fed below is the last one shown.
        settle();
        // The server's goods reply for the T-shirt, with an empty SKU list.
        URL info = new URL("http://127.0.0.1:" + server.getPort() + "/product.aspx?op=showgoodinfo_new&userid=1&skuid=4001&goodid=4");
        JSONObject reply = new JSONObject(new String(info.openStream().readAllBytes(), StandardCharsets.UTF_8));
        reply.getJSONObject("result").put("sku", new JSONArray());
        a.onRequestSuccess(0, 200, new ResultParser().parser(reply.toString()));
        assertEquals("青禾纯棉圆领T恤", text(a, R.id.goods_info_name));
        assertTrue(text(a, R.id.select_result_tv).endsWith("暂时无货"));
        // With no SKUs, the cart button opens no picker, so the latest popup window stays the same
        // object.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        a.findViewById(R.id.shop_car).performClick();
        assertSame(before, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void aFirstSkuWithoutStockIsRefusedAndLoggedOutTheCartFavouriteAndBuyOpenLogin() {
        login();
        GoodsInfoActivity a = open(1003, 1);
        // SKU 1003 is 白色,64G with no stock. Opening with it selects it, and the cart button
        // refuses with a toast.
        assertEquals("白色,64G   暂时无货", text(a, R.id.select_result_tv));
        a.findViewById(R.id.shop_car).performClick();
        assertEquals("您选择的商品暂时无货！", ShadowToast.getTextOfLatestToast());

        // Clearing the login preferences logs out, and each of the four buttons then starts the
        // login screen.
        TALRETIAApplication.loginInfo.edit().clear().commit();
        GoodsInfoActivity out = open(1001, 1);
        for (int id : new int[]{R.id.collect, R.id.shop_car, R.id.now_buy, R.id.title_shop_car}) {
            out.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        }
        // The shop button needs no login and opens the goods list with intent_type 1 and intent_id
        // 2.
        out.findViewById(R.id.shop).performClick();
        Intent shop = shadowOf(out).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(1, shop.getIntExtra("intent_type", 0));
        assertEquals(2, shop.getIntExtra("intent_id", 0));
    }

    @Test
    public void aCombinationThatNoSkuHasIsShownSoldOutAndTheNextChoiceAddsItsOwnSku() {
        login();
        GoodsInfoActivity a = open(4001, 4);
        View pop = popup(a);
        // 白色 with the preselected M: no SKU has it, so nothing can be confirmed.
        choose(pop, 0, 1);
        assertEquals("暂时无货", text(pop, R.id.goods_attrs_ok));
        // Tapping the sold-out confirm adds nothing, so SKU 4001 keeps its seeded count of 1.
        tap(pop.findViewById(R.id.goods_attrs_ok));
        settle();
        assertEquals(1, cartNumber(4001));

        // Option 1 of the second group completes a combination that SKU 4003 has. Its confirm
        // creates a line of 1 and leaves 4001 untouched.
        choose(pop, 1, 1);
        assertEquals("商品编号：4003", text(pop, R.id.goods_code));
        tap(pop.findViewById(R.id.goods_attrs_ok));
        waitFor(() -> cartNumber(4003) == 1);
        assertEquals(1, cartNumber(4001));
    }
}
