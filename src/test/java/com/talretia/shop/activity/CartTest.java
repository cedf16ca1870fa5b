/*
 * Drives the cart screen, MyCardActivity, against the test server's in-memory store, whose "carts"
 * list the tests edit directly before or between screen actions. Each test opens the cart and
 * waits for the seeded T-shirt line or a row count. It then taps the cart's controls and checks
 * both the shown texts and the stored rows, so every change has to reach the server and come back
 * to the screen. Reloads are forced with the activity controller's pause and resume, which is how
 * the later tests see rows they added to the store.
 */
package com.talretia.shop.activity;

import static com.talretia.shop.activity.Screens.text;
import static com.talretia.shop.activity.Screens.waitToast;
import static com.talretia.shop.activity.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.talretia.shop.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 1, the cart: list, count and total, delete, checkout of the chosen lines. */
public class CartTest extends OrdersTestBase {

    @Test
    public void cartChangesCountsDeletesAndHandsTheChosenLinesToTheOrder() throws Exception {
        MyCardActivity cart = fromMe(R.id.mycar_ll);
        waitForText(cart, R.id.mycar_name, "青禾纯棉圆领T恤");
        // With no line chosen, the checkout row only shows a prompt toast and starts nothing.
        cart.findViewById(R.id.countll).performClick();
        waitToast("请选择要结算的商品");

        // Choosing the line and raising its count from 1 to 2 must reach the store. At the seeded
        // unit price of 59, the total becomes 2 × 59 = 118.0 and the checkout label counts 2
        // pieces.
        cart.findViewById(R.id.checkll).performClick();
        cart.findViewById(R.id.mycar_add).performClick();
        settle(cart);
        assertEquals(2, server.store.list("carts").optJSONObject(0).optInt("number"));
        assertEquals("2", text(cart, R.id.mycar_num));
        assertEquals("去结算(2)", text(cart, R.id.counttext));
        assertEquals("￥:118.0", text(cart, R.id.countprice));

        cart.findViewById(R.id.countll).performClick();
        // Checkout hands the order screen the chosen lines: "intent_param3" carries 1 line and
        // "intent_param2" carries the total with two decimals, "118.00".
        Intent order = shadowOf(cart).getNextStartedActivity();
        assertEquals(CommonOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1", order.getStringExtra("intent_param3"));
        assertEquals("118.00", order.getStringExtra("intent_param2"));

        // Confirming the delete removes the only line, so the empty-cart view content2ll appears
        // and the store's "carts" list is empty.
        cart.findViewById(R.id.mycar_del).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitToast("删除成功");
        waitFor(() -> cart.findViewById(R.id.content2ll).getVisibility() == View.VISIBLE);
        assertEquals(0, server.store.list("carts").length());
    }

    @Test
    public void countStaysBetweenOneAndTheStock() throws Exception {
        server.store.list("carts").put(new JSONObject().put("id", 2).put("user_id", 1).put("sku_id", 2001).put("number", 100));
        MyCardActivity cart = fromMe(R.id.mycar_ll);
        waitFor(() -> all(cart, R.id.mycar_add).size() == 2);
        // The 100-piece line is the first row, as the final count text shows, so plus there hits
        // the stock limit. Minus on the seeded 1-piece second row hits the lower bound, and
        // neither changes a count.
        all(cart, R.id.mycar_add).get(0).performClick();
        waitToast("数量大于库存数");
        all(cart, R.id.mycar_sub).get(1).performClick();
        waitToast("数量必须大于1");
        assertEquals("100", text(cart, R.id.mycar_num));
    }

    /** After a count change the cart still reloads when shown again (e.g. back from an order). */
    @Test
    public void cartReloadsOnReturnAfterACountChange() {
        ActivityController<MyCardActivity> c = Robolectric.buildActivity(MyCardActivity.class).setup();
        MyCardActivity cart = c.get();
        waitForText(cart, R.id.mycar_name, "青禾纯棉圆领T恤");
        cart.findViewById(R.id.mycar_add).performClick();
        settle(cart);
        // The only line is removed behind the screen's back, so the empty view can only show if
        // resume asks the server again.
        server.store.list("carts").remove(0);
        c.pause().resume();
        waitFor(() -> cart.findViewById(R.id.content2ll).getVisibility() == View.VISIBLE);
    }

    /** Load-more follows the page just read: on after a full page (the cart grew), off after a short one. */
    @Test
    public void loadMoreTurnsOnForAFullPageAndOffAfterTheLast() throws Exception {
        ActivityController<MyCardActivity> c = Robolectric.buildActivity(MyCardActivity.class).setup();
        MyCardActivity cart = c.get();
        waitForText(cart, R.id.mycar_name, "青禾纯棉圆领T恤");
        assertEquals(View.GONE, more(cart, R.id.mycar_listView).getVisibility());
        // Eleven more lines plus the seeded one make 12. The first page after resume is a full 10
        // rows and load-more shows; the second page brings the last 2 and hides it.
        for (int id = 2; id <= 12; id++) {
            server.store.list("carts").put(new JSONObject().put("id", id).put("user_id", 1).put("sku_id", 2001).put("number", 1));
        }
        c.pause().resume();
        waitFor(() -> rows(cart, R.id.mycar_listView) == 10);
        assertEquals(View.VISIBLE, more(cart, R.id.mycar_listView).getVisibility());
        more(cart, R.id.mycar_listView).performClick();
        waitFor(() -> rows(cart, R.id.mycar_listView) == 12);
        assertEquals(View.GONE, more(cart, R.id.mycar_listView).getVisibility());
    }

    /** A page of the cart that fails to come (the server is down) can be asked again with another pull. */
    @Test
    public void aFailedPageOfTheCartIsAskedAgain() throws Exception {
        // Nine more lines plus the seeded one make exactly 10 rows, one full page, so a further
        // page is asked for when pulled.
        for (int id = 2; id <= 10; id++) {
            server.store.list("carts").put(new JSONObject().put("id", id).put("user_id", 1).put("sku_id", 2001).put("number", 1));
        }
        MyCardActivity cart = fromMe(R.id.mycar_ll);
        waitFor(() -> rows(cart, R.id.mycar_listView) == 10);
        pullTwiceWhileDown(server, "GoodOrder.aspx", "GoodCarList", cart, R.id.mycar_listView);
    }
}
