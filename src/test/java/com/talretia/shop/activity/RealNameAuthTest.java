/*
 * Runs both real-name auth routes for member 3, who starts with no auth record, from the home
 * page's first grid icon. The bank-card route fills the form, asks for an SMS code and picks bank,
 * province, city and branch from server lists. It must pass only once the ID number and the code
 * are right; then the card is stored and the form is locked. The ID-card route stores a pending
 * record with state 0; afterwards the home icon opens the ID-card screen directly and the auth
 * flag in preferences is set.
 */
package com.talretia.shop.activity;

import static com.talretia.shop.activity.Screens.click;
import static com.talretia.shop.activity.Screens.text;
import static com.talretia.shop.activity.Screens.type;
import static com.talretia.shop.activity.Screens.waitStarted;
import static com.talretia.shop.activity.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.talretia.shop.R;
import com.talretia.shop.ShopTest;
import com.talretia.shop.widgets.BankDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Real-name auth, chosen on the home page: by bank card (passes at once) or by ID card (pending). */
public class RealNameAuthTest extends ShopTest {

    /** The screen cls that from starts, opened with its intent. */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Waits until from has started cls, then builds cls from that same intent.
        return Robolectric.buildActivity(cls, waitStarted(from, cls)).setup().get();
    }

    /** Taps the home page's icon at position once the home data and the auth check are in. */
    static MainActivity homeIcon(int position) {
        // Settles before the tap so the home data and the auth check have arrived; the position is
        // passed as both position and id, with no view.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdapterView<?> icons = main.findViewById(R.id.index_gridView_top);
        settle();
        icons.performItemClick(null, position, position);
        return main;
    }

    /** Asks the SMS code and types the one sent to the phone once the reply is in. */
    void smsCode(Activity a, String phone) {
        type(a, R.id.et_phone, phone);
        a.findViewById(R.id.btn_getVerCode).performClick();
        // The button text ends with "s" once its countdown runs, which shows the server has
        // answered and recorded a code.
        waitFor(() -> text(a, R.id.btn_getVerCode).endsWith("s"));
        type(a, R.id.et_verfication, server.lastSmsCode(phone));
    }

    /** Taps a bank field and takes the first name of the list the server gives. */
    static void pickFirst(Activity a, int field) {
        // The field responds to a touch-up event rather than a click, so a single ACTION_UP at 0,0
        // is dispatched.
        a.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BankDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        // Clears the dialog record, so the next field's wait finds a new BankDialog and not this
        // one.
        ShadowDialog.reset();
    }

    static void submit(Activity a, String toast) {
        click(a, R.id.submit);
        waitToast(toast);
    }

    /** Member 3, who has no auth record, logged in. */
    @Before
    public void memberWithoutAuth() throws Exception {
        // Member 3 gets a token before login so that requests are sent with one.
        Screens.login(server.store.member(3).put("token", "token-3"));
    }

    @Test
    public void bankCardAuthFromTheHomePagePassesAtOnce() {
        HomeAuthChooseActivity choose = open(homeIcon(0), HomeAuthChooseActivity.class);
        click(choose, R.id.btn_next);
        // Next without a chosen method is refused.
        waitToast("请选择认证方式");
        choose.findViewById(R.id.btn_inland).performClick();
        choose.findViewById(R.id.btn_next).performClick();
        HomeAuthActivity auth = open(choose, HomeAuthActivity.class);
        waitToast("未认证");

        type(auth, R.id.et_name, "王五");
        type(auth, R.id.et_id_card, "12345");
        type(auth, R.id.et_alipay, "6222020200007654321");
        type(auth, R.id.et_verfication, "000000");
        // With no phone typed, the phone toast comes first even though a code is filled in.
        submit(auth, "请输入手机号码");
        smsCode(auth, "13800000003");
        // smsCode typed the real code; it is kept so it can be restored after the wrong-code
        // attempt.
        String code = text(auth, R.id.et_verfication);
        for (int field : new int[]{R.id.et_bank, R.id.et_province, R.id.et_city, R.id.et_subbranch}) {
            pickFirst(auth, field);
        }
        assertEquals("中国工商银行深圳南山支行", text(auth, R.id.et_subbranch));
        // The ID number "12345" is refused before the code is checked.
        submit(auth, "身份证信息填写错误");
        type(auth, R.id.et_id_card, "440305199203031234");
        type(auth, R.id.et_verfication, "1");
        submit(auth, "验证码错误");
        // A wrong code stores no bank card.
        assertNull(server.store.find("member_bankcards", "user_id", 3));
        type(auth, R.id.et_verfication, code);
        submit(auth, "认证成功");
        // After success the input area is hidden and the fields are disabled.
        waitFor(() -> auth.findViewById(R.id.showll).getVisibility() == View.GONE);
        assertFalse(auth.findViewById(R.id.et_name).isEnabled());
        assertEquals("6222020200007654321", server.store.find("member_bankcards", "user_id", 3).optString("bankcard"));

        click(auth, R.id.shop_auth_btn);
        waitToast("请先入驻为商家");
    }

    @Test
    public void idCardAuthStaysPendingAndTheHomePageThenOpensIt() {
        HomeAuthChooseActivity choose = open(homeIcon(0), HomeAuthChooseActivity.class);
        choose.findViewById(R.id.btn_inter).performClick();
        choose.findViewById(R.id.btn_next).performClick();
        HomeInterAuthActivity auth = open(choose, HomeInterAuthActivity.class);
        type(auth, R.id.et_name, "王五");
        type(auth, R.id.et_id_card, "440305199203031234");
        type(auth, R.id.et_alipay, "ww");
        smsCode(auth, "13800000003");
        // "ww" is refused as too short.
        submit(auth, "支付宝信息过短");
        type(auth, R.id.et_alipay, "wangwu@example.com");
        String code = text(auth, R.id.et_verfication);
        type(auth, R.id.et_verfication, "1");
        submit(auth, "验证码错误");
        assertNull(server.store.find("member_auths", "user_id", 3));
        type(auth, R.id.et_verfication, code);
        submit(auth, "认证成功");
        // optInt defaults to -1, so a missing state is not read as the pending state 0.
        assertEquals(0, server.store.find("member_auths", "user_id", 3).optInt("state", -1));

        // The same icon now sets the auth flag and opens the ID-card screen instead of the choice
        // screen.
        MainActivity main = homeIcon(0);
        assertTrue(main.getSharedPreferences("AUTH", 0).getBoolean("isAuth", false));
        waitStarted(main, HomeInterAuthActivity.class);
    }
}
