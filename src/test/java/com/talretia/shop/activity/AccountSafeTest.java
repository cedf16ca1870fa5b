/*
 * Drives the account safety screens against the test server and checks both the screens and the
 * member records in the server's store. Each screen is reached by tapping a row on a safety page
 * built from the personal info page. SMS codes are read back from the server after settle lets the
 * request finish. Steps within a test build on each other: in the first test, the pay password
 * reset uses the phone bound at its start.
 */
package com.talretia.shop.activity;

import static com.talretia.shop.activity.Screens.click;
import static com.talretia.shop.activity.Screens.text;
import static com.talretia.shop.activity.Screens.type;
import static com.talretia.shop.activity.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.talretia.shop.R;
import com.talretia.shop.ShopTest;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Account safety: phone, login and pay passwords, pay password reset by SMS, binding a phone. */
public class AccountSafeTest extends ShopTest {

    static final String NEW_PHONE = "13900000007";

    /** The account safety page, opened from the personal info page. */
    static AccountSafeActivity safe() {
        ActivityController<PersonInfoActivity> info = Robolectric.buildActivity(PersonInfoActivity.class).setup();
        click(info.get(), R.id.personinfo_safe_ll);
        AccountSafeActivity safe = Screens.next(info.get(), AccountSafeActivity.class);
        info.pause().stop().destroy(); // leaves the event bus
        return safe;
    }

    /**
     * Taps a row on the safety page and returns the activity of the given class that the tap
     * started.
     */
    static <T extends Activity> T open(AccountSafeActivity safe, int row, Class<T> cls) {
        click(safe, row);
        return Screens.next(safe, cls);
    }

    /** Asks for an SMS code and types the one sent to the phone. */
    void code(Activity a, int getId, int codeId, String phone) {
        click(a, getId);
        // The code exists on the server only once the request is handled, so settle must run
        // before lastSmsCode.
        settle();
        type(a, codeId, server.lastSmsCode(phone));
    }

    /** The address the app's last request went to, as servers and proxies log it. */
    static String lastUrl() throws ReflectiveOperationException {
        // Reads the private response handler of the shared HttpHelper by reflection. Its request
        // URI is that of the most recent request.
        Field f = HttpHelper.class.getDeclaredField("mResponseHandler");
        f.setAccessible(true);
        return String.valueOf(((AsyncHttpResponseHandler) f.get(HttpHelper.getInstance())).getRequestURI());
    }

    @Test
    public void phoneLoginPasswordAndPayPasswordsChange() throws Exception {
        JSONObject m = server.store.member(1);
        Screens.login(m);
        AccountSafeActivity safe = safe();
        // Member 1 starts with this number in the store.
        assertEquals("13800000001", text(safe, R.id.phone_text));
        UpdateAccountActivity phone = open(safe, R.id.phone_ll, UpdateAccountActivity.class);
        type(phone, R.id.phone_input, NEW_PHONE);
        code(phone, R.id.getverfication, R.id.smscode, NEW_PHONE);
        click(phone, R.id.updatebt);
        waitFor(phone::isFinishing);
        assertEquals(NEW_PHONE, m.getString("phone"));
        // A freshly opened safety page must show the new number.
        assertEquals(NEW_PHONE, text(safe(), R.id.phone_text));

        UpdateAccountActivity pass = open(safe, R.id.password_ll, UpdateAccountActivity.class);
        type(pass, R.id.pass_input, "123456");
        type(pass, R.id.newpass_input, "abc&12345");
        click(pass, R.id.updatebt);
        waitFor(pass::isFinishing);
        // The ampersand must reach the stored password unchanged, and the new password must not
        // appear in the request address.
        assertEquals("abc&12345", m.getString("password"));
        assertFalse(lastUrl().contains("12345"));

        UpdateAccountActivity pay = open(safe, R.id.paypass_ll, UpdateAccountActivity.class);
        type(pay, R.id.zfpass_input, "654321");
        type(pay, R.id.zfnewpass_input, "777777");
        click(pay, R.id.updatebt);
        waitFor(pay::isFinishing);
        assertEquals("777777", m.getString("pay_password"));
        assertFalse(lastUrl().contains("777777"));

        UpdateZFPassActivity reset = open(safe, R.id.reset_paypass_ll, UpdateZFPassActivity.class);
        type(reset, R.id.zfnewpass_input, "888888");
        type(reset, R.id.zfpass_phone, NEW_PHONE);
        // The reset code goes to NEW_PHONE because the first step bound that number to this
        // member.
        code(reset, R.id.zfpass_getverfication, R.id.zfpass_smscode, NEW_PHONE);
        click(reset, R.id.updatebt);
        waitFor(reset::isFinishing);
        assertEquals("888888", m.getString("pay_password"));
        assertFalse(lastUrl().contains("888888"));
    }

