/*
 * Exercises the wealth menu, the balance and recharge screens and the red packet exchange against
 * the test server, whose member 1 record is read back after each money operation. Tests store the
 * login with WalletTest.login, open screens with start or click, and use waitFor or waitToast
 * until the server's replies reach the views before asserting. The red packet test keeps the
 * RedWhiteScoreActivity controller, so it can pause and resume the screen to refresh the amount
 * shown. It then shows a second exchange being refused as too frequent.
 */
package com.talretia.shop.activity;

import static com.talretia.shop.activity.Screens.text;
import static com.talretia.shop.activity.Screens.type;
import static com.talretia.shop.activity.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.talretia.shop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The wealth menu, the balance, recharge and the red packet exchange. */
public class WealthTest extends WalletTest {

    @Test
    public void wealthMenuFromTheMeTabOpensEachScreen() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home tab asks ShowMemberAuthent; withdrawal is open to the authenticated member 1.
        waitFor(() -> main.getSharedPreferences("AUTH", 0).getBoolean("isAuth", false));
        main.findViewById(R.id.main_tab_me).performClick();
        // Idling lets the Me tab finish attaching, so the mywealth view exists when click looks it
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        // The wealth menu is started without an intent_key, hence null.
        WealthActivity w = click(main, R.id.mywealth, WealthActivity.class, null);

        click(w, R.id.redwhite_ll, RedWhiteScoreActivity.class, "红白积分");
        click(w, R.id.tianku_ll, HomeFillLibraryActivity.class, "填库");
        click(w, R.id.fapiao_ll, HomeRIconActivity.class, null);
        click(w, R.id.yue_ll, HomeBalanceActivity.class, "余额");
        click(w, R.id.jifendai_ll, IntegralLoanActivity.class, "积分易");
        click(w, R.id.tixian_ll, HomeExtractActivity.class, "提现");

        // With isAuth cleared, the same withdrawal row leads to the authentication chooser, so the
        // row checks the flag when it is clicked, not when the menu opens.
        w.getSharedPreferences("AUTH", 0).edit().putBoolean("isAuth", false).commit();
        click(w, R.id.tixian_ll, HomeAuthChooseActivity.class, "认证");
    }

    @Test
    public void balanceIsShownAndOpensRechargeWithdrawalAndCards() {
        login();
        HomeBalanceActivity b = start(HomeBalanceActivity.class,
                new Intent().putExtra("intent_key", "余额"));
        // 1000.5 is member 1's seeded balance; the recharge and exchange tests compare the
        // server's balance against it.
        waitFor(() -> "1000.5".equals(text(b, R.id.balance)));
        assertEquals("余额", title(b));
        click(b, R.id.charge_view, ChargeActivity.class, "充值");
        click(b, R.id.bankcard_ll, BankCardActivity.class, "银行卡");
        // Before authenticated() stores the flag, the withdraw button opens the authentication
        // chooser; after it, the same button opens HomeExtractActivity.
        click(b, R.id.extract_view, HomeAuthChooseActivity.class, "认证");
        authenticated();
        click(b, R.id.extract_view, HomeExtractActivity.class, "提现");
    }

    @Test
    public void rechargeIsAskedButTheUnpaidPaymentLeavesTheBalance() {
        login();
        ChargeActivity c = start(ChargeActivity.class, new Intent().putExtra("intent_key", "充值"));
        waitFor(() -> "可用余额：1000.5元".equals(text(c, R.id.balance)));
        // An empty field, zero and a lone dot all give the same prompt and send nothing.
        assertEquals("请输入充值金额", press(c, R.id.btn_sure_view));
        type(c, R.id.money, "0.00");
        assertEquals("请输入充值金额", press(c, R.id.btn_sure_view));
        type(c, R.id.money, ".");
        assertEquals("请输入充值金额", press(c, R.id.btn_sure_view));

        type(c, R.id.money, "50");
        // The amount is valid, so the request goes out, but no payment completes; the server
        // balance stays at the seeded 1000.5.
        press(c, R.id.btn_sure_view);
        waitToast("未完成支付，余额未变");
        assertEquals(1000.5, balance(), 0);
    }

    /** Me → 我的财富 → 红白积分: the red tab shows the red packet and opens its exchange, once in five seconds. */
    @Test
    public void redPacketMovesToTheBalanceAtMostOnceInFiveSeconds() throws Exception {
        login();
        WealthActivity w = OrdersTestBase.fromMe(R.id.mywealth);
        w.findViewById(R.id.redwhite_ll).performClick();
        ActivityController<RedWhiteScoreActivity> tab = Robolectric.buildActivity(RedWhiteScoreActivity.class,
                Screens.started(w, RedWhiteScoreActivity.class)).setup();
        RedWhiteScoreActivity r = tab.get();
        waitFor(() -> "我的现金红包：500".equals(text(r, R.id.page_num)));
        // The exchange screen receives the red packet amount, 500, as its intent_key.
        ExchangeBalanceActivity e = click(r, R.id.page_btn, ExchangeBalanceActivity.class, "500");
        waitFor(() -> "500".equals(text(e, R.id.fenNum)));
        assertEquals("请填写兑换数量", press(e, R.id.btn_ok));
        type(e, R.id.count, "9");
        assertEquals("兑换数量大于10", press(e, R.id.btn_ok));
        type(e, R.id.count, "1000");
        // Typing 1000 is capped to the 500 available.
        assertEquals("500", text(e, R.id.count));
        // 4.50 is shown for 500; the same rate gives 1.08 for the 120 exchanged below, so the
        // balance becomes 1000.5 + 1.08 = 1001.58.
        assertEquals("4.50", text(e, R.id.real_money));
        assertEquals("请输入支付密码", press(e, R.id.btn_ok));

        type(e, R.id.count, "120");
        type(e, R.id.password, "654321");
        press(e, R.id.btn_ok);
        waitToast("兑换成功");
        assertTrue(e.isFinishing());
        // 500 − 120 leaves 380 in red packets on the server.
        assertEquals(380, server.store.member(1).getDouble("red"), 0);
        assertEquals(1001.58, balance(), 0);

        // Pausing and resuming makes the screen fetch the red amount again, which is why it
        // changes to 380.
        tab.pause().resume();
        waitFor(() -> "我的现金红包：380".equals(text(r, R.id.page_num)));
        ExchangeBalanceActivity again = click(r, R.id.page_btn, ExchangeBalanceActivity.class, "380");
        type(again, R.id.count, "500");
        assertEquals("380", text(again, R.id.count));
        type(again, R.id.password, "654321");
        // The server refuses this second exchange because it comes within five seconds of the
        // first, so this part depends on the test running inside that window.
        assertEquals("转换余额太频繁,稍后再试", press(again, R.id.btn_ok));
    }
}
