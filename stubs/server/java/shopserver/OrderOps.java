// Stand-in of the shop server: goodorder.aspx cart, orders, evaluations and returns, talretiapay.aspx payment, member.aspx invoices.
package shopserver;

import static shopserver.GoodsOps.pay;
import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.ok;
import static shopserver.ShopServer.pick;
import static shopserver.ShopServer.round;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Records: "carts" (id, user_id, sku_id, number), "orders" (order_id, order_no, user_id, business_id,
 * create_date, pay_state, delivery_state, receipt_state, evaluate_state, delayed, freight, good_money
 * (goods total), rcoin, pay_balance, pay_type_name, business_mess, address_name/_phone, address),
 * "order_goods" (id, order_id, good_id, sku_id, good_name, good_image, qty, price, price_r, freight,
 * properties, evaluate_state), "returns" and "invoices". New orders stay unpaid: payment is billing.
 */
final class OrderOps {

    /** The order states the screens use, and their names. */
    private static final String[] STATE_NAMES = {"待付款", "待发货", "待收货", "待评价", "已完成"};

    private OrderOps() {
    }

    static void register(ShopServer s) {
        ShopServer.Store st = s.store;
        String o = "goodorder.aspx";

        // atype 0 adds to the cart; 1 (buy now) only checks the stock and answers the freight.
        s.op(o, "GoodCar", r -> {
            int uid = r.user().getInt("userid"), skuId = r.intParam("sku_id"), n = r.intParam("number");
            JSONObject k = onSaleSku(st, skuId);
            if (n <= 0) {
                return fail("请选择购买数量");
            }
            if (r.intParam("atype") == 1) {
                return n > k.getInt("actual_stocks") ? fail("库存不足")
                        : ok(ShopServer.money(GoodsOps.goodsOfSku(st, skuId).optDouble("freight")));
            }
            JSONObject line = null;
            for (JSONObject c : st.all("carts", "user_id", uid)) {
                line = c.getInt("sku_id") == skuId ? c : line;
            }
            int total = n + (line == null ? 0 : line.getInt("number"));
            if (total > k.getInt("actual_stocks")) {
                return fail("库存不足");
            }
            if (line == null) {
                st.list("carts").put(line = new JSONObject().put("id", st.nextId("carts", "id")).put("user_id", uid)
                        .put("sku_id", skuId));
            }
            line.put("number", total);
            return ok(st.all("carts", "user_id", uid).size(), "加入购物车成功");
        });
        s.op(o, "getgoodcarnumber", r -> ok(st.all("carts", "user_id", r.user().getInt("userid")).size()));
        s.op(o, "GoodCarList", r -> {
            List<JSONObject> list = st.all("carts", "user_id", r.user().getInt("userid"));
            list.sort(Comparator.comparingInt((JSONObject c) -> c.optInt("id")).reversed());
            JSONArray out = new JSONArray();
            for (JSONObject c : ShopServer.page(list, r, "pagesize")) {
                JSONObject g = GoodsOps.goodsOfSku(st, c.getInt("sku_id"));
                out.put(GoodsOps.line(st, g, GoodsOps.sku(g, c.getInt("sku_id"))).put("id", c.getInt("id"))
                        .put("number", c.getInt("number")));
            }
            return ok(new JSONObject().put("list", out));
        });
        // number is the change (+1 / -1) of the cart line of sku_id.
        s.op(o, "UpdateGoodCarNumber", r -> {
            int uid = r.user().getInt("userid"), skuId = r.intParam("sku_id");
            for (JSONObject c : st.all("carts", "user_id", uid)) {
                if (c.getInt("sku_id") == skuId) {
                    int n = c.getInt("number") + r.intParam("number");
                    if (n < 1) {
                        return fail("数量不能小于1");
                    }
                    if (n > onSaleSku(st, skuId).getInt("actual_stocks")) {
                        return fail("库存不足");
                    }
                    c.put("number", n);
                    return ok(n);
                }
            }
            return fail("购物车中没有该商品");
        });
        s.op(o, "DeleteGoodCar", r -> {
            List<JSONObject> lines = cartLines(st, r.user().getInt("userid"), r.param("id"));
            for (JSONObject c : lines) {
                st.remove("carts", c);
            }
            return lines.isEmpty() ? fail("购物车中没有该商品") : ok(lines.size(), "删除成功");
        });
        s.op(o, "CreateOrder", r -> {
            List<JSONObject> lines = cartLines(st, r.user().getInt("userid"), r.param("good_car_id"));
            if (lines.isEmpty()) {
                return fail("请选择要结算的商品");
            }
            double freight = 0;
            for (JSONObject g : goodsOf(st, lines)) {
                freight += g.optDouble("freight");
            }
            return ok(new JSONObject().put("postage", round(freight)));
        });
        s.op(o, "AddOrder", r -> {
            JSONObject u = payer(r);
            int uid = u.getInt("userid");
            List<JSONObject> lines = cartLines(st, uid, r.param("good_car_id"));
            if (lines.isEmpty()) {
                return fail("请选择要结算的商品");
            }
            int id = newOrder(st, r, u, lines, address(st, uid, r.intParam("address_id")));
            for (JSONObject c : lines) {
                st.remove("carts", c);
            }
            return ok(id, "下单成功");
        });
        s.op(o, "AddOrder_Rbi", r -> {
            JSONObject u = payer(r);
            return ok(newOrder(st, r, u, item(r.intParam("sku_id"), r.intParam("number")),
                    address(st, u.getInt("userid"), r.intParam("address_id"))), "下单成功");
        });
        // Buy now without an address sent: goods of good_type 1 go to the member's default address
        // (the one the order screen shows), cards and services to none.
        s.op(o, "AddOrder_fuwu", r -> {
            JSONObject u = payer(r), g = GoodsOps.goodsOfSku(st, r.intParam("skuid")), a = null;
            boolean goods = g != null && g.optInt("good_type") == 1;
            for (JSONObject x : st.all("addresses", "user_id", u.getInt("userid"))) {
                a = goods && (a == null || x.optInt("i_default") == 1) ? x : a;
            }
            if (goods && a == null) {
                return fail("请添加收货地址");
            }
            return ok(newOrder(st, r, u, item(r.intParam("skuid"), r.intParam("number")), a), "下单成功");
        });

        // order_type 0: all, 1: unpaid, 4: to ship, 2: to receive, 3: to evaluate.
        s.op(o, "APPGetOrderCount", r -> {
            int uid = r.user().getInt("userid");
            int[] n = new int[5];
            List<JSONObject> orders = st.all("orders", "user_id", uid);
            for (JSONObject x : orders) {
                n[state(x)]++;
            }
            return ok(new JSONObject().put("Car_count", st.all("carts", "user_id", uid).size()).put("nopay_count", n[0])
                    .put("nodeli_count", n[1]).put("norece_count", n[2]).put("noeval_count", n[3])
                    .put("all_count", orders.size()));
        });
        s.op(o, "APPGetOrderList", r -> {
            int type = r.intParam("order_type");
            int want = type == 1 ? 0 : type == 4 ? 1 : type == 2 ? 2 : type == 3 ? 3 : -1;
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject x : st.all("orders", "user_id", r.user().getInt("userid"))) {
                if (want < 0 || state(x) == want) {
                    list.add(x);
                }
            }
            list.sort(Comparator.comparingInt((JSONObject x) -> x.optInt("order_id")).reversed());
            JSONArray out = new JSONArray();
            for (JSONObject x : ShopServer.page(list, r, "pagecount")) {
                JSONArray goods = new JSONArray();
                int count = 0;
                for (JSONObject og : st.all("order_goods", "order_id", x.getInt("order_id"))) {
                    goods.put(pick(og, "id", "sku_id", "good_name", "good_image", "qty", "price", "properties", "evaluate_state"));
                    count += og.getInt("qty");
                }
                out.put(pick(x, "order_id", "pay_state", "evaluate_state", "receipt_state", "delivery_state", "good_money")
                        .put("good_number", count).put("order_good", goods));
            }
            return ok(new JSONObject().put("list", out));
        });
        s.op(o, "APPGetOrderDetail", r -> {
            JSONObject x = order(st, r.intParam("order_id"));
            JSONObject b = st.find("businesses", "business_id", x.getInt("business_id"));
            JSONArray goods = new JSONArray();
            for (JSONObject og : st.all("order_goods", "order_id", x.getInt("order_id"))) {
                goods.put(pick(og, "id", "sku_id", "good_name", "good_image", "qty", "price", "properties", "evaluate_state", "price_r"));
            }
            return ok(pick(x, "order_id", "order_no", "create_date", "business_mess", "pay_type_name", "business_id",
                    "good_money", "freight", "address_name", "address_phone", "address", "pay_balance", "rcoin")
                    .put("order_state", state(x)).put("order_state_name", STATE_NAMES[state(x)])
                    .put("business_name", b.getString("business_name")).put("business_phone", b.getString("business_phone"))
                    .put("order_good", goods));
        });
        s.op(o, "OrderReceipt", r -> {
            JSONObject x = order(st, r.intParam("order_id"));
            if (state(x) != 2) {
                return fail("该订单当前不能确认收货");
            }
            x.put("receipt_state", 1);
            return ok(1, "确认收货成功");
        });
        s.op(o, "DelayedDelivery", r -> {
            int uid = r.member().getInt("userid");
            JSONObject x = order(st, r.intParam("orderid"));
            if (x.getInt("user_id") != uid || state(x) != 2) {
                return fail("该订单当前不能延长收货");
            }
            if (x.optInt("delayed") == 1) {
                return fail("每笔订单只能延长一次");
            }
            x.put("delayed", 1);
            return ok(1, "已延长收货时间");
        });
        // Unpaid or finished orders only; an unpaid one gives its stock and sales back.
        s.op(o, "OrderDelete", r -> {
            JSONObject x = order(st, r.intParam("order_id"));
            if (state(x) != 0 && state(x) != 4) {
                return fail("该订单当前不能删除");
            }
            for (JSONObject og : st.all("order_goods", "order_id", x.getInt("order_id"))) {
                JSONObject g = GoodsOps.goodsOfSku(st, og.getInt("sku_id")), k = GoodsOps.sku(g, og.getInt("sku_id"));
                if (state(x) == 0 && k != null) {
                    k.put("actual_stocks", k.getInt("actual_stocks") + og.getInt("qty"));
                    g.put("sales", g.optInt("sales") - og.getInt("qty"));
                }
                st.remove("order_goods", og);
            }
            st.remove("orders", x);
            return ok(1, "订单已删除");
        });
        // Adds a comment that the goods' GetGoodEvaluate lists; the order is evaluated once all its goods are.
        s.op(o, "ProductEvaluate", r -> {
            JSONObject og = st.find("order_goods", "id", r.intParam("order_good_id"));
            JSONObject x = og == null ? null : st.find("orders", "order_id", og.getInt("order_id"));
            if (x == null || state(x) != 3 || og.getInt("evaluate_state") == 1) {
                return fail("该商品当前不能评价");
            }
            String content = r.param("content", "").trim();
            if (content.isEmpty()) {
                return fail("请输入评价内容");
            }
            JSONObject u = st.member(x.getInt("user_id"));
            int id = st.nextId("comments", "id");
            st.list("comments").put(new JSONObject().put("id", id).put("good_id", og.getInt("good_id"))
                    .put("user_id", u.getInt("userid")).put("user_name", u.optString("nicheng", u.optString("username")))
                    .put("headimg", u.optString("Headimage")).put("content", content)
                    .put("level", Math.max(1, Math.min(5, r.intParam("level")))).put("order_good_id", og.getInt("id"))
                    .put("create_date", ShopServer.now()));
            og.put("evaluate_state", 1);
            boolean all = true;
            for (JSONObject other : st.all("order_goods", "order_id", x.getInt("order_id"))) {
                all &= other.getInt("evaluate_state") == 1;
            }
            x.put("evaluate_state", all ? 1 : 0);
            return ok(id, "评价成功");
        });

