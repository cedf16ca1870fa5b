// Stand-in of the shop server: real-name and shop authentication, member levels and the member's QR code.
package shopserver;

import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.ok;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Real-name records are list("member_auths") (state 0 pending, 1 passed), shop authentications
 * list("business_auths") (authen_type 0 person, 1 company; state 0 pending, 1 passed, 2 refused
 * with a remark), the paid levels list("member_levels"); their seed is in /wallet-data.json.
 * Member levels: 1 plain, 2 shop, 3 rights member, 4 both.
 */
final class AuthOps {

    /** The shop authentication fields that the shop screens read. */
    private static final String[] SHOP = {"authen_type", "state", "remark", "address", "Operate_Username", "Operate_Code",
            "front_images", "back_images", "handheld_card", "company", "company_phone", "Operate_email", "Operate_Range",
            "Operate_phone", "ThreeInOne", "license_Code", "organize_code", "ThreeInOneImage", "license_image", "organize_image"};

    private AuthOps() {
    }

    static void register(ShopServer s) {
        ShopServer.Store st = s.store;
        String m = "member.aspx";

        // ID card and Alipay account: kept for review, so it shows as pending.
        s.op(m, "MemberAuthent", r -> {
            JSONObject u = r.member();
            WalletOps.needAll(r, "RealName", "Code_id", "AliPay");
            MemberOps.checkSms(st, r.param("phone"), r.param("smscode"));
            authRecord(st, u).put("RealName", r.param("RealName")).put("Code_id", r.param("Code_id"))
                    .put("AliPay", r.param("AliPay")).put("state", 0);
            return ok(1, "提交成功，请等待审核");
        });
        // Bank card verification checks at once: the member is authenticated and the card becomes
        // one of its withdrawal cards.
        s.op("BankAuthent/MemberAuthenticate", null, r -> {
            JSONObject u = r.member();
            WalletOps.needAll(r, "realName", "idcard");
            WalletOps.needAll(r, WalletOps.CARD);
            MemberOps.checkSms(st, r.param("bankTelphone"), r.param("smscode"));
            JSONObject a = authRecord(st, u);
            if (WalletOps.card(st, u, r.param("bankCardNo")) == null) {
                WalletOps.addCard(r, u, r.param("realName"));
            }
            a.put("RealName", r.param("realName")).put("Code_id", r.param("idcard"))
                    .put("AliPay", r.param("bankCardNo")).put("state", 1);
            u.put("Authent", 1);
            return ok(1, "认证成功");
        });
        s.op(m, "ShowMemberAuthent", r -> {
            JSONObject a = st.find("member_auths", "user_id", r.member().getInt("userid"));
            return a == null ? fail("未认证") : ok(ShopServer.pick(a, "state", "RealName", "Code_id", "AliPay"));
        });

        s.op(m, "ShowBusinessAuthen", r -> {
            JSONObject a = st.find("business_auths", "user_id", r.member().getInt("userid"));
            if (a == null) {
                return new JSONObject().put("code", -1).put("msg", "未提交店铺认证");
            }
            return ok(ShopServer.pick(a, SHOP).put("provincestr", MemberOps.place(st, a.optInt("province")))
                    .put("citystr", MemberOps.place(st, a.optInt("city")))
                    .put("countystr", MemberOps.place(st, a.optInt("county"))));
        });
        s.op(m, "BusinessAuthenPerson", r -> shopAuth(r, 0, "Operate_Username", "Operate_Code", "handheld_card",
                "front_images", "back_images", "address"));
        s.op(m, "BusinessAuthenCompany", r -> shopAuth(r, 1, "license_code", "company", "company_phone", "Operate_phone",
                "Operate_Username", "Operate_Code", "Operate_email", "Operate_Range", "ThreeInOne", "organize_code", "ThreeInOneImage", "license_image",
                "organize_image", "handheld_card", "front_images", "back_images", "address"));

        s.op(m, "ShowMemberlevel", r -> ok(level(r.member())));
        // utype 2 opens a shop, 3 buys the rights membership. Paying for it is billing: the reply is
        // the level's payment page for this member, and the level stays as it is (unpaid).
        s.op(m, "MemberUpgrade", r -> {
            JSONObject u = r.member();
            int type = r.intParam("utype");
            int lv = level(u);
            JSONObject l = st.find("member_levels", "level", type);
            if (l == null) {
                return fail("参数错误");
            }
            if (lv == type || lv == 4) {
                return fail("您已开通" + l.optString("name"));
            }
            return ok(l.optString("url") + "?user_id=" + u.getInt("userid") + "&utype=" + type, "请完成支付");
        });
        // The member's code picture, drawn once from its usercode and served from this server.
        s.op(m, "MemberRQCode", r -> {
            JSONObject u = r.user();
            String name = "qrcode/" + u.optInt("usercode") + ".jpg";
            if (!st.files.containsKey(name)) {
                st.files.put(name, picture(u.optInt("usercode")));
            }
            return ok(new JSONObject().put("File", r.base() + name));
        });
    }

    /** The member's real-name record to fill in, added when missing; refused once it has passed. */
    private static JSONObject authRecord(ShopServer.Store st, JSONObject u) throws Exception {
        JSONObject a = st.find("member_auths", "user_id", u.getInt("userid"));
        if (a != null && a.optInt("state") == 1) {
            throw new ShopServer.Reply(fail("您已通过实名认证"));
        }
        if (a == null) {
            a = new JSONObject().put("user_id", u.getInt("userid"));
            st.list("member_auths").put(a);
        }
        return a;
    }

    /** Keeps a shop authentication of type with the params keys for review (pending). */
    private static Object shopAuth(ShopServer.Req r, int type, String... keys) throws Exception {
        JSONObject u = r.member();
        WalletOps.needAll(r, keys[0], keys[1], "address");
        JSONObject a = r.store.find("business_auths", "user_id", u.getInt("userid"));
        if (a != null && a.optInt("state") != 2) {
            return fail(a.optInt("state") == 1 ? "店铺已认证" : "店铺认证审核中");
        }
        if (a != null) {
            r.store.remove("business_auths", a);
        }
        a = new JSONObject().put("user_id", u.getInt("userid")).put("authen_type", type).put("state", 0).put("remark", "");
        for (String k : keys) {
            a.put("license_code".equals(k) ? "license_Code" : k, r.param(k, ""));
        }
        for (String k : new String[]{"province", "city", "county"}) {
            a.put(k, r.intParam(k));
        }
        r.store.list("business_auths").put(a);
        return ok(1, "成功");
    }

    private static int level(JSONObject u) {
        return Math.max(u.optInt("userlevel"), 1);
    }

    /** A 21 x 21 block pattern picked by code, as a JPEG. */
    private static byte[] picture(int code) throws Exception {
        BufferedImage img = new BufferedImage(210, 210, BufferedImage.TYPE_INT_RGB);
        Random bits = new Random(code);
        for (int i = 0; i < 210 * 210; i++) {
            img.setRGB(i % 210, i / 210, 0xffffff);
        }
        for (int cell = 0; cell < 21 * 21; cell++) {
            if (bits.nextBoolean()) {
                for (int p = 0; p < 100; p++) {
                    img.setRGB(cell % 21 * 10 + p % 10, cell / 21 * 10 + p / 10, 0);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }
}
