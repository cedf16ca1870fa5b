/*
 * Exercises the order list and order detail screens for member 1, who is logged in by the base
 * class, against the test server's seeded orders. Screens are reached through the me tab, built
 * directly from an intent, or built from the intent the previous screen started last. Each step
 * waits on a toast, a text or the loading dialog before asserting, because replies arrive
 * asynchronously. Many assertions read the server store as well as the screen, so a passing step
 * shows that the request reached the server.
 */
package com.talretia.shop.activity;

import static com.talretia.shop.activity.Screens.text;
import static com.talretia.shop.activity.Screens.waitToast;
import static com.talretia.shop.activity.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talretia.shop.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Job 3, orders: by state tab, delay delivery, confirm receipt, detail, delete, message. */
public class MyOrdersTest extends OrdersTestBase {

    /**
     * Returns only once the order number has text, so the detail reply has been shown before
     * callers assert on it.
     */
    static OrderInfoActivity detail(int orderId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class).putExtra("intent_type", orderId);
        OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class, i).setup().get();
        waitFor(() -> !text(info, R.id.orderno).isEmpty());
        return info;
    }

    @Test
    public void toReceiveTabDelaysConfirmsReceiptAndOpensTheDetail() {
        MyOrdersActivity orders = fromMe(R.id.order2_ll);
        // The tab label carries the order count, so waiting for "(2)" waits for the count reply,
        // and settle then waits for the list reply before rows are counted.
        waitForText(orders, R.id.sh_text, "待收货(2)");
        settle(orders);
        assertEquals(2, rows(orders, R.id.myorder_listView));
        assertEquals("待收货", text(orders, R.id.statestr));

        // The first row's bt3 asks to delay delivery; a second request on the same order is
        // refused by the server, because each order may be delayed only once.
        orders.findViewById(R.id.bt3).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitToast("已延长收货时间");
        settle(orders);
        orders.findViewById(R.id.bt3).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitToast("每笔订单只能延长一次");

        // Confirming receipt moves one order between tabs: the to-review count reaches 2 while the
        // to-receive count drops from 2 to 1.
        orders.findViewById(R.id.bt1).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitToast("确认收货成功");
        waitForText(orders, R.id.pj_text, "待评价(2)");
        assertEquals("待收货(1)", text(orders, R.id.sh_text));
        settle(orders);

        orders.findViewById(R.id.midll).performClick();
        OrderInfoActivity info = next(orders);
        waitForText(info, R.id.orderstate, "待收货");
        assertEquals("订单编号:TS202403060002", text(info, R.id.orderno));
        assertEquals("收货人:张三", text(info, R.id.shouhuoren));
        assertEquals("颜色:黑色;尺码:L", text(info, R.id.properties));
    }

    /**
     * Back on the list while the reload fails, no stale row is left to tap; scrolled, rows that showed
     * orders to receive, reused for other orders, drop the delay button; a failed next page is asked again.
     */
    @Test
    public void theListDropsItsRowsOnReturnAndReusedRowsShowTheirOwnButtons() throws Exception {
        // Copies order 5 as orders 6 to 10 through a JSON string round trip, so each copy is a
        // separate object; the extra rows make the list long enough to scroll.
        for (int id = 6; id <= 10; id++) {
            server.store.list("orders").put(new JSONObject(server.store.find("orders", "order_id", 5).toString()).put("order_id", id));
        }
        ActivityController<MyOrdersActivity> c = Robolectric.buildActivity(MyOrdersActivity.class,
                new Intent().putExtra("intent_id", 2)).setup();
        MyOrdersActivity orders = c.get();
        waitFor(() -> rows(orders, R.id.myorder_listView) == 7);
        settle(orders);
        // From here on the order-count request throws on the server, so the reload that pause and
        // resume start fails.
        server.op("GoodOrder.aspx", "APPGetOrderCount", r -> {
            throw new IllegalStateException("server down");
        });
        c.pause().resume();
        settle(orders);
        // After the failed reload, no row with a state label may remain on screen.
        assertEquals(0, all(orders, R.id.statestr).size());

        orders.findViewById(R.id.all_text).performClick();
        waitFor(() -> rows(orders, R.id.myorder_listView) == 10);
        settle(orders);
        ListView list = orders.findViewById(R.id.myorder_listView);
        Set<String> seen = new HashSet<>();
        // Scrolls 100 pixels at a time until position 10 is visible, idling the main looper after
        // each step so that reused row views are rebound before they are read.
        while (list.getLastVisiblePosition() < 10) {
            list.scrollListBy(100);
            shadowOf(Looper.getMainLooper()).idle();
            // States and delay buttons are paired by index, which holds only while every visible
            // row has exactly one of each; all returns them in layout order.
            List<View> states = all(orders, R.id.statestr), delays = all(orders, R.id.bt3);
            for (int i = 0; i < states.size(); i++) {
                String state = ((TextView) states.get(i)).getText().toString();
                seen.add(state);
                // The state text is the failure message, so a reused row that kept another order's
                // button visibility names its state.
                assertEquals(state, "待收货".equals(state) ? View.VISIBLE : View.GONE, delays.get(i).getVisibility());
            }
        }
        // Proves that the scroll reached rows of another state, so reuse across states was
        // actually checked.
        assertTrue(seen.contains("已完成订单"));
        // With the list request failing, two taps on the load-more footer must send two requests.
        pullTwiceWhileDown(server, "GoodOrder.aspx", "APPGetOrderList", orders, R.id.myorder_listView);
    }

    @Test
    public void detailDeletesAFinishedOrderAndLeavesAMessageToTheShop() throws Exception {
        // Order 4 shows a delete button; deleting it finishes the screen and removes the order
        // from the store.
        OrderInfoActivity done = detail(4);
        assertEquals(View.VISIBLE, done.findViewById(R.id.delorder).getVisibility());
        done.findViewById(R.id.delorder).performClick();
        waitToast("订单已删除");
        assertTrue(done.isFinishing());
        assertEquals(null, server.store.find("orders", "order_id", 4));

        OrderInfoActivity toShip = detail(1);
        // An empty message is refused with its own toast; the filled one is stored with business
        // id 2.
        leave(toShip, "");
        waitToast("请输入留言内容");
        leave(toShip, "请尽快发货");
        waitToast("留言成功");
        assertEquals(2, server.store.find("counsels", "content", "请尽快发货").getInt("business_id"));
    }

    /**
     * The dialog is taken as the latest one shown, so the click on lfmessage must open it before
     * this reads it.
     */
    private static void leave(OrderInfoActivity info, String text) {
        info.findViewById(R.id.lfmessage).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_text)).setText(text);
        d.findViewById(R.id.positive_button).performClick();
    }

    /** Payment from the list and from the detail is billing: both answer that nothing was paid. */
    @Test
    public void unpaidOrdersOfferPaymentThatAnswersUnpaid() throws Exception {
        // Marks order 1 unpaid, so the to-pay tab counts one order and its bt1 offers payment.
        server.store.find("orders", "order_id", 1).put("pay_state", 0);
        MyOrdersActivity orders = fromMe(R.id.order1_ll);
        waitForText(orders, R.id.fk_text, "待付款(1)");
        waitForText(orders, R.id.bt1, "去付款");
        orders.findViewById(R.id.bt1).performClick();
        waitToast("暂不支持在线支付，未发生付款，订单仍为待付款");

        OrderInfoActivity info = detail(1);
        assertEquals(View.VISIBLE, info.findViewById(R.id.gopay).getVisibility());
        info.findViewById(R.id.gopay).performClick();
        settle(info);
        // Paying from the detail neither closes the screen nor changes pay_state, which stays 0.
        assertFalse(info.isFinishing());
        assertEquals(0, server.store.find("orders", "order_id", 1).getInt("pay_state"));
    }
}
