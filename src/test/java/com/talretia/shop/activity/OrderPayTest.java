/*
 * Checks the confirm-order screen reached from the cart and from buy now, against the test server.
 * It covers the shown totals and postage, the payment-password dialog, and the unpaid order the
 * server stores. fromCart opens the cart from the me tab and goes to checkout; pay submits and
 * types the password into the dialog that the submit opens. The right password never leads to a
 * payment: it gets a toast that nothing was paid and opens the pay result screen in its fail
 * state.
 */
package com.talretia.shop.activity;

import static com.talretia.shop.activity.Screens.text;
import static com.talretia.shop.activity.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.talretia.shop.R;
import com.talretia.shop.model.MyCarGoods;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Job 2, confirm and pay: the order is created, payment (billing) answers unpaid. */
public class OrderPayTest extends OrdersTestBase {

    /**
     * Reads the latest dialog, so the submit click must have opened the password dialog before it
     * is filled and confirmed.
     */
    static void pay(CommonOrderActivity order, String password) {
        order.findViewById(R.id.order_submit).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_phone)).setText(password);
        d.findViewById(R.id.btn_sure_view).performClick();
    }

    /**
     * Waits for the cart line's name so the cart reply is in, then idles the main looper after the
     * check tap so its posted work runs before the checkout tap.
     */
    static CommonOrderActivity fromCart() {
        MyCardActivity cart = fromMe(R.id.mycar_ll);
        waitForText(cart, R.id.mycar_name, "青禾纯棉圆领T恤");
        cart.findViewById(R.id.checkll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        cart.findViewById(R.id.countll).performClick();
        return next(cart);
    }

    @Test
    public void cartLinesBecomeAnUnpaidOrderAndPaymentAnswersUnpaid() throws Exception {
        server.store.find("carts", "id", 1).put("number", 2);
        CommonOrderActivity order = fromCart();
        assertEquals("共2件  合计：￥118.00", text(order, R.id.order_total));
        waitForText(order, R.id.order_postage, "运费：￥8.0");
        waitFor(() -> text(order, R.id.order_address).endsWith("科技园路1号"));
        assertEquals("青禾纯棉圆领T恤", text(order, R.id.order_name));
        pay(order, "000000");
        waitToast("支付密码错误");
        // A wrong password is refused, and the password must not appear in the last URL sent.
        assertFalse(AccountSafeTest.lastUrl().contains("000000"));

        pay(order, "654321");
        waitToast("暂不支持在线支付，未发生付款，订单仍为待付款");
        PayResultActivity result = next(order);
        assertEquals(View.VISIBLE, result.findViewById(R.id.pay_fail).getVisibility());
        assertEquals("订单金额：￥118.00", text(result, R.id.pay_money));
        // The new order takes id 6, after the seeded ones; it stays unpaid, and all cart lines are
        // removed.
        JSONObject made = server.store.find("orders", "order_id", 6);
        assertEquals(0, made.getInt("pay_state"));
        assertEquals("张三", made.getString("address_name"));
        assertEquals(0, server.store.list("carts").length());
    }

    @Test
    public void anOrderNeedsAnAddress() throws Exception {
        // With no addresses on the server, the screen shows the add-address hint and refuses the
        // submit.
        server.store.data.put("addresses", new JSONArray());
        CommonOrderActivity order = fromCart();
        settle();
        waitForText(order, R.id.order_address, "请添加收货地址");
        order.findViewById(R.id.order_submit).performClick();
        waitToast("请添加收货地址");
    }

    /** Buy now as GoodsInfoActivity hands it: R-coin goods and other goods both go to the shown address. */
    @Test
    public void buyNowOrdersGoToTheShownAddress() throws Exception {
        // Sku 6002 carries an R-coin price of 40 and sku 2001 none; they become orders 6 and 7,
        // and order 6 records rcoin 40.
        buyNow(6002, 40.0, 128);
        buyNow(2001, null, 199);
        for (int id = 6; id <= 7; id++) {
            assertTrue(server.store.find("orders", "order_id", id).getString("address").endsWith("科技园路1号"));
        }
        assertEquals(40.0, server.store.find("orders", "order_id", 6).getDouble("rcoin"), 0);
    }

    /**
     * A null rPrice leaves the line without an R-coin price; param2 carries the price as a string,
     * for example "199.0" for the second call.
     */
    private void buyNow(int sku, Double rPrice, double price) {
        MyCarGoods g = new MyCarGoods();
        g.setSkuid(sku);
        g.setNum(1);
        g.setPrice(price);
        g.setrPrice(rPrice);
        List<MyCarGoods> list = new ArrayList<>();
        list.add(g);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonOrderActivity.class)
                .putExtra("intent_list", (java.io.Serializable) list).putExtra("intent_param1", "1")
                .putExtra("intent_param2", "" + price).putExtra("intent_param3", "0");
        CommonOrderActivity order = Robolectric.buildActivity(CommonOrderActivity.class, intent).setup().get();
        // Pays only once the address has loaded, so the order is sent with that address.
        waitFor(() -> text(order, R.id.order_address).endsWith("科技园路1号"));
        pay(order, "654321");
        Screens.waitStarted(order, PayResultActivity.class);
    }
}