        // Returns: return_state 1 in progress (state 0 waits for the shop, 1 for the buyer's parcel,
        // 3 for the shop to take it back), 2 refunded. The shop's side is not part of the app.
        s.op(o, "OrderReturn", r -> {
            int uid = r.member().getInt("userid");
            JSONObject og = st.find("order_goods", "id", r.intParam("order_good_id"));
            JSONObject x = og == null ? null : st.find("orders", "order_id", og.getInt("order_id"));
            if (x == null || x.getInt("user_id") != uid) {
                return fail("订单商品不存在");
            }
            if (x.getInt("pay_state") == 0) {
                return fail("未付款的订单不能退货");
            }
            if (st.find("returns", "order_good_id", og.getInt("id")) != null) {
                return fail("该商品已申请退货");
            }
            String reason = r.param("reason", "").trim();
            if (reason.isEmpty()) {
                return fail("请输入退货的原因");
            }
            int id = st.nextId("returns", "return_id");
            JSONObject ret = new JSONObject().put("return_id", id).put("return_no", "TH" + ShopServer.now().replaceAll("\\D", "") + id)
                    .put("order_good_id", og.getInt("id")).put("user_id", uid).put("reason", reason)
                    .put("return_state", 1).put("state", 0).put("return_money", round(og.getDouble("price") * og.getInt("qty")))
                    .put("return_time", ShopServer.now()).put("return_date", "").put("delivery_no", "");
            st.list("returns").put(ret);
            return ok(returnInfo(st, og, ret), "退货申请已提交");
        });
        // type 1: id is an order goods id; type 2: a return id.
        s.op(o, "GetOrderReturn", r -> {
            int uid = r.member().getInt("userid");
            JSONObject ret = r.intParam("type") == 2 ? st.find("returns", "return_id", r.intParam("id"))
                    : st.find("returns", "order_good_id", r.intParam("id"));
            JSONObject og = st.find("order_goods", "id", ret != null ? ret.getInt("order_good_id") : r.intParam("id"));
            JSONObject x = og == null ? null : st.find("orders", "order_id", og.getInt("order_id"));
            return x == null || x.getInt("user_id") != uid ? fail("退货信息不存在") : ok(returnInfo(st, og, ret));
        });
        s.op(o, "GetOrderReturnList", r -> {
            List<JSONObject> list = st.all("returns", "user_id", r.member().getInt("userid"));
            list.sort(Comparator.comparingInt((JSONObject x) -> x.optInt("return_id")).reversed());
            JSONArray out = new JSONArray();
            for (JSONObject ret : ShopServer.page(list, r, "pagesize")) {
                JSONObject og = st.find("order_goods", "id", ret.getInt("order_good_id"));
                if (og != null) {
                    out.put(pick(returnInfo(st, og, ret), "order_id", "business_id", "business_name", "business_phone",
                            "good_id", "good_name", "good_image", "order_good_id", "qty", "price", "price_r",
                            "order_good_freight", "properties", "return_state", "return_id", "return_no", "state"));
                }
            }
            return ok(new JSONObject().put("list", out));
        });
        s.op(o, "AddOrderReturnDelivery", r -> {
            JSONObject ret = st.find("returns", "return_id", r.intParam("returnid"));
            if (ret == null || ret.getInt("user_id") != r.member().getInt("userid")) {
                return fail("退货信息不存在");
            }
            if (ret.getInt("return_state") != 1 || ret.getInt("state") != 1) {
                return fail("当前不能填写物流单号");
            }
            String no = r.param("deliveryno", "").trim();
            if (no.isEmpty()) {
                return fail("请输入物流单号");
            }
            ret.put("delivery_no", no).put("state", 3);
            return ok(returnInfo(st, st.find("order_goods", "id", ret.getInt("order_good_id")), ret), "物流单号已提交");
        });

