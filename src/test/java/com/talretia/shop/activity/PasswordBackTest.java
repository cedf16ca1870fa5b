/*
 * Walks password recovery from the login screen's forgot link through an SMS code to a new
 * password. It then checks that login accepts the new password and refuses the old one. open fills
 * the phone and both password fields and asks for a code. The tests read the code the test server
 * recorded, and use settle and the looper clock to let replies and the countdown run.
 */
package com.talretia.shop.activity;

import static com.talretia.shop.activity.Screens.click;
import static com.talretia.shop.activity.Screens.text;
import static com.talretia.shop.activity.Screens.type;
import static com.talretia.shop.activity.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talretia.shop.R;
import com.talretia.shop.ShopTest;
import com.talretia.shop.application.TALRETIAApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Password recovery with an SMS code. */
public class PasswordBackTest extends ShopTest {

    /**
     * Returns without waiting for the code reply; callers settle or wait for a toast themselves.
     */
    static PasswordBackActivity open(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_forget);
        PasswordBackActivity a = Screens.next(login, PasswordBackActivity.class);
        type(a, R.id.phone_editor, phone);
        type(a, R.id.newpass_editor, "newpass1");
        type(a, R.id.newpasssure_editor, "newpass1");
        click(a, R.id.getverfication);
        return a;
    }

    @Test
    public void theNewPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        PasswordBackActivity a = open("13800000001");
        settle();
        // Once the countdown has run out, a new code can be asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(a, R.id.getverfication));
        // Drops the first code, so a non-null lastSmsCode afterwards shows that the second request
        // sent a new one.
        server.store.sms.remove("13800000001");
        click(a, R.id.getverfication);
        settle();
        assertNotNull(server.lastSmsCode("13800000001"));
        type(a, R.id.verfication_editor, server.lastSmsCode("13800000001"));
        click(a, R.id.bt_submit);
        waitFor(a::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The new password must not appear in the last URL sent.
        assertFalse(AccountSafeTest.lastUrl().contains("newpass1"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginTest.type(login, "13800000001", "123456");
        waitToast("用户名或密码错误");
        LoginTest.type(login, "13800000001", "newpass1");
        waitFor(() -> TALRETIAApplication.loginInfo.getInt("id", 0) == 1);
    }

    @Test
    public void anUnregisteredPhoneAWrongCodeAndACodeTheServerRefusesShowTheirMessages() throws Exception {
        // An unregistered phone gets its toast, and the server records no code for it.
        open("13900000009");
        waitToast("手机号未注册");
        assertNull(server.lastSmsCode("13900000009"));

        PasswordBackActivity a = open("13800000001");
        settle();
        String code = server.lastSmsCode("13800000001");
        // Picks a code that surely differs from the one sent.
        type(a, R.id.verfication_editor, code.equals("000000") ? "111111" : "000000");
        click(a, R.id.bt_submit);
        waitToast("验证码错误");
        // The code has expired on the server: its refusal is shown, and no new code is sent.
        server.store.sms.remove("13800000001");
        type(a, R.id.verfication_editor, code);
        click(a, R.id.bt_submit);
        waitToast("验证码错误");
        assertNull(server.lastSmsCode("13800000001"));
        assertFalse(a.isFinishing());
        // After both refusals, member 1's stored password is still the seeded one.
        assertEquals("123456", server.store.member(1).getString("password"));
    }
}
