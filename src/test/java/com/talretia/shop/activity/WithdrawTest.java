/*
 * Covers withdrawal, from the amount through the SMS-confirmed submission, along with the list of
 * accounts and adding a bank card, all against the test server's store. extract opens
 * HomeExtractActivity and waits for the seeded card number, so each test starts with the account
 * loaded. touch and pick drive the bank look-up dialogs, and fillCard runs the picks in turn
 * before typing the card and phone. sendWithCode requests a code, reads the one sent from
 * server.lastSmsCode, submits and waits for the screen to start the next activity.
 */
package com.talretia.shop.activity;

import static com.talretia.shop.activity.Screens.text;
import static com.talretia.shop.activity.Screens.type;
import static com.talretia.shop.activity.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.talretia.shop.R;
import com.talretia.shop.model.ExtraCard;
import com.talretia.shop.widgets.BankDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Withdrawal: the amount and account, the confirmation, the accounts, adding a card. */
public class WithdrawTest extends WalletTest {

    static HomeExtractActivity extract() {
        HomeExtractActivity x = start(HomeExtractActivity.class, new Intent().putExtra("intent_key", "提现"));
        // Waiting for the seeded card number means the account request has returned before any
        // field is read.
        waitFor(() -> "6222020200001234567".equals(text(x, R.id.num)));
        return x;
    }

    @Test
    public void withdrawalIsConfirmedWithThePayPasswordAndLowersTheBalance() {
        login();
        HomeExtractActivity x = extract();
        assertEquals("可用余额：1000.5元", text(x, R.id.balance));
        assertEquals("张三", text(x, R.id.name));
        assertEquals("请输入提现金额", press(x, R.id.btn_sure_view));
        type(x, R.id.extract_num, "1");
        // "1" is refused; the amount must be above 1 yuan.
        assertEquals("输入的金额需大于1元", press(x, R.id.btn_sure_view));
        type(x, R.id.extract_num, ".");
        assertEquals("请输入提现金额", press(x, R.id.btn_sure_view));
        type(x, R.id.extract_num, "5000");
        // 5000 is capped to the 1000.5 balance.
        assertEquals("1000.5", text(x, R.id.extract_num));

        type(x, R.id.extract_num, "100");
        x.findViewById(R.id.btn_sure_view).performClick();
        Intent next = shadowOf(x).getNextStartedActivity();
        // The amount travels to the confirmation screen as a string in intent_param1, and the
        // amount screen closes.
        assertEquals("100", next.getStringExtra("intent_param1"));
        assertTrue(x.isFinishing());

        HomeExtractSureActivity s = start(HomeExtractSureActivity.class, next);
        // A withdrawal of 100 shows a fee of 3.00; WithdrawActivity below derives the same 3 and
        // shows 97.00 received.
        assertEquals("提现金额: 100  手续费: 3.00", text(s, R.id.rekentext));
        assertEquals("请输入支付密码", press(s, R.id.submit));
        s.findViewById(R.id.btn_getVerCode).performClick();
        // The button is disabled as soon as it is clicked, before the code request's reply
        // arrives.
        assertFalse("no second code during the countdown", s.findViewById(R.id.btn_getVerCode).isEnabled());
        waitToast("获取验证码成功");
        type(s, R.id.et_alipay, "654321");
        press(s, R.id.submit);
        // Submitting with no code typed is refused and leaves the balance untouched.
        waitToast("验证码错误");
        assertEquals(1000.5, balance(), 0);
        type(s, R.id.et_code, server.lastSmsCode("13800000001"));
        press(s, R.id.submit);
        waitToast("提现申请已提交");
        assertTrue(s.isFinishing());
        // 1000.5 − 100 = 900.5: only the amount is taken from the balance, not the amount plus the
        // 3.00 fee.
        assertEquals(900.5, balance(), 0);
    }

    @Test
    public void moreThanTheBalanceIsRefused() {
        login();
        // The screen is started here without the amount screen, so the card it expects is built by
        // hand with id 1 and type 1.
        ExtraCard card = new ExtraCard();
        card.setId(1);
        card.setType(1);
        // as HomeExtractActivity passes them, after the balance has gone down elsewhere
        HomeExtractSureActivity s = start(HomeExtractSureActivity.class,
                new Intent().putExtra("intent_param1", "2000").putExtra("intent_obj", card));
        s.findViewById(R.id.btn_getVerCode).performClick();
        // settle lets the code request reach the server before lastSmsCode reads the code.
        settle();
        type(s, R.id.et_code, server.lastSmsCode("13800000001"));
        type(s, R.id.et_alipay, "654321");
        press(s, R.id.submit);
        // 2000 is more than the 1000.5 balance, so the server refuses, the screen stays open and
        // the balance is unchanged.
        waitToast("余额不足");
        assertFalse(s.isFinishing());
        assertEquals(1000.5, balance(), 0);
    }

