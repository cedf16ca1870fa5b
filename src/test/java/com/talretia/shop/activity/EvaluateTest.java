/*
 * Tests rating the goods of a received order, reached either from the orders list or from the
 * order detail, through EvaluateListActivity and MessageActivity. The rate helper fills the text,
 * sets four stars and submits. The tests then check the toast and the stored comment, or open the
 * goods and find the comment under its second tab.
 */
package com.talretia.shop.activity;

import static com.talretia.shop.activity.Screens.text;
import static com.talretia.shop.activity.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talretia.shop.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 4, evaluate: the goods of a received order are rated, and the goods' comments show it. */
public class EvaluateTest extends OrdersTestBase {

    /**
     * Sets the content and a rating of 4, then submits; this 4 is the level later found in the
     * stored comment.
     */
    static void rate(MessageActivity rate, String content) {
        ((EditText) rate.findViewById(R.id.message_content)).setText(content);
        ((RatingBar) rate.findViewById(R.id.message_level)).setRating(4);
        rate.findViewById(R.id.message_submit).performClick();
    }

    @Test
    public void receivedGoodsAreRatedAndTheCommentShowsOnTheGoods() {
        MyOrdersActivity orders = fromMe(R.id.order3_ll);
        waitForText(orders, R.id.bt1, "去评价");
        settle(orders);
        orders.findViewById(R.id.bt1).performClick();
        EvaluateListActivity list = next(orders);
        assertEquals(2, rows(list, R.id.evaluate_listView));
        assertEquals("山野每日坚果", text(list, R.id.goodstitle));

        list.findViewById(R.id.evaluate_bt).performClick();
        MessageActivity rate = next(list);
        // A single space counts as empty content and is refused.
        rate(rate, " ");
        waitToast("请输入内容");
        rate(rate, "坚果很新鲜");
        waitToast("评价成功");
        assertTrue(rate.isFinishing());

        // Goods 6 is opened directly, and tab 1 lists its comments, among which the new text must
        // appear.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsInfoActivity.class).putExtra("intent_id", 6);
        GoodsInfoActivity goods = Robolectric.buildActivity(GoodsInfoActivity.class, i).setup().get();
        goods.clickCurrentTab(1);
        waitFor(() -> all(goods, R.id.title).stream().anyMatch(v -> "坚果很新鲜".equals(((TextView) v).getText().toString())));
    }

    /** From the order detail the goods come as OrderNoInfo (intent_type 2) and are rated the same way. */
    @Test
    public void theOrderDetailRatesItsGoodsToo() throws Exception {
        OrderInfoActivity info = MyOrdersTest.detail(3);
        info.findViewById(R.id.evaluate).performClick();
        EvaluateListActivity list = next(info);
        all(list, R.id.evaluate_bt).get(1).performClick();
        rate(next(list), "裙子合身");
        waitToast("评价成功");
        assertEquals(1, server.store.find("order_goods", "id", 4).getInt("evaluate_state"));
        JSONObject comment = server.store.find("comments", "content", "裙子合身");
        assertEquals(5, comment.getInt("good_id"));
        assertEquals(4, comment.getInt("level"));
    }
}