        // Payment is billing: nothing is charged and the order stays unpaid.
        s.op("talretiapay.aspx", "MobilePay", r -> {
            JSONObject x = st.find("orders", "order_id", r.intParam("orderid"));
            if (x == null || x.getInt("user_id") != r.member().getInt("userid")) {
                return fail("订单不存在");
            }
            return fail(x.getInt("pay_state") == 1 ? "该订单已支付" : "暂不支持在线支付，未发生付款，订单仍为待付款");
        });

        s.op("member.aspx", "MemberInvoiceAdd", r -> {
            int uid = r.member().getInt("userid"), id = st.nextId("invoices", "id");
            JSONObject inv = new JSONObject().put("id", id).put("user_id", uid).put("state", 0).put("create_date", ShopServer.now());
            for (String k : new String[]{"invoice_image", "invoice_header", "invoice_money", "invoice_Code", "invoice_number"}) {
                inv.put(k, r.param(k, ""));
            }
            st.list("invoices").put(inv);
            return ok(id, "提交成功，等待审核");
        });
    }

    /** 0 unpaid, 1 to ship, 2 to receive, 3 to evaluate, 4 done. */
    private static int state(JSONObject x) {
        return x.optInt("pay_state") == 0 ? 0 : x.optInt("delivery_state") == 0 ? 1 : x.optInt("receipt_state") == 0 ? 2
                : x.optInt("evaluate_state") == 0 ? 3 : 4;
    }

    private static JSONObject order(ShopServer.Store st, int id) {
        JSONObject x = st.find("orders", "order_id", id);
        if (x == null) {
            throw new ShopServer.Reply(fail("订单不存在"));
        }
        return x;
    }

    private static JSONObject onSaleSku(ShopServer.Store st, int skuId) {
        JSONObject g = GoodsOps.goodsOfSku(st, skuId);
        if (g == null || g.optInt("state") == 1) {
            throw new ShopServer.Reply(fail("商品不存在或已下架"));
        }
        return GoodsOps.sku(g, skuId);
    }

    /** The member's cart lines among the comma-separated cart ids. */
    private static List<JSONObject> cartLines(ShopServer.Store st, int uid, String ids) {
        Set<String> wanted = new LinkedHashSet<>();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            wanted.add(id.trim());
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : st.all("carts", "user_id", uid)) {
            if (wanted.contains(c.optString("id"))) {
                out.add(c);
            }
        }
        return out;
    }

    private static List<JSONObject> item(int skuId, int number) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        l.add(new JSONObject().put("sku_id", skuId).put("number", number));
        return l;
    }

    /** The distinct goods of the lines (sku_id), each once: freight is charged per goods. */
    private static Set<JSONObject> goodsOf(ShopServer.Store st, List<JSONObject> lines) {
        Set<JSONObject> out = new LinkedHashSet<>();
        for (JSONObject c : lines) {
            out.add(GoodsOps.goodsOfSku(st, c.optInt("sku_id")));
        }
        return out;
    }

    /** The logged-in member, once the pay password sent as "password" is right. */
    private static JSONObject payer(ShopServer.Req r) {
        JSONObject u = r.member();
        if (!u.optString("pay_password").equals(r.param("password"))) {
            throw new ShopServer.Reply(fail("支付密码错误"));
        }
        return u;
    }

    private static JSONObject address(ShopServer.Store st, int uid, int id) {
        JSONObject a = st.find("addresses", "address_id", id);
        if (a == null || a.optInt("user_id") != uid) {
            throw new ShopServer.Reply(fail("请选择收货地址"));
        }
        return a;
    }

    /**
     * An unpaid order of the lines (sku_id, number) to the address (null: none); takes the stock and
     * counts the sales. Returns its id.
     */
    private static int newOrder(ShopServer.Store st, ShopServer.Req r, JSONObject u, List<JSONObject> lines, JSONObject a)
            throws JSONException {
        for (JSONObject c : lines) {
            int n = c.getInt("number");
            if (n <= 0 || n > onSaleSku(st, c.getInt("sku_id")).getInt("actual_stocks")) {
                throw new ShopServer.Reply(fail(GoodsOps.goodsOfSku(st, c.getInt("sku_id")).getString("good_name") + " 库存不足"));
            }
        }
        int id = st.nextId("orders", "order_id");
        double money = 0, rcoin = 0, freight = 0;
        for (JSONObject g : goodsOf(st, lines)) {
            freight += g.optDouble("freight");
        }
        for (JSONObject c : lines) {
            JSONObject g = GoodsOps.goodsOfSku(st, c.getInt("sku_id")), k = GoodsOps.sku(g, c.getInt("sku_id"));
            int n = c.getInt("number");
            money += pay(k) * n;
            rcoin += k.optDouble("price_r") * n;
            st.list("order_goods").put(new JSONObject().put("id", st.nextId("order_goods", "id")).put("order_id", id)
                    .put("good_id", g.getInt("good_id")).put("sku_id", k.getInt("sku_id")).put("good_name", g.getString("good_name"))
                    .put("good_image", k.getString("sku_img")).put("qty", n).put("price", pay(k))
                    .put("price_r", k.optDouble("price_r")).put("freight", g.optDouble("freight"))
                    .put("properties", GoodsOps.spec(st, k)).put("evaluate_state", 0));
            k.put("actual_stocks", k.getInt("actual_stocks") - n);
            g.put("sales", g.optInt("sales") + n);
        }
        JSONObject first = GoodsOps.goodsOfSku(st, lines.get(0).getInt("sku_id"));
        JSONObject x = new JSONObject().put("order_id", id).put("order_no", "TS" + ShopServer.now().replaceAll("\\D", "") + id)
                .put("user_id", u.getInt("userid")).put("business_id", first.getInt("business_id"))
                .put("create_date", ShopServer.now()).put("pay_state", 0).put("delivery_state", 0).put("receipt_state", 0)
                .put("evaluate_state", 0).put("delayed", 0).put("freight", round(freight)).put("good_money", round(money))
                .put("rcoin", round(rcoin)).put("pay_balance", "0.00").put("use_yue", r.param("use_yue", "0"))
                .put("pay_type_name", "在线支付").put("business_mess", "")
                .put("address_name", a == null ? "" : a.optString("name")).put("address_phone", a == null ? "" : a.optString("phone"))
                .put("address", a == null ? "" : MemberOps.place(st, a.optInt("province")) + MemberOps.place(st, a.optInt("city"))
                        + MemberOps.place(st, a.optInt("county")) + MemberOps.place(st, a.optInt("street")) + a.optString("address"));
        st.list("orders").put(x);
        return id;
    }

    /** A return as ReturngoodsActivity reads it: the order, the order goods and the return (ret may be null). */
    private static JSONObject returnInfo(ShopServer.Store st, JSONObject og, JSONObject ret) throws JSONException {
        JSONObject x = st.find("orders", "order_id", og.getInt("order_id"));
        JSONObject b = st.find("businesses", "business_id", x.getInt("business_id"));
        JSONObject out = pick(x, "order_id", "business_id", "create_date", "order_no", "freight", "good_money")
                .put("business_name", b.getString("business_name")).put("business_phone", b.getString("business_phone"))
                .put("sum_money", round(x.getDouble("good_money") + x.getDouble("freight")))
                .put("order_good_id", og.getInt("id")).put("order_good_freight", og.getDouble("freight"))
                .put("money", round(og.getDouble("price") * og.getInt("qty")));
        for (String k : new String[]{"sku_id", "good_id", "good_name", "good_image", "qty", "price", "price_r", "properties"}) {
            out.put(k, og.get(k));
        }
        JSONObject src = ret != null ? ret
                : new JSONObject().put("return_state", 0).put("state", 0).put("return_id", 0).put("return_money", 0);
        for (String k : new String[]{"return_state", "return_date", "return_id", "return_no", "return_money", "reason",
                "delivery_no", "return_time", "state"}) {
            out.put(k, src.has(k) ? src.get(k) : "");
        }
        return out;
    }
}
