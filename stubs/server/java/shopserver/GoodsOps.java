// Stand-in of the shop server: home.aspx home data and version, product.aspx catalogue, search, favourites, goods/shop messages.
package shopserver;

import static shopserver.ShopServer.each;
import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.money;
import static shopserver.ShopServer.now;
import static shopserver.ShopServer.ok;
import static shopserver.ShopServer.page;
import static shopserver.ShopServer.pick;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Seeded from /goods-data.json. "goodtypes" is a three-level tree (typeid, typename, parent, typeimage);
 * a goods record has good_id, good_name, type (a leaf typeid), brand_id, business_id, good_type,
 * price, activity_price, price_r, freight, min_sell, sales, state (1 = off the shelf), good_image (URLs)
 * and sku: sku_id, properties ("attributeId,valueId;..."), actual_stocks, and prices/sku_img when they
 * differ from the goods'. Favourites, messages and hot search counts are stored and change per call.
 */
final class GoodsOps {

    private GoodsOps() {
    }

    static void register(ShopServer s) {
        ShopServer.Store st = s.store;
        st.seed("/goods-data.json");
        // A SKU without its own prices or image takes the goods'.
        for (JSONObject g : each(st.list("goods"))) {
            for (JSONObject k : each(g.optJSONArray("sku"))) {
                for (String f : new String[]{"price", "activity_price", "price_r"}) {
                    ShopServer.put(k, f, k.has(f) ? k.opt(f) : g.opt(f));
                }
                ShopServer.put(k, "sku_img", k.has("sku_img") ? k.opt("sku_img") : g.optJSONArray("good_image").optString(0));
            }
        }
        String h = "home.aspx", p = "product.aspx", m = "member.aspx";

        s.op(h, "homeapi", r -> ok(new JSONObject().put("carousel", st.list("carousel"))
                .put("HomeIcon", st.list("homeicons")).put("HomeNewsList", st.list("news"))
                .put("adImage", st.list("adimages"))));
        s.op(h, "HomeMessage", r -> ok(st.list("notices")));
        // code 1 with the record when it is newer than the app's appversion, else code 0.
        s.op(h, "AppUpgrade", r -> {
            JSONObject v = st.data.getJSONObject("version");
            return compare(v.getString("NowVersion"), r.param("appversion", "")) > 0 ? ok(v) : fail("已经是最新版本");
        });

        s.op(p, "goodtypeparent", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject t : st.all("goodtypes", "parent", 0)) {
                out.put(pick(t, "typeid", "typename"));
            }
            return ok(out);
        });
        s.op(p, "goodtypeandbrand", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject t : st.all("goodtypes", "parent", r.intParam("gtype"))) {
                JSONArray list = new JSONArray();
                for (JSONObject c : st.all("goodtypes", "parent", t.getInt("typeid"))) {
                    list.put(pick(c, "typeid", "typename", "typeimage"));
                }
                out.put(new JSONObject().put("typename", t.getString("typename")).put("typelist", list));
            }
            return ok(new JSONObject().put("goodtype", out));
        });
        // The filter groups for the goods of gtype: first "品牌" (attribute_id 0, its value ids are brand
        // ids), then each attribute with the values those goods' SKUs use.
        s.op(p, "goodSearchShow", r -> {
            List<JSONObject> goods = onSale(st, r.intParam("gtype"));
            Set<Integer> used = new HashSet<>();
            JSONArray brands = new JSONArray();
            for (JSONObject g : goods) {
                if (used.add(g.getInt("brand_id"))) {
                    JSONObject b = st.find("brands", "brand_id", g.getInt("brand_id"));
                    brands.put(new JSONObject().put("value_id", b.getInt("brand_id")).put("value_name", b.getString("brand_name")));
                }
            }
            JSONArray out = new JSONArray();
            if (brands.length() > 0) {
                out.put(new JSONObject().put("attribute_name", "品牌").put("attribute_id", 0).put("value", brands));
            }
            for (JSONObject a : each(usedAttrs(st, goods))) {
                out.put(a);
            }
            return ok(out);
        });
        // Also the card lists: type 519/520 with order_type and paging only.
        s.op(p, "GetGoodList", r -> {
            Set<String> brands = ids(r.param("brand"));
            Map<Integer, Set<String>> attrs = new LinkedHashMap<>();
            for (String v : ids(r.param("attribute"))) {
                for (JSONObject a : each(st.list("attributes"))) {
                    for (JSONObject av : each(a.getJSONArray("value"))) {
                        if (v.equals(av.getString("value_id"))) {
                            attrs.computeIfAbsent(a.getInt("attribute_id"), x -> new HashSet<>()).add(v);
                        }
                    }
                }
            }
            double low = number(r.param("price_begin"), 0), high = number(r.param("price_end"), Double.MAX_VALUE);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject g : onSale(st, r.intParam("type"))) {
                double price = pay(g);
                if ((brands.isEmpty() || brands.contains(g.getString("brand_id"))) && price >= low && price <= high
                        && hasAttrs(g, attrs)) {
                    out.add(g);
                }
            }
            return goodsPage(out, r, r.intParam("order_type"));
        });
        // A keyword matches the goods' name, brand or type names; each search counts for the hot keys.
        s.op(p, "GetGoodListBySearch", r -> {
            String key = r.param("search", "").trim();
            if (!key.isEmpty()) {
                JSONObject hot = st.find("hotkeys", "key", key);
                if (hot == null) {
                    st.list("hotkeys").put(hot = new JSONObject().put("key", key).put("count", 0));
                }
                hot.put("count", hot.getInt("count") + 1);
            }
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject g : onSale(st, 0)) {
                if (matches(st, g, key)) {
                    out.add(g);
                }
            }
            return goodsPage(out, r, r.intParam("order_type"));
        });
        s.op(p, "showrcurrencylist", r -> goodsPage(rGoods(st), r, r.intParam("order")));
        s.op(p, "showgoodRhome", r -> {
            List<JSONObject> all = rGoods(st);
            return ok(new JSONObject().put("list", entries(all.subList(0, Math.min(10, all.size())))).put("count", all.size()));
        });
        // haohuo: the best sellers; chaojigou: the goods at an activity price.
        s.op(p, "showgoodhome", r -> {
            List<JSONObject> all = onSale(st, 0), deals = new ArrayList<>();
            for (JSONObject g : all) {
                if (g.optDouble("activity_price") > 0) {
                    deals.add(g);
                }
            }
            sort(all, 1);
            return ok(new JSONObject().put("haohuo", entries(all.subList(0, Math.min(6, all.size()))))
                    .put("chaojigou", entries(deals)));
        });
        s.op(p, "GetBusinessDetails", r -> {
            JSONObject b = st.find("businesses", "business_id", r.intParam("business_id"));
            return b == null ? fail("店铺不存在") : ok(pick(b, "business_name", "is_authen", "business_logo", "back_image"));
        });
        s.op(p, "GetBusinessGoodList", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject g : onSale(st, 0)) {
                if (g.getInt("business_id") == r.intParam("business")) {
                    out.add(g);
                }
            }
            return goodsPage(out, r, r.intParam("order_type"));
        });
        s.op(p, "productHotserchkey", r -> {
            List<JSONObject> hot = each(st.list("hotkeys"));
            hot.sort(Comparator.comparingInt((JSONObject k) -> k.optInt("count")).reversed());
            JSONArray out = new JSONArray();
            for (JSONObject k : hot.subList(0, Math.min(10, hot.size()))) {
                out.put(k.getString("key"));
            }
            return ok(out);
        });
        // Suggestions: hot keys and goods names containing the typed text.
        s.op(p, "productserchkey", r -> {
            String key = r.param("key", "").trim().toLowerCase(Locale.ROOT);
            Set<String> out = new LinkedHashSet<>();
            for (JSONObject k : each(st.list("hotkeys"))) {
                if (k.getString("key").toLowerCase(Locale.ROOT).contains(key)) {
                    out.add(k.getString("key"));
                }
            }
            for (JSONObject g : onSale(st, 0)) {
                if (g.getString("good_name").toLowerCase(Locale.ROOT).contains(key)) {
                    out.add(g.getString("good_name"));
                }
            }
            return ok(new JSONArray(new ArrayList<>(out).subList(0, Math.min(10, out.size()))));
        });
        // The SKU asked for (else the first) leads the list and gives the prices: the screen takes the first SKU as the chosen one.
        // "attribute" names the attribute and value ids of the SKUs' properties.
        s.op(p, "showgoodinfo_new", r -> {
            JSONObject g = st.find("goods", "good_id", r.intParam("goodid"));
            if (g == null || g.optInt("state") == 1) {
                return fail("商品不存在或已下架");
            }
            JSONObject first = sku(g, r.intParam("skuid"));
            first = first == null ? g.getJSONArray("sku").getJSONObject(0) : first;
            JSONArray skus = new JSONArray().put(skuInfo(st, first));
            for (JSONObject k : each(g.getJSONArray("sku"))) {
                if (k != first) {
                    skus.put(skuInfo(st, k));
                }
            }
            JSONObject b = st.find("businesses", "business_id", g.getInt("business_id"));
            return ok(pick(g, "good_id", "good_name", "good_type", "min_sell", "good_image", "business_id")
                    .put("price", first.get("price")).put("activity_price", first.get("activity_price"))
                    .put("price_r", first.get("price_r")).put("freight", money(g.optDouble("freight")))
                    .put("actual_stocks", first.getInt("actual_stocks")).put("properties", first.getString("properties"))
                    .put("is_favorite", favorite(st, r.userid(), g.getInt("good_id")) == null ? 0 : 1)
                    .put("business_name", b.getString("business_name")).put("business_phone", b.getString("business_phone"))
                    .put("sku", skus).put("attribute", usedAttrs(st, Collections.singletonList(g))));
        });
        s.op(p, "GetGoodEvaluate", r -> {
            List<JSONObject> list = st.all("comments", "good_id", r.intParam("good_id"));
            list.sort(Comparator.comparingInt((JSONObject c) -> c.optInt("id")).reversed());
            JSONArray out = new JSONArray();
            for (JSONObject c : list) {
                out.put(pick(c, "id", "user_name", "content", "level", "headimg"));
            }
            return ok(out);
        });
        // Toggles the goods in the member's favourites: "1" now favourite, "0" no longer.
        s.op(p, "GetGoodFavorite", r -> {
            int uid = r.member().getInt("userid");
            JSONObject g = st.find("goods", "good_id", r.intParam("good_id"));
            if (g == null) {
                return fail("商品不存在");
            }
            JSONObject f = favorite(st, uid, g.getInt("good_id"));
            if (f != null) {
                st.remove("favorites", f);
                return ok("0", "已取消收藏");
            }
            JSONObject k = sku(g, r.intParam("sku_id"));
            st.list("favorites").put(new JSONObject().put("favorite_id", st.nextId("favorites", "favorite_id"))
                    .put("user_id", uid).put("good_id", g.getInt("good_id"))
                    .put("sku_id", (k == null ? g.getJSONArray("sku").getJSONObject(0) : k).getInt("sku_id")));
            return ok("1", "收藏成功");
        });
        // state 1: the goods is off the shelf.
        s.op(p, "GetGoodFavoriteList", r -> {
            List<JSONObject> list = st.all("favorites", "user_id", r.user().getInt("userid"));
            list.sort(Comparator.comparingInt((JSONObject f) -> f.optInt("favorite_id")).reversed());
            JSONArray out = new JSONArray();
            for (JSONObject f : page(list, r, "pagesize")) {
                JSONObject g = st.find("goods", "good_id", f.getInt("good_id"));
                JSONObject k = sku(g, f.getInt("sku_id"));
                out.put(line(st, g, k).put("favorite_id", f.getInt("favorite_id")).put("state", g.optInt("state")));
            }
            return ok(new JSONObject().put("list", out));
        });
        s.op(p, "DeleteGoodFavorite", r -> {
            JSONObject f = st.find("favorites", "favorite_id", r.intParam("favorite_id"));
            if (f == null || f.getInt("user_id") != r.user().getInt("userid")) {
                return fail("收藏不存在");
            }
            st.remove("favorites", f);
            return ok(1, "删除成功");
        });

        // Messages: type 0 is about goodid's goods, type 4 is to a shop, whose id the app sends as goodid.
        s.op(m, "ALLCounsel", r -> {
            JSONObject u = r.member();
            int type = r.intParam("type"), id = r.intParam("goodid");
            JSONObject g = type == 0 ? st.find("goods", "good_id", id) : null;
            if (type == 0 && g == null || type != 0 && st.find("businesses", "business_id", id) == null) {
                return fail("留言对象不存在");
            }
            return counsel(st, u, type, type == 0 ? id : 0, g == null ? id : g.getInt("business_id"), r.param("content"));
        });
        // A message to the shop (the mall).
        s.op(m, "Counsel", r -> counsel(st, r.user(), -1, r.intParam("good_id"), 0, r.param("content")));
    }

    private static JSONObject counsel(ShopServer.Store st, JSONObject u, int type, int goodId, int businessId, String content)
            throws JSONException {
        if (content == null || content.trim().isEmpty()) {
            return fail("请输入留言内容");
        }
        int id = st.nextId("counsels", "id");
        st.list("counsels").put(new JSONObject().put("id", id).put("user_id", u.getInt("userid")).put("type", type)
                .put("good_id", goodId).put("business_id", businessId).put("content", content).put("create_date", now()));
        return ok(id, "留言成功");
    }

    // ---- shared with OrderOps ----

    /** The price paid for goods or a SKU: the activity price when there is one. */
    static double pay(JSONObject o) {
        return o.optDouble("activity_price") > 0 ? o.optDouble("activity_price") : o.optDouble("price");
    }

    static JSONObject sku(JSONObject g, int skuId) {
        for (JSONObject k : each(g == null ? null : g.optJSONArray("sku"))) {
            if (k.optInt("sku_id") == skuId) {
                return k;
            }
        }
        return null;
    }

    static JSONObject goodsOfSku(ShopServer.Store st, int skuId) {
        for (JSONObject g : each(st.list("goods"))) {
            if (sku(g, skuId) != null) {
                return g;
            }
        }
        return null;
    }

    /** Attribute name -> value name of a SKU, in its properties' order. */
    private static Map<String, String> names(ShopServer.Store st, JSONObject k) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : k.optString("properties").split(";")) {
            String[] ids = pair.split(",");
            JSONObject a = st.find("attributes", "attribute_id", ids[0]);
            for (JSONObject v : each(a == null ? null : a.optJSONArray("value"))) {
                if (v.optString("value_id").equals(ids.length > 1 ? ids[1] : "")) {
                    out.put(a.optString("attribute_name"), v.optString("value_name"));
                }
            }
        }
        return out;
    }

    /** A SKU's spec as the app writes it: "颜色:黑色;尺码:L". */
    static String spec(ShopServer.Store st, JSONObject k) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : names(st, k).entrySet()) {
            b.append(b.length() > 0 ? ";" : "").append(e.getKey()).append(':').append(e.getValue());
        }
        return b.toString();
    }

    /**
     * A cart/favourite row: "price" is the price paid, "activity_price" the struck-through former
     * price (0 when the SKU has no activity price), as the cart and favourite screens show them.
     */
    static JSONObject line(ShopServer.Store st, JSONObject g, JSONObject k) throws JSONException {
        return new JSONObject().put("good_id", g.getInt("good_id")).put("sku_id", k.getInt("sku_id"))
                .put("good_name", g.getString("good_name")).put("good_image", k.getString("sku_img"))
                .put("price", pay(k)).put("activity_price", k.optDouble("activity_price") > 0 ? k.optDouble("price") : 0)
                .put("properties", spec(st, k)).put("actual_stocks", k.getInt("actual_stocks"));
    }

    private static JSONObject skuInfo(ShopServer.Store st, JSONObject k) throws JSONException {
        return pick(k, "sku_id", "price", "activity_price", "price_r", "properties", "actual_stocks", "sku_img")
                .put("data", new JSONObject(names(st, k)));
    }

    private static JSONObject favorite(ShopServer.Store st, int uid, int goodId) {
        for (JSONObject f : st.all("favorites", "user_id", uid)) {
            if (f.optInt("good_id") == goodId) {
                return f;
            }
        }
        return null;
    }

    /** Goods on the shelf under type (any level; 0 = all), in seed order. */
    private static List<JSONObject> onSale(ShopServer.Store st, int type) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : each(st.list("goods"))) {
            boolean in = type == 0;
            for (int t = g.optInt("type"); !in && t != 0; ) {
                in = t == type;
                JSONObject node = st.find("goodtypes", "typeid", t);
                t = node == null ? 0 : node.optInt("parent");
            }
            if (in && g.optInt("state") != 1) {
                out.add(g);
            }
        }
        return out;
    }

    private static List<JSONObject> rGoods(ShopServer.Store st) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : onSale(st, 0)) {
            if (g.optDouble("price_r") > 0) {
                out.add(g);
            }
        }
        return out;
    }

    /** True when, for each attribute asked, some SKU of g has one of the asked values. */
    private static boolean hasAttrs(JSONObject g, Map<Integer, Set<String>> attrs) {
        for (Map.Entry<Integer, Set<String>> e : attrs.entrySet()) {
            boolean found = false;
            for (JSONObject k : each(g.optJSONArray("sku"))) {
                for (String pair : k.optString("properties").split(";")) {
                    String[] ids = pair.split(",");
                    found |= ids.length > 1 && ids[0].equals("" + e.getKey()) && e.getValue().contains(ids[1]);
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /** Each attribute that these goods' SKUs use, with only the values they use: [{attribute_id, attribute_name, value}]. */
    private static JSONArray usedAttrs(ShopServer.Store st, List<JSONObject> goods) throws JSONException {
        Set<String> used = new HashSet<>();
        for (JSONObject g : goods) {
            for (JSONObject k : each(g.getJSONArray("sku"))) {
                for (String pair : k.getString("properties").split(";")) {
                    used.add(pair.split(",")[1]);
                }
            }
        }
        JSONArray out = new JSONArray();
        for (JSONObject a : each(st.list("attributes"))) {
            JSONArray values = new JSONArray();
            for (JSONObject v : each(a.getJSONArray("value"))) {
                if (used.contains(v.getString("value_id"))) {
                    values.put(v);
                }
            }
            if (values.length() > 0) {
                out.put(pick(a, "attribute_name", "attribute_id").put("value", values));
            }
        }
        return out;
    }

    private static boolean matches(ShopServer.Store st, JSONObject g, String key) {
        JSONObject b = st.find("brands", "brand_id", g.optInt("brand_id"));
        JSONObject t = st.find("goodtypes", "typeid", g.optInt("type"));
        String text = g.optString("good_name") + " " + (b == null ? "" : b.optString("brand_name")) + " "
                + (t == null ? "" : t.optString("typename"));
        return text.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT));
    }

    /** order 0: as seeded, 1: best selling first, 2: price up, 3: price down. */
    private static void sort(List<JSONObject> l, int order) {
        if (order == 1) {
            l.sort(Comparator.comparingInt((JSONObject g) -> g.optInt("sales")).reversed());
        } else if (order == 2 || order == 3) {
            Comparator<JSONObject> c = Comparator.comparingDouble(GoodsOps::pay);
            l.sort(order == 2 ? c : c.reversed());
        }
    }

    private static JSONObject goodsPage(List<JSONObject> l, ShopServer.Req r, int order) throws JSONException {
        sort(l, order);
        return ok(new JSONObject().put("list", entries(page(l, r, "pagesize"))).put("count", l.size()));
    }

    private static JSONArray entries(List<JSONObject> goods) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject g : goods) {
            out.put(pick(g, "good_id", "good_name", "price", "activity_price", "price_r")
                    .put("sku_id", g.getJSONArray("sku").getJSONObject(0).getInt("sku_id"))
                    .put("good_image", g.getJSONArray("good_image").optString(0)));
        }
        return out;
    }

    /** The ids of a comma-separated list ("3,7" or "12,15,"). */
    private static Set<String> ids(String list) {
        Set<String> out = new HashSet<>();
        for (String v : list == null ? new String[0] : list.split(",")) {
            if (!v.trim().isEmpty()) {
                out.add(v.trim());
            }
        }
        return out;
    }

    private static double number(String text, double def) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** Compares dotted versions by their numbers ("1.10" > "1.9"); parts that are no number count as 0. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Double.compare(number(i < x.length ? x[i] : "", 0), number(i < y.length ? y[i] : "", 0));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
