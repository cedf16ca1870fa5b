// Stand-in of the shop server: wallet ops (balance, withdrawal, bank cards, red packet, loans, vouchers, offline pay).
package shopserver;

import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.money;
import static shopserver.ShopServer.now;
import static shopserver.ShopServer.ok;
import static shopserver.ShopServer.pick;
import static shopserver.ShopServer.put;
import static shopserver.ShopServer.round;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A member's wallet fields red (red packet), white (free white score), loan (white score frozen by
 * loans) and fill (merchant vouchers) are copied onto its record from list("wallets") at first use;
 * balance is on the record already. Withdrawal cards are list("member_bankcards"), the bank names
 * the tree "bank_branches" (bank -> province -> city -> branches), payee accounts
 * list("pay_accounts"), offline payments list("offline_pays"), loans list("point_loans").
 */
final class WalletOps {

    static final String[] CARD = {"bankCardNo", "bankTelphone", "bankName", "bankProvince", "bankCity", "bankSubbranch"};
    private static final String APPLYING = "申请中";

    private WalletOps() {
    }

    static void register(ShopServer s) {
        ShopServer.Store st = s.store;
        st.seed("/wallet-data.json");
        String m = "member.aspx";

        s.op(m, "MemberGetBalance", r -> ok(new JSONObject().put("balance", num(r.user(), "balance"))));
        // Billing stand-in: no payment is made here, so the balance stays as it was.
        s.op(m, "MemberRecharge", r -> {
            r.member();
            amount(r, "money");
            return fail("未完成支付，余额未变");
        });
        s.op(m, "MemberRaken", r -> withdraw(r, true));
        s.op(m, "MemberRaken_new", r -> withdraw(r, false));
        s.op(m, "ShowMemberBanklist", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : st.all("member_bankcards", "user_id", r.member().getInt("userid"))) {
                out.put(pick(c, "id", "name", "card_type", "bankcard", "phone"));
            }
            return ok(out);
        });
        s.op(m, "deleteMemberBankcode", r -> {
            JSONObject c = own(st, "member_bankcards", "id", r.param("bankCodeId"), r.member());
            if (c == null) {
                return fail("银行卡不存在");
            }
            st.remove("member_bankcards", c);
            return ok(1, "删除成功");
        });
        // The bare array [{"val": name}] of the banks, or of the provinces of bank, the cities of
        // bank + province, the branches of bank + province + city.
        s.op(m, "sub_bank_info", r -> {
            Object node = st.data.optJSONObject("bank_branches");
            for (String k : new String[]{"bank", "province", "city"}) {
                if (r.param(k) != null) {
                    node = node instanceof JSONObject ? ((JSONObject) node).opt(r.param(k)) : null;
                }
            }
            JSONArray names = node instanceof JSONObject ? ((JSONObject) node).names()
                    : node instanceof JSONArray ? (JSONArray) node : null;
            JSONArray out = new JSONArray();
            for (int i = 0; names != null && i < names.length(); i++) {
                out.put(new JSONObject().put("val", names.getString(i)));
            }
            return out;
        });
        s.op("BankAuthent/AddBankCard", null, r -> {
            JSONObject u = r.member();
            needAll(r, CARD);
            MemberOps.checkSms(st, r.param("bankTelphone"), r.param("smscode"));
            if (card(st, u, r.param("bankCardNo")) != null) {
                return fail("该银行卡已添加");
            }
            // The card holder is the verified real name, else the name sent with the card.
            JSONObject a = st.find("member_auths", "user_id", u.getInt("userid"));
            return ok(addCard(r, u, a != null && a.optInt("state") == 1 ? a.optString("RealName")
                    : r.param("realName", u.optString("nicheng"))), "添加成功");
        });
        s.op(m, "MemberShowRed", r -> ok(wallet(st, r.user()).opt("red")));
        // point_number red packet points (10 or more) become balance at 9 yuan per 1000.
        s.op(m, "MemberRedToBalance", r -> {
            JSONObject u = wallet(st, r.member());
            payPassword(r, u);
            double n = amount(r, "point_number");
            if (n < 10) {
                return fail("兑换数量应大于10");
            }
            if (n > num(u, "red")) {
                return fail("红包余额不足");
            }
            add(u, "red", -n);
            add(u, "balance", n * 9 / 1000);
            return ok(1, "兑换成功");
        });
        // Clears the member's withdrawal cards once the login password (which the app keeps) is right.
        s.op(m, "ResetPayInfo", r -> {
            JSONObject u = r.member();
            if (!u.optString("password").equals(r.param("password"))) {
                return fail("密码错误");
            }
            for (JSONObject c : st.all("member_bankcards", "user_id", u.getInt("userid"))) {
                st.remove("member_bankcards", c);
            }
            return ok(1, "已清除");
        });

        s.op(m, "LoanRule", r -> ok(st.data.optInt("loan_rule", 1000)));
        s.op(m, "MemberGetWhite", r -> ok(pick(wallet(st, r.user()), "white", "loan")));
        // A loan application freezes point_number of the free white score until it is cancelled.
        s.op(m, "MemberLoanAdd", r -> {
            JSONObject u = wallet(st, r.member());
            double n = amount(r, "point_number");
            if (n > num(u, "white")) {
                return fail("可用白积分不足");
            }
            add(u, "white", -n);
            add(u, "loan", n);
            int id = st.nextId("point_loans", "id");
            st.list("point_loans").put(new JSONObject().put("id", id).put("user_id", u.getInt("userid"))
                    .put("integral", money(n)).put("remarks", APPLYING).put("remark", r.param("remark", ""))
                    .put("datetime", now()));
            return ok(id, "申请成功");
        });
        s.op(m, "point_loan_list", r -> ok(page(r, newest(st, "point_loans", r.user()), "id", "datetime", "remarks", "integral")));
        s.op(m, "point_loan_cancel", r -> {
            JSONObject u = wallet(st, r.user());
            JSONObject l = own(st, "point_loans", "id", r.param("id"), u);
            if (l == null || !APPLYING.equals(l.optString("remarks"))) {
                return fail("该申请不能取消");
            }
            add(u, "white", num(l, "integral"));
            add(u, "loan", -num(l, "integral"));
            l.put("remarks", "已取消");
            return ok(1, "已取消申请");
        });

        s.op(m, "ShowBusinessFill", r -> ok(wallet(st, r.member()).opt("fill")));
        // A merchant's sale of pay_money to the member phone + username: the service fee (4, 8 or 16%
        // for fill_type 0, 1, 2) is paid from the merchant's balance and the buyer gets the sale as
        // white score.
        s.op(m, "BusinessFillYue", r -> {
            JSONObject u = r.member();
            if (u.optInt("business_id") <= 0) {
                return fail("请先入驻为商家");
            }
            JSONObject buyer = wallet(st, other(r, u));
            double pay = amount(r, "pay_money");
            int type = r.intParam("fill_type");
            if (type < 0 || type > 2) {
                return fail("请选择服务费");
            }
            double fee = round(pay * new double[]{0.04, 0.08, 0.16}[type]);
            if (fee > num(u, "balance")) {
                return fail("余额不足");
            }
            add(u, "balance", -fee);
            add(buyer, "white", pay);
            return ok(1, "填库成功");
        });
        s.op(m, "GiveBusinessFill", r -> {
            JSONObject u = wallet(st, r.member());
            JSONObject to = wallet(st, other(r, u));
            double n = amount(r, "number");
            if (n > num(u, "fill")) {
                return fail("商家记录券不足");
            }
            add(u, "fill", -n);
            add(to, "fill", n);
            return ok(1, "赠送成功");
        });

        s.op("business.aspx", "GetBusinessBank", r -> {
            String token = r.param("token", "");
            if (token.isEmpty() || st.find("members", "token", token) == null) {
                return ShopServer.expired();
            }
            return ok(new JSONArray(st.all("pay_accounts", "business_id", r.intParam("businessid"))));
        });
        s.op(m, "UploadImage", r -> {
            r.member();
            if (r.files.isEmpty()) {
                return fail("请选择图片");
            }
            String name = "upload/" + (st.files.size() + 1) + ".jpg";
            st.files.put(name, r.files.values().iterator().next());
            return ok(r.base() + name, "上传成功");
        });
        // An offline remittance, pending review (state 0).
        s.op(m, "AddOfflinepay", r -> {
            JSONObject u = r.member();
            if (st.find("pay_accounts", "id", r.intParam("business_bankid")) == null) {
                return fail("请选择收款账户");
            }
            JSONObject p = new JSONObject().put("id", st.nextId("offline_pays", "id")).put("user_id", u.getInt("userid"))
                    .put("date", now()).put("money", money(amount(r, "money"))).put("state", 0);
            for (String k : new String[]{"business_bankid", "username", "phone", "remit_username", "remit_phone",
                    "remit_card_num", "remit_num", "voucher_url"}) {
                p.put(k, r.param(k, ""));
            }
            st.list("offline_pays").put(p);
            return ok(p.getInt("id"), "提交成功");
        });
        s.op(m, "GetOffinepayList", r -> {
            JSONArray a = page(r, newest(st, "offline_pays", r.member()), "id", "date", "money", "state");
            return a.length() == 0 ? fail("暂无数据") : ok(new JSONObject().put("list", a));
        });
        s.op(m, "GetOffinepayReason", r -> {
            JSONObject p = own(st, "offline_pays", "id", r.param("recordid"), r.member());
            return p == null ? fail("记录不存在") : ok(p.optString("reason"));
        });

        // Bank-card provider stand-in (billing). The data param and the reply's data are JSON in
        // AES/ECB/PKCS5 + Base64 with the app's key (16 zero bytes). Cards bound at the provider are
        // list("bind_cards") {userno, bindid, bankname, cardno}; the seed binds none.
        s.op("zgt-api/api/queryBindCards", null, r -> {
            String userno = yeepay(r).optString("userno");
            JSONArray cards = new JSONArray();
            for (JSONObject c : st.all("bind_cards", "userno", userno)) {
                cards.put(pick(c, "bindid", "bankname", "cardno"));
            }
            return yeepayReply(r, new JSONObject().put("code", "1").put("userno", userno).put("bindcardlist", cards));
        });
        s.op("zgt-api/api/unbindCard", null, r -> {
            JSONObject q = yeepay(r);
            for (JSONObject c : st.all("bind_cards", "userno", q.optString("userno"))) {
                if (c.optString("bindid").equals(q.optString("bindid"))) {
                    st.remove("bind_cards", c);
                    return yeepayReply(r, new JSONObject().put("code", "1"));
                }
            }
            return yeepayReply(r, new JSONObject().put("code", "0").put("msg", "未绑定该银行卡"));
        });
    }

    /** The bank-card provider's request: the JSON in its data param. */
    private static JSONObject yeepay(ShopServer.Req r) throws Exception {
        return new JSONObject(new String(aes(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(r.param("data", ""))),
                StandardCharsets.UTF_8));
    }

    /** The provider's reply: the request's customernumber and plain, encrypted, as data. */
    private static JSONObject yeepayReply(ShopServer.Req r, JSONObject plain) throws Exception {
        return new JSONObject().put("customernumber", r.param("customernumber", "")).put("data",
                Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, plain.toString().getBytes(StandardCharsets.UTF_8))));
    }

    private static byte[] aes(int mode, byte[] b) throws Exception {
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(mode, new SecretKeySpec(new byte[16], "AES"));
        return aes.doFinal(b);
    }

    /**
     * Lowers the balance by taken_money, paid out to the member's card pay_id, once smscode is the
     * code last sent to the member's phone (which, with sms, must also be the phone param).
     */
    private static Object withdraw(ShopServer.Req r, boolean sms) throws Exception {
        JSONObject u = r.member();
        if (sms) {
            if (!u.optString("phone").equals(r.param("phone"))) {
                return fail("手机号与账号不符");
            }
        }
        MemberOps.checkSms(r.store, u.optString("phone"), r.param("smscode"));
        payPassword(r, u);
        double n = amount(r, "taken_money");
        if (own(r.store, "member_bankcards", "id", r.param("pay_id"), u) == null) {
            return fail("请选择提现账户");
        }
        if (n > num(u, "balance")) {
            return fail("余额不足");
        }
        add(u, "balance", -n);
        return ok(1, "提现申请已提交");
    }

    /** Adds the card of the CARD params to the member's withdrawal cards under name; returns its id. */
    static int addCard(ShopServer.Req r, JSONObject u, String name) throws Exception {
        int id = r.store.nextId("member_bankcards", "id");
        r.store.list("member_bankcards").put(new JSONObject().put("id", id).put("user_id", u.getInt("userid"))
                .put("name", name).put("card_type", 1).put("bankcard", r.param("bankCardNo"))
                .put("phone", r.param("bankTelphone")).put("bank", r.param("bankName"))
                .put("province", r.param("bankProvince")).put("city", r.param("bankCity"))
                .put("subbranch", r.param("bankSubbranch")));
        return id;
    }

    /** The member's withdrawal card of this number, or null. */
    static JSONObject card(ShopServer.Store st, JSONObject u, String number) {
        return own(st, "member_bankcards", "bankcard", number, u);
    }

    /** Refuses the request when one of these params is blank. */
    static void needAll(ShopServer.Req r, String... keys) {
        for (String k : keys) {
            if (r.param(k, "").trim().isEmpty()) {
                throw new ShopServer.Reply(fail("请填写完整的信息"));
            }
        }
    }

    /** The member, with its wallet fields copied from list("wallets") at first use. */
    static JSONObject wallet(ShopServer.Store st, JSONObject u) throws Exception {
        if (!u.has("white")) {
            JSONObject w = st.find("wallets", "userid", u.getInt("userid"));
            for (String k : new String[]{"red", "white", "loan", "fill"}) {
                u.put(k, w == null ? 0 : num(w, k));
            }
        }
        return u;
    }

    static double num(JSONObject o, String key) {
        return o.optDouble(key, 0);
    }

    static void add(JSONObject o, String key, double d) {
        put(o, key, round(num(o, key) + d));
    }

    /** The param as a positive amount (2 decimals); else the request is refused. */
    private static double amount(ShopServer.Req r, String key) {
        try {
            double d = round(Double.parseDouble(r.param(key, "").trim()));
            if (d > 0 && d < 1e12) {
                return d;
            }
        } catch (NumberFormatException ignored) {
            // refused below
        }
        throw new ShopServer.Reply(fail("请输入正确的数量"));
    }

    private static void payPassword(ShopServer.Req r, JSONObject u) {
        if (!u.optString("pay_password").equals(r.param("password"))) {
            throw new ShopServer.Reply(fail("支付密码错误"));
        }
    }

    /** The member named by the phone and username (or nickname) params, not u itself. */
    private static JSONObject other(ShopServer.Req r, JSONObject u) {
        JSONObject o = r.store.find("members", "phone", r.param("phone"));
        String name = r.param("username", "");
        if (o == null || !name.equals(o.optString("username")) && !name.equals(o.optString("nicheng"))) {
            throw new ShopServer.Reply(fail("用户名与手机号不符"));
        }
        if (o == u) {
            throw new ShopServer.Reply(fail("不能转给自己"));
        }
        return o;
    }

    /** The record under key whose field is value and whose user_id is the member's, or null. */
    static JSONObject own(ShopServer.Store st, String key, String field, Object value, JSONObject u) {
        for (JSONObject o : st.all(key, field, value)) {
            if (o.optInt("user_id") == u.optInt("userid")) {
                return o;
            }
        }
        return null;
    }

    /** The member's records under key, newest first. */
    private static List<JSONObject> newest(ShopServer.Store st, String key, JSONObject u) {
        List<JSONObject> l = st.all(key, "user_id", u.optInt("userid"));
        Collections.reverse(l);
        return l;
    }

    /** Page pageindex (from 1) of pagesize records, each cut to keys. */
    private static JSONArray page(ShopServer.Req r, List<JSONObject> l, String... keys) {
        JSONArray out = new JSONArray();
        for (JSONObject o : ShopServer.page(l, r, "pagesize")) {
            out.put(pick(o, keys));
        }
        return out;
    }
}
