/*
 * These tests drive the after-sale screens under Robolectric against the test server's in-memory
 * store. A received order offers a return button, and the return form refuses an empty reason
 * before it posts and opens the return list. Rows of that list open the return detail, where a
 * delivery number is posted through a dialog. The after-sale choice screen leads to the refund
 * steps. Each test seeds or edits rows of server.store before it opens a screen, then waits with
 * waitFor or waitForText because the screens load asynchronously.
 */
package com.talretia.shop.activity;

import static com.talretia.shop.activity.Screens.text;
import static com.talretia.shop.activity.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.talretia.shop.R;
import com.talretia.shop.model.OrderNoInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Job 5, after-sale: ask a return, list the returns, add the delivery number, refund steps. */
public class ReturnTest extends OrdersTestBase {

    @Test
    public void aShippedGoodsReturnIsAskedAndListed() throws Exception {
        // Sets receipt_state to 1 on order 5 before any screen loads, so the row the list shows is
        // in the state for which the return button is asserted visible.
        server.store.find("orders", "order_id", 5).put("receipt_state", 1);
        MyOrdersActivity orders = fromMe(R.id.order2_ll);
        // The list fills asynchronously, so the test waits for its single row before it looks up
        // the button inside it.
        waitFor(() -> rows(orders, R.id.myorder_listView) == 1);
        settle(orders);
        View ask = orders.findViewById(R.id.listmyorderitem_buttreturn);
        assertEquals(View.VISIBLE, ask.getVisibility());
        ask.performClick();
        // next builds the activity from the intent the order list just started, so the form gets
        // the order that row passed.
        ReturngoodsActivity asked = next(orders);
        waitForText(asked, R.id.returngoods_order, "订单编号：TS202403060002");
        asked.findViewById(R.id.returngoods_post).performClick();
        // A post with an empty reason must stop at this toast; the form stays open, so the next
        // post is the one that succeeds.
        waitToast("请输入退货的原因！");

        ((EditText) asked.findViewById(R.id.returngoods_describe)).setText("尺码不合适");
        asked.findViewById(R.id.returngoods_post).performClick();
        ReturngActivity list = next(asked);
        // The message is read on the form screen after the list has started, because a successful
        // post updates the form itself as well.
        waitForText(asked, R.id.returngoods_textmsg, "等待商家处理退货申请");
        // Three rows are expected: the two returns the seed holds, as the next test counts, plus
        // the one just posted.
        waitFor(() -> rows(list, R.id.returng_lsv) == 3);
        // findViewById returns the first matching view in the list, so the return just asked for
        // is expected to be listed first.
        assertEquals("青禾纯棉圆领T恤", text(list, R.id.listreturnitrm_name));
        assertEquals("退货中", text(list, R.id.listreturnitem_button));
    }

    @Test
    public void theReturnListShowsARefundAndTakesTheDeliveryNumber() throws Exception {
        ReturngActivity list = fromMe(R.id.refund_ll);
        // The first seeded return is already refunded; the second waits for the buyer to ship the
        // goods.
        waitFor(() -> all(list, R.id.lidt_return_item_layout).size() == 2);
        all(list, R.id.lidt_return_item_layout).get(0).performClick();
        ReturngoodsActivity refunded = next(list);
        waitForText(refunded, R.id.returngoods_order, "退款成功");
        assertEquals("退款金额：￥199.0", text(refunded, R.id.returngoods_returnmoney));

        // The list screen is still alive under Robolectric, so its second row can be clicked after
        // the first detail screen was opened.
        all(list, R.id.lidt_return_item_layout).get(1).performClick();
        ReturngoodsActivity toShip = next(list);
        waitForText(toShip, R.id.returngoods_textmsg, "等待买家发货");
        settle(toShip);
        // A number made of a single space is expected to be refused with the toast, just as an
        // empty one would be.
        deliver(toShip, " ");
        waitToast("请输入物流单号");
        deliver(toShip, "SF0001");
        waitFor(() -> text(toShip, R.id.returngoods_textdescribe).startsWith("您的提交已经成功"));
        // The number is saved on return_id 1, so the list's second row is that return.
        assertEquals("SF0001", server.store.find("returns", "return_id", 1).getString("delivery_no"));
    }

    /** A page of returns that fails to come (the server is down) can be asked again with another pull. */
    @Test
    public void aFailedPageOfReturnsIsAskedAgain() throws Exception {
        // Copies return 1 with ids 3 to 10, which gives 2 seeded + 8 copied = 10 rows, as the wait
        // below expects. Copying through toString makes each row a separate JSONObject, so putting
        // return_id does not change return 1.
        for (int id = 3; id <= 10; id++) {
            server.store.list("returns").put(new JSONObject(server.store.find("returns", "return_id", 1).toString()).put("return_id", id));
        }
        ReturngActivity list = fromMe(R.id.refund_ll);
        waitFor(() -> rows(list, R.id.returng_lsv) == 10);
        // The endpoint and method name select the list request that is made to fail while the list
        // is pulled.
        pullTwiceWhileDown(server, "GoodOrder.aspx", "GetOrderReturnList", list, R.id.returng_lsv);
    }

    /**
     * getLatestDialog is the dialog that the delivery button has just opened; the number is typed
     * into it and then confirmed.
     */
    private static void deliver(ReturngoodsActivity r, String number) {
        r.findViewById(R.id.returngoods_delivergoods).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_text)).setText(number);
        d.findViewById(R.id.positive_button).performClick();
    }

    /** Started as the order detail's (hidden) after-sale button starts it. */
    @Test
    public void afterSaleChoicesLeadToTheRefundSteps() {
        // The screen receives this object as the intent_obj extra, so it is built by hand with a
        // quantity of 1 and a price of 199.
        OrderNoInfo goods = new OrderNoInfo();
        goods.setGood_name("星辰蓝牙耳机");
        goods.setQty(1);
        goods.setPrice(199);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AfterSaleActivity.class)
                .putExtra("intent_type", 1).putExtra("intent_obj", goods);
        AfterSaleActivity after = Robolectric.buildActivity(AfterSaleActivity.class, i).setup().get();
        // A quantity of 1 is shown as x1.
        assertEquals("x1", text(after, R.id.goodsnum));
        after.findViewById(R.id.select_btn_1).performClick();
        // Item 1 of the first choice dialog and item 2 of the second are the choices whose texts
        // are asserted below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        after.findViewById(R.id.select_btn_2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("退款", text(after, R.id.after));
        assertEquals("拍错了", text(after, R.id.question));

        after.findViewById(R.id.submit).performClick();
        RefundProcessActivity steps = next(after);
        // The refund steps list has three rows, and its title reads as a finished refund.
        assertEquals(3, rows(steps, R.id.refund_detail));
        assertEquals("退款成功", text(steps, R.id.process_title));
    }
}