    @Test
    public void aWrongOldPasswordAUsedOrChangedPhoneAndAnothersPhoneAreRefused() throws Exception {
        Screens.login(server.store.member(1));
        AccountSafeActivity safe = safe();
        UpdateAccountActivity pass = open(safe, R.id.password_ll, UpdateAccountActivity.class);
        // Member 1's old password is 123456, so this value is refused with a toast.
        type(pass, R.id.pass_input, "bad");
        type(pass, R.id.newpass_input, "abc12345");
        click(pass, R.id.updatebt);
        waitToast("原密码错误");

        UpdateAccountActivity phone = open(safe, R.id.phone_ll, UpdateAccountActivity.class);
        type(phone, R.id.phone_input, "13800000002");
        // The code is sent, but the number is already taken, so the change is refused.
        code(phone, R.id.getverfication, R.id.smscode, "13800000002");
        click(phone, R.id.updatebt);
        waitToast("该手机号已被使用");
        // Swapping in a free number while keeping the code sent for the other one is refused: a
        // new code is asked for.
        type(phone, R.id.phone_input, NEW_PHONE);
        click(phone, R.id.updatebt);
        waitToast("请重新获取验证码");

        UpdateZFPassActivity reset = open(safe, R.id.reset_paypass_ll, UpdateZFPassActivity.class);
        type(reset, R.id.zfnewpass_input, "888888");
        type(reset, R.id.zfpass_phone, "13800000002");
        // The reset requires the member's own phone. A code for another number is refused, and the
        // pay password stays 654321.
        code(reset, R.id.zfpass_getverfication, R.id.zfpass_smscode, "13800000002");
        click(reset, R.id.updatebt);
        waitToast("手机号与账号不符");
        assertEquals("654321", server.store.member(1).getString("pay_password"));
    }

    @Test
    public void aMemberWithoutPhoneBindsOneAtLoginAndIsLoggedIn() throws Exception {
        JSONObject m = server.store.member(3);
        // An empty phone makes login go to the binding page instead of logging in.
        m.put("phone", "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginTest.type(login, "wangwu", "abc123");
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class,
                Screens.waitStarted(login, BindPhoneActivity.class)).setup().get();
        // Until a phone is bound, no member id is saved in the login info.
        assertEquals(0, TALRETIAApplication.loginInfo.getInt("id", 0));
        type(bind, R.id.phone, "12345");
        click(bind, R.id.smstext);
        // A malformed number is rejected on the device: the toast is read at once, without waiting
        // for a reply.
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.phone, NEW_PHONE);
        code(bind, R.id.smstext, R.id.smscode, NEW_PHONE);
        click(bind, R.id.sure);
        Screens.waitStarted(bind, MainActivity.class);
        assertEquals(NEW_PHONE, m.getString("phone"));
        assertEquals(3, TALRETIAApplication.loginInfo.getInt("id", 0));
        assertEquals(NEW_PHONE, TALRETIAApplication.loginInfo.getString("phone", ""));
        // The default of 1 makes sure the 0 was actually stored.
        assertEquals(0, TALRETIAApplication.loginInfo.getInt("sex", 1));
        assertEquals(m.getString("token"), TALRETIAApplication.loginInfo.getString("token", ""));
    }
}
