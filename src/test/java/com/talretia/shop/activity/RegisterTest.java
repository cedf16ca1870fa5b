/*
 * Registers a new member from the login screen's register link, against the test server. fill
 * types the name and passwords, takes the first area and street from the picker dialogs and types
 * the phone; the tests then ask for an SMS code and read it from the server. The success path ends
 * on the main screen, with the new member's id, token and password saved in the login info. The
 * second test walks the form checks, a used phone and a wrong code, and no member is stored.
 */
package com.talretia.shop.activity;

import static com.talretia.shop.activity.Screens.click;
import static com.talretia.shop.activity.Screens.text;
import static com.talretia.shop.activity.Screens.type;
import static com.talretia.shop.activity.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.CheckBox;

import com.talretia.shop.R;
import com.talretia.shop.ShopTest;
import com.talretia.shop.application.TALRETIAApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register: SMS code, phone check, area and street from the city database, then logged in. */
public class RegisterTest extends ShopTest {

    /**
     * No member has this phone; the second test asserts that none is stored after it.
     */
    static final String PHONE = "13900000006";

    /** Fills the form with the first province, city, area and street of the city database. */
    static RegisterActivity fill(String name, String surePass, String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_register);
        RegisterActivity a = Screens.next(login, RegisterActivity.class);
        type(a, R.id.nickname_editor, name);
        type(a, R.id.pass_editor, "abcdef");
        type(a, R.id.surepass_editor, surePass);
        type(a, R.id.zfpass_editor, "112233");
        type(a, R.id.zfsurepass_editor, "112233");
        // Each picker dialog is confirmed with its sure button at its first entry.
        click(a, R.id.choose_area);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        click(a, R.id.choose_street);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        type(a, R.id.phone_editor, phone);
        return a;
    }

    @Test
    public void registeringWithTheSmsCodeLogsTheNewMemberIn() throws Exception {
        RegisterActivity a = fill("zhaoliu", "abcdef", PHONE);
        // The first database entries give this area and street; the street is stored as id 10001.
        assertEquals("广东省 广州市 天河区", text(a, R.id.choose_area));
        assertEquals("天河南街道", text(a, R.id.choose_street));
        click(a, R.id.getverfication);
        settle();
        type(a, R.id.verfication_editor, server.lastSmsCode(PHONE));
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        click(a, R.id.register_submit);
        Screens.waitStarted(a, MainActivity.class);

        JSONObject m = server.store.find("members", "phone", PHONE);
        assertEquals(10001, m.getInt("street"));
        // The login info holds the new member's id, token and the typed password.
        assertEquals(m.getInt("userid"), TALRETIAApplication.loginInfo.getInt("id", 0));
        assertEquals(m.getString("token"), TALRETIAApplication.loginInfo.getString("token", ""));
        assertEquals("abcdef", TALRETIAApplication.loginInfo.getString("password", ""));
    }

    @Test
    public void formRulesAUsedPhoneAndAWrongCodeAreRefusedWithTheirMessages() {
        // Each code request shows the first failing field rule: the empty name first, then the
        // mismatched confirm password.
        RegisterActivity a = fill("", "abcdeg", PHONE);
        click(a, R.id.getverfication);
        assertEquals("用户名不为空", text(a, R.id.err1));
        // "zhaoliu!" passes the code request and is refused only at submit, for its special
        // character.
        type(a, R.id.nickname_editor, "zhaoliu!");
        click(a, R.id.getverfication);
        assertEquals("两次密码不一致", text(a, R.id.err3));
        type(a, R.id.surepass_editor, "abcdef");
        // A phone that is already registered is refused by the server.
        type(a, R.id.phone_editor, "13800000001");
        click(a, R.id.getverfication);
        waitToast("该手机号已注册");

        type(a, R.id.phone_editor, PHONE);
        click(a, R.id.getverfication);
        settle();
        String code = server.lastSmsCode(PHONE);
        type(a, R.id.verfication_editor, code.equals("000000") ? "111111" : "000000");
        click(a, R.id.register_submit);
        // The submit checks run in order: agreement, then the name's characters, then the server's
        // code check.
        assertEquals("请同意协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        click(a, R.id.register_submit);
        assertEquals("用户名不能输入特殊字符或表情字符", ShadowToast.getTextOfLatestToast());
        type(a, R.id.nickname_editor, "zhaoliu");
        click(a, R.id.register_submit);
        waitToast("验证码错误");
        // None of the refused attempts stores a member.
        assertNull(server.store.find("members", "phone", PHONE));
    }
}