    /** Nothing in the app starts WithdrawActivity; it takes the amount and account as its extras. */
    @Test
    public void withdrawScreenNeedsTheSmsCodeItWasSent() {
        login();
        WithdrawActivity w = start(WithdrawActivity.class,
                new Intent().putExtra("intent_double", 100.0).putExtra("intent_id", 1));
        assertEquals("100.00元", text(w, R.id.money));
        // 100.00 less the 3.00 fee gives 97.00.
        assertEquals("97.00元", text(w, R.id.real_money));
        assertEquals("请输入支付密码", press(w, R.id.sure_btn));
        type(w, R.id.pay_pass, "654321");
        // Before any code has been requested, both an empty code and 123456 are refused.
        assertEquals("验证码错误", press(w, R.id.sure_btn));
        type(w, R.id.code, "123456");
        assertEquals("验证码错误", press(w, R.id.sure_btn));
        settle();
        assertEquals(1000.5, balance(), 0);

        // The toast shows the phone masked as 138****0001.
        assertEquals("验证码已发送到138****0001", press(w, R.id.get_code));
        waitFor(() -> !w.findViewById(R.id.get_code).isEnabled());
        press(w, R.id.sure_btn);
        waitToast("验证码错误");
        assertEquals(1000.5, balance(), 0);
        type(w, R.id.code, server.lastSmsCode("13800000001"));
        press(w, R.id.sure_btn);
        waitToast("提现申请已提交");
        assertEquals(900.5, balance(), 0);
    }

    @Test
    public void accountsAreListedDeletedAndAddedFrom() {
        login();
        HomeExtractWayActivity way = click(extract(), R.id.change_account_view, HomeExtractWayActivity.class, null);
        ListView lv = (ListView) way.findViewById(R.id.extractway_listView);
        // Waits until the list holds the one account seeded for member 1.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        assertEquals("提现方式", title(way));
        // The row is built through the adapter so its delete button can be clicked directly.
        View row = lv.getAdapter().getView(0, null, lv);
        row.findViewById(R.id.delete).performClick();
        // Deletion asks for confirmation first; confirm in that dialog sends the request.
        inDialog(R.id.confirm);
        waitToast("删除成功");
        assertEquals(0, lv.getAdapter().getCount());
        // Besides the list, the server store is checked to have no cards left for user 1.
        assertTrue(server.store.all("member_bankcards", "user_id", 1).isEmpty());

        way.findViewById(R.id.bankc_ll).performClick();
        // The add-bank-card row starts its screen with intent_type 1, the same extra the card
        // tests start HomeExtractAddActivity with.
        assertEquals(1, shadowOf(way).getNextStartedActivity().getIntExtra("intent_type", 0));
    }

    static void touch(HomeExtractAddActivity a, int id) {
        // The form fields react to a touch, not a click, so an ACTION_UP event is dispatched to
        // open the look-up.
        a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Picks the first name the sub_bank_info look-up offers for this field. */
    static void pick(HomeExtractAddActivity a, int id, String expected) {
        // The previous dialog is remembered so the wait can tell when a new one appears.
        Dialog before = ShadowDialog.getLatestDialog();
        touch(a, id);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof BankDialog);
        // sure accepts the dialog's first entry, whose text must then appear in the field.
        inDialog(R.id.sure);
        assertEquals(expected, text(a, id));
    }

    /** Fills the card form: bank, province, city, branch, card number and phone. */
    static void fillCard(HomeExtractAddActivity a) {
        pick(a, R.id.et_bank, "中国工商银行");
        pick(a, R.id.et_province, "广东省");
        pick(a, R.id.et_city, "深圳市");
        pick(a, R.id.et_subbranch, "中国工商银行深圳南山支行");
        type(a, R.id.banknum, "6222020200007654321");
        type(a, R.id.phonenum, "13800000001");
    }

    /** Asks for the SMS code, types the one sent and adds the card. */
    void sendWithCode(HomeExtractAddActivity a) {
        a.findViewById(R.id.btn_getVerCode).performClick();
        // The disabled button shows the code request was accepted and the countdown began, so a
        // code exists to read.
        waitFor(() -> !a.findViewById(R.id.btn_getVerCode).isEnabled());
        type(a, R.id.et_verfication, server.lastSmsCode("13800000001"));
        a.findViewById(R.id.bt1).performClick();
        // peek leaves the started intent in place for the test to take with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
    }

    @Test
    public void cardIsAddedWithItsBranchAndTheSmsCode() throws Exception {
        login();
        authenticated();
        HomeExtractAddActivity a = start(HomeExtractAddActivity.class, new Intent().putExtra("intent_type", 1));
        assertEquals("张三", text(a, R.id.cname));
        // For the authenticated member the holder's name is filled in and cannot be edited.
        assertFalse(a.findViewById(R.id.cname).isEnabled());
        assertEquals("请填写银行卡号", press(a, R.id.bt1));

        fillCard(a);
        assertEquals("请输入验证码", press(a, R.id.bt1));
        type(a, R.id.et_verfication, "1");
        press(a, R.id.bt1);
        waitToast("验证码错误");
        // A wrong code adds no card to the server's store.
        assertNull(server.store.find("member_bankcards", "bankcard", "6222020200007654321"));

        sendWithCode(a);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeExtractWayActivity.class.getName(), next.getComponent().getClassName());
        // Two accounts come back: the seeded card and the one just added.
        assertEquals(2, ((List<?>) next.getSerializableExtra("intent_list")).size());
        JSONObject c = server.store.find("member_bankcards", "bankcard", "6222020200007654321");
        assertEquals("中国工商银行深圳南山支行", c.getString("subbranch"));
    }

    @Test
    public void anUnverifiedMembersCardKeepsTheHolderNameTyped() throws Exception {
        login();
        // State 0 makes member 1 unverified, so the holder name field stays editable and the typed
        // name is saved with the card.
        server.store.find("member_auths", "user_id", 1).put("state", 0);
        HomeExtractAddActivity a = start(HomeExtractAddActivity.class, new Intent().putExtra("intent_type", 1));
        type(a, R.id.cname, "张小三");
        fillCard(a);
        sendWithCode(a);
        assertEquals("张小三", server.store.find("member_bankcards", "bankcard", "6222020200007654321").getString("name"));
    }
}
