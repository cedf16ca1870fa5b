/*
 * Tests the merchant voucher screens: HomeFillLibraryActivity records a sale paid from the
 * merchant's balance, and HomeLibaryGvActivity gives vouchers to a member. The open helper logs a
 * member in by writing the login preferences, then reaches the fill screen from the wealth menu.
 * It returns that screen's controller once the voucher count has loaded, so the test can resume
 * the screen later and see a new count. The checks read both the screen and the store's records
 * for the merchant, member 2, and the buyer, member 1.
 */
package com.talretia.shop.activity;

import static com.talretia.shop.activity.Screens.text;
import static com.talretia.shop.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talretia.shop.R;
import com.talretia.shop.ShopTest;
import com.talretia.shop.application.TALRETIAApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Merchant vouchers: the merchant's count, a sale recorded from its balance, a gift to a member. */
public class FillLibraryTest extends ShopTest {

    static void sale(Activity a, String phone, String username, String money) {
        type(a, R.id.tianku_phone, phone);
        type(a, R.id.tianku_username, username);
        a.findViewById(R.id.tianku_cost).performClick();
        // The amount is typed last, after the cost field has been clicked.
        type(a, R.id.tianku_cost, money);
    }

    /** The fill screen from the wealth menu for member userid, once its voucher count is shown. */
    static ActivityController<HomeFillLibraryActivity> open(int userid) {
        // The token follows the store's seeded pattern, "seed-token-" plus the member id. The last
        // test's "stale" token does not match it and is refused.
        TALRETIAApplication.loginInfo.edit().putInt("id", userid).putString("token", "seed-token-" + userid).commit();
        WealthActivity wealth = Robolectric.buildActivity(WealthActivity.class).setup().get();
        wealth.findViewById(R.id.tianku_ll).performClick();
        ActivityController<HomeFillLibraryActivity> c = Robolectric.buildActivity(HomeFillLibraryActivity.class,
                shadowOf(wealth).getNextStartedActivity()).setup();
        View screen = c.get().getWindow().getDecorView();
        waitFor(() -> !text(screen, R.id.kuNum).isEmpty());
        return c;
    }

    @Test
    public void merchantRecordsASaleAndGivesVouchers() throws Exception {
        ActivityController<HomeFillLibraryActivity> c = open(2);
        HomeFillLibraryActivity fill = c.get();
        View screen = fill.getWindow().getDecorView();
        assertEquals("填库", text(screen, R.id.main_titlebar_title));
        assertEquals("10000", text(screen, R.id.kuNum));

        sale(fill, "13800000001", "zhangsan", "1000");
        fill.findViewById(R.id.sure_btn).performClick();
        // A sale with no service fee chosen is refused with a toast.
        assertEquals("请选择服务费金额", ShadowToast.getTextOfLatestToast());
        // The first fee choice shows 40 for an amount of 1000. An amount of "." is not a number
        // and empties the fee, and typing 1000 again brings back 40.
        fill.findViewById(R.id.radio1).performClick();
        assertEquals("40", text(screen, R.id.input_1));
        type(fill, R.id.tianku_cost, ".");
        assertEquals("", text(screen, R.id.input_1));
        type(fill, R.id.tianku_cost, "1000");
        assertEquals("40", text(screen, R.id.input_1));
        fill.findViewById(R.id.sure_btn).performClick();
        waitFor(() -> "填库成功".equals(ShadowToast.getTextOfLatestToast()));
        // The sale clears the amount field, leaves the merchant's balance at 4960 and sets member
        // 1's white field to 21000.
        assertEquals("", text(screen, R.id.tianku_cost));
        assertEquals(4960, server.store.member(2).getDouble("balance"), 0);
        assertEquals(21000, server.store.member(1).getDouble("white"), 0);
        // The second sale skips the fee choice; it is refused, and the balance stays at 4960 once
        // pending work settles.
        sale(fill, "13800000001", "zhangsan", "500");
        fill.findViewById(R.id.sure_btn).performClick();
        assertEquals("the last sale's fee is not kept", "请选择服务费金额", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(4960, server.store.member(2).getDouble("balance"), 0);

        fill.findViewById(R.id.givebt).performClick();
        Intent toGive = shadowOf(fill).getNextStartedActivity();
        HomeLibaryGvActivity give = Robolectric.buildActivity(HomeLibaryGvActivity.class, toGive).setup().get();
        assertEquals("10000", text(give.getWindow().getDecorView(), R.id.kuNum));
        type(give, R.id.phone, "13800000001");
        type(give, R.id.username, "zhangsan");
        // 10001 is one more than the 10000 shown, so it is refused; 500 then succeeds and closes
        // the give screen.
        type(give, R.id.num, "10001");
        give.findViewById(R.id.sure).performClick();
        assertEquals("输入数量不能超过已有积分数", ShadowToast.getTextOfLatestToast());
        type(give, R.id.num, "500");
        give.findViewById(R.id.sure).performClick();
        waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(give.isFinishing());

        // Resuming the fill screen reloads the count, 10000 − 500 = 9500, and member 1's fill
        // field is then 800.
        c.pause().resume();
        waitFor(() -> "9500".equals(text(screen, R.id.kuNum)));
        assertEquals(800, server.store.member(1).getDouble("fill"), 0);
    }

    @Test
    public void aRefusedTokenOpensTheLogin() {
        // "stale" is not the member's seeded token, so the screen's first request is refused and
        // the login screen starts.
        TALRETIAApplication.loginInfo.edit().putInt("id", 2).putString("token", "stale").commit();
        HomeFillLibraryActivity fill = Robolectric.buildActivity(HomeFillLibraryActivity.class,
                new Intent().putExtra("intent_key", "填库")).setup().get();
        waitFor(() -> shadowOf(fill).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(fill).getNextStartedActivity().getComponent().getClassName());
    }
}
