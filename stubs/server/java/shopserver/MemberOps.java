// Stand-in of the shop server: member.aspx account, profile, area, address and city ops.
package shopserver;

import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Members are records of list("members") with the fields LoginParser reads plus password,
 * pay_password, token and msg (unread counts). Addresses are records of list("addresses");
 * "cities" is the province/city/district tree and "streets" maps a district id to its streets.
 */
final class MemberOps {

    /** The profile fields LoginParser reads. */
    static final String[] PROFILE = {"userid", "username", "phone", "nicheng", "Headimage", "userlevel", "sex",
            "Authent", "business_id", "country", "province", "city", "area", "address", "street", "usercode"};

    private static final SecureRandom RANDOM = new SecureRandom();

    private MemberOps() {
    }

    static void register(ShopServer s) {
        ShopServer.Store st = s.store;
        String m = "member.aspx";

        s.op(m, "VerificationToken", r -> {
            r.member();
            return ok(1);
        });
        s.op(m, "showmemberinfo", r -> ok(profile(r.member())));
        s.op(m, "MemberLogin", r -> {
            String phone = r.param("phone");
            JSONObject u = st.find("members", "phone", phone);
            if (u == null) {
                u = st.find("members", "username", phone);
            }
            if (u == null || !u.optString("password").equals(r.param("password"))) {
                return fail("用户名或密码错误");
            }
            u.put("token", UUID.randomUUID().toString().replace("-", ""));
            return ok(profile(u).put("token", u.getString("token")), "登录成功");
        });
        s.op(m, "smscode", r -> {
            String phone = r.param("phone");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            st.sms.put(phone, code);
            System.out.println("shopserver: SMS code for " + phone + ": " + code);
            // The code goes to the phone alone; a request that needs it is checked here (checkSms).
            return ok(1);
        });
        // code 1 (result 1): the phone is free; code 0: already registered.
        s.op(m, "MemberActivePhone", r -> st.find("members", "phone", r.param("phone")) == null
                ? ok(1) : fail("该手机号已注册"));
        s.op(m, "MemberRegister", r -> {
            String phone = r.param("phone");
            String name = r.param("user_name");
            checkSms(st, phone, r.param("smscode"));
            if (st.find("members", "phone", phone) != null) {
                return fail("该手机号已注册");
            }
            if (st.find("members", "username", name) != null) {
                return fail("用户名已存在");
            }
            int id = st.nextId("members", "userid");
            JSONObject u = new JSONObject().put("userid", id).put("username", name).put("phone", phone)
                    .put("nicheng", name).put("Headimage", "").put("userlevel", 0).put("sex", 0)
                    .put("Authent", 0).put("business_id", 0).put("usercode", 100000 + id)
                    .put("password", r.param("password")).put("pay_password", r.param("pay_password"))
                    .put("reference", r.param("reference", ""));
            setArea(r, u);
            st.list("members").put(u);
            return ok(id);
        });
        s.op(m, "BackPassword", r -> {
            JSONObject u = st.find("members", "phone", r.param("phone"));
            if (u == null) {
                return fail("该手机号未注册");
            }
            checkSms(st, r.param("phone"), r.param("smscode"));
            u.put("password", r.param("password"));
            return ok(1);
        });
        s.op(m, "UpdateMemberNicheng", r -> {
            r.member().put("nicheng", r.param("nicheng"));
            return ok(1, "修改成功");
        });
        s.op(m, "UpdateMemberSex", r -> {
            r.member().put("sex", r.intParam("sex"));
            return ok(1, "修改成功");
        });
        // An uploaded picture; type 1 is a document photo of the member (userid and token), any
        // other type the avatar of userid.
        s.op(m, "SaveImage", r -> {
            if (r.intParam("type") == 1) {
                r.member();
            }
            if (r.files.isEmpty()) {
                return fail("请选择图片");
            }
            String name = "upload/" + (st.files.size() + 1) + ".jpg";
            st.files.put(name, r.files.values().iterator().next());
            String url = r.base() + name;
            if (r.intParam("type") != 1) {
                r.user().put("Headimage", url);
            }
            return ok(url, "上传成功");
        });
        // pwdtype 0: login password, 1: pay password.
        s.op(m, "UpdatePassword", r -> {
            JSONObject u = r.member();
            String field = r.intParam("pwdtype") == 1 ? "pay_password" : "password";
            if (!u.optString(field).equals(r.param("oldpassword"))) {
                return fail("原密码错误");
            }
            u.put(field, r.param("password"));
            return ok(1, "修改成功");
        });
        s.op(m, "UpdatePhone", r -> {
            JSONObject u = r.member();
            String phone = r.param("phone_new");
            checkSms(st, phone, r.param("smscode"));
            JSONObject other = st.find("members", "phone", phone);
            if (other != null && other != u) {
                return fail("该手机号已被使用");
            }
            u.put("phone", phone);
            return ok(1, "修改成功");
        });
        s.op(m, "ResetPayPassword", r -> {
            JSONObject u = r.member();
            if (!u.optString("phone").equals(r.param("mobile"))) {
                return fail("手机号与账号不符");
            }
            checkSms(st, r.param("mobile"), r.param("code"));
            u.put("pay_password", r.param("pay_password"));
            return ok(1, "修改成功");
        });
        s.op(m, "updatearea", r -> {
            setArea(r, r.user());
            return ok(1);
        });
        s.op(m, "memberMessageCount", r -> {
            JSONObject c = r.member().optJSONObject("msg");
            c = c == null ? new JSONObject() : c;
            int w = c.optInt("wuliu"), sys = c.optInt("system"), msg = c.optInt("message");
            return ok(new JSONObject().put("wuliu", w).put("system", sys).put("message", msg)
                    .put("msgCount", w + sys + msg));
        });

        s.op(m, "memberaddresslist", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject a : st.all("addresses", "user_id", r.user().getInt("userid"))) {
                out.put(new JSONObject(a.toString()).put("provincestr", place(st, a.optInt("province")))
                        .put("citystr", place(st, a.optInt("city"))).put("countystr", place(st, a.optInt("county")))
                        .put("streetstr", place(st, a.optInt("street"))));
            }
            return ok(out);
        });
        // state "default" makes the address the default one, "del" deletes it.
        s.op(m, "memberaddressstate", r -> {
            JSONObject a = st.find("addresses", "address_id", r.intParam("id"));
            if (a == null || a.optInt("user_id") != r.userid()) {
                return fail("地址不存在");
            }
            if ("del".equals(r.param("state"))) {
                st.remove("addresses", a);
            } else if ("default".equals(r.param("state"))) {
                setDefault(st, a);
            } else {
                return fail("参数错误");
            }
            return ok(1);
        });
        // Address_id 0 adds an address, else edits that one. It becomes the default when asked, or when
        // it is added and the user has no default.
        s.op(m, "memberaddressadd", r -> {
            int uid = r.user().getInt("userid");
            int id = r.intParam("Address_id");
            JSONObject a;
            if (id == 0) {
                a = new JSONObject().put("address_id", st.nextId("addresses", "address_id")).put("user_id", uid)
                        .put("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                st.list("addresses").put(a);
            } else {
                a = st.find("addresses", "address_id", id);
                if (a == null || a.optInt("user_id") != uid) {
                    return fail("地址不存在");
                }
            }
            for (String k : new String[]{"name", "address", "phone", "email", "zip_code", "remark"}) {
                a.put(k, r.param(k, ""));
            }
            for (String k : new String[]{"province", "city", "county", "street", "i_default"}) {
                a.put(k, r.intParam(k));
            }
            boolean otherDefault = false;
            for (JSONObject o : st.all("addresses", "user_id", uid)) {
                otherDefault |= o != a && o.optInt("i_default") == 1;
            }
            if (a.getInt("i_default") == 1 || id == 0 && !otherDefault) {
                setDefault(st, a);
            }
            return ok(a.getInt("address_id"));
        });
        s.op(m, "showcitylist", r -> ok(st.list("cities")));
        s.op(m, "showarealist", r -> {
            JSONObject streets = st.data.optJSONObject("streets");
            JSONArray a = streets == null ? null : streets.optJSONArray(String.valueOf(r.intParam("cityid")));
            return ok(a == null ? new JSONArray() : a);
        });
    }

    /** The member's profile as LoginParser reads it. */
    static JSONObject profile(JSONObject u) throws Exception {
        JSONObject p = new JSONObject();
        for (String k : PROFILE) {
            p.put(k, u.opt(k));
        }
        return p;
    }

    /** Refuses the request unless code is the SMS code last sent to phone. */
    static void checkSms(ShopServer.Store st, String phone, String code) {
        if (code == null || !code.equals(st.sms.get(phone))) {
            throw new ShopServer.Reply(fail("验证码错误"));
        }
    }

    private static void setArea(ShopServer.Req r, JSONObject u) throws Exception {
        for (String k : new String[]{"country", "province", "city", "area", "street"}) {
            u.put(k, r.intParam(k));
        }
        u.put("address", r.param("address", ""));
    }

    private static void setDefault(ShopServer.Store st, JSONObject a) throws Exception {
        for (JSONObject o : st.all("addresses", "user_id", a.optInt("user_id"))) {
            o.put("i_default", o == a ? 1 : 0);
        }
    }

    /** The name of a province, city, district or street id; "" when unknown. */
    static String place(ShopServer.Store st, int id) {
        String n = name(st.list("cities"), id);
        JSONObject streets = st.data.optJSONObject("streets");
        JSONArray keys = streets == null ? null : streets.names();
        for (int i = 0; n == null && keys != null && i < keys.length(); i++) {
            n = name(streets.optJSONArray(keys.optString(i)), id);
        }
        return n == null ? "" : n;
    }

    private static String name(JSONArray a, int id) {
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            String n = o.optInt("CityID") == id ? o.optString("CityName") : name(o.optJSONArray("child"), id);
            if (n != null) {
                return n;
            }
        }
        return null;
    }
}
